/*
 * Shows a two-row list screen for managing the phone-number account, with one row to change the
 * number and one to deregister it. Each row shows the bound number read from
 * AccountInfo.accountFields. Tapping a row opens a confirmation dialog whose wording depends on
 * whether trading is logged in. Confirming a change opens MobileModifyScreen. Confirming a
 * deregistration clears account, login, trading and self-selected stock state, then shows a
 * success dialog that closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

public class MobileAccountManagerScreen extends BaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener{
	DzhHeader header;
	private LayoutInflater inflater;
	/**
	 * The click handler matches each entry against modifyLabel and cancelLabel with equals, so
	 * these strings must stay identical to those constants or tapping the row does nothing.
	 */
	private String[] items = new String[]{"修改手机号", "注销手机号"};
	private AccountAdapter adapter;
	final String modifyLabel = "修改手机号";
	final String cancelLabel = "注销手机号";
	/**
	 * Builds the layout and binds the header with this screen as both listeners. The inflater is
	 * set here before the adapter exists, because getView depends on it.
	 */
	@Override
	protected void init(Bundle icicle) {
		setContentView(R.layout.mobile_account_manager_layout);
		inflater = LayoutInflater.from(this);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		adapter = new AccountAdapter();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
	}

	/**
	 * Refreshing re-runs getView, which reads accountFields again, so a number changed on another
	 * screen shows up on return.
	 */
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The rows come only from the items array, and each item's id is its position.
	 */
	private final class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.length;
		}
		@Override
		public Object getItem(int position) {
			return items[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Reused rows keep their ItemHolder in the view tag, which avoids repeated
			// findViewById lookups.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.mobile_account_manager_item, null);
				holder = new ItemHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv);
				holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			final String label = items[position];
			holder.title.setText(label);
			//显示当前绑定的手机号
			if(AccountInfo.accountFields == null || AccountInfo.accountFields.length < 2) {
				//没有已保存的账号
			} else if(AccountInfo.accountFields[0].length() == 11 && AccountInfo.accountFields[1].length() > 0) {
				// The number is shown only when accountFields has at least two entries, the first
				// is 11 characters long and the second is non-empty. Otherwise the mobile text is
				// left as it was.
				holder.mobile.setText(AccountInfo.accountFields[0]);
			}
			// A new listener is attached on every bind, so the label it captures always matches
			// the row's current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(label.equals(modifyLabel)) {
						//修改手机号
						BaseDialog baseDialog = new BaseDialog();
						baseDialog.setTitle("温馨提示");
						// Login state is checked at click time, so the warning also mentions
						// leaving the trading session only when one is active.
						if(TradeData.isLoggedIn()) {
							baseDialog.contentText = "修改手机号会退出委托且会清掉与之绑定的委托账号，确认还要修改？";
						} else {
							baseDialog.contentText = "修改手机号会清掉与之绑定的委托账号，确认还要修改？";
						}
						baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
							@Override
							public void onListener() {
								startActivity(MobileModifyScreen.class);
							}
						});
						// A null listener on cancel just closes the dialog with no other effect.
						baseDialog.setCancelButton(getResources().getString(R.string.cancel), null);
						baseDialog.setCancelable(false);
						baseDialog.showDialog(MobileAccountManagerScreen.this);
					}
					else if(label.equals(cancelLabel)) {
						BaseDialog baseDialog = new BaseDialog();
						if(TradeData.isLoggedIn()) {
							baseDialog.contentText = "账户注销会退出委托，清掉与之绑定的委托账号且会导致原有的自选股数据丢失，确认还要注销？";
						} else {
							baseDialog.contentText = "账户注销会清掉与之绑定的委托账号且会导致原有的自选股数据丢失，确认还要注销？";
						}
						baseDialog.setCancelable(false);
							baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
								@Override
								public void onListener() {
									// The trading session is logged out first, then the stored
									// user and login state are cleared.
									if(TradeData.isLoggedIn()){
										TradeData.logout();
									}
									AccountInfo accountInfo = AccountInfo.getInstance();
									accountInfo.clearUser();
									AccountInfo.loginState = 0;
									accountInfo.sendCommand(48);
									TradeData.logout();
									LoginManager.getInstance().logout();
									LoginManager.getInstance();
									LoginManager.getInstance().clearLoginState();
									SelfSelectedStockManager selfSelectedStockManager = SelfSelectedStockManager.getInstance();
									selfSelectedStockManager.clearLocalSelfStockVector();
									// With sync disabled, only the local stock list is cleared.
									// Otherwise the cleared list is also synced.
									if(AppConfig.isSyncEnabled()) {
										selfSelectedStockManager.syncSelectedStks3003(1, true);
									}
									SelfGroupManager.Holder.getInstance().clearGroups();
									// This success dialog shadows the outer one. Its confirm
									// button finishes the screen, so the screen closes only after
									// the user acknowledges the result.
									final BaseDialog baseDialog = new BaseDialog();
									baseDialog.contentText = "手机号注销成功";
									baseDialog.setCancelable(false);
									baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
										@Override
										public void onListener() {
											finish();
										}
									});
									baseDialog.showDialog(MobileAccountManagerScreen.this);
								}
							});
							baseDialog.setCancelButton(getResources().getString(R.string.cancel), null);
						 baseDialog.showDialog(MobileAccountManagerScreen.this);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the two text views of a row so they can be reused.
	 */
	final class ItemHolder {
		TextView title;
		TextView mobile;
	}

	@Override
	public boolean onHeaderClick(View clickView) {
		// The header passes its button index in the view tag. Index 0 closes the screen, and other
		// indexes do nothing.
		Integer index = (Integer) clickView.getTag();
		if (index.intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
		config.title = "手机账号";
		// The click listener set here is the same onHeaderClick used above.
		config.style = 40;
		config.clickListener = this;
	}

	@Override
	public void setHeader(DzhHeader view) {
		header = view;
	}

	/**
	 * The header is re-themed after the base class applies the new colors.
	 */
	protected void changeLookFace(ThemeColor mColor) {
		super.changeLookFace(mColor);
		header.applyLookFace();
	}
}
