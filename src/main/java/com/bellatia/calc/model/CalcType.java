/*
 * Lists eighteen calculation kinds as plain constants with no behavior.
 */
package com.bellatia.calc.model;

public enum CalcType {
    CALCULATOR,
    EXCHANGE,
    DISCOUNT,
    INTEREST,
    LOAN,
    UNITPRICE,
    DDAY,
    TIME,
    UNIT,
    SALARY,
    TIP,
    SHOPPING,
    SIZE,
    HEALTH,
    VAT,
    FUEL,
    HEX,
    MYAPPS,
}
