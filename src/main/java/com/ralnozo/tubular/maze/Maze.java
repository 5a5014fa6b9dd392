/*
 * Turns a text template into stacked levels of Floor segments, then runs play over them: the
 * player walks a floor, collects jewels, and rides tubes that shift every floor by one ceiling
 * height over several slide steps. unpack must run before inflate, which sizes bitmaps from the
 * tile width and places floors on screen. After that, respondToAvatarMovement, slide and the two
 * draw methods share currentFloorLevel, currentFloor and backgroundOffset. Best times are kept in
 * a private app file per maze, where Integer.MAX_VALUE means no file yet and MAX_VALUE - 1 means
 * unlocked but not yet finished.
 */
package com.ralnozo.tubular.maze;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ralnozo.tubular.AudioCache;
import com.ralnozo.tubular.ImageCache;
import com.ralnozo.tubular.MainActivity;
import com.ralnozo.tubular.R;
import com.ralnozo.tubular.graphics.Floor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Maze {

    private final boolean TESTING = true;

    /**
     * Level of the player; the template's first line pair is the highest level and the last pair
     * is level 0.
     */
    private int currentFloorLevel;
    private float deltaX;
    private float deltaY;
    /**
     * Floor segments keyed by level; drawing assumes the keys run unbroken from 0 to
     * numFloors()-1, or floors.get returns null.
     */
    private Map<Integer, List<Floor>> floors;
    private Floor currentFloor;
    private int jewelsAtFirst;
    private int jewelsCollected;
    private Paint floorPaint;
    private List<String> template;
    private boolean hydrated;
    private String mazeName;
    private float ceilingHeight;
    private Bitmap brickTexture;
    private Paint hallwayBackgroundPaint;
    private int startX;
    private int startLevel;
    private int tubeDir;
    /**
     * Distance slid so far in the current tube ride, set back to 0 when the ride ends.
     */
    private float slideProgress;
    private PointF backgroundOffset;
    private int bestTime;
    private int id;

    public Maze(int id, String name, List<String> preset, Context context) {
        this.template = preset;
        hydrated = false;
        mazeName = name;
        this.id = id;
        floors = new HashMap<Integer, List<Floor>>();
        currentFloorLevel = 0;
        floorPaint = new Paint();
        floorPaint.setColor(Color.RED);
        floorPaint.setStyle(Paint.Style.FILL);
        hallwayBackgroundPaint = new Paint();
        hallwayBackgroundPaint.setColor(Color.rgb(50,50,50));
        hallwayBackgroundPaint.setStyle(Paint.Style.FILL);
        tubeDir = 0;
        slideProgress = 0;
        backgroundOffset = new PointF();

        // A missing save file leaves bestTime at the locked sentinel; only FileNotFoundException
        // is caught, so a file without an integer makes nextInt throw out of the constructor.
        try {
            FileInputStream fis = context.openFileInput(savedFileName());
            Scanner scanner = new Scanner(fis);
            bestTime = scanner.nextInt();
            scanner.close();
        } catch (FileNotFoundException e) {
            bestTime = Integer.MAX_VALUE;
        }
    }

    public String getBestTimeString() {
        // Both sentinels show as "--:--", so only a time below MAX_VALUE - 1 is formatted.
        return bestTime < Integer.MAX_VALUE - 1 ? MainActivity.formatTime(bestTime) : "--:--";
    }

    public boolean isBetter(int time, Context c) {
        // Only a strictly smaller time replaces and saves the record; a tie returns false.
        if (time < bestTime) {
            bestTime = time;
            recordBestTime(c);
            return true;
        } else return false;
    }

    public void recordBestTime(Context context) {
        try {
            // MODE_PRIVATE overwrites the file with bestTime as decimal text, which the
            // constructor reads back with Scanner.nextInt.
            FileOutputStream fos = context.openFileOutput(savedFileName(), Context.MODE_PRIVATE);
            fos.write((""+bestTime).getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the segment on the current level whose inclusive column range holds currentX; if none
     * does, currentFloor keeps its previous value.
     */
    private void disambiguateFloors(float currentX) {
        for (Floor f : floors.get(currentFloorLevel)) {
            if ((currentX >= f.getMin()) && (currentX <= f.getMax())) {
                currentFloor = f;
            }
        }
    }

    /**
     * Also stores the restart point used by reset; a tube ride leaves it alone because slide calls
     * disambiguateFloors directly.
     */
    void setCurrentFloor(int level, float currentX) {
        currentFloorLevel = level;
        disambiguateFloors(currentX);
        startX = (int)currentX;
        startLevel = level;
    }

    public void dismantle() {
        hydrated = false;
        floors.clear();
        jewelsAtFirst = 0;
        jewelsCollected = 0;

    }

    /**
     * Reads the template two lines at a time: the upper line holds walls '|', the start 'T' and
     * jewels 'J', and the lower holds floor cells. The line count must be even, or get(y+1) runs
     * past the end. With no 'T', play starts at level 0, column 0.
     */
    public void unpack() {
        int height = template.size()/2;
        int currentLevel = height-1;
        jewelsCollected = 0;
        int startLevel = 0;
        int startX = 0;

        dismantle();

        // Columns of '+' in the pair above; they become up tubes on this level's segments in the
        // same column.
        List<Integer> places = new ArrayList<Integer>();

        for (int y = 0; y < template.size(); y += 2) {
            List<Floor> list = new ArrayList<Floor>();
            char[] floor = template.get(y).toUpperCase().toCharArray();
            char[] below = template.get(y+1).toUpperCase().toCharArray();

            for (int x = 0; x < floor.length; x++) {
                // Copying walls down lets a wall in the upper line split the floor beneath it.
                if (floor[x] == '|') {
                    below[x] = '|'; // Wall
                }
            }

            int start = -1;
            for (int x = 0; x < below.length; x++) {

                // Other characters neither start nor end a segment, so "--  --|" yields one
                // segment from column 0 to 5.
                if (((below[x] == '-') || (below[x] == '_')) || ((below[x] == '+') || (below[x] == '='))) {
                    if (start == -1) { // Start of a new floor segment
                        start = x;
                    }
                } else if (below[x] == '|') {
                    if (start > -1) {   // Wall ends the current floor
                        list.add(new Floor(currentLevel, start, x - 1));
                        start = -1;
                    }
                }

            }
            if (start > -1)
                list.add(new Floor(currentLevel, start, below.length - 1));  // Floor runs to the end of the line
            for (Floor f : list) {
                for (Integer t : places) {
                    if ((t >= f.getMin()) && (t <= f.getMax())) {
                        f.addUpTube(t);
                    }
                }

                // The upper line may be shorter than the lower one, so this scan is clipped to its
                // length.
                for (int x = (int) f.getMin(); x <= Math.min((int) f.getMax(), floor.length-1); x++) {
                    if (floor[x] == 'T') {
                        startLevel = currentLevel;
                        startX = x;
                    }
                    if (floor[x] == 'J') {
                        f.addJewel(x);
                    }
                }

                for (int x = (int) f.getMin(); x <= (int) f.getMax(); x++) {
                    // Only '-' and '_' add down tubes; '+' and '=' cells are floor without one.
                    if ((below[x] == '-') || (below[x] == '_')) {
                        f.addDownTube(x);
                    }
                }

                addFloor(f);
            }

            currentLevel--;
            // Refilled from this pair's lower line for use on the next, lower level.
            places.clear();
            for (int x = 0; x < below.length; x++) {
                if (below[x] == '+') {
                    places.add(x);
                }
            }
        }
        // Passes the local start values, which setCurrentFloor copies into the fields of the same
        // names.
        setCurrentFloor(startLevel, startX);
        hydrated = true;
    }

    public int getPlayerStartingPosition() {
        return startX;
    }

    public void unlock(Context context) {
        // Only the no-file sentinel changes, so an existing finish time is kept.
        if (bestTime == Integer.MAX_VALUE) {
            bestTime = Integer.MAX_VALUE - 1;
            recordBestTime(context);
        }
    }

    public void inflate(float tx, float playerX, float criticalX, float criticalY, Context context) {

        unlock(context);  // Always have the current level unlocked

        jewelsCollected = 0;
        // With tx = 40, the ceiling is 100, each slide step 20 and each background step 10.
        ceilingHeight = tx * 2.5f;
        deltaY = tx / 2f;
        deltaX = tx / 4f;

        brickTexture = ImageCache.wallsForMaze(id);
        float ratio = brickTexture.getWidth() / (float)brickTexture.getHeight();
        // Scales the texture to one ceiling height and keeps its aspect: a 64x32 bitmap with a
        // ceiling of 100 becomes 200x100.
        brickTexture = Bitmap.createScaledBitmap(brickTexture, (int)(ceilingHeight * ratio), (int)ceilingHeight, true);
        Bitmap treasureImage = ImageCache.treasureForMaze(id);
        for (Integer l : floors.keySet()) {
            for (Floor f : floors.get(l)) {
                f.scale(tx, ceilingHeight, treasureImage);
            }
        }
        putFeetOnFloor(tx, playerX, criticalX, criticalY);
    }

    /**
     * Places each floor relative to the player: every level above the current one sits one
     * ceilingHeight higher, and grid column criticalX is centred on playerX. E.g. playerX = 500,
     * tx = 40, criticalX = 10 and a floor starting at column 4 give x = 500 - 20 - 240 = 240, so
     * column 10 spans 480 to 520.
     */
    public void putFeetOnFloor(float tx, float playerX, float criticalX, float criticalY) {
        for (Integer l : floors.keySet()) {
            for (Floor f : floors.get(l)) {

                float y = criticalY - (f.getLevel() - currentFloorLevel) * ceilingHeight;
                float x = playerX - (tx / 2) - (criticalX - f.getMin()) * tx;

                f.putInPlace(x, y);
            }
        }
    }

    /**
     * Returns true when a tube is entered; currentFloorLevel then already names the new level,
     * while floors stay put until slide moves them. Only 1 plays the up sound; any other nonzero
     * result plays the down sound.
     */
    public boolean respondToAvatarMovement(float currentX, int dir) {

        backgroundOffset.x -= dir * deltaX;
        // The horizontal offset wraps to 0 after drifting one ceilingHeight either way.
        if (Math.abs(backgroundOffset.x) >= ceilingHeight)
            backgroundOffset.x = 0;

        jewelsCollected += currentFloor.checkForJewelCollisions(currentX);
        tubeDir = currentFloor.checkForTubeCollisions(currentX);
        if (tubeDir != 0) {

            if (tubeDir == 1)
                AudioCache.up();
            else
                AudioCache.down();

            currentFloorLevel += tubeDir;
            return true;
        }
        return false;
    }

    /**
     * Does one step of a tube ride and returns false once it ends. Each call moves every floor by
     * deltaY in direction tubeDir, so going up shifts floors down the screen. With deltaY = tx/2
     * and ceilingHeight = 2.5 tx the ratio runs 0.2, 0.4, 0.6, 0.8, 1.0, so the fifth call
     * finishes; the 0.1 tolerance absorbs float rounding.
     */
    public boolean slide(float currentX) {
        slideProgress += deltaY;

        backgroundOffset.y += tubeDir * deltaY;
        translate(0, tubeDir * deltaY);

        if (Math.abs(1 - slideProgress/ceilingHeight) < 0.1) {
            slideProgress = 0;
            disambiguateFloors(currentX);
            backgroundOffset.y = 0;

            return false;
        }

        return true;
    }

    /**
     * Restores jewels and the start floor; floor screen positions are not changed here.
     */
    public void reset() {
        for (Integer l : floors.keySet()) {
            for (Floor f : floors.get(l)) {
                f.resetTreasures();
            }
        }
        jewelsCollected = 0;
        setCurrentFloor(startLevel, startX);
    }

    private void translate(float x, float y) {
        for (Integer l : floors.keySet()) {
            for (Floor f : floors.get(l)) {
                f.translate(x, y);
            }
        }
    }

    /**
     * Creates the level's list on first use and adds the segment's jewels to the starting total.
     */
    private Maze addFloor(Floor f) {
        List<Floor> keyList = floors.get(f.getLevel());
        if (keyList == null)
            keyList = new ArrayList<Floor>();

        keyList.add(f);

        floors.put(f.getLevel(), keyList);
        jewelsAtFirst += f.howManyJewels();

        return this;
    }

    /**
     * Counts only levels that have at least one segment.
     */
    public int numFloors() {
        return floors.keySet().size();
    }

    public String getName() {
        return mazeName;
    }

    /**
     * Draws up to five levels, from two above to two below the current one; the checks stop at the
     * top level and at level 0.
     */
    public void drawForeground(Canvas c) {

        if (currentFloorLevel < numFloors()-2) {
            for (Floor f : floors.get(currentFloorLevel+2)) {
                f.drawForeground(c, floorPaint);
            }
        }

        if (currentFloorLevel < numFloors()-1) {
            for (Floor f : floors.get(currentFloorLevel+1)) {
                f.drawForeground(c, floorPaint);
            }
        }

        for (Floor f : floors.get(currentFloorLevel)) {
            f.drawForeground(c, floorPaint);
        }
        if (currentFloorLevel > 0) {
            for (Floor f : floors.get(currentFloorLevel - 1)) {
                f.drawForeground(c, floorPaint);
            }
        }
        if (currentFloorLevel > 1) {
            for (Floor f : floors.get(currentFloorLevel - 2)) {
                f.drawForeground(c, floorPaint);
            }
        }
    }

    public void drawBackground(Canvas c) {
        // Tiles begin one ceilingHeight before each canvas edge, so a positive backgroundOffset
        // still leaves the edge covered.
        for (float x = -ceilingHeight; x < c.getWidth() + ceilingHeight; x += brickTexture.getWidth()) {
            for (float y = -ceilingHeight; y < c.getHeight() + ceilingHeight; y += brickTexture.getHeight()) {
                c.drawBitmap(brickTexture, x + backgroundOffset.x, y + backgroundOffset.y, null);
            }
        }

        if (currentFloorLevel < numFloors()-2) {
            for (Floor f : floors.get(currentFloorLevel+2)) {
                f.drawBackground(c, hallwayBackgroundPaint);
            }
        }

        if (currentFloorLevel < numFloors()-1) {
            for (Floor f : floors.get(currentFloorLevel+1)) {
                f.drawBackground(c, hallwayBackgroundPaint);
            }
        }

        for (Floor f : floors.get(currentFloorLevel)) {
            f.drawBackground(c, hallwayBackgroundPaint);
        }
        if (currentFloorLevel > 0) {
            for (Floor f : floors.get(currentFloorLevel - 1)) {
                f.drawBackground(c, hallwayBackgroundPaint);
            }
        }
        if (currentFloorLevel > 1) {
            for (Floor f : floors.get(currentFloorLevel - 2)) {
                f.drawBackground(c, hallwayBackgroundPaint);
            }
        }

    }

    /**
     * Column bounds of the segment the player stands on.
     */
    public float getMin() {
        return currentFloor.getMin();
    }

    public float getMax() {
        return currentFloor.getMax();
    }

    public boolean allDone() {
        // hydrated stops a dismantled maze, where both counts are 0, from counting as finished.
        return ((jewelsAtFirst == jewelsCollected) && hydrated);
    }

    public String getScorePrintout(Resources r) {
        // Gives the loot label followed by a count such as 3/7.
        return r.getString(R.string.loot)+ " " +jewelsCollected +"/"+jewelsAtFirst;
    }

    private String savedFileName() {
        // Drops the text after the last dot and appends .sav, e.g. a.b.txt becomes a.b.sav; a name
        // with no dot simply gains the suffix.
        int index = mazeName.lastIndexOf(".");
        String base = (index == -1)?mazeName:(mazeName.substring(0, index));
        base += ".sav";
        return base;
    }

    public MazeIcon createIcon() {
        MazeIcon mi = new MazeIcon(id);
        // The icon is always built unlocked; setBestTime comes after setLocked because setLocked
        // resets the text to "--:--".
        mi.setLocked(false);
        mi.setBestTime(getBestTimeString());
        return mi;
    }
}
