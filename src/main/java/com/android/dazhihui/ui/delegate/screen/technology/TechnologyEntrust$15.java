/*
 * Input filter for the price field that limits the integer and decimal digits. Returning ""
 * rejects the edit, and returning null keeps it as typed.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.text.InputFilter;
import android.text.Spanned;

final class TechnologyEntrust$15 implements InputFilter {
    final TechnologyEntrust entrust;

    TechnologyEntrust$15(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    // Allows at most five integer digits and the configured number of decimals in the price.
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int posDot = dest.toString().indexOf(".");
        if (posDot >= 0) {
            // The edit is after the dot: the current length minus the replaced span minus the dot
            // position counts the dot plus decimals. With priceDecimals 2, "12.3" gives 4-0-2=2
            // and is accepted, while "12.34" gives 3 and blocks a further digit.
            if (dstart > posDot) {
                if (dest.length() - (dend - dstart) - posDot >= this.entrust.priceDecimals + 1) {
                    return "";
                }
            } else if (posDot >= 5) {
                return "";
            }
        } else if (dstart == 5 && !source.equals(".")) {
            return "";
        }
        return null;
    }
}
