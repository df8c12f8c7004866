/*
 * Formats amounts held in cents as plain yuan text, optionally drawn half again as large for a
 * TextView.
 */
package com.ld.sdk.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;

public class MoneyConvert {
    /**
     * Cents as yuan: "1050" is "10.5".
     */
    public static String ldRMBToRMB(String cents) {
        // A null or non-numeric string throws. Stripping zeros then toPlainString keeps whole
        // amounts short, e.g. "1000" becomes 10.00, then 1E+1, printed as "10".
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * Cents as yuan, drawn larger.
     */
    public static CharSequence textZoom(String cents) {
        SpannableString text = new SpannableString(ldRMBToRMB(cents));
        // The span covers the whole text.
        text.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
