package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.wechat.voice.activity.MyhellojniActivity;
import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.RapModeRecordActivity;
import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(VoiceTestRunner.class)
public class WeChatTest {
	private static final byte[] CLIP = "ID3 a clip's bytes".getBytes();
	private static final String APP_FOLDER = "/sdcard/Wechat Voice";
	private Application app;
	/** The recording screen of rap mode, closed after each test so that it stops recording and playing. */
	private ActivityController<RapModeRecordActivity> recordScreen;

	@Before
	public void setUp() throws Exception {
		Host.start();
		StubServer.clips.clear();
		StubServer.clips.put("clip1", CLIP);
		app = RuntimeEnvironment.getApplication();
		// The app's folder, as the main screen leaves it on the device.
		new File(APP_FOLDER).mkdirs();
		AppConfig.debugMode = false;
		StubServer.requests.clear();
	}

	@After
	public void tearDown() {
		if (recordScreen != null) recordScreen.pause().stop().destroy();
	}

	/** Idles the main looper until the condition holds (the app's threads post there), at most 10 s. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** WeChat's package with a launcher activity, at this version. */
	private void installWeChat(int versionCode) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = IWXAPI.WECHAT_PACKAGE;
		wechat.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(wechat);
		ComponentName launcher = new ComponentName(IWXAPI.WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** What the app last broadcast to WeChat with this action. */
	private Intent sentToWeChat(String action) {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && IWXAPI.WECHAT_PACKAGE.equals(i.getPackage())) last = i;
		}
		return last;
	}

	/** WeChat's broadcast to the app. */
	private void fromWeChat(String action, Bundle extras) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
		ShadowLooper.idleMainLooper();
	}

	private ShowFromWXActivity openLink(String id) {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://voice.wechat.com/play/index.html?audioid=" + id + "&type=Cat&system=android"));
		return Robolectric.buildActivity(ShowFromWXActivity.class, link).setup().get();
	}

	private static MediaPlayer player(ShowFromWXActivity show) {
		return ReflectionHelpers.getField(show, "mediaPlayer");
	}

	/** Opens clip1 from its link and waits until its download is playing after the splash. */
	private ShowFromWXActivity playing() throws Exception {
		ShowFromWXActivity show = openLink("clip1");
		await(() -> player(show) != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return show;
	}

	/** Taps the share button and this button of its popup. */
	private static void share(ShowFromWXActivity show, int button) {
		show.findViewById(R.id.temppage_share).performClick();
		PopupWindow popup = ReflectionHelpers.getField(show, "sharePopup");
		popup.getContentView().findViewById(button).performClick();
	}

	@Test
	public void linkShowsSplashDownloadsAndPlaysWithTheBubbleOfItsType() throws Exception {
		ShowFromWXActivity show = openLink("clip1");
		assertEquals(View.VISIBLE, show.findViewById(R.id.img_flash).getVisibility());
		await(() -> player(show) != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, show.findViewById(R.id.img_flash).getVisibility());
		String local = ReflectionHelpers.getField(show, "localAudioPath");
		assertArrayEquals(CLIP, Files.readAllBytes(new File(local).toPath()));
		assertEquals(DataSource.toDataSource(local), shadowOf(player(show)).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(show)).getState());
		View bubble = show.findViewById(R.id.img_bubble_playing_cat);
		assertEquals(View.VISIBLE, show.findViewById(R.id.frame_playing_cat).getVisibility());
		assertTrue(((AnimationDrawable) bubble.getBackground()).isRunning());

		show.findViewById(R.id.temppage_record).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player(show)).getState());
		assertEquals(View.GONE, bubble.getVisibility());
		show.findViewById(R.id.temppage_record).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(show)).getState());
		assertEquals(View.VISIBLE, bubble.getVisibility());
	}

	@Test
	public void unknownClipLeavesTheScreenLoadingWithNothingToPlay() throws Exception {
		ShowFromWXActivity show = openLink("nosuchclip");
		await(() -> StubServer.requests.stream().anyMatch(r -> r.path.endsWith("/nosuchclip.mp3")));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		show.findViewById(R.id.temppage_record).performClick();
		assertNull(player(show));
	}

	@Test
	public void backToWeChatRegistersTheAppAndOpensWeChat() throws Exception {
		installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		ShowFromWXActivity show = playing();
		show.findViewById(R.id.temppage_backtowechat).performClick();
		assertEquals("YOUR_WECHAT_APP_ID", sentToWeChat(IWXAPI.ACTION_REGISTER).getStringExtra(IWXAPI.KEY_APP_ID));
		assertEquals(IWXAPI.WECHAT_PACKAGE, shadowOf(show).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(show.isFinishing());
	}

	/** WeChat asks the app to show a message: the intent with which Shower opens the clip screen. */
	private Intent showRequest() {
		WXAppExtendObject object = new WXAppExtendObject();
		object.extInfo = "a title";
		object.filePath = "/path/of/the/clip";
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage();
		req.message.mediaObject = object;
		req.message.thumbData = new byte[] {1, 2, 3};
		Bundle extras = new Bundle();
		req.toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_REQ, extras);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void weChatsShowRequestOpensTheClipScreen() {
		Intent opened = showRequest();
		assertEquals(ShowFromWXActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("a title", opened.getStringExtra("title"));
		assertEquals("/path/of/the/clip", opened.getStringExtra("message"));
		assertArrayEquals(new byte[] {1, 2, 3}, opened.getByteArrayExtra("thumb_data"));
	}

	@Test
	public void goToVoiceOpensTheMainScreenWithTheExtras() {
		ShowFromWXActivity show = Robolectric.buildActivity(ShowFromWXActivity.class, showRequest()).setup().get();
		show.findViewById(R.id.temppage_gotovoice).performClick();
		Intent main = shadowOf(show).getNextStartedActivity();
		assertEquals(MyhellojniActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("a title", main.getStringExtra("title"));
		assertEquals("/path/of/the/clip", main.getStringExtra("message"));
	}

	@Test
	public void saveToSdCopiesTheClip() throws Exception {
		ShowFromWXActivity show = playing();
		new File((String) ReflectionHelpers.getField(show, "localAudioPath")).delete();
		share(show, R.id.save2sd);
		ProgressDialog dialog = ReflectionHelpers.getField(show, "downloadDialog");
		await(() -> "Download finished.".equals(shadowOf(dialog).getMessage().toString()));
		assertEquals(100, dialog.getProgress());
		String saved = ReflectionHelpers.getField(show, "uploadedAudioPath");
		assertTrue(saved.startsWith("/sdcard/WeChat Voice/"));
		assertArrayEquals(CLIP, Files.readAllBytes(new File(saved).toPath()));
	}

	@Test
	public void ringtoneChoicesSetTheClipAsPhoneMessageAndAlarmSound() throws Exception {
		ShowFromWXActivity show = playing();
		int[] choices = {R.id.layout_phone, R.id.layout_msg, R.id.layout_alarm};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		int[] toasts = {R.string.Ring_phone_call_music, R.string.Ring_msg_music, R.string.Ring_alarm_music};
		for (int i = 0; i < 3; i++) {
			share(show, R.id.set2ring);
			ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
			int type = types[i];
			await(() -> RingtoneManager.getActualDefaultRingtoneUri(show, type) != null);
			assertEquals(show.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		String saved = ReflectionHelpers.getField(show, "uploadedAudioPath");
		assertArrayEquals(CLIP, Files.readAllBytes(new File(saved).toPath()));
		Uri table = MediaStore.Audio.Media.getContentUriForPath(saved);
		Cursor row = show.getContentResolver().query(table, null, MediaStore.MediaColumns.DATA + "=?", new String[] {saved}, null);
		assertTrue(row.moveToFirst());
		for (int type : types) {
			assertEquals(ContentUris.withAppendedId(table, row.getLong(0)), RingtoneManager.getActualDefaultRingtoneUri(show, type));
		}
		row.close();
	}

	/** The app's start, then its entry to rap mode. */
	private Intent rapModeEntrance() {
		MyhellojniActivity main = Robolectric.buildActivity(MyhellojniActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		main.findViewById(R.id.rap_mode).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** From the entrance of rap mode to its recording screen, which records the microphone from its start. */
	private RapModeRecordActivity recording(Intent entranceIntent) throws Exception {
		RapModeActivity entrance = Robolectric.buildActivity(RapModeActivity.class, entranceIntent).setup().get();
		entrance.findViewById(R.id.rapmode_btn_record).performClick();
		recordScreen = Robolectric.buildActivity(RapModeRecordActivity.class, shadowOf(entrance).getNextStartedActivity()).setup();
		await(() -> new File(APP_FOLDER + "/Rap/temp.raw").length() > Host.RATE / 5);
		return recordScreen.get();
	}

	/** Ends the take and waits until its replay has encoded it. */
	private static RapModeRecordActivity recorded(RapModeRecordActivity rap) throws Exception {
		rap.findViewById(R.id.rapmode_record_btn_record).performClick();
		await(() -> AudioQueue.getInstance().isFinished());
		return rap;
	}

	/** The play page's link to the uploaded take: the page, then the clip's URL in hex-coded JSON. */
	private static void linksTheUploadedTake(String musicUrl) throws Exception {
		String[] parts = musicUrl.split("#wechat_music_url=");
		String id = Uri.parse(parts[0]).getQueryParameter("audioid");
		assertArrayEquals(Files.readAllBytes(new File(APP_FOLDER + "/Rap/new.mp3").toPath()), StubServer.clips.get(id));
		assertEquals(AppConfig.baseUrl + "play/index.html?audioid=" + id + "&type=Rap&system=android", parts[0]);
		JSONObject data = new JSONObject(new String(new BigInteger(parts[1], 16).toByteArray(), "UTF-8"));
		assertEquals(AppConfig.baseUrl + "wechatvoice-media/" + id + ".mp3", data.getString("song_WifiURL"));
	}

	@Test
	public void rapModeSendsTheClipToWeChatAndWeChatsAnswerReturns() throws Exception {
		installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		RapModeRecordActivity rap = recorded(recording(rapModeEntrance()));
		rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
		await(() -> sentToWeChat(IWXAPI.ACTION_SEND_REQ) != null);
		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat(IWXAPI.ACTION_SEND_REQ).getExtras());
		linksTheUploadedTake(((WXMusicObject) req.message.mediaObject).musicUrl);

		SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
		answer.transaction = req.transaction;
		answer.errCode = -2;
		Bundle extras = new Bundle();
		answer.toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_RESP, extras);
		assertTrue(ShadowToast.showedToast("onSendEnd, errCode = -2"));
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(MyhellojniActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void weChatMissingOrTooOldShowsItsDialogAndSendsNothing() throws Exception {
		RapModeRecordActivity rap = recording(rapModeEntrance());
		int[] titles = {R.string.wechat_uninstall_tital, R.string.wechat_unsuport_tital};
		for (int title : titles) {
			rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(rap.getString(title), shadowOf(dialog).getTitle().toString());
			installWeChat(IWXAPI.MIN_WECHAT_VERSION - 1);
		}
		assertNull(sentToWeChat(IWXAPI.ACTION_SEND_REQ));
		assertTrue(StubServer.requests.stream().noneMatch(r -> r.path.endsWith("/upload.py")));
	}

	@Test
	public void weChatsRequestForAMessageIsAnsweredWithTheRecordedClip() throws Exception {
		installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.transaction = "ask1";
		Bundle extras = new Bundle();
		req.toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_REQ, extras);
		RapModeRecordActivity rap = recorded(recording(shadowOf(app).getNextStartedActivity()));
		rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
		await(() -> sentToWeChat(IWXAPI.ACTION_SEND_RESP) != null);
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(sentToWeChat(IWXAPI.ACTION_SEND_RESP).getExtras());
		assertEquals("ask1", resp.transaction);
		linksTheUploadedTake(((WXMusicObject) resp.message.mediaObject).musicUrl);
		assertTrue(rap.isFinishing());
	}

	@Test
	public void weChatsRefreshRegistersTheAppAndItsEventsShowTheirMessages() {
		installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		fromWeChat(IWXAPI.ACTION_REFRESH, new Bundle());
		assertEquals("YOUR_WECHAT_APP_ID", sentToWeChat(IWXAPI.ACTION_REGISTER).getStringExtra(IWXAPI.KEY_APP_ID));
		showRequest();
		assertTrue(ShadowToast.showedToast("show message from wx, processed here"));
		Bundle extras = new Bundle();
		new SendMessageToWX.Resp().toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_RESP, extras);
		assertTrue(ShadowToast.showedToast("send messsage to wx resp, processed here"));
	}
}
