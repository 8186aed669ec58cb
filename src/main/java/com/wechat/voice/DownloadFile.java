/*
 * Downloads the recording named by Constants.media_id from HOST into a new timestamp-named file
 * and reports progress to one registered listener. The constructor fixes the URL and file path, so
 * media_id and HOST must be set before construction. A listener must be registered before start(),
 * since run calls it without a null check. run polls the volatile cancel flag between reads and
 * closes the stream and file however it ends.
 */
package com.wechat.voice;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class DownloadFile extends Thread{
	
	private static final String TAG = "DownloadFile";
	private static final int TIME_OUT = 10 * 1000;
	private String RequestURL = Constants.HOST+"wechatvoice-media/"+Constants.media_id+".mp3";
	
	private DownloadFileProgress mEvent;
	private volatile boolean isCancel = false;
	private String filePath;
	
	private final static int DOWNLOAD_PROCESS_FAIL = -1;
	private final static int DOWNLOAD_PROCESS_START_REQUEST = 2;
	private final static int DOWNLOAD_PROCESS_REQUEST_STREAM_OK = 8;
	
	public DownloadFile(){
		createFile();
		
	}
	
	private void createFile(){

		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		// Names have one-second resolution, so two downloads started in the same second share a
		// path. The WeChat Voice folder must already exist, or FileOutputStream throws and the
		// listener gets -1.
		filePath= Environment.getExternalStorageDirectory().getPath() + "/WeChat Voice/"+dateformat1.format(curDate)+".mp3";
	}
	
	public void canncelDownload(){
		isCancel = true;
	}
	
	@Override
	public void run()
	{
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			mEvent.progressCallback(DOWNLOAD_PROCESS_START_REQUEST,null);
			URL url = new URL(RequestURL);
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			
			// This is sent before getResponseCode, the call that actually connects and sends the
			// request.
			mEvent.progressCallback(DOWNLOAD_PROCESS_REQUEST_STREAM_OK, null);
			int responseCode=conn.getResponseCode();
			Log.e(TAG, "response code:" + responseCode);
			if(HttpURLConnection.HTTP_OK == responseCode){
				Log.e(TAG, "request success");
				is = conn.getInputStream();
				int len1 = conn.getContentLength();
				fos = new FileOutputStream(filePath);
				
				byte[] buffer = new byte[2048];
				int len = 0;
				int count = 0;

				// read runs before the cancel test, so after canncelDownload one more chunk may be
				// read and dropped without being written.
				while((len =is.read(buffer)) != -1 && !isCancel){

					fos.write(buffer, 0, len);
					count += len;
					// Values 0..8 are used for the request steps, and the body maps onto 8..100
					// when Content-Length is positive: for example, 5000 of 10000 bytes gives
					// 92*5000/10000+8 = 54. Without it (-1 for a chunked reply) it stays at 8.
					mEvent.progressCallback(
							len1 > 0 ? 92 * count/len1 + 8 : 8,filePath);
				}

				// Without a length, the end of the stream completes the file.
				if(len1 <= 0 && !isCancel){
					mEvent.progressCallback(100,filePath);
				}

				// True when the download was cancelled or the body ended short of Content-Length.
				// For example, stopping at 3000 of 10000 bytes reports 92*3000/10000+8 = 35 with
				// the path "cancel".
				if(count < len1){
					mEvent.progressCallback(
							92 * count/len1 + 8,"cancel");
				}
				
			}else{
				mEvent.progressCallback(DOWNLOAD_PROCESS_FAIL,null);
			}
		} catch (MalformedURLException e) {
				e.printStackTrace();
				mEvent.progressCallback(DOWNLOAD_PROCESS_FAIL,null);
		}catch (IOException e) {
			e.printStackTrace();
			mEvent.progressCallback(DOWNLOAD_PROCESS_FAIL,null);
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	public void registerDownloadFileProgress( DownloadFileProgress event )
	{
		mEvent = event;
	}
	
	public void unRegisterDownloadFileProgress( DownloadFileProgress event )
	{
		mEvent = null;
	}
	
	public interface DownloadFileProgress
	{
		void progressCallback( int progress,String path );
	}
	
}
