/*
 * Tests the file browser SelectFileActivity under Robolectric on API 35. Each test lays out an
 * area HILLS in the four trees ref/wk, ref/md, usr/wk and usr/md under the app root. It then opens
 * the browser with a Dir extra, taps rows through onItemClick and fires menu items. Results are
 * checked on disk, in the adapter's rows, in the intent returned by a tap, and in intents started
 * for other screens, whose replies are fed back with receiveResult. Dialog buttons are pressed on
 * the latest AlertDialog, and copies that finish asynchronously are awaited by polling for the
 * target file.
 */
package com.braderia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectFileActivityTest {

    /**
     * This is the root of the app's folders, taken from AppGlobals in setup; one test points it at
     * a folder of its own.
     */
    private File root;

    /** FileProvider keeps the roots of the first test's folders in a static cache. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Setup selects the REF read directory and HILLS as initial, current and last area, so
        // that opening ref/ lists ref/wk/HILLS.
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setReadDirectory("REF");
        AppGlobals.setNormalMode();
        AppGlobals.setInitArea("HILLS/");
        AppGlobals.setArea("HILLS/");
        AppGlobals.last_Area = "HILLS/";
        root = AppGlobals.get_Root();
        // Each tree gets the area folder, because creating and renaming an area act on all four
        // trees.
        for (String t : new String[]{"ref/wk/", "ref/md/", "usr/wk/", "usr/md/"})
            new File(root, t + "HILLS").mkdirs();
        // There are two 300-byte tracks, one rd and one to, which tapping maps to kinds 3 and 1.
        write("ref/wk/HILLS/walk-ref-rd.bin", 300);
        write("ref/wk/HILLS/loop-ref-to.bin", 300);
    }

    private File write(String path, int size) throws Exception {
        File f = new File(root, path);
        // The content is zeros, since these checks use only names and lengths.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    private static SelectFileActivity open(String dir) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectFileActivity.class).putExtra("Dir", dir);
        return Robolectric.buildActivity(SelectFileActivity.class, in).setup().get();
    }

    private static List<String> listed(SelectFileActivity a) {
        ListAdapter ad = ((ListView) a.findViewById(R.id.list)).getAdapter();
        List<String> out = new ArrayList<>();
        // The rows are the adapter's strings, and folders end with a slash.
        for (int i = 0; i < ad.getCount(); i++) out.add((String) ad.getItem(i));
        return out;
    }

    /** Taps the row that shows name, as the list's click listener would. */
    private static void tap(SelectFileActivity a, String name) {
        int p = listed(a).indexOf(name);
        // The position is passed as both position and id, and a name that is not shown gives -1.
        a.onItemClick(a.findViewById(R.id.list), new View(a), p, p);
    }

    private static List<String> toasts() {
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivityTest.toasts();
    }

    private static Intent answer(SelectFileActivity a, int code, Intent data) {
        // Takes the last activity started for a result, delivers the given reply to it, and
        // returns the started intent so its extras can be checked.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, code, data);
        return r.intent;
    }

    private static void press(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        // Idling runs the work and toasts posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheAreaAndReturnsTheTappedFile() throws Exception {
        // The text file is hidden, and the folder OLD is listed first with a trailing slash,
        // followed by the tracks in name order.
        write("ref/wk/HILLS/config-data.txt", 10);
        new File(root, "ref/wk/HILLS/OLD").mkdir();
        SelectFileActivity a = open("ref/");
        assertEquals(List.of("OLD/", "loop-ref-to.bin", "walk-ref-rd.bin"), listed(a));
        tap(a, "walk-ref-rd.bin");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // The name before the first dash becomes Text, the rd suffix gives Kind 3, and File
        // carries the full path.
        assertEquals("walk", r.getStringExtra("Text"));
        assertEquals("3", r.getStringExtra("Kind"));
        assertEquals(new File(root, "ref/wk/HILLS/walk-ref-rd.bin").getPath(), r.getStringExtra("File"));
        // With a folder listed and an item selected, the menu offers delete, rename and browse.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.list)).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.itemSelectingHeighteen).isEnabled());
        assertFalse(menu.findItem(R.id.itemSelectingFifteen).isEnabled());
    }

    @Test
    public void aShortNameInTheWalkFolderIsSelected() throws Exception {
        write("ref/wk/HILLS/note.txt", 10);
        SelectFileActivity a = open("ref/");
        // A name without the dashed pattern is still returned with its full path in the walk
        // folder.
        tap(a, "note.txt");
        assertEquals(new File(root, "ref/wk/HILLS/note.txt").getPath(), shadowOf(a).getResultIntent().getStringExtra("File"));
    }

    @Test
    public void deletesAndRenamesFiles() throws Exception {
        SelectFileActivity a = open("ref/");
        tap(a, "loop-ref-to.bin");
        // Deletion waits for the confirmation dialog.
        shadowOf(a).clickMenuItem(R.id.itemSelectingFirst);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "ref/wk/HILLS/loop-ref-to.bin").exists());
        assertTrue(toasts().contains("File Deleted"));

        tap(a, "walk-ref-rd.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingSecond);
        // The editor returns only the base name and the browser keeps the -ref-rd suffix, so ridge
        // becomes ridge-ref-rd.bin as the only row now that loop is deleted.
        Intent edit = answer(a, Activity.RESULT_OK, new Intent().putExtra("Text", "ridge"));
        assertEquals("N", edit.getStringExtra("M"));
        assertEquals(List.of("ridge-ref-rd.bin"), listed(a));
        // A name already in use is refused.
        write("ref/wk/HILLS/crest-ref-rd.bin", 1);
        tap(a, "ridge-ref-rd.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingSecond);
        // crest-ref-rd.bin already exists, so the rename is refused and ridge stays on disk.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("Text", "crest"));
        assertTrue(new File(root, "ref/wk/HILLS/ridge-ref-rd.bin").exists());
        assertTrue(toasts().contains("Name already used :"));
    }

    @Test
    public void areasAreCreatedRenamedAndBrowsedInTheFourTrees() {
        // With the initial area cleared, the browser lists area folders, so HILLS/ can be tapped
        // below.
        AppGlobals.setInitArea("");
        SelectFileActivity a = open("ref/");
        shadowOf(a).clickMenuItem(R.id.itemSelectingSeventeen);
        // A new area comes from the editor in mode G, and a rename of the tapped area uses mode D.
        // The typed names appear in upper case in all four trees, and HILLS is gone from each.
        assertEquals("G", answer(a, Activity.RESULT_OK, new Intent().putExtra("Text", "lakes")).getStringExtra("M"));
        tap(a, "HILLS/");
        shadowOf(a).clickMenuItem(R.id.itemSelectingSecond);
        assertEquals("D", answer(a, Activity.RESULT_OK, new Intent().putExtra("Text", "coast")).getStringExtra("M"));
        for (String t : new String[]{"ref/wk/", "ref/md/", "usr/wk/", "usr/md/"}) {
            assertTrue(t, new File(root, t + "LAKES").isDirectory());
            assertTrue(t, new File(root, t + "COAST").isDirectory());
            assertFalse(t, new File(root, t + "HILLS").exists());
        }
        tap(a, "COAST/");
        // Browsing an area starts another browser with Dir gr, which lists that area's tracks,
        // carried over by the rename.
        shadowOf(a).clickMenuItem(R.id.itemSelectingHeighteen);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals("gr", browse.getStringExtra("Dir"));
        SelectFileActivity b = Robolectric.buildActivity(SelectFileActivity.class, browse).setup().get();
        assertEquals(List.of("loop-ref-to.bin", "walk-ref-rd.bin"), listed(b));
    }

    @Test
    public void compressStartsCompressActivityWithItsExtras() {
        SelectFileActivity a = open("ref/");
        // Without a selection, compress starts in mode M on the whole Dir. After a tap it runs in
        // mode A on that one file, with way 1 for a to track.
        shadowOf(a).clickMenuItem(R.id.itemSelectingThird);
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals("M", all.getStringExtra("Mode"));
        assertEquals("ref/", all.getStringExtra("Dir"));
        tap(a, "loop-ref-to.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingThird);
        Intent one = shadowOf(a).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("A", one.getStringExtra("Mode"));
        assertEquals("1", one.getStringExtra("Way"));
        assertEquals("ref/", one.getStringExtra("Dir"));
        assertEquals(new File(root, "ref/wk/HILLS/loop-ref-to.bin").getPath(), one.getStringExtra("File"));
    }

    @Test
    public void photoIsRenamedByItsExifDate() throws Exception {
        File jpg = new File(root, "ref/md/HILLS/IMG1.jpg");
        // A real 8 by 8 JPEG is written so that ExifInterface can store a date in it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:09");
        exif.saveAttributes();
        SelectFileActivity a = open("md/");
        tap(a, "IMG1.jpg");
        // The rename appends the EXIF date and time to the base name as yyyyMMdd_HHmmss.
        shadowOf(a).clickMenuItem(R.id.itemSelectingFifth);
        assertEquals(List.of("IMG1_20240506_070809.jpg"), listed(a));
    }

    @Test
    public void sendViewMailAndShareHandOverTheFile() throws Exception {
        write("ref/md/HILLS/hike_20240101_120000.jpg", 50);
        // Two share targets are registered for image sends, and the chooser below is pinned to the
        // package registered first.
        ResolveInfo fb = new ResolveInfo(), other = new ResolveInfo();
        fb.activityInfo = new ActivityInfo();
        fb.activityInfo.packageName = "com.facebook.katana";
        fb.activityInfo.name = "Share";
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.chat";
        other.activityInfo.name = "Share";
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(share, List.of(fb, other));
        SelectFileActivity a = open("md/");
        tap(a, "hike_20240101_120000.jpg");
        // Sharing goes through a copy in the external files folder exposed under the app's
        // FileProvider authority, so the expected URI is computed from that copy.
        File copy = new File(a.getExternalFilesDir(""), "hike_20240101_120000.jpg");
        Uri shared = FileProvider.getUriForFile(a, "com.braderia.fileprovider", copy);

        shadowOf(a).clickMenuItem(R.id.itemSelectingSixth);
        // The copy exists while the send awaits its result and is deleted once the result arrives.
        assertTrue(copy.exists());
        Intent send = answer(a, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(copy.exists()); // the shared copy is removed afterwards

        shadowOf(a).clickMenuItem(R.id.itemSelectingEleventh);
        // View is also started for a result, and a cancelled reply is accepted.
        Intent view = answer(a, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shared, view.getData());
        assertEquals("image/*", view.getType());

        shadowOf(a).clickMenuItem(R.id.itemSelectingTwelth);
        Intent mail = answer(a, Activity.RESULT_OK, null);
        assertEquals("message/rfc822", mail.getType());
        // Mail goes out as an RFC 822 message addressed to one fixed address.
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        shadowOf(a).clickMenuItem(R.id.itemSelectingFourteen);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps a send pinned to the first registered package and adds no initial
        // intents.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    private static void waitFor(File f) throws Exception {
        // Polls up to 100 × 20 ms, two seconds in all, for the file to appear, waits 50 ms more
        // for the write to finish, then idles the main looper so the copy's toasts are shown.
        for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(20);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importsFromThePickerTheEvaluationFolderAndAreas() throws Exception {
        SelectFileActivity a = open("ref/");
        // ACTION_GET_CONTENT: the chosen stream is copied into the current area.
        File picked = new File(a.getExternalFilesDir(""), "hike2-ref-rd.bin");
        // A 700-byte file served through the FileProvider is the document the picker returns.
        Files.write(picked.toPath(), new byte[700]);
        shadowOf(a).clickMenuItem(R.id.itemSelectingSeventh);
        Uri uri = FileProvider.getUriForFile(a, "com.braderia.fileprovider", picked);
        assertEquals(Intent.ACTION_GET_CONTENT, answer(a, Activity.RESULT_OK, new Intent().setData(uri)).getAction());
        File in = new File(root, "ref/wk/HILLS/hike2-ref-rd.bin");
        waitFor(in);
        assertEquals(700, in.length());
        String shown = String.join("|", toasts());
        // All toasts are joined into the failure message, and the copy must report success and
        // never report reaching the end of the file.
        assertTrue(shown, shown.contains("File Copied") && !shown.contains("End of File"));

        // Copy to AREAS/, then from the AREAS/ browser into the current area.
        new File(root, "ref/wk/AREAS").mkdirs();
        tap(a, "walk-ref-rd.bin");
        // This item copies the selected track into ref/wk/AREAS, and a length of 300 bytes
        // confirms a full copy.
        shadowOf(a).clickMenuItem(R.id.itemSelectingTenth);
        File areas = new File(root, "ref/wk/AREAS/walk-ref-rd.bin");
        waitFor(areas);
        assertEquals(300, areas.length());
        // Deleting the original lets the copy back from AREAS be seen to recreate it.
        new File(root, "ref/wk/HILLS/walk-ref-rd.bin").delete();
        SelectFileActivity home = open("ref/");
        // A new browser opens the AREAS browser, which lists only the saved track, and copying
        // from it back into HILLS also finishes it.
        shadowOf(home).clickMenuItem(R.id.itemSelectingNinth);
        SelectFileActivity rg = Robolectric.buildActivity(SelectFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(List.of("walk-ref-rd.bin"), listed(rg));
        tap(rg, "walk-ref-rd.bin");
        shadowOf(rg).clickMenuItem(R.id.itemSelectingThirteen);
        waitFor(new File(root, "ref/wk/HILLS/walk-ref-rd.bin"));
        assertTrue(rg.isFinishing());
    }

    @Test
    public void importsFromTheEvaluationVersionFolder() throws Exception {
        // The evaluation version keeps its files where this one's are, under its own name.
        File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.braderia/files");
        // root_path is moved to a cache folder whose path contains braderia, so the other
        // version's folder is derived by replacing that word with PACKAGE_NAME_FR.
        AppGlobals.root_path = base.getPath();
        root = base;
        new File(root, "ref/wk/HILLS").mkdirs();
        File old = new File(base.getPath().replace("braderia", AppGlobals.PACKAGE_NAME_FR), "ref/wk/HILLS/old-ref-rd.bin");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[90]);
        SelectFileActivity a = open("ref/");
        // The import copies the 90-byte track into the current area and refreshes the list.
        shadowOf(a).clickMenuItem(R.id.itemSelectingHeight);
        assertEquals(90, new File(root, "ref/wk/HILLS/old-ref-rd.bin").length());
        assertTrue(listed(a).contains("old-ref-rd.bin"));
    }

    @Test
    public void oneWayTrackBecomesWayToAndBack() throws Exception {
        SelectFileActivity a = open("ref/");
        tap(a, "walk-ref-rd.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingFifteen);
        // Converting a one-way rd track opens a dialog: neutral makes a to track, started in
        // compress with way 1 on the new file.
        press(DialogInterface.BUTTON_NEUTRAL); // to Way TO
        assertTrue(new File(root, "ref/wk/HILLS/walk-ref-to.bin").exists());
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals("1", c.getStringExtra("Way"));
        assertEquals(new File(root, "ref/wk/HILLS/walk-ref-to.bin").getPath(), c.getStringExtra("File"));

        tap(a, "walk-ref-to.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingSixteen);
        // Converting a to track back to one way creates the rd file and starts compress with way
        // 3.
        press(DialogInterface.BUTTON_POSITIVE); // to One Way
        assertTrue(new File(root, "ref/wk/HILLS/walk-ref-rd.bin").exists());
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("Way"));

        tap(a, "walk-ref-rd.bin");
        shadowOf(a).clickMenuItem(R.id.itemSelectingFifteen);
        // The positive button makes a fr track, which compress receives with way 2.
        press(DialogInterface.BUTTON_POSITIVE); // to Way BACK
        assertTrue(new File(root, "ref/wk/HILLS/walk-ref-fr.bin").exists());
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("Way"));

        // A user-library track stays in its library: one-way user kind 6.
        write("usr/wk/HILLS/walk-usr-to.bin", 300);
        SelectFileActivity u = open("usr/");
        tap(u, "walk-usr-to.bin");
        shadowOf(u).clickMenuItem(R.id.itemSelectingSixteen);
        press(DialogInterface.BUTTON_POSITIVE); // to One Way
        // In the user library the one-way conversion gives way 6 instead of 3.
        assertEquals("6", shadowOf(u).getNextStartedActivity().getStringExtra("Way"));
    }

    @Test
    public void closingTheAreasBrowserLeavesTheWalkListAsItWas() {
        new File(root, "ref/wk/AREAS").mkdirs();
        SelectFileActivity a = open("ref/");
        shadowOf(a).clickMenuItem(R.id.itemSelectingNinth);
        // The AREAS browser is created and destroyed without any choice, and the walk list must
        // still return loop with kind 1.
        Robolectric.buildActivity(SelectFileActivity.class, shadowOf(a).getNextStartedActivity()).setup().destroy();
        tap(a, "loop-ref-to.bin");
        assertEquals("loop", shadowOf(a).getResultIntent().getStringExtra("Text"));
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("Kind"));
    }
}
