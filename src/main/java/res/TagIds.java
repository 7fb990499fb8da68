/*
 * Fixed integer identifiers named for column, row and type-view tags.
 */
package res;

public abstract class TagIds {
  public static final int tag_column = 2131363161;

  public static final int tag_row = 2131363165;

  public static final int tag_type_view = 2131363169;
}
