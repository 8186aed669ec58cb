package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.wechat.voice.activity.AboutActivity;
import com.wechat.voice.activity.MyhellojniActivity;
import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.ShareToTwitterActivity;
import com.wechat.voice.activity.ShareToWeiboActivity;
import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(VoiceTestRunner.class)
public class MainScreenTest {
	private static final File DIR = new File("/sdcard/Wechat Voice");
	private static final File WAV = new File(DIR, "record.wav");
	private static final File MP3 = new File(DIR, "new.mp3");
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		StubServer.requests.clear();
		WAV.delete();
		MP3.delete();
		app = RuntimeEnvironment.getApplication();
	}

	private Activity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Records for about so many milliseconds; the take then plays with the chosen effect until new.mp3 is done. */
	private static void recordTake(Activity main, int ms) throws InterruptedException {
		main.findViewById(R.id.btn_record).performClick();
		Thread.sleep(ms);
		main.findViewById(R.id.btn_record).performClick();
		await(() -> "Record".contentEquals(((Button) main.findViewById(R.id.btn_record)).getText()));
		await(() -> AudioQueue.getInstance().isFinished());
		ShadowLooper.idleMainLooper();
	}

	/** Plays the take with an effect tab and returns what reached the AudioTrack. */
	private static byte[] play(Activity main, int tab) throws InterruptedException {
		int from = Host.played.size();
		main.findViewById(tab).performClick();
		await(() -> AudioQueue.getInstance().isFinished());
		ShadowLooper.idleMainLooper();
		byte[] all = Host.played.toByteArray();
		return Arrays.copyOfRange(all, from, all.length);
	}

	private static int peak(byte[] pcm) {
		int max = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return max;
	}

	@Test
	public void recordButtonRecordsTakeAsWavWhileTimeCountsAndWaveMoves() throws Exception {
		Activity main = launch();
		Button record = main.findViewById(R.id.btn_record);
		record.performClick();
		assertEquals("Stop", record.getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TextView time = main.findViewById(R.id.record_time);
		await(() -> "Recording 0:02".contentEquals(time.getText()));
		ViewGroup wave = main.findViewById(R.id.audio_wave);
		assertEquals(1, wave.getChildCount());
		shadowOf(wave.getChildAt(0)).clearWasInvalidated();
		await(() -> {
			ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
			return shadowOf(wave.getChildAt(0)).wasInvalidated();
		});
		record.performClick();
		await(() -> "Record".contentEquals(record.getText()));

		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(WAV.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		assertEquals("WAVE", new String(wav.array(), 8, 4));
		assertEquals(1, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		assertEquals(wav.capacity() - 44, wav.getInt(40));
		assertTrue(wav.capacity() - 44 >= 22050);
		assertEquals(440, Host.frequency(wav.array(), 44, wav.capacity() - 44), 5);
	}

	@Test
	public void effectTabsPlayTheTakeChangedAndEncodeItToMp3() throws Exception {
		Activity main = launch();
		recordTake(main, 1500);
		int cats = ReportHelper2.catButtonClicks;
		byte[] normal = play(main, R.id.frame_normal);
		assertEquals(440, Host.frequency(normal, 0, normal.length), 10);
		assertTrue("a real MP3", mp3Frames(Files.readAllBytes(MP3.toPath())) > 10);
		byte[] cat = play(main, R.id.frame_pitch_high);
		assertEquals(792, Host.frequency(cat, 0, cat.length), 30);
		assertEquals(cats + 1, ReportHelper2.catButtonClicks);
		byte[] cow = play(main, R.id.frame_pitch_low);
		assertEquals(308, Host.frequency(cow, 0, cow.length), 20);
		byte[] echo = play(main, R.id.frame_echo);
		assertTrue("echo adds a louder delayed copy", peak(echo) > 1.3 * peak(normal));
		assertTrue(mp3Frames(Files.readAllBytes(MP3.toPath())) > 10);
	}

	@Test
	public void sharesSendThisClipWithItsStyle() throws Exception {
		installWechat();
		Activity main = launch();
		recordTake(main, 300);
		play(main, R.id.frame_pitch_high);

		main.findViewById(R.id.share2wechat).performClick();
		await(() -> sentToWechat() != null);
		WXMusicObject music = (WXMusicObject) new SendMessageToWX.Req(sentToWechat().getExtras()).message.mediaObject;
		Matcher id = Pattern.compile("audioid=([^&]+)&type=Cat&").matcher(music.musicUrl);
		assertTrue(music.musicUrl, id.find());
		assertArrayEquals(Files.readAllBytes(MP3.toPath()), StubServer.clips.get(id.group(1)));

		app.getSharedPreferences("voice.wechat.com", Context.MODE_PRIVATE).edit().putString("voice.wechat.com.sinatoken", "t").commit();
		Intent weibo = fromPopup(main, R.id.share2sina);
		assertEquals(ShareToWeiboActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals(4, weibo.getIntExtra("com.weibo.android.voicestyle", -1));
		assertFalse(weibo.getBooleanExtra("com.weibo.android.isfromtemppage", true));
		StubServer.clips.clear();
		Robolectric.buildActivity(ShareToWeiboActivity.class, weibo).setup();
		await(() -> StubServer.clips.size() == 1);
		assertArrayEquals("the share screen uploads this clip", Files.readAllBytes(MP3.toPath()),
				StubServer.clips.values().iterator().next());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "t").putString("oauth_token_secret", "s").commit();
		Intent twitter = fromPopup(main, R.id.share2tw);
		assertEquals(ShareToTwitterActivity.class.getName(), twitter.getComponent().getClassName());
		assertEquals(4, twitter.getIntExtra("com.weibo.android.voicestyle", -1));
		assertEquals(Authorize.class.getName(), fromPopup(main, R.id.share2txwb).getComponent().getClassName());
	}

	@Test
	public void popupPostsToFacebookSavesAndSetsRingtoneFromThisClip() throws Exception {
		app.getSharedPreferences("voice.wechat.com", Context.MODE_PRIVATE).edit().putString("voice.wechat.com.fbtoken", "t").commit();
		Activity main = launch();
		recordTake(main, 300);
		play(main, R.id.frame_echo);
		byte[] clip = Files.readAllBytes(MP3.toPath());

		fromPopup(main, R.id.share2fb);
		await(() -> StubServer.requests.stream().anyMatch(r -> r.path.endsWith("facebook.py")));
		String id = StubServer.requests.stream().filter(r -> r.path.endsWith("facebook.py")).findFirst().get().params.get("audioID");
		assertArrayEquals(clip, StubServer.clips.get(id));

		FilenameFilter dated = (dir, name) -> name.matches("\\d{4}(-\\d\\d){5}\\.mp3");
		for (File old : DIR.listFiles(dated)) {
			old.delete();
		}
		fromPopup(main, R.id.save2sd);
		File[] saved = DIR.listFiles(dated);
		assertTrue(saved.length > 0);
		assertArrayEquals(clip, Files.readAllBytes(saved[saved.length - 1].toPath()));

		fromPopup(main, R.id.set2ring);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alarm).performClick();
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		assertNotNull(alarm);
		assertTrue(StubServer.requests.stream().anyMatch(r -> r.path.endsWith("ring.py") && "3".equals(r.params.get("ringType"))));
	}

	@Test
	public void entriesOpenRapModeAndAbout() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.rap_mode).performClick();
		assertEquals(RapModeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opensWhenWechatAnswersAndFromGoToVoice() throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = "appdata1";
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		app.sendBroadcast(new Intent(IWXAPI.ACTION_HANDLE_RESP).setPackage(app.getPackageName()).putExtras(answer));
		ShadowLooper.idleMainLooper();
		assertOpens(shadowOf(app).getNextStartedActivity());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://voice.wechat.com/play/index.html?audioid=abc&type=Cat"))
				.putExtra("title", "a clip");
		Activity shown = Robolectric.buildActivity(ShowFromWXActivity.class, link).setup().get();
		shown.findViewById(R.id.temppage_gotovoice).performClick();
		assertOpens(shadowOf(shown).getNextStartedActivity());
	}

	private static void assertOpens(Intent started) {
		assertEquals(MyhellojniActivity.class.getName(), started.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MyhellojniActivity.class, started).setup().visible().get();
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.btn_record).isShown());
	}

	@Test
	public void takeStopsAtSixtySeconds() throws Exception {
		Activity main = launch();
		Button record = main.findViewById(R.id.btn_record);
		record.performClick();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		await(() -> "Record".contentEquals(record.getText()));
		AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.record_timeout_tips), shadowOf(timeout).getMessage().toString());
		assertTrue(WAV.exists());
	}

	@Test
	public void withoutTakeWechatOrServerNothingIsPlayedOrSent() throws Exception {
		Activity main = launch();
		int played = Host.played.size();
		main.findViewById(R.id.frame_pitch_high).performClick();
		main.findViewById(R.id.share2wechat).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(played, Host.played.size());
		assertFalse(MP3.exists());
		assertFalse(main.findViewById(R.id.send).isEnabled());
		assertEquals(app.getString(R.string.wechat_uninstall_tital), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		recordTake(main, 300);
		main.findViewById(R.id.share2wechat).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(StubServer.requests.isEmpty());

		installWechat();
		StubServer.stop();
		main.findViewById(R.id.share2wechat).performClick();
		await(() -> app.getString(R.string.upload_audio_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(sentToWechat());
	}

	private void installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = IWXAPI.WECHAT_PACKAGE;
		wechat.versionCode = IWXAPI.MIN_WECHAT_VERSION;
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	private Intent sentToWechat() {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (IWXAPI.ACTION_SEND_REQ.equals(sent.getAction())) {
				return sent;
			}
		}
		return null;
	}

	/** Opens the share popup, taps one of its buttons and returns the screen that it starts. */
	private Intent fromPopup(Activity main, int button) {
		main.findViewById(R.id.send).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Counts the chain of MPEG-1 Layer III frames that the file starts with. */
	private static int mp3Frames(byte[] mp3) {
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int frames = 0;
		for (int i = 0; i + 3 < mp3.length && (mp3[i] & 0xff) == 0xff && (mp3[i + 1] & 0xfe) == 0xfa; frames++) {
			i += 144000 * kbps[(mp3[i + 2] & 0xf0) >> 4] / 44100 + ((mp3[i + 2] >> 1) & 1);
		}
		return frames;
	}
}
