package com.ralnozo.tubular.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

// An image that has some two-dimensional location and size.
// The location specifies where the top left corner of the image will be rendered.
// The bounds is therefore in the 4th quadrant of the Cartesian plane, with +x values to the right, +y down.
public abstract class Sprite {

    /**
     * bounds is the pixel rectangle. xPos is a separate logical x that offsetTo and offset never
     * change.
     */
    private RectF bounds;
    private float xPos;
    private Bitmap image;


    public Sprite() {
        bounds = new RectF();
    }


    public void setX(float xPos) {
        this.xPos = xPos;
    }


    public float getX() {
        return xPos;
    }


    public void offsetTo(float xPos, float yPos) {
        bounds.offsetTo(xPos, yPos);
    }


    public void offset(float xOffset, float yOffset) {
        bounds.offset(xOffset, yOffset);
    }


    /**
     * Keeps the top-left corner and changes only width and height.
     */
    public Sprite setSize(float width, float height) {
        bounds.set(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
        return this;
    }


    /**
     * Bounds take the bitmap's exact pixel size.
     */
    public void setSizeByImage(Bitmap image) {
        this.image = image;
        setSize(image.getWidth(), image.getHeight());
    }


    /**
     * Does not resize bounds, so frames must match the current size.
     */
    public Sprite setImage(Bitmap image) {
        this.image = image;
        return this;
    }


    /**
     * The image must be set before drawing. It is drawn unscaled at the top-left corner.
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, bounds.left, bounds.top, null);
    }


    public float getWidth() {
        return bounds.width();
    }


    public float getHeight() {
        return bounds.height();
    }


    public float getBottom() {
        return bounds.bottom;
    }
}
