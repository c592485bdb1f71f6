/*
 * Drives the track composer under Robolectric. Each test builds the activity with an empty intent,
 * captures the GoogleMap from its fragment, and feeds it long clicks, marker clicks, menu items
 * and dialog buttons through the helpers below. Every UI step is followed by idling the main
 * looper, so delayed posts such as the drawing reload land before the assertions. Results are
 * checked through toasts, markers, started intents and the bytes of the files the activity writes
 * under the REF or USR library. setUp resets the AppGlobals state and the static tilt index before
 * each test opens the activity.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import elevation.ElevationServer;

@RunWith(RobolectricTestRunner.class)
public class ComposerActivityTest {

    // Two positions 1000.7 m apart, due north, inside the elevation stand-in's grid.
    private static final LatLng P1 = new LatLng(48.86, 2.27), P2 = new LatLng(48.869, 2.27);
    /**
     * Kept so a test can drive pause, stop and destroy, which is the path that saves the drawing;
     * open() replaces both ctl and a with a fresh instance.
     */
    private ActivityController<ComposerActivity> ctl;
    private ComposerActivity a;
    private GoogleMap map;
    /**
     * The REF library's walk folder for PARIS, where virtual_track.bin and exported guides are
     * written.
     */
    private File wk;

    @Before
    public void setUp() throws Exception {
        // The state MainActivity leaves behind its gate: root folder, library and area.
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setReadDirectory("REF");
        AppGlobals.setArea("PARIS/");
        // On disk the folders are lower case, although the library was set as REF; wk and md must
        // exist before the activity reads or writes there.
        wk = new File(AppGlobals.get_Root(), "ref/wk/PARIS");
        wk.mkdirs();
        new File(AppGlobals.get_Root(), "ref/md/PARIS").mkdirs();
        // The map opens on P1 with map_Kind 1, which is the start of the type cycle checked in
        // mapTypeCyclesAndCameraIsKeptOnClose.
        AppGlobals.latitude_m = P1.latitude; AppGlobals.longitude_m = P1.longitude; AppGlobals.map_Kind = 1;
        // tilt_index is static, so it would keep the previous test's tilt step; setting it back to
        // 0 here makes the expected tilt of 9 independent of test order.
        Field tilt = ComposerActivity.class.getDeclaredField("tilt_index"); tilt.setAccessible(true); tilt.set(null, 0);
        open();
    }

    // As MainActivity's menu starts it (no extras); the map comes ready, the drawing reloads 1 s later.
    private void open() {
        ctl = Robolectric.buildActivity(ComposerActivity.class, new Intent()).setup();
        a = ctl.get();
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_comp)).getMapAsync(m -> map = m);
        idle();
    }

    /**
     * Runs the main-looper tasks due within the next 5 s, which covers the 1 s reload delay.
     */
    private static void idle() { ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); }

    private void draw(LatLng... points) {
        // Each long click adds one position; the listener is called directly rather than through a
        // real gesture.
        for (LatLng p : points) map.getOnMapLongClickListener().onMapLongClick(p);
        idle();
    }

    private static void click(int button) {
        // Always acts on the newest dialog, so each click must come right after the step that
        // raised that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private IntentForResult menu(int item) {
        shadowOf(a).clickMenuItem(item);
        idle();
        // Peeks without consuming, so answer() can still take the same request later through
        // getNextStartedActivityForResult.
        return shadowOf(a).peekNextStartedActivityForResult();
    }

    private void answer(int code, Intent data) {
        // Delivers code and data to the next pending request, as if the started screen had
        // finished with them.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
        idle();
    }

    /**
     * Matches a whole toast text as one list element, not a part of it.
     */
    private static boolean toast(String text) { return MainActivityTest.toasts().contains(text); }

    @Test
    public void longClicksDrawPositionsSavedOnCloseAndReloaded() {
        draw(P1, P2);
        // Index 1 is the marker of the second long click, P2.
        Marker m = map.getMarkers().get(1);
        assertEquals("Position n°2", m.getTitle());
        assertEquals(0f, m.getRotation(), 0.01f); // bearing: due north
        assertTrue(m.getSnippet().startsWith("PARIS/"));
        // The save happens when the activity is destroyed; reopening then reloads the positions
        // from that file.
        ctl.pause().stop().destroy();
        assertTrue(new File(wk, "virtual_track.bin").exists());
        open();
        assertEquals(2, map.getMarkers().size());
        assertTrue(toast("2 Virtual Track Positions"));
    }

    @Test
    public void distanceAndTimeAtTheSetSpeed() throws Exception {
        draw(P1, P2);
        // P1 and P2 differ by 0.009° of latitude, about 1000.7 m, which the toast rounds to 1.0
        // km.
        assertTrue(toast("Position n° 2 - Distance : 1.0 km (+1000 m)"));
        // At the default 4 km/h, or 1.111 m/s, 1000.7 m take about 900 s, which gives 00:15:00.
        assertTrue(MainActivityTest.toasts().stream().anyMatch(t -> t.endsWith("Timer : 00:15:00"))); // 4 km/h
        ctl.pause().stop().destroy();
        try (RandomAccessFile f = new RandomAccessFile(new File(wk, "virtual_track.bin"), "r")) {
            // The offsets fit a 4-byte head (count, speed) followed by 12-byte positions, so P2's
            // latitude in millionths of a degree starts at 4 + 12 = 16.
            assertEquals(2, f.readShort()); assertEquals(111, f.readShort()); // count, speed*100000
            f.seek(16); assertEquals(48_869_000, f.readInt(), 1);
        }
    }

    @Test
    public void undoesLastPositionAndDeletesTheDrawing() {
        draw(P1, P2);
        // A long press on the last marker's info window asks to delete that position.
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(map.getMarkers().get(1));
        assertEquals(" Delete this Position ? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, map.getMarkers().size());
        // itemComposer_2 clears the whole drawing after its own confirmation.
        menu(R.id.itemComposer_2);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(toast("Drawing is Deleted"));
    }

    // In the user library the drawing is saved beside the user walks, and clearing deletes it there.
    @Test
    public void clearingTheUserLibraryDrawingDeletesItsFile() {
        // The library is switched after setUp has opened the activity, yet the save on close is
        // expected under usr/wk/PARIS.
        AppGlobals.setReadDirectory("USR");
        File drawing = new File(AppGlobals.get_Root(), "usr/wk/PARIS/virtual_track.bin");
        drawing.getParentFile().mkdirs();
        draw(P1, P2);
        ctl.pause().stop().destroy();
        assertTrue(drawing.exists());
        open();
        menu(R.id.itemComposer_2);
        click(AlertDialog.BUTTON_POSITIVE);
        // The confirmed clear removes the saved file as well as the markers.
        assertFalse(drawing.exists());
    }

    @Test
    public void speedFromInitValueSetsTheTime() {
        // itemComposer_3 opens a value screen for the speed, and the request is tagged In=SPD.
        assertEquals("SPD", menu(R.id.itemComposer_3).intent.getStringExtra("In"));
        // At 6 km/h, or 1.667 m/s, the same 1000.7 m take about 600 s, which gives 00:10:00.
        answer(Activity.RESULT_OK, new Intent().putExtra("SPD", "6"));
        draw(P1, P2);
        assertTrue(MainActivityTest.toasts().stream().anyMatch(t -> t.endsWith("Timer : 00:10:00")));
    }

    @Test
    public void elevationTypedOrAskedFromTheService() throws Exception {
        draw(P1, P2);
        // Tapping P1's marker selects it, so the elevation menu works on P1.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        menu(R.id.itemComposer_4);
        click(AlertDialog.BUTTON_NEGATIVE); // Manual Mode
        assertEquals("ALT", shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("In"));
        // The typed 250 becomes P1's height; the second tap below shows it in the position toast.
        answer(Activity.RESULT_OK, new Intent().putExtra("ALT", "250"));
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        idle();
        assertTrue(MainActivityTest.toasts().stream().anyMatch(t -> t.endsWith("- Elevation : 250 m")));
        // Serves heights from the CSV grid on a free port (port 0); the elevation.url property
        // then points the app's request at this server.
        HttpServer server = ElevationServer.start(0, Paths.get("stubs/elevation/aster30m-grid.csv"));
        try {
            InetSocketAddress at = server.getAddress();
            System.setProperty("elevation.url", "http://" + at.getHostString() + ":" + at.getPort() + "/v1/aster30m?locations=");
            menu(R.id.itemComposer_4);
            click(AlertDialog.BUTTON_POSITIVE); // Internet Request for P1, the selected position
            await("Elevation : 48 m"); // 48.6 m between the grid's nodes, truncated
            // Outside the grid the service refuses the request: the app answers as for a failure.
            draw(new LatLng(45.0, 6.0));
            menu(R.id.itemComposer_4);
            click(AlertDialog.BUTTON_POSITIVE);
            await("No Connexion");
            ctl.pause().stop().destroy(); // the refused point keeps no height
            try (RandomAccessFile f = new RandomAccessFile(new File(wk, "virtual_track.bin"), "r")) {
                // P1's height from the service, 48, has replaced the typed 250; in the 12-byte
                // layout, offsets 14 and 38 are the height fields of positions 1 and 3.
                f.seek(14); assertEquals(48, f.readShort());
                f.seek(38); assertEquals(0, f.readShort());
            }
        } finally {
            // The server is stopped and the property cleared even when an assertion fails, so no
            // later test reaches this server.
            server.stop(0);
            System.clearProperty("elevation.url");
        }
    }

    private static void await(String text) throws InterruptedException {
        // The request completes off the main thread, so this polls for up to 200 × 25 ms = 5 s and
        // idles the looper between checks.
        for (int i = 0; i < 200 && !toast(text); i++) { Thread.sleep(25); idle(); }
        assertTrue(text, toast(text));
    }

    @Test
    public void exportsTheDrawingAsAGuideTrackForCompress() throws Exception {
        draw(P1, P2);
        // itemComposer_5 first asks for a file name, and that request is tagged M=X.
        assertEquals("X", menu(R.id.itemComposer_5).intent.getStringExtra("M"));
        answer(Activity.RESULT_OK, new Intent().putExtra("Text", "loop"));
        click(AlertDialog.BUTTON_NEUTRAL); // SIMPLE Guide
        // The typed name "loop" is joined with vrt, the library and rd, and the file is placed in
        // the area's walk folder.
        File out = new File(wk, "loop-vrt-ref-rd.bin");
        Intent compress = shadowOf(a).getNextStartedActivity();
        // Other activities can be started before the compressor, so the queue is drained until
        // CompressActivity's intent comes up.
        while (compress.getComponent() == null || !compress.getComponent().getClassName().equals(CompressActivity.class.getName()))
            compress = shadowOf(a).getNextStartedActivity();
        assertEquals(out.getPath(), compress.getStringExtra("File"));
        // The same way code 19 is read back from head byte 54 below.
        assertEquals("19", compress.getStringExtra("Way"));
        try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
            // 1000.7 m is 10007 dm; the delta of 2 allows for rounding.
            f.seek(2); assertEquals(2, f.readInt()); assertEquals(10007, f.readInt(), 2); // count, distance in dm
            // 1000.7 m ÷ (4/3.6 m/s) ≈ 900.6 s, stored in ms, so dividing by 1000 gives 900.
            f.seek(18); assertEquals(900, f.readLong() / 1000); // 1000.7 m at 4 km/h
            f.seek(54); assertEquals(19, f.readByte());
            // Records start at 256 and take 74 bytes each, so the first one links to 330 and then
            // holds P1's latitude.
            f.seek(256); assertEquals(330, f.readInt()); assertEquals(48_860_000, f.readInt(), 1); // link to the next record
            // The last record links to its own offset.
            f.seek(330); assertEquals(330, f.readInt());
            // Offset 12 within a record holds the distance covered so far, which is 10007 dm at
            // P2.
            f.seek(330 + 12); assertEquals(10007, f.readInt(), 2);
        }
    }

    @Test
    public void anEmptyDrawingIsNotExported() {
        // With no position drawn, the export goes through its whole dialog path but writes
        // nothing.
        menu(R.id.itemComposer_5);
        answer(Activity.RESULT_OK, new Intent().putExtra("Text", "loop"));
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(toast("File Not Found !"));
        assertEquals(0, wk.list().length);
    }

    @Test
    public void panoramaModeRecordsShowsHidesAndDeletesPanoramas() {
        // itemComposer_8 makes long clicks record panoramas instead of positions.
        menu(R.id.itemComposer_8);
        draw(P1);
        // The long click opens Street View at P1 for a result; the URL carries the point with
        // heading 0.0, pitch 0 and a 90° field of view.
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=48.86,2.27&heading=0.0&pitch=0&fov=90", view.getDataString());
        // The Add dialog follows even after a cancelled return.
        shadowOf(a).receiveResult(view, Activity.RESULT_CANCELED, null);
        idle();
        click(AlertDialog.BUTTON_POSITIVE); // Add this Panorama ?
        // Panoramas are saved in the md folder, separate from the walk folder.
        assertTrue(new File(AppGlobals.get_Root(), "ref/md/PARIS/panoramas.bin").exists());
        assertEquals("Panorama n°1", map.getMarkers().get(0).getTitle());
        // A tap or a long press on it leaves the track (no position yet) alone.
        assertFalse(map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0)));
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(map.getMarkers().get(0));
        menu(R.id.itemComposer_6);
        // itemComposer_6 toggles: the first click hides the area's panoramas and the second shows
        // them again.
        assertTrue(toast("1 Hidden Area Panorama(s)"));
        assertTrue(map.getMarkers().isEmpty());
        menu(R.id.itemComposer_6);
        assertEquals(1, map.getMarkers().size());
        menu(R.id.itemComposer_7);
        // In the delete dialog, the neutral button removes every panorama.
        click(AlertDialog.BUTTON_NEUTRAL); // All
        assertTrue(toast("1 Panorama(s) Deleted"));
        assertTrue(map.getMarkers().isEmpty());
    }

    // Reload drops the unsaved positions from the map; the next one is n°1 and answers a tap.
    @Test
    public void reloadShowsOnlyTheSavedTrack() {
        draw(P1, P2);
        // action_settings reloads from the saved file; nothing has been saved yet, so no marker
        // stays.
        menu(R.id.action_settings);
        assertTrue(map.getMarkers().isEmpty());
        draw(P2);
        assertEquals("Position n°1", map.getMarkers().get(0).getTitle());
        assertFalse(map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0)));
    }

    @Test
    public void mapTypeCyclesAndCameraIsKeptOnClose() {
        int[] kinds = new int[3];
        // Each itemComposer_1 click moves to the next type; starting from map_Kind 1, the
        // GoogleMap constants read satellite (2), hybrid (4) and terrain (3).
        for (int i = 0; i < 3; i++) { menu(R.id.itemComposer_1); kinds[i] = map.getMapType(); }
        assertEquals("[2, 4, 3]", java.util.Arrays.toString(kinds));
        // A plain map click steps the tilt once, starting from the step 0 set in setUp.
        map.getOnMapClickListener().onMapClick(P2); // tilt step 1
        draw(P2);
        ctl.pause().stop().destroy();
        // The latitude saved on close is P2's, the last position drawn.
        assertEquals(P2.latitude, AppGlobals.latitude_m, 1e-9);
        assertEquals(map.getCameraPosition().zoom, AppGlobals.map_Zoom, 0);
        assertEquals(9, AppGlobals.map_Tilt); // 30° at a low zoom, a third at step 1
    }
}
