/*
 * Draws the tuning screen: one vertical bar per pixel column from the stored history, a horizontal
 * line at the threshold, and text with the average acceleration, the elapsed time, the count of
 * threshold crossings with its rate per minute, and the detection level. The Paint, the start time
 * and the size are static, so every instance shares them and init_Time on any instance sets the
 * clock for all.
 */
package com.braderia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class TuningView extends View {

    /**
     * Each constructor replaces this shared Paint.
     */
    private static Paint mPaint = null;
    private static int smalest_size = 0;
    private static long time_start = 0;

    // Prevents concurrent redraws
    private static final AtomicBoolean drawing = new AtomicBoolean(false);

    public TuningView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public TuningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public void init_Time(long time) {
        time_start = time;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A draw that starts while another is running returns at once; the flag is released at the
        // end of onDraw.
        if (!drawing.compareAndSet(false, true)) return;

        // Here maxY holds the width and maxX the height.
        int maxY = getWidth();
        int maxX = getHeight();
        smalest_size = Math.min(maxY, maxX);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(24);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(2);
        for (int x = 0; x < maxY; x++) {
            mPaint.setColor(Color.CYAN);
            // Column x gets a line from just below the vertical centre up by the history value at
            // x; a negative value draws downward.
            canvas.drawLine(x, maxX / 2f + 1, x, maxX / 2f - AppGlobals.getUserHistoryTuning(x), mPaint);
        }
        mPaint.setColor(0x8000ff00);
        // The threshold line sits 100 px per unit above the centre: a threshold of 0.88 on a 1000
        // px tall view is drawn at y = 500 - 88 = 412.
        canvas.drawLine(0, maxX / 2f + AppGlobals.getTuningThreshold() * (-100F), maxY, maxX / 2f + AppGlobals.getTuningThreshold() * (-100F), mPaint);

        mPaint.setColor(Color.CYAN);
        mPaint.setTextSize(AppGlobals.is_Font_Size(smalest_size));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSkewX(-0.3f);
        long delay = (System.currentTimeMillis() - time_start) / 1000;
        canvas.drawText("Average Acceleration : " + AppGlobals.get_Acc_Beat() + " m/s\u00B2" + " - T : " + delay + " s.", maxY / 2f, maxX / 6F, mPaint);
        // Crossings are turned into a rate per minute from the elapsed milliseconds: 30 crossings
        // in 20000 ms give 90.
        int bpm = (int) (AppGlobals.getOccurences() * 60000 / (System.currentTimeMillis() - time_start));
        canvas.drawText("Threshold Exceeded : " + AppGlobals.getOccurences() + " times - Rhythm : " + bpm + " steps / Minute", maxY / 2f, maxX / 10F, mPaint);

        mPaint.setColor(Color.GREEN);
        // Rounded to two decimals, matching the value that gets applied.
        canvas.drawText("Detection Level : " + Math.round(AppGlobals.getTuningThreshold() * 100) / 100F + " m/s\u00B2", maxY / 2f, maxX / 4F, mPaint);
        drawing.set(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        smalest_size = w;
    }
}
