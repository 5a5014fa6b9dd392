/*
 * Opens the settings activity from the splash, turns its three check boxes off and then plays a
 * level to confirm that music, overlay arrows and sound all stay off.
 */
package com.ralnozo.tubular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppCase {

	/** Settings opens from the splash with three boxes, on by default; turned off, each is obeyed. */
	@Test public void settingsAreShownAndObeyed() {
		tick(2000);
		// (48, 360) on the splash starts Prefs, which is then built from the very Intent it was
		// started with.
		tap(48, 360);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Prefs.class.getName(), started.getComponent().getClassName());
		Prefs prefs = Robolectric.buildActivity(Prefs.class, started).setup().get();
		ListView list = prefs.getListView();
		assertEquals(3, list.getAdapter().getCount());
		String[] keys = {"sound", "music", "overlays"};
		for (int i = 0; i < 3; i++) {
			CheckBoxPreference box = (CheckBoxPreference) list.getAdapter().getItem(i);
			assertEquals(keys[i], box.getKey());
			assertTrue(box.isChecked());
			// Clicking a row toggles its box, so each default true becomes false.
			list.performItemClick(null, i, i);
			assertFalse(box.isChecked());
		}
		assertFalse(Prefs.getSoundPreference(activity) || Prefs.getMusicPreference(activity)
				|| Prefs.getOverlayPreference(activity));
		shadowOf(prefs).clickMenuItem(android.R.id.home);
		assertTrue("the up arrow leads back", prefs.isFinishing());

		// These taps open the easy set, as openSet(0) does.
		tap(600, 100);
		tap(100, 240);
		openLevel(1);
		assertFalse("music off", sound("soundtrack").isPlaying());
		// With overlays on, holding left would draw the pushed yellow arrow; here that pixel must
		// stay unpushed.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		assertFalse("overlays off", leftArrowPushed());
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 0);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> loot().equals("Loot 1/5"));
		assertEquals("Loot 1/5", loot());
		assertFalse("sound off", sound("downSound").isPlaying() || sound("dingSound").isPlaying());
	}
}
