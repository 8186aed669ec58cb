package com.wechat.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import com.tencent.weibo.sdk.android.component.Authorize;
import com.wechat.voice.activity.MyhellojniActivity;
import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.RapModeRecordActivity;
import com.wechat.voice.activity.ShareToTwitterActivity;
import com.wechat.voice.activity.ShareToWeiboActivity;
import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.stubserver.StubServer;
import com.wechat.voice.tencentweibo.ShareToTXWeibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Issue 6: the share buttons of rap mode's record screen and of the screen that shows a clip from WeChat. */
@RunWith(VoiceTestRunner.class)
public class ShareTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] take = ("take " + System.nanoTime()).getBytes();
	private ActivityController<RapModeRecordActivity> record;

	@Before
	public void setUp() throws Exception {
		Host.start();
		StubServer.requests.clear();
		AppConfig.state = -1; // a new process: nothing uploaded yet
	}

	@After
	public void tearDown() {
		if (record != null) {
			record.pause().stop().destroy();
		}
	}

	@Test
	public void sinaSignsInKeepsTheTokenAndPostsTheUploadedClipWithPicture() throws Exception {
		share(recordScreen(), R.id.share2sina);
		Activity compose = open(ShareToWeiboActivity.class);
		assertTrue(UserPreferences.getInstance().isLoginValid(4));
		assertEquals("21/35", text(compose, R.id.share_text_num));
		post(compose);
		assertEquals(app.getString(R.string.send_sucess), toast());
		String post = ShadowLog.getLogsForTag("WeiboStandIn").get(0).msg;
		assertTrue(post, post.contains("#WeChat Voice# http") && post.contains("audioid=" + uploaded() + "&type=0")
				&& post.contains("Drum_spring_xmal.png"));
	}

	@Test
	public void twitterWithSavedTokenPostsTheStatusThroughTwitter4j() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "4711-token")
				.putString("oauth_token_secret", "secret").commit();
		share(recordScreen(), R.id.share2tw);
		post(open(ShareToTwitterActivity.class));
		assertEquals(app.getString(R.string.send_sucess), toast());
		assertEquals(app.getString(R.string.send_content) + " " + link(uploaded(), 0),
				request("/1.1/statuses/update.json").get("status"));
	}

	@Test
	public void tencentWeiboSignsInThenPostsTextAndPicture() throws Exception {
		ShowFromWXActivity show = fromWeChat();
		Files.write(new File("/sdcard/Wechat Voice/new.mp3").toPath(), take); // the main screen's last clip
		share(show, R.id.share2txwb);
		Intent auth = started(Authorize.class);
		Activity authorize = Robolectric.buildActivity(Authorize.class, auth).setup().get();
		shadowOf(show).receiveResult(auth, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
		Activity compose = open(ShareToTXWeibo.class);
		type(compose, "#WeChat Voice# 0123456789012345678901");
		assertFalse(compose.findViewById(R.id.btn_share_weibo).isEnabled());
		type(compose, "#WeChat Voice#");
		post(compose);
		assertEquals(app.getString(R.string.send_sucess), toast());
		String post = ShadowLog.getLogsForTag("TXWeiboStandIn").get(0).msg;
		assertTrue(post, post.contains("audioid%3D" + uploaded()) && post.contains("\"pic\""));
	}

	@Test
	public void qqSharesThePlayLinkWithTheStylePicture() throws Exception {
		share(recordScreen(), R.id.share2txwb);
		assertEquals(app.getString(R.string.send_sucess), toast());
		String shared = ShadowLog.getLogsForTag("QQStandIn").get(0).msg;
		assertTrue(shared, shared.contains("audioid=" + uploaded()) && shared.contains("Drum_spring_xmas.png"));
	}

	@Test
	public void facebookSignsInUploadsAndSharesThePlayLinkInTheFeedDialog() throws Exception {
		share(recordScreen(), R.id.share2fb);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(UserPreferences.getInstance().isLoginValid(1));
		await(() -> ShadowDialog.getLatestDialog() instanceof g);
		String message = String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(message, message.contains("audioid=" + uploaded()));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.send_sucess), toast());
	}

	@Test
	public void facebookFromWeChatSignsInAndAsksTheServerToPostTheClip() throws Exception {
		share(fromWeChat(), R.id.share2fb);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.share_to_fb_finish), toast());
		Map<String, String> form = request("/wechatvoice-bin/facebook.py");
		assertEquals("clip1", form.get("audioID"));
		assertEquals(UserPreferences.getInstance().getString("voice.wechat.com.fbtoken"), form.get("accessToken"));
	}

	@Test
	public void lineAndWhatsAppShowWhenInstalledAndSendTheLinkAndTheMp3() throws Exception {
		RapModeRecordActivity screen = recordScreen();
		View buttons = share(screen, 0);
		assertEquals(View.GONE, buttons.findViewById(R.id.share2whatsapp).getVisibility());
		assertEquals(View.GONE, buttons.findViewById(R.id.share2line).getVisibility());
		install("com.whatsapp", "audio/*");
		install("jp.naver.line.android", "text/plain");
		record.pause().resume();
		assertEquals(View.VISIBLE, buttons.findViewById(R.id.share2whatsapp).getVisibility());

		share(screen, R.id.share2whatsapp);
		Intent mp3 = chosen();
		assertEquals("com.whatsapp", mp3.getPackage());
		assertEquals(Uri.fromFile(new File("/sdcard/Wechat Voice/Rap/new.mp3")), mp3.getParcelableExtra(Intent.EXTRA_STREAM));

		share(screen, R.id.share2line);
		Intent link = chosen();
		assertEquals("jp.naver.line.android", link.getPackage());
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("audioid=" + uploaded()));
	}

	@Test
	public void composeCounterShowsTheExcessAndDisablesShareOverTheLimit() throws Exception {
		ShowFromWXActivity show = fromWeChat();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "1-t")
				.putString("oauth_token_secret", "s").commit();
		for (int button : new int[] {R.id.share2sina, R.id.share2tw}) {
			share(show, button);
			Activity compose = open(button == R.id.share2sina ? ShareToWeiboActivity.class : ShareToTwitterActivity.class);
			View share = compose.findViewById(R.id.btn_share_weibo);
			assertTrue(share.isEnabled()); // a received clip is shared by its id, without upload
			type(compose, "0123456789012345678901234567890123456789");
			assertEquals("-5/35", text(compose, R.id.share_text_num));
			assertFalse(share.isEnabled());
			type(compose, "01234567890123456789012345678901234");
			assertEquals("0/35", text(compose, R.id.share_text_num));
			assertTrue(share.isEnabled());
		}
	}

	@Test
	public void twitterSignInFailureAndUploadFailureShowTheAppsMessages() throws Exception {
		RapModeRecordActivity screen = recordScreen();
		share(screen, R.id.share2tw);
		await(() -> "Unable to authorize, Please check your network connection.".equals(
				String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Files.write(new File("/sdcard/Wechat Voice/Rap/new.mp3").toPath(), new byte[0]);
		share(screen, R.id.share2sina);
		Activity compose = open(ShareToWeiboActivity.class);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.progress_uploading_failed), text(compose, R.id.share_weibo_text_tips));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(compose.isFinishing());
	}

	@Test
	public void qqAndFacebookReportErrorsAndCancels() throws Exception {
		RapModeRecordActivity screen = recordScreen();
		share(screen, R.id.share2txwb);
		toast();
		ShadowToast.reset();
		share(screen, R.id.share2txwb); // the clip is up: shared at once, answered after the screen closes
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		record.pause().stop().destroy();
		record = null;
		idle();
		assertEquals(app.getString(R.string.send_failed), toast());

		screen = recordScreen();
		ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath()); // no app folder: no picture
		ShadowToast.reset();
		share(screen, R.id.share2txwb);
		assertTrue(toast().startsWith(app.getString(R.string.send_failed) + "errorCode"));

		share(screen, R.id.share2fb);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		await(() -> ShadowDialog.getLatestDialog() instanceof g);
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(app.getString(R.string.send_failed), toast());
	}

	/** From the launcher to rap mode's record screen, which records at once; the take is then played and encoded. */
	private RapModeRecordActivity recordScreen() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(MyhellojniActivity.class, launch).setup().get();
		main.findViewById(R.id.rap_mode).performClick();
		Activity rap = Robolectric.buildActivity(RapModeActivity.class, started(RapModeActivity.class)).setup().get();
		rap.findViewById(R.id.rapmode_btn_record).performClick();
		record = Robolectric.buildActivity(RapModeRecordActivity.class, started(RapModeRecordActivity.class)).setup().visible();
		// What playing leaves for the share buttons (LiveEncodeThread): Rap/new.mp3 and a finished queue.
		Files.write(new File("/sdcard/Wechat Voice/Rap/new.mp3").toPath(), take);
		AudioQueue.getInstance().finish();
		return record.get();
	}

	/** The screen a clip sent from WeChat opens on (its play link), the clip being on the server. */
	private ShowFromWXActivity fromWeChat() {
		StubServer.clips.put("clip1", take);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.baseUrl + "play/index.html?audioid=clip1&type=cat"));
		return Robolectric.buildActivity(ShowFromWXActivity.class, view).setup().visible().get();
	}

	/** Opens the screen's share popup and clicks the button (none for 0); returns the popup's view. */
	private View share(Activity screen, int button) {
		screen.findViewById(screen instanceof ShowFromWXActivity ? R.id.temppage_share : R.id.rapmode_record_btnshare)
				.performClick();
		View buttons = shadowOf(app).getLatestPopupWindow().getContentView();
		if (button != 0) {
			buttons.findViewById(button).performClick();
		}
		return buttons;
	}

	private Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Waits for the upload to finish, then shares. */
	private void post(Activity compose) {
		View share = compose.findViewById(R.id.btn_share_weibo);
		await(share::isEnabled);
		share.performClick();
		idle();
	}

	private Intent started(Class<?> screen) {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
	}

	/** The intent a chooser was started with. */
	private Intent chosen() {
		return started(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private Intent started(Predicate<Intent> wanted) {
		Intent[] found = new Intent[1];
		await(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (wanted.test(i)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The id of the clip this test uploaded. */
	private String uploaded() {
		for (Map.Entry<String, byte[]> e : StubServer.clips.entrySet()) {
			if (Arrays.equals(take, e.getValue()) && !e.getKey().equals("clip1")) {
				return e.getKey();
			}
		}
		throw new AssertionError("nothing uploaded");
	}

	private String link(String id, int style) {
		return AppConfig.baseUrl + "play/index.html?audioid=" + id + "&type=" + style + "&system=android";
	}

	private Map<String, String> request(String path) {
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
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType(type);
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
		idle();
	}

	/** The text of the latest toast, once there is one. */
	private static String toast() {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private static void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
