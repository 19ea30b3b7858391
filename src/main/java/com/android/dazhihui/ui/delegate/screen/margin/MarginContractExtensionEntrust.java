/*
 * Lists margin contracts from a paged trade query, lets the user tick rows, and submits an
 * extension request for the ticked ones. onCreateView wires up the table, the date pickers and the
 * buttons, then calls queryList. handleResponse turns each reply page into table rows and keeps
 * the paging state in pageStart, positionKey and hasMorePages. The confirm button gathers the
 * ticked rows into selectedCodes and selectedCount and shows one or two dialogs, depending on the
 * broker. It then either starts the AppropriatenessController, whose onPass leads to
 * submitExtension, or calls submitExtension directly; a successful submit shows the returned text
 * and reloads the list through refresh.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ProtocolBaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.NumberUtil;
import com.android.dazhihui.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements TradeStatusListener so the appropriateness check can report back through showMessage,
 * onClose and onPass.
 */
public class MarginContractExtensionEntrust extends TradeTabViewBaseFragment
		implements AppropriatenessController.TradeStatusListener {
	/**
	 * Row most recently tapped; it is read only to fill the detail dialog.
	 */
	TableLayoutGroup.RowData selectedItem;
	private TradeRequest queryRequest;
	private TradeRequest submitRequest;
	public TradeRequest tipRequest;
	/**
	 * selectedRow is the tapped row index. pageStart is the offset sent as 1206 and the index
	 * where a new page is inserted; refresh sets it to 0, and onLoading sets it to the number of
	 * rows already shown.
	 */
	int selectedRow, pageStart;
	/**
	 * Sent as 1277, and also used to guess whether more pages exist when the reply carries no
	 * total.
	 */
	public int pageSize = 20;
	/**
	 * totalCount starts at -1 and is overwritten by the 1289 value of every query reply.
	 */
	protected int pageIndex, totalCount;
	/**
	 * Column titles and the reply keys for each column, both taken from ConfigTable "12953"; index
	 * j of one pairs with index j of the other.
	 */
	String[] headers, fieldKeys;
	public String[][] rows = null;
	public int[][] rowColors = null;
	private LinearLayout startDateLayout, endDateLayout;
	private Button queryButton, chooseAllButton, reverseAllButton,
			confirmButton;
	private TextView startDateText, endDateText;
	/**
	 * Picker state, with months counted from 1; the pickers are opened with month - 1.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	/**
	 * Dates as yyyyMMdd strings, sent as 1022 and 1023 and compared as strings before a query.
	 */
	private String startDate, endDate;
	/**
	 * Position key from the last reply, sent as 1972 to continue paging; null means start from the
	 * beginning and is sent as "".
	 */
	private String positionKey;
	/**
	 * Set in handleResponse; onLoading fetches another page only while it is true.
	 */
	boolean hasMorePages;
	/**
	 * selectedCount and selectedCodes are rebuilt together on every confirm press; submitExtension
	 * reads the first selectedCount entries of the list.
	 */
	private int selectedCount;
	private List<String> selectedCodes;
	/**
	 * Intent extra "sdxjym", passed to submitExtension when no appropriateness check runs.
	 */
	String extraSdxjym;
	/**
	 * Text from key 1208 of the tipRequest reply, which is also shown as a tip.
	 */
	public String noticeText;
	protected TableLayoutGroup tableLayout;
	/**
	 * totalCount of -1 means no total is known yet, so paging falls back to the full-page rule.
	 */
	public MarginContractExtensionEntrust() {
		selectedCount = 0;
		pageIndex = 0;
		totalCount = -1;
		startDate = "";
		endDate = "";
		noticeText = "";
		selectedCodes = new ArrayList<String>();
	}

	/**
	 * Builds the screen, sets the default date range and table style, attaches the listeners, and
	 * then sends the first query with a progress indicator.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Broker 8628 gets its own layout; every layout must contain all the view ids looked up
		// below.
		if (AppConfig.getBrokerId() == 8628) {
			view = inflater.inflate(
					R.layout.margin_contract_extension_entrust_datong, null);
		} else {
			view = inflater.inflate(R.layout.margin_contract_extension_entrust,
					null);
		}
		tableLayout = (TableLayoutGroup) view.findViewById(R.id.tableLayout);
		startDateLayout = (LinearLayout) view.findViewById(R.id.ll_start_date);
		endDateLayout = (LinearLayout) view.findViewById(R.id.ll_end_date);
		queryButton = (Button) view.findViewById(R.id.btn_query);
		startDateText = (TextView) view.findViewById(R.id.tv_start_date);
		endDateText = (TextView) view.findViewById(R.id.tv_end_date);
		chooseAllButton = (Button) view.findViewById(R.id.chooseAll);
		reverseAllButton = (Button) view.findViewById(R.id.reverseAll);
		// For broker group 10 or id 8662, confirmButton is the confirm control and the date row is
		// hidden; queryList also sends empty dates in that case. For every other broker, btn_zq is
		// the confirm control and the confirmButton view is hidden.
		if (AppConfig.getBrokerGroup() == 10
				|| AppConfig.getBrokerId() == 8662) {
			confirmButton = (Button) view.findViewById(R.id.confirmButton);
			LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.contractExtension_DateLayout);
			ll.setVisibility(View.GONE);
		} else {
			confirmButton = (Button) view.findViewById(R.id.btn_zq);
			Button confirmButton = (Button) view
					.findViewById(R.id.confirmButton);
			confirmButton.setVisibility(View.GONE);
		}
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			extraSdxjym = bundle.getString("sdxjym");
		}
		// Default range runs from today to 30 days ahead, with the start 10 days back for broker
		// 8659. The substrings assume the yyyyMMdd form; for example, "20240305" gives 2024, 3 and
		// 5 and the label "2024-3-5".
		startDate = TradeData.getDate(0);// 当前日期
		if (AppConfig.getBrokerId() == 8659) {
			startDate = TradeData.getDate(-10);
		}
		startYear = Integer.parseInt(startDate.substring(0, 4));
		startMonth = Integer.parseInt(startDate.substring(4, 6));
		startDay = Integer.parseInt(startDate.substring(6, 8));
		startDateText.setText(startYear + "-" + startMonth + "-" + startDay);

		endDate = TradeData.getDate(30);
		endYear = Integer.parseInt(endDate.substring(0, 4));
		endMonth = Integer.parseInt(endDate.substring(4, 6));
		endDay = Integer.parseInt(endDate.substring(6, 8));
		endDateText.setText(endYear + "-" + endMonth + "-" + endDay);
		String[][] h = ConfigTable.getTable("12953");
		headers = h[0];
		fieldKeys = h[1];
		// If either config row is missing, both are replaced with one empty column, so the header
		// and key arrays stay the same length.
		if (headers == null || fieldKeys == null) {
			headers = new String[] { "" };
			fieldKeys = new String[] { "" };
		}

		// Turns on row check boxes; the confirm click reads their checkStates.
		tableLayout.setCanCheck(true);
		tableLayout.setHeaderColumn(headers);
		tableLayout.setPullDownLoading(false);
		tableLayout.setColumnClickable(null);
		tableLayout.setContinuousLoading(false);
		tableLayout.setHeaderBackgroundColor(getResources().getColor(
				R.color.white));
		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		tableLayout.setDrawHeaderSeparateLine(false);
		tableLayout.setHeaderTextColor(getResources()
				.getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(
				R.dimen.font_smaller));
		tableLayout.setHeaderHeight((int) getResources().getDimension(
				R.dimen.dip30));
		tableLayout.setLeftPadding(25);
		tableLayout.setListDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		tableLayout.setRowHighLightBackgroudDrawable(getResources()
				.getDrawable(R.drawable.highlight_pressed_trade));
		tableLayout
				.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		tableLayout.setFirstColumnColorDifferent(true);
		tableLayout
				.setOnTableLayoutClickListener(new TableLayoutGroup.TableLayoutListener() {
					@Override
					public void onItemLongClick(TableLayoutGroup.RowData rowData, int row) {
					}

					@Override
					public void onItemSelect(TableLayoutGroup.RowData rowData) {
					}

					@Override
					public void onHeaderClick(int column) {
					}

					// In table mode 0, an index outside the loaded rows is ignored. Otherwise the
					// dialog pairs each header with the value at the same index of the tapped row.
					@Override
					public void onItemClick(TableLayoutGroup.RowData rowData, int index) {
						selectedRow = index;
						selectedItem = rowData;
						if (AppConfig.getTableMode() == 0
								&& (selectedRow < 0
								|| selectedRow >= tableLayout
										.getDataModel().size())) {
							return;
						}
						String[] item = selectedItem.values;
						if (item == null)
							return;
						DialogModel model = DialogModel.create();
						int n = fieldKeys.length;
						for (int i = 0; i < n; i++) {
							model.add(headers[i] + ":", item[i]);
						}

						final BaseDialog dialog = new BaseDialog();
						dialog.setTitle("详细信息");
						dialog.setTableData(model.getTableList());
						dialog.setConfirmButton(
								getString(R.string.confirm),
								new BaseDialog.ClickListener() {
									@Override
									public void onListener() {
										dialog.dismiss();
									}
								});
						dialog.setCancelButton(getString(R.string.cancel),
								null);
						dialog.showDialog(getActivity());
					}
				});
		tableLayout
				.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
					@Override
					public void onRefresh(int newState) {
						refresh();
					}

					@Override
					public void onLoading() {
						// The next page starts after the rows already loaded, and the positionKey
						// kept from the previous reply goes along with it.
						if (hasMorePages) {
							pageStart = tableLayout.getDataModel().size();
							queryList(false);
						}
					}
				});

		queryButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		startDateLayout.setOnClickListener(clickListener);
		endDateLayout.setOnClickListener(clickListener);
		chooseAllButton.setOnClickListener(clickListener);
		reverseAllButton.setOnClickListener(clickListener);

		queryList(true);
		// Runs after all listeners and the first query are set up.
		super.afterCreateView();
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_zq:
			case R.id.confirmButton:
				// Resets the counters on each press so that repeated presses do not add to earlier
				// selections.
				selectedCount = 0;
				selectedCodes.clear();
				double value = 0.0;
				final DialogModel model = DialogModel.create();
				Hashtable<String, String> h;
				for (int i = 0; i < tableLayout
						.getDataModel().size(); i++) {
					// A row counts as ticked only when checkStates has an entry at i whose first
					// value is "1"; rows beyond the end of checkStates are skipped.
					if (tableLayout.checkStates != null
							&& tableLayout.checkStates.size() != 0
							&& i >= 0
							&& i < tableLayout.checkStates.size()
							&& tableLayout.checkStates.get(i).values[0]
									.equals("1")) {
						// Reads row i's stored reply fields. The 1921 values are summed for the
						// 8624 summary, the 1037/1621/1911 values fill the dialog, and each 1800
						// value is queued for submitExtension.
						h = getRowData(i);
						value += NumberUtil.toDouble(Functions.safeString(h
								.get("1921")));
						model.add("证券名称:", h.get("1037"));
						if (AppConfig.getBrokerId() != 8662) {
							model.add("归还截止日期:", h.get("1621"));
						}

						// For broker 8628, a row with a non-empty 6188 also shows that date after
						// the contract number.
						if (AppConfig.getBrokerId() == 8628
								&& !TextUtils.isEmpty(Functions.safeString(h
										.get("6188")))) {
							model.add("合约编号:", h.get("1911"));
							model.add("展期后负债到期日期:", h.get("6188"));
						} else {
							model.add("合约编号:", h.get("1911"));
						}
						selectedCodes.add(Functions.safeString(h
								.get("1800")));
						selectedCount++;
					}
				}
				final StringBuilder sb = new StringBuilder();
				// Only broker 8624 gets summary text, for example "共计2笔…" with the summed value.
				// All other brokers pass empty content to the confirmation dialog.
				if (AppConfig.getBrokerId() == 8624) {
					sb.append("共计").append(selectedCount)
							.append("笔合约需要申请展期，未归还利息共计")
							.append(value).append("元，请确认！");
				}
				// Checked after the loop, so nothing is shown or sent when no row is ticked.
				if (selectedCount == 0) {
					showToast("请选择您要展期的合约");
					return;
				}
				// Brokers 8646 and 8626 go straight to the confirmation dialog. Broker 8660 also
				// goes straight there, but only after a notice string has been chosen. Every other
				// broker first sees a notice dialog whose confirm opens the confirmation dialog.
				if (AppConfig.getBrokerId() != 8646
						&& AppConfig.getBrokerId() != 8626) {
					Resources res = getResources();
					String str = null;
					if (AppConfig.getBrokerId() == 8628) {
						str = res
								.getString(R.string.margin_contract_tip1);
					} else if (AppConfig.getBrokerId() == 8624){
						str = res.getString(R.string.nanjing_margin_contract_tip1);
					}else {
						str = res
								.getString(R.string.margin_contract_tip);
					}

					if (AppConfig.getBrokerId() == 8660) {
						showExtensionConfirm(model.getTableList(), sb.toString());
						return;
					}
					final BaseDialog dialog = new BaseDialog();
					dialog.setTitle("温馨提示");
					dialog.contentText = str;
					dialog.setConfirmButton(
							getString(R.string.confirm),
							new BaseDialog.ClickListener() {
								@Override
								public void onListener() {
									dialog.dismiss();
									showExtensionConfirm(model.getTableList(), sb.toString());
								}
							});

					dialog.setCancelButton(getString(R.string.cancel),
							null);
					dialog.showDialog(getActivity());
				} else {
					showExtensionConfirm(model.getTableList(), sb.toString());
				}
				break;
			case R.id.btn_query:
				// String comparison works because both dates have 8 digits; for example,
				// "20240310" against "20240305" is greater, so a tip is shown and no query is
				// sent.
				if (startDate.compareTo(endDate) > 0) {
					showTip("　　起始日期不能比结束日期晚。");
				} else {
					refresh();
				}
				break;
			case R.id.ll_start_date:
				// DatePickerDialog takes a 0-based month, hence startMonth - 1.
				DatePickerDialog startDialog = new DatePickerDialog(getActivity(),
						DatePickerDialog.THEME_HOLO_LIGHT, startDateListener,
						startYear, startMonth - 1, startDay);
				startDialog.show();
				break;
			case R.id.ll_end_date:
				DatePickerDialog endDialog = new DatePickerDialog(getActivity(),
						DatePickerDialog.THEME_HOLO_LIGHT, endDateListener,
						endYear, endMonth - 1, endDay);
				endDialog.show();
				break;
			case R.id.chooseAll:
				tableLayout.setAllChecked(true);
				break;
			case R.id.reverseAll:
				tableLayout.reverseChecked();
				break;
			}
		}

	};

	/**
	 * Stores the picked date and rebuilds startDate as a number. For example, 2024, monthOfYear 2
	 * and day 5 give month 3 and 20240305; the list is queried only when the query button is
	 * pressed.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear + 1;
			startDay = dayOfMonth;
			startDateText.setText(new StringBuilder().append(startYear)
					.append("-").append(startMonth).append("-")
					.append(startDay));

			startDate = (startYear * 10000) + (startMonth * 100) + startDay
					+ "";
		}
	};

	/**
	 * Same as the start listener, but for the end date.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear + 1;
			endDay = dayOfMonth;
			endDateText.setText(new StringBuilder().append(endYear).append("-")
					.append(endMonth).append("-").append(endDay));

			endDate = (endYear * 10000) + (endMonth * 100) + endDay + "";
		}
	};

	/**
	 * Lets a pending appropriateness flow continue when this fragment is the registered listener
	 * and the controller is busy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 适当性状态恢复
		if (AppConfig.isAppropriatenessEnabled()
				&& AppropriatenessController.getInstance().isListener(this)
				&& AppropriatenessController.getInstance().busy) {
			AppropriatenessController.getInstance().proceedNext();
		}
	}

	/**
	 * Builds request 18404 with one row per selected contract, each holding its 1800 code and the
	 * fixed values 1552 "1" and 2315 "0". Field 6225 is added only when sdxjym is non-null.
	 * selectedCodes must still hold at least selectedCount entries from the last confirm press.
	 */
	private void submitExtension(String sdxjym) {
		RequestBuilder builder = TradeData.createRequest("18404");
		if (sdxjym != null)
			builder.put("6225", sdxjym);
		int len = selectedCount;
		builder.setRowCount(len);
		for (int i = 0; i < len; i++) {
			builder.beginRow(i);
			builder.putRow("1800", selectedCodes.get(i)).putRow(
					"1552", "1").putRow("2315", "0");
			builder.endRow(i);
		}
		builder.endRows(len);
		RequestPacket requestPacket = new RequestPacket(builder.build());
		submitRequest = new TradeRequest(new RequestPacket[] { requestPacket });
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	/**
	 * Clears the table and the paging state so the next query starts at offset 0 with no position
	 * key.
	 */
	public final void refresh() {
		tableLayout.clearData();
		pageStart = 0;
		pageSize = 20;
		positionKey = null;
		tableLayout.resetLoading();
		queryList(true);
	}

	/**
	 * Returns without sending anything when not logged in. The reply is matched in handleResponse
	 * by identity with queryRequest, so a reply to an earlier query that has since been replaced
	 * is not handled as a query reply.
	 */
	public final void queryList(boolean withProgress) {
		if (!TradeData.isLoggedIn()) {
			return;
		}
		if (AppConfig.getBrokerGroup() == 10
				|| AppConfig.getBrokerId() == 8662) {
			startDate = "";
			endDate = "";
		}
		RequestBuilder builder = TradeData.createRequest("12952")
				.put("1022", startDate)
				.put("1023", endDate).putInt("1206", pageStart)
				.putInt("1277", pageSize);
		builder.put("1972",
				positionKey == null ? "" : positionKey);
		// Brokers 8628 and 8662 also send 1010 with the value 1.
		if (AppConfig.getBrokerId() == 8628 || AppConfig.getBrokerId() == 8662) {
			builder.putInt("1010", 1);
		}
		RequestPacket requestPacket = new RequestPacket(builder.build());
		queryRequest = new TradeRequest(
				new RequestPacket[] { requestPacket });
		registRequestListener(queryRequest);
		sendRequest(queryRequest, withProgress);
	}

	@Override
	public void handleResponse(BaseRequest request, BaseResponse response) {
		super.handleResponse(request, response);
		if (response == null)
			return;
		if (request == queryRequest) {
			RequestPacket requestPacket = ((TradeResponse) response).packet;
			if (RequestPacket.isValid(requestPacket, getActivity())) {
				RequestBuilder b = RequestBuilder.parse(requestPacket.data);
				// On failure, shows the server message from 21009 and leaves the table unchanged.
				if (!b.isSuccess()) {
					showTip(b.getField("21009"));
					return;
				}
				// totalCount is updated even when table mode is not 0, where no rows are added.
				totalCount = b.getInt("1289");
				if (AppConfig.getTableMode() != 0)
					return;
				int n = b.getRowCount();
				// An empty first page shows the no-record background; an empty later page keeps
				// the rows already shown.
				if (n == 0 && tableLayout.getDataModel().size() == 0) {
					tableLayout.setBackgroundResource(R.drawable.norecord);
					return;
				} else {
					tableLayout
							.setBackgroundColor(getResources().getColor(
									R.color.white));
				}
				// When the server sends a total, more pages follow while the loaded rows stay below
				// it. Otherwise a full page (20 of 20) is taken to mean more may follow.
				if (totalCount == -1) {
					if (n == pageSize)
						hasMorePages = true;
					else
						hasMorePages = false;
				} else {
					// For example, pageStart 20 with 15 new rows and a total of 40 gives 35 < 40,
					// so another page is loaded when the user reaches the end.
					hasMorePages = pageStart + n < totalCount;
				}
				// Whether the key comes from the last row or the first row is decided by
				// AppConfig.isLastRowPosition.
				if (n > 0) {
					if (AppConfig.isLastRowPosition()) {
						positionKey = b.getValue(n - 1, "1972");
					} else {
						positionKey = b.getValue(0, "1972");
					}
					List<TableLayoutGroup.RowData> resultData = new ArrayList<TableLayoutGroup.RowData>();
					for (int i = 0; i < n; i++) {
						TableLayoutGroup.RowData item = new TableLayoutGroup.RowData();
						String[] data = new String[headers.length];
						int[] rowColor = new int[headers.length];
						// Each cell takes its value from its key, or "--" if reading fails, and is
						// then formatted per key. Every cell in a row gets the same colour: red
						// when 1026 is "0", the bule_color resource for any other value, and the
						// default when 1026 is absent.
						for (int j = 0; j < headers.length; j++) {
							try {
								data[j] = b.getValue(i, fieldKeys[j]).trim();
								if (data[j] == null)
									data[j] = "--";
							} catch (Exception ex) {
								data[j] = "--";
							}
							String state = b.getValue(i, "1026");
							int bodyColor = -16777216;
							if (state == null) {
								bodyColor = -16777216;
							} else if (state.equals("0")) {
								bodyColor = Color.RED;
							} else {
								bodyColor = getResources()
										.getColor(R.color.bule_color);
							}
							data[j] = TradeData.formatValue(
									fieldKeys[j], data[j]);
							rowColor[j] = bodyColor;
						}
						item.values = data;
						item.colors = rowColor;
						resultData.add(item);
					}
					// Stores the raw reply at the page offset so the confirm click can read each
					// row's fields by index, then adds the formatted rows at the same offset.
					saveTableData(b, pageStart);
					tableLayout.addData(resultData, pageStart);
				}
			}
			return;
		} else if (request == submitRequest) {

			// On failure, a centred toast shows 21009 and the list is not reloaded.
			RequestBuilder b = RequestBuilder
					.parse(((TradeResponse) response).packet.data);
			if (!b.isSuccess()) {
				Toast mToast = Toast
						.makeText(getActivity(), b.getField("21009"),
								Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				return;
			}
			// The message starts with 1273 from row 0, then adds one 6147 line for each row whose
			// 6146 is 0.
			String str = b.getValue(0, "1273") + "\n";

			for (int i = 0; i < b.getRowCount(); i++) {

				int j = b.getInt(i, "6146");

				if (j == 0) {
					str = str + b.getValue(i, "6147") + "\n";
				}

			}
			showTip(str);
			// Reloads from the first page, because the extended contracts may have changed.
			refresh();
			selectedCodes.clear();
		} else if (request == tipRequest) {
			RequestBuilder b = RequestBuilder
					.parse(((TradeResponse) response).packet.data);
			if (!b.isSuccess()) {
				Toast mToast = Toast
						.makeText(getActivity(), b.getField("21009"),
								Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				return;
			}
			noticeText = b.getValue(0, "1208");
			showTip(noticeText);
		}
	}

	@Override
	public void handleTimeout(BaseRequest request) {
		super.handleTimeout(request);
		showToast("网络请求超时");
	}

	@Override
	public final void showMessage(String message) {
		if (message != null)
			showTip(message);
	}

	@Override
	public final void onClose() {
		showTip("网络或接口异常，适当性检查中断");
		AppropriatenessController.getInstance().reset();
	}

	@Override
	public final void onPass(String s) {
		submitExtension(s);
	}

	/**
	 * On confirm, broker 8646 goes to the risk tip instead. If appropriateness is enabled and the
	 * broker is not 8660, the controller is reset and started with this fragment as listener, so
	 * submitting waits for onPass. Otherwise the extension is sent at once with extraSdxjym.
	 */
	private void showExtensionConfirm(ArrayList list, String content) {
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle("合约展期确认");
		dialog.setTableData(list);
		dialog.contentText = content;
		dialog.setConfirmButton("确认展期",
				new BaseDialog.ClickListener() {
					@Override
					public void onListener() {
						if (AppConfig.getBrokerId() == 8646) {
							showRiskTip();
							return;
						}
						if (AppConfig.isAppropriatenessEnabled() && AppConfig.getBrokerId() != 8660) {
							AppropriatenessController
									.getInstance().reset();
							AppropriatenessController
									.getInstance().startTrade(
											getActivity(),
											MarginContractExtensionEntrust.this,
											"", null, null,
											"9", "7", "0");
						} else {
							submitExtension(extraSdxjym);
						}
						dialog.dismiss();
					}
				});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showDialog(getActivity());
	}

	/**
	 * Reads the TIP_JSON preference and takes info and flag_id from the first hyzq entry of the
	 * first TipJson. Any parse error or missing part leaves the default title and empty text.
	 * Confirm then runs the appropriateness flow if it is enabled, and otherwise submits without a
	 * 6225 field.
	 */
	private void showRiskTip() {
		SharedPrefs sharedPrefs = SharedPrefs
				.getInstance(getActivity());
		String json = sharedPrefs
				.getString("TIP_JSON");
		Gson gson = new Gson();
		String info = "";
		String title = "合约展期风险提示";
		List<TipJson> list = null;
		try {
			Type listType = new TypeToken<List<TipJson>>() {
			}.getType();
			list = gson.fromJson(json, listType);
			if (list != null && list.size() > 0) {
				TipJson tipJson = list.get(0);
				info = tipJson.getData()
						.getHyzq().get(0).getInfo();
				title = tipJson.getData().getHyzq().get(0).getFlag_id();
			}
		} catch (Exception e) {
			Functions.logError();
		}
		final ProtocolBaseDialog dialog = new ProtocolBaseDialog();
		dialog.setTitle(title);
		dialog.contentText = info;
		dialog.setCancelButton("取消", null);
		dialog.setConfirmButton(
				"确认",
				new BaseDialog.ClickListener() {

					@Override
					public void onListener() {
						if (AppConfig.isAppropriatenessEnabled()) {
							AppropriatenessController
									.getInstance()
									.reset();
							AppropriatenessController
									.getInstance()
									.startTrade(
											getActivity(),
											MarginContractExtensionEntrust.this,
											"",
											null,
											null,
											"9",
											"7",
											"0");
							return;
						}
						submitExtension(null);
					}
				});
		dialog.showDialog(getActivity());
	}
}
