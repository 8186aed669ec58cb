/*
 * Runs the app's launch once outside the tests: Host.start() sets up the local server and device
 * state, and Host.launch() opens the launcher activity. After the main looper has run, the decor
 * view's tree is walked and printed, then drawn into a PNG.
 */
package com.wechat.voice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the stand-in server on this machine, then the manifest's launcher
 * activity under Robolectric. Prints what the main screen shows and saves it as
 * target/main-screen.png.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(VoiceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Host.start();
		Activity main = Host.launch();
		// Runs the work the resumed activity posted, so the tree has its final layout before it is
		// printed and drawn.
		ShadowLooper.idleMainLooper();
		View root = main.getWindow().getDecorView();
		System.out.println("Main screen: " + main.getClass().getName());
		print(root, "  ");
		// The bitmap takes the decor view's laid-out size, so layout must already have happened
		// here.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app package's own resources, are turned into entry
		// names; framework and generated ids print as no id.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither an id nor text are not printed but are still descended into, so
		// indentation keeps following depth.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
