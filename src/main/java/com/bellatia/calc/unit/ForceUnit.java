package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum ForceUnit {
    /** 뉴톤 */
    N,
    /** 킬로뉴톤 */
    KN,
    /** 다인 */
    DYN,
    /** 그램중 */
    GF,
    /** 킬로그램중 */
    KGF,
    /** 파운드중 */
    LBF,
    /** 파운드달 */
    PDL,
}
