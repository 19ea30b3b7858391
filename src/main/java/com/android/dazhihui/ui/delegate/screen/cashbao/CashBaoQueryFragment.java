/*
 * Runs the cash-account trade query screen, whose behaviour turns on the integer category plus the
 * title, trade type and mark type passed as arguments. readArguments fills that state, and
 * initLayoutFlags, configureQuery, setPageConfig and addRequestParams then tune the base class's
 * query from it. Each resume, and each refresh that has results, sends a 12316 request built from
 * the session's account data. Row clicks open dialogs whose confirm button reaches submitCancel,
 * which sends one request chosen by category. handleResponse shows a tip and reloads when a
 * response matches one of the four stored requests.
 */
package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.Session;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.query.QueryConfig;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.QueryParams;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.NumberUtil;

import java.util.Hashtable;

/**
 * 现金宝查询界面
 */

public class CashBaoQueryFragment extends TradeNormalQueryFragment {
	/**
	 * Read from the "trade_trade" argument. When it equals 12316 it takes precedence over category
	 * in both onItemClick and submitCancel.
	 */
	int tradeType = 0;
	
	/**
	 * Compared with string resources by equals in configureQuery, setPageConfig and
	 * addRequestParams, so it must be non-null before those run. readArguments sets it to "" when
	 * the Bundle lacks "title", but leaves it null when there are no arguments at all.
	 */
	private String tradeTitle;
	
	/**
	 * Assigned only in submitCancel. handleResponse matches responses to these by reference, so
	 * only the most recent request of each kind is recognised.
	 */
	TradeRequest queryRequest, reserveRequest, cancelRequest;
	
	/**
	 * Replaced on each queryAppointments call, whether from a resume, a refresh or a confirmed
	 * row.
	 */
	private TradeRequest appointRequest;

	/** The session's account data, sent with 12316 on every resume and refresh. */
	private Hashtable<String, String> accountData;
	
	/**
	 * Value 1 turns on the add button for 12314 and the row action dialogs for 12300 and 12314.
	 */
	private int markType;
	
	/**
	 * 读取传入的参数
	 */
	@Override
	public final void readArguments() {
		// With no arguments, category, filter and every field here keep their previous values.
		Bundle args = getArguments();
		if (args != null) {
			category = args.getInt("category", 0);
			filter = args.getString("filter");
			tradeTitle = args.getString("title", "");
			tradeType = args.getInt("trade_trade", 0);
			// 是否是新增预约
			markType = args.getInt("mark_type", 0);
			
		}
	}

	/**
	 * Only for category 12314 with markType 1 does this inflate an extra layout after the base
	 * buttons and add it as a tip view. Its button opens CashBaoReserve.
	 */
	@Override
	public final void addAppointButton() {
		super.addAppointButton();
		if (category == 12314 && markType == 1) {
			View buttonLayout = LayoutInflater.from(getContext()).inflate(R.layout.cashbao_add_appoint_layout, null);
			addTipView(buttonLayout);
			Button transfer = (Button) buttonLayout.findViewById(R.id.Button01);
			transfer.setText("新增预约");
			transfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// id_Mark 0 marks a new entry; the modify-amount path sends 1 to the same
					// screen.
					bundle.putInt("id_Mark",0);
					bundle.putString("name_Mark", "新增预约取款");
					startScreen(CashBaoReserve.class, bundle);
				}
			});
		}
	}

	/**
	 * Sets specialQuery to true for the eight listed categories but never sets it back to false,
	 * so other categories keep the base class value.
	 */
	@Override
	public final void initLayoutFlags() {
		if (category == 12300 
				|| category == 12310
				|| category == 12520
				|| category == 12314
				|| category == 12454
				|| category == 12456
				|| category == 12298
				|| category == 12294) {
			specialQuery = true;
		}
	} 


	/**
	 * The callback set here receives one result row and asks for confirmation before submitCancel.
	 * Category 12520 and the 12314/12316 cancel screen each build a separate but identical
	 * callback.
	 */
	@Override
	public final void configureQuery(QueryConfig config) {
		super.configureQuery(config);
		// mode starts at 4. Only category 12520 and the appointment-cancel screen switch it to 3.
		config.enabled = true;
		config.mode = 4;
		if (category == 12520) {
			config.mode = 3;
			config.callback = new QueryConfig.QueryCallback() {

				@Override
				public void onQueryResult(final FundQueryResult reList, String[] title, String[] fieldId) {
					// A null field becomes "" and a non-null one is formatted by field id; both
					// then pass through formatAmount before display.
					final Hashtable<String, String> hashtable = reList.data;
					DialogModel dialogModel = DialogModel.create();
					for (int i = 0; i < fieldId.length; i++) {
						String value = hashtable.get(fieldId[i]) == null ? ""
								: TradeData.formatValue(fieldId[i], hashtable.get(fieldId[i]));
						String formatted = NumberUtil.formatAmount(value);
						dialogModel.add(title[i] + ":", formatted);
					}
					BaseDialog dialog = new BaseDialog();
					dialog.setTitle(getString(R.string.confirmcancel));
					dialog.setTableData(dialogModel.getTableList());
					dialog.contentText = getString(R.string.ifwantcancel);
					dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
						@Override
						public void onListener() {
							// With category 12520, submitCancel sends a 12008 request carrying
							// only the row's 1800.
							submitCancel(hashtable);
						}
					});
					dialog.setCancelButton(getString(R.string.cancel), null);
					dialog.confirmTextColor = getActivity().getResources().getColor(R.color.dialog_blue);
					dialog.showDialog(getActivity());
						
				}
			};
			// Returning skips the title check and the category check below, so mode stays 3.
			return;
			
		}
		// Needs all three of the title, category 12314 and tradeType 12316. The title check throws
		// if tradeTitle is null.
		if (tradeTitle.equals(getResources().getString(R.string.CashBaoMenu_YYQKCD))
				&& category == 12314 && tradeType == 12316) {
			config.mode = 3;
			QueryParams params = new QueryParams();
		    // Query fields 1091 set to "1090" and 1017 sent empty; these parameters are attached
		    // only on this screen.
		    params.put("1091", "1090");
		    params.put("1017", "");
			config.params = params;
			config.callback = new QueryConfig.QueryCallback() {
				
				@Override
				public void onQueryResult(final FundQueryResult reList, String[] title, String[] fieldId) {
					final Hashtable<String, String> hashtable = reList.data;
					DialogModel dialogModel = DialogModel.create();
					for (int i = 0; i < fieldId.length; i++) {
						String value = hashtable.get(fieldId[i]) == null ? ""
								: TradeData.formatValue(fieldId[i], hashtable.get(fieldId[i]));
						String formatted = NumberUtil.formatAmount(value);
						dialogModel.add(title[i] + ":", formatted);
					}
					BaseDialog dialog = new BaseDialog();
					dialog.setTitle(getString(R.string.confirmcancel));
					dialog.setTableData(dialogModel.getTableList());
					dialog.contentText = getString(R.string.ifwantcancel);
					dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
						@Override
						public void onListener() {
							// With tradeType 12316, submitCancel does not look at category and
							// goes straight to queryAppointments with this row.
							submitCancel(hashtable);
						}
					});
					dialog.setCancelButton(getString(R.string.cancel), null);
					dialog.confirmTextColor = getActivity().getResources().getColor(R.color.dialog_blue);
					dialog.showDialog(getActivity());
						
				}
			};
			return;
		
		}
		if (category == 12310
				|| category == 12456
				|| category == 12454) {
			config.mode = 4;
		}
		
	} 

	/**
	 * Example: category 12454 with the XJBLSWTCX title gives mode 16, startOffset -6 and endOffset
	 * 0; with any other title it gives mode 2 and leaves the offsets as passed in.
	 */
	@Override
	//如果有自定义分页参数，则重写此方法
    public final TradeNormalQueryFragment.PageConfig setPageConfig(final TradeNormalQueryFragment.PageConfig config) {
		// Only the mode-16 cases also set startOffset -6 and endOffset 0; the others set just the
		// mode. Under 12314, a title matching neither string leaves config.mode as passed in.
		switch (category) {
		case 12294:
			config.mode = 16;
			config.startOffset = -6;
			config.endOffset = 0;
			break;
		case 12298:
			config.mode = 2;
			break;
		case 12310:
			config.mode = 2;
			break;
		case 12314:
			// The YYQKCD title gives mode 3 and the YYQKCX title gives mode 2. Both comparisons
			// throw if tradeTitle is null.
			if (tradeTitle.equals(getResources().getString(R.string.CashBaoMenu_YYQKCD))){
				//预约取款撤单
				config.mode = 3;
				
			} else if(tradeTitle.equals(getResources().getString(R.string.CashBaoMenu_YYQKCX))){
				//预约取款查询
				config.mode = 2;
				
			}
			break;
		case 12454:
			if (tradeTitle.equals(getResources().getString(R.string.CashBaoMenu_XJBLSWTCX))) {
				config.mode = 16;
				config.startOffset = -6;
				config.endOffset = 0;
			} else {
				config.mode = 2;
			}
			break;
		case 12456:
			config.mode = 16;
			config.startOffset = -6;
			config.endOffset = 0;
			break;
		case 12520:
			config.mode = 3;
			break;
		case 12976:
			config.mode = 16;
			config.startOffset = -6;
			config.endOffset = 0;
			break;
		default:
			config.mode = 2;
			break;
		}
		//该站点下显示日期区间选项
		if(AppConfig.getBrokerId() == 8661){
			setDateOptions("近一周", "近半月","近一月");
		}
        return config;
    }

	/**
	 * Example: on category 12454 with the XJBDRWTCX title, the builder gets 1022 and 1023 set to
	 * the same current date, plus 1214 = "". Other categories get the builder back unchanged.
	 */
	@Override
	public final RequestBuilder addRequestParams(final RequestBuilder builder) {
		// For 12454, field 1214 is always sent empty. 1022 and 1023 both carry today only on the
		// XJBDRWTCX (today's orders) screen.
		if(category == 12454) {
			if(tradeTitle.equals(getResources().getString(R.string.CashBaoMenu_XJBDRWTCX))){
				builder.put("1022", TradeData.getCurrentDate());
				builder.put("1023", TradeData.getCurrentDate());
			}
			builder.put("1214", "");

		}
		return builder;
	}

	/**
	 * queryAppointments calls get on the session map, so it must not be null here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		accountData = Session.getInstance().accountData;
		queryAppointments(accountData);
	}

	@Override
	public final void refreshData() {
		super.refreshData();
		// With no results yet, the refresh skips both the reload and the 12316 request.
		if (resultList == null) {
			return;
		}
		reloadData();
		accountData = Session.getInstance().accountData;
		queryAppointments(accountData);
	}
	
	/**
	 * Reads 1090, 1800 and 1115 through safeString, so missing keys are sent as whatever
	 * safeString returns. It then wraps one 12316 packet in a TradeRequest. The same builder
	 * serves the session account map and a table row, depending on the caller.
	 */
	private void queryAppointments(Hashtable<String, String> item) {
		String combineCode = Functions.safeString(item.get("1090"));
		String moneyAccount = Functions.safeString(item.get("1800"));
		String cashNum = Functions.safeString(item.get("1115"));
		appointRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12316")
		.put("1115", cashNum)
		.put("1090", combineCode)
		.put("1800", moneyAccount)
		.build())});
		// The listener is registered before the send so handleResponse sees the reply, which it
		// matches against appointRequest.
		registRequestListener(appointRequest);
		sendRequest(appointRequest, true);
	}
	
	//点击表格每行数据的处理
	@Override
    public final void onItemClick(TableLayoutGroup.RowData rowData, final int position, final String[] title, final String[] fieldid) {
        super.onItemClick(rowData, position, title, fieldid);

        // With tradeType 12316, every row goes to the cancel dialog whatever the category.
        if (tradeType == 12316) {
        	showCancelDialog(position, title, fieldid);
        	return;
        } 
        switch(category){
        case 12300:
        	if (markType == 1) {
        		showCancelDialog(position, title, fieldid);
        	} else {
        		defaultItemClick(rowData, position, title, fieldid);
        	}
        	break;
        case 12314:
        	if (markType == 1) {
            	// If there is no row at this position, nothing is shown.
            	final Hashtable<String, String> hashtable = getRowData(position);
        		if (hashtable == null) {
        			return;
        		}
    			DialogModel dialogModel = DialogModel.create();
    			for (int i = 0; i < fieldid.length; i++) {
    				// These values go to formatValue directly and are not passed through
    				// formatAmount, unlike the cancel dialog's.
    				String str = TradeData.formatValue(fieldid[i], hashtable.get(fieldid[i]));
    				dialogModel.add(title[i] + ":", str);
    			}
    			BaseDialog dialog = new BaseDialog();
    			dialog.setTitle(tradeTitle);
    			dialog.setTableData(dialogModel.getTableList());
    			dialog.buttonMode = 2;
    			dialog.setConfirmButton("撤销", new BaseDialog.ClickListener() {
    				@Override
    				public void onListener() {
    					// 撤销 opens showCancelDialog instead of submitting, so cancelling here
    					// takes two confirmations.
    					showCancelDialog(position, title, fieldid);
    				}
    			});
    			dialog.setConfirm2Button("修改金额", new BaseDialog.ClickListener() {
    				@Override
    				public void onListener() {
    					// 修改金额 passes the row's 1287, 1800 and 1090 to CashBaoReserve with id_Mark
    					// 1.
    					String appDate = Functions.safeString(hashtable.get("1287"));
    		    		String callARG = Functions.safeString(hashtable.get("1800"));
    					String fundCode = Functions.safeString(hashtable.get("1090"));
    					Functions.safeString(hashtable.get("1186"));
    					Bundle bundle = new Bundle();
    					bundle.putString("id_callARG", callARG);
    					bundle.putString("id_fundcode", fundCode);
    					bundle.putString("id_DATE", appDate);
    					bundle.putInt("id_Mark", 1);
    					bundle.putString("name_Mark", "修改金额");
    					startScreen(CashBaoReserve.class, bundle);
    				}
    			});
    			dialog.setCancelButton(getString(R.string.cancel), null);
    			dialog.showDialog(getActivity());
        	} else {
        		defaultItemClick(rowData, position, title, fieldid);
        	}
        	break;
        case 12316:
        	showCancelDialog(position, title, fieldid);
        	break;
        case 12376:
        	showCancelDialog(position, title, fieldid);
        	break;
        case 12520:
        	// The confirmation dialog for category 12520 shows five fixed fields instead of the
        	// table columns. Confirming leads to a 12008 request built from the row's 1800.
        	final Hashtable<String, String> hashtable = getRowData(position);
    		if (hashtable == null) {
    			return;
    		}
			String entrustDate = Functions.safeString(hashtable.get("1038"));
			String entrustTime = Functions.safeString(hashtable.get("1039"));
			String fundCode = Functions.safeString(hashtable.get("1090"));
			String fundName = Functions.safeString(hashtable.get("1091"));
			String entrustDescribe = Functions.safeString(hashtable.get("1111"));
			String returnMoney = Functions.safeString(hashtable.get("1027"));
			DialogModel dialogModel = DialogModel.create();
			dialogModel.add("委托日期:", entrustDate);
			dialogModel.add("委托时间:", entrustTime);
			// Code and name are joined with no separator.
			dialogModel.add("委托产品:", fundCode+fundName);
			dialogModel.add("巨额赎回:", entrustDescribe);
			dialogModel.add("返还金额:", returnMoney);
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle(tradeTitle);
			dialog.setTableData(dialogModel.getTableList());
			dialog.setCancelable(false);
			dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
				@Override
				public void onListener() {
					submitCancel(hashtable);
				}
			});
			dialog.setCancelButton(getString(R.string.cancel), null);
			dialog.showDialog(getActivity());
			break;
        	
    	default:
    		defaultItemClick(rowData, position, title, fieldid);
    		break;
        }
        
    }

    //处理撤单等请求的返回结果
    @Override
    public void handleResponse(BaseRequest request, final BaseResponse response){
    	// The response is cast to TradeResponse whatever the request was. Requests other than the
    	// four stored ones get only the base class handling.
    	super.handleResponse(request, response);
    	TradeResponse t = (TradeResponse) response;
		RequestPacket packet = t.packet;
    	if (request == queryRequest || request == appointRequest 
    			|| request == reserveRequest || request == cancelRequest) {
			RequestBuilder out = RequestBuilder.parse(packet.data);
			// Success shows field 1208 of the first record and reloads the table. Failure shows
			// field 21009 and returns without reloading. This also happens for the 12316 request
			// sent on each resume.
			if (out.isSuccess()) {
				showTip(out.getValue(0, "1208"));
			} else {
				String error = out.getField("21009");
				showTip(error);
				return;
			}
			reloadData();
		}
    }
    
    /**
     * Null fields show as "", and every value passes through formatValue and formatAmount. Confirm
     * hands the row to submitCancel; cancel only closes the dialog.
     */
    private void showCancelDialog(final int position, final String[] title, final String[] fieldid) {
    	final Hashtable<String, String> hashtable = getRowData(position);
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < fieldid.length; i++) {
			String value = hashtable.get(fieldid[i]) == null ? ""
					: TradeData.formatValue(fieldid[i], hashtable.get(fieldid[i]));
			String formatted = NumberUtil.formatAmount(value);
			dialogModel.add(title[i] + ":", formatted);
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.ifwantcancel));
		dialog.setTableData(dialogModel.getTableList());
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
			@Override
			public void onListener() {
				submitCancel(hashtable);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showDialog(getActivity());
    }

    // 确认后按类别发送对应的撤销请求
    private void submitCancel(Hashtable<String, String> hashtable) {
    	// This check matches the one in onItemClick, so rows on a 12316 trade type always end in
    	// queryAppointments.
    	if (tradeType == 12316) {
    		queryAppointments(hashtable);
    		return;
    	}
		switch (category) {
			case 12300:
				// Category 12300 sends 12306 with the row's 1042, 1090 and 1800.
				queryRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12306")
					.put("1042", Functions.safeString(hashtable.get("1042")))
					.put("1090", Functions.safeString(hashtable.get("1090")))
					.put("1800", Functions.safeString(hashtable.get("1800")))
					.build())});
				registRequestListener(queryRequest);
				sendRequest(queryRequest, true);
				break;
			case 12314:
				// Category 12314 sends 12312 with 1026 fixed to "2" and the row's 1287, 1192,
				// 1090, 1186 and 1800.
				reserveRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12312")
					.put("1026", "2")
					.put("1287", Functions.safeString(hashtable.get("1287")))
					.put("1192", Functions.safeString(hashtable.get("1192")))
					.put("1090", Functions.safeString(hashtable.get("1090")))
					.put("1186", Functions.safeString(hashtable.get("1186")))
					.put("1800", Functions.safeString(hashtable.get("1800")))
					.build())});
				registRequestListener(reserveRequest);
				sendRequest(reserveRequest, true);
				break;
			case 12316:
				queryAppointments(hashtable);
				break;
			case 12520:
				// Category 12520 sends 12008 carrying only the row's 1800.
				cancelRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("12008")
					.put("1800", Functions.safeString(hashtable.get("1800")))
					.build())});
				registRequestListener(cancelRequest);
				sendRequest(cancelRequest, true);
				break;
			// Categories without a case here send nothing when confirmed.
			default:
				break;
		}
    }

}
