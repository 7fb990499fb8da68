/*
 * Keeps the number separators and a few dp sizes in pixels as static values. The separators stay
 * '.' and ',' until loadLocaleSymbols copies them from the default locale's DecimalFormatSymbols.
 * The dp values are converted once, when the class is initialised.
 */
package com.bellatia.calc.utils;

import com.bellatia.libjee.util.DisplayHelper;
import com.bellatia.libjee.util.StateHolder;

import java.text.DecimalFormatSymbols;

public class Formats extends StateHolder {

    static public enum StoreType {
        GOOGLEPLAY,
        TSTORE,
        SAMSUNGAPPS,
        AMAZON,
        NSTORE,
        UPLUSSTORE,
        OTHERS
    }

    public static char decimalSeparator = '.';
    public static char groupingSeparator = ',';

    public static void loadLocaleSymbols() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
    }

    public static final float dp1 = DisplayHelper.dpToPx(1.0F);
    public static final float dp2 = DisplayHelper.dpToPx(2.0F);
    public static final float dp3 = DisplayHelper.dpToPx(3.0F);
    public static final float dp4 = DisplayHelper.dpToPx(4.0F);

}
