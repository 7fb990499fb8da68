/*
 * Fixed set of unit categories, one constant each, from LENGTH to FUEL.
 */
package app.calc.keypad;

public enum UnitCategory {
    LENGTH, AREA, WEIGHT, VOLUME, TEMP, TIME, SPEED, PRESSURE, FORCE, WORK, POWER, ANGLE, DATA, FUEL
}
