/*
 * Drives the start-up check and the app update through one shared listener instance. checkUpdate
 * fetches update.json, and onResult stores the offer in UpdateInfo. onResult then opens the notice
 * screen for at most one item, in priority order: a newer version, the risk warning, or an unread
 * notice. showUpdateState builds the update dialog, whose button calls startDownload.
 * FileDownloader then calls progress, completed, paused and error, which update that same dialog
 * and the downloading flag.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.screen.stock.TestBulletScreen;
import com.android.dazhihui.ui.widget.UpdateDialog;
import com.android.dazhihui.ui.widget.adv.AdvertCache;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The start-up notices and the app update: asks the web server's update.json what to show, opens
 * the notice screen for a newer version (forced or not, unless the user skipped that version), the
 * risk warning not yet agreed to, or a notice not yet read; downloads the package with
 * FileDownloader and offers to install it.
 */
public class UpdateManager extends FileDownloadListener implements ValueFetcher.StringCallback {
    private static final UpdateManager INSTANCE = new UpdateManager();

    /**
     * Not assigned in this class. startDownload and showUpdateState(true, …) read its URL, so it
     * must be non-null before either runs.
     */
    public BaseDownloadTask downloadTask;
    /** Told when the update dialog has gone (closed, or the install started). */
    public UpdateDialog.ConfirmListener listener;
    /**
     * True from the start of a download until it completes, pauses or fails.
     */
    public boolean downloading;
    /**
     * The dialog most recently built by showUpdateState. The download callbacks update it while
     * its view exists.
     */
    private UpdateDialog dialog;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Where the package of a download address is kept on the phone. */
    public static String getLocalPath(String url) {
        // Files go to apk/ under the app's internal files directory, named after the URL's last
        // path segment. For example, a URL ending in /pkg/app.apk gives files/apk/app.apk.
        return new File(DzhApplication.getInstance().getFilesDir(), "apk/" + Uri.parse(url).getLastPathSegment()).getPath();
    }

    /** Asks the web server which start-up notice to show. */
    public void checkUpdate() {
        ValueFetcher.fetch(AppSettings.getInstance().httpServer + "/update.json", this);
    }

    @Override
    public void onResult(String body) {
        Context context = DzhApplication.getInstance();
        try {
            JSONObject update = new JSONObject(body);
            UpdateInfo info = UpdateInfo.getInstance();
            // getString throws JSONException when "version" is absent, which ends the method
            // without showing anything. The other fields fall back to "" or false.
            info.version = update.getString("version");
            info.content = update.optString("content");
            info.url = update.optString("url");
            info.force = update.optBoolean("force");
            // The package URL is also copied to AppSettings.
            AppSettings.getInstance().updateUrl = info.url;
            String notice = update.optString("notice");
            Intent intent = new Intent(context, TestBulletScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A newer version is shown unless the user skipped exactly this version under
            // UPDATE_NOT_HINT. A forced update ignores the skip.
            if (isNewer(info.version, AppConfig.getInstance().getVersion())
                    && (info.force || !info.version.equals(SharedPrefs.getInstance(context).getString("UPDATE_NOT_HINT")))) {
                AppGlobals.getInstance().newVersion = info.version;
                AppGlobals.getInstance().dialogContent = info.content;
                // screenId 2 marks a forced update and 1 an optional one; the notice screen also
                // receives the package URL.
                intent.putExtra("screenId", info.force ? 2 : 1).putExtra("nexturl", info.url);
            } else if (update.optBoolean("risk") && ConfigStore.getInstance().getInt("FIRST_WARN", 1) != 0) {
                intent.putExtra("screenId", 10).putExtra("title", "风险提示");
            } else if (!notice.isEmpty() && !AdvertCache.isRead(2, "notice:" + notice.hashCode())) {
                AdvertCache.markRead("notice:" + notice.hashCode());
                AppGlobals.getInstance().dialogContent = notice;
                intent.putExtra("screenId", 0);
            } else {
                // With nothing to show, no screen is started.
                return;
            }
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Whether a dotted version is newer than another, e.g. "8.1.0" than "8.0.9". */
    static boolean isNewer(String offered, String current) {
        // Each dotted part is compared as a number, with missing parts taken as 0. "8.1.0" against
        // "8.0.9" is decided at the second part (1 > 0), giving true. "8.0" against "8.0.0" is
        // equal throughout, giving false.
        String[] a = offered.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * Shows the update dialog: with the package downloaded, the install; else the offer, whose
     * button starts the download and shows its progress.
     */
    public void showUpdateState(boolean downloaded, boolean fromBulletin) {
        UpdateInfo info = UpdateInfo.getInstance();
        dialog = new UpdateDialog();
        dialog.updateContent = info.content;
        dialog.forceUpdate = info.force;
        dialog.setVersionInfo(info.version, info.force);
        dialog.dismissListener = new UpdateDialog.DismissListener() {
            @Override
            public void onDismiss2() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        if (downloaded) {
            // With the package already downloaded, the dialog gets its path, and no
            // upgradeListener is set here.
            dialog.apkPath = getLocalPath(downloadTask.getUrl());
        } else {
            // showDataWarning is on only when the offer comes from the notice screen.
            dialog.showDataWarning = fromBulletin;
            dialog.upgradeListener = new UpdateDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    startDownload();
                }
            };
        }
        // shown once the screen that asked (the notice screen, still being created) is in front
        final UpdateDialog shown = dialog;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.showDialog();
            }
        });
    }

    private void startDownload() {
        // A second tap while the download is running is ignored.
        if (downloadTask.isRunning()) {
            return;
        }
        downloading = true;
        if (downloadTask.isUsing()) {
            // A task that has already been used must be reused before FileDownloader will start it
            // again.
            downloadTask.reuse();
        }
        // The path is the same one getLocalPath gives completed and showUpdateState, so the
        // finished file is found there.
        downloadTask.setPath(getLocalPath(downloadTask.getUrl())).setListener(this).start();
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Progress is drawn only while the dialog's view exists; once the dialog is closed,
        // progress is skipped.
        if (dialog != null && dialog.getView() != null) {
            dialog.updateProgress(soFarBytes, totalBytes, task.getSpeed());
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        downloading = false;
        final String path = getLocalPath(task.getUrl());
        // When the dialog has been closed, a fresh one is built in the downloaded state.
        if (dialog == null || dialog.getView() == null) {
            showUpdateState(true, false);
            return;
        }
        // the progress dialog turns into the install offer
        dialog.apkPath = path;
        dialog.upgradeListener = new UpdateDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                FileProviderUtil.installApk(new File(path), DzhApplication.getInstance());
                // The installer is started first, and then the dialog closes.
                dialog.dismiss();
            }
        };
        // The same button is relabelled and made visible for the install.
        dialog.upgradeButton.setText("现在安装");
        dialog.upgradeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // downloading is cleared on pause as well as on error, so it is true only during an active
        // download.
        downloading = false;
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        downloading = false;
        // The toast uses the application context, so it appears over whichever screen is in front.
        Toast.makeText(DzhApplication.getInstance(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
