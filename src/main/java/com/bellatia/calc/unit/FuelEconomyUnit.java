package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum FuelEconomyUnit {
    /** 킬로미터/리터 */
    KML,
    /** 킬로미터/영국갤런 */
    KMGAL_UK,
    /** 킬로미터/미국갤런 */
    KMGAL_US,
    /** 마일/영국갤런 */
    MIGAL_UK,
    /** 마일/미국갤런 */
    MIGAL_US,
    /** 리터/100km */
    L100KM,
    /** 영국갤런/100마일 */
    GAL100MI_UK,
    /** 미국갤런/100마일 */
    GAL100MI_US,
}
