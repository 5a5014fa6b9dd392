/*
 * Square icon button drawn with a yellow rounded outline, sized to a fifteenth of the canvas width
 * and placed at 1% margins in the top-left corner. putNextTo lines buttons up in a row, and
 * contains serves touch hit tests.
 */
package com.ralnozo.tubular.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class FloatyButton {

    private float size;

    private RectF bounds;
    private float cornerRadius;
    private Bitmap image;
    private Paint paint;


    public FloatyButton(Resources res, Canvas canvas, int imageID) {

        // Example: on a 1500-pixel-wide canvas the button is 100 pixels, with a 5-pixel stroke and
        // 10-pixel corner radius.
        size = canvas.getWidth() / 15.0F;
        float xMargin = 0.01F * canvas.getWidth();
        float yMargin = 0.01F * canvas.getHeight();

        bounds = new RectF(xMargin, yMargin, xMargin + size, yMargin + size);

        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 20);
        cornerRadius = size / 10;

        image = BitmapFactory.decodeResource(res, imageID);
        image = Bitmap.createScaledBitmap(image, (int)size, (int)size, true);
    }


    public void putNextTo(FloatyButton other) {
        float xOffset = 0.05F * size;
        // Leaves a gap of 5% of this button's size and shares the other button's top edge.
        bounds.offsetTo(other.bounds.right + xOffset, other.bounds.top);
    }


    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        // The image's top-left matches the outline's, so both cover the same square.
        canvas.drawBitmap(image, bounds.left, bounds.top, paint);
    }


    public boolean contains(float x, float y) {
        return(bounds.contains(x, y));
    }
}
