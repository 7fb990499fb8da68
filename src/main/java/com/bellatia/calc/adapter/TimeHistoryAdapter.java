/*
 * Lists saved time calculations. Each row shows an optional note, a formatted date, the stored
 * formula in a CalcEditText, and the result in seconds formatted by AppUtils.formatDuration.
 * reload reads all rows from TimeHistoryTable, and getView fills one row by position while
 * building a plain-text summary for copying. Tapping or long-pressing the row or its formula opens
 * a five-item menu handled by TimeHistoryActionListener. Note edits are saved through
 * TimeHistoryEditListener; the other choices go to the listener set through setListener.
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

import app.util.AppUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class TimeHistoryAdapter extends BaseAdapter {
    /**
     * Caches the row's views after inflation. It is stored as the row view's tag so recycled rows
     * skip the lookups.
     */
    public static class ViewHolder {
        public View container;
        public CalcEditText expression;
        public TextView result;
        public TextView title;
        public TextView subtitle;
    }

    Activity activity;
    Context appContext;
    private ArrayList<TimeHistoryRow> rows;
    private int itemCount;
    private LayoutInflater inflater = null;
    /**
     * Null until setListener is called. TimeHistoryActionListener checks it before each use.
     */
    TimeHistoryAdapter.TimeHistoryListener listener;

    public interface TimeHistoryListener {
        void onDelete(int id);
        void onUse(String text);
    }

    public TimeHistoryAdapter(Context context) {
        new Handler();
        // Requires a MainActivity; another context type fails with ClassCastException.
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reload();
    }

    void copyToClipboard(final String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Replaces rows and itemCount together, then notifies the list. getView indexes rows with
     * positions below itemCount.
     */
    public void reload() {
        rows = TimeHistoryTable.getInstance(appContext).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    public void setListener(TimeHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(final int position) {
        return 0;
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids move when rows are removed and the list reloaded.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View itemLayout = null;
        ViewHolder viewHolder = null;
        // A recycled view without a ViewHolder tag is dropped, and a fresh row is inflated
        // instead.
        if (convertView == null || ((ViewHolder) convertView.getTag()) == null) {
            itemLayout = (ViewGroup) inflater.inflate(R.layout.time_history_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.container = itemLayout.findViewById(R.id.container_layout);
            viewHolder.expression = (CalcEditText) itemLayout.findViewById(R.id.expr_edittext);
            viewHolder.result = (TextView) itemLayout.findViewById(R.id.result_textview);
            viewHolder.title = itemLayout.findViewById(R.id.title_textview);
            viewHolder.subtitle = itemLayout.findViewById(R.id.subtitle_textview);

            // The expression field's accessory view is hidden once, at inflation; recycled rows
            // keep that state.
            itemLayout.findViewById(R.id.expr_edittext_accessory).setVisibility(View.GONE);
            itemLayout.setTag(viewHolder);
        } else {
            itemLayout = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            return itemLayout;
        }

        // Final because the click handlers below capture it.
        final TimeHistoryRow row = rows.get(position);

        String actionText = "";

        // A memo is shown as the title and added to the start of the summary in brackets. A null
        // or empty memo hides the title.
        String memo = row.memo;
        if (memo != null && memo.length() > 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(row.memo);
            actionText = actionText + "[" + row.memo + "]\n";
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        String date = row.date;
        if (date != null && date.length() > 0) {
            DateTime dateTime = new DateTime(row.date);
            String actionDateStr = DateTime.formatDate(dateTime, 1) + " "
                    + DateTime.formatTimeDefault(dateTime, 3);
            viewHolder.subtitle.setText(actionDateStr);
            actionText = actionText + actionDateStr + "\n";
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);
        }

        new StringBuilder("getView, expr: ").append(row.formula).append(", ans: ").append(row.resultInSecond).toString();

        // An unparsable result is treated as 0 seconds.
        double parsedSec = NumberFormatter.parseDoubleOr(row.resultInSecond, 0d);
        viewHolder.expression.setText(row.formula);
        viewHolder.result.setText(String.format("= %s", AppUtils.formatDuration(activity, parsedSec, 'Y')));

        // The summary text is read back from the views, so the copied text is exactly the
        // displayed expression and "= duration" line.
        String expression = viewHolder.expression.getText().toString();
        String result = viewHolder.result.getText().toString();
        // The expression and result on two lines serve as the menu dialog's title.
        final String exprString = expression + "\n" + result;

        actionText = actionText + String.format("%s\n%s", expression, result);
        final String finalActionText = actionText;

        // Handlers are reattached on each getView so recycled views act on their new row. The menu
        // order must match the indices in TimeHistoryActionListener.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.use_expression),
                        activity.getString(R.string.use_result),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_delete)};

                DialogUtils.showListDialog(activity, exprString, null, items, true, true,
                        new TimeHistoryActionListener(TimeHistoryAdapter.this, row, finalActionText));
            }
        });
        // Returning true consumes the long press so the click handler does not also run.
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.use_expression),
                        activity.getString(R.string.use_result),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_delete)};

                DialogUtils.showListDialog(activity, exprString, null, items, true, true,
                        new TimeHistoryActionListener(TimeHistoryAdapter.this, row, finalActionText));

                return true;
            }
        });

        // The formula view repeats the container's menu, so taps on it open the same choices.
        viewHolder.expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.use_expression),
                        activity.getString(R.string.use_result),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_delete)};

                DialogUtils.showListDialog(activity, exprString, null, items, true, true,
                        new TimeHistoryActionListener(TimeHistoryAdapter.this, row, finalActionText));
            }
        });

        viewHolder.expression.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.use_expression),
                        activity.getString(R.string.use_result),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_delete)};

                DialogUtils.showListDialog(activity, exprString, null, items, true, true,
                        new TimeHistoryActionListener(TimeHistoryAdapter.this, row, finalActionText));

                return true;
            }
        });

        return itemLayout;
    }

}
