/*
 * Opens the older share, compose and rap entrance screens by explicit intent. Each test then
 * checks the screen's end result through StubServer's stored clips and requests, Robolectric's
 * shadows and the log tags that the posting code writes to. Every test starts from the same
 * new.mp3 under Host.APP, holding bytes unique to this run, with the audio queue already marked
 * finished, so a screen that waits on encoding goes ahead at once. The private helpers build
 * intents, drive a compose screen up to its share click, and rebuild the play link from whichever
 * id StubServer stored the clip under.
 */
package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.wechat.voice.activity.RapModeRecordActivity;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.stubserver.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older version's screens, started directly, each doing its main job through the same
 * helpers and the stand-in server. Each share screen shares the main screen's last clip, new.mp3,
 * once its encoding has finished.
 */
@RunWith(VoiceTestRunner.class)
public class OldScreensTest {
	@Rule
	public final Host.Run run = new Host.Run();
	/**
	 * The nanoTime suffix makes these bytes differ from any clip an earlier test left on
	 * StubServer. Matching a stored clip by content therefore finds only this test's upload.
	 */
	private final byte[] clip = ("clip " + System.nanoTime()).getBytes();

	@Before
	public void setUp() throws Exception {
		new File(Host.APP).mkdirs();
		Files.write(new File(Host.APP + "new.mp3").toPath(), clip);
		// Marking the queue finished tells the share code that new.mp3 is complete. Without it the
		// upload would wait for an encoding that never runs here.
		AudioQueue.getInstance().finish();
		// Static fields outlive a test, so the share origin and the last style are reset to fixed
		// values before each test.
		ReportHelper.shareFrom = 0;
		Constants.lastStyle = -1;
	}

	@Test
	public void shareScreenUploadsTheClipAndSendsItsLinkToWeChat() throws Exception {
		// WeChat is reported as installed at exactly the lowest version the SDK accepts, the
		// boundary a share must still pass.
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		Activity share = Host.open(intent(ShareActivity.class).putExtra("style", Constants.CAT));
		share.findViewById(R.id.btn_wechat).performClick();
		// The upload runs off the main thread, so the test polls until the send request to WeChat
		// appears instead of checking at once.
		Host.await(() -> Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ) != null);
		WXMusicObject music = (WXMusicObject) new SendMessageToWX.Req(Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ).getExtras())
				.message.mediaObject;
		// The group takes everything between "audioid=" and the next "&". It only matches when the
		// type after it is the cat title, so the style extra is checked as well.
		Matcher id = Pattern.compile("audioid=([^&]+)&type=" + share.getString(R.string.tital_cat) + "&").matcher(music.musicUrl);
		assertTrue(music.musicUrl, id.find());
		assertArrayEquals(clip, StubServer.clips.get(id.group(1)));
		// The screen also keeps the id of its last upload in a static field, and that must be the
		// same id the link carries.
		assertEquals(id.group(1), Constants.media_id);
	}

	@Test
	public void shareScreenWithoutWeChatAsksForItAndKeepsItsButtons() throws Exception {
		// There is no installWeChat call here, so the share screen sees WeChat as absent.
		Activity share = Host.open(intent(ShareActivity.class));
		share.findViewById(R.id.btn_wechat).performClick();
		// The alert is shown through the main looper, so the looper is run before reading the
		// latest dialog.
		ShadowLooper.idleMainLooper();
		assertEquals(share.getString(R.string.wechat_uninstall_tital), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_button_layout).getVisibility()); // no upload began
	}

	@Test
	public void shareScreenMailsACopyOfTheClip() throws Exception {
		Host.open(intent(ShareActivity.class)).findViewById(R.id.btn_mail).performClick();
		// Host.started searches the started intents for the first SEND action, which is the mail
		// share.
		Intent mail = Host.started(i -> Intent.ACTION_SEND.equals(i.getAction()));
		assertEquals("audio/mp3", mail.getType());
		// The stream Uri is a file path. Reading that file back and comparing it with the clip
		// shows that the mailed copy holds the clip's bytes.
		assertArrayEquals(clip, Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
	}

	@Test
	public void rapEntrancePlaysABackingTrackAndRecordsOverTheNextOne() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the screen creates is collected in order, so index 0 is the first
		// track played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity entrance = Host.open(intent(RapModeActivity.class));
		entrance.findViewById(R.id.rapmode_btn_bgmusic).performClick();
		assertEquals(R.raw.rap1, shadowOf(players.get(0)).getSourceResId());
		assertTrue(shadowOf(players.get(0)).isReallyPlaying());
		entrance.findViewById(R.id.rapmode_btn_record).performClick();
		// Pressing record leaves the preview player in END before the record screen starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// The record screen is told which backing track to use, and after one preview that extra
		// reads 1.
		assertEquals(1, Host.started(RapModeRecordActivity.class).getIntExtra(RapModeActivity.BGMUSIC, -1));
	}

	@Test
	public void twitterScreenUploadsThenTweetsTheTextAndPlayLink() throws Exception {
		post(intent(ShareToTwitterActivity.class).putExtra("token", "4711-token").putExtra("secret", "secret"));
		assertEquals("Successfully sent.", Host.toast());
		// The status is read from the first request to the status update endpoint.
		assertEquals("#WeChatVoice  " + link(), StubServer.requests.stream().filter(r -> r.path.equals("/1.1/statuses/update.json"))
				.findFirst().get().params.get("status"));
	}

	@Test
	public void sinaScreenUploadsThenPostsTheTextWithPicture() throws Exception {
		post(intent(ShareToWeiboActivity.class).putExtra(ShareToWeiboActivity.EXTRA_ACCESS_TOKEN, "token")
				.putExtra(ShareToWeiboActivity.EXTRA_TOKEN_SECRET, "secret")
				.putExtra(ShareToWeiboActivity.EXTRA_WEIBO_CONTENT, "#WeChat Voice#"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_sucess), Host.toast());
		String post = ShadowLog.getLogsForTag("WeiboStandIn").get(0).msg;
		// The logged post escapes each slash as \/, so the link is searched for in that form,
		// together with a .png picture name.
		assertTrue(post, post.contains(link().replace("/", "\\/")) && post.contains(".png"));
	}

	@Test
	public void txWeiboScreenUploadsThenPostsWithTheSessionItIsHanded() throws Exception {
		post(intent(ShareToTXWeibo.class).putExtra("oauth", new OAuthV2()));
		assertEquals("Successfully sent.", Host.toast());
		String post = ShadowLog.getLogsForTag("TXWeiboStandIn").get(0).msg;
		// This is the same check as for Sina, except the picture is looked for under a "pic" key.
		assertTrue(post, post.contains(link().replace("/", "\\/")) && post.contains("\"pic\""));
	}

	@Test
	public void composeScreensClosedWhileTheirUploadFailsShowNoDialog() throws Exception {
		// An empty file replaces the clip for this test only.
		Files.write(new File(Host.APP + "new.mp3").toPath(), new byte[0]); // refused by the server
		for (Intent compose : Arrays.asList(intent(ShareToTwitterActivity.class), intent(ShareToTXWeibo.class).putExtra("oauth", new OAuthV2()),
				intent(ShareToWeiboActivity.class).putExtra(ShareToWeiboActivity.EXTRA_WEIBO_CONTENT, ""))) {
			// Clearing the queue makes each screen find encoding unfinished, so its upload is
			// still waiting when cancel closes the screen.
			AudioQueue.getInstance().clear(); // still encoding when the screen opens
			Activity screen = Host.open(compose);
			screen.findViewById(R.id.btn_share_weibo_cancel).performClick();
			// Finishing the queue after the screen has closed lets the upload run and fail while
			// no screen is visible.
			AudioQueue.getInstance().finish();
			TextView tips = screen.findViewById(R.id.share_weibo_text_tips);
			Host.await(() -> "Upload Failed!".equals(tips.getText().toString()));
			// The failure still reaches the tips text, but it must not open a dialog over a closed
			// screen.
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		}
	}

	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Opens the compose screen, waits until its upload of new.mp3 lets it share, and shares. */
	private static void post(Intent compose) throws Exception {
		View share = Host.open(compose).findViewById(R.id.btn_share_weibo);
		// The share button stays disabled until the upload has returned an id, so an earlier click
		// would do nothing.
		Host.await(share::isEnabled);
		share.performClick();
	}

	/** The play link of the clip that this test uploaded, in the normal style. */
	private String link() {
		// The id is found by content because StubServer names clips itself. get() fails the test
		// if nothing was uploaded.
		String id = StubServer.clips.entrySet().stream().filter(e -> Arrays.equals(clip, e.getValue()))
				.findFirst().get().getKey();
		// type=0 is the normal style, which is what these compose screens post when no style extra
		// is passed.
		return Constants.HOST + "play/index.html?audioid=" + id + "&type=0&system=android";
	}
}
