/*
 * Fills in the branch and account type when an account is picked from the drop-down, looking the
 * account up in the saved rows of AccountInfo. In each row, column 0 holds the account type, 1 the
 * branch id, 2 the name, 3 the type id and 4 the branch name.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.widget.DropDownEditTextView2;

final class ItemSelectListener implements DropDownEditTextView2.OnItemSelectListener {

    final TradeLogin login;

    ItemSelectListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onItemSelect(String name) {
        // Last saved row with this account name and the current account type.
        int currentPosition = -1;
        int row = 0;
        // The loop has no break, so when several rows match, the later one wins; for example,
        // matches at rows 1 and 4 yield 4.
        while (row < AccountInfo.accounts.length) {
            // accountType is concatenated with "" so it can be compared with the stored text.
            if (AccountInfo.accounts[row][2].equals(name) && AccountInfo.accounts[row][0].equals("" + this.login.accountType)) {
                currentPosition = row;
            }
            row++;
        }
        // With no matching row, nothing is changed.
        if (currentPosition != -1) {
            // The branch is overwritten only while the branch field is clickable, which
            // RegionCallback turns off when there is at most one region.
            if (this.login.branchText.isClickable()) {
                this.login.branchId = AccountInfo.accounts[currentPosition][1];
                this.login.branchName = AccountInfo.accounts[currentPosition][4];
                this.login.branchText.setText(AccountInfo.accounts[currentPosition][4]);
            }
            if (this.login.typeIds != null) {
                // Every type id equal to the row's type id selects that entry in the type
                // drop-down and applies it through selectType; the loop does not stop at the first
                // match.
                for (int index = 0; index < this.login.typeIds.length; index++) {
                    if (AccountInfo.accounts[currentPosition][3].equals(this.login.typeIds[index])) {
                        this.login.typeDropDown.setData(this.login.typeDropDown.getDataList(), index, false);
                        this.login.selectType((String) this.login.typeDropDown.getDataList().get(index));
                    }
                }
            }
            if (LoginManager.getInstance().loginInfo == null) {
                return;
            }
        }
    }
}
