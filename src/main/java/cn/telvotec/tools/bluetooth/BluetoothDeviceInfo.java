/*
 * Pairs a Bluetooth device with the signal strength it was seen at; both values are fixed once the
 * object is built.
 */
package cn.telvotec.tools.bluetooth;

import android.bluetooth.BluetoothDevice;

/** A Bluetooth device seen by BlueToothReceiver, with its signal strength (0 when not known). */
public class BluetoothDeviceInfo {
    public final BluetoothDevice device;
    public final int rssi;

    public BluetoothDeviceInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }
}
