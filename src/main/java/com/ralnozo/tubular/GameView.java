/*
 * Acts as the game's only view: every draw, touch, key, back press, lifecycle event and timer tick
 * goes to the current screen, and the moveTo methods swap that screen. The constructor reads every
 * maze asset into a static map. The first onDraw starts the audio, builds the four screens on that
 * canvas, shows the splash screen and starts a Timer that calls tick. Touches, keys, ticks, the
 * timer methods and the moveTo methods therefore rely on one draw having happened.
 */
package com.ralnozo.tubular;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralnozo.tubular.maze.Maze;
import com.ralnozo.tubular.screens.DifficultySelectionScreen;
import com.ralnozo.tubular.screens.GameScreen;
import com.ralnozo.tubular.screens.LevelSelectionScreen;
import com.ralnozo.tubular.screens.MazeScreen;
import com.ralnozo.tubular.screens.SplashScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View class that is responsible for handling user interaction
 * and dispatching drawing to the subviews.
 */
@SuppressLint("ViewConstructor")
public class GameView extends View implements TickListener {

	private SplashScreen splashScreen;
	private MazeScreen mazeScreen;
	private boolean firstTime = true;
	private GameScreen currentScreen;
	/**
	 * Static, so screens reach it through getMazes. Keys are the difficulty string resource IDs,
	 * and each list is in level order; every new GameView replaces the whole map.
	 */
	private static Map<Integer, List<Maze>> mazes;
	private LevelSelectionScreen selectionScreen;
	private Timer tim;
	private DifficultySelectionScreen difficultyScreen;
	
	public GameView(Context context) {
		super(context);
		// A view must hold focus to receive key events, and this keeps that focus in touch mode
		// too.
		setFocusableInTouchMode(true);
		loadMazes();
	}
	
	public static Map<Integer, List<Maze>> getMazes() {
		return mazes;
	}
	
	public void moveToMazeScreen(int difficulty, int level) {
		mazeScreen.setDifficulty(difficulty);
		mazeScreen.setupLevel(level);
		// Music starts only when a maze is entered and pauses on the way to the selection screen;
		// both calls do nothing when the music preference is off.
		AudioCache.startMusic();
		currentScreen = mazeScreen;
	}
	
	public void moveToSelectionScreen() {
		selectionScreen.refresh();
		AudioCache.pauseMusic();
		currentScreen = selectionScreen;
	}
	
	public void moveToSelectionScreen(int difficulty) {
		// Loads the chosen difficulty's level list before the shared overload refreshes and shows
		// it.
		selectionScreen.setMazes(difficulty);
		moveToSelectionScreen();
	}
	
	public void moveToDifficultyScreen() {
		currentScreen = difficultyScreen;
		invalidate();
	}
	
	public void moveToSplashScreen() {
		currentScreen = splashScreen;
	}
	
	@Override public void onDraw(Canvas canvas) {
		if (firstTime) {
			firstTime = false;
			AudioCache.init(getContext());
			mazeScreen = new MazeScreen(this, canvas);
			splashScreen = new SplashScreen(this, canvas);
			selectionScreen = new LevelSelectionScreen(this, canvas);
			difficultyScreen = new DifficultySelectionScreen(this, canvas);
			currentScreen = splashScreen;
			tim = new Timer();
			tim.subscribe(this);
		}
		currentScreen.draw(canvas);
	}
	
	public void pauseTimer() {
		tim.pause();
	}
	
	public void unpauseTimer() {
		tim.unpause();
	}
	
	@Override public boolean onTouchEvent(MotionEvent event) {
		currentScreen.handleTouch(event);
		// Returning true claims the gesture, so its later move and up events also arrive here.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		currentScreen.handleKey(keyCode, event);
		// Returning false reports the key as unhandled, so the system may still act on it.
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		currentScreen.handleKey(keyCode, event);
		return false;
	}
	
	public static void say(String s) {
		Log.d("CS203", s);
	}

	public void respondToOnPause() {
		// Pause or resume can arrive before the first draw has set a screen.
		if (currentScreen != null) {
			currentScreen.respondToOnPause();
		}
	}

	public void respondToOnResume() {
		if (currentScreen != null) {
			currentScreen.respondToOnResume();
		}
	}

	private void loadMazes() {
		AssetManager am = getResources().getAssets();
		mazes = new HashMap<>();
		try {
			int []diffs = new int[]{R.string.facile, R.string.moyen, R.string.dur};
			for (int diff : diffs) {
				// For example, R.string.moyen reads the folder mazes/medium.
				String path = (diff == R.string.facile ? "easy" : diff == R.string.moyen ? "medium" : "hard");
				String []files = am.list("mazes/" + path);
				List<Maze> diffList = new ArrayList<>();
				int levelNumber = 0;
				for (String fn : files) {
					// Skipped files get no level number, so levels 0, 1, 2 follow the remaining
					// files in the order the asset list returns them.
					if (fn.startsWith("_")) continue;
					say("attempting to read " + fn);
					InputStream is = am.open("mazes/" + path + "/" + fn);
					InputStreamReader isr = new InputStreamReader(is);
					List<String> lines = new ArrayList<>();
					StringBuilder currentLine = new StringBuilder();
					int thechar;
					while ((thechar = isr.read()) != -1) {
						char ch = (char) thechar;
						// Spaces become dots, and each \n or \r ends a row, so a \r\n pair also
						// adds an empty row.
						if (ch == ' ') ch = '.';
						if (ch == '\n' || ch == '\r') {
							lines.add(currentLine.toString());
							currentLine = new StringBuilder();
						} else {
							currentLine.append(ch);
						}
					}
					// Keeps a last row that has no line break after it.
					if (currentLine.length() > 0) {
						lines.add(currentLine.toString());
					}
					isr.close();
					diffList.add(new Maze(levelNumber++, fn, lines, getContext()));
				}
				mazes.put(diff, diffList);
			}
		} catch (IOException ioe) {
			// A read failure stops the rest of the loading; difficulties already finished stay in
			// the map.
			ioe.printStackTrace();
		}
	}

	@Override
	public void tick() {
		currentScreen.tick();
	}

	public void handleBackButton() {
		currentScreen.handleBackButton();
	}
}
