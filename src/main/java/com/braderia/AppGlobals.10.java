package com.braderia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import appbar.ActionBarHideListener;

// Application-wide shared state, sensor and file/location helpers.
public abstract class AppGlobals {

    /**
     * These are the characteristic UUIDs matched in both onServicesDiscovered and
     * onCharacteristicChanged. A characteristic that matches none is neither subscribed nor
     * decoded.
     */
    static final UUID UUID_HEART_RATE_MEASUREMENT;
    static final UUID UUID_BLOOD_PRESS_MEASUREMENT;
    static final UUID UUID_PLX_OXY_MEASUREMENT;

    /**
     * This object guards the flags read through the synchronized getters. Writers must hold the
     * same lock for those reads to see their updates.
     */
    private static final Object lock;
    private static boolean is_Walking, is_Guiding, is_Starting, is_Gyro;
    static boolean is_Barometer, is_GPS;
    static String ble_device_name, ble_device_address;
    static boolean with_HEART_Device, with_SPO2_Device;
    static short multi_segment;
    public static String suffix_Name;
    public static int nbrWalkFiles;
    public static boolean is_Audio_Locale, is_HRS_ON;



    // -----------------------------------------------------------------------

    public static void init_BT_Sensor(final Context context, final BluetoothAdapter mBluetoothAdapter) {

        // Check BLE Availability
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            isToast(context, "BLE Not Supported !", 1, 2000);
        else
            isToast(context, "Bluetooth Connected !", 2, 2000);

        // GATT callback methods

        final BluetoothGattCallback gatt_Sensor_Callback = new BluetoothGattCallback() {

            @Override
            // Notify the state changes.
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    Log.d("BT", "CONNECT to GATT Server : Discovering Services");
                    // The heart device flag is raised on any connection, before any service is
                    // known. It is cleared again on disconnect.
                    with_HEART_Device = true;
                    if (gatt != null) {
                        try {
                            // Results arrive later in onServicesDiscovered. Subscriptions can only
                            // be made from there.
                            gatt.discoverServices();
                        } catch (SecurityException e) {
                            isToast(context, "No Bluetooth !", 1, 0);
                        }
                    }

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (gatt != null) {
                        try {
                            gatt.disconnect();
                        } catch (SecurityException e) {
                            isToast(context, "No Bluetooth !", 1, 0);
                        }
                    }
                    // All device flags are cleared here, so a reconnect must set them again
                    // through these callbacks.
                    is_HRS_ON = false;
                    Log.d("BT", "DISCONNECT from GATT Server !");
                    with_HEART_Device = false;
                    with_SPO2_Device = false;
                    disconnect_Bluetooth(context, mBluetoothAdapter);
                } else {

                    Log.d("BT", "On Connexion State Changed : Other !");
                }
            }

            @Override
            // New services discovered
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                Log.d("BT", "On Services Discovered !");

                int i;

                List<BluetoothGattService> gattServices = gatt.getServices();

                // What kind of Gatt Status ?
                if (status == BluetoothGatt.GATT_SUCCESS)
                    Log.d("BT", "onServicesDiscovered : SUCCESS");
                else
                    Log.d("BT", "onServicesDiscovered - Status : " + status);

                // Characteristics are scanned whatever the status. Only the three known UUIDs are
                // subscribed, and an empty service list subscribes nothing.
                for (BluetoothGattService gattService : gattServices) {

                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    Log.d("BT", "OnServiceDiscovered : Size = " + gattCharacteristics.size() + " - " + gattCharacteristics);

                    for (i = 0; i < gattCharacteristics.size(); i++) {

                        Log.d("BT", "SERVICES : " + gattCharacteristics.get(i).getUuid());

                        // Subscribe for UUID
                        if (UUID_HEART_RATE_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                            // Blood Pressure
                        else if (UUID_BLOOD_PRESS_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                            // SpO2
                        else if (UUID_PLX_OXY_MEASUREMENT.equals(gattCharacteristics.get(i).getUuid()))
                            // To receive notification when characteristic changed
                            set_BT_Notification(gatt, gattCharacteristics.get(i));
                    }
                }
            }

            @Override
            // GATT client is being notified of a characteristic change on a bluetooth GATT server.
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                Log.d("BT", "NOTIFICATION onCharacteristicChanged : " + characteristic.getUuid());

                int fc, sys, dia, mean, pr, flag;

                // Data received as notification
                // Heart Rate
                if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getProperties();
                    int format = -1;

                    // Bit 0 of flag selects the read width. 18 is the value of FORMAT_UINT16, so a
                    // set bit reads two bytes and a clear bit reads one.
                    if ((flag & 0x01) != 0) {
                        format = 18;
                    } else {
                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    }

                    // The rate is read from offset 1 because byte 0 of a Heart Rate Measurement
                    // value holds its flags.
                    final int heartRate = characteristic.getIntValue(format, 1);
                    fc = heartRate;

                    if (is_HRS_ON) {
                        Log.d("BT", String.format("Heart Rate : %d - Flag : %d - Status : ON", heartRate, flag));
                    } else
                        Log.d("BT", String.format("Heart Rate : %d - Flag : %d - Status : OFF", heartRate, flag));

                    with_HEART_Device = true;
                    setHBR(fc);

                    // Blood Pressure
                } else if (UUID_BLOOD_PRESS_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getProperties();
                    // Each SFLOAT takes two bytes, so systolic, diastolic and mean sit at offsets
                    // 1, 3 and 5 after the leading flags byte. The int cast drops any fraction.
                    sys = (int) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);
                    dia = (int) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);
                    mean = (int) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 5);
                    pr = (int) characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 14);

                    Log.d("BT", String.format("n° %d - SYS : %d - DIA : %d - Mean : %d - Flag : %d - PR : %d", 1, sys, dia, mean, flag, pr));

                    // SpO2
                } else if (UUID_PLX_OXY_MEASUREMENT.equals(characteristic.getUuid())) {

                    flag = characteristic.getProperties();
                    float SpO2 = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);
                    float Pulse_R = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);

                    // Set flag and values for Service
                    with_SPO2_Device = true;
                    // The byte cast keeps only values from -128 to 127, which covers a percentage
                    // reading. The pulse rate at offset 3 overwrites any heart rate set by the
                    // heart rate branch.
                    setSPO2((byte) SpO2);
                    setHBR((int) Pulse_R);
                    Log.d("BT", String.format("SpO2 : %d - FC : %d - Flag : %d", (int) SpO2, (int) Pulse_R, flag));

                    // What kind of UUID received ?
                } else
                    Log.d("BT", "Received Other Component Data");
            }

            @Override
            // If Read Characteristic.
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Only successful reads are logged; failures are ignored.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("BT", "NOTIFICATION onCharacteristicRead : " + characteristic.getUuid());
                }
            }
        };

        // Connects to the GATT server hosted on the Bluetooth LE device.
        if (BluetoothAdapter.checkBluetoothAddress(ble_device_address)) {

            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ble_device_address);
            // connect to the GATT server on the device
            try {
                // autoConnect is false, so this is a direct connection attempt. The returned
                // BluetoothGatt is not kept here; it reaches the code only through the callback
                // arguments.
                device.connectGatt(context, false, gatt_Sensor_Callback);
                isToast(context, ble_device_name + " : " + ble_device_address, 0, 0);
                Log.d("BT", "Connect to GATT Server : " + ble_device_name + " - " + ble_device_address);
            } catch (SecurityException e) {
                isToast(context, "No Bluetooth !", 1, 0);
            }

        } else
            isToast(context, "Invalid Bluetooth Address : " + ble_device_address, 1, 0);
    }

    // -----------------------------------------------------------------------

    /**
     * Looks up the Chained Panorama Number near the current location.
     *
     * @param context The Context to use for the Toast.
     * @param lat     The track current latitude.
     * @param lng     The track current longitude.
     * @param r_p_n   Output: [0] the found Chained Panorama Number, [1] the number of entries.
     * @param f_n     The File Name Prefix.
     */
    public static void init_Chained_Panoramas(Context context, int lat, int lng, short[] r_p_n, String f_n) {
        RandomAccessFile panoraFile;
        String filePathName;
        int i, panoramasLatitude, panoramasLongitude, entries;
        short listIndex;

        // The default name starts with '/', but a given prefix is appended directly after the
        // media directory.
        if (f_n.isEmpty())
            filePathName = get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + "/panoramas.bin";
        else
            filePathName = get_Root().getAbsolutePath() + get_MediaDirectory(getArea()) + f_n + "-panoramas.bin";

        try {

            if ((new File(filePathName)).exists()) {

                panoraFile = new RandomAccessFile(filePathName, "r");
                // File layout: an int entry count, then per entry an int latitude, an int
                // longitude and two shorts, 12 bytes each.
                entries = panoraFile.readInt();
                r_p_n[0] = 0;
                // The count is narrowed to short, so counts above 32767 wrap.
                listIndex = r_p_n[1] = (short) entries;

                // Looking for correponding panorama with the current location
                for (i = 1; i <= entries; i++) {
                    // An I/O error on one entry is logged and the loop moves on. Reads past the
                    // end keep failing, so a short file ends as not found.
                    try {
                        // Raw Image
                        panoramasLatitude = panoraFile.readInt();
                        panoramasLongitude = panoraFile.readInt();
                        panoraFile.readShort();
                        panoraFile.readShort();

                        // Returns if the track is near a Panoramic View
                        // Manhattan Distance
                        if ((Math.abs(lat - panoramasLatitude) + Math.abs(lng - panoramasLongitude)) <= 15)
                            break;

                    } catch (IOException e) {
                        Log.e("tjs", "I/O Error !");
                    }
                }

                // Not Found
                if (i > entries)
                    r_p_n[0] = listIndex;
                else
                    // Chained Panorama Number
                    r_p_n[0] = (short) i;

                panoraFile.close();

            } else {
                r_p_n[0] = 0;
                r_p_n[1] = 0;
                isToast(context, " File Not Found !", 1, 0);
            }

        } catch (IOException e) {
            // A read error here toasts but leaves r_p_n as it was. Only a missing file zeroes both
            // outputs.
            isToast(context, " File Not Found !", 1, 0);
        }
    }

    // -----------------------------------------------------------------------

    // Audio Resource Locale
    public static MediaPlayer init_Media_Player(String file, Context context) {
        MediaPlayer m_Player = new MediaPlayer();

        try {
            // to play sound
            if (Build.VERSION.SDK_INT <= 21)
                m_Player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            else
                m_Player.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            if ((new File(file)).exists()) {
                m_Player.setDataSource(file);
                // prepare is synchronous. A missing file or an I/O error returns null, so callers
                // must handle null.
                m_Player.prepare();
                // The flag is only ever set true here. A later failure does not clear it.
                is_Audio_Locale = true;
            } else
                m_Player = null;
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
            m_Player = null;
        }

        if (m_Player == null)
            isToast(context, "No Audio Mode", 2, 0);

        return (m_Player);
    }

    // -----------------------------------------------------------------------

    // Flag For Barometer Supported or not
    public static boolean isBarometerSupported() {
        // The lock gives a consistent read of a flag set on another thread.
        synchronized (lock) {
            return is_Barometer;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for GPS Supported or not
    public static boolean isGPSSupported() {
        synchronized (lock) {
            return is_GPS;
        }
    }

    // -----------------------------------------------------------------------

    // Geocoder location of a local Address (lat/lng)
    public static String isGeocoderAddress(ConnectivityManager mConnect, Context context, double lat, double lon, int code) {
        String s = "Invalid Location !";
        // A zero in either coordinate is treated as no fix. Points exactly on the equator or the
        // prime meridian are therefore rejected.
        if (lat != 0 && lon != 0) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Geocoder.getFromLocation is a synchronous lookup that may use the network, and
                // it is limited to one result.
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);

                    // 0= Toutes les infos
                    // 1= Adresse + Commune
                    // 2= CP + Pays + Code Pays
                    // 3= Adresse + Commune + CP + Pays + Code Pays
                    // 5= Commune
                    // 6= Thoroughfare + Premises
                    // Autre = Premises + Extras + SubThoroughfare + FeatureName + SubLocality

                    if (code == 1) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) : "") +
                                ", " +
                                (address.getLocality() != null ? address.getLocality() : "") +
                                " ";
                        // When the address line is null the text starts " , ". Dropping two
                        // characters turns " , Lyon " into " Lyon ".
                        if (s.startsWith(" ,"))
                            s = s.substring(2);
                    } else if (code == 2)
                        s = (address.getPostalCode() != null ? address.getPostalCode() : "") +
                                "  " + address.getCountryName() +
                                "  " + "(" + address.getCountryCode() + ")";
                    else if (code == 3) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) : "") +
                                ", " +
                                (address.getLocality() != null ? address.getLocality() : "") +
                                ", " +
                                (address.getPostalCode() != null ? address.getPostalCode() : "") +
                                ", " +
                                address.getCountryName() +
                                ", " +
                                address.getCountryCode();
                        if (s.startsWith(" ,"))
                            s = s.substring(2);
                    } else if (code == 0) {
                        s = " " +
                                (address.getAddressLine(0) != null ? is_Address(address.getAddressLine(0)) + "\n" : "") + " " +
                                (address.getPostalCode() != null ? address.getPostalCode() + " " : "") + " " +
                                (address.getLocality() != null ? address.getLocality() + "\n" : "") + " " +
                                (address.getSubAdminArea() != null ? address.getSubAdminArea() + "\n" : "") + " " +
                                (address.getAdminArea() != null ? address.getAdminArea() + "\n" : "") + " " +
                                address.getCountryName() + " " +
                                "(" + address.getCountryCode() + ")" + "  ";
                    } else if (code == 5)
                        s = "" +
                                (address.getLocality() != null ? address.getLocality() : "");
                    else if (code == 6) {
                        s = (address.getThoroughfare() != null ? address.getThoroughfare() : "") + " " +
                                (address.getPremises() != null ? address.getPremises() : "");

                        // With both fields null the text is a single space. Length 2 or less
                        // catches this and near-empty results.
                        if (s.contains("Unnamed") || s.length() <= 2)
                            s = "Without Caption";

                    } else
                        s = " " +
                                (address.getPremises() != null ? address.getPremises() + "\n" : "1") + " " +
                                (address.getExtras() != null ? address.getExtras() + "\n" : "2") + " " +
                                (address.getSubThoroughfare() != null ? address.getSubThoroughfare() + "\n" : "3") + " " +
                                (address.getFeatureName() != null ? address.getFeatureName() + "\n" : "4") + " " +
                                (address.getSubLocality() != null ? address.getSubLocality() + "\n" : "5") + " ";
                }
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                // No Connexion
                s = "No Connexion";
            }
        }
        return s;
    }

    // -----------------------------------------------------------------------

    // Flag For Guiding
    public static boolean isGuiding() {
        synchronized (lock) {
            return is_Guiding;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for Gryoscope not Supported or not
    public static boolean isGyroscopeNotSupported() {
        synchronized (lock) {
            return is_Gyro;
        }
    }

    // -----------------------------------------------------------------------

    // Flag for Starting
    public static boolean isStarting() {
        synchronized (lock) {
            return is_Starting;
        }
    }

    // -----------------------------------------------------------------------

    // The list of sensors supported
    public static StringBuilder isTheSensors(Context context, SensorManager sensorManager) {
        int i = 0;
        Format formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        List<Sensor> MySensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder strBuild = new StringBuilder();

        strBuild.append("\n  SUPPORTED SENSORS OF ")
                .append(Build.MANUFACTURER.toUpperCase(Locale.ENGLISH))
                .append(" ").append(Build.MODEL.toUpperCase(Locale.ENGLISH))
                .append("\n\n")
                .append("  (API ").append(Build.VERSION.SDK_INT).append(" - Version : ").append(Build.VERSION.RELEASE)
                .append(")\n\n  ").append(context.getResources().getString(R.string.app_name))
                .append(" : ").append(formatter.format(System.currentTimeMillis()))
                .append("\n\n");

        for (Sensor sTmp : MySensors) {
            strBuild.append("\n  SENSOR  n° ").append(++i).append(" : ").append(getType(sTmp.getType(), sTmp.getName())).append("  ")
                    .append("\n\n  ").append(sTmp.getName()).append("  ")
                    .append("\n  Manufacturer : ").append(sTmp.getVendor())
                    .append("\n  Version : ").append(sTmp.getVersion())
                    .append("\n  Resolution (Sensor Unit) : ").append(sTmp.getResolution()).append(" ")
                    .append("\n  Power Consumption : ").append(sTmp.getPower()).append(" ma")
                    .append("\n  Maximum Range (Sensor Unit) : ").append(sTmp.getMaximumRange())
                    .append("\n");

            // getMinDelay is in microseconds, and integer division gives milliseconds: 5000
            // becomes 5, below 1000 shows 0. A value of 0 marks a sensor that reports only on
            // change.
            if (sTmp.getMinDelay() != 0)
                strBuild.append("  Sampling : ").append(sTmp.getMinDelay() / 1000).append(" ms\n\n");
            else
                strBuild.append("  Sampling : Asynchronous \n\n");
        }
        return (strBuild);
    }

    //------------------------------------------------------------------------

    public static Handler isToast(final Context contexte, final String message, final int duration, final int nbr_second) {

        final Handler handler = new Handler();
        // The delay is in milliseconds, as postDelayed takes it. The no-argument Handler binds to
        // the calling thread's Looper, so this must run on a thread that has one.
        handler.postDelayed(() -> showToast(contexte, duration, message), nbr_second);
        return handler;
    }

    //-----------------------------------------------------------------------

    // Flag for While walking
    public static boolean isWalking() {
        synchronized (lock) {
            return is_Walking;
        }
    }

    // -----------------------------------------------------------------------

    // Common Text
    public static String is_Accuracy(int actu) {
        if (actu == 1)
            return "LOW";
        else if (actu == 2)
            return "MEDIUM";
        else if (actu == 3)
            return "HIGH";
        else
            return "UNK";
    }

    // -----------------------------------------------------------------------

    public static boolean is_Action_Bar_hide(final Context context, ActionBarHideListener listener) {
        final int rotatif;
        // Context.getDisplay needs a context tied to a display, such as an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            rotatif = context.getDisplay().getRotation();
        else
            rotatif = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Landscape hides the bar and returns true. Portrait shows it and returns false. Any other
        // rotation leaves the bar untouched and returns false.
        if (rotatif == Surface.ROTATION_90 || rotatif == Surface.ROTATION_270) {
            if (listener != null)
                listener.hideActionBar(); // Hide the action bar
            return true;
        } else if (rotatif == Surface.ROTATION_0 || rotatif == Surface.ROTATION_180) {
            if (listener != null)
                listener.showActionBar(); // Show: PORTRAIT Mode
        }

        return false;
    }

    // -----------------------------------------------------------------------

    // Common Text
    private static String is_Address(String n_v) {
        // This keeps the text before the first comma, or the whole string when there is none.
        return n_v.split(",")[0];
    }

    // -----------------------------------------------------------------------

    public static float is_Altitude_From_Pressure(float seaLevel, float atmospheric) {
        // Standard barometric formula. 0.19027 is about 1/5.255 and 2.2558e-5 is 1/44330.8 per
        // metre. Both pressures must use the same unit and seaLevel must be nonzero. Example: 900
        // against 1013.25 gives about 989 m; equal pressures give 0.
        return (float) ((1.0 - Math.pow(atmospheric / seaLevel, 0.19026667968090757)) / 2.255769564e-05);
    }

    // -----------------------------------------------------------------------

    public static String is_Distance_Calculation_Profile(int meters_closing, int pedot) {
        // pedot 0 selects the short codes, any other value the long ones. Any meters_closing other
        // than 1 maps to the M form.
        if (pedot == 0) {
            if (meters_closing == 1)
                return "P";
            else
                return "M";
        } else {
            if (meters_closing == 1)
                return "PLN";
            else
                return "MNT";
        }
    }

    // -----------------------------------------------------------------------

    public static int is_Distance_Resolution(int delta) {
        return Math.abs(delta); // Absolute Value
    }

    // -----------------------------------------------------------------------

    // File Content to text string
    public static String is_File_Content(String FileName) {
        final StringBuilder text = new StringBuilder();
        BufferedReader reader;

        try {
            if ((new File(FileName)).exists()) {
                reader = new BufferedReader(new FileReader(FileName));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    // A newline follows every line, including the last. A missing file returns an
                    // empty string.
                    text.append("\n");
                }
                reader.close();
            }
        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }
        return text.toString();
    }

    // -----------------------------------------------------------------------

    public static String is_File_Kind(int kind) {
        final StringBuilder fileKind = new StringBuilder();

        switch (kind) {
            case 1:
                fileKind.append("R_TO : ");
                break;
            case 2:
                fileKind.append("R_BK : ");
                break;
            case 3:
                // Cases 3 and 6 also depend on the file direction and on multi_segment, so the
                // same kind can give four labels.
                if (get_File_Dir() == 3)
                    if (multi_segment == 0)
                        fileKind.append("R_OW : ");
                    else
                        fileKind.append("R_MT : ");
                else if (multi_segment == 0)
                    fileKind.append("R_TW : ");
                else
                    fileKind.append("R_MT : ");
                break;
            case 4:
                fileKind.append("U_TO : ");
                break;
            case 5:
                fileKind.append("U_BK : ");
                break;
            case 6:
                if (get_File_Dir() == 3)
                    if (multi_segment == 0)
                        fileKind.append("S_ST : ");
                    else
                        fileKind.append("S_MT : ");
                else if (multi_segment == 0)
                    fileKind.append("U_TW : ");
                else
                    fileKind.append("U_MT : ");
                break;
            case 7:
                fileKind.append("G_TO : ");
                break;
            case 8:
                fileKind.append("G_BK : ");
                break;
            case 9:
                fileKind.append("G_OW : ");
                break;
            case 10:
                if (multi_segment == 0)
                    fileKind.append("TW : ");
                else
                    fileKind.append("MT : ");
                break;
            case 11:
                fileKind.append("A_TO : ");
                break;
            case 12:
                fileKind.append("A_BK : ");
                break;
            case 13:
                fileKind.append("A_OW : ");
                break;
            case 17:
                fileKind.append("VR_TO : ");
                break;
            case 18:
                fileKind.append("VR_BK : ");
                break;
            case 19:
                fileKind.append("VR_OW : ");
                break;
            case 20:
                fileKind.append("VU_TO : ");
                break;
            case 21:
                fileKind.append("VU_BK : ");
                break;
            case 22:
                fileKind.append("VU_OW : ");
                break;
            // Kinds 14 to 16 and any unlisted value get the placeholder label.
            default:
                fileKind.append("?_   : ");
                break;
        }

        return fileKind.toString();
    }

    // -----------------------------------------------------------------------

    // Return the Folder/Filename or the captioned name of the recorded file at the given index
    public static String is_File_Name(int topk, int kind_f) {
        File directory;
        File[] files;
        String fileNameTMP = "", fileNamePATH = "";
        RandomAccessFile fileTMP;

        try {
            // The index file holds an int, then a UTF path string (two-byte length plus bytes),
            // then one 14-byte record per track. The records follow right after the string.
            fileTMP = new RandomAccessFile(get_Root().getAbsolutePath() + "/trackstart.bin", "r");
            // Never used
            fileTMP.readInt();

            // Directory of the recorded files
            fileNamePATH = fileTMP.readUTF();

            directory = new File(fileNamePATH);
            files = directory.listFiles();

            // Sorts the array of abstract pathnames lexicographically.
            if (files != null)
                Arrays.sort(files);

            // Seek to the file order entry of the requested index
            fileTMP.seek(fileTMP.getFilePointer() + (14L * (topk) - 6));
            // File Name Order (SHORT)
            if (files != null)
                fileNameTMP = files[fileTMP.readShort()].getName();
            fileTMP.close();

        } catch (IOException e) {
            Log.e("tjs", "I/O Error !");
        }

        // This is the default caption suffix. It stays for round files, because only non-round
        // names replace it below.
        String suffix = " OW\u21ba";
        if (kind_f == 1) {
            // Round file
            if (fileNameTMP.endsWith("-rd.bin")) {
                suffix_Name = " OW" + "\u21BA";
                nbrWalkFiles = 1;
                set_File_Dir_RND();
                // The returned path is the stored directory joined directly to the file name, so
                // the stored directory must already end with a separator.
                return fileNamePATH + fileNameTMP;
            }
            // Outward file
            else if (fileNameTMP.endsWith("-to.bin")) {
                suffix_Name = " TW" + "\u21C5";
                nbrWalkFiles = 2;
                set_File_Dir_TO();
                return fileNamePATH + fileNameTMP;
            }
            // Otherwise use the outward file of the pair
            else {
                suffix_Name = " TW" + "\u21C5";
                nbrWalkFiles = 2;
                set_File_Dir_TO();
                // A name that is neither round nor outward is mapped to its outward partner by
                // swapping "-fr.bin" for "-to.bin". It is treated as a two-file walk.
                return fileNamePATH + fileNameTMP.replace("-fr.bin", "-to.bin");
            }
        }

        if (!fileNameTMP.endsWith("-rd.bin")) {
            // For a return file the caption depends on kind_f: 0 gives BK, any other value gives
            // TW.
            if (fileNameTMP.endsWith("-fr.bin"))
                suffix = kind_f == 0 ? " BK" + "\u2193" : " TW" + "\u21C5";
            else
                suffix = " TO" + "\u2191";
        }

        // This drops the last 11 characters: the 7-character kind suffix such as "-to.bin" plus
        // the 4 characters before it. So a name made of X, four characters and "-rd.bin" keeps
        // only X.
        fileNameTMP = fileNameTMP.substring(0, fileNameTMP.length() - 11);

        return fileNameTMP + suffix;
    }

    // -----------------------------------------------------------------------

}
