/*
 * Input filter that limits the digits after the decimal point to two, trimming the end of the
 * inserted text as needed.
 */
package com.dralato.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MoneyInputFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 3;
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //删除等特殊字符，直接返回
        CharSequence subSequence = null;
        if ("".equals(source.toString())) {
            return null;
        }
        String dValue = dest.toString();
        // Splices the insertion into the current text to test the result. For example, "1.2" with
        // "34" typed at the end gives "1.234"; the fraction has length 3, diff = 3 + 1 - 3 = 1, so
        // only "3" is kept and the field shows "1.23".
        String[] splitArray = (dValue.substring(0, dstart) + source.subSequence(start, end)
                + dValue.substring(dend)).split("\\.");
        if (splitArray.length > 1) {
            String dotValue = splitArray[1];
            int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
            if (diff > 0) {
                subSequence = source.subSequence(start, end - diff);
            }
        }
        return subSequence;
    }
}
