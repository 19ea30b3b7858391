/*
 * Only overrides screenTitle with the declaration's heading; all other behaviour is inherited from
 * TitledScreen.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The qualified-investor declaration; "isPermission" when a suitability check sent the user here. */
public class XwrZxsx extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "合格投资者认定";
    }
}
