package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.task.ResultCallback;
import com.android.dazhihui.ui.delegate.model.holder.ResponseHolder;
import com.android.dazhihui.ui.delegate.model.holder.ResultHolderPool;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessResponseHandler;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.MobileVerifyHelper;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MyWebVeiw;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易登录后各类提示对话框的展示与处理.
 */
public final class TradeNoticeController implements ResponseListener,
        MobileVerifyHelper.VerifyCallback {

    public interface FlowListener {
        void onProceed();
        void onProceedFailed(String msg);
    }

    int countdownSeconds;
    private int countdownInterval = 1000;
    private Runnable countdownTask;
    private CountdownHandler countdownHandler;
    private String buttonText;
    private String cancelText;
    private String pendingAction = null;
    FlowListener flowListener;
    public boolean busy;
    BaseFragment fragment;

    Hashtable<String, String> signResultA;
    Hashtable<String, String> signResultB;
    private TradeRequest riskRequest;
    private TradeRequest signRequest;
    private TradeRequest confirmRequest;

    // 静态状态
    public static String[] dataValues;
    public static int selectedIndex = -1;
    public static int selectedType = -1;
    public static boolean jumpedToBrowser;
    private static String pendingJson;
    static BaseDialog currentDialog;

    private TradeNoticeController() {}

    public TradeNoticeController(FlowListener fl) {
        this.flowListener = fl;
    }

    // ==================== 静态方法 ====================

    public static void resetSelection() {
        selectedIndex = -1;
        selectedType = -1;
        jumpedToBrowser = false;
    }

    // ==================== 实例方法 ====================

    /** 按提示类型弹出对话框, 可带倒计时 */
    public final void showStatusDialog(int index, final Activity activity, final BaseFragment fragment) {
        if (index >= TradeLoginInfoScreen.noticeItems.length) return;
        final String typeStr = TradeLoginInfoScreen.noticeItems[index][1];
        final String content = TradeLoginInfoScreen.noticeItems[index][0];
        busy = true;
        String secStr = TextUtils.isEmpty(dataValues[index]) ? "0" : dataValues[index];
        final int timer = Functions.parseInt(secStr);
        if (typeStr.equals("0")) {
            showConfirmDialog(activity, content, timer, new ConfirmAction() {
                @Override public void onConfirm() {
                    TradeData.clearSession();
                    LoginManager.getInstance().reset();
                    TradeData.exitTrade(activity);
                }
            });
        } else if (typeStr.equals("1")) {
            showTwoButtonDialog(activity, content, timer, "修改密码", new ConfirmAction() {
                @Override public void onConfirm() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(activity, AccountPass.class);
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        } else if (typeStr.equals("2")) {
            // 风险测评
            if (TradeLoginInfoScreen.forceRiskEvaluation) {
                currentDialog = new BaseDialog();
                currentDialog.contentText = content;
                currentDialog.setTitle("信息提示");
                buttonText = "现在测评";
                cancelText = "退出委托";
                if (AppConfig.isRiskEvaluationEnabled()) {
                    currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                        @Override public void onListener() {
                            if (countdownSeconds >= 0 && timer > 0) {
                                currentDialog.keepDialogOpen();
                            } else {
                                busy = false;
                                TradeData.openTradeScreen(activity, 2);
                            }
                        }
                    });
                }
                currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            TradeData.clearSession();
                            LoginManager.getInstance().reset();
                            TradeData.exitTrade(activity);
                        }
                    }
                });
                if (timer > 0) {
                    countdownHandler = new CountdownHandler(currentDialog);
                    startCountdown(timer);
                }
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else if (AppConfig.isRiskEvaluationEnabled()) {
                showTwoButtonDialog(activity, content, timer, "风险测评", new ConfirmAction() {
                    @Override public void onConfirm() {
                        TradeData.openTradeScreen(activity, 2);
                    }
                });
            } else {
                showConfirmDialog(activity, content, timer, null);
            }
        } else if (typeStr.equals("3")) {
            // 测评结果认可
            String[] lines = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            currentDialog = new BaseDialog();
            currentDialog.contentText = lines[0];
            currentDialog.setTitle("信息提示");
            final boolean assessable = AppConfig.isRiskEvaluationEnabled();
            if (assessable) {
                buttonText = "自行测评";
                cancelText = "认可测评";
            } else {
                buttonText = "认可测评";
                cancelText = "取消";
            }
            currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    if (countdownSeconds >= 0 && timer > 0) {
                        currentDialog.keepDialogOpen();
                    } else {
                        busy = false;
                        if (assessable) {
                            TradeData.openTradeScreen(activity, 2);
                        } else {
                            requestSignStatus();
                        }
                    }
                }
            });
            currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    if (countdownSeconds >= 0 && timer > 0) {
                        currentDialog.keepDialogOpen();
                    } else {
                        busy = false;
                        if (assessable) {
                            requestSignStatus();
                        } else {
                            flowListener.onProceed();
                        }
                    }
                }
            });
            if (timer > 0) {
                countdownHandler = new CountdownHandler(currentDialog);
                startCountdown(timer);
            }
            currentDialog.setCancelable(false);
            currentDialog.showDialog(activity);
        } else if (typeStr.equals("4")) {
            showConfirmDialog(activity, content, timer, null);
        } else if (typeStr.equals("5")) {
            currentDialog = new BaseDialog();
            currentDialog.contentText = content;
            currentDialog.setTitle("信息提示");
            buttonText = "签署";
            cancelText = "取消";
            this.fragment = fragment;
            currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    if (countdownSeconds >= 0 && timer > 0) {
                        currentDialog.keepDialogOpen();
                    } else {
                        busy = false;
                        requestProtocolDetail("0", 0);
                    }
                }
            });
            currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    if (countdownSeconds >= 0 && timer > 0) {
                        currentDialog.keepDialogOpen();
                    } else {
                        busy = false;
                        flowListener.onProceed();
                    }
                }
            });
            if (timer > 0) {
                countdownHandler = new CountdownHandler(currentDialog);
                startCountdown(timer);
            }
            currentDialog.setCancelable(false);
            currentDialog.showDialog(activity);
        } else if (typeStr.equals("6")) {
            showTwoButtonDialog(activity, content, timer, "风险测评", new ConfirmAction() {
                @Override public void onConfirm() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (AppConfig.useTradeRiskEvaluation()) {
                        TradeData.openTradeScreen((Activity) activity, 2);
                    } else {
                        intent.setClass(activity, RiskEvaluationNew.class);
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            });
        } else if (typeStr.equals("7")) {
            // 合规确认
            currentDialog = new BaseDialog();
            currentDialog.contentText = content;
            currentDialog.setTitle("信息提示");
            cancelText = "确认";
            if (AppConfig.getBrokerId() == 8617) {
                currentDialog.setConfirmButton("确认", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            showLoading(activity);
                            AppropriatenessResponseHandler handler = new AppropriatenessResponseHandler();
                            final ResponseHolder holder;
                            if (!TradeData.isLoggedIn()) {
                                holder = handler.resultHolder;
                            } else {
                                RequestPacket[] pkts = new RequestPacket[1];
                                RequestBuilder builder = TradeData.createRequest("22010");
                                builder.put("1026", "1");
                                builder.put("9006", "");
                                builder.put("2315", "0");
                                builder.put("1800", "");
                                pkts[0] = new RequestPacket(builder.build());
                                handler.pendingRequest = new TradeRequest(pkts);
                                handler.pendingRequest.setResponseListener((ResponseListener) handler);
                                NetworkManager.getInstance().send(handler.pendingRequest);
                                holder = handler.resultHolder;
                            }
                            holder.listener = new ResultCallback() {
                                @Override public void onResult(Object data) {
                                    RequestBuilder result = (RequestBuilder) data;
                                    hideLoading(activity);
                                    if (ActivityHolder.getInstance().getCurrentActivity() == null
                                            || ActivityHolder.getInstance().getCurrentActivity().isFinishing()) {
                                        ResultHolderPool.release(holder);
                                        return;
                                    }
                                    String msg;
                                    if (!result.isSuccess()) {
                                        msg = result.getField("21009");
                                    } else {
                                        msg = result.getValue(0, "1208");
                                    }
                                    BaseDialog dlg = new BaseDialog();
                                    dlg.setTitle("提示");
                                    dlg.contentText = msg;
                                    dlg.setConfirmButton("确定", null);
                                    dlg.showDialog(activity);
                                    ResultHolderPool.release(holder);
                                }

                                @Override public void handleResponse(BaseRequest req, BaseResponse resp) {}
                                @Override public void handleTimeout(BaseRequest req) {
                                    hideLoading(activity);
                                    currentDialog.setCancelable(false);
                                    currentDialog.showDialog(activity);
                                    ResultHolderPool.release(holder);
                                }
                                @Override public void netException(BaseRequest req, Exception e) {
                                    hideLoading(activity);
                                    currentDialog.setCancelable(false);
                                    currentDialog.showDialog(activity);
                                    ResultHolderPool.release(holder);
                                }
                            };
                        }
                    }
                });
            } else if (AppConfig.getBrokerId() != 8679 && AppConfig.isRiskEvaluationEnabled()) {
                buttonText = "重新测评";
                if (AppConfig.getBrokerId() == 8627) buttonText = "不确认";
                if (AppConfig.getBrokerId() == 8635) {
                    cancelText = activity.getResources().getString(R.string.confirm);
                    buttonText = "去测评";
                }
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            if (AppConfig.getBrokerId() == 8627) {
                                flowListener.onProceed();
                            } else {
                                AppropriatenessController.getInstance().queryStatus("2");
                                TradeData.openTradeScreen((Activity) activity, 2);
                            }
                        }
                    }
                });
                currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            AppropriatenessController.getInstance().queryStatus("1");
                            flowListener.onProceed();
                        }
                    }
                });
            } else {
                buttonText = "拒绝";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            AppropriatenessController.getInstance().queryStatus("2");
                            flowListener.onProceed();
                        }
                    }
                });
                currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            AppropriatenessController.getInstance().queryStatus("1");
                            flowListener.onProceed();
                        }
                    }
                });
            }
            if (timer > 0) {
                countdownHandler = new CountdownHandler(currentDialog);
                startCountdown(timer);
            }
            currentDialog.setCancelable(false);
            currentDialog.showDialog(activity);
        } else if (typeStr.equals("8")) {
            // 跳转确认
            String[] lines = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            if (lines.length > 2 && lines[2].trim().equals("1")) {
                showJumpDialog(activity, content, timer, true);
            } else {
                showJumpDialog(activity, content, timer, false);
            }
        } else if (typeStr.equals("9")) {
            // 交易匹配或跳转确认
            final String[] parts = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            currentDialog = new BaseDialog();
            currentDialog.contentText = parts[0];
            currentDialog.setTitle("信息提示");
            if (parts.length > 1 && parts[1].equals("8") && AppConfig.getBrokerId() == 8631) {
                buttonText = "前往签署";
                cancelText = "不签署";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            if (parts.length == 5) {
                                AppropriatenessController.getInstance().showRiskDialog(activity,
                                        Functions.safeString(parts[1]), Functions.safeString(parts[2]),
                                        Functions.safeString(parts[3]), Functions.safeString(parts[4]));
                            } else {
                                String[] safe = new String[4];
                                for (int i = 0; i < 4; i++) safe[i] = "";
                                System.arraycopy(parts, 1, safe, 0, parts.length - 1);
                                AppropriatenessController.getInstance().showRiskDialog(activity,
                                        Functions.safeString(safe[0]), Functions.safeString(safe[1]),
                                        Functions.safeString(safe[2]), Functions.safeString(safe[3]));
                            }
                            flowListener.onProceed();
                        }
                    }
                });
                currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            flowListener.onProceed();
                        }
                    }
                });
            } else {
                buttonText = "确定";
                cancelText = "取消";
                if (AppConfig.getBrokerId() == 8682) buttonText = "确认";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (countdownSeconds >= 0 && timer > 0) {
                            currentDialog.keepDialogOpen();
                        } else {
                            busy = false;
                            if (parts.length == 5) {
                                AppropriatenessController.getInstance().sendTradeInfo(
                                        Functions.safeString(parts[1]), Functions.safeString(parts[2]),
                                        Functions.safeString(parts[3]), Functions.safeString(parts[4]), null);
                                flowListener.onProceed();
                            } else {
                                String[] safe = new String[4];
                                for (int i = 0; i < 4; i++) safe[i] = "";
                                System.arraycopy(parts, 1, safe, 0, parts.length - 1);
                                AppropriatenessController.getInstance().sendTradeInfo(
                                        Functions.safeString(safe[0]), Functions.safeString(safe[1]),
                                        Functions.safeString(safe[2]), Functions.safeString(safe[3]), null);
                                flowListener.onProceed();
                            }
                        }
                    }
                });
                if (AppConfig.getBrokerId() != 8665 && AppConfig.getBrokerId() != 8682) {
                    currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                        @Override public void onListener() {
                            if (countdownSeconds >= 0 && timer > 0) {
                                currentDialog.keepDialogOpen();
                            } else {
                                busy = false;
                                flowListener.onProceed();
                            }
                        }
                    });
                }
            }
            if (timer > 0) {
                countdownHandler = new CountdownHandler(currentDialog);
                startCountdown(timer);
            }
            currentDialog.setCancelable(false);
            currentDialog.showDialog(activity);
        } else if (typeStr.equals("10")) {
            // 新开户回访提示
            if (AppConfig.getBrokerId() == 8634) {
                currentDialog = new BaseDialog();
                currentDialog.setTitle("新开户自主回访");
                currentDialog.contentText = content;
                currentDialog.setConfirmButton("现在就去", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        TradeData.openReturnVisit(activity);
                    }
                });
                currentDialog.setCancelButton("以后再说", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        flowListener.onProceed();
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else {
                currentDialog = new BaseDialog();
                currentDialog.setTitle("新开户自主回访");
                currentDialog.contentText = content;
                currentDialog.setConfirmButton("办理", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        TradeData.openTradeScreen((Activity) activity, 8);
                    }
                });
                currentDialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        TradeData.clearSession();
                        LoginManager.getInstance().reset();
                        TradeData.exitTrade(activity);
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            }
        } else if (typeStr.equals("11")) {
            // 拨打电话
            String[] varr = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            String val = varr[0];
            final String phone = varr.length > 1 ? varr[1] : "";
            currentDialog = new BaseDialog();
            currentDialog.setTitle("温馨提示");
            currentDialog.contentText = val;
            currentDialog.setConfirmButton("拨打", new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    busy = false;
                    final BaseActivity ba = (BaseActivity) activity;
                    PermissionHelper.PermissionCallback cb = new PermissionHelper.PermissionCallback() {
                        @Override public void onGranted(boolean isRequested, int statusCode) {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                            ba.startActivity(intent);
                        }
                        @Override public void onDenied(List<String> deniedPermission) {
                            ba.getPermissionUtil().showDeniedTip(deniedPermission, true);
                        }
                    };
                    ba.setPermissionUtil(new PermissionHelper(ba,
                            new String[]{"android.permission.CALL_PHONE"}, cb));
                    ba.getPermissionUtil().request();
                }
            });
            currentDialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                @Override public void onListener() {
                    busy = false;
                }
            });
            currentDialog.setCancelable(false);
            currentDialog.showDialog(activity);
        } else if (typeStr.equals("13")) {
            // 资料完善或业务开通提示
            String[] varr = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            if (varr.length >= 3 && varr[2].equals("2") || AppConfig.getBrokerId() != 8628 || recordRiskSeen()) {
                String[] vals = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
                final String val = vals.length > 1 ? vals[0] : content;
                final String hide = vals.length > 1 ? vals[1] : "";
                currentDialog = new BaseDialog();
                currentDialog.setTitle("提示");
                currentDialog.contentText = val;
                String confirmText;
                String cancelTxt;
                if (AppConfig.getBrokerId() == 8662) {
                    confirmText = activity.getResources().getString(R.string.confirm);
                    cancelTxt = activity.getResources().getString(R.string.cancel);
                } else if (vals.length >= 3 && vals[2].equals("2")) {
                    confirmText = "去开通";
                    cancelTxt = "知道了";
                } else {
                    confirmText = "立即完善";
                    cancelTxt = "知道了";
                }
                currentDialog.setConfirmButton(confirmText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        TradeData.openTradeScreen(activity, 1, null, 33);
                        busy = false;
                    }
                });
                if (!"1".equals(hide)) {
                    currentDialog.setCancelButton(cancelTxt, new BaseDialog.ClickListener() {
                        @Override public void onListener() {
                            busy = false;
                            flowListener.onProceed();
                        }
                    });
                }
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else {
                flowListener.onProceed();
            }
        } else {
            flowListener.onProceed();
        }
    }

    /** 记录当前账户的提示值, 与上次记录相同时返回 false */
    private static boolean recordRiskSeen() {
        boolean bMatch = false;
        boolean set = true;
        String riskSeen = TradeData.getAccountValue(0);
        String dlgKey = ClientConfig.accountCode + ":" + TradeData.accountType;
        String seen = dlgKey + ":" + riskSeen;
        String riskSeenValue = AccountInfo.riskNoticeRecords;
        if (riskSeenValue == null) {
            AccountInfo.riskNoticeRecords = new String();
        } else {
            String[] values = AccountInfo.riskNoticeRecords.split(",");
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    String[] userValue = values[i].split(":");
                    if (userValue != null && userValue.length == 3) {
                        if (userValue[0].equals(ClientConfig.accountCode)
                                && userValue[1].equals(TradeData.accountType + "")) {
                            bMatch = true;
                            if (userValue[2].equals(riskSeen)) {
                                set = false;
                            } else {
                                AccountInfo.riskNoticeRecords = AccountInfo.riskNoticeRecords.replace(values[i], seen);
                            }
                        }
                    }
                }
            }
        }
        if (!bMatch) {
            AccountInfo.riskNoticeRecords = AccountInfo.riskNoticeRecords + seen + ",";
        }
        AccountInfo.getInstance().sendCommand(AccountInfo.RISK_RECORDS);
        return set;
    }

    public final void handlePendingNotice(Activity activity, int index, BaseFragment fragment) {
        final Activity activity2 = activity;
        final int index2 = index;
        final BaseFragment fragment2 = fragment;
        String notice = TradeLoginInfoScreen.pendingNotice;
        if (!TextUtils.isEmpty(notice)) {
            TradeLoginInfoScreen.pendingNotice = null;
            String[] args = notice.split(new StringBuilder("\\").append("\u0002").toString(), -1);
            String typeStr = "";
            String val = "";
            String title = "";
            if (args.length > 0) typeStr = args[0];
            if (args.length > 1) val = args[1];
            final String url = args.length > 2 ? args[2] : "";
            if (args.length > 3) title = args[3];
            if (typeStr.equals("1")) {
                busy = true;
                LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_webview, null);
                ((MyWebVeiw) view.findViewById(R.id.webview)).loadUrl(url);
                currentDialog = new BaseDialog();
                currentDialog.customView = view;
                currentDialog.setTitle(title);
                buttonText = "确定";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        showStatusDialog(index2, activity2, fragment2);
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else if (typeStr.equals("2")) {
                busy = true;
                currentDialog = new BaseDialog();
                currentDialog.contentText = val;
                currentDialog.setTitle(title);
                buttonText = "确定";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        showStatusDialog(index2, activity2, fragment2);
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else if (typeStr.equals("3")) {
                busy = true;
                currentDialog = new BaseDialog();
                currentDialog.contentText = val;
                currentDialog.setTitle(title);
                buttonText = "跳转";
                cancelText = "取消";
                currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        if (TextUtils.isEmpty(url)) {
                            Toast.makeText(activity2, "跳转链接不存在", Toast.LENGTH_SHORT).show();
                            busy = false;
                            currentDialog.keepDialogOpen();
                            return;
                        }
                        busy = false;
                        jumpedToBrowser = true;
                        Intent intent = new Intent(activity2, BrowserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("nexturl", url);
                        bundle.putString("names", AppConfig.getAppName());
                        intent.putExtras(bundle);
                        activity2.startActivity(intent);
                    }
                });
                currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        showStatusDialog(index2, activity2, fragment2);
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(activity);
            } else {
                showStatusDialog(index, activity, fragment);
            }
        } else {
            showStatusDialog(index, activity, fragment);
        }
    }

    // ==================== 内部实现 ====================

    /** 倒计时期间在确认按钮上显示剩余秒数并置灰按钮 */
    private final class CountdownHandler extends Handler {
        BaseDialog dialog = null;

        public CountdownHandler(BaseDialog target) {
            dialog = target;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog == null || dialog.isHidden()) return;
            int sec = msg.what;
            if (sec > 0) {
                dialog.setConfirmText(buttonText + "（" + sec + "）");
                dialog.setConfirmTextColor(dialog.getResources().getColor(R.color.dialog_gray));
                dialog.setCancelTextColor(dialog.getResources().getColor(R.color.dialog_gray));
            } else {
                dialog.setConfirmText(buttonText);
                dialog.setConfirmTextColor(dialog.getResources().getColor(R.color.dialog_blue));
                dialog.setCancelTextColor(dialog.getResources().getColor(R.color.dialog_blue));
                stopCountdown();
            }
        }
    }

    private void startCountdown(int seconds) {
        countdownSeconds = seconds * 1000;
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                @Override public void run() {
                    if (countdownSeconds >= 0) {
                        countdownHandler.sendEmptyMessage(countdownSeconds / 1000);
                        countdownHandler.postDelayed(this, countdownInterval);
                        countdownSeconds -= countdownInterval;
                    } else {
                        stopCountdown();
                    }
                }
            };
        }
        countdownHandler.postDelayed(countdownTask, 0);
    }

    public final void stopCountdown() {
        countdownHandler.removeCallbacks(countdownTask);
    }

    public static void loadAccountValues(String json, final boolean convert) {
        pendingJson = json;
        if (TradeLoginInfoScreen.isNoticeEnabled()) {
            new Thread() {
                @Override public void run() {
                    dataValues = new String[TradeLoginInfoScreen.noticeItems.length];
                    if (!TextUtils.isEmpty(pendingJson)) {
                        try {
                            JSONArray data = new JSONObject(pendingJson).getJSONObject("data").getJSONArray("11100");
                            if (convert) {
                                if (data.length() >= TradeLoginInfoScreen.noticeItems.length) {
                                    dataValues = new String[data.length() + 1];
                                }
                            } else {
                                if (data.length() > TradeLoginInfoScreen.noticeItems.length) {
                                    dataValues = new String[data.length()];
                                }
                            }
                            if (convert) {
                                dataValues[0] = "0";
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    if (item.has("null")) {
                                        dataValues[i + 1] = "0";
                                    } else if (item.has("second")) {
                                        dataValues[i + 1] = item.getString("second");
                                    }
                                }
                                return;
                            }
                            for (int idx = 0; idx < data.length(); idx++) {
                                JSONObject item = data.getJSONObject(idx);
                                if (item.has("null")) {
                                    dataValues[idx] = "0";
                                } else if (item.has("second")) {
                                    dataValues[idx] = item.getString("second");
                                }
                            }
                        } catch (JSONException e) {
                            Functions.logError();
                        }
                    }
                }
            }.start();
        }
    }

    // ==================== 对话框辅助方法 ====================

    private void showConfirmDialog(final Activity activity, String content, final int timer, final ConfirmAction action) {
        currentDialog = new BaseDialog();
        currentDialog.contentText = content;
        currentDialog.setTitle("信息提示");
        buttonText = "确定";
        currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
            @Override public void onListener() {
                if (countdownSeconds >= 0 && timer > 0) {
                    currentDialog.keepDialogOpen();
                } else {
                    busy = false;
                    if (action != null) {
                        action.onConfirm();
                    } else if (flowListener != null) {
                        flowListener.onProceed();
                    }
                }
            }
        });
        if (timer > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            startCountdown(timer);
        }
        currentDialog.setCancelable(false);
        currentDialog.showDialog(activity);
    }

    private void showTwoButtonDialog(final Activity activity, String content, final int timer, String confirmLabel, final ConfirmAction action) {
        currentDialog = new BaseDialog();
        currentDialog.contentText = content;
        currentDialog.setTitle("信息提示");
        buttonText = confirmLabel;
        cancelText = "取消";
        currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
            @Override public void onListener() {
                if (countdownSeconds >= 0 && timer > 0) {
                    currentDialog.keepDialogOpen();
                } else {
                    busy = false;
                    if (action != null) action.onConfirm();
                }
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
            @Override public void onListener() {
                if (countdownSeconds >= 0 && timer > 0) {
                    currentDialog.keepDialogOpen();
                } else {
                    busy = false;
                    flowListener.onProceed();
                }
            }
        });
        if (timer > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            startCountdown(timer);
        }
        currentDialog.setCancelable(false);
        currentDialog.showDialog(activity);
    }

    private void showJumpDialog(final Activity activity, String content, final int timer, final boolean logout) {
        final String[] parts = content.split(new StringBuilder("\\").append("\u0002").toString(), -1);
        currentDialog = new BaseDialog();
        currentDialog.contentText = parts[0];
        currentDialog.setTitle("信息提示");
        if (AppConfig.getBrokerId() == 8682) {
            buttonText = "去测评";
        } else {
            buttonText = "跳转";
        }
        cancelText = "取消";
        currentDialog.setConfirmButton(buttonText, new BaseDialog.ClickListener() {
            @Override public void onListener() {
                if (countdownSeconds >= 0 && timer > 0) {
                    currentDialog.keepDialogOpen();
                    return;
                }
                if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
                    Toast.makeText(activity, "跳转链接不存在", Toast.LENGTH_SHORT).show();
                    busy = false;
                    if (logout) {
                        TradeData.clearSession();
                        LoginManager.getInstance().reset();
                        TradeData.exitTrade(activity);
                    } else {
                        flowListener.onProceed();
                    }
                    return;
                }
                busy = false;
                Intent intent = new Intent(activity, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", parts[1]);
                bundle.putString("names", AppConfig.getAppName());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        currentDialog.setCancelButton(cancelText, new BaseDialog.ClickListener() {
            @Override public void onListener() {
                if (countdownSeconds >= 0 && timer > 0) {
                    currentDialog.keepDialogOpen();
                } else {
                    busy = false;
                    if (logout) {
                        TradeData.clearSession();
                        LoginManager.getInstance().reset();
                        TradeData.exitTrade(activity);
                    } else {
                        flowListener.onProceed();
                    }
                }
            }
        });
        if (timer > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            startCountdown(timer);
        }
        currentDialog.setCancelable(false);
        currentDialog.showDialog(activity);
    }

    public interface ConfirmAction {
        void onConfirm();
    }

    // ==================== 电子签名功能 ====================

    final void requestSignStatus() {
        String clientType = Functions.safeString(AppropriatenessMenu.clientType);
        RequestBuilder b = TradeData.createRequest("12362");
        b.put("1322", clientType);
        RequestPacket[] pkts = new RequestPacket[1];
        pkts[0] = new RequestPacket(b.build());
        this.riskRequest = new TradeRequest(pkts);
        this.riskRequest.setResponseListener((ResponseListener) this);
        NetworkManager.getInstance().send(this.riskRequest);
    }

    public final void requestProtocolDetail(String signType, int biztype) {
        RequestBuilder b = TradeData.createRequest("12376");
        b.putInt("1026", biztype);
        RequestPacket[] pkts = new RequestPacket[1];
        pkts[0] = new RequestPacket(b.build());
        this.signRequest = new TradeRequest(pkts);
        this.signRequest.setResponseListener((ResponseListener) this);
        this.signRequest.tag = signType;
        NetworkManager.getInstance().send(this.signRequest);
    }

    public final void showRiskAssessment() {
        requestProtocolDetail("1", 8);
    }

    @Override
    public final void handleResponse(BaseRequest request, BaseResponse response) {
        RequestPacket packet = ((TradeResponse) response).packet;
        if (RequestPacket.isValid(packet, ActivityHolder.getInstance().getCurrentActivity())) {
            RequestBuilder baseData = RequestBuilder.parse(packet.data);
            if (request == riskRequest) {
                if (!baseData.isSuccess()) {
                    notifyFailure(baseData.getField("21009"));
                    return;
                }
                if (baseData.getRowCount() == 0) {
                    return;
                }
                notifyFailure(baseData.getValue(0, "1208"));
                return;
            }
            if (request == signRequest) {
                if (!baseData.isSuccess()) {
                    notifyFailure(baseData.getField("21009"));
                    return;
                }
                if (baseData.getRowCount() == 0) {
                    return;
                }
                String type = (String) request.getTag();
                int count = baseData.getRowCount();
                if (type.equals("1")) {
                    if (count > 0 && baseData.rows != null && baseData.rows.length >= 1) {
                        signResultA = baseData.rows[0];
                    }
                    int flag = baseData.getInt(0, "1863");
                    baseData.getValue(0, "1864");
                    baseData.getValue(0, "1865");
                    if (flag == 0) {
                        signElectronContract(signResultA);
                    }
                    return;
                }
                if (type.equals("0")) {
                    if (count > 0 && baseData.rows != null && baseData.rows.length >= 1) {
                        signResultB = baseData.rows[0];
                    }
                    int flag2 = baseData.getInt(0, "1863");
                    baseData.getValue(0, "1864");
                    String msg = baseData.getValue(0, "1865");
                    if (flag2 == 0) {
                        if (!"您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！".equals(msg)) {
                            msg = "您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！";
                        }
                        if (fragment != null) {
                            currentDialog = new BaseDialog();
                            currentDialog.setTitle("提示");
                            currentDialog.contentText = msg;
                            String finalType2 = type;
                            currentDialog.setConfirmButton("马上签署", new BaseDialog.ClickListener() {
                                @Override public void onListener() {
                                    if (finalType2.equals("8")) {
                                        signElectronContract(signResultA);
                                    } else if (finalType2.equals("0")) {
                                        signElectronContract(signResultB);
                                    }
                                }
                            });
                            currentDialog.setCancelButton("稍后签署", new BaseDialog.ClickListener() {
                                @Override public void onListener() {
                                    if (flowListener != null) {
                                        flowListener.onProceed();
                                    }
                                }
                            });
                            currentDialog.setCancelable(false);
                            currentDialog.showDialog(fragment.getActivity());
                        }
                        return;
                    } else if (flag2 == 1) {
                        requestProtocolDetail("1", 8);
                    }
                }
                return;
            }
            if (request == confirmRequest) {
                if (!baseData.isSuccess()) {
                    flowListener.onProceed();
                    return;
                }
                if (baseData.getRowCount() == 0) {
                    flowListener.onProceed();
                    return;
                }
                String text = baseData.getValue(0, "1083");
                final String url = baseData.getValue(0, "6227");
                final boolean reloadAccount = true;
                currentDialog = new BaseDialog();
                currentDialog.setTitle("信息提示");
                currentDialog.contentText = text;
                currentDialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
                        Bundle bdl = new Bundle();
                        bdl.putString("nexturl", url);
                        bdl.putString("names", text);
                        bdl.putInt("type", 100);
                        intent.putExtras(bdl);
                        fragment.startActivityForResult(intent, 2);
                        busy = false;
                    }
                });
                currentDialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                    @Override public void onListener() {
                        busy = false;
                        if (reloadAccount) {
                            TradeData.clearSession();
                            LoginManager.getInstance().reset();
                            TradeData.exitTrade(fragment.getActivity());
                        } else {
                            flowListener.onProceed();
                        }
                    }
                });
                currentDialog.setCancelable(false);
                currentDialog.showDialog(fragment.getActivity());
            }
        }
    }

    private void signElectronContract(Hashtable<String, String> values) {
        String c1863 = Functions.safeString(values.get("1863"));
        if (c1863.equals("1")) {
            notifyFailure("\t\t已签署");
            return;
        }
        String key = Functions.safeString(values.get("1871"));
        if (key.equals("0")) {
            notifyFailure("不允许签约");
            return;
        }
        String accountType = Functions.safeString(values.get("1021"));
        Functions.safeString(values.get("1862"));
        Functions.safeString(values.get("1043"));
        String signType = Functions.safeString(values.get("1819"));
        String fundCode = Functions.safeString(values.get("1090"));
        String fundCompany = Functions.safeString(values.get("1115"));
        String content = Functions.safeString(values.get("1864"));
        String manage_prompt_text = Functions.safeString(values.get("1865"));
        Functions.safeString(values.get("1866"));
        String manage_protocal_id = Functions.safeString(values.get("1867"));
        String CallARG = Functions.safeString(values.get("1800"));
        String info6007 = Functions.safeString(values.get("6007"));
        String max_fundpartin = Functions.safeString(values.get("6008"));
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", CashBaoQuirys.PROTOCOLS);
        bundle.putString("id_fundcode", fundCode);
        bundle.putString("id_fundcompany", fundCompany);
        bundle.putString("id_document", manage_protocal_id);
        bundle.putString("id_callARG", CallARG);
        bundle.putString("id_protocol", content);
        bundle.putString("id_prompttext", manage_prompt_text);
        bundle.putString("id_signtype", signType);
        bundle.putString("id_accounttype", accountType);
        bundle.putString("id_limits", info6007);
        bundle.putString("id_captial", max_fundpartin);
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CashBaoElectronSign.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 0);
    }

    @Override public void onSuccess(String vrifyID, String code) {
        busy = false;
        if (!TextUtils.isEmpty(pendingAction)) {
            if (pendingAction.equals("3")) {
                requestSignStatus();
            } else if (pendingAction.equals("7")) {
                AppropriatenessController.getInstance().queryStatus("1");
            }
        }
        pendingAction = null;
        flowListener.onProceed();
    }

    @Override public void onError(String errorMsg) {
        pendingAction = null;
        busy = false;
        flowListener.onProceed();
    }

    private void notifyFailure(String msg) {
        flowListener.onProceedFailed(msg);
    }

    public final void dismissCurrentDialog() {
        if (busy) {
            busy = false;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

    public static void showLoading(Activity ctx) {
        if (ctx != null && ctx instanceof BaseActivity) {
            Dialog dlg = ((BaseActivity) ctx).getLoadingDialog();
            dlg.setCancelable(false);
            dlg.show();
        }
    }

    public static void hideLoading(Activity ctx) {
        if (ctx != null && ctx instanceof BaseActivity) {
            Dialog dlg = ((BaseActivity) ctx).getLoadingDialog();
            dlg.setCancelable(true);
            dlg.dismiss();
        }
    }

    @Override public void netException(BaseRequest request, Exception e) {}
    @Override public void handleTimeout(BaseRequest request) {}
}
