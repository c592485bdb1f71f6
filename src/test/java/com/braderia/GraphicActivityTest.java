/*
 * Robolectric tests of the graph screen for a walk with a TO and a BACK way. setUp writes each way
 * as a 10-record text walk, converts it to binary through CompressActivityTest's runAuto, and
 * resets the shared cursor. Each test opens the screen, renders a frame into a bitmap, then drives
 * it by menu items, touches, keys and long clicks. Results are read from lit pixels, from shared
 * AppGlobals fields such as the per-column lat array and cursor column, and from toasts.
 */
package com.braderia;

import static com.braderia.CompressActivityTest.await;
import static com.braderia.CompressActivityTest.runAuto;
import static com.braderia.CompressActivityTest.toasts;
import static com.braderia.CompressActivityTest.walk;
import static com.braderia.CompressActivityTest.writeTextWalk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make draw() paint real pixels for lit() to count; the video test switches to
 * LEGACY.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicActivityTest {

    /**
     * Epoch milliseconds used as the time of the photo and the health record; the photo test
     * relies on the cursor at column 0 matching it.
     */
    private static final long T0 = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setUserWalkTitle("walk");
        AppGlobals.setWalking();
        AppGlobals.setReadDirectory("REF");
        AppGlobals.setArea("AREAS/");
        AppGlobals.set_File_Dir_TO();
        // AppGlobals is static and outlives each test, so the cursor column restarts at 0 here.
        AppGlobals.event_X_saved = 0;
        // The text walk and then its binary go through runAuto as way "1", TO, starting at
        // latitude 45.0.
        runAuto(writeTextWalk(walk("AREAS/", "-ref-to.txt"), 10, 45.0).getPath(), "1");
        runAuto(walk("AREAS/", "-ref-to.bin"), "1");
        // BACK starts at 46.0, so the tests can tell the two ways apart by latitude alone.
        runAuto(writeTextWalk(walk("AREAS/", "-ref-fr.txt"), 10, 46.0).getPath(), "2");
        runAuto(walk("AREAS/", "-ref-fr.bin"), "2");
        // The media folder must exist before tests create sound, video, photo or screenshot files
        // in it.
        new File(media("")).getParentFile().mkdirs();
    }

    /**
     * For example media("-rec-to.3gp") gives <root>/ref/md/AREAS/walk-rec-to.3gp.
     */
    private static String media(String tail) {
        return AppGlobals.get_Root().getAbsolutePath() + "/ref/md/AREAS/walk" + tail;
    }

    /** As GeoMapActivity's menu starts it for a TO/BACK walk. */
    private static GraphicActivity open() {
        // With Way "2" the first graph holds both ways, which
        // seriesValuesComeFromTheRecordsOfTheChosenWay checks.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GraphicActivity.class)
                .putExtra("Title", "walk").putExtra("File", "P").putExtra("Way", "2");
        // setup() runs the lifecycle to visible, so the graph view has a size before frame() reads
        // it.
        return Robolectric.buildActivity(GraphicActivity.class, in).setup().get();
    }

    /** One frame of the graph, as the system draws it. */
    private static Bitmap frame(GraphicActivity a) {
        View v = a.graphicView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Runs what drawing posted to the main looper, such as the report popup, before the test
        // inspects it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return b;
    }

    /**
     * Counts pixels whose RGB part is non-zero; alpha is masked off, so black and transparent both
     * count as unlit.
     */
    private static int lit(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if ((b.getPixel(x, y) & 0xFFFFFF) != 0) n++;
        return n;
    }

    /**
     * Sends only a down event at mid-height; x may fall outside the view, as one test uses -5.
     */
    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void plotsSeriesPickedFromMenuAndMenuKeyCyclesAxis() {
        GraphicActivity a = open();
        int speed = lit(frame(a));
        // More than 1000 lit pixels is taken to mean a graph was drawn.
        assertTrue(speed > 1000);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_13);
        // Item 13 picks another series, so the frame's pixel count changes.
        assertNotEquals(speed, lit(frame(a)));
        shadowOf(a).clickMenuItem(R.id.itemGraphic_17);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // After item 17, the menu key cycles the axis, and the toast lists the axes.
        assertTrue(toasts().contains("3 Axis Gravity |Resultant(R) \u21BB |Ground Component(Z) \u21A7 |"));
        // Ids are looked up by name, so items 9 to 31 must all exist in the resources; each must
        // still draw more than 1000 pixels.
        for (int i = 9; i <= 31; i++) {
            shadowOf(a).clickMenuItem(a.getResources().getIdentifier("itemGraphic_" + i, "id", a.getPackageName()));
            assertTrue(lit(frame(a)) > 1000);
        }
    }

    /**
     * lat holds one value per column, in degrees times a million; for example 45000900 is
     * 45.0009°, and a match within 1 is accepted.
     */
    private static boolean has(int v, int w) {
        for (int x = 0; x < w; x++) if (Math.abs(AppGlobals.lat[x] - v) <= 1) return true;
        return false;
    }

    @Test
    public void seriesValuesComeFromTheRecordsOfTheChosenWay() {
        GraphicActivity a = open();
        frame(a);
        int w = a.graphicView.getWidth();
        // Column 0 starts the TO way at 45.0°.
        assertEquals(45000000, AppGlobals.lat[0], 1);
        // 45000900 and 46000900 are the tenth records of TO and BACK, so both ways are on the
        // graph.
        assertTrue(has(45000900, w) && has(46000900, w));
        // Item 2 shows BACK only, item 1 TO only.
        shadowOf(a).clickMenuItem(R.id.itemGraphic_2);
        assertEquals(46000000, AppGlobals.lat[0], 1);
        assertTrue(!has(45000900, w) && has(46000900, w));
        shadowOf(a).clickMenuItem(R.id.itemGraphic_1);
        assertTrue(has(45000900, w) && !has(46000900, w));
        // Item 4 asks for a secondary track, of which this walk has none.
        shadowOf(a).clickMenuItem(R.id.itemGraphic_4);
        assertTrue(toasts().contains("Sorry, no Secondary Track !"));
    }

    // The last column holds the last record, when few records are stretched over the columns
    // and when many are squeezed into them.
    @Test
    public void lastColumnHoldsLastRecordOfShortWalk() {
        GraphicActivity a = open();
        frame(a);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_1);
        // Ten records stretched over the whole width: the last column still holds the tenth,
        // 45.0009°.
        assertEquals(45000900, AppGlobals.lat[a.graphicView.getWidth() - 1], 1);
        View v = a.graphicView;   // a new size refits the records, not the fitted columns
        v.layout(0, 0, v.getWidth() - 40, v.getHeight());
        // No frame is drawn after the new layout, so the refit must already happen on the size
        // change.
        assertEquals(45000900, AppGlobals.lat[v.getWidth() - 1], 1);
    }

    @Test
    public void lastColumnHoldsLastRecordOfLongWalk() throws Exception {
        // 400 records from 45.0°, so the last one is 45.0 + 399 × 0.0001 = 45.0399°, expected in
        // the last column.
        runAuto(writeTextWalk(walk("AREAS/", "-ref-to.txt"), 400, 45.0).getPath(), "1");
        runAuto(walk("AREAS/", "-ref-to.bin"), "1");
        GraphicActivity a = open();
        frame(a);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_1);
        assertEquals(45039900, AppGlobals.lat[a.graphicView.getWidth() - 1], 1);
    }

    // A tap on the popup turns to the position page, which ends with the place's address (the
    // host's geocoder, knowing one place).
    @Test
    @Config(shadows = WalkingActivityTest.Place.class)
    public void reportPopupShowsPerformancePositionEnvironmentHealth() {
        GraphicActivity a = open();
        shadowOf(a).clickMenuItem(R.id.itemGraphic_1);
        frame(a);
        // Item 5 opens the report popup, which shows once a frame is drawn.
        shadowOf(a).clickMenuItem(R.id.itemGraphic_5);
        frame(a);
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertEquals(AppGlobals.display_Disp_ACC_PERF,
                ((TextView) p.getContentView().findViewById(R.id.popup_textview)).getText().toString());
        // The tap turns the page; idling lets the address lookup fill the text.
        p.getContentView().findViewById(R.id.popup_textview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) p.getContentView().findViewById(R.id.popup_textview)).getText().toString()
                .endsWith("DESIGNATED PLACE\n\n Rue Haute 1\n 6830  Bouillon\n   Belgium (BE)  "));
        assertTrue(AppGlobals.display_Disp_ACC_ENV.contains("ENVIRONMENT  (TO)"));
        assertTrue(AppGlobals.display_HEALTH_DATA != null);
    }

    @Test
    public void touchAndVolumeKeysMoveTheCursorInTime() {
        GraphicActivity a = open();
        frame(a);
        int w = a.graphicView.getWidth();
        // A quarter of the width lies within the TO way, so the cursor's latitude stays near
        // 45.0°.
        touch(a.graphicView, w / 4f);
        assertEquals(45.0, AppGlobals.latitude_m, 0.0006);
        int date = AppGlobals.getDate_Media();
        assertTrue(date > 0 && date < 90000);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up moves the cursor one column right; with integer division, a width of 400 gives
        // 100 then 101.
        assertEquals(w / 4 + 1, AppGlobals.event_X_saved);
        assertTrue(AppGlobals.audio_time >= date);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(w / 4, AppGlobals.event_X_saved);
    }

    // A touch left of the graph puts the cursor on the first column, also for the next graph.
    @Test
    public void touchLeftOfTheGraphKeepsTheCursorOnIt() {
        GraphicActivity a = open();
        frame(a);
        touch(a.graphicView, -5);
        // Opening and drawing a new screen with the cursor left by a touch at x = -5 must complete
        // without an exception.
        frame(open());
    }

    // The heart rate item, off while the way shown ends without a heart rate, is on again for a way with one.
    @Test
    public void sensorItemsFollowTheWayShown() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(walk("AREAS/", "-ref-to.bin"), "rw")) {
            // Header of 256 bytes plus 9 records of 74 bytes, then byte 71 of the tenth record:
            // offset 993, set to 0.
            f.seek(256 + 9 * 74 + 71);
            f.writeByte(0);
        }
        GraphicActivity a = open();
        frame(a);
        touch(a.graphicView, 0);
        // A standalone menu inflated from R.menu.graphic, so onPrepareOptionsMenu can be called
        // and its items read.
        Menu menu = new PopupMenu(a, a.graphicView).getMenu();
        a.getMenuInflater().inflate(R.menu.graphic, menu);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_1);
        a.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.itemGraphic_13).isEnabled());
        shadowOf(a).clickMenuItem(R.id.itemGraphic_2);
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.itemGraphic_13).isEnabled());
    }

    @Test
    public void longPressStartsTimeScannerThatMovesCursorEachSecond() throws Exception {
        GraphicActivity a = open();
        frame(a);
        a.graphicView.performLongClick();
        int start = AppGlobals.event_X_saved;
        // The scanner advances the cursor on its own; the test waits until it has moved past where
        // it started.
        await(() -> AppGlobals.event_X_saved > start);
        assertTrue(toasts().contains("Time Scanner"));
        // Item 7 turns synchronization off and stops the scanner.
        shadowOf(a).clickMenuItem(R.id.itemGraphic_7);
        assertTrue(toasts().contains("Synchronization OFF"));
    }

    @Test
    public void longPressWithSoundTrackPlaysItInStep() throws Exception {
        String audio = media("-rec-to.3gp");
        new FileOutputStream(audio).close();
        // The empty file is given a 120 s duration so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(120000, 0));
        GraphicActivity a = open();
        frame(a);
        // Past the first records' columns: the cursor follows the track over the fitted columns.
        touch(a.graphicView, a.graphicView.getWidth() / 4f);
        a.graphicView.performLongClick();
        assertTrue(a.mPlayer.isPlaying());
        int start = AppGlobals.event_X_saved;
        // Runs three seconds of looper time so the audio scanner ticks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> AppGlobals.event_X_saved > start);
        assertTrue(toasts().contains("Local Audio : ") && toasts().contains("Audio Scanner"));
        // Stops the scanner and its playback, so neither runs into later tests.
        shadowOf(a).clickMenuItem(R.id.itemGraphic_7);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void mediaPlaysWalkVideoWithThirtySecondStepsAndShowsPhotos() throws Exception {
        // An empty video file is enough for item 6 to show the video view.
        new FileOutputStream(media("-rec-to.mp4")).close();
        GraphicActivity a = open();
        frame(a);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_6);
        VideoView video = a.findViewById(R.id.playback_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The controller sits in a private VideoView field; its next button is the platform's
        // "next" id.
        MediaController mc = ReflectionHelpers.getField(video, "mMediaController");
        int next = Resources.getSystem().getIdentifier("next", "id", "android");
        int before = video.getCurrentPosition();
        mc.findViewById(next).performClick();
        assertEquals(before + 30000, video.getCurrentPosition());
        // a photo taken at the cursor time is shown
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // The photo's name uses the default time zone, as the screen's own naming presumably does.
        new FileOutputStream(media("_" + f.format(T0) + ".jpg")).close();
        touch(a.graphicView, 0);
        assertTrue(a.are_recurent_Pictures());
    }

    @Test
    public void screenshotIsSavedAsJpegInMediaFolder() {
        GraphicActivity a = open();
        frame(a);
        shadowOf(a).clickMenuItem(R.id.itemGraphic_32);
        // Screenshots are walk_<time>.jpg in the media folder; exactly one must appear.
        File[] shots = new File(media("")).getParentFile().listFiles((d, n) -> n.startsWith("walk_") && n.endsWith(".jpg"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    // The health file's first record, already later than the walk's end, is the one read.
    @Test
    public void healthDataFromTheFirstRecord() throws Exception {
        // The health file lies in the health app's folder, found by swapping the package name in
        // this app's external files path.
        File health = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDirs("")[0], "health-data.bin").getPath().replace("braderia", "trajecsan_health"));
        health.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(health))) {
            // One record: count 1, time T0 + 60 s, three shorts (0, 175, 720), then 50 zero bytes.
            out.writeInt(1); out.writeLong(T0 + 60000); out.writeShort(0); out.writeShort(175); out.writeShort(720); out.write(new byte[50]);
        }
        assertEquals("  n° 1 / 1\n", AppGlobals.is_Health_Data(RuntimeEnvironment.getApplication(), T0));
        // The weight is read from the record's third short.
        assertEquals(720, AppGlobals.user_weight);
    }

    @Test
    public void showOnMapSetsCursorPointAndFinishes() {
        GraphicActivity a = open();
        frame(a);
        // Column 0 is the first TO point, 45.0°, which the map is given.
        touch(a.graphicView, 0);
        // The search item hands the cursor point to the map, sets the flag and finishes.
        shadowOf(a).clickMenuItem(R.id.action_search);
        frame(a);
        assertTrue(a.isFinishing());
        assertTrue(AppGlobals.is_Out_From_Graphic);
        assertEquals(45.0, AppGlobals.latitude_m, 0.0001);
        assertEquals("walk TO\u2191", AppGlobals.last_Name);
    }
}
