package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.platform.UpdateManager;
import com.wechat.voice.platform.UpdateResultView;
import com.wechat.voice.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;

/** The jobs that talk to the app's server, against the stand-in server. */
@RunWith(VoiceTestRunner.class)
public class ServerTest {
	private static final String RECORDING = "/sdcard/Wechat Voice/Rap/new.mp3";
	private final byte[] clip = new byte[5000];

	@Before
	public void setUp() throws Exception {
		Host.start();
		StubServer.requests.clear();
		new Random(7).nextBytes(clip);
		new File(RECORDING).getParentFile().mkdirs();
		// Each test is a new start of the app: UpdateManager checks once per process.
		Field instance = UpdateManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		Host.finish();
	}

	/** Uploads the recording as RMRA's shares do; gives the listener's last progress and content. */
	private Object[] upload(byte[] recording) throws Exception {
		Files.write(Paths.get(RECORDING), recording);
		Object[] last = new Object[2];
		UploadThread upload = new UploadThread(RECORDING);
		upload.setListener((progress, content) -> {
			last[0] = progress;
			last[1] = content;
		});
		upload.start();
		upload.join(10000);
		return last;
	}

	@Test
	public void uploadHandsBackTheIdThatServesTheClip() throws Exception {
		Object[] result = upload(clip);
		assertEquals(100, result[0]);
		try (InputStream in = new URL(AppConfig.baseUrl + "wechatvoice-media/" + result[1] + ".mp3").openStream()) {
			assertArrayEquals(clip, in.readAllBytes());
		}
	}

	@Test
	public void refusedUploadReportsFailure() throws Exception {
		assertEquals(-1, upload(new byte[0])[0]);
	}

	/** Opens the clip's link as WeChat does, then saves it from the share menu; gives the progress dialog. */
	private ProgressDialog openAndSave(String audioId) throws Exception {
		Activity show = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.baseUrl
				+ "play/index.html?audioid=" + audioId + "&type=cat")).setClass(RuntimeEnvironment.getApplication(),
				ShowFromWXActivity.class));
		show.findViewById(R.id.temppage_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.save2sd).performClick();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(ProgressDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The app folder's files whose names end so, after deleting those there when clear is set. */
	private static File[] files(String end, boolean clear) {
		File[] found = new File("/sdcard/Wechat Voice").listFiles((dir, name) -> name.endsWith(end));
		for (int i = 0; clear && i < found.length; i++) {
			found[i].delete();
		}
		return found;
	}

	@Test
	public void linkedClipDownloadsWithProgressTo100() throws Exception {
		files(".mp3", true);
		StubServer.clips.put("linked", clip);
		ProgressDialog dialog = openAndSave("linked");
		Host.await(() -> message(dialog).equals("Download finished."));
		assertEquals(100, dialog.getProgress());
		File[] saved = files(".mp3", false);
		assertTrue(saved.length > 0);
		for (File file : saved) {
			assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void unknownClipEndsInDownloadFailed() throws Exception {
		ProgressDialog dialog = openAndSave("unknown");
		Host.await(() -> message(dialog).equals("Download failed."));
	}

	@Test
	public void reportsReachTheServerWithTheValuesSet() throws Exception {
		ReportHelper2.audioId = "clip7";
		ReportHelper2.getInstance().reportShare(0);
		ReportHelper.ringType = 2;
		ReportHelper.getInstance().updataRingToServer();
		assertEquals("/wechatvoice-bin/report.py", StubServer.requests.get(0).path);
		Map<String, String> share = StubServer.requests.get(0).params;
		assertEquals("2 0 clip7", share.get("effectType") + " " + share.get("shareTarget") + " " + share.get("audioID"));
		assertEquals("/wechatvoice-bin/ring.py", StubServer.requests.get(1).path);
		assertEquals("2", StubServer.requests.get(1).params.get("ringType"));
	}

	@Test
	public void xmlReportHoldsTheCounters() throws Exception {
		files(".xml", true);
		ReportHelper2.catButtonClicks = 4;
		ReportHelper2.wechatClicks = 2;
		ReportHelper2.getInstance().saveXmlToFile();
		File report = files(".xml", false)[0];
		String xml = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		report.delete();
		assertTrue(xml, xml.contains("<catButtonClickTimes>4</catButtonClickTimes>")
				&& xml.contains("<wechatClickTimes>2</wechatClickTimes>"));
	}

	/** Opens rap mode's record screen from the launcher and waits for the update check it starts. */
	private Intent startRapModeRecord() throws Exception {
		Activity main = Host.launch();
		main.findViewById(R.id.rap_mode).performClick();
		Activity rapMode = Host.open(shadowOf(main).getNextStartedActivity());
		rapMode.findViewById(R.id.rapmode_btn_record).performClick();
		Host.open(shadowOf(rapMode).getNextStartedActivity());
		Host.await(() -> UpdateManager.getInstance().getUpdateResult() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void newerVersionOpensTheUpdateDialog() throws Exception {
		Intent update = startRapModeRecord();
		assertEquals(UpdateResultView.class.getName(), update.getComponent().getClassName());
		Activity dialog = Host.open(update);
		String text = ((TextView) dialog.findViewById(R.id.update_hasupdate)).getText().toString();
		assertTrue(text, text.contains("1.1") && text.contains("Faster sharing and new voice effects."));
		dialog.findViewById(R.id.update_btn_update).performClick();
		assertEquals("http://app.example/download/voice.apk", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());
		Activity again = Host.open(update);
		again.findViewById(R.id.update_btn_no).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void noNewerVersionOpensNothing() throws Exception {
		String shipped = StubServer.updateFile;
		Path data = Files.createTempFile("update", ".properties");
		Files.write(data, "new_ver_code=1\n".getBytes("UTF-8"));
		StubServer.updateFile = data.toString();
		try {
			assertNull(startRapModeRecord());
		} finally {
			StubServer.updateFile = shipped;
			Files.delete(data);
		}
	}
}
