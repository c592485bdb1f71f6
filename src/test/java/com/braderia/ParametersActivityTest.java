/*
 * Tests the settings screen and the screens it opens, under Robolectric. Number pickers and radio
 * buttons write straight into AppGlobals, and two menu items save and reload config-data.txt under
 * ref/md. Other items start an input, editor, tuning or Bluetooth LE scan screen for a result.
 * Each child screen is built from the intent the settings screen started and driven by typing,
 * clicks or scan callbacks. Its result code and intent are then handed back with receiveResult so
 * that the settings screen stores the value.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParametersActivityTest {

    private ParametersActivity pa;

    @Before
    public void open() {
        // The config file lives in ref/md under the first external files folder, so that folder is
        // created before any test saves into it.
        pa = Robolectric.buildActivity(ParametersActivity.class).setup().get();
        new File(pa.getExternalFilesDirs("")[0], "ref/md").mkdirs();
    }

    private static List<String> toasts() {
        // Toasts are posted to the main looper, so idling it first makes them appear in the shared
        // toast list.
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivityTest.toasts();
    }

    private void menu(int id) {
        shadowOf(pa).clickMenuItem(id);
    }

    // Runs the screen the menu item started (InitValue or Edit) with its intent, types the text and
    // Enter, and hands its result back to the settings screen.
    private Intent answer(int field, String typed) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(pa).getNextStartedActivityForResult();
        // The class to build comes from the started intent's component, so one helper serves both
        // the number input screen and the text editor.
        Class<? extends Activity> cls = Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, asked.intent).setup().get();
        EditText edit = screen.findViewById(field);
        edit.setText(typed);
        // Enter is what finishes the child screen, and the assert fails if the key left it open.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen.isFinishing());
        // The child was built on its own, so receiveResult delivers its result code and intent to
        // the settings screen's onActivityResult.
        shadowOf(pa).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return asked.intent;
    }

    @Test
    public void pickersAndRadioButtonsSetTheGlobals() {
        NumberPicker pedo = pa.findViewById(R.id.numberPicker2);
        pedo.setValue(12);
        // NumberPicker.setValue does not notify the listener, so onValueChange is called directly:
        // picker value 12 is stored as index 120, and the threshold is read from POD_LEVELS at
        // position 12.
        pa.onValueChange(pedo, 0, 12);
        assertEquals(120, AppGlobals.getPedoThrIndex());
        assertEquals(AppGlobals.POD_LEVELS[12], AppGlobals.getPdrThr(), 0f);
        NumberPicker unit = pa.findViewById(R.id.numberPicker16);
        unit.setValue(1);
        // Picker value 1 is stored as unit 2.
        pa.onValueChange(unit, 0, 1);
        assertEquals(2, AppGlobals.getUnitTemp());
        // The third language button gives index 2 and a toast naming the language.
        pa.findViewById(R.id.parameterLang_3).performClick();
        assertEquals(2, AppGlobals.getLangageIndex());
        pa.findViewById(R.id.parameterTerm_2).performClick();
        assertEquals(1, AppGlobals.is_Phone);
        pa.findViewById(R.id.parameter_reverse_order).performClick();
        assertTrue(AppGlobals.is_Reverse_Order);
        // The spatial button clears both the azimuth flag and the location mode.
        pa.findViewById(R.id.parameter_spatial).performClick();
        assertEquals(0, AppGlobals.is_Azimut);
        assertEquals(0, AppGlobals.getLocMode());
        assertTrue(toasts().contains("German"));
    }

    @Test
    public void savedSettingsAreReadBackLineByLine() throws Exception {
        // Each saved setting first gets a value that differs from the reset values used below, so
        // the reload can pass only if it reads them from the file.
        AppGlobals.set_Screen_Orientation(3);
        AppGlobals.setPedoThrIndex(230);
        AppGlobals.setWalkDuration(7);
        AppGlobals.setDistanceProfileIndex(1);
        AppGlobals.setWeatherIndex(6);
        AppGlobals.setLocomotionIndex(7);
        AppGlobals.setUnitTemp(2);
        AppGlobals.time_resolution = 7000L;
        AppGlobals.setHRSAlarm(140f);
        AppGlobals.ble_device_address = "00:11:22:33:44:55";
        AppGlobals.set_URL_Support("https://support.example/help");
        AppGlobals.is_Reverse_Order = true;
        AppGlobals.classification = 4;
        AppGlobals.audio_video = 3;
        // This item saves the settings, one value per line.
        menu(R.id.itemParamConfSixteen);
        File conf = new File(pa.getExternalFilesDirs("")[0], "ref/md/config-data.txt");
        List<String> lines = Files.readAllLines(conf.toPath());
        // The first six lines hold the six integers in the order of the setters above, with 230
        // kept as the raw index. Only these lines and the eighth are compared here; the rest are
        // checked through the globals after the reload.
        assertEquals("[3, 230, 7, 1, 6, 7]", lines.subList(0, 6).toString());
        assertEquals("7", lines.get(7));

        // Resetting every global before the load shows that each value comes back from the file
        // rather than staying in memory.
        AppGlobals.set_Screen_Orientation(0);
        AppGlobals.setPedoThrIndex(50);
        AppGlobals.setWalkDuration(1);
        AppGlobals.setDistanceProfileIndex(0);
        AppGlobals.setWeatherIndex(0);
        AppGlobals.setLocomotionIndex(0);
        AppGlobals.setUnitTemp(1);
        AppGlobals.time_resolution = 1000L;
        AppGlobals.setHRSAlarm(90f);
        AppGlobals.ble_device_address = "";
        AppGlobals.set_URL_Support("");
        AppGlobals.is_Reverse_Order = false;
        AppGlobals.classification = 0;
        AppGlobals.audio_video = 0;
        // This item loads the file back into the globals and sets is_First_Asking.
        menu(R.id.itemParamConfFirst);
        assertEquals(7000L, AppGlobals.time_resolution);
        assertEquals(140f, AppGlobals.getHRSAlarm(), 0f);
        assertEquals("00:11:22:33:44:55", AppGlobals.ble_device_address);
        assertEquals("https://support.example/help", AppGlobals.get_URL_Support());
        assertTrue(AppGlobals.is_Reverse_Order);
        assertEquals(4, AppGlobals.classification);
        assertEquals(3, AppGlobals.audio_video);
        // The pickers show the stored pedometer index (x10) and temperature unit (picker + 1).
        assertEquals(23, ((NumberPicker) pa.findViewById(R.id.numberPicker2)).getValue());
        assertEquals(1, ((NumberPicker) pa.findViewById(R.id.numberPicker16)).getValue());
        assertTrue(AppGlobals.is_First_Asking);
        // A save right after the load writes back what was loaded.
        menu(R.id.itemParamConfSixteen);
        // The first nine lines of the second save must match the first save line for line.
        assertEquals(lines.subList(0, 9), Files.readAllLines(conf.toPath()).subList(0, 9));
    }

    @Test
    public void missingOrShortConfigFileIsReported() throws Exception {
        File conf = new File(pa.getExternalFilesDirs("")[0], "ref/md/config-data.txt");
        // With no file the load reports the missing file. A third line x that is not a number then
        // reports a format error. Both toasts are collected and checked together at the end.
        conf.delete();
        menu(R.id.itemParamConfFirst);
        Files.write(conf.toPath(), "3\n120\nx\n".getBytes());
        menu(R.id.itemParamConfFirst);
        List<String> t = toasts();
        assertTrue(t.toString(), t.contains("No Parameters File !") && t.contains("Format Error Parameters File !"));
    }

    // A file from an older version ends before its first decimal line.
    @Test
    public void configFileEndingEarlyIsReported() throws Exception {
        File conf = new File(pa.getExternalFilesDirs("")[0], "ref/md/config-data.txt");
        // Nine integer lines match the start of a full file but stop before any decimal value can
        // be read.
        Files.write(conf.toPath(), "3\n120\n7\n1\n6\n7\n0\n7\n2\n".getBytes());
        menu(R.id.itemParamConfFirst);
        assertTrue(toasts().contains("Format Error Parameters File !"));
    }

    @Test
    public void altitudeAndThresholdsComeBackUnderTheirKeys() throws Exception {
        // The current position carries an altitude of 321.46 m, which the second item takes as the
        // reference altitude.
        AppGlobals.setPosition(48.85, 2.35, 321.46f, 0f, "gps", 5f);
        menu(R.id.itemParamConfSecond);
        assertEquals(321.46f, AppGlobals.get_Reference_Altitude(), 0.001f);
        menu(R.id.itemParamConfThird);
        // The input screen learns which value it edits from the In extra, ALT for altitude here,
        // and the typed 250 replaces the reference.
        assertEquals("ALT", answer(R.id.editValue, "250").getStringExtra("In"));
        assertEquals(250f, AppGlobals.get_Reference_Altitude(), 0f);
        menu(R.id.itemParamConfFourth);
        // Time resolution is typed in seconds and kept in milliseconds, so 5 becomes 5000 and the
        // In extra is TIM.
        assertEquals("TIM", answer(R.id.editValue, "5").getStringExtra("In"));
        assertEquals(5000L, AppGlobals.time_resolution);
        menu(R.id.itemParamConfFifth);
        // The slope threshold is typed in millimetres and stored in metres, so 40 becomes 0.04.
        answer(R.id.editValue, "40");
        assertEquals(0.04f, AppGlobals.height_Sigma, 1e-6f);
        menu(R.id.itemParamConfSixth);
        // The next five values are stored as typed.
        answer(R.id.editValue, "80");
        assertEquals(80f, AppGlobals.getMFIAlarm(), 0f);
        menu(R.id.itemParamConfSeventh);
        answer(R.id.editValue, "15");
        assertEquals(15f, AppGlobals.getGFIAlarm(), 0f);
        menu(R.id.itemParamConfHeight);
        answer(R.id.editValue, "12");
        assertEquals(12f, AppGlobals.getSPDAlarm(), 0f);
        menu(R.id.itemParamConfNinth);
        answer(R.id.editValue, "170");
        assertEquals(170f, AppGlobals.getHRSAlarm(), 0f);
        menu(R.id.itemParamConfTenth);
        answer(R.id.editValue, "30");
        assertEquals(30f, AppGlobals.min_Noise, 0f);
        menu(R.id.itemParamConfEleventh);
        answer(R.id.editValue, "90");
        assertEquals(90, AppGlobals.photo_Rec);
    }

    @Test
    public void valueOutOfRangeIsRefused() throws Exception {
        AppGlobals.setHRSAlarm(120f);
        menu(R.id.itemParamConfNinth);
        // 251 lies outside the accepted heart-rate range, so the earlier 120 is kept.
        answer(R.id.editValue, "251");
        assertEquals(120f, AppGlobals.getHRSAlarm(), 0f);
        // A refused slope threshold falls back to 15 mm.
        menu(R.id.itemParamConfFifth);
        // 1001 mm is above the accepted range.
        answer(R.id.editValue, "1001");
        assertEquals(0.015f, AppGlobals.height_Sigma, 0f);
        // Refusals are reported with the cancel toast.
        assertTrue(toasts().contains("Action Canceled"));
    }

    @Test
    public void supportUrlIsEditedInTheEditor() throws Exception {
        // The current URL is sent as the editor's starting text with mode F in M, and the edited
        // text replaces the URL once the result arrives.
        AppGlobals.set_URL_Support("https://support.example/old");
        menu(R.id.itemParamConfFifteen);
        Intent asked = answer(R.id.editNameFile, "https://support.example/new");
        assertEquals("F", asked.getStringExtra("M"));
        assertEquals("https://support.example/old", asked.getStringExtra("Text"));
        assertEquals("https://support.example/new", AppGlobals.get_URL_Support());
    }

    @Test
    public void tuningMovesTheThresholdAndKeepsItOnClose() {
        // The tuning screen starts from the stored threshold 1.0.
        AppGlobals.setPdrThr(1.0f);
        menu(R.id.itemParamConfFourteen);
        ShadowActivity.IntentForResult asked = shadowOf(pa).getNextStartedActivityForResult();
        TuningActivity tuning = Robolectric.buildActivity(TuningActivity.class, asked.intent).setup().get();
        assertEquals(1.0f, AppGlobals.getTuningThreshold(), 1e-6f);
        // Each button step is 0.05, so two ups and one down give 1.0 + 0.10 − 0.05 = 1.05.
        tuning.findViewById(R.id.button_level_up).performClick();
        tuning.findViewById(R.id.button_level_up).performClick();
        tuning.findViewById(R.id.button_level_down).performClick();
        assertEquals(1.05f, AppGlobals.getTuningThreshold(), 1e-6f);
        // This menu item moves the working level from 1.05 to 1.1 and leaves the screen open.
        shadowOf(tuning).clickMenuItem(R.id.itemHeartSecond);
        assertEquals(1.1f, AppGlobals.getTuningThreshold(), 1e-6f);
        // The signal is drawn against the threshold every 10 ms; the level shown is the one set.
        TuningView view = tuning.findViewById(R.id.tuning_view);
        // A 200 by 100 bitmap backs the canvas, and the shadow canvas records each drawn text so
        // that the label can be searched.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertTrue(drawn.toString(), drawn.toString().contains("Detection Level : 1.1 "));
        // Closing through this item finishes the screen and writes the working level to the stored
        // threshold, 1.1 as index 110.
        shadowOf(tuning).clickMenuItem(R.id.itemHeartFourth);
        assertTrue(tuning.isFinishing());
        assertEquals(110, AppGlobals.getPedoThrIndex());
        assertEquals(1.1f, AppGlobals.getPdrThr(), 1e-6f);
        // With a null result intent, the settings screen refreshes its picker from the index, 110
        // / 10 = 11.
        shadowOf(pa).receiveResult(asked.intent, shadowOf(tuning).getResultCode(), null);
        assertEquals(11, ((NumberPicker) pa.findViewById(R.id.numberPicker2)).getValue());
    }

    @Test
    public void heartRateSensorIsFoundAndStored() {
        // The LE feature and both Bluetooth permissions are granted in advance, so the scan screen
        // goes straight to asking for Bluetooth to be enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        menu(R.id.itemParamConfThirteen);
        ShadowActivity.IntentForResult asked = shadowOf(pa).getNextStartedActivityForResult();
        ScanBleActivity scan = Robolectric.buildActivity(ScanBleActivity.class, asked.intent).setup().get();
        ShadowActivity.IntentForResult enable = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Accepting the enable request is what starts the scan, which registers exactly one LE
        // callback.
        shadowOf(scan).receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        assertEquals(1, adapter.getLeScanCallbacks().size());
        BluetoothDevice hrm = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        ((ShadowBluetoothDevice) shadowOf(hrm)).setName("HRM-Pro");
        BluetoothAdapter.LeScanCallback found = adapter.getLeScanCallbacks().iterator().next();
        // The same device is reported twice with different signal strengths and is listed only
        // once.
        found.onLeScan(hrm, -60, new byte[0]);
        found.onLeScan(hrm, -58, new byte[0]);
        // Idling runs the list update posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.list_ble);
        assertEquals(1, list.getAdapter().getCount());
        // The scan stops after 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        // Clicking the row finishes the scan screen with the device address and name, which the
        // settings screen stores once it receives the result.
        shadowOf(list).performItemClick(0);
        assertTrue(scan.isFinishing());
        shadowOf(pa).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("00:11:22:AA:BB:CC", AppGlobals.ble_device_address);
        assertEquals("HRM-Pro", AppGlobals.ble_device_name);
    }

    @Test
    public void bluetoothLeftOffListsNothing() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Built without an intent from the settings screen, the scan screen still asks first for
        // Bluetooth to be enabled.
        ScanBleActivity scan = Robolectric.buildActivity(ScanBleActivity.class).setup().get();
        ShadowActivity.IntentForResult enable = shadowOf(scan).getNextStartedActivityForResult();
        // A cancelled enable request leaves no scan registered and shows the cancel toast.
        shadowOf(scan).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertTrue(toasts().contains("Action Canceled"));
    }
}
