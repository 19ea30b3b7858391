/*
 * Turns Bluetooth broadcasts into messages for the Handler given at construction, with codes 1 for
 * device found, 2 for ACL connected, 4 for ACL disconnected and 5 for discovery finished. The
 * first three carry a BluetoothDeviceInfo with the device and RSSI; the last carries no object,
 * and other actions are ignored.
 */
package cn.telvotec.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class BlueToothReceiver  extends BroadcastReceiver {
    /**
     * Handed in when the receiver is made, since onReceive uses it for every handled action.
     */
    private Handler handler;
    private static final String TAG = BlueToothReceiver.class.getName();

    public BlueToothReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each check calls equals on the constant, so a null action matches no branch and nothing
        // is sent.
        String action = intent.getAction();
  
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 找到设备
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // RSSI falls back to 0 when the intent has no signal strength extra.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
            Message message = handler.obtainMessage(1, new BluetoothDeviceInfo(device, rssi));
            message.sendToTarget();
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // 与设备建立了ACL连接
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Connection events carry no signal reading, so RSSI is passed as 0.
            Message message = handler.obtainMessage(2, new BluetoothDeviceInfo(device, 0));
            message.sendToTarget();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // 与设备ACL连接断开
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Message message = handler.obtainMessage(4, new BluetoothDeviceInfo(device, 0));
            message.sendToTarget();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // 搜索结束
            Message message = handler.obtainMessage(5);
            message.sendToTarget();
        }

    }


}
