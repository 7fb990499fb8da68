/*
 * Shows saved VAT history as a list. reload pulls every row from the VAT history table. getView
 * builds each row's memo, date and amount lines, plus a plain-text copy of them. Tapping or
 * long-pressing a row opens a six-entry action list handled by VatMenuListener. Edit, delete, load
 * and clear-all requests leave through ItemActionListener, which the host sets with setListener.
 * In Korean locale the amounts are whole numbers, and VAT is rounded by the row's unit and
 * rounding settings.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.fragment.VatFragment;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class VatHistoryAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by reload. getView indexes into it by position.
     */
    private ArrayList<VatHistoryRow> rows;
    private LayoutInflater inflater = null;
    /**
     * Cached size of rows that getCount returns, so it must change together with rows.
     */
    private int itemCount;
    Activity activity;
    Context appContext;
    
    public VatHistoryAdapter(Context context) {
        new Handler();
        // The cast throws ClassCastException unless the given context is a MainActivity.
        activity = (MainActivity) context;
        // Used for the table lookup in reload.
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are loaded during construction, so the list has data before any listener is set.
        reload();
    }

    /**
     * Reads all rows on the calling thread, then asks the list to redraw.
     */
    public void reload() {
        rows = VatHistoryTable.getInstance(appContext).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    /**
     * Null until setListener is called. Delete, load and clear-all do nothing while it is null.
     */
    ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback carries the database row id, not the list position.
     */
    public interface ItemActionListener {
        void onItemDelete(int id);
        void onItemLoad(int id);
        void onClearAll();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view with no ViewHolder tag is treated like no view and is inflated fresh.
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : null;
        if (convertView == null || holder == null) {
            convertView = inflater.inflate(R.layout.page_vat_history_list_row, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.itemsLayout = convertView.findViewById(R.id.items_layout);
            holder.amountLayout = convertView.findViewById(R.id.amount_layout);
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.titleText = convertView.findViewById(R.id.title_textview);
            holder.infoLayout = convertView.findViewById(R.id.info_layout);
            holder.infoText = convertView.findViewById(R.id.info_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be below itemCount. reload keeps rows and itemCount in step.
        final VatHistoryRow row = rows.get(position);
        // Collects the same lines shown on screen, for the copy and share actions.
        String copyText = "";

        // A memo line appears only for a non-empty memo, and it is copied as [memo] on its own
        // line.
        if (row.memo != null && row.memo.length() > 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(row.memo);
            copyText += "[" + row.memo + "]\n";
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        NumberFormatter.getCurrencyPosition();
        final Resources res = activity.getResources();

        // The stored rate string is parsed with parseDoubleSafe, formatted with grouping and given
        // a % suffix.
        final String vatRateStr = activity.getString(R.string.vat_scroll_vat_rate) + ": " + NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.vatRate)) + "%";
        final String grossStr = activity.getString(R.string.vat_scroll_gross) + ": ";
        final String netStr = activity.getString(R.string.vat_scroll_net) + ": ";
        final String vatStr = activity.getString(R.string.vat_scroll_vat) + ": ";

        // Rows are recycled, so the lines added for a previous row are cleared before this row's
        // lines are added.
        holder.itemsLayout.removeAllViews();
        holder.amountLayout.removeAllViews();

        // Builds the date and time from the stored date string. With no date, the info area is
        // hidden and no date line is copied.
        if (row.date != null && row.date.length() > 0) {
            DateTime dtDate = new DateTime(row.date);
            String title = DateTime.formatDate(dtDate, 1) + " " + DateTime.formatTimeDefault(dtDate, 3);
            holder.infoText.setText(title);
            copyText += title + "\n";
            holder.infoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout.setVisibility(View.GONE);
        }

        // The rate comes first, then gross, net and VAT, in the same order as in copyText.
        addInfoRow(holder.itemsLayout, vatRateStr);

        String grossAmountStr;
        String netAmountStr;
        String vatAmountStr;
        // Gross and VAT are rounded to whole numbers, and net is derived as their difference, so
        // the three shown values always add up. The stored net amount is not used in this branch.
        if (BDSystem.isKorean()) {
            long intGrossAmount = Math.round(NumberFormatter.parseDoubleSafe(row.grossAmount));
            long intVatAmount = Math.round(NumberFormatter.parseDoubleSafe(row.vatAmount));
            // UNIT_B rounds the VAT amount to a multiple of ten
            if (row.vatUnitType == VatFragment.VatUnit.UNIT_B) {
                if (row.vatRoundType == VatFragment.RoundingMode2.FLOOR) {
                    // Integer division drops the last digit: 1234 becomes 1230.
                    intVatAmount = intVatAmount / 10 * 10;
                } else {
                    // Adding 5 first rounds half up: 1235 becomes 1240, and 1234 becomes 1230.
                    intVatAmount = (intVatAmount + 5) / 10 * 10;
                }
            }
            // Example: gross 11000 and VAT 1000 give net 10000.
            long intNetAmount = intGrossAmount - intVatAmount;
            grossAmountStr = grossStr + NumberFormatter.formatNumber(intGrossAmount);
            netAmountStr = netStr + NumberFormatter.formatNumber(intNetAmount);
            vatAmountStr = vatStr + NumberFormatter.formatNumber(intVatAmount);
        } else {
            // Other locales format the three stored amounts as they are, with no rounding.
            grossAmountStr = grossStr + NumberFormatter.formatNumber(row.grossAmount);
            netAmountStr = netStr + NumberFormatter.formatNumber(row.netAmount);
            vatAmountStr = vatStr + NumberFormatter.formatNumber(row.vatAmount);
        }

        addInfoRow(holder.itemsLayout, grossAmountStr);
        addInfoRow(holder.itemsLayout, netAmountStr);
        addInfoRow(holder.itemsLayout, vatAmountStr);

        // The rate and amounts are joined by commas on one line after any memo and date lines.
        copyText += vatRateStr + ", " + grossAmountStr + ", " + netAmountStr + ", " + vatAmountStr;

        if (BDSystem.isKorean()) {
            // The labels come from string arrays indexed by enum ordinal, so each array must list
            // its entries in enum order.
            String vatUnitTypeStr = activity.getString(R.string.vat_unit_type_title) + ": " + res.getStringArray(R.array.vat_unit_types)[row.vatUnitType.ordinal()];
            String vatRoundTypeStr = activity.getString(R.string.vat_mode2_title) + ": " + res.getStringArray(R.array.vat_round_values)[row.vatRoundType.ordinal()];
            addInfoRow(holder.itemsLayout, vatUnitTypeStr);
            addInfoRow(holder.itemsLayout, vatRoundTypeStr);
            copyText += ", " + vatUnitTypeStr + ", " + vatRoundTypeStr;
        }

        // A final copy of the text, so the click handlers below can capture it.
        final String info = copyText;

        // The root, items and amount areas each get the same tap and long-press handling. The menu
        // therefore opens wherever the row is touched, each time with a new VatMenuListener bound
        // to this row and its text.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This label order must match the indices VatMenuListener switches on: 0 edit, 1
                // delete, 2 copy, 3 share, 4 load, 5 clear all.
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                // The action list is cancelable and titled with the action-menu string.
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        // The items layout gets its own handlers, so touches on the amount lines also open the
        // menu.
        holder.itemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
            }
        });
        holder.itemsLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
                // Consumes the long press, as on the root view.
                return true;
            }
        });
        holder.amountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
            }
        });
        holder.amountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.menu_edit),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_copy_clipboard),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.vat_menu_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.action_menu), null, items, true,
                        new VatMenuListener(VatHistoryAdapter.this, row, info));
                // Consumes the long press, as on the other areas.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views. It is stored as the row view's tag and read back when the view is
     * recycled.
     */
    public static class ViewHolder {
        public View rootView;
        public FlowLayout itemsLayout;
        public LinearLayout titleLayout;
        public LinearLayout infoLayout;
        public LinearLayout amountLayout;
        public TextView titleText;
        public TextView infoText;
    }

    /**
     * Inflates one amount line and appends it to the flow layout. It is called once per value
     * shown.
     */
    private void addInfoRow(FlowLayout parent, String text) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.page_vat_history_list_amount_row, null);
        TextView textView = itemView.findViewById(R.id.textview);
        textView.setText(text);
        parent.addView(itemView);
    }

    /**
     * Used by VatMenuListener for the copy action.
     */
    void copyToClipboard(String message) {
        AndroidUtils.copyToClipboard(message);
    }
}
