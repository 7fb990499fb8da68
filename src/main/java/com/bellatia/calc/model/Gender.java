/*
 * Its name prefixes size group keys in CalcData, e.g. MENSHOE.
 */
package com.bellatia.calc.model;

public enum Gender {
    WOMEN,
    MEN
}
