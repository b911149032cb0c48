/*
 * Plays a fire animation wherever the screen is touched. The constructor decodes a fixed 48-frame
 * sequence into list and starts one burn at (100,100); each ACTION_DOWN in onTouchEvent adds
 * another ImgObj at the touch point. onDraw draws the current frame of every live ImgObj centred
 * on its point, then advances it one frame. Frames move only when the view is redrawn, so the
 * caller that invalidates it sets the speed: ScreenActivity does so about every 40 ms, so one burn
 * lasts about 48 × 40 ms ≈ 1.9 s. A burn is dropped once its index reaches the list size.
 */
package com.daltevo.burningscreenprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View {

	/**
	 * Most recently created burn; images holds every burn still playing.
	 */
	private ImgObj img;
	/**
	 * Frame order for one burn, indexed by ImgObj's current position: fire0 to fire7, then
	 * repeated runs of fire8, fire9 and fire10 that hold the flame, then fire11 to fire20; a
	 * drawable listed several times is decoded once per entry.
	 */
	private List<Bitmap> list;
	private Bitmap bitmap;
	private List<ImgObj> images;
	private Context mContext;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		list = new ArrayList<Bitmap>();
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire0));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire1));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire2));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire3));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire4));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire5));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire6));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire7));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		// Repeated entries keep a frame on screen for several redraws; three copies of fire8 in a
		// row show it three times as long as a single entry.
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));

		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));

		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire8));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire9));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire10));

		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire11));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire12));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire13));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire14));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire15));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire16));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire17));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire18));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire19));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.fire20));
		
		
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fire9);

		images = new ArrayList<ImgObj>();
		img = new ImgObj();
		img.setX(100);
		img.setY(100);
		// Starting at 0 makes this first burn play as soon as the view is first drawn, before any
		// touch.
		img.setCurrentPosition(0);
		images.add(img);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			for (int i = 0; i < images.size(); i++) {
				// Positions 0 to 47 are drawn; after a burn has shown its last frame its position
				// equals list.size(), and it is removed instead.
				if (images.get(i).getCurrentPosition() < list.size()) {
					// Subtracting half the frame's width and height centres the bitmap on the
					// burn's point; for example, a 200×300 frame at (100,100) is drawn with its
					// top-left corner at (0,-50).
					canvas.drawBitmap(
							list.get(images.get(i).getCurrentPosition()),
							images.get(i).getX()
									- list.get(images.get(i)
											.getCurrentPosition()).getWidth()
									/ 2,
							images.get(i).getY()
									- list.get(images.get(i)
											.getCurrentPosition()).getHeight()
									/ 2, null);
					// Advancing here ties playback to redraws, so each onDraw moves every burn one
					// frame.
					images.get(i).setCurrentPosition(
							images.get(i).getCurrentPosition() + 1);
				} else {
					// The post-decrement makes the loop revisit index i, which after the removal
					// holds the next burn; with burns [A,B,C] and A finished, i goes back to 0 so
					// B is not skipped.
					images.remove(i--);
				}
			}
		} catch (Exception e) {

		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		try {
			// Only the first touch of a gesture starts a burn; move and up events add nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				img = new ImgObj();
				img.setX(event.getX());
				img.setY(event.getY());
				img.setCurrentPosition(0);
				images.add(img);
			}
		} catch (Exception e) {

		}

		// Returning true claims the gesture, so the view keeps receiving its later events.
		return true;
	}

}
