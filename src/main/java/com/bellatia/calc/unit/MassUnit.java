package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); inserting or moving one shifts every later ordinal.
 * OZ_T is separate from OZ.
 */
public enum MassUnit {
    /**
     * 밀리그램, 1e-3 kg
     */
    MG,
    
    /**
     * 그램
     */
    G,
    
    /**
     * 킬로그램, SI 질량 단위
     */
    KG,
    
    /**
     * 톤(미터톤),
     */
    T,

    /**
     * 톤(영국톤),
     */
    T_UK,

    /**
     * 톤(미국톤)
     */
    T_US,

    /**
     * 스톤(영국)
     */
    STONE_UK,

    /**
     * 그레인
     */
    GR,

    /**
     * 온스, 파운드의 1/16
     */
    OZ,

    /**
     * 파운드, 1/2.2046 킬로그램
     */
    LB,

    /**
     * 0.2 g
     */
    CARAT,

    /**
     * 돈
     */
    DON,

    /**
     * 냥
     */
    NYANG,

    /**
     * 근
     */
    GEUN,

    /**
     * 관
     */
    GWAN,

    /**
     * 트로이 온스, 귀금속의 단위
     */
    OZ_T,
}
