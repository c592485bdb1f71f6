/*
 * Shows one of several text screens in a single TextView. The screens are a sensor description
 * with a Wi-Fi level summary refreshed each second by timer_1, a sensor specification list, a help
 * page, the text returned for the notepad file name, and a decoded dump of a recorded binary file.
 * onCreate picks the first screen from the "K" intent extra, and the options menu switches
 * screens; display_kind records the choice and decides what taps and timer ticks redraw. The
 * binary dump is built on a background task into the static builder str, paced one record per 100
 * ms tick of timer_2, which sets the volatile synchro flag. onDestroy cancels both timers and sets
 * is_Destroyed so the reading loop ends.
 */
package com.braderia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/* This class is DisplayActivity */

@SuppressWarnings({"NullableProblems", "FieldCanBeLocal"})

public class DisplayActivity extends AppCompatActivity {

    // text1 and txtV1 both refer to the display_tv view. UI-thread methods write through text1,
    // while the background task's onPostExecute writes through the static weak reference txtV1.
    TextView text1;   // one TextView for all display
    // Rebuilt from scratch on each refresh, so old Wi-Fi lines never pile up.
    StringBuilder sigma = null;
    // English locale keeps a dot as the decimal separator whatever the device language, with up to
    // 8 fraction digits for latitude and longitude in the dump.
    static NumberFormat nf_height;
    // Dump text for the binary file. The reading thread appends to it, and updateDisplayText reads
    // it, both while holding the builder's own lock. A new builder is made each time the file item
    // is chosen.
    static StringBuilder str;
    // Static weak references let the static setProgressText and the background task reach the
    // views without the static fields keeping the views alive.
    static WeakReference<TextView> txtV1;
    static WeakReference<TextView> tv_pBar;
    static WeakReference<ProgressBar> pBar;
    // Path of the recorded file being dumped; also shown in the error toasts.
    static String mFileName = "";

    // Used both as the record size in the progress percentage and as the per-record figure in the
    // progress text.
    @SuppressWarnings("FieldCanBeLocal")
    private static final int NBR_LINES = 32;

    // Timer
    private boolean is_Timer_On = true;
    // Static, so each new activity instance replaces the previous timer; a cancelled Timer cannot
    // be rescheduled, so every restart creates a new one.
    private static Timer timer_1;
    // Ticks every 100 ms to let the reading loop take the next record.
    static Timer timer_2;  // binary file record

    // Screen mode: 0 sensor and Wi-Fi, 1 sensor specs, 2 binary dump, 4 notepad, 5 help.
    private short display_kind = 0;
    // Volatile because the UI thread sets it in setSynchro and the reading thread clears it. It
    // starts true, so the first record is read without waiting for a tick.
    volatile boolean synchro = true;
    // Set in onDestroy so the file reading loop stops once the activity is gone.
    private volatile boolean is_Destroyed = false;

    // Wifi
    private static WifiManager mainWifi;
    // Prefix of the Wi-Fi summary built by refresh_Str.
    private static final String str_wifi = " LOCAL WIFI NETWORKS\n\nLevel : ";

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onCreate(Bundle savedInstanceState) {
        // The views and weak references are set up before any mode choice, because every mode and
        // the background task write through them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_display);
        txtV1 = new WeakReference<>((TextView) findViewById(R.id.display_tv));
        tv_pBar = new WeakReference<>((TextView) findViewById(R.id.display_bar));
        pBar = new WeakReference<>((ProgressBar) findViewById(R.id.display_pbar_id));
        ScrollView scroll = (ScrollView) findViewById(R.id.id_scroller);
        // Background colours are applied to the scroller and action bar before the mode-specific
        // text is set.
        scroll.setBackgroundColor(getResources().getColor(R.color.darkBg));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
           actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.lightBlue)));
        text1 = findViewById(R.id.display_tv);
        View this_View = findViewById(R.id.display_view);
        text1.setGravity(Gravity.CENTER_HORIZONTAL);
        text1.setBackgroundColor(Color.BLACK);
        text1.setTextColor(0xFFFFD000);
        // An extra starting with "0" keeps display_kind at 0 for the live sensor screen, "H"
        // selects help, and anything else, including a missing extra, selects the notepad screen.
        final String extra = getIntent().getStringExtra("K");
        if (extra != null && extra.startsWith("0")) { //  extra=="0" === Capture Sensor & Wifi
            // substring(2) drops the first two characters of the title resource, here and in the
            // menu handlers.
            this.setTitle(this.getString(R.string.display_settings_item_1).substring(2));
            sigma = new StringBuilder();
            // Placeholder showing a zero level until the first refresh supplies real Wi-Fi
            // figures.
            sigma.append(AppGlobals.getSensorDesc()).append(" LOCAL WIFI NETWORKS\n\nLevel : 0 mV\n Frequencies  :  0\n");
            text1.setText(sigma);
            AppGlobals.isToast(this, "Soft Touch to Refresh", Toast.LENGTH_SHORT, 0);
            AppGlobals.isToast(this, "Long Press to Set Timer ON / OFF", Toast.LENGTH_SHORT, 3000);
        } else if (extra != null && extra.startsWith("H")) {  // Help Services
            final String[] str = getResources().getStringArray(R.array.help);
            text1.setText(str[0]);
            // Mode 5 keeps timer_1 from being created below and keeps toggleTimer from ever
            // restarting it.
            display_kind = 5;
            final ActionBar topBar = getSupportActionBar();
            if (topBar != null)
               topBar.hide();
        } else {
            // The notepad screen; taps in mode 4 reload the same content through
            // updateDisplayText.
            text1.setText(AppGlobals.is_File_Content(AppGlobals.getNotePadFileName()));
            display_kind = 4;
        }
        /* format for latitude & logitude when display binary file */
        sigma = new StringBuilder();
        // Formatter created once here and read by the background task when it writes LAT, LON, LAA
        // and LOA.
        nf_height = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf_height.setMaximumFractionDigits(8);
       /* setup event click listener for the display view (single or long press)  */
        this_View.setOnClickListener(view -> updateDisplayText(view));
        // A tap refreshes the current screen. A long press toggles timer_1; toggleTimer returns
        // true, which marks the long press as consumed.
        this_View.setOnLongClickListener(view -> toggleTimer(view));
       /*  Wi-Fi (For wi-fi level) */
        mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A scan is requested now so that results may already exist at the first refresh_Str call.
        if (mainWifi != null) mainWifi.startScan();
        // The keep-screen-on flag is added only from API level 24 up.
        if (Build.VERSION.SDK_INT >= 24) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
       /* For the first action do it 100 ms after */
        if (extra != null && extra.startsWith("0")) {
            // After 100 ms the bare sensor description replaces the current text. The one-second
            // tick of timer_1 then adds the Wi-Fi summary back.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::setSensorDescription, 100);
        }
        /* set the timer */
        if (display_kind != 5) {
            // Created for every mode except help. In notepad mode it still ticks, but
            // updateSensorDisplay returns at once because display_kind is not 0.
            timer_1 = new Timer();
            timer_1.schedule(new TimerTask() {
               public void run() {
                  // TimerTask runs on the Timer's own thread, so the view update is posted to the
                  // UI thread.
                  runOnUiThread(DisplayActivity.this::updateSensorDisplay);
                 }
            }, 0, 1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the display menu whose item ids are tested in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.display, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // is_Destroyed is set here so that a reading loop still running stops at its next check
        // and onPostExecute skips the views.
        super.onDestroy();
        is_Destroyed = true;
        // Both timers are static and would keep firing into this instance if left running.
        if (timer_1 != null) timer_1.cancel();
        if (timer_2 != null) timer_2.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.itemDisplayFirst) {
            // Returns to mode 0 with the bare description. This does not restart timer_1, so after
            // the specs screen has stopped it, the screen updates only on taps until a long press
            // restarts the timer.
            this.text1.setText(AppGlobals.getSensorDesc());
            display_kind = 0;
            this.setTitle(this.getString(R.string.display_settings_item_1).substring(2));
            AppGlobals.isToast(this, this.getString(R.string.display_settings_item_1).substring(2), Toast.LENGTH_SHORT, 0);
        } else if (id == R.id.itemDisplaySecond) {
            // The specs screen is static, so the one-second refresh is stopped. is_Timer_On is
            // cleared so that the next long press starts the timer again.
            if (timer_1 != null) {
                timer_1.purge();
                timer_1.cancel();
            }
            is_Timer_On = false;
            text1.setText(AppGlobals.getSensorSpecs());
            display_kind = 1;
            this.setTitle(this.getString(R.string.display_settings_item_2).substring(2));
            AppGlobals.isToast(this, this.getString(R.string.display_settings_item_2).substring(2), Toast.LENGTH_SHORT, 0);
        } else if (id == R.id.itemDisplayThird) {  // Select binary file launched in background
            // The title is set before the file check, so it changes even when the file is missing.
            this.setTitle(DisplayActivity.this.getString(R.string.display_settings_item_4));
            // A fresh builder per run. The task keeps its own reference to it, so a later run's
            // builder never mixes with this one.
            str = new StringBuilder();
            // The dump only starts if this path names an existing file; otherwise only a toast is
            // shown.
            mFileName = AppGlobals.get_RecordedFile(1);
            if ((new File(mFileName)).exists()) {
                // Shows the grey progress text and progress bar on the UI thread before the task
                // starts.
                pre_Execute_Background();
                new BackgroundTask(this) {
                    // 2 marks an IOException while reading records or the summary, and 3 marks any
                    // other failure, including any failure while opening or reading the header. 0
                    // means success.
                    private int error_code = 0;
                    // Each read keeps the builder that was current when it started.
                    private final StringBuilder str = DisplayActivity.str;

                    @Override
                    public void doInBackground() {
                        // Both are 32. Each record adds 32 to total_bytes, and the percentage
                        // divides by nbrRecords × 32. For 3 of 8 records this gives 96 × 100 / 256
                        // + 0.5 = 38.
                        final int RECORD_SIZE = NBR_LINES;
                        final int MAX_BYTES = 32;
                        RandomAccessFile reader = null;
                        short only_one_rec;
                        int nbrRecords;
                        try {
                            reader = AppGlobals.Is_Open_Binary_File(mFileName);
                            // The header is a short and then an int. A non-zero short replaces the
                            // int as the record count, and it also selects the summary section
                            // below. For example, short 5 and int 200 give 5 records.
                            only_one_rec = reader.readShort();
                            nbrRecords = reader.readInt();
                            if (only_one_rec != 0) nbrRecords = only_one_rec;
                            // Any earlier pacing timer is cancelled so that only one timer
                            // releases synchro.
                            if (timer_2 != null) timer_2.cancel();
                            timer_2 = new Timer();
                            timer_2.schedule(new TimerTask() {
                                public void run() {
                                    // setSynchro runs on the UI thread every 100 ms, so at most
                                    // about ten records per second are decoded.
                                    runOnUiThread(DisplayActivity.this::setSynchro);
                                }
                            }, 0, 100);  // 100 milliseconds
                        } catch (Exception eX) {
                            // Any failure here, IOException included, ends the task with code 3
                            // after closing the reader.
                            error_code = 3;
                            Log.e("tjs", "I/O Error !");  // Other exception
                            AppGlobals.close_Quietly(reader);
                            return;
                        }
                        try {
                            // The slot returned here is passed to set_Next_Access after each
                            // record and replaced by its result.
                            int slot = AppGlobals.set_Direct_Access(reader, 0);
                            // The loop below is a do-while, so one record is read even when
                            // nbrRecords is zero or negative. It ends once seq reaches nbrRecords
                            // or the activity is destroyed.
                            int seq = 0;
                            int total_bytes = 0;
                            // one record is read each time the timer releases the synchro flag
                            do {
                              // While synchro is false the loop spins, re-checking both
                              // conditions, until the next tick. Holding the builder's lock while
                              // decoding keeps a tap from reading a half-written record.
                              if (synchro) { synchronized (str) {
                                      // The flag is cleared before reading, so each tick lets
                                      // exactly one record through.
                                      synchro = false;
                                      str.append("\n");
                                      int rawLatitude = reader.readInt();
                                      // Coordinates are stored as ints scaled by a million:
                                      // 48856613 becomes 48.856613.
                                      double latitude = rawLatitude / 1000000.;
                                      int rawLongitude = reader.readInt();
                                      double longitude = rawLongitude / 1000000.;
                                      // Distance is stored in tenths: 1234 becomes 123.4.
                                      float distance = reader.readInt() / 10.0f;
                                      long utc = reader.readLong();
                                      short altitude = reader.readShort();
                                      short rawPressure = reader.readShort();
                                      float pressure = AppGlobals.is_Pressure(rawPressure);
                                      // Unused bytes are still read so that every later field
                                      // stays aligned with the record layout.
                                      reader.readByte();
                                      int accuracy = AppGlobals.getPositiveByte(reader.readByte());
                                      float paZ = reader.readShort() / 10f;
                                      // Raw speed is multiplied by 0.036: raw 1000 becomes 36.0.
                                      // SPD later truncates to one decimal.
                                      float speed = reader.readShort() * 0.036f;
                                      short avgLumInt = reader.readShort();
                                      // The light value is stored as a base-10 log times 1000. Raw
                                      // 2000 gives 10^2 + 0.5 − 1 = 99.5, which the int cast cuts
                                      // to 99.
                                      int lumMax = (int) (Math.pow(10, (avgLumInt / 1000.)) + 0.5 - 1);
                                      float humidity = reader.readShort() / 100f;
                                      float temperature = reader.readShort() / 100f;
                                      float magX = reader.readShort() / 10f;
                                      float magY = reader.readShort() / 10f;
                                      float magZ = reader.readShort() / 10f;
                                      float gravityX = reader.readShort() / 100f;
                                      float gravityY = reader.readShort() / 100f;
                                      float gravityZ = reader.readShort() / 100f;
                                      float paX = reader.readShort() / 10f;
                                      float paY = reader.readShort() / 10f;
                                      float linAccX = reader.readShort() / 100f;
                                      float linAccY = reader.readShort() / 100f;
                                      float linAccZ = reader.readShort() / 100f;
                                      float asX = reader.readShort() / 100f;
                                      float asY = reader.readShort() / 100f;
                                      float asZ = reader.readShort() / 100f;
                                      byte kindOfLoc = reader.readByte();
                                      byte slope = reader.readByte();
                                      byte snr = reader.readByte();
                                      // Reads a signed byte and maps it to 0..255: −56 becomes
                                      // 200.
                                      int hbr = reader.readByte();
                                      if (hbr < 0) hbr += 256;
                                      reader.readByte();
                                      reader.readByte();
                                      // seq is pre-incremented, so the first record shows SEQ=1
                                      // and the loop test compares the count of records already
                                      // read.
                                      str.append("SEQ=").append(++seq).append("\n");
                                      str.append("  UTC=").append(utc).append("  \n");
                                      str.append("PRS=").append(pressure).append("\n");
                                      str.append("TMP=").append(temperature).append("\n");
                                      str.append("HUM=").append(humidity).append("\n");
                                      str.append("LUM=").append(lumMax).append("\n");
                                      str.append("MGX=").append(magX).append("\n");
                                      str.append("MGY=").append(magY).append("\n");
                                      str.append("MGZ=").append(magZ).append("\n");
                                      str.append("PAX=").append(paX).append("\n");
                                      // PAY is printed with its sign flipped; PAX and PAZ are
                                      // printed as read.
                                      str.append("PAY=").append(-paY).append("\n");
                                      str.append("PAZ=").append(paZ).append("\n");
                                      str.append("GRX=").append(gravityX).append("\n");
                                      str.append("GRY=").append(gravityY).append("\n");
                                      str.append("GRZ=").append(gravityZ).append("\n");
                                      str.append("LAX=").append(linAccX).append("\n");
                                      str.append("LAY=").append(linAccY).append("\n");
                                      str.append("LAZ=").append(linAccZ).append("\n");
                                      str.append("ASX=").append(asX).append("\n");
                                      str.append("ASY=").append(asY).append("\n");
                                      str.append("ASZ=").append(asZ).append("\n");
                                      str.append("SNR=").append(snr).append("\n");
                                      str.append("HBR=").append(hbr).append("\n");
                                      str.append("LOC=").append(AppGlobals.IsKindOfLoc(kindOfLoc)).append("\n");
                                      str.append("SLP=").append(slope).append("\n");
                                      str.append("ALT=").append(altitude).append("\n");
                                      // Truncates to one decimal: 36.07 becomes 36.0.
                                      str.append("SPD=").append(((int) (speed * 10)) / 10f).append("\n");
                                      str.append("ACP=").append(accuracy).append("\n");
                                      str.append("LAT=").append(nf_height.format(latitude)).append("\n");
                                      str.append("LON=").append(nf_height.format(longitude)).append("\n");
                                      str.append("DST=").append(distance).append("\n");
                                      total_bytes += MAX_BYTES;
                                      // Runs on the background thread. The method sets the bar's
                                      // progress directly and posts only the text to the UI
                                      // thread.
                                      progress_Update_Background(nbrRecords, (int) ((float) (total_bytes * 100) / (nbrRecords * RECORD_SIZE) + 0.5f));
                                      // Moves the reader to the next record slot. Records are not
                                      // read back to back, so this call decides where the next
                                      // record starts.
                                      slot = AppGlobals.set_Next_Access(reader, slot);
                                  } }  // end-if
                            } while (seq < nbrRecords && !is_Destroyed);  // read one record at slot position...
                            // Holds the header's short so the summary is read only for files whose
                            // header short was non-zero.
                            final short only_one_sensor_record = only_one_rec;
                        // summary record of a sensor-only file
                        if (only_one_sensor_record != 0) {
                                // The summary sits at HEAD_OFFSET and is read field by field in
                                // its stored order, so no read may be removed or reordered.
                                reader.seek(AppGlobals.HEAD_OFFSET);
                                int stepCounter = reader.readInt();
                                short gpsCounter = reader.readShort();
                                int rawLatitude = reader.readInt();
                                double latitude = rawLatitude / 1000000.;
                                int rawLongitude = reader.readInt();
                                double longitude = rawLongitude / 1000000.;
                                int altMin = reader.readInt();
                                int altAvg = reader.readInt();
                                int altMax = reader.readInt();
                                short height = reader.readShort();
                                float speedAvg = reader.readShort() / 100f;
                                float slopeAvg = reader.readShort() / 100f;
                                long utcStart = reader.readLong();
                                long utcFinal = reader.readLong();  // time of utc file
                                float totDist = reader.readInt() / 10f;
                                int pressMaxS = reader.readInt();
                                int calories = reader.readInt();
                                int profile = reader.readInt();
                                // The pause value is divided by 1000 before display.
                                int pause = reader.readInt() / 1000;
                                float accMinG = reader.readShort() / 1000f;
                                float accAvgG = reader.readShort() / 1000f;
                                float accMaxG = reader.readShort() / 1000f;
                                float magMinS = reader.readShort() / 10f;
                                float magAvgS = reader.readShort() / 10f;
                                float magMaxS = reader.readShort() / 10f;
                                float rotMinS = reader.readShort() / 10f;
                                float rotAvgS = reader.readShort() / 10f;
                                float rotMaxS = reader.readShort() / 10f;
                                float linMinS = reader.readShort() / 10f;
                                float linAvgS = reader.readShort() / 10f;
                                float linMaxS = reader.readShort() / 10f;
                                float accelMinS = reader.readShort() / 10f;
                                float accelAvgS = reader.readShort() / 10f;
                                float accelMaxS = reader.readShort() / 10f;
                                float absMinS = reader.readShort() / 10f;
                                float absAvgS = reader.readShort() / 10f;
                                float absMaxS = reader.readShort() / 10f;
                                float velMinS = reader.readShort() / 10f;
                                float velAvgS = reader.readShort() / 10f;
                                float velMaxS = reader.readShort() / 10f;
                                float pitchMinS = reader.readShort() / 10f;
                                float pitchAvgS = reader.readShort() / 10f;
                                float pitchMaxS = reader.readShort() / 10f;
                                float tempMinS = reader.readShort() / 10f;
                                float tempAvgS = reader.readShort() / 10f;
                                float tempMaxS = reader.readShort() / 10f;
                                float humMinS = reader.readShort() / 10f;
                                float humAvgS = reader.readShort() / 10f;
                                float humMaxS = reader.readShort() / 10f;
                                // These two pressure values pass through control_Dynamic_Short,
                                // while the maximum was read above as a plain int.
                                int pressMinS = AppGlobals.control_Dynamic_Short(reader.readShort());
                                int pressAvgS = AppGlobals.control_Dynamic_Short(reader.readShort());
                                float speedMin = reader.readShort() / 100f;
                                short altFinal = reader.readShort();
                                float slopeMin = reader.readShort() / 100f;
                                float slopeMax = reader.readShort() / 100f;
                                float speedMax = reader.readShort() / 100f;
                                short distanceProfile = reader.readShort();
                                String distance = AppGlobals.is_Distance_Calculation_Profile(distanceProfile, 1);
                                // Both the DPF text and the RES resolution come from the one
                                // distanceProfile short.
                                String mDResolution = String.valueOf(AppGlobals.is_Distance_Resolution(distanceProfile));
                                String zooUO = String.valueOf(reader.readByte());
                                String weather = AppGlobals.is_Weather_Code(reader.readByte());
                                String locomotion = AppGlobals.is_Locomotion_Mode(reader.readByte());
                                String record_kind = AppGlobals.is_File_Kind(reader.readByte());
                                String deviceType = String.valueOf(reader.readByte());
                                byte screen = reader.readByte();
                                final byte acp = reader.readByte();
                                final byte acm = reader.readByte();
                                final byte aca = reader.readByte();
                                final byte acr = reader.readByte();
                                final byte acl = reader.readByte();
                                final byte acg = reader.readByte();
                                int hbr = AppGlobals.getPositiveByte(reader.readByte());
                                byte strValue = reader.readByte();
                                // Trailing summary fields are read and discarded before closing.
                                reader.readByte();
                                reader.readByte();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();
                                reader.readShort();

                                // The reader is closed before the text is built. The finally
                                // block's close_Quietly then handles the reader again.
                                reader.close();
                                // The summary is appended under the same lock the UI uses in
                                // updateDisplayText.
                                synchronized (str) {
                                str.append("---------------------------------\n");
                                str.append("PTS=").append(nbrRecords).append("\n");
                                str.append("STP=").append(stepCounter).append("\n");
                                str.append("ALR=").append(gpsCounter).append("\n");
                                str.append("LAA=").append(nf_height.format(latitude)).append("\n");
                                str.append("LOA=").append(nf_height.format(longitude)).append("\n");
                                str.append("ALI=").append(altMin).append("\n");
                                str.append("ALM=").append(altAvg).append("\n");
                                str.append("ALX=").append(altMax).append("\n");
                                str.append("ALF=").append(altFinal).append("\n");
                                str.append("HEI=").append(height).append("\n");
                                // Stored speeds are in hundredths; ×36 then /10 with truncation
                                // gives one decimal. A speedAvg of 2.5 gives (int) 90 / 10 = 9.0.
                                str.append("AVI=").append(((int) (speedMin * 36f)) / 10f).append("\n");
                                str.append("AVS=").append(((int) (speedAvg * 36f)) / 10f).append("\n");
                                str.append("AVM=").append(((int) (36f * speedMax)) / 10f).append("\n");
                                str.append("SLI=").append(slopeMin).append("\n");
                                str.append("SLO=").append(slopeAvg).append("\n");
                                str.append("SLM=").append(slopeMax).append("\n");
                                str.append(" UTD=").append(utcStart).append(" \n");
                                str.append(" UTF=").append(utcFinal).append(" \n");
                                // totDist is already in metres: a raw 12345 shows as 1234.5.
                                str.append("DST=").append(totDist).append("\n");
                                str.append("CAL=").append(calories).append("\n");
                                str.append("PRF=").append(profile).append("\n");
                                // Duration is the difference between the final and start UTC
                                // values, formatted by Time_Convert.
                                str.append("DUR=").append(AppGlobals.Time_Convert(utcFinal - utcStart)).append("\n");
                                str.append("PAU=").append(pause).append("\n");
                                str.append("GMI=").append(accMinG).append("\n");
                                str.append("GAV=").append(accAvgG).append("\n");
                                str.append("GMA=").append(accMaxG).append("\n");
                                str.append("MMI=").append(magMinS).append("\n");
                                str.append("MAV=").append(magAvgS).append("\n");
                                str.append("MMA=").append(magMaxS).append("\n");
                                str.append("RXI=").append(rotMinS).append("\n");
                                str.append("RXM=").append(rotAvgS).append("\n");
                                str.append("RXA=").append(rotMaxS).append("\n");
                                str.append("PYI=").append(linMinS).append("\n");
                                str.append("PYM=").append(linAvgS).append("\n");
                                str.append("PYA=").append(linMaxS).append("\n");
                                str.append("AZI=").append(accelMinS).append("\n");
                                str.append("AZM=").append(accelAvgS).append("\n");
                                str.append("AZA=").append(accelMaxS).append("\n");
                                str.append("LMI=").append(absMinS).append("\n");
                                str.append("LSI=").append(absAvgS).append("\n");
                                str.append("LMA=").append(absMaxS).append("\n");
                                str.append("AMI=").append(velMinS).append("\n");
                                str.append("ASI=").append(velAvgS).append("\n");
                                str.append("AMA=").append(velMaxS).append("\n");
                                str.append("PMI=").append(pitchMinS).append("\n");
                                str.append("PAV=").append(pitchAvgS).append("\n");
                                str.append("PMA=").append(pitchMaxS).append("\n");
                                str.append("TMI=").append(tempMinS).append("\n");
                                str.append("TAV=").append(tempAvgS).append("\n");
                                str.append("TMA=").append(tempMaxS).append("\n");
                                str.append("HMI=").append(humMinS).append("\n");
                                str.append("HAV=").append(humAvgS).append("\n");
                                str.append("HMA=").append(humMaxS).append("\n");
                                str.append("UMI=").append(pressMinS).append("\n");
                                str.append("UAV=").append(pressAvgS).append("\n");
                                str.append("UMA=").append(pressMaxS).append("\n");
                                str.append("ACP=").append(acp).append("\n");
                                str.append("ACM=").append(acm).append("\n");
                                str.append("ACA=").append(aca).append("\n");
                                str.append("ACR=").append(acr).append("\n");
                                str.append("ACL=").append(acl).append("\n");
                                str.append("ACG=").append(acg).append("\n");
                                str.append("ZOO=").append(zooUO).append("\n");
                                str.append("MTO=").append(weather).append("\n");
                                str.append("MOD=").append(locomotion).append("\n");
                                str.append("RES=").append(mDResolution).append("\n");
                                str.append("DPF=").append(distance).append("\n");
                                // The last two characters of the file-kind text are dropped; a
                                // text shorter than two characters throws and ends the task with
                                // code 3.
                                str.append("WAY=").append(record_kind, 0, record_kind.length() - 2).append("\n");
                                str.append("AIM=").append(deviceType).append("\n");
                                str.append("HBR=").append(hbr).append("\n");
                                str.append("STR=").append(strValue).append("\n");
                                str.append("SCO=").append(AppGlobals.get_Screen_Position(screen)).append("\n");
                                // Marks the end of the dump.
                                str.append("EOF\n");
                                }
                        }   /* if this record_SENSOR */
                    } catch (IOException IOe) {
                        // IOExceptions from the record loop or the summary give code 2; any other
                        // exception gives 3. Either way the text read so far is still shown.
                        error_code = 2;
                        Log.e("tjs", "I/O Error !");  // Disk I/O error
                    } catch (Exception eX) {
                        error_code = 3;
                        Log.e("tjs", "I/O Error !");  // Other exception
                    } finally {
                        // Runs on success and on failure, so the file is closed however the task
                        // ends.
                        AppGlobals.close_Quietly(reader);
                    }
                }  // End of Back Ground

                @Override
                @SuppressWarnings("ReferenceEquality")
                public void onPostExecute() {
                    // After onDestroy the views may be gone, so nothing is touched.
                    if (is_Destroyed) return;
                    // Shows the whole builder, including a partial dump after an error, and then
                    // hides both progress views.
                    txtV1.get().setText(str);
                    pBar.get().setVisibility(View.GONE);  // disable
                    tv_pBar.get().setVisibility(View.GONE);  // disable
                    // Code 1 is tested here, but no path in this task sets it, so the missing-file
                    // case only reaches the earlier toast.
                    if (error_code == 1)
                        AppGlobals.isToast(getApplicationContext(), "ERROR : File Not Found : " + mFileName, Toast.LENGTH_LONG, 0);
                    else if (error_code == 2)
                        AppGlobals.isToast(getApplicationContext(), "ERROR : I/O Exception : " + mFileName, Toast.LENGTH_LONG, 0);
                    else if (error_code == 3)
                        AppGlobals.isToast(getApplicationContext(), "ERROR : Other Exception : " + mFileName, Toast.LENGTH_LONG, 0);
                }
            }.execute();
            // Mode 2 is set right after launch, so taps during the read show the dump as it grows.
            display_kind = 2;
        } else AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
      }
      // The superclass also sees every item, including those handled above.
      return super.onOptionsItemSelected(item);
    }

    // Each mode reloads its own source. Help mode 5 has no branch, so taps leave the help text
    // unchanged.
    void updateDisplayText(View view) {
        if (display_kind == 0) {
            sigma = new StringBuilder();
            sigma.append(AppGlobals.getSensorDesc()).append(refresh_Str());
            text1.setText(sigma);
        } else if (display_kind == 1) {
            this.text1.setText(AppGlobals.getSensorSpecs());
        } else if (display_kind == 2) {
            // Same lock as the reading thread, so a tap never shows a record half appended.
            synchronized (str) {
                this.text1.setText(str);
            }
        } else if (display_kind == 4) {
            this.text1.setText(AppGlobals.is_File_Content(AppGlobals.getNotePadFileName()));
        }
    }

    boolean toggleTimer(View view) {
        // Restarts only when the timer is off and the screen is not help. Every other case,
        // including any long press on the help screen, takes the "Timer Off" branch.
        if (!is_Timer_On && display_kind != 5) {
            AppGlobals.isToast(this.getApplicationContext(), "Timer On", Toast.LENGTH_SHORT, 0);
            is_Timer_On = true;
            // A new Timer each time, because a cancelled Timer cannot schedule tasks again.
            timer_1 = new Timer();
            timer_1.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(DisplayActivity.this::updateSensorDisplay);
                }
            }, 0, 1000);
        } else { // reverse state
            AppGlobals.isToast(this.getApplicationContext(), "Timer Off", Toast.LENGTH_SHORT, 0);
            if (timer_1 != null) {
               timer_1.purge();
               timer_1.cancel();  // Stop the timer
            }
            is_Timer_On = false;
        }
        // Returning true marks the long press as consumed.
        return true;
    }

    void setSensorDescription() {
        // Used once, 100 ms after onCreate in the "0" mode; it shows the description without the
        // Wi-Fi summary.
        text1.setText(AppGlobals.getSensorDesc());
    }

    void updateSensorDisplay() {
        if (display_kind != 0) return;  // the refresh must not cover the specs, the dump or the notepad
        // The summary calls refresh_Str, which also requests a new scan, so each one-second tick
        // triggers a scan.
        sigma = new StringBuilder();
        sigma.append(AppGlobals.getSensorDesc()).append(refresh_Str());
        text1.setText(sigma);
    }

    static void setProgressText(StringBuilder str) {
        // Static so the progress text can be set without an activity reference; it is called
        // through runOnUiThread.
        tv_pBar.get().setText(str);
    }

    /* First action */
    private void pre_Execute_Background() {
        // Makes the progress text and bar visible before the background read starts; onPostExecute
        // hides both again.
        tv_pBar.get().setBackgroundColor(Color.GRAY);
        tv_pBar.get().setTextColor(Color.BLUE);
        tv_pBar.get().setVisibility(View.VISIBLE);
        pBar.get().setBackgroundColor(Color.WHITE);
        pBar.get().setVisibility(View.VISIBLE);
        AppGlobals.isToast(this, "Wait Please !", Toast.LENGTH_SHORT, 0);
    }

    /* << Second action >> Background:  update Progress Bar */
    final void progress_Update_Background(int NBR_TOTAL, int progress) {
        // A new final builder per call, so the posted lambda shows exactly this call's text. With
        // 8 records at 38 % it reads "Reading File : 8 x 32 / 256 - 38 %".
        final StringBuilder sentence = new StringBuilder();
        // The null test checks only that the weak reference object exists, not its referent.
        if (pBar != null) pBar.get().setProgress(progress);
        sentence.append("Reading File : ").append(NBR_TOTAL).append(" x ").append(NBR_LINES).append(" / ")
                .append(NBR_TOTAL * NBR_LINES).append(" - ").append(progress).append(" %");
        runOnUiThread(() -> setProgressText(sentence));
    }

    void setSynchro() {
        // Runs on the UI thread from timer_2 and releases one record in the reading loop.
        this.synchro = true;
    }

    final String refresh_Str() {
        // Starts a new scan but reads the results already held, so the figures can lag one scan
        // behind.
        mainWifi.startScan();
        // Without ACCESS_WIFI_STATE granted, the summary is just "No WIFI".
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            final List<ScanResult> listStrs = mainWifi.getScanResults();
            double total_value = 0;
            int size = listStrs.size();
            for (int index = 0; index < size; index++)  // calculate wifi level
                total_value += Math.pow(10, (listStrs.get(index).level / 10F));
            String flash = "External SD Storage".toUpperCase();
            // The storage line depends only on external_SD being 0 or not.
            if (AppGlobals.external_SD == 0) flash = "Internal Storage".toUpperCase();
            double pow = 5.0;  // reference
            // Treats the summed power as falling across 50 Ω: V = √(P × 50) with P in watts,
            // scaled to millivolts with three decimals. One network at −50 dBm gives √(1e−5 × 50 /
            // 1000) = 7.07e−4 V, shown as 0.707 mV. The reference √5 × 1000 prints as 2236 mV.
            return str_wifi + (long) (Math.sqrt(total_value * 50 / 1000) * 1000000) / 1000f + " mV\n" +
                    "Normal if Level < " + (long) (Math.sqrt(pow) * 1000) + " mV\n Frequencies : " + size + "\n\n" + flash + "\n";
        }
        else return "No WIFI";
    }

} // end main activity class
