package com.ralnozo.tubular.screens;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralnozo.tubular.GameView;
import com.ralnozo.tubular.MainActivity;
import com.ralnozo.tubular.TickListener;

/**
 * An abstract class representing an area on the screen to be drawn and a set of consequent actions that can occur as 
 * a result of user interaction with that area, such as splash page, main menu, maze selection, or maze play
 *
 */
public abstract class GameScreen implements TickListener {

	private float screenWidth, screenHeight;
	private GameView parent;
	
	/**
	 * Width and height are read from the canvas once, here. A later change in canvas size is not
	 * reflected in width() or height().
	 */
	public GameScreen(GameView p, Canvas canvas) {
		this.parent = p;
		this.screenWidth = canvas.getWidth();
		this.screenHeight = canvas.getHeight();
	}
	public float width() {
		return this.screenWidth;
	}
	public float height() {
		return this.screenHeight;
	}
	public void invalidate() {
		this.parent.invalidate();
	}

	public Resources getResources() {
		return this.parent.getResources();
	}
	public String getString(int stringId) {
		return this.parent.getResources().getString(stringId);
	}
	public Context getContext() {
		return this.parent.getContext();
	}
	public GameView getParent() {
		return this.parent;
	}
	
	abstract public void draw(Canvas canvas);
	abstract public void handleTouch(MotionEvent event);
	public void handleKey(int keyCode, KeyEvent event) {}
	/**
	 * By default, back closes the activity. The context must be a MainActivity, or the cast throws
	 * ClassCastException.
	 */
	public void handleBackButton()  {
		((MainActivity)getContext()).finish();
	}

	abstract public void respondToOnPause();
	abstract public void respondToOnResume();
	
}
