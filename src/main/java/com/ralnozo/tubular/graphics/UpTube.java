/*
 * Tube that sends the player up a floor; its top-left corner sits one rise above the floor top,
 * reaching toward the floor above.
 */
package com.ralnozo.tubular.graphics;

import com.ralnozo.tubular.R;
import com.ralnozo.tubular.screens.MazeScreen;

public class UpTube extends Tube {

    public UpTube(int xPos) {
        super(xPos);
    }


    public void scale(float gameScale, float floorPos, float rise) {
        setSizeByImage(MazeScreen.getImageByID(getImageID()));
        float xPos = getX() * gameScale;
        float yPos = (floorPos - rise);
        offsetTo(xPos, yPos);
    }


    /**
     * +1 is the value Floor returns when the player reaches this tube.
     */
    public int getDir() {
        return 1;
    }

    public int getImageID() {
        return R.drawable.up_pipe;
    }
}
