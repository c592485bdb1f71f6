/*
 * Android screen that lists one storage folder and lets the user pick, rename, delete, copy,
 * import, send, view, compress and re-label track and media files from an options menu. onCreate
 * chooses the listed folder from the "Dir" extra. onStart and refresh fill the list through
 * getList. onItemClick records the selection and sets it as this activity's result, and
 * onPrepareOptionsMenu enables only the actions that fit the current list and selection. Actions
 * that need another screen go through one result launcher whose callback dispatches on the static
 * request_Code, which is set just before each launch; copies and imports run in down_Load_File.
 * Several fields are static, so paths left by one instance are read by the instance it starts.
 */
package com.braderia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import android.media.ExifInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SelectFileActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Fixed texts reused by several menu actions as toast messages and dialog titles.
     */
    private static final String DONE = " Done !";
    private static final String INCOMPATIBLE = "Destination Folder Not Compatible";
    private static final String EXIST = "Already Exists in Destination Folder !";
    private static final String UNSUPPORTED = "Unsupported Format !";
    private static final String INEXISTANT = "Non Existent Folder";
    /**
     * Progress bar of the copy task, held through a weak reference; pre_Execute_Background looks
     * it up again before each copy, and onPostExecute hides it when the copy ends.
     */
    private static WeakReference<ProgressBar> pBar;
    /**
     * The listed folder as a File, set by elaborate_the_Liste; the way-change helpers check that
     * it still exists before they rename anything.
     */
    private File root_file;
    /**
     * Absolute path of the listed folder, the storage root plus root_2; every action on the
     * selected entry resolves the entry's name against this path.
     */
    private String root_1;
    /**
     * Static absolute path of the library base without the area part, the storage root plus
     * root_4. Because it is static, an instance started with "rg" reuses the value left by the
     * instance that launched it.
     */
    private static String root_3;
    /**
     * Path of the listed folder relative to the storage root; getList shows it after the disk
     * label as the list header.
     */
    private String root_2;
    /**
     * Static relative counterpart of root_3; the "gr" and default branch of onCreate rebuilds
     * root_3 from the value the launching instance left here.
     */
    private static String root_4;
    /**
     * Static target folder for copies and imports. onCreate sets it, and the AREAS import and
     * transfer actions change it, so a later copy in any instance goes to whatever value was set
     * last.
     */
    private static String dest_root;
    /**
     * Static "md/" or "wk/" marker that the copy action passes to is_Compatible; only the "wk/"
     * ending selects the track rules there.
     */
    private static String prev_root;
    /**
     * Static relative folder that the next instance started with "rg" or "gr" lists. The AREAS
     * import and open-area actions set it before they launch that instance.
     */
    private static String import_root = AppGlobals.get_BT_Folder();
    /**
     * Static code of the selected file: 0 for media, and 1 to 6 for the "-ref-to", "-ref-fr",
     * "-ref-rd", "-usr-to", "-usr-fr" and "-usr-rd" suffixes. A track name that matches none of
     * these keeps the previous value. The way-change helpers derive their compression code from
     * it.
     */
    private static int kind;
    /**
     * Static flag, true when the list shows track files and false for media. walks_Mode keeps this
     * instance's own value so that onStart can restore it after another instance has changed the
     * static.
     */
    private static boolean are_walks = true;
    private boolean walks_Mode = true;
    /**
     * Static tag of the pending launcher request: 1 rename, 2 create area, 3 send or view, 5
     * import. It is set just before each launch and reset to 0 by the callback.
     */
    private static int request_Code;
    /**
     * Copy placed in the app's external files folder and handed to another app through a content
     * URI; media_Management deletes it when the result comes back. Before Android N it is set to
     * null and the original is shared by file URI.
     */
    private static File temporary_File_Out = null;
    /**
     * Name of the selected list entry, where folders end with "/". Null means nothing is selected,
     * and most menu actions test for it before doing anything.
     */
    private String mFileName = null;
    /**
     * Text file name that onResume schedules for deletion while it is non-null; deleteTextFile
     * clears it after a successful delete.
     */
    private String mFileNameTxt = null;
    /**
     * New name computed by the rename and way-change paths just before the file is renamed.
     */
    private String mChangeName = null;
    /**
     * Code 1 to 8 for the "-to" or "-fr" suffix of a .bin, .mp4, .3gp or .txt name. The one-way
     * menu action sets it, and to_Way_Back reads it to choose the replacement.
     */
    private int file_kind = 0;
    private String walk_str = null;
    /**
     * Suffix cut from the selected name: for tracks the last ext_l characters, for media the last
     * four, such as ".jpg". The rename callback appends it, or only its last four characters, to
     * the typed name.
     */
    private String kind_str = "";
    /**
     * Entries shown in the list, in adapter order, so a click position indexes straight into this
     * list.
     */
    private ArrayList<String> walk = new ArrayList<>();
    /**
     * Selected name without its track suffix, or the whole media name. onItemClick returns it as
     * "Text", and the way-change dialogs show it in their titles.
     */
    private String result_str = null;
    private Intent intent;
    private File file_delete = null;
    /**
     * True when the last listing held at least one folder; the menu then offers folder actions,
     * and the rename screen gets mode "D".
     */
    private boolean are_groups = false;
    /**
     * True from a row click until refresh or the cancel action; onPrepareOptionsMenu uses it to
     * choose which items to enable.
     */
    private boolean is_Selected = false;
    private boolean is_Deleted = false;
    private boolean is_Picture = false;
    /**
     * Row id of the last click; refresh scrolls the list back to this row.
     */
    private long clicked_id = 0;
    /**
     * True for a list opened with "rg", and set again by the AREAS transfer. While it is true, the
     * menu offers copy instead of the track actions, and onPostExecute does not finish after a
     * file copy. The copy action clears it so that its own copy does finish.
     */
    private boolean is_transfert = false;
    private SimpleDateFormat sdf = null;
    /**
     * Set only while a copy or transfer decides to go ahead, and cleared right after.
     */
    private boolean to_move = false;
    /**
     * Set before another screen starts so that the next onStart keeps the list as it is once, then
     * clears the flag.
     */
    private boolean is_compress_mode = false;
    /**
     * When true, the next getList shows the item count and total size toast; getList always clears
     * it.
     */
    private boolean to_Print = true;
    /**
     * When true, renaming a file keeps only the last four characters of its suffix, and the rename
     * screen gets mode "O".
     */
    private boolean is_All_Name = false;

    private ListView lv;
    private TextView tv;
    /**
     * Row highlighted by the last click; it is painted black again when another row is clicked.
     */
    private View clickedView;

    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires. Successful results are dispatched on request_Code.
     * Every unsuccessful result goes to media_Management so that a temporary copy is removed.
     */
    final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (request_Code == 1) {
                        Intent data = result.getData();
                        if (data != null) {
                            File f = new File(root_1, walk_str);
                            // A plain file renamed with is_All_Name keeps only the last four
                            // characters of its suffix; otherwise the whole suffix is kept.
                            // Example: typed "North" with kind_str "-usr-to.bin" gives
                            // "North-usr-to.bin", or "North.bin" with is_All_Name.
                            if (is_All_Name && !f.isDirectory()) {
                                String str = data.getStringExtra("Text");
                                mChangeName = str + kind_str.substring(kind_str.length() - 4);
                            } else
                                mChangeName = data.getStringExtra("Text") + kind_str;
                            // Folder names are kept upper case, like the area folders that
                            // create_Folder makes.
                            if (f.isDirectory())
                                mChangeName = mChangeName.toUpperCase();

                            // A folder exists once in each of four libraries, so it is renamed in
                            // all four. rename_File maps the "ref/wk/" part of root_1 to each
                            // library, and it does nothing for a folder list whose path does not
                            // contain "ref/wk/".
                            if (f.isDirectory()) {
                                rename_File(root_1, walk_str, mChangeName, "ref/wk/");
                                rename_File(root_1, walk_str, mChangeName, "ref/md/");
                                rename_File(root_1, walk_str, mChangeName, "usr/wk/");
                                rename_File(root_1, walk_str, mChangeName, "usr/md/");
                            } else
                                rename_File(root_1, walk_str, mChangeName, "");
                            AppGlobals.isToast(this, "File Renammed", 2, 0);
                        }
                    } else if (request_Code == 2) {
                        Intent data = result.getData();
                        if (data != null) {
                            // The typed area name is upper-cased with French locale rules and
                            // created in each of the four libraries; create_Folder refuses unless
                            // the listing is in the reference library.
                            String mChangeFolder = Objects.requireNonNull(data.getStringExtra("Text")).toUpperCase(Locale.FRENCH);
                            create_Folder(root_1, mChangeFolder, "ref/wk/");
                            create_Folder(root_1, mChangeFolder, "ref/md/");
                            create_Folder(root_1, mChangeFolder, "usr/wk/");
                            create_Folder(root_1, mChangeFolder, "usr/md/");
                            // AppGlobals.to_Elaborate is raised after a folder creation, as
                            // down_Load_File also does for .bin copies.
                            AppGlobals.to_Elaborate = true;
                        }
                    } else if (request_Code == 3) {
                        // Result of a send or view: media_Management deletes the temporary copy.
                        media_Management(result.getResultCode());
                    } else if (request_Code == 5) {
                        Intent data = result.getData();
                        if (data != null) {
                            // The file name is the last part of the URI path, or the provider's display
                            // name when that part is no name this folder takes (a document id). The bytes
                            // are read from the URI itself in down_Load_File.
                            String path_in = Objects.requireNonNull(Objects.requireNonNull(data.getData()).getPath());
                            String[] file_name = is_Walk_Name(path_in);
                            if (!is_Compatible(root_3, file_name[0]))
                                try (Cursor cursor = getContentResolver().query(data.getData(),
                                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                                        file_name[0] = cursor.getString(0);
                                }
                            Log.e("tjs", "File In  : " + data.getData().getPath());

                            // Imports go into the current area of the library base, root_3 plus
                            // AppGlobals.last_Area, and not into the listed folder.
                            dest_root = root_3 + AppGlobals.last_Area;
                            File f = new File(dest_root + file_name[0]);
                            String mess_str = "";
                            boolean to_import = true;
                            // An incompatible name or an existing target stops the import with a
                            // dialog naming the reason, so nothing is copied or overwritten.
                            if (!is_Compatible(root_3, file_name[0])) {
                                mess_str = INCOMPATIBLE;
                                to_import = false;
                            } else if (f.exists()) {
                                mess_str = EXIST;
                                to_import = false;
                            }

                            if (to_import) {
                                // Passing the URI makes down_Load_File read the picked content;
                                // the folder part of the path is not used for reading in that
                                // case.
                                down_Load_File(file_name[1], file_name[0], data.getData());
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                                builder.setTitle(mess_str)
                                        .setPositiveButton("OK", (dialog, which) -> {
                                        });
                                builder.create().show();
                            }
                        }
                    }

                } else
                    media_Management(result.getResultCode());
                // Reset after every result so that a stale tag cannot route a later result into
                // the wrong branch.
                request_Code = 0;
            }
    );

    /**
     * The "Dir" extra chooses what is listed: "md/" lists media, "ref/" or "usr/" lists tracks,
     * "rg" lists import_root under the inherited root_3 for transfer, and any other value except
     * "bt" lists import_root under the storage root. The extra must be present, because
     * Objects.requireNonNull throws otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_file);

        View v = findViewById(R.id.id_view_selection);
        // The bar stays hidden until a copy starts.
        pBar = new WeakReference<>((ProgressBar) findViewById(R.id.transfert_pbar_id));
        pBar.get().setVisibility(View.GONE);

        intent = getIntent();

        tv = findViewById(R.id.select_path);
        lv = findViewById(R.id.list);

        // Media mode: the initial area's media folder is listed, and root_3 is the media base
        // without an area.
        if (Objects.requireNonNull(intent.getStringExtra("Dir")).startsWith("md/")) {
            root_2 = AppGlobals.get_MediaDirectory(AppGlobals.getInitArea());
            root_1 = AppGlobals.get_Root().getPath() + root_2;

            root_4 = AppGlobals.get_MediaDirectory("");
            root_3 = AppGlobals.get_Root().getPath() + root_4;

            dest_root = root_1;
            prev_root = "md/";
            are_walks = false;
            setTitle("MANAGE Media Files");
        } else if (Objects.requireNonNull(intent.getStringExtra("Dir")).startsWith("ref/") ||
                Objects.requireNonNull(intent.getStringExtra("Dir")).startsWith("usr/")) {
            // Track mode: the initial area's folder in the library named by the extra is listed.
            root_2 = AppGlobals.get_WalkDirectory(AppGlobals.getInitArea(), intent.getStringExtra("Dir"));
            root_1 = AppGlobals.get_Root().getPath() + root_2;

            root_4 = AppGlobals.get_WalkDirectory("", intent.getStringExtra("Dir"));
            root_3 = AppGlobals.get_Root().getPath() + root_4;
            dest_root = root_1;

            prev_root = "wk/";
            are_walks = true;
            is_transfert = false;
            setTitle("MANAGE Track Files");
        } else if (!Objects.requireNonNull(intent.getStringExtra("Dir")).startsWith("bt")) { // no setup for "bt"
            if (Objects.requireNonNull(intent.getStringExtra("Dir")).startsWith("rg")) {
                // Transfer list: root_3 still holds the launching instance's library base, so
                // AREAS/ (import_root) is resolved under it. dest_root keeps the launcher's
                // folder, so copies made here go back to that folder.
                root_2 = import_root;
                root_1 = root_3 + root_2;
                // The header shows just the last 14 characters of the absolute path.
                root_2 = root_1.substring(root_1.length() - 14);

                are_walks = true;
                is_transfert = true;
                setTitle("TRANSFER Files");
            } else {
                // Any other value, such as "gr" from the open-area action, lists import_root under
                // the storage root; are_walks is not set, so the launcher's mode carries over.
                root_2 = import_root;
                root_1 = AppGlobals.get_Root().getPath() + root_2;
                root_3 = AppGlobals.get_Root().getPath() + root_4;
                is_transfert = false;
                dest_root = root_1;
                setTitle("MANAGE the Files");
            }
        }

        // Saved per instance because are_walks is static, and another instance may change it
        // before this one restarts.
        walks_Mode = are_walks;

        // Format of the last-modified time shown in a toast when a file is clicked.
        sdf = new SimpleDateFormat("MMM d, yyyy - h:mm:ss a", Locale.ENGLISH);

        // Long clicks on the selection view are consumed and do nothing.
        v.setOnLongClickListener(view -> true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_file, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFileNameTxt is deleted five seconds later through deleteTextFile, which also refreshes
        // the list.
        if (mFileNameTxt != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> deleteTextFile(this), 5000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores this instance's list mode, which an instance it started may have overwritten.
        are_walks = walks_Mode;
        // After returning from a screen that set is_compress_mode, the list is kept as it is,
        // once. Otherwise the list is built without the count toast, then rebuilt by refresh,
        // which shows the toast and clears the selection.
        if (!is_compress_mode) {
            to_Print = false;
            elaborate_the_Liste(root_2);
            refresh();
        } else {
            is_compress_mode = false;
        }
    }

    /**
     * Lists root_1 into a new adapter with title as the header and makes this activity the click
     * listener. A missing folder only shows a toast and leaves the old adapter in place.
     */
    private void elaborate_the_Liste(String title) {
        root_file = new File(root_1);
        if (root_file.exists()) {
            walk = getList(root_1, title);
            lv.setAdapter(new ArrayAdapter<>(this, R.layout.layout_select_item, walk));
            lv.setOnItemClickListener(this);
        } else {
            AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Highlights the clicked row and stores the entry as the selection. For a file, it sets this
     * activity's result to the display name ("Text"), the kind code ("Kind") and the absolute path
     * ("File"), which the caller receives when this activity finishes. A folder only shows its
     * name and the size of the files directly inside it.
     */
    @Override
    public void onItemClick(AdapterView<?> a_v, View v, int p, long id) {
        is_Selected = true;
        if (clickedView != null) {
            clickedView.setBackgroundColor(Color.BLACK);
        }
        if (id != clicked_id) {
            clicked_id = id;
        }
        // Dark red marks the selection; the previous row was painted black above.
        v.setBackgroundColor(0xFF800000);
        clickedView = v;

        walk_str = walk.get(p);
        mFileName = walk_str;
        File f = new File(root_1, mFileName);

        if (!f.isDirectory()) {

            if (are_walks) {
                // The suffix length is AppGlobals.SHORT_SUFFIX characters, capped at the name
                // length, and 7 characters less for names ending with "panoramas.bin" or starting
                // with "virtual". The part before the suffix is the walk title, and the suffix
                // decides kind.
                int ext_l = Math.min(AppGlobals.SHORT_SUFFIX, walk_str.length());
                if (walk_str.endsWith("panoramas.bin")
                        || walk_str.startsWith("virtual")) {
                    ext_l -= 7;
                }
                result_str = walk_str.substring(0, walk_str.length() - ext_l);

                kind_str = walk_str.substring(walk_str.length() - ext_l);
                // Each test checks the start of the suffix; a suffix matching none of them leaves
                // kind at its previous value.
                if (kind_str.startsWith("-ref-to")) {
                    kind = 1;
                }
                if (kind_str.startsWith("-ref-fr")) {
                    kind = 2;
                }
                if (kind_str.startsWith("-ref-rd")) {
                    kind = 3;
                }
                if (kind_str.startsWith("-usr-to")) {
                    kind = 4;
                }
                if (kind_str.startsWith("-usr-fr")) {
                    kind = 5;
                }
                if (kind_str.startsWith("-usr-rd")) {
                    kind = 6;
                }

                // The title is published to AppGlobals on every track file click.
                AppGlobals.setUserWalkTitle(result_str);
            } else {
                // Media: kind is 0, the suffix is the last four characters, such as ".mp4", and
                // the full name is the result.
                is_Picture = walk_str.endsWith(".jpg") || walk_str.endsWith(".mp4");
                kind = 0;
                kind_str = walk_str.substring(walk_str.length() - 4);
                result_str = walk_str;
            }

            String strDate = sdf.format(new Date(f.lastModified()));
            String size = is_Size(f.length());

            AppGlobals.isToast(this, result_str + "\n Size : " + size, Toast.LENGTH_SHORT, 0);
            AppGlobals.isToast(this, strDate, Toast.LENGTH_SHORT, 2500);
            Intent intentResult = new Intent();
            intentResult.putExtra("Text", result_str);
            intentResult.putExtra("Kind", String.valueOf(kind));
            intentResult.putExtra("File", f.getAbsolutePath());

            setResult(RESULT_OK, intentResult);
        } else {
            // mFileName ends with "/" for a folder, so the last character is dropped for display.
            AppGlobals.isToast(this, mFileName.substring(0, mFileName.length() - 1) + " (" + getFolderSize(f) + ") Selected", Toast.LENGTH_SHORT, 0);
        }
    }

    /**
     * Adds the lengths of the regular files directly in f, not those in subfolders, and formats
     * the total with is_Size. listFiles returns null for an unreadable folder, and requireNonNull
     * then throws.
     */
    private static String getFolderSize(File f) {
        long size = 0;
        File[] files = f.listFiles();
        Objects.requireNonNull(files);
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            }
        }
        return is_Size(size);
    }

    /**
     * Returns the names in pathName for the adapter, with a trailing "/" on folders, and sets the
     * header to a disk label plus title. Hidden or unreadable entries and "config-data.txt" (in
     * any case) are left out of the list. Their lengths still count in the total shown when
     * to_Print is set. are_groups becomes true when any folder is listed.
     */
    private ArrayList<String> getList(String pathName, String title) {
        ArrayList<String> list = new ArrayList<>();
        long total_size = 0;
        File file = new File(pathName);
        File[] directoryListing = file.listFiles();
        int cpt_file;
        // One-element array used only as a counter holder.
        final int[] cpt_dir = {0};
        cpt_file = 0;

        StringBuilder sDisk = new StringBuilder("INT  ");
        are_groups = false;

        // When an external card is configured, a path outside the primary external storage is
        // labelled EXT.
        if (AppGlobals.external_SD != 0) {
            if (!pathName.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                sDisk = new StringBuilder("EXT  ");
            }
        }

        tv.setText(sDisk.append(title));
        tv.setTypeface(null, Typeface.BOLD);

        try {
            if (directoryListing == null) {
                // Shows the first 28 characters of the text, "Error Reading Reference File";
                // are_groups stays false and the list comes back empty.
                AppGlobals.isToast(this, "Error Reading Reference File - ".substring(0, 28), Toast.LENGTH_SHORT, 6000);
            } else {
                // File.compareTo orders by path name, so entries appear in name order with folders
                // and files mixed.
                Arrays.sort(directoryListing);

                for (File fileName : directoryListing) {
                    if (fileName.isHidden() || !fileName.canRead()) {
                        total_size += fileName.length();
                        continue;
                    }
                    if (fileName.isDirectory()) {
                        list.add(fileName.getName() + "/");
                        cpt_dir[0]++;
                    } else {
                        if (!fileName.getName().equalsIgnoreCase("config-data.txt")) {
                            list.add(fileName.getName());
                            cpt_file++;
                        }
                    }
                    total_size += fileName.length();
                }
                are_groups = cpt_dir[0] != 0;
            }
        } catch (Exception e) {
            Log.e("tjs", "I/O Error !");
        }
        // The count and size toast appears only when the caller set to_Print; refresh sets it, and
        // onStart does not.
        if (to_Print)
            AppGlobals.isToast(this, (cpt_dir[0] + cpt_file) + " Item(s) : " + is_Size(total_size), Toast.LENGTH_SHORT, 2500);

        to_Print = false;
        return list;
    }

    /**
     * Tells whether name may go into a folder of the kind that alt_root ends with, ignoring case.
     * A root ending with "wk/" accepts .txt, and .bin except "panoramas.bin". Any other root
     * accepts .3gp, .jpg, .jpeg, .mp4, .txt, "health-data.bin" and "panoramas.bin". Example:
     * "a-panoramas.bin" is refused for "wk/" and accepted for "md/".
     */
    private boolean is_Compatible(String alt_root, String name) {
        boolean compatible;
        boolean alt_Bin = name.toLowerCase(Locale.ENGLISH).endsWith("panoramas.bin");
        if (alt_root.endsWith("wk/")) {
            compatible = name.toLowerCase(Locale.ENGLISH).endsWith(".txt");
            compatible = compatible || (name.toLowerCase(Locale.ENGLISH).endsWith(".bin") && !alt_Bin);
        } else {
            compatible = name.toLowerCase(Locale.ENGLISH).endsWith(".3gp");
            compatible = compatible || name.toLowerCase(Locale.ENGLISH).endsWith(".jpg");
            compatible = compatible || name.toLowerCase(Locale.ENGLISH).endsWith(".jpeg");
            compatible = compatible || name.toLowerCase(Locale.ENGLISH).endsWith(".mp4");
            compatible = compatible || name.toLowerCase(Locale.ENGLISH).endsWith(".txt");
            compatible = compatible || name.toLowerCase(Locale.ENGLISH).endsWith("health-data.bin");
            compatible = compatible || alt_Bin;
        }

        return compatible;
    }

    /**
     * Formats a byte count in steps of 1024, with one decimal truncated rather than rounded; a
     * value equal to a unit stays in the smaller unit. Example: 2000 gives 10 × 2000 / 1024 =
     * 19.53, cut to 19, then 1.9 KB. 1024 gives "1024 Byte(s)".
     */
    private static String is_Size(long size) {
        String filesize;
        if (size > 1024 * 1024 * 1024) {
            filesize = (int) (10 * size / (1024f * 1024 * 1024)) / 10f + " GB";
        } else if (size > 1024 * 1024) {
            filesize = (int) (10 * size / (1024f * 1024)) / 10f + " MB";
        } else if (size > 1024) {
            filesize = (int) (10 * size / (1024f)) / 10f + " KB";
        } else {
            filesize = size + " Byte(s)";
        }
        return filesize;
    }

    /**
     * Splits a path at its last "/" by scanning back from the end. Example: "/a/b.txt" stops at
     * index 2 and gives {"b.txt", "/a/"}.
     */
    private String[] is_Walk_Name(String fn) {
        String[] file_name;
        String name;

        int f_l = fn.length();
        int i = f_l;

        // Stops at the first "/" found from the right, or at index 0.
        while (true) {

            name = fn.substring(--i);
            if (!(name.startsWith("/")) && i != 0) continue;
            break;
        }

        // file name, then its folder with the trailing "/"
        file_name = new String[]{fn.substring(i + 1), fn.substring(0, i + 1)};
        return file_name;
    }

    /**
     * Runs the chosen action on the selection (mFileName inside root_1) or on the listed folder.
     * Actions that open another screen first set is_compress_mode so that the list survives
     * onStart, and launcher actions set request_Code. Every path ends in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.itemSelectingFirst) { // Suppression du fichier sélectionné

            // The root folder "AREAS/" cannot be deleted. Otherwise deletion waits for the
            // dialog's positive button, which calls confirmDeleteFile.
            file_delete = new File(root_1 + mFileName);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            if (!"AREAS/".equals(mFileName)) {
                if (file_delete.exists() && mFileName != null) {
                    builder.setTitle(" Delete  " + mFileName + " ? ");

                    builder.setPositiveButton(" OK", (dialog, which) -> confirmDeleteFile(this, dialog, which));
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                    });
                    builder.show();
                }
            } else {
                AppGlobals.isToast(this, "Unauthorized !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingSecond) { // Renommer le fichier sélectionné ou la tournée ou une aire
            // The rename screen gets the current name and a mode: "D" when the list holds folders,
            // "O" for media or with is_All_Name, and "N" otherwise. The launcher callback applies
            // the answer under request 1.
            if (mFileName != null && !mFileName.equals("AREAS/")) {
                Intent intent = new Intent(SelectFileActivity.this, EditActivity.class);
                intent.putExtra("Text", mFileName);
                if (are_groups) {
                    intent.putExtra("M", "D");
                } else {
                    if (are_walks) {
                        if (is_All_Name)
                            intent.putExtra("M", "O");
                        else
                            intent.putExtra("M", "N");

                    } else {
                        intent.putExtra("M", "O");
                    }
                }
                request_Code = 1;
                Activity_Result_Launcher.launch(intent);
            } else {
                AppGlobals.isToast(this, "Unauthorized !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingThird) { // Compression du fichier sélectionné ou de tous les fichiers

            // Track mode only: a selected file goes to CompressActivity with its kind. With no
            // selection, CompressActivity runs in mode "M" on the same Dir.
            if (are_walks) {
                is_compress_mode = true;
                Intent intent = new Intent();
                if (mFileName != null) {
                    compress_File(root_1 + mFileName, kind);
                } else {
                    intent.putExtra("Mode", "M");
                    intent.putExtra("Dir", this.intent.getStringExtra("Dir"));
                    intent.setClass(SelectFileActivity.this, CompressActivity.class);
                    startActivity(intent);
                }
            } else {
                AppGlobals.isToast(this, "Unavailable Activity", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingFourth) { // Annuler les sélections
            mFileName = null;
            is_Selected = false;
            refresh();
            AppGlobals.isToast(this, DONE, 2, 2000);
        } else if (item.getItemId() == R.id.itemSelectingFifth) { // Photo Rename by Date

            // Appends the EXIF DateTime as "_YYYYMMDD_HHMMSS" before ".jpg", cutting the
            // "YYYY:MM:DD HH:MM:SS" value at offsets 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19.
            // Example: "IMG.jpg" becomes "IMG_YYYYMMDD_HHMMSS.jpg". Without a DateTime the suffix
            // is empty and the name stays the same.
            if (mFileName != null) {
                File file = new File(root_1, mFileName);
                String suff;
                if (mFileName.toLowerCase(Locale.ENGLISH).endsWith(".jpg")) {
                    try {
                        ExifInterface exifEditor = new ExifInterface(file.getPath());
                        String value = exifEditor.getAttribute("DateTime");
                        suff = "";
                        if (value != null) {
                            suff = "_" + value.substring(0, 4);
                            suff += value.substring(5, 7);
                            suff += value.substring(8, 10) + "_";
                            suff += value.substring(11, 13);
                            suff += value.substring(14, 16);
                            suff += value.substring(17, 19);
                        }
                        mChangeName = mFileName.substring(0, mFileName.length() - 4) + suff + ".jpg";
                        File file_out = new File(root_1, mChangeName);
                        AppGlobals.isToast(this, mChangeName, Toast.LENGTH_SHORT, 0);
                        if (file.renameTo(file_out)) {
                            refresh();
                        }
                    } catch (IOException e) {
                        Log.e("tjs", "I/O Error !");
                    }
                } else {
                    AppGlobals.isToast(this, " Only for .jpg File", Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingSixth) {
            // From Android N on, the file is copied into the app's external files folder and
            // shared through the FileProvider authority of the package name plus ".fileprovider",
            // because a file URI may not leave the app there. Earlier versions share the original
            // by file URI.
            is_compress_mode = true;
            if (mFileName != null) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                File file = new File(root_1, mFileName);
                Uri myUri = null;
                // An empty VM policy detects nothing and replaces whatever policy was set before.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        File file_in = new File(getExternalFilesDir(""), mFileName);

                        temporary_File_Out = file_in;
                        // A true result from AppGlobals.file_is_Copied shows the read error toast;
                        // the URI is built either way.
                        if (AppGlobals.file_is_Copied(file, file_in))
                            AppGlobals.isToast(this, "Error Reading Reference File - ", Toast.LENGTH_LONG, 0);
                        myUri = FileProvider.getUriForFile(SelectFileActivity.this, getPackageName() + ".fileprovider", temporary_File_Out);
                    } catch (Exception e) {
                        Log.e("tjs", "Erreur : " + e);
                    }

                } else {
                    temporary_File_Out = null;
                    myUri = Uri.fromFile(file);
                }

                // The MIME type is chosen by extension; unknown endings use the same type as .bin.
                if (mFileName.endsWith(".bin")) {
                    emailIntent.setType("application/octet_stream");
                } else if (mFileName.endsWith(".jpg")) {
                    emailIntent.setType("image/jpeg");
                } else if (mFileName.endsWith(".mp4")) {
                    emailIntent.setType("video/mp4");
                } else if (mFileName.endsWith(".3gp")) {
                    emailIntent.setType("audio/3gpp");
                } else if (mFileName.endsWith(".txt")) {
                    emailIntent.setType("text/plain");
                } else {
                    emailIntent.setType("application/octet_stream");
                }

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hello !");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "See this !");
                if (myUri != null) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                }
                try {
                    // Request 3 makes the callback delete the temporary copy when the other app
                    // returns.
                    request_Code = 3;
                    Activity_Result_Launcher.launch(emailIntent);
                } catch (ActivityNotFoundException e) {
                    AppGlobals.isToast(this, "Client Email Not Found", Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingSeventh) { // Import externe file
            // Lets the user pick any content through the system picker; request 5 makes the
            // callback check the name and copy the content.
            setTitle("IMPORT Files");

            AppGlobals.isToast(this, "Import from Internal Folder", Toast.LENGTH_SHORT, 0);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            intent.addFlags(flags);
            intent.setType("*/*");
            request_Code = 5;
            is_compress_mode = true;
            Activity_Result_Launcher.launch(intent);
        } else if (item.getItemId() == R.id.itemSelectingHeight) { // Anciennes versions
            byte[] buffer = new byte[1024];
            int read;
            OutputStream fileOutputStream = null;

            AppGlobals.isToast(this, "Import Files from Evaluation Version", Toast.LENGTH_SHORT, 2000);
            // The evaluation folder is the same path with "braderia" replaced by
            // "trajecsan_world". If nothing was replaced, the paths are equal and nothing is
            // copied.
            String root_old = root_1.replace("braderia", "trajecsan_world");

            File file_old = new File(root_old);
            // Copies each plain file of the evaluation folder into dest_root, overwriting files of
            // the same name, and skips folders. The first failure stops the loop and shows one
            // toast, and the list is rebuilt in either case.
            if (file_old.exists() && !root_old.equalsIgnoreCase(root_1)) {
                try {
                    for (File fileName : Objects.requireNonNull(file_old.listFiles())) {
                        if (!fileName.isDirectory()) {
                            String name = fileName.getName();
                            AppGlobals.isToast(this, name, Toast.LENGTH_SHORT, 0);
                            InputStream fileInputStream = new FileInputStream(root_old + name);

                            try {
                                fileOutputStream = new FileOutputStream(dest_root + name);
                                while ((read = fileInputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, read);
                                }
                                fileOutputStream.flush();
                            } finally {
                                AppGlobals.close_Quietly(fileInputStream);
                                AppGlobals.close_Quietly(fileOutputStream);
                                fileOutputStream = null;
                            }
                        }

                    }
                } catch (FileNotFoundException e) {
                    Log.e("tjs", "I/O Error !");
                    AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG, 0);
                } catch (IOException e) {
                    Log.e("tjs", "I/O Error !");
                    AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG, 0);
                }
                refresh();
            } else {
                AppGlobals.isToast(this, INEXISTANT, Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingNinth) { // Import from AREAS
            AppGlobals.isToast(this, "Import from /AREAS Folder", Toast.LENGTH_SHORT, 2000);
            // Passes AREAS/ to the next instance through the static import_root, and the current
            // folder through dest_root, so files copied from that list land here.
            import_root = "AREAS/";
            String root_bt = root_3 + import_root;
            File rootDir = new File(root_bt);

            if (rootDir.exists()) {
                dest_root = root_1;
                Intent intent = new Intent();
                intent.putExtra("Dir", "rg");
                intent.setClass(SelectFileActivity.this, SelectFileActivity.class);
                startActivity(intent);
            } else {
                AppGlobals.isToast(this, INEXISTANT, Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingTenth) {
            // Copies the selection into AREAS/ under the library base, and a file of that name
            // already there stops the copy with a dialog. is_transfert keeps this activity open
            // after the copy, and dest_root keeps the AREAS value afterwards.
            AppGlobals.isToast(this, " Transfer To AREAS/", Toast.LENGTH_SHORT, 0);
            File rootDir = new File(root_1);

            if (mFileName != null && rootDir.exists()) {
                dest_root = root_3 + "AREAS/";
                File file = new File(dest_root + mFileName);
                String mess_str = DONE;
                if (file.exists()) {
                    mess_str = EXIST;
                } else
                    to_move = true;

                if (to_move) {
                    is_transfert = true;
                    down_Load_File(root_1, mFileName, null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builder.setTitle(mess_str)
                            .setPositiveButton("OK", (dialog, which) -> {
                            });
                    builder.create().show();
                }
                to_move = false;
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingEleventh) {
            if (mFileName != null) {

                // Opens the file in a viewer chosen by extension and refuses other extensions. It
                // uses the same temporary copy scheme as sending, with read and write grants on
                // the URI.
                String type = "";
                if (mFileName.endsWith(".jpg")) {
                    type = "image/*";
                }
                if (mFileName.endsWith(".mp4")) {
                    type = "video/*";
                }
                if (mFileName.endsWith(".3gp")) {
                    type = "audio/*";
                }
                if (mFileName.endsWith(".txt")) {
                    type = "text/plain";
                }
                if (!type.isEmpty()) {

                    File file = new File(root_1, mFileName);
                    Uri myUri = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        try {
                            File file_in = new File(getExternalFilesDir(""), mFileName);
                            temporary_File_Out = file_in;
                            if (AppGlobals.file_is_Copied(file, file_in))
                                AppGlobals.isToast(this, "Error Reading Reference File - ", Toast.LENGTH_LONG, 0);
                            myUri = FileProvider.getUriForFile(SelectFileActivity.this, getPackageName() + ".fileprovider", temporary_File_Out);

                        } catch (Exception e) {
                            Log.e("tjs", "I/O Error !");
                        }

                    } else {
                        temporary_File_Out = null;
                        myUri = Uri.fromFile(file);
                    }
                    is_compress_mode = true;

                    Intent intentImg = new Intent(Intent.ACTION_VIEW);
                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    intentImg.addFlags(flags);
                    intentImg.setDataAndType(myUri, type);
                    try {
                        request_Code = 3;
                        Activity_Result_Launcher.launch(intentImg);
                    } catch (ActivityNotFoundException e) {
                        AppGlobals.isToast(this, "Application Introuvable", Toast.LENGTH_LONG, 0);
                    }
                } else {
                    AppGlobals.isToast(this, "Not Editable", Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingTwelth) { //  Email
            is_compress_mode = true;

            // Sends the file by email with a fixed recipient, subject and body, and refuses .mp4
            // files.
            if (mFileName != null && !mFileName.endsWith(".mp4")) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                File file = new File(root_1, mFileName);

                Uri myUri = null;
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        File file_in = new File(getExternalFilesDir(""), mFileName);
                        temporary_File_Out = file_in;
                        if (AppGlobals.file_is_Copied(file, file_in))
                            AppGlobals.isToast(this, "Error Reading Reference File - ", Toast.LENGTH_LONG, 0);

                        //FileProvider is sub class of ContentProvider
                        myUri = FileProvider.getUriForFile(SelectFileActivity.this, getPackageName() + ".fileprovider", temporary_File_Out);
                    } catch (Exception e) {
                        Log.e("tjs", "I/O Error !");
                    }
                } else {
                    temporary_File_Out = null;
                    myUri = Uri.fromFile(file);
                }

                emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.setType("message/rfc822");

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hello !");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "See this !");
                try {
                    request_Code = 3;
                    Activity_Result_Launcher.launch(emailIntent);
                } catch (ActivityNotFoundException e) {
                    AppGlobals.isToast(this, "Application Not Found", Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, "Unauthorized !", Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingThirteen) { // Copy Selected File
            File rootDir = new File(root_1);

            if (mFileName != null && rootDir.exists()) {
                // Copy from a transfer list: the file must suit the kind of prev_root and must not
                // already exist in dest_root, the folder of the instance that opened this one.
                // is_transfert is cleared and no URI is passed, so down_Load_File closes this
                // activity after the copy.
                if (is_Compatible(prev_root, mFileName)) {

                    File file = new File(dest_root + mFileName);
                    String mess_str = DONE;
                    if (file.exists()) {
                        mess_str = EXIST;
                    } else {
                        to_move = true;
                        AppGlobals.isToast(this, "Copying " + mFileName, Toast.LENGTH_SHORT, 0);
                    }
                    if (to_move) {
                        is_transfert = false;
                        down_Load_File(root_1, mFileName, null);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                        builder.setTitle(mess_str)
                                .setPositiveButton("OK", (dialog, which) -> {
                                });
                        builder.create().show();
                    }
                    to_move = false;
                } else {
                    AppGlobals.isToast(this, INCOMPATIBLE, Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingFourteen) { // Share
            // Builds a chooser limited to share targets whose package or activity name contains a
            // fixed word, each given a file URI of dest_root plus the name. When none matches,
            // intentList.remove(0) throws, and the catch shows the not-installed toast.
            String fileName = dest_root + mFileName;

            if (mFileName != null) {
                if (mFileName.endsWith(".jpg") || mFileName.endsWith(".mp4")) {
                    String type = "application/octet_stream";
                    if (mFileName.endsWith(".jpg")) {
                        type = "image/*";
                    }
                    if (mFileName.endsWith(".mp4")) {
                        type = "video/*";
                    }
                    if (mFileName.endsWith(".3gp")) {
                        type = "audio/*";
                    }
                    if (mFileName.endsWith(".txt")) {
                        type = "text/plain";
                    }

                    try {
                        final List<Intent> intentList = new ArrayList<>();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType(type);
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
                        if (!resInfo.isEmpty()) {
                            for (ResolveInfo resolveInfoSepareted : resInfo) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType(type);
                                if (resolveInfoSepareted.activityInfo.packageName.toLowerCase(Locale.ENGLISH).contains("facebook") ||
                                        resolveInfoSepareted.activityInfo.name.toLowerCase(Locale.ENGLISH).contains("facebook")) {
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Document");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Created by " + getString(R.string.title_main_ref));
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
                                    intent.setPackage(resolveInfoSepareted.activityInfo.packageName);
                                    intentList.add(intent);

                                }
                            }
                            Intent chooserIntent = Intent.createChooser(intentList.remove(0), "S\u00e9lection Application de Partage");
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        } else {
                            AppGlobals.isToast(this, "No Share Application", Toast.LENGTH_LONG, 0);
                        }

                    } catch (Exception e) {
                        AppGlobals.isToast(this, "Application not Installed", Toast.LENGTH_LONG, 0);
                    }
                } else {
                    AppGlobals.isToast(this, UNSUPPORTED, Toast.LENGTH_LONG, 0);
                }
            } else {
                AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingFifteen) { // Change One Way file to Way BACK or Way TO
            // Offers to turn a one-way "-rd" file into "-fr" (positive button) or "-to" (neutral
            // button); applyFrWayBack and applyToWayTo do the rename.
            if (mFileName != null) {
                if (mFileName.endsWith("-rd.bin") ||
                        mFileName.endsWith("-rd.mp4") ||
                        mFileName.endsWith("-rd.3gp") ||
                        mFileName.endsWith("-rd.txt")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builder.setTitle(" Change : " + result_str + " ? ");
                    builder.setPositiveButton("to Way BACK", (dialog, which) -> applyFrWayBack(this, dialog, which));
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                    });
                    builder.setNeutralButton("to Way TO", (dialog, which) -> applyToWayTo(this, dialog, which));
                    builder.show();
                } else
                    AppGlobals.isToast(this, "Select One Way File (-rd..)", Toast.LENGTH_LONG, 0);
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }
        } else if (item.getItemId() == R.id.itemSelectingSixteen) { // Change Way TO or Way BACK file to One Way
            // file_kind maps the "-to" or "-fr" suffix and its extension to 1 to 8; 0 means no
            // match, which only shows a toast.
            file_kind = 0;
            if (mFileName != null) {
                if (mFileName.endsWith("-to.bin")) {
                    file_kind = 1;
                }
                if (mFileName.endsWith("-fr.bin")) {
                    file_kind = 2;
                }
                if (mFileName.endsWith("-to.mp4")) {
                    file_kind = 3;
                }
                if (mFileName.endsWith("-fr.mp4")) {
                    file_kind = 4;
                }
                if (mFileName.endsWith("-to.3gp")) {
                    file_kind = 5;
                }
                if (mFileName.endsWith("-fr.3gp")) {
                    file_kind = 6;
                }
                if (mFileName.endsWith("-to.txt")) {
                    file_kind = 7;
                }
                if (mFileName.endsWith("-fr.txt")) {
                    file_kind = 8;
                }
                if (file_kind >= 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builder.setTitle(" Change : " + result_str + " ? ");

                    builder.setPositiveButton("to One Way", (dialog, which) -> to_Way_Back(this, dialog, which));
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                    });
                    builder.show();
                } else
                    AppGlobals.isToast(this, "Select TO/BACK File (-to.. ou -fr..)", Toast.LENGTH_LONG, 0);
            } else {
                AppGlobals.isToast(this, "Select a File, Please !", Toast.LENGTH_LONG, 0);
            }

        } else if (item.getItemId() == R.id.itemSelectingSeventeen) {
            // Asks for an area name in mode "G"; request 2 makes the callback create it in the
            // four libraries.
            AppGlobals.isToast(this, "Create an Area", Toast.LENGTH_SHORT, 0);
            Intent intent = new Intent(SelectFileActivity.this, EditActivity.class);
            intent.putExtra("Text", "");
            intent.putExtra("M", "G");
            request_Code = 2;
            Activity_Result_Launcher.launch(intent);
        } else if (item.getItemId() == R.id.itemSelectingHeighteen) {
            // Opens the selected folder in a new instance: import_root carries its relative path,
            // and "gr" makes onCreate list it under the storage root.
            AppGlobals.isToast(this, "Files of : " + root_2 + mFileName, Toast.LENGTH_SHORT, 0);
            import_root = root_2 + mFileName;
            Intent intent = new Intent();
            intent.putExtra("Dir", "gr");
            intent.setClass(SelectFileActivity.this, SelectFileActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.itemSelectingNineteen) {
            AppGlobals.isToast(this, "Reserved", Toast.LENGTH_SHORT, 0);
        } else if (item.getItemId() == R.id.itemSelectingTwenty) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Disables every item it looks up, then enables a set by state: folder lists (are_groups)
     * first, then track lists, then media lists, each split on whether a row is selected. The
     * photo-date and share items stay disabled, and items not looked up keep their state from the
     * menu resource.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.itemSelectingFirst).setEnabled(false);
        MenuItem renameItem = menu.findItem(R.id.itemSelectingSecond).setEnabled(false);
        MenuItem compressItem = menu.findItem(R.id.itemSelectingThird).setEnabled(false);
        menu.findItem(R.id.itemSelectingFifth).setEnabled(false);
        MenuItem sendItem = menu.findItem(R.id.itemSelectingSixth).setEnabled(false);
        MenuItem importItem = menu.findItem(R.id.itemSelectingSeventh).setEnabled(false);
        MenuItem evaluationImportItem = menu.findItem(R.id.itemSelectingHeight).setEnabled(false);
        MenuItem areasImportItem = menu.findItem(R.id.itemSelectingNinth).setEnabled(false);
        MenuItem transferItem = menu.findItem(R.id.itemSelectingTenth).setEnabled(false);
        MenuItem viewItem = menu.findItem(R.id.itemSelectingEleventh).setEnabled(false);
        MenuItem emailItem = menu.findItem(R.id.itemSelectingTwelth).setEnabled(false);
        MenuItem copyItem = menu.findItem(R.id.itemSelectingThirteen).setEnabled(false);
        menu.findItem(R.id.itemSelectingFourteen).setEnabled(false);
        MenuItem wayChangeItem = menu.findItem(R.id.itemSelectingFifteen).setEnabled(false);
        MenuItem oneWayItem = menu.findItem(R.id.itemSelectingSixteen).setEnabled(false);
        MenuItem createAreaItem = menu.findItem(R.id.itemSelectingSeventeen).setEnabled(false);
        MenuItem areaFilesItem = menu.findItem(R.id.itemSelectingHeighteen).setEnabled(false);

        if (are_groups) {
            if (is_Selected) {
                deleteItem.setEnabled(true);
                renameItem.setEnabled(true);
                areaFilesItem.setEnabled(true);
            } else {
                createAreaItem.setEnabled(true);
                importItem.setEnabled(false);
                evaluationImportItem.setEnabled(false);
                areasImportItem.setEnabled(false);
                viewItem.setEnabled(false);
                copyItem.setEnabled(false);
            }
        } else if (are_walks) {
            if (is_Selected) {
                deleteItem.setEnabled(true);
                renameItem.setEnabled(true);
                emailItem.setEnabled(true);
                viewItem.setEnabled(true);
                // With is_transfert set, only copy is added; a normal track list adds compress,
                // send, transfer and the two way changes.
                if (is_transfert) {
                    copyItem.setEnabled(true);
                } else {
                    compressItem.setEnabled(true);
                    sendItem.setEnabled(true);
                    transferItem.setEnabled(true);
                    wayChangeItem.setEnabled(true);
                    oneWayItem.setEnabled(true);
                }
            } else {
                importItem.setEnabled(true);
                evaluationImportItem.setEnabled(true);
                areasImportItem.setEnabled(true);
            }
        } else if (is_Selected) {
            deleteItem.setEnabled(true);
            renameItem.setEnabled(true);
            viewItem.setEnabled(true);
            transferItem.setEnabled(true);
            wayChangeItem.setEnabled(true);
            oneWayItem.setEnabled(true);
        } else {
            importItem.setEnabled(true);
            evaluationImportItem.setEnabled(true);
            areasImportItem.setEnabled(true);
            emailItem.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Deletes temporary_File_Out after another app returns. A successful send or view on Android N
     * and later shows "File Transferred", and on earlier versions it deletes nothing. Any other
     * result deletes the copy and shows "Action Done".
     */
    private void media_Management(int resultCode) {
        if (request_Code == 3 && resultCode == RESULT_OK) { // Delete File after action
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    if (temporary_File_Out != null && temporary_File_Out.delete()) {
                        AppGlobals.isToast(this, "File Transferred", 2, 0);
                    }
                } catch (SecurityException e) {
                    Log.e("tjs", "I/O Error !");
                }
            }
        } else {
            if (temporary_File_Out != null && temporary_File_Out.delete()) {
                AppGlobals.isToast(this, "Action Done", Toast.LENGTH_LONG, 0);
            }
        }
    }

    /**
     * Rebuilds the list from root_1 with the count toast and clears is_Selected and is_Deleted,
     * showing the deleted toast first if a delete happened. It then scrolls to the last clicked
     * row. mFileName is kept.
     */
    private void refresh() {
        if (is_Deleted) {
            AppGlobals.isToast(this, "File Deleted", 2, 0);
        }

        is_Deleted = false;
        is_Selected = false;

        // walk is cleared before getList replaces it, so the old adapter sees an empty list until
        // the new one is set.
        walk.clear();
        to_Print = true;
        walk = getList(root_1, root_2);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_select_item, walk);
        lv.setAdapter(adapter);
        lv.setSelectionFromTop((int) clicked_id, 0);
        lv.invalidate();
    }

    /**
     * Makes folderName under the library that kind names, found by replacing "ref/wk/" in
     * alt_root; for example ".../ref/wk/X/" with "usr/md/" gives ".../usr/md/X/". It runs only
     * when AppGlobals reads "REF" and in track mode. A missing library folder is skipped silently,
     * and an existing name only gets a toast.
     */
    private void create_Folder(String alt_root, String folderName, String kind) {
        boolean is_OK;
        String dirname;
        if (AppGlobals.readDirectory().equalsIgnoreCase("REF") && are_walks) {
            dirname = alt_root.replace("ref/wk/", kind);
            File file = new File(dirname);
            if (file.exists()) {
                File sd = new File(file, folderName);
                is_OK = !sd.exists();
                if (is_OK) {
                    if (sd.mkdirs()) {
                        AppGlobals.isToast(this, kind + folderName + " Created", 2, 0);
                        refresh();
                    }

                } else {
                    AppGlobals.isToast(this, kind + folderName + " already exists", Toast.LENGTH_LONG, 2000);
                }

            }
        } else
            AppGlobals.isToast(this, "to be Created in Reference Library !", Toast.LENGTH_LONG, 2000);
    }

    /**
     * Renames old_archive to new_archive inside one folder. A non-empty kind picks the library by
     * replacing "ref/wk/" in alt_root and runs only when alt_root contains that text. An empty
     * kind uses alt_root itself. A missing source or an existing target gives a toast, and success
     * refreshes the list.
     */
    private void rename_File(String alt_root, String old_archive, String new_archive, String kind) {
        String root_f;

        if (alt_root.contains("ref/wk/") || kind.isEmpty()) {
            if (!kind.isEmpty()) {
                root_f = alt_root.replace("ref/wk/", kind);
                File file = new File(root_f);
                if (file.exists()) {
                    File sd_old = new File(file, old_archive);
                    File sd_new = new File(file, new_archive);

                    if (sd_old.exists()) {
                        if (!sd_new.exists()) {
                            if (sd_old.renameTo(sd_new)) {
                                refresh();
                            }
                        } else {
                            AppGlobals.isToast(this, "Name already used : ", Toast.LENGTH_LONG, 0);
                        }
                    } else
                        AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
                }
            } else {
                File file = new File(alt_root);

                if (file.exists()) {
                    File sd_old = new File(file, old_archive);
                    File sd_new = new File(file, new_archive);

                    if (sd_old.exists()) {
                        if (!sd_new.exists()) {
                            if (sd_old.renameTo(sd_new)) {
                                refresh();
                            }
                        } else {
                            AppGlobals.isToast(this, "Name already used : ", Toast.LENGTH_LONG, 0);
                        }
                    } else
                        AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
                }
            }
        }
    }

    /**
     * Starts CompressActivity in mode "A" with the path, the way code and Dir. Only names ending
     * with .txt or .bin are sent, others get a toast, and a null name does nothing.
     */
    private void compress_File(String name, int kind) {

        Intent intent = new Intent();
        if (name != null) {
            intent.putExtra("Mode", "A");

            if (!name.endsWith(".txt") && !name.endsWith(".bin")) {
                AppGlobals.isToast(this, "Only .bin File", Toast.LENGTH_LONG, 0);
            } else {
                intent.putExtra("File", name);
                intent.putExtra("Way", String.valueOf(kind));
                intent.putExtra("Dir", this.intent.getStringExtra("Dir"));
                intent.setClass(SelectFileActivity.this, CompressActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Renames "-rd" to "-fr" keeping the extension, then compresses a .bin with kind - 1:
     * "-ref-rd" (3) gives 2 ("-ref-fr"), and "-usr-rd" (6) gives 5 ("-usr-fr"). kind is the static
     * value from the last click, so that click must have been on this file. String.replace changes
     * every occurrence of the suffix text.
     */
    static void applyFrWayBack(SelectFileActivity activity, DialogInterface dialog, int which) {
        if (activity.mFileName.endsWith(".bin")) {
            activity.mChangeName = activity.mFileName.replace("-rd.bin", "-fr.bin");
        }
        if (activity.mFileName.endsWith(".mp4")) {
            activity.mChangeName = activity.mFileName.replace("-rd.mp4", "-fr.mp4");
        }
        if (activity.mFileName.endsWith(".3gp")) {
            activity.mChangeName = activity.mFileName.replace("-rd.3gp", "-fr.3gp");
        }
        if (activity.mFileName.endsWith(".txt")) {
            activity.mChangeName = activity.mFileName.replace("-rd.txt", "-fr.txt");
        }

        if (activity.root_file.exists()) {
            File sd_old = new File(activity.root_1 + activity.mFileName);
            File sd_new = new File(activity.root_1, activity.mChangeName);

            if (sd_old.exists()) {
                sd_old.renameTo(sd_new);
                // Compression
                if (activity.mFileName.endsWith(".bin")) {
                    activity.compress_File(activity.root_1 + activity.mChangeName, kind - 1);
                }
            }
            activity.refresh();
        }
    }

    /**
     * Same as applyFrWayBack but toward "-to": kind - 2 maps 3 to 1 ("-ref-to") and 6 to 4
     * ("-usr-to").
     */
    static void applyToWayTo(SelectFileActivity activity, DialogInterface dialog, int which) {

        if (activity.mFileName.endsWith(".bin")) {
            activity.mChangeName = activity.mFileName.replace("-rd.bin", "-to.bin");
        }
        if (activity.mFileName.endsWith(".mp4")) {
            activity.mChangeName = activity.mFileName.replace("-rd.mp4", "-to.mp4");
        }
        if (activity.mFileName.endsWith(".3gp")) {
            activity.mChangeName = activity.mFileName.replace("-rd.3gp", "-to.3gp");
        }
        if (activity.mFileName.endsWith(".txt")) {
            activity.mChangeName = activity.mFileName.replace("-rd.txt", "-to.txt");
        }

        if (activity.root_file.exists()) {
            File sd_old = new File(activity.root_1 + activity.mFileName);
            File sd_new = new File(activity.root_1, activity.mChangeName);
            if (sd_old.exists()) {
                sd_old.renameTo(sd_new);
                // Compression
                if (activity.mFileName.endsWith(".bin")) {
                    activity.compress_File(activity.root_1 + activity.mChangeName, kind - 2);
                }
            }
            activity.refresh();
        }
    }

    /**
     * Turns a "-to"/"-fr" file back into "-rd" as picked by file_kind. A .bin file is then
     * compressed with kind 3 (ref) or 6 (usr), keeping its library.
     */
    static void to_Way_Back(SelectFileActivity activity, DialogInterface dialog, int which) {

        // Each file_kind replaces only its own suffix; a value of 0 would leave mChangeName as it
        // was.
        if (activity.file_kind == 1)
            activity.mChangeName = activity.mFileName.replace("-to.bin", "-rd.bin");
        if (activity.file_kind == 2)
            activity.mChangeName = activity.mFileName.replace("-fr.bin", "-rd.bin");
        if (activity.file_kind == 3)
            activity.mChangeName = activity.mFileName.replace("-to.mp4", "-rd.mp4");
        if (activity.file_kind == 4)
            activity.mChangeName = activity.mFileName.replace("-fr.mp4", "-rd.mp4");
        if (activity.file_kind == 5)
            activity.mChangeName = activity.mFileName.replace("-to.3gp", "-rd.3gp");
        if (activity.file_kind == 6)
            activity.mChangeName = activity.mFileName.replace("-fr.3gp", "-rd.3gp");
        if (activity.file_kind == 7)
            activity.mChangeName = activity.mFileName.replace("-to.txt", "-rd.txt");
        if (activity.file_kind == 8)
            activity.mChangeName = activity.mFileName.replace("-fr.txt", "-rd.txt");

        if (activity.root_file.exists()) {

            File sd_old = new File(activity.root_1 + activity.mFileName);
            File sd_new = new File(activity.root_1, activity.mChangeName);
            //Compression
            if (sd_old.exists()) {
                sd_old.renameTo(sd_new);
                if (activity.mFileName.endsWith(".bin")) {
                    // Examples: kind 2 ("-ref-fr") gives 3, and kind 4 ("-usr-to") gives 6.
                    activity.compress_File(activity.root_1 + activity.mChangeName, kind <= 3 ? 3 : 6);
                }
            }
            activity.refresh();
        }
    }

    /**
     * Deletes root_1 plus mFileNameTxt. On success it clears the name, so onResume stops
     * scheduling the delete, and refreshes the list.
     */
    static void deleteTextFile(SelectFileActivity activity) {
        File file_delete = new File(activity.root_1 + activity.mFileNameTxt);
        if (file_delete.delete()) {
            activity.mFileNameTxt = null;
            activity.refresh();
        }
    }

    /**
     * Positive button of the delete dialog: deletes file_delete and sets is_Deleted so that
     * refresh shows the deleted toast. A failed delete, including a non-empty folder that
     * File.delete refuses, shows the select toast. The selection is dropped in both cases.
     */
    static void confirmDeleteFile(SelectFileActivity activity, DialogInterface dialog, int which) {
        if (activity.file_delete.delete()) {
            activity.is_Deleted = true;
            activity.refresh();
        } else {
            AppGlobals.isToast(activity.getApplicationContext(), "Select a File, Please !", Toast.LENGTH_LONG, 0);
        }
        activity.mFileName = null;
    }

    /**
     * Looks the bar up again and shows it over a half-transparent black background; it runs before
     * the copy task starts.
     */
    private void pre_Execute_Background() {
        pBar = new WeakReference<>((ProgressBar) findViewById(R.id.transfert_pbar_id));
        pBar.get().setBackgroundColor(0x80000000);
        pBar.get().setVisibility(View.VISIBLE);
    }

    /**
     * Sets the bar to progress_ if the weak reference still holds the bar.
     */
    private void progress_Update_Background(String str, long cpt, long total, int progress_) {

        if (pBar != null && pBar.get() != null)
            pBar.get().setProgress(progress_);
    }

    /**
     * Copies one file in a BackgroundTask, from root_bkup plus file_str when uri_In is null and
     * from the content URI otherwise. file_str also names the destination under dest_root, which
     * is static and read when the copy runs. The one-element arrays let the anonymous task update
     * the total and the read counter.
     */
    private void down_Load_File(String root_bkup, String file_str, Uri uri_In) {
        final long[] to_Tal_Size = {0};
        long[] cpt = {0};

        pre_Execute_Background();

        new BackgroundTask(this) {

            private int error_code = 0;

            // Chooses the destination, opens the source, learns its size and copies it in
            // 1024-byte reads, updating the bar as it goes. Failures are recorded in error_code
            // for onPostExecute.
            @Override
            public void doInBackground() {
                InputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                String dest_file;

                byte[] buffer = new byte[1024];
                int total_read;
                int tics = 0;
                float percentage = 0.0f;
                int progress;

                try {
                    // .bin copies raise AppGlobals.to_Elaborate, as creating a folder does.
                    if (file_str.endsWith(".bin"))
                        AppGlobals.to_Elaborate = true;

                    try {
                        // ".jpeg" becomes ".jpg", and names starting with "PANO" are lower-cased;
                        // for example "PANO_1.jpeg" gives "pano_1.jpg". "health-data.bin" goes to
                        // the app's external files folder instead of dest_root.
                        if (file_str.endsWith(".jpeg")) {
                            String new_file_Name = file_str.replace(".jpeg", ".jpg");
                            if (new_file_Name.startsWith("PANO"))
                                new_file_Name = new_file_Name.toLowerCase();
                            dest_file = dest_root + new_file_Name;
                        } else if (file_str.endsWith("health-data.bin")) {
                            dest_file = SelectFileActivity.this.getApplicationContext().getExternalFilesDir("") + "/" + file_str;
                        } else {
                            dest_file = dest_root + file_str;
                        }

                        if (uri_In == null) {
                            File file_bkup = new File(root_bkup + file_str);
                            to_Tal_Size[0] = file_bkup.length();
                            fileInputStream = new FileInputStream(root_bkup + file_str);
                        } else {
                            fileInputStream = SelectFileActivity.this.getContentResolver().openInputStream(uri_In);
                            // The size for progress comes from the descriptor's stat size. A
                            // failure there is logged and leaves the total at 0, so the percentage
                            // stays 0.
                            try (ParcelFileDescriptor pfd = Objects.requireNonNull(SelectFileActivity.this.getContentResolver()
                                    .openFileDescriptor(uri_In, "r"))) {
                                long yourFilesize = pfd.getStatSize();
                                to_Tal_Size[0] = yourFilesize;
                            } catch (IOException e) {
                                Log.e("tjs", "I/O Error !");
                            }
                        }

                        fileOutputStream = new FileOutputStream(dest_file);
                        cpt[0] = 0;
                        while ((total_read = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, total_read);

                            ++tics;
                            ++cpt[0];

                            // Every 1000 reads the percentage is estimated, counting each read as
                            // 1024 bytes. Example: 1000 reads of a 4,194,304-byte file give
                            // 1,024,000 / 4,194,304 × 100 = 24.4, rounded to 24.
                            if (tics == 1000) {   // update every 1000 tics
                                if (to_Tal_Size[0] != 0)
                                    percentage = cpt[0] * 1024.0f / to_Tal_Size[0] * 100.0f;
                                progress = (int) (percentage + 0.5f);
                                progress_Update_Background(file_str, cpt[0], to_Tal_Size[0], progress);
                                tics = 0;
                            }
                        }
                        fileInputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        // Code 1 means the source or destination could not be opened. Code 2 means
                        // a null stream or descriptor. Any other exception reaches the outer catch
                        // as code 3.
                        error_code = 1;
                        Log.e("tjs", "I/O Error !");
                    } catch (NullPointerException e) {
                        error_code = 2;
                        Log.e("tjs", "I/O Error !");
                    }
                } catch (Exception e) {
                    try {
                        error_code = 3;
                        Log.e("tjs", "I/O Error !");
                    } catch (Exception e1) {
                        error_code = 4;
                        Log.e("tjs", "Exception 4 : " + e1);
                    }
                } finally {
                    // Closes both streams again whatever happened; on the normal path they are
                    // already closed.
                    AppGlobals.close_Quietly(fileInputStream);
                    AppGlobals.close_Quietly(fileOutputStream);
                }
            }

            // Shows a toast for error codes 1 to 3, then always the copied-size toast based on the
            // total taken before copying. It then hides the bar and rebuilds the list. A copy from
            // a file outside a transfer closes this activity.
            @Override
            public void onPostExecute() {
                String message = file_str;

                // post execution background
                if (error_code == 1)
                    AppGlobals.isToast(getApplicationContext(), " File Not Found !" + message, Toast.LENGTH_LONG, 0);
                else if (error_code == 2) {
                    AppGlobals.isToast(getApplicationContext(), "I/O Error !" + message, Toast.LENGTH_LONG, 0);
                } else if (error_code == 3) {
                    AppGlobals.isToast(getApplicationContext(), "End of File !" + message, Toast.LENGTH_LONG, 0);
                }

                AppGlobals.isToast(getApplicationContext(), "File Copied : " + is_Size(to_Tal_Size[0]), 2, 0);
                pBar.get().setVisibility(View.GONE);
                refresh();
                if (uri_In == null && !is_transfert)
                    finish();
            }
        }.execute();
    }
}
