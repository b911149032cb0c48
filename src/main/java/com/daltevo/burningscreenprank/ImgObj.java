/*
 * A mutable float x,y point with an int position, each read and written only through plain
 * accessors, with no checks or bounds.
 */
package com.daltevo.burningscreenprank;

public class ImgObj {

	private float x;
	private float y;
	private int currentPosition;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
}
