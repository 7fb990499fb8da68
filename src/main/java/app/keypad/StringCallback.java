package app.keypad;

/**
 * Receives a string value.
 */
public interface StringCallback {
  /**
   * Receives the result as one string; the interface has no failure callback.
   */
  void onResult(final String value);
}
