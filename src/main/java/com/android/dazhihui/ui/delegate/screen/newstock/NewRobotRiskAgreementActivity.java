/*
 * Shows an agreement text passed in through the launching intent and, on confirm, sends one trade
 * request built from function code "18018". The request is kept in a field so that handleResponse
 * acts only on its own reply. A successful reply shows a toast, opens NewRobotTabActivity and
 * closes this screen. A failed or invalid reply only shows a toast. This activity is both the
 * header's bind listener and its click listener, so it supplies the header's style and title and
 * also handles header clicks.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 打新机器人风险协议说明.
 */
public class NewRobotRiskAgreementActivity extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    
	/**
	 * Text taken from the "content" extra and shown as it is; it stays null when the intent
	 * carries no extras.
	 */
	private String content;
	private DzhHeader header;
	/**
	 * Holds the most recent confirm request. Each click replaces it, so only the reply to the
	 * latest click passes the identity check in handleResponse.
	 */
	private TradeRequest request;
	private TextView contentText;
	private Button confirmButton;
	@Override
	public void init(Bundle bundle) {//默认加载
		super.init(bundle);
		setContentView(R.layout.riskagreement_layout);
		
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			content = bd.getString("content");
		}
		
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // Passing this activity twice registers it as both listeners, which is how configureHeader
        // and setHeader come to be called for this header.
        header.setup(this, this);
        
		contentText = (TextView) findViewById(R.id.tv_content);
		contentText.setText(content);
		
		confirmButton = (Button) findViewById(R.id.btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				
				// The agreement request goes out only when TradeData.isLoggedIn() allows it;
				// otherwise the click does nothing.
				if (TradeData.isLoggedIn()) {
					// Wraps the single built request in a one-element packet array, the form that
					// TradeRequest takes.
					RequestBuilder tc = TradeData.createRequest("18018");
					RequestPacket[] rp = new RequestPacket[1];
					rp[0] = new RequestPacket(tc.build());
					request = new TradeRequest(rp);
					// Sends the reply back to this activity's handleResponse.
					request.setResponseListener(NewRobotRiskAgreementActivity.this);
					sendRequest(request, true);
				}
				
			}
		});
		
	}
	
	@Override
	   public final boolean onHeaderClick(View v) {
		// A header view tagged 0 closes the activity; every tag returns false.
		if (((Integer) v.getTag()).intValue()==0)finish();
		return false;
	   }
	   @Override
	    public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
	        config.style = 40;
	        config.title = "打新机器人服务协议";
	        // Routes header clicks to onHeaderClick.
	        config.clickListener = this;
	    }
	   @Override
	    public final void setHeader(DzhHeader header) {
	        this.header = header;
	    }
	@Override
	public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
		super.handleResponse(baseRequest, baseResponse);
		// Replies to any other request are handled only by the superclass.
		if (baseRequest == request) {
			RequestPacket rp = ((TradeResponse) baseResponse).packet;
			if (RequestPacket.isValid(rp, this)) {
				RequestBuilder tcb = RequestBuilder.parse(rp.data);
				// On success the toast shows field "1208" of row 0. The screen then finishes after
				// opening the tab activity, so going back does not return to the agreement.
				if (tcb.isSuccess()) {
					Toast toast = Toast.makeText(this, tcb.getValue(0, "1208"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					startActivity(NewRobotTabActivity.class);
					this.finish();
				} else {
					// On failure the message comes from field "21009" of the parsed reply.
					Toast toast = Toast.makeText(this, tcb.getField("21009"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// Shown when RequestPacket.isValid rejects the reply packet.
				Toast toast = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	@Override
	protected void changeLookFace(ThemeColor color) {
		super.changeLookFace(color);
		// Re-themes the header after the base class has applied the new colors.
		header.applyLookFace();
	}
}
