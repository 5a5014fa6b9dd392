/*
 * Collectible sprite that rests on a floor and is shown until a player comes within half a tile of
 * it; resetVisibility brings it back.
 */
package com.ralnozo.tubular.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Jewel extends Sprite {

    private boolean visible;

    public Jewel(float xPos) {
        setX(xPos);
        this.visible = true;
    }


    public void scale(float gameScale, float floorPos, Bitmap img) {
        setSizeByImage(img);
        float xPos = getX() * gameScale;
        // Sets the top so the jewel's bottom edge sits on the floor top.
        float yPos = floorPos - getHeight();
        offsetTo(xPos, yPos);
    }


    /**
     * Collects as a side effect; example: a jewel at 4 with the player at 4.3 returns true once,
     * then false.
     */
    public boolean isCloseTo(float xPos) {
        float tolerance = 0.5F; // Number of tiles for touch detection

        boolean res = false;
        boolean near = Math.abs(xPos - getX()) < tolerance;

        if (visible && near) {
            visible = false;
            res = true;
        }

        return res;
    }

    public void resetVisibility() {
        visible = true;
    }

    public void draw(Canvas canvas) {
        if (visible)
            super.draw(canvas);
    }
}
