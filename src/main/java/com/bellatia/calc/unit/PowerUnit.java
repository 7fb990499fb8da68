package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum PowerUnit {
    /** 밀리와트 */
    MILW,
    
    /** 와트 */
    W,
    
    /** 킬로와트 */
    KW,
    
    /** 메가와트 */
    MW,
    
    /** 기가와트 */
    GW,
    
    /** dBm 데시벨밀리와트 */
    DBM,
    
    /** dBW 데시벨와트 */
    DBW,
    
    HPI,
    
    HPM,
    
    HPE,
    
    HPS,
    
    /** BTU 시간 당 단위 */
    BTUH,
    
    /** 킬로칼로리/초 */
    KCALS,
    
    /** 킬로 칼로리 시간 당 */
    KCALH,
}
