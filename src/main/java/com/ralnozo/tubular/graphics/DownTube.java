/*
 * Tube that sends the player down a floor; it is drawn with its top-left corner on the floor's top
 * edge.
 */
package com.ralnozo.tubular.graphics;

import com.ralnozo.tubular.R;
import com.ralnozo.tubular.screens.MazeScreen;

public class DownTube extends Tube {

    public DownTube(int xPos) {
        super(xPos);
    }


    public void scale(float gameScale, float floorPos, float rise) {
        setSizeByImage(MazeScreen.getImageByID(getImageID()));
        float xPos = getX() * gameScale;
        offsetTo(xPos, floorPos);
    }


    /**
     * -1 is the value Floor returns when the player reaches this tube.
     */
    public int getDir() {
        return -1;
    }

    public int getImageID() {
        return R.drawable.down_pipe;
    }
}
