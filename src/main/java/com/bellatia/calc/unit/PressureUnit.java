package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 */
public enum PressureUnit {
    /** 기압 */
    ATM,
    
    /** 파스칼 */
    PA,
    
    /** 헥토파스칼 */
    HPA,
    
    /** 킬로파스칼 */
    KPA,
    
    /** 메가파스칼 */
    MPA,
    
    /** 다인/제곱센치미터 */
    DYNECM2,
    
    /** 밀리바 */
    MB,
    
    /** 바 */
    BAR,
    
    /** 킬로그램/제곱센치미터 */
    KGFCM2,
    
    /** 파운드/제곱인치 */
    PSI,
    
    /** 토르, 토리첼리 */
    TORR,
    
    /** 밀리미터수은주 */
    MMHG,
    
    /** 인치수은주 */
    INHG,
    
    /** 밀리미터수주 */
    MMH2O,
    
    /** 인치수주 */
    INH2O,
}
