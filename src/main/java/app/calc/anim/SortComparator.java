/*
 * Orders several unrelated kinds of objects, with kind choosing the casts and rules that compare
 * uses, so an instance must be given only objects of the kind it was built for. Kinds 1 and 2
 * compare integers by subtraction, and kind 3 ranks buttons by checked state, pressed state and
 * child position. Kind 4 ranks tip country items by several tests in turn, and kind 5 or any
 * unlisted value ranks menu rows by favorite flag and then order.
 */
package app.calc.anim;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.bellatia.calc.db.MenuTable;
import com.moloco.sdk.internal.publisher.m0_2;

import mapping.AlignmentMapper;
import app.pool.SortableItem;
import settings.PrefUtil;
import app.tip.TipCountryItem;
import app.ui.AndroidUtils;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    /**
     * owner is read only by kind 3, where it must be the MaterialButtonToggleGroup that holds the
     * compared buttons.
     */
    public final Object owner;

    public SortComparator(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (kind) {
            case 0: {
                PrefUtil.verify(obj1);
                PrefUtil.verify(obj2);
                throw null;
            }
            case 1: {
                SortableItem item = (SortableItem)obj1;
                SortableItem item2 = (SortableItem)obj2;
                return item.order - item2.order;
            }
            case 2: {
                int[] x1 = (int[])obj1;
                int[] x2 = (int[])obj2;
                // Arrays are ranked by their first element only, so {2, 9} sorts before {5, 0}.
                return x1[0] - x2[0];
            }
            case 3: {
                MaterialButton btn1 = (MaterialButton)obj1;
                MaterialButton btn2 = (MaterialButton)obj2;
                // Boolean.compareTo puts false before true, so unchecked buttons come first, then
                // unpressed ones. Remaining ties go by position in the group, which gives every
                // pair of distinct children an order.
                int comp = Boolean.valueOf(btn1.isChecked()).compareTo(btn2.isChecked());
                if (comp == 0) {
                    comp = Boolean.valueOf(btn1.isPressed()).compareTo(btn2.isPressed());

                    if (comp == 0) {
                        MaterialButtonToggleGroup group = (MaterialButtonToggleGroup)owner;
                        int index1 = group.indexOfChild(btn1);
                        int index2 = group.indexOfChild(btn2);
                        comp = Integer.valueOf(index1).compareTo(index2);
                    }
                }
                return comp;
            }
            case 4: {
                TipCountryItem item1 = (TipCountryItem)obj1;
                TipCountryItem item2 = (TipCountryItem)obj2;

                // items of type 1 always come first
                if (item1.tipType == 1 && item2.tipType != 1) {
                    return -1;
                }

                if (item2.tipType == 1 && item1.tipType != 1) {
                    return 1;
                }

                if (item1.favorite && !item2.favorite) {
                    return -1;
                }
                if (!item1.favorite && item2.favorite) {
                    return 1;
                }

                // After type 1 and favorites, the lower AlignmentMapper.ordinalOf value of tipType
                // comes first. These two tests return only when the ordinals differ.
                if (!(AlignmentMapper.ordinalOf(item1.tipType) <= AlignmentMapper.ordinalOf(item2.tipType))) {
                    return 1;
                }
                if (!(AlignmentMapper.ordinalOf(item1.tipType) >= AlignmentMapper.ordinalOf(item2.tipType)))
                {
                    return -1;
                }

                String name1 = item1.countryName;
                String name2 = item2.countryName;

                // Items for which m0_2.c0 returns true go after the rest. When both or neither do,
                // the names decide, ignoring case.
                boolean noName1 = m0_2.c0(name1);
                boolean noName2 = m0_2.c0(name2);
                if (noName1 && !noName2) {
                    return 1;
                }
                if (!noName1 && noName2) {
                    return -1;
                }

                return name1.compareToIgnoreCase(name2);
            }
            case 5:
            default: {
                MenuTable.MenuRow row1 = (MenuTable.MenuRow)obj1;
                MenuTable.MenuRow row2 = (MenuTable.MenuRow)obj2;

                // Favorites come first, and ties are broken by ascending order.
                if (row1.isFavorite && !row2.isFavorite) {
                    return -1;
                }
                if (!row1.isFavorite && row2.isFavorite) {
                    return 1;
                }
                int val1 = row1.order;
                int val2 = row2.order;
                int result = 0;
                // Both branches give the same sign, so the hasIntegerCompare flag changes only
                // which code runs, not the ordering. For example, order 3 against 7 gives -1
                // either way.
                if (AndroidUtils.hasIntegerCompare) {
                    result = Integer.compare(val1, val2);
                } else {
                    if (val1 < val2) {
                        result = -1;
                    } else if (val1 != val2) {
                        result = 1;
                    }
                }
                return result;
            }
        }
    }

}
