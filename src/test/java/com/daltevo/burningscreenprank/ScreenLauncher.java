package com.daltevo.burningscreenprank;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not a test: Robolectric plays the phone. It starts the stub feed server behind
 * apps.example (the http proxy setting in pom.xml points there), runs ScreenActivity until its main
 * screen is up and the feed is read, taps the screen at each "x,y" of -Dtaps, presses Back, and writes
 * what the screen shows to target/screen-main.png and target/screen-exit.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ScreenLauncher {

	@Test
	public void start() throws Exception {
		HttpServer feedServer = FeedServer.start();
		try {
			ScreenActivity activity = Robolectric.setupActivity(ScreenActivity.class);
			for (int i = 0; i < 500 && (activity.findViewById(R.id.myview) == null
					|| ScreenActivity.appsList == null || ScreenActivity.appsList.size() < 4); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = activity.getWindow().getDecorView();
			MyView view = activity.findViewById(R.id.myview);
			// the phone draws a frame every 40 ms: each tap gets a few frames before the next one
			for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
				if (tap.contains(",")) {
					String[] xy = tap.split(",");
					long now = SystemClock.uptimeMillis();
					view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
							Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
				}
				for (int frame = 0; frame < 6; frame++) {
					draw(screen);
				}
			}
			write(draw(screen), "screen-main.png");
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			write(draw(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "screen-exit.png");
		} finally {
			feedServer.stop(0);
		}
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void write(Bitmap bitmap, String name) throws Exception {
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
