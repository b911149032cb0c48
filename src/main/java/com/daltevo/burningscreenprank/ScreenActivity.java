/*
 * Shows the fire view, optionally behind a full-screen ad, and an exit dialog that promotes other
 * apps. On create with connectivity, it loads an interstitial and polls it every 500 ms under a
 * progress dialog. A loaded ad is shown and activity_main follows when the ad closes; after about
 * 7 s without an ad the layout appears directly. Without connectivity the layout appears at once.
 * initviews starts a handler loop that invalidates MyView about every 40 ms, prepares a pulsing
 * scale animation, starts LoadApps to fill the static appsList through XmlDataParser, and adds a
 * banner; onBackPressed builds the exit dialog from that list and the screen size.
 */
package com.daltevo.burningscreenprank;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActivity extends Activity {

	private MyView myView;
	private Dialog customDialog;
	private int screenWidth, screenHeight;
	private Animation animation;

	/**
	 * Filled by XmlDataParser on a background thread and read only when the exit dialog is built;
	 * it stays null or short until the download has finished.
	 */
	public static List<App> appsList;
	private ProgressDialog progressDialog;

	private ConnectionDetector cd;
	/**
	 * Sampled once in onCreate; ads, the exit dialog and the app tiles all follow this value, not
	 * later changes in connectivity.
	 */
	private Boolean isInternetPresent = false;
	/**
	 * Redraw tick built in initviews; iteration reposts whatever runnable this field currently
	 * holds.
	 */
	public Runnable r;
	public static String Banner_Ad_id = "ca-app-pub-0000000000000000/0000000000";
	private String Interstitial_Ad_id = "ca-app-pub-0000000000000000/1111111111";

	private InterstitialAd interstitialAd;
	/**
	 * Created with the activity on the main thread, so runnables posted from the timer thread run
	 * on the UI thread.
	 */
	final Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;
	/**
	 * Number of 500 ms polls since the timer started; passing 14 ends the wait for the ad.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(Interstitial_Ad_id);
				requestNewInterstitial();
				startTimer();
				// In the ad path, closing the ad is what brings up the main screen, and a fresh ad
				// is requested at the same time.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
						setContentView(R.layout.activity_main);
						initviews();
					}
				});
			} else {
				// Without connectivity no ad, timer or progress dialog is created, so the layout
				// is shown right away.
				setContentView(R.layout.activity_main);
				initviews();
			}

		} catch (Exception e) {

		}
		super.onCreate(savedInstanceState);
	}

	protected void iteration() {
		try {
			// Removing first keeps at most one copy of r pending, so a repeated call does not
			// double the redraw rate.
			handler.removeCallbacks(r);
			// 40 ms between ticks gives about 25 redraws, and so about 25 fire frames, per second.
			handler.postDelayed(r, 40);
		} catch (Exception e) {
		}
	}

	public void initviews() {

		// initviews must run after setContentView(R.layout.activity_main), because this view and
		// the banner container are looked up in that layout.
		myView = findViewById(R.id.myview);
		r = new Runnable() {
			public void run() {
				// Scheduling the next tick before invalidating keeps the loop running; invalidate
				// makes MyView's onDraw run and advance its burns.
				iteration();
				myView.invalidate();
			}
		};

		handler.removeCallbacks(r);
		// The first tick comes after 100 ms; later ticks come every 40 ms from iteration.
		handler.postDelayed(r, 100);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen size in pixels, kept for sizing the exit dialog in onBackPressed.
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		// Shrinks from full size to 90% around the view's centre; with a 300 ms duration and
		// infinite reverse repeats, one pulse in and out takes 600 ms.
		animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300); // duration in milliseconds
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
																// rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													// end
		new LoadApps().execute("");
		// The banner is added only when connectivity was present in onCreate.
		displayAd();
	}

	public void startTimer() {
		// A non-cancelable dialog covers the screen while the ad is awaited; the timer task
		// dismisses it.
		progressDialog = ProgressDialog.show(ScreenActivity.this, null,
				"please wait...", false, false);
		timer = new Timer();
		initializeTimerTask();
		// The first poll runs at once, then one runs every 500 ms.
		timer.schedule(timerTask, 0, 500);
	}

	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				count++;
				// TimerTask.run executes on the timer's own thread, so the ad check and view
				// changes are posted to the main handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// There are two endings: a loaded ad is shown and the timer stopped,
						// leaving the layout to onAdClosed; otherwise, once count passes 14 (on
						// the 15th poll, 7 s after start), the wait is abandoned and the layout
						// shown directly.
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
							// The null check skips the cancel and dismissal when the timer has
							// already been stopped.
							if (timer != null) {
								timer.cancel();
								timer = null;
								progressDialog.dismiss();
							}
						} else if (count > 14) {
							if (timer != null) {
								timer.cancel();
							}
							timer = null;
							progressDialog.dismiss();
							setContentView(R.layout.activity_main);
							initviews();
							// Reset so that a later startTimer call would wait the full 15 polls
							// again.
							count = 0;
						}
					}
				});
			}
		};
	}

	/**
	 * Used both for the first ad and after each close, so the next show has content loading.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	private void displayAd() {
		try {
			if (isInternetPresent) {
				// Built in code with a fixed banner size and placed in the banner FrameLayout of
				// activity_main.
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(Banner_Ad_id);
				FrameLayout bannerLayout = findViewById(R.id.banner);
				bannerLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the XML download off the main thread; the activity gets the outcome through the static
	 * appsList, not through the Boolean result.
	 */
	class LoadApps extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				XmlDataParser obj = new XmlDataParser();
				obj.parseXmlData("http://apps.example/pf1.xml");
			} catch (Exception e) {
				// False only when an exception escapes parseXmlData; errors it catches itself are
				// logged there.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and clearing the handler queue keeps polls and redraw ticks from
		// running against a destroyed activity; the progress dialog is dismissed so its window
		// does not outlive the activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			// Without connectivity, back closes the activity at once; with it, an exit dialog asks
			// first.
			if (isInternetPresent) {
				customDialog = new Dialog(ScreenActivity.this);
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customDialog.setContentView(R.layout.exit_layout);
				// Back presses and outside touches cannot close this dialog; only the cancel and
				// exit buttons do.
				customDialog.setCancelable(false);

				customDialog.show();
				RelativeLayout layout = customDialog
						.findViewById(R.id.rootLayout);
				LinearLayout appsbg = customDialog
						.findViewById(R.id.appsbg);
				ImageView cancel = customDialog
						.findViewById(R.id.cancel);
				ImageView exitButton = customDialog
						.findViewById(R.id.exit);

				ImageView app1 = customDialog
						.findViewById(R.id.app1);
				ImageView app2 = customDialog
						.findViewById(R.id.app2);
				ImageView app3 = customDialog
						.findViewById(R.id.app3);
				ImageView app4 = customDialog
						.findViewById(R.id.app4);
				TextView app1Name = customDialog
						.findViewById(R.id.app1name);
				TextView app2Name = customDialog
						.findViewById(R.id.app2name);
				TextView app3Name = customDialog
						.findViewById(R.id.app3name);
				TextView app4Name = customDialog
						.findViewById(R.id.app4name);
				// Names, icons and click targets are filled only when at least four apps were
				// loaded; otherwise the tiles keep what the layout defines.
				if (appsList != null && appsList.size() >= 4) {
					app1Name.setText(appsList.get(0).getAppName());
					app2Name.setText(appsList.get(1).getAppName());
					app3Name.setText(appsList.get(2).getAppName());
					app4Name.setText(appsList.get(3).getAppName());
				}
				// Sizes are scaled from a 480×800 reference, multiplying before dividing to keep
				// integer precision; on 1080×1920 the exit button is 675×276 px at left 135, top
				// 1080.
				RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
						screenWidth * 300 / 480, screenHeight * 115 / 800); // screen
																			// Width,
																			// screenHeight
				p3.setMargins(screenWidth * 60 / 480, screenHeight * 450 / 800,
						0, 0);
				exitButton.setLayoutParams(p3);

				// Same scaling for cancel: on 1080×1920 it is 675×300 px at top 1320, just under
				// the exit button.
				RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
						screenWidth * 300 / 480, screenHeight * 125 / 800); // screen
																			// Width,
																			// screenHeight
				p4.setMargins(screenWidth * 60 / 480, screenHeight * 550 / 800,
						0, 0);
				cancel.setLayoutParams(p4);

				// The promo panel is as wide as the screen and 1/1.1 of that tall, for example
				// 1080×981 on a 1080-px-wide screen, with width/50 side margins.
				RelativeLayout.LayoutParams p111 = new RelativeLayout.LayoutParams(
						screenWidth, (int) (screenWidth / 1.1)); // screen
																	// Width,
																	// screenHeight
				p111.setMargins(screenWidth / 50, 0, screenWidth / 50, 0);
				appsbg.setLayoutParams(p111);

				if (isInternetPresent) {
					RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					// Four tiles of width/3 by height/5 form a 2×2 grid, with columns at width/20
					// and width/20+width/2 and rows at width/9 and width/9+height/5; on 1080×1920
					// that is left 54 or 594, top 120 or 504, each tile 360×384.
					p5.setMargins(screenWidth / 20, screenWidth / 9, 0, 0);
					app1.setLayoutParams(p5);

					RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					p6.setMargins(screenWidth / 20 + screenWidth / 2,
							screenWidth / 9, 0, 0);
					app2.setLayoutParams(p6);

					RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					p7.setMargins(screenWidth / 20, screenWidth / 9
							+ screenHeight / 5, 0, 0);
					app3.setLayoutParams(p7);

					RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(
							screenWidth / 3, screenHeight / 5);
					p8.setMargins(screenWidth / 20 + screenWidth / 2,
							screenWidth / 9 + screenHeight / 5, 0, 0);
					app4.setLayoutParams(p8);
				}

				RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				// Labels use the tile columns offset to width/25; the top row sits 15 px down and
				// the bottom row at height/2.1, for example 914 on a 1920-px-high screen.
				p11.setMargins(screenWidth / 25, 15, 0, 0);
				app1Name.setLayoutParams(p11);

				RelativeLayout.LayoutParams p12 = new RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				p12.setMargins(screenWidth / 25 + screenWidth / 2, 15, 0, 0);
				app2Name.setLayoutParams(p12);

				RelativeLayout.LayoutParams p13 = new RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				p13.setMargins(screenWidth / 25,
						(int) (screenHeight / 2.1), 0, 0);
				app3Name.setLayoutParams(p13);

				RelativeLayout.LayoutParams p14 = new RelativeLayout.LayoutParams(
						screenWidth / 3, screenHeight / 5);
				p14.setMargins(screenWidth / 25 + screenWidth / 2,
						(int) (screenHeight / 2.1), 0, 0);
				app4Name.setLayoutParams(p14);

				if (appsList != null && appsList.size() >= 4) {
					app1.setImageBitmap(appsList.get(0).getImage());
					app2.setImageBitmap(appsList.get(1).getImage());
					app3.setImageBitmap(appsList.get(2).getImage());
					app4.setImageBitmap(appsList.get(3).getImage());
				}

				// One shared animation object drives the pulse on all four tiles.
				app1.startAnimation(animation);
				app2.startAnimation(animation);
				app3.startAnimation(animation);
				app4.startAnimation(animation);
				
				if (isInternetPresent) {
					if (appsList != null && appsList.size() >= 4) {
						app1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each tile opens its app's URL from the list with ACTION_VIEW, so
								// the system chooses the handling app.
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(appsList.get(0).getAppUrl())));
							}
						});

						app2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(appsList.get(1).getAppUrl())));
							}
						});

						app3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(appsList.get(2).getAppUrl())));
							}
						});

						app4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(appsList.get(3).getAppUrl())));
							}
						});
					}
				}

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});

				exitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						// Dismissing before finish closes the dialog window together with the
						// activity.
						finish();
					}
				});
			} else {
				finish();
			}
		} catch (Exception e) {

		}
	}


}
