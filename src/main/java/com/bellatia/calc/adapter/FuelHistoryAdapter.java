/*
 * Shows the saved fuel calculations from FuelHistoryTable as list rows and gives each row a menu
 * of actions. reload pulls every row from the table into memory and notifies the list. getView
 * builds each row from that snapshot, showing the memo, the date, the inputs for the row's
 * calculation mode and a freshly computed result. While building, it collects the same lines into
 * a share text, which a RowActionListener captures together with the row for that menu.
 * RowActionListener and NoteEditListener read the package-private activity, appContext and
 * listener fields, and NoteEditListener calls reload after saving a memo.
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
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow;
import com.bellatia.calc.ui.fragment.FuelFragment;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

import app.calc.prefs.StringUtils;

public class FuelHistoryAdapter extends BaseAdapter {
    /**
     * Callbacks to the hosting screen. RowActionListener passes the row's rowId, not the list
     * position.
     */
    public interface FuelHistoryListener {
        /**
         * Sent by RowActionListener for menu index 5, with no row id.
         */
        void onClearAll();
        /**
         * Sent for menu index 4 with the chosen row's id.
         */
        void onItemLoad(int rowId);
        /**
         * Sent for menu index 1; the adapter's own rows only change when reload is called again.
         */
        void onItemDelete(int rowId);
    }
    
    /**
     * Taken from the context in the constructor and used to inflate every row, line and result
     * view.
     */
    private LayoutInflater inflater = null;

    /**
     * The constructor casts the context to MainActivity, so any other Context throws
     * ClassCastException. Used for resources, strings and as the host of the menu dialogs.
     */
    Activity activity;
    /**
     * Application context, passed to FuelHistoryTable.getInstance here and in NoteEditListener.
     */
    Context appContext;
    /**
     * Cached size of rows, set only in reload; getCount reports this value instead of calling
     * rows.size().
     */
    private int count;

    /**
     * Snapshot from the last reload; getView indexes it by position, so it must stay in step with
     * count.
     */
    private ArrayList<FuelHistoryRow> rows;

    /**
     * May be null; RowActionListener checks it before each call.
     */
    FuelHistoryListener listener;

    /**
     * Rows are loaded at once, so the adapter already has data when it is attached to a list.
     */
    public FuelHistoryAdapter(Context context) {
        new Handler();
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reload();
    }

    /**
     * Appends one title and value pair to a result layout. Each call adds a new child, so a reused
     * row must be cleared first.
     */
    private void addRow(LinearLayout layout, int resId, String value) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.listitem_fuel_row, null);
        TextView titleTextView = (TextView) vg.findViewById(R.id.title_tv);
        titleTextView.setText(resId);
        TextView valueTextView = (TextView) vg.findViewById(R.id.value_tv);
        valueTextView.setText(value);

        layout.addView(vg);
    }

    /**
     * Appends one text line to the flowing info area; like addRow, it only adds and never removes.
     */
    private void addLine(FlowLayout layout, String value) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.listitem_fuel_line, null);
        TextView valueTextView = (TextView) vg.findViewById(R.id.text_tv);
        valueTextView.setText(value);

        layout.addView(vg);
    }

    /**
     * Used by RowActionListener for menu index 2.
     */
    void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Reads all rows again from the table and tells the list to rebind, which is how a saved memo
     * becomes visible.
     */
    public void reload() {
        FuelHistoryTable table = FuelHistoryTable.getInstance(appContext);
        rows = table.getRows();
        count = rows.size();

        notifyDataSetChanged();
    }

    public void setListener(FuelHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, not database ids; the row actions use rowId from the row itself.
        return i;
    }

    /**
     * Child views of one inflated row, stored as the root's tag so a recycled view skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public FlowLayout infoLayout;
        public LinearLayout resultLayout;
        public LinearLayout memoLayout;
        public TextView memoText;
        public LinearLayout extraLayout;
        public TextView detailText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view that carries no ViewHolder tag is treated like no view at all, and a
        // fresh row is inflated.
        if (convertView == null || holder == null) {
            // Inflated without a parent; the list attaches the view after getView returns it.
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.listitem_fuel, null);
            convertView = vg;
            holder = new ViewHolder();
            holder.rootView = vg.findViewById(R.id.root_view);
            holder.infoLayout = (FlowLayout) vg.findViewById(R.id.info_layout);
            holder.resultLayout = (LinearLayout) vg.findViewById(R.id.result_layout);
            holder.memoLayout = (LinearLayout) vg.findViewById(R.id.memo_layout);
            holder.memoText = (TextView) vg.findViewById(R.id.memo_tv);
            holder.extraLayout = (LinearLayout) vg.findViewById(R.id.extra_layout);
            holder.detailText = (TextView) vg.findViewById(R.id.detail_tv);
            vg.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners below can capture it. They are set again on every bind, so a
        // recycled view acts on its current row.
        final FuelHistoryRow row = rows.get(position);
        // Collects the visible text line by line for copying and sharing: an optional memo in
        // brackets, an optional date, the mode, the inputs, then the result block and a fixed
        // link.
        String info = "";
        // Visibility is set in both branches because a recycled view may still show the previous
        // row's memo.
        if (row.memo != null && row.memo.length() > 0) {
            holder.memoLayout.setVisibility(View.VISIBLE);
            holder.memoText.setText(row.memo);

            info += "[" + row.memo + "]\n";
        } else {
            holder.memoLayout.setVisibility(View.GONE);
        }

        // A null or empty date hides the whole extra area instead of showing a blank line.
        if (row.date != null && row.date.length() > 0) {
            final DateTime dt = new DateTime(row.date);
            final String dateTimeString = DateTime.formatDate(dt, 1)
                    + " " + DateTime.formatTimeDefault(dt, 3);
            holder.detailText.setText(dateTimeString);
            info += dateTimeString + "\n";
            holder.extraLayout.setVisibility(View.VISIBLE);
        } else {
            holder.extraLayout.setVisibility(View.GONE);
        }

        // Read once per bind and used only for the total cost line.
        int currencyPosition = NumberFormatter.getCurrencyPosition();

        final Resources res = activity.getResources();

        // The mode label is picked by the enum's ordinal, so the fuel_mode array must list the
        // modes in the same order as FuelFragment.FuelMode.
        String calcTypeString = res.getString(R.string.input_calcmode) + ": "
                + res.getStringArray(R.array.fuel_mode)[row.calcType.ordinal()];

        // All unit labels come from the fuelUnit stored in the row.
        String distanceUnitName = FuelFragment.getDistanceUnit(row.fuelUnit);
        String volumeUnitName = FuelFragment.getVolumeUnit(row.fuelUnit);
        String fuelUnitName2 = FuelFragment.getFuelUnitLabel(row.fuelUnit);

        // Cleared first because addLine and addRow only append; without this, a recycled view
        // would keep adding lines from earlier rows.
        holder.infoLayout.removeAllViews();
        holder.resultLayout.removeAllViews();
        addLine(holder.infoLayout, calcTypeString);
        info += calcTypeString;

        // Inputs shown per mode: fuel amount and distance here, then distance, economy and price
        // for FUEL_USED, and fuel amount and economy for the remaining mode.
        if (row.calcType == FuelFragment.FuelMode.FUEL_ECONOMY) { // 연비 계산
            StringBuilder sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_fueldrevied, sb, ": ");
            // The reformatted number and the unit name are joined with no space between them.
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelAmount)));
            sb.append("");
            sb.append(volumeUnitName);
            String fuelDrivedString = sb.toString();

            sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_totaldrivedistance, sb, ": ");
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelDistance)));
            sb.append("");
            sb.append(distanceUnitName);
            String fuelDistanceString = sb.toString();

            addLine(holder.infoLayout, fuelDrivedString);
            addLine(holder.infoLayout, fuelDistanceString);

            info += "\n" + fuelDrivedString;
            info += "\n" + fuelDistanceString;
        } else if (row.calcType == FuelFragment.FuelMode.FUEL_USED) { // 사용한 연료 계산
            StringBuilder sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_totaldrivedistance, sb, ": ");
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelDistance)));
            sb.append("");
            sb.append(distanceUnitName);
            String fuelDistanceString = sb.toString();

            sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_fueleconomy, sb, ": ");
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelEconomy)));
            sb.append("");
            sb.append(fuelUnitName2);
            String fuelEconomyString = sb.toString();

            sb = new StringBuilder();
            // The price is labelled per liter for the litre units, as on the screen, and per gallon
            // for the gallon units.
            StringUtils.appendLabel(activity,
                    FuelFragment.isLitreUnit(row.fuelUnit)
                            ? R.string.input_fuelprice_perliter : R.string.input_fuelprice_pergallon, sb, ": ");
            sb.append(NumberFormatter.formatNumber(row.fuelPrice));

            String fuelPriceString = sb.toString();

            addLine(holder.infoLayout, fuelDistanceString);
            addLine(holder.infoLayout, fuelEconomyString);
            addLine(holder.infoLayout, fuelPriceString);

            info += "\n" + fuelDistanceString;
            info += "\n" + fuelEconomyString;
            info += "\n" + fuelPriceString;
        } else { // 주행거리 계산
            StringBuilder sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_fueldrevied, sb, ": ");
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelAmount)));
            sb.append("");
            sb.append(volumeUnitName);
            String fuelDrivedString = sb.toString();

            sb = new StringBuilder();
            StringUtils.appendLabel(activity, R.string.input_fueleconomy, sb, ": ");
            sb.append(NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.fuelEconomy)));
            sb.append("");
            sb.append(fuelUnitName2);
            String fuelEconomyString = sb.toString();

            addLine(holder.infoLayout, fuelDrivedString);
            addLine(holder.infoLayout, fuelEconomyString);

            info += "\n" + fuelDrivedString;
            info += "\n" + fuelEconomyString;
        }

        // The inputs are parsed again here for the arithmetic; the strings built above are only
        // for display.
        double fuelDrived = NumberFormatter.parseDoubleSafe(row.fuelAmount); // 연료
        double fuelDistance = NumberFormatter.parseDoubleSafe(row.fuelDistance); // 거리
        double fuelEconomy = NumberFormatter.parseDoubleSafe(row.fuelEconomy); // 연비
        double fuelPrice = NumberFormatter.parseDoubleSafe(row.fuelPrice); // 연료가격
        String result = "";
        if (row.calcType == FuelFragment.FuelMode.FUEL_ECONOMY) { // 연비 계산
            double totalEconomy;
            // As in FuelFragment, units with "100" in their name mean fuel per 100 distance:
            // 20 L * 100 / 300 km = 6.67 L/100km. The others, mi/L and km/gal too, mean distance
            // per fuel: 300 km / 20 L = 15 km/L. A zero divisor gives Infinity or NaN, not an
            // exception.
            if (!row.fuelUnit.name().contains("100")) {
                totalEconomy = fuelDistance / fuelDrived;
            } else {
                totalEconomy = fuelDrived * 100.0d / fuelDistance;
            }

            addRow(holder.resultLayout, R.string.input_fueleconomy,
                    NumberFormatter.formatPlain(totalEconomy, 2) + fuelUnitName2);

            result += StringUtils.newBuilder("").append(res.getString(R.string.input_fueleconomy)).append(": ")
                    .append(NumberFormatter.formatPlain(totalEconomy, 2))
                    .append("").append(fuelUnitName2).append("\n").toString();
        } else if (row.calcType == FuelFragment.FuelMode.FUEL_USED) { // 사용한 연료 계산
            // The same unit rule works in reverse: 300 km / 15 km/L = 20 L, or, with a per-100
            // unit, 300 / 100 * 6.67 = 20.01 L.
            double totalFuel;
            if (!row.fuelUnit.name().contains("100")) {
                totalFuel = fuelDistance / fuelEconomy;
            } else {
                totalFuel = fuelDistance / 100.0d * fuelEconomy;
            }

            addRow(holder.resultLayout, R.string.input_fueldrevied,
                    NumberFormatter.formatPlain(totalFuel, 2) + volumeUnitName);

            result += StringUtils.newBuilder("").append(res.getString(R.string.input_fueldrevied)).append(": ")
                    .append(NumberFormatter.formatPlain(totalFuel, 2))
                    .append("").append(volumeUnitName).append("\n").toString();

            // Cost is added only when a price was entered, so a price of 0 leaves just the fuel
            // line. Example: 20 L at 1.5 gives 30, formatted with currencyPosition.
            if (fuelPrice != 0) {
                double totalPrice = totalFuel * fuelPrice;
                addRow(holder.resultLayout, R.string.input_totalfuelcost,
                        NumberFormatter.formatNumber(totalPrice, currencyPosition));

                result += StringUtils.newBuilder("").append(res.getString(R.string.input_totalfuelcost)).append(": ")
                        .append(NumberFormatter.formatNumber(totalPrice, currencyPosition))
                        .append("\n").toString();
            }
        } else { // 주행거리 계산
            double totalDrivedDistance;
            // Distance from fuel and economy: 20 L * 15 km/L = 300 km, or, with a per-100 unit, 20
            // * 100 / 6.67 ≈ 299.85 km.
            if (!row.fuelUnit.name().contains("100")) {
                totalDrivedDistance = fuelDrived * fuelEconomy;
            } else {
                totalDrivedDistance = fuelDrived * 100.0d / fuelEconomy;
            }

            addRow(holder.resultLayout, R.string.input_totaldrivedistance,
                    NumberFormatter.formatPlain(totalDrivedDistance, 2) + distanceUnitName);

            result += StringUtils.newBuilder("").append(res.getString(R.string.input_totaldrivedistance)).append(": ")
                    .append(NumberFormatter.formatPlain(totalDrivedDistance, 2))
                    .append("").append(distanceUnitName).append("\n").toString();
        }

        // The result lines follow the inputs after a blank line, with the fixed link at the very
        // end; the finished text is frozen into shareText for the listeners.
        info = StringUtils.concat(info, "\n\n", result, "\n", "http://app.example/share");

        final String shareText = info;

        // The root, the info area and the result area each get the same six-item menu on click and
        // on long click. Every handler builds a new RowActionListener for this row and its
        // shareText.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                // The order of items matters: RowActionListener acts on the selected index, not on
                // the label text.
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });

        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
            }
        });

        holder.infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
                return true;
            }
        });

        holder.resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
            }
        });

        holder.resultLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CharSequence[] items = new CharSequence[] {
                        activity.getString(R.string.input_memo),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.copy_clipboard),
                        activity.getString(R.string.share_title),
                        activity.getString(R.string.rate_app),
                        activity.getString(R.string.update_list)
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_title), null,
                        items, true, new RowActionListener(FuelHistoryAdapter.this, row, shareText));
                return true;
            }
        });
        
        // The same view is returned whether it was inflated or recycled, now bound to this
        // position.
        return convertView;
    }
}
