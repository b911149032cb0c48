/*
 * Robolectric tests that drive ScreenActivity from start to exit: the online start with its wait
 * dialog, interstitial and banner, the offline start, the fire animation drawn frame by frame,
 * touches that add fires, and the exit dialog with and without the more-apps feed. The static
 * ScreenActivity.appsList is shared by every activity, so it is cleared before each test, and a
 * feed server started by a test is stopped after it. Work posted to the main thread only runs when
 * a test idles the main looper, which waitFor and the idle calls do.
 */
package com.daltevo.burningscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {

	/**
	 * Prefix of Robolectric's description of a drawn fire bitmap; the image number and the draw
	 * position follow it, as in image 0 at (88,88).
	 */
	private static final String FIRE = "Bitmap for resource:com.daltevo.burningscreenprank:drawable/fire";

	private HttpServer feedServer;

	@Before
	public void setUp() {
		// The list outlives each activity, so entries read in an earlier test would otherwise show
		// up in this test's exit dialog.
		ScreenActivity.appsList = null;
	}

	@After
	public void tearDown() {
		if (feedServer != null) {
			// stop(0) frees the port at once, so the next test can bind the server to the same
			// proxy port.
			feedServer.stop(0);
		}
	}

	/**
	 * Polls up to 500 times at 20 ms apart, about 10 s in all, idling the main looper each time so
	 * that results posted from background threads run; it fails if the condition is still false at
	 * the end.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private ScreenActivity startOnline() throws InterruptedException {
		final ScreenActivity activity = Robolectric.setupActivity(ScreenActivity.class);
		// The main screen's view appears only after the ad wait has ended.
		waitFor(() -> activity.findViewById(R.id.myview) != null);
		return activity;
	}

	private ActivityController<ScreenActivity> startOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline, so the activity takes the
		// path without ads.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(ScreenActivity.class).setup();
	}

	/**
	 * The shadow canvas lists one line per bitmap drawn, or an empty string when nothing was
	 * drawn.
	 */
	private static String draw(MyView view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void startOnlineShowsInterstitialThenMainScreenWithBanner() throws Exception {
		ScreenActivity activity = startOnline();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("please wait...", shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
		// the loaded interstitial was shown and closed: no fallback after 15 ticks
		assertNull(activity.timer);
		assertTrue(activity.count > 0 && activity.count < 15);
		FrameLayout banner = activity.findViewById(R.id.banner);
		// Online, the banner frame gets an ad view; offline it stays empty.
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void closingWhileWaitingForTheAdStopsTheWait() throws Exception {
		// Only create() runs, so the activity is still waiting for the ad with the progress dialog
		// showing.
		ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).create();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		controller.destroy();
		assertFalse(progress.isShowing());
		// no later tick shows the ad or the main screen on the closed activity
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().timer);
		assertNull(controller.get().findViewById(R.id.myview));
	}

	@Test
	public void startOfflineShowsMainScreenAtOnceAndBackFinishes() {
		ScreenActivity activity = startOffline().get();
		assertNotNull(activity.findViewById(R.id.myview));
		// Offline, no progress dialog is ever shown.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fireAdvancesEachDrawAndGoesOutAfterLastFrameAndStopsWithTheScreen() {
		ActivityController<ScreenActivity> controller = startOffline();
		MyView view = controller.get().findViewById(R.id.myview);
		// Clearing the flag first means that the assertion below only sees an invalidation that
		// happens while the looper is idled for 100 ms.
		shadowOf(view).clearWasInvalidated();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(view).wasInvalidated());

		// Positions follow 88 minus 2 per image number: image 1 is at (86,86), and image 20 is at
		// 88 - 40 = 48.
		assertEquals(FIRE + "0 at (88,88)", draw(view));
		assertEquals(FIRE + "1 at (86,86)", draw(view));
		for (int frame = 2; frame < 47; frame++) {
			draw(view);
		}
		assertEquals(FIRE + "20 at (48,48)", draw(view));
		// After the last image the fire is gone, and the second empty draw shows that it stays
		// gone.
		assertEquals("", draw(view));
		assertEquals("", draw(view));

		// Once the screen is destroyed, a full second of looper time brings no invalidation, so
		// the redraw timer has stopped.
		controller.pause().stop().destroy();
		shadowOf(view).clearWasInvalidated();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(view).wasInvalidated());
	}

	@Test
	public void eachTouchAddsFireAtItsPoint() {
		MyView view = startOffline().get().findViewById(R.id.myview);
		draw(view);
		// Each new fire is drawn 12 px up and left of its touch: (50,60) gives (38,48). The MOVE
		// event adds nothing, and the older fire has moved on to image 1 from the earlier draw.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
		assertEquals(FIRE + "1 at (86,86)\n" + FIRE + "0 at (38,48)\n" + FIRE + "0 at (188,288)",
				draw(view));
	}

	@Test
	public void exitDialogCancelAndExitWithoutFeed() throws Exception {
		ScreenActivity activity = startOnline();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No feed server is running, so the list has no entry to show and the first name stays
		// empty.
		assertEquals("", ((TextView) dialog.findViewById(R.id.app1name)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogShowsFeedAppsAndOpensTappedUrl() throws Exception {
		// The server is started before the activity so that the activity's feed request reaches
		// it.
		feedServer = FeedServer.start();
		ScreenActivity activity = startOnline();
		// The feed is read in the background; the dialog needs all four entries.
		waitFor(() -> ScreenActivity.appsList != null && ScreenActivity.appsList.size() >= 4);
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Cracked Screen", ((TextView) dialog.findViewById(R.id.app1name)).getText().toString());
		assertEquals("Hairy Screen", ((TextView) dialog.findViewById(R.id.app4name)).getText().toString());
		ImageView app2 = dialog.findViewById(R.id.app2);
		// The dialog shows the same bitmap object that is held in the list.
		assertSame(ScreenActivity.appsList.get(1).getImage(), ((BitmapDrawable) app2.getDrawable()).getBitmap());
		assertNotNull(app2.getAnimation());

		app2.performClick();
		// Tapping the second icon opens that app's URL with ACTION_VIEW.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://apps.example/apps/ice-screen", intent.getDataString());
	}
}
