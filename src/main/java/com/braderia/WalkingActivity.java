package com.braderia;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class WalkingActivity extends SensorActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "Gatt";
    private static final String EXIST_MSG = "Existing File : ";
    private static final String ERROR_CAM = "Unautorized Camera !";

    /**
     * Cast to GuidingView in onConfigurationChanged, so the gView element in the layout must be of
     * that type.
     */
    private View guidingView = null;
    private TextView text1 = null, text2 = null, text3 = null, text4 = null, text5 = null, text6 = null, text7 = null;
    private Button button_1 = null, button_2 = null, button_3 = null, button_4 = null;

    /**
     * is_Button_1_Red is true while a recording started from button 1 is running, and
     * is_Button_4_Red while it is paused. is_Sound_On enables the field alarm sounds and switches
     * the guiding view's long press to axis selection.
     */
    private boolean is_Button_1_Red = false, is_Button_4_Red = false, is_Sound_On = false;

    /**
     * Static, so both names outlive a single instance in the same process. walk_name_str holds the
     * last edited name; str_title is the name used in titles and passed to child screens.
     */
    private static String walk_name_str = "", str_title = "";

    /**
     * Wall-clock milliseconds of the last once-a-second refresh. Starting at 0 lets the first
     * accelerometer event refresh at once.
     */
    private long time_stamp = 0;
    /**
     * Gravity and magnetic readings from the previous refresh; a change between two refreshes at
     * least as large as the threshold raises an alarm.
     */
    private float mfi_prev = 0, gfi_prev = 0;
    /**
     * alarm_direction (0 to 3) is the axis index passed to getGFI and getMFI for alarms. dial_kind
     * cycles 0 to 4 and is mirrored into AppGlobals.setDialKind.
     */
    private static int alarm_direction = 0, dial_kind = 0;
    /**
     * Read directory captured in onCreate and restored by end_Walking, because the access menu
     * toggle changes it to "REF" or "USR".
     */
    private String work_dir = null;
    /**
     * Set when pressure first reads nonzero, so set_Sea_Pressure runs from the sensor loop only
     * once per instance.
     */
    private boolean is_Altitude_init = false;

    private static TextToSpeech tts = null;
    private static StringBuilder stb = null;
    private boolean TTS_On = false;
    /**
     * Counts 0 to 10 once a second and wraps, so each spoken alarm is repeated at most every 11
     * seconds.
     */
    private short TTS_Counter = 0;
    /**
     * Built in onCreate. Used for the date row in onSensorChanged and for the emergency message
     * subject.
     */
    private static SimpleDateFormat formater = null, date_formater = null;

    // Gatt service information ...
    private static BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Flags that tell the shared result callback which request it is answering. The name flag is
     * tested first.
     */
    private static boolean is_BT_Enabled = false, is_Name_Setted = false;

    // Noise Control Figures...
    private boolean is_Noise_On = false;
    /**
     * Static handles shared with FlashLight and end_Walking. The players are created in onCreate
     * and released in end_Walking.
     */
    private static NotificationManager nm = null;
    private static MediaPlayer mPlay1 = null, mPlay2 = null;
    /**
     * audio_video is the local copy of AppGlobals.audio_video: it is copied when permanent mode is
     * switched on and set back to 0 when it is switched off, and startMediaRecording reads it.
     * hrs_or_speed is the speech alarm state, 0, 1 or 2.
     */
    private short audio_video = 0, hrs_or_speed = 0;
    private SimpleDateFormat sdf = null;

    // Read/Rec Mgr...
    private boolean is_Ref = false, is_Access_Walk = false;
    /**
     * Way code: 1 gives TO, 2 gives BACK, and any other value gives the round-trip "OW" label in
     * isTheWay. It stays 1 until onCreate parses the "Dir" extra.
     */
    private int dir = 1;

    // Camera Management
    private Camera mCamera = null;
    /**
     * mPreview and preview stay null until prepareFrontCamera succeeds. The recording code uses
     * them only in camera modes.
     */
    private CameraPreview mPreview = null;
    private FrameLayout preview = null;
    private int rotation;
    /**
     * Photo timer created by run_Photo_Timer and cancelled by stopMediaRecording.
     */
    private java.util.Timer timer = null;
    private int photo_Counter = 0;
    /**
     * current_Activity is cleared when a child screen or a pause starts, and set again in onStart
     * and when the pause ends; the photo timer skips shots while it is false. is_Paused is true
     * only when MediaRecorder.pause actually ran.
     */
    private boolean current_Activity = true, is_Paused = false;

    /**
     * registerForActivityResult must run before the activity starts, which a field initializer
     * guarantees. A single callback handles results from the name editor and from the Bluetooth
     * enable request.
     */
    final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                if(result.getResultCode() == RESULT_OK){
                    if(is_Name_Setted) {
                        is_Name_Setted = false;
                        Intent data = result.getData();
                        // Without result data the name falls back to "test", which also skips the
                        // existing-file check below.
                        if(data != null) walk_name_str = data.getStringExtra("Text");
                        else walk_name_str = "test";
                        AppGlobals.setUserWalkTitle(walk_name_str);
                        // The recorded file path is fetched only after the new title has been
                        // stored in AppGlobals.
                        String end_circuit_string = AppGlobals.get_RecordedFile(1);
                        File circuit = new File(end_circuit_string);
                        if(circuit.exists() && !walk_name_str.startsWith("test")){
                            AppGlobals.isToast(WalkingActivity.this, EXIST_MSG + walk_name_str, Toast.LENGTH_LONG, 0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(WalkingActivity.this, R.style.AlertDialog);
                            builder.setTitle(getString(R.string.main_item_14));
                            // A nonzero answer from is_given_Name opens the New / Sequel / Other
                            // Name choice. A zero answer falls through and applies the name as a
                            // new walk.
                            if(AppGlobals.is_given_Name(walk_name_str.toLowerCase(Locale.ENGLISH), AppGlobals.is_Reference_Track) != 0) {
                                builder.setTitle(walk_name_str.toUpperCase(Locale.ENGLISH) + " already exists !");
                                // New applies the name with multi_segment 0 and Sequel with 1.
                                // Other Name reopens the editor with the name flag raised again,
                                // so the next result is handled as a name.
                                builder.setPositiveButton("New", WalkingActivity.this::confirmNameAndWay);
                                builder.setNeutralButton("Sequel", WalkingActivity.this::confirmNameAndSegment);
                                builder.setNegativeButton("Other Name", (arg0, arg1) -> {
    // New Name
                                    Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                                    intent.putExtra("Text", "");
                                    intent.putExtra("M", "X");
                                    is_Name_Setted = true;
                                    WalkingActivity.this.Activity_Result_Launcher.launch(intent);
                                });
                                builder.show();
                                // Title and direction are then applied only by the New or Sequel
                                // buttons.
                                return;
                            }
                        }
                        // Reaching this point always means a fresh walk: multi_segment is 0, and
                        // the title and way are refreshed through isTheWay.
                        str_title = walk_name_str;
                        AppGlobals.multi_segment = 0;
                        if(walk_name_str != null) setTitle(AppGlobals.is_Title(walk_name_str));
                        isTheWay(dir);
                    }else if(is_BT_Enabled){
                        is_BT_Enabled = false;
                        AppGlobals.init_BT_Sensor(WalkingActivity.this, mBluetoothAdapter);
                    }
                }else{
                    // Any result other than OK clears both flags, so a cancelled request cannot
                    // leave a stale flag for the next result.
                    is_Name_Setted = false;
                    is_BT_Enabled = false;
                    AppGlobals.isToast(WalkingActivity.this, "Action Canceled", Toast.LENGTH_LONG, 0);
                }
            });


    /**
     * Posts notification id 5 with a red LED blinking 40 ms on and 10 s off, using the
     * Notification fields of API levels below 26. On API 26 and above only the manager is fetched.
     * Id 5 is cancelled when recording stops and in end_Walking.
     */
    private void FlashLight(){
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// Flashing Light...
        if(Build.VERSION.SDK_INT < 26){
            Notification notif = new Notification();
            notif.ledARGB = 0xffff0000;
            notif.flags = Notification.FLAG_SHOW_LIGHTS;
            notif.ledOnMS = 40;
            notif.ledOffMS = 10000;
            try{ nm.notify(5, notif);
            }catch(Exception e){ Log.e(TAG, "ERROR FLASHING !" + e); }
        }
    }

    /**
     * The sound file name is built from the root, the media directory, the walk title, term(dir)
     * and ".3gp". The activity finishes at once when the file is missing or the file action is 0.
     * Otherwise a dialog asks what to do: OK deletes and finishes only if the delete succeeds and
     * with_finish is set, NO finishes without deleting, and Cancel keeps the activity open.
     */
    private void delete_Noise_File(final boolean with_finish){
        File file = new File(AppGlobals.get_Root().getAbsolutePath()
                + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(dir) + ".3gp");
        if(!file.exists()){
            finish();
        }else{
            if(AppGlobals.getUserFileAction() == 0){
                finish();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                builder.setTitle("Delete the Sound Track ? ");
                builder.setPositiveButton(" OK", (arg0, arg1) -> {
                    // The path is rebuilt when the button is clicked, so it uses the title and way
                    // current at that moment.
                    File file1 = new File(AppGlobals.get_Root().getAbsolutePath()
                            + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(dir) + ".3gp");
                    if(file1.exists() && file1.delete()){
                        if(with_finish) finish();
                    }
                });
                builder.setNeutralButton("NO", WalkingActivity.this::closeAfterDelete);
                builder.setNegativeButton("Cancel", WalkingActivity::dismissDialogClick);
                builder.show();
            }
        }
    }

    /**
     * Tears down the walk. With force_stop the file action is set to 0 first, so delete_Noise_File
     * finishes directly without asking; onDestroy uses this. The recorder is stopped before the
     * recorded file paths go to File_To_Be_Deleted, and releaseCamera runs last, after
     * stopMediaRecording has released the recorder that may hold the camera.
     */
    private void end_Walking(boolean force_stop){
        if(force_stop) AppGlobals.setUserFileAction(0);
        AppGlobals.setPauseDuration(0);
        if(mPlay1 != null){
            mPlay1.stop();
            mPlay1.release();
            mPlay1 = null;
        }
        if(mPlay2 != null){
            mPlay2.stop();
            mPlay2.release();
            mPlay2 = null;
        }
        stopMediaRecording();
        // tts is static; setting it to null after shutdown makes language_Mgr skip it.
        if(tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        AppGlobals.File_To_Be_Deleted(AppGlobals.get_RecordedFile(1));
        AppGlobals.File_To_Be_Deleted(AppGlobals.get_RecordedFile(2));
        AppGlobals.set_Time_Mode(false);
        // Restores the reference or user record mode captured in onCreate, since the access toggle
        // may have changed the global.
        if(is_Ref) AppGlobals.set_Ref_File_Rec();
        else AppGlobals.set_User_File_Rec();
        AppGlobals.setReadDirectory(work_dir);
        AppGlobals.resetAccess();
        AppGlobals.disconnect_Bluetooth(this, mBluetoothAdapter);
        AppGlobals.with_HEART_Device = false;
        AppGlobals.with_SPO2_Device = false;
        if(nm != null) nm.cancel(5);
        delete_Noise_File(true);
        AppGlobals.restore_Brightness(this);
        AppGlobals.display_Mode = 1;
        AppGlobals.is_First_Asking = true;
        AppGlobals.bearing_To_Dest = 0;
        AppGlobals.dest_LatLng = null;
        releaseCamera();
    }

    /**
     * NO answer in the sound-file dialog: the activity finishes and the file is kept.
     */
    void closeAfterDelete(DialogInterface arg0, int arg1){
        finish();
    }

    void confirmNameAndWay(DialogInterface arg0, int arg1){
        setTitle(AppGlobals.is_Title(str_title = walk_name_str));
        isTheWay(dir);
        AppGlobals.multi_segment = 0;
    }

    void confirmNameAndSegment(DialogInterface arg0, int arg1){
        setTitle(AppGlobals.is_Title(str_title = walk_name_str));
        isTheWay(dir);
        AppGlobals.multi_segment = 1;
    }

    /**
     * Empty click handlers: the dialog closes and nothing else changes.
     */
    static void dismissDialogClick(DialogInterface arg0, int arg1){ }

    static void ignoreDialogClick(DialogInterface arg0, int arg1){ }

    static void cancelDialogClick(DialogInterface arg0, int arg1){ }

    /**
     * Stop confirmed: both buttons go back to the off colour and their flags clear. setPause(true)
     * and file action 3 are set before end_Walking(false), so the sound-file delete question is
     * still asked.
     */
    void confirmStopRecording(DialogInterface arg0, int arg1){
        button_1.setTextColor(getResources().getColor(R.color.buttonOff));
        is_Button_1_Red = false;
        button_4.setTextColor(getResources().getColor(R.color.buttonOff));
        is_Button_4_Red = false;
        is_Paused = false;
        AppGlobals.setPause(true);
        AppGlobals.setUserFileAction(3);
        end_Walking(false);
    }

    /**
     * A nonzero file action (recording started or stopped) asks before ending. With 0 it goes
     * straight to delete_Noise_File, which finishes at once in that state, and resets the title to
     * "test".
     */
    public void EscapePressed(){
// Quit Walking with Sound Noise ...
        if(AppGlobals.getUserFileAction() != 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle("Stop Recording ? ");
            builder.setPositiveButton(" OK", WalkingActivity.this::confirmStopRecording);
            builder.setNegativeButton("Cancel", WalkingActivity::cancelDialogClick);
            builder.show();
        }else{
            delete_Noise_File(true);
            AppGlobals.setUserWalkTitle("test");
        }
    }

    /**
     * Volume keys change screen brightness and are consumed. Volume up restores the saved level
     * then sets the maximum; volume down saves the current level then sets the minimum. On API 24
     * and above every key-down first checks the write-settings permission, which system brightness
     * changes need, and opens its settings screen when it is missing. Other keys drop through to
     * the default label and reach super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        switch(event.getAction()){
            case KeyEvent.ACTION_DOWN:
                if(Build.VERSION.SDK_INT >= 24){
                    if(!Settings.System.canWrite(getApplicationContext())) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
                    }
                }
                switch(event.getKeyCode()){
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        AppGlobals.restore_Brightness(this);
                        AppGlobals.set_Brightness(this, AppGlobals.MAX_BRIGHTNESS);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        AppGlobals.save_Brightness(this);
                        AppGlobals.set_Brightness(this, AppGlobals.MIN_BRIGHTNESS);
                        return true;
                }
            default:
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // In round-trip mode the destination is reset to the start point, whose coordinates are
        // stored multiplied by one million (48856600 gives 48.8566), and the start address is
        // shown.
        if(dir == 3){
            AppGlobals.isToast(this,
                    AppGlobals.isGeocoderAddress(AppGlobals.connect_mgr, getApplicationContext(), AppGlobals.lat_init/1000000., AppGlobals.lon_init/1000000., 0), Toast.LENGTH_SHORT, 0);
            AppGlobals.dest_LatLng = new LatLng(AppGlobals.lat_init/1000000., AppGlobals.lon_init/1000000.);
            AppGlobals.destination_Location.setLatitude(AppGlobals.dest_LatLng.latitude);
            AppGlobals.destination_Location.setLongitude(AppGlobals.dest_LatLng.longitude);
        }
        // The guiding view's orientation flag follows whether is_Action_Bar_hide reports the
        // action bar as hidden.
        if(AppGlobals.is_Action_Bar_hide(this, getSupportActionBar())) ((GuidingView) guidingView).set_Orientation(true);
        else ((GuidingView) guidingView).set_Orientation(false);
        AppGlobals.restore_Brightness(this);
    }

    /**
     * Builds the way suffix and stores the direction in AppGlobals. The " Access " prefix appears
     * only for an access walk outside reference mode. For example dir 2 on a normal walk gives "
     * BACK ↓", and the title becomes is_Title(str_title) plus that suffix, so str_title must be
     * set before the call. The recorded point count is reset to 0 on every call.
     */
    private void isTheWay(int direct){
        StringBuilder str = new StringBuilder();
        if(AppGlobals.is_Ref_File_Rec() || !is_Access_Walk) str.append(" ");
        else str.append(" Access ");
        if(direct == 1){
            AppGlobals.set_File_Dir_TO();
            str.append("TO ") ; str.append("\u2191");
        }else if(direct == 2){
            AppGlobals.set_File_Dir_FROM();
            str.append("BACK ") ; str.append("\u2193");
        }else{
            AppGlobals.set_File_Dir_RND();
            str.append("OW ") ; str.append("\u21ba");
        }
        AppGlobals.isToast(this, "Way " + str, Toast.LENGTH_SHORT, 0);
        setTitle(AppGlobals.is_Title(str_title) + str);
        AppGlobals.setRecordNbPoints(0);
    }

    /**
     * Resets the walking globals before reading the extras. The "Dir" extra must be present and
     * numeric, because requireNonNull and parseInt throw otherwise. The "Title" extra is
     * dereferenced by startsWith below. The method ends by opening the walk-name dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_walking);
        findViewById(R.id.walking_id).setBackgroundColor(Color.BLACK);
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null) supportActionBar.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, R.color.darkBg)));
        work_dir = AppGlobals.readDirectory();
        guidingView = findViewById(R.id.gView);
        text1 = findViewById(R.id.text301);
        text2 = findViewById(R.id.text302);
        text3 = findViewById(R.id.text303);
        text4 = findViewById(R.id.text306);
        text5 = findViewById(R.id.text307);
        text6 = findViewById(R.id.text308);
        text7 = findViewById(R.id.text309);
        formater = new SimpleDateFormat("h:mm:ss a", Locale.US);
        date_formater = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        button_1 = findViewById(R.id.buttonWalkingStart);
        button_2 = findViewById(R.id.buttonWalkingSensors);
        button_3 = findViewById(R.id.buttonWalkingPosition);
        button_4 = findViewById(R.id.buttonWalkingPause);
        AppGlobals.setLocMode(0);
        AppGlobals.setDistanceProfileIndex(1);
        AppGlobals.setWeatherIndex(0);
        AppGlobals.setLocomotionIndex(0);
        AppGlobals.setResolutionIndex(1);
        AppGlobals.setUserDistance(0);
        AppGlobals.setDeltaTime(0);
        AppGlobals.setUserTimer(3);
        AppGlobals.setWalking();
        AppGlobals.setWalkDuration(1);
        AppGlobals.set_Time_Mode(false);
        AppGlobals.set_Screen_Orientation(0);
        AppGlobals.setUserFileAction(0);
        AppGlobals.setDialKind(0);
        AppGlobals.setSPO2((byte)0);
        AppGlobals.status_nbr = 0;
        AppGlobals.alt_cumul_g_pos = 0;
        AppGlobals.alt_cumul_g_neg = 0;
        AppGlobals.alt_cumul_b_pos = 0;
        AppGlobals.alt_cumul_b_neg = 0;
        AppGlobals.with_End_Section = true;
        AppGlobals.are_Parameters_Initialized(this, 0);
        Intent walk_intent = getIntent();
        str_title = walk_intent.getStringExtra("Title");
        // is_Ref keeps the starting record mode so end_Walking can restore it.
        if(AppGlobals.is_Ref_File_Rec()) is_Ref = true;
        String str = walk_intent.getStringExtra("Dir");
        dir = Integer.parseInt(Objects.requireNonNull(str));
        String end_circuit_string = AppGlobals.get_RecordedFile(1);
        isTheWay(dir);
        File circuit = new File(end_circuit_string);
        if(circuit.exists() && !str_title.startsWith("test")) AppGlobals.isToast(this, EXIST_MSG + str_title, Toast.LENGTH_LONG, 0);

        AppGlobals.setPause(false);
        AppGlobals.setWalking();
        // Two pulse sounds: mPlay1 plays for magnetic alarms and mPlay2 for gravity alarms in
        // onSensorChanged. The TextToSpeech engine calls onInit, which applies the language.
        mPlay1 = MediaPlayer.create(this, R.raw.pulse_1000);
        mPlay2 = MediaPlayer.create(this, R.raw.pulse_500);
        tts = new TextToSpeech(this, WalkingActivity.this);
        stb = new StringBuilder();
        // A short press on button 1 only shows a hint; the long press starts or stops recording.
        // Pause likewise reacts only to a long press.
        button_1.setOnClickListener(this::showStartHint);
        button_1.setOnLongClickListener(this::toggleRecording);
        button_2.setOnClickListener(this::openDisplay);
        button_3.setOnClickListener(this::openGeoMap);
        button_4.setOnLongClickListener(this::togglePauseRecording);
        guidingView.setOnLongClickListener(this::cycleAlarmMode);
        guidingView.setOnClickListener(this::speakStatus);
// Gatt Process ...
        final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        // A NullPointerException from getting the adapter or disconnecting is reported as no
        // Bluetooth, and mBluetoothAdapter may then stay null.
        try{
            if(bluetoothManager != null) mBluetoothAdapter = bluetoothManager.getAdapter();
            AppGlobals.disconnect_Bluetooth(this, mBluetoothAdapter);
        }catch(NullPointerException e){ AppGlobals.isToast(this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
        }

        sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String output_date = sdf.format(new Date());
        // Capitalises the first letter of the English day name, for example "Monday".
        AppGlobals.day_of_week = output_date.substring(0,1).toUpperCase(Locale.ENGLISH) + output_date.substring(1);
        // Picture callback used by the photo timer. It writes the JPEG, reads it back, rotates it
        // to match the display, rewrites it at quality 85, then adds EXIF time and GPS tags.
        // takePicture stops the preview, so the preview is restarted at the end.
        mPicture = (data, camera) -> {
          File pictureFile = new File(AppGlobals.get_Root().getAbsolutePath()
              + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle()
              + new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.FRENCH).format(new Date()) + ".jpg");
          // The counter is incremented before it is shown, so the first photo is announced as
          // number 1.
          AppGlobals.isToast(getApplicationContext(), "Photo n° " + ++photo_Counter, Toast.LENGTH_SHORT,0);

          try{
            FileOutputStream fos = new FileOutputStream(pictureFile);
            fos.write(data);
            fos.close();

            if(Build.VERSION.SDK_INT >= 30) {
              rotation = Objects.requireNonNull(getDisplay()).getRotation();
            }else{
              rotation = getWindowManager().getDefaultDisplay().getRotation();
            }
            int rotationInDegrees;
            // Maps display rotation to image rotation: upright portrait (ROTATION_0) gets 90°,
            // ROTATION_90 gets 0°, ROTATION_270 gets 180°, and ROTATION_180 or any other value
            // gets 270°.
            switch (rotation) {
              case Surface.ROTATION_0: rotationInDegrees = 90; break;
              case Surface.ROTATION_90: rotationInDegrees = 0; break;
              case Surface.ROTATION_270: rotationInDegrees = 180; break;
              case Surface.ROTATION_180: default: rotationInDegrees = 270; break;
            }

            Bitmap source = BitmapFactory.decodeFile(pictureFile.getPath());
            Matrix matris = new Matrix();
            matris.postRotate(rotationInDegrees);
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matris, true);
            FileOutputStream out = new FileOutputStream(pictureFile);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            android.media.ExifInterface exifInterface = new android.media.ExifInterface(pictureFile.getPath());
            exifInterface.setAttribute("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.FRENCH).format(AppGlobals.getTimeStamp()));
            // FORMAT_SECONDS turns the absolute value into "degrees:minutes:seconds", and the sign
            // goes into the Ref tag. For example 48.8566 gives "48:51:23.76", written as
            // "48/1,51/1,23760/1000". A decimal comma from the locale is replaced before parsing.
            String values = Location.convert(Math.abs(AppGlobals.getLatitude()), Location.FORMAT_SECONDS);
            String[] parts = values.split(":");
            exifInterface.setAttribute("GPSLatitude", parts[0] + "/1," + parts[1] + "/1," + Math.round(Double.parseDouble(parts[2].replace(',', '.')) * 1000) + "/1000");
            exifInterface.setAttribute("GPSLatitudeRef", AppGlobals.getLatitude() < 0 ? "S" : "N");
            values = Location.convert(Math.abs(AppGlobals.getLongitude()), Location.FORMAT_SECONDS);
            parts = values.split(":");
            exifInterface.setAttribute("GPSLongitude", parts[0] + "/1," + parts[1] + "/1," + Math.round(Double.parseDouble(parts[2].replace(',', '.')) * 1000) + "/1000");
            exifInterface.setAttribute("GPSLongitudeRef", AppGlobals.getLongitude() < 0 ? "W" : "E");
            // Altitude is truncated to whole metres and stored without sign, with ref "1" below
            // sea level; -12.7 m gives "12/1" with ref "1".
            exifInterface.setAttribute("GPSAltitude", Math.abs((int) AppGlobals.get_Altitude_GPS()) + "/1");
            exifInterface.setAttribute("GPSAltitudeRef", AppGlobals.get_Altitude_GPS() < 0 ? "1" : "0");
            exifInterface.saveAttributes();
            if(camera != null) camera.startPreview();
          }catch(IOException e){
            AppGlobals.isToast(getApplicationContext(), "Exception CallBack", Toast.LENGTH_LONG,0);
          }
        };

        AppGlobals.is_Location_Available(this);
        // Keeps the screen on during the walk, on API 24 and above only.
        if(Build.VERSION.SDK_INT >= 24) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Asks for a walk name on entry. OK opens the editor, and Cancel keeps the title from the
        // intent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(getString(R.string.main_item_14));
        builder.setPositiveButton(" OK", this::openNameEditor);
        builder.setNegativeButton("Cancel", WalkingActivity::ignoreDialogClick);
        builder.show();

        // Clears any recorder reference left in the shared global, so startMediaRecording in
        // onStart, which follows onCreate, builds a new one.
        AppGlobals.mRecorder = null;
    }

    void showStartHint(View v){
        if(!is_Button_1_Red) AppGlobals.isToast(v.getContext(), getString(R.string.walking_item_1), Toast.LENGTH_LONG, 0);
        else AppGlobals.isToast(v.getContext(), getString(R.string.walking_item_2), Toast.LENGTH_LONG, 0);
    }

    /**
     * Refreshes the day name for the display screen. The screen is refused in permanent video
     * modes 3 and 4. Clearing current_Activity stops photo shots while the child screen is shown.
     */
    void openDisplay(View v){
        String output_date = sdf.format(new Date());
        AppGlobals.day_of_week = output_date.substring(0,1).toUpperCase(Locale.FRENCH) + output_date.substring(1);
        if(audio_video == 3 || audio_video == 4) AppGlobals.isToast(v.getContext(), "Unavailable in Permanent Video", Toast.LENGTH_LONG, 0);
        else{
            current_Activity = false;
            Intent next_intent = new Intent();
            next_intent.putExtra("K", "0");
            next_intent.setClass(getApplicationContext(), DisplayActivity.class);
            startActivity(next_intent);
        }
    }

    void openGeoMap(View v){
        // The map needs at least two recorded points.
        if(AppGlobals.getRecordNbPoints() <= 1) AppGlobals.isToast(v.getContext(), " File Not Found !", Toast.LENGTH_LONG, 0);
        else{
            if(audio_video == 3 || audio_video == 4) AppGlobals.isToast(v.getContext(), "Unavailable in Permanent Video", Toast.LENGTH_LONG, 0);
            else{
                current_Activity = false;
                Intent next_intent = new Intent();
                next_intent.setClass(getApplicationContext(), GeoMapActivity.class);
                next_intent.putExtra("Name", str_title);
                next_intent.putExtra("Title", AppGlobals.getUserWalkTitle());
                next_intent.putExtra("Lat", String.valueOf(AppGlobals.getLatitude()));
                next_intent.putExtra("Lon", String.valueOf(AppGlobals.getLongitude()));
                next_intent.putExtra("Adr", "");
                if(is_Access_Walk) next_intent.putExtra("File", "A");
                else next_intent.putExtra("File", "P");
                String k = "0";
                // User_Track is "3" only while recording on the BACK way (dir 2); otherwise it is
                // "0".
                if(is_Button_1_Red) if(dir != 1 && dir != 3) k = "3";
                next_intent.putExtra("User_Track", k);
                AppGlobals.display_Mode = 3;
                startActivity(next_intent);
            }
        }
    }

    /**
     * The first long press starts recording: counters reset, file action 1, media recording and
     * the LED. With a GPS fix and a barometer it switches to barometric elevation and shows the
     * reference altitude rounded by adding .5 and truncating (123.6 gives 124). A later long press
     * stops recording only when not paused; while paused it does nothing but still consumes the
     * press.
     */
    boolean toggleRecording(View v){
        if(!is_Button_1_Red) {
            button_1.setText(R.string.button_title_guiding_5);
            button_1.setTextColor(getResources().getColor(R.color.buttonOn));
            is_Button_1_Red = true;
            AppGlobals.setRecordNbPoints(0);
            AppGlobals.setStepCounter(0);
            AppGlobals.setUserDistance(0);
            AppGlobals.setUserFileAction(1);
            if(!is_Noise_On){
                is_Noise_On = true;
            }
            startMediaRecording();
            FlashLight();
            if(AppGlobals.Nmea_Fix){
                if(AppGlobals.getPressure() != 0){
                    AppGlobals.is_Altitude_GPS = false;
                    AppGlobals.set_Reference_Altitude(AppGlobals.get_Reference_Altitude());
                    AppGlobals.set_Sea_Pressure();
                    AppGlobals.isToast(v.getContext(),
                            "Initial Elevation : " + (int) ((AppGlobals.get_Reference_Altitude() + .5f)) + " m", Toast.LENGTH_LONG, 2000);
                }else AppGlobals.isToast(v.getContext(),
                        "Initial Elevation : " + (int) ((AppGlobals.get_Altitude_GPS() + .5f)) + " m", Toast.LENGTH_LONG, 2000);
            }
        }else if(!is_Button_4_Red){
            button_1.setTextColor(getResources().getColor(R.color.buttonOff));
            is_Button_1_Red = false;
            AppGlobals.setUserFileAction(3);
            stopMediaRecording();
            is_Noise_On = false;
            if(nm != null) nm.cancel(5);
        }
        return true;
    }

    /**
     * Builds and starts a recorder only when none exists, noise recording is on and the global
     * mode is not 8. Local modes 0 to 2 record audio only, 3 and 4 record video to .mp4, and 5 to
     * 7 record audio to .3gp while the photo timer shoots. MediaRecorder needs this order:
     * sources, then output format or profile, then encoders and file, then prepare, then start.
     */
    private void startMediaRecording(){
        if(AppGlobals.mRecorder == null) try{
            if(is_Noise_On && AppGlobals.audio_video != 8){
                MediaRecorder mrec;
                if(Build.VERSION.SDK_INT >= 31) mrec = new MediaRecorder(this);
                else mrec = new MediaRecorder();
                AppGlobals.mRecorder = mrec;
                // Video modes need an open camera. If prepareFrontCamera failed, mCamera or
                // mPreview is null and the NullPointerException is caught below.
                if(audio_video != 0 && audio_video > 2){
                    if(audio_video == 3 || audio_video == 4){
                        // The camera must be unlocked before MediaRecorder can take it;
                        // releaseCamera locks it again.
                        mCamera.unlock();
                        AppGlobals.mRecorder.setCamera(mCamera);
                        AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                        AppGlobals.mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        if(audio_video == 3) AppGlobals.mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
                        else AppGlobals.mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
                        AppGlobals.mRecorder.setOutputFile(AppGlobals.get_Root().getAbsolutePath()
                                + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(dir) + ".mp4");
                        // Mode 4 captures one frame per second, a time lapse; mode 3 records at
                        // the low-quality profile's normal rate.
                        if(audio_video == 4) AppGlobals.mRecorder.setCaptureRate(1.0);
                        AppGlobals.mRecorder.setOrientationHint(90);
                        AppGlobals.mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
                        preview.setVisibility(View.GONE);
                    }else{
                        // Photo modes 5 to 7: pictures are 640x480, and the recorder takes audio
                        // only. Mode 5 uses the voice-communication source, 6 records mono AMR-NB,
                        // and 7 records stereo AAC at 8 kHz and 64 kbit/s.
                        Camera.Parameters params = mCamera.getParameters();
                        params.setPictureSize(640, 480);
                        params.setVideoStabilization(true);
                        mCamera.setParameters(params);
                        if(audio_video == 5) AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        else AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                        AppGlobals.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        AppGlobals.mRecorder.setAudioChannels(audio_video == 7 ? 2 : 1);
                        if(audio_video == 7){
                            AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            AppGlobals.mRecorder.setAudioSamplingRate(8000);
                            AppGlobals.mRecorder.setAudioEncodingBitRate(64000);
                        }else AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        AppGlobals.mRecorder.setOutputFile(AppGlobals.get_Root().getAbsolutePath()
                                + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(dir) + ".3gp");
                        preview.setVisibility(View.GONE);
                        run_Photo_Timer();
                    }
                }else{
                    // Audio-only modes: 0 records voice-communication mono AMR-NB, 1 records
                    // camcorder mono AMR-NB, and 2 records camcorder stereo AAC at 8 kHz and 64
                    // kbit/s.
                    if(audio_video == 0) AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    else AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    AppGlobals.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    AppGlobals.mRecorder.setAudioChannels(audio_video == 2 ? 2 : 1);
                    if(audio_video == 2){
                        AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        AppGlobals.mRecorder.setAudioSamplingRate(8000);
                        AppGlobals.mRecorder.setAudioEncodingBitRate(64000);
                    }else AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    AppGlobals.mRecorder.setOutputFile(AppGlobals.get_Root().getAbsolutePath()
                        + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + AppGlobals.term(dir) + ".3gp");
                }
                AppGlobals.mRecorder.prepare();
                AppGlobals.mRecorder.start();
                AppGlobals.recorder_Status = "On";
            }
        }catch(IllegalStateException ec) {
            stopMediaRecording();
            AppGlobals.isToast(this, "Illegal State", Toast.LENGTH_LONG, 0);
        }catch(IOException | NullPointerException e){
            stopMediaRecording();
            AppGlobals.isToast(this, ERROR_CAM, Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Does nothing to the recorder when none exists, so repeated calls are harmless. It shows the
     * preview again in video modes, since starting hid it, and cancels the photo timer.
     */
    private void stopMediaRecording(){
        if(AppGlobals.mRecorder != null){
            AppGlobals.mRecorder.reset ();
            AppGlobals.mRecorder.release();
            AppGlobals.mRecorder = null;
            AppGlobals.recorder_Status = "Off";
        }
        if(preview != null && (audio_video == 3 || audio_video == 4)) preview.setVisibility(View.VISIBLE);
        if(timer != null) timer.cancel();
    }

    /**
     * Works only while the shared file action equals 2. It toggles pause and resume of the
     * recording and the pause button colour.
     */
    boolean togglePauseRecording(View v){
        if(AppGlobals.getUserFileAction() == 2){
            if(!is_Button_4_Red){
                current_Activity = false;
                button_4.setTextColor(getResources().getColor(R.color.buttonOn));
                is_Button_4_Red = true;
                AppGlobals.isToast(v.getContext(), " Pause Recording ", Toast.LENGTH_LONG, 0);
                try{
                    // MediaRecorder.pause and resume exist from API 24. On older devices only the
                    // button and flags change, and is_Paused stays false so resume is skipped
                    // later.
                    if(Build.VERSION.SDK_INT >= 24 && AppGlobals.mRecorder != null){
                        AppGlobals.mRecorder.pause();
                        is_Paused = true;
                    }
                }catch(IllegalStateException e){
                    Log.e("tjs", "I/O Error !");
                }
            }else{
                current_Activity = true;
                button_4.setText(R.string.button_title_guiding_4);
                button_4.setTextColor(getResources().getColor(R.color.buttonOff));
                is_Button_4_Red = false;
                AppGlobals.isToast(v.getContext(), " End Pause ", Toast.LENGTH_LONG, 0);
                if(AppGlobals.mRecorder != null && is_Paused){
                    if(Build.VERSION.SDK_INT >= 24){
                        AppGlobals.mRecorder.resume();
                        AppGlobals.recorder_Status = "On";
                        is_Paused = false;
                    }
                }
            }
            AppGlobals.setPause(true);
        }else AppGlobals.isToast(v.getContext(), " Only when Recording !", Toast.LENGTH_LONG, 0);
        return true;
    }

    /**
     * Sets the speech language first. With alarm sounds on, each long press moves the alarm axis 0
     * → 1 → 2 → 3 → 0. Otherwise it moves the speech state 0 → 1, then to 2 when a heart sensor is
     * enabled or back to 0 when not, and from 2 back to 0; TTS_On is true only in states 1 and 2.
     */
    boolean cycleAlarmMode(View v){
        language_Mgr();
        if(is_Sound_On){
            if(alarm_direction == 0){
                alarm_direction = 1;
                AppGlobals.isToast(v.getContext(), "Ground(z) \u21a7 Alarms", Toast.LENGTH_LONG, 0);
            }else if(alarm_direction == 1){
                alarm_direction = 2;
                AppGlobals.isToast(v.getContext(), "aSide(x) \u21c6 Alarms", Toast.LENGTH_LONG, 0);
            }else if(alarm_direction == 2){
                alarm_direction = 3;
                AppGlobals.isToast(v.getContext(), "aHead(y) \u21c5 Alarms", Toast.LENGTH_LONG, 0);
            }else if(alarm_direction == 3){
                alarm_direction = 0;
                AppGlobals.isToast(v.getContext(), "Global Alarms \u21bb", Toast.LENGTH_LONG, 0);
            }
        }else{
            if(hrs_or_speed == 0){
                hrs_or_speed = 1;
                TTS_On = true;
                if(AppGlobals.is_HRS_ON) AppGlobals.isToast(v.getContext(), "With Heart Alarm - Threshold : " + (int) AppGlobals.getHRSAlarm() + " bpm", Toast.LENGTH_SHORT, 0);
                else AppGlobals.isToast(v.getContext(), "With Speed Alarm - Threshold : " + (int) AppGlobals.getSPDAlarm() + " km/h", Toast.LENGTH_SHORT, 0);
            }else if(hrs_or_speed == 1){
                if(AppGlobals.is_HRS_ON){
                    hrs_or_speed = 2;
                    TTS_On = true;
                    AppGlobals.isToast(v.getContext(), "With Speed Alarm - Threshold : " + (int) AppGlobals.getSPDAlarm() + " km/h", Toast.LENGTH_SHORT, 0);
                }else{
                    hrs_or_speed = 0;
                    TTS_On = false;
                    AppGlobals.isToast(v.getContext(), "Without Speed Alarm", Toast.LENGTH_SHORT, 0);
                }
            }else{
                hrs_or_speed = 0;
                TTS_On = false;
                AppGlobals.isToast(v.getContext(), "Without Speed nor Heart Alarms", Toast.LENGTH_SHORT, 0);
            }
        }

        return true;
    }

    /**
     * Speaks the speed when there is no heart device and the state is 1, or a heart device and the
     * state is 2; otherwise it speaks the heart rate.
     */
    void speakStatus(View v){
        if(TTS_On){
            boolean with_HEART = AppGlobals.with_HEART_Device;
            if(!with_HEART && hrs_or_speed == 1 || with_HEART && hrs_or_speed == 2){
                // Speed is converted from m/s to km/h with one truncated decimal: 1.25 m/s gives
                // (int)45 / 10 = 4.5.
                tts.speak(v.getContext().getResources().getStringArray(R.array.SPEED_LANGUAGE)[AppGlobals.getLangageIndex()]
                        + (int) (Math.abs(AppGlobals.getSpeed())*36)/10f, TextToSpeech.QUEUE_FLUSH, null);
                AppGlobals.isToast(v.getContext(), "Speed : " + (int) (Math.abs(AppGlobals.getSpeed())*36)/10f + " km/h", Toast.LENGTH_SHORT, 0);
            }else tts.speak(v.getContext().getResources().getStringArray(R.array.HRS_LEVEL)[AppGlobals.getLangageIndex()] + AppGlobals.getHBR(),
                    TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Raises the name flag before launching the editor, so the shared callback treats the result
     * as a name.
     */
    void openNameEditor(DialogInterface arg0, int arg1){
        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("Text", "");
        intent.putExtra("M", "X");
        is_Name_Setted = true;
        Activity_Result_Launcher.launch(intent);
    }

    /**
     * Language index 0 to 3 selects French, English, German or Italian; any other index selects
     * the locale built from "spa" and "ESP".
     */
    private void language_Mgr(){
        if(tts != null){
            if(AppGlobals.getLangageIndex() == 0) tts.setLanguage(Locale.FRENCH);
            else if(AppGlobals.getLangageIndex() == 1) tts.setLanguage(Locale.ENGLISH);
            else if(AppGlobals.getLangageIndex() == 2) tts.setLanguage(Locale.GERMAN);
            else if(AppGlobals.getLangageIndex() == 3) tts.setLanguage(Locale.ITALIAN);
            else tts.setLanguage(new Locale ("spa", "ESP"));
        }
    }

    /**
     * The init status is not checked; the language is applied in any case.
     */
    @Override
    public void onInit(int initStatus){ language_Mgr(); }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A forced end sets the file action to 0, so no delete dialog is shown while the activity
        // is being destroyed.
        end_Walking(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.walking, menu);
        return true;
    }

    /**
     * Before recording starts all listed items are enabled. While recording, way, access, name and
     * items four to six are disabled; the parameters, notepad and emergency items are disabled
     * only in video modes 3 and 4 and otherwise keep their previous state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        MenuItem item_first = menu.findItem(R.id.itemWalkingFirst);
        MenuItem item_second = menu.findItem(R.id.itemWalkingSecond);
        MenuItem item_third = menu.findItem(R.id.itemWalkingThird);
        MenuItem item_forth = menu.findItem(R.id.itemWalkingFourth);
        MenuItem item_fifth = menu.findItem(R.id.itemWalkingFifth);
        MenuItem item_sixth = menu.findItem(R.id.itemWalkingSixth);
        MenuItem item_twelth = menu.findItem(R.id.itemWalkingTwelth);
        MenuItem itemWalkingThirteen = menu.findItem(R.id.itemWalkingThirteen);
        if(!is_Button_1_Red){
            item_first.setEnabled(true);
            item_second.setEnabled(true);
            item_third.setEnabled(true);
            itemWalkingThirteen.setEnabled(true);
            item_forth.setEnabled(true);
            item_fifth.setEnabled(true);
            item_sixth.setEnabled(true);
            item_twelth.setEnabled(true);
        }else{
            item_first.setEnabled(false);
            item_second.setEnabled(false);
            item_third.setEnabled(false);
            itemWalkingThirteen.setEnabled(false);
            item_forth.setEnabled(false);
            if(audio_video == 3 || audio_video == 4){
                item_fifth.setEnabled(false);
                item_sixth.setEnabled(false);
                item_twelth.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // Way changes are allowed only while the file action is 0, so the way cannot change during
        // or after a recording.
        if(id == R.id.itemWalkingFirst){
            if(AppGlobals.getUserFileAction() == 0){
                dir = 1;
                isTheWay(dir);
            }else AppGlobals.isToast(this, "Recording Mode !", Toast.LENGTH_LONG, 0);
        }else if(id == R.id.itemWalkingSecond){
            if(AppGlobals.getUserFileAction() == 0){
                dir = 2;
                isTheWay(dir);
                // On the BACK way the destination becomes the start point, whose coordinates are
                // stored multiplied by one million.
                AppGlobals.dest_LatLng = new LatLng(AppGlobals.lat_init/1000000., AppGlobals.lon_init/1000000.);
                AppGlobals.destination_Location.setLatitude(AppGlobals.dest_LatLng.latitude);
                AppGlobals.destination_Location.setLongitude(AppGlobals.dest_LatLng.longitude);
            }else AppGlobals.isToast(this, "Recording Mode !", Toast.LENGTH_LONG, 0);
        }else if(id == R.id.itemWalkingThird){
            if(AppGlobals.getUserFileAction() == 0){
                dir = 3;
                isTheWay(dir);
            }else AppGlobals.isToast(this, "Recording Mode !", Toast.LENGTH_LONG, 0);
        }else if(id == R.id.itemWalkingFourth){
            // Switches between a reference track and an access track, changing the record mode,
            // read directory, locomotion index and access flag together. isTheWay then refreshes
            // the title, which gains " Access " only in the access case.
            if(is_Access_Walk){
                is_Access_Walk = false;
                AppGlobals.set_Ref_File_Rec();
                AppGlobals.setReadDirectory("REF");
                AppGlobals.setLocomotionIndex(0);
                AppGlobals.resetAccess();
                AppGlobals.isToast(this, "Reference Track", Toast.LENGTH_SHORT, 0);
            }else{
                is_Access_Walk = true;
                AppGlobals.set_User_File_Rec();
                AppGlobals.setReadDirectory("USR");
                AppGlobals.setLocomotionIndex(9);
                AppGlobals.setAccess();
                AppGlobals.isToast(this, "Access Track", Toast.LENGTH_SHORT, 0);
            }
            isTheWay(dir);
        }else if(id == R.id.itemWalkingFifth){
            AppGlobals.isToast(this, "Adjust Parameters", Toast.LENGTH_SHORT, 0);
            current_Activity = false;
            Intent next_intent = new Intent();
            next_intent.setClass(this, ParametersActivity.class);
            startActivity(next_intent);
        }else if(id == R.id.itemWalkingSixth){
            current_Activity = false;
            Intent next_intent = new Intent();
            next_intent.setClass(this, NotePadActivity.class);
            next_intent.putExtra("Name", str_title);
            next_intent.putExtra("Mode", String.valueOf(audio_video));
            startActivity(next_intent);
        }else if(id == R.id.itemWalkingSeventh){
            // The address is spoken (format 1) only when speech alarms are on, and always shown
            // (format 3).
            AppGlobals.is_First_Asking = true;
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if(TTS_On) tts.speak(AppGlobals.isGeocoderAddress(connMgr, this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 1),
                    TextToSpeech.QUEUE_FLUSH, null);
            AppGlobals.isToast(this,
                    AppGlobals.isGeocoderAddress(connMgr, this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 3), Toast.LENGTH_SHORT, 0);
        }else if(id == R.id.itemWalkingHeight){
            if(!is_Sound_On){
                AppGlobals.isToast(this, "With Magnetic and Gravity Alarms", Toast.LENGTH_SHORT, 0);
                is_Sound_On = true;
            }else{
                AppGlobals.isToast(this, "Without Alarms", Toast.LENGTH_SHORT, 0);
                is_Sound_On = false;
            }
        }else if(id == R.id.itemWalkingNinth){
// Barometric Altitude Calculation ...
            if(AppGlobals.is_Altitude_GPS){
                AppGlobals.isToast(this, "Barometric Elevation", Toast.LENGTH_SHORT, 0);
                AppGlobals.is_Altitude_GPS = false;
            }else{
                AppGlobals.isToast(this, "GPS Elevation", Toast.LENGTH_SHORT, 0);
                AppGlobals.is_Altitude_GPS = true;
            }
            AppGlobals.is_First_Asking = false;
        }else if(id == R.id.itemWalkingTenth){
            // Each press advances the dial 0 → 1 → 2 → 3 → 4 → 0 and announces the new view.
            if(dial_kind == 0){
                AppGlobals.isToast(this, "Magnetic Field - Threshold : " + (int) AppGlobals.getMFIAlarm() + " \u00b5T", Toast.LENGTH_SHORT, 0);
                dial_kind = 1;
                AppGlobals.setDialKind(1);
            }else if(dial_kind == 1){
                AppGlobals.isToast(this, "Gravity Field - Threshold : " + (int) AppGlobals.getGFIAlarm() + " m/s\u00b2", Toast.LENGTH_SHORT, 0);
                dial_kind = 2;
                AppGlobals.setDialKind(2);
            }else if(dial_kind == 2){
                AppGlobals.isToast(this, "3 Axis Acceleration", Toast.LENGTH_SHORT, 0);
                dial_kind = 3;
                AppGlobals.setDialKind(3);
            }else if(dial_kind == 3){
                AppGlobals.isToast(this, "3 Axis Rotation Speed", Toast.LENGTH_SHORT, 0);
                dial_kind = 4;
                AppGlobals.setDialKind(4);
            }else if(dial_kind == 4){
                AppGlobals.isToast(this, "3 Axis Orientation", Toast.LENGTH_SHORT, 0);
                dial_kind = 0;
                AppGlobals.setDialKind(0);
            }
        }else if(id == R.id.itemWalkingEleventh){
            // Turning the heart sensor on asks to enable Bluetooth when the adapter is missing or
            // off. The flag makes the shared callback run init_BT_Sensor after the user accepts.
            if(!AppGlobals.is_HRS_ON){
                AppGlobals.is_HRS_ON = true;
                AppGlobals.isToast(this, "Cardio Sensor On - Threshold : " + (int) AppGlobals.getHRSAlarm() + " bpm", Toast.LENGTH_SHORT, 0);
                if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    try{
                        is_BT_Enabled = true;
                        Activity_Result_Launcher.launch(enableBtIntent);
                    }catch(SecurityException e){
                        AppGlobals.isToast(this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                    }
                }
            }else{
                AppGlobals.is_HRS_ON = false;
                AppGlobals.isToast(this, "Cardio Sensor Off", Toast.LENGTH_SHORT, 0);
                if(AppGlobals.bluetoothGatt != null){
                    try{
                        AppGlobals.bluetoothGatt.disconnect();
                        AppGlobals.bluetoothGatt.close();
                        AppGlobals.with_HEART_Device = false;
                        AppGlobals.with_SPO2_Device = false;
                        // After the disconnect the speech state becomes 1, so with no heart device
                        // the next spoken status is the speed.
                        hrs_or_speed = 1;
                        AppGlobals.isToast(this, "Bluetooth Disconnected !", 2, 0);
                    }catch(SecurityException e){
                        AppGlobals.isToast(this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
                    }
                }
                AppGlobals.disconnect_Bluetooth(this, mBluetoothAdapter);
            }
        }else if(id == R.id.itemWalkingTwelth){
            current_Activity = false;
            ConnectivityManager connect_mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Shares the current time, coordinates, elevation and address through any app that
            // accepts plain text. Elevation keeps one truncated decimal: 123.47 gives 123.4.
            Intent emergency_intent = new Intent(Intent.ACTION_SEND);
            emergency_intent.setType("text/plain");
            emergency_intent.putExtra(Intent.EXTRA_SUBJECT, "Emergency  -  "
                    + AppGlobals.day_of_week
                    + " : " + date_formater.format(AppGlobals.getTimeStamp()) + " - "
                    + formater.format(AppGlobals.getTimeStamp()));
            emergency_intent.putExtra(android.content.Intent.EXTRA_TEXT, "Latitude   :  "
                    + AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLatitude(), 1)
                    + "\nLongitude  :  " + AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLongitude(), 2)
                    + "\nElevation  :  " + ((int) (AppGlobals.get_Altitude_GPS() * 10 + 0) / 10f) + " m"
                    + "\n\nPlace   :  " + AppGlobals.isGeocoderAddress(connect_mgr, this, AppGlobals.getLatitude(), AppGlobals.getLongitude(), 0));
            try{startActivity(Intent.createChooser(emergency_intent, "Send Location by..."));
            }catch(android.content.ActivityNotFoundException ex){
                AppGlobals.isToast(this, "Client Email Not Existing", Toast.LENGTH_LONG, 0);
            }
        }else if(id == R.id.itemWalkingThirteen){
            // Label for the global mode, built before the toggle so it also describes the mode
            // being switched off.
            String my_mode;
            if(AppGlobals.audio_video == 1) my_mode = "Permanent Audio LOW Quality";
            else if(AppGlobals.audio_video == 2) my_mode = "Permanent Audio HIGH Quality";
            else if(AppGlobals.audio_video == 3){
                if(!AppGlobals.permanent_video.startsWith("H")) my_mode = "Permanent VideoLOW Quality";
                else my_mode = "Permanent Video Time Lapse";
            }else if(AppGlobals.audio_video == 4) my_mode = "Permanent Video Time Lapse";
            else if(AppGlobals.audio_video == 5) my_mode = "Permanent Photo : " + AppGlobals.photo_Rec + " Seconds";
            else if(AppGlobals.audio_video == 6) my_mode = "Permanent Photo & LQ Audio";
            else if(AppGlobals.audio_video == 7) my_mode = "Permanent Photo & HQ Audio";
            else my_mode = "Normal Mode";

            // Switching on copies the global mode into audio_video, the value startMediaRecording
            // reads. Modes 3 to 7 open the camera if needed and show its preview.
            if(AppGlobals.permanent_mode == 0){
                AppGlobals.permanent_mode = 1;
                // On enable, the global mode is copied into the local one that startMediaRecording
                // reads. Video and photo modes open the camera if it is not open yet.
                audio_video = AppGlobals.audio_video;
                if(audio_video >= 3 && audio_video <= 7){
                    if(mCamera == null) prepareFrontCamera();
                    if(preview != null) if(preview.getVisibility() == View.GONE) preview.setVisibility(View.VISIBLE);
                }
                AppGlobals.isToast(this, my_mode + " ON", Toast.LENGTH_SHORT, 0);
            }else{
                // Switching off stops any running recorder and hides the preview.
                AppGlobals.permanent_mode = 0;
                stopMediaRecording();
                audio_video = 0;
                if(preview != null)preview.setVisibility(View.GONE);
                AppGlobals.isToast(this, "Permanent Recording OFF", Toast.LENGTH_SHORT, 0);
            }
            AppGlobals.isToast(this, my_mode, Toast.LENGTH_SHORT, 0);
        }else{
            // The name editor from the settings item is allowed only while not recording.
            if(id == R.id.action_settings && !is_Button_1_Red){
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("Text", "");
                intent.putExtra("M", "X");
                is_Name_Setted = true;
                Activity_Result_Launcher.launch(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back goes through EscapePressed, which asks before ending a recording.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            EscapePressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
        AppGlobals.restore_Brightness(this);
    }

    /**
     * Runs after onCreate and after returning from child screens. It restarts recording when no
     * recorder exists, resets the speech counter and re-enables photo shots.
     */
    @Override
    public void onStart(){
        super.onStart();
        TTS_Counter = 0;
        current_Activity = true;
        startMediaRecording();
        language_Mgr();
        AppGlobals.offset_overhead = 0;
    }


    /**
     * Every accelerometer event redraws the guiding view. Everything else runs at most once a
     * second, paced by time_stamp.
     */
    @Override
    public void onSensorChanged(SensorEvent sevent){
        super.onSensorChanged(sevent);
        if(sevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            if(guidingView != null) guidingView.postInvalidate();
            if(System.currentTimeMillis() - time_stamp >= 1000){
                // On API 26 and above FlashLight is also called each second while the file action
                // is 2.
                if(Build.VERSION.SDK_INT >= 26){
                    if(AppGlobals.getUserFileAction() == 2)
                        FlashLight();
                }
                time_stamp = System.currentTimeMillis();
                if(!is_Altitude_init){
                    if(AppGlobals.getPressure() != 0){
                        is_Altitude_init = true;
                        AppGlobals.set_Sea_Pressure();
                    }
                }
                // One walk duration unit is 30 minutes. With walk duration 1 and 900000 ms
                // recorded, delta time is 360 × 900000 / 1800000 = 180, and the angle ratio is
                // 0.5, shown below as "Ratio : 50 %".
                AppGlobals.setDeltaTime((long) (4 * 90f * AppGlobals.getRecordDuration()) / (AppGlobals.getWalkDuration() * 30 * 60 * 1000L));
                AppGlobals.setAngleDist((float) AppGlobals.getRecordDuration() / (AppGlobals.getWalkDuration() * 30 * 60 * 1000));
                AppGlobals.setDeltaDist((int) (AppGlobals.getUserDistance()));
                AppGlobals.setReferenceDirection(0);
                stb.setLength(0);
                stb.append(" Lat : ").append(AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLatitude(), 1)).append(" - Lon : ")
                        .append(AppGlobals.is_Lat_Long_Angle((float) AppGlobals.getLongitude(), 2)).append(" ");
                text2.setText(stb);
                stb.setLength(0);
                // Elevation is shown truncated to one decimal, from GPS or barometer depending on
                // the selected source.
                if(AppGlobals.is_Altitude_GPS) stb.append(" Elevation G. : ").append(((int) (AppGlobals.get_Altitude_GPS() * 10 + 0f) / 10f));
                else stb.append(" Elevation B. : ").append(((int) (AppGlobals.get_Altitude_BAR() * 10f) / 10f));
                stb.append(" m - Azimuth : ").append(AppGlobals.getAzimuth_F()).append("\u00b0").append(AppGlobals.Is_Direction(AppGlobals.getAzimuth()));
                stb.append(" - ").append(AppGlobals.getProvider()).append(AppGlobals.getLocationAccuracy());
                text3.setText(stb);
                stb.setLength(0);
                // Locomotion index 7 or below shows km/h speed, steps (except for 7), calories and
                // the distance ratio. Indexes above 7 other than 11 omit steps, calories and
                // ratio. Index 11 uses knots and nautical distance.
                if(AppGlobals.getLocomotionIndex() <= 7){
                    stb.append(" H. Spd\u2194 : ").append((int) (AppGlobals.getSpeed() * 36f) / 10f).append(" km/h");
                    stb.append(" - Acc : ").append(AppGlobals.getLinAccIntensity() / 1000f).append(" m/s\u00b2");
                    if(AppGlobals.getLocomotionIndex() != 7){
                        stb.append(" - Stp : ");
                        // Shows the step counter when a step threshold is set, otherwise the
                        // internal counter.
                        if(AppGlobals.getPdrThr() != 0) stb.append(AppGlobals.getStepCounter());
                        else stb.append(AppGlobals.internal_StepCounter);
                    }
                    stb.append(" - Cal : ").append(AppGlobals.Energy_Spent(AppGlobals.getMovingTime(), 1)).append(" ");
                    text6.setText(stb);
                    stb.setLength(0);
                    stb.append(" Dist (").append(AppGlobals.is_Distance_Calculation_Profile(AppGlobals.getDistanceProfileIndex(), 0)).append(") : ")
                        .append((int) (AppGlobals.getUserDistance()) / 1000f).append(" km - Timer : ")
                        .append(AppGlobals.Time_Convert(AppGlobals.getRecordDuration()))
                        .append(" - Ratio : ").append((int) (AppGlobals.getAngleDist() * 100)).append(" % ");
                }else{
                    if(AppGlobals.getLocomotionIndex() != 11){
                        stb.append(" H. Spd\u2194 : ").append((int)(AppGlobals.getSpeed() * 36f) / 10f).append(" km/h");
                        stb.append(" - Acc : ").append(AppGlobals.getLinAccIntensity() / 1000f).append(" m/s\u00b2 ");
                        text6.setText(stb);
                        stb.setLength(0);
                        stb.append(" Dist (").append(AppGlobals.is_Distance_Calculation_Profile(AppGlobals.getDistanceProfileIndex(), 0)).append(") : ")
                                .append((int) (AppGlobals.getUserDistance()) / 1000f).append(" km - Timer : ")
                                .append(AppGlobals.Time_Convert(AppGlobals.getRecordDuration())).append(" ");
                    }else{
                        // 19.438461 / 10 converts m/s to knots with one truncated decimal: 2 m/s
                        // gives (int)38.88 / 10 = 3.8 kts.
                        stb.append(" H. Spd\u2194 : ").append((int) (AppGlobals.getSpeed() * 19.438461f) / 10f).append(" kts");
                        stb.append(" - Acc : ").append(AppGlobals.getLinAccIntensity() / 1000f).append(" m/s\u00b2 ");
                        text6.setText(stb);
                        stb.setLength(0);
                        // Metres are converted to nautical units: 5000 m gives (int)2699.78 / 1000
                        // = 2.699.
                        stb.append(" Dist (SEA) : ").append((int) (AppGlobals.getUserDistance() * 0.5399568) / 1000f).append(" mi")
                                .append(" - Timer : ").append(AppGlobals.Time_Convert(AppGlobals.getRecordDuration())).append(" ");
                    }
                }
                text7.setText(stb);
                // The pressure row is written only when a barometer reads, and humidity is added
                // only when nonzero; otherwise text4 keeps its previous text.
                if(AppGlobals.getPressure() != 0){
                    stb.setLength(0);
                    stb.append(" P : ").append(((int)(AppGlobals.getPressure() * 100f) / 100f)).append(" mbar ");
                    if(AppGlobals.getHum() != 0) stb.append("- T : ").append(AppGlobals.getTemperature())
                        .append(" - H : ").append(((int)(AppGlobals.getHum() * 10f) / 10f)).append(" % ");
                    text4.setText(stb);
                }
                stb.setLength(0);
                stb.append(" M : ").append(AppGlobals.getMFI(0)).append(" \u00b5T - G : ").append(AppGlobals.getGFI(0))
                        .append(" m/s\u00b2 - L : ").append(AppGlobals.getLuminosity()).append(" lx")
                        .append(" - N : ").append(AppGlobals.getNoiseLevel()).append(" dB ");
                text5.setText(stb);
                stb.setLength(0);
                stb.append(" ").append(AppGlobals.day_of_week).append(" - ").append(date_formater.format(AppGlobals.getTimeStamp())).append(" - ")
                    .append(formater.format(AppGlobals.getTimeStamp())).append(" ");
                text1.setText(stb);

                // An alarm fires when a reading on the selected axis changed by at least its
                // threshold since the previous second. The previous value is updated every second
                // whether or not an alarm fired.
                if(Math.abs(AppGlobals.getGFI(alarm_direction) - gfi_prev) >= AppGlobals.getGFIAlarm()){
                    if(is_Sound_On) mPlay2.start();
                    AppGlobals.setGFIDetect();
                }
                gfi_prev = AppGlobals.getGFI(alarm_direction);
                if(Math.abs(AppGlobals.getMFI(alarm_direction) - mfi_prev) >= AppGlobals.getMFIAlarm()){
                    if(is_Sound_On) mPlay1.start();
                    AppGlobals.setMFIDetect();
                }
                mfi_prev = AppGlobals.getMFI(alarm_direction);

                // The noise level comes from the shared recorder's amplitude, whatever recording
                // mode is active.
                AppGlobals.setNoiseLevel(AppGlobals.getAmplitude(AppGlobals.mRecorder));
                // The counter runs 0 to 10 and back to 0, so the speed alarm speaks at 10 and the
                // heart alarm at 5, each once per 11-second cycle while its condition holds.
                TTS_Counter++;
                if(TTS_Counter > 10) TTS_Counter = 0;
                if(Math.abs(AppGlobals.getSpeed()) * 3.6f >= AppGlobals.getSPDAlarm()){
                    AppGlobals.setSPDDetect();
                    if(TTS_On){
                        if(TTS_Counter == 10){
                            tts.speak(getResources().getStringArray(R.array.SPEED_ALARM)[AppGlobals.getLangageIndex()], TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }
                if(AppGlobals.getHBR() > (int) AppGlobals.getHRSAlarm()){
                    AppGlobals.setHRSDetect();
                    if(TTS_On){
                        if(TTS_Counter == 5){
                            tts.speak(getResources().getStringArray(R.array.HRS_ALARM)[AppGlobals.getLangageIndex()] + AppGlobals.getHBR(),
                                    TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }
                // With the heart sensor off the rate is cleared, so a stale reading cannot raise
                // the heart alarm on the next pass.
                if(!AppGlobals.is_HRS_ON) AppGlobals.setHBR(0);

                // Button labels carry live counts: recorded seconds, status count, pause seconds
                // and recorded points.
                stb.setLength(0);
                if(!is_Button_1_Red) stb.append(getResources().getString(R.string.button_title_guiding_3));
                else stb.append(getResources().getString(R.string.button_title_guiding_5));
                stb.append(" (").append(AppGlobals.getRecordDuration()/1000L).append(")");
                button_1.setText(stb);
                stb.setLength(0);
                stb.append(getResources().getString(R.string.button_title_guiding_2));
                stb.append(" (").append(AppGlobals.status_nbr).append(")");
                button_2.setText(stb);
                stb.setLength(0);
                if(!is_Button_4_Red) stb.append(getResources().getString(R.string.button_title_guiding_4));
                else stb.append(getResources().getString(R.string.button_title_guiding_6));
                stb.append(" (").append(AppGlobals.getPauseDuration()/1000L).append(")");
                button_4.setText(stb);
                stb.setLength(0);
                stb.append(getResources().getString(R.string.button_title_guiding_1));
                stb.append(" (").append(AppGlobals.getRecordNbPoints()).append(")");
                button_3.setText(stb);
            }
        }
    }

// ************************* Camera Management *****************************

    public static class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Surface view showing a live preview of the camera passed to its constructor. The holder
         * callbacks start, restart and stop the preview as the surface is created, changed and
         * destroyed.
         */
        private final SurfaceHolder mHolder;
        private final Camera mCam;

        /**
         * Private, so only WalkingActivity creates it, in prepareFrontCamera, with an already
         * opened camera.
         */
        private CameraPreview(Context context, Camera camera){
            super(context);
            mCam = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mCam.setPreviewDisplay(holder);
                mCam.startPreview();
            } catch (IOException e) {
                Log.d("Camera Preview : ", "Error : " + e.getMessage());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // A change can arrive with no surface yet; the preview is restarted only when one
            // exists.
            if(mHolder.getSurface() == null){
// preview surface does not exist
                return;
            }
// stop preview before making changes
            try{ mCam.stopPreview();
            }catch (Exception e){
// ignore: tried to stop a non-existent preview
            }
// rotate Screen of 90°
            mCam.setDisplayOrientation(90);
// start preview with new settings
            try{
                mCam.setPreviewDisplay(mHolder);
                mCam.startPreview();
            }catch(Exception e){
                Log.d("Camera Preview : ", "Error Starting Camera Preview : " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if(mCam != null) mCam.stopPreview();
        }
    }

    /** Opens the camera and attaches its preview to the layout. */
    private void prepareFrontCamera(){
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none, which the null branch reports. The preview view is added to the
        // camera_preview frame only on success.
        PackageManager pm = this.getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)){
// this device has at least one camera
            try{
                mCamera = Camera.open();
                if(mCamera == null){
                    AppGlobals.isToast(this, " Invalid Camera !", Toast.LENGTH_LONG, 0);
                }else{
// Create our Preview view and set it as the content of our activity.
                    mPreview = new CameraPreview(this, mCamera);
                    preview = (FrameLayout) findViewById(R.id.camera_preview);
                    preview.addView(mPreview);
                }
            }catch (Exception e){
                AppGlobals.isToast(this, "Error Initializing Camera", Toast.LENGTH_LONG, 0);
            }
        }else{
// no camera at all
            AppGlobals.isToast(this, "No Front Camera !", Toast.LENGTH_LONG, 0);
            audio_video = 0;
        }
    }

    /**
     * The camera is locked before release because recording may have unlocked it for
     * MediaRecorder.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.lock();
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Static callback assigned in onCreate and passed to takePicture by the photo timer.
     */
    private static Camera.PictureCallback mPicture = null;

    private void run_Photo_Timer(){
        // Shoots immediately, then every photo_Rec seconds; with photo_Rec 5 the period is 5000
        // ms.
        timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask(){
            @Override
            public void run(){
                // Runs on the timer thread. Shots are skipped while another screen is shown or a
                // pause is active.
                if(current_Activity) mCamera.takePicture(null, null, mPicture);
            }}, 0, 1000L * AppGlobals.photo_Rec);
    }
}
