/*
 * Shows one modal prompt chosen by the "screenId" extra. Ids 1 and 2 run the app-update flow
 * through the shared UpdateManager and its FileDownloader task. Id 10 shows a risk notice;
 * agreeing to it stores FIRST_WARN in ConfigStore. Any other id shows a BaseDialog holding
 * AppGlobals.dialogContent. Every button, back press and dismissal ends in closeScreen, which uses
 * screenId and the agree flag to decide whether to open the lead screen before finishing.
 * onCreateDialog builds an update dialog for ids 1 and 2 from the same globals.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.model.UserSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.UpdateDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.UpdateManager;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class TestBulletScreen extends BaseActivity {
    private AlertDialog dialog;
    /**
     * Stays 0 when the extras are missing; closeScreen treats 0 like 10 on agreement.
     */
    int screenId;
    private String title, nextUrl;

    @Override protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bullet_layout);
        Bundle b = getIntent().getExtras();
        // Without extras no prompt is built, so title stays null and screenId stays 0.
        if (b == null) { return; }
        screenId = b.getInt("screenId");
        title = b.getString("title");
        // Defaults to an empty string, so the TextUtils.isEmpty check below skips the download
        // instead of failing on null.
        nextUrl = b.getString("nexturl", "");
        if (title == null) {
            title = getString(R.string.gonggao);
        }
        // The fields are read again on recreation, so closeScreen still branches correctly, but
        // the prompt is not built a second time.
        if (savedInstanceState != null) {
            return;
        }
        UpdateManager updateManager;
        if (screenId == 1 || screenId == 2) {
            updateManager = UpdateManager.getInstance();
            UpdateDialog.ConfirmListener listener = new UpdateDialog.ConfirmListener() {
                @Override
                public final void onConfirm() {
                    finish();
                }
            };
            // setup must run before getImpl is used below.
            FileDownloader.setup(DzhApplication.getInstance());
            // Reuse the existing download task or create one for the update URL
            if (updateManager.downloadTask == null) {
                FileDownloader downloader = FileDownloader.getImpl();
                updateManager.downloadTask = downloader.create(nextUrl);
            }
            updateManager.listener = listener;
            // The path comes from the task's own URL, which can differ from nextUrl when a task
            // left over from an earlier launch is reused.
            File apkFile = new File(UpdateManager.getLocalPath(updateManager.downloadTask.getUrl()));
            if (!TextUtils.isEmpty(nextUrl)) {
                // An APK that already exists on disk skips the download; showUpdateState gets true
                // as its first argument here and false on the download path.
                if (apkFile.exists()) {
                    updateManager.showUpdateState(true, true);
                    return;
                }
                updateManager.downloading = true;
                if (updateManager.downloadTask.isUsing() && updateManager.downloadTask.reuse()) {
                    updateManager.downloadTask.start();
                }
                updateManager.showUpdateState(false, true);
            }
            // Ids 1 and 2 never reach the BaseDialog code; the activity is left for the
            // ConfirmListener to finish.
            return;
        }
        BaseDialog baseDialog = new BaseDialog();
        if (screenId == 10) {
            // Cleared so that stale global text is not used; this prompt shows the fixed risk text
            // instead.
            AppGlobals.getInstance().dialogContent = null;
            baseDialog.setTitle(title);
            baseDialog.contentText = "风险提醒";
            baseDialog.setConfirmButton(getString(R.string.agree), new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    ConfigStore store = ConfigStore.getInstance();
                    // The value is committed before closeScreen(true) opens the lead screen, so it
                    // is stored even though the activity finishes right after.
                    store.putInt("FIRST_WARN", 0);
                    store.commit();
                    closeScreen(true);
                }
            });
            baseDialog.setCancelButton(getString(R.string.quit), new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    closeScreen(false);
                }
            });
            // Back and dismissal count as quitting, so for id 10 only the agree button opens the
            // lead screen.
            baseDialog.keyBackListener = new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    closeScreen(false);
                }
            };
            baseDialog.dismissListener = new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    closeScreen(false);
                }
            };
            baseDialog.showDialog(this);
            return;
        }
        baseDialog.setTitle(title);
        // Text placed in the global by the caller; closeScreen clears it after use.
        baseDialog.contentText = AppGlobals.getInstance().dialogContent;
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                closeScreen(true);
            }
        });
        // For the generic prompt, back and dismissal count as agreeing, so with screenId 0 they
        // still open the lead screen.
        baseDialog.keyBackListener = new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                closeScreen(true);
            }
        };
        baseDialog.dismissListener = new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                closeScreen(true);
            }
        };
        baseDialog.showDialog(this);
    }

    /**
     * Builds a dialog only for ids 1 and 2; every other id returns null. The title field is
     * replaced with the update title.
     */
    @Override protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
            case 2:
                title = getString(R.string.xtsjts);
                getString(R.string.xzsj);
                getString(R.string.xczs);
                break;
            default:
        }
        if (id != 1 && id != 2) { return null; }
        ScrollView sv = (ScrollView) LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        TextView tx01 = (TextView) sv.findViewById(R.id.update_tx01);
        TextView tx02 = (TextView) sv.findViewById(R.id.update_tx02);
        TextView tx03 = (TextView) sv.findViewById(R.id.update_tx03);
        View more = sv.findViewById(R.id.update_cancel_menu);
        View exit = sv.findViewById(R.id.update_ok_menu);
        CheckBox checkBox = (CheckBox) sv.findViewById(R.id.update_cb);
        View checkGroup = sv.findViewById(R.id.update_cb_group);
        // The checkbox is always reset and hidden, so this dialog never offers that option.
        checkBox.setChecked(false);
        checkGroup.setVisibility(View.GONE);
        tx01.setText(getString(R.string.nowversion) + AppConfig.getInstance().getVersion());
        tx02.setText(getString(R.string.newversion) + AppGlobals.getInstance().newVersion);
        tx03.setText(AppGlobals.getInstance().dialogContent);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // For id 1 cancelling opens the lead screen and finishes; for id 2 it only
                // finishes.
                closeScreen(false);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Agreeing finishes the activity for both ids without opening the lead screen.
                closeScreen(true);
            }
        });
        // The old dialog is dismissed before the field is replaced, so the click handlers above
        // always dismiss the one currently shown.
        if (dialog != null) { dialog.dismiss(); }
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_dialog_Transparent)).setView(sv).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                closeScreen(false);
            }
        }).create();
        return dialog;
    }

    /**
     * With the gallery enabled it opens LeadScreen with the "gallry" flag set to 1; otherwise it
     * opens the intent that ActionDispatcher builds for request type 2.
     */
    final void startLeadScreen() {
        if (UserSettings.getInstance().galleryEnabled) {
            Bundle b = new Bundle();
            b.putInt("gallry", 1);
            Intent intent = new Intent(this, LeadScreen.class);
            intent.putExtras(b);
            startActivity(intent);
            return;
        }
        startActivity(ActionDispatcher.createIntent(new ActionRequest(this, null, 2)));
    }

    /**
     * Example: screenId 0 with agree true opens the lead screen and finishes; screenId 1 with
     * agree false does the same; screenId 2 with agree false only finishes.
     */
    private void closeScreen(boolean agree) {
        if (agree) {
            if (screenId == 0 || screenId == 10) { startLeadScreen();finish(); } else if (screenId == 1 || screenId == 2) { finish(); } else if (screenId == 3) {
                finish();
            }
        } else if (screenId == 1) { startLeadScreen();finish(); } else { finish(); }
        // Cleared on every close, so a later prompt never shows this prompt's text.
        AppGlobals.getInstance().dialogContent = null;
    }
}
