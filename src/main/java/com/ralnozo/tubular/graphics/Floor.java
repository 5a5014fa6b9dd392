/*
 * One floor of a level, holding tubes and jewels whose positions are kept in tile units. scale
 * must run first: it turns tile coordinates into screen rectangles for the floor strip, the
 * background above it and each child sprite. putInPlace and translate then move the floor and all
 * children together, while the collision checks compare a player's tile x with each child's stored
 * tile x. Floors sort by level number.
 */
package com.ralnozo.tubular.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralnozo.tubular.AudioCache;

import java.util.ArrayList;
import java.util.List;

// Represents one floor in an entire level.
public class Floor implements Comparable<Floor> {

    /**
     * Boxed so compareTo can call Integer.compareTo.
     */
    private Integer level;

    private float minX;
    private float maxX;
    private float rise; // Gets set in scale()

    private List<Tube> tubes = new ArrayList<>();
    private List<Jewel> jewels = new ArrayList<>();

    private RectF bounds = new RectF();
    private RectF boundsBkgd = new RectF();



    public Floor(int level, float minX, float maxX) {
        this.level = level;
        this.minX = minX;
        this.maxX = maxX;
    }



    public float getMin() {
        return minX;
    }

    public float getMax() {
        return maxX;
    }



    // Scales the floor to the screen. Must be called before other methods.
    public void scale(float gameScale, float rise, Bitmap treasureImg) {

        this.rise = rise;

        float minX = this.minX * gameScale;
        // Example: minX 0, maxX 9 and gameScale 50 give a strip from 0 to 500 pixels.
        float maxX = (this.maxX + 1) * gameScale; // Compensates for zero-indexed map
        // Example: level 2 with rise 200 puts the floor top at 400.
        float top = level * rise;

        float thickness = gameScale / 4; // Fixed vertical size
        float bottom = top + thickness;

        bounds.set(minX, top, maxX, bottom);
        // The background fills the space from one rise above the strip's bottom down to its top;
        // with gameScale 50 it is 200 - 12.5 = 187.5 tall.
        boundsBkgd.set(minX, bottom - rise, maxX, top);

        for (Tube tube : tubes) {
            tube.scale(gameScale, top, rise);
        }

        for (Jewel j : jewels)
            j.scale(gameScale, top, treasureImg);
    }



    public void putInPlace(float startX, float startY) {

        // Deltas are taken before bounds moves so children shift by the same amount as the floor.
        float dx = startX - bounds.left;
        float dy = startY - bounds.top;

        bounds.offsetTo(startX, startY);
        // Background height is rise minus thickness, so this top keeps its bottom edge at startY,
        // the floor top.
        boundsBkgd.offsetTo(startX, startY - rise + bounds.height());

        for (Tube tube : tubes)
            tube.offset(dx, dy);

        for (Jewel j : jewels)
            j.offset(dx, dy);
    }



    public void translate(float dx, float dy) {
        bounds.offset(dx, dy);
        boundsBkgd.offset(dx, dy);

        for (Tube tube : tubes)
            tube.offset(dx, dy);

        for (Jewel j : jewels)
            j.offset(dx, dy);
    }



    public void drawForeground(Canvas canvas, Paint paint) {
        for (Tube tube : tubes)
            tube.draw(canvas);
    }


    public void drawBackground(Canvas canvas, Paint paint) {

        canvas.drawRect(boundsBkgd, paint);

        for (Jewel j : jewels)
            j.draw(canvas);
    }


    public int compareTo(Floor other) {
        return this.level.compareTo(other.level);
    }



    public void addTube(Tube tube) {
        tubes.add(tube);
    }


    /**
     * Returns this so tube and jewel additions can be chained.
     */
    public Floor addUpTube(int xPos) {
        tubes.add(new UpTube(xPos));
        return this;
    }


    public Floor addDownTube(int xPos) {
        tubes.add(new DownTube(xPos));
        return this;
    }


    public Floor addJewel(float xPos) {
        jewels.add(new Jewel(xPos));
        return this;
    }



    // Returns -1 (down), 0 (no effect), or +1 (up) depending on which tube was triggered
    public int checkForTubeCollisions(float playersXPos) {

        int res = 0;

        for (Tube tube : tubes) {
            // Tolerance is 0.1 tiles and the first match wins; example: a tube at 3 triggers for a
            // player at 3.05.
            if (Math.abs(playersXPos - tube.getX()) < 0.1F) {
                res = tube.getDir();
                break;
            }
        }

        return res;
    }



    // Returns +1 if jewel collected
    public int checkForJewelCollisions(float playersXPos) {

        int res = 0;

        // isCloseTo hides the jewel it reports, so each jewel counts once, and the break keeps the
        // result at 0 or 1.
        for (Jewel jewel : jewels) {
            if (jewel.isCloseTo(playersXPos)) {
                AudioCache.bling();
                res += +1;
                break;
            }
        }

        return res;
    }


    public int getLevel() {
        return level;
    }


    /**
     * Counts every jewel, collected or not.
     */
    public int howManyJewels() {
        return jewels.size();
    }


    public String toString() {
        return "level=" + level + ", min=" + minX + ", max=" + maxX;
    }




    /**
     * Makes every jewel visible and collectable again.
     */
    public void resetTreasures() {

        for (Jewel j : jewels)
            j.resetVisibility();
    }

}
