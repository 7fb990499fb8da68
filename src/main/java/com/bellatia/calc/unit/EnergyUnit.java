package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 */
public enum EnergyUnit {
    /**
     * 주울.
     */
    J, 
    /**
     * 킬로주울
     */
    KJ,
    /**
     * 메가주울
     */
    MJ,
    /**
     * 기가주울
     */
    GJ,
    
    /** 칼로리 (IT) */
    CAL,
    /** 킬로칼로리 (IT) */
    KCAL,

    /** 와트초 */
    WS,
    /** 와트시 */
    WH,
    /** 킬로와트시 */
    KWH,
    /** 메가와트시 */
    MWH,
    /** 기가와트시 */
    GWH,
    
    /** 그램중미터 */
    GFM,
    
    /** 킬로그램중미터 */
    KGFM,
    
    /** 피트파운드 */
    FTLB,
    
    /** 피트파운달 */
    FTPDL,
    
    /** BTU */
    BTU,
    
    /** erg, cgs system 에서 에너지와 일 단위 */
    ERG,
    
    /** 전자볼트 */
    EV,

    /** 킬로전자볼트 */
    KEV,

    /** 메가전자볼트 */
    MEV,

    /** 기가전자볼트 */
    GEV,
}
