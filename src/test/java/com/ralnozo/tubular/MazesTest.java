/*
 * Checks the maze listing of each set and plays easy level 2 from its start with the D-pad,
 * through its tubes, jewels and finish.
 */
package com.ralnozo.tubular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ralnozo.tubular.maze.Maze;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MazesTest extends AppCase {

	@Test public void theThreeSetsLoadInListingOrder() {
		int[] sets = {R.string.facile, R.string.moyen, R.string.dur};
		// Names are the set's letter plus a two-digit index counted from 1, so the first medium
		// maze is m01.txt.
		int[] sizes = {13, 2, 2};
		String prefixes = "emh";
		for (int s = 0; s < 3; s++) {
			List<String> names = new ArrayList<>();
			for (Maze m : GameView.getMazes().get(sets[s])) {
				names.add(m.getName());
			}
			assertEquals(sizes[s], names.size());
			for (int i = 0; i < sizes[s]; i++) {
				assertEquals(String.format("%c%02d.txt", prefixes.charAt(s), i + 1), names.get(i));
			}
		}
	}

	/** Easy level 2: start on floor 1 at column 3, a wall at column 5, five jewels. */
	@Test public void playingEasyLevelTwoFromItsStart() {
		openSet(0);
		openLevel(1);
		assertEquals(1, floor());
		assertEquals(3f, player().getX(), 0f);

		// The never-true condition holds the key for all 120 ticks, about four seconds.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> false);
		assertEquals("the wall stops the player", 4f, player().getX(), 0f);
		assertEquals(1, floor());

		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 0);
		assertEquals("the down tube at column 1", 1f, player().getX(), 0.25f);

		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> floor() == 1);
		assertEquals("the up tube at column 10", 10f, player().getX(), 0.25f);
		assertEquals("Loot 2/5", loot());

		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 2);
		assertEquals("Loot 3/5", loot());
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> player().getX() == 10f);
		assertEquals("Loot 4/5", loot());
		// Walking back from column 10 to 8 crosses the jewel already taken, and the count stays at
		// four.
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> player().getX() == 8f);
		assertEquals("a jewel counts once", "Loot 4/5", loot());
		assertFalse(maze().allDone());

		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> maze().allDone());
		assertEquals("Loot 5/5", loot());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Once the finish dialog shows, four more seconds of holding left must not move the
		// player.
		float x = player().getX();
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> false);
		assertTrue("the finished maze stops the player", x == player().getX());
	}
}
