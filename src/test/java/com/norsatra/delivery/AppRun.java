/*
 * Starts the app at LaunchActivity with server pushes routed in, and opens each screen it starts
 * while printing that screen's visible texts. When no new screen comes for four seconds, it draws
 * the last one into a PNG under target.
 */
package com.norsatra.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norsatra.delivery.account.LaunchActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's run command: starts the app as Android does and follows it until a screen waits for the user. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

	@Test
	public void run() throws Exception {
		// deliverPush passes a push on only when the app is registered under that mobile.
		server.setPush(this::deliverPush);
		Activity screen = open(LaunchActivity.class);
		print(screen);
		while (true) {
			Intent next = null;
			long end = System.currentTimeMillis() + 4000;
			// Polls every 50 ms, pumping the looper and services, for up to 4 seconds per screen.
			// A quiet 4 seconds counts as the screen waiting for the user.
			while (next == null && System.currentTimeMillis() < end) {
				pump();
				Thread.sleep(50);
				next = shadowOf(app()).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			screen = open(next);
			print(screen);
		}
		View root = screen.getWindow().getDecorView();
		// Native graphics mode lets the decor view draw into a real bitmap the size of the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = "target/" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("waiting for the user; screen saved as " + png);
	}

	private void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
	}
}
