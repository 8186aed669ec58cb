/*
 * Collects usage counters and share and ring parameters in public static fields, then sends them
 * to the server or writes them to a dated XML file. Other code increments the counters and sets
 * fields such as effectType, uniqueId and system directly. reportShare and reportRing read those
 * fields when called, build a GET URL and make one blocking HTTP request that logs only the status
 * code. saveXmlToFile serializes the click and record-time counters through buildXml and writes
 * them under /sdcard/Wechat Voice. Nothing here resets the counters, so each report carries the
 * totals accumulated since the class was loaded.
 */
package com.wechat.voice.platform;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.wechat.voice.AppConfig;
import com.wechat.voice.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

public class ReportHelper2 {
	
	
	private static final String reportUrl = AppConfig.baseUrl + "wechatvoice-bin/report.py";
	private static final String ringUrl = AppConfig.baseUrl + "wechatvoice-bin/ring.py";

	/**
	 * Per-button click counters; buildXml writes each one as the text of its own element, and
	 * recordButtonClicks is also the divisor for the average record time.
	 */
	public static int cowButtonClicks = 0;
	public static int catButtonClicks = 0;
	public static int fastButtonClicks = 0;
	public static int normalButtonClicks = 0;
	public static int slowButtonClicks = 0;
	public static int echoButtonClicks = 0;
	public static int horribleButtonClicks = 0;
	public static int stormButtonClicks = 0;
	public static int recordButtonClicks = 0;

	public static int emailClicks = 0;
	public static int wechatClicks = 0;
	public static int facebookClicks = 0;
	public static int saveFileClicks = 0;

	/**
	 * Record-time aggregates. buildXml overwrites avgRecordTime from totalRecordTime, while max
	 * and min are only read here, so they stay 0 unless set elsewhere.
	 */
	public static int avgRecordTime = 0;
	public static int totalRecordTime = 0;
	public static int maxRecordTime = 0;
	public static int minRecordTime = 0;
	
	/**
	 * Query parameters read by reportShare and reportRing when they build their URLs; a null
	 * String field is concatenated as the text "null".
	 */
	public static int effectType = 2;
	public static int shareTarget = -1;
	public static int shareFrom = 0;
	public static int rapEffectType = 0;
	public static int rapRhythm = 0;
	public static int eggId = 0;
	public static int triggerCount = 0;
	public static int ringType = 0;
	public static String uniqueId = null;
	public static String audioId = null;
	public static String system = null;
	public static int duration = 0;
	
	private ArrayList<String> pendingEvents = new ArrayList<String>();

	private Context context;

	private final static String cgiReportUrl = AppConfig.baseUrl + "cgi-bin/report.py";

	private final static String TAG = "ReportHelper";

	private static ReportHelper2 instance = null;

	/**
	 * Creates the single instance lazily on the first call; later calls return the same object.
	 */
	public static ReportHelper2 getInstance() {
		if (instance == null) {
			instance = new ReportHelper2();
		}
		return instance;
	}

	
	/**
	 * The shareTarget parameter shadows the static field of the same name, so the URL carries the
	 * argument, not ReportHelper2.shareTarget. Facebook shares send duration, and every other
	 * target sends audioID instead.
	 */
	public void reportShare(int shareTarget){
		String shareUrl = null;
		if (Constants.WVRecordShareTargetFacebook == shareTarget){
			shareUrl = reportUrl +"?effectType="+ effectType +"&shareTarget=" + shareTarget+"&uniqueID="+uniqueId+"&system="+system+"&duration="+duration;
		} else {
			shareUrl = reportUrl+"?effectType="+ effectType +"&shareTarget=" + shareTarget+"&uniqueID="+uniqueId+"&system="+system+"&audioID="+audioId;
		}
		// A malformed URL leaves url null, so the request is skipped with a log line instead of
		// throwing.
		URL url = null;
		try {
			url = new URL(shareUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (url != null) {
			HttpURLConnection connection = null;
			try {
				// connect and getResponseCode block the calling thread until the server answers or
				// the connection fails; the response body is never read and only the status code
				// is logged.
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				int code = connection.getResponseCode();
				Log.e(TAG, "Updat response code = " + code);
				if (HttpURLConnection.HTTP_OK != code) {
					Log.e(TAG, "CODE =" + code);
				}
			} catch (IOException e) {
				// Any network failure is logged and dropped; there is no retry and the caller is
				// not told.
				Log.e(TAG, "URL CONNECT FAILED");
			} finally {
				// Disconnecting in finally releases the connection after both success and
				// IOException.
				if (connection != null)
					connection.disconnect();
			}
		} else {
			Log.e(TAG, "url is null");
		}
		
	}
	
	public void reportRing() {
		// This local reportUrl shadows the static field, so ring reports go to ringUrl with
		// ringType in place of the share parameters.
		String reportUrl = ringUrl +"?effectType="+ effectType +"&uniqueID="+uniqueId+"&system="+system+"&ringType="+ringType;
		URL url = null;
		try {
			url = new URL(reportUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (url != null) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				int code = connection.getResponseCode();
				Log.e(TAG, "Updat response code = " + code);
				if (HttpURLConnection.HTTP_OK != code) {
					Log.e(TAG, "CODE =" + code);
				}
			} catch (IOException e) {
				Log.e(TAG, "URL CONNECT FAILED");
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		} else {
			Log.e(TAG, "url is null");
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}


	public void saveXmlToFile() {
		FileOutputStream fos = null;
		try {
			// The file name embeds getDateString, so every save on one day targets the same file,
			// and FileOutputStream truncates it, keeping only the latest counters. A missing
			// Wechat Voice directory shows up as FileNotFoundException, which is only logged.
			fos = new FileOutputStream("/sdcard/Wechat Voice/report"
					+ getDateString() + ".xml");

			try {
				// buildXml runs here, so the average record time is recomputed at save time.
				fos.write(buildXml().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("xml", "save xml error");
			} finally {
				try {
					// Closing in the inner finally releases the stream even when the write fails.
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("xml", "save xml error");
		}
	}

	private String getDateString() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so the fifth
		// day of the third month ends in "-3-5".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + "-" + month + "-" + day;
	}

	private String buildXml() {
		// Builds the whole report in memory. root holds, in this order: date, several fixed
		// fields, recordButtonClickTimes, a recordTime group, a shareButton group, systemVersion
		// and a tabButton group.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 encoding and standalone="yes" in the XML prolog.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "root");

			// date
			serializer.startTag("", "date");
			serializer.text(getDateString());
			serializer.endTag("", "date");

			// uniqueInfo
			serializer.startTag("", "uniqueInfo");
			// uniqueInfo, appVersion, deviceInfo, needGuide and systemVersion below are fixed
			// literals, not read from the device or the package.
			serializer.text("2312312");
			serializer.endTag("", "uniqueInfo");

			// appVersion
			serializer.startTag("", "appVersion");
			serializer.text("1.0");
			serializer.endTag("", "appVersion");

			// deviceInfo
			serializer.startTag("", "deviceInfo");
			serializer.text("android");
			serializer.endTag("", "deviceInfo");

			// needGuide
			serializer.startTag("", "needGuide");
			serializer.text("no");
			serializer.endTag("", "needGuide");

			// recordButtonClickTimes
			serializer.startTag("", "recordButtonClickTimes");
			serializer.text(recordButtonClicks + "");
			serializer.endTag("", "recordButtonClickTimes");

			// recordTime
			serializer.startTag("", "recordTime");
			{
				// The guard avoids division by zero; with no recordings, avgRecordTime keeps its
				// previous value. Integer division truncates, so a total of 25 over 4 clicks
				// writes 6. The result is also stored back into the shared static field.
				if (recordButtonClicks > 0) {
					avgRecordTime = totalRecordTime / recordButtonClicks;
				}
				serializer.startTag("", "avgTime");
				serializer.text(avgRecordTime + "");
				serializer.endTag("", "avgTime");

				serializer.startTag("", "maxTime");
				serializer.text(maxRecordTime + "");
				serializer.endTag("", "maxTime");

				serializer.startTag("", "minTime");
				serializer.text(minRecordTime + "");
				serializer.endTag("", "minTime");

			}
			serializer.endTag("", "recordTime");

			// shareButton

			serializer.startTag("", "shareButton");
			{

				// emailClickTimes
				serializer.startTag("", "emailClickTimes");
				serializer.text(emailClicks + "");
				serializer.endTag("", "emailClickTimes");

				// facebookClickTimes
				serializer.startTag("", "facebookClickTimes");
				serializer.text(facebookClicks + "");
				serializer.endTag("", "facebookClickTimes");

				// saveFileClickTimes
				serializer.startTag("", "saveFileClickTimes");
				serializer.text(saveFileClicks + "");
				serializer.endTag("", "saveFileClickTimes");

				// wechatClickTimes
				serializer.startTag("", "wechatClickTimes");
				serializer.text(wechatClicks + "");
				serializer.endTag("", "wechatClickTimes");
			}
			serializer.endTag("", "shareButton");

			// system version
			serializer.startTag("", "systemVersion");
			serializer.text("2.2");
			serializer.endTag("", "systemVersion");

			serializer.startTag("", "tabButton");
			{
				// catButtonClickTimes
				serializer.startTag("", "catButtonClickTimes");
				serializer.text(catButtonClicks + "");
				serializer.endTag("", "catButtonClickTimes");

				// cowButtonClickTimes
				serializer.startTag("", "cowButtonClickTimes");
				serializer.text(cowButtonClicks + "");
				serializer.endTag("", "cowButtonClickTimes");

				// fastButtonClickTimes
				serializer.startTag("", "fastButtonClickTimes");
				serializer.text(fastButtonClicks + "");
				serializer.endTag("", "fastButtonClickTimes");

				// normalButtonClickTimes
				serializer.startTag("", "normalButtonClickTimes");
				serializer.text(normalButtonClicks + "");
				serializer.endTag("", "normalButtonClickTimes");

				// slowButtonClickTimes
				serializer.startTag("", "slowButtonClickTimes");
				serializer.text(slowButtonClicks + "");
				serializer.endTag("", "slowButtonClickTimes");

				// echoButtonClick
				serializer.startTag("", "echoButtonClickTimes");
				serializer.text(echoButtonClicks + "");
				serializer.endTag("", "echoButtonClickTimes");

				// horribleButtonClick
				serializer.startTag("", "horribleButtonClickTimes");
				serializer.text(horribleButtonClicks + "");
				serializer.endTag("", "horribleButtonClickTimes");

				// stormButtonClick
				serializer.startTag("", "stormButtonClickTimes");
				serializer.text(stormButtonClicks + "");
				serializer.endTag("", "stormButtonClickTimes");

			}

			serializer.endTag("", "tabButton");

			serializer.endTag("", "root");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

}
