package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 */
public enum AreaUnit {
    /** 제곱 밀리미터 */
    MM2,
    /** 제곱 센티미터 */
    CM2,
    /** 제곱 데시미터 */
    DM2,
    /** 제곱 미터 */
    M2,
    /** 아르 */
    A,
    /** 헥타르 */
    HA,
    /** 제곱 킬로미터 */
    KM2,
    /** 제곱 인치 */
    IN2,
    /** 제곱 피트 */
    FT2,
    /** 제곱 야드 */
    YD2,
    /** 에이커 */
    AC,
    /** 평 */
    PYJA,
    /** 제곱 이 */
    PY,
    /** 단 */
    DAN,
    /** 정 */
    JEONG,
    /** 탕 */
    TARANG,
    /** 라이 */
    RAI,
    /** NOL */
    NOL,
    /** 루드 */
    ROOD,
    /** 제곱 퍼치 */
    PERCH2,
}
