/*
 * Keeps app usage counters in static fields, writes them to a dated XML report file, reads them
 * back from such a file, and uploads report files to a server. writeXml reads the counters and
 * save stores the result, while ReadXML parses a file and overwrites the same counters, so the two
 * form a round trip through the same tag names. The upload path goes through report, which gathers
 * matching file paths into filePathList and then starts one reportThread per file, each sending a
 * multipart POST. Separately, updataToServer and updataRingToServer send one blocking GET request
 * each, with the current static values in the query string.
 */
package com.wechat.voice.platform;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.wechat.voice.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class ReportHelper {

	
	private static final String TAG = "ReportHelper";
	public static int normalTimes ;// 正常音按钮被点击的次数
	public static int toiletTimes;
	public static int catTimes = 0; // 萌猫按钮被点击的次数
	public static int cowTimes = 0; // 萌牛按钮被点击的次数
	public static int fastTimes = 0; // 快按钮被点击的次数

	public static int slowTimes = 0; // 慢按钮被点击的次数
	public static int echoTimes = 0; // 回声按钮被点击的次数
	public static int stormTimes = 0; // 暴风雨按钮被点击的次数

	public static int horribleTimes = 0; // 恐怖按钮被点击的次数
	
	public static int recordTimes = 0; // 录音按钮被点击的次数
	
	public static int mailTimes = 0; // 邮件分享按钮被点击的次数
	public static int wechatTimes = 0; // 微信点击次数
	public static int facebookTimes = 0; // facebook分享点击次数
	public static int saveFileClickTimes = 0;
	
	/**
	 * writeXml sets this to totalRecordTime / recordTimes using integer division, and ReadXML sets
	 * totalRecordTime back to this value times recordTimes. A total of 10 over 3 recordings is
	 * written as 3 and read back as a total of 9.
	 */
	public static int avgRecordTime = 0; // 除去没录音，平均录音时长
	public static int totalRecordTime = 0; // 除去没录音，录音总时
	public static int maxRecordTime = 0; // 录音最大时
	public static int minRecordTime = 0; // 录音最小时
	
	/**
	 * Sent as the effectType query parameter by both GET requests.
	 */
	public static int WVEffectType = 2;
	public static int WVRecordShareTarget = -1;
	public static int shareFrom = 0; // 0为本地声音文件 -1为从录音文件分享
	public static int rapEffectType = 0; // Record effect type: 2 for normal, 3
											// for cat, 4
											// for cow record and 5 for rap.
	public static int rapRhythm = 0; // Rap Music rhythm list id, can be 0 to
										// 12.
	public static int eggID = 0; // The 'Na ma joe' egg id, can be 0 or 1.
									// 0代表左边
									// 的小人动， 1代表右边的小人动;
									// 录音结束后执行回调后才显示小人
	public static int triggerCount = 0; // speak count, start count from 0.
										// 次数+1 即显示小人的次数
	public static int ringType = 0;
	/**
	 * These four values are appended to query strings exactly as they are, with no URL encoding. A
	 * null String is appended as the text "null".
	 */
	public static String uniqueID = null;
	public static String audioID = null;// unique id for a audio record;
	public static String system = null;
	public static int duration = 0;
	private static final String UPDATA_URL = Constants.HOST
			+ "wechatvoice-bin/report.py";
	private static final String UPDATA_RING_URL = Constants.HOST
			+ "wechatvoice-bin/ring.py";
	private static ReportHelper instance = null;
	/**
	 * Used as a file-name prefix rather than as a directory. save appends the date and ".xml", and
	 * getReprotFileList matches paths that start with this text.
	 */
	private static final String FILE_PATH = "/sdcard/Wechat Voice/report";
	private static final String REPORT_URL = Constants.HOST
			+ "cgi-bin/report.py";

	public static ReportHelper getInstance() {
		if (instance == null) {
			instance = new ReportHelper();
		}
		return instance;
	}
	
	/**
	 * Blocks until the server answers, so it must run off the UI thread. A Facebook target sends
	 * duration as the last parameter, and every other target sends audioID instead.
	 */
	public void updataToServer(int shareTarget){
		StringBuilder params = null;
		URL url = null;
		if (Constants.WVRecordShareTargetFacebook==shareTarget) {
			params = new StringBuilder(UPDATA_URL)
			.append("?")
			.append("effectType")
			.append("=")
			.append(WVEffectType)
			.append("&")
			.append("shareTarget")
			.append("=")
			.append(shareTarget)
			.append("&")
			.append("uniqueID")
			.append("=")
			.append(uniqueID)
			.append("&")
			.append("system")
			.append("=")
			.append(system)
			.append("&")
			.append("duration")
			.append("=")
			.append(duration);
		}else {
			params = new StringBuilder(UPDATA_URL)
			.append("?")
			.append("effectType")
			.append("=")
			.append(WVEffectType)
			.append("&")
			.append("shareTarget")
			.append("=")
			.append(shareTarget)
			.append("&")
			.append("uniqueID")
			.append("=")
			.append(uniqueID)
			.append("&")
			.append("system")
			.append("=")
			.append(system)
			.append("&")
			.append("audioID")
			.append("=")
			.append(audioID);	
		}
		
		// If the URL is malformed, url stays null and control falls through to the "url is null"
		// log.
		try {
			url = new URL(params.toString());
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		if (null != url) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// getResponseCode sends the request and waits for the status. The response body is
				// never read, and a non-200 status is only logged.
				int rval = conn.getResponseCode();
				Log.e(TAG, "Updat response code = " + rval);
				if (HttpURLConnection.HTTP_OK != rval) {
					Log.e(TAG, "CODE =" + rval);
				}
				// The finally block still disconnects after this return.
				return;
			} catch (IOException e) {
				Log.e("ReportHelper", "URL CONNECT FAILED");
				return;
			} finally {
				if (null != conn) {
					conn.disconnect();
				}
			}
		}
		Log.e(TAG, "url is null");
	}
	
	/**
	 * Follows the same request flow as updataToServer, but builds the query from the ring URL with
	 * ringType and without a share target.
	 */
	public void updataRingToServer(){
		StringBuilder params = null;
		URL url = null;
		
			params = new StringBuilder(UPDATA_RING_URL)
			.append("?")
			.append("effectType")
			.append("=")
			.append(WVEffectType)
			.append("&")
			.append("uniqueID")
			.append("=")
			.append(uniqueID)
			.append("&")
			.append("system")
			.append("=")
			.append(system)
			.append("&")
			.append("ringType")
			.append("=")
			.append(ringType);
		
		try {
			url = new URL(params.toString());
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		if (null != url) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int rval = conn.getResponseCode();
				Log.e(TAG, "Updat response code = " + rval);
				if (HttpURLConnection.HTTP_OK != rval) {
					Log.e(TAG, "CODE =" + rval);
				}
				return;
			} catch (IOException e) {
				Log.e("ReportHelper", "URL CONNECT FAILED");
				return;
			} finally {
				if (null != conn) {
					conn.disconnect();
				}
			}
		}
		Log.e(TAG, "url is null");
	}

	private Context mContext;
	/**
	 * Nothing here clears this list, so each call to getReprotFileList appends the matching paths
	 * again.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();

	public void init(Context context) {
		mContext = context;
	}

	/**
	 * Reads the whole file into memory, then parses it. Because getTimes searches all descendants,
	 * nested tags such as avgTime inside recordTime are still found. Any tag that is missing sets
	 * its counter to 0. IO and parse errors are swallowed, which can leave the counters partly
	 * updated.
	 */
	void ReadXML(String path) {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// 禁止DTD，防止解析外部实体
			try {
				// This feature makes the parser reject any document that has a DOCTYPE. If the
				// parser does not support the feature, entity expansion is turned off instead.
				documentBuilderFactory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				documentBuilderFactory.setExpandEntityReferences(false);
			}
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			InputStream inputStream = new FileInputStream(path); // 通过文件流形式装载xml
			// The buffer size comes from available(), and the buffer is filled with a single read
			// call.
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght]; // 存放数据
			inputStream.read(buffer, 0, lenght);
			inputStream.close();
			Document document = documentBuilder
					.parse(new ByteArrayInputStream(buffer)); // 解析文件
			Element root = document.getDocumentElement(); // 获得根节点
			if (null != root) {
				recordTimes = getTimes(root, "recordButtonClickTimes");
				avgRecordTime = getTimes(root, "avgTime");
				// The total is not stored in the file, so it is rebuilt from the average and the
				// count, which loses any remainder.
				totalRecordTime = avgRecordTime * recordTimes;
				maxRecordTime = getTimes(root, "maxTime");
				minRecordTime = getTimes(root, "minTime");
				mailTimes = getTimes(root, "emailClickTimes");
				facebookTimes = getTimes(root, "facebookClickTimes");
				saveFileClickTimes = getTimes(root, "saveFileClickTimes");
				wechatTimes = getTimes(root, "wechatClickTimes");
				catTimes = getTimes(root, "catButtonClickTimes");
				cowTimes = getTimes(root, "cowButtonClickTimes");
				fastTimes = getTimes(root, "fastButtonClickTimes");
				normalTimes = getTimes(root, "normalButtonClickTimes");
				slowTimes = getTimes(root, "slowButtonClickTimes");
				echoTimes = getTimes(root, "echoButtonClickTimes");
				horribleTimes = getTimes(root, "horribleButtonClickTimes");
				stormTimes = getTimes(root, "stormButtonClickTimes");
			}
		} catch (IOException e) {
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		}

	}

	/**
	 * If the tag appears more than once, the value of the last match wins. If it appears nowhere,
	 * the result is 0. Integer.valueOf throws NumberFormatException on non-numeric text, and
	 * ReadXML's catch clauses do not cover that exception.
	 */
	private int getTimes(Element root, String key) {
		int records = 0;
		NodeList list1 = root.getElementsByTagName(key);
		for (int i = 0; i < list1.getLength(); i++) {
			String s = list1.item(i).getTextContent();
			if (null != s) {
				records = Integer.valueOf(s);
			}
		}

		Log.i(key, "" + records);
		return records;
	}

	public void SaveInfo() {
	}
	/**
	 * Writes to FILE_PATH plus today's date plus ".xml", so a second save on the same day replaces
	 * that day's file. If the file cannot be opened, only an error is logged.
	 */
	public void save(){
			try {
				FileOutputStream fos = new FileOutputStream(FILE_PATH
						+ getDate() + ".xml");
				try {
					fos.write(writeXml().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("xml", "save xml error");
				} finally {
					try {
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
	/**
	 * Collects the report paths first, then starts one upload thread for each file except today's.
	 */
	private void report() {

		getReprotFileList();

		for (String filePath : filePathList) {
			// Today's file can still be rewritten by save, so only files from earlier days are
			// uploaded.
			if (!filePath.endsWith(getDate() + ".xml")) {
				(new reportThread(filePath)).start();
			}
		}
		new reportThread(FILE_PATH);

	}

	/**
	 * listFiles returns null when the directory is missing or cannot be read, and the null check
	 * covers that case. A path like "/sdcard/Wechat Voice/report…" matches the prefix.
	 */
	private void getReprotFileList() {
		File f = new File("/sdcard/Wechat Voice/");
		File[] fs = f.listFiles();
		if (null != fs && fs.length > 0) {
			for (File file : fs) {
				if (file.getPath().startsWith(FILE_PATH)) {
					filePathList.add(file.getPath());
				}
			}
		}

	}

	/**
	 * Each instance uploads one file to REPORT_URL on its own thread.
	 */
	class reportThread extends Thread {
		String mFilePath;

		public reportThread(String path) {
			mFilePath = path;
		}

		@Override
		public void run() {
			// 要上传的文件
			File file = new File(mFilePath);
			post(REPORT_URL, file);
		}

		/**
		 * 添加内容
		 * 
		 * @param file
		 * @param dataOutputStream
		 */
		private void addContent(File file, DataOutputStream dataOutputStream) {
			// Writes one multipart part: the boundary line, a Content-Disposition naming field
			// "file" with the file's name, a Content-Type line, a blank line, the raw bytes and a
			// closing CRLF. The bytes are read from mFilePath, not from the file argument.
			StringBuilder split = new StringBuilder();
			// 文件数据到服务器
			split.append(twoHyphens + boundary + lineEnd);
			split.append("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + lineEnd);
			split.append("Content-Type: xml" + lineEnd);
			split.append(lineEnd);

			try {
				int count = 0;
				byte[] dataBuffer = new byte[0];
				InputStream is = new FileInputStream(mFilePath);
				// An empty file leaves dataBuffer at length zero, so the part is sent with an
				// empty body.
				if ((count = is.available()) > 0) {
					dataBuffer = new byte[count];
					is.read(dataBuffer, 0, count);
				}
				is.close();
				dataOutputStream.writeBytes(split.toString());
				dataOutputStream.write(dataBuffer, 0, dataBuffer.length);
				dataOutputStream.writeBytes(lineEnd);
			} catch (IOException ioe) {
				// The IOException is wrapped in a RuntimeException, which escapes post's
				// IOException catch and ends the thread.
				throw new RuntimeException(ioe);
			}
		}

		/**
		 * Writes only the header of a part for field "file", with no Content-Type and no body.
		 */
		private void addFormField(File file,
				DataOutputStream dataOutputStream) {
			StringBuilder split = new StringBuilder();
			// 文件数据到服务器
			split.append(twoHyphens + boundary + lineEnd);
			split.append("Content-Disposition: form-data; name=\"file\""
					+ lineEnd);
			split.append(lineEnd);
			try {
				dataOutputStream.writeBytes(split.toString());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

		}

		String multipart_form_data = "multipart/form-data";
		String twoHyphens = "--";
		/**
		 * The file content must not contain this text. Each part begins with "--" plus the
		 * boundary, and the final delimiter adds a trailing "--".
		 */
		String boundary = "****************fD4fH3gL0hK7aI6";
		String lineEnd = "\r\n";

		/**
		 * Returns the response body with CRLF after each line, or null when the status is not 200
		 * or an IOException occurs.
		 */
		public String post(String actionUrl, File file) {

			String result = null;
			HttpURLConnection conn = null;
			DataOutputStream outStream = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(actionUrl);
				conn = (HttpURLConnection) url.openConnection();

				// 允许输入输出流
				conn.setConnectTimeout(120000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// 使用POST方法

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("Content-Type", multipart_form_data
						+ "; boundary=" + boundary);
				conn.connect();

				outStream = new DataOutputStream(conn.getOutputStream());

				addContent(file, outStream);

				// The closing delimiter ends the multipart body. Without it the server cannot tell
				// that the part is complete.
				outStream.writeBytes(twoHyphens + boundary + twoHyphens
						+ lineEnd);
				outStream.flush();
				// getResponseCode sends the request. Only on a 200 status is the local file
				// deleted. Any other outcome keeps the file, so a later report run uploads it
				// again.
				if ((conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
					file.delete();
					Log.i("xml", "sucess");
					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					String line = null;
					StringBuilder sb = new StringBuilder();
					while ((line = reader.readLine()) != null) {
						sb.append(line + this.lineEnd);
					}
					Log.i("xml", sb.toString());
					result = sb.toString();
				}

			} catch (IOException ioe) {
				ioe.printStackTrace();
				Log.e("report","network error");
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						// A close failure is rethrown from finally, which discards the result and
						// ends the thread.
						throw new RuntimeException(e);
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				if (conn != null) {

					conn.disconnect();
					conn = null;
				}
			}
			return result;
		}
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so March 5 gives
	 * "-3-5" after the year.
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 获取当前年份
		int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		return year + "-" + month + "-" + day;
	}

	/**
	 * Builds a root element with fixed date, identity and version fields, plus recordTime,
	 * shareButton and tabButton groups that hold the counters. If serialization throws, the
	 * partial text written so far is still returned.
	 */
	private String writeXml() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			xmlSerializer.setOutput(sw);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "root");
			{
				xmlSerializer.startTag("", "date");
				xmlSerializer.text(getDate());
				xmlSerializer.endTag("", "date");
				
				xmlSerializer.startTag("", "uniqueInfo");
				// The uniqueInfo, appVersion, deviceInfo, needGuide and systemVersion values are
				// constants, not read from the device.
				xmlSerializer.text("2312312");
				xmlSerializer.endTag("", "uniqueInfo");
				

				xmlSerializer.startTag("", "appVersion");
				xmlSerializer.text("1.0");
				xmlSerializer.endTag("", "appVersion");
				
				xmlSerializer.startTag("", "deviceInfo");
				xmlSerializer.text("android");
				xmlSerializer.endTag("", "deviceInfo");
				
				xmlSerializer.startTag("", "needGuide");
				xmlSerializer.text("no");
				xmlSerializer.endTag("", "needGuide");
				
				xmlSerializer.startTag("", "recordButtonClickTimes");
				xmlSerializer.text(""+recordTimes);
				xmlSerializer.endTag("", "recordButtonClickTimes");

				xmlSerializer.startTag("", "recordTime");
				{
					if(recordTimes>0){
						// Changes the static field as a side effect: a total of 7 over 2
						// recordings stores and writes 3. With zero recordings, the previous
						// average is kept, which avoids dividing by zero.
						avgRecordTime =totalRecordTime/recordTimes;
					}
					xmlSerializer.startTag("", "avgTime");
					xmlSerializer.text(""+avgRecordTime);
					xmlSerializer.endTag("", "avgTime");
					
					xmlSerializer.startTag("", "maxTime");
					xmlSerializer.text(""+maxRecordTime);
					xmlSerializer.endTag("", "maxTime");
					
					xmlSerializer.startTag("", "minTime");
					xmlSerializer.text(""+minRecordTime);
					xmlSerializer.endTag("", "minTime");
					
				}
				xmlSerializer.endTag("", "recordTime");
				xmlSerializer.startTag("", "shareButton");
				{
				
					xmlSerializer.startTag("", "emailClickTimes");
					xmlSerializer.text(""+ mailTimes);
					xmlSerializer.endTag("", "emailClickTimes");

					xmlSerializer.startTag("", "facebookClickTimes");
					xmlSerializer.text(""+facebookTimes);
					xmlSerializer.endTag("", "facebookClickTimes");
					
					xmlSerializer.startTag("", "saveFileClickTimes");
					xmlSerializer.text(""+saveFileClickTimes);
					xmlSerializer.endTag("", "saveFileClickTimes");
					
					xmlSerializer.startTag("", "wechatClickTimes");
					xmlSerializer.text(""+wechatTimes);
					xmlSerializer.endTag("", "wechatClickTimes");
				}
				xmlSerializer.endTag("", "shareButton");
				xmlSerializer.startTag("", "systemVersion");
				xmlSerializer.text("2.2");
				xmlSerializer.endTag("", "systemVersion");

				xmlSerializer.startTag("", "tabButton");
				{
					
					xmlSerializer.startTag("", "catButtonClickTimes");
					xmlSerializer.text("" + catTimes);
					xmlSerializer.endTag("", "catButtonClickTimes");

					xmlSerializer.startTag("", "cowButtonClickTimes");
					xmlSerializer.text("" + cowTimes);
					xmlSerializer.endTag("", "cowButtonClickTimes");

					xmlSerializer.startTag("", "fastButtonClickTimes");
					xmlSerializer.text("" + fastTimes);
					xmlSerializer.endTag("", "fastButtonClickTimes");

					xmlSerializer.startTag("", "normalButtonClickTimes");
					xmlSerializer.text("" + normalTimes);
					xmlSerializer.endTag("", "normalButtonClickTimes");

					xmlSerializer.startTag("", "slowButtonClickTimes");
					xmlSerializer.text("" + slowTimes);
					xmlSerializer.endTag("", "slowButtonClickTimes");

					xmlSerializer.startTag("", "echoButtonClickTimes");
					xmlSerializer.text("" + echoTimes);
					xmlSerializer.endTag("", "echoButtonClickTimes");

					xmlSerializer.startTag("", "horribleButtonClickTimes");
					xmlSerializer.text("" + horribleTimes);
					xmlSerializer.endTag("", "horribleButtonClickTimes");

					xmlSerializer.startTag("", "stormButtonClickTimes");
					xmlSerializer.text("" + stormTimes);
					xmlSerializer.endTag("", "stormButtonClickTimes");
				}
				xmlSerializer.endTag("", "tabButton");
			}
			xmlSerializer.endTag("", "root");
			xmlSerializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}
	
}
