/*
 * Drives the running app through a player's jobs: the about dialog, opening sets and turning level
 * pages, saving best times, moving on to the next set, pausing, replaying, leaving the activity
 * and walking by touch. Each test taps or presses through AppCase, which redraws the window after
 * every event, then reads the current screen's fields by reflection and reads dialog text through
 * Robolectric's latest AlertDialog. The looper's clock, which the game clock follows, moves only
 * in tick and hold, so elapsed times change only where a test lets time pass.
 */
package com.ralnozo.tubular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.KeyEvent;

import com.ralnozo.tubular.screens.DifficultySelectionScreen;
import com.ralnozo.tubular.screens.LevelSelectionScreen;
import com.ralnozo.tubular.screens.SplashScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class JobsTest extends AppCase {

	/**
	 * Returns the most recent AlertDialog Robolectric saw, so after a dialog closes it still
	 * returns that dialog until another one appears.
	 */
	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * The zero-length tick runs whatever the button posted to the main looper before the test
	 * checks the result, without letting game time pass.
	 */
	private void click(int button) {
		dialog().getButton(button).performClick();
		tick(0);
	}

	private int label() {
		return (Integer) get(screen(), "label");
	}

	private int page() {
		return (Integer) get(screen(), "screenNum");
	}

	/**
	 * Read as seconds, the unit MainActivity.formatTime takes: RulesTest shows that 125 gives
	 * "2:05".
	 */
	private int elapsed() {
		return (Integer) get(screen(), "elapsedTime");
	}

	@Test public void aboutOpensADialogThatOkCloses() {
		// Lets the splash run for two seconds before the tap, as the other tests on the splash do;
		// (48, 440) is the bottom left of the 800 by 480 screen.
		tick(2000);
		tap(48, 440);
		assertEquals("Tubular", shadowOf(dialog()).getTitle().toString());
		assertEquals(activity.getString(R.string.about_text), message());
		assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		// Since dialog() still returns the closed dialog, isShowing being false shows that OK
		// dismissed it.
		assertFalse(dialog().isShowing());
		assertEquals(SplashScreen.class, screen().getClass());
	}

	@Test public void eachThirdOpensItsSetAndBackReturns() {
		// The thirds are tapped at x = third * 800 / 3 + 100: 100, 366 and 633.
		int[] sets = {R.string.facile, R.string.moyen, R.string.dur};
		for (int third = 0; third < 3; third++) {
			openSet(third);
			assertEquals(LevelSelectionScreen.class, screen().getClass());
			assertEquals(sets[third], label());
			press(KeyEvent.KEYCODE_BACK);
			assertEquals(DifficultySelectionScreen.class, screen().getClass());
			press(KeyEvent.KEYCODE_BACK);
			assertEquals(SplashScreen.class, screen().getClass());
		}
		assertFalse(activity.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue("back on the splash closes the activity", activity.isFinishing());
	}

	@Test public void pagesTurnAndWrapToTheNeighbouringSets() {
		openSet(0);
		// The easy set has 13 levels, so its first page holds 12 icons and its second page holds
		// the remaining one.
		assertEquals(12, ((List<?>) get(screen(), "icons")).size());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, page());
		assertEquals(1, ((List<?>) get(screen(), "icons")).size());
		// A tap at the right edge on the last page goes on to the medium set's first page; the tap
		// at the left edge then steps back to the easy set's last page.
		tap(760, 240);
		assertEquals("next past the end", R.string.moyen, label());
		assertEquals(0, page());
		tap(40, 240);
		assertEquals("prev past the start lands on the last page", R.string.facile, label());
		assertEquals(1, page());
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, page());
		// Left from the easy set's first page wraps to the hard set, and right from the hard set's
		// only page wraps back to easy.
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.string.dur, label());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("hard wraps to easy", R.string.facile, label());
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(DifficultySelectionScreen.class, screen().getClass());
	}

	@Test public void aBetterTimeIsSavedAndShownAWorseOneIsNot() throws Exception {
		openSet(0);
		assertEquals("--:--", get(((List<?>) get(screen(), "icons")).get(0), "bestTime"));
		openLevel(0);
		// Walking right finishes easy level 1; hold stops as soon as the maze reports every jewel
		// taken.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> maze().allDone());
		// The save file takes the maze's name with its extension replaced, so e01.txt saves to
		// e01.sav.
		File sav = new File(activity.getFilesDir(), "e01.sav");
		String best = MainActivity.formatTime(elapsed());
		assertEquals(activity.getString(R.string.new_high_score, best), message());
		String saved = new String(Files.readAllBytes(sav.toPath()));
		// The file holds the elapsed seconds as plain decimal text.
		assertEquals("" + elapsed(), saved);

		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("replay", "Loot 0/2", loot());
		// Waiting three seconds before walking the same path again makes the second run slower
		// than the first, so it cannot be a new best.
		tick(3000);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> maze().allDone());
		assertEquals(activity.getString(R.string.not_high_score, best), message());
		assertEquals(saved, new String(Files.readAllBytes(sav.toPath())));

		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("main menu", LevelSelectionScreen.class, screen().getClass());
		// A fresh activity has to read icon 0's best time back from e01.sav, not from memory.
		controller.pause().stop().destroy();
		start();
		openSet(0);
		List<?> icons = (List<?>) get(screen(), "icons");
		assertEquals(best, get(icons.get(0), "bestTime"));
		assertEquals("--:--", get(icons.get(1), "bestTime"));
	}

	@Test public void nextAfterASetsLastLevelOpensTheNextSetsFirst() {
		openSet(0);
		// The easy set's second page holds only its thirteenth and last level.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		openLevel(0);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> floor() == 1);
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 2);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> maze().allDone());
		// Finishing a set's last level writes the next set's first save file, the same file
		// Maze.unlock writes in RulesTest.
		assertTrue("the next set's first level is unlocked", new File(activity.getFilesDir(), "m01.sav").exists());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.string.moyen, get(screen(), "currentDifficulty"));
		assertEquals(0, get(screen(), "currentMazeIndex"));
		assertEquals("m01.txt", maze().getName());
		assertFalse(maze().allDone());
	}

	@Test public void pauseStopsTheClockAndOffersResumeRestartAndMainMenu() {
		openSet(0);
		// Level icon 1 is easy level 2, which starts on floor 1 at column 3.
		openLevel(1);
		MediaPlayer music = sound("soundtrack");
		assertTrue("music plays in a maze", music.isPlaying());
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 0);
		tap(90, 30);
		assertFalse(music.isPlaying());
		float x = player().getX();
		int time = elapsed();
		// The condition is never true, so the key is held for the full 120 ticks of 35 ms; while
		// paused, neither the player nor the clock may move.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> false);
		assertEquals(x, player().getX(), 0f);
		assertEquals(time, elapsed());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(music.isPlaying());
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> !loot().equals("Loot 0/5"));
		assertEquals("Loot 1/5", loot());

		tap(90, 30);
		// Restart puts back the level's start: column 3 on floor 1, no loot, zero time.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("restart", "Loot 0/5", loot());
		assertEquals(3f, player().getX(), 0f);
		assertEquals(1, floor());
		assertEquals(0, elapsed());

		tap(90, 30);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("main menu", LevelSelectionScreen.class, screen().getClass());
		assertFalse(music.isPlaying());
	}

	@Test public void theReplayButtonRestartsTheLevel() {
		openSet(0);
		openLevel(1);
		hold(KeyEvent.KEYCODE_DPAD_LEFT, () -> floor() == 0);
		// On floor 0 the player stops at column 4 with one jewel taken; the extra second makes
		// elapsed nonzero.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> player().getX() == 4f);
		tick(1000);
		assertEquals("Loot 1/5", loot());
		assertNotEquals(0, elapsed());
		// (30, 30) is the replay button, just left of the pause button at (90, 30).
		tap(30, 30);
		assertEquals("Loot 0/5", loot());
		assertEquals(0, elapsed());
		assertEquals(3f, player().getX(), 0f);
		assertEquals(1, floor());
		press(KeyEvent.KEYCODE_BACK);
		assertEquals("back from a maze", LevelSelectionScreen.class, screen().getClass());
	}

	@Test public void leavingTheActivityHaltsTheGameAndComingBackResumesIt() {
		openSet(0);
		openLevel(1);
		MediaPlayer music = sound("soundtrack");
		// The key goes down but never up, so the player would keep walking if the game ran.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		controller.pause();
		assertFalse(music.isPlaying());
		// The first 100 ms lets any step already under way finish, so x is read only after
		// movement has stopped.
		tick(100);
		float x = player().getX();
		tick(1000);
		assertEquals(x, player().getX(), 0f);
		controller.resume();
		assertTrue(music.isPlaying());
		// The key is still held from before the pause, so the player moves again once resumed.
		tick(100);
		assertNotEquals(x, player().getX(), 0f);
	}

	@Test public void holdingEitherHalfWalksThatWayWithTheArrowPushed() {
		openSet(0);
		openLevel(1);
		Object standing = get(player(), "image");
		// x = 700 lies in the right half of the 800-wide screen; half a second is enough to walk
		// from column 3 to the wall.
		touch(MotionEvent.ACTION_DOWN, 700, 300);
		tick(500);
		assertEquals("the wall stops the player", 4f, player().getX(), 0f);
		assertNotEquals("walk animation", standing, get(player(), "image"));
		touch(MotionEvent.ACTION_UP, 700, 300);
		assertFalse(leftArrowPushed());
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertTrue(leftArrowPushed());
		// Holding the left half carries the player from column 4 to the down tube at column 1 and
		// starts its sound.
		tick(700);
		assertEquals("down the tube at column 1", 0, floor());
		assertTrue(sound("downSound").isPlaying());
	}
}
