package com.ralnozo.tubular.graphics;

public abstract class Tube extends Sprite {

    /**
     * The argument is stored as the logical x position.
     */
    public Tube(float xPos) {
        setX(xPos);
    }


    // Scale the tube to the floor and calculate its position
    public abstract void scale(float gameScale, float floorPos, float rise);


    // Returns +1 for Up tubes, or -1 for Down tubes.
    public abstract int getDir();


    protected abstract int getImageID();
}
