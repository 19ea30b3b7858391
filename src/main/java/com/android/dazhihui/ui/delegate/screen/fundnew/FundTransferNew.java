/*
 * Runs a fund conversion form. The user enters a six-digit code to convert out of, a six-digit
 * code to convert into and a share amount, and the screen sends the conversion as a trade request.
 * A complete out code triggers a lookup of its names and then of its available shares, and a
 * complete in code triggers a name lookup; AppConfig.useNewProtocol() decides which request ids
 * are used. Submitting goes through a summary dialog, an optional fund confirmation dialog, an
 * optional notice and the AppropriatenessController check, and ends in submitEntrust (new
 * protocol) or submitTransfer (old protocol). Every reply reaches handleResponse, which tells
 * replies apart by comparing the request with the stored request fields, while lastRequestId picks
 * the error text for timeouts and network failures.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.helper.FundConfirmDialog;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.KeyboardPopup;
import com.android.dazhihui.ui.widget.ProtocolBaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fund conversion screen that startTrade registers as the AppropriatenessController listener, so
 * onPass, onClose and showMessage are how the suitability check hands control back to it.
 */
public class FundTransferNew extends DelegateBaseFragment implements AppropriatenessController.TradeStatusListener {
    private TextView allButton;
    private Button submitButton;
    private ImageView gotoButton;
    EditText amountInput;
    TextView transferOutNameView;
    TextView transferOutFundView;
    TextView balanceView;
    View dividerLine;
    EditText transferOutCodeInput;
    EditText transferInCodeInput;
    TextView transferInNameView;
    TableRow transferOutRow;
    private String inputCodeText;
    private String amountText;
    private View rootView;
    TradeRequest transferOutNameRequest;
    TradeRequest transferInNameRequest;
    TradeRequest transferOutInfoRequest;
    TradeRequest transferInInfoRequest;
    /**
     * The last six-character codes the two watchers saw. The queries send transferOutCode, while
     * both order builders read the in code straight from its field.
     */
    String transferOutCode = "";
    String transferInCode = "";
    /**
     * Id of the most recently sent trade request, or -1 once a reply with a packet or an error has
     * been handled. netException and handleTimeout read it to choose their message, so each send
     * sets it first.
     */
    int lastRequestId = -1;
    /**
     * Field 6003 from the new-protocol out-code lookup, sent back as 6003 in the entrust order. It
     * is emptied whenever the out code stops being six characters long.
     */
    String bizSerial = "";
    /**
     * Field 1115 from the old-protocol in-code lookup, passed to sendRiskAnswers on the fund
     * confirmation path.
     */
    String feeText = "";
    /**
     * Confirmation round sent as field 1396. It starts at 1 and rises when the user accepts a
     * server prompt, and either code watcher sets it back to 1 whenever its field is not six
     * characters long.
     */
    int retryCount = 1;
    private TradeRequest checkRequest = null;
    /**
     * A single custom key pad shared by both code fields; setEditText points it at a field before
     * each show.
     */
    public KeyboardPopup keyboardHelper;

    private TradeRequest holdingRequest;
    private TradeRequest balanceRequest;
    private TradeRequest transferRequest;
    private TradeRequest entrustRequest;
    private PhoneNumberRequest fxtsNoticeRequest;

    private String defaultFlag = "0";
    /**
     * Created on first use by the fund confirmation path and reused after that.
     */
    FundConfirmDialog tradePasswordDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_fundtransfer_new,container,false);

        allButton = (TextView)rootView.findViewById(R.id.tv_all);
        // Copies the shown balance into the amount only when it parses above zero; an empty or
        // zero balance shows a tip instead.
        allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Functions.parseNumber(balanceView.getText().toString()) > 0) {
                    amountInput.setText(balanceView.getText().toString());
                } else {
                    FundTransferNew.this.showTip("\u3000\u3000\u4efd\u989d\u4e0d\u8db3\u3002");
                }
            }
        });
        gotoButton = (ImageView) rootView.findViewById(R.id.img_goto);
        // Opens the fund picker with request code 0 and passes the typed out code under "code"
        // when there is one. The chosen code comes back through onActivityResult.
        gotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FundTransferNew.this.getActivity(), FundListSelectNewActivity.class);
                String inputCode = FundTransferNew.this.transferOutCodeInput.getText().toString();
                if (!TextUtils.isEmpty(inputCode)) {
                    Bundle b = new Bundle();
                    b.putString("code", inputCode);
                    intent.putExtras(b);
                }
                FundTransferNew.this.startActivityForResult(intent, 0);
            }
        });

        transferOutRow = (TableRow) rootView.findViewById(R.id.row_transferOut);
        dividerLine = rootView.findViewById(R.id.divide_line);
        transferOutCodeInput = (EditText)rootView.findViewById(R.id.fe_tx1);
        transferOutNameView = (TextView)rootView.findViewById(R.id.fe_name2);
        transferOutFundView = (TextView)rootView.findViewById(R.id.fe_name3);
        transferInCodeInput = (EditText)rootView.findViewById(R.id.fe_tx4);
        transferInNameView = (TextView)rootView.findViewById(R.id.fe_name5);
        balanceView = (TextView)rootView.findViewById(R.id.fe_tx6);
        amountInput = (EditText)rootView.findViewById(R.id.fe_tx7);
        balanceView.setFocusable(false);

        // Drives the out-code lookup. A text length of exactly six stores the code and sends a
        // lookup, and any other length wipes everything derived from the previous code.
        transferOutCodeInput.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the new protocol, request 12692 goes out as transferInInfoRequest and its
                // reply leads to queryHolding. With the old protocol, request 11916 goes out as
                // transferOutInfoRequest and its reply leads to queryBalance. Nothing is sent
                // while logged out, and the early returns skip the reset below.
                if (s.length() == 6) {
                    transferOutCode = s.toString();
                    if (AppConfig.useNewProtocol()) {
                        if (TradeData.isLoggedIn()) {
                            lastRequestId = 12692;
                            transferInInfoRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12692").putInt("1206", 0).putInt("1277", 1).put("6002", transferOutCode).put("2315", "2").build())});
                            registRequestListener(transferInInfoRequest);
                            FundTransferNew.this.sendRequest(transferInInfoRequest, true);
                            return;
                        }
                        return;
                    } else if (TradeData.isLoggedIn()) {
                        lastRequestId = 11916;
                        transferOutInfoRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("11916").put("1090", transferOutCode).put("1206", "0").put("1277", "1").build())});
                        registRequestListener(transferOutInfoRequest);
                        FundTransferNew.this.sendRequest(transferOutInfoRequest, true);
                        return;
                    } else {
                        return;
                    }
                }
                // Reached for any length other than six, including the empty text set by the touch
                // handler and by clearInputs. Emptying the field therefore also resets the
                // appropriateness controller, drops bizSerial and restarts the round counter at 1.
                AppropriatenessController.getInstance().reset();
                bizSerial = "";
                transferOutRow.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                transferOutNameView.setText("");
                transferOutFundView.setText("");
                balanceView.setText("");
                retryCount = 1;
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
            }
        });

        // Works like the out-code watcher for the in code, but the old protocol sends through
        // transferOutNameRequest and the new protocol through transferInNameRequest. Their replies
        // fill only the in-code name, plus feeText on the old protocol.
        transferInCodeInput.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    transferInCode = s.toString();
                    if (AppConfig.useNewProtocol()) {
                        if (TradeData.isLoggedIn()) {
                            lastRequestId = 12692;
                            transferInNameRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12692").putInt("1206", 0).putInt("1277", 1).put("6002", transferInCode).put("2315", "2").build())});
                            registRequestListener(transferInNameRequest);
                            FundTransferNew.this.sendRequest(transferInNameRequest, true);
                            return;
                        }
                        return;
                    } else if (TradeData.isLoggedIn()) {
                        lastRequestId = 11916;
                        transferOutNameRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("11916").put("1090", transferInCode).put("1206", "0").put("1277", "1").build())});
                        registRequestListener(transferOutNameRequest);
                        FundTransferNew.this.sendRequest(transferOutNameRequest, true);
                        return;
                    } else {
                        return;
                    }
                }
                // A short or emptied in code clears only its name and the round counter; feeText
                // keeps its last value.
                transferInNameView.setText("");
                retryCount = 1;
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
            }
        });

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 is the IME "done" action, so finishing the amount on a keyboard
                // works like pressing submit. Returning false still lets the default handling run.
                if (actionId == 6) {
                    FundTransferNew.this.submitButton.performClick();
                }
                return false;
            }
        });
        
        submitButton = (Button)rootView.findViewById(R.id.fe_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            // The checks run in order and stop at the first failure: out code present, out code
            // exactly six characters, in code present, in code exactly six characters, amount
            // present. The amount's numeric value is not checked here.
            public final void onClick(View v) {
                String outCodeText = FundTransferNew.this.transferOutCodeInput.getText().toString();
                String inCodeText = FundTransferNew.this.transferInCodeInput.getText().toString();
                String outAmountText = FundTransferNew.this.amountInput.getText().toString();
                if (outCodeText.length() == 0) {
                    FundTransferNew.this.showTip("\u3000\u3000\u8f6c\u51fa\u57fa\u91d1\u4ee3\u7801\u5fc5\u987b\u586b\u5199\u3002");
                } else if (outCodeText.length() != 6) {
                    FundTransferNew.this.showTip("\u3000\u3000\u8f6c\u51fa\u57fa\u91d1\u4ee3\u7801\u5fc5\u987b\u4e3a\u5b8c\u6574\u76846\u4f4d\u3002");
                } else if (inCodeText.length() == 0) {
                    FundTransferNew.this.showTip("\u3000\u3000\u8f6c\u5165\u57fa\u91d1\u4ee3\u7801\u5fc5\u987b\u586b\u5199\u3002");
                } else if (inCodeText.length() != 6) {
                    FundTransferNew.this.showTip("\u3000\u3000\u8f6c\u5165\u57fa\u91d1\u4ee3\u7801\u5fc5\u987b\u4e3a\u5b8c\u6574\u76846\u4f4d\u3002");
                } else if (outAmountText.length() == 0) {
                    FundTransferNew.this.showTip("\u3000\u3000\u8f6c\u6362\u4efd\u989d\u5fc5\u987b\u586b\u5199\u3002");
                } else {
                    // The summary reads the name views as they are now, so if a lookup has not
                    // returned yet its name rows show empty.
                    DialogModel dialogModel = DialogModel.create();
                    dialogModel.add("操作类别:", "基金转换");
                    dialogModel.add("转出代码:", FundTransferNew.this.transferOutCodeInput.getText().toString());
                    dialogModel.add("基金名称:", FundTransferNew.this.transferOutFundView.getText().toString());
                    dialogModel.add("转入代码:", FundTransferNew.this.transferInCodeInput.getText().toString());
                    dialogModel.add("基金名称:", FundTransferNew.this.transferInNameView.getText().toString());
                    dialogModel.add("转换份额:", FundTransferNew.this.amountInput.getText().toString());
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("基金转换提示");
                    dialog.setTableData(dialogModel.getTableList());
                    dialog.contentText="是否转换?";
                    dialog.setConfirmButton(FundTransferNew.this.getString(R.string.confirm), new BaseDialog.ClickListener() {
                        public void onListener() {
                            // New protocol: with appropriateness on, broker 8675 first fetches a
                            // notice and every other broker goes straight to startTrade, which
                            // reports back through onPass. With appropriateness off, the entrust
                            // order is sent at once.
                            if (AppConfig.useNewProtocol()) {
                                if (AppConfig.isAppropriatenessEnabled()) {
                                    if (AppConfig.getBrokerId() == 8675) {
                                        FundTransferNew.this.requestFxtsNotice(null);
                                    } else {
                                        AppropriatenessController.getInstance().startTrade(FundTransferNew.this.getActivity(), FundTransferNew.this, FundTransferNew.this.transferInCodeInput.getText().toString(), null, null, "2", "6", "0");
                                    }
                                } else {
                                    FundTransferNew.this.submitEntrust(null);
                                }
                            } else if (AppConfig.isFundConfirmEnabled()) {
                                if (FundTransferNew.this.tradePasswordDialog == null) {
                                    FundTransferNew.this.tradePasswordDialog = new FundConfirmDialog(FundTransferNew.this.getActivity());
                                }
                                FundTransferNew.this.tradePasswordDialog.show(FundTransferNew.this.transferInNameView.getText().toString(), FundTransferNew.this.transferInCodeInput.getText().toString(), new BaseDialog.ClickListener() {
                                    public final void onListener() {
                                        // Risk answers go out before any appropriateness check,
                                        // with the in code, its shown name, feeText and the
                                        // account values from ClientConfig.
                                        AppropriatenessController.getInstance().sendRiskAnswers(FundTransferNew.this.transferInCodeInput.getText().toString(), FundTransferNew.this.transferInNameView.getText().toString(), "2", "6", FundTransferNew.this.feeText, ClientConfig.accountCode, ClientConfig.nameValue);
                                        if (AppConfig.isAppropriatenessEnabled()) {
                                            if (AppConfig.getBrokerId() == 8675) {
                                                FundTransferNew.this.requestFxtsNotice("1");
                                                return;
                                            }
                                            AppropriatenessController.getInstance().startTrade(FundTransferNew.this.getActivity(), FundTransferNew.this, FundTransferNew.this.transferInCodeInput.getText().toString(), null, null, "2", "6", "0");
                                            AppropriatenessController.getInstance().extraCode = "1";
                                            return;
                                        }
                                        FundTransferNew.this.submitTransfer(null);
                                    }
                                });
                            } else if (AppConfig.isAppropriatenessEnabled()) {
                                if (AppConfig.getBrokerId() == 8675) {
                                    FundTransferNew.this.requestFxtsNotice(null);
                                    return;
                                }
                                AppropriatenessController.getInstance().startTrade(FundTransferNew.this.getActivity(), FundTransferNew.this, FundTransferNew.this.transferInCodeInput.getText().toString(), null, null, "2", "6", "0");
                                AppropriatenessController.getInstance().extraCode = null;
                            } else {
                                FundTransferNew.this.submitTransfer(null);
                            }
                        }
                    });
                    dialog.setCancelButton(FundTransferNew.this.getString(R.string.cancel), null);
                    dialog.showDialog(FundTransferNew.this.getActivity());
                }
            }
        });
        // Only for broker 8647, request 12796 is sent as the screen is built and
        // FundEntrustNew.finishFlag is set to 0. The reply is handled in the checkRequest branch
        // of handleResponse.
        if (AppConfig.getBrokerId() == 8647) {
            FundEntrustNew.finishFlag = 0;
            RequestBuilder builder = TradeData.createRequest("12796");
            builder.put("1026", "3");
            checkRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
            registRequestListener(checkRequest);
            sendRequest(checkRequest, true);
        }

        // 使输入法不自动弹出
        disableSoftInput(transferOutCodeInput);

        // Built after the system keyboard has been suppressed for the out-code field, and hidden
        // at once so it appears only on touch or focus.
        keyboardHelper = new KeyboardPopup(getActivity(),getActivity(),transferOutCodeInput,null);
        keyboardHelper.hide();
        // A press empties the field before showing the pad, which makes the out-code watcher run
        // its reset. Returning false lets the EditText still take focus and place the cursor.
        transferOutCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    transferOutCodeInput.setText("");
                    keyboardHelper.setEditText(transferOutCodeInput);
                    keyboardHelper.show(rootView,new KeyboardPopup.KeyboardListener() {
                        @Override
                        public void onHide() {
                            keyboardHelper.hide();
                        }
                    });
                }
                return false;
            }
        });

        // Gaining focus shows the pad for this field and losing it hides the pad, so moving
        // between the two code fields hands the single pad over.
        transferOutCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 弹出键盘
                    keyboardHelper.setEditText(transferOutCodeInput);
                    keyboardHelper.show(rootView,new KeyboardPopup.KeyboardListener() {
                        @Override
                        public void onHide() {
                            keyboardHelper.hide();
                        }
                    });
                } else {
                    keyboardHelper.hide();
                }
            }
        });

        // The in-code field gets the same treatment; emptying it on a press clears its name and
        // the round counter through its watcher.
        disableSoftInput(transferInCodeInput);
        transferInCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    transferInCodeInput.setText("");
                    keyboardHelper.setEditText(transferInCodeInput);
                    keyboardHelper.show(rootView,new KeyboardPopup.KeyboardListener() {
                        @Override
                        public void onHide() {
                            keyboardHelper.hide();
                        }
                    });
                }
                return false;
            }
        });

        transferInCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 弹出键盘
                    keyboardHelper.setEditText(transferInCodeInput);
                    keyboardHelper.show(rootView,new KeyboardPopup.KeyboardListener() {
                        @Override
                        public void onHide() {
                            keyboardHelper.hide();
                        }
                    });
                } else {
                    keyboardHelper.hide();
                }
            }
        });

        //接收参数
        Bundle b = this.getArguments();
        // A preset "outcode" argument is set after the watchers are attached, so a six-character
        // value starts its lookup straight away.
        if (b != null) {
            String outcode = b.getString("outcode");
            if (!TextUtils.isEmpty(outcode)) {
                transferOutCodeInput.setText(outcode);
                transferOutCodeInput.setSelection(outcode.length());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen returns while the controller is still busy with this fragment as its
        // listener, the controller is asked to go on with its next step.
        if (AppConfig.isAppropriatenessEnabled() && AppropriatenessController.getInstance().isListener(this)
                && AppropriatenessController.getInstance().busy) {
            AppropriatenessController.getInstance().proceedNext();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 counts as a pick. The code is written into the out-code field, and
        // the field's watcher then starts the lookup.
        if(resultCode == 2){
            Bundle b = data.getExtras();
            String str = b.getString("code");
            if (str != null) {
                transferOutCodeInput.setText(str);
                transferOutCodeInput.setSelection(str.length());
            }
        }
    }

    /**
     * Stops the system keyboard from opening for a field so the custom pad can be used instead. On
     * API 10 and below the input type is cleared. On newer versions the window's soft input is
     * kept hidden and EditText.setSoftInputShownOnFocus(false) is called by reflection, with any
     * failure only logged. The window mode applies to the whole activity window, not just this
     * field.
     */
    private void disableSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                Functions.logError();
            }
        }
    }

    /**
     * True only when the pad exists and is open.
     */
    public final boolean isKeyboardShowing() {
        return keyboardHelper != null && keyboardHelper.isShowing();
    }

    /**
     * Back closes an open key pad first, and leaves the screen only when no pad is showing.
     */
    @Override
    public final void onBackPressed() {
        if (isKeyboardShowing()) {
            keyboardHelper.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void clearAmount() {
        amountInput.setText("");
    }

    /**
     * Resets the whole form. Emptying both code fields also runs their watchers, which reset the
     * appropriateness controller and set retryCount back to 1.
     */
    private void clearInputs() {
        this.transferOutCodeInput.setText("");
        this.transferOutNameView.setText("");
        this.transferOutRow.setVisibility(View.GONE);
        this.dividerLine.setVisibility(View.GONE);
        this.transferOutFundView.setText("");
        this.transferInCodeInput.setText("");
        this.transferInNameView.setText("");
        this.balanceView.setText("");
        this.amountInput.setText("");
        this.bizSerial = "";
        this.feeText = "";
    }

    /**
     * Empties only the text that submitEntrust saved; the form fields are left alone.
     */
    private void clearCodeAndAmount() {
        inputCodeText = "";
        amountText = "";
    }

    /**
     * Old-protocol share query for transferOutCode, sent after the 11916 lookup returns. Field
     * 1098 of the reply fills the balance view.
     */
    private void queryBalance() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        lastRequestId = 11906;
        balanceRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("11906").put("1090", transferOutCode).put("1206", "0").put("1277", "1").build())});
        registRequestListener(balanceRequest);
        sendRequest(balanceRequest, true);
    }

    /**
     * Fetches a JSON notice from the app's HTTP server. The extra value travels as the request tag
     * and is handed to the controller as extraCode when the user accepts the notice.
     */
    private void requestFxtsNotice(String extra) {
        fxtsNoticeRequest = new PhoneNumberRequest();
        fxtsNoticeRequest.url = AppSettings.getInstance().httpServer + "/api/downloadJsonByName/8675.json";
        fxtsNoticeRequest.setResponseListener(FundTransferNew.this);
        fxtsNoticeRequest.tag = extra;
        sendRequest(fxtsNoticeRequest);
    }

    /**
     * New-protocol share query for transferOutCode, sent after the 12692 lookup returns. Field
     * 1098 of the reply fills the balance view.
     */
    private void queryHolding() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        lastRequestId = 12696;
        holdingRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12696").put("6002", transferOutCode).put("1206", "0").put("1277", "1").put("2315", "2").build())});
        registRequestListener(holdingRequest);
        sendRequest(holdingRequest, true);
    }

    /**
     * Sends the old-protocol conversion order 11904 with the out code, the in code, the amount in
     * both 1093 and 1092, and extra as 6225 when it is given. The builder is kept as the request
     * tag because the amount field is cleared right after sending, and a confirmation round has to
     * resend the same values.
     */
    private void submitTransfer(String extra) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        lastRequestId = 11904;
        RequestBuilder builder = TradeData.createRequest("11904").put("1090", transferOutCode).put("1095", this.transferInCodeInput.getText().toString()).put("1396", "1").put("1515", "0").put("1093", this.amountInput.getText().toString()).put("1092", this.amountInput.getText().toString());
        if (extra != null) {
            builder.put("6225", extra);
        }
        transferRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        transferRequest.tag = builder;
        registRequestListener(transferRequest);
        sendRequest(transferRequest, true);
        clearAmount();
    }

    /**
     * Sends the new-protocol order 12866. In round 1, or when no earlier order exists, the builder
     * is made from the out code, bizSerial, the in code, the amount and the round number. Example:
     * round 1 returns a prompt, the user accepts, retryCount becomes 2, and the stored builder
     * goes out again with 1396 set to 2.
     */
    private void submitEntrust(String extra) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        lastRequestId = 12866;
        inputCodeText = this.transferInCodeInput.getText().toString();
        amountText = this.amountInput.getText().toString();
        // A confirmed round resends the order first sent (the form is cleared by then) with its round number.
        RequestBuilder builder = retryCount > 1 && entrustRequest != null ? ((RequestBuilder) entrustRequest.tag).putInt("1396", retryCount)
                : TradeData.createRequest("12866").put("6002", transferOutCode).put("6003", bizSerial).put("6067", inputCodeText).put("1040", amountText).putInt("1396", retryCount).put("2315", "2");
        if (extra != null) {
            builder.put("6225", extra);
        }
        entrustRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        entrustRequest.tag = builder;
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
        clearAmount();
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);

        // The notice reply is raw bytes read as a JSON array; data.fxts[0] of the first entry
        // supplies the dialog title (flag_id) and text (info). A missing key or bad JSON is only
        // logged, so no dialog appears and the submission stops there.
        if (request == fxtsNoticeRequest) {
            String jsonStr = new String(((BinaryResponse) response).data);
            try {
                JSONArray arr = new JSONArray(jsonStr);
                JSONObject json = arr.getJSONObject(0);
                JSONObject data = json.getJSONObject("data");
                JSONArray dataArr = data.getJSONArray("fxts");
                JSONObject dataJson = dataArr.getJSONObject(0);
                String flag_id = dataJson.getString("flag_id");
                String info = dataJson.getString("info");
                ProtocolBaseDialog dialog = new ProtocolBaseDialog();
                dialog.setTitle(flag_id);
                dialog.contentText =info;
                dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                    public void onListener() {
                        // Accepting starts the appropriateness check and then stores the tag given
                        // to requestFxtsNotice (null or "1") as extraCode; cancelling clears the
                        // whole form.
                        AppropriatenessController.getInstance().startTrade(FundTransferNew.this.getActivity(), FundTransferNew.this, FundTransferNew.this.transferInCodeInput.getText().toString(), null, null, "2", "6", "0");
                        AppropriatenessController.getInstance().extraCode = (String) request.getTag();
                    }
                });
                dialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                    public void onListener() {
                        FundTransferNew.this.clearInputs();
                    }
                });
                dialog.showDialog(FundTransferNew.this.getActivity());
            } catch (Exception e) {
                Functions.logError();
            }
            return;
        }

        TradeResponse resp = (TradeResponse) response;
        RequestPacket packet = resp.packet;
        if (packet == null) {
            // An order's outcome is unknown, so the user is sent to the order query.
            if (request == transferRequest || request == entrustRequest) {
                showTip("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        // From here on, error callbacks fall into their silent default case until the next send
        // sets a new id.
        lastRequestId = -1;
        if (request == checkRequest) {
            // Account check reply. A failed reply shows field 21009 as a centred toast. Otherwise
            // field 1863 is saved in FundMenu.accountOpenFlag, and a value of "0" shows a dialog
            // with field 1208 that back cannot dismiss; it offers to open the account (openAccount
            // with 2) or to close the activity.
            if (RequestPacket.isValid(packet, getActivity())) {
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                if (!builder.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), builder.getField("21009"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                FundMenu.accountOpenFlag = builder.getValue(0, "1863");
                if (FundMenu.accountOpenFlag != null && FundMenu.accountOpenFlag.equals("0")) {
                    String content = builder.getValue(0, "1208");
                    BaseDialog dialog1 = new BaseDialog();
                    dialog1.setTitle(getString(R.string.warn));
                    dialog1.contentText=content;
                    dialog1.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            TradeData.openAccount(getActivity(),2);
                        }
                    });
                    dialog1.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            getActivity().finish();
                        }
                    });
                    dialog1.setCancelable(false);
                    dialog1.showDialog(FundTransferNew.this.getActivity());
                }
            }
        } else if (request == transferOutInfoRequest) {
            // Old-protocol out-code reply. The row with fields 1089 and 1091 is shown only when
            // the reply has at least one row, and the share query follows whatever the result.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.transferOutRow.setVisibility(View.VISIBLE);
                this.dividerLine.setVisibility(View.VISIBLE);
                this.transferOutNameView.setText(builder.getValue(0, "1089"));
                this.transferOutFundView.setText(builder.getValue(0, "1091"));
            } else {
                this.transferOutRow.setVisibility(View.GONE);
                this.dividerLine.setVisibility(View.GONE);
            }
            queryBalance();
        } else if (request == balanceRequest) {
            // An empty or failed reply shows "0" rather than leaving an old balance.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.balanceView.setText(builder.getValue(0, "1098"));
            } else {
                this.balanceView.setText("0");
            }
        }
        if (request == transferOutNameRequest) {
            // Old-protocol in-code reply: the in-code name comes from 1091, and 1115 is kept as
            // feeText for the risk answers.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.transferInNameView.setText(builder.getValue(0, "1091"));
                feeText = Functions.safeString(builder.getValue(0, "1115"));
            }
        } else if (request == transferRequest) {
            // Old-protocol order reply. When field 1396 reads 1, the server wants confirmation: a
            // dialog shows 1208 and the method returns before the form is cleared. Otherwise, or
            // when reading the fields throws, 1208 is shown as the result. A failed reply shows
            // 21009, and both of these cases then clear the form.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess()) {
                String message = "";
                try {
                    message = builder.getValue(0, "1208");
                    if (builder.getInt(0, "1396") == 1) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getString(R.string.tishixinxi));
                        dialog.contentText=message == null ? "" : message;
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            public final void onListener() {
                                // Confirming raises the round and resends the stored builder with
                                // 1515 "0" and the new 1396. Example: after round 1 a prompt is
                                // accepted, retryCount goes to 2 and the same order goes out with
                                // 1396 = 2.
                                FundTransferNew.this.retryCount++;
                                RequestBuilder builder1 = (RequestBuilder) transferRequest.tag;
                                if (TradeData.isLoggedIn()) {
                                    lastRequestId = 11904;
                                    builder1.put("1515", "0").putInt("1396", retryCount);
                                    transferRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder1.build())});
                                    // keep the builder so that a further confirmation round can resend it
                                    transferRequest.tag = builder1;
                                    registRequestListener(transferRequest);
                                    FundTransferNew.this.sendRequest(transferRequest, true);
                                    FundTransferNew.this.clearAmount();
                                }
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
                            public final void onListener() {
                            }
                        });
                        dialog.showDialog(FundTransferNew.this.getActivity());
                        return;
                    }

                } catch (Exception e) {
                }
                clearCodeAndAmount();
                showResult(builder.getValue(0, "1208"), true);
            } else {
                clearCodeAndAmount();
                showTip(builder.getField("21009"));
            }
            clearInputs();
        } else if (request == transferInInfoRequest) {
            // New-protocol out-code reply. Names from 2364 and 2363 and bizSerial from 6003 are
            // taken only when a row exists, and queryHolding follows either way.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.transferOutNameView.setText(Functions.safeString(builder.getValue(0, "2364")));
                this.transferOutFundView.setText(Functions.safeString(builder.getValue(0, "2363")));
                bizSerial = Functions.safeString(builder.getValue(0, "6003"));
            }
            queryHolding();
        } else if (request == balanceRequest) {
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.balanceView.setText(builder.getValue(0, "1098"));
            } else {
                this.balanceView.setText("0");
            }
        } else if (request == holdingRequest) {
            // The holding reply gives 1098 as the balance, or "0" when it is empty or failed.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.balanceView.setText(builder.getValue(0, "1098"));
            } else {
                this.balanceView.setText("0");
            }
        } else if (request == transferInNameRequest) {
            // New-protocol in-code reply; only field 2363 is used, and only when a row exists.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                this.transferInNameView.setText(Functions.safeString(builder.getValue(0, "2363")));
            }
        } else if (request == entrustRequest) {
            // New-protocol order reply. A non-null 1208 means the server asks for confirmation;
            // otherwise the contract number from 1042 is shown as the result. A failed reply shows
            // 21009. The form is cleared in every case, even while the dialog is still open.
            RequestBuilder builder = RequestBuilder.parse(packet.data);
            if (builder.isSuccess()) {
                String message1 = "";
                try {
                    message1 = builder.getValue(0, "1208");
                    String compactNo = Functions.safeString(builder.getValue(0, "1042"));
                    if (message1 != null) {
                        // clearInputs below sets retryCount back to 1 through the code watchers
                        // before the user answers, so the round this reply belongs to is captured
                        // here and the next round is worked out from it.
                        final int sentRound = FundTransferNew.this.retryCount;
                        BaseDialog dialog2 = new BaseDialog();
                        dialog2.setTitle(getString(R.string.tishixinxi));
                        dialog2.contentText=message1;
                        dialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            public final void onListener() {
                                FundTransferNew.this.retryCount = sentRound + 1;
                                FundTransferNew.this.submitEntrust(null);
                                FundTransferNew.this.clearAmount();
                            }
                        });
                        dialog2.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
                            public final void onListener() {
                            }
                        });
                        dialog2.showDialog(FundTransferNew.this.getActivity());
                    } else {
                        clearCodeAndAmount();
                        showResult("委托请求提交成功。合同号为：" + compactNo, true);
                    }
                } catch (Exception e1) {
                }
            } else {
                clearCodeAndAmount();
                showTip(builder.getField("21009"));
            }
            clearInputs();
        }
    }

    /**
     * Dismisses the loading dialog and chooses text by lastRequestId. The two order ids warn that
     * the order may have gone through and should be checked in the order query, the lookup and
     * share query ids report a broken network, and any other id shows nothing.
     */
    @Override
    public void netException(BaseRequest request, Exception e) {
        getLoadingDialog().dismiss();
        switch (lastRequestId) {
            case 11904:
                showErrorOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
            case 11916:
            case 12692:
            case 12696:
                showErrorOnUi("网络中断，请设置网络连接");
                break;
            case 12866:
                showErrorOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            default:
                break;
        }
        lastRequestId = -1;

    }

    /**
     * Uses the same id-to-message mapping for timeouts; lastRequestId then goes back to -1.
     */
    @Override
    public void handleTimeout(BaseRequest request) {
        getLoadingDialog().dismiss();
        switch (lastRequestId) {
            case 11904:
                showErrorOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
            case 11916:
            case 12692:
            case 12696:
                showErrorOnUi("网络中断，请设置网络连接");
                break;
            case 12866:
                showErrorOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            default:
                break;
        }
        lastRequestId = -1;
    }

    /**
     * Posts showTip to the activity's UI thread, so it works on whichever thread the error
     * callback runs.
     */
    private void showErrorOnUi(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTip(msg);
            }
        });
    }
    @Override
    public final void applyTheme(ThemeColor screen) {
        if (screen != null && screen != this.currentTheme) {
            this.currentTheme = screen;
        }
    }

    @Override
    public final void showMessage(String msg) {
        if (msg != null) {
            showTip(msg);
        }
        clearInputs();
    }

    @Override
    public final void onClose() {
        showTip("网络或接口异常，适当性检查中断");
    }

    @Override
    public final void onPass(String extra) {
        if (AppConfig.useNewProtocol()) {
            submitEntrust(extra);
        } else {
            submitTransfer(extra);
        }
    }
}
