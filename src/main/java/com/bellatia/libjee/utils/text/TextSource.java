package com.bellatia.libjee.utils.text;

/**
 * Finds a query in a text. Letters match in any case, and a Hangul compatibility jamo in the
 * query also matches a syllable with that leading consonant, so "ㄷㄹ" finds "달러".
 */
public final class TextSource {

    /**
     * Returns the first matching range, or TextRange.EMPTY when there is none or the query is
     * empty.
     */
    public static TextRange findRange(String value, String query) {
        if (value == null || query == null || query.length() == 0) {
            return TextRange.EMPTY;
        }
        for (int start = 0; start + query.length() <= value.length(); start++) {
            int i = 0;
            while (i < query.length() && matches(value.charAt(start + i), query.charAt(i))) {
                i++;
            }
            if (i == query.length()) {
                return new TextRange(null, value, start, i);
            }
        }
        return TextRange.EMPTY;
    }

    private static boolean matches(char c, char q) {
        return Character.toLowerCase(c) == Character.toLowerCase(q)
                || (HangulJamo.isCompatJamo(q) && HangulJamo.toCompatJamo(c) == q);
    }
}
