/*
 * Two key kinds, NAME and CODE, with no behavior.
 */
package com.bellatia.calc.model;

public enum KeyType {
    NAME,
    CODE
}
