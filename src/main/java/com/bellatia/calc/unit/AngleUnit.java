package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(), so reordering changes any value that depends on an
 * ordinal.
 */
public enum AngleUnit {
    /** Degree, 도 */
    DEG,      // 도

    /** Arcminute, 분 */
    MIN,      // 분

    /** Arcsecond, 초 */
    SEC,      // 초

    /** 도분초 */
    DMS,      // 도분초

    /** Circle, 회전 */
    CIRCLE,   // 회전

    /** Percent, 기울기(%) */
    PERCENT,  // 기울기(%)

    /** Radian, 라디안 */
    RAD,      // 라디안

    /** Grad, 그래드 */
    GRAD,     // 그래드

    /** Quadrant, 수평면의 4 분의 1(직각) */
    QUAD,     // 수평면의 4 분의 1

    /** NATO mil(mils), 1/6400 원 */
    MILS6400, // 1/6400 원

    /** Soviet mil(mils), 1 / 6000 원 */
    MILS6000, // 1 / 6000 원
}
