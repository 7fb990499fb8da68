/*
 * Backs a list view of saved calculations read from CalcHistoryTable: a header row at position 0,
 * one row per stored entry, and, when Application.showExtraKeys is false, a blank trailing row.
 * updateList reloads the rows, caches their count and notifies both the list and any
 * CalcHistoryListener. getCount, getItemViewType and getView all work out the row layout from that
 * cached count. Tapping or long-pressing an entry opens a three-choice dialog whose send, delete
 * and clear actions call back into the listener and reload the list.
 */
package com.bellatia.calc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.db.CalcHistoryTable.CalcHistoryRow;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.ui.activity.CalcHistoryActivity;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.Formats;
import com.bellatia.libjee.ui.DialogUtils;

import java.util.ArrayList;

public class CalcHistoryAdapter extends BaseAdapter {
    private final String logTag = "CalcHistoryAdapter";

    private Context context;
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Rows from the last updateList call; itemCount caches their size and every position
     * calculation below is offset from it, so both must be refreshed together.
     */
    private ArrayList<CalcHistoryRow> historyList;
    private int itemCount;

    private Handler handler = new Handler();
    /**
     * Told of changes only from updateList, clearAll and deleteItem; nothing is reported when it
     * is set, so a caller wanting the current count must call updateList after setListener.
     */
    private CalcHistoryListener listener;

    public interface CalcHistoryListener {
        public void onItemSelected(String formula, String info);
        public void onCountChanged(int count);
    }

    public static class CalcHistoryViewHolder {
        public ViewGroup formulaLayout;
        public CalcEditText formulaEdit;
        public View touchView;
    }

    public CalcHistoryAdapter(Context context) {
        // The cast throws ClassCastException unless the context is a CalcHistoryActivity. The
        // activity is kept for dialogs, and the application context is kept for strings and
        // CalcHistoryTable.
        activity = (CalcHistoryActivity) context;
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        updateList();
    }

    /**
     * Passes the stored formula, not the separator-replaced text shown in the row.
     */
    private void sendToCalc(CalcHistoryRow entry) {
        AppLogger.info(logTag, "sendToCalc");
        if (listener != null) {
            listener.onItemSelected(entry.formula, entry.info);
        }
    }

    /**
     * The dialog title is the displayed formula; the order of these strings fixes the index values
     * handled in the switch below, so reordering them requires reordering the cases.
     */
    private void showItemMenu(final String formula, final CalcHistoryRow entry) {
        final CharSequence[] items = new CharSequence[] {
        	context.getString(R.string.menu_send_to_calc),
            context.getString(R.string.menu_delete_selected),
            context.getString(R.string.menu_delete_all_calc_history)
        };
        DialogUtils.showListDialog(activity, formula, null, items, true, new DialogUtils.ListCallback() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                case 0:
                    sendToCalc(entry);
                    break;
                case 1:
                    deleteItem(entry);
                    break;
                case 2:
                    clearAll();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Empties the table, then reloads; updateList already reports the table's count, and the
     * listener is then told 0 once more.
     */
    private void clearAll() {
        CalcHistoryTable.getInstance(context).clearAll(context);
        updateList();

        if (listener != null) {
            listener.onCountChanged(0);
        }
    }

    /**
     * Deletes by row id, so another entry with the same formula stays; the count sent afterwards
     * is read from the table, not from the reloaded list.
     */
    private void deleteItem(CalcHistoryRow entry) {
        CalcHistoryTable historyManager = CalcHistoryTable.getInstance(context);
        historyManager.deleteRow(context, entry.id);
        updateList();

        if (listener != null) {
            listener.onCountChanged(historyManager.getCount(context));
        }
    }

    /**
     * Must run before the list draws, since getCount and getView read the historyList and
     * itemCount set here; the constructor calls it before any listener can be attached.
     */
    public void updateList() {
        AppLogger.info(logTag, "updateList");

        final CalcHistoryTable historyManager = CalcHistoryTable.getInstance(context);
        historyList = historyManager.getRows();
        itemCount = historyList.size();

        this.notifyDataSetChanged();

        if (listener != null) {
            listener.onCountChanged(historyManager.getCount(context));
        }
    }

    public void setListener(CalcHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * One extra row for the header and, without extra keys, one more for the trailing blank row;
     * e.g. 3 entries give 4 or 5 rows, and an empty history still shows the header.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (Application.showExtraKeys) {
            count = itemCount + 1;
        } else {
            count = itemCount + 2;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed; entries are reached only inside getView through historyList.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the header or trailing row, type 1 a history entry, so the list recycles entry
        // views only among entry rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else if (!Application.showExtraKeys) {
            if (position == itemCount + 1) { // item count + head
                type = 0;
            } else {
                type = 1;
            }
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup listLayout = null;
        View cellView = null;
        CalcHistoryViewHolder holder = null;

        // Header and trailing rows are inflated anew on each call and ignore convertView; they
        // share one layout and differ only in whether the title is visible.
        if (position == 0) {
            listLayout = (ViewGroup) inflater.inflate(R.layout.layout_calc_history_head_item, null);
            cellView = listLayout;
            View titleTextView = listLayout.findViewById(R.id.title_textview);
            titleTextView.setVisibility(View.VISIBLE);
        } else if (!Application.showExtraKeys && position == itemCount + 1) { // item count + head
            listLayout = (ViewGroup) inflater.inflate(R.layout.layout_calc_history_head_item, null);
            cellView = listLayout;
            View titleTextView = listLayout.findViewById(R.id.title_textview);
            titleTextView.setVisibility(View.INVISIBLE);
        } else {
            // A recycled view is reused only if it carries a CalcHistoryViewHolder tag, which only
            // the entry layout inflated below receives.
            CalcHistoryViewHolder itemHolder = null;
            if (convertView != null) {
                itemHolder = (CalcHistoryViewHolder) convertView.getTag();
            }

            ViewGroup itemLayout = null;
            if (convertView == null || itemHolder == null) {
                itemLayout = (ViewGroup) inflater.inflate(R.layout.layout_calc_history_item, null);

                holder = new CalcHistoryViewHolder();
                holder.formulaLayout = (ViewGroup) itemLayout.findViewById(R.id.formula_layout);
                holder.touchView = itemLayout.findViewById(R.id.item_touch_view);
                holder.formulaEdit = (CalcEditText) itemLayout.findViewById(R.id.formula_edittext);

                itemLayout.setTag(holder);
                cellView = itemLayout;
            } else {
                cellView = convertView;
                holder = (CalcHistoryViewHolder) convertView.getTag();
            }

            if (holder != null) {
                if (position == 0) { // head
                    holder.formulaEdit.setText(R.string.calculation_record);
                    holder.formulaLayout.setVisibility(View.VISIBLE);
                } else if (!Application.showExtraKeys && position == itemCount + 1) { // count + head
                    holder.formulaEdit.setText("");
                    holder.formulaLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.formulaLayout.setVisibility(View.VISIBLE);

                    // Position 1 maps to the first stored row, hence the minus one for the header.
                    final CalcHistoryRow entry = historyList.get(position - 1);
                    // Dots in the stored formula are shown with the locale separator, e.g. "1.5*2"
                    // becomes "1,5*2" when Formats.decimalSeparator is ','.
                    final String formula = entry.formula.replace('.', Formats.decimalSeparator);

                    // Two lines: the formula, then '=' followed by the result with digit grouping.
                    final String formulaText = String.format("%s\n=%s", formula, NumberFormatter.formatGroupedString(entry.result));
                    holder.formulaEdit.setText(formulaText);

                    // Listeners are replaced on every bind so a recycled view opens the menu for
                    // its current entry; both the touch overlay and the text field handle click
                    // and long click.
                    holder.touchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showItemMenu(formula, entry);
                        }
                    });
                    holder.touchView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showItemMenu(formula, entry);
                            // Returning true consumes the long press so the click listener does
                            // not also open the menu.
                            return true;
                        }
                    });

                    holder.formulaEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showItemMenu(formula, entry);
                        }
                    });
                    holder.formulaEdit.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showItemMenu(formula, entry);
                            return true;
                        }
                    });
                }
            }
        }

        return cellView;
    }
}
