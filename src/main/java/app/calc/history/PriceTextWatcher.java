/*
 * Watches one numeric field of a unit-price row: mode 0 watches the cost field and any other mode
 * watches the quantity field. After the superclass has handled the text, a change made while that
 * field has focus is stripped of grouping separators and stored in the row at the holder's adapter
 * position. That row's unit price is then recomputed as cost divided by quantity and written into
 * the price field. Finally the row is saved to the unit-price cache and the fragment refreshes its
 * result.
 */
package app.calc.history;

import android.text.Editable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.db.UnitPriceDetailTable;

import app.keypad.DecimalInputWatcher;
import app.calc.ui.UnitPriceFragment;
import com.android.billingclient.api.BillingUtils;

public final class PriceTextWatcher extends DecimalInputWatcher {
    public final UnitPriceViewHolder holder;
    public final int mode;

    public PriceTextWatcher(UnitPriceViewHolder viewHolder, EditText editText, int mode) {
        super(editText, 2, 0);
        this.holder = viewHolder;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch(mode) {
            default: {

                super.afterTextChanged(s);
                // Only a change in the focused field updates the row; text set on an unfocused
                // field, as during binding, leaves the row alone.
                if (holder.qtyEdit.isFocused()) {
                    String newStr = s.toString();
                    // Grouping separators are removed before storing, so with a comma as separator
                    // 1,250 is saved as 1250.
                    newStr = newStr.replace(BillingUtils.getGroupingSeparator(), "");
                    final int pos = holder.getAdapterPosition();

                    // NO_POSITION means the holder is not bound to an adapter row, so there is no
                    // row to update.
                    if (pos != RecyclerView.NO_POSITION) {
                        UnitPriceAdapter adapter = holder.adapter;
                        UnitPriceDetailTable.UnitPriceDetailRow row = (UnitPriceDetailTable.UnitPriceDetailRow) adapter.items.get(pos);
                        // Unchanged text skips the recompute and the save.
                        if (!row.qty.equals(newStr)) {
                            row.qty = newStr;

                            double cost = BillingUtils.parseAmount(row.cost);
                            double qty = BillingUtils.parseAmount(row.qty);
                            // A quantity of 0 gives a unit price of 0 instead of dividing by zero;
                            // cost 10 and quantity 4 give 2.5.
                            if (qty == 0) {
                                row.unitPrice = 0;
                            } else {
                                row.unitPrice = cost / qty;
                            }

                            String unitPrice = BillingUtils.formatDecimal(row.unitPrice, 2);
                            holder.priceEdit.setText(unitPrice);

                            // The edited row is saved to the cache before the fragment recomputes
                            // its result.
                            DetailCache.getUnitPriceCache(adapter.context).updateUnitPriceRow(adapter.context, row);

                            if (adapter.callback != null) {
                                UnitPriceFragment fragment = (UnitPriceFragment) adapter.callback.fragment;
                                fragment.updateResultView();
                            }
                        }
                    }
                }
                break;
            }

            case 0: {

                super.afterTextChanged(s);
                if (holder.costEdit.isFocused()) {
                    String str = s.toString();

                    if (s.length() > 0) {
                        char lastChar = s.charAt(s.length() - 1);
                        String decimalSeparator = BillingUtils.getDecimalSeparator();
                        boolean dotDecimalSep = decimalSeparator.equals(".");

                        // When the decimal separator is not a dot, a typed dot is replaced by a
                        // comma. setText fires this watcher again with the corrected text, so this
                        // pass returns early.
                        if (!dotDecimalSep && lastChar == '.') {
                            holder.costEdit.setText(s.subSequence(0, s.length() - 1) + ",");
                            return;
                        } else {
                            // A separator typed into an empty field becomes a leading zero: a lone
                            // separator turns into 0 followed by the separator.
                            if (s.length() == 1 && decimalSeparator.charAt(0) == lastChar) {
                                holder.costEdit.setText("0" + decimalSeparator);
                                return;
                            } else if (s.length() > 1 && decimalSeparator.charAt(0) == lastChar) {
                                // Drop a second decimal separator
                                String occurrence = s.toString();
                                // Counts every occurrence of the separator. For 1.2. the count is
                                // 2, so the last character is dropped, giving 1.2.
                                int count = 0, fromIndex = 0;
                                while ((fromIndex = occurrence.indexOf(decimalSeparator, fromIndex)) != -1 ) {
                                    count++;
                                    fromIndex++;
                                }
                                if (count > 1) {
                                    holder.costEdit.setText(s.subSequence(0, s.length() - 1));
                                    return;
                                }
                            }
                        }
                    }

                    String newStr = str.replace(BillingUtils.getGroupingSeparator(), "");
                    final int pos = holder.getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {

                        UnitPriceAdapter adapter = holder.adapter;
                        UnitPriceDetailTable.UnitPriceDetailRow row = (UnitPriceDetailTable.UnitPriceDetailRow) adapter.items.get(pos);

                        if (!row.cost.equals(newStr)) {
                            row.cost = newStr;

                            // Same recompute as in the quantity branch, here triggered by the new
                            // cost.
                            final double cost = BillingUtils.parseAmount(row.cost);
                            double qty = BillingUtils.parseAmount(row.qty);
                            if (qty == 0) {
                                row.unitPrice = 0;
                            } else {
                                row.unitPrice = cost / qty;
                            }

                            String unitPrice = BillingUtils.formatDecimal(row.unitPrice, 2);
                            holder.priceEdit.setText(unitPrice);

                            DetailCache.getUnitPriceCache(adapter.context).updateUnitPriceRow(adapter.context, row);

                            if (adapter.callback != null) {
                                UnitPriceFragment fragment = (UnitPriceFragment) adapter.callback.fragment;
                                fragment.updateResultView();
                            }
                        }
                    }
                }
            }
        }
    }
}
