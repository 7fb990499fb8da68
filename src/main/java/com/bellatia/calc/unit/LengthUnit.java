package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 */
public enum LengthUnit {
    /** 밀리미터 */
    MM,
    
    /** 센치미터 */
    CM,
    
    /** 데시미터 */
    DM,
    
    /** 미터 */
    M,
    
    /** 헥토미터 */
    HM,
    
    /** 킬로미터 */
    KM,
    
    /** 인치 */
    IN,
    
    /** 피트 */
    FT,
    
    /** 야드 */
    YD,
    
    /** 마일 (US 육상 마일) */
    MILE,
    
    /** 해상 마일 */
    NMILE,
    
    /** 자 */
    JA,
    
    /** 간 */
    GAN,
    
    /** 정 */
    JEONG,
    
    /** 리 */
    LI,
    
    /** 리우 */
    LIEUE,
    
    /** 레구아, 스페인 식 리우 */
    LEGUA,
    
    /**
     * 밀, 천분의 일인치
     */
    MIL,
    
}
