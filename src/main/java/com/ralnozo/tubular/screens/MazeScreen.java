/*
 * Runs one maze level. Each tick advances a game clock counted in seconds, then either slides the
 * avatar along a tube or moves it within the maze limits, and requests a redraw. Keys and touches
 * set the avatar's velocity and swap the arrow overlay bitmaps, and touches on the replay or pause
 * buttons restart or pause the level. setupLevel must run before draw or tick, because both use
 * currentMaze. When the maze reports it is finished, a dialog unlocks the following level,
 * compares the time with the best one and offers replay, next level or main menu, while gamePaused
 * halts the clock and movement.
 */
package com.ralnozo.tubular.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralnozo.tubular.AudioCache;
import com.ralnozo.tubular.GameView;
import com.ralnozo.tubular.ImageCache;
import com.ralnozo.tubular.MainActivity;
import com.ralnozo.tubular.Prefs;
import com.ralnozo.tubular.R;
import com.ralnozo.tubular.graphics.Avatar;
import com.ralnozo.tubular.graphics.FloatyButton;
import com.ralnozo.tubular.maze.Maze;

import java.util.List;

// Create and display all the various mazes
public class MazeScreen extends GameScreen {

  public static final int upTubeID = R.drawable.up_pipe;
  public static final int downTubeID = R.drawable.down_pipe;
  /**
   * Static so getImageByID can serve them; every construction of this screen overwrites them with
   * copies scaled to the avatar's size.
   */
  private static Bitmap upTubeImage;
  private static Bitmap downTubeImage;
  /**
   * Holds a string resource ID, used both as the key into GameView.getMazes() and as the on-screen
   * label through getString.
   */
  private int currentDifficulty;
  private Maze currentMaze;
  private int currentMazeIndex;
  /**
   * True while the maze is sliding the avatar through a tube; tick skips normal movement for as
   * long as it stays set.
   */
  private boolean tubing = false;
  private boolean gamePaused = false;

  private int elapsedTime = 0; // Game secs

  private Paint  lootTextPaint;
  private Paint  levelTextPaint;
  private PointF lootTextPosition;
  private PointF timeTextPosition;

  private Avatar      player;
  private FloatyButton replayButton;
  private FloatyButton pauseButton;

  private Bitmap leftArrowRegular;
  private Bitmap rightArrowRegular;
  private Bitmap leftArrowPushed;
  private Bitmap rightArrowPushed;
  private Bitmap leftArrow;
  private Bitmap rightArrow;

  /**
   * Wall-clock time at which the last game second was counted; tick keeps it current while paused
   * so paused time is never counted.
   */
  private long previousMillis;

  public MazeScreen(GameView parent, Canvas canvas) {
    super(parent, canvas);

    lootTextPaint = new Paint();
    lootTextPaint.setColor(Color.YELLOW);
    // The base size is a twentieth of the screen height, for example 60 for a 1200 px tall screen.
    lootTextPaint.setTextSize(MainActivity.findThePerfectFontSize(height() / 20.0f));
    lootTextPaint.setTextAlign(Align.RIGHT);
    lootTextPaint.setShadowLayer(5.0f, 5.0f, 5.0f, Color.BLACK);
    lootTextPaint.setStyle(Style.FILL);

    levelTextPaint = new Paint(lootTextPaint);
    levelTextPaint.setTextAlign(Align.CENTER);
    levelTextPaint.setStyle(Style.FILL);

    lootTextPosition = new PointF();
    // Ascent is negative, so a baseline at -ascent puts the top of the right-aligned text at the
    // top edge, 1% in from the right side.
    lootTextPosition.set(width() * 0.99f, -lootTextPaint.ascent());

    timeTextPosition = new PointF();
    // Twice the ascent drops the time text one line below the loot text.
    timeTextPosition.set(width() * 0.99f, -lootTextPaint.ascent() * 2);

    player = new Avatar(canvas, getResources());
    player.setPosition(width() / 2.0f, height() / 2.0f);

    // The tube images are scaled to the avatar's exact width and height, so a tube matches the
    // player's footprint.
    downTubeImage = ImageCache.loadAndScaleBitmap(getResources(), downTubeID,
                                                  player.getWidth(), player.getHeight());
    upTubeImage = ImageCache.loadAndScaleBitmap(getResources(), upTubeID, player.getWidth(),
                                                player.getHeight());

    replayButton = new FloatyButton(getResources(), canvas, R.drawable.replay2);
    pauseButton = new FloatyButton(getResources(), canvas, R.drawable.pause_icon);
    pauseButton.putNextTo(replayButton);

    // The arrows are 1.5 times the avatar width, so an 80 px avatar gives 120 px arrows.
    int arrowWidth = (int) (player.getWidth() * 1.5);
    leftArrowRegular = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.prev_translucent,
                                                     arrowWidth);
    rightArrowRegular = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.next_translucent,
                                                      arrowWidth);
    leftArrowPushed = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.prev_translucent2,
                                                    arrowWidth);
    rightArrowPushed = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.next_translucent2,
                                                     arrowWidth);

    leftArrow = leftArrowRegular;
    rightArrow = rightArrowRegular;

    // Initialized with two thirds of the avatar width.
    ImageCache.init(getResources(), (int) (player.getWidth() / 1.5f));

    previousMillis = System.currentTimeMillis();
  }

  public void setDifficulty(int d) {
    currentDifficulty = d;
  }

  /**
   * Returns the tube bitmap for either tube resource ID, and null for any other ID or before any
   * MazeScreen has been built.
   */
  public static Bitmap getImageByID(int id) {
    switch (id) {
      case downTubeID:
        return downTubeImage;
      case upTubeID:
        return upTubeImage;
    }
    return null;
  }

  @Override
  public void draw(Canvas canvas) {
    // The player is drawn between the two maze layers, so foreground maze parts cover the avatar.
    currentMaze.drawBackground(canvas);
    player.draw(canvas);
    currentMaze.drawForeground(canvas);
    canvas.drawText(currentMaze.getScorePrintout(getResources()), lootTextPosition.x,
                    lootTextPosition.y, lootTextPaint);
    String printTime = MainActivity.formatTime(elapsedTime);
    canvas.drawText(getString(R.string.time) + " " + printTime, timeTextPosition.x,
                    timeTextPosition.y, lootTextPaint);
    // The level index is zero-based, so the first maze is labelled 1.
    canvas.drawText(getString(currentDifficulty) + " - " + getString(R.string.level) + " "
                    + (currentMazeIndex + 1),
                    width() / 2.0f, lootTextPosition.y, levelTextPaint);
    replayButton.draw(canvas);
    pauseButton.draw(canvas);
    if (Prefs.getOverlayPreference(getContext())) {
      // Both arrows sit at the same height, placed 1.2 times the left arrow's height above the
      // bottom edge.
      canvas.drawBitmap(leftArrow, (float) (width() * 0.01),
                        height() - (leftArrow.getHeight() * 1.2f), null);
      canvas.drawBitmap(rightArrow, (float) (width() * 0.99 - rightArrow.getWidth()),
                        height() - (leftArrow.getHeight() * 1.2f), null);
    }
  }

  /**
   * Velocity is cleared only when the avatar faces the limit it has reached, so it can still turn
   * around and walk away; after the move its feet are aligned to the floor before the maze reacts.
   */
  private void attemptToMovePlayer() {
    if (player.isFacingRight() && (player.getX() >= currentMaze.getMax())) {
      player.setVelocity(0);
    }
    if (player.isFacingLeft() && (player.getX() <= currentMaze.getMin())) {
      player.setVelocity(0);
    }
    player.move();
    currentMaze.putFeetOnFloor(player.getWidth(), (width() / 2.0f), player.getX(),
                               player.getBottom());
    respondToPlayerMovement();
  }

  /**
   * Clears the maze's own state first, then resets the clock and the player position.
   */
  private void restartLevel() {
    currentMaze.reset();
    startLevel();
  }

  /**
   * previousMillis is not reset here, so the first second after a restart may be counted early.
   */
  private void startLevel() {
    elapsedTime = 0;
    player.setX(currentMaze.getPlayerStartingPosition());
    gamePaused = false;
  }

  /**
   * The previous maze is dismantled before the new one is fetched by difficulty and index, then
   * unpacked, positioned and inflated.
   */
  public void setupLevel(int listIndex) {
    currentMazeIndex = listIndex;

    if (currentMaze != null) {
      currentMaze.dismantle();
    }
    currentMaze = GameView.getMazes().get(currentDifficulty).get(currentMazeIndex);
    currentMaze.unpack();
    // The player must be positioned before inflate, which takes the player's current X and bottom.
    player.setX(currentMaze.getPlayerStartingPosition());
    startLevel();

    currentMaze.inflate(player.getWidth(), (width() / 2.0f), player.getX(),
                        player.getBottom(), getContext());
  }

  private void respondToPlayerMovement() {
    // The maze reports whether this movement put the avatar into a tube; if so the avatar shrinks
    // for the slide.
    tubing = currentMaze.respondToAvatarMovement(player.getX(), player.getDirectionSign());

    if (tubing) {
      player.squeeze();
    }

    // nextLevelPromptUser sets gamePaused, so tick stops moving the player and this dialog is not
    // reopened on the next tick.
    if (currentMaze.allDone()) {
      nextLevelPromptUser();
    }

    invalidate();
  }

  /**
   * The dialog cannot be cancelled, so play stays paused until one of its three buttons is chosen.
   */
  private void handlePauseButton() {
    gamePaused = true;
    AudioCache.pauseMusic();
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.app_name)
        .setMessage(R.string.game_is_paused)
        .setPositiveButton(R.string.resume_game, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            gamePaused = false;
            AudioCache.startMusic();
          }
        })
        .setNegativeButton(R.string.main_menu, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            goToSelectionScreen();
          }
        })
        .setNeutralButton(R.string.restart_level, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            restartLevel();
            AudioCache.startMusic();
          }
        })
        .setCancelable(false)
        .show();
  }

  /**
   * Past the last maze of a difficulty, play wraps to index 0 of the next difficulty (facile, then
   * moyen, then dur, then back to facile). With 5 mazes, index 4 gives 4 + 1 >= 5, so the next
   * difficulty starts.
   */
  private void nextLevelPromptUser() {
    gamePaused = true;
    final int nextLevelIndex;
    final int nextDifficulty;

    if (currentMazeIndex + 1 >= GameView.getMazes().get(currentDifficulty).size()) {
      nextLevelIndex = 0;
      if (currentDifficulty == R.string.facile) {
        nextDifficulty = R.string.moyen;
      }
      else if (currentDifficulty == R.string.moyen) {
        nextDifficulty = R.string.dur;
      }
      else {
        nextDifficulty = R.string.facile;
      }
    }
    else {
      nextLevelIndex = currentMazeIndex + 1;
      nextDifficulty = currentDifficulty;
    }
    // Unlocking happens before the dialog, so the next level opens whichever button is chosen.
    GameView.getMazes().get(nextDifficulty).get(nextLevelIndex).unlock(getContext());

    String highScoreMsg;
    // isBetter decides which message is shown; both messages are formatted with the maze's best
    // time.
    if (currentMaze.isBetter(elapsedTime, getContext())) {
      highScoreMsg = getResources().getString(R.string.new_high_score,
                                              currentMaze.getBestTimeString());
    }
    else {
      highScoreMsg = getResources().getString(R.string.not_high_score,
                                              currentMaze.getBestTimeString());
    }

    new AlertDialog.Builder(getContext())
        .setTitle(R.string.app_name)
        .setMessage(highScoreMsg)
        .setPositiveButton(R.string.replay_level,
                           new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                               restartLevel();
                             }
                           })
        .setNegativeButton(R.string.next_level, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The difficulty must be set first, since setupLevel reads currentDifficulty to pick
            // the maze list.
            setDifficulty(nextDifficulty);
            setupLevel(nextLevelIndex);
          }
        })
        .setNeutralButton(R.string.main_menu, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            goToSelectionScreen();
          }
        })
        .setCancelable(false)
        .show();
  }

  /**
   * The maze is reset before leaving, so it starts fresh when it is chosen again.
   */
  private void goToSelectionScreen() {
    currentMaze.reset();
    getParent().moveToSelectionScreen();
    invalidate();
  }

  public void haltCountdown() {
    getParent().pauseTimer();
  }

  public void resumeCountdown() {
    getParent().unpauseTimer();
  }

  /**
   * Velocity -1 walks left, +1 walks right and 0 stops, and each direction shows its pushed arrow
   * while the other reverts.
   */
  private void userRequestGoLeft() {
    player.setVelocity(-1);
    rightArrow = rightArrowRegular;
    leftArrow = leftArrowPushed;
  }

  private void userRequestGoRight() {
    player.setVelocity(1);
    rightArrow = rightArrowPushed;
    leftArrow = leftArrowRegular;
  }

  private void userRequestStop() {
    player.setVelocity(0);
    rightArrow = rightArrowRegular;
    leftArrow = leftArrowRegular;
  }

  /**
   * Only the left and right D-pad keys start movement, but releasing any key stops the player.
   */
  public void handleKey(int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
        userRequestGoLeft();
      }
      else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        userRequestGoRight();
      }
    }
    else if (event.getAction() == KeyEvent.ACTION_UP) {
      userRequestStop();
    }
  }

  /**
   * The pointer that triggered the event is read through getActionIndex, so a second finger is
   * handled too. Buttons take priority, and otherwise the screen half that was touched picks the
   * direction.
   */
  public void handleTouch(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN
        || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
      float x = event.getX(event.getActionIndex());
      float y = event.getY(event.getActionIndex());
      if (replayButton.contains(x, y)) {
        restartLevel();
        return;
      }
      if (pauseButton.contains(x, y)) {
        handlePauseButton();
        return;
      }
      if (x < width() / 2.0f) {
        userRequestGoLeft();
      }
      else {
        userRequestGoRight();
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP) {
      userRequestStop();
    }
  }

  public void respondToOnPause() {
    haltCountdown();
    AudioCache.pauseMusic();
  }

  public void respondToOnResume() {
    resumeCountdown();
    AudioCache.startMusic();
  }

  /**
   * The clock adds at most one second per tick. For example, with previousMillis 1000 and a
   * current time of 2050, elapsedTime grows by one and previousMillis becomes 2050.
   */
  public void tick() {
    if (!gamePaused) {
      // The game timer:
      if (System.currentTimeMillis() - previousMillis >= 1000) {
        elapsedTime++;
        previousMillis = System.currentTimeMillis();
      }

      // If tubing...
      if (tubing) {
        // Are we done tubing?
        tubing = currentMaze.slide(player.getX());
        if (!tubing) {
          // We're done - restore normal player size...
          player.unsqueeze();
          // Unsqueezing changes the avatar's size, so its feet are placed back on the floor.
          currentMaze.putFeetOnFloor(player.getWidth(), (width() / 2.0f), player.getX(),
                                     player.getBottom());
        }
      }

      // Also runs in the same tick in which tubing ends.
      if (!tubing) {
        attemptToMovePlayer();
      }

      invalidate();
    }
    else {
      // Keeping this current while paused stops a resumed game from immediately counting the
      // paused time as a second.
      previousMillis = System.currentTimeMillis();
    }
  }

  public void handleBackButton() {
    goToSelectionScreen();
  }
}
