/*
 * Exercises the guiding screen in Robolectric by feeding it simulated GPS fixes and accelerometer
 * readings, then checking its texts, toasts, speech, started intents and written files. Each fix
 * is sent twice, as an NMEA GGA sentence and as a Location. Each fix is followed by one sensor
 * event. The static fields hold the sensor, the location shadow and a fix clock, and every helper
 * shares them. setUp calls host before recordWalk, because the recording needs the folders and
 * sensor host makes. recordWalk runs WalkingActivity and CompressActivity to leave a compressed
 * reference track "ref", and every test guides along it.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GuidingActivityTest {

    /**
     * Location shadow that fix sends through; recordWalk and start reassign it from the running
     * screen so that fixes reach that screen.
     */
    static ShadowLocationManager gps;
    static SensorManager sm;
    static Sensor acc;
    /**
     * Fix clock in milliseconds; host sets it 1,000,000 ms in the past and each fix adds 1000, so
     * successive fixes are one simulated second apart however long the test really sleeps.
     */
    static long t;

    /**
     * Controller of the guiding screen a test started; tearDown destroys it only when start was
     * called.
     */
    private ActivityController<GuidingActivity> c;
    private GuidingActivity a;

    /** The host's folders (as set after MainActivity's gate), sensors, GPS and media. */
    static void host() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location and audio recording are granted up front, so the screens can listen for
        // fixes and record sound without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        AppGlobals.is_SDCard(app);
        AppGlobals.setArea("AREAS/");   // the library and settings as at the app's start
        AppGlobals.setReadDirectory("REF");
        AppGlobals.audio_video = 8;
        AppGlobals.is_HRS_ON = false;
        // Makes the four folders ref/usr × wk/md under the root, each with an AREAS area, where
        // the recorded and compressed tracks are written.
        for (String d : new String[]{"ref/wk/AREAS", "ref/md/AREAS", "usr/wk/AREAS", "usr/md/AREAS"})
            new File(AppGlobals.get_Root(), d).mkdirs();
        AppGlobals.multi_segment = 0;
        // Every data source the app hands to a MediaPlayer resolves to a default media info, so
        // playback setup finds information for any file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        sm = app.getSystemService(SensorManager.class);
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers the accelerometer with the sensor manager, so the screens can find one and
        // tick can deliver readings to their listeners.
        shadowOf(sm).addSensor(acc);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        t = System.currentTimeMillis() - 1_000_000;
    }

    /**
     * Runs every task now due on the main looper, so posted callbacks such as location updates are
     * delivered before the next assertion.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void tick() {
        // Sends one reading of 9.81 on the z axis and 0 on x and y to every registered listener,
        // then drains the looper.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0f, 0f, 9.81f}).build());
        idle();
    }

    /**
     * Formats positive degrees as NMEA degrees and decimal minutes: dm(45.0001, 2) gives 45 and
     * 0.0001*60 = 0.006 min, so "4500.0060"; dm(6.0, 3) gives "00600.0000".
     */
    private static String dm(double v, int w) {
        int d = (int) v;
        return String.format(Locale.US, "%0" + w + "d%07.4f", d, (v - d) * 60);
    }

    /** One GPS fix (its NMEA GGA sentence and location), then an accelerometer event. */
    static void fix(double lat, double lon) {
        t += 1000;
        // The GGA fields after the empty time are latitude N, longitude E, fix quality 1, 8
        // satellites, HDOP 0.9 and altitude 250.0 m; the checksum is a fixed *00.
        gps.simulateNmeaMessage("$GPGGA,," + dm(lat, 2) + ",N," + dm(lon, 3) + ",E,1,08,0.9,250.0,M,,,,*00", t);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat); l.setLongitude(lon); l.setTime(t);
        // The elapsed-realtime stamp is the same instant as the fix time, expressed in
        // nanoseconds.
        l.setElapsedRealtimeNanos(t * 1_000_000);
        gps.simulateLocation(l);
        idle();
        tick();
    }

    static String toasts() {
        // Advances main-looper time by 5 s before reading, so toasts posted with a delay are also
        // shown. Each text is read from the custom R.id.toast_text view, and the texts are joined
        // with '|' for contains checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StringBuilder sb = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            sb.append(((TextView) toast.getView().findViewById(R.id.toast_text)).getText()).append('|');
        return sb.toString();
    }

    /** A one-way walk of n+1 fixes 10 m apart going north, recorded and compressed by the app. */
    static void recordWalk(String title, double lat, int n) throws Exception {
        ActivityController<WalkingActivity> w = Robolectric.buildActivity(WalkingActivity.class, new Intent().putExtra("Title", title).putExtra("Dir", "3")).setup();
        gps = shadowOf(w.get().getSystemService(LocationManager.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(w.get()).receiveResult(shadowOf(w.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Text", title));
        idle();
        w.get().findViewById(R.id.buttonWalkingStart).performLongClick();
        for (int i = 0; i <= n; i++) fix(lat + i * 0.0001, 6.0);
        w.get().findViewById(R.id.buttonWalkingStart).performLongClick();
        tick();
        Intent compress = shadowOf(w.get()).getNextStartedActivity();
        w.destroy();
        ActivityController<CompressActivity> z = Robolectric.buildActivity(CompressActivity.class, compress).setup();
        for (int i = 0; i < 100 && !z.get().isFinishing(); i++) { Thread.sleep(50); idle(); }
        z.destroy();
    }

    @Before
    public void setUp() throws Exception {
        host();
        recordWalk("ref", 45.0, 4);   // points at 45.0001 .. 45.0004 N, 1 s apart
    }

    @After
    public void tearDown() { if (c != null) c.destroy(); }

    private void start(String name) {
        // The guiding screen reads the walk from Name and Title, with Num "1" and File "P". The
        // last line rebinds gps so that later fixes reach this screen.
        c = Robolectric.buildActivity(GuidingActivity.class, new Intent().putExtra("Name", name).putExtra("Title", name)
                .putExtra("Num", "1").putExtra("File", "P")).setup();
        a = c.get();
        gps = shadowOf(a.getSystemService(LocationManager.class));
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private void longClick(int id) { a.findViewById(id).performLongClick(); idle(); }

    @Test
    public void followsTheTrackNearestPointAheadAndGoal() throws Exception {
        // Records are 74 bytes from offset 256, so the seek lands on the fourth and last record
        // (478). Its link is set to 552, the offset just past that record.
        try (RandomAccessFile f = new RandomAccessFile(new File(AppGlobals.get_Root(), "ref/wk/AREAS/ref-ref-rd.bin"), "rw")) {
            f.seek(256 + 3 * 74);
            f.writeInt(256 + 4 * 74);   // a track (imported) whose last record links on, to the time zone
        }
        start("ref");
        longClick(R.id.buttonGuidingStart);   // recording gives the time walked
        fix(45.0, 6.0);
        Thread.sleep(1000);   // the screen is updated once a second
        fix(45.0001, 6.0);
        // The fix at 45.0001 sits on the first of the four kept points, so the distance is 0 m.
        assertTrue(text(R.id.text11).contains("at 0 m - n° 1/4"));
        assertTrue(text(R.id.text12).contains(AppGlobals.is_Lat_Long_Angle(45.0003f, 1)));   // two points ahead
        Thread.sleep(1000);
        fix(45.0004, 6.0);   // 1 s later, where the reference was 3 s later
        assertTrue(text(R.id.text11).contains("n° 4/4"));
        assertTrue(text(R.id.text12).contains(AppGlobals.is_Lat_Long_Angle(45.0004f, 1)));   // the reference stays on the last point
        assertTrue(text(R.id.text18).matches(" Dist From : .* km - Dist Left : .* km "));
        // A negative delta means the walk is ahead of the reference times.
        assertTrue(AppGlobals.getDeltaTime() < 0);   // ahead of the reference
        assertTrue(toasts().contains("Goal Achieved with an Advance"));
    }

    @Test
    public void goalIsWithin15mOfTheLastPoint() throws Exception {
        start("ref");
        // 45.00058 is 0.00018° past the last point at 45.0004, which is about 20 m and outside the
        // goal radius.
        fix(45.00058, 6.0);   // 20 m beyond the last point
        assertFalse(toasts().contains("Goal Ach"));
        // A one-second wait lets the next fix fall in a new screen update.
        Thread.sleep(1000);
        // 45.00049 is 0.00009° past the last point, which is about 10 m and within the radius.
        fix(45.00049, 6.0);   // 10 m
        assertTrue(toasts().contains("Goal Ach"));
    }

    @Test
    public void virtualTrackIsFollowedTheSameWayAndReadAgain() {
        File track = new File(AppGlobals.get_Root(), "ref/wk/AREAS/ref-ref-rd.bin");
        // Both the renamed file and the title set on the next line carry the -vrt- marker that the
        // screen uses to treat the track as virtual.
        assertTrue(track.renameTo(new File(track.getParent(), "ref-vrt-ref-rd.bin")));   // as a composed track is named
        AppGlobals.setUserWalkTitle("ref-vrt");   // as the main screen's list selects it
        start("ref-vrt");
        shadowOf(a).clickMenuItem(R.id.itemGuidingFirst);   // the way, read again
        // 45.0002 is the second kept point, so the screen shows n° 2/4.
        fix(45.0002, 6.0);
        assertTrue(AppGlobals.is_Virtual_Track);
        assertTrue(text(R.id.text11).contains("n° 2/4"));
        assertFalse(toasts().contains("File Not Found"));
    }

    @Test
    public void aRemovedTrackFileIsReportedNotFound() {
        assertTrue(new File(AppGlobals.get_Root(), "ref/wk/AREAS/ref-ref-rd.bin").delete());   // removed after the list was built
        start("ref");
        fix(45.0, 6.0);
        // The missing file is only reported once a fix arrives, and the toast text begins with a
        // space.
        assertTrue(toasts().contains(" File Not Found !"));
    }

    @Test
    public void backStopsTheGuidedRecordingAndCompressesIt() throws Exception {
        start("ref");
        longClick(R.id.buttonGuidingStart);
        // Four fixes along the reference while recording, on longitude 6.0001 instead of 6.0.
        for (int i = 1; i <= 4; i++) fix(45.0 + i * 0.0001, 6.0001);
        String path = AppGlobals.get_RecordedFile(1);
        // Back goes through onKeyDown, which asks for confirmation and does not leave at once.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // "Stop Recording ?"
        idle();
        tick();
        Intent compress = shadowOf(a).getNextStartedActivity();
        assertEquals(path, compress.getStringExtra("File"));
        assertEquals("9", compress.getStringExtra("Way"));   // a guided one-way track
        // The recorded file holds the default time zone id as a UTF string at 478, just past three
        // 74-byte records.
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) { f.seek(256 + 3 * 74); assertEquals(TimeZone.getDefault().getID(), f.readUTF()); }
    }

    @Test
    public void backWhileRecordingLeavesOnlyOnceConfirmed() {
        start("ref");
        longClick(R.id.buttonGuidingStart);
        // A full Back press, down then up, only opens the dialog; the screen finishes only after
        // the positive button is pressed.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // "Stop Recording ?"
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void guidanceIsSpokenOnTapAndEvery10sInAutomaticMode() throws Exception {
        start("ref");
        AppGlobals.setLangageIndex(1);   // English, as chosen in the parameters
        // The first reference point is 0.0001° north, about 11 m, which is the distance the spoken
        // phrase gives.
        fix(45.0, 6.0);   // 11 m south of the first point
        a.findViewById(R.id.arrow1).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Straight ahead for 11 metres", shadowOf(tts).getLastSpokenText());
        shadowOf(a).clickMenuItem(R.id.itemGuidingFifteen);
        shadowOf(tts).clearLastSpokenText();
        // Eight one-second steps after automatic mode is turned on leave nothing spoken; the ninth
        // step, below, speaks the same guidance again.
        for (int i = 0; i < 8; i++) { Thread.sleep(1000); tick(); }
        assertNull(shadowOf(tts).getLastSpokenText());
        Thread.sleep(1000);
        tick();
        assertEquals("Straight ahead for 11 metres", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void recordsTheGuidedWalkWithItsSoundTrackAndPause() throws Exception {
        start("ref");
        AppGlobals.audio_video = 0;   // "Noise" chosen in the parameters, then back to this screen
        // The full lifecycle round trip makes the screen pick up the changed audio setting, as a
        // return from the parameters screen would.
        c.pause().stop().restart().start().resume();
        // Pause before any recording is refused with a toast.
        longClick(R.id.buttonGuidingPause);
        assertTrue(toasts().contains("Only when Recording !"));
        longClick(R.id.buttonGuidingStart);
        ShadowMediaRecorder rec = shadowOf(AppGlobals.mRecorder);
        // The sound track is written to the user media folder, with a name built from the walk and
        // -rec-rd.3gp.
        assertTrue(rec.getOutputPath().endsWith("/usr/md/AREAS/ref-rec-rd.3gp"));
        assertEquals("On", AppGlobals.recorder_Status);
        for (int i = 1; i <= 4; i++) fix(45.0 + i * 0.0001, 6.0001);
        longClick(R.id.buttonGuidingPause);
        assertTrue(toasts().contains("Pause Recording"));
        longClick(R.id.buttonGuidingPause);
        assertTrue(toasts().contains("Restart Recording"));
        String path = AppGlobals.get_RecordedFile(1);
        assertTrue(path.endsWith("/usr/wk/AREAS/ref-gui-usr-rd.bin"));
        longClick(R.id.buttonGuidingStart);
        tick();
        Intent compress = shadowOf(a).getNextStartedActivity();
        assertEquals(path, compress.getStringExtra("File"));
        // The int at offset 2, right after the short at 0, holds 3 after the four fixes.
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) { f.seek(2); assertEquals(3, f.readInt()); }
    }

    @Test
    public void buttonsAndMenuOpenTheOtherScreens() {
        start("ref");
        a.findViewById(R.id.buttonGuidingSensors).performClick();
        // The sensors button starts a screen with K set to "0".
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("K"));
        longClick(R.id.buttonGuidingStart);
        for (int i = 1; i <= 4; i++) fix(45.0 + i * 0.0001, 6.0001);
        a.findViewById(R.id.buttonGuidingPosition).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(GeoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("User_Track"));
        assertEquals("P", map.getStringExtra("File"));
        shadowOf(a).clickMenuItem(R.id.itemGuidingSecond);
        assertTrue(toasts().contains("Recording Mode !"));
        shadowOf(a).clickMenuItem(R.id.itemGuidingFifth);
        assertEquals(ParametersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.itemGuidingSixth);
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("Mode"));
        // Bluetooth is disabled first, so the menu entry has to ask for it to be turned on.
        shadowOf(a.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        shadowOf(a).clickMenuItem(R.id.itemGuidingEleventh);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a).clickMenuItem(R.id.itemGuidingTwelth);
        // The share entry starts a chooser; the wrapped intent carries the text, which includes
        // the latitude.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Latitude"));
    }
}
