package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.InputFilter;
import android.text.Spanned;

final class GeneralEntrust$22 implements InputFilter {
    final GeneralEntrust owner;

    GeneralEntrust$22(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        int indexOf = spanned.toString().indexOf(".");
        if (indexOf >= 0) {
            if (i3 <= indexOf) {
                if (indexOf >= 5) {
                    return "";
                }
            } else if (spanned.length() - (i4 - i3) - indexOf >= this.owner.priceDecimals + 1) {
                return "";
            }
        } else if (i3 == 5 && !charSequence.equals(".")) {
            return "";
        }
        return null;
    }
}
