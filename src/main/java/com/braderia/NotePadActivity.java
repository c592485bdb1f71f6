/*
 * Runs a notepad screen tied to the current walk. The user gathers text from speech recognition, a
 * text editor or an SpO2 entry and appends it to a per-walk .txt file, and records voice clips,
 * photos and videos into the walk's media directory. Each action that starts another activity
 * stores a code in the static request_Code before launching through the single result launcher,
 * and handleActivityResult branches on that code. Camera flows take start_date before launch and
 * stop_date on return, and media_Management uses that window to find, copy and delete camera
 * files. Most state is static, so it is shared across instances until overwritten.
 */
package com.braderia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import util.PathBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NotePadActivity extends AppCompatActivity
{
    private static final String LOG_TAG = "NOTEPAD";
    /**
     * Player created by the fourth menu item; static, so it outlives a single activity instance
     * until onDestroy stops and clears it.
     */
    private static VoiceRecorder media_r;
    /**
     * Recorder started by the voice button and stopped by a second press, by video capture or by
     * onDestroy.
     */
    private static VoiceRecorder media_w;
    /**
     * These four codes choose the file extension in getOutputMediaFile; the first two also serve
     * as request codes for the camera launches.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_SOUND = 3;
    private static final int MEDIA_TYPE_TEXT = 4;

    private static final String ERROR_IO = "Storage Error !";
    private static final String ERASE_STR = "File Erased";
    private static final String SAVE_STR = "File Stored";
    private static final String SPO2_STR = "SpO2 Recorded : ";

    private static Uri mFileUri;
    private static boolean external_Storage;
    /**
     * Path of the walk's .txt notepad file, chosen in onCreate and appended to by saveNotePadText.
     */
    private static String notePadName = "";
    /**
     * Writer opened on each save; file_is_Open records that one has been opened so onDestroy
     * closes it.
     */
    private static PrintWriter record_txt;
    /**
     * Last list item tapped; saveNotePadText writes its text, or reads it as an SpO2 value in SpO2
     * mode.
     */
    private static Object object_text;
    private static boolean file_is_Open;
    /**
     * True while media_w is recording; the voice button toggles on it.
     */
    private static boolean voice_isClicked;
    private static boolean is_Sound_Band;
    /**
     * When true, the edit button opens the SpO2 entry screen, and saving parses the selection as a
     * percentage instead of writing it.
     */
    private static boolean is_SPO2_Mode;
    /**
     * Formatters for the HHmmss and yyyyMMdd parts of generated file names; created in onCreate,
     * so getOutputMediaFile must not run before it.
     */
    private static SimpleDateFormat formater;
    private static SimpleDateFormat date_formater;
    private static int text_color;
    /**
     * Text returned by the editor; written on the next save while is_Hand_Written is set.
     */
    private static String input_text_str = "";
    /**
     * media_File_In is the temporary file the camera writes to, and media_File_Out is the final
     * path media_Management copies it to.
     */
    private static String media_File_In;
    private static String media_File_Out;

    /**
     * Bounds of the capture window: start_date is taken just before a camera launch and stop_date
     * when any result arrives. Only camera files timestamped strictly between them are matched.
     */
    private static long start_date;
    private static long stop_date;

    /**
     * Code of the pending launched activity: 1 video, 2 photo, 3 speech, 4 editor, 5 file picker,
     * 6 SpO2 entry, 0 none. It is static and single-valued, so only one outstanding request is
     * tracked at a time.
     */
    private static int request_Code;

    /**
     * List filled with speech matches or editor text; its click handler picks the text to save.
     */
    private ListView wordsList = null;
    private long clicked_id = 0;
    /**
     * Set when the editor returns text. It makes the next save write input_text_str instead of the
     * tapped list item, and that save clears it.
     */
    private boolean is_Hand_Written = false;

    private TextView mResult;

    /**
     * 1-based position of the next .3gp clip to play from the fourth menu item; wraps back to 1
     * after the last clip.
     */
    private int index = 1;
    /**
     * Band passed to each new VoiceRecorder: 1 by default, 2 after the fifth menu item toggles
     * wide band.
     */
    private int record_band = 1;

    /**
     * Returns a temporary file under the app's external files directory, named by PathBuilder.join
     * from "temporary" and the suffix. It also sets the paired paths: media_File_In to that file,
     * and media_File_Out to a fresh timestamped media path, video for .mp4 and image for anything
     * else. Each call recomputes both, so the latest call decides where media_Management copies.
     */
    private File createImageFile(String suffix)
    {
        File mDir = this.getExternalFilesDir("");
        File mMediaFile = new File(mDir, PathBuilder.join("temporary", suffix));
        media_File_In = mMediaFile.getAbsolutePath();

        if (suffix.equalsIgnoreCase(".mp4"))
        {
            media_File_Out = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        }
        else
        {
            media_File_Out = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        }
        return mMediaFile;
    }

    /**
     * Builds a timestamped output path for the walk. Images and videos go to the area's media
     * directory under the root, named walk title, _yyyyMMdd, _HHmmss, then .jpg or .mp4. Sound and
     * text instead join the root path, the media directory string, the walk title and the
     * timestamp with no separator added, and pass that with .3gp or .txt to
     * TextBuilder.withExtension. Any other type returns the image/video path without an extension.
     */
    private static String getOutputMediaFile(int type)
    {
        String suffix;

        File mediaStorageDir = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory(AppGlobals.getArea()));

        // Produces _yyyyMMdd_HHmmss from the shared timestamp; both formatters must already exist.
        String timeStamp = "_" + date_formater.format(AppGlobals.getTimeStamp()) + "_"
                + formater.format(AppGlobals.getTimeStamp());

        String timeSuffix = AppGlobals.get_Root().getAbsolutePath()
                + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle()
                + timeStamp;

        StringBuilder mediaFile = new StringBuilder(
                mediaStorageDir.getPath() + File.separator + AppGlobals.getUserWalkTitle() + timeStamp);

        if (type == MEDIA_TYPE_IMAGE)
        {
            mediaFile.append(".jpg");
        }
        else if (type == MEDIA_TYPE_VIDEO)
        {
            mediaFile.append(".mp4");
        }
        else if (type == MEDIA_TYPE_SOUND)
        {
            suffix = ".3gp";
            mediaFile = new StringBuilder(TextBuilder.withExtension(timeSuffix, suffix));
        }
        else if (type == MEDIA_TYPE_TEXT)
        {
            suffix = ".txt";
            mediaFile = new StringBuilder(TextBuilder.withExtension(timeSuffix, suffix));
        }

        return mediaFile.toString();
    }

    private static Uri getOutputMediaFileUri(int type)
    {
        if (external_Storage)
        {
            return Uri.fromFile(new File(getOutputMediaFile(type)));
        }
        return null;
    }

    /**
     * Stores the tapped item as object_text for the next save and paints that row green;
     * clicked_id keeps the id of the latest tapped row.
     */
    private final AdapterView.OnItemClickListener mMessageClickedHandler = (parent, view, position, id) ->
    {
        final Context context = view.getContext();
        AppGlobals.isToast(context, "Text is Selected", 2, 0);

        object_text = wordsList.getItemAtPosition(position);
        if (id != clicked_id) {
            clicked_id = id;
        }
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.background_green));
    };

    /**
     * Scans mPath for camera files and deletes the first one whose name-encoded time lies strictly
     * between tStart and tStop, returning true only when a delete succeeds. It accepts IMG names
     * of exactly 23 characters ending .jpg, or any VID name ending .mp4, with an underscore at
     * index 12. Fields are read back from the end: for IMG_yyyyMMdd_HHmmss.jpg the year is the
     * four characters from 19 to 15 before the end, and the seconds are the two just before .jpg.
     * A missing or unreadable folder yields false.
     */
    private boolean is_Media_Deleted(String mPath, long tStart, long tStop)
    {
        int mLen;
        boolean is_deleted = false;
        int year, month, dayOfMonth, hourOfDay, minute, second;
        File mDestinationFolder;

        mDestinationFolder = new File(mPath, "");
        File[] fList = mDestinationFolder.listFiles();
        if (fList != null)
        {
            // Position of the current file, counted from 1, shown in the toast as p out of the
            // listing size.
            int p = 0;

            for (File aFList : fList)
            {
                String mFile = aFList.getName();
                mLen = mFile.length();
                p++;
                if (((mLen == 23 && mFile.startsWith("IMG") && mFile.endsWith(".jpg"))
                        || (mFile.startsWith("VID") && mFile.endsWith(".mp4")))
                                && mFile.substring(12, 13).equalsIgnoreCase("_"))
                {
                    year = Integer.parseInt(mFile.substring(mLen - 19, mLen - 15));
                    // GregorianCalendar months are zero-based, so a file month of 01 becomes 0.
                    month = Integer.parseInt(mFile.substring(mLen - 15, mLen - 13)) - 1;
                    dayOfMonth = Integer.parseInt(mFile.substring(mLen - 13, mLen - 11));
                    hourOfDay = Integer.parseInt(mFile.substring(mLen - 10, mLen - 8));
                    minute = Integer.parseInt(mFile.substring(mLen - 8, mLen - 6));
                    second = Integer.parseInt(mFile.substring(mLen - 6, mLen - 4));

                    GregorianCalendar cal = new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute, second);

                    // Strict bounds: a file stamped exactly at tStart or tStop is not matched.
                    if (cal.getTimeInMillis() > tStart && cal.getTimeInMillis() < tStop)
                    {
                        if (aFList.delete())
                        {
                            mLen = fList.length;
                            AppGlobals.isToast(this, "File n° " + p + "/" + mLen + " Erased (DCIM)", Toast.LENGTH_LONG, 3000);
                            is_deleted = true;
                            // Stops after the first successful delete, so at most one file is
                            // removed per call.
                            break;
                        }
                    }
                }
            }
        }

        return is_deleted;
    }

    /**
     * Returns the name of a VID .mp4 file in mPath whose name-encoded time is strictly inside the
     * window. It uses the same end-relative layout as is_Media_Deleted but accepts names of 23 or
     * more characters. When several files match, the last in listing order wins. With no match, or
     * an unreadable folder, it returns the empty string, so callers build a path that ends in the
     * folder and a slash.
     */
    private String is_Media_File(String mPath, long tStart, long tStop)
    {
        int mLen;
        String media_Name = "";
        int year, month, dayOfMonth, hourOfDay, minute, second;
        File mDestinationFolder;

        mDestinationFolder = new File(mPath, "");
        File[] fList = mDestinationFolder.listFiles();
        if (fList != null)
        {
            for (File aFList : fList)
            {
                String mFile = aFList.getName();
                mLen = mFile.length();
                if (mLen >= 23 && mFile.startsWith("VID") && mFile.endsWith(".mp4")
                        && mFile.substring(12, 13).equalsIgnoreCase("_"))
                {
                    year = Integer.parseInt(mFile.substring(mLen - 19, mLen - 15));
                    month = Integer.parseInt(mFile.substring(mLen - 15, mLen - 13)) - 1;
                    dayOfMonth = Integer.parseInt(mFile.substring(mLen - 13, mLen - 11));
                    hourOfDay = Integer.parseInt(mFile.substring(mLen - 10, mLen - 8));
                    minute = Integer.parseInt(mFile.substring(mLen - 8, mLen - 6));
                    second = Integer.parseInt(mFile.substring(mLen - 6, mLen - 4));

                    GregorianCalendar cal = new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute, second);

                    if (cal.getTimeInMillis() > tStart && cal.getTimeInMillis() < tStop)
                    {
                        media_Name = mFile;
                    }
                }
            }
        }

        return media_Name;
    }

    /**
     * The first press starts a VoiceRecorder on a new timestamped .3gp path with the current
     * record_band and turns the button red. The flag is set only after startRecording returns, so
     * a failure leaves the button ready to try again. The second press resets the flag and colour
     * before stopping, so they are reset even if stopRecording throws.
     */
    private void toggleVoiceRecording(Button button, View fragment)
    {
        if (!voice_isClicked)
        {
            String audioFilename = getOutputMediaFile(MEDIA_TYPE_SOUND);
            try
            {
                media_w = new VoiceRecorder(this, audioFilename, record_band);
                media_w.startRecording();
                voice_isClicked = true;
                button.setTextColor(Color.RED);
                AppGlobals.isToast(fragment.getContext(), "Take Care, Recording", Toast.LENGTH_LONG, 0);
                AppGlobals.isToast(fragment.getContext(), "Press again to Stop", Toast.LENGTH_LONG, 3000);
            }
            catch (Exception ex)
            {
                AppGlobals.isToast(fragment.getContext(), "Unauthorized !", Toast.LENGTH_LONG, 0);
            }
        }
        else
        {
            voice_isClicked = false;
            button.setTextColor(Color.GREEN);
            try
            {
                if (media_w != null)
                {
                    media_w.stopRecording();
                }
                media_w = null;
            }
            catch (Exception ex)
            {
                Log.e("tjs", " STOP Recorder Exception ");
            }
        }
    }

    /**
     * Static forwarder used by the click lambdas in onCreate; each static helper of this shape
     * just calls the instance method on outerClass.
     */
    private static void toggleVoiceRecording(NotePadActivity outerClass, Button button, View fragment)
    {
        outerClass.toggleVoiceRecording(button, fragment);
    }

    /**
     * Launches either the SpO2 entry screen (request 6, extra In=OXY) or the text editor with
     * empty text (request 4), depending on is_SPO2_Mode. request_Code is set before launch because
     * handleActivityResult reads it. The button passed from onCreate is the save button,
     * re-enabled here with its default colour so the returned text can be stored.
     */
    private void openTextEditor(Button button, View view)
    {
        if (!is_SPO2_Mode)
            AppGlobals.isToast(view.getContext(), view.getContext().getString(R.string.notepad_item_3), Toast.LENGTH_SHORT, 0);

        Intent intent = new Intent();

        if (is_SPO2_Mode)
        {
            intent.setClass(NotePadActivity.this, InitValueActivity.class);
            intent.putExtra("In", "OXY");
            request_Code = 6;
            Activity_Result_Launcher.launch(intent);
        } else {
            intent.setClass(NotePadActivity.this, EditActivity.class);
            intent.putExtra("Text", "");
            intent.putExtra("M", "Y");
            request_Code = 4;
            Activity_Result_Launcher.launch(intent);
        }
        button.setEnabled(true);
        button.setTextColor(text_color);

    }

    private static void openTextEditor(NotePadActivity outerClass, Button button, View fragment)
    {
        outerClass.openTextEditor(button, fragment);
    }

    /**
     * Opens the notepad file and writes one entry. Editor text takes priority: a newline, then
     * input_text_str, and the flag is cleared. Otherwise a tapped list item is written after a
     * newline, except in SpO2 mode, where it is parsed and stored through AppGlobals.setSPO2 and
     * nothing is written. With neither, the file is opened and closed unchanged. Afterwards the
     * save button is disabled and turned blue until the editor or speech input re-enables it, and
     * the text view reloads the file.
     */
    private void saveNotePadText(Button button, View view)
    {
        int mValue;

        try
        {
            // FileWriter's append flag is true for an existing file; otherwise a new file is
            // created.
            if (new File(notePadName).exists())
            {
                // The second PrintWriter argument turns on auto-flush for println.
                record_txt = new PrintWriter(new FileWriter(notePadName, true), true);
            }
            else
            {
                record_txt = new PrintWriter(new FileWriter(notePadName, false), true);
            }
            file_is_Open = true;

            if (!is_Hand_Written)
            {
                if (object_text != null)
                {
                    if (is_SPO2_Mode)
                    {
                        String mValueStr = object_text.toString();
                        try
                        {
                            if (is_SPO2_Mode)
                            {
                                mValue = Integer.parseInt(mValueStr);
                                // Only 0 to 100 is accepted. For example, 97 is stored as byte 97,
                                // 150 is dropped without a message, and non-numeric text reaches
                                // the NumberFormatException toast. The range also keeps the byte
                                // cast from wrapping.
                                if (mValue >= 0 && mValue <= 100)
                                {
                                    AppGlobals.setSPO2((byte) mValue);
                                    AppGlobals.isToast(view.getContext(), SPO2_STR + mValue, 2, 0);
                                }
                            }
                        }
                        catch (NumberFormatException ne)
                        {
                            AppGlobals.isToast(view.getContext(), "I/O Error !", Toast.LENGTH_LONG, 2000);
                        }
                    }
                    else
                    {
                        record_txt.println();
                        record_txt.append(object_text.toString());
                    }
                }
            }
            else
            {
                is_Hand_Written = false;
                record_txt.println();
                record_txt.print(input_text_str);
            }

            record_txt.close();

            button.setEnabled(false);
            button.setTextColor(Color.BLUE);
            if (!is_SPO2_Mode)
                AppGlobals.isToast(view.getContext(), "OK, Text is Stored", 2, 0);
        }
        catch (IOException e)
        {
            AppGlobals.isToast(view.getContext(), ERROR_IO, Toast.LENGTH_LONG, 0);
        }
        // Runs after an IOException too, so the view shows whatever is on disk.
        mResult.setText(AppGlobals.is_File_Content(notePadName));
        // Scrolls down 20 pixels per line to show the end of the file; for example, 30 lines give
        // a scrollY of 600.
        mResult.setScrollY(mResult.getLineCount() * 20);
    }

    private static void saveNotePadText(NotePadActivity outerClass, Button button, View fragment)
    {
        outerClass.saveNotePadText(button, fragment);
    }

    /**
     * Dispatches every launcher result on request_Code, taking stop_date first so the capture
     * window closes when the result arrives. An OK result with data fills the list from speech
     * matches (3) or editor text (4), hands camera codes 1 and 2 to media_Management, or stores
     * the SpO2 value (6). The code is then reset to 0; for code 5 that reset is the only action.
     */
    private void handleActivityResult(ActivityResult activityResult)
    {
        String mValueStr;
        int mValue;

        stop_date = AppGlobals.getTimeStamp();
        int code = activityResult.getResultCode();
        Intent intent = activityResult.getData();
        if (code == Activity.RESULT_OK && intent != null)
        {
            if (request_Code == 3)
            {
                ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // requireNonNull throws if the recognizer sent no result list.
                wordsList.setAdapter(new ArrayAdapter<>(this, R.layout.layout_notepad_item, Objects.requireNonNull(matches)));
                AppGlobals.isToast(this, "Select Text and Save it", Toast.LENGTH_SHORT, 0);
            }
            else if (request_Code == 4)
            {
                is_Hand_Written = true;
                input_text_str = intent.getStringExtra("Text");
                ArrayList<String> texts = new ArrayList<String>();
                texts.add(input_text_str);
                wordsList.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_notepad_item, texts));
                AppGlobals.isToast(this, input_text_str, Toast.LENGTH_SHORT, 0);
            }
            else if (request_Code == MEDIA_TYPE_IMAGE || request_Code == MEDIA_TYPE_VIDEO)
            {
                media_Management(code);
            }
            else if (request_Code == 6)
            {
                mValueStr = intent.getStringExtra("OXY");
                mValue = Integer.parseInt(Objects.requireNonNull(mValueStr));
                // Same 0 to 100 rule as in saveNotePadText.
                if (mValue >= 0 && mValue <= 100)
                {
                    AppGlobals.setSPO2((byte) mValue);
                    AppGlobals.isToast(this, SPO2_STR + mValue, 2, 0);
                }
            }
            request_Code = 0;
        }
        else
        {
            // Camera apps given EXTRA_OUTPUT may return no data intent even on success, so codes 1
            // and 2 still go to media_Management, which checks the result code itself; code 0 also
            // takes this path.
            if (request_Code <= MEDIA_TYPE_VIDEO)
            {
                media_Management(code);
                request_Code = 0;
            }
            else
            {
                // Codes above 2 keep their value here until the next launch overwrites them.
                AppGlobals.isToast(this, "Action Canceled", Toast.LENGTH_LONG, 0);
            }
        }
    }

    private static void handleActivityResult(NotePadActivity outerClass, ActivityResult activityResult)
    {
        outerClass.handleActivityResult(activityResult);
    }

    /**
     * Asks the system speech recognizer for free-form text; the matches come back as request 3 and
     * fill the list.
     */
    private void startVoiceRecognition()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Recognizing Voice");
        request_Code = 3;
        Activity_Result_Launcher.launch(intent);
    }

    /**
     * Starts recognition and re-enables the save button passed from onCreate so a chosen match can
     * be stored.
     */
    private void startSpeechInput(Button button, View view)
    {
        startVoiceRecognition();
        AppGlobals.isToast(view.getContext(), "Please Talk !", Toast.LENGTH_SHORT, 0);
        button.setEnabled(true);
        button.setTextColor(text_color);
    }

    private static void startSpeechInput(NotePadActivity outerClass, Button button, View fragment)
    {
        outerClass.startSpeechInput(button, fragment);
    }

    private void startPhotoCapture(View view)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT <= 22)
        {
            mFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        }
        else
        {
            try
            {
                Context context = view.getContext();
                // The FileProvider authority is the package name with .fileprovider appended; it
                // must match the provider declared for this app.
                String authorities = view.getContext().getPackageName() + ".fileprovider";
                File photoFile = createImageFile(".jpg");
                mFileUri = FileProvider.getUriForFile(context, authorities, Objects
                        .requireNonNull(photoFile));
            }
            catch (Exception ex)
            {
                // Building this message calls createImageFile again, which recomputes
                // media_File_In and media_File_Out.
                Log.e(LOG_TAG, " Photo Exception : " + ex.getMessage() + " File : " + createImageFile(".jpg").getPath());
            }
        }

        try
        {
            if (intent.resolveActivity(this.getPackageManager()) != null && mFileUri != null)
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                grantUriPermission(view.getContext().getPackageName() + ".fileprovider",
                        getOutputMediaFileUri(MEDIA_TYPE_IMAGE), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Lets the camera app read and write the content URI it receives.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Opens the capture window that handleActivityResult closes with stop_date.
                start_date = AppGlobals.getTimeStamp();
                // Photo captures carry code 2, matching the numbering media_Management uses.
                request_Code = MEDIA_TYPE_VIDEO;
                Activity_Result_Launcher.launch(intent);
            }
            else
            {
                AppGlobals.isToast(view.getContext(), "Unauthorized !", Toast.LENGTH_LONG, 0);
            }
        }
        catch (Exception ex)
        {
            AppGlobals.isToast(view.getContext(), "Unauthorized !", Toast.LENGTH_LONG, 0);
        }

    }

    static void startPhotoCapture(NotePadActivity outerClass, View fragment)
    {
        outerClass.startPhotoCapture(fragment);
    }

    /**
     * First stops any voice recording in progress, using the voice button passed from onCreate to
     * show the stopped state; a stop failure shows the storage error toast and the capture still
     * goes ahead. Then it launches video capture with the same output-target logic as
     * startPhotoCapture, using .mp4 and code 1. Just before launch it resets, releases and clears
     * the recorder held in AppGlobals.mRecorder.
     */
    private void startVideoCapture(Button button, View buttonView)
    {
        voice_isClicked = false;
        button.setTextColor(Color.GREEN);
        try
        {
            if (media_w != null)
            {
                media_w.stopRecording();
            }
            media_w = null;
        }
        catch (Exception e)
        {
            AppGlobals.isToast(buttonView.getContext(), ERROR_IO, Toast.LENGTH_LONG, 0);
        }

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT <= 22)
        {
            mFileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
        }
        else
        {
            try
            {
                Context context = buttonView.getContext();
                String authorities = buttonView.getContext().getPackageName() + ".fileprovider";
                File videoFile = createImageFile(".mp4");
                mFileUri = FileProvider.getUriForFile(context, authorities, Objects
                        .requireNonNull(videoFile));
            }
            catch (Exception ex)
            {
                Log.e("tjs", "I/O Error !");
            }
        }

        try
        {
            if (intent.resolveActivity(this.getPackageManager()) != null && mFileUri != null)
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                grantUriPermission(buttonView.getContext().getPackageName() + ".fileprovider",
                        getOutputMediaFileUri(MEDIA_TYPE_VIDEO), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                start_date = AppGlobals.getTimeStamp();
                request_Code = MEDIA_TYPE_IMAGE;
                if (AppGlobals.mRecorder != null)
                {
                    AppGlobals.mRecorder.reset();
                    AppGlobals.mRecorder.release();
                    AppGlobals.mRecorder = null;
                }
                Activity_Result_Launcher.launch(intent);
            }
            else
            {
                AppGlobals.isToast(buttonView.getContext(), "Unauthorized !", Toast.LENGTH_LONG, 0);
            }
        }
        catch (Exception ex)
        {
            AppGlobals.isToast(buttonView.getContext(), "Unauthorized !", Toast.LENGTH_LONG, 0);
        }
    }

    private static void startVideoCapture(NotePadActivity outerClass, Button button, View buttonView)
    {
        outerClass.startVideoCapture(button, buttonView);
    }

    /**
     * Finishes a camera capture. Above API 22, an OK photo or video result copies media_File_In to
     * media_File_Out and then deletes media_File_In. If that delete fails, it tries to remove the
     * matching camera file by timestamp from DCIM/Camera/Videos, then from the SD card folders. A
     * non-OK result deletes the temporary file. On API 22 and below the camera wrote to mFileUri
     * directly, so a cancel deletes that file and any other result counts as stored.
     */
    private void media_Management(int resultCode)
    {
        if (Build.VERSION.SDK_INT > 22)
        {
            // request code 1 is a video capture, 2 a photo capture
            if (resultCode == Activity.RESULT_OK && (request_Code == 1 || request_Code == 2))
            {
                File mediaStorageDir;
                File[] sd_Paths = this.getExternalFilesDirs("");

                if (request_Code == 1)
                {
                    // If the camera did not fill the temporary target, look in DCIM/Camera/Videos
                    // for a VID file recorded inside the capture window.
                    if (!(new File(media_File_In).exists()))
                    {
                        mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        mediaStorageDir = new File(mediaStorageDir, "Camera/Videos");
                        media_File_In = mediaStorageDir.getPath() + "/" + is_Media_File(mediaStorageDir.getPath(), start_date, stop_date);
                        if (!(new File(media_File_In).exists()) && AppGlobals.external_SD == 1)
                        {
                            // Derives the SD card's DCIM/Camera/Videos by replacing the
                            // R.string.local_name segment in the second external files directory.
                            // When external_SD is 1, getExternalFilesDirs must return at least two
                            // entries.
                            String sd_Video_Dir = sd_Paths[1].getPath().replace(getResources().getString(R.string.local_name), "DCIM/Camera/Videos");
                            media_File_In = sd_Video_Dir + "/" + is_Media_File(sd_Video_Dir, start_date, stop_date);
                        }
                    }
                }

                // A true result from file_is_Copied takes the error-toast branch; substring(0, 28)
                // keeps the message without its trailing dash.
                if (AppGlobals.file_is_Copied(new File(media_File_In), new File(media_File_Out)))
                {
                    AppGlobals.isToast(this, "Error Reading Reference File - ".substring(0, 28), Toast.LENGTH_LONG, 0);
                }
                else
                {
                    AppGlobals.isToast(this, SAVE_STR, Toast.LENGTH_LONG, 0);
                }

                if (!(new File(media_File_In).delete()))
                {
                    mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    mediaStorageDir = new File(mediaStorageDir, "Camera/Videos");
                    // Try to erase the file from the camera folders instead
                    if (is_Media_Deleted(mediaStorageDir.getPath(), start_date, stop_date))
                    {
                        AppGlobals.isToast(this, SAVE_STR, 2, 0);
                    }
                    else if (AppGlobals.external_SD == 1)
                    {
                        // Reached only when the primary camera folder had no match; the SD folder
                        // is chosen by request code, Videos for 1 and Photos for 2.
                        if (request_Code == 1)
                        {
                            is_Media_Deleted(sd_Paths[1].getPath().replace(getResources().getString(R.string.local_name), "DCIM/Camera/Videos")
                                    , start_date, stop_date);
                        }
                        else if (request_Code == 2)
                        {
                            is_Media_Deleted(sd_Paths[1].getPath().replace(getResources().getString(R.string.local_name), "DCIM/Camera/Photos")
                                    , start_date, stop_date);
                        }
                    }
                }
            }
            else
            {
                // Cancel or failure: remove the temporary file the camera may have created.
                if ((new File(media_File_In)).exists())
                {
                    (new File(media_File_In)).delete();
                }
                AppGlobals.isToast(this, "Action Canceled", Toast.LENGTH_LONG, 0);
            }
        }
        else
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                if ((new File(Objects.requireNonNull(mFileUri.getPath()))).delete())
                {
                    AppGlobals.isToast(this, ERASE_STR, Toast.LENGTH_LONG, 0);
                }
                else
                {
                    AppGlobals.isToast(this, "Action Canceled", Toast.LENGTH_LONG, 0);
                }
            }
            else
            {
                AppGlobals.isToast(this, SAVE_STR, 2, 0);
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; every launch in this class goes through it and ends in
     * handleActivityResult.
     */
    final ActivityResultLauncher<Intent> Activity_Result_Launcher
     = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            activityResult -> handleActivityResult(this, activityResult));

    /**
     * Runs when the activity handles a configuration change itself instead of being recreated. In
     * the two portrait rotations it reloads the notepad file and scrolls to its end; in the two
     * landscape rotations it clears the text view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        AppGlobals.isToast(this, "Orientation Changed", Toast.LENGTH_SHORT, 0);

        int mRot;
        // Reading the display from the activity needs API 30; older versions read the rotation
        // through WindowManager.getDefaultDisplay.
        if (Build.VERSION.SDK_INT >= 30)
        {
            mRot = Objects.requireNonNull(this.getDisplay()).getRotation();
        }
        else
        {
            mRot = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }

        switch (mRot)
        {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mResult.setText(AppGlobals.is_File_Content(notePadName));
                mResult.setScrollY(mResult.getLineCount() * 20);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mResult.setText("");
                break;
        }
    }

    /**
     * Reads the walk name and the numeric Mode from the intent. Both are required, or
     * requireNonNull or parseInt throws. It then picks the notepad file, disables buttons by mode,
     * device capability and file action, and wires each button to its handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notepad);

        findViewById(R.id.notepad_ll).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Created before getOutputMediaFile is first called below.
        formater = new SimpleDateFormat("HHmmss", Locale.FRENCH);
        date_formater = new SimpleDateFormat("yyyyMMdd", Locale.FRENCH);

        mResult = findViewById(R.id.text1);
        mResult.setMovementMethod(new ScrollingMovementMethod());

        Intent intent = getIntent();
        String nom = AppGlobals.is_Title(Objects.requireNonNull(intent.getStringExtra("Name")));
        String mode = intent.getStringExtra("Mode");
        final int mW = Integer.parseInt(Objects.requireNonNull(mode));
        setTitle("NOTEPAD : " + nom);

        // Reuses the walk's existing notepad file when present; otherwise a new timestamped .txt
        // path is used, and the first save creates the file.
        String mFullFileName = AppGlobals.is_NotePad_File(AppGlobals.getArea(), AppGlobals.getUserWalkTitle());
        if (!(new File(mFullFileName).exists()))
        {
            notePadName = getOutputMediaFile(MEDIA_TYPE_TEXT);
        }
        else
        {
            notePadName = mFullFileName;
        }
        AppGlobals.setNotePadFileName(notePadName);

        final Button btnVoice = findViewById(R.id.voiceButton);
        final Button btnSpeech = findViewById(R.id.speakButton);
        final Button btnVideo = findViewById(R.id.videoButton);
        final Button btnPhoto = findViewById(R.id.photoButton);
        final Button btnEdit = findViewById(R.id.writeButton);
        final Button btnSave = findViewById(R.id.storeButton);
        wordsList = findViewById(R.id.list);

        // Mode 6 or 7 keeps photo, edit and save; mode 1 or 2 keeps only edit and save; other
        // modes leave every button enabled at this step.
        if (mW >= 6 && mW <= 7)
        {
            btnVideo.setEnabled(false);
            btnSpeech.setEnabled(false);
            btnVoice.setEnabled(false);
        }
        else if (mW >= 1 && mW <= 2)
        {
            btnVideo.setEnabled(false);
            btnPhoto.setEnabled(false);
            btnSpeech.setEnabled(false);
            btnVoice.setEnabled(false);
        }
        // File action 2 disables voice and speech unless audio_video is 8.
        if (AppGlobals.getUserFileAction() == 2 && AppGlobals.audio_video != 8)
        {
            btnVoice.setEnabled(false);
            btnVoice.setTextColor(Color.GREEN);
            btnSpeech.setEnabled(false);
            btnSpeech.setTextColor(Color.GREEN);
        }
        // Default save-button colour, restored whenever editor or speech input re-enables that
        // button.
        text_color = btnSave.getCurrentTextColor();

        PackageManager pm = this.getPackageManager();
        // Below API 30, the speech button is disabled when no recognizer resolves. From API 30 on,
        // package visibility can hide such activities from this query, so the check is skipped.
        if (Build.VERSION.SDK_INT < 30)
        {
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities.isEmpty())
            {
                btnSpeech.setEnabled(false);
                btnSpeech.setText(new StringBuilder("No Service"));
            }
        }

        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                PackageManager.MATCH_DEFAULT_ONLY);
        // Disabled only when the device reports a camera but no default-category app answers
        // ACTION_VIDEO_CAPTURE.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && activities.isEmpty())
        {
            btnVideo.setEnabled(false);
            btnVideo.setText(new StringBuilder("No Camera"));
        }
        mResult.setText(AppGlobals.is_File_Content(notePadName));

        final String storageState = Environment.getExternalStorageState();
        if (storageState.startsWith(Environment.MEDIA_MOUNTED)) { external_Storage = true; }

        wordsList.setOnItemClickListener(mMessageClickedHandler);

        btnVoice.setOnClickListener(view -> toggleVoiceRecording(this, btnVoice, view));

        // Edit, save and speech all act on the save button, so any new text makes saving available
        // again.
        btnEdit.setOnClickListener(view -> openTextEditor(this, btnSave, view));

        btnSave.setOnClickListener(view -> saveNotePadText(this, btnSave, view));

        btnSpeech.setOnClickListener(view -> startSpeechInput(this, btnSave, view));

        btnPhoto.setOnClickListener(view -> startPhotoCapture(this, view));

        // Video capture receives the voice button, not its own, so it can show voice recording as
        // stopped.
        btnVideo.setOnClickListener(view -> startVideoCapture(this, btnVoice, view));

        // Marks the notepad screen as open; onDestroy sets it back to true.
        AppGlobals.is_Out_NotePad = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.notepad, menu);

        return true;
    }

    /**
     * Closes the notepad writer, stops and releases the player if it is still playing, and stops
     * and releases any recorder. A player that is not playing is just dropped. An exception in any
     * step skips the remaining steps and shows one error toast.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (file_is_Open) {
                record_txt.close();
            }
            if (media_r != null)
            {
                if (media_r.isPlaying())
                {
                    media_r.stopPlaying();
                    media_r.release();
                }
                media_r = null;
            }
            if (media_w != null)
            {
                media_w.stopRecording();
                media_w.release();
                media_w = null;
            }

            AppGlobals.is_Out_NotePad = true;
        }
        catch (Exception ne)
        {
            AppGlobals.isToast(this, "I/O Error !", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Handles the notepad menu; every branch falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String mFileName;

        final int id = item.getItemId();
        if (id == R.id.itemNotepadFirst)
        {
            // Shows the whole file in a toast, each line padded with a space on both sides.
            if ((new File(notePadName)).exists())
            {
                StringBuilder mBuffer = new StringBuilder();
                try
                {
                    BufferedReader buffreader = new BufferedReader(new FileReader(notePadName));
                    String line;
                    while ((line = buffreader.readLine()) != null)
                    {
                        mBuffer.append(" ").append(line).append(" \n");
                    }
                    buffreader.close();
                }
                catch (IOException ne)
                {
                    Log.e("tjs", "I/O Error !");
                }
                AppGlobals.isToast(this, mBuffer.toString(), Toast.LENGTH_SHORT, 0);
            }
            else
            {
                AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
            }
        }
        else if (id == R.id.itemNotepadSecond)
        {
            if (external_Storage)
            {
                // Count of .mp4 files for the walk; the viewer receives the walk title and that
                // count as a string.
                int k = AppGlobals.are_Media_Files(AppGlobals.getArea(), AppGlobals.getUserWalkTitle(), ".mp4");
                if (k != 0)
                {
                    AppGlobals.setDate_Media(0);
                    Intent intent = new Intent();
                    intent.setClass(NotePadActivity.this, VideoShowActivity.class);
                    intent.putExtra("Name", AppGlobals.getUserWalkTitle());
                    intent.putExtra("Nbr", String.valueOf(k));
                    startActivity(intent);
                }
                else
                {
                    AppGlobals.isToast(this, "No Videos for this Track !", Toast.LENGTH_LONG, 0);
                }
            }
            else
            {
                AppGlobals.isToast(this, ERROR_IO, Toast.LENGTH_LONG, 0);
            }
        }
        else if (id == R.id.itemNotepadThird)
        {
            if (external_Storage)
            {
                int k = AppGlobals.are_Media_Files(AppGlobals.getArea(), AppGlobals.getUserWalkTitle(), ".jpg");
                if (k != 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(NotePadActivity.this, SlideShowActivity.class);
                    intent.putExtra("Name", AppGlobals.getUserWalkTitle());
                    intent.putExtra("Nbr", String.valueOf(k));
                    startActivity(intent);
                }
                else
                {
                    AppGlobals.isToast(this,"No Photos for this Track !", Toast.LENGTH_LONG, 0);
                }
            }
            else
            {
                AppGlobals.isToast(this, ERROR_IO, Toast.LENGTH_LONG, 0);
            }
        }
        else if (id == R.id.itemNotepadFourth)
        {
            if (external_Storage)
            {
                // Path of the index-th .3gp clip of the walk; a result that does not end in .3gp
                // means no clip was found.
                mFileName = AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea())
                                + AppGlobals.is_Media_Files(AppGlobals.getUserWalkTitle(), ".3gp", index);
                int k = AppGlobals.are_Media_Files(AppGlobals.getArea(), AppGlobals.getUserWalkTitle(), ".3gp");
                if (mFileName.endsWith(".3gp") && index <= k)
                {
                    AppGlobals.isToast(this, "Son " + index + " / " + k
                            + AppGlobals.getDateFromTitle(AppGlobals.is_Media_Files(AppGlobals.getUserWalkTitle(), ".3gp", index)), Toast.LENGTH_SHORT, 0);
                    media_r = new VoiceRecorder(this, mFileName, record_band);
                    media_r.startPlaying();
                    // Cycles through the clips: with k = 3, successive taps play 1, 2, 3, then 1
                    // again.
                    if (index < k)
                    {
                        index += 1;
                    }
                    else
                    {
                        index = 1;
                    }
                }
                else
                {
                    AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
                }
            }
            else
            {
                AppGlobals.isToast(this, ERROR_IO, Toast.LENGTH_LONG, 0);
            }
        }
        else if (id == R.id.itemNotepadFifth)
        {
            // Toggles between band 1 (narrow, mono) and band 2 (wide, stereo); only recorders or
            // players created after the switch use it.
            if (is_Sound_Band)
            {
                is_Sound_Band = false;
                record_band = 1;
                AppGlobals.isToast(this, "Narrow Band Mono (Voice)", Toast.LENGTH_SHORT, 0);
            }
            else
            {
                is_Sound_Band = true;
                record_band = 2;
                AppGlobals.isToast(this, "Wide Band Stereo (Sounds)", Toast.LENGTH_SHORT, 0);
            }
        }
        else if (id == R.id.itemNotepadSixth)
        {
            // Opens the file picker on the md/ directory with code 5, and restarts clip playback
            // from the first clip.
            String mFilePath = "md/";
            index = 1;
            Intent intent = new Intent();
            intent.putExtra("Dir", mFilePath);
            intent.setClass(NotePadActivity.this, SelectFileActivity.class);
            request_Code = 5;
            Activity_Result_Launcher.launch(intent);
        }
        else if (id == R.id.itemNotepadSeventh)
        {
            // Flips SpO2 mode; onPrepareOptionsMenu sets this item's title to match.
            if (is_SPO2_Mode)
            {
                AppGlobals.isToast(this, "SpO2 OFF", Toast.LENGTH_SHORT, 0);
            }
            else
            {
                AppGlobals.isToast(this, "SpO2 ON", Toast.LENGTH_SHORT, 0);
            }
            is_SPO2_Mode = !is_SPO2_Mode;
        }
        else if (id == R.id.itemNotepadHeighteen)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown. The clip playback and band items are enabled only when the
     * user file action is not 2, and the SpO2 item's title reflects the current mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem em;
        MenuItem e1m;
        MenuItem e2m;

        em = menu.findItem(R.id.itemNotepadFourth);
        em.setEnabled(false);
        e1m = menu.findItem(R.id.itemNotepadFifth);
        e1m.setEnabled(false);
        e2m = menu.findItem(R.id.itemNotepadSeventh);
        if (AppGlobals.getUserFileAction() != 2)
        {
            em.setEnabled(true);
            e1m.setEnabled(true);
        }
        if (is_SPO2_Mode)
        {
            e2m.setTitle(this.getString(R.string.notepad_item_19));
        }
        else
        {
            e2m.setTitle(this.getString(R.string.notepad_item_17));
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
