/*
 * Robolectric tests that drive several device helpers against simulated Android services and check
 * their visible results: zipped and pruned log files, camera refusal, volume reporting, network
 * class and Bluetooth discovery. The log tests share the real directory FileZipUtil.LOG_DIR and
 * fill it through the log helper. The other tests read the shared LDEngineDemo status list or
 * capture handler messages, so each one compares against the state it set up itself.
 */
package com.pingan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.android.dazhihui.R;
import cn.telvotec.tools.bluetooth.BlueToothReceiver;
import cn.telvotec.tools.bluetooth.BluetoothDeviceInfo;
import com.pingan.paphone.VideoActivity;
import com.pingan.paphone.utils.NetWorkUtil;
import com.pingan.pavideo.crash.utils.FileZipUtil;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.videorecoder.RecorderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /**
     * Writes text into a file in the log directory and back-dates its modified time by ageMillis.
     * The assertion makes an age test fail loudly if the timestamp could not be set, rather than
     * pass against a fresh file.
     */
    private static File log(String name, String text, long ageMillis) throws Exception {
        File file = new File(FileZipUtil.LOG_DIR, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        assertTrue(file.setLastModified(System.currentTimeMillis() - ageMillis));
        return file;
    }

    @Test
    public void logsZipAndUnzipBackEveryTime() throws Exception {
        // Deleting and recreating the directory clears zips and logs left by other tests, which
        // would otherwise be counted.
        FileZipUtil.deleteDir(FileZipUtil.LOG_DIR);
        FileZipUtil.createDir(FileZipUtil.LOG_DIR);
        log("crash_1.txt", "boom", 0);
        log("log4j.txt", "started", 0);
        // This third file is expected to stay out of the archive, because only two entries are
        // asserted below.
        log("session.txt", "other", 0);
        // The second round checks that zipping works again once the previous archive has been
        // removed.
        for (int round = 0; round < 2; round++) {
            FileZipUtil.zipAllFileUpload();
            File zip = null;
            // Keeps the last file ending in "_log.zip". If there is none, zip stays null and the
            // ZipFile constructor fails.
            for (File file : new File(FileZipUtil.LOG_DIR).listFiles()) {
                if (file.getName().endsWith("_log.zip")) {
                    zip = file;
                }
            }
            ZipFile entries = new ZipFile(zip);
            assertEquals(2, Collections.list(entries.entries()).size());
            entries.close();
            File out = new File(FileZipUtil.LOG_DIR, "out" + round);
            FileZipUtil.unzip(zip.getPath(), out.getPath());
            assertEquals("boom", new String(Files.readAllBytes(new File(out, "crash_1.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals("started", new String(Files.readAllBytes(new File(out, "log4j.txt").toPath()), StandardCharsets.UTF_8));
            // Removing the archive makes sure the next round's scan can only find the newly made
            // zip.
            assertTrue(zip.delete());
        }
    }

    @Test
    public void oldLogsGoAfterThreeDaysAndCrashLogsAfterSeven() throws Exception {
        // The directory is only created, not emptied, so files from other tests may still be
        // there.
        FileZipUtil.createDir(FileZipUtil.LOG_DIR);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        long day = 86400000L;
        // At four days, a plain log is over the three-day limit, while a crash log is kept until
        // past seven days, as the eight-day file shows.
        File old = log("old.txt", "x", 4 * day);
        File crash = log("crash_old.txt", "x", 4 * day);
        File oldCrash = log("crash_older.txt", "x", 8 * day);
        FileZipUtil.clearLogs();
        assertFalse(old.exists());
        assertTrue(crash.exists());
        assertFalse(oldCrash.exists());
    }

    @Test
    public void theRecorderRefusesTheCameraWithoutAuthorisation() {
        // setup() takes the activity through create, start and resume, so it can host the
        // SurfaceView.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecorderManager recorder = new RecorderManager(activity, new SurfaceView(activity));
        assertNull(recorder.initCamera(0));
        // The refusal must also leave this exact status text in the shared status list.
        assertTrue(LDEngineDemo.getStatuses().contains("401:没有使用权限，请认证成功后重新调用。"));
    }

    @Test
    public void aLowMediaVolumeIsReportedOnceWhileTheVideoScreenPlays() {
        Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("layout", R.layout.activity_video)).setup();
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Counting statuses first keeps entries from earlier tests out of the comparison.
        int before = LDEngineDemo.getStatuses().size();
        // Three volume changes are broadcast, yet only one new status is expected afterwards.
        for (int volume : new int[]{1, 2, 1}) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            // Idling the main looper delivers the broadcast to registered receivers before the
            // next volume change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, LDEngineDemo.getStatuses().size());
        // The single status added must be exactly "3000:1.0".
        assertEquals("3000:1.0", LDEngineDemo.getStatuses().get(before));
    }

    @Test
    public void theNetworkClassFollowsTheConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected mobile LTE network as the active connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", NetWorkUtil.getNetworkClass(app));
        // Switching the telephony type to NR is still expected to report "4G".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("4G", NetWorkUtil.getNetworkClass(app));
        // With no active network, the fallback string is expected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("未知", NetWorkUtil.getNetworkClass(app));
    }

    @Test
    public void aFoundBluetoothDeviceReachesTheReceiversHandler() {
        List<Message> messages = new ArrayList<>();
        // Message.obtain copies the message, because the looper recycles the original after
        // dispatch.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // RSSI is put as a short, the type the ACTION_FOUND broadcast carries it in.
        new BlueToothReceiver(handler).onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        // The receiver only posts the message, so the looper must run before anything is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.get(0).what);
        assertEquals(device, ((BluetoothDeviceInfo) messages.get(0).obj).device);
        assertEquals(-60, ((BluetoothDeviceInfo) messages.get(0).obj).rssi);
    }
}
