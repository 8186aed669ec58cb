/*
 * Runs on its own thread to post one .mp3 file as multipart/form-data to the server's facebook
 * endpoint, passing accessToken and ReportHelper fields in the query string. It sends the same 2,
 * 8, 10 and 10-90 progress values to the registered uploadFile2FBProgress callback, then 100 with
 * a null string when the reply's ret is success, or -1 on any failure. The callback must be
 * registered before start, since run calls mEvent without a null check.
 */
package com.wechat.voice;

import android.util.Log;

import com.wechat.voice.platform.ReportHelper;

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

public class UploadFile2FB extends Thread{

	private static final String TAG = "UploadFile2FB";
    private String RequestURL = Constants.HOST + "wechatvoice-bin/facebook.py";
	private static final String CHARSET = "utf-8";
	/**
	 * Connect and read timeouts are 60 seconds each.
	 */
	private static final int TIME_OUT = 60000;
	
    private String strFilePath = null;
    private uploadFile2FBProgress mEvent = null;
    /**
     * Sent as is in the query string of the request.
     */
    private String accessToken = null;
    /*
     * step 1: start
     * step 2: connection set up,start send request
     * step 3: start send file
     * step 4: response success,send success to main activity,end thread
     * step other: failed to send file,send failed to main activity,end thread
     */
	
	public UploadFile2FB(String filePath, String accessToken){
		this.strFilePath = filePath;
		this.accessToken = accessToken;
		
	}
	
	public boolean checkFilePath(String filePath){
		if(filePath == null){
			return false;
		}
		if(filePath.endsWith(".mp3")){			//只支持 MP3文件的上传
			return true;
		}
		
		return false;
	}
	
	@Override
	public void run() {
		int totalLen = 0;
		int writeLen = 0;
		// A random UUID is the multipart boundary, so it is unlikely to appear inside the file
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		RequestURL += "?effectType=" + ReportHelper.WVEffectType + "&uniqueID=" + ReportHelper.uniqueID +
				"&system=" + ReportHelper.system + "&shareFrom=" + ReportHelper.shareFrom + "&rapEffectType=" + ReportHelper.rapEffectType +
				"&rapRhythm=" + ReportHelper.rapRhythm + "&eggID=" + ReportHelper.eggID + "&triggerCount=" + ReportHelper.triggerCount +
				"&accessToken=" + accessToken;
		// A null or non-.mp3 path makes run end without any callback.
		if(checkFilePath(strFilePath)){
			try{
				//step 1
				mEvent.progressCallback(2, null);
				
				URL url = new URL(RequestURL);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true);					//允许输入流
				conn.setDoOutput(true);					//允许输出流
				conn.setUseCaches(false);				//不允许使用缓存
				conn.setRequestMethod("POST");			//请求方式
				conn.setRequestProperty("Charset", CHARSET);	//设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
				
				//step 2
				mEvent.progressCallback(8, null);
				
				// Opening the output stream connects to the server; the part header waits in sb
				// until the file is known to exist.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");

				File file = new File(strFilePath);
				// A missing file ends run with -1.
				if(file.exists()){
					sb.append("Content-Disposition: form-data; name=\"media\"; filename=\"" + file.getName() + "\""+"\r\n");
					sb.append("Content-Type: application/octet-stream; charset="+ CHARSET +"\r\n");
					sb.append("\r\n");
					
					//step 3
					mEvent.progressCallback(10, null);
					
					dos.write(sb.toString().getBytes());
					InputStream is =new FileInputStream(file);
					byte[]	buffer = new byte[1024];
					int len = 0;
					try {
						// For an empty file available() gives 0, but read returns -1 at once, so
						// the division by totalLen below never runs.
						totalLen = is.available();
					
						while ((len = is.read(buffer)) != -1){						//上传文件
							dos.write(buffer, 0, len);
							// Progress counts bytes written before this chunk, so a 3072-byte file
							// reports 10, 36 and 63.
							mEvent.progressCallback((writeLen*80)/totalLen+10, null);
							writeLen += len;
							Log.e(TAG, "totalLen=" + totalLen + " writeLen=" + writeLen);
						}
					} finally {
						is.close();
					}
					
					// CRLF closes the file part before the final boundary.
					dos.write("\r\n".getBytes());
					
					byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();			//添加结短线
					dos.write(end_data);
					dos.flush();

					// Getting the response code sends the body and waits for the server's reply.
					int res = conn.getResponseCode();
					Log.e(TAG, "response code:" + res);
					if(res==HttpURLConnection.HTTP_OK)
					{
						Log.e(TAG, "request success");
						InputStream input =conn.getInputStream ();
						StringBuffer sb1= new StringBuffer();
						int ss;
						// Reads the reply one byte per char.
						while ((ss=input.read())!=-1)	{
							sb1.append((char)ss);
						}
						String result = sb1.toString();
						if(result != null){
							try {
								JSONObject jsonObject = new JSONObject(result);
								String ret = jsonObject.getString("ret");
								
								// A missing ret throws JSONException; any value other than success
								// reports -1.
								if(ret.equals("success")){
									//step 4
								    ReportHelper.triggerCount = 0;
									mEvent.progressCallback(100, null);
								}
								else{
									//step other
									mEvent.progressCallback(-1, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								//step other
								mEvent.progressCallback(-1, null);
								Log.e(TAG, "upload file get reponse error");
							}
						}
						else{
							//step other
							mEvent.progressCallback(-1, null);
						}
					}
					else {
						Log.e(TAG, "request error");
						//step other
						mEvent.progressCallback(-1, null);
					}
				}
				else{
					mEvent.progressCallback(-1, null);
				}
			}catch (MalformedURLException e){
				e.printStackTrace();
				//step other
				mEvent.progressCallback(-1, null);
			}catch (IOException e){
				e.printStackTrace();
				//step other
				mEvent.progressCallback(-1, null);
			}
		}
	}

	public void registerUploadFileProgress(uploadFile2FBProgress event){	
		mEvent = event;
	}
	
	public void unRegisterUploadFileProgress(uploadFile2FBProgress event){	
		// Clears the callback whatever event is passed.
		mEvent = null;
	}
	
	public interface uploadFile2FBProgress{
		public void progressCallback(int step, String string);			//progress and return string
	}
}
