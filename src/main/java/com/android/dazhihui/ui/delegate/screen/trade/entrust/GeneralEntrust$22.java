/*
 * Price input filter that caps the integer part at five digits and the fractional part at
 * priceDecimals digits; returning "" rejects the edit and null accepts it.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.InputFilter;
import android.text.Spanned;

final class GeneralEntrust$22 implements InputFilter {
    final GeneralEntrust owner;

    GeneralEntrust$22(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int indexOf = dest.toString().indexOf(".");
        if (indexOf >= 0) {
            if (dstart <= indexOf) {
                if (indexOf >= 5) {
                    return "";
                }
            } else if (dest.length() - (dend - dstart) - indexOf >= this.owner.priceDecimals + 1) {
                return "";
            }
        } else if (dstart == 5 && !source.equals(".")) {
            return "";
        }
        return null;
    }
}
