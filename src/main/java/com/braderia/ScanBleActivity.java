/*
 * Lets the user pick a Bluetooth LE device and returns its address and name to the caller. The
 * constructor registers a launcher for the enable-Bluetooth request, and onCreate finds the
 * adapter and fires that request. On RESULT_OK, handleEnableResult binds a fresh list and starts a
 * scan, and DeviceScanCallback adds each device it finds to mLeDeviceListAdapter. Each scan start
 * also posts a TargetRunnable after SCAN_PERIOD. Tapping a row stops the scan, sets the result and
 * finishes, and the menu can restart the scan or leave.
 */
package com.braderia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ScanBleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private LayoutInflater inflater;
    /**
     * Null when BLE is missing or no adapter could be obtained; onCreate then finishes, and
     * onDestroy skips the scan stop.
     */
    private BluetoothAdapter bt_Adapter;

    // Stops scanning after 10 seconds.
    private Handler mHandler;
    private static final long SCAN_PERIOD = 10000;

    /**
     * Replaced with a new, empty adapter at each scan start from the enable result or the menu;
     * DeviceScanCallback always adds to the current one.
     */
    LeDeviceListAdapter mLeDeviceListAdapter;

    // Device scan callback.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new DeviceScanCallback(this);

    final ActivityResultLauncher<Intent> Activity_Result_Launcher;

    /**
     * Holds a row's looked-up text views in the row's tag, so findViewById runs only when a row is
     * first built.
     */
    public static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;

        private ViewHolder() {
        }
    }

    public ScanBleActivity() {
        super();
        // Registered in the constructor, before the activity starts, as the Activity Result API
        // requires; the outcome goes to handleEnableResult.
        Activity_Result_Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleEnableResult(this, result));
    }


    // Adapter for holding devices found through scanning.
    public static class LeDeviceListAdapter extends BaseAdapter {
        private final ArrayList<BluetoothDevice> mLeDevices;
        private final LayoutInflater mInflator;

        public LeDeviceListAdapter(LayoutInflater mInflator) {
            super();
            mLeDevices = new ArrayList<>();
            this.mInflator = mInflator;
        }

        /**
         * A device equal to one already listed is ignored, so repeated results for one device
         * leave one row. The caller must still call notifyDataSetChanged.
         */
        public void addDevice(BluetoothDevice device) {
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        /**
         * The position serves as the id.
         */
        public long getItemId(int i) {
            return i;
        }

        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                // With a non-null root, this two-argument inflate attaches the layout to the new
                // LinearLayout and returns that LinearLayout. The row view is therefore the
                // wrapper, and the lookups below search inside it.
                view = mInflator.inflate(R.layout.layout_ble_device, new LinearLayout(viewGroup.getContext()));
                viewHolder = new ViewHolder();
                viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
                viewHolder.deviceName = (TextView)view.findViewById(R.id.device_name);
                // Colours are set only when a row is built; recycled rows keep them.
                viewHolder.deviceName.setTextColor(Color.YELLOW);
                viewHolder.deviceAddress.setTextColor(Color.CYAN);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            BluetoothDevice device = mLeDevices.get(i);
            try {
                final String deviceName = device.getName();
                // A null or empty name shows as "Unknown Device".
                if (deviceName != null && !deviceName.isEmpty())
                    viewHolder.deviceName.setText(deviceName);
                else
                    viewHolder.deviceName.setText("Unknown Device");
                viewHolder.deviceAddress.setText(device.getAddress());
            } catch (SecurityException e) {
                AppGlobals.isToast(view.getContext(), "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }
            return view;
        }
    }

    /**
     * Stops the scan using the same callback instance that started it, then rebuilds the options
     * menu.
     */
    public static void stopScanTask(ScanBleActivity activity) {
        try {
            activity.bt_Adapter.stopLeScan(activity.mLeScanCallback);
            activity.invalidateOptionsMenu();
        } catch (SecurityException e) {
            AppGlobals.isToast(activity.getApplicationContext(), "No Bluetooth !", Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Returns null when the platform reports no BLE feature, when no BluetoothManager is returned,
     * or when getting the adapter throws; the toast shows which case applies.
     */
    private BluetoothAdapter is_Bluetooth_Connected() {

        BluetoothAdapter Bluetooth_Adapt = null;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AppGlobals.isToast(this, "Bluetooth Low Energy not Supported !", Toast.LENGTH_LONG, 2000);
        } else {
            AppGlobals.isToast(this, "Bluetooth Low Energy Supported", 2, 2000);
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            try {
                if (bluetoothManager != null)
                    Bluetooth_Adapt = bluetoothManager.getAdapter();
            } catch (NullPointerException e) {
                AppGlobals.isToast(this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }
        }
        return Bluetooth_Adapt;
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // The timed task is posted before the scan starts. Earlier posted tasks are removed
            // first, so only one is pending.
            mHandler.removeCallbacksAndMessages(null);
            // SCAN_PERIOD is 10000 ms, so the runnable fires about ten seconds after the scan
            // starts.
            mHandler.postDelayed(new TargetRunnable(8, this), SCAN_PERIOD);

            try {
                bt_Adapter.startLeScan(mLeScanCallback);
            } catch (SecurityException e) {
                AppGlobals.isToast(getApplicationContext(), "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }
        } else {
            try {
                bt_Adapter.stopLeScan(mLeScanCallback);
            } catch (SecurityException e) {
                AppGlobals.isToast(getApplicationContext(), "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }
        }
        // Both paths rebuild the options menu.
        invalidateOptionsMenu();
    }

    /**
     * Any other result leaves the list without an adapter and starts no scan; click handling is
     * wired only after a successful start.
     */
    public static void handleEnableResult(ScanBleActivity activity, ActivityResult Result) {
        if (Result.getResultCode() == RESULT_OK) {
            activity.mLeDeviceListAdapter = new LeDeviceListAdapter(activity.inflater);
            activity.lv.setAdapter(activity.mLeDeviceListAdapter);
            activity.scanLeDevice(true);
            activity.lv.setOnItemClickListener(activity);
        } else {
            AppGlobals.isToast(activity, "Action Canceled", Toast.LENGTH_LONG, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ble_scan);

        View back_layout = findViewById(R.id.ble_layout);
        back_layout.setBackgroundColor(getResources().getColor(R.color.darkBg));

        inflater = getLayoutInflater();
        lv = findViewById(R.id.list_ble);

        AppGlobals.isToast(this, "Bluetooth Scan Progress", Toast.LENGTH_SHORT, 8000);

        mHandler = new Handler();
        // Check if BLUETOOTH LOW ENERGY Hardware is available & Initializes a Bluetooth adapter.
        bt_Adapter = is_Bluetooth_Connected();
        // The scan waits for the user's answer to the enable request and then starts in
        // handleEnableResult.
        if (bt_Adapter != null) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            try {
                Activity_Result_Launcher.launch(enableBtIntent);
            } catch (SecurityException e) {
                AppGlobals.isToast(this, "No Bluetooth !", Toast.LENGTH_LONG, 0);
            }
        } else finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_ble, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bt_Adapter != null) scanLeDevice(false);
        AppGlobals.disconnect_Bluetooth(this, bt_Adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice target_device = (BluetoothDevice) mLeDeviceListAdapter.getItem(position);
        // getItem reads straight from the list, so this guard only catches a null entry.
        if (target_device == null) return;
        // The scan stops before the result is built, so no more devices reach the adapter.
        scanLeDevice(false);
        mHandler = null;
        // The name stays empty if reading it is refused.
        String name = "";
        try {
            name = target_device.getName();
        } catch (SecurityException e) {
            AppGlobals.isToast(getApplicationContext(), "No Bluetooth !", Toast.LENGTH_LONG, 0);
        }
        Intent intent = new Intent();
        // The caller reads the address under "UUID" and the name under "NAME" once RESULT_OK is
        // set below.
        intent.putExtra("UUID", target_device.getAddress());
        intent.putExtra("NAME", name);
        AppGlobals.isToast(this, name + " Selected",Toast.LENGTH_SHORT, 0);
        AppGlobals.isToast(this, " To be Saved in the Preferences", Toast.LENGTH_LONG, 2000);
        setResult(RESULT_OK, intent);
        AppGlobals.disconnect_Bluetooth(this, bt_Adapter);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Both items fall through to a rescan: stop, replace the list with an empty adapter,
            // then start again.
            case R.id.action_settings:
            case R.id.itemParamBleFirst:
                AppGlobals.isToast(this, "Scanning Sensors", Toast.LENGTH_SHORT, 0);
                scanLeDevice(false);
                mLeDeviceListAdapter = new LeDeviceListAdapter(inflater);
                lv.setAdapter(mLeDeviceListAdapter);
                scanLeDevice(true);
                lv.setOnItemClickListener(this);
                break;
            // Disconnects and closes without setting a result.
            case R.id.itemParamBleSecond:
                AppGlobals.disconnect_Bluetooth(this, bt_Adapter);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
