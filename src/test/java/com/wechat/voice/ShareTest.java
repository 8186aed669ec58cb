/*
 * Drives the share menu of rap mode's record screen, and of the clip screen opened from WeChat,
 * through each service. Results are checked from StubServer's clips and requests, the log tags the
 * posting code writes to, and the toasts, dialogs and started intents. recordScreen leaves
 * Rap/new.mp3 holding bytes unique to the test, with the audio queue finished, so a share can
 * upload at once. fromWeChat instead puts the same bytes on StubServer as clip1, which is shared
 * by id, and uploaded() tells the two apart by skipping clip1. Sign-in state is set beforehand
 * through shared preferences or the Tencent util, and compose screens are driven with type and
 * post.
 */
package com.wechat.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.widget.g;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.wechat.voice.activity.RapModeRecordActivity;
import com.wechat.voice.activity.ShareToTwitterActivity;
import com.wechat.voice.activity.ShareToWeiboActivity;
import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.stubserver.StubServer;
import com.wechat.voice.tencentweibo.ShareToTXWeibo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The share buttons of rap mode's record screen and of the screen that shows a clip from WeChat. */
@RunWith(VoiceTestRunner.class)
public class ShareTest {
	@Rule
	public final Host.Run run = new Host.Run();
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Unique per run, so a clip found on StubServer by these bytes can only be this test's upload.
	 */
	private final byte[] take = ("take " + System.nanoTime()).getBytes();

	@Test
	public void sinaSignsInKeepsTheTokenAndPostsTheUploadedClipWithPicture() throws Exception {
		Host.share(recordScreen(), R.id.share2sina);
		Activity compose = Host.open(ShareToWeiboActivity.class);
		assertTrue(UserPreferences.getInstance().isLoginValid(4));
		// The compose text starts as the 14-character "#WeChat Voice#", which leaves 35 - 14 = 21.
		assertEquals("21/35", text(compose, R.id.share_text_num));
		post(compose);
		assertEquals(app.getString(R.string.send_sucess), Host.toast());
		String post = ShadowLog.getLogsForTag("WeiboStandIn").get(0).msg;
		// The post must carry the text, the play link of the uploaded clip in the normal style,
		// and the picture name.
		assertTrue(post, post.contains("#WeChat Voice# http") && post.contains("audioid=" + uploaded() + "&type=0")
				&& post.contains("Drum_spring_xmal.png"));
	}

	@Test
	public void twitterWithSavedTokenPostsTheStatusThroughTwitter4j() throws Exception {
		// A saved token and secret let the Twitter share go ahead without signing in.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "4711-token")
				.putString("oauth_token_secret", "secret").commit();
		Host.share(recordScreen(), R.id.share2tw);
		post(Host.open(ShareToTwitterActivity.class));
		assertEquals(app.getString(R.string.send_sucess), Host.toast());
		// The status is the app's send text, then a space, then the play link.
		assertEquals(app.getString(R.string.send_content) + " " + link(uploaded(), 0),
				request("/1.1/statuses/update.json").get("status"));
	}

	@Test
	public void tencentWeiboSignsInAgainOnceItsTokenExpiredThenPostsTextAndPicture() throws Exception {
		Util.saveSharePersistent(app, "ACCESS_TOKEN", "1-t");
		// An expiry one second in the past makes the saved token expired, so sharing opens
		// Authorize first.
		Util.saveSharePersistent(app, "EXPIRES_IN", String.valueOf(System.currentTimeMillis() - 1000));
		ShowFromWXActivity show = fromWeChat();
		// The clip screen shares the main screen's last clip, so new.mp3 is written and the queue
		// marked finished here.
		Files.write(new File(Host.APP + "new.mp3").toPath(), take); // the main screen's last clip, encoded
		AudioQueue.getInstance().finish();
		Host.share(show, R.id.share2txwb);
		Intent auth = Host.started(Authorize.class);
		Activity authorize = Host.open(auth);
		// Authorize's result is handed back to the clip screen as though that screen had finished.
		shadowOf(show).receiveResult(auth, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
		Activity compose = Host.open(ShareToTXWeibo.class);
		// 37 characters are over the limit, so share is disabled.
		type(compose, "#WeChat Voice# 0123456789012345678901");
		assertFalse(compose.findViewById(R.id.btn_share_weibo).isEnabled());
		type(compose, "#WeChat Voice#");
		post(compose);
		assertEquals(app.getString(R.string.send_sucess), Host.toast());
		String post = ShadowLog.getLogsForTag("TXWeiboStandIn").get(0).msg;
		// In this post the link is form-encoded, with "=" appearing as %3D.
		assertTrue(post, post.contains("audioid%3D" + uploaded()) && post.contains("\"pic\""));
	}

	@Test
	public void qqSharesThePlayLinkWithTheStylePicture() throws Exception {
		// From the record screen this button posts straight away, without a compose screen.
		Host.share(recordScreen(), R.id.share2txwb);
		assertEquals(app.getString(R.string.send_sucess), Host.toast());
		String shared = ShadowLog.getLogsForTag("QQStandIn").get(0).msg;
		assertTrue(shared, shared.contains("audioid=" + uploaded()) && shared.contains("Drum_spring_xmas.png"));
	}

	@Test
	public void facebookSignsInUploadsAndSharesThePlayLinkInTheFeedDialog() throws Exception {
		Host.share(recordScreen(), R.id.share2fb);
		// The first dialog's positive button signs in.
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(UserPreferences.getInstance().isLoginValid(1));
		// The test waits until the latest dialog is of class g.
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof g);
		String message = String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(message, message.contains("audioid=" + uploaded()));
		// Confirming the message sends the share.
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.send_sucess), Host.toast());
	}

	@Test
	public void facebookFromWeChatSignsInAndAsksTheServerToPostTheClip() throws Exception {
		Host.share(fromWeChat(), R.id.share2fb);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Only a finish toast follows, because the app asks the server to post the clip instead of
		// posting it itself.
		assertEquals(app.getString(R.string.share_to_fb_finish), Host.toast());
		Map<String, String> form = request("/wechatvoice-bin/facebook.py");
		assertEquals("clip1", form.get("audioID"));
		// The form carries the clip's id and the token saved at sign-in.
		assertEquals(UserPreferences.getInstance().getString("voice.wechat.com.fbtoken"), form.get("accessToken"));
	}

	@Test
	public void lineAndWhatsAppShowWhenInstalledAndSendTheLinkAndTheMp3() throws Exception {
		// Button 0 opens the menu without choosing anything, so the test can read which buttons it
		// shows.
		View buttons = Host.share(recordScreen(), 0).getContentView();
		assertEquals(View.GONE, buttons.findViewById(R.id.share2whatsapp).getVisibility());
		assertEquals(View.GONE, buttons.findViewById(R.id.share2line).getVisibility());
		Host.finish(); // installed while the app is left, seen when it comes back
		// Each package gets a SEND activity for its data type, which is what the screen looks for.
		install("com.whatsapp", "audio/*");
		install("jp.naver.line.android", "text/plain");
		RapModeRecordActivity screen = recordScreen();
		// A new screen checks the installed apps again and now shows both buttons.
		buttons = Host.share(screen, 0).getContentView();
		assertEquals(View.VISIBLE, buttons.findViewById(R.id.share2whatsapp).getVisibility());
		assertEquals(View.VISIBLE, buttons.findViewById(R.id.share2line).getVisibility());

		Host.share(screen, R.id.share2whatsapp);
		Intent mp3 = chosen();
		assertEquals("com.whatsapp", mp3.getPackage());
		// WhatsApp receives the mp3 file itself.
		assertEquals(Uri.fromFile(new File(Host.RAP + "new.mp3")), mp3.getParcelableExtra(Intent.EXTRA_STREAM));

		Host.share(screen, R.id.share2line);
		Intent link = chosen();
		assertEquals("jp.naver.line.android", link.getPackage());
		// Line receives the play link as text.
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("audioid=" + uploaded()));
	}

	@Test
	public void composeCounterShowsTheExcessAndDisablesShareOverTheLimit() throws Exception {
		ShowFromWXActivity show = fromWeChat();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "1-t")
				.putString("oauth_token_secret", "s").commit();
		for (int button : new int[] {R.id.share2sina, R.id.share2tw}) {
			Host.share(show, button);
			Class<? extends Activity> screen = button == R.id.share2sina ? ShareToWeiboActivity.class : ShareToTwitterActivity.class;
			Activity compose = Host.open(screen);
			View share = compose.findViewById(R.id.btn_share_weibo);
			assertTrue(share.isEnabled()); // a received clip is shared by its id, without upload
			// 40 characters give 35 - 40 = -5, shown as -5/35, and share is disabled.
			type(compose, "0123456789012345678901234567890123456789");
			assertEquals("-5/35", text(compose, R.id.share_text_num));
			assertFalse(share.isEnabled());
			type(compose, "01234567890123456789012345678901234");
			// 35 characters reach the limit exactly, giving 0/35, and share is enabled again.
			assertEquals("0/35", text(compose, R.id.share_text_num));
			assertTrue(share.isEnabled());
		}
	}

	@Test
	public void twitterSignInFailureAndUploadFailureShowTheAppsMessages() throws Exception {
		RapModeRecordActivity screen = recordScreen();
		// With the server stopped, sign-in fails.
		StubServer.stop(); // Twitter out of reach
		Host.share(screen, R.id.share2tw);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The test waits until the loading text changes, then checks that it is the network error.
		Host.await(() -> !"Loading...".equals(String.valueOf(shadowOf(loading).getMessage())));
		assertEquals("Unable to authorize, Please check your network connection.", String.valueOf(shadowOf(loading).getMessage()));
		// The dialog closes within three seconds of the error.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(loading.isShowing());
		// Drains every started activity, and none may be the Twitter compose screen.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(started.getComponent().getClassName().equals(ShareToTwitterActivity.class.getName()));
		}
		// The server is restarted on port 80 for the upload part of the test.
		StubServer.start(80);

		// An empty new.mp3 is refused by the server, which makes the upload fail.
		Files.write(new File(Host.RAP + "new.mp3").toPath(), new byte[0]);
		Host.share(screen, R.id.share2sina);
		Activity compose = Host.open(ShareToWeiboActivity.class);
		// Waits for a showing alert dialog, which is the failure notice.
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.progress_uploading_failed), text(compose, R.id.share_weibo_text_tips));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// The notice's positive button closes the compose screen.
		assertTrue(compose.isFinishing());
	}

	@Test
	public void composeScreensClosedWhileTheirUploadFailsShowNoDialog() throws Exception {
		// Both tokens are valid, so each button opens its compose screen directly.
		Util.saveSharePersistent(app, "ACCESS_TOKEN", "1-t"); // signed in to TX Weibo and Twitter
		Util.saveSharePersistent(app, "EXPIRES_IN", String.valueOf(System.currentTimeMillis() + 60000));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "1-t")
				.putString("oauth_token_secret", "s").commit();
		Activity main = Host.launch();
		Files.write(new File(Host.APP + "new.mp3").toPath(), new byte[0]); // refused by the server
		for (int button : new int[] {R.id.share2sina, R.id.share2tw, R.id.share2txwb}) {
			AudioQueue.getInstance().clear(); // still encoding when the screen opens
			Host.share(main, button);
			Class<? extends Activity> screen = button == R.id.share2sina ? ShareToWeiboActivity.class
					: button == R.id.share2tw ? ShareToTwitterActivity.class : ShareToTXWeibo.class;
			Activity compose = Host.open(screen);
			// Dialogs already shown are counted first, so the count changes only if a new dialog
			// appears after cancel.
			int dialogs = ShadowDialog.getShownDialogs().size();
			compose.findViewById(R.id.btn_share_weibo_cancel).performClick();
			AudioQueue.getInstance().finish();
			Host.await(() -> text(compose, R.id.share_weibo_text_tips).equals(app.getString(R.string.progress_uploading_failed)));
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void qqAndFacebookReportErrorsAndCancels() throws Exception {
		RapModeRecordActivity screen = recordScreen();
		Host.share(screen, R.id.share2txwb);
		Host.toast();
		ShadowToast.reset();
		Host.share(screen, R.id.share2txwb); // the clip is up: shared at once, answered after the screen closes
		// No toast appears until the answer comes back.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		Host.finish();
		// The answer arrives after the screen has closed and is shown as send failed.
		assertEquals(app.getString(R.string.send_failed), Host.toast());

		screen = recordScreen();
		ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath()); // no app folder: no picture
		ShadowToast.reset();
		Host.share(screen, R.id.share2txwb);
		// The error toast begins with the send-failed text, followed by errorCode.
		assertTrue(Host.toast().startsWith(app.getString(R.string.send_failed) + "errorCode"));

		Host.share(screen, R.id.share2fb);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof g);
		// Cancelling the dialog reports send failed.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.send_failed), Host.toast());
	}

	/** From the launcher to rap mode's record screen, which records at once; the take is then played and encoded. */
	private RapModeRecordActivity recordScreen() throws Exception {
		// A 0 ms take is enough, because the test writes new.mp3 itself below.
		RapModeRecordActivity screen = Host.record(Host.rapMode(), 0);
		// What playing leaves for the share buttons (LiveEncodeThread): Rap/new.mp3 and a finished queue.
		Files.write(new File(Host.RAP + "new.mp3").toPath(), take);
		AudioQueue.getInstance().finish();
		return screen;
	}

	/** The screen a clip sent from WeChat opens on (its play link), the clip being on the server. */
	private ShowFromWXActivity fromWeChat() throws Exception {
		// clip1 holds the same bytes as the take, which is why uploaded() must skip it.
		StubServer.clips.put("clip1", take);
		return Host.clip("clip1");
	}

	/** Waits for the upload to finish, then shares. */
	private static void post(Activity compose) throws InterruptedException {
		View share = compose.findViewById(R.id.btn_share_weibo);
		Host.await(share::isEnabled);
		share.performClick();
		// The share's result is posted to the main looper, so the looper is run before the toast
		// is read.
		ShadowLooper.idleMainLooper();
	}

	/** The intent a chooser was started with. */
	private static Intent chosen() throws InterruptedException {
		// The chooser wraps the real intent in EXTRA_INTENT.
		return Host.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The id of the clip this test uploaded. */
	private String uploaded() {
		for (Map.Entry<String, byte[]> e : StubServer.clips.entrySet()) {
			// clip1 has the same content, so it is excluded to find the real upload. The first
			// other match is returned.
			if (Arrays.equals(take, e.getValue()) && !e.getKey().equals("clip1")) {
				return e.getKey();
			}
		}
		throw new AssertionError("nothing uploaded");
	}

	private String link(String id, int style) {
		// Built from the current base URL, with type set to the style number.
		return AppConfig.baseUrl + "play/index.html?audioid=" + id + "&type=" + style + "&system=android";
	}

	private Map<String, String> request(String path) {
		// The first request to the given path is the one returned.
		for (StubServer.Request r : StubServer.requests) {
			if (r.path.equals(path)) {
				return r.params;
			}
		}
		throw new AssertionError("no request to " + path);
	}

	private void install(String pkg, String type) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName send = new ComponentName(pkg, pkg + ".Send");
		// The activity must exist before an intent filter can be attached to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType(type);
		// CATEGORY_DEFAULT lets implicit SEND intents resolve to this activity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, filter);
	}

	private static void type(Activity compose, String text) {
		((EditText) compose.findViewById(R.id.weibo_content)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// Runs the click's posted work so that its toast or its next dialog appears.
		ShadowLooper.idleMainLooper();
	}
}
