/*
 * Uploads a local .mp3 file to the app's server as a multipart/form-data POST on a background
 * thread and reports through a listener. run appends report values from ReportHelper2's static
 * fields to the URL as query parameters, streams the file as a single form part named media, and
 * parses the JSON reply for media_id. Progress rises from 2 to just under 90 while sending, 100
 * carries the media id, and -1 signals any failure. setListener must be called before start, since
 * run calls the listener without a null check; for other file names run returns without any call.
 */
package com.wechat.voice;

import android.util.Log;

import com.wechat.voice.platform.ReportHelper2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadThread extends Thread {
	private static final String TAG = "uploadFile";
	private String filePath;
	private UploadListener listener;
	private String uploadUrl = AppConfig.baseUrl+"wechatvoice-bin/upload.py";

	public UploadThread(String file){
		this.filePath = file;
	}

	/**
	 * Case-sensitive suffix check: a.mp3 passes, while a.MP3 and null do not.
	 */
	public boolean isMp3(String name){
		if(name!=null && name.endsWith(".mp3")){
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		String end = "\r\n";
		String twoHyphens = "--";
		// A random UUID makes it unlikely that the boundary appears inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		// The values are read once, when run starts, and concatenated as they are, without URL
		// encoding.
		uploadUrl+= "?effectType="+ReportHelper2.effectType
				+"&shareTarget="+ReportHelper2.shareTarget
				+"&uniqueID="+ReportHelper2.uniqueId
				+"&system="+ ReportHelper2.system
				+"&shareFrom="+ReportHelper2.shareFrom
				+"&rapEffectType="+ ReportHelper2.rapEffectType
				+"&rapRhythm="+ ReportHelper2.rapRhythm
				+"&eggID="+ ReportHelper2.eggId
				+"&triggerCount="+ ReportHelper2.triggerCount;
		if(isMp3(filePath)){
			try{
				listener.onProgress(2,null);
				URL url = new URL(uploadUrl);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setReadTimeout(10000);
				httpURLConnection.setConnectTimeout(10000);
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Charset", "utf-8");
				httpURLConnection.setRequestProperty("connection", "keep-alive");
				// The boundary declared here must match the delimiter lines written to the body
				// below.
				httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				listener.onProgress(8,null);
				DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
				StringBuffer sb = new StringBuffer();
				// The opening delimiter is two hyphens and the boundary, followed by CRLF.
				sb.append(twoHyphens).append(boundary).append(end);

				File file = new File(filePath);
				// When the file is missing, nothing more is written and the listener gets -1.
				if (file.exists()) {
					// The part header ends with an empty line (two CRLFs), which multipart
					// requires before the content bytes.
					sb
							.append("Content-Disposition")
							.append(":")
							.append(" form-data; ")
							.append("name=\"media\"; filename=\"" + file.getName() + "\"").append(end)
							.append("Content-Type")
							.append(":").append(" application/octet-stream; charset=utf-8")
							.append(end).append(end);
					listener.onProgress(10,null);
					outputStream.write(sb.toString().getBytes());
					InputStream inputStream = new FileInputStream(file);
					int fileLen = 0;
					int readLen = 0;
					int writeLen = 0;
					byte[] buf = new byte[1024];
					try {
						// available() on the freshly opened stream serves as the total size for
						// the percentages.
						fileLen = inputStream.available();
						while ((readLen = inputStream.read(buf)) != -1) {
							outputStream.write(buf, 0, readLen);
							// Progress is computed before writeLen grows, so a 4096-byte file sent
							// in 1024-byte chunks reports 10, 30, 50, 70.
							listener.onProgress(10+writeLen*80/fileLen,null);
							writeLen+=readLen;
							Log.e(TAG,"totalLen="+fileLen+" writeLen="+writeLen);
						}
					} finally {
						inputStream.close();
					}
					// The CRLF after the content comes before the closing delimiter, the boundary
					// wrapped in two hyphens on each side, which ends the body.
					outputStream.write(end.getBytes());

					byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
					outputStream.write(end_data);
					outputStream.flush();
					int responseCode = httpURLConnection.getResponseCode();
					Log.e(TAG, "response code:" + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						Log.e(TAG, "request success");
						InputStream inputStream2 = httpURLConnection.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss = 0;
						// Each byte becomes one char, so the reply is decoded byte by byte as
						// Latin-1 characters.
						while ((ss = inputStream2.read()) != -1) {
							sb1.append((char) ss);
						}
						String result = sb1.toString();
						if(result != null){
							try {
								JSONObject jsonObject = new JSONObject(result);
								// getString throws JSONException when media_id is missing, which
								// leads to -1 in the catch below.
								String media_id = jsonObject.getString("media_id");
								if(media_id!=null){
									// The shared counter is reset only after a confirmed upload,
									// so the next report counts from zero.
									ReportHelper2.triggerCount = 0;
									listener.onProgress(100,media_id);
								}else{
									listener.onProgress(-1,null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onProgress(-1,null);
								Log.e(TAG, "upload file get reponse error");
							}
						}else{
							listener.onProgress(-1,null);
						}
					} else {
						Log.e(TAG, "request error");
						listener.onProgress(-1,null);
					}
				} else {
					listener.onProgress(-1,null);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				listener.onProgress(-1,null);
			} catch (IOException e) {
				e.printStackTrace();
				listener.onProgress(-1,null);
			}
		}

	}


	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Called from run; progress -1 means failure with null content, and 100 carries the returned
	 * media id as content.
	 */
	public static interface UploadListener{
		/**
		 * 0-10	构建请求参数
		 * 10-90 写文件
		 * 90-100 获取响应内容
		 * @param progress
		 */
		public void onProgress(int progress, String content);

	}
}
