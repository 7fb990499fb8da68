/*
 * Holds a single fixed integer identifier named for a shadow size.
 */
package res;

public abstract class ShadowDimens {
  public static final int shadow_size = 2131166142;
}
