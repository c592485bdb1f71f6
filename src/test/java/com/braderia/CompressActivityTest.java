/*
 * Runs the walk compressor under Robolectric, mostly in automatic mode, where runAuto starts it
 * with a file and a way code and waits until it finishes by itself. Text recordings built by
 * writeTextWalk are first converted into a binary beside them, and then that binary is compressed
 * in place. The tests read the result back at fixed offsets of a 256-byte head and 74-byte
 * records, each record beginning with the offset of the next. Interactive tests click menu items
 * and answer the value and name screens through answer(). The summaries being checked arrive as
 * toast texts, which toasts() collects.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    /**
     * Builds a path in the REF library's walk folder: walk("AREAS/", "-ref-to.txt") gives
     * <root>/ref/wk/AREAS/walk-ref-to.txt, so area must end with "/".
     */
    static String walk(String area, String term) {
        return AppGlobals.get_Root().getAbsolutePath() + "/ref/wk/" + area + "walk" + term;
    }

    /** A text recording in the converter's format: 8 head lines, n records of 36 lines 11 m apart, END= summary. */
    static File writeTextWalk(String path, int n) throws IOException {
        // The track starts at latitude 45.0.
        return writeTextWalk(path, n, 45.0);
    }

    static File writeTextWalk(String path, int n, double lat0) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // These are the 8 head lines; a test can replace RES=1, as
        // binaryConversionKeepsTheHeadResolution does with 20.
        StringBuilder s = new StringBuilder("TTL=walk\nDAT=0\nVER=1\nOBS=SUNNY\nMOD=HIKE\nRES=1\nPTH=MNT\nEXT=0\n");
        for (int k = 0; k < n; k++) {
            // UTC steps by 10 s per record, so record 9 is at 1700000090000.
            s.append("REC=").append(k).append("\nUTC=").append(1700000000000L + k * 10000L).append('\n');
            String[] v = {"LUM=100", "HUM=50", "TMP=20", "PRS=1013.25", "MGX=10", "MGY=10", "MGZ=40", "ACM=3",
                    "PAX=1", "PAY=2", "PAZ=3", "ACA=3", "GRX=0", "GRY=0", "GRZ=9.81", "ACG=3", "ASX=0.1", "ASY=0.1",
                    "ASZ=0.1", "ACR=3", "LAX=0.2", "LAY=0.2", "LAZ=0.2", "ACL=3", "LOC=GPS"};
            for (String l : v) s.append(l).append('\n');
            // Latitude steps by 0.0001°, about 11.1 m, which matches DST = k × 11.1; ALT and HBR
            // also change from record to record.
            s.append("DST=").append(k * 11.1f).append("\nALT=").append(100 + k).append("\nSNR=40\nHBR=")
                    .append(80 + k % 5).append("\nSPD=4\nACP=5\nLAT=").append(lat0 + k * 0.0001)
                    .append("\nLON=6.5\nEXT=0\n");
        }
        s.append("END=\n");
        // Writes summary lines S02 to S79, all zero except STP=12n at 5 and the SCR and ZOO
        // entries at 78 and 79.
        for (int j = 2; j <= 79; j++) {
            s.append(j == 5 ? "STP=" + 12 * n : j == 78 ? "SCR=HPF" : j == 79 ? "ZOO=15" : "S" + (j < 10 ? "0" : "") + j + "=0").append('\n');
        }
        try (FileWriter w = new FileWriter(f)) { w.write(s.toString()); }
        return f;
    }

    /** Lets the compress task's thread run and its UI posts land, until done says so. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 × 20 ms = 10 s, idling the main looper so that the task's posted UI
        // updates run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within that time.
        assertTrue(done.getAsBoolean());
    }

    static String toasts() {
        // Idles first, so that toasts posted from the task have been shown before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toasts use a custom view, so each text is read from R.id.toast_text; the '|'
            // separator lets contains match one whole toast or a run of them.
            s.append(((TextView) t.getView().findViewById(R.id.toast_text)).getText()).append('|');
        }
        return s.toString();
    }

    static Activity runAuto(String file, String way) throws InterruptedException {
        // Mode A is the automatic pass; after a conversion, the Way code appears at head byte 54.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putExtra("Mode", "A").putExtra("File", file).putExtra("Way", way);
        Activity a = Robolectric.buildActivity(CompressActivity.class, in).setup().get();
        // In automatic mode the activity finishes itself when done, so isFinishing marks
        // completion.
        await(a::isFinishing);
        return a;
    }

    /** Types a value in an entry screen started for a result, presses Enter, and hands its result back. */
    static void answer(Activity caller, Class<? extends Activity> screen, int field, String value) {
        Intent req = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Checks that the expected entry screen was requested before building that screen from the
        // same intent.
        assertEquals(screen.getName(), req.getComponent().getClassName());
        Activity e = Robolectric.buildActivity(screen, req).setup().get();
        EditText t = e.findViewById(field);
        t.setText(value);
        // Enter confirms the value; the screen's result code and data are then handed back to the
        // caller as if the screen had finished.
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(caller).receiveResult(req, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Before
    public void setUp() {
        // Points the app at its storage root and sets the walk title that every path uses.
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setUserWalkTitle("walk");
    }

    @Test
    public void convertsTextRecordingIntoBinaryBeside() throws Exception {
        // 10 records give 256 + 10 × 74 bytes; the count is stored both as a short at 0 and as an
        // int at 2.
        File txt = writeTextWalk(walk("AREAS/", "-ref-to.txt"), 10);
        runAuto(txt.getPath(), "1");
        try (RandomAccessFile b = new RandomAccessFile(walk("AREAS/", "-ref-to.bin"), "r")) {
            assertEquals(256 + 10 * 74, b.length());
            assertEquals(10, b.readShort());
            assertEquals(10, b.readInt());
            b.seek(54);
            assertEquals(1, b.readByte());
            // Record 9's latitude at +4 is 45.0009° in millionths, and its UTC at +16 is 90 s
            // after the first record's.
            b.seek(256 + 9 * 74 + 4);
            assertEquals(45000900, b.readInt(), 1);
            b.seek(256 + 9 * 74 + 16);
            assertEquals(1700000090000L, b.readLong());
        }
    }

    @Test
    public void compressesRecordedBinaryInPlace() throws Exception {
        // The text for way 3 is converted in a first run, and the resulting binary is compressed
        // in a second.
        runAuto(writeTextWalk(walk("AREAS/", "-ref-rd.txt"), 10).getPath(), "3");
        String bin = walk("AREAS/", "-ref-rd.bin");
        runAuto(bin, "3");
        // Records are 11.1 m apart, so none falls under the 9.9 m resolution and all 10 stay.
        assertTrue(toasts().contains("D : 0 km - In : 10 - Out : 10 - Res. : 9.9 m"));
        try (RandomAccessFile b = new RandomAccessFile(bin, "r")) {
            assertEquals(10, b.readShort());
            // Each of the first 9 records links to the one after it.
            for (int k = 0; k < 9; k++) {
                b.seek(256 + k * 74);
                assertEquals(256 + (k + 1) * 74, b.readInt());
            }
            // Offset 96 holds the times of the first and the last record.
            b.seek(96);
            assertEquals(1700000000000L, b.readLong());
            assertEquals(1700000090000L, b.readLong());
            b.seek(256 + 10 * 74);
            // The default time zone ID follows the last record.
            assertEquals(TimeZone.getDefault().getID(), b.readUTF());
            // a second pass does not append the time zone again
            long len = b.length();
            runAuto(bin, "3");
            assertEquals(len, b.length());
        }
    }

    // A .bin emptied or removed after it was listed is reported, and the pass ends.
    @Test
    public void unreadableBinaryIsReportedWithoutCrash() throws Exception {
        File bin = new File(walk("AREAS/", "-ref-to.bin"));
        bin.getParentFile().mkdirs();
        // An empty file, so reading the head fails.
        bin.createNewFile();
        runAuto(bin.getPath(), "1");
        assertTrue(toasts(), toasts().contains("IO Error Reading Head") && toasts().contains("I/O Error !"));
    }

    // In time mode (head byte 51) the summary gives the walk's duration, 90 s here.
    @Test
    public void timeModeBinaryReportsWalkDuration() throws Exception {
        runAuto(writeTextWalk(walk("AREAS/", "-ref-to.txt"), 10).getPath(), "1");
        try (RandomAccessFile b = new RandomAccessFile(walk("AREAS/", "-ref-to.bin"), "rw")) {
            // Sets head byte 51 to 1, which switches the summary from distance to time.
            b.seek(51);
            b.writeByte(1);
        }
        runAuto(walk("AREAS/", "-ref-to.bin"), "1");
        assertTrue(toasts(), toasts().contains("T : 90 s - In : 10 - Out : 10"));
    }

    @Test
    public void capsRecordsToSpreadDistanceExceptForSimpleTracks() throws Exception {
        // Both ways get 1600 records; ways 1 and 3 are each converted and then compressed.
        runAuto(writeTextWalk(walk("CAP/", "-ref-to.txt"), 1600).getPath(), "1");
        runAuto(walk("CAP/", "-ref-to.bin"), "1");
        runAuto(writeTextWalk(walk("CAP/", "-ref-rd.txt"), 1600).getPath(), "3");
        runAuto(walk("CAP/", "-ref-rd.bin"), "3");
        try (RandomAccessFile to = new RandomAccessFile(walk("CAP/", "-ref-to.bin"), "r");
             RandomAccessFile rd = new RandomAccessFile(walk("CAP/", "-ref-rd.bin"), "r")) {
            // Way 1 is brought down to at most 1496 records, while way 3 keeps all 1600.
            assertTrue(to.readShort() <= 1496);
            assertEquals(1600, rd.readShort());
        }
    }

    @Test
    public void interactiveModeCompressesChosenFileAtChosenResolution() throws Exception {
        runAuto(writeTextWalk(walk("AREAS/", "-ref-to.txt"), 10).getPath(), "1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putExtra("Mode", "M").putExtra("Dir", "ref/");
        CompressActivity a = Robolectric.buildActivity(CompressActivity.class, in).setup().get();
        // itemCompress_5 asks for a resolution, which is answered with 20 m.
        shadowOf(a).clickMenuItem(R.id.itemCompress_5);
        answer(a, InitValueActivity.class, R.id.editValue, "20");
        shadowOf(a).clickMenuItem(R.id.itemCompress_1);
        // The button asks for the walk name, with its area folder included.
        a.findViewById(R.id.buttonCompressFile).performClick();
        answer(a, EditActivity.class, R.id.editNameFile, "AREAS/walk");
        // The progress bar is hidden when the pass ends.
        await(() -> a.findViewById(R.id.compress_bar).getVisibility() == View.GONE);
        assertTrue(toasts().contains("In : 10 - Out : 6"));
        try (RandomAccessFile b = new RandomAccessFile(walk("AREAS/", "-ref-to.bin"), "r")) {
            // At 20 m, records 11.1 m apart keep every second one (0, 2, 4, 6, 8) plus 9 as the
            // last, 6 in all.
            int[] expected = {0, 2, 4, 6, 8, 9};
            for (int i = 0; i < 5; i++) {
                b.seek(256 + expected[i] * 74);
                assertEquals(256 + expected[i + 1] * 74, b.readInt());
            }
        }
        // An out-of-range resolution comes back cancelled and restores the automatic choice.
        shadowOf(a).clickMenuItem(R.id.itemCompress_5);
        answer(a, InitValueActivity.class, R.id.editValue, "20000");
        assertTrue(toasts().contains("Invalid Resolution !"));
    }

    @Test
    public void missingBinaryFolderIsReportedWithoutCrash() throws Exception {
        // The NONE area folder is never created, so opening the head fails just as with an empty
        // file.
        runAuto(walk("NONE/", "-ref-to.bin"), "1");
        assertTrue(toasts(), toasts().contains("IO Error Reading Head") && toasts().contains("I/O Error !"));
    }

    // Records 11.1 m apart converted at the text head's 20 m keep every second one; the head
    // gives 20 m in tenths, and a binary pass keeps it.
    @Test
    public void binaryConversionKeepsTheHeadResolution() throws Exception {
        File txt = writeTextWalk(walk("AREAS/", "-ref-to.txt"), 10);
        // Sets the head resolution to 20 m.
        Files.write(txt.toPath(), new String(Files.readAllBytes(txt.toPath())).replace("RES=1\n", "RES=20\n").getBytes());
        runAuto(txt.getPath(), "1");
        String bin = walk("AREAS/", "-ref-to.bin");
        try (RandomAccessFile b = new RandomAccessFile(bin, "r")) {
            assertEquals(256 + 5 * 74, b.length());
            assertEquals(5, b.readShort());
            assertEquals(5, b.readInt());
            b.seek(48);
            assertEquals(200, b.readShort());
        }
        runAuto(bin, "1");
        // A binary pass at the kept 20 m drops no further record.
        assertTrue(toasts(), toasts().contains("In : 5 - Out : 5"));
    }

    @Test
    public void interactiveBinaryConversionConvertsChosenTextFile() throws Exception {
        // Only a -fr text exists, so the pass can only convert that back track.
        writeTextWalk(walk("AREAS/", "-ref-fr.txt"), 10);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putExtra("Mode", "M").putExtra("Dir", "ref/");
        CompressActivity a = Robolectric.buildActivity(CompressActivity.class, in).setup().get();
        // These two menu clicks lead to a binary conversion of the back track, as the toast below
        // confirms.
        shadowOf(a).clickMenuItem(R.id.itemCompress_2);
        shadowOf(a).clickMenuItem(R.id.itemCompress_4);
        a.findViewById(R.id.buttonCompressFile).performClick();
        answer(a, EditActivity.class, R.id.editNameFile, "AREAS/walk");
        await(() -> a.findViewById(R.id.compress_bar).getVisibility() == View.GONE);
        assertTrue(toasts().contains("Reference BACK Track |Binary Conversion |"));
        try (RandomAccessFile b = new RandomAccessFile(walk("AREAS/", "-ref-fr.bin"), "r")) {
            assertEquals(256 + 10 * 74, b.length());
            b.seek(54);
            // Head byte 54 is 2 for the -fr back track, against 1 for -to.
            assertEquals(2, b.readByte());
        }
    }

    @Test
    public void showsDeviceSensorList() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Only an accelerometer is added, so the gyroscope is listed after NON SUPPORTED.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class).putExtra("Mode", "M");
        Activity a = Robolectric.buildActivity(CompressActivity.class, in).setup().get();
        String text = ((TextView) a.findViewById(R.id.compress_line)).getText().toString();
        // The text before the split lists the supported sensors, and the text after it the
        // unsupported ones.
        String[] parts = text.split("NON SUPPORTED");
        assertTrue(parts[0].contains("Accelerometer"));
        assertTrue(parts[1].contains("Gyroscope"));
    }
}
