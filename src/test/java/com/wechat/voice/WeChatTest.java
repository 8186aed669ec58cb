/*
 * Drives the app's screens in Robolectric against a local server that serves and receives clips,
 * with WeChat simulated by broadcasts to the app and by reading the intents the app sends. Each
 * test opens screens through Host, waits for background work with Host.await and then drains the
 * main looper, since downloads and uploads run off the main thread and their results arrive as
 * posted messages. setUp puts clip1's bytes on the server before each test, the Host.Run rule is
 * applied around each test, and WeChat counts as installed only in tests that call installWeChat.
 */
package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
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

/**
 * WeChat's part: the clip screen that a WeChat link opens (with its download, progress and error
 * path, for the server's download job too), sending from rap mode, and WeChat's requests.
 */
@RunWith(VoiceTestRunner.class)
public class WeChatTest {
	/**
	 * Downloaded, saved and ringtone files are all compared byte for byte against this array.
	 */
	private static final byte[] CLIP = "ID3 a clip's bytes".getBytes();
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final Host.Run run = new Host.Run();

	@Before
	public void setUp() throws Exception {
		// StubServer.clips is static, so the clip is put again before every test; an id not in it,
		// such as nosuchclip, makes the download fail.
		StubServer.clips.put("clip1", CLIP);
	}

	/** WeChat's broadcast to the app. */
	private void fromWeChat(String action, Bundle extras) {
		// setPackage limits the broadcast to this app's receivers, and idling the main looper
		// delivers it before this method returns.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
		ShadowLooper.idleMainLooper();
	}

	private static MediaPlayer player(ShowFromWXActivity show) {
		// Reads the private mediaPlayer field, which stays null until the screen has made a
		// player; tests wait on that.
		return ReflectionHelpers.getField(show, "mediaPlayer");
	}

	/** Opens clip1 from its link and waits until its download is playing after the splash. */
	private static ShowFromWXActivity playing() throws Exception {
		ShowFromWXActivity show = Host.clip("clip1");
		Host.await(() -> player(show) != null);
		// Lets posted messages of up to two seconds run, which is what takes the splash away in
		// linkShowsSplash.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return show;
	}

	/** The main screen opens normally from this intent. */
	private static void assertOpens(Intent main) throws Exception {
		Activity opened = Host.open(main);
		// isShown is true only if the button and all its ancestors are visible and attached, so
		// this checks that the main layout really showed.
		assertFalse(opened.isFinishing());
		assertTrue(opened.findViewById(R.id.btn_record).isShown());
	}

	@Test
	public void linkShowsSplashDownloadsAndPlaysWithTheBubbleOfItsType() throws Exception {
		ShowFromWXActivity show = Host.clip("clip1");
		// The splash is up before the download has finished.
		assertEquals(View.VISIBLE, show.findViewById(R.id.img_flash).getVisibility());
		Host.await(() -> player(show) != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, show.findViewById(R.id.img_flash).getVisibility());
		String local = ReflectionHelpers.getField(show, "localAudioPath");
		assertArrayEquals(CLIP, Files.readAllBytes(new File(local).toPath()));
		// The player was given the local copy's path, not the link's URL.
		assertEquals(DataSource.toDataSource(local), shadowOf(player(show)).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(show)).getState());
		View bubble = show.findViewById(R.id.img_bubble_playing_cat);
		assertEquals(View.VISIBLE, show.findViewById(R.id.frame_playing_cat).getVisibility());
		assertTrue(((AnimationDrawable) bubble.getBackground()).isRunning());

		// The same view toggles playback: the first click stops and hides the bubble, the second
		// restarts and shows it.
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
	public void linkWithoutATypePlaysWithTheNormalBubble() throws Exception {
		// The link carries only audioid and no type, so the screen uses the normal frame instead
		// of the cat one.
		ShowFromWXActivity show = (ShowFromWXActivity) Host.open(new Intent(Intent.ACTION_VIEW,
				Uri.parse(AppConfig.baseUrl + "play/index.html?audioid=clip1")).setClass(app, ShowFromWXActivity.class));
		Host.await(() -> player(show) != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(show)).getState());
		assertEquals(View.VISIBLE, show.findViewById(R.id.frame_playing_normal).getVisibility());
	}

	@Test
	public void unknownClipSaysDownloadFailedForItsPlayAndItsSaveAndHasNothingToPlay() throws Exception {
		ShowFromWXActivity show = Host.clip("nosuchclip");
		// The failed download for playing shows its toast before saving is tried.
		assertEquals("Download failed.", Host.toast());
		Host.share(show, R.id.save2sd);
		// Saving starts a second download shown in this ProgressDialog; its message is polled
		// because the download runs off the main thread.
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		Host.await(() -> "Download failed.".equals(String.valueOf(shadowOf(download).getMessage())));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Once the delayed messages have run, the screen's own loading dialog is closed too.
		assertFalse(((ProgressDialog) ReflectionHelpers.getField(show, "loadingDialog")).isShowing());
		show.findViewById(R.id.temppage_record).performClick();
		// With no downloaded file, the play toggle makes no player.
		assertNull(player(show));
	}

	@Test
	public void closingTheScreenReleasesItsPlayerAndBackDuringTheSplashLeavesNothingToShowOrPlay() throws Exception {
		MediaPlayer played = player(playing());
		Host.finish();
		// END is ShadowMediaPlayer's state after release, so closing the screen released the
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

		ShowFromWXActivity show = Host.clip("clip1");
		// Back is pressed while the download is still running and the splash is up.
		show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Waits until no VoiceDownloader thread is alive, so the download has ended one way or the
		// other before the checks below.
		Host.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof VoiceDownloader));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The download may have made a player before back was handled; if so, it must have been
		// released.
		assertTrue(player(show) == null || shadowOf(player(show)).getState() == ShadowMediaPlayer.State.END);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void saveToSdDownloadsTheClipWithProgressTo100() throws Exception {
		ShowFromWXActivity show = playing();
		// Emptying the folder first makes the count of 1 below prove that saving wrote exactly one
		// file.
		for (File copy : Host.copies(Host.APP)) {
			copy.delete(); // the copy that plays
		}
		Host.share(show, R.id.save2sd);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		Host.await(() -> "Download finished.".equals(String.valueOf(shadowOf(dialog).getMessage())));
		assertEquals(100, dialog.getProgress());
		File[] saved = Host.copies(Host.APP);
		assertEquals(1, saved.length);
		assertArrayEquals(CLIP, Files.readAllBytes(saved[0].toPath()));
	}

	@Test
	public void ringtoneChoicesSetTheClipAsPhoneMessageAndAlarmSound() throws Exception {
		// The ContentValues from Host.ringtones hold the file path under MediaStore's DATA column,
		// and that file holds the clip.
		String file = Host.ringtones(playing()).getAsString(MediaStore.MediaColumns.DATA);
		assertArrayEquals(CLIP, Files.readAllBytes(new File(file).toPath()));
	}

	@Test
	public void backToWeChatRegistersTheAppAndOpensWeChat() throws Exception {
		// Installs WeChat at exactly the lowest accepted version; weChatMissingOrTooOld shows that
		// one below it is refused.
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		ShowFromWXActivity show = playing();
		show.findViewById(R.id.temppage_backtowechat).performClick();
		assertEquals("YOUR_WECHAT_APP_ID", Host.sentToWeChat(IWXAPI.ACTION_REGISTER).getStringExtra(IWXAPI.KEY_APP_ID));
		// getNextStartedActivity takes the next intent the screen started, which must be aimed at
		// WeChat's package.
		assertEquals(IWXAPI.WECHAT_PACKAGE, shadowOf(show).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(show.isFinishing());
	}

	/** WeChat asks the app to show a message: the intent with which Shower opens the clip screen. */
	private Intent showRequest() throws Exception {
		// Builds the request as WeChat would and packs it into a Bundle with toBundle, so the
		// app's receiver reads it as a WeChat request.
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
		return Host.started(ShowFromWXActivity.class);
	}

	@Test
	public void weChatsShowRequestOpensTheClipScreenWhoseGoToVoiceOpensTheMainScreenWithTheExtras() throws Exception {
		Intent opened = showRequest();
		// The receiver maps extInfo to title, filePath to message and thumbData to thumb_data.
		assertEquals("a title", opened.getStringExtra("title"));
		assertEquals("/path/of/the/clip", opened.getStringExtra("message"));
		assertArrayEquals(new byte[] {1, 2, 3}, opened.getByteArrayExtra("thumb_data"));
		Host.open(opened).findViewById(R.id.temppage_gotovoice).performClick();
		// Going to voice passes title and message on to the main screen; the thumbnail is not
		// checked there.
		Intent main = Host.started(MyhellojniActivity.class);
		assertEquals("a title", main.getStringExtra("title"));
		assertEquals("/path/of/the/clip", main.getStringExtra("message"));
		assertOpens(main);
	}

	/** Ends the take and waits until its replay has encoded it. */
	private static RapModeRecordActivity recorded(RapModeRecordActivity rap) throws Exception {
		// Clicking record again ends the running take.
		rap.findViewById(R.id.rapmode_record_btn_record).performClick();
		// The take counts as encoded once the shared AudioQueue reports that it has finished.
		Host.await(() -> AudioQueue.getInstance().isFinished());
		return rap;
	}

	/** The play page's link to the uploaded take: the page, then the clip's URL in hex-coded JSON. */
	private static void linksTheUploadedTake(String musicUrl) throws Exception {
		// Splits the link into the play page and the hex-coded JSON that follows the marker.
		String[] parts = musicUrl.split("#wechat_music_url=");
		String id = Uri.parse(parts[0]).getQueryParameter("audioid");
		// The audioid names the upload, and the server must hold exactly the bytes of the encoded
		// new.mp3 under it.
		assertArrayEquals(Files.readAllBytes(new File(Host.RAP + "new.mp3").toPath()), StubServer.clips.get(id));
		// The whole URL is compared as a string, so the order of its query parameters matters.
		assertEquals(AppConfig.baseUrl + "play/index.html?audioid=" + id + "&type=Rap&system=android", parts[0]);
		// BigInteger reads the hex as one number and toByteArray gives the bytes back: "7b22"
		// gives 0x7b 0x22, that is {" ; because the JSON starts with { (0x7b, below 0x80), no sign
		// byte is added and no leading byte is lost.
		JSONObject data = new JSONObject(new String(new BigInteger(parts[1], 16).toByteArray(), "UTF-8"));
		assertEquals(AppConfig.baseUrl + "wechatvoice-media/" + id + ".mp3", data.getString("song_WifiURL"));
	}

	@Test
	public void rapModeSendsTheClipToWeChatAndWeChatsAnswerReturnsToTheMainScreen() throws Exception {
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		RapModeRecordActivity rap = recorded(Host.record(Host.rapMode(), 100));
		rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
		// The send request goes out only after the upload, so it is polled for.
		Host.await(() -> Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ) != null);
		SendMessageToWX.Req req = new SendMessageToWX.Req(Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ).getExtras());
		linksTheUploadedTake(((WXMusicObject) req.message.mediaObject).musicUrl);

		// The answer carries the request's transaction, as WeChat's would; -2 is WeChat's
		// user-cancel code, and here it only has to show up in the toast.
		SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
		answer.transaction = req.transaction;
		answer.errCode = -2;
		Bundle extras = new Bundle();
		answer.toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_RESP, extras);
		assertTrue(ShadowToast.showedToast("onSendEnd, errCode = -2"));
		assertOpens(Host.started(MyhellojniActivity.class));
	}

	@Test
	public void weChatMissingOrTooOldShowsItsDialogAndSendsNothing() throws Exception {
		RapModeRecordActivity rap = Host.record(Host.rapMode(), 100);
		// The first pass runs with WeChat missing and shows the uninstall title; installing a
		// version one below the minimum makes the second pass show the unsupported title.
		int[] titles = {R.string.wechat_uninstall_tital, R.string.wechat_unsuport_tital};
		for (int title : titles) {
			rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(rap.getString(title), shadowOf(dialog).getTitle().toString());
			Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION - 1);
		}
		// Neither dialog leads to a send request or to an upload to the server.
		assertNull(Host.sentToWeChat(IWXAPI.ACTION_SEND_REQ));
		assertTrue(StubServer.requests.stream().noneMatch(r -> r.path.endsWith("/upload.py")));
	}

	@Test
	public void weChatsRequestForAMessageIsAnsweredWithTheRecordedClip() throws Exception {
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		// The get-message request comes before recording, and its transaction ask1 must come back
		// in the answer.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.transaction = "ask1";
		Bundle extras = new Bundle();
		req.toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_REQ, extras);
		RapModeRecordActivity rap = recorded(Host.record(Host.open(RapModeActivity.class), 100));
		rap.findViewById(R.id.rapmode_record_btnwechat).performClick();
		// With a pending get-message request, the take goes back as an answer instead of a new
		// send request.
		Host.await(() -> Host.sentToWeChat(IWXAPI.ACTION_SEND_RESP) != null);
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(Host.sentToWeChat(IWXAPI.ACTION_SEND_RESP).getExtras());
		assertEquals("ask1", resp.transaction);
		linksTheUploadedTake(((WXMusicObject) resp.message.mediaObject).musicUrl);
		// The screen closes once it has answered.
		assertTrue(rap.isFinishing());
	}

	@Test
	public void weChatsRefreshRegistersTheAppAndItsEventsShowTheirMessages() throws Exception {
		Host.installWeChat(IWXAPI.MIN_WECHAT_VERSION);
		// A refresh broadcast carries nothing, yet makes the app register with WeChat.
		fromWeChat(IWXAPI.ACTION_REFRESH, new Bundle());
		assertEquals("YOUR_WECHAT_APP_ID", Host.sentToWeChat(IWXAPI.ACTION_REGISTER).getStringExtra(IWXAPI.KEY_APP_ID));
		showRequest();
		assertTrue(ShadowToast.showedToast("show message from wx, processed here"));
		Bundle extras = new Bundle();
		// A default response with no fields set still reaches the app's response handling and its
		// toast.
		new SendMessageToWX.Resp().toBundle(extras);
		fromWeChat(IWXAPI.ACTION_HANDLE_RESP, extras);
		assertTrue(ShadowToast.showedToast("send messsage to wx resp, processed here"));
	}
}
