/*
 * Level-selection button for one maze: it holds the button bitmap, screen rectangle and best-time
 * text, draws them, and answers touch tests. setLocked picks the bitmap and sizes the bounds, so
 * it must run before setPosition and before setBestTime, whose text it resets.
 */
package com.ralnozo.tubular.maze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralnozo.tubular.screens.LevelSelectionScreen;

public class MazeIcon {
    private int index;
    private RectF bounds;
    private boolean locked;
    private Bitmap image;
    private String bestTime;

    MazeIcon(int i) {
        index = i;
        bounds = new RectF();
    }

    void setLocked(boolean value) {
        locked = value;
        bestTime = "--:--";

        if (locked)
            image = LevelSelectionScreen.getLockedButton();
        else
            image = LevelSelectionScreen.getUnlockedButton();

        setSize(image.getWidth(), image.getHeight());
    }

    void setBestTime(String t) {
        bestTime = t;
    }

    public boolean contains(float x, float y) {
        // Don't allow locked worlds to be selected
        return !locked && (bounds.contains(x, y));
    }

    public void draw(Canvas c, Paint numberFont, Paint subFont) {
        c.drawBitmap(image, bounds.left, bounds.top, null);
        // Shows the zero-based index as a one-based number; the time sits a tenth of the height
        // above the bottom.
        c.drawText(""+(index+1), bounds.centerX(), bounds.centerY(), numberFont);
        if (!locked)
            c.drawText(bestTime, bounds.centerX(), (bounds.bottom - bounds.height()/10), subFont);
    }

    public void setSize(float w, float h) {
        // Keeps the top-left corner and changes only width and height.
        bounds.set(bounds.left, bounds.top, bounds.left + w, bounds.top + h);
    }

    public void setPosition(float x, float y) {
        bounds.offsetTo(x, y);
    }

    public int getIndex() {
        return index;
    }
}
