/*
 * Hosts one GameView as the whole screen, forwarding back, pause and resume to it and keeping it
 * clear of the system bars. Its static helpers format clock times and choose font sizes.
 */
package com.ralnozo.tubular;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class MainActivity extends Activity{

	private GameView gv;

	@Override protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		gv = new GameView(this);
		setContentView(gv);
		// Margins keep the view out from under the system bars, and consuming the insets stops
		// their further dispatch.
		ViewCompat.setOnApplyWindowInsetsListener(gv, (v, insets) -> {
			Insets systemBars =
					insets.getInsets(WindowInsetsCompat.Type.systemBars());
			// Apply the insets as margins to the top, bottom, left, and right
			ViewGroup.MarginLayoutParams mlp =
					(ViewGroup.MarginLayoutParams) v.getLayoutParams();
			mlp.leftMargin = systemBars.left;
			mlp.topMargin = systemBars.top;
			mlp.rightMargin = systemBars.right;
			mlp.bottomMargin = systemBars.bottom;
			v.setLayoutParams(mlp);
			return WindowInsetsCompat.CONSUMED;
		});
	}

	public static String formatTime(int seconds) {
		int min = seconds / 60;
		int sec = seconds % 60;
		// For example, 125 seconds gives "2:05".
		return String.format("%d:%02d", min, sec);
	}

	public static float findThePerfectFontSize(float pixelHeight) {
		Paint p = new Paint();
		float textSize = 1.0f;
		p.setTextSize(textSize);
		// Grows the size one unit at a time and returns the first size whose ascent exceeds
		// pixelHeight, so the text is slightly taller than asked. Zero or negative input returns
		// 1.
		while ( true ) {
			Paint.FontMetrics fm = p.getFontMetrics();
			float textHeight = -fm.ascent;
			if ( textHeight > pixelHeight ) {
				return textSize;
			}
			p.setTextSize(++textSize);
		}
	}

	@Override public void onBackPressed() {
		gv.handleBackButton();
	}

	@Override public void onPause() {
		super.onPause();
		gv.respondToOnPause();
	}
	
	@Override public void onResume() {
		super.onResume();
		gv.respondToOnResume();
	}
}
