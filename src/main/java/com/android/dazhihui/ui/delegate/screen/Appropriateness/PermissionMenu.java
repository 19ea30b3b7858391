/*
 * Shows a titled menu whose title follows the "type" intent extra: 3 gives the renewal title, and
 * any other value, including a missing extra (read as 0), gives the opening title.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The business permissions menu ("type" 3: renew a permission, 5: open one). */
public class PermissionMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return getIntent().getIntExtra("type", 0) == 3 ? "重新授信" : "业务权限开通";
    }
}
