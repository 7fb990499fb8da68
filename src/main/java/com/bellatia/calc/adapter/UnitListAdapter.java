/*
 * Feeds a list view with one row per unit of a conversion category, showing each converted value
 * formatted for display beside its unit name. The caller hands over a category and a list of
 * entries through setUnitList, which caches the size and triggers a redraw. getView then formats
 * each entry, looks up its name in the category's string array and attaches tap and long-press
 * menus. Menu choices either report the chosen unit index to the registered listener or copy one
 * row or all rows to the clipboard.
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

import androidx.core.content.ContextCompat;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.ui.activity.MainActivity;
import app.calc.keypad.UnitCategory;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UnitListAdapter extends BaseAdapter {
    /**
     * The activity given to the constructor; it supplies resources and is the parent of the option
     * dialogs.
     */
    Activity activity;
    private Context context;
    /**
     * Cached size of units, refreshed only by updateList; getCount returns this value, so changes
     * made to the list stay invisible until updateList runs.
     */
    private int count;
    /**
     * Held by reference exactly as passed to setUnitList.
     */
    ArrayList<UnitEntry> units;
    private UnitCategory unitType;
    /**
     * The row drawn with the highlight text colour; it starts at 0, so the first row is
     * highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    OnUnitSelectedListener listener;

    /**
     * One row's data: value is the amount expressed in the unit at unitIndex, and unitIndex
     * indexes the string array chosen by getUnitArrayId.
     */
    public static class UnitEntry {
        double value;
        int unitIndex;

        public UnitEntry(int unitIndex, double value) {
            this.unitIndex = unitIndex;
            this.value = value;
        }
    }

    private LayoutInflater inflater = null;

    /**
     * The context must be a MainActivity, since it is cast to one; the application context is kept
     * separately for colour lookups.
     */
    public UnitListAdapter(Context context) {
        new Handler();
        selectedPosition = 0;
        activity = (MainActivity) context;
        this.context = context.getApplicationContext();

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // units is still null here, so this call returns without notifying, and rows appear only
        // after setUnitList.
        updateList();
    }

    /**
     * Maps the current category to its unit name array resource and returns 0 when unitType is
     * null or matches none of the listed categories. getView and the row menus pass the result
     * straight to getStringArray, and 0 is not a valid resource id, so a list must be set with one
     * of these categories before rows are drawn.
     */
    public final int getUnitArrayId() {
        return unitType == UnitCategory.LENGTH ? R.array.unit_length :
                unitType == UnitCategory.WEIGHT ? R.array.unit_weight :
                        unitType == UnitCategory.VOLUME ? R.array.unit_volume :
                                unitType == UnitCategory.AREA ? R.array.unit_area :
                                        unitType == UnitCategory.TEMP ? R.array.unit_temp :
                                                unitType == UnitCategory.TIME ? R.array.unit_time :
                                                        unitType == UnitCategory.ANGLE ? R.array.unit_angle :
                                                                unitType == UnitCategory.DATA ? R.array.unit_data :
                                                                        unitType == UnitCategory.SPEED ? R.array.unit_speed :
                                                                                unitType == UnitCategory.PRESSURE ? R.array.unit_pressure :
                                                                                        unitType == UnitCategory.FORCE ? R.array.unit_force :
                                                                                                unitType == UnitCategory.WORK ? R.array.unit_work :
                                                                                                        unitType == UnitCategory.POWER ? R.array.unit_power :
                                                                                                                unitType == UnitCategory.FUEL ? R.array.unit_fuel :
                                                                                                                        0;
    }

    /**
     * Does nothing until a list is set; otherwise it refreshes the cached count and asks the list
     * view to redraw.
     */
    public void updateList() {
        if (units == null)
            return;

        count = units.size();
        String text = "updateList: " + unitType + ", " + count;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view, so the new highlight appears only on the next redraw, for example
     * after updateList.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnUnitSelectedListener(OnUnitSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the category and the entries together so that getUnitArrayId and the entries' unit
     * indices agree, then redraws.
     */
    public void setUnitList(UnitCategory unitType, ArrayList<UnitEntry> units) {
        this.units = units;
        this.unitType = unitType;
        updateList();
    }

    /**
     * Turns one entry into display text: NaN gives "NaN" and either infinity gives "∞". The
     * degrees-minutes-seconds angle unit gets its own layout, and every other value gets a
     * DecimalFormat pattern chosen by its magnitude.
     */
    private String formatValue(UnitEntry data) {
        String value = "NaN";
        if (Double.isNaN(data.value))
            return value;

        String text;
        // Splits decimal degrees into whole degrees, minutes and seconds by working in seconds.
        // For 12.5125 the total is about 45045 seconds, which gives 12 degrees with 1845 left
        // over, then 30 minutes and about 45 seconds. The int casts truncate toward zero, so -1.5
        // gives -1 degrees and -30 minutes.
        if (unitType == UnitCategory.ANGLE && data.unitIndex == 3) { // degrees, minutes, seconds
            double degreeValue = data.value * 3600;
            int degree = (int)(degreeValue / 3600);
            degreeValue -= degree * 3600.0;
            int minute = (int)(degreeValue / 60);
            degreeValue -= minute * 60.0;
            String secondText;
            if (degreeValue == Double.NaN) {
                secondText = "";
            } else if (degreeValue >= 1000) {
                if (degreeValue >= 10000000000.0) {
                    secondText = new DecimalFormat("#.0000E+0").format(degreeValue);
                } else if (degreeValue >= 100000000) {
                    secondText = new DecimalFormat("#,###").format(degreeValue);
                } else if (degreeValue >= 10000000) {
                    secondText = new DecimalFormat("#,###.#").format(degreeValue);
                } else if (degreeValue >= 1000000) {
                    secondText = new DecimalFormat("#,###.##").format(degreeValue);
                } else if (degreeValue >= 100000) {
                    secondText = new DecimalFormat("#,###.###").format(degreeValue);
                } else if (degreeValue >= 10000) {
                    secondText = new DecimalFormat("#,###.####").format(degreeValue);
                } else {
                    secondText = new DecimalFormat("#,###.#####").format(degreeValue);
                }
            } else {
                // Seconds smaller than one millionth but not zero switch to exponent form; the
                // six-digit pattern below would otherwise round them away to nothing.
                if (degreeValue < 0.000001 && degreeValue > -0.000001 && degreeValue != 0) {
                    secondText = new DecimalFormat("#.0####E0").format(degreeValue);
                } else {
                    secondText = new DecimalFormat("#,###.######").format(degreeValue);
                }
            }
            text = String.format("%d˚ %d' %s\"", degree, minute, secondText);
            return text;
        }

        // Double.toString gives "Infinity" or "-Infinity" for infinite values, and the contains
        // check maps both to one symbol regardless of sign. Finite values give a decimal string
        // that BigDecimal can parse.
        text = String.valueOf(data.value);
        if (text.contains("Infinity")) {
            value = "∞";
            return value;
        }

        if (text.equals("NaN"))
            return value;

        // Building the BigDecimal from the printed string keeps the short decimal form of the
        // double, so 0.1 stays 0.1 rather than becoming its full binary expansion; stripping zeros
        // makes the fraction digits checked below significant ones.
        BigDecimal d = new BigDecimal(text).stripTrailingZeros();
        // Only values of 1000 and above use these tiers, and each step up in magnitude allows
        // fewer fraction digits. For example, 1234567.891 falls in the 1,000,000 tier and shows as
        // 1,234,567.89. Negative values always fail this comparison and take the branch below.
        if (d.compareTo(new BigDecimal("1000")) >= 0) {
            if (d.compareTo(new BigDecimal("10000000000")) >= 0) { // 10,000,000,000
                value = new DecimalFormat("#.0000E+0").format(d);
            } else if (d.compareTo(new BigDecimal("100000000")) >= 0) { // 100,000,000
                value = new DecimalFormat("#,###").format(d);
            } else if (d.compareTo(new BigDecimal("10000000")) >= 0) { // 10,000,000
                value = new DecimalFormat("#,###.#").format(d);
            } else if (d.compareTo(new BigDecimal("1000000")) >= 0) { // 1,000,000
                value = new DecimalFormat("#,###.##").format(d);
            } else if (d.compareTo(new BigDecimal("100000")) >= 0) { // 100,000
                value = new DecimalFormat("#,###.###").format(d);
            } else if (d.compareTo(new BigDecimal("10000")) >= 0) { // 10,000
                value = new DecimalFormat("#,###.####").format(d);
            } else {
                value = new DecimalFormat("#,###.#####").format(d);
            }
        } else {
            // The fraction digits of the plain decimal string decide the notation. 0.0000012345
            // has ten fraction digits starting with five zeros, so it gets the exponent pattern.
            // 0.0000012 has only seven fraction digits, so it is printed in plain form.
            String[] splits = NumberFormatter.splitString(d.toPlainString(), ".", 2);
            if (splits[1].length() > 7 && splits[1].startsWith("00000")) {
                // long fractions starting with five zeros use exponential notation
                if (splits[1].startsWith("0000000000")) {
                    value = new DecimalFormat("#,###.#######").format(d);
                } else {
                    value = new DecimalFormat("#.0####E0").format(d);
                }
            } else {
                // otherwise plain decimal notation
                value = new DecimalFormat("#,###.#######").format(d);
            }
        }
        return value;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Each row's position is used as its id.
        return position;
    }

    /**
     * Caches a row's views on the row itself through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public View rowView;
        public TextView valueText;
        public TextView unitText;
        public TextView extraText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it carries a holder; otherwise a fresh unit_row is
        // inflated and a holder is attached to it.
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : null;
        if (convertView != null && holder != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = (ViewGroup) inflater.inflate(R.layout.unit_row, null);

            holder = new ViewHolder();
            holder.rowView = convertView;
            holder.valueText = (TextView) convertView.findViewById(R.id.value_textview);
            holder.unitText = (TextView) convertView.findViewById(R.id.unit_textview);
            holder.extraText = (TextView) convertView.findViewById(R.id.extra_textview);
            convertView.setTag(holder);
        }

        final UnitEntry data = units.get(position);

        // Stripes the rows by position parity; the background is set on every bind because a
        // recycled row may come from the other parity.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.alist_item_even);
        } else {
            convertView.setBackgroundResource(R.drawable.alist_item_odd);
        }

        // Text colours are also reapplied on every bind, so a recycled row that was highlighted
        // loses the highlight when it shows another position.
        if (selectedPosition == position) {
            holder.valueText.setTextColor(ContextCompat.getColor(context, 2131099762));
            holder.unitText.setTextColor(ContextCompat.getColor(context, 2131099762));
            holder.extraText.setTextColor(ContextCompat.getColor(context, 2131099762));
        } else {
            holder.valueText.setTextColor(ContextCompat.getColor(context, 2131099870));
            holder.unitText.setTextColor(ContextCompat.getColor(context, 2131099870));
            holder.extraText.setTextColor(ContextCompat.getColor(context, 2131099870));
        }

        String valueText = formatValue(data);
        holder.valueText.setText(valueText);
        final String log = "getView, mUnitEntry: " + unitType + ", " + data.unitIndex + ", " + data.value + ", mUnitList size: " + units.size();

        // The unit names are reloaded from resources for each row, and the entry's unitIndex picks
        // its name.
        int resId = getUnitArrayId();

        String[] unitStringArray = activity.getResources().getStringArray(resId);
        // The labels and menus are bound only when the index falls inside the name array.
        if (unitStringArray.length > data.unitIndex) {
            String unitText = unitStringArray[data.unitIndex];
            String extraText = "";

            String unitTextBeforeSplit = unitText;
            // A name of the form "Name (abbr)" splits into "Name" for the main label and "(abbr)"
            // for the extra label; the extra label is hidden when the name has no parenthesis.
            String[] split = unitText.split("\\(");
            if (split.length == 1) {
                unitText = split[0];
            } else {
                unitText = split[0].trim();
                extraText = String.format("(%s)", split[1].replace(")", ""));
            }

            holder.unitText.setText(unitText);
            if (extraText.length() > 0) {
                holder.extraText.setVisibility(View.VISIBLE);
                holder.extraText.setText(extraText);
            } else {
                holder.extraText.setVisibility(View.GONE);
            }

            // Copying uses the full unsplit name, so the copied text keeps the parenthesised part.
            final String valueWithUnit = valueText + " " + unitTextBeforeSplit;

            // The listeners are replaced on every bind, so a recycled row acts on its current
            // entry, which is captured as data.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Item positions 0 to 2 select the cases below, and the first item's text is
                    // built from this row's unit name.
                    CharSequence[] items = {
                            activity.getString(2131821044, activity.getResources().getStringArray(getUnitArrayId())[data.unitIndex]),
                            activity.getString(2131821007),
                            activity.getString(2131821005)
                    };
                    // The title indexes the category name array by enum ordinal, so that array
                    // must list the categories in UnitCategory's order.
                    DialogUtils.showListDialog(activity,
                            activity.getResources().getStringArray(R.array.unit_type)[unitType.ordinal()],
                            null,
                            items,
                            true, new DialogUtils.ListCallback() {
                                @Override
                                public void onItemSelected(int which) {
                                    switch (which) {
                                    case 0:
                                        if (listener != null) {
                                            // Reports the unit index, not the row position, to the
                                            // listener.
                                            listener.onItemSelected(data.unitIndex);
                                        }
                                        break;
                                    case 1:
                                        copyToClipboard(valueWithUnit);
                                        break;
                                    case 2:
                                        int unitArrayId = getUnitArrayId();
                                        String[] unitStringArray = activity.getResources().getStringArray(unitArrayId);
                                        final int count = units.size();
                                        String allValueWithUnit = "";
                                        // Builds one line per entry from the formatted value, a
                                        // space and a newline-ended name. Entry i is paired with
                                        // the name at index i rather than with the name at the
                                        // entry's own unitIndex, and the name array must be at
                                        // least as long as the list.
                                        for (int i = 0; i < count; i++) {
                                            UnitEntry unitEntry = units.get(i);
                                            allValueWithUnit = new StringBuilder(allValueWithUnit).append(formatValue(unitEntry)).append(" ").toString();
                                            allValueWithUnit = allValueWithUnit + unitStringArray[i] + "\n";
                                        }
                                        AndroidUtils.copyToClipboard(allValueWithUnit);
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
            });
            // A long press opens the same menu as a tap.
            holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    CharSequence[] items = {
                            activity.getString(2131821044, activity.getResources().getStringArray(getUnitArrayId())[data.unitIndex]),
                            activity.getString(2131821007),
                            activity.getString(2131821005)
                    };

                    DialogUtils.showListDialog(activity,
                            activity.getResources().getStringArray(R.array.unit_type)[unitType.ordinal()],
                            null,
                            items,
                            true,
                            new DialogUtils.ListCallback() {
                                @Override
                                public void onItemSelected(int which) {
                                    switch (which) {
                                    case 0:
                                        if (listener != null) {
                                            listener.onItemSelected(data.unitIndex);
                                        }
                                        break;
                                    case 1:
                                        copyToClipboard(valueWithUnit);
                                        break;
                                    case 2:
                                        int unitArrayId = getUnitArrayId();
                                        String[] unitStringArray = activity.getResources().getStringArray(unitArrayId);
                                        final int count = units.size();
                                        String allValueWithUnit = "";
                                        for (int i = 0; i < count; i++) {
                                            UnitEntry unitEntry = units.get(i);
                                            allValueWithUnit = new StringBuilder(allValueWithUnit).append(formatValue(unitEntry)).append(" ").toString();
                                            allValueWithUnit = allValueWithUnit + unitStringArray[i] + "\n";
                                        }
                                        AndroidUtils.copyToClipboard(allValueWithUnit);
                                        break;
                                    default:
                                        break;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    // Returning true consumes the long press, so the tap handler does not also
                    // run.
                    return true;
                }
            });
        } else {
            String unitText = "";
            for (String s : unitStringArray) {
                unitText = unitText + s + ";";
            }

            final String log2 = "getView, unitStringArray: " + unitText;
            final String log3 = "getView, unitStringArray.length: " + unitStringArray.length + ", data.pos: " + data.unitIndex;
        }

        return convertView;
    }

    /**
     * Wraps the library clipboard call used by the single-row copy.
     */
    private void copyToClipboard(String log) {
        AndroidUtils.copyToClipboard(log);
    }

    /**
     * Receives the unit index of the entry chosen through the menu's first item.
     */
    public interface OnUnitSelectedListener {
        void onItemSelected(int unitIndex);
    }
}
