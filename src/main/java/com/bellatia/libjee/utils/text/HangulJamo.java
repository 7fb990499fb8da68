package com.bellatia.libjee.utils.text;

/**
 * 한글을 처리하기 위한 유틸리티 클래스.
 */
public final class HangulJamo {

    /**
     * Holds 19 entries, one per leading consonant in syllable order, indexed by (c - 0xAC00) /
     * 588.
     */
    private static final int[] COMPAT_JAMO_TABLE = new int[] {
        0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
        0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d,
        0x314e,
    };

    /**
     * 한글 음절의 초성을 반환한다.
     * @param c 한글 음절. 정상적인 음절이 아니면 null character로 반환.
     * @return 초성 자모. 음절이 아닌 경우에는 null character.
     */
    public static char toLeadingJamo(char c) {
        // The syllable block is 0xAC00..0xD7A3, which is 11172 = 19 × 588 code points. Anything
        // outside it gives '\0'.
        boolean isSyllable = (0xac00 <= c && c < 0xd7a4);
        if (!isSyllable) {
            return 0;
        }

        // Example: 0xAC00 gives 0 + 0x1100 = 0x1100. The last syllable, 0xD7A3, gives 11171 / 588
        // = 18, so 0x1112.
        return (char) ((c - 0xac00) / 588 + 0x1100);
    }

    /**
     * 한글 음절의 초성을 호환용 자모로 반환한다.
     * @param c 한글 음절. 정상적인 음절이 아니면 null character로 반환.
     * @return 초성의 호환용 자모. 음절이 아닌 경우에는 null character.
     */
    public static char toCompatJamo(char c) {
        boolean isSyllable = (0xac00 <= c && c < 0xd7a4);
        if (!isSyllable) {
            return 0;
        }

        // The index is always 0..18 here, so the table lookup stays in bounds.
        int code = (c - 0xac00) / 588;
        return (char) COMPAT_JAMO_TABLE[code];
    }

    public static boolean isLeadingJamo(char c) {
        return (0x1100 <= c && c <= 0x1112);
    }

    public static boolean isCompatJamo(char c) {
        return (0x3131 <= c && c <= 0x314e);
    }

}
