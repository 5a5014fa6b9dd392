/*
 * Checks maze rules without running the activity: how Maze.unpack reads item and floor rows into
 * floors, tubes, jewels and a start; how MainActivity formats times and picks a font size; and how
 * a maze records only a better best time in its save file. Mazes are built straight from text
 * lines and the application context.
 */
package com.ralnozo.tubular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;

import com.ralnozo.tubular.graphics.Floor;
import com.ralnozo.tubular.maze.Maze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	@Test public void unpackSplitsFloorsAtWallsAndPlacesTubesJewelsAndStart() {
		// Each pair of lines is an item row over its floor row, top level first; T at column 2 is
		// the start, and the three Js are the jewels.
		Maze maze = new Maze(0, "rules.txt", Arrays.asList(
				"..TJ.|.J",
				"=-=+==_=+=",
				"..J",
				"===.==|==="), context);
		maze.unpack();
		assertEquals(2, maze.numFloors());
		assertEquals(2, maze.getPlayerStartingPosition());
		assertEquals(0f, maze.getMin(), 0f);
		// The top floor row is split by the '|' at column 5 of its item row, so the start's floor
		// runs from 0 to 4.
		assertEquals("a '|' in the item row is a wall too", 4f, maze.getMax(), 0f);
		assertEquals("Loot 0/3", maze.getScorePrintout(context.getResources()));

		// Floors are keyed by level, 1 for the top pair of rows, and each list runs left to right.
		Map<Integer, List<Floor>> floors = (Map<Integer, List<Floor>>) AppCase.get(maze, "floors");
		// {min, max, jewels, column, tube there} for each floor, top level first.
		int[][] expected = {{0, 4, 1, 1, -1}, {6, 9, 1, 6, -1}, {0, 5, 1, 3, 1}, {7, 9, 0, 8, 1}};
		Floor[] found = {floors.get(1).get(0), floors.get(1).get(1), floors.get(0).get(0), floors.get(0).get(1)};
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i][0], found[i].getMin(), 0f);
			assertEquals(expected[i][1], found[i].getMax(), 0f);
			assertEquals(expected[i][2], found[i].howManyJewels());
			assertEquals(expected[i][4], found[i].checkForTubeCollisions(expected[i][3]));
		}
		assertEquals("'+' is plain floor on its own level", 0, found[0].checkForTubeCollisions(3));
		assertEquals(0, found[0].checkForTubeCollisions(2));
	}

	@Test public void formatTimeGivesMinutesAndTwoDigitSeconds() {
		// Minutes are not wrapped at 60, so 3600 seconds gives "60:00".
		assertEquals("2:05", MainActivity.formatTime(125));
		assertEquals("0:00", MainActivity.formatTime(0));
		assertEquals("60:00", MainActivity.formatTime(3600));
	}

	@Test public void theFontSizeIsTheFirstWholeSizeTallerThanTheHeight() {
		Paint p = new Paint();
		for (float height : new float[] {10f, 33.5f, 54f}) {
			float size = MainActivity.findThePerfectFontSize(height);
			// The size must be whole, its ascent taller than the height, and one size smaller not;
			// a height of 0 gives 1.
			assertEquals(Math.round(size), size, 0f);
			p.setTextSize(size);
			assertTrue(-p.getFontMetrics().ascent > height);
			p.setTextSize(size - 1);
			assertFalse(-p.getFontMetrics().ascent > height);
		}
		assertEquals(1f, MainActivity.findThePerfectFontSize(0f), 0f);
	}

	@Test public void onlyABetterTimeIsRecordedAndUnfinishedMazesShowDashes() throws Exception {
		List<String> lines = Arrays.asList("TJ", "==");
		Maze locked = new Maze(0, "best.txt", lines, context);
		assertEquals("--:--", locked.getBestTimeString());
		// After unlock a maze built from the same name has a save file but no time in it yet, so
		// it still shows dashes.
		locked.unlock(context);
		Maze unlocked = new Maze(0, "best.txt", lines, context);
		assertEquals("--:--", unlocked.getBestTimeString());

		assertTrue(unlocked.isBetter(75, context));
		assertEquals("1:15", unlocked.getBestTimeString());
		// Only a strictly smaller time is better; 75 again or 80 leaves the file at "75".
		assertFalse("a tie is not better", unlocked.isBetter(75, context));
		assertFalse(unlocked.isBetter(80, context));
		File sav = new File(context.getFilesDir(), "best.sav");
		assertEquals("75", new String(Files.readAllBytes(sav.toPath())));
		assertTrue(unlocked.isBetter(74, context));
		assertEquals("74", new String(Files.readAllBytes(sav.toPath())));
		// "best" and "best.txt" both map to best.sav, so a third maze reads the stored 74 seconds
		// as 1:14.
		assertEquals("a name without extension saves to the same file", "1:14",
				new Maze(0, "best", lines, context).getBestTimeString());
	}
}
