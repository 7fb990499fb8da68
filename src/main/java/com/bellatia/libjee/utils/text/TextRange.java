package com.bellatia.libjee.utils.text;

/**
 * 검색, 분류된(matched, classified) 결과에 대한 범위를 나타내는 클래스.
 */
public final class TextRange {

    private final String text;
    private final boolean matched;
    private final int offset;

    /**
     * target is a length, not an end index. start + target must not exceed value.length(), or
     * substring throws. source is not used.
     */
    TextRange(TextSource source, String value, int start, int target) {
        text = value.substring(start, start + target);
        offset = start;
        matched = true;
    }

    private TextRange() {
        text = "";
        matched = false;
        offset = 0;
    }

    /**
     * 검색된, 분해된 경계 중 앞쪽 경계.
     */
    public int getStart() {
        return offset;
    }

    /**
     * 검색된, 분해된 경계에서의 길이.
     */
    public int getLength() {
        return text.length();
    }

    /**
     * 검색어, 분해된 문자와 동일하면 `true`.
     */
    public boolean isMatched() {
        return matched;
    }

    /**
     * Shared unmatched range with start 0 and length 0.
     */
    public static final TextRange EMPTY = new TextRange();

}
