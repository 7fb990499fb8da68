/*
 * Five options menu entries as plain constants with no behavior.
 */
package com.bellatia.calc.model;

public enum OptionsMenuItem {
    MOREAPPS,
    BUYPREMIUM,
    INFO,
    SETTINGS,
    CHANGECOLOR,
}
