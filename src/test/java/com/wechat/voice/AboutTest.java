/*
 * Drives the about, feedback and headset-tips screens under Robolectric through the Host helper.
 * The tests check which intents each button starts and that empty feedback is refused with a
 * toast. They also check that filled-in feedback reaches the stub server and shows a thank-you
 * dialog, and that the tips screen finishes on its back button or a headset-plug broadcast.
 */
package com.wechat.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wechat.voice.activity.FeedbackActivity;
import com.wechat.voice.activity.HeadsetTipsActivity;
import com.wechat.voice.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The about screen from the main screen, its feedback form, and the headset tips. */
@RunWith(VoiceTestRunner.class)
public class AboutTest {

	@Rule
	public final Host.Run run = new Host.Run();

	/**
	 * Launches the main screen, clicks about and opens the intent it started, so each test reaches
	 * the about screen the way a user would.
	 */
	private static Activity about() throws Exception {
		Activity main = Host.launch();
		main.findViewById(R.id.about).performClick();
		return Host.open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aboutOpensLikeRateAndFeedbackAndCloses() throws Exception {
		Activity about = about();
		about.findViewById(R.id.btn_like).performClick();
		assertEquals("http://social.example/appfans", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.btn_rate).performClick();
		assertEquals("market://details?id=com.wechat.voice", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device with no app store
		about.findViewById(R.id.btn_rate).performClick();
		// With activity resolution checked, the market intent has no handler, so the click must
		// start nothing and must not throw.
		assertNull(shadowOf(about).getNextStartedActivity());
		about.findViewById(R.id.btn_close).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackAsksForTextThenPostsItAndThanks() throws Exception {
		Activity about = about();
		about.findViewById(R.id.btn_feedback).performClick();
		Activity feedback = Host.open(shadowOf(about).getNextStartedActivity());
		EditText content = feedback.findViewById(R.id.content);
		feedback.findViewById(R.id.btn_submit).performClick();
		// Empty content is checked before anything is sent: a toast, no dialog, and the screen
		// stays open.
		assertEquals(feedback.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(feedback.isFinishing());

		content.setText("Nice voices");
		feedback.findViewById(R.id.btn_submit).performClick();
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(feedback.getString(R.string.feedback_dialog_tital), shadowOf(thanks).getTitle().toString());
		// The request reaches the stub server asynchronously, so the test waits for it, then
		// checks there was exactly one, to /do/write, carrying the typed text as content.
		Host.await(() -> !StubServer.requests.isEmpty());
		assertEquals(1, StubServer.requests.size());
		assertEquals("/do/write", StubServer.requests.get(0).path);
		assertEquals("Nice voices", StubServer.requests.get(0).params.get("content"));
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish happens only after the positive button and after the main looper runs what
		// the click posted.
		ShadowLooper.idleMainLooper();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void headsetTipsCloseOnBackOrWhenAHeadsetIsPlugged() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HeadsetTipsActivity.class);
		Activity tips = Host.open(start);
		assertEquals(tips.getString(R.string.headset_text_tips),
				((TextView) tips.findViewById(R.id.headset_text_tips)).getText().toString());
		tips.findViewById(R.id.headset_btn_back).performClick();
		assertTrue(tips.isFinishing());

		// A second tips screen checks the broadcast path: state 0 (unplugged) must leave it open,
		// and state 1 (plugged) must finish it.
		Activity waiting = Host.open(start);
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		RuntimeEnvironment.getApplication().sendBroadcast(plug.putExtra("state", 0));
		ShadowLooper.idleMainLooper();
		assertFalse(waiting.isFinishing());
		// putExtra changes and returns the same intent, so the second broadcast reuses it with
		// state overwritten.
		RuntimeEnvironment.getApplication().sendBroadcast(plug.putExtra("state", 1));
		ShadowLooper.idleMainLooper();
		assertTrue(waiting.isFinishing());
	}
}
