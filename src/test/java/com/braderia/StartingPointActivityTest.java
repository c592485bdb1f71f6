/*
 * Drives the starting-point screen against a recorded reference walk of four points, checking what
 * it shows, says, beeps and opens. setUp records the walk and hooks the beeper; open() then builds
 * the activity and hands its location manager to the shared GuidingActivityTest helpers, so their
 * fix() and tick() reach this activity. tearDown destroys whichever controller open() built last.
 * point() makes the round trip through InitValueActivity to choose the target point, and the tests
 * then send a position and read the result.
 */
package com.braderia;

import static com.braderia.GuidingActivityTest.fix;
import static com.braderia.GuidingActivityTest.idle;
import static com.braderia.GuidingActivityTest.tick;
import static com.braderia.GuidingActivityTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartingPointActivityTest {

    /**
     * Reassigned by each open(); tearDown destroys only the latest controller.
     */
    private ActivityController<StartingPointActivity> c;
    private StartingPointActivity a;
    /**
     * Set by the MediaPlayer create listener to the last player the activity built; the beeper
     * test reads it.
     */
    private MediaPlayer beeper;

    @Before
    public void setUp() throws Exception {
        GuidingActivityTest.host();
        // Must run before open(), because the activity reads the walk's files when it is built.
        GuidingActivityTest.recordWalk("ref", 46.0, 4);   // points at 46.0001 .. 46.0004 N
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeper = player);
        // Set before open() and cleared in tearDown, so only activities built during this test get
        // activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");   // an activity has a display, as on a device
        open();
        AppGlobals.setLangageIndex(1);   // English
    }

    private void open() {
        c = Robolectric.buildActivity(StartingPointActivity.class, new Intent().putExtra("Name", "ref").putExtra("Title", "ref")
                .putExtra("Num", "1").putExtra("File", "P")).setup();
        a = c.get();
        // With activity contexts, each activity has its own LocationManager, so the shared gps
        // handle is taken again after every open().
        GuidingActivityTest.gps = shadowOf(a.getSystemService(LocationManager.class));
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.createActivityContexts");
        c.destroy();
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The point number typed into InitValueActivity, and its result handed back. */
    private void point(String n) {
        // The menu item starts InitValueActivity instead of asking in place. The test checks that
        // its intent asks for mode "PT", then runs it as a real activity.
        shadowOf(a).clickMenuItem(R.id.itemStartingTenth);
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals("PT", in.getStringExtra("In"));
        ActivityController<InitValueActivity> iv = Robolectric.buildActivity(InitValueActivity.class, in).setup();
        EditText edit = iv.get().findViewById(R.id.editValue);
        edit.setText(n);
        // Enter in the field makes InitValueActivity set its result, which receiveResult passes
        // back unchanged.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(a).receiveResult(in, shadowOf(iv.get()).getResultCode(), shadowOf(iv.get()).getResultIntent());
        idle();
    }

    @Test
    public void aRemovedTrackFileIsReportedNotFound() {
        c.destroy();
        // The file is deleted between destroy and open, so the walk is still listed but its track
        // cannot be read.
        assertTrue(new File(AppGlobals.get_Root(), "ref/wk/AREAS/ref-ref-rd.bin").delete());   // removed after the list was built
        open();
        assertEquals(" File Not Found !", text(R.id.text6));
        fix(46.0, 6.0);   // and the screen goes on
    }

    @Test
    public void compassPointsToPointNOfTheWalk() {
        // Point 1 lies 0.0001° further north, and 0.0001 × about 111 km per degree gives the 11 m.
        fix(46.0, 6.0);   // 11 m south of point 1
        assertTrue(text(R.id.text1).contains("Location n° 1/4 at 11 m"));
        assertEquals(0, AppGlobals.getStartingDirection());   // north
        assertEquals(" Adress to Reach ", text(R.id.text8));
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.compass).draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("direction_green"));
        // Choosing point 3 moves the target to 46.0003 N, so the same position is now 3 × 11 = 33
        // m away.
        point("3");
        fix(46.0, 6.0);
        assertTrue(text(R.id.text1).contains("Location n° 3/4 at 33 m"));
    }

    @Test
    public void pointNumberOutOfRangeIsRefusedOrKeptToTheLastPoint() {
        point("3000");
        assertTrue(toasts().contains("Action Canceled"));
        // Nine is above the walk's four points but, unlike 3000, is not refused; the target
        // becomes the last point.
        point("9");
        fix(46.0, 6.0);
        assertTrue(text(R.id.text1).contains("Location n° 4/4"));
    }

    @Test
    public void beeperPeriodFollowsTheDistanceAndSpeechIsOnRequestOrAutomatic() {
        fix(46.0, 6.0);
        shadowOf(a).clickMenuItem(R.id.itemStartingHeigth);   // the beeper
        // The beeper period starts from this tick. At 11 m and 50 ms per metre it is 550 ms, so
        // nothing plays at 500 ms and the beep has played by 600 ms.
        tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(beeper.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // 50 ms per metre
        assertTrue(beeper.isPlaying());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        a.findViewById(R.id.compass).performClick();
        assertEquals("Straight ahead for 11 metres", shadowOf(tts).getLastSpokenText());
        shadowOf(tts).clearLastSpokenText();
        shadowOf(a).clickMenuItem(R.id.itemStartingEleventh);   // automatic
        // Automatic speech counts accelerometer events: the first 999 are silent and the 1000th
        // speaks.
        for (int i = 0; i < 999; i++) tick();
        assertNull(shadowOf(tts).getLastSpokenText());
        tick();   // every 1000 accelerometer events
        assertEquals("Straight ahead for 11 metres", shadowOf(tts).getLastSpokenText());
        shadowOf(tts).clearLastSpokenText();
        // A long click toggles speech, and while it is off another 1000 ticks say nothing.
        a.findViewById(R.id.compass).performLongClick();
        assertTrue(toasts().contains("Text To Speech Off"));
        for (int i = 0; i < 1000; i++) tick();
        assertNull(shadowOf(tts).getLastSpokenText());
        // This long click and the menu click undo the two toggles made above.
        a.findViewById(R.id.compass).performLongClick();
        shadowOf(a).clickMenuItem(R.id.itemStartingEleventh);
    }

    @Test
    public void recordsTheAccessTrackAndOpensMapNotesAndParameters() {
        shadowOf(a).clickMenuItem(R.id.itemStartingFourth);   // access track
        a.findViewById(R.id.button_start).performLongClick();
        // Four positions 0.0001° apart going north from 45.999, about 11 m each, make up the
        // access track.
        for (int i = 0; i <= 3; i++) fix(45.999 + i * 0.0001, 6.0);
        a.findViewById(R.id.button_end).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(GeoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("User_Track"));
        shadowOf(a).clickMenuItem(R.id.itemStartingFifth);
        assertEquals(ParametersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.itemStartingSixth);
        assertEquals("ref", shadowOf(a).getNextStartedActivity().getStringExtra("Name"));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is sent as a down and up pair and only opens the confirmation dialog.
        assertFalse(a.isFinishing());   // Back only asks
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stop Recording ? ", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // After the dialog's OK and one more tick, the last screen started carries the access
        // track's file.
        tick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("File").endsWith("/usr/wk/AREAS/ref-acc-usr-rd.bin"));
        shadowOf(a).clickMenuItem(R.id.itemStartingFourth);   // back to the reference track
    }
}
