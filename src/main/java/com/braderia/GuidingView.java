/*
 * Draws a full-screen instrument panel: seven round dials with needles, text readouts, a moving
 * ball and two rotating arrow images, all recomputed on each onDraw from values read out of
 * AppGlobals. Both constructors call init, which decodes the arrow images and builds the area
 * label. onSizeChanged rescales the arrows for the screen density, and onDraw then draws every
 * frame in a fixed order. Nearly all state is static, so every instance of the view shares one
 * Matrix, Paint, bitmap pair and set of filters. Whether the user is walking and which dial kind
 * (0 to 4) is chosen decide what most dials and labels show.
 */
package com.braderia;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class GuidingView extends View {

    /**
     * Static re-entry guard shared by all instances: onDraw exits at once while another draw holds
     * it, and clears it as its last step.
     */
    private static final AtomicBoolean drawing = new AtomicBoolean(false);

    /**
     * One matrix, reused for both arrow bitmaps; onDraw resets it before each use, so the order of
     * the two drawBitmap calls matters.
     */
    private static Matrix matrix = null;
    private static Bitmap bitmap1 = null;
    private static Bitmap bitmap2 = null;
    /**
     * Unscaled decoded images; onSizeChanged always scales from these, so repeated size changes do
     * not compound the scale.
     */
    private static Bitmap bitmap1_start = null;
    private static Bitmap bitmap2_start = null;
    private static int canvasWidth = 0;
    private static int canvasHeight = 0;
    private static int bitmap1_Size = 0;
    private static int bitmap2_Size = 0;

    /**
     * Horizontal position of the ball; it starts at mid-width, advances with speed times elapsed
     * time and wraps across the canvas width.
     */
    private static float delta_X = 0;
    private static Paint paint = null;
    /**
     * Low-pass filter states kept between frames: ampl smooths the ball's vertical offset, acceler
     * smooths the walking projection needle.
     */
    private static float ampl = 0, acceler = 0;
    private boolean is_Landscape = false;
    private int smalest_size = 0;
    /**
     * 16 short ticks are spaced 22.5 degrees apart, and the 4 long ticks mark every 90 degrees.
     */
    private static final int NBR_SMALL_GRADS = 16;
    private static final int NBR_LONG_GRADS = 4;
    private static StringBuilder area_str_b;
    private static StringBuilder stb = null;
    /**
     * Time of the previous frame in milliseconds, used to turn speed into distance moved per
     * frame.
     */
    private static long time_stamp_ms = 0;
    /**
     * Threshold needle angle, set only while walking and converted in place from degrees to
     * radians in onDraw.
     */
    private static double angle5;
    /**
     * True until the first frame, which centres the ball instead of moving it.
     */
    private static boolean is_First = true;

    /**
     * Layout-inflation constructor; like the one-argument constructor it runs init, which replaces
     * the shared static state.
     */
    public GuidingView(Context cont, AttributeSet att) {
        super(cont, att);
        init();
    }

    public GuidingView(Context context) {
        super(context);
        init();
    }

    /**
     * Maps a value in [-a_max, a_max] onto an angle; any value past either end is clamped to plus
     * or minus pi. With a_min 0 the range gives -pi/2 to pi/2, so 100 out of 200 gives
     * pi*(0.5+0)/2 = pi/4. With a_min -1 the same 100 gives pi*(0.5-1)/2 = -pi/4, so the range
     * becomes -pi to 0.
     */
    private double get_Angle_Lin(float a_need, float a_max, float a_min) {
        if (a_need > a_max) return Math.PI;
        else if (a_need < -a_max) return -Math.PI;
        else
            return Math.PI * (a_need / a_max + a_min) / 2.;

    }

    // Draws the small and the long tick marks around a dial
    private void draw_Graduations(Canvas canvas, float x_cntr, float y_cntr, float radius) {

        // The angle runs on from the first loop into the second: after 16 steps of pi/8 it reaches
        // 2*pi, so the long ticks start at the same place as the first short tick.
        double angle = 0.;
        for (int ii = 0; ii < NBR_SMALL_GRADS; ii++) {
            // Angle 0 points straight down because cos drives y; each tick runs from the rim 10
            // pixels inward.
            canvas.drawLine(
                    (float) (x_cntr + radius * Math.sin(angle)),
                    (float) (y_cntr + radius * Math.cos(angle)),
                    (float) (x_cntr + (radius - 10) * Math.sin(angle)),
                    (float) (y_cntr + (radius - 10) * Math.cos(angle)), paint);
            angle += Math.PI / (NBR_SMALL_GRADS / 2);

        }

        for (int ii = 0; ii < NBR_LONG_GRADS; ii++) {
            // Long ticks run from 5 pixels outside the rim to 15 pixels inside it.
            canvas.drawLine(
                    (float) (x_cntr + (5 + radius) * Math.sin(angle)),
                    (float) (y_cntr + (5 + radius) * Math.cos(angle)),
                    (float) (x_cntr + (radius - 15) * Math.sin(angle)),
                    (float) (y_cntr + (radius - 15) * Math.cos(angle)), paint);
            angle += Math.PI / 2.;
        }

    }


    /**
     * Both bitmaps and the Paint are static, so a second view created later replaces those in use
     * by the first.
     */
    private void init() {

        matrix = new Matrix();
        // Arrow 1 is drawn on every frame and arrow 2 only while guiding; both are scaled later in
        // onSizeChanged.
        bitmap1_start = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_green_250_250);
        bitmap2_start = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_red_250_250);
        bitmap1 = bitmap1_start;
        bitmap2 = bitmap2_start;
        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();
        paint = new Paint();
        stb = new StringBuilder(50);
        // Seeds the frame clock so the first elapsed time is counted from construction.
        time_stamp_ms = System.currentTimeMillis();
        area_str_b = new StringBuilder();
        // Both branches drop the last character of the area string, so "AREAS/" becomes the label
        // "AREAS" drawn below the centre.
        if (AppGlobals.getArea().equals("AREAS/"))
            area_str_b.append(AppGlobals.getArea().substring(0, AppGlobals.getArea().length() - 1).replace("E", "E"));
        else
            area_str_b.append(AppGlobals.getArea().substring(0, AppGlobals.getArea().length() - 1));
    }

    @Override
    public void onDraw(Canvas canvas) {

        // compareAndSet both tests and takes the flag in one step, so a draw that starts while
        // another is running returns without drawing.
        if (!drawing.compareAndSet(false, true)) return;

        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // The font size is derived from the smaller side so text fits in both orientations.
        smalest_size = Math.min(canvasWidth, canvasHeight);

        // Pivot and offset that rotate arrow 2 about its own centre and then place that centre at
        // the canvas centre.
        float obx = bitmap2.getWidth() / 2f;
        float oby = bitmap2.getHeight() / 2f;
        float center_width = canvasWidth / 2f;
        float center_height = canvasHeight / 2f;
        float x_res = center_width - obx;
        float y_res = center_height - oby;

        int direction = 0;
        // Turns the guiding arrow by 90 or 270 degrees to match the screen orientation reported by
        // AppGlobals; any other orientation leaves it at 0.
        if (AppGlobals.get_Screen_Orientation() == Configuration.ORIENTATION_LANDSCAPE) {
            direction = 90;
        } else if (AppGlobals.get_Screen_Orientation() == Configuration.ORIENTATION_SQUARE) {
            direction = 270;
        }

        // This transform is used for arrow 2 further down, before the matrix is reset for arrow 1.
        matrix.reset();
        matrix.setRotate(direction, obx, oby);
        matrix.postTranslate(x_res, y_res);
        paint.setColor(Color.GRAY);
        // Elapsed time since the previous frame, measured before the timestamp is updated.
        long int_time_ms = System.currentTimeMillis() - time_stamp_ms;
        time_stamp_ms = System.currentTimeMillis();
        short ii_amp = AppGlobals.getLinAccIntensity();
        // Caps the raw intensity at 20000 so a spike cannot throw the ball far off its baseline.
        if (ii_amp > 20000) ii_amp = 20000;


        if (is_First) {
            delta_X = (float) canvasWidth / 2.0f;
            is_First = false;
        } else delta_X += AppGlobals.getSpeed() * 0.1f * int_time_ms;
        // Wraps the ball to the opposite edge once it leaves either side.
        if (delta_X > canvasWidth) delta_X = 0;
        else if (delta_X < 0) delta_X = canvasWidth;
        paint.setColor(AppGlobals.getBallColor());
        // Exponential smoothing: the ball's height is the raw value minus this average, divided by
        // 10. A reading of 1000 against an average of 900 lifts the ball 10 pixels above the
        // three-quarter-height baseline.
        ampl = ampl * AppGlobals.ALPHA3 + ii_amp * 0.00999999f;
        canvas.drawCircle(delta_X, 3 * center_height / 2 - ((float) ii_amp - ampl) / 10, 20, paint);

        paint.setColor(Color.WHITE);
        // Small white dot marking the ball's baseline at the centre of the lower half.
        canvas.drawCircle(center_width, center_height + center_height / 2, 5, paint);

        // Angles read in degrees are offset by -90 and turned into radians; needle maths below
        // treats 0 radians as pointing up from the centre.
        double pitch_Rad = (-90. - AppGlobals.getPitch()) * Math.PI / 180.;
        double roll_Rad = (-90. - AppGlobals.getRoll()) * Math.PI / 180.;
        double azimuth_Rad = AppGlobals.getAzimuth() * Math.PI / 180.;

        // Dial radius scales with canvas height; needles stop 5 pixels short of the rim.
        float compass_radius = canvasHeight / 13f;
        float needle_len = compass_radius - 5;
        // Semi-transparent fill for the seven dial backgrounds: the top row sits at quarter
        // height, the middle row at half height at left and right, and the bottom row at
        // three-quarter height at left, centre and right.
        paint.setColor(0x80001030);
        paint.setStyle(Paint.Style.FILL);

        float center_Pitch_x = center_width / 4f;
        float center_Pitch_y = center_height / 2f;
        canvas.drawCircle(center_Pitch_x, center_Pitch_y, compass_radius, paint);

        float center_Roll_x = 7 * center_width / 4f;
        float center_Roll_y = center_height / 2f;
        canvas.drawCircle(center_Roll_x, center_Roll_y, compass_radius, paint);

        canvas.drawCircle(center_Pitch_x, center_height, compass_radius, paint);
        canvas.drawCircle(center_Roll_x, center_height, compass_radius, paint);

        float center_Azimuth_x = center_width / 4f;
        float center_Azimuth_y = center_height * 3f / 2f;
        canvas.drawCircle(center_Azimuth_x, center_Azimuth_y, compass_radius, paint);
        canvas.drawCircle(center_width, center_Azimuth_y, compass_radius, paint);
        canvas.drawCircle(center_Roll_x, center_Azimuth_y, compass_radius, paint);

        // The lower dials show other sensors depending on the dial kind
        if (AppGlobals.getDialKind() != 0) {
            // Kind 1 to 4 put other sensor axes on the three bottom needles through get_Angle_Lin
            // with a per-sensor full scale. Axis 1 is negated and uses a_min 0, while axes 2 and 3
            // use a_min -1, so their needles sweep a different half-turn.
            if (AppGlobals.getDialKind() == 1) {
                pitch_Rad = get_Angle_Lin(-1 * AppGlobals.getMFI(1), 200.f, 0.f);
                azimuth_Rad = get_Angle_Lin((float) AppGlobals.getMFI(2), 200.f, -1f);
                roll_Rad = get_Angle_Lin((float) AppGlobals.getMFI(3), 200.f, -1f);

            } else if (AppGlobals.getDialKind() == 2) {
                pitch_Rad = get_Angle_Lin(-1 * AppGlobals.getGFI(1), 19.614f, 0.f);
                azimuth_Rad = get_Angle_Lin((float) AppGlobals.getGFI(2), 19.614f, -1f);
                roll_Rad = get_Angle_Lin((float) AppGlobals.getGFI(3), 19.614f, -1f);

            } else if (AppGlobals.getDialKind() == 3) {
                pitch_Rad = get_Angle_Lin(-1 * AppGlobals.getAcceler(1), 9.807f, 0.f);
                azimuth_Rad = get_Angle_Lin((float) AppGlobals.getAcceler(2), 9.807f, -1f);
                roll_Rad = get_Angle_Lin((float) AppGlobals.getAcceler(3), 9.807f, -1f);

            } else if (AppGlobals.getDialKind() == 4) {
                // Angular speed is multiplied by 100 before mapping against a full scale of 250,
                // so a reading of 1.25 reaches half scale.
                pitch_Rad = get_Angle_Lin(-1 * AppGlobals.getAngSpeed(1, 2) * 100.f, 250, 0.f);
                azimuth_Rad = get_Angle_Lin((float) AppGlobals.getAngSpeed(2, 2) * 100f, 250, -1f);
                roll_Rad = get_Angle_Lin((float) AppGlobals.getAngSpeed(3, 2) * 100f, 250, -1f);

            } else {
                // Any unknown dial kind points all three bottom needles straight up.
                azimuth_Rad = 0.;
                pitch_Rad = 0.;
                roll_Rad = 0.;
            }
        }

        // Each needle spans a diameter: the end subtracts and the end0 point adds the sin/cos
        // offsets. The pitch needle uses the bottom row's y, so it sits on the bottom-left dial.
        float pitch_end_x = (float) (center_Pitch_x - needle_len * Math.sin(pitch_Rad));
        float pitch_end_y = (float) (center_Azimuth_y - needle_len * Math.cos(pitch_Rad));
        float pitch_end_x0 = (float) (center_Pitch_x + needle_len * Math.sin(pitch_Rad));
        float pitch_end_y0 = (float) (center_Azimuth_y + needle_len * Math.cos(pitch_Rad));

        float roll_end_x = (float) (center_Roll_x - needle_len * Math.sin(roll_Rad));
        float roll_end_y = (float) (center_Azimuth_y - needle_len * Math.cos(roll_Rad));
        float roll_end_x0 = (float) (center_Roll_x + needle_len * Math.sin(roll_Rad));
        float roll_end_y0 = (float) (center_Azimuth_y + needle_len * Math.cos(roll_Rad));

        float azimuth_end_x = (float) (center_width - needle_len * Math.sin(azimuth_Rad));
        float azimuth_end_y = (float) (center_Azimuth_y - needle_len * Math.cos(azimuth_Rad));
        float azimuth_end_x0 = (float) (center_width + needle_len * Math.sin(azimuth_Rad));
        float azimuth_end_y0 = (float) (center_Azimuth_y + needle_len * Math.cos(azimuth_Rad));

        double projection_Rad;
        if (AppGlobals.isWalking()) {
            // While walking, the middle-left needle follows the smoothed acceleration intensity:
            // the previous value times 0.6 plus 0.04 of the new reading, subtracted from 180
            // degrees.
            acceler = acceler * 0.6f + AppGlobals.getLinAccIntensity() * 0.04f;
            projection_Rad = 180. - acceler;
            // A single plus or minus 360 correction brings values from one turn outside back into
            // [0, 360).
            if (projection_Rad >= 360.) projection_Rad -= 360.;
            if (projection_Rad < 0.) projection_Rad += 360.;
            // Threshold needle: a threshold of 0.5 gives 180 - 50 = 130 degrees.
            angle5 = 180. - AppGlobals.getPdrThr() * 100.;
            if (angle5 >= 360.) angle5 -= 360.;
            if (angle5 < 0.) angle5 += 360.;
        } else {
            // Heading relative to the reference azimuth, which is truncated to whole degrees; for
            // example an azimuth of 30 and a reference of 10 give 200 degrees.
            double projection_Deg = AppGlobals.getAzimuth() + 180 - (int) AppGlobals.getReferenceAzimuth();
            if (projection_Deg >= 360.) projection_Deg -= 360.;
            projection_Rad = projection_Deg < 0. ? projection_Deg + 360. : projection_Deg;
        }
        projection_Rad = projection_Rad * Math.PI / 180.;
        angle5 = angle5 * Math.PI / 180.;

        float projection_azimuth_end_x = (float) (center_Pitch_x - needle_len * Math.sin(projection_Rad));
        float projection_azimuth_end_y = (float) (center_height - needle_len * Math.cos(projection_Rad));
        float projection_azimuth_end_x0 = (float) (center_Pitch_x + needle_len * Math.sin(projection_Rad));
        float projection_azimuth_end_y0 = (float) (center_height + needle_len * Math.cos(projection_Rad));
        // The threshold needle is a radius from the dial centre, not a full diameter.
        float projection_roll_end_x = (float) (center_Pitch_x + needle_len * Math.sin(angle5));
        float projection_roll_end_y = (float) (center_height + needle_len * Math.cos(angle5));

        double direction_Deg;
        if (AppGlobals.isWalking()) {
            // While walking the middle-right needle shows rotation speed: 10 degrees per unit plus
            // a half-turn, negated.
            direction_Deg = -(AppGlobals.getAngSpeed(0, 2) * 10. + 180.);
        } else {
            direction_Deg = (AppGlobals.getAzimuth_F() - AppGlobals.getReferenceAzimuth()) + 180.;
        }
        // For example, a filtered azimuth of 350 with a reference of 0 gives 530, which wraps to
        // 170 degrees.
        if (direction_Deg >= 360.) direction_Deg -= 360.;
        double direction_Rad = (direction_Deg < 0. ? direction_Deg + 360. : direction_Deg) * Math.PI / 180.;

        float direction_end_x = (float) (center_Roll_x - needle_len * Math.sin(direction_Rad));
        float direction_end_y = (float) (center_height - needle_len * Math.cos(direction_Rad));
        float direction_end_x0 = (float) (center_Roll_x + needle_len * Math.sin(direction_Rad));
        float direction_end_y0 = (float) (center_height + needle_len * Math.cos(direction_Rad));

        double inclination_Rad;
        if (AppGlobals.isWalking()) {
            // Slope in percent maps 0 to -pi/2 and 100 to 0, so steeper slopes turn the needle
            // toward vertical.
            inclination_Rad = (1f - AppGlobals.getSlope() / 100f) * (-Math.PI / 2.);
        } else {
            // Otherwise the needle shows the time difference at one degree per second, clamped to
            // half a turn either way.
            inclination_Rad = AppGlobals.getDeltaTime() * Math.PI / 180.;
            if (inclination_Rad > Math.PI) inclination_Rad = Math.PI;
            else if (inclination_Rad < -Math.PI) inclination_Rad = -Math.PI;
        }

        // Drawn on the top-right dial, using the right column's x and the top row's y.
        float inclination_x = (float) (center_Roll_x + needle_len * Math.sin(inclination_Rad));
        float inclination_yp = (float) (center_Pitch_y + needle_len * Math.cos(inclination_Rad));
        float inclination_xp = (float) (center_Roll_x - needle_len * Math.sin(inclination_Rad));
        float inclination_y = (float) (center_Pitch_y - needle_len * Math.cos(inclination_Rad));

        // Cumulated heights: from the barometer when available, else from GPS
        double projection_pos_Rad;
        double height_neg;
        if ((AppGlobals.getPressure() != 0) && !AppGlobals.is_Altitude_GPS) {
            // Metres of cumulated climb and descent are drawn at one degree per metre, negated, so
            // 90 m turns the needle a quarter-turn and 360 m makes a full turn.
            projection_pos_Rad = AppGlobals.alt_cumul_b_pos * -Math.PI / 180.;
            height_neg = AppGlobals.alt_cumul_b_neg;
        } else {
            projection_pos_Rad = AppGlobals.get_Total_Height_Pos() * -Math.PI / 180.;
            height_neg = AppGlobals.get_Total_Height_Neg();
        }
        double projection_neg_Rad = height_neg * -Math.PI / 180.;

        float projection_pos_x0 = (float) (center_Pitch_x + needle_len * Math.sin(projection_pos_Rad));
        float projection_pos_y0 = (float) (center_Pitch_y + needle_len * Math.cos(projection_pos_Rad));
        float projection_pos_x = (float) (center_Pitch_x - needle_len * Math.sin(projection_pos_Rad));
        float projection_pos_y = (float) (center_Pitch_y - needle_len * Math.cos(projection_pos_Rad));

        float projection_neg_x0 = (float) (center_Pitch_x + needle_len * Math.sin(projection_neg_Rad));
        float projection_neg_y0 = (float) (center_Pitch_y + needle_len * Math.cos(projection_neg_Rad));
        float projection_neg_x = (float) (center_Pitch_x - needle_len * Math.sin(projection_neg_Rad));
        float projection_neg_y = (float) (center_Pitch_y - needle_len * Math.cos(projection_neg_Rad));

        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Needle colours: green for the outer bottom dials, yellow for the centre one; a dot marks
        // the end0 tip.
        paint.setColor(Color.GREEN);
        canvas.drawLine(pitch_end_x, pitch_end_y, pitch_end_x0, pitch_end_y0, paint);
        canvas.drawCircle(pitch_end_x0, pitch_end_y0, 5, paint);
        canvas.drawLine(roll_end_x, roll_end_y, roll_end_x0, roll_end_y0, paint);
        canvas.drawCircle(roll_end_x0, roll_end_y0, 5, paint);

        paint.setColor(Color.YELLOW);
        canvas.drawLine(azimuth_end_x, azimuth_end_y, azimuth_end_x0, azimuth_end_y0, paint);
        canvas.drawCircle(azimuth_end_x0, azimuth_end_y0, 5, paint);

        // The projection needle is green while walking; otherwise it keeps the yellow set above.
        if (AppGlobals.isWalking()) {
            paint.setColor(Color.GREEN);
        }
        canvas.drawLine(projection_azimuth_end_x, projection_azimuth_end_y, projection_azimuth_end_x0, projection_azimuth_end_y0, paint);
        canvas.drawCircle(projection_azimuth_end_x, projection_azimuth_end_y, 5, paint);
        // The red threshold needle and its hub dot appear only for locomotion index 6 or below.
        if (AppGlobals.isWalking() && AppGlobals.getLocomotionIndex() <= 6) {
            paint.setColor(Color.RED);
            canvas.drawLine(center_Pitch_x, center_height, projection_roll_end_x, projection_roll_end_y, paint);
            canvas.drawCircle(center_Pitch_x, center_height, (float) 5, paint);


        }

        paint.setColor(Color.GREEN);
        canvas.drawLine(direction_end_x, direction_end_y, direction_end_x0, direction_end_y0, paint);
        canvas.drawCircle(direction_end_x, direction_end_y, 5, paint);

        if (AppGlobals.isWalking()) {

            // While walking, an upward slope is yellow and level or downward is green; otherwise a
            // positive time difference is red.
            if (AppGlobals.getSlope() > 0) paint.setColor(Color.YELLOW);
            else paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
            if (inclination_Rad <= 0.) paint.setColor(Color.GREEN);
        }


        canvas.drawLine(inclination_x, inclination_yp, inclination_xp, inclination_y, paint);
        canvas.drawCircle(inclination_x, inclination_yp, 5, paint);


        if (AppGlobals.isWalking()) paint.setColor(Color.GREEN);
        else if ((AppGlobals.getDeltaDist() <= 10)) {
            paint.setColor(Color.GREEN);
        } else if (AppGlobals.getDeltaDist() <= 100) {
            paint.setColor(0xFFA06000);
        } else {
            paint.setColor(Color.RED);
        }

        // The climb needle's colour comes from getColor. In the GPS branch both totals go through
        // Math.abs, so only the yellow, magenta and red bands can appear there.
        if ((AppGlobals.getPressure() != 0) && !AppGlobals.is_Altitude_GPS) {
            paint.setColor(getColor(AppGlobals.alt_cumul_b_pos));

            canvas.drawLine(projection_pos_x0, projection_pos_y0, projection_pos_x, projection_pos_y, paint);
            canvas.drawCircle(projection_pos_x0, projection_pos_y0, 5, paint);

            paint.setColor(getColor(AppGlobals.alt_cumul_b_neg));
        } else {
            paint.setColor(getColor(Math.abs(AppGlobals.get_Total_Height_Pos())));

            canvas.drawLine(projection_pos_x0, projection_pos_y0, projection_pos_x, projection_pos_y, paint);
            canvas.drawCircle(projection_pos_x0, projection_pos_y0, 5, paint);

            paint.setColor(getColor(Math.abs(AppGlobals.get_Total_Height_Neg())));
        }

        // The descent needle uses the colour chosen in whichever branch ran above.
        canvas.drawLine(projection_neg_x0, projection_neg_y0, projection_neg_x, projection_neg_y, paint);
        canvas.drawCircle(projection_neg_x0, projection_neg_y0, 5, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // Font size derived from the smaller canvas side; a negative skew gives slanted text.
        paint.setTextSize((float) AppGlobals.is_Font_Size(smalest_size));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSkewX(-0.3f);

        // Bottom-row labels follow the dial kind so the text matches what the needles show.
        if (AppGlobals.getDialKind() == 0) {
            stb.setLength(0);
            stb.append("Pitch : ").append(-AppGlobals.getPitch()).append("\u00B0");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("Roll : ").append(AppGlobals.getRoll()).append("\u00B0");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y - 5, paint);
            canvas.drawText("North", center_width, center_Azimuth_y - 25, paint);
            canvas.drawText("Magnetic", center_width, center_Azimuth_y + 40, paint);
        }
        else
        if (AppGlobals.getDialKind() == 1) {
            stb.setLength(0);
            stb.append("Mx : ").append(AppGlobals.getMFI(1)).append("\u00b5T");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("My : ").append(AppGlobals.getMFI(2)).append("\u00b5T");
            canvas.drawText(stb.toString(), center_width, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("Mz : ").append(AppGlobals.getMFI(3)).append("\u00b5T");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y - 5, paint);

        } else if (AppGlobals.getDialKind() == 2) {

            stb.setLength(0);
            stb.append("Gx : ").append(AppGlobals.getGFI(1)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("Gy : ").append(AppGlobals.getGFI(2)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_width, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("Gz : ").append(AppGlobals.getGFI(3)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y - 5, paint);

        } else if (AppGlobals.getDialKind() == 3) {

            stb.setLength(0);
            stb.append("AccX : ").append(AppGlobals.getAcceler(1)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("AccY : ").append(AppGlobals.getAcceler(2)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_width, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("AccZ : ").append(AppGlobals.getAcceler(3)).append("m/s\u00b2");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y - 5, paint);

        } else if (AppGlobals.getDialKind() == 4) {
            stb.setLength(0);
            // Kind 4 shows speeds in rpm from getAngSpeed(axis, 3) above the dials, and the same
            // axes in Hz from getAngSpeed(axis, 2) below them.
            stb.append("RSx : ").append(Math.abs(-1 * AppGlobals.getAngSpeed(1, 3))).append(" Rpm");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("RSy : ").append(Math.abs(AppGlobals.getAngSpeed(2, 3))).append(" Rpm");
            canvas.drawText(stb.toString(), center_width, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append("RSz : ").append(Math.abs(-1 * AppGlobals.getAngSpeed(3, 3))).append(" Rpm");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y - 5, paint);
            stb.setLength(0);
            stb.append(-1 * AppGlobals.getAngSpeed(1, 2)).append(" Hz");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Azimuth_y + 40, paint);
            stb.setLength(0);
            stb.append(AppGlobals.getAngSpeed(2, 2)).append(" Hz");
            canvas.drawText(stb.toString(), center_width, center_Azimuth_y + 40, paint);
            stb.setLength(0);
            stb.append(-1 * AppGlobals.getAngSpeed(3, 2)).append(" Hz");
            canvas.drawText(stb.toString(), center_Roll_x, center_Azimuth_y + 40, paint);
        }
        stb.setLength(0);
        if (AppGlobals.isWalking()) {

            stb.append("Acc : ");
            // Acceleration intensity is scaled by 0.01 and passed as an int with a scale of 10.
            TextBuilder.appendScaled((int) (0.01f * AppGlobals.getLinAccIntensity()), 10.f, stb, "m/s\u00b2");
            canvas.drawText(stb.toString(), center_Pitch_x, center_height - 5, paint);

            if (AppGlobals.getLocomotionIndex() <= 6) {
                stb.setLength(0);
                stb.append("Thr : ").append(AppGlobals.getPdrThr());
                canvas.drawText(stb.toString(), center_Pitch_x, center_height + 40, paint);
            }
            stb.setLength(0);
            // The arrow symbol follows the sign of the rotation speed: clockwise for zero or
            // positive, anticlockwise for negative.
            String str = AppGlobals.getAngSpeed(0, 3) >= 0. ? "RS\u21BB : " : "RS\u21BA : ";
            stb.append(str).append(AppGlobals.getAngSpeed(0, 3)).append(" Rpm");
            canvas.drawText(stb.toString(), center_Roll_x, center_height - 10, paint);

        } else {

            stb.append("Ref. Az : ").append(AppGlobals.getReferenceAzimuth()).append("\u00b0");
            canvas.drawText(stb.toString(), center_Pitch_x, center_height - 10, paint);
            stb.setLength(0);
            stb.append("DAz : ");
            // The relative direction is passed in tenths of a degree with a scale of 10.
            TextBuilder.appendScaled((int) (10 * 180 * direction_Rad / Math.PI), 10.f, stb, "\u00B0");
        }
        // Draws whichever text the branch above left in the builder; in the non-walking branch
        // that is the DAz value.
        canvas.drawText(stb.toString(), center_Roll_x, center_height - 10, paint);
        stb.setLength(0);
        // Without a heart-rate device the line shows the walking frequency, or nothing when not
        // walking.
        if (!AppGlobals.with_HEART_Device) {
            if (AppGlobals.isWalking())
                stb.append(AppGlobals.getAngSpeed(0, 2)).append(" Hz");
        } else stb.append("\u2661 : ").append(AppGlobals.getHBR()).append(" bpm");
        canvas.drawText(stb.toString(), center_Roll_x, center_height + 35, paint);

        stb.setLength(0);
        // The oxygen text is always built but drawn only when an SpO2 device is present.
        stb.append("O2 : ").append(AppGlobals.getSPO2()).append(" %");
        if (AppGlobals.with_SPO2_Device) {
            canvas.drawText(stb.toString(), center_Roll_x, center_height + 80, paint);
        }
        stb.setLength(0);

        // The choice between barometric and GPS totals matches the one used for the height
        // needles.
        if ((AppGlobals.getPressure() != 0) && !AppGlobals.is_Altitude_GPS) {
            stb.append("CH \u279a : +").append(AppGlobals.alt_cumul_b_pos).append(" m");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Pitch_y - 10, paint);
            stb.setLength(0);

            stb.append("CH \u2798 : -").append(Math.abs(AppGlobals.alt_cumul_b_neg)).append(" m");
        } else {
            stb.append("H \u2191 : +").append(AppGlobals.alt_cumul_g_pos).append(" m");
            canvas.drawText(stb.toString(), center_Pitch_x, center_Pitch_y - 10, paint);
            stb.setLength(0);

            stb.append("H \u2193 : -").append(Math.abs(AppGlobals.alt_cumul_g_neg)).append(" m");
        }
        canvas.drawText(stb.toString(), center_Pitch_x, center_Pitch_y + 35, paint);
        stb.setLength(0);


        if (AppGlobals.isWalking()) {
            stb.append(AppGlobals.getSlopeStr()).append("%");
            canvas.drawText(stb.toString(), center_Roll_x, center_Pitch_y - 10, paint);
            stb.setLength(0);
            stb.append("Spd\u2195: ");
            // Vertical speeds of 20 m/h or less in magnitude show as 0; for example 15 gives "0"
            // and -35 gives "-35".
            if (Math.abs(AppGlobals.z_Speed) > 20) stb.append((int) AppGlobals.z_Speed);
            else stb.append("0");
            stb.append(" m/h");
        } else if (AppGlobals.isGuiding()) {
            stb.append("\u0394T : ").append(AppGlobals.getDeltaTime()).append(" s");
            canvas.drawText(stb.toString(), center_Roll_x, center_Pitch_y - 10, paint);
            stb.setLength(0);
            // A ratio of 0.42 is shown as "R : 42 %".
            int angle_auxProcentage = (int) (AppGlobals.getAngleDist() * 100f);
            stb.append("R : ").append(angle_auxProcentage).append(" %");
        }

        // When neither walking nor guiding, the builder is empty here and nothing visible is
        // drawn.
        canvas.drawText(stb.toString(), center_Roll_x, center_Pitch_y + 35, paint);


        if (AppGlobals.isGuiding()) {
            // Uses the orientation-only transform built near the top; this must happen before the
            // matrix is reset below.
            canvas.drawBitmap(bitmap2, matrix, null);
        }


        obx = bitmap1.getWidth() / 2f;
        oby = bitmap1.getHeight() / 2f;
        x_res = center_width - obx;
        y_res = center_height - oby;

        // Outside walking mode arrow 1 points in the reference direction as given, with no
        // orientation offset and no wrapping.
        direction = (int) AppGlobals.getReferenceDirection();
        if (AppGlobals.isWalking()) {
            // A bearing of 0 means no destination, so the arrow points up. Example: bearing 90,
            // azimuth 300 and landscape give -210 + 90 = -120, which wraps to 240.
            if (AppGlobals.bearing_To_Dest != 0)
                direction = (int) AppGlobals.bearing_To_Dest - AppGlobals.getAzimuth();
            else direction = 0;
            if (AppGlobals.get_Screen_Orientation() == Configuration.ORIENTATION_LANDSCAPE) {
                direction += 90;
            } else if (AppGlobals.get_Screen_Orientation() == Configuration.ORIENTATION_SQUARE) {
                direction += 270;
            }
            // Only values above 360 are reduced, so exactly 360 is kept.
            if (direction > 360) direction -= 360;
            if (direction < 0) direction += 360;
        }


        matrix.reset();
        matrix.setRotate(direction, obx, oby);
        matrix.postTranslate(x_res, y_res);
        canvas.drawBitmap(bitmap1, matrix, null);


        stb.setLength(0);
        if (AppGlobals.isWalking()) {
            stb.append("Az : ")
                    .append(AppGlobals.getAzimuth_F())
                    .append("\u00b0")
                    .append(AppGlobals.Is_Direction(AppGlobals.getAzimuth()));
        } else {
            // Shows the direction as a signed angle, so 270 becomes -90.
            if (direction >= 180) direction -= 360;
            stb.append("Direction : ").append(direction).append("\u00B0");

        }
        canvas.drawText(stb.toString(), center_width, center_height, paint);

        // Area label built once in init, drawn under the direction line.
        canvas.drawText(area_str_b.toString(), center_width, center_height + 60, paint);

        // A course of exactly 0 is treated as no GPS course and hides the line.
        if (AppGlobals.true_Course != 0.f) {
            stb.setLength(0);
            stb.append("GPS Course : ");
            TextBuilder.appendScaled((int) (10 * AppGlobals.true_Course), 10.f, stb, "\u00b0");
            stb.append(AppGlobals.Is_Direction(AppGlobals.true_Course));
            canvas.drawText(stb.toString(), center_width, center_height + 60 * 2, paint);
        }
        // Ticks are drawn last, over the needles, with the white paint and stroke width set
        // earlier. The third call's y doubles the top-row y, which places it on the middle-left
        // dial.
        draw_Graduations(canvas, center_Pitch_x, center_Pitch_y, compass_radius);
        draw_Graduations(canvas, center_Roll_x, center_Roll_y, compass_radius);
        draw_Graduations(canvas, center_Pitch_x, center_Pitch_y + center_Pitch_y, compass_radius);
        draw_Graduations(canvas, center_Roll_x, center_height, compass_radius);
        draw_Graduations(canvas, center_Pitch_x, center_Azimuth_y, compass_radius);
        draw_Graduations(canvas, center_width, center_Azimuth_y, compass_radius);
        draw_Graduations(canvas, center_Roll_x, center_Azimuth_y, compass_radius);

        // Releases the guard so the next frame can draw.
        drawing.set(false);
    }

    /**
     * Colour bands for cumulated heights: 0 to 3599 yellow, 3600 to 7199 magenta, 7200 and above
     * red. Negatives: above -3600 green, -3600 down to above -7200 cyan, -7200 and below blue.
     */
    private int getColor(float val) {
        if (val >= 0)
            if (val >= 7200.0f) return Color.RED;
            else if (val >= 3600.0f) return Color.MAGENTA;
            else return Color.YELLOW;
        else if (val <= -7200.0f) return Color.BLUE;
        else if (val < -3600.0f) return Color.CYAN;
        else return Color.GREEN;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // smalest_size is set to the width here, but onDraw recomputes it from both sides before
        // use.
        canvasHeight = h;
        canvasWidth = w;
        // Restarts from the original bitmaps so each size change scales the images only once.
        bitmap1 = bitmap1_start;
        bitmap2 = bitmap2_start;
        smalest_size = canvasWidth;
        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();

        float scale = 1;
        // Scale by density band: up to 1 gives 0.5, up to 1.34 gives 1, up to 1.5 gives 0.75, up
        // to 2 gives 2.5, up to 4 gives 2, and higher keeps 1. At density 3, a 100-pixel arrow
        // becomes 200 pixels.
        if (AppGlobals.getScreenDpi() <= 1f) scale = 0.5f;
        else if (AppGlobals.getScreenDpi() <= 1.34f) scale = 1f;
        else if (AppGlobals.getScreenDpi() <= 1.5f) scale = 0.75f;
        else if (AppGlobals.getScreenDpi() <= 2f) scale = 2.5f;
        else if (AppGlobals.getScreenDpi() <= 4f) scale = 2.f;

        // Both images are made square from their width, with filtering enabled for smoother
        // scaling.
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (scale * bitmap1_Size), (int) (scale * bitmap1_Size), true);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (scale * bitmap2_Size), (int) (scale * bitmap2_Size), true);

        bitmap1_Size = bitmap1.getWidth();
        bitmap2_Size = bitmap2.getWidth();

    }

    /**
     * Stores the flag on this instance only, unlike most of this view's state, which is static.
     */
    public void set_Orientation(boolean is_Landscape) {

        this.is_Landscape = is_Landscape;

    }
}
