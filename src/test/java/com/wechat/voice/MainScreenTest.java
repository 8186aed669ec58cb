/*
 * Tests the main screen under Host.Run: each test launches the app, clicks its views and checks
 * what comes out at the edges. Those edges are the recorded files, the bytes played through
 * AudioTrack, the encoded MP3, requests and clips held by StubServer, broadcasts to WeChat,
 * started intents, toasts and dialogs. recordTake() and play() give most tests a finished take and
 * a played clip. The frequency and peak of the played PCM tell the effects apart.
 */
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
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.wechat.voice.activity.AboutActivity;
import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.ShareToTwitterActivity;
import com.wechat.voice.activity.ShareToWeiboActivity;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.stubserver.StubServer;
import com.wechat.voice.twitter2.LoginDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main screen from the launcher: record a take, play it changed, share it; its entries. */
@RunWith(VoiceTestRunner.class)
public class MainScreenTest {
	/**
	 * Fixed names in the app folder for the raw take, the recorded WAV and the encoded clip.
	 */
	private static final File RAW = new File(Host.APP + "temp.raw"), WAV = new File(Host.APP + "record.wav"),
			MP3 = new File(Host.APP + "new.mp3");
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final Host.Run run = new Host.Run();

	@Before
	public void setUp() throws Exception {
		// Earlier tests leave these behind, so they are deleted before each test's existence and
		// content checks.
		RAW.delete();
		WAV.delete();
		MP3.delete();
	}

	/** Records a take of ms; it then plays with the chosen effect until new.mp3 is done. */
	private static void recordTake(Activity main, int ms) throws InterruptedException {
		main.findViewById(R.id.btn_record).performClick();
		// Waits on the raw file's length and not on time, so the take holds at least ms of audio.
		Host.take(RAW.getPath(), ms);
		main.findViewById(R.id.btn_record).performClick();
		Host.await(() -> "Record".contentEquals(((Button) main.findViewById(R.id.btn_record)).getText()));
		Host.await(() -> AudioQueue.getInstance().isFinished());
		ShadowLooper.idleMainLooper();
	}

	/** Plays the take with an effect tab and returns what reached the AudioTrack. */
	private static byte[] play(Activity main, int tab) throws InterruptedException {
		// Bytes played before the click are skipped, so only this tab's playback is returned.
		int from = Host.played.size();
		main.findViewById(tab).performClick();
		Host.await(() -> AudioQueue.getInstance().isFinished());
		ShadowLooper.idleMainLooper();
		byte[] all = Host.played.toByteArray();
		return Arrays.copyOfRange(all, from, all.length);
	}

	private static int peak(byte[] pcm) {
		int max = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			// Decoded as in Host.frequency; abs works on int, so -32768 gives 32768.
			max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return max;
	}

	@Test
	public void recordButtonRecordsTakeAsWavWhileTimeCountsAndWaveMoves() throws Exception {
		Activity main = Host.launch();
		Button record = main.findViewById(R.id.btn_record);
		record.performClick();
		assertEquals("Stop", record.getText().toString());
		// Moves the looper's clock two seconds, so the timer's posted updates fire without a real
		// wait.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TextView time = main.findViewById(R.id.record_time);
		Host.await(() -> "Recording 0:02".contentEquals(time.getText()));
		ViewGroup wave = main.findViewById(R.id.audio_wave);
		assertEquals(1, wave.getChildCount());
		// Cleared first, so the flag below can only come from a redraw after this point.
		shadowOf(wave.getChildAt(0)).clearWasInvalidated();
		Host.await(() -> {
			// Each poll advances 60 ms of looper time until the wave view asks to be redrawn.
			ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
			return shadowOf(wave.getChildAt(0)).wasInvalidated();
		});
		record.performClick();
		Host.await(() -> "Record".contentEquals(record.getText()));

		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(WAV.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		assertEquals("WAVE", new String(wav.array(), 8, 4));
		// Header offsets 22, 24 and 40 hold the channel count, sample rate and data size; the data
		// size must match the bytes after the 44-byte header.
		assertEquals(1, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		assertEquals(wav.capacity() - 44, wav.getInt(40));
		// 22050 bytes are 11025 samples, a quarter second.
		assertTrue(wav.capacity() - 44 >= 22050);
		assertEquals(440, Host.frequency(wav.array(), 44, wav.capacity() - 44), 5);
	}

	@Test
	public void effectTabsPlayTheTakeChangedAndEncodeItToMp3() throws Exception {
		Activity main = Host.launch();
		recordTake(main, 1500);
		// Read before the tabs, so the check below sees exactly one increment, from the high-pitch
		// tab.
		int cats = ReportHelper2.catButtonClicks;
		byte[] normal = play(main, R.id.frame_normal);
		assertEquals(440, Host.frequency(normal, 0, normal.length), 10);
		assertEncoded(normal);
		byte[] cat = play(main, R.id.frame_pitch_high);
		// 792 Hz and 308 Hz are 440 Hz scaled by 1.8 and 0.7.
		assertEquals(792, Host.frequency(cat, 0, cat.length), 30);
		assertEquals(cats + 1, ReportHelper2.catButtonClicks);
		assertEncoded(cat);
		byte[] cow = play(main, R.id.frame_pitch_low);
		assertEquals(308, Host.frequency(cow, 0, cow.length), 20);
		assertEncoded(cow);
		byte[] echo = play(main, R.id.frame_echo);
		// Echo leaves the pitch alone, so it is told apart by loudness.
		assertTrue("echo adds a louder delayed copy", peak(echo) > 1.3 * peak(normal));
		assertEncoded(echo);
	}

	/** new.mp3 holds the whole clip that was played: one frame per 1152 samples, give or take the encoder's delay. */
	private static void assertEncoded(byte[] played) throws IOException {
		// 2304 bytes are 1152 16-bit samples, one frame's worth. A 1500 ms take played unchanged
		// is 132300 bytes, about 57 frames, checked with three frames of slack.
		assertEquals(played.length / 2304.0, Host.mp3Frames(Files.readAllBytes(MP3.toPath())), 3);
	}

	@Test
	public void sharesSendThisClipWithItsStyle() throws Exception {
		// WeChat at the lowest version the app accepts, so sharing to it goes ahead.
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		Activity main = Host.launch();
		recordTake(main, 300);
		play(main, R.id.frame_pitch_high);

		main.findViewById(R.id.share2wechat).performClick();
		Host.await(() -> Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ) != null);
		// Rebuilds the request from the broadcast's extras.
		WXMusicObject music = (WXMusicObject) new SendMessageToWX.Req(Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ).getExtras())
				.message.mediaObject;
		// The clip's id is the audioid in the music URL, which must also carry the Cat style.
		Matcher id = Pattern.compile("audioid=([^&]+)&type=Cat&").matcher(music.musicUrl);
		assertTrue(music.musicUrl, id.find());
		assertArrayEquals(Files.readAllBytes(MP3.toPath()), StubServer.clips.get(id.group(1)));

		// A stored token makes the Weibo entry open its share screen instead of a sign-in.
		app.getSharedPreferences("voice.wechat.com", Context.MODE_PRIVATE).edit().putString("voice.wechat.com.sinatoken", "t").commit();
		Intent weibo = fromPopup(main, R.id.share2sina, ShareToWeiboActivity.class);
		// Style 4 is what the high-pitch tab, played last, leaves behind.
		assertEquals(4, weibo.getIntExtra("com.weibo.android.voicestyle", -1));
		assertFalse(weibo.getBooleanExtra("com.weibo.android.isfromtemppage", true));
		// Cleared so the wait below counts only the share screen's upload.
		StubServer.clips.clear();
		Host.open(weibo);
		Host.await(() -> StubServer.clips.size() == 1);
		assertArrayEquals("the share screen uploads this clip", Files.readAllBytes(MP3.toPath()),
				StubServer.clips.values().iterator().next());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "t").putString("oauth_token_secret", "s").commit();
		assertEquals(4, fromPopup(main, R.id.share2tw, ShareToTwitterActivity.class).getIntExtra("com.weibo.android.voicestyle", -1));
		// No Tencent Weibo token is stored, so that entry starts Authorize.
		fromPopup(main, R.id.share2txwb, Authorize.class);
	}

	@Test
	public void popupPostsToFacebookSavesAndSetsRingtoneFromThisClip() throws Exception {
		// Stored before launch, so the Facebook entry posts without a sign-in.
		app.getSharedPreferences("voice.wechat.com", Context.MODE_PRIVATE).edit().putString("voice.wechat.com.fbtoken", "t").commit();
		Activity main = Host.launch();
		recordTake(main, 300);
		play(main, R.id.frame_echo);
		byte[] clip = Files.readAllBytes(MP3.toPath());

		Host.share(main, R.id.share2fb);
		Host.await(() -> StubServer.requests.stream().anyMatch(r -> r.path.endsWith("facebook.py")));
		String id = StubServer.requests.stream().filter(r -> r.path.endsWith("facebook.py")).findFirst().get().params.get("audioID");
		assertArrayEquals(clip, StubServer.clips.get(id));

		// Copies from earlier runs are removed, so exactly one new copy can be counted.
		for (File old : Host.copies(Host.APP)) {
			old.delete();
		}
		Host.share(main, R.id.save2sd);
		File[] saved = Host.copies(Host.APP);
		assertEquals(1, saved.length);
		assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));

		assertNotNull(Host.ringtone(main, RingtoneManager.TYPE_ALARM));
		// ringType 3 is what the app reports for an alarm.
		assertTrue(StubServer.requests.stream().anyMatch(r -> r.path.endsWith("ring.py") && "3".equals(r.params.get("ringType"))));
	}

	@Test
	public void twitterSignsANewUserInThenPostsSignedWithTheNewToken() throws Exception {
		Activity main = Host.launch();
		recordTake(main, 300);
		play(main, R.id.frame_pitch_high);
		Host.share(main, R.id.share2tw);
		// No Twitter token is stored, so sharing opens the sign-in dialog.
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// The dialog's WebView is the first child of its content view.
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The user's browser on the authorize page, which sends it to the app's callback.
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// The redirect is not followed, so its Location (the callback URL) can be handed to the
		// page's client as the browser would navigate.
		browser.setInstanceFollowRedirects(false);
		assertEquals(302, browser.getResponseCode());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, browser.getHeaderField("Location"));

		Intent share = Host.started(ShareToTwitterActivity.class);
		// The token saved by the sign-in must both reach the share screen and sign the post.
		String token = PreferenceManager.getDefaultSharedPreferences(app).getString("oauth_token", null);
		assertEquals(token, share.getStringExtra("token"));
		assertEquals(4, share.getIntExtra("com.weibo.android.voicestyle", -1));
		View post = Host.open(share).findViewById(R.id.btn_share_weibo);
		Host.await(post::isEnabled);
		post.performClick();
		Host.await(() -> StubServer.requests.stream().anyMatch(r -> r.path.endsWith("/statuses/update.json")));
		String signed = StubServer.requests.stream().filter(r -> r.path.endsWith("/statuses/update.json")).findFirst().get().authorization;
		// The OAuth Authorization header must carry the new token as oauth_token="...".
		assertTrue(signed, signed.contains("oauth_token=\"" + token + "\""));
	}

	@Test
	public void entriesOpenRapModeAndAbout() throws Exception {
		Activity main = Host.launch();
		main.findViewById(R.id.rap_mode).performClick();
		// Only the start intents are checked; the screens are not opened.
		assertEquals(RapModeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takeStopsAtSixtySeconds() throws Exception {
		Activity main = Host.launch();
		Button record = main.findViewById(R.id.btn_record);
		record.performClick();
		// Advances 61 s of looper time, past the 60 s limit, without a real wait.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		Host.await(() -> "Record".contentEquals(record.getText()));
		AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.record_timeout_tips), shadowOf(timeout).getMessage().toString());
		// The take recorded up to the limit is still saved.
		assertTrue(WAV.exists());
	}

	@Test
	public void withoutTakeWechatOrServerNothingIsPlayedOrSent() throws Exception {
		Activity main = Host.launch();
		int played = Host.played.size();
		// With no take, the tab plays nothing, and sharing finds no WeChat installed.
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
		// Even with a take, nothing is uploaded while WeChat is missing.
		assertTrue(StubServer.requests.isEmpty());

		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		// With WeChat installed but the server down, the upload fails with a toast and nothing is
		// broadcast to WeChat.
		StubServer.stop();
		main.findViewById(R.id.share2wechat).performClick();
		Host.await(() -> app.getString(R.string.upload_audio_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ));
	}

	/** Opens the share popup, taps one of its buttons and gives the intent of the screen that it starts. */
	private static Intent fromPopup(Activity main, int button, Class<? extends Activity> screen) throws InterruptedException {
		Host.share(main, button);
		return Host.started(screen);
	}
}
