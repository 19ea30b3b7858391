/*
 * Shows the privacy agreement dialog at startup and, once the user responds, records an agreement
 * version and forwards to the launcher flow. On a normal launch, onCreate copies the bundled
 * TIP_JSON.txt asset into SharedPrefs under "TIP_JSON". It then shows either the list-based "kjxy"
 * dialog (loadAgreement → showAgreementDialog) or a dialog built from TipJson entries parsed with
 * Gson. When the intent carries isVersionUpdate, a notice comes first and the kjxy dialog is built
 * from the JSON stored by an earlier launch. getAgreementTitles re-reads that stored JSON, so the
 * asset copy must happen on some earlier launch.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.ui.widget.ProtocolBaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateAgreementActivity extends Activity {

    /**
     * First element of the yshy1, mzsm1 and ysfwxy lists of the first TipJson entry; each stays
     * null when its list is absent.
     */
    private TipJson.Content yshyContent;
    private TipJson.Content mzsmContent;
    private TipJson.Content ysfwxyContent;

    // 打开协议
    private boolean agreementShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_agreement_layout);

        // Missing extras or a missing key both mean a normal launch.
        boolean isVersionUpdate = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isVersionUpdate = bundle.getBoolean("isVersionUpdate", false);
        }

        SharedPrefs sp = SharedPrefs.getInstance(this);
        // Captured before the branch so the version-update dialog uses JSON saved by a previous
        // launch, not the asset read below.
        final String strAsset = sp.getString("TIP_JSON");

        if (isVersionUpdate) {
            // 版本更新，隐私协议数据有更新
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("温馨提示");
            dialog.contentText = "隐私政策内容有更新，请重新阅读并接受协议！";
            dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
                @Override
                public void onListener() {
                    // Runs only after the user confirms the notice; the dialog is not cancelable,
                    // so this is the only way on.
                    loadAgreement(strAsset);
                }
            });
            dialog.setCancelable(false);
            dialog.showDialog(this);
        } else {
            // 读取assets中的协议文件并保存
            try {
                InputStream is = getAssets().open("TIP_JSON.txt");
                String strJson = Functions.readStream(is);
                // Saved before any dialog so getAgreementTitles and a later version-update launch
                // can read the same text.
                sp.putString("TIP_JSON", strJson);

                // In kjxy mode the Gson model below is skipped entirely.
                if(AppConfig.useKjxyAgreement()) {
                    loadAgreement(strJson);
                    return;
                }

                List<TipJson> tipJsonList = new Gson().fromJson(strJson, new TypeToken<List<TipJson>>() {
                }.getType());
                if (null != tipJsonList && tipJsonList.size() > 0) {
                    if(null != tipJsonList.get(0).getData().getYshy1()) {
                        yshyContent = tipJsonList.get(0).getData().getYshy1().get(0);
                    }
                    if(null != tipJsonList.get(0).getData().getMzsm1()) {
                        mzsmContent = tipJsonList.get(0).getData().getMzsm1().get(0);
                    }
                    if(null != tipJsonList.get(0).getData().getYsfwxy()) {
                        ysfwxyContent = tipJsonList.get(0).getData().getYsfwxy().get(0);
                    }
                }

                // Guards against showing a second dialog from this activity instance.
                if (!agreementShown) {
                    agreementShown = true;

                    ProtocolBaseDialog dialog = new ProtocolBaseDialog();
                    // For broker id 8636 only the ysfwxy entry is shown, as a title and plain
                    // text; other brokers get a protocol list from yshy and mzsm.
                    if (AppConfig.getBrokerId() == 8636) {
                        dialog.setTitle(ysfwxyContent.getFlag_id());
                        dialog.contentText = ysfwxyContent.getInfo();
                    } else {
                        ArrayList<String> flags = new ArrayList<>();
                        ArrayList<String> contents = new ArrayList<>();
                        appendContent(flags,contents,yshyContent);
                        appendContent(flags,contents,mzsmContent);
                        String[] flagArray = flags.toArray(new String[flags.size()]);
                        String[] contentArray = contents.toArray(new String[contents.size()]);
                        // All entries start unticked.
                        boolean[] readArray = new boolean[flagArray.length];
                        dialog.addProtocols(this, flagArray, contentArray, readArray);
                    }
                    dialog.setCancelable(false);
                    // The user can accept without opening any listed protocol.
                    dialog.requireRead = false;
                    dialog.setCancelButton("拒绝", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            // Refusing exits the whole application, not just this screen.
                            DzhApplication.getInstance().exitApp();
                            finish();
                        }
                    });
                    dialog.setConfirmButton("同意", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            ConfigStore configStore = ConfigStore.getInstance();
                            // This path always stores "0.00"; the kjxy path stores the config
                            // value from the JSON.
                            configStore.putString("YSXY_VERSION", "0.00");
                            configStore.commit();

                            enterApp();
                        }
                    });
                    dialog.showDialog(this);
                }
            } catch (IOException e) {
                // The error is only logged: no dialog appears and the activity stays on its bare
                // layout.
                Functions.logError();
            }
        }
    }

    /**
     * Adds a content's flag_id and info only when each is non-empty, each checked on its own, so
     * flags and contents can end up with different lengths; a null content adds nothing.
     */
    private static void appendContent(ArrayList<String> flags, ArrayList<String> contents, TipJson.Content content) {
        if (null != content) {
            if (!TextUtils.isEmpty(content.getFlag_id())) {
                flags.add(content.getFlag_id());
            }
            if (!TextUtils.isEmpty(content.getInfo())) {
                contents.add(content.getInfo());
            }
        }
    }

    /**
     * Runs after the user answers the agreement. It finishes this activity on both of its paths.
     */
    void enterApp() {
        SharedPrefs sp = SharedPrefs.getInstance(this);
        // Only when the "KEY_SHAREDPREFERENCES_DTQXSM" preference is unset or false does
        // first-start handling run; if TradeData.handleFirstStart returns true, the activity
        // finishes without dispatching anything.
        if (!sp.getBoolean("KEY_SHAREDPREFERENCES_DTQXSM", false)) {
            if (TradeData.handleFirstStart(this)) {
                finish();
                return;
            }
            DzhApplication.getInstance().onPrivacyAccepted();
        }
        Bundle bundle = new Bundle();
        // Broadcasts PRIVACY_ACCEPTED with no context and an empty bundle, separate from the
        // navigation dispatch below.
        ActionDispatcher.dispatch(new ActionRequest(null, bundle, 0, ActionDispatcher.PRIVACY_ACCEPTED));

        // The intent that launched this activity is reused with its extras, and its action is
        // replaced.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The dispatcher returns the intent that is actually started.
        startActivity(ActionDispatcher.dispatch(new ActionRequest(this, intent, 1)));
        finish();
    }

    /**
     * Reads the first array element's data.kjxy list. The item flagged "tysm" supplies the dialog
     * title, body, lb and config; "tysm1" items are skipped; every other item becomes one entry in
     * the protocol list.
     */
    void loadAgreement(String strAsset) {
        // 协议
        String value = "";
        String flag = "";
        String info = "";
        String config = "";
        // 阅读
        List<String> protocolNames = new ArrayList<>();
        List<String> protocolInfos = new ArrayList<>();
        List<String> protocolFlags = new ArrayList<>();
        String lb = "";
        // Maps each item's flag to its rb string; a repeated flag keeps the last item's rb.
        Map<String, String> rbMap = new HashMap<>();
        try {
            JSONArray resultArray = new JSONArray(strAsset);
            JSONObject object = resultArray.getJSONObject(0);
            object = object.getJSONObject("data");
            JSONArray jsonArray = object.getJSONArray("kjxy");
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                String itemValue = object.optString("value");
                String itemFlag = object.optString("flag");
                String itemInfo = object.optString("info");
                // Recorded for every item, including tysm and tysm1, so showAgreementDialog can
                // look up rb by the tysm flag.
                rbMap.put(itemFlag, object.optString("rb"));
                if ("tysm".equals(itemFlag)) {
                    lb = object.optString("lb");
                    config = object.optString("config");
                    value = itemValue;
                    flag = itemFlag;
                    info = itemInfo;
                } else if (!"tysm1".equals(itemFlag)) {
                    protocolNames.add(itemValue);
                    protocolFlags.add(itemFlag);
                    new StringBuilder().append(itemValue.length());
                    protocolInfos.add(itemInfo);
                }
            }
        } catch (Exception e) {
            // Any parse failure still shows a dialog, with whatever was collected up to that
            // point, or with empty strings if parsing failed at the start.
            Functions.logError();
        }

        // A missing or empty config is stored as "0.00"; for example, tysm with config "2.1"
        // stores "2.1".
        showAgreementDialog(value, info, flag, protocolNames, protocolInfos, protocolFlags, lb, rbMap, TextUtils.isEmpty(config) ? "0.00" : config);
    }

    private void showAgreementDialog(String value, String info, String flag, List<String> protocolNames, List<String> protocolInfos,
                                     List<String> protocolFlags, String lb, Map<String, String> rbMap, final String config) {
        // 提示框
        ProtocolBaseDialog dialog = new ProtocolBaseDialog();
        dialog.setCancelable(false);
        // When the tysm item's rb is "1", its info is loaded as a URL into a web view, and the
        // protocol list is not shown.
        if (null != rbMap.get(flag) && rbMap.get(flag).equals("1")) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) linearLayout.findViewById(R.id.webview);
            // Broker id 8635 makes the web view decode the page as GBK.
            if (8635 == AppConfig.getBrokerId()) {
                webView.getSettings().setDefaultTextEncodingName("GBK");
            }
            webView.loadUrl(info);
            dialog.customView = linearLayout;
            dialog.requireRead = false;
            dialog.checkBoxVisible = false;
        } else {
            dialog.setTitle(value);
            // With no protocol items, info is shown as plain text and no ticking or reading is
            // required.
            int protocolSize = protocolNames.size();
            if (protocolSize > 0) {
                dialog.tip = info;
                String[] protocol = protocolNames.toArray(new String[protocolSize]);
                String[] protocolLinks = protocolInfos.toArray(new String[protocolInfos.size()]);
                boolean[] protocolCheck = new boolean[protocolSize];
                // optString gives "" for a missing rb. An empty or "0" rb leaves a box unticked,
                // and "1" or "2" tick it.
                for (int j = 0; j < protocolSize; j++) {
                    // rb为空或"0"时不勾选
                    protocolCheck[j] = !TextUtils.isEmpty(rbMap.get(protocolFlags.get(j))) && !rbMap.get(protocolFlags.get(j)).equals("0");
                }
                dialog.addProtocols(this, protocol, protocolLinks, protocolCheck);
                // lb selects the mode: "0" means no checkboxes and no reading; "10" means
                // checkboxes without forced reading; any other value, including "" from a missing
                // lb, means both. For example, lb "5" gives requireRead true.
                if (lb.equals("0")) {
                    dialog.requireRead = false;
                    dialog.checkBoxVisible = false;
                } else if (lb.equals("10")) {
                    dialog.requireRead = false;
                    dialog.checkBoxVisible = true;
                } else {
                    dialog.requireRead = true;
                    dialog.checkBoxVisible = true;
                }
            } else {
                dialog.contentText = info;
                dialog.requireRead = false;
                dialog.checkBoxVisible = false;
            }
        }
        // Per-broker labels follow; 8657 also hides the checkbox even if lb asked for one.
        String negativeString = "同意";
        String positiveString = "不同意";
        if (AppConfig.getBrokerId() == 8657) {
            dialog.checkBoxVisible = false;
            negativeString = "同意并继续";
            positiveString = "我不同意";
        } else if (AppConfig.getBrokerId() == 8601) {
            positiveString = "不同意";
            negativeString = "同意并继续";
            // Titles come from a second parse of the stored JSON, not from the lists passed in.
            final String titles = getAgreementTitles();
            dialog.setHint("我已阅读并同意" + titles + "中所有条款");
            dialog.uncheckedHint = "请勾选\"我已阅读并同意" + titles + "中所有条款\"";
            dialog.unreadAlert = "经检测您还未阅读相关协议，请点击打开" + titles + "完成阅读";
        }
        // Both buttons store the same config and call enterApp; they differ only in the value
        // passed to setPrivacyAgreed, which runs after enterApp.
        dialog.setCancelButton(positiveString, new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                ConfigStore configStore = ConfigStore.getInstance();
                configStore.putString("YSXY_VERSION", config);
                configStore.commit();

                enterApp();

                ConfigStore.getInstance();
                ConfigStore.setPrivacyAgreed(false);
            }
        });
        dialog.setConfirmButton(negativeString, new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                ConfigStore configStore = ConfigStore.getInstance();
                configStore.putString("YSXY_VERSION", config);
                configStore.commit();

                enterApp();

                ConfigStore.getInstance();
                ConfigStore.setPrivacyAgreed(true);
            }
        });

        // Broker id 8661 only changes the button text colors.
        if (AppConfig.getBrokerId() == 8661) {
            dialog.cancelTextColor = getResources().getColor(R.color.dialog_gray);
            dialog.confirmTextColor = getResources().getColor(R.color.orangered);
        }

        dialog.showDialog(this);
    }

    /**
     * Builds the 《…》 title string for the 8601 hints. Example: items tysm(value A, rb 0), x(B),
     * tysm1(C), y(D) give "《B》《D》"; if tysm has rb 1, it returns "《A》" right away and drops titles
     * gathered before it; with only tysm items, the last tysm title is used.
     */
    private String getAgreementTitles() {
        String tysmTitle = "";
        String titles = "";
        SharedPrefs sp = SharedPrefs.getInstance(this);
        String strAsset = sp.getString("TIP_JSON");
        JSONArray resultArray = null;
        try {
            resultArray = new JSONArray(strAsset);
            JSONObject object = resultArray.getJSONObject(0);
            object = object.getJSONObject("data");
            JSONArray jsonArray = object.getJSONArray("kjxy");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                AgreementItem agreement = new AgreementItem();
                object = jsonArray.getJSONObject(i);
                agreement.value = object.optString("value");
                agreement.flag = object.optString("flag");
                agreement.info = object.optString("info");
                // A missing rb reads as 0, so only an explicit 1 triggers the early return.
                agreement.rb = object.optInt("rb", 0);
                agreement.lb = object.optInt("lb");
                agreement.config = object.optString("config");
                if ("tysm".equals(agreement.flag)) {
                    tysmTitle = "《"+agreement.value+"》";
                    if (agreement.rb == 1) {
                        return tysmTitle;
                    }
                } else if (!"tysm1".equals(agreement.flag)) {
                    titles += "《"+agreement.value+"》";
                }
            }

            if (TextUtils.isEmpty(titles)) {
                titles = tysmTitle;
            }
            return titles;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only on a JSON error, returning whatever titles were built before the failure.
        return titles;
    }

    /**
     * Holds one parsed kjxy item for getAgreementTitles; of its fields, only value, flag and rb
     * are read there.
     */
    final class AgreementItem {
        String value;
        String flag;
        String info;
        int rb;
        int lb;
        String config;
    }
}
