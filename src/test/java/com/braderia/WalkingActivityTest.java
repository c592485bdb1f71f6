/*
 * Exercises the walk-recording screen end to end: naming a walk, recording GPS positions into its
 * binary track file, pausing, alarms, speech, media capture, a heart-rate sensor and the other
 * menu entries. Each position is sent as an NMEA GGA sentence and a Location, then an
 * accelerometer event. The tests then read the file at fixed offsets: a 256-byte header, 74-byte
 * points, and the time zone name after the last point. setUp resets the static AppGlobals settings
 * the tests depend on and builds a fresh activity. The two shadows below replace the camera and
 * the geocoder.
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
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {WalkingActivityTest.Lens.class, WalkingActivityTest.Place.class})
public class WalkingActivityTest {

    /** The host's camera as a device's: a JPEG, handed over on the looper of the thread that opened it. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * The camera this shadow belongs to; it is handed to the picture callback the way a device
         * passes its own.
         */
        @RealObject private Camera cam;

        /**
         * Only the JPEG callback is called, with a blank 64×48 bitmap compressed at quality 90. It
         * is posted to the main looper, so it runs when the test idles the looper, not inside
         * takePicture.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(o.toByteArray(), cam));
        }
    }

    /** The host's geocoder, knowing one place. */
    @Implements(Geocoder.class)
    public static class Place {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int n) {
            Address ad = new Address(Locale.US);
            ad.setAddressLine(0, "Rue Haute 1"); ad.setLocality("Bouillon"); ad.setPostalCode("6830");
            ad.setCountryName("Belgium"); ad.setCountryCode("BE");
            return List.of(ad);
        }
    }

    private ActivityController<WalkingActivity> c;
    private WalkingActivity a;
    // mediaIsRecordedInTheMediaFolderPerMode replaces this with the activity's own location
    // manager once activities get their own contexts.
    private ShadowLocationManager gps;
    private SensorManager sm;
    // The single registered accelerometer; tick() sends accelerometer events through this sensor.
    private Sensor acc;
    // Position times in ms. They start 100 s in the past and each position raises them, so they
    // always increase; a step of 9000 makes a gap longer than 7 s.
    private long t;
    // Written into the altitude field of each GGA sentence; the tests change it to check which
    // altitude the file keeps.
    private double alt = 250.0;   // the GPS altitude of the next fixes

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance, so the activity finds location, microphone and Bluetooth already
        // allowed and does not ask.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        AppGlobals.is_SDCard(app); // the root folder, as the step after MainActivity's gate sets it
        // The recorded walk files and the media files the tests check lie under these two folders.
        new File(AppGlobals.get_Root(), "ref/wk/AREAS").mkdirs();
        new File(AppGlobals.get_Root(), "ref/md/AREAS").mkdirs();
        // AppGlobals fields are static and outlive a test, so each test starts from these values
        // whatever the previous test left.
        AppGlobals.multi_segment = 0; // as MainActivity sets it when a library is chosen
        AppGlobals.is_HRS_ON = false;   // cardio sensor off and no permanent media mode, as at the app's start
        AppGlobals.permanent_mode = 0;
        // Every media source gets an empty info, so the MediaPlayer shadow accepts any file the
        // activity plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        sm = app.getSystemService(SensorManager.class);
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        t = System.currentTimeMillis() - 100_000;
        start();
    }

    private void start() {
        // Each start() builds a new activity whose start dialog is then answered by name(). Tests
        // that destroy c must call start() again so that tearDown has a live activity to destroy.
        c = Robolectric.buildActivity(WalkingActivity.class, new Intent().putExtra("Title", "test").putExtra("Dir", "3")).setup();
        a = c.get();
    }

    @After
    public void tearDown() { c.destroy(); }

    private static int count(String path) throws Exception {
        // Reads the big-endian int at byte 2 of the header; the tests compare it with the number
        // of recorded points.
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) { f.seek(2); return f.readInt(); }
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private String toasts() {
        // First idles 3 s of looper time, so toasts posted with a delay have been shown. All
        // toasts since the test began are joined with '|', so contains() also finds earlier ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StringBuilder sb = new StringBuilder();
        // The activity's toasts use a custom view, so the text is read from its toast_text view.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            sb.append(((TextView) toast.getView().findViewById(R.id.toast_text)).getText()).append('|');
        return sb.toString();
    }

    // Idles after the click, so the dialog's handler and anything it posts have run.
    private void click(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }

    /** The start dialog's OK opens the name editor; its result names the walk. */
    private Intent name(String n) {
        // The latest dialog is the start dialog shown when the activity was built. Its OK starts
        // the editor, whose OK result is handed straight back.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent edit = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("Text", n));
        idle();
        return edit;
    }

    /** The menu's rename (while not recording) and the editor's result. */
    private void rename(String n) {
        shadowOf(a).clickMenuItem(R.id.action_settings);
        // While not recording, the settings item starts the editor; its result is passed back just
        // as in name().
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Text", n));
        idle();
    }

    // Formats degrees as NMEA ddmm.mmmm: w digits of whole degrees, then minutes. For dm(46.0001,
    // 2), the degrees are 46 and the minutes 0.0001 × 60 = 0.006, giving "4600.0060". The caller
    // passes a negative value as its absolute and writes the hemisphere separately.
    private static String dm(double v, int w) {
        int d = (int) v;
        return String.format(Locale.US, "%0" + w + "d%07.4f", d, (v - d) * 60);
    }

    private void tick(int type, float... values) {
        // Accelerometer events reuse the registered sensor; every other type gets a new sensor of
        // that type for each event.
        Sensor s = type == Sensor.TYPE_ACCELEROMETER ? acc : ShadowSensor.newInstance(type);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).build());
        idle();
    }

    /** One GPS fix: its NMEA GGA sentence and location, then a sensor event that records it. */
    private void fix(double lat, double lon, long time) { fix(lat, lon, time, 0f); }

    private void fix(double lat, double lon, long time, float speed) {
        // The sentence has an empty time field, N, then E or W from the sign, quality 1, 8
        // satellites, HDOP 0.9 and alt metres. For example, longitude -1.284567 becomes
        // "00117.0740,W".
        gps.simulateNmeaMessage("$GPGGA,," + dm(lat, 2) + ",N," + dm(Math.abs(lon), 3) + (lon < 0 ? ",W" : ",E") + ",1,08,0.9," + alt + ",M,,,,*00", time);
        locate(lat, lon, time, speed);
    }

    /** The location half of a fix, as a device that sends no NMEA gives it alone. */
    private void locate(double lat, double lon, long time, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat); l.setLongitude(lon); l.setTime(time); l.setSpeed(speed);
        // Milliseconds are scaled to nanoseconds, so the elapsed-time field follows the position
        // time.
        l.setElapsedRealtimeNanos(time * 1_000_000);
        gps.simulateLocation(l);
        idle();
        // Gravity on z alone, as for a device lying flat. idle() runs before it, so the location
        // has been delivered when the event arrives.
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
    }

    private void longClick(int id) { a.findViewById(id).performLongClick(); idle(); }

    /** Records n fixes 10 m apart, going north from lat. */
    private void record(double lat, int n) {
        longClick(R.id.buttonWalkingStart);
        // i runs from 0 to n, giving n + 1 positions, but the file then holds n points because the
        // first is not written: record(45.0, 4) stores 45.0001 to 45.0004. Each 0.0001° step is
        // about 11 m.
        for (int i = 0; i <= n; i++) fix(lat + i * 0.0001, 6.0, t += 1000);
    }

    // The same long click that starts recording stops it; the tick that follows lets the stop take
    // effect, as it does for positions.
    private void stop() { longClick(R.id.buttonWalkingStart); tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f); }

    @Test
    public void nameDialogOpensEditorAndTakesTheName() {
        Intent edit = name("hike");
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("X", edit.getStringExtra("M"));
        assertEquals("hike", AppGlobals.getUserWalkTitle());
        assertTrue(a.getTitle().toString().contains("OW"));
    }

    @Test
    public void existingNameOffersSequelThatAppendsASegment() throws Exception {
        name("loop");
        record(44.0, 3);
        stop();
        short height;   // the reference altitude in the header
        try (RandomAccessFile f = new RandomAccessFile(AppGlobals.get_RecordedFile(1), "r")) { f.seek(34); height = f.readShort(); }
        c.destroy();
        // A fresh activity; giving the same name again brings up the "already exists" dialog.
        start();
        name("loop");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LOOP already exists !", shadowOf(d).getTitle().toString());
        // The neutral button is Sequel, which appends the new points to the same file.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        alt = height + 100;   // the sequel starts elsewhere: its reference stays the walk's
        record(44.01, 3);
        stop();
        // Three points from each of the two records.
        assertEquals(6, count(AppGlobals.get_RecordedFile(1)));
        try (RandomAccessFile f = new RandomAccessFile(AppGlobals.get_RecordedFile(1), "r")) {
            f.seek(34);
            assertEquals(height, f.readShort());
            f.seek(55);
            assertEquals(1, f.readByte());
            // Index 3 is the sequel's first point, which is its second position: 44.0101 × 1e6 =
            // 44010100, with a tolerance of 1 for rounding.
            f.seek(256 + 3 * 74 + 4);
            assertEquals(44010100, f.readInt(), 1);
            // After 6 points, the time zone name is written as UTF at 256 + 6 × 74 = 700.
            f.seek(256 + 6 * 74);
            assertEquals(TimeZone.getDefault().getID(), f.readUTF());
        }
        rename("loop");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);   // "New" after a Sequel starts over
        record(44.02, 3);
        stop();
        // Choosing New keeps only the 3 new points.
        assertEquals(3, count(AppGlobals.get_RecordedFile(1)));
        rename("loop");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);   // a Sequel, then another name
        rename("fresh");
        record(44.03, 3);
        stop();
        // The record under the other name holds only its own 3 points, even though Sequel was
        // chosen just before the rename.
        assertEquals(3, count(AppGlobals.get_RecordedFile(1)));
    }

    @Test
    public void wayIsChosenFromTheMenuAndRefusedWhileRecording() {
        name("way");
        shadowOf(a).clickMenuItem(R.id.itemWalkingFirst);
        // The first menu entry sets File_Dir to 1. The fourth switches to the access track, whose
        // file name here ends in -acc-usr-to.bin.
        assertEquals(1, AppGlobals.get_File_Dir());
        shadowOf(a).clickMenuItem(R.id.itemWalkingFourth);
        assertTrue(AppGlobals.get_RecordedFile(1).endsWith("way-acc-usr-to.bin"));
        longClick(R.id.buttonWalkingStart);
        // While recording, the second entry leaves File_Dir at 1, and a toast gives the reason.
        shadowOf(a).clickMenuItem(R.id.itemWalkingSecond);
        idle();
        assertEquals(1, AppGlobals.get_File_Dir());
        assertTrue(toasts().contains("Recording Mode !"));
    }

    @Test
    public void recordWritesTheTrackAndStartsCompress() throws Exception {
        name("hike");
        record(45.0, 4);
        String path = AppGlobals.get_RecordedFile(1);
        stop();
        // Stopping starts CompressActivity in mode "A" on the same path.
        Intent compress = shadowOf(a).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals("A", compress.getStringExtra("Mode"));
        assertEquals(path, compress.getStringExtra("File"));
        assertEquals(4, count(path));
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(256 + 4);
            // Point 0, offset 4, holds the second position: 45.0001 gives 45000100, within 1.
            assertEquals(45000100, f.readInt(), 1);
            f.seek(256 + 4 * 74);
            assertEquals(TimeZone.getDefault().getID(), f.readUTF());
        }
    }

    @Test
    public void leavingWhileRecordingClosesTheTrack() throws Exception {
        name("left");
        record(45.5, 3);
        String path = AppGlobals.get_RecordedFile(1);
        // Destroying the activity mid-record still starts CompressActivity and writes the time
        // zone after the 3 points; start() then gives tearDown a live activity.
        c.destroy();
        Intent compress = shadowOf(a).getNextStartedActivity();
        start();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(256 + 3 * 74);
            assertEquals(TimeZone.getDefault().getID(), f.readUTF());
        }
    }

    // A device that sends no NMEA sentences: its GPS locations alone are recorded.
    @Test
    public void gpsLocationsWithoutNmeaAreRecorded() throws Exception {
        AppGlobals.Nmea_Fix = false;   // as at a first start: the tests before leave both set
        SensorActivity.provider_info = "\u274C";
        name("plain");
        longClick(R.id.buttonWalkingStart);
        // Four locations with no NMEA; since the first is not written, 3 points remain.
        for (int i = 0; i <= 3; i++) locate(45.0 + i * 0.0001, 6.0, t += 1000, 0f);
        assertEquals(3, count(AppGlobals.get_RecordedFile(1)));
    }

    @Test
    public void fixesNearerThanTheResolutionAreSkippedAndJumpsNotSummed() throws Exception {
        name("rules");
        record(46.0, 2);
        // record(46.0, 2) stores two points 11 m apart, so walked is about 11 m.
        float walked = AppGlobals.getUserDistance();
        assertTrue(walked > 10f);
        fix(46.0002, 6.0, t += 1000);   // same place: not recorded
        fix(46.0102, 6.0, t += 1000);   // 1.1 km jump: recorded, not summed
        assertEquals(3, count(AppGlobals.get_RecordedFile(1)));
        assertEquals(walked, AppGlobals.getUserDistance(), 0f);
    }

    @Test
    public void closeWritesLostFixesAndTooFewPointsDeleteTheFile() throws Exception {
        name("lost");
        record(47.0, 3);
        fix(47.0004, 6.0, t += 9000);   // more than 7 s without a fix
        String path = AppGlobals.get_RecordedFile(1);
        stop();
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(255);
            assertEquals(1, -f.readByte() - 1);   // course mode (is_Azimut 1) stores -(count + 1)
        }
        name("short");
        record(47.0015, 1);   // 133 m from the last walk's end
        assertEquals(0f, AppGlobals.getUserDistance(), 0f);   // the first record is not measured from it
        path = AppGlobals.get_RecordedFile(1);
        stop();
        // A single point is too few, so stop deletes the file.
        assertFalse(new File(path).exists());
    }

    @Test
    public void noFixDuringAPauseIsNotCountedAsLost() throws Exception {
        name("still");
        record(48.0, 3);
        // Pause is also a long click, and the tick after it lets the pause take effect.
        longClick(R.id.buttonWalkingPause);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        fix(48.0004, 6.0, t += 9000);   // more than 7 s without a fix, while paused
        longClick(R.id.buttonWalkingPause);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        String path = AppGlobals.get_RecordedFile(1);
        stop();
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(255);
            // No lost positions: the byte reads -1, and -(-1) - 1 = 0.
            assertEquals(0, -f.readByte() - 1);
        }
    }

    @Test
    public void pauseIsCountedIntoThePauseTime() throws Exception {
        longClick(R.id.buttonWalkingPause);
        // Pausing before any recording is refused with a toast.
        assertTrue(toasts().contains("Only when Recording !"));
        name("pause");
        record(49.0, 1);
        longClick(R.id.buttonWalkingPause);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // Real time passes while paused, so the pause time measured on resume is above 0.
        Thread.sleep(20);
        fix(49.0005, 6.0, t += 1000);   // paused: not recorded
        // Still only the single point from record(49.0, 1).
        assertEquals(1, count(AppGlobals.get_RecordedFile(1)));
        longClick(R.id.buttonWalkingPause);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertTrue(toasts().contains("Pause Time : "));
        assertTrue(AppGlobals.getPauseDuration() > 0);
    }

    @Test
    public void dashboardShowsLiveValuesAndMagneticAlarm() throws Exception {
        name("dash");
        shadowOf(a).clickMenuItem(R.id.itemWalkingHeight);   // alarms with beeps
        record(50.0, 1);
        // A field of 400 µT, several times the Earth's, which sets off the magnetic alarm.
        tick(Sensor.TYPE_MAGNETIC_FIELD, 400f, 0f, 0f);
        Thread.sleep(1000);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);   // the once-a-second dashboard and alarms
        fix(50.0005, 6.0, t += 1000);
        assertTrue(((TextView) a.findViewById(R.id.text302)).getText().toString().contains("Lat :"));
        assertTrue(((TextView) a.findViewById(R.id.text308)).getText().toString().contains("km/h"));
        try (RandomAccessFile f = new RandomAccessFile(AppGlobals.get_RecordedFile(1), "r")) {
            // Point index 1, recorded after the alarm, has its flags byte at 256 + 74 + 68.
            f.seek(256 + 74 + 68);
            assertTrue((f.readByte() & 16) != 0);   // the magnetic alarm is coded in the point
        }
        shadowOf(a).clickMenuItem(R.id.itemWalkingHeight);   // beeps off: a long press on the dial turns on speech
        a.findViewById(R.id.gView).performLongClick();
        AppGlobals.setSPDAlarm(20f);   // km/h, as set in the parameters
        AppGlobals.is_HRS_ON = true;
        AppGlobals.setHBR(170);   // the cardio sensor's reading, over its 160 bpm threshold
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Up to 11 rounds, each one a real second plus a position 0.001° (about 111 m) further on
        // at 50 m/s. That is 180 km/h, over the 20 km/h alarm. The loop stops as soon as anything
        // has been spoken.
        for (int i = 0; i < 11 && tts.getSpokenTextList().isEmpty(); i++) {   // the heart alarm's turn in the speech cycle
            Thread.sleep(1000);
            fix(50.001 + i * 0.001, 6.0, t += 1000, 50f);
        }
        int k = AppGlobals.getLangageIndex();
        // The heart alarm's phrase in the current language, followed by the reading.
        assertEquals(a.getResources().getStringArray(R.array.HRS_ALARM)[k] + 170, tts.getLastSpokenText());
        try (RandomAccessFile f = new RandomAccessFile(AppGlobals.get_RecordedFile(1), "r")) {
            // The flags of the last point, at 256 + (count − 1) × 74 + 68.
            f.seek(256 + (count(AppGlobals.get_RecordedFile(1)) - 1) * 74 + 68);
            assertEquals(8 | 64, f.readByte() & (8 | 64));   // the heart and speed alarms are coded in the point
        }
        a.findViewById(R.id.gView).performClick();   // the spoken status
        assertTrue(tts.getLastSpokenText().startsWith(a.getResources().getStringArray(R.array.SPEED_LANGUAGE)[k]));
        // The speed alarm is static, so it is left at 130 km/h rather than 20 for the tests that
        // follow.
        AppGlobals.setSPDAlarm(130f);
    }

    @Test
    public void mediaIsRecordedInTheMediaFolderPerMode() throws Exception {
        AppGlobals.audio_video = 0;   // "Noise" chosen in the parameters
        name("sound");
        longClick(R.id.buttonWalkingStart);
        ShadowMediaRecorder rec = shadowOf(AppGlobals.mRecorder);
        // Noise mode records sound only, into a .3gp in the media folder named after the walk.
        assertTrue(rec.getOutputPath().endsWith("/ref/md/AREAS/sound-rec-rd.3gp"));
        assertEquals("On", AppGlobals.recorder_Status);
        // The camera feature, a camera info and a low profile are registered before the next
        // start(), so the new activity finds a camera to record with.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // a back camera and its low profile
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                384000, 15, 176, 144, MediaRecorder.AudioEncoder.AAC, 64000, 8000, 1));
        c.destroy();
        // With mode 3 and the thirteenth menu entry, recording starts camera video into an .mp4 in
        // the same folder.
        start();
        AppGlobals.audio_video = 3;   // permanent low-quality video
        name("clip");
        shadowOf(a).clickMenuItem(R.id.itemWalkingThirteen);
        longClick(R.id.buttonWalkingStart);
        rec = shadowOf(AppGlobals.mRecorder);
        assertTrue(rec.getOutputPath().endsWith("/ref/md/AREAS/clip-rec-rd.mp4"));
        assertEquals(MediaRecorder.VideoSource.CAMERA, rec.getVideoSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        c.destroy();
        System.setProperty("robolectric.createActivityContexts", "true");   // an activity on a display, as on a device
        start();
        // Cleared straight after start(), so only this activity gets an activity context.
        System.clearProperty("robolectric.createActivityContexts");
        gps = shadowOf(a.getSystemService(LocationManager.class));   // the activity's own
        AppGlobals.audio_video = 5;   // permanent timed photos
        AppGlobals.permanent_mode = 0;
        name("snap");
        shadowOf(a).clickMenuItem(R.id.itemWalkingThirteen);
        alt = 480.0;
        // A negative longitude: the sentence says W, and the photo's EXIF must give back -1.284567
        // with alt 480 as the altitude.
        fix(42.812345, -1.284567, t += 1000);
        longClick(R.id.buttonWalkingStart);
        Thread.sleep(500);   // the photo timer's first shot
        idle();
        // The photos are named after the walk with the snap_ prefix; the first one listed is
        // checked.
        File[] jpg = new File(AppGlobals.get_Root(), "ref/md/AREAS").listFiles((d, n) -> n.startsWith("snap_") && n.endsWith(".jpg"));
        float[] at = new float[2];
        ExifInterface exif = new ExifInterface(jpg[0].getPath());
        assertTrue(exif.getLatLong(at));
        assertEquals(42.812345, at[0], 1e-4);
        assertEquals(-1.284567, at[1], 1e-4);
        assertEquals(480.0, exif.getAltitude(0), 0.0);
    }

    @Test
    public void magneticVariationTurnsTheAzimuthOnce() {
        // An RMC sentence with a magnetic variation of 3.0° W. The expected 3.000 below shows the
        // 3° is applied a single time across several sensor events.
        gps.simulateNmeaMessage("$GPRMC,120000,A,4500.0000,N,00600.0000,E,0.0,0.0,010125,003.0,W,A*00", t);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        tick(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);   // lying flat, facing magnetic north
        tick(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0f);
        AppGlobals.getSensorDesc();   // asked as the sensors screen asks
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertTrue(AppGlobals.getSensorDesc().toString().contains("Azimuth : 3.000"));
        gps.simulateNmeaMessage("$GPRMC,120000,A,4500.0000,N,00600.0000,E,0.0,0.0,010125,000.0,E,A*00", t);
        tick(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0f);   // the azimuth back to 0 for the screens opened next
    }

    @Test
    public void lostGpsIsCheckedByTheTimer() throws Exception {
        name("gone");
        record(51.0, 1);
        // A GGA sentence stamped 10 s in the past, older than the 7 s limit for a lost position.
        gps.simulateNmeaMessage("$GPGGA,," + dm(51.0, 2) + ",N," + dm(6.0, 3) + ",E,1,08,0.9,250.0,M,,,,*00", System.currentTimeMillis() - 10_000);
        tick(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Thread.sleep(7500);   // the check runs on the activity's own timer
        idle();
        assertTrue(toasts().contains("GPS Lost n° "));
        assertEquals("\u274C", AppGlobals.getProvider());
    }

    @Test
    public void otherEntriesOpenTheirScreens() {
        name("other");
        a.findViewById(R.id.buttonWalkingSensors).performClick();
        // The sensors button passes K = 0.
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("K"));
        record(52.0, 3);
        a.findViewById(R.id.buttonWalkingPosition).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(GeoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("other", map.getStringExtra("Title"));
        // The walk's own track gives User_Track 0, while the access track in
        // StartingPointActivityTest gives 1.
        assertEquals("0", map.getStringExtra("User_Track"));
        shadowOf(a).clickMenuItem(R.id.itemWalkingSixth);
        Intent notes = shadowOf(a).getNextStartedActivity();
        assertEquals(NotePadActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("0", notes.getStringExtra("Mode"));
        shadowOf(a).clickMenuItem(R.id.itemWalkingFifth);
        assertEquals(ParametersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With speech on, the address entry both speaks and toasts the address from the Place
        // shadow.
        a.findViewById(R.id.gView).performLongClick();   // speech on
        shadowOf(a).clickMenuItem(R.id.itemWalkingSeventh);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().contains("Bouillon"));
        assertTrue(toasts().contains("Bouillon, 6830, Belgium, BE"));
        boolean gpsElevation = AppGlobals.is_Altitude_GPS;
        shadowOf(a).clickMenuItem(R.id.itemWalkingNinth);
        // The ninth entry toggles is_Altitude_GPS.
        assertEquals(!gpsElevation, AppGlobals.is_Altitude_GPS);
        shadowOf(a).clickMenuItem(R.id.itemWalkingTenth);
        assertEquals(1, AppGlobals.getDialKind());
        shadowOf(a).clickMenuItem(R.id.itemWalkingTwelth);
        // The share entry starts a chooser that carries the ACTION_SEND intent as EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Latitude"));
    }

    @Test
    public void heartRateSensorIsEnabledAndItsReadingsReachTheDashboard() {
        // The address gives the sensor entry a device to connect to. The adapter is switched off
        // so that the entry first asks to enable Bluetooth.
        AppGlobals.ble_device_address = "00:11:22:33:44:55";
        BluetoothAdapter bt = a.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bt).setEnabled(false);
        shadowOf(a).clickMenuItem(R.id.itemWalkingEleventh);
        Intent enable = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Granting the request lets the activity open a GATT connection to that address; the first
        // one is read below.
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);
        idle();
        BluetoothGatt gatt = shadowOf(bt.getRemoteDevice("00:11:22:33:44:55")).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(AppGlobals.UUID_HEART_RATE_MEASUREMENT, 0, 0);
        // A Heart Rate Measurement value: flags 0 mean an 8-bit rate, here 150 bpm.
        hr.setValue(new byte[]{0, (byte) 150});
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, hr);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.gView).draw(canvas);
        StringBuilder drawn = new StringBuilder();
        // Gathers the dial's drawn text from the shadow canvas's record of drawText calls.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertTrue(drawn.toString().contains("150 bpm"));
        shadowOf(a).clickMenuItem(R.id.itemWalkingEleventh);   // "Cardio Sensor Off" closes the sensor's GATT
        assertTrue(((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed());
        assertFalse(AppGlobals.with_HEART_Device);
    }

    @Test
    public void brightnessKeysAndQuitDialogs() throws Exception {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down is used for brightness, and the system setting reads 1 afterwards.
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        AppGlobals.audio_video = 0;
        name("quit");
        record(53.0, 1);
        new File(shadowOf(AppGlobals.mRecorder).getOutputPath()).createNewFile();   // what the recorder writes
        // onKeyDown is called directly; Back asks for confirmation before the recording stops.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stop Recording ? ", shadowOf(d).getTitle().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete the Sound Track ? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Once the stop is confirmed, the recorder is cleared and the delete question follows.
        assertNull(AppGlobals.mRecorder);
    }
}
