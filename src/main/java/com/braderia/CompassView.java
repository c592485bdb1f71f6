/*
 * Draws a compass dial that turns with the current azimuth, plus a centred arrow toward the
 * starting direction: green within ten degrees of it, red otherwise. Bitmaps, sizes and the matrix
 * are all static, so every instance shares them and each constructor reloads them. onSizeChanged
 * rescales the unscaled originals to fit the view height minus the height given to set_Height.
 * onDraw only rotates and centres the scaled copies.
 */
package com.braderia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class CompassView extends View {
    /**
     * Static, so it is shared by every CompassView; compareAndSet makes an onDraw that finds it
     * already set draw nothing.
     */
    private static final AtomicBoolean drawing = new AtomicBoolean(false);
    private static Bitmap bitmap1;
    private static Bitmap bitmap1_start;
    private static Bitmap bitmap2;
    private static Bitmap bitmap2_start;
    private static Bitmap bitmap3;
    private static Bitmap bitmap3_start;
    private static int bitmap1_Size;
    private static int bitmap2_Size;
    private static Matrix matrix;
    private static int tv_height = 0;

    public CompassView(Context context) {
        super(context);
        init();
    }

    private void init() {
        matrix = new Matrix();
        Bitmap compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_icon_550_550_black_f);
        // The _start copies keep the unscaled images so onSizeChanged can rescale from them.
        bitmap1_start = compassBitmap;
        Bitmap redArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.direction_red);
        bitmap2_start = redArrowBitmap;
        Bitmap greenArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.direction_green);
        bitmap3_start = greenArrowBitmap;
        bitmap1 = compassBitmap;
        bitmap2 = redArrowBitmap;
        bitmap3 = greenArrowBitmap;
        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();
    }

    @Override
    public void onDraw(Canvas canvas) {
        AtomicBoolean drawingFlag = drawing;
        if (drawingFlag.compareAndSet(false, true)) {
            float f_azimuth = AppGlobals.getAzimuth();
            bitmap1_Size = bitmap1.getWidth();
            float dst_center_x = ((float) bitmap1.getWidth()) / 2.0f;
            float dst_center_y = ((float) bitmap1.getHeight()) / 2.0f;
            float dst_left = (((float) getWidth()) / 2.0f) - dst_center_x;
            float dst_top = (((float) getHeight()) / 2.0f) - dst_center_y;
            matrix.reset();
            // The dial turns by 360 minus the azimuth about its own centre, then shifts so its
            // centre meets the view centre; azimuth 90 gives 270 degrees.
            matrix.setRotate((int) (360.0f - f_azimuth), dst_center_x, dst_center_y);
            matrix.postTranslate(dst_left, dst_top);
            canvas.drawBitmap(bitmap1, matrix, null);
            bitmap2_Size = bitmap2.getWidth();
            float dst_center_x2 = ((float) bitmap2.getWidth()) / 2.0f;
            float dst_center_y2 = ((float) bitmap2.getHeight()) / 2.0f;
            float dst_center_x3 = (((float) getWidth()) / 2.0f) - dst_center_x2;
            float dst_center_y3 = (((float) getHeight()) / 2.0f) - dst_center_y2;
            matrix.reset();
            int deviation = AppGlobals.getStartingDirection() - AppGlobals.getAzimuth();
            // The arrow is offset by 45 degrees and wrapped by one 360 step. For example, starting
            // direction 25 and azimuth 20 give deviation 5, rotation -40, then 320.
            int arrowRotation = deviation - 45;
            if (arrowRotation > 360) {
                arrowRotation = deviation - 405;
            }
            if (arrowRotation < 0) {
                arrowRotation += 360;
            }
            // The same deviation without the offset, wrapped once; in the example above heading is
            // 5, so the green arrow is drawn.
            int heading = AppGlobals.getStartingDirection() - AppGlobals.getAzimuth();
            if (heading > 360) {
                heading -= 360;
            }
            if (heading < 0) {
                heading += 360;
            }
            matrix.setRotate(arrowRotation, dst_center_x2, dst_center_y2);
            matrix.postTranslate(dst_center_x3, dst_center_y3);
            // Green arrow when within 10 degrees of the starting direction
            if (heading > 350 || heading < 10) {
                canvas.drawBitmap(bitmap3, matrix, null);
            } else {
                canvas.drawBitmap(bitmap2, matrix, null);
            }
            drawingFlag.set(false);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float f_hr_2;
        super.onSizeChanged(w, h, oldw, oldh);
        int i_width2 = h - tv_height;
        // Scale factor by density: up to 1.0 gives 0.4, up to 1.34 gives 1.0, up to 1.5 gives 0.6,
        // up to 3.0 gives 1.4, up to 4.0 gives 1.612, and above 4.0 it stays 1.0.
        if (AppGlobals.getScreenDpi() <= 1.0f) {
            f_hr_2 = 0.4f;
        } else {
            f_hr_2 = 1.0f;
            if (!(AppGlobals.getScreenDpi() <= 1.34f)) {
                if (AppGlobals.getScreenDpi() <= 1.5f) {
                    f_hr_2 = 0.6f;
                } else {
                    if (AppGlobals.getScreenDpi() <= 2.0f || AppGlobals.getScreenDpi() <= 3.0f) {
                        f_hr_2 = 1.4f;
                    } else {
                        if (AppGlobals.getScreenDpi() <= 4.0f) {
                            f_hr_2 = 1.612f;
                        }
                    }
                }
            }
        }
        // This equals the smaller of the factor and the available height over the original height.
        // With original height 500, factor 1.4 and 600 pixels available, 700 exceeds 600, so f_hr
        // is 600/700 × 1.4 = 1.2.
        float f_hr = (bitmap1_start.getHeight() * f_hr_2 > ((float) i_width2) ? ((float) i_width2) / (bitmap1_start.getHeight() * f_hr_2) : 1.0f) * f_hr_2;
        // Scaling always starts from the original, unscaled bitmaps.
        bitmap1 = bitmap1_start;
        bitmap2 = bitmap2_start;
        bitmap3 = bitmap3_start;
        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (f_hr * bitmap1_Size), (int) (f_hr * bitmap1_Size), true);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (f_hr * bitmap2_Size), (int) (f_hr * bitmap2_Size), true);
        // The green arrow uses the red arrow's original width, so both arrows come out the same
        // size; each result is square.
        bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) (f_hr * bitmap2_Size), (int) (f_hr * bitmap2_Size), true);
        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();
    }

    /**
     * The height stored here is subtracted from the view height at the next size change.
     */
    public void set_Height(int height) {
        tv_height = height;
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
