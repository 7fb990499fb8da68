/*
 * Binds saved health records to list rows. loadRows pulls every row from HealthHistoryTable and
 * caches the count, and getView turns one record into text chips and computed results. Each bound
 * row converts stored centimetre and kilogram values into the display units the record asks for,
 * computes BMI and, when the needed measurements exist, body fat, and assembles a plain-text
 * summary. Tapping or long-pressing the row opens an action list whose choice goes to
 * ActionDialogListener. That class edits the memo, copies or shows the summary, and forwards edit,
 * delete and clear-all requests to the registered ItemActionListener.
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
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import app.util.AppUtils;

import java.util.ArrayList;

public class HealthHistoryAdapter extends BaseAdapter {

    /**
     * Screen used for string resources and for showing every dialog opened from getView and
     * ActionDialogListener.
     */
    Activity activity;
    /**
     * Application context, used only to reach the HealthHistoryTable instance in loadRows.
     */
    Context appContext;
    private LayoutInflater inflater = null;
    /**
     * Cached size of rows, set only in loadRows; getCount reports it, so it must be refreshed
     * together with rows.
     */
    private int itemCount;
    /**
     * Snapshot of the table taken by loadRows; getView indexes it by list position, so it stays
     * unchanged after any table change until loadRows runs again.
     */
    private ArrayList<HealthHistoryTable.HealthHistoryRow> rows = null;

    /**
     * Receiver for the edit, delete and clear-all choices; while it is null those menu entries do
     * nothing.
     */
    ItemActionListener listener;

    /**
     * Callbacks for menu choices that change stored data; the adapter does not touch the table for
     * them, and only a later loadRows makes a change visible in the list.
     */
    public interface ItemActionListener {
        void onRowEdited(int rowId);
        void onRowsCleared();
        void onRowDeleted(int rowId);
    }

    public HealthHistoryAdapter(Context context) {
        new Handler();
        // The context must be a MainActivity; any other context makes this cast throw a
        // ClassCastException.
        this.activity = (MainActivity) context;
        appContext = context.getApplicationContext();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are loaded right away so the list has data before the first getView call.
        loadRows();
    }

    /**
     * Adds one title/value line to the results column; used for BMI and body fat.
     */
    private void addDetailRow(LinearLayout layout, String title, String value) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.health_history_result_row, null);
        ((TextView) vg.findViewById(R.id.titleView)).setText(title);
        ((TextView) vg.findViewById(R.id.resultView)).setText(value);
        layout.addView(vg);
    }

    /**
     * Adds one text chip to the flowing area of entered measurements.
     */
    private void addTextRow(FlowLayout flowLayout, String text) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.health_history_row, null);
        ((TextView) vg.findViewById(R.id.textView)).setText(text);
        flowLayout.addView(vg);
    }

    /**
     * Handles the action list for one row. The index cases follow the order of the six menu
     * strings built in getView (memo, edit, copy, share, delete, clear all), so both must change
     * together.
     */
    private class ActionDialogListener implements DialogUtils.ListCallback {
        final HealthHistoryAdapter adapter;
        final HealthHistoryTable.HealthHistoryRow row;
        final String text;

        ActionDialogListener(HealthHistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row, String text) {
            this.adapter = adapter;
            this.row = row;
            this.text = text;
        }

        @Override
        public void onItemSelected(int index) {
            switch (index) {
                case 0:
                    // Opens a text input prefilled with the current memo; HealthNoteSaveCallback
                    // receives the entered text for this row.
                    DialogUtils.showTextInputDialog(adapter.activity, adapter.activity.getString(R.string.title_popup_health_memo), null, row.memo, null, 50, adapter.activity.getString(android.R.string.ok), adapter.activity.getString(android.R.string.cancel), true, new HealthNoteSaveCallback(adapter, row));
                    break;
                case 1:
                    if (adapter.listener != null) {
                        adapter.listener.onRowEdited(row.rowId);
                    }
                    break;
                case 2:
                    // Copies the full summary built in getView, results included.
                    adapter.copyToClipboard(text);
                    break;
                case 3:
                    // Sharing here only shows the summary text in a message dialog titled with the
                    // share label.
                    DialogUtils.showMessageDialog(adapter.activity, adapter.activity.getString(R.string.history_menu_share), text);
                    break;
                case 4:
                    if (adapter.listener != null) {
                        adapter.listener.onRowDeleted(row.rowId);
                    }
                    break;
                case 5:
                    if (adapter.listener != null) {
                        adapter.listener.onRowsCleared();
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Holds a row's child views so recycled rows skip the findViewById lookups; stored as the row
     * view's tag.
     */
    public static class ViewHolder {
        public View container;
        public TextView nameView;
        public TextView infoView;
        public FlowLayout flowLayout;
        public LinearLayout resultLayout;
        public LinearLayout nameLayout;
        public LinearLayout extraLayout;
    }

    public void loadRows() {
        // Replaces the whole list with the table's current rows and notifies the list view so
        // visible rows rebind.
        rows = HealthHistoryTable.getInstance(appContext).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener l) {
        listener = l;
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
        // Ids are positions, so they shift after a row is deleted and the list reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (rowView != null)
            viewHolder = (ViewHolder) rowView.getTag();

        // Reuse needs both a recycled view and a ViewHolder tag; otherwise a fresh row is inflated
        // and tagged.
        if (rowView == null || viewHolder == null) {
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.health_history_item_row, null);
            viewHolder = new ViewHolder();
            viewHolder.container = vg.findViewById(R.id.container);
            viewHolder.flowLayout = (FlowLayout) vg.findViewById(R.id.flowLayout);
            viewHolder.resultLayout = (LinearLayout) vg.findViewById(R.id.resultLayout);
            viewHolder.nameLayout = (LinearLayout) vg.findViewById(R.id.nameLayout);
            viewHolder.nameView = (TextView) vg.findViewById(R.id.nameView);
            viewHolder.extraLayout = (LinearLayout) vg.findViewById(R.id.extraLayout);
            viewHolder.infoView = (TextView) vg.findViewById(R.id.infoView);
            vg.setTag(viewHolder);
            rowView = vg;
        }

        // position is below getCount, which tracks rows.size() from the last loadRows.
        final HealthHistoryTable.HealthHistoryRow row = rows.get(position);

        // textToSend collects the header of the share text: a bracketed memo line, then a date and
        // time line, each only when present.
        String textToSend = "";
        if (row.memo != null && row.memo.length() > 0) {
            viewHolder.nameLayout.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(row.memo);
            textToSend += "[";
            textToSend += row.memo;
            textToSend += "]\n";
        } else {
            viewHolder.nameLayout.setVisibility(View.GONE);
        }

        // With no stored date the whole date area is hidden and no date line is added to the
        // summary.
        if (row.date != null && row.date.length() > 0) {
            DateTime dateTime = new DateTime(row.date);
            String dateLongStr = null;
            String dateStr = DateTime.formatDate(dateTime, 1);
            String timeStr = DateTime.formatTimeDefault(dateTime, 3);
            dateLongStr = dateStr + " " + timeStr;
            viewHolder.infoView.setText(dateLongStr);
            textToSend += (dateLongStr + "\n");
            viewHolder.extraLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extraLayout.setVisibility(View.GONE);
        }

        String label;
        StringBuilder valuebuilder = new StringBuilder();

        valuebuilder.append(activity.getString(R.string.health_label_age)).append(": ");
        String ageStr = valuebuilder.append(row.age).toString();
        String old = activity.getString(R.string.health_old);
        if (old.length() > 0) {
            ageStr = ageStr + old;
        }

        // Only a gender of M, in any letter case, is male; every other value takes the female
        // path. That choice also decides whether hip is shown and needed.
        boolean isMale = row.gender.equalsIgnoreCase("M");
        String genderStr = activity.getString(isMale ? R.string.health_male : R.string.health_female);

        // The stored height is treated as centimetres in both branches, and finalHeight is always
        // that value in metres for the BMI. The unit only chooses the display: 175 gives 1.75 m
        // and shows as 175 cm or as feet and inches.
        double heightDouble = 0;
        double finalHeight = 0;
        String heightStr;
        valuebuilder = new StringBuilder();
        label = valuebuilder.append(activity.getString(R.string.health_label_height)).append(": ").toString();
        if (row.heightUnit.equalsIgnoreCase("CM")) {
            heightDouble = NumberFormatter.parseDoubleSafe(row.height);
            finalHeight = heightDouble / 100.0;
            heightStr = new StringBuilder().append(label)
                    .append(NumberFormatter.formatGrouped(heightDouble, 2)).append(" cm").toString();
        } else {
            heightDouble = NumberFormatter.parseDoubleSafe(row.height);
            finalHeight = heightDouble / 100.0;
            double[] heightFtin = AppUtils.convertMeterToFeetAndInch(finalHeight);
            valuebuilder = new StringBuilder().append(label)
                    .append(NumberFormatter.formatGrouped(heightFtin[0])).append(" ft ");
            heightStr = valuebuilder.append(NumberFormatter.formatGrouped(heightFtin[1], 2)).append(" in").toString();
        }

        double finalWeight = 0;
        String weightStr;
        valuebuilder = new StringBuilder();
        label = valuebuilder.append(activity.getString(R.string.health_label_weight)).append(": ").toString();
        // Stored weight is in kilograms; with any unit other than KG it is displayed in pounds,
        // e.g. 70 shows as 154.32 lbs (70 × 2.204623).
        if (row.weightUnit.equalsIgnoreCase("KG")) {
            finalWeight = NumberFormatter.parseDoubleSafe(row.weight);
            weightStr = new StringBuilder().append(label)
                    .append(NumberFormatter.formatGrouped(finalWeight, 2)).append(" kg").toString();
        } else {
            // kilograms to pounds
            finalWeight = NumberFormatter.parseDoubleSafe(row.weight) * 2.204623;
            weightStr = new StringBuilder().append(label)
                    .append(NumberFormatter.formatGrouped(finalWeight, 2)).append(" lbs").toString();
        }

        double finalWaistSize = 0;
        String waistStr = null;
        // A null value or the exact string "0" means the measurement was not entered, which leaves
        // waistStr null so no chip or summary line is added; a string such as "0.0" is not treated
        // as absent here.
        if (row.waist != null && !row.waist.equals("0")) {
            valuebuilder = new StringBuilder();
            label = valuebuilder.append(activity.getString(R.string.health_label_waist)).append(": ").toString();
            if (row.waistUnit.equalsIgnoreCase("CM")) {
                finalWaistSize = NumberFormatter.parseDoubleSafe(row.waist);
                waistStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalWaistSize, 2)).append(" cm").toString();
            } else {
                // stored in centimetres, shown in inches
                finalWaistSize = (NumberFormatter.parseDoubleSafe(row.waist) / 100.0) * 39.370079;
                waistStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalWaistSize, 2)).append(" in").toString();
            }
        }

        double finalNeckSize = 0;
        String neckStr = null;
        // Neck follows the same absent-value rule and unit handling as waist.
        if (row.neck != null && !row.neck.equals("0")) {
            valuebuilder = new StringBuilder();
            label = valuebuilder.append(activity.getString(R.string.health_label_neck)).append(": ").toString();
            if (row.neckUnit.equalsIgnoreCase("CM")) {
                finalNeckSize = NumberFormatter.parseDoubleSafe(row.neck);
                neckStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalNeckSize, 2)).append(" cm").toString();
            } else {
                finalNeckSize = (NumberFormatter.parseDoubleSafe(row.neck) / 100.0) * 39.370079;
                neckStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalNeckSize, 2)).append(" in").toString();
            }
        }

        double finalHipSize = 0;
        String hipStr = null;
        // Hip is only shown for non-male rows, with the same absent-value rule and unit handling
        // as waist and neck.
        if (!isMale && row.hip != null && !row.hip.equals("0")) {
            valuebuilder = new StringBuilder();
            label = valuebuilder.append(activity.getString(R.string.health_label_hip)).append(": ").toString();
            if (row.hipUnit.equalsIgnoreCase("CM")) {
                finalHipSize = NumberFormatter.parseDoubleSafe(row.hip);
                hipStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalHipSize, 2)).append(" cm").toString();
            } else {
                finalHipSize = (NumberFormatter.parseDoubleSafe(row.hip) / 100.0) * 39.370079;
                hipStr = new StringBuilder().append(label)
                        .append(NumberFormatter.formatGrouped(finalHipSize, 2)).append(" in").toString();
            }
        }

        // Recycled rows still hold the previous record's chips and results, so both containers are
        // emptied before refilling.
        viewHolder.flowLayout.removeAllViews();
        viewHolder.resultLayout.removeAllViews();
        addTextRow(viewHolder.flowLayout, ageStr);
        addTextRow(viewHolder.flowLayout, genderStr);
        addTextRow(viewHolder.flowLayout, heightStr);
        addTextRow(viewHolder.flowLayout, weightStr);
        // The summary lists age with gender in brackets, then height and weight, each on its own
        // line, followed by any optional measurements in the same order as the chips.
        String finalText = new StringBuilder().append(textToSend).append(ageStr).append(" (").append(genderStr).append(")\n")
                .append(heightStr).append("\n").append(weightStr).toString();
        if (waistStr != null) {
            addTextRow(viewHolder.flowLayout, waistStr);
            finalText = finalText + "\n" + waistStr;
        }
        if (neckStr != null) {
            addTextRow(viewHolder.flowLayout, neckStr);
            finalText = finalText + "\n" + neckStr;
        }
        if (hipStr != null) {
            addTextRow(viewHolder.flowLayout, hipStr);
            finalText = finalText + "\n" + hipStr;
        }

        final String shareText = finalText;

        // Calculations use the raw stored values in centimetres and kilograms, not the converted
        // display numbers, so the display unit never changes the results; hipSize only takes part
        // in the zero check for female rows.
        final double ageYear = NumberFormatter.parseDoubleSafe(row.age);
        final double height = NumberFormatter.parseDoubleSafe(row.height);
        final double weight = NumberFormatter.parseDoubleSafe(row.weight);
        final double waistSize = NumberFormatter.parseDoubleSafe(row.waist);
        final double neckSize = NumberFormatter.parseDoubleSafe(row.neck);
        final double hipSize = NumberFormatter.parseDoubleSafe(row.hip);

        // BMI is kilograms over metres squared: 70 kg at 1.75 m gives 70 / 3.0625 = 22.86. A zero
        // height makes this double division return Infinity, or NaN when weight is zero too.
        double bmi = weight / (finalHeight * finalHeight);
        double bodyFat = 0;

        // Body fat needs waist and neck, plus hip for women; if any required value parses to zero,
        // bodyFat stays 0 and its result line is omitted below.
        if (isMale) {
            if (waistSize == 0.0 || neckSize == 0.0)
                bodyFat = 0.0;
            else
                bodyFat = AppUtils.calculateLogMetod(true, height, waistSize, neckSize, hipSize);
        } else {
            if (waistSize == 0.0 || neckSize == 0.0 || hipSize == 0.0)
                bodyFat = 0.0;
            else
                bodyFat = AppUtils.calculateLogMetod(false, height, waistSize, neckSize, hipSize);
        }

        String bmiLabel = activity.getString(R.string.health_label_BMI);
        String bmiStr = NumberFormatter.formatGrouped(bmi, 2);
        addDetailRow(viewHolder.resultLayout, bmiLabel, bmiStr);
        // resultText repeats the results column as text for the summary.
        String resultText = "";
        resultText = resultText + bmiLabel + ": " + NumberFormatter.formatGrouped(bmi, 2) + "\n";
        if (bodyFat != 0) {
            String bodyfatLabel = activity.getString(R.string.health_label_bodyfat);
            String bodyfatStr = NumberFormatter.formatGrouped(bodyFat, 2) + " %";
            addDetailRow(viewHolder.resultLayout, bodyfatLabel, bodyfatStr);
            resultText = resultText + bodyfatLabel + ": " + NumberFormatter.formatGrouped(bodyFat, 2) + " %\n";
        }

        // Complete summary: measurement text, a blank line, the result lines, then a fixed
        // trailing line; copy and share both use it.
        final String extraText = shareText + "\n\n" + resultText + "\n" + "http://goo.gl/prMJ4W";

        // The container, chip area and results area each open the same six-item action list on tap
        // and on long press, so a touch anywhere on the row reaches it. The listeners are replaced
        // on every bind so they capture this row and its summary rather than those of a recycled
        // view.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
            }
        });
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        viewHolder.flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
            }
        });
        viewHolder.flowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
                return true;
            }
        });

        viewHolder.resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
            }
        });
        viewHolder.resultLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] menuItems = new CharSequence[] {
                        activity.getString(R.string.title_popup_health_memo),
                        activity.getString(R.string.title_popup_edit),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.history_menu_share),
                        activity.getString(R.string.title_popup_delete),
                        activity.getString(R.string.health_clear_all)};
                DialogUtils.showListDialog(activity, activity.getString(R.string.popup_actions), null, menuItems, true, new ActionDialogListener(HealthHistoryAdapter.this, row, extraText));
                return true;
            }
        });

        return rowView;
    }
}
