package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum TemperatureUnit {
    /** 섭씨 */
    C,
    
    /** 화씨 */
    F,
    
    /** 켈빈 */
    K,
    
    /** 라킨 */
    R,
}
