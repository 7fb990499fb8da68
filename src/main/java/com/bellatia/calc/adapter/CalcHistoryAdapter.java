/*
 * Backs a ListView-style list of saved calculations read from CalcHistoryTable. reload fetches
 * every row and caches the count, and getView fills recycled row views from that cached list. For
 * each row, getView also builds a plain-text copy made of memo, date, expression, result and note.
 * Taps and long taps on the row container or on the expression view open the same five-item
 * dialog. CalcHistoryActionListener handles that dialog's result and calls back into this
 * adapter's activity, listener and copyToClipboard.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class CalcHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Application context, used for the table lookup so that it does not hold the activity.
     */
    Context appContext;
    /**
     * Used for strings and dialogs; the constructor fills it by casting the context to
     * MainActivity, so any other context type throws ClassCastException.
     */
    Activity activity;
    private ArrayList<CalcHistoryTable.CalcHistoryRow> historyRows;
    /**
     * Row count cached by reload and returned by getCount; it matches historyRows only because
     * reload assigns both together.
     */
    private int itemCount;

    /**
     * Null until setListener is called; CalcHistoryActionListener checks it before every use.
     */
    OnHistoryActionListener listener;

    public interface OnHistoryActionListener {
        void onRowSelected(String text, String note);
        void onDelete(int id);
    }

    public static class HistoryViewHolder {
        public View container;
        public CalcEditText expressionView;
        public TextView resultView;
        public TextView noteView;
        public TextView titleView;
        public TextView priceView;
    }

    public CalcHistoryAdapter(Context context) {
        new Handler();
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Rows are loaded during construction so the list has data before the first getCount.
        reload();
    }

    /**
     * Only puts msg on the clipboard; nothing is displayed here.
     */
    void copyToClipboard(String msg) {
        AndroidUtils.copyToClipboard(msg);
    }

    /**
     * Replaces both the row list and the count before notifyDataSetChanged, so the list re-queries
     * consistent data.
     */
    public void reload() {
        CalcHistoryTable table = CalcHistoryTable.getInstance(appContext);
        historyRows = table.getRows();
        itemCount = historyRows.size();

        notifyDataSetChanged();
    }

    public void setListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int i) {
        // Returns 0 for every position, not the row object.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id names a different row after rows are deleted and
        // reloaded.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HistoryViewHolder holder = null;
        // A recycled view carries its holder in its tag; a view without one is inflated anew and
        // tagged.
        if (convertView != null) {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        if (convertView == null || holder == null) {
            convertView = (ViewGroup) inflater.inflate(R.layout.history_row, null);

            holder = new HistoryViewHolder();
            holder.container = convertView.findViewById(R.id.row_container);
            holder.expressionView = convertView.findViewById(R.id.expression_view);
            holder.resultView = convertView.findViewById(R.id.result_view);
            holder.noteView = convertView.findViewById(R.id.note_view);
            holder.titleView = convertView.findViewById(R.id.memo_view);
            holder.priceView = convertView.findViewById(R.id.price_view);

            convertView.setTag(holder);
        }

        if (holder == null) {
            return convertView;
        }

        final CalcHistoryTable.CalcHistoryRow row = historyRows.get(i);
        // Accumulates the copy text, e.g. memo "rent", a date, formula "1.5+2" and note "x" give
        // "[rent]\n<date>\n1,5+2\n= 3,5\n(x)" when the separator is a comma.
        String text = "";
        // An empty or null memo hides the title view and adds nothing to the copy text.
        if (row.memo != null && row.memo.length() > 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(row.memo);
            text += "[" + row.memo + "]\n";
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateTime dateTime = new DateTime(row.date);
            String dateText = DateTime.formatDate(dateTime, 1) + " " + DateTime.formatTimeDefault(dateTime, 3);
            holder.priceView.setText(dateText);
            text += dateText + "\n";
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }

        // Stored values use '.' as the decimal point, and the display swaps it for the locale
        // separator, e.g. "1.5+2" shows as "1,5+2" when LocaleFormat.decimalSeparator is ','.
        holder.expressionView.setText(row.formula.replace('.', LocaleFormat.decimalSeparator));
        holder.resultView.setText(String.format("= %s", row.result.replace('.', LocaleFormat.decimalSeparator)));

        if (row.info != null && row.info.length() > 0) {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(row.info);
        } else {
            holder.noteView.setVisibility(View.GONE);
        }

        // Read back from the views so that the dialog title and the copy text both use the
        // localized form, including the "= " prefix.
        final String expression = holder.expressionView.getText().toString();
        final String result = holder.resultView.getText().toString();

        text += String.format("%s\n%s", expression, result);
        if (row.info != null && row.info.length() > 0) {
            text += String.format("\n(%s)", row.info);
        }
        // A final copy is needed so the anonymous listeners below can capture it.
        final String fullText = text;
        // Listeners are replaced on every bind, so a recycled view always acts on the row it
        // currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item order must match the indexes in CalcHistoryActionListener: memo 0, calc 1,
                // copy result 2, copy 3, delete 4.
                CharSequence[] items = {
                        activity.getString(R.string.cm_calc_memo), activity.getString(R.string.cm_calc),
                        activity.getString(R.string.cm_copy_result), activity.getString(R.string.cm_copy),
                        activity.getString(R.string.cm_delete)
                };
                DialogUtils.showListDialog(activity, expression + "\n" + result, null, items, true,
                        true, new CalcHistoryActionListener(CalcHistoryAdapter.this, row, fullText));
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CharSequence[] items = {
                        activity.getString(R.string.cm_calc_memo), activity.getString(R.string.cm_calc),
                        activity.getString(R.string.cm_copy_result), activity.getString(R.string.cm_copy),
                        activity.getString(R.string.cm_delete)
                };
                DialogUtils.showListDialog(activity, expression + "\n" + result, null, items, true,
                        true, new CalcHistoryActionListener(CalcHistoryAdapter.this, row, fullText));
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });

        // The expression view gets its own click and long-click handlers that open the same dialog
        // as the container does.
        holder.expressionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] items = {
                        activity.getString(R.string.cm_calc_memo), activity.getString(R.string.cm_calc),
                        activity.getString(R.string.cm_copy_result), activity.getString(R.string.cm_copy),
                        activity.getString(R.string.cm_delete)
                };
                DialogUtils.showListDialog(activity, expression + "\n" + result, null, items, true,
                        true, new CalcHistoryActionListener(CalcHistoryAdapter.this, row, fullText));
            }
        });

        holder.expressionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CharSequence[] items = {
                        activity.getString(R.string.cm_calc_memo), activity.getString(R.string.cm_calc),
                        activity.getString(R.string.cm_copy_result), activity.getString(R.string.cm_copy),
                        activity.getString(R.string.cm_delete)
                };
                DialogUtils.showListDialog(activity, expression + "\n" + result, null, items, true,
                        true, new CalcHistoryActionListener(CalcHistoryAdapter.this, row, fullText));
                return true;
            }
        });

        return convertView;
    }
}
