package com.ralnozo.tubular;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Starts MainActivity as Launcher does and gives the tests a player's touches and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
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
