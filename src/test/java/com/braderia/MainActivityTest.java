/*
 * Tests the main screen in Robolectric in two stages. A normal launch is checked up to the gate,
 * which always finishes the screen here: consent dialog, folders, settings file, and an
 * install-time check that toasts an expiry or unrecognized-package message. Private fields and
 * methods are then reached by reflection to replay the steps past the gate on a library of
 * synthetic track files. The tests then drive the area list, the map's listeners, volume and Back
 * keys, the menu, panoramas and the saving of settings. clear resets MainActivity's and
 * AppGlobals' static state before each test, because that state outlives a single screen.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fixed epoch in milliseconds for the start time of every synthetic track; point i is stamped
     * 60 s after it per index.
     */
    private static final long T0 = 1_700_000_000_000L;
    private ActivityController<MainActivity> ctl;
    private MainActivity a;
    private File root;

    @Before
    public void clear() throws Exception {
        // A null target sets these private MainActivity fields as statics, back to false and 0, so
        // an earlier test cannot leak a mode or a count.
        for (String f : new String[]{"param_changed", "is_Examined_Mode"}) set(null, f, false);
        for (String f : new String[]{"request_Code", "nb_pts_TO", "nb_pts_FROM"}) set(null, f, 0);
        set(null, "kind", 1);
        AppGlobals.is_Parameters_changed = false; AppGlobals.to_Elaborate = false; AppGlobals.display_Mode = 1; AppGlobals.way_kind = 0;
        AppGlobals.is_Track_Selected = false; AppGlobals.with_End_Section = false; AppGlobals.is_Key_Down = false;
        AppGlobals.walk_name = ""; AppGlobals.file_Name = ""; AppGlobals.last_Name = "Initial Stage"; AppGlobals.last_Area = "";
        AppGlobals.latitude_m = 0; AppGlobals.longitude_m = 0; AppGlobals.tap_index = 0; AppGlobals.long_Pressed = 0;
        ReflectionHelpers.setStaticField(AppGlobals.class, "popup", null);   // a popup of the previous test's window
    }

    // The launch a first start makes: the manifest's launcher, its settings file not yet written.
    private MainActivity start() {
        // The launcher intent the manifest declares must resolve to MainActivity, as it would on a
        // first launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.braderia");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ctl = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Up to 20 s of looper time is idled, so posted start-up work, including the gate, runs
        // before the checks.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        a = ctl.get();
        // The first external files directory is the root under which the app keeps its ref and usr
        // folders.
        root = a.getExternalFilesDirs("")[0];
        return a;
    }

    // The steps mainProc takes once the gate lets it through, on the reference library.
    private void behindGate() throws Exception {
        // Replays the gate's side effects by hand: root path, density, the list view field, then
        // the private list-building methods, which are invoked by reflection.
        AppGlobals.root_path = root.getPath();
        AppGlobals.setScreenDpi(a.getResources().getDisplayMetrics().density);
        set(a, "expandableList", a.findViewById(R.id.expandableView));
        call("setting_Files_Names");
        AppGlobals.setWalking();
        AppGlobals.setReadDirectory("REF");
        call("elaborate_Liste_USER", "R");
        idle();
    }

    // A track file as the recorder and CompressActivity leave it: kept point count (short @0),
    // steps (@10, @64), start and end times (@96, @104), distance in tenths of metres (@112), then
    // 74-byte records from 256 (link to the next record, lat and lon in microdegrees, distance,
    // time, altitude), then the time zone.
    static void track(File f, int n) throws IOException {
        // Example with n = 5: offsets 0, 2, 6 and 10 hold 5, 5, 5000 and 50; the times are T0 and
        // T0 + 300,000; the distance is 5000 tenths (500 m); records run from 256 to 625, and the
        // zone starts at 626.
        f.getParentFile().mkdirs();
        try (RandomAccessFile io = new RandomAccessFile(f, "rw")) {
            io.writeShort(n); io.writeInt(n); io.writeInt(n * 1000); io.writeInt(n * 10);
            io.seek(64); io.writeInt(n * 10);
            io.seek(96); io.writeLong(T0); io.writeLong(T0 + n * 60_000L);
            io.seek(112); io.writeInt(n * 1000);
            for (int i = 0; i < n; i++) {
                io.seek(256 + 74L * i);
                // Each record links to the offset of the next one, so the last record points at
                // the time zone. Point i is 1000 microdegrees (0.001°) north and east of the
                // previous point, i*1000 along, i minutes after T0 and at altitude 1000 + i. Only
                // 26 of its 74 bytes are written; the rest stay zero.
                io.writeInt(256 + 74 * (i + 1)); io.writeInt(45_000_000 + i * 1000); io.writeInt(6_000_000 + i * 1000);
                io.writeInt(i * 1000); io.writeLong(T0 + i * 60_000L); io.writeShort(1000 + i);
            }
            // Truncating before the zone is written drops any longer content left by an earlier
            // file with the same name.
            io.setLength(256 + 74L * n);
            io.seek(256 + 74L * n); io.writeUTF("Europe/Paris");
        }
    }

    // An area with a two-way walk "col" (fr + to) and a round walk "lac", in walk and media folders.
    private void alps() throws IOException {
        File wk = new File(root, "ref/wk/ALPS");
        // The fr and to files of one name form a single two-way walk in the list, so ALPS counts 2
        // walks from 3 files.
        track(new File(wk, "col-ref-fr.bin"), 5);
        track(new File(wk, "col-ref-to.bin"), 5);
        track(new File(wk, "lac-ref-rd.bin"), 3);
        new File(root, "ref/md/ALPS").mkdirs();
    }

    /**
     * Writes a declared MainActivity field by reflection; pass null as target for a static field.
     */
    private static void set(Object target, String name, Object v) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name); f.setAccessible(true); f.set(target, v);
    }

    /**
     * Invokes the first declared MainActivity method whose name and parameter count match, so
     * overloads of the same arity are not told apart.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : MainActivity.class.getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) { m.setAccessible(true); return m.invoke(a, args); }
        throw new NoSuchMethodException(name);
    }

    /**
     * The map is a static field of MainActivity, so it can be read without an instance.
     */
    private static GoogleMap map() throws Exception {
        Field f = MainActivity.class.getDeclaredField("mMap"); f.setAccessible(true); return (GoogleMap) f.get(null);
    }

    private static void idle() { ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS); }

    // The texts of the toasts shown so far (the app's toasts carry their text in a custom view).
    static List<String> toasts() {
        // Texts are trimmed, so callers can match messages that the app pads with spaces.
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            out.add(((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString().trim());
        return out;
    }

    private static boolean toasted(String part) {
        for (String t : toasts()) if (t.contains(part)) return true;
        return false;
    }

    private ExpandableListView list() { return a.findViewById(R.id.expandableView); }

    // The walk row n of area group g, as the nested list of that group builds it.
    private TextView walkRow(int g, int n) {
        ExpandableListView areas = list();
        ExpandableListView walks = (ExpandableListView) areas.getExpandableListAdapter().getChildView(g, 0, true, null, areas);
        return (TextView) walks.getExpandableListAdapter().getGroupView(n, false, null, walks).findViewById(R.id.lblListWalk);
    }

    private Marker marker(String titlePrefix) throws Exception {
        // Returns the first marker whose title has the prefix, or null when there is none.
        for (Marker m : map().getMarkers()) if (m.getTitle() != null && m.getTitle().startsWith(titlePrefix)) return m;
        return null;
    }

    // Job 1: consent dialog, folders, settings, then the gate refuses and finishes.
    @Test
    public void startShowsConsentMakesFoldersAndEndsAtTheGate() {
        start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Agree with the Conditions ?", shadowOf(d).getTitle().toString());
        assertEquals("Continue", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("See the Conditions", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Refuse", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The consent dialog is shown and the folders are made before the gate finishes the
        // screen.
        for (String dir : new String[]{"ref/wk/AREAS", "ref/md/AREAS", "usr/wk/AREAS", "usr/md/AREAS"})
            assertTrue(dir, new File(root, dir).isDirectory());
        assertTrue(new File(root, "ref/md/config-data.txt").exists());
        assertEquals(a.getString(R.string.title_main_ref), a.getTitle().toString());
        // The gate may toast either message, depending on the install time the package manager
        // reports.
        assertTrue(toasts().toString(), toasted("Expired Time") || toasted("Unrecognized Application"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void gateRefusesAFreshInstallTooAsAnUnrecognizedPackage() {
        // A first install time of now makes the gate report an unrecognized package, not an
        // expiry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.braderia").firstInstallTime = System.currentTimeMillis();
        start();
        assertTrue(toasts().toString(), toasted("Unrecognized Application !"));
        assertFalse(toasted("Expired Time"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void gateRefusesAnInstallOlderThanNinetyDays() {
        // 91 days of 86,400,000 ms back puts the install past the gate's 90-day limit.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.braderia").firstInstallTime = System.currentTimeMillis() - 91L * 86_400_000L;
        start();
        assertTrue(toasts().toString(), toasted("Expired Time !"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void consentButtonsOpenThePrivacyPageOrFinish() throws Exception {
        String page = AppGlobals.get_URL_Support() + "/html_W_3/privacy_en.html";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.browser"; browser.activityInfo.name = "Browser";
        // Registers a browser for a browsable view of the page, so the neutral button's intent
        // resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setDataAndType(android.net.Uri.parse(page), "text/html"), browser);
        // Only create runs, so the dialog exists while the gate has not yet finished the screen.
        a = Robolectric.buildActivity(MainActivity.class).create().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's buttons post their clicks, behind the map's start: pressed here at once.
        press(d, "mButtonNeutralMessage");
        assertEquals(page, shadowOf(a).getNextStartedActivity().getData().toString());
        assertFalse(a.isFinishing());
        press(d, "mButtonNegativeMessage");
        assertTrue(a.isFinishing());
    }

    /**
     * Reads the Message that the dialog's controller keeps for a button, through the framework
     * field mAlert, and calls its click listener with the message's what (the button id), skipping
     * the post a real click makes.
     */
    private static void press(AlertDialog d, String button) throws Exception {
        Field f = AlertDialog.class.getDeclaredField("mAlert"); f.setAccessible(true);
        Object alert = f.get(d);
        f = alert.getClass().getDeclaredField(button); f.setAccessible(true);
        android.os.Message m = (android.os.Message) f.get(alert);
        ((DialogInterface.OnClickListener) m.obj).onClick(d, m.what);
    }

    // A turn of the screen before the map is ready leaves the list to mainProc, and the start goes on to the gate.
    @Test
    public void aTurnBeforeTheMapIsReadyDoesNotCrashTheStart() {
        System.setProperty("robolectric.createActivityContexts", "true");   // an activity has a display, as on a device
        try {
            a = Robolectric.buildActivity(MainActivity.class).create().get();
            a.onConfigurationChanged(a.getResources().getConfiguration());
        } finally {
            // Cleared in finally, so the property cannot change how activities are built in later
            // tests.
            System.clearProperty("robolectric.createActivityContexts");
        }
        idle();
        assertTrue(a.isFinishing());
    }

    // Job 2: areas and walks, counted and titled; the start markers of an opened area.
    @Test
    public void libraryListsAreasAndWalksAndOpensAnArea() throws Exception {
        start();
        alps();
        behindGate();
        ExpandableListAdapter groups = list().getExpandableListAdapter();
        // Group 0 is the AREAS area that start makes, and group 1 is ALPS, whose title carries its
        // walk count.
        assertEquals(2, groups.getGroupCount());
        assertEquals("ALPS (2", groups.getGroup(1));
        assertEquals(2, AppGlobals.nbr_Items);
        assertTrue(walkRow(1, 0).getText().toString(), walkRow(1, 0).getText().toString().contains("Col"));
        // The two-way walk col ends with the up-down arrow, since it has both fr and to files.
        assertTrue(walkRow(1, 0).getText().toString().endsWith("\u21C5"));
        assertTrue(walkRow(1, 1).getText().toString().contains("Lac"));
        list().expandGroup(1);
        idle();
        assertEquals("ALPS", a.getTitle().toString());
        // Opening ALPS places one start marker for each of its three track files.
        assertEquals(3, map().getMarkers().size());
        assertTrue(toasted("ALPS : 3 Track(s)"));
    }

    @Test
    public void anAreaWithAShortFileNameListsItsWalks() throws Exception {
        start();
        alps();
        // A file with a short name is left out of the count without a crash, so the walks stay 2.
        track(new File(root, "ref/wk/ALPS/a.bin"), 1);
        behindGate();
        assertEquals(2, AppGlobals.nbr_Items);
    }

    @Test
    public void aNinthAreaIsLeftOutWithoutACrash() throws Exception {
        start();
        // With AREAS and these nine folders there are ten areas, and the list keeps 8.
        for (int i = 1; i <= 9; i++) new File(root, "ref/wk/AREA" + i).mkdirs();
        behindGate();
        assertEquals(8, list().getExpandableListAdapter().getGroupCount());
        assertTrue(toasted("Limited Version to 8 Groups"));
    }

    @Test
    public void anAreaListsAtMost32WalksAndRecordingIsThenDisabled() throws Exception {
        start();
        // i from 10 to 42 writes 33 walks; the list keeps 32 and disables the recording entry.
        for (int i = 10; i < 43; i++) track(new File(root, "ref/wk/BIG/walk" + i + "-ref-rd.bin"), 2);
        behindGate();
        ExpandableListView walks = (ExpandableListView) list().getExpandableListAdapter().getChildView(1, 0, true, null, list());
        assertEquals(32, walks.getExpandableListAdapter().getGroupCount());
        assertTrue(toasted("Limited Version to 32 Items"));
        Menu menu = mainMenu();
        assertFalse(menu.findItem(R.id.itemMainSecond).isEnabled());
    }

    private Menu mainMenu() {
        // The menu is inflated into a PopupMenu so that onPrepareOptionsMenu can set the enabled
        // states without an action bar.
        PopupMenu p = new PopupMenu(a, a.findViewById(R.id.id_main_layout));
        a.getMenuInflater().inflate(R.menu.main, p.getMenu());
        a.onPrepareOptionsMenu(p.getMenu());
        return p.getMenu();
    }

    // Opens ALPS and selects the two-way walk "col" by a click on its row.
    private void selectCol() throws Exception {
        start();
        alps();
        behindGate();
        list().expandGroup(1);
        idle();
        walkRow(1, 0).performClick();
        idle();
    }

    // The green start marker a map click shows for the selected walk, clicked: it loads the walk.
    private Marker clickStart() throws Exception {
        // Any map click while a walk is selected shows its start marker; (44, 5) is simply a point
        // away from the track.
        map().getOnMapClickListener().onMapClick(new LatLng(44, 5));
        Marker start = marker("Track n\u00b0");
        map().getOnMarkerClickListener().onMarkerClick(start);
        return start;
    }

    // Job 3: row click selects; the start marker, its info window (popup) and long click (path).
    @Test
    public void selectingAWalkShowsItsStartCharacteristicsAndPath() throws Exception {
        selectCol();
        assertTrue(AppGlobals.is_Track_Selected);
        assertEquals("col", AppGlobals.walk_name);
        assertTrue(toasts().toString(), toasted("Col Selected"));
        Marker start = clickStart();
        // The start is the first record of the to file: 45,000,000 and 6,000,000 microdegrees.
        assertEquals(new LatLng(45.0, 6.0), start.getPosition());
        // Loading the walk leaves only the start marker on the map.
        assertEquals(1, map().getMarkers().size());
        assertTrue(AppGlobals.file_Name, AppGlobals.file_Name.endsWith("ALPS/col-ref-to.bin"));
        map().getOnInfoWindowClickListener().onInfoWindowClick(start);
        TextView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_textview);
        assertFalse(popup.getText().toString().isEmpty());
        map().getOnInfoWindowLongClickListener().onInfoWindowLongClick(start);
        idle();
        assertNotNull(marker("10"));
    }

    // Job 4: volume keys step through the points after a click on a path point; ends stop.
    @Test
    public void volumeKeysStepThroughThePointsAndStopAtTheEnd() throws Exception {
        selectCol();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        int before = map().getMarkers().size();
        // Before a path point is chosen, volume up is consumed and adds no marker.
        assertTrue(a.dispatchKeyEvent(up));
        assertEquals(before, map().getMarkers().size());
        map().getOnInfoWindowLongClickListener().onInfoWindowLongClick(clickStart());
        idle();
        Marker p4 = null;
        // Path point markers carry snippet "T" and a 1-based title; the fourth point's title is
        // "4".
        for (Marker m : map().getMarkers()) if ("T".equals(m.getSnippet()) && "4".equals(m.getTitle())) p4 = m;
        map().getOnMarkerClickListener().onMarkerClick(p4);
        // The index is 0-based, so point "4" gives 3.
        assertEquals(3, AppGlobals.tap_index);
        a.dispatchKeyEvent(up);
        assertEquals(4, AppGlobals.tap_index);
        // Stepping onto the last point, index 4 of five, adds a path marker at the end of the
        // list.
        assertEquals("T", map().getMarkers().get(map().getMarkers().size() - 1).getSnippet());
        a.dispatchKeyEvent(up);
        // At the last point, volume up leaves the index unchanged.
        assertEquals(4, AppGlobals.tap_index);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, AppGlobals.tap_index);
    }

    // A flat first point: no height lost (not -1), and its seconds keep their leading zeros.
    @Test
    public void pointPagesRoundHeightsAndPadSeconds() throws Exception {
        selectCol();
        map().getOnInfoWindowLongClickListener().onInfoWindowLongClick(clickStart());
        idle();
        for (Marker m : map().getMarkers())
            if ("T".equals(m.getSnippet()) && "1".equals(m.getTitle())) map().getOnMarkerClickListener().onMarkerClick(m);
        // The first record's altitude, 1000, has no earlier point to compare with, so both height
        // changes read 0.
        assertTrue(AppGlobals.display_Disp_PERF, AppGlobals.display_Disp_PERF.contains("\u27B7 : ( 0 / 0) m"));
        // The latitude 45,000,000 microdegrees prints as 45°00'00.000''N, zeros padded.
        assertTrue(AppGlobals.display_Disp_POS, AppGlobals.display_Disp_POS.contains("Latitude : 45\u00b000'00.000''N"));
    }

    // A Composer draft beside the walks is no walk: the long-pressed walk is the one selected.
    @Test
    public void longPressedWalkIsSelectedPastAComposerDraft() throws Exception {
        start();
        File wk = new File(root, "ref/wk/WOOD");
        track(new File(wk, "woods-ref-rd.bin"), 3);
        track(new File(wk, "zinc-ref-rd.bin"), 3);
        // virtual_track.bin sits among the walks but is not listed as one, so row 0 is still
        // woods.
        track(new File(wk, "virtual_track.bin"), 2);
        new File(root, "ref/md/WOOD").mkdirs();
        behindGate();
        list().expandGroup(1);
        idle();
        walkRow(1, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertTrue(AppGlobals.file_Name, AppGlobals.file_Name.endsWith("WOOD/woods-ref-rd.bin"));
    }

    // Job 5: long press cycles the map type and gives the place's address (the host's geocoder,
    // knowing one place), a click without a selection cycles the tilt.
    @Test
    @Config(shadows = WalkingActivityTest.Place.class)
    public void longPressCyclesMapTypeAndClickCyclesTilt() throws Exception {
        start();
        behindGate();
        // From satellite, one long press switches to hybrid.
        AppGlobals.map_Kind = GoogleMap.MAP_TYPE_SATELLITE;
        map().getOnMapLongClickListener().onMapLongClick(new LatLng(45, 6));
        idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
        assertTrue(toasted("Hybrid Mode"));
        assertTrue(toasts().contains("Rue Haute 1\n 6830  Bouillon\n   Belgium (BE)"));
        AppGlobals.latitude_m = 45; AppGlobals.longitude_m = 6; AppGlobals.tilt_index = 3;
        // With the map centre at the click point and no selection, each click advances the tilt
        // index, wrapping from 3 to 0, then going to 1.
        map().getOnMapClickListener().onMapClick(new LatLng(45, 6));
        assertEquals(0, AppGlobals.tilt_index);
        map().getOnMapClickListener().onMapClick(new LatLng(45, 6));
        assertEquals(1, AppGlobals.tilt_index);
    }

    // Job 6: the area's panoramas are shown, then hidden.
    @Test
    public void panoramasAreShownAndHidden() throws Exception {
        start();
        alps();
        behindGate();
        list().expandGroup(1);
        idle();
        // Adds two panoramas, about 0.01° apart, for the opened area.
        AppGlobals.is_Panorama(a, 45_000_000, 6_000_000, 90, 0, 1, "");
        AppGlobals.is_Panorama(a, 45_010_000, 6_010_000, 90, 0, 1, "");
        shadowOf(a).clickMenuItem(R.id.itemMainSeventh);
        idle();
        assertNotNull(marker("Panorama n\u00b02"));
        assertTrue(toasted("ALPS : 2 Area Panorama(s)"));
        // The same menu entry toggles: a second press removes the panorama markers.
        shadowOf(a).clickMenuItem(R.id.itemMainSeventh);
        idle();
        assertNull(marker("Panorama"));
        assertTrue(toasted("2 Hidden Panorama(s)"));
    }

    // Job 7: the menu opens each screen with the extras its receiver reads.
    @Test
    public void menuOpensEachScreenWithItsExtras() throws Exception {
        selectCol();
        ShadowActivity s = shadowOf(a);
        Menu menu = mainMenu();
        // With col selected, the follow entry is enabled; it stays disabled in the test below.
        assertTrue(menu.findItem(R.id.itemMainThird).isEnabled());
        s.clickMenuItem(R.id.itemMainThird);
        Intent i = s.getNextStartedActivity();
        assertEquals(StartingPointActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("col", i.getStringExtra("Title")); assertEquals("1", i.getStringExtra("Num")); assertEquals("P", i.getStringExtra("File"));
        s.clickMenuItem(R.id.itemMainFourth);
        i = s.getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("col", i.getStringExtra("Name")); assertEquals("P", i.getStringExtra("File"));
        s.clickMenuItem(R.id.itemMainSixth);
        i = s.getNextStartedActivity();
        assertEquals(GeoMapActivity.class.getName(), i.getComponent().getClassName());
        // The map screen gets User_Track "2" and Lat "0.0" here.
        assertEquals("2", i.getStringExtra("User_Track")); assertEquals("0.0", i.getStringExtra("Lat"));
        s.clickMenuItem(R.id.itemMainFifth);
        assertEquals(ComposerActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        s.clickMenuItem(R.id.itemMainNinth);
        assertEquals("md/", s.getNextStartedActivity().getStringExtra("Dir"));
        s.clickMenuItem(R.id.itemMainTenth);
        assertEquals(ParametersActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        s.clickMenuItem(R.id.itemMainEleventh);
        assertEquals("H", s.getNextStartedActivity().getStringExtra("K"));
        s.clickMenuItem(R.id.itemMainSecond);
        ShadowActivity.IntentForResult walking = s.getNextStartedActivityForResult();
        assertEquals(WalkingActivity.class.getName(), walking.intent.getComponent().getClassName());
        assertEquals("col", walking.intent.getStringExtra("Title")); assertEquals("3", walking.intent.getStringExtra("Dir"));
        // A new walk written before the result arrives is listed once RESULT_OK rebuilds the list,
        // so ALPS counts 3.
        track(new File(root, "ref/wk/ALPS/new-ref-rd.bin"), 2);
        s.receiveResult(walking.intent, Activity.RESULT_OK, null);
        assertEquals("ALPS (3", list().getExpandableListAdapter().getGroup(1));
        s.clickMenuItem(R.id.itemMainHeigth);
        ShadowActivity.IntentForResult files = s.getNextStartedActivityForResult();
        assertEquals(SelectFileActivity.class.getName(), files.intent.getComponent().getClassName());
        assertEquals("ref/", files.intent.getStringExtra("Dir"));
        s.clickMenuItem(R.id.itemMainTwelve);
        idle();
        // The entry reports that no connection is available.
        assertTrue(toasted("No Connexion"));
    }

    @Test
    public void withoutASelectionFollowFindAndMapEntriesAreDisabled() throws Exception {
        start();
        alps();
        behindGate();
        Menu menu = mainMenu();
        assertFalse(menu.findItem(R.id.itemMainThird).isEnabled());
        assertFalse(menu.findItem(R.id.itemMainFourth).isEnabled());
        assertFalse(menu.findItem(R.id.itemMainSixth).isEnabled());
        shadowOf(a).clickMenuItem(R.id.itemMainFourth);
        idle();
        // Even when clicked while disabled, the entry starts nothing and explains why in a toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(toasted("Track is Not Selected"));
    }

    // Job 8: quitting saves config-data.txt and the next start reads it back.
    @Test
    public void quitSavesTheSettingsAndTheNextStartReadsThemBack() throws Exception {
        selectCol();
        map().getOnInfoWindowClickListener().onInfoWindowClick(clickStart());
        // The info window click sets the end-section flag before Back is pressed.
        assertTrue(AppGlobals.with_End_Section);
        boolean[] left = {false};   // the gate has already finished this screen, so Back is seen here
        a.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() { left[0] = true; } });
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The callback registered here would see Back if the screen let it through; it stays false
        // because the screen only shows its QUIT dialog.
        assertFalse(left[0]);   // Back only asks
        assertEquals("QUIT ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The quit entry writes config-data.txt before the screen is torn down.
        shadowOf(a).clickMenuItem(R.id.itemMainThirteen);
        ctl.pause().stop().destroy();
        idle();
        // The values are cleared, so the asserts after the restart can only pass if they are read
        // back from the saved file.
        AppGlobals.latitude_m = 0; AppGlobals.longitude_m = 0; AppGlobals.file_Name = "";
        start();
        assertEquals(45.0, AppGlobals.latitude_m, 1e-4);
        assertTrue(AppGlobals.file_Name.endsWith("col-ref-to.bin"));
        // The restarted screen places the start marker of the saved walk at its first point.
        assertEquals(new LatLng(45.0, 6.0), marker("Track").getPosition());
    }
}
