/*
 * An Android screen that shows one agreement document and records whether the user accepts it.
 * init reads the intent extras and takes the document either from the extras or by splitting the
 * general-info string. For a type "0" document it asks the server for the text with a 12378 or
 * 12384 request, and for a type "1" document it loads the document's URL in the web view. The
 * confirm button sends either a 12380 commit or a 12386 confirm request. handleResponse tells
 * these replies apart by comparing the finished request with the stored request fields by
 * identity, and the 12386 path can resend with a raised counter after a server prompt.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

/**
 * Implements both header interfaces so the header calls configureHeader for its style and title
 * and routes clicks to onHeaderClick.
 */
public class FundsSingleCommitmentDetail extends DelegateBaseActivity implements DzhHeader.HeaderBindListener, DzhHeader.HeaderClickListener {
	String accountType;
	/**
	 * Taken from extra id_Mark; the value 12376 picks the 12378 query and 12380 commit path, and
	 * any other value picks the 12384 query and 12386 confirm path.
	 */
	int mark;
	boolean needSign;
	String protocolId;
	String signType;
	private DzhHeader header;
	private TextView titleView;
	private TextView contentView;
	private WebView webView;
	private ScrollView scrollView;
	CheckBox agreeCheckBox;
	private Button confirmButton;
	private String generalInfo;
	/**
	 * Null when neither the extra nor the general-info string supplies a document, in which case
	 * no text is queried and the title stays empty.
	 */
	FundsCommitmentDetail.CommitmentDocument document;
	String callArg;
	String qsCode;
	String fundCode;
	String account;
	String bankCardNo;
	/**
	 * The four request fields below are compared by reference in handleResponse, so each must hold
	 * the exact object that was sent.
	 */
	private TradeRequest fundQueryRequest;
	private TradeRequest queryRequest;
	TradeRequest confirmRequest;
	TradeRequest commitRequest;
	// sent as field 1396, raised each time the user confirms the follow-up prompt
	int confirmTimes = 1;
	private int shSzType;
	private boolean electric;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.funds_single_commitment_detail);
		this.header = (DzhHeader) findViewById(R.id.header);
		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.contentView = (TextView) findViewById(R.id.tv_content);
		this.agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
		this.confirmButton = (Button) findViewById(R.id.btn_confirm);
		this.webView = (WebView) findViewById(R.id.webview);
		this.scrollView = (ScrollView) findViewById(R.id.scroll_content);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Blocks only when signing is required and the box is unchecked; when needSign is
				// false the checkbox is hidden and this check is skipped.
				if (!FundsSingleCommitmentDetail.this.agreeCheckBox.isChecked() && FundsSingleCommitmentDetail.this.needSign) {
					FundsSingleCommitmentDetail.this.promptTrade("\t\t请仔细阅读并接受相关条款");
					return;
				}
				// With no signing needed the button just closes the screen and sends nothing.
				if (!FundsSingleCommitmentDetail.this.needSign) {
					FundsSingleCommitmentDetail.this.finish();
				} else {
					if (FundsSingleCommitmentDetail.this.mark == 12376) {
						String str6225 = FundsSingleCommitmentDetail.this.bankCardNo;
						String protocol = Functions.safeString(FundsSingleCommitmentDetail.this.protocolId);
						Functions.safeString(FundsSingleCommitmentDetail.this.signType);
						String acount_callb = Functions.safeString(FundsSingleCommitmentDetail.this.callArg);
						// Builds the commit from the protocol id, account type and account extras
						// plus the call argument; a null account becomes the text "null" through
						// the string concatenation.
						RequestBuilder reqParam = TradeData.createRequest("12380").put("1864", protocol).put("1026", "0").put("1021", FundsSingleCommitmentDetail.this.accountType + "").put("1019", "" + FundsSingleCommitmentDetail.this.account).put("1800", acount_callb);
						// Field 6225 is added only when the str6225 extra was present.
						if (str6225 != null) {
							reqParam.put("6225", str6225);
						}
						RequestPacket rp = new RequestPacket(reqParam.build());
						FundsSingleCommitmentDetail.this.commitRequest = new TradeRequest(new RequestPacket[] { rp });
						FundsSingleCommitmentDetail.this.registRequestListener(FundsSingleCommitmentDetail.this.commitRequest);
						FundsSingleCommitmentDetail.this.sendRequest(FundsSingleCommitmentDetail.this.commitRequest, true);
					} else {
						String acounId = Functions.safeString(FundsSingleCommitmentDetail.this.fundCode);
						String acount_company = Functions.safeString(FundsSingleCommitmentDetail.this.qsCode);
						String acount_callb = Functions.safeString(FundsSingleCommitmentDetail.this.callArg);
						// The first confirm sends field 1396 with the current counter, normally 1;
						// the dialog in handleResponse resends the same request with a higher
						// count.
						RequestBuilder reqParam = TradeData.createRequest("12386").put("1090", acounId).put("1115", acount_company).put("1026", "0").put("1800", acount_callb).putInt("1396", FundsSingleCommitmentDetail.this.confirmTimes);
						RequestPacket rp = new RequestPacket(reqParam.build());
						FundsSingleCommitmentDetail.this.confirmRequest = new TradeRequest(new RequestPacket[] { rp });
						FundsSingleCommitmentDetail.this.registRequestListener(FundsSingleCommitmentDetail.this.confirmRequest);
						FundsSingleCommitmentDetail.this.sendRequest(FundsSingleCommitmentDetail.this.confirmRequest, true);
					}
				}
			}
		});
		// Returning true after loadUrl keeps every link the page follows inside this web view
		// instead of passing it to another app.
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		this.webView.setScrollBarStyle(33554432);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
		this.webView.removeJavascriptInterface("accessibility");
		this.webView.removeJavascriptInterface("accessibilityTraversal");
		this.webView.getSettings().setSavePassword(false);
		Bundle b = getIntent().getExtras();
		FundCommitmentData data = null;
		if (b != null) {
			// Defaults to true, so a caller that omits isneedsign still gets the checkbox and the
			// signing requests.
			this.needSign = b.getBoolean("isneedsign", true);
			data = (FundCommitmentData) b.getSerializable("data");
			if (data != null) {
				this.generalInfo = data.getGeneralInfo();
				this.callArg = data.getCallArg();
				this.qsCode = data.getQsCode();
				this.fundCode = data.getFundCode();
			}
			this.protocolId = b.getString("id_protocol");
			this.signType = b.getString("id_signtype");
			this.mark = b.getInt("id_Mark");
			this.account = b.getString("id_account");
			this.accountType = b.getString("id_accounttype");
			this.bankCardNo = b.getString("str6225");
			this.electric = b.getBoolean("iselectric", false);
			this.shSzType = b.getInt("sh_sz_type");
			this.document = (FundsCommitmentDetail.CommitmentDocument) b.getSerializable("document");
			if (this.document == null && !TextUtils.isEmpty(this.generalInfo)) {
				// the general info holds title, id, type and url separated by char 2
				String[] general = this.generalInfo.split(new StringBuilder("\\").append(((char) 2)).toString(), -1);
				this.document = new FundsCommitmentDetail.CommitmentDocument();
				this.document.title = general[0];
				this.document.id = general[1];
				this.document.type = general[2];
				this.document.url = general[3];
			} else if (this.document == null && TextUtils.isEmpty(this.generalInfo)
					&& (AppConfig.getBrokerId() == 8659 || AppConfig.getBrokerId() == 8664)) {
				if (this.mark == 12376) {
					showMessage(shSzType == 0 ? "无相关协议，不能正常开通沪港通权限。"
							: "无相关协议，不能正常开通深港通权限。", true);
					return;
				}
			}
			// The title is set before any request is sent; a text document's body arrives later in
			// handleResponse.
			this.titleView.setText(this.document != null ? this.document.title : "");
			// Type "0" means the body is fetched as plain text into the scrolling text view, and
			// the two branches differ only in request code and key fields.
			if (this.document != null && this.document.type.equals("0")) {
				if (this.mark == 12376) {
					String acount_id = Functions.safeString(this.protocolId);
					String acount_company = Functions.safeString(this.document.id);
					String acount_callb = Functions.safeString(this.callArg);
					RequestBuilder reqParam = TradeData.createRequest("12378")
							.put("1864", acount_id).put("1868", acount_company).put("1800", acount_callb);
					RequestPacket rp = new RequestPacket(reqParam.build());
					this.queryRequest = new TradeRequest(new RequestPacket[] { rp });
					this.registRequestListener(this.queryRequest);
					this.sendRequest(this.queryRequest, true);
				} else {
					String acounId = Functions.safeString(this.fundCode);
					String acount_company = Functions.safeString(this.qsCode);
					String acount_id = Functions.safeString(this.document.id);
					String acount_callb = Functions.safeString(this.callArg);
					RequestBuilder reqParam = TradeData.createRequest("12384").put("1090", acounId).put("1115", acount_company)
							.put("1868", acount_id).put("1800", acount_callb);
					RequestPacket rp = new RequestPacket(reqParam.build());
					this.fundQueryRequest = new TradeRequest(new RequestPacket[] { rp });
					this.registRequestListener(this.fundQueryRequest);
					this.sendRequest(this.fundQueryRequest, true);
				}
			} else if (this.document != null && this.document.type.equals("1")) {
				this.scrollView.setVisibility(View.GONE);
				this.webView.setVisibility(View.VISIBLE);
				// The URL is loaded unless all three hold: the URL is empty, the broker is 8659
				// and mark is 12376. Only that combination shows the missing-agreement message.
				if (!TextUtils.isEmpty(this.document.url) || AppConfig.getBrokerId() != 8659 || this.mark != 12376) {
					this.webView.loadUrl(this.document.url);
				} else {
					if (this.mark == 12376) {
						showMessage(shSzType == 0 ? "无相关协议，不能正常开通沪港通权限。"
								: "无相关协议，不能正常开通深港通权限。", true);
					}
				}
			}
		}
		// Runs after the extras are read, so needSign here reflects the isneedsign extra, or its
		// default of true.
		if (!this.needSign) {
			this.agreeCheckBox.setVisibility(View.GONE);
		}
		this.header.setup(this, this);
	}

	@Override
	public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
		super.handleResponse(baseRequest, baseResponse);
		TradeResponse rp = (TradeResponse) baseResponse;
		RequestPacket rsp = rp.packet;
		if (RequestPacket.isValid(rsp, this)) {
			if (baseRequest == this.queryRequest || baseRequest == this.fundQueryRequest) {
				RequestBuilder builder = RequestBuilder.parse(rsp.data);
				if (builder.isSuccess()) {
					// Both query codes return the document text in field 1208 of the first row.
					String str = builder.getValue(0, "1208");
					this.contentView.setText(str);
				} else {
					promptTrade(builder.getField("21009"));
				}
			} else if (baseRequest == this.confirmRequest) {
				RequestBuilder builder = RequestBuilder.parse(rsp.data);
				if (builder.isSuccess()) {
					final String msg = builder.getValue(0, "1208");
					final String sign = builder.getValue(0, "1947");
					// An empty or whitespace-only field 1947 means the confirm is complete. Field
					// 1208 is shown if it has text, otherwise a fixed success message; either
					// message is shown through showMessage with true.
					if (sign == null || TextUtils.isEmpty(sign.trim())) {
						if (msg != null) {
							if (!TextUtils.isEmpty(msg.trim())) {
								this.showMessage(msg, true);
							} else {
								this.showMessage("电子产品开通成功!", true);
							}
						} else {
							this.showMessage("电子产品开通成功!", true);
						}
					} else {
						// A non-empty 1947 is a follow-up prompt. If the user accepts, the counter
						// is raised and the same 12386 request is sent again. For example, the
						// first send carries 1396=1 and accepting one prompt resends with 2.
						// Cancelling or dismissing resets the counter to 1, so the next button
						// press starts over.
						BaseDialog d = new BaseDialog();
						d.contentText = sign;
						d.setConfirmButton(this.getString(R.string.confirm),
								new BaseDialog.ClickListener() {
									@Override
									public final void onListener() {
										FundsSingleCommitmentDetail.this.confirmTimes = FundsSingleCommitmentDetail.this.confirmTimes + 1;
										String acounId = Functions.safeString(FundsSingleCommitmentDetail.this.fundCode);
										String acount_company = Functions.safeString(FundsSingleCommitmentDetail.this.qsCode);
										String acount_callb = Functions.safeString(FundsSingleCommitmentDetail.this.callArg);
										RequestBuilder reqParam = TradeData.createRequest("12386").put("1090", acounId).put("1115", acount_company).put("1026", "0").put("1800", acount_callb).putInt("1396", FundsSingleCommitmentDetail.this.confirmTimes);
										RequestPacket rp = new RequestPacket(reqParam.build());
										// Replacing confirmRequest with the new object lets the
										// identity check above match the reply to the resend.
										FundsSingleCommitmentDetail.this.confirmRequest = new TradeRequest(new RequestPacket[] { rp });
										FundsSingleCommitmentDetail.this.registRequestListener(FundsSingleCommitmentDetail.this.confirmRequest);
										FundsSingleCommitmentDetail.this.sendRequest(FundsSingleCommitmentDetail.this.confirmRequest, true);
									}
								});
						d.setCancelButton(this.getString(R.string.cancel),
								new BaseDialog.ClickListener() {
									@Override
									public final void onListener() {
										FundsSingleCommitmentDetail.this.confirmTimes = 1;
									}
								});
						d.dismissListener = new BaseDialog.ClickListener() {
							@Override
							public final void onListener() {
								FundsSingleCommitmentDetail.this.confirmTimes = 1;
							}
						};
						d.showDialog(this);
					}
				} else {
					this.promptTrade(builder.getField("21009"));
				}
			} else if (baseRequest == this.commitRequest) {
				RequestBuilder builder = RequestBuilder.parse(rsp.data);
				if (builder.isSuccess()) {
					String reason = builder.getValue(0, "1208");
					BaseDialog baseDialog = new BaseDialog();
					baseDialog.setTitle(getResources().getString(R.string.warn));
					baseDialog.contentText = reason;
					// The dialog cannot be cancelled, so the screen closes only through its
					// confirm button, which sets the result.
					baseDialog.setCancelable(false);
					baseDialog.setConfirmButton(getResources().getString(R.string.confirm),
							new BaseDialog.ClickListener() {
								@Override
								public final void onListener() {
									// Result code 2 when the iselectric extra was true and 3
									// otherwise; the calling screen reads this result when the
									// screen closes.
									if (electric) {
										setResult(2);
									} else {
										setResult(3);
									}
									finish();
								}
							});
					baseDialog.showDialog(this);
				} else {
					this.promptTrade(builder.getField("21009"));
				}
			}
		}
	}

	@Override
	public void handleTimeout(BaseRequest baseRequest) {
		super.handleTimeout(baseRequest);
	}

	@Override
	public void onBackPressed() {
		// Sets the shared FundEntrust.fundFlowState flag to 1 before closing, the same as the
		// header's tag-0 button does.
		FundEntrust.fundFlowState = 1;
		finish();
	}

	@Override
	public final boolean onHeaderClick(View view) {
		// Only the header view tagged 0 closes the screen, and false is returned in every case.
		if (((Integer) view.getTag()).intValue() == 0) {
			FundEntrust.fundFlowState = 1;
			finish();
		}
		return false;
	}

	@Override
	public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
		config.style = 40;
		config.title = "协议";
		config.clickListener = this;
	}

	@Override
	public final void setHeader(DzhHeader mzhHeader) {
		this.header = mzhHeader;
	}
}
