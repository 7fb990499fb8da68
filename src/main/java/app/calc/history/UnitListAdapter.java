/*
 * ListView adapter that shows converted amounts for one unit category, one row per IndexedAmount,
 * each with value text, a unit name and an optional description. getCount returns the count field,
 * which refresh sets from items.size(), so refresh is needed after items changes. getView formats
 * each value with formatValue and finds the unit title in the category's string array through
 * getUnitArrayRes. It colors the row at highlightPosition yellow and attaches click and long-click
 * listeners that carry the value and title text. showUnitMenu builds the three-entry menu for one
 * row from the same title array.
 */
package app.calc.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;

import app.billing.CallbackDispatcher;
import app.calc.keypad.UnitCategory;
import app.calc.prefs.MultiTaskHandler;
import app.compat.ColorResolver;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class UnitListAdapter extends BaseAdapter {

    public static final int NONE = 0;

    public CallbackDispatcher callback;
    public LayoutInflater inflater;
    public ArrayList<IndexedAmount> items;
    /**
     * Row count reported to the ListView; refresh copies it from items.size(), and the ListView
     * relies on it rather than on items directly.
     */
    public int count;
    public UnitCategory unit;
    public MainActivity activity;
    /**
     * Index of the row drawn in highlight yellow; a value outside the row range leaves every row
     * white.
     */
    public int highlightPosition;
    public Context context;

    /**
     * Turns a value into display text. NaN becomes "NaN" and infinities become "∞". An angle at
     * index 3 becomes degrees, minutes and seconds. Every other value gets a pattern chosen by
     * magnitude, so large numbers get grouping and fewer decimals, and very large or very small
     * ones switch to exponent form.
     */
    public String formatValue(IndexedAmount item) {
        double value = item.value;
        if (Double.isNaN(value)) {
            return "NaN";
        }

        if (this.unit == UnitCategory.ANGLE && item.index == 3) {
            // 도 단위 값을 도, 분, 초로 나누어 표시
            double allSecs = value * 3600;
            // For example, 12.5 gives 45000 seconds, 12 degrees with 1800 left over, 30 minutes
            // and 0 seconds, shown as 12˚ 30' 0". Casts truncate toward zero, so a negative angle
            // gives a negative sign on both degrees and minutes.
            int degrees = (int) (allSecs / 3600);
            double remainder = allSecs - (degrees * 3600.0);

            int minutes = (int) (remainder / 60);
            double realSeconds = remainder - (minutes * 60.0);

            DecimalFormat df;
            String formattedSeconds;

            if (Double.isNaN(realSeconds)) {
                formattedSeconds = "";
            } else {
                // Seconds of 1000 or more use the same ladder as other values: five decimals below
                // 1e4, one fewer per tenfold step, none from 1e8, and exponent form from 1e10.
                if (realSeconds >= 1000) {
                    if (realSeconds >= 10000000000D) {
                        df = new DecimalFormat("#.0000E+0");
                    } else if (realSeconds >= 100000000) {
                        df = new DecimalFormat("#,###");
                    } else if (realSeconds >= 10000000) {
                        df = new DecimalFormat("#,##0.#");
                    } else if (realSeconds >= 1000000) {
                        df = new DecimalFormat("#,##0.##");
                    } else if (realSeconds >= 100000) {
                        df = new DecimalFormat("#,##0.###");
                    } else if (realSeconds >= 10000) {
                        df = new DecimalFormat("#,##0.####");
                    } else {
                        df = new DecimalFormat("#,##0.#####");
                    }
                } else if (realSeconds < 1E-6 && realSeconds > -1E-6 && realSeconds != 0) {
                    df = new DecimalFormat("#.0####E0");
                } else {
                    df = new DecimalFormat("#,##0.######");
                }

                formattedSeconds = df.format(realSeconds);
            }

            return String.format("%d˚ %d' %s\"", degrees, minutes, formattedSeconds);
        }

        // Going through the string form catches infinities before BigDecimal, whose constructor
        // rejects "Infinity" with a NumberFormatException.
        String sVal = String.valueOf(value);
        if (sVal.contains("Infinity")) {
            return "∞";
        } else if (sVal.equals("NaN")) {
            return "NaN";
        }
        // Parsing the double's shortest decimal string, rather than its exact binary value, keeps
        // 0.1 from becoming 0.1000000000000000055…; stripping zeros then drops trailing fraction
        // zeros.
        BigDecimal bd = new BigDecimal(sVal).stripTrailingZeros();
        // For example, 1234567.891 falls in the 1e6 band and prints as 1,234,567.89 in a locale
        // that uses commas and points.
        if (bd.compareTo(new BigDecimal("1000")) >= 0) {
            // 1000 보다 크면 콤마로 표시한다
            if (bd.compareTo(new BigDecimal("10000000000")) >= 0) {
                return (new DecimalFormat("#.0000E+0")).format(bd);
            } else if (bd.compareTo(new BigDecimal("100000000")) >= 0) {
                return (new DecimalFormat("#,###")).format(bd);
            } else if (bd.compareTo(new BigDecimal("10000000")) >= 0) {
                return (new DecimalFormat("#,##0.#")).format(bd);
            } else if (bd.compareTo(new BigDecimal("1000000")) >= 0) {
                return (new DecimalFormat("#,##0.##")).format(bd);
            } else if (bd.compareTo(new BigDecimal("100000")) >= 0) {
                return (new DecimalFormat("#,##0.###")).format(bd);
            } else if (bd.compareTo(new BigDecimal("10000")) >= 0) {
                return (new DecimalFormat("#,##0.####")).format(bd);
            } else {
                return (new DecimalFormat("#,##0.#####")).format(bd);
            }

        } else {
            // This branch covers values under 1000, including every negative value.
            String sOriginal = bd.toPlainString();
            String[] tokens = com.android.billingclient.api.x_2.Y2(sOriginal, ".");

            DecimalFormat df;
            // When the second token is longer than 7 characters and starts with five zeros, the
            // value goes to exponent form unless the token starts with ten zeros. Any other value
            // gets up to seven grouped decimals.
            if (tokens.length > 1 && tokens[1].length() > 7 && tokens[1].startsWith("00000")) {
                if (tokens[1].startsWith("0000000000")) {
                    df = new DecimalFormat("#,##0.#######");
                } else {
                    df = new DecimalFormat("#.0####E0");
                }
            } else {
                df = new DecimalFormat("#,##0.#######");
            }

            return df.format(bd);
        }
    }

    /**
     * Does nothing while items is null; otherwise it resyncs count and asks the ListView to
     * redraw.
     */
    public void refresh() {
        if (this.items == null) {
            return;
        }

        this.count = this.items.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Returns 0 for every position; getView reads rows from items directly instead.
     */
    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the category to its string-array resource of unit titles; a category not listed here
     * yields 0.
     */
    public int getUnitArrayRes() {
        return this.unit == UnitCategory.LENGTH ? R.array.unit_length_array :
                this.unit == UnitCategory.AREA ? R.array.unit_area_array :
                        this.unit == UnitCategory.WEIGHT ? R.array.unit_weight_array :
                                this.unit == UnitCategory.VOLUME ? R.array.unit_volume_array :
                                        this.unit == UnitCategory.TEMP ? R.array.unit_temp_array :
                                                this.unit == UnitCategory.TIME ? R.array.unit_time_array :
                                                        this.unit == UnitCategory.SPEED ? R.array.unit_speed_array :
                                                                this.unit == UnitCategory.PRESSURE ? R.array.unit_pressure_array :
                                                                        this.unit == UnitCategory.FORCE ? R.array.unit_force_array :
                                                                                this.unit == UnitCategory.WORK ? R.array.unit_work_array :
                                                                                        this.unit == UnitCategory.POWER ? R.array.unit_power_array :
                                                                                                this.unit == UnitCategory.ANGLE ? R.array.unit_angle_array :
                                                                                                        this.unit == UnitCategory.DATA ? R.array.unit_data_array :
                                                                                                                this.unit == UnitCategory.FUEL ? R.array.unit_fuel_array : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a ViewHolder tag is not reused, and a fresh row is inflated
        // instead.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (convertView == null || holder == null) {
            convertView = (ViewGroup) this.inflater.inflate(R.layout.view_unit_list_item, null);

            holder = new ViewHolder();
            holder.root = (ViewGroup) convertView;
            holder.valueText = convertView.findViewById(R.id.value_textview);
            holder.unitText = convertView.findViewById(R.id.unit_textview);
            holder.unitDescText = convertView.findViewById(R.id.unit_desc_textview);
            convertView.setTag(holder);
        }

        final IndexedAmount item = this.items.get(position);
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_list_item_0 : R.drawable.bg_list_item_1);

        if (this.highlightPosition == position) {
            holder.valueText.setTextColor(ColorResolver.getColor(this.context, R.color.highlight_yellow));
            holder.unitText.setTextColor(ColorResolver.getColor(this.context, R.color.highlight_yellow));
            holder.unitDescText.setTextColor(ColorResolver.getColor(this.context, R.color.highlight_yellow));
        } else {
            holder.valueText.setTextColor(ColorResolver.getColor(this.context, R.color.white));
            holder.unitText.setTextColor(ColorResolver.getColor(this.context, R.color.white));
            holder.unitDescText.setTextColor(ColorResolver.getColor(this.context, R.color.white));
        }

        String value = this.formatValue(item);

        holder.valueText.setText(value);

        String unit = "";
        String unitDesc = "";
        int unitArrayRes = 0;

        unitArrayRes = this.getUnitArrayRes();
        String[] titles = this.activity.getResources().getStringArray(unitArrayRes);
        // When the category's array has no title at item.index, the row is returned right after
        // its value and colors are set, before the unit text and listeners are assigned.
        if (titles.length <= item.index) {
            for (String s : titles) {
                unitDesc = com.mbridge.msdk.advanced.signal.c_2.k(unitDesc, s, ";");
            }
            return convertView;
        }

        String title = titles[item.index];
        // A title such as "Meter (m)" splits at "(" into the unit "Meter" and the description
        // "(m)". A title without "(" is used whole with no description, and any text after a
        // second "(" is ignored.
        String[] splits = title.split("\\(");
        if (splits.length == 1) {
            unit = splits[0];
        } else {
            unit = splits[0].trim();
            unitDesc = String.format("(%s)", splits[1].replace(")", ""));
        }

        holder.unitText.setText(unit);
        // An empty description hides its view with GONE, so the row leaves no space for it.
        if (unitDesc.length() > 0) {
            holder.unitDescText.setVisibility(View.VISIBLE);
            holder.unitDescText.setText(unitDesc);
        } else {
            holder.unitDescText.setVisibility(View.GONE);
        }

        final String finalText = com.mbridge.msdk.advanced.signal.c_2.k(value, " ", title);

        holder.root.setOnClickListener(new LinkClickListener(this, item, finalText));
        holder.root.setOnLongClickListener(new ItemLongClickListener(this, item, finalText, 2));

        return convertView;
    }

    /**
     * Builds three menu strings for one row, with the row's unit title filled into the first one,
     * and hands them to t0 with a MultiTaskHandler built with 12. The heading comes from
     * unit_title_array indexed by the unit's ordinal, so that array must list the categories in
     * UnitCategory declaration order.
     */
    public static void showUnitMenu(UnitListAdapter adapter, IndexedAmount indexedValue, String indexedUnitText) {
        final MainActivity context = adapter.activity;
        Resources res = context.getResources();

        int unitArrayRes = adapter.getUnitArrayRes();
        String title = res.getStringArray(unitArrayRes)[indexedValue.index];

        CharSequence[] items = new CharSequence[]{
                res.getString(R.string.menu_set_std_unit, title),
                res.getString(R.string.menu_copy_to_clipboard),
                res.getString(R.string.menu_copy_all_unit_to_clipboard)
        };

        com.moloco.sdk.internal.publisher.m0_2.t0(context, res.getStringArray(R.array.unit_title_array)[adapter.unit.ordinal()], items, false, new MultiTaskHandler(adapter, indexedValue, indexedUnitText, 12));
    }

}
