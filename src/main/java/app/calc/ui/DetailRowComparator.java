/*
 * Sorts UnitPriceDetailRow objects by ascending unitPrice, returning -1, 0 or 1; arguments of any
 * other type throw ClassCastException at the casts.
 */
package app.calc.ui;

import com.bellatia.calc.db.UnitPriceDetailTable.UnitPriceDetailRow;

import java.util.Comparator;

public final class DetailRowComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        UnitPriceDetailRow unitPriceDetailRow1 = (UnitPriceDetailRow) o1;
        UnitPriceDetailRow unitPriceDetailRow2 = (UnitPriceDetailRow) o2;
        return unitPriceDetailRow1.unitPrice > unitPriceDetailRow2.unitPrice ? 1 : unitPriceDetailRow1.unitPrice < unitPriceDetailRow2.unitPrice ? -1 : 0;
    }
}
