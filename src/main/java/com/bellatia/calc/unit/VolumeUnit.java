package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 * CUP, CUP_KR, CUP_UK and CUP_US are separate constants.
 */
public enum VolumeUnit {
    /** 밀리리터 또는 cc */
    ML,
    
    /** 데시리터 */
    DL,
    
    /** 리터 */
    L,
    
    /** 헥토리터 */
    HL,
    
    /** 입방센치미터 */
    CM3,
    
    /** 입방데시미터 */
    DM3,
    
    /** 입방미터 */
    M3,
    
    /** 입방인치 */
    IN3,
    
    /** 입방피트 */
    FT3,
    
    /** 입방야드 */
    YD3,
    
    /** 영국 갤런 */
    GAL_UK,
    
    /** 미국 갤런 */
    GAL_US,
    
    /** 영국 쿼트 */
    QT_UK,
    
    /** 미국 쿼트 */
    QT_US,
    
    /** 영국 파인트 */
    PT_UK,
    
    /** 미국 파인트 */
    PT_US,
    
    /** 영국 액량 온스 */
    FL_OZ_UK,
    
    /** 미국 액량 온스 */
    FL_OZ_US,
    
    /** 배럴 */
    BBL,
    
    /** 홉 */
    HOP,
    
    /** 되 */
    DOE,
    
    /** 말 */
    MAL,
    
    /** 컵 */
    CUP,
    
    /** 컵 (KR)*/
    CUP_KR,
    
    /** 컵 (UK)*/
    CUP_UK,
    
    /** 컵 (US)*/
    CUP_US,
    
    /** 큰술 */
    TBLS,
    
    /** 작은술 */
    TEAS,
    
    /** 부셰르 */
    BUSEL,
}
