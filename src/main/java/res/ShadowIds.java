/*
 * Fixed integer identifiers named for the four shadow sides: bottom, left, right and top.
 */
package res;

public abstract class ShadowIds {
  public static final int shadow_bottom = 2131231569;

  public static final int shadow_left = 2131231570;

  public static final int shadow_right = 2131231571;

  public static final int shadow_top = 2131231572;
}
