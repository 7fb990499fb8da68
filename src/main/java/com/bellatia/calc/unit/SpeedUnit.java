package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum SpeedUnit {
    /** 미터/초 */
    MS,
    /** 미터/분 */
    MM,
    /** 미터/시 */
    MH,
    /** 킬로미터/초 */
    KMS,
    /** 킬로미터/분 */
    KMM,
    /** 킬로미터/시 */
    KMH,
    /** 인치/초 */
    INS,
    /** 인치/분 */
    INM,
    /** 인치/시 */
    INH,
    /** 피트/초 */
    FTS,
    /** 피트/분 */
    FTM,
    /** 피트/시 */
    FTH,
    /** 마일/초 */
    MIS,
    /** 마일/분 */
    MIM,
    /** 마일/시 */
    MIH,
    /** 노트 */
    KN,
    /** 마하 */
    MACH,
}
