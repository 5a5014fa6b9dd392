/*
 * Animated player sprite: it loads eight bitmaps, scales them all to a tenth of the canvas width
 * using the first frame's aspect ratio, and shows a left-facing standing frame at first.
 * setVelocity sets the step applied by each move call, and move shifts the logical x and cycles a
 * four-step walk animation on every other call. squeeze and unsqueeze swap in a squeezed or
 * standing frame chosen by the last direction that move recorded.
 */
package com.ralnozo.tubular.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ralnozo.tubular.R;

public class Avatar extends Sprite {

    // Rate that avatar moves per unit of input velocity
    public static final float STEP_FRACTION = 1.0F / 4.0F;

    /**
     * Walk cycles index into frames and go back to the standing frame between strides; both arrays
     * have four entries, so move wraps either with one modulo.
     */
    private final int[] LEFT_FRAMES = {0, 1, 0, 2};
    private final int[] RIGHT_FRAMES = {3, 4, 3, 5};

    private enum Direction {LEFT, RIGHT}

    private int animationIndex;
    private float velocityX;
    private boolean toggleAnimation;
    private Bitmap[] frames = new Bitmap[8];

    /**
     * Stays null until the first animated move, so squeeze and unsqueeze before then take the
     * right-facing frames.
     */
    private Direction dir;

    public Avatar(Canvas canvas, Resources res) {
        frames[0] = BitmapFactory.decodeResource(res, R.drawable.tux0002);
        frames[1] = BitmapFactory.decodeResource(res, R.drawable.tux0003);
        frames[2] = BitmapFactory.decodeResource(res, R.drawable.tux0005);
        frames[3] = BitmapFactory.decodeResource(res, R.drawable.tux0008);
        frames[4] = BitmapFactory.decodeResource(res, R.drawable.tux0009);
        frames[5] = BitmapFactory.decodeResource(res, R.drawable.tux0011);
        frames[6] = BitmapFactory.decodeResource(res, R.drawable.tux0000);
        frames[7] = BitmapFactory.decodeResource(res, R.drawable.tux0006);

        // Example: on a 1080-pixel-wide canvas the width is 108, and a 60x80 first frame gives a
        // height of 144.
        float aspectRatio = (float)frames[0].getHeight() / frames[0].getWidth();
        float sWidth = canvas.getWidth() / 10.0F;
        float sHeight = sWidth * aspectRatio;
        setSize(sWidth, sHeight);

        for (int i = 0; i < frames.length; i++)
            frames[i] = Bitmap.createScaledBitmap(frames[i], (int)sWidth, (int)sHeight, true);

        animationIndex = 0;
        toggleAnimation = true;
        velocityX = 0;

        setImage(frames[LEFT_FRAMES[0]]);
    }

    public void setVelocity(int velX) {
        // Example: an input of 2 moves the avatar 0.5 per move call.
        velocityX = STEP_FRACTION * velX;
    }


    public void squeeze() {

        if (dir == Direction.LEFT)
            setImage(frames[6]);
        else
            setImage(frames[7]);
    }


    public void unsqueeze() {
        if (dir == Direction.LEFT)
            setImage(frames[0]);
        else
            setImage(frames[3]);

        // Resetting here makes the next walk cycle resume at its first stride frame.
        animationIndex = 0;
    }




    public void move() {

        if (velocityX != 0) {
            setX(getX() + velocityX);

            // toggleAnimation starts true, so the first move only flips it and the second move
            // advances to index 1.
            toggleAnimation = !toggleAnimation;

            // Advance the animation only on every other move
            if (toggleAnimation) {

                animationIndex = (animationIndex + 1) % RIGHT_FRAMES.length;

                Bitmap frame = null;

                if (velocityX < 0) {
                    dir = Direction.LEFT;
                    frame = frames[LEFT_FRAMES[animationIndex]];
                } else if (velocityX > 0) {
                    dir = Direction.RIGHT;
                    frame = frames[RIGHT_FRAMES[animationIndex]];
                }

                setImage(frame);
            }
        }
    }


    /**
     * offsetTo moves the drawn bounds only; the logical x that getX and move use is left as is.
     */
    public void setPosition(float x, float y) {

        // Centers the sprite on the given point
        x = x - getWidth() / 2;
        y = y - getHeight() / 2;
        super.offsetTo(x, y);
    }



    public boolean isMoving() {
        return (velocityX != 0);
    }


    // Returns -1 (left), 0 (static), 1 (right)
    public int getDirectionSign() {
        return (int)Math.signum(velocityX);
    }

    /**
     * Based on velocity, not on the last recorded direction, so both return false while standing.
     */
    public boolean isFacingLeft() { return velocityX < 0; }
    public boolean isFacingRight() { return velocityX > 0; }
}
