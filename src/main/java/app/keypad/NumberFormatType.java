package app.keypad;

/**
 * The NumberFormatType enum describing the possible formatting options for a number.
 */
public enum NumberFormatType {
  /**
   * Declaration order fixes each ordinal, so reordering changes any ordinal-based value.
   */
  CURRENCY, PERCENT, NUMBER, HEX, BIN, OCT
}
