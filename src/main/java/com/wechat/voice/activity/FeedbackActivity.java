/*
 * Shows a full-screen, untitled form where the user types feedback and either cancels or submits
 * it. Submitting non-empty text starts a background thread that posts the text and a device
 * description as a UTF-8 form. At the same moment a dialog confirms the submission, and closes the
 * screen when acknowledged. The dialog does not wait for the network result: a failed post is only
 * logged, never shown. The worker reads `contentEdit` directly, so it relies on `onCreate` having
 * assigned that field before any click.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wechat.voice.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackActivity extends Activity {

	private Button submitButton, cancelButton;
	private EditText contentEdit;

	private Handler handler = new Handler();
	private String feedbackUrl = "http://feedback.example/do/write";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before `setContentView`, so this call has to stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TApplication.initLanguage();
		Log.i("feedbackactivitylangauge",
				getResources().getConfiguration().locale + "");
		setContentView(R.layout.feedback);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						

							// Only an empty string is rejected; whitespace-only input such as "  "
							// has length 2 and is sent.
							if (contentEdit.getText().toString().length() == 0) {
								Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.input_empty),
										Toast.LENGTH_LONG).show();

							} else {
								// The post runs on its own thread so the network call stays off
								// the UI thread; the dialog below is shown without waiting for it.
								new SendFeedbackThread().start();

								new AlertDialog.Builder(FeedbackActivity.this)
										.setTitle(R.string.feedback_dialog_tital)
										.setMessage(
												R.string.feedback_dialog_msg)
										.setPositiveButton(
												android.R.string.ok,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
														// Closing the activity does not stop the send
														// thread, which may still be running.
														finish();
													}

												}).show();
							}
						

					}

				});

		// Dim the submit button while it is pressed
		submitButton.setOnTouchListener(new Button.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							submitButton.getBackground().setAlpha(180);
							submitButton.invalidate();
							// Returning false leaves the event unconsumed, so the click listener
							// above still fires on release.
							return false;
						case MotionEvent.ACTION_UP:
							submitButton.getBackground().setAlpha(255);
							submitButton.invalidate();
							return false;
						}
						return false;
					}
				});

		cancelButton = (Button) findViewById(R.id.prefs_cancel);
		cancelButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}

				});
		// Assigned after the listeners are set; this works because the listeners only run after
		// `onCreate` returns.
		contentEdit = (EditText) findViewById(R.id.content);
	}

	class SendFeedbackThread extends Thread {
		@Override
		public void run() {
			sendFeedback();
		}
	}

	// Posts the feedback form to the feedback server
	private void sendFeedback() {

		HttpClient client = null;
		HttpPost request;
		try
		{
			// A fresh client is created on every call and its connection manager is shut down in
			// the finally block.
			client = new DefaultHttpClient();
			request = new HttpPost(feedbackUrl);
			System.out.println(request.toString() + "request.tostring");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("subject",
					"WeChat Voice Feedback"));

			params.add(new BasicNameValuePair("content", contentEdit.getText()
					.toString()));
			params.add(new BasicNameValuePair("f", "report"));

			params.add(new BasicNameValuePair("question", "like"));

			// "android" is joined to the device text with no separator, giving e.g.
			// "androiddevicename:…-version:…-OS:…".
			params.add(new BasicNameValuePair("ask", "android"
					+ getDeviceInfo()));
			params.add(new BasicNameValuePair("Q", ""));
			params.add(new BasicNameValuePair("mailbox", ""));
			
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	
			HttpResponse response = client.execute(request);
	
			
			// The response body is read and discarded; any HTTP status counts as done, and only
			// thrown exceptions are logged.
			EntityUtils.toString(response.getEntity());
		}catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("feedback", "feedback is fail");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("feedback", "feedback is fail");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("feedback", "feedback is fail");
		} finally {
			// `client` stays null only if the `DefaultHttpClient` constructor itself threw.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Describes the device name, SDK version and OS release.
	 * 
	 * @return the device description
	 */
	public String getDeviceInfo() {
		String ret = "";
		StringBuilder sb = new StringBuilder();
		try {
			String deviceModel = "devicename:" + Build.DEVICE;
			// `Build.VERSION.SDK` is the string form of the API level.
			String deviceSdkVersion = "-version:" + Build.VERSION.SDK;
			String deviceOSVersion = "-OS:" + Build.VERSION.RELEASE;
			sb.append(deviceModel).append(deviceSdkVersion)
					.append(deviceOSVersion);
			ret = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the fixed fallback message is returned instead of device details.
			ret = "\u83b7\u53d6\u4e0d\u5230\u8bbe\u5907\u4fe1\u606f";
		}
		return ret;
	}

	class feedbackThread extends Thread {
		@Override
		public void run() {
			sendFeedback();
		}
	}
}
