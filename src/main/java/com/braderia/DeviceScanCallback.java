/*
 * Receives BLE scan results and hands each device to the activity's UI thread, where it is added
 * to the activity's device list adapter and the list is redrawn, since adapter changes belong on
 * that thread.
 */
package com.braderia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

// Device scan callback.
class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final ScanBleActivity activity;

    public DeviceScanCallback(ScanBleActivity activity) {
        this.activity = activity;
    }

    public static void addFoundDevice(DeviceScanCallback callback, BluetoothDevice device) {
        callback.activity.mLeDeviceListAdapter.addDevice(device);
        callback.activity.mLeDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        activity.runOnUiThread(() -> addFoundDevice(this, device));
    }
}
