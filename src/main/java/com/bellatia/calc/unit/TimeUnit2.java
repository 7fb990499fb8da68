package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); the sub-second units come after MILL, not before SEC.
 */
public enum TimeUnit2 {
    /** 초 */
    SEC,
    /** 분 */
    MIN,
    /** 시 */
    HOUR,
    /** 일 */
    DAY,
    /** 주 */
    WEEK,
    /** 월 */
    MONTH,
    /** 년 */
    YEAR,
    /** 10년 */
    DECADE,
    /** 100년 */
    CENT,
    /** 1000년 */
    MILL,
    /** 밀리세컨드(ms) */
    MS,
    /** 마이크로세컨드(us) */
    US,
    /** 나노세컨드(ns) */
    NS,
    /** 피코세컨드(ps) */
    PS,
    /** 펨토세컨드(fs) */
    FS,
}
