package com.bellatia.calc.utils;

import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.Placeholder;

import java.text.DecimalFormatSymbols;

/**
 * 소수점/자리수 구분자, 글꼴 경로 등 지역 형식 관련 값을 다룬다.
 */
public class LocaleFormat extends Placeholder {
    // 설정값에 따라 소수점 및 자리수 Thousand separator가 다를 수 있기에 플랫폼 형식에 따르도록 한다.
    public static char decimalSeparator = '.';
    /**
     * These defaults hold only until updateSeparators runs.
     */
    public static char groupingSeparator = ',';

    /**
     * Application fixes its store to GOOGLEPLAY. OTHERS gets no URI in its store methods.
     */
    public static enum StoreType {
        GOOGLEPLAY,
        TSTORE,
        SAMSUNGAPPS,
        AMAZON,
        XIAOMI,
        OTHERS,
        }

    /**
     * 0 selects Light. Any other value, including 2, falls back to Regular.
     */
    public static String getFontPath(int option) {
        String path;
        switch (option) {
            case 0:
                path = "fonts/Roboto-Light.ttf";
                break;
            case 1:
            default:
                path = "fonts/Roboto-Regular.ttf";
                break;
        }
        return path;
    }

    /**
     * 플랫폼 형식에 맞춰 소수점 및 자리수 구분자를 갱신한다.
     */
    public static void updateSeparators() {
        // Uses the default locale; a German locale gives ',' as decimal and '.' as grouping
        // separator.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        decimalSeparator = (char) (symbols.getDecimalSeparator());
        groupingSeparator = (char) (symbols.getGroupingSeparator());

        String msg = String.format("updateSeprators, decimal[%c], grouping[%c]",
                decimalSeparator, groupingSeparator);
    }

    static {
        AndroidUtils.dpToPx(1.0F);
        AndroidUtils.dpToPx(2.0F);
        AndroidUtils.dpToPx(3.0F);
        AndroidUtils.dpToPx(4.0F);
    }

}
