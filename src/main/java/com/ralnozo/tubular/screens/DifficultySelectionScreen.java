/*
 * Shows the difficulty picker: a black sky of 100 stars, placed at random once at construction,
 * with three fruit pictures and their labels in three columns that step down the screen. A press
 * anywhere in one column's third of the width asks the parent view to open level selection for
 * that difficulty's string id, and back returns to the splash screen.
 */
package com.ralnozo.tubular.screens;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.ralnozo.tubular.GameView;
import com.ralnozo.tubular.ImageCache;
import com.ralnozo.tubular.MainActivity;
import com.ralnozo.tubular.R;

public class DifficultySelectionScreen extends GameScreen {
	
	private final Paint starPaint;
	private final Paint font;
	/**
	 * Each is scaled once, to 30% of the screen width, and reused on every draw.
	 */
	private final Bitmap lemon, pretzel, walnut;
	
	/**
	 * Positions and radii are drawn at random in the constructor, so the pattern stays still
	 * between frames but differs for each new instance.
	 */
	private Star[] starfield;
	
	private class Star {
		Star(float xx, float yy, float rr) {
			this.x = xx; this.y = yy; this.r = rr;
		}
		Paint starPaint;
		float x, y, r;
	}
	
	public DifficultySelectionScreen(GameView gameView, Canvas canvas) {
		super(gameView, canvas);
		final float fontSize =  MainActivity.findThePerfectFontSize(height()*0.07f);
		font = new Paint();
		font.setTextSize(fontSize);
		font.setColor(Color.YELLOW);
		font.setTextAlign(Paint.Align.CENTER);
		font.setStyle(Paint.Style.FILL);
		font.setStrokeWidth(width()/100);
		
		starPaint = new Paint();
		starPaint.setColor(Color.rgb(230, 230, 200));
		starPaint.setStyle(Paint.Style.FILL);
		
		Resources res = getResources();
		lemon = ImageCache.loadAndScaleBitmap(res, R.drawable.lemon_color, width()*0.3f);
		walnut = ImageCache.loadAndScaleBitmap(res, R.drawable.noix_color, width()*0.3f);
		pretzel = ImageCache.loadAndScaleBitmap(res, R.drawable.bretzel_color, width()*0.3f);
		
		starfield = new Star[100];
		for(int i = 0; i < starfield.length; i++) {
			float xx = (float)(width()*Math.random());
			float yy = (float)(height()*Math.random());
			// The radius is up to 0.3% of the width, e.g. under 3 px on a 1000 px wide screen.
			float rr = (float)(width()*0.003*Math.random());
			starfield[i] = new Star(xx, yy, rr);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Splits the width into three columns, and w2 is half a column, so the column centres fall
		// at w2, 3*w2 and 5*w2, e.g. 100, 300 and 500 on a 600 px wide screen.
		float w = width()/3;
		float w2 = w/2;
		
		canvas.drawColor(Color.BLACK);
		for(Star s : starfield) {
			canvas.drawCircle(s.x, s.y, s.r, starPaint);
		}
		String facile = getString(R.string.facile);
		String moyen = getString(R.string.moyen);
		String dur = getString(R.string.dur);
		String chooseLevelSet = getString(R.string.choose_levelset);
		
		// Each bitmap is centred on its column, and its top sits on the same y as its label's
		// baseline, so the text appears just above the picture.
		canvas.drawBitmap(lemon, (int)(w2-lemon.getWidth()/2), height()/4.0f, null);
		canvas.drawBitmap(pretzel, (int)(3*w2-pretzel.getWidth()/2), height()/2.0f, null);
		canvas.drawBitmap(walnut, (int)(5*w2-walnut.getWidth()/2), height()*0.75f, null);
		canvas.drawText(facile, w2, height()/4.0f, font);		
		canvas.drawText(moyen, width()/2.0f, height()/2.0f, font);
		canvas.drawText(dur, 2.5f*w, height()*0.75f, font);
		canvas.drawText(chooseLevelSet, width()/2f, height()*0.1f, font);
	}
	@Override
	public void handleTouch(MotionEvent event) {
		// Only the first press counts, and the thirds match the drawn columns, so any point in the
		// left third, even far from the lemon, picks the easy set.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float xx = event.getX();
			if (xx < width()/3f) {
				getParent().moveToSelectionScreen(R.string.facile);
			} else if (xx < 2f*width()/3f) {
				getParent().moveToSelectionScreen(R.string.moyen);
			} else {
				getParent().moveToSelectionScreen(R.string.dur);
			}
		}
	}

	@Override
	public void handleBackButton() {
		getParent().moveToSplashScreen();
		invalidate();
	}
	@Override
	public void respondToOnPause() {
		
	}
	@Override
	public void respondToOnResume() {
		
	}
	@Override
	public void tick() {
	}
}
