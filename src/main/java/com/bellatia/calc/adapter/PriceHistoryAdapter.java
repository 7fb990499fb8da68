/*
 * Lists saved unit-price history records, each with an optional memo, its date and the detail
 * lines read from UnitPriceDetailTable by the record's id. reload reads all history rows and
 * getCount exposes one fewer, so list position p binds rows.get(p + 1) and the first stored row is
 * not listed. Tapping or long-pressing a record opens an action menu whose choice goes to
 * UnitPriceActionListener, and the static helpers relay results to a registered
 * PriceHistoryListener. Each bind also builds a plain-text copy of the record for that menu.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

/**
 * Holds the listener and activity that the static helpers below reach through the adapter
 * argument.
 */
public class PriceHistoryAdapter extends BaseAdapter {

    Context context;
    Activity activity;
    private LayoutInflater inflater = null;

    private ArrayList<UnitPriceHistoryTable.UnitPriceHistoryRow> rows;
    private int lastIndex;

    PriceHistoryListener listener;

    public PriceHistoryAdapter(Context context) {
        super();

        new Handler();
        // The cast throws ClassCastException unless the context is a MainActivity; dialogs are
        // shown on this activity.
        activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reload();
    }

    /**
     * Reads the whole history table again and redraws; lastIndex is one less than the row count.
     */
    public void reload() {
        rows = UnitPriceHistoryTable.getInstance(context).getRows();
        lastIndex = rows.size() - 1;
        notifyDataSetChanged();
    }

    public void setListener(PriceHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the outcome of user actions: clear all, delete or load, each identified by the
     * history row id.
     */
    public interface PriceHistoryListener {
        void onClearAll();
        void onItemDelete(int id);
        void onItemLoad(int id);
    }

    /**
     * Does nothing while no listener is set, as do the other notify helpers.
     */
    static void notifyClearAll(PriceHistoryAdapter adapter) {
        PriceHistoryListener listener = adapter.listener;
        if (listener != null) {
            listener.onClearAll();
        }
    }

    static void notifyItemDelete(PriceHistoryAdapter adapter, int id) {
        PriceHistoryListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemDelete(id);
        }
    }

    // 메모 입력 대화상자 표시
    static void showMemoDialog(PriceHistoryAdapter adapter, UnitPriceHistoryTable.UnitPriceHistoryRow historyRow) {
        Activity activity = adapter.activity;
        DialogUtils.showTextInputDialog(activity, activity.getString(R.string.menu_memo), null, historyRow.memo, null, 50,
                adapter.activity.getString(android.R.string.ok), adapter.activity.getString(android.R.string.cancel), true,
                new UnitPriceRenameCallback(adapter, historyRow));
    }

    /**
     * Offers six actions in this order: memo, send as message, send mail, copy, edit, delete;
     * UnitPriceActionListener gets the row and its prepared copy text.
     */
    static void showActionMenu(PriceHistoryAdapter adapter, UnitPriceHistoryTable.UnitPriceHistoryRow historyRow, String copyText) {
        CharSequence[] items = {adapter.activity.getString(R.string.menu_memo),
                adapter.activity.getString(R.string.action_send_as_message), adapter.activity.getString(R.string.action_send_mail),
                adapter.activity.getString(R.string.action_copy_to_clipboard), adapter.activity.getString(R.string.action_edit),
                adapter.activity.getString(R.string.action_delete)};
        Activity activity = adapter.activity;
        DialogUtils.showListDialog(activity, activity.getString(R.string.action_select_menu), null, items, true,
                new UnitPriceActionListener(adapter, historyRow, copyText));
    }

    static void copyText(PriceHistoryAdapter adapter, String str) {
        adapter.copyToClipboard(str);
    }

    private void copyToClipboard(String str) {
        AndroidUtils.copyToClipboard(str);
    }

    /**
     * Passes only the row's id, so the listener must look the record up itself.
     */
    static void notifyItemLoad(PriceHistoryAdapter adapter, UnitPriceHistoryTable.UnitPriceHistoryRow historyRow) {
        PriceHistoryListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemLoad(historyRow.id);
        }
    }

    /**
     * Shows the given text in a message dialog titled with the copy-to-clipboard label.
     */
    static void showTextDialog(PriceHistoryAdapter adapter, String text) {
        Activity activity = adapter.activity;
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.action_copy_to_clipboard), text);
    }

    /**
     * With n stored rows this returns n - 1, matching the p + 1 offset in getView.
     */
    @Override
    public int getCount() {
        return lastIndex;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The holder is rebuilt when the recycled view has none; all fields are refilled on every call
     * since the view may last have shown another record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PriceViewHolder holder = row != null ? (PriceViewHolder) row.getTag() : null;

        // 새로 만들기
        if (row == null || holder == null) {
            row = (ViewGroup) inflater.inflate(R.layout.row_unit_price, null);
            holder = new PriceViewHolder();

            row.setTag(holder);

            holder.rowView = row.findViewById(R.id.area_layout);
            LinearLayout contentLayout = (LinearLayout) row.findViewById(2131296493);
            holder.detailList = (LinearLayout) row.findViewById(R.id.unit_price_detail_layout);
            holder.memoLayout = (LinearLayout) row.findViewById(R.id.memo_layout);
            holder.memoView = (TextView) row.findViewById(R.id.memo_view);
            holder.summaryView = (TextView) row.findViewById(R.id.summary_layout);
        }

        // 값 채우기
        final UnitPriceHistoryTable.UnitPriceHistoryRow historyRow = rows.get(position + 1);
        StringBuilder sb, sbMemo;
        sbMemo = new StringBuilder();
        sb = new StringBuilder();

        // An empty or null memo hides its layout; otherwise it shows and leads the copy text as
        // "[memo]" on its own line.
        if (historyRow.memo != null && historyRow.memo.length() > 0) {
            holder.memoLayout.setVisibility(View.VISIBLE);
            holder.memoView.setText(historyRow.memo);
            sbMemo.append(String.format("[%s]\n", historyRow.memo));
        } else {
            holder.memoLayout.setVisibility(View.GONE);
        }

        // Recycled views still hold the previous record's detail views, so they are cleared before
        // new ones are added.
        holder.detailList.removeAllViews();
        // This local rows hides the history list field; from here on it means the detail lines of
        // this record, queried on each bind.
        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rows = UnitPriceDetailTable.getInstance(context).getRowsByPid(historyRow.id);
        DateTime dateTime = new DateTime(historyRow.date);
        String dateTimeString = DateTime.formatDate(dateTime, 1) + " " + DateTime.formatTimeDefault(dateTime, 3);
        holder.summaryView.setText(dateTimeString);
        sbMemo.append(dateTimeString + "\n");

        int currentFormatPosition = NumberFormatter.getCurrencyPosition();
        for (UnitPriceDetailTable.UnitPriceDetailRow detailRow : rows) {
            String priceString = NumberFormatter.formatNumber(detailRow.price, currentFormatPosition);
            // A detail with cost 3000, qty 2 and price 1500 shows "3000 ÷ 2 = 1500", the price
            // passing through NumberFormatter with the current format position.
            String summary = String.format("%s %c %s = %s", detailRow.cost, '÷', detailRow.qty, priceString);
            ViewGroup detailView = (ViewGroup) inflater.inflate(2131492993, null);
            ((TextView) detailView.findViewById(2131297115)).setText(detailRow.name);
            ((TextView) detailView.findViewById(2131297158)).setText(summary);
            holder.detailList.addView(detailView);
            // Each detail adds "name cost ÷ qty = price" as a line of the copy text, after the
            // memo and date lines.
            sb.append(String.format("%s %s %c %s = %s\n", detailRow.name, detailRow.cost, '÷', detailRow.qty, priceString));
        }

        sbMemo.append(sb);
        // Final so the listeners below capture this record's text and row, not whatever the view
        // shows later.
        final String copyText = sbMemo.toString();

        // 클릭 시 나타날 메뉴
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu(PriceHistoryAdapter.this, historyRow, copyText);
            }
        });

        // 롱 클릭 시 나타날 메뉴
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showActionMenu(PriceHistoryAdapter.this, historyRow, copyText);
                // Returning true consumes the long press so the click listener does not also open
                // the menu.
                return true;
            }
        });

        // 클릭 시 나타날 메뉴
        holder.detailList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu(PriceHistoryAdapter.this, historyRow, copyText);
            }
        });

        // 롱 클릭 시 나타날 메뉴
        holder.detailList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showActionMenu(PriceHistoryAdapter.this, historyRow, copyText);
                return true;
            }
        });

        return row;
    }

    /**
     * Caches the row's views in the view tag for reuse across binds.
     */
    public static class PriceViewHolder {
        public View rowView;
        public LinearLayout memoLayout;
        public LinearLayout detailList;
        public TextView memoView;
        public TextView summaryView;
    }
}
