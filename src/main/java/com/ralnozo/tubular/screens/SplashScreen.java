/*
 * Title screen: the play button slides down from above the top edge, and the settings and info
 * buttons slide in from the left edge, one step per tick until each reaches its resting place. A
 * touch on info opens an about dialog, a touch on settings starts the Prefs activity, and a touch
 * anywhere else moves to the difficulty screen.
 */
package com.ralnozo.tubular.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralnozo.tubular.GameView;
import com.ralnozo.tubular.ImageCache;
import com.ralnozo.tubular.Prefs;
import com.ralnozo.tubular.R;

public class SplashScreen extends GameScreen {

  private Bitmap playImage;
  private Bitmap prefsImage;
  private Bitmap aboutImage;
  private Bitmap background;
  private RectF  prefsButton;
  private RectF  aboutButton;
  private RectF  playButton;
  private float  smallButtonDestX;
  private float  playButtonDestY;

  public SplashScreen(GameView parent, Canvas canvas) {
    super(parent, canvas);

    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();

    // Integer division happens before the float conversion, so a 1085 px canvas gives 108, not
    // 108.5.
    float smallButtonWidth = canvasWidth / 10;
    float bigButtonWidth = canvasWidth / 4;

    playImage = BitmapFactory.decodeResource(getResources(), R.drawable.play_button);
    // The height keeps the play image's aspect ratio at the new width.
    float bigButtonHeight = ((float) playImage.getHeight() / playImage.getWidth())
            * bigButtonWidth;
    playImage = Bitmap.createScaledBitmap(playImage, (int) bigButtonWidth, (int) bigButtonHeight,
            true);
    prefsImage = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.settings_button,
            smallButtonWidth);
    aboutImage = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.info_button,
            smallButtonWidth);
    background = ImageCache.loadAndScaleBitmap(getResources(), R.drawable.splash_screen_rc1,
            canvasWidth, canvasHeight);

    // Both small buttons start fully off-screen to the left, with a right edge of 0, and are
    // stacked at the bottom with settings above info; the 1.01 factor pushes them slightly past
    // the bottom edge.
    prefsButton = new RectF(-smallButtonWidth, canvasHeight * 1.01f - (smallButtonWidth * 2),
            0, canvasHeight * 1.01f - smallButtonWidth);
    aboutButton = new RectF(-smallButtonWidth, canvasHeight * 1.01f - smallButtonWidth, 0,
            canvasHeight * 1.01f);
    // The play button starts horizontally centered and just above the top edge.
    playButton = new RectF((canvasWidth - bigButtonWidth) / 2, -bigButtonHeight,
            (canvasWidth + bigButtonWidth) / 2, 0);

    smallButtonDestX = smallButtonWidth * 1.1f;
    // The play button comes to rest with its top at 85% of the height left below it.
    playButtonDestY = (canvasHeight - bigButtonHeight) * 0.85f;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawBitmap(background, 0.0f, 0.0f, null);
    canvas.drawBitmap(aboutImage, aboutButton.left, aboutButton.top, null);
    canvas.drawBitmap(prefsImage, prefsButton.left, prefsButton.top, null);
    canvas.drawBitmap(playImage, playButton.left, playButton.top, null);
  }

  @Override
  public void handleTouch(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      float x = event.getX();
      float y = event.getY();
      if (aboutButton.contains(x, y)) {
        showAboutDialog();
      }
      else if (prefsButton.contains(x, y)) {
        Intent i = new Intent(getContext(), Prefs.class);
        getContext().startActivity(i);
      }
      else {
        getParent().moveToDifficultyScreen();
      }
    }
  }

  private void showAboutDialog() {
    AlertDialog.Builder aboutDialog = new AlertDialog.Builder(getContext());
    aboutDialog.setTitle(R.string.app_name);
    aboutDialog.setMessage(R.string.about_text);
    aboutDialog.setNeutralButton(R.string.ok, null);
    aboutDialog.show();
  }

  @Override
  public void tick() {
    // Each tick moves the button down a seventh of its height; once it reaches or passes the
    // destination it is snapped exactly onto it.
    if (playButton.top < playButtonDestY) {
      playButton.offset(0f, playImage.getHeight() / 7f);
    }
    else {
      playButton.offsetTo(playButton.left, playButtonDestY);
    }

    // Both small buttons move together by a thirtieth of their width per tick, then snap so their
    // right edge rests at the destination.
    if (prefsButton.right < smallButtonDestX) {
      prefsButton.offset(prefsButton.width() / 30f, 0f);
      aboutButton.offset(prefsButton.width() / 30f, 0f);
    }
    else {
      prefsButton.offsetTo(smallButtonDestX - prefsButton.width(), prefsButton.top);
      aboutButton.offsetTo(smallButtonDestX - prefsButton.width(), aboutButton.top);
    }

    invalidate();
  }

  /**
   * Nothing on this screen needs pausing or resuming.
   */
  @Override
  @SuppressWarnings("EmptyMethod")
  public void respondToOnPause() {
  }

  @Override
  @SuppressWarnings("EmptyMethod")
  public void respondToOnResume() {
  }
}
