/*
 * Only overrides screenTitle to give the screen its heading; everything else comes from
 * TitledScreen.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 投票 menu. */
public class VoteShareholderMeeting extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "投票";
    }
}
