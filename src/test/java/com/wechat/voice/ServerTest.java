/*
 * Exercises the app's server jobs directly. UploadThread and VoiceDownloader run as threads joined
 * with a ten-second limit, the two report helpers post to StubServer and write XML under Host.APP,
 * and UpdateManager's check is triggered by opening rap mode. Results come back through listener
 * callbacks kept in arrays or lists, through StubServer's recorded requests, or through the
 * activities started afterwards. Static fields such as AppConfig.baseUrl and StubServer.updateFile
 * are swapped only inside try blocks and restored in finally, so later tests see the shipped
 * values.
 */
package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.platform.UpdateManager;
import com.wechat.voice.platform.UpdateResultView;
import com.wechat.voice.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The jobs that talk to the app's server, against the stand-in server. Downloading a clip (with its
 * progress and its error path) is tested where ShowFromWXActivity does it, in WeChatTest, and here
 * from a server that sends no length; a refused upload reaching its caller's failure path, in ShareTest.
 */
@RunWith(VoiceTestRunner.class)
public class ServerTest {
	@Rule
	public final Host.Run run = new Host.Run();

	@Test
	public void uploadHandsBackTheIdThatServesTheClip() throws Exception {
		byte[] clip = new byte[5000];
		// A fixed seed gives the same 5000 bytes on every run.
		new Random(7).nextBytes(clip);
		Path recording = Paths.get(Host.RAP + "new.mp3");
		Files.createDirectories(recording.getParent());
		Files.write(recording, clip);
		// A lambda cannot assign locals, so the last progress and content are kept in an array.
		// join makes the listener's writes visible to this thread.
		Object[] last = new Object[2];
		UploadThread upload = new UploadThread(recording.toString()); // as rap mode's shares upload
		upload.setListener((progress, content) -> {
			last[0] = progress;
			last[1] = content;
		});
		upload.start();
		upload.join(10000);
		// The last callback must report 100, and its content is the id used below to fetch the
		// clip back.
		assertEquals(100, last[0]);
		// The clip is served back under that id at the media path, with .mp3 appended.
		try (InputStream in = new URL(AppConfig.baseUrl + "wechatvoice-media/" + last[1] + ".mp3").openStream()) {
			assertArrayEquals(clip, in.readAllBytes());
		}
	}

	@Test
	public void downloadOfAReplyWithoutLengthEndsAt100WithTheWholeClip() throws Exception {
		byte[] clip = new byte[5000];
		new Random(7).nextBytes(clip);
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getByName("voice.wechat.com"), 0), 0);
		chunked.createContext("/", exchange -> {
			// With a length of 0, HttpServer sends the body chunked, so the reply carries no
			// Content-Length.
			exchange.sendResponseHeaders(200, 0); // a chunked reply, with no Content-Length
			exchange.getResponseBody().write(clip);
			exchange.close();
		});
		chunked.start();
		// The shipped base URL is kept so that finally can restore it even if the download fails.
		String shipped = AppConfig.baseUrl;
		AppConfig.baseUrl = "http://voice.wechat.com:" + chunked.getAddress().getPort() + "/";
		// The download thread fills this list while the test waits on join.
		List<Integer> progress = new CopyOnWriteArrayList<>();
		String[] path = new String[1];
		try {
			VoiceDownloader download = new VoiceDownloader(); // as the clip screen downloads
			download.setListener((percent, file) -> {
				progress.add(percent);
				path[0] = file;
			});
			download.start();
			download.join(10000);
		} finally {
			AppConfig.baseUrl = shipped;
			chunked.stop(0);
		}
		// Every reported percent must be non-negative and the last one must be 100, even though
		// the reply never states the total size.
		assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0) && progress.get(progress.size() - 1) == 100);
		// The file the listener named must hold the whole 5000 bytes.
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(path[0])));
	}

	@Test
	public void reportsReachTheServerWithTheValuesSetAndTheXmlReportHoldsTheCounters() throws Exception {
		ReportHelper2.audioId = "clip7";
		ReportHelper2.getInstance().reportShare(0);
		ReportHelper.ringType = 2;
		ReportHelper.getInstance().updataRingToServer();
		// Requests are read by index, so the share report must be recorded before the ring report.
		assertEquals("/wechatvoice-bin/report.py", StubServer.requests.get(0).path);
		Map<String, String> share = StubServer.requests.get(0).params;
		// The three fields are joined into one string so that a failure shows all of them.
		assertEquals("2 0 clip7", share.get("effectType") + " " + share.get("shareTarget") + " " + share.get("audioID"));
		assertEquals("/wechatvoice-bin/ring.py", StubServer.requests.get(1).path);
		assertEquals("2", StubServer.requests.get(1).params.get("ringType"));

		// The XML reports are written to this folder.
		new File(Host.APP).mkdirs(); // as the main screen leaves it
		// Older reports are deleted so that the single XML file found afterwards is the one just
		// saved.
		for (File old : new File(Host.APP).listFiles((dir, name) -> name.endsWith(".xml"))) {
			old.delete();
		}
		ReportHelper2.catButtonClicks = 4;
		ReportHelper2.wechatClicks = 2;
		ReportHelper2.getInstance().saveXmlToFile();
		File report = new File(Host.APP).listFiles((dir, name) -> name.endsWith(".xml"))[0];
		String xml = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		report.delete();
		assertTrue(xml, xml.contains("<catButtonClickTimes>4</catButtonClickTimes>")
				&& xml.contains("<wechatClickTimes>2</wechatClickTimes>"));
	}

	@Test
	public void olderReportSavedAndLoadedKeepsItsRecordCounters() throws Exception {
		new File(Host.APP).mkdirs();
		for (File old : new File(Host.APP).listFiles((dir, name) -> name.endsWith(".xml"))) {
			old.delete();
		}
		ReportHelper.recordTimes = 10;
		ReportHelper.totalRecordTime = 40;
		ReportHelper.getInstance().save();
		// The counters are zeroed before loading, so any values after ReadXML can only come from
		// the file.
		ReportHelper.recordTimes = ReportHelper.totalRecordTime = 0;
		File report = new File(Host.APP).listFiles((dir, name) -> name.endsWith(".xml"))[0];
		// ReadXML is private, so it is called by name through reflection with the saved file's
		// path.
		ReflectionHelpers.callInstanceMethod(ReportHelper.getInstance(), "ReadXML", ClassParameter.from(String.class, report.getPath()));
		report.delete();
		assertEquals("10 40", ReportHelper.recordTimes + " " + ReportHelper.totalRecordTime);
	}

	/**
	 * Opens rap mode's record screen from the launcher as a new start of the app (UpdateManager checks
	 * once per process) and waits for the update check it starts; gives the screen it then started.
	 */
	private Intent startRapModeRecord() throws Exception {
		// UpdateManager checks only once per process, so clearing its instance makes this start
		// run the check again.
		ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
		Host.record(Host.rapMode(), 0);
		Host.await(() -> UpdateManager.getInstance().getUpdateResult() != null);
		// The next started activity is the update screen, or null when no update was found.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void newerVersionOpensTheUpdateDialog() throws Exception {
		Intent update = startRapModeRecord();
		// A newer version starts UpdateResultView.
		assertEquals(UpdateResultView.class.getName(), update.getComponent().getClassName());
		Activity dialog = Host.open(update);
		String text = ((TextView) dialog.findViewById(R.id.update_hasupdate)).getText().toString();
		assertTrue(text, text.contains("1.1") && text.contains("Faster sharing and new voice effects."));
		dialog.findViewById(R.id.update_btn_update).performClick();
		// The update button opens the download address and closes the dialog.
		assertEquals("http://app.example/download/voice.apk", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());
		// The same intent opens a fresh dialog to test the other button.
		Activity again = Host.open(update);
		again.findViewById(R.id.update_btn_no).performClick();
		assertTrue(again.isFinishing());
		// The no button closes the dialog without starting anything.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void noNewerVersionOpensNothing() throws Exception {
		String shipped = StubServer.updateFile;
		Path data = Files.createTempFile("update", ".properties");
		// A served version code of 1 is not treated as newer, so no update screen opens.
		Files.write(data, "new_ver_code=1\n".getBytes("UTF-8"));
		StubServer.updateFile = data.toString();
		try {
			assertNull(startRapModeRecord());
		} finally {
			// Restored in finally so that the other tests get the shipped update file.
			StubServer.updateFile = shipped;
			Files.delete(data);
		}
	}
}
