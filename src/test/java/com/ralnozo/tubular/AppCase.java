package com.ralnozo.tubular;

import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralnozo.tubular.graphics.Avatar;
import com.ralnozo.tubular.maze.Maze;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as Launcher does and gives the tests a player's touches and keys. The app's
 * package is instrumented so that its System.currentTimeMillis, the game clock, follows
 * Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN, instrumentedPackages = "com.ralnozo.tubular")
public abstract class AppCase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected GameView view;

	@Before public void start() {
		Launcher.knowMedia();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = (GameView) get(activity, "gv");
		Launcher.draw(activity);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		Launcher.draw(activity);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
		Launcher.draw(activity);
	}

	protected void press(int code) {
		key(KeyEvent.ACTION_DOWN, code);
		key(KeyEvent.ACTION_UP, code);
	}

	protected void tick(long millis) {
		Launcher.run(activity, millis);
	}

	/** From the splash, opens a set by touching its third of the difficulty screen. */
	protected void openSet(int third) {
		tap(600, 100);
		tap(third * 800 / 3 + 100, 240);
	}

	/** Presses and lets go of level icon i of the page shown, as a finger does. */
	protected void openLevel(int i) {
		RectF r = (RectF) get(((List<?>) get(screen(), "icons")).get(i), "bounds");
		tap(r.centerX(), r.centerY());
	}

	/** Holds a D-pad key, one tick at a time, until done says so (at most about 4 s). */
	protected void hold(int code, BooleanSupplier done) {
		key(KeyEvent.ACTION_DOWN, code);
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			tick(35);
		}
		key(KeyEvent.ACTION_UP, code);
	}

	protected Avatar player() {
		return (Avatar) get(screen(), "player");
	}

	protected Maze maze() {
		return (Maze) get(screen(), "currentMaze");
	}

	protected int floor() {
		return (Integer) get(maze(), "currentFloorLevel");
	}

	protected String loot() {
		return maze().getScorePrintout(activity.getResources());
	}

	/** One of AudioCache's players: upSound, downSound, dingSound or soundtrack. */
	protected static MediaPlayer sound(String name) {
		try {
			Field f = AudioCache.class.getDeclaredField(name);
			f.setAccessible(true);
			return (MediaPlayer) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the pushed (yellow) left arrow of the overlay shows at the bottom left. */
	protected boolean leftArrowPushed() {
		int c = Launcher.draw(activity).getPixel(68, 350);
		return Color.red(c) > 200 && Color.green(c) > 180 && Color.blue(c) < 100;
	}

	protected Object screen() {
		return get(view, "currentScreen");
	}

	protected static Object get(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					if (c == Object.class) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
