/*
 * Checks the display screen under each K extra: 0 gives a live panel of sensor text and Wi-Fi
 * level refreshed by a timer, H the help text, and no K the notepad file. The menu switches
 * between the sensor description, the sensor specs and a dump of the current recording; the dump
 * runs in the background behind a progress bar. record() writes a binary recording in the app's
 * own layout so that the decoded dump fields can be checked, while another test builds its
 * recording through CompressActivity.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void state() {
        // The storage root is set directly to the app's external files folder, so recordings and
        // the note are written there.
        AppGlobals.root_path = app.getExternalFilesDirs("")[0].getPath();
        // Fixed sensor texts for the live panel and for the specs menu item.
        AppGlobals.setSensorDesc(new StringBuilder("ACCELEROMETER : 9.81 m/s²\n"));
        AppGlobals.setSensorSpecs("LSM6DSO - STMicroelectronics");
    }

    private DisplayActivity open(String k) {
        Intent intent = new Intent(app, DisplayActivity.class);
        // Without this extra, K is absent, which selects the notepad case.
        if (k != null) intent.putExtra("K", k);
        return Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
    }

    private static String text(DisplayActivity d) {
        return ((TextView) d.findViewById(R.id.display_tv)).getText().toString();
    }

    private static List<String> toasts() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first, so that toasts posted by the timer or by the task are included.
        return MainActivityTest.toasts();
    }

    @Test
    public void livePanelShowsSensorsAndWifiLevel() throws Exception {
        // Without this permission the panel ends with No WIFI, as wifiLevelNeedsThePermission
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One network at -30 dBm on 2412 MHz, which is the source of the Frequencies : 1 and 7.071
        // mV checked below.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "", -30, 2412)));
        DisplayActivity d = open("0");
        // The first timer tick runs at once on the timer's thread and posts the refresh.
        for (int i = 0; i < 50 && !text(d).contains("mV"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(d), text(d).startsWith("ACCELEROMETER : 9.81 m/s²"));
        assertTrue(text(d), text(d).contains("Level : 7.071 mV"));
        assertTrue(text(d), text(d).contains("Frequencies : 1"));
        // A tap refreshes with the newest sensor text.
        AppGlobals.setSensorDesc(new StringBuilder("GYROSCOPE : 0.1 rad/s\n"));
        d.findViewById(R.id.display_view).performClick();
        assertTrue(text(d).startsWith("GYROSCOPE"));
        // A long press stops the refresh, a second one starts it again.
        d.findViewById(R.id.display_view).performLongClick();
        d.findViewById(R.id.display_view).performLongClick();
        List<String> t = toasts();
        // The On toast must come immediately after the Off one.
        assertEquals(t.toString(), t.indexOf("Timer Off") + 1, t.indexOf("Timer On"));
        d.finish();
    }

    @Test
    public void wifiLevelNeedsThePermission() {
        DisplayActivity d = open("0");
        d.findViewById(R.id.display_view).performClick();
        assertTrue(text(d), text(d).endsWith("No WIFI"));
        d.finish();
    }

    @Test
    public void helpHidesTheActionBar() {
        DisplayActivity d = open("H");
        assertEquals(d.getResources().getStringArray(R.array.help)[0], text(d));
        assertFalse(d.getSupportActionBar().isShowing());
        // Help never refreshes: a tap leaves it.
        d.findViewById(R.id.display_view).performClick();
        assertEquals(d.getResources().getStringArray(R.array.help)[0], text(d));
    }

    @Test
    public void otherKeyShowsTheNotepadFile() throws Exception {
        // The note is placed in the same external files folder that state() used as the root.
        File note = new File(app.getExternalFilesDirs("")[0], "note.txt");
        Files.write(note.toPath(), "Bridge closed, took the left path\n".getBytes());
        AppGlobals.setNotePadFileName(note.getPath());
        DisplayActivity d = open(null);
        // The refresh timer's first tick must not cover it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(d), text(d).contains("Bridge closed, took the left path"));
        d.finish();
    }

    // A recording as SensorActivity lays it out: 256-byte header (short 0, int count), then
    // 74-byte records, each starting with the offset of the next one.
    private static void record(String path, int count) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            // Header: a short 0, then the record count at offset 2; the rest of the 256 bytes stay
            // zero.
            f.setLength(0);
            f.writeShort(0);
            f.writeInt(count);
            for (int n = 1; n <= count; n++) {
                // Record n starts at 256 + (n − 1) × 74, and its first int points to the next
                // record.
                f.seek(256 + (n - 1) * 74L);
                f.writeInt(256 + n * 74);
                // Latitude and longitude are in millionths of a degree, so 48856601 reads back as
                // 48.856601.
                f.writeInt(48856600 + n);
                f.writeInt(2352200);
                // Distance is in tenths, so 12345 is shown as DST=1234.5.
                f.writeInt(12345 * n);
                // Times are one second apart, so record 2 holds 1700000002000.
                f.writeLong(1_700_000_000_000L + n * 1000L);
                f.writeShort(35);
                f.writeShort(50663);
                f.writeByte(-3);
                f.writeByte(12);
                f.writeShort(1234);
                f.writeShort(1000);
                f.writeShort(2000);
                f.writeShort(4550);
                f.writeShort(2125);
                for (int s = 0; s < 14; s++) f.writeShort(s);
                f.writeByte(1);
                f.writeByte(5);
                f.writeByte(40);
                // -56 stored as a byte reads back unsigned as 200, which is the expected HBR
                // value.
                f.writeByte(-56);
                f.writeByte(97);
                f.writeByte(3);
            }
        }
    }

    @Test
    public void menuShowsDescriptionSpecsAndRecordingDump() throws Exception {
        AppGlobals.setArea("PARK/");
        AppGlobals.setUserWalkTitle("lake");
        AppGlobals.set_File_Dir_TO();
        String bin = AppGlobals.get_RecordedFile(1);
        record(bin, 2);
        DisplayActivity d = open("0");
        shadowOf(d).clickMenuItem(R.id.itemDisplaySecond);
        assertEquals("LSM6DSO - STMicroelectronics", text(d));
        shadowOf(d).clickMenuItem(R.id.itemDisplayFirst);
        assertEquals("ACCELEROMETER : 9.81 m/s²\n", text(d));
        shadowOf(d).clickMenuItem(R.id.itemDisplayThird);
        // The dump starts in the background with its progress bar shown; the loop waits up to 200
        // × 20 ms for the bar to hide.
        assertEquals(View.VISIBLE, d.findViewById(R.id.display_pbar_id).getVisibility());
        for (int i = 0; i < 200 && d.findViewById(R.id.display_pbar_id).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still there after the next refresh tick.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        String dump = text(d);
        // Two records give SEQ=1 and SEQ=2 only, so the count in the header limits the dump.
        assertTrue(dump, dump.contains("SEQ=1\n") && dump.contains("SEQ=2\n") && !dump.contains("SEQ=3"));
        assertTrue(dump, dump.contains("LAT=48.856601\nLON=2.3522\nDST=1234.5\n"));
        assertTrue(dump, dump.contains("UTC=1700000002000"));
        assertTrue(dump, dump.contains("PRS=1013.26\nTMP=21.25\nHUM=45.5\nLUM=99\n"));
        assertTrue(dump, dump.contains("PAZ=123.4\n") && dump.contains("SPD=36.0\n") && dump.contains("ACP=12\n"));
        assertTrue(dump, dump.contains("SNR=40\nHBR=200\n") && dump.contains("SLP=5\nALT=35\n"));
        assertEquals(View.GONE, d.findViewById(R.id.display_bar).getVisibility());
        d.finish();
    }

    // A recording compressed by the app ends with its summary, whose distance is in metres as
    // in its records: 6 steps of 11.1 m.
    @Test
    public void summaryOfCompressedRecordingGivesDistanceInMetres() throws Exception {
        AppGlobals.setArea("AREAS/");
        AppGlobals.setUserWalkTitle("walk");
        AppGlobals.set_File_Dir_TO();
        // Converts the text written at get_RecordedFile(2) into the binary at get_RecordedFile(1),
        // then compresses that binary, which appends the summary the dump reads.
        CompressActivityTest.runAuto(CompressActivityTest.writeTextWalk(AppGlobals.get_RecordedFile(2), 7).getPath(), "1");
        CompressActivityTest.runAuto(AppGlobals.get_RecordedFile(1), "1");
        DisplayActivity d = open("0");
        shadowOf(d).clickMenuItem(R.id.itemDisplayThird);
        CompressActivityTest.await(() -> d.findViewById(R.id.display_pbar_id).getVisibility() != View.VISIBLE);
        assertTrue(text(d), text(d).contains("DST=66.6\nCAL="));
        d.finish();
    }

    @Test
    public void missingRecordingIsReported() {
        AppGlobals.setArea("PARK/");
        // No recording exists for this title.
        AppGlobals.setUserWalkTitle("nowhere");
        DisplayActivity d = open("0");
        shadowOf(d).clickMenuItem(R.id.itemDisplayThird);
        assertTrue(toasts().contains("File Not Found !"));
        d.finish();
    }
}
