/*
 * Clothing categories for the size tables. CalcData.getSizeList uses the name alone for RING and
 * HAT and prefixes it with the gender for the rest.
 */
package com.bellatia.calc.model;

public enum ClothingType {
    CLOTHING, // 의류
    SHOE, // 신발
    PANTS, // 바지/하의
    SHIRT, // 셔츠/상의
    BRA, // 브라
    HAT, // 모자
    RING, // 반지
    ;

    /**
     * Lists the men's categories, leaving out BRA. Each call returns a new array.
     */
    public static ClothingType[] valuesForMen() {
        return new ClothingType[]{
                CLOTHING,
                SHOE,
                PANTS,
                SHIRT,
                HAT,
                RING,
        };
    }

    /**
     * Lists the women's categories, leaving out PANTS and SHIRT. Each call returns a new array.
     */
    public static ClothingType[] valuesForWomen() {
        return new ClothingType[]{
                CLOTHING,
                SHOE,
                BRA,
                HAT,
                RING,
        };
    }
}
