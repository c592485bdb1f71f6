package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeoMapActivityTest {

    static File root;
    private ActivityController<GeoMapActivity> ctl;
    GeoMapActivity a;
    GoogleMap map;

    // The reference walk "col" of area ALPS: 4 points out, 3 back, shown from the main screen.
    @Before
    public void walk() throws Exception {
        root = RuntimeEnvironment.getApplication().getExternalFilesDirs("")[0];
        AppGlobals.root_path = root.getPath();
        AppGlobals.setArea("AREAS/ALPS/"); AppGlobals.setUserWalkTitle("col"); AppGlobals.setReadDirectory("REF");
        AppGlobals.setNormalMode(); AppGlobals.set_File_Dir_TO(); AppGlobals.setUserFileAction(0); AppGlobals.set_Ref_File_Rec();
        AppGlobals.display_Mode = 0; AppGlobals.secondary_choice = 1; AppGlobals.is_Key_Down = false; AppGlobals.map_Kind = 2;
        track(new File(AppGlobals.getReadBinaryName(1)), 4);
        track(new File(AppGlobals.getReadBinaryName(2)), 3);
        new File(root, "ref/md/AREAS/ALPS").mkdirs();
    }

    // A track file as MainActivityTest writes it, ended by its time zone as the recorder ends it.
    static void track(File f, int n) throws Exception {
        MainActivityTest.track(f, n);
        try (RandomAccessFile io = new RandomAccessFile(f, "rw")) { io.seek(io.length()); io.writeUTF("Europe/Paris"); }
    }

    @After
    public void stop() { if (ctl != null) ctl.pause(); }

    GeoMapActivity start(String userTrack) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GeoMapActivity.class).putExtra("Title", "col").putExtra("Lat", "0.0")
                .putExtra("Lon", "0.0").putExtra("File", "P").putExtra("Adr", "").putExtra("User_Track", userTrack);
        ctl = Robolectric.buildActivity(GeoMapActivity.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        map = GeoMapActivity.mMap;
        return a = ctl.get();
    }

    static void idle() { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); }

    List<String> snippets() {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) out.add(m.getSnippet());
        return out;
    }

    Marker marker(String title) {
        for (Marker m : map.getMarkers()) if (m.getTitle().equals(title)) return m;
        return null;
    }

    static String popup() {
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_textview)).getText().toString();
    }

    static void click(int which) { ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick(); idle(); }

    // Job 1: the path of both files, the camera on it, then a point's info window and its pages.
    @Test
    public void showsTheWalkAndThePagesOfAPoint() {
        start("2");
        idle();
        assertEquals(List.of("T", "T", "T", "T", "F", "F", "F", "A"), snippets());
        CameraPosition camera = map.getCameraPosition();
        assertEquals(45.0015, camera.target.latitude, 1e-6);
        Marker second = marker("2");
        assertFalse(map.getOnMarkerClickListener().onMarkerClick(second));
        assertTrue(second.isInfoWindowShown());
        assertEquals("   2   ", ((TextView) map.getInfoWindowAdapter().getInfoWindow(second).findViewById(R.id.info_window_title)).getText().toString());
        assertTrue(popup(), popup().contains("WAY  TO  n° 2 (DETAIL)"));
        map.getOnMapClickListener().onMapClick(second.getPosition());
        map.getOnInfoWindowClickListener().onInfoWindowClick(second);
        assertTrue(popup(), popup().contains("n° 2 (PERF)"));
    }

    // Each point marker shows its own point, the first and the last of each way included, from
    // a tap or from its info window.
    @Test
    public void eachMarkerShowsItsOwnPoint() {
        start("2");
        idle();
        map.getOnMarkerClickListener().onMarkerClick(marker("1"));
        assertTrue(popup(), popup().contains("WAY  TO  n° 1 (DETAIL)") && popup().contains("Elevation GPS : 1000.0 m"));
        map.getOnMarkerClickListener().onMarkerClick(marker("4"));
        assertTrue(popup(), popup().contains("WAY  TO  n° 4 (DETAIL)") && popup().contains("Elevation GPS : 1003.0 m"));
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker("7"));
        assertTrue(popup(), popup().contains("WAY  BACK  n° 3 (DETAIL)") && popup().contains("Elevation GPS : 1002.0 m"));
    }

    // A point tapped after its walk's file went away still shows its page, without a crash.
    @Test
    public void aPointTappedAfterItsFileWentAway() {
        start("2");
        idle();
        new File(AppGlobals.getReadBinaryName(1)).delete();
        map.getOnMarkerClickListener().onMarkerClick(marker("2"));
        assertTrue(popup(), popup().contains("WAY  TO  n° 2 (DETAIL)"));
    }

    // The walk's summary shows the BACK track's own global height, whatever the TO track's.
    @Test
    public void summaryShowsTheBackGlobalHeight() throws Exception {
        try (RandomAccessFile io = new RandomAccessFile(AppGlobals.getReadBinaryName(2), "rw")) { io.seek(90); io.writeShort(-25); }
        AppGlobals.elaborate_Characteristics_Strings(RuntimeEnvironment.getApplication(), AppGlobals.getReadBinaryName(1), AppGlobals.getReadBinaryName(2));
        assertTrue(AppGlobals.getDisplayStr1(), AppGlobals.getDisplayStr1().contains("Global Height\u25bc\u2190 -25 m"));
    }

    // A walk without its files: the message, and nothing drawn from them.
    @Test
    public void aWalkWithoutFilesOnlySaysSo() {
        new File(AppGlobals.getReadBinaryName(1)).delete();
        new File(AppGlobals.getReadBinaryName(2)).delete();
        start("2");
        idle();
        assertTrue(MainActivityTest.toasts().contains("File Not Found !"));
        assertTrue(map.getMarkers().isEmpty());
    }

    // The rule of which markers each way gets: a round walk splits its one file at the farthest
    // point into "T" and "F"; its second pass draws nothing.
    @Test
    public void aRoundWalkSplitsAtItsFarthestPoint() throws Exception {
        AppGlobals.set_File_Dir_RND();
        File rd = new File(AppGlobals.getReadBinaryName(3));
        track(rd, 5);
        try (RandomAccessFile io = new RandomAccessFile(rd, "rw")) { io.seek(38); io.writeShort(2); }
        AppGlobals.setGuiding();
        start("1");
        assertEquals(List.of("T", "T", "F", "F", "F"), snippets().subList(0, 5));
    }

    // Job 2: while recording, each new fix of the recorded file moves the position marker there.
    @Test
    public void followsTheLiveWalk() throws Exception {
        AppGlobals.setWalking(); AppGlobals.set_User_File_Rec();
        File live = new File(AppGlobals.get_RecordedFile(1));
        track(live, 2);
        start("3");
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(45.001, 45.001), positions("UX"));
        track(live, 3);
        Thread.sleep(2100); shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(45.001, 45.002, 45.002), positions("UX"));
        assertEquals(45.002, map.getCameraPosition().target.latitude, 1e-9);
    }

    private List<Double> positions(String snippet) {
        List<Double> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (snippet.equals(m.getSnippet())) out.add(Math.round(m.getPosition().latitude * 1e6) / 1e6);
        return out;
    }

    // Job 3: map type, screenshot (a JPEG of the walk, then counted as its photo), photos, videos,
    // the sound track moving a marker in step, graphics and tilt from the menu; notes, the walk's
    // notepad in a toast; cloned tracks, first the access TO file's points ("U") and position
    // ("X") over the walk, then the access TO and BACK files in its place.
    @Test
    public void menu() throws Exception {
        start("2");
        idle();
        shadowOf(a).clickMenuItem(R.id.itemMap_1);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        shadowOf(a).clickMenuItem(R.id.itemMap_9);
        idle();
        File[] shots = new File(root, "ref/md/AREAS/ALPS").listFiles((d, n) -> n.matches("col_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(shots[0].length() > 0);
        new File(shots[0].getParent(), "col_20260101_120000.mp4").createNewFile();
        File sound = new File(shots[0].getParent(), "col-rec-to.3gp");
        sound.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PopupMenu menu = new PopupMenu(a, a.view);
        a.getMenuInflater().inflate(R.menu.geomap, menu.getMenu());
        a.onPrepareOptionsMenu(menu.getMenu());
        shadowOf(a).clickMenuItem(R.id.itemMap_3);
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("Nbr"));
        shadowOf(a).clickMenuItem(R.id.itemMap_2);
        Intent videos = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName() + " col 1", videos.getComponent().getClassName() + " " + videos.getStringExtra("Name") + " " + videos.getStringExtra("Nbr"));
        AppGlobals.time_To_Position = 120_000;
        shadowOf(a).clickMenuItem(R.id.itemMap_5);
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle();
        Marker heard = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("2 T 45.002", heard.getTitle() + " " + heard.getSnippet() + " " + heard.getPosition().latitude);
        assertEquals(heard.getPosition(), map.getCameraPosition().target);
        shadowOf(a).clickMenuItem(R.id.itemMap_6);
        Intent graphics = shadowOf(a).getNextStartedActivity();
        assertEquals(GraphicActivity.class.getName(), graphics.getComponent().getClassName());
        assertEquals("Col P 2", graphics.getStringExtra("Title") + " " + graphics.getStringExtra("File") + " " + graphics.getStringExtra("Way"));
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(AppGlobals.map_Tilt, map.getCameraPosition().tilt, 0f);
        Files.write(new File(shots[0].getParent(), "col_20260101_120000.txt").toPath(), "Steep climb\nBridge".getBytes());
        shadowOf(a).clickMenuItem(R.id.itemMap_7);
        idle();
        assertTrue(MainActivityTest.toasts().contains("NOTES\n\n Steep climb \n Bridge"));
        track(new File(root, "usr/wk/AREAS/ALPS/col-acc-usr-to.bin"), 2);
        track(new File(root, "usr/wk/AREAS/ALPS/col-acc-usr-fr.bin"), 1);
        shadowOf(a).clickMenuItem(R.id.itemMap_8);
        List<String> drawn = snippets();
        assertEquals(List.of("U", "U", "X"), drawn.subList(drawn.size() - 3, drawn.size()));
        shadowOf(a).clickMenuItem(R.id.itemMap_8);
        assertEquals(List.of("T", "T", "F"), snippets());
    }

    // Job 4 (and the panoramas file after add and delete): a long click on a point's info window
    // opens the panorama there; back, "Add this Panorama ?" records it in col-panoramas.bin;
    // a long click on that panorama's info window, then "All", deletes them all.
    @Test
    public void addsAndDeletesPanoramas() throws Exception {
        start("2");
        idle();
        Marker third = marker("3");
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(third);
        Intent pano = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PanoramaActivity.class.getName(), pano.getComponent().getClassName());
        shadowOf(a).receiveResult(pano, Activity.RESULT_OK, new Intent().putExtra("M", "N"));
        idle();
        assertEquals("Add this Panorama ? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        File file = new File(root, "ref/md/AREAS/ALPS/col-panoramas.bin");
        try (RandomAccessFile io = new RandomAccessFile(file, "r")) {
            assertEquals(1, io.readInt());
            assertEquals(45_002_000, io.readInt());
        }
        Marker panorama = marker("Panorama n°1");
        assertEquals(third.getPosition(), panorama.getPosition());
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(panorama);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this Panorama ?", shadowOf(delete).getTitle().toString());
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(file.exists());
        assertNull(marker("Panorama n°1"));
    }

    // Removing the last of 3 panoramas keeps the other 2, in the file and on the map.
    @Test
    public void removingTheLastPanoramaKeepsTheOthers() throws Exception {
        File file = new File(root, "ref/md/AREAS/ALPS/col-panoramas.bin");
        try (RandomAccessFile io = new RandomAccessFile(file, "rw")) {
            io.writeInt(3);
            for (int i = 0; i < 3; i++) { io.writeInt(45_000_000 + i * 1000); io.writeInt(6_000_000 + i * 1000); io.writeInt(0); }
        }
        start("2");
        idle();
        shadowOf(a).clickMenuItem(R.id.itemMap_4);
        map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(marker("Panorama n°3"));
        click(DialogInterface.BUTTON_POSITIVE);
        try (RandomAccessFile io = new RandomAccessFile(file, "r")) {
            assertEquals(2, io.readInt());
            assertEquals(28, io.length());
        }
        assertNull(marker("Panorama n°3"));
        assertEquals(45.001, marker("Panorama n°2").getPosition().latitude, 1e-9);
    }

    // A key pressed before the map is ready, on a first start, goes its usual way.
    @Test
    public void aKeyBeforeTheMapIsReady() {
        GeoMapActivity.mMap = null;
        ctl = Robolectric.buildActivity(GeoMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), GeoMapActivity.class).putExtra("Title", "col")
                .putExtra("Lat", "0.0").putExtra("Lon", "0.0").putExtra("File", "P").putExtra("Adr", "").putExtra("User_Track", "2")).create().start().resume();
        assertNull(GeoMapActivity.mMap);
        ctl.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // Job 5: the my-location button switches the orientation; a key takes the zoom from the camera
    // within the map's limits.
    @Test
    public void zoomAndCamera() throws Exception {
        start("2");
        idle();
        assertFalse(map.getOnMyLocationButtonClickListener().onMyLocationButtonClick());
        idle();
        assertTrue(MainActivityTest.toasts().contains("Azimuthal Orientation"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 30f));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        Field zoom = GeoMapActivity.class.getDeclaredField("zoom_saved");
        zoom.setAccessible(true);
        assertEquals(map.getMaxZoomLevel(), (float) zoom.get(null), 0f);
    }
}
