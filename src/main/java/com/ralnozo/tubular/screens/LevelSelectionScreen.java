/*
 * Pages through the mazes of one difficulty in a grid of four columns by three rows, twelve icons
 * to a page, over a tiled wall texture, with the difficulty name in a coloured band at the top and
 * arrow buttons on either side. setMazes picks the list and refresh builds the icons for the
 * current page, and both must run before draw or a touch. The arrows or the d-pad move one page at
 * a time, and going past the last or first page wraps into the next or previous difficulty in the
 * cycle easy, medium, hard. Pressing and releasing on the same icon asks the parent view to open
 * that maze.
 */
package com.ralnozo.tubular.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralnozo.tubular.GameView;
import com.ralnozo.tubular.ImageCache;
import com.ralnozo.tubular.MainActivity;
import com.ralnozo.tubular.R;
import com.ralnozo.tubular.maze.Maze;
import com.ralnozo.tubular.maze.MazeIcon;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectionScreen extends GameScreen {

	private final int DIM_X = 4;
	private final int DIM_Y = 3;
	private final int BUTTONS_PER_SCREEN = DIM_X*DIM_Y;
	
	private static Bitmap lockedButton;
	private static Bitmap unlockedButton;
	
	private Bitmap leftButton, rightButton;
	private RectF leftButtonRect, rightButtonRect;
	/**
	 * String resource id of the current difficulty; it is both the heading text and the key into
	 * GameView.getMazes().
	 */
	private int label;
	
	private Bitmap backgroundTexture;
	private List<Maze> mazeList;
	private Paint littleFont, bigFont, backButtonFont, labelBackground;
	/**
	 * Zero-based page index; page n shows mazes n*12 to n*12+11.
	 */
	private int screenNum;
	
	private List<MazeIcon> icons = new ArrayList<MazeIcon>();
	private PointF corner = new PointF();
	/**
	 * Cell pitch of the grid: the icon size plus the gap to the next icon.
	 */
	private float iconWidthPlusPadding, iconHeightPlusPadding;
	
	/**
	 * The icon under the finger at the last ACTION_DOWN; ACTION_UP opens a maze only on this same
	 * icon.
	 */
	private MazeIcon currentIcon = null;

	public LevelSelectionScreen(GameView gameView, Canvas canvas) {
		super(gameView, canvas);
		
		float offsetY = 0.05f * height();
		float totalWidth = width() * 0.8f;
		float totalHeight = height() * 0.9f;
		iconWidthPlusPadding = totalWidth/DIM_X;
		iconHeightPlusPadding = totalHeight/DIM_Y;
		double iconFraction = 0.667;
		// Icons fill two thirds of the shorter cell side. For example, a 1000x600 screen gives an
		// 800x540 grid of 200x180 cells, an iconSize of (int)(180*0.667)=120, and paddings of 80
		// and 60.
		int iconSize = (int)(Math.min(iconWidthPlusPadding, iconHeightPlusPadding)*iconFraction);
		float xPadding = iconWidthPlusPadding - iconSize;
		float yPadding = iconHeightPlusPadding - iconSize;

		
		bigFont = new Paint();
		bigFont.setTextAlign(Paint.Align.CENTER);
		final float fontSize = iconSize*0.5f;
		bigFont.setTextSize(MainActivity.findThePerfectFontSize(fontSize));
		
		backButtonFont = new Paint(bigFont);
		backButtonFont.setTextAlign(Paint.Align.LEFT);
		
		littleFont = new Paint(bigFont);
		final float littleFontSize = iconSize*0.2f;
		littleFont.setTextSize(MainActivity.findThePerfectFontSize(littleFontSize));
		
		labelBackground = new Paint();
		labelBackground.setStyle(Paint.Style.FILL);
		labelBackground.setColor(Color.rgb(0xff, 0xcd, 0x00));
		
		
		// These are kept in static fields, so the static getters below return whatever the most
		// recent constructor loaded; they are null until an instance is built.
		lockedButton = ImageCache.loadAndScaleBitmap(gameView.getResources(), R.drawable.lock_button2, iconSize);
		unlockedButton = ImageCache.loadAndScaleBitmap(gameView.getResources(), R.drawable.unlocked_button2, iconSize);
		
		leftButton = ImageCache.loadAndScaleBitmap(gameView.getResources(), R.drawable.prev, iconSize);
		rightButton = ImageCache.loadAndScaleBitmap(gameView.getResources(), R.drawable.next, iconSize);

		// Half the padding goes on each side so the icons sit centred; with the numbers above,
		// corner is (140, 60+30=90).
		corner.x = (width() - totalWidth + xPadding) / 2; //centered
		corner.y = (height() - totalHeight + yPadding) / 2 + offsetY; //centered and pushed down a bit
		
		// The left arrow ends at the grid's left edge, and the right arrow starts at the right
		// edge of the last icon column, 140+800-80=860 in the example; both are centred
		// vertically.
		this.leftButtonRect = new RectF(corner.x - leftButton.getWidth(), (height()-leftButton.getHeight())/2f, 
				corner.x, (height()+leftButton.getHeight())/2f);
		this.rightButtonRect = new RectF(corner.x + totalWidth - xPadding, (height()-leftButton.getHeight())/2f, 
				corner.x + totalWidth - xPadding + rightButton.getWidth(), (height()+leftButton.getHeight())/2f);
		this.screenNum = 0;
		
		backgroundTexture = ImageCache.wallsForMaze(0);
	}
	
	private void levelUp() {
		if(label == R.string.facile)
			setMazes(R.string.moyen);
		else if(label == R.string.moyen)
			setMazes(R.string.dur);
		else
			setMazes(R.string.facile);
		this.refresh();
	}
	private void levelDown() {
		if(label == R.string.facile)
			setMazes(R.string.dur);
		else if(label == R.string.moyen)
			setMazes(R.string.facile);
		else
			setMazes(R.string.moyen);
		// Wrapping backwards lands on the last page of the new set, (size-1)/12, so 25 mazes give
		// page 2.
		this.screenNum = (mazeList.size()-1)/(BUTTONS_PER_SCREEN);
		this.refresh();
	}
	public void refresh() {
		this.icons.clear();
		// The icons are rebuilt from scratch for the slice [first, last), and the last page may
		// hold fewer than twelve.
		int first = screenNum * BUTTONS_PER_SCREEN;
		int last = Math.min(mazeList.size(), first+BUTTONS_PER_SCREEN);	
		for(int i = first; i < last; i++) {
			// i%12 is the slot on the page; its remainder by 4 gives the column and its quotient
			// gives the row, so maze 17 sits in slot 5, column 1, row 1.
			float x = corner.x + iconWidthPlusPadding * ((i%BUTTONS_PER_SCREEN)%DIM_X);
			float y = corner.y + iconHeightPlusPadding * ((i%BUTTONS_PER_SCREEN)/DIM_X);
			MazeIcon icon = mazeList.get(i).createIcon();
			icon.setPosition(x, y);
			icons.add(icon);
		}
	}
	public static Bitmap getLockedButton() {
		return lockedButton;
	}
	public static Bitmap getUnlockedButton() {
		return unlockedButton;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Tiles the texture from the top-left corner in steps of its own size until the canvas is
		// covered; the band and heading are drawn after the icons so they lie on top.
		float stepX = backgroundTexture.getWidth();
		float stepY = backgroundTexture.getHeight();
		for(float x = 0; x < canvas.getWidth(); x+=stepX) {
			for(float y = 0; y < canvas.getHeight(); y+=stepY) {
				canvas.drawBitmap(backgroundTexture, x, y, null);
			}
		}
		for(MazeIcon icon : icons)
			icon.draw(canvas, bigFont, littleFont);
		canvas.drawRect(0, 0, width(), height()*0.11f, labelBackground);
		String labelString = getString(label);
		canvas.drawText(labelString, width()/2f, 0.095f*height(), bigFont);
		canvas.drawBitmap(leftButton, leftButtonRect.left, leftButtonRect.top, null);
		canvas.drawBitmap(rightButton, rightButtonRect.left, rightButtonRect.top, null);
	}

	@Override
	public void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int event_action = event.getAction();
		if (event_action == MotionEvent.ACTION_DOWN) {
			for(MazeIcon icon : icons) {
				if(icon.contains(event.getX(), event.getY())) {
					currentIcon = icon;
				}
			}
			// The arrows act on the press itself, not on release.
			if(leftButtonRect.contains(x, y)) {
				scrollLeft();
			}
			if(rightButtonRect.contains(x, y)) {
				scrollRight();
			}
		} else if(event_action == MotionEvent.ACTION_UP) {
			for(MazeIcon icon : icons) {
				if(icon.contains(event.getX(), event.getY())) {
					// Comparing with currentIcon means a press that slides off one icon onto
					// another opens nothing.
					if(currentIcon == icon) {
						getParent().moveToMazeScreen(label, icon.getIndex());
					}
				}
			}
		}
		invalidate();
	}
	
	@Override
	public void handleKey(int keyCode, KeyEvent event) {
		// Only key releases scroll, so each release moves at most one page.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				scrollRight();
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				scrollLeft();
			}
		}
		invalidate();
	}
	
	private void scrollLeft() {
		if(screenNum > 0) {
			screenNum--;
			refresh();
			invalidate();
		} else {
			levelDown();
		}
	}
	
	private void scrollRight() {
		// This is the index of the last page, not the number of pages.
		int totalScreens = (mazeList.size()-1)/(BUTTONS_PER_SCREEN);
		if(screenNum < totalScreens) {
			screenNum++;
			refresh();
			invalidate();
		} else {
			levelUp();
		}
	}
	
	@Override
	public void handleBackButton()  {
		getParent().moveToDifficultyScreen();
		invalidate();
	}
	/**
	 * Resets to the first page but does not rebuild the icons, so callers must call refresh next,
	 * as levelUp and levelDown do.
	 */
	public void setMazes(int label) {
		this.screenNum = 0;
		this.label = label;
		this.mazeList = GameView.getMazes().get(label);		
	}
	@Override
	public void respondToOnPause() {
	}
	@Override
	public void respondToOnResume() {
		
	}
	/**
	 * Nothing animates here; the screen redraws only through invalidate after input.
	 */
	@Override
	public void tick() {
		
		
	}	
}
