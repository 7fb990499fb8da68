/*
 * Static helpers that turn numbers into display text for the calculators and parse typed text
 * back. formatNumber wraps formatPlain output in the currency prefix and suffix from AppPrefs.
 * formatFixed and formatGroupedString work on the typed text through BigDecimal, so its digits are
 * kept exactly. parseDoubleOr accepts locale-formatted input by retrying with separators removed
 * or replaced. The rest covers Korean won wording, checks for operator characters in an
 * expression, and rounding to a number of decimal places.
 */
package com.bellatia.calc.app;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.utils.PApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public final class NumberFormatter {

    /**
     * Returns 0 when any currency affix contains one of the listed won, yen/yuan or dong signs,
     * and 2 otherwise.
     */
    public static int getCurrencyPosition() {
        String[] affixes = AppPrefs.getCurrencyAffixes(PApplication.getContext());
        for (String affix : affixes) {
            if (affix.contains("원")// KRW
                    || affix.contains("￦")
                    || affix.contains("¥") // JPY
                    || affix.contains("円")
                    || affix.contains("圓")
                    || affix.contains("₫")) { // VND
                return 0;
            }
        }
        return 2;
    }

    /**
     * 입력값 숫자에 {@code String.valueOf(value).length()} 만큼 소숫점 아래 자릿수를 사용해서 포맷한다.
     */
    public static String formatNumber(double value) {
        // The digit limit is the length of the value's text, e.g. 1.5 gives "1.5" and so up to 3
        // places. That is always enough to show every decimal in that text.
        return formatNumber(value, String.valueOf(value).length());
    }

    /**
     * 입력값 숫자에 {@code digits} 만큼 소숫점 아래 자릿수를 사용해서 포맷한다.
     * 예를 들어 소수점 아래 1의 자리까지 보여주려면 digits 의 값을 1로 넘긴다.
     */
    public static String formatNumber(double value, int digits) {
        return formatNumber(value, digits, false);
    }

    /**
     * @param zeroPad 소숫점 자리 나머지를 비워두는 대신 0으로 채운다.
     */
    public static String formatNumber(double value, int digits, boolean zeroPad) {
        // Wraps the plain text in prefix affixes[0] and suffix affixes[1], e.g. "$" and "" turn
        // 1234.5 into "$1,234.5".
        String v = formatPlain(value, digits, zeroPad);
        String[] affixes = AppPrefs.getCurrencyAffixes(PApplication.getContext());
        v = affixes[0] + v + affixes[1];
        return v;
    }

    /**
     * @see #formatNumber(String, int, boolean)
     */
    public static String formatNumber(String value) {
        // Uses the string's own length as the decimal limit.
        return formatNumber(value, value.length());
    }

    /**
     * @see #formatNumber(String, int, boolean)
     */
    public static String formatNumber(String value, int digits) {
        return formatNumber(value, digits, false);
    }

    /**
     * 입력된 value 의 문자열 값에 digits 만큼의 소숫점을 붙여 포맷한다.
     */
    public static String formatNumber(String value, int digits, boolean zeroPad) {
        // Text that can't be parsed becomes 0 through parseDoubleSafe.
        double number = parseDoubleSafe(value);
        return formatNumber(number, digits, zeroPad);
    }

    public static String formatPlain(double value) {
        return formatPlain(value, String.valueOf(value).length());
    }

    public static String formatPlain(double value, int digits) {
        return formatPlain(value, digits, false);
    }

    /**
     * 천단위 구분기호를 쓰고 소숫점 아래 최대 digits 자리까지 포맷한다.
     * 통화 prefix, suffix 는 없다.
     *
     * @param zeroPad 소숫점 자리 나머지를 비워두는 대신 0으로 채운다.
     */
    public static String formatPlain(double value, int digits, boolean zeroPad) {
        // With digits 2 the pattern becomes "#,###.##", which turns 1234.5 into "1,234.5". With
        // zeroPad it becomes "#,###.00", giving "1,234.50". A zero value gets no fraction part.
        // Separators follow the default locale.
        String pattern = "#,###";
        if (value != 0) {
            for (int i = 0; i < digits; i++) {
                pattern = i == 0 ? pattern + "." : pattern;
                pattern += zeroPad ? "0" : "#";
            }
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * 항상  {@code digits} 만큼의 소숫점을 출력하는 포맷을 한다.
     *
     * @param s      입력 수식 문자열
     * @param digits 소숫점 뒤 자릿수
     */
    public static String formatFixed(String s, int digits) {
        // Empty or null input gives an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }

        // "-0" is returned as typed, so a minus sign entered before any digit stays visible.
        if (s.equals("-" + "0")) {
            return s;
        }

        boolean isValid = false;
        try {
            // Double.parseDouble also accepts text like "1f" or "NaN" that BigDecimal rejects.
            // Such text passes this check and is then formatted as zero.
            Double.parseDouble(s);
            isValid = true;
        } catch (NumberFormatException ignore) {
        }
        if (isValid == false) {
            return "";
        }

        BigDecimal value;
        try {
            value = new BigDecimal(s);
        } catch (Exception e) {
            e.printStackTrace();
            value = BigDecimal.ZERO;
        }

        // "#,##0" keeps a leading zero. With digits 2 the pattern is "#,##0.00", so "1234.5" gives
        // "1,234.50" and "0.125" gives "0.13" under HALF_UP, since BigDecimal holds the typed
        // value exactly.
        String format = "#,##" + "0";
        for (int i = 0; i < digits; i++) {
            format = i == 0 ? format + "." : format;
            format += "0";
        }

        DecimalFormat df = new DecimalFormat(format);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String formatGrouped(double value) {
        return formatGrouped(value, String.valueOf(value).length());
    }

    public static String formatGrouped(double value, int digits) {
        // Builds "#" followed by up to `digits` optional fraction places. English symbols make '.'
        // the separator in every locale, and the pattern has no grouping, so 1234.5 gives
        // "1234.5".
        String pattern = "#";
        for (int i = 0; i < digits; i++) {
            pattern = i == 0 ? pattern + "." : pattern;
            pattern += "#";
        }
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(value);
    }

    /**
     * 문자열 전용 함수. {@code new BigDecimal(String)} 때문에 소수점을 원래 자리수대로 유지할 수 있다.
     */
    public static String formatGroupedString(String s) {
        // Formats the integer part with locale grouping, then appends the locale decimal separator
        // and the typed fraction digits as they are. This way, text being entered, like "12345."
        // or "1.50", keeps its shape.
        if (s == null || s.length() == 0) {
            return "";
        }

        if (s.equals("-" + "0")) {
            return s;
        }

        boolean isValid = false;
        try {
            Double.parseDouble(s);
            isValid = true;
        } catch (NumberFormatException ignore) {
        }
        if (isValid == false) {
            return "";
        }

        // The split uses '.' when present. Since Double.parseDouble only accepts '.', the locale
        // separator is in practice used only for text without a fraction.
        String decimalSeparator = s.contains(".") ? "." : getDecimalSeparator();
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(3);

        String[] part = splitString(s, decimalSeparator, 2);
        // A leading separator such as ".5" tokenizes to ["5", ""] and is remapped to ["0", "5"].
        if (s.startsWith(decimalSeparator)) {
            part = new String[]{"0", part[0]};
        }

        BigDecimal value;
        try {
            value = new BigDecimal(part[0]);
        } catch (NumberFormatException e) {
            return "";
        }
        // "-0.5" parses its integer part "-0" to plain zero, which loses the sign, so the minus is
        // added back here.
        String result = value.equals(BigDecimal.ZERO) && part[0].charAt(0) == '-' ? "-" : "";
        result += numberFormat.format(value);
        if (s.contains(".")) {
            result += getDecimalSeparator();
            if (part[1].length() > 0) {
                NumberFormat floatNumberFormat = NumberFormat.getInstance();
                // Requiring as many integer digits as the fraction text has keeps leading zeros,
                // e.g. "1.05" keeps "05" instead of "5". An empty fraction, as in "1.", leaves
                // just the separator.
                floatNumberFormat.setMinimumIntegerDigits(part[1].length());
                floatNumberFormat.setGroupingUsed(false);
                result += floatNumberFormat.format(new BigDecimal(part[1]));
            }
        }
        return result;
    }

    /**
     * Always returns exactly max entries and fills missing ones with "". StringTokenizer treats
     * every character of delimiter as a separator and skips empty tokens.
     */
    public static String[] splitString(String s, String delimiter, int max) {
        StringTokenizer tokenizer = new StringTokenizer(s, delimiter);
        String[] result = new String[max];
        for (int i = 0; i < max; i++) {
            if (tokenizer.hasMoreElements()) {
                result[i] = tokenizer.nextToken();
            } else {
                result[i] = "";
            }
        }
        return result;
    }

    /**
     * @see #getGroupingSeparator()
     */
    public static String getDecimalSeparator() {
        // Comes from the default locale, e.g. ',' in German.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        return symbols.getDecimalSeparator() + "";
    }

    public static String getGroupingSeparator() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        return symbols.getGroupingSeparator() + "";
    }

    /**
     * Expects a plain digit string and splits it from the right into 조 (12 digits), 억 (8) and 만
     * (4) groups. For example, "123456789" gives "1억 2,345만 6,789원". Groups that are zero are
     * skipped, so "100000000" gives "1억 원", and all zeros give "0원". The 조 part is used as typed,
     * without grouping.
     */
    public static String toKoreanWon(String won) {
        String log = "getSimpleWonFormat, number: " + won;

        String result = "";

        int wonLen = won.length();
        if (wonLen > 12) {
            result = won.substring(0, wonLen - 12) + "조 ";
            log = "getSimpleWonFormat, result: " + result;

            won = won.substring(wonLen - 12, wonLen);
            log = "getSimpleWonFormat, after조: " + won;
            wonLen = won.length();
        }
        if (wonLen > 8) {
            String eok = formatGroupedString(won.substring(0, wonLen - 8));
            if (eok.equals("0") == false) {
                result = result + eok + "억 ";
                log = "getSimpleWonFormat, result: " + result;
            }

            won = won.substring(wonLen - 8, wonLen);
            log = "getSimpleWonFormat, after억: " + won;
            wonLen = won.length();
        }
        if (wonLen > 4) {
            String man = formatGroupedString(won.substring(0, wonLen - 4));
            if (man.equals("0") == false) {
                result = result + man + "만 ";
                log = "getSimpleWonFormat, result: " + result;
            }

            won = won.substring(wonLen - 4, wonLen);
            log = "getSimpleWonFormat, after만: " + won;
            wonLen = won.length();
        }
        String gubn = formatGroupedString(won);
        if (gubn.equals("0") == false) {
            result = result + gubn;
        }

        result = result.length() == 0 ? "0" : result;
        result = result + "원";

        log = "getSimpleWonFormat, result: " + result;

        return result;
    }

    /**
     * Any failure, null input included, gives defaultValue.
     */
    public static int parseIntOr(String s, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(s);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static boolean hasMinusInside(String s) {
        // A leading minus counts as a sign, not an operator: "-5" is false, while "-5-3" and "5-3"
        // are true.
        boolean result = (s.startsWith("-") && s.substring(1).contains("-"))
                || (s.startsWith("-") == false && s.contains("-"))
                ;
        return result;
    }

    /**
     * True when the text contains +, * or /, or a minus that is not just a leading sign.
     */
    public static boolean isOperation(String s) {
        if (s.contains("+")) return true;
        if (s.contains("*")) return true;
        if (s.contains("/")) return true;
        if (hasMinusInside(s)) return true;
        return false;
    }

    /**
     * Needs at least two characters ending in an operator, so "+" alone is false and "5+" is true.
     */
    public static boolean isOperator(String s) {
        boolean result = false;
        if (s.length() > 1) {
            if (s.endsWith("+") || s.endsWith("-") || s.endsWith("*") || s.endsWith("/")) {
                result = true;
            }
        }
        return result;
    }

    public static double parseDoubleSafe(String s) {
        if (s == null) {
            return 0;
        } else {
            // Null, empty or unparseable text all give 0.
            return parseDoubleOr(s, 0);
        }
    }

    /**
     * 그대로, 천단위 구분기호를 뺀 뒤, 소숫점 기호를 '.' 으로 바꾼 뒤 차례로 파싱해 본다.
     *
     * @return 파싱할 수 없으면 디폴트값을 리턴한다
     */
    public static double parseDoubleOr(String s, double defaultValue) {
        // Empty or null input gives the default without parsing.
        if (s == null || s.length() == 0) {
            return defaultValue;
        }

        double result = defaultValue;
        try {
            result = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            String original = s;
            try {
                // Second try removes the locale grouping separator, e.g. in German "1.234,5"
                // becomes "1234,5", which still fails. The third try turns commas and the Arabic
                // decimal separator U+066B into '.', drops spaces, and parses "1234.5".
                s = s.replace(getGroupingSeparator(), "");
                result = Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                try {
                    s = s.replace(",", ".").replace("\u066b", ".").replace(" ", "");
                    String log = "parseDouble, NumberFormatException with: " + original + ", and now try with: " + s;
                    result = Double.parseDouble(s);
                } catch (Exception e3) {
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    public static String trimLeadingZeros(String string) {
        // Null or empty input gives "0", while a string of only zeros becomes "". A value like
        // "0.5" becomes ".5", because only the leading zero characters are cut.
        if (string == null || string.length() == 0) {
            return "0";
        }

        if (string.charAt(0) == '0') {
            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) != '0') {
                    string = string.substring(i, string.length());
                    break;
                }
                if (i == string.length() - 1) {
                    string = "";
                    break;
                }
            }
        }
        return string;
    }

    /**
     * @return 소숫점 이하의 자릿수를 리턴. 예를 들어 1.5 인경우 1, 1.15인경우 2
     */
    public static int decimalDigitCount(double d) {
        // BigDecimal.valueOf uses the shortest decimal text of the double. NaN or infinity throws
        // and gives 0.
        BigDecimal bigDecimal;
        try {
            bigDecimal = java.math.BigDecimal.valueOf(d);
        } catch (Exception e) {
            String log = "getLengthAfterDecimalPoint, exception: " + e.getMessage();
            return 0;
        }
        // toPlainString avoids exponent notation, so 1e-5 becomes "0.00001" and counts 5. A whole
        // number like 3.0 gives "3.0", and its lone "0" counts as 0.
        String string = bigDecimal.toPlainString();

        String[] comp;
        if (string.contains(".")) {
            comp = string.split("\\.");
        } else if (string.contains(",")) {
            comp = string.split(",");
        } else {
            return 0;
        }
        if (comp[1].equals("0")) {
            return 0;
        } else {
            return comp[1].length();
        }
    }

    /**
     * @param significantDigits 유효숫자. 3이라면 소숫점이하 3자리 표시를 의미.
     * @return 반올림된 값
     */
    public static double roundHalfUp(double value, int significantDigits) {
        BigDecimal bigDecimal;
        try {
            // BigDecimal.valueOf uses the shortest decimal text of the double, so 2.675 rounds
            // to 2.68 at 2 digits. NaN or infinity gives 0.
            bigDecimal = BigDecimal.valueOf(value);
        } catch (Exception ignore) {
            return 0;
        }
        // HALF_UP rounds halves away from zero, so -2.5 at 0 places gives -3. A negative count
        // rounds left of the point, e.g. 125 at -1 gives 130.
        bigDecimal = bigDecimal.setScale(significantDigits, RoundingMode.HALF_UP);

        return bigDecimal.doubleValue();
    }

    /**
     * @param significantDigits 유효숫자. 3이라면 소숫점이하 3자리 표시를 의미.
     * @return 내림된 값
     */
    public static double roundFloor(double value, int significantDigits) {
        BigDecimal bigDecimal;
        try {
            bigDecimal = BigDecimal.valueOf(value);
        } catch (Exception ignore) {
            return 0;
        }
        // FLOOR goes toward negative infinity, not toward zero, so -1.234 at 2 places gives -1.24.
        // NaN or infinity gives 0.
        bigDecimal = bigDecimal.setScale(significantDigits, RoundingMode.FLOOR);

        return bigDecimal.doubleValue();
    }
}
