/*
 * A LinearLayout page of a unit converter holds a value field, a spinner that picks the unit of
 * that value, and a list that shows the value in each unit of the current category. setUnitEntry
 * chooses the category, restores that category's saved expression and unit from AppPrefs, fills
 * the spinner from a string-array resource and calls updateUnits. Keypad keys arrive through
 * setValueKey, and they, spinner changes and clearValue all end in updateUnits. updateUnits
 * converts the amount into one base unit per category, then converts back into each unit in
 * spinner order, refilling the items list that the adapter shows. The saved value and unit name
 * are kept per category ordinal, so setUnitEntry has to run before any key or spinner event.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;



import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.control.MultiEditText;

import com.bellatia.calc.adapter.UnitListAdapter;
import com.bellatia.calc.adapter.UnitListAdapter.UnitEntry;
import app.calc.history.ValueEditTouchListener;

import java.util.ArrayList;

import app.calc.keypad.CalcKey;
import app.calc.keypad.UnitCategory;

import app.calc.prefs.StringUtils;



import app.util.AppUtils;
import calc.util.UnitUtils;

/**
 * The fields are public, so other code can change this state directly. unitEntry stays null until
 * setUnitEntry runs, and updateUnits dereferences it on its first line.
 */
public class UnitPageView extends LinearLayout {

    /** Told the raw expression after each key (UnitFragment updates its keypad from it). */
    public interface OnValueChangeListener {
        /**
         * Called from setValueKey with valueEditText.expression after the key has been applied and
         * before the list is recomputed.
         */
        void onValueChanged(String value);
    }

    /** Told when the list starts a touch scroll. */
    public interface OnListScrollListener {
        void onScrollIdle();
    }

    /** Told when the value field is touched. */
    public interface OnValueTouchListener {
        void onValueTouched();
    }

    /**
     * Null until setOnValueChangeListener is called; setValueKey checks it for null before calling
     * it.
     */
    public OnValueChangeListener valueChangeListener;
    /**
     * Null until setUnitEntry. Its ordinal selects the conversion case in updateUnits and indexes
     * the per-category slots of the saved value and unit arrays.
     */
    public UnitCategory unitEntry;
    /**
     * Its expression field is the only input updateUnits converts. setUnitEntry fills it from the
     * saved value of the chosen category.
     */
    public MultiEditText valueEditText;
    /**
     * The selected position is the index of the entry unit in the category's unit code array. Its
     * adapter is rebuilt from a string-array resource on every setUnitEntry.
     */
    public Spinner unitSpinner;
    public ListView listView;
    /**
     * Created in initView with this view's Context. It receives items through setUnitList and
     * learns the entry row through setSelectedPosition.
     */
    public UnitListAdapter adapter;

    /**
     * One row per unit, in spinner order. Once created it is only cleared and refilled in place,
     * so the list object given to adapter.setUnitList stays the one that is updated.
     */
    public ArrayList<UnitEntry> items;

    /**
     * An empty spacer view added below the list rows in initView.
     */
    public View footerView;
    /**
     * Null until setOnListScrollListener; the scroll callback set in initView checks it for null.
     */
    public OnListScrollListener listScrollListener;

    /**
     * All three constructors end in initView, so the child views, adapter and items exist before
     * any setter can be called.
     */
    public UnitPageView(Context context) {
        super(context);
        initView();
    }

    public UnitPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnitPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Recomputes every row from the current expression and spinner position, then saves the
     * selected unit's name. unitEntry must be set first. The spinner must also have a selection,
     * because getSelectedItemPosition returns -1 when nothing is selected and -1 is not a valid
     * index into any code array.
     */
    public final void updateUnits() {
        Context context = getContext();

        // This category's slot is set to the current expression and saved before any
        // conversion runs. It is therefore saved even if a converter below throws.
        String[] valueArr = AppPrefs.getLastUnitValues(context);
        valueArr[unitEntry.ordinal()] = valueEditText.expression;
        AppPrefs.setLastUnitValues(context, valueArr);

        // Read before the switch so that only this category's slot is replaced. The saved unit
        // names of the other categories are written back unchanged.
        String[] unitArr = AppPrefs.getLastUnitUnits(context);

        // pos is read once and passed to the converters. The name lookups after each converter
        // read the spinner position again.
        int pos = unitSpinner.getSelectedItemPosition();

        String expression = valueEditText.expression;

        // With an empty or null expression the amount is 1, so each row shows what one entry unit
        // is worth; 1 in the km row's unit gives 1000 in the m row. Otherwise the expression is
        // read as a double with 0 passed as the default.
        double amount = 1.;
        if (expression != null && expression.length() != 0) {
            amount = valueEditText.getDoubleOrDefault(0.);
        }

        // The converters below only append rows. Without this clear, the new rows would follow the
        // old ones and row indexes would no longer match spinner positions.
        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();

        // Each case appends one row per unit of its category, with row index i equal to spinner
        // position i, and then writes the selected unit's name into unitArr. An ordinal above 13
        // reaches the default case, which adds no rows and leaves unitArr as it was read.
        switch (unitEntry.ordinal()) {
            case 0: // length
                convertLength(amount, pos);
                // The name comes from the code at the spinner position, which UnitUtils maps to a
                // string. setUnitEntry reverses this with the matching parse method to find the
                // position again.
                unitArr[unitEntry.ordinal()] = UnitUtils.getLengthUnitName(AppUtils.getUnitCodes(AppUtils.getLengthUnits())[unitSpinner.getSelectedItemPosition()]);
                break;
            case 1: // area
                convertArea(amount, pos);
                unitArr[unitEntry.ordinal()] = UnitUtils.getAreaUnitName(AppUtils.getUnitCodes(AppUtils.getAreaUnits())[unitSpinner.getSelectedItemPosition()]);
                break;
            case 2: // weight
                convertWeight(amount, pos);
                unitArr[unitEntry.ordinal()] = UnitUtils.getWeightUnitName(AppUtils.getUnitCodes(AppUtils.getMassUnits())[unitSpinner.getSelectedItemPosition()]);
                break;
            case 3: // volume
                convertVolume(amount, pos);
                unitArr[unitEntry.ordinal()] = UnitUtils.getVolumeUnitName(AppUtils.getUnitCodes(AppUtils.getVolumeUnits())[unitSpinner.getSelectedItemPosition()]);
                break;
            // Temperature scales have offsets, so one multiply or divide factor per unit cannot
            // work. The entry value is turned into the code-1 scale first, and each row is derived
            // from that. Example: 212 in code 2 gives (212 − 32) × 0.5555… = 100, and the code-3
            // row is then 100 + 273.15 = 373.15. There is no zero shortcut here, because 0 in one
            // scale is not 0 in the others.
            case 4: { // temperature
                int unit = AppUtils.getUnitCodes(AppUtils.getTemperatureUnits())[pos];
                int[] units = AppUtils.getUnitCodes(AppUtils.getTemperatureUnits());
                double v = amount;
                if (unit == 1) { // c
                    v = 1. * amount;
                } else if (unit == 2) { // f
                    v = (amount - 32.) * 0.5555555555555556;
                } else if (unit == 3) { // k
                    v = amount - 273.15;
                } else if (unit == 4) { // r
                    // An exact zero in code 4 is mapped straight to -273.15 without going through
                    // the formula.
                    if (amount == 0)
                        v = -273.15;
                    else
                        v = (amount - 491.67) * 0.5555555555555556;
                }
                // Reads exactly four entries of the AppUtils.getUnitCodes(AppUtils.getTemperatureUnits()) array and emits rows 0 to 3. These
                // are the same four positions the temperature search in setUnitEntry covers.
                for (int i = 0; i < 4; i++) {
                    // A code matched by no branch leaves the row equal to v, the code-1 value.
                    double value = v;
                    int u = units[i];
                    if (u == 1) { // c
                        value = v * 1.;
                    } else if (u == 2) { // f
                        value = 1.8 * v + 32.;
                    } else if (u == 3) { // k
                        value = v + 273.15;
                    } else if (u == 4) { // r
                        value = 1.8 * (v + 273.15);
                    }

                    // The row index is i, the spinner position, not the unit code u.
                    items.add(new UnitEntry(i, value));
                }

                // Temperature names are looked up through AppUtils.getTemperatureUnits, the same
                // array whose first four codes built the rows.
                unitArr[unitEntry.ordinal()] = UnitUtils.getTempUnitName(AppUtils.getUnitCodes(AppUtils.getTemperatureUnits())[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            case 5: // time
                convertTime(amount, pos);
                // This literal 1 to 15 array mirrors the one inside convertTime, so the code is
                // always the position plus one.
                unitArr[unitEntry.ordinal()] = UnitUtils.getTimeUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}[unitSpinner.getSelectedItemPosition()]);
                break;
            // Base unit is code 1. Each branch divides by how many of its unit make one base unit,
            // and the row loop multiplies by the same factor; only code 17 is written the other
            // way round. Example: 36 in code 6 gives v = 36 / 3.6 = 10, so row 1 (code 2) shows
            // 600 and row 16 (code 17) shows 10 / 340 ≈ 0.0294.
            case 6: { // speed
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
                double v = amount;
                // A zero amount skips conversion and fills all 17 rows with 0. Every speed factor
                // is a plain multiply or divide, so the rows would be 0 anyway.
                if (v == 0) {
                    for (int i = 0; i < 17; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // m/s
                        v = 1. * amount;
                    } else if (unit1 == 2) { // m/minute
                        v = amount / 60.;
                    } else if (unit1 == 3) { // m/h
                        v = amount / 3600.;
                    } else if (unit1 == 4) { // km/s
                        v = amount / 0.001;
                    } else if (unit1 == 5) { // km/minute
                        v = amount / 0.06;
                    } else if (unit1 == 6) { // km/h
                        v = amount / 3.6;
                    } else if (unit1 == 7) { // inch/s
                        v = amount / 39.37007874;
                    } else if (unit1 == 8) { // inch/minute
                        v = amount / 2362.204724409;
                    } else if (unit1 == 9) {
                        v = amount / 141732.283;
                    } else if (unit1 == 10) { // foot/s
                        v = amount / 3.280839895;
                    } else if (unit1 == 11) { // foot/minute
                        v = amount / 196.850393701;
                    } else if (unit1 == 12) { // foot/h
                        v = amount / 11811.023622047;
                    } else if (unit1 == 13) { // mile/s
                        v = amount / 0.0006213712;
                    } else if (unit1 == 14) { // mile/minute
                        v = amount / 0.037282272;
                    } else if (unit1 == 15) { // mile/h
                        v = amount / 2.236936292;
                    } else if (unit1 == 16) { // nautical mile/h
                        v = amount / 1.943844492;
                    } else if (unit1 == 17) { // mach
                        v = amount * 340.; // m/s로 환산한 값 기반
                    }

                    // The row loop undoes each entry branch. Choosing the entry unit's own row
                    // therefore gives back amount, up to rounding.
                    for (int i = 0; i < 17; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // m/s
                            value = v * 1.;
                        } else if (u == 2) { // m/minute
                            value = v * 60.;
                        } else if (u == 3) { // m/h
                            value = v * 3600.;
                        } else if (u == 4) { // km/s
                            value = v * 0.001;
                        } else if (u == 5) { // km/minute
                            value = v * 0.06;
                        } else if (u == 6) { // km/h
                            value = v * 3.6;
                        } else if (u == 7) { // inch/s
                            value = v * 39.37007874;
                        } else if (u == 8) { // inch/minute
                            value = v * 2362.204724409;
                        } else if (u == 9) {
                            value = v * 141732.283;
                        } else if (u == 10) { // foot/s
                            value = v * 3.280839895;
                        } else if (u == 11) { // foot/minute
                            value = v * 196.850393701;
                        } else if (u == 12) { // foot/h
                            value = v * 11811.023622047;
                        } else if (u == 13) { // mile/s
                            value = v * 0.0006213712;
                        } else if (u == 14) { // mile/minute
                            value = v * 0.037282272;
                        } else if (u == 15) { // mile/h
                            value = v * 2.236936292;
                        } else if (u == 16) { // nautical mile/h
                            value = v * 1.943844492;
                        } else if (u == 17) { // mach
                            value = v / 340.;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }

                // The literal array here has to list the same codes, in the same order, as unit1
                // and units above. Otherwise the saved name would not match the selected row.
                unitArr[unitEntry.ordinal()] = UnitUtils.getSpeedUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 1. Codes 3 and 7 share the factor 1013.25, so their rows always
            // show the same number. Example: 1 in code 8 gives v = 1 / 1.01325 ≈ 0.98692, and the
            // code-2 row is 0.98692 × 101325 = 100000.
            case 7: { // pressure
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
                double v = amount;
                // As with speed, zero only skips work, since 0 times or divided by any of these
                // factors is 0.
                if (v == 0) {
                    for (int i = 0; i < 15; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // atm
                        v = amount / 1.;
                    } else if (unit1 == 2) { // Pa
                        v = amount / 101325.;
                    } else if (unit1 == 3) {
                        v = amount / 1013.25;
                    } else if (unit1 == 4) { // kPa
                        v = amount / 101.325;
                    } else if (unit1 == 5) { // MPa
                        v = amount / 0.101325;
                    } else if (unit1 == 6) { // dyn/cm2
                        v = amount / 1.01325E6;
                    } else if (unit1 == 7) {
                        v = amount / 1013.25;
                    } else if (unit1 == 8) { // bar
                        v = amount / 1.01325;
                    } else if (unit1 == 9) { // kgf/cm2
                        v = amount / 1.033227;
                    } else if (unit1 == 10) { // psi
                        v = amount / 14.695948775;
                    } else if (unit1 == 11) { // mmHg
                        v = amount / 760.;
                    } else if (unit1 == 12) { // Torr
                        v = amount / 760.001;
                    } else if (unit1 == 13) { // inHg
                        v = amount / 29.921259842519685;
                    } else if (unit1 == 14) { // mmH2O
                        v = amount / 10332.2676;
                    } else if (unit1 == 15) { // inH2O
                        v = amount / 406.78218897637794;
                    }

                    // Rows follow the units array, so row i is the unit at spinner position i.
                    for (int i = 0; i < 15; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // atm
                            value = v * 1.;
                        } else if (u == 2) { // Pa
                            value = v * 101325.;
                        } else if (u == 3) {
                            value = v * 1013.25;
                        } else if (u == 4) { // kPa
                            value = v * 101.325;
                        } else if (u == 5) { // MPa
                            value = v * 0.101325;
                        } else if (u == 6) { // dyn/cm2
                            value = v * 1.01325E6;
                        } else if (u == 7) {
                            value = v * 1013.25;
                        } else if (u == 8) { // bar
                            value = v * 1.01325;
                        } else if (u == 9) { // kgf/cm2
                            value = v * 1.033227;
                        } else if (u == 10) { // psi
                            value = v * 14.695948775;
                        } else if (u == 11) { // mmHg
                            value = v * 760.;
                        } else if (u == 12) { // Torr
                            value = v * 760.001;
                        } else if (u == 13) { // inHg
                            value = v * 29.921259842519685;
                        } else if (u == 14) { // mmH2O
                            value = v * 10332.2676;
                        } else if (u == 15) { // inH2O
                            value = v * 406.78218897637794;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getPressureUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 1. Example: 1 in code 5 gives v = 1 / 0.101971621297793 ≈ 9.80665,
            // and the code-2 row is 9.80665 × 0.001 ≈ 0.0098.
            case 8: { // force
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7};
                double v = amount;
                if (v == 0) {
                    for (int i = 0; i < 7; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // N
                        v = amount / 1.;
                    } else if (unit1 == 2) { // kN
                        v = amount / 0.001;
                    } else if (unit1 == 3) { // dyne
                        v = amount / 100000.;
                    } else if (unit1 == 4) { // gf
                        v = amount / 101.971621297793;
                    } else if (unit1 == 5) { // kgf
                        v = amount / 0.101971621297793;
                    } else if (unit1 == 6) { // lbf
                        v = amount / 0.224808943099711;
                    } else if (unit1 == 7) { // poundal
                        v = amount / 7.233;
                    }
                    for (int i = 0; i < 7; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // N
                            value = v * 1.;
                        } else if (u == 2) { // kN
                            value = v * 0.001;
                        } else if (u == 3) { // dyne
                            value = v * 100000.;
                        } else if (u == 4) { // gf
                            value = v * 101.971621297793;
                        } else if (u == 5) { // kgf
                            value = v * 0.101971621297793;
                        } else if (u == 6) { // lbf
                            value = v * 0.224808943099711;
                        } else if (u == 7) { // poundal
                            value = v * 7.233;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getForceUnitName(new int[]{1, 2, 3, 4, 5, 6, 7}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 1, and code 7 shares its factor 1, so those two rows always match.
            // Codes 8 to 11 hold base units per unit rather than units per base, so they multiply
            // on entry and divide per row. Example: 1 in code 9 gives v = 3.6e6, the code-2 row
            // shows 3600 and the code-8 row 1000.
            case 9: { // work
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
                double v = amount;
                if (v == 0) {
                    for (int i = 0; i < 21; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // joule
                        v = amount / 1.;
                    } else if (unit1 == 2) { // kilojoule
                        v = amount / 0.001;
                    } else if (unit1 == 3) { // megajoule
                        v = amount / 0.000001;
                    } else if (unit1 == 4) { // gigajoule
                        v = amount / 0.000000001;
                    } else if (unit1 == 5) { // calorie
                        v = amount / 0.239;
                    } else if (unit1 == 6) { // kilocalorie
                        v = amount / 0.00023901;
                    } else if (unit1 == 7) { // Watt-second
                        v = amount / 1.;
                    } else if (unit1 == 8) { // W-hour
                        v = amount * 3600.;
                    } else if (unit1 == 9) { // kW-hour
                        v = amount * 3.6e6;
                    } else if (unit1 == 10) { // MW-hour
                        v = amount * 3.6e9;
                    } else if (unit1 == 11) { // GW-hour
                        v = amount * 3.6e12;
                    } else if (unit1 == 12) { // gf*m
                        v = amount / 101.971621297793;
                    } else if (unit1 == 13) { // kgf*m
                        v = amount / 0.101971621297793;
                    } else if (unit1 == 14) { // ft*lbf
                        v = amount / 0.7375621493;
                    } else if (unit1 == 15) { // ft*pdl
                        v = amount / 23.7303604571;
                    } else if (unit1 == 16) { // BTU
                        v = amount / 0.00094781712;
                    } else if (unit1 == 17) { // erg
                        v = amount / 1e7;
                    } else if (unit1 == 18) { // eV
                        v = amount / 6.24150947960771e18;
                    } else if (unit1 == 19) { // keV
                        v = amount / 6.24150947960771e15;
                    } else if (unit1 == 20) { // MeV
                        v = amount / 6.24150947960771e12;
                    } else if (unit1 == 21) { // GeV
                        v = amount / 6.24150947960771e9;
                    }
                    // Code 17 multiplies by 1e7 and codes 18 to 21 by factors near 6.24e18 down to
                    // 6.24e9. A large amount can therefore give very large row values.
                    for (int i = 0; i < 21; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // joule
                            value = v * 1.;
                        } else if (u == 2) { // kilojoule
                            value = v * 0.001;
                        } else if (u == 3) { // megajoule
                            value = v * 0.000001;
                        } else if (u == 4) { // gigajoule
                            value = v * 0.000000001;
                        } else if (u == 5) { // calorie
                            value = v * 0.239;
                        } else if (u == 6) { // kilocalorie
                            value = v * 0.00023901;
                        } else if (u == 7) { // Watt-second
                            value = v * 1.;
                        } else if (u == 8) { // W-hour
                            value = v / 3600.;
                        } else if (u == 9) { // kW-hour
                            value = v / 3.6e6;
                        } else if (u == 10) { // MW-hour
                            value = v / 3.6e9;
                        } else if (u == 11) { // GW-hour
                            value = v / 3.6e12;
                        } else if (u == 12) { // gf*m
                            value = v * 101.971621297793;
                        } else if (u == 13) { // kgf*m
                            value = v * 0.101971621297793;
                        } else if (u == 14) { // ft*lbf
                            value = v * 0.7375621493;
                        } else if (u == 15) { // ft*pdl
                            value = v * 23.7303604571;
                        } else if (u == 16) { // BTU
                            value = v * 0.00094781712;
                        } else if (u == 17) { // erg
                            value = v * 1e7;
                        } else if (u == 18) { // eV
                            value = v * 6.24150947960771e18;
                        } else if (u == 19) { // keV
                            value = v * 6.24150947960771e15;
                        } else if (u == 20) { // MeV
                            value = v * 6.24150947960771e12;
                        } else if (u == 21) { // GeV
                            value = v * 6.24150947960771e9;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getWorkUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Codes 6 and 7 are logarithmic: entry takes 10^(amount/10), and their rows take
            // 10·log10. An amount of 0 in those units is not zero power. Example: 0 in code 6
            // gives 10^0 / 1000 = 0.001 in the base code 2, so the code-1 row is 1 and the code-7
            // row is 10·log10(0.001) = -30.
            case 10: { // power
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
                double v = amount;
                // For every other unit, zero fills all 14 rows with 0 directly. The log rows are
                // then never asked for log10(0).
                if (v == 0 && unit1 != 6 && unit1 != 7) {
                    for (int i = 0; i < 14; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // milliwatt
                        v = amount / 1000.;
                    } else if (unit1 == 2) { // watt
                        v = amount / 1.;
                    } else if (unit1 == 3) { // kilowatt
                        v = amount / 0.001;
                    } else if (unit1 == 4) { // megawatt
                        v = amount / 0.000001;
                    } else if (unit1 == 5) { // gigawatt
                        v = amount / 0.000000001;
                    } else if (unit1 == 6) { // dbm
                        v = Math.pow(10., amount / 10.);
                        v /= 1000.;
                    } else if (unit1 == 7) { // dbw
                        v = Math.pow(10., amount / 10.);
                    } else if (unit1 == 8) { // horsepower
                        v = amount * 745.699872;
                    } else if (unit1 == 9) { // metric hp
                        v = amount * 735.49875;
                    } else if (unit1 == 10) { // electric hp
                        v = amount * 746.;
                    } else if (unit1 == 11) { // boiler hp
                        v = amount * 9812.5;
                    } else if (unit1 == 12) { // btu/h
                        v = amount / 3.412141633;
                    } else if (unit1 == 13) { // kcal/s
                        v = amount / 0.000239005736137667;
                    } else if (unit1 == 14) { // kcal/h
                        v = amount / 0.860420650095602;
                    }
                    for (int i = 0; i < 14; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // milliwatt
                            value = v * 1000.;
                        } else if (u == 2) { // watt
                            value = v * 1.;
                        } else if (u == 3) { // kilowatt
                            value = v * 0.001;
                        } else if (u == 4) { // megawatt
                            value = v * 0.000001;
                        } else if (u == 5) { // gigawatt
                            value = v * 0.000000001;
                        } else if (u == 6) { // dbm
                            // The row takes log10 of v in milliwatts (v × 1000), so the dBm and
                            // dBW rows always differ by exactly 30.
                            value = Math.log10(v * 1000.) * 10.;
                        } else if (u == 7) { // dbw
                            value = Math.log10(v) * 10.;
                        } else if (u == 8) { // horsepower
                            value = v / 745.699872;
                        } else if (u == 9) { // metric hp
                            value = v / 735.49875;
                        } else if (u == 10) { // electric hp
                            value = v / 746.;
                        } else if (u == 11) { // boiler hp
                            value = v / 9812.5;
                        } else if (u == 12) { // btu/h
                            value = v * 3.412141633;
                        } else if (u == 13) { // kcal/s
                            value = v * 0.000239005736137667;
                        } else if (u == 14) { // kcal/h
                            value = v * 0.860420650095602;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getPowerUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 1, and code 4 shares its factor 1, so those two rows match. Code 6
            // is not linear: entry takes atan(amount / 100) in degrees, and its row takes 100 ×
            // tan of v. Example: 100 in code 6 gives atan(1) = 45, so the code-2 row shows 2700
            // and the code-6 row about 100 again.
            case 11: { // angle
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                double v = amount;
                if (v == 0) {
                    for (int i = 0; i < 11; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // degree
                        v = amount / 1.;
                    } else if (unit1 == 2) { // minute
                        v = amount / 60.;
                    } else if (unit1 == 3) { // second
                        v = amount / 3600.;
                    } else if (unit1 == 4) {
                        v = amount / 1.;
                    } else if (unit1 == 5) { // revolution
                        v = amount / 0.002777778;
                    } else if (unit1 == 6) { // slope
                        // The division is by the int 100, but amount is a double, so the quotient
                        // stays fractional; 50 gives 0.5, not 0.
                        double rad = Math.atan(amount / 100);
                        v = rad / Math.PI * 180;
                    } else if (unit1 == 7) { // radian
                        v = amount / 0.0174532925199433;
                    } else if (unit1 == 8) { // grad
                        v = amount / 1.1111111111;
                    } else if (unit1 == 9) { // quadrant
                        v = amount / 0.01111111;
                    } else if (unit1 == 10) {
                        v = amount / 17.7777777777778;
                    } else if (unit1 == 11) {
                        v = amount / 16.6666666666667;
                    }
                    for (int i = 0; i < 11; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // degree
                            value = v * 1.;
                        } else if (u == 2) { // minute
                            value = v * 60.;
                        } else if (u == 3) { // second
                            value = v * 3600.;
                        } else if (u == 4) {
                            value = v * 1.;
                        } else if (u == 5) { // revolution
                            value = v * 0.002777778;
                        } else if (u == 6) { // slope
                            // Multiples of 180 are set to exactly 0. In floating point,
                            // tan(Math.PI) is a tiny nonzero number, and without this, v = 180
                            // would show about -1.2e-14.
                            if ((v % 180.) == 0)
                                value = 0;
                            else {
                                value = Math.tan(v * Math.PI / 180) * 100;
                            }
                        } else if (u == 7) { // radian
                            value = v * 0.0174532925199433;
                        } else if (u == 8) { // grad
                            value = v * 1.1111111111;
                        } else if (u == 9) { // quadrant
                            value = v * 0.01111111;
                        } else if (u == 10) {
                            value = v * 17.7777777777778;
                        } else if (u == 11) {
                            value = v * 16.6666666666667;
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getAngleUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 4, in steps of 1024, with bits counted as bytes times 8. Codes 9
            // and 13 share the factor 1024 × 8, so their rows always match. Example: 1 in code 5
            // gives v = 1024, so the code-3 row is 1048576 and the code-10 row 8192.
            case 12: { // data
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
                double v = amount;
                if (v == 0) {
                    for (int i = 0; i < 13; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // bit
                        v = amount / (1024. * 1024. * 8);
                    } else if (unit1 == 2) { // byte
                        v = amount / (1024. * 1024.);
                    } else if (unit1 == 3) { // kilobyte
                        v = amount / (1024.);
                    } else if (unit1 == 4) { // megabyte
                        v = amount;
                    } else if (unit1 == 5) { // gigabyte
                        v = amount * (1024.);
                    } else if (unit1 == 6) { // terabyte
                        v = amount * (1024. * 1024.);
                    } else if (unit1 == 7) { // petabyte
                        v = amount * (1024. * 1024. * 1024.);
                    } else if (unit1 == 8) { // exabyte
                        v = amount * (1024. * 1024. * 1024. * 1024.);
                    } else if (unit1 == 9) { // kilobit
                        v = amount / (1024. * 8);
                    } else if (unit1 == 10) { // megabit
                        v = amount / 8;
                    } else if (unit1 == 11) { // gigabit
                        // Dividing by 1/128 is the same as multiplying by 128: one code-11 unit is
                        // 128 base units. Code 12 is 128 × 1024 base units.
                        v = amount / (1./128.);
                    } else if (unit1 == 12) { // terabit
                        v = amount / (1./(128. * 1024.));
                    } else if (unit1 == 13) {
                        v = amount / (1024. * 8);
                    }
                    for (int i = 0; i < 13; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // bit
                            value = v * (1024. * 1024. * 8);
                        } else if (u == 2) { // byte
                            value = v * (1024. * 1024.);
                        } else if (u == 3) { // kilobyte
                            value = v * (1024.);
                        } else if (u == 4) { // megabyte
                            value = v;
                        } else if (u == 5) { // gigabyte
                            value = v / (1024.);
                        } else if (u == 6) { // terabyte
                            value = v / (1024. * 1024.);
                        } else if (u == 7) { // petabyte
                            value = v / (1024. * 1024. * 1024.);
                        } else if (u == 8) { // exabyte
                            value = v / (1024. * 1024. * 1024. * 1024.);
                        } else if (u == 9) { // kilobit
                            value = v * (1024. * 8);
                        } else if (u == 10) { // megabit
                            value = v * 8;
                        } else if (u == 11) { // gigabit
                            value = v * (1./128.);
                        } else if (u == 12) { // terabit
                            value = v * (1./(128. * 1024.));
                        } else if (u == 13) {
                            value = v * (1024. * 8);
                        }
                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getDataUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            // Base unit is code 1. Codes 6 to 8 count fuel per distance, so entry and rows take
            // reciprocals instead of a plain factor. Example: 5 in code 6 gives v = 1 / 5 × 100 =
            // 20, and the code-6 row turns 20 back into 1 / 20 × 100 = 5.
            case 13: { // fuel
                int unit1 = new int[]{1, 2, 3, 4, 5, 6, 7, 8}[pos];
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
                double v = amount;
                // Zero is handled before any reciprocal, so codes 6 to 8 never divide by zero
                // here; every row, the reciprocal ones included, shows 0.
                if (v == 0) {
                    for (int i = 0; i < 8; ++i) {
                        items.add(new UnitEntry(i, v));
                    }
                } else {
                    if (unit1 == 1) { // km/liter
                        v = amount / 1.;
                    } else if (unit1 == 2) { // km/UK gallon
                        v = amount / 4.54609;
                    } else if (unit1 == 3) { // km/US gallon
                        v = amount / 3.785412;
                    } else if (unit1 == 4) { // UK mpg
                        v = amount / 2.82481060606061;
                    } else if (unit1 == 5) { // US mpg
                        v = amount / 2.35214596754951;
                    } else if (unit1 == 6) { // liter/100km
                        v = 1. / amount * 100.;
                    } else if (unit1 == 7) { // UK gallon/100mile
                        v = 100. / (amount * 2.82481060606061);
                    } else if (unit1 == 8) { // US gallon/100mile
                        v = 100. / (amount * 2.35214596754951);
                    }
                    // When v comes from a nonzero amount, the reciprocal rows divide by v ×
                    // factor, which is nonzero as long as v is nonzero.
                    for (int i = 0; i < 8; ++i) {
                        double value = v;
                        int u = units[i];
                        if (u == 1) { // km/liter
                            value = v * 1;
                        } else if (u == 2) { // km/UK gallon
                            value = v * 4.54609;
                        } else if (u == 3) { // km/US gallon
                            value = v * 3.785412;
                        } else if (u == 4) { // UK mpg
                            value = v * 2.82481060606061;
                        } else if (u == 5) { // US mpg
                            value = v * 2.35214596754951;
                        } else if (u == 6) { // liter/100km
                            value = 1. / v * 100.;
                        } else if (u == 7) { // UK gallon/100mile
                            value = 100. / (v * 2.82481060606061);
                        } else if (u == 8) { // US gallon/100mile
                            value = 100. / (v * 2.35214596754951);
                        }

                        items.add(new UnitEntry(i, value));
                    }
                }
                unitArr[unitEntry.ordinal()] = UnitUtils.getFuelUnitName(new int[]{1, 2, 3, 4, 5, 6, 7, 8}[unitSpinner.getSelectedItemPosition()]);
                break;
            }
            default:
                break;
        }

        // The entry row is marked and the list refreshed only after items holds the complete new
        // set of rows for this category.
        adapter.setSelectedPosition(pos);
        adapter.updateList();

        // save
        if (context != null) {
            SharedPreferences.Editor editor = StringUtils.getEditor(context, Context.MODE_PRIVATE);
            editor.putString("last_unit_units", AppUtils.joinWithSeparator(unitArr, ";", "x"));
            editor.apply();
        }
    }

    /**
     * Converts amount, given in the unit at spinner position pos, into every entry of AppUtils.getUnitCodes(AppUtils.getAreaUnits()),
     * appending one row each in array order. The square meter is the base unit.
     */
    public final void convertArea(double amount, int pos) {
        double v;
        int unit;
        try {
            // A position outside the code array is caught here, and the method returns without
            // appending any row.
            unit = AppUtils.getUnitCodes(AppUtils.getAreaUnits())[pos];
        } catch (Exception e) {
            return;
        }
        int[] units = AppUtils.getUnitCodes(AppUtils.getAreaUnits());
        int length = units.length;
        v = amount;
        // A zero amount fills every row with 0 without converting. Each area factor is a plain
        // multiply or divide, so the rows would be 0 anyway.
        if (v == 0) {
            for (int i = 0; i < length; ++i) {
                items.add(new UnitEntry(i, v));
            }
        } else {
            // Base unit is code 4. The branches test codes out of numeric order, each code once,
            // and a code that no branch matches leaves v equal to amount. Example: 1 in code 6
            // gives v = 10000, so the code-5 row is 10000 / 100 = 100.
            if (unit == 2) { // cm2
                v = amount / 10000.;
            } else if (unit == 3) { // dm2
                v = amount / 100.;
            } else if (unit == 4) { // ㎡
                v = amount * 1.;
            } else if (unit == 5) { // a
                v = amount * 100.;
            } else if (unit == 6) { // ha
                v = amount * 10000.;
            } else if (unit == 7) { // km2
                v = amount * 1000000.;
            } else if (unit == 1) { // mm2
                v = amount / 1000000.;
            } else if (unit == 8) { // inch2
                // Codes 8 to 10 go through square millimetres: 645.16 mm² per code-8 unit, then /
                // 1e6 to the base unit, giving 0.00064516.
                v = amount * 645.16;
                v /= 1000000.;
            } else if (unit == 9) { // foot2
                v = amount * 92903.04000000001;
                v /= 1000000.;
            } else if (unit == 10) { // yard2
                v = amount * 836127.36;
                v /= 1000000.;
            } else if (unit == 11) { // 에이커
                // Built from the code-9 factor times 43560: 0.09290304 × 43560 ≈ 4046.86 base
                // units per unit. Codes 19 and 20 divide that same figure by 4 and by 160.
                v = amount * 92903.04000000001 / 1000000. * 43560;
            } else if (unit == 13) { // 평
                v = amount / 0.3025;
            } else if (unit == 12) { // 평방자
                v = amount / 10.89;
            } else if (unit == 14) { // 단보
                v = amount / 0.3025 * 300;
            } else if (unit == 15) { // 정보
                v = amount / 0.3025 * 3000;
            } else if (unit == 16) {
                v = amount * 4.0;
            } else if (unit == 17) {
                v = amount * 4.0 * 400;
            } else if (unit == 19) { // rood
                v = amount * 92903.04000000001 / 1000000. * 43560 / 4.0;
            } else if (unit == 20) {
                v = amount * 92903.04000000001 / 1000000. * 43560 / 160;
            } else if (unit == 18) {
                v = amount * 3.59665;
            }

            // Each row inverts its entry branch, so the entry unit's own row shows amount again,
            // up to rounding.
            for (int i = 0; i < length; ++i) {
                double value = v;
                int u = units[i];
                if (u == 2) { // cm2
                    value = v * 10000.;
                } else if (u == 3) { // dm2
                    value = v * 100.;
                } else if (u == 4) { // ㎡
                    value = v * 1.;
                } else if (u == 5) { // a
                    value = v / 100.;
                } else if (u == 6) { // ha
                    value = v / 10000.;
                } else if (u == 7) { // km2
                    value = v / 1000000.;
                } else if (u == 1) { // mm2
                    value = v * 1000000.;
                } else if (u == 8) { // inch2
                    value = v / 645.16 * 1000000.;
                } else if (u == 9) { // foot2
                    value = v / 92903.04000000001;
                    value *= 1000000.;
                } else if (u == 10) { // yard2
                    value = v / 836127.36;
                    value *= 1000000.;
                } else if (u == 11) { // 에이커
                    value = v / 92903.04000000001 * 1000000. / 43560;
                } else if (u == 13) { // 평
                    value = v * 0.3025;
                } else if (u == 12) { // 평방자
                    value = v * 10.89;
                } else if (u == 14) { // 단보
                    value = v * 0.3025 / 300;
                } else if (u == 15) { // 정보
                    value = v * 0.3025 / 3000;
                } else if (u == 16) {
                    value = v / 4.0;
                } else if (u == 17) {
                    value = v / 4.0 / 400;
                } else if (u == 19) { // rood
                    value = v / 92903.04000000001 * 1000000. / 43560 * 4.0;
                } else if (u == 20) {
                    value = v / 92903.04000000001 * 1000000. / 43560 * 160;
                } else if (u == 18) {
                    value = v / 3.59665;
                }

                items.add(new UnitEntry(i, value));
            }
        }
    }

    /**
     * Same pattern as convertArea, with the meter as base over AppUtils.getUnitCodes(AppUtils.getLengthUnits()). There is no try/catch, so
     * a position outside that array throws.
     */
    public final void convertLength(double amount, int pos) {
        double v;
        // The code is read before the zero check, so a bad position throws even when the value is
        // 0 or empty.
        int unit = AppUtils.getUnitCodes(AppUtils.getLengthUnits())[pos];
        int[] units = AppUtils.getUnitCodes(AppUtils.getLengthUnits());
        int count = units.length;
        v = amount;
        if (v == 0) {
            for (int i = 0; i < count; ++i) {
                items.add(new UnitEntry(i, v));
            }
        } else {
            // Base unit is code 4. Example: 1 in code 10 gives v = 1609.344, so the code-6 row is
            // 1.609344 and the code-7 row is 1609.344 / 25.4 × 1000 ≈ 63360.
            if (unit == 1) { // mm
                v = amount / 1000.;
            } else if (unit == 2) { // cm
                v = amount / 100.;
            } else if (unit == 3) { // dm
                v = amount / 10.;
            } else if (unit == 4) { // m
                v = amount * 1.;
            } else if (unit == 5) { // hm
                v = amount * 100.;
            } else if (unit == 6) { // km
                v = amount * 1000.;
            } else if (unit == 7) { // inch
                // Codes 7 to 9 go through millimetres (25.4, 304.8 and 914.4 per unit), then
                // divide by 1000 to reach the base unit.
                v = amount * 25.4;
                v /= 1000.;
            } else if (unit == 18) { // mil (1/1000 inch)
                // Code 18 takes the code-7 factor divided by another 1000, so 1 gives 2.54e-5 base
                // units.
                v = amount * 25.4 / 1000.;
                v /= 1000.;
            } else if (unit == 8) { // foot
                v = amount * 304.8;
                v /= 1000.;
            } else if (unit == 9) { // yard
                v = amount * 914.4000000000001;
                v /= 1000.;
            } else if (unit == 10) { // mile
                v = amount * 1609.344;
            } else if (unit == 11) { // 해리(마일)
                v = amount * 1852.;
            } else if (unit == 12) { // 자
                v = amount / 3.3;
            } else if (unit == 13) { // 간
                v = amount / 3.3 * 6.;
            } else if (unit == 14) { // 정
                v = amount / 0.0091667;
            } else if (unit == 15) { // 리
                v = amount / 0.0025463;
            } else if (unit == 16) {
                v = amount * 4444.8;
            } else if (unit == 17) {
                v = amount * 5572.;
            }

            // Rows follow the units array. A code no branch matches keeps the row equal to v.
            for (int i = 0; i < count; ++i) {
                double value = v;
                int u = units[i];
                if (u == 1) { // mm
                    value = v * 1000.;
                } else if (u == 2) { // cm
                    value = v * 100.;
                } else if (u == 3) { // dm
                    value = v * 10.;
                } else if (u == 4) { // m
                    value = v * 1.;
                } else if (u == 5) { // hm
                    value = v / 100.;
                } else if (u == 6) { // km
                    value = v / 1000.;
                } else if (u == 7) { // inch
                    value = v / 25.4 * 1000.;
                } else if (u == 18) { // mil (1/1000 inch)
                    value = v / 25.4 * 1000000.;
                } else if (u == 8) { // foot
                    value = v / 304.8 * 1000.;
                } else if (u == 9) { // yard
                    value = v / 914.4000000000001 * 1000.;
                } else if (u == 10) { // mile
                    value = v / 1609.344;
                } else if (u == 11) { // 해리(마일)
                    value = v / 1852.;
                } else if (u == 12) { // 자
                    value = v * 3.3;
                } else if (u == 13) { // 간
                    value = v * 3.3 / 6.;
                } else if (u == 14) { // 정
                    value = v * 0.0091667;
                } else if (u == 15) { // 리
                    value = v * 0.0025463;
                } else if (u == 16) {
                    value = v / 4444.8;
                } else if (u == 17) {
                    value = v / 5572.;
                }

                items.add(new UnitEntry(i, value));
            }
        }
    }

    /**
     * Base unit is code 3, counted in hours per unit. The code array is the literal 1 to 15, the
     * same as the name lookup in updateUnits and the search in setUnitEntry, so a position above
     * 14 throws. Example: 90 in code 2 gives v = 1.5, so the code-1 row is 5400 and the code-4 row
     * 0.0625.
     */
    public final void convertTime(double amount, int pos) {
        double v;
        int[] units = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        int unit = units[pos];
        int length = units.length;
        v = amount;
        if (v == 0) {
            for (int i = 0; i < length; ++i) {
                items.add(new UnitEntry(i, v));
            }
        } else {
            if (unit == 1) { // second
                v = amount / 3600.;
            } else if (unit == 2) { // minute
                v = amount / 60.;
            } else if (unit == 3) { // hour
                v = amount * 1.;
            } else if (unit == 4) { // day
                v = amount * 24.;
            } else if (unit == 5) { // week
                v = amount * 168.;
            } else if (unit == 6) { // month
                // Codes 6 and 7 are fixed hour counts, 730 and 8760, so twelve code-6 units come
                // to exactly one code-7 unit.
                v = amount * 730.;
            } else if (unit == 7) { // year (365 day)
                v = amount * 8760.;
            } else if (unit == 8) { // decade
                v = amount * 87600.;
            } else if (unit == 9) { // 세기
                v = amount * 876000.;
            } else if (unit == 10) { // 밀레니엄
                v = amount * 8760000.;
            } else if (unit == 11) { // ms
                // Codes 11 to 15 divide the hour by successive powers of 1000 starting at 3.6e6,
                // so 1 in code 15 gives v ≈ 2.78e-19.
                v = amount / 3600000.;
            } else if (unit == 12) { // us
                v = amount / 3600000000.;
            } else if (unit == 13) { // ns
                v = amount / 3600000000000.;
            } else if (unit == 14) { // ps
                v = amount / 3600000000000000.;
            } else if (unit == 15) { // fs
                v = amount / 3600000000000000000.;
            }

            for (int i = 0; i < length; ++i) {
                double value = v;
                int u = units[i];
                if (u == 1) { // second
                    value = v * 3600.;
                } else if (u == 2) { // minute
                    value = v * 60.;
                } else if (u == 3) { // hour
                    value = v * 1.;
                } else if (u == 4) { // day
                    value = v / 24.;
                } else if (u == 5) { // week
                    value = v / 168.;
                } else if (u == 6) { // month
                    value = v / 730.;
                } else if (u == 7) { // year
                    value = v / 8760.;
                } else if (u == 8) { // decade
                    value = v / 87600.;
                } else if (u == 9) { // 세기
                    value = v / 876000.;
                } else if (u == 10) { // 밀레니엄
                    value = v / 8760000.;
                } else if (u == 11) { // ms
                    value = v * 3600000.;
                } else if (u == 12) { // us
                    value = v * 3600000000.;
                } else if (u == 13) { // ns
                    value = v * 3600000000000.;
                } else if (u == 14) { // ps
                    value = v * 3600000000000000.;
                } else if (u == 15) { // fs
                    value = v * 3600000000000000000.;
                }

                items.add(new UnitEntry(i, value));
            }
        }
    }

    /**
     * The liter is the base unit, over AppUtils.getUnitCodes(AppUtils.getVolumeUnits()). ml and cm3 share a factor, as do liter and dm3,
     * so their rows always show the same number.
     */
    public final void convertVolume(double amount, int pos) {
        double v;
        int unit = AppUtils.getUnitCodes(AppUtils.getVolumeUnits())[pos];
        int[] units = AppUtils.getUnitCodes(AppUtils.getVolumeUnits());
        int length = units.length;
        v = amount;
        if (v == 0) {
            for (int i = 0; i < length; ++i) {
                items.add(new UnitEntry(i, v));
            }
        } else {
            // Example: 1 in code 12 gives v = 3.785411784, so the code-1 row is about 3785.41 and
            // the code-8 row 3.785411784 / 16.387064 × 1000 ≈ 231.
            if (unit == 1 || unit == 5) { // ml, cm3
                v = amount / 1000.;
            } else if (unit == 2) { // dl
                v = amount / 10.;
            } else if (unit == 3 || unit == 6) { // liter, dm3
                v = amount * 1.;
            } else if (unit == 4) { // hl
                v = amount * 100.;
            } else if (unit == 7) { // m3
                v = amount * 1000.;
            } else if (unit == 8) { // 입방 인치
                v = amount * 16.387064;
                v /= 1000.;
            } else if (unit == 9) { // feet3
                // Codes 9 and 10 are given in cubic millimetres; dividing by 1e6 gives litres, so
                // 1 in code 9 is about 28.3168.
                v = amount * 2.8316846592000004E07 / 1000000.;
            } else if (unit == 10) { // yard3
                v = amount * 7.64554857984E08 / 1000000.;
            } else if (unit == 11) { // 영국 갈론
                v = amount * 4546.089987027647;
                v /= 1000.;
            } else if (unit == 12) { // 미국 갈론
                v = amount * 3785.411784;
                v /= 1000.;
            } else if (unit == 19) { // 배럴
                v = amount * 158987.294928;
                v /= 1000.;
            } else if (unit == 20) { // 홉
                v = amount * 0.18039;
            } else if (unit == 21) { // 되
                v = amount * 1.8039;
            } else if (unit == 22) { // 말
                v = amount * 18.038999999999998;
            } else if (unit == 17) { // 영국 액량 온스
                // Codes 13 to 18, 27 and 28 use units-per-litre factors. They divide on entry and
                // multiply on their rows, the reverse of most other codes.
                v = amount / 35.19507972785405;
            } else if (unit == 18) { // 미국 액량 온스
                v = amount / 33.814022701843;
            } else if (unit == 23) {
                v = amount * 0.25;
            } else if (unit == 24) {
                v = amount * 0.2;
            } else if (unit == 25) {
                v = amount * 0.284;
            } else if (unit == 26) { // 미국 컵
                v = amount * 0.236588227417121;
            } else if (unit == 27) { // 미국 테이블스푼
                v = amount / 67.628045403686;
            } else if (unit == 28) { // 미국 티스푼
                v = amount / 202.884136211058;
            } else if (unit == 15) { // 영국 파인트
                v = amount / 1.759753986392702;
            } else if (unit == 16) { // 미국 파인트
                v = amount / 2.113376418865187;
            } else if (unit == 13) { // 영국 쿼트
                v = amount / 0.8798769931963512;
            } else if (unit == 14) { // 미국 쿼트
                v = amount / 1.056688209432594;
            } else if (unit == 29) {
                v = amount * 36.;
            }

            // Rows follow the array order, and shared branches (1 with 5, 3 with 6) give equal
            // numbers in both rows.
            for (int i = 0; i < length; ++i) {
                double value = v;
                int u = units[i];
                if (u == 1 || u == 5) { // ml, cm3
                    value = v * 1000.;
                } else if (u == 2) { // dl
                    value = v * 10.;
                } else if (u == 3 || u == 6) { // liter, dm3
                    value = v * 1.;
                } else if (u == 4) { // hl
                    value = v / 100.;
                } else if (u == 7) { // m3
                    value = v / 1000.;
                } else if (u == 8) { // 입방 인치
                    value = v / 16.387064 * 1000.;
                } else if (u == 9) { // feet3
                    value = v / 2.8316846592000004E07;
                    value *= 1000000.;
                } else if (u == 10) { // yard3
                    value = v / 7.64554857984E08;
                    value *= 1000000.;
                } else if (u == 11) { // 영국 갈론
                    value = v / 4546.089987027647;
                    value *= 1000.;
                } else if (u == 12) { // 미국 갈론
                    value = v / 3785.411784;
                    value *= 1000.;
                } else if (u == 19) { // 배럴
                    value = v / 158987.294928;
                    value *= 1000.;
                } else if (u == 20) { // 홉
                    value = v / 0.18039;
                } else if (u == 21) { // 되
                    value = v / 1.8039;
                } else if (u == 22) { // 말
                    value = v / 18.038999999999998;
                } else if (u == 17) { // 영국 액량 온스
                    value = v * 35.19507972785405;
                } else if (u == 18) { // 미국 액량 온스
                    value = v * 33.814022701843;
                } else if (u == 23) {
                    value = v / 0.25;
                } else if (u == 24) {
                    value = v / 0.2;
                } else if (u == 25) {
                    value = v / 0.284;
                } else if (u == 26) { // 미국 컵
                    value = v / 0.236588227417121;
                } else if (u == 27) { // 미국 테이블스푼
                    value = v * 67.628045403686;
                } else if (u == 28) { // 미국 티스푼
                    value = v * 202.884136211058;
                } else if (u == 15) { // 영국 파인트
                    value = v * 1.759753986392702;
                } else if (u == 16) { // 미국 파인트
                    value = v * 2.113376418865187;
                } else if (u == 13) { // 영국 쿼트
                    value = v * 0.8798769931963512;
                } else if (u == 14) { // 미국 쿼트
                    value = v * 1.056688209432594;
                } else if (u == 29) {
                    value = v / 36.;
                }

                items.add(new UnitEntry(i, value));
            }
        }
    }

    /**
     * The kilogram is the base unit, over AppUtils.getUnitCodes(AppUtils.getMassUnits()).
     */
    public final void convertWeight(double amount, int pos) {
        double v;
        int unit = AppUtils.getUnitCodes(AppUtils.getMassUnits())[pos];
        int[] units = AppUtils.getUnitCodes(AppUtils.getMassUnits());
        int length = units.length;
        v = amount;
        if (v == 0) {
            for (int i = 0; i < length; ++i) {
                items.add(new UnitEntry(i, v));
            }
        } else {
            // Base unit is code 3. Example: 1 in code 10 gives v = 0.45359237, so the code-9 row
            // is 0.45359237 / 28.349523125 × 1000 = 16 and the code-2 row 453.59237.
            if (unit == 1) { // mg
                v = amount / 1000000.;
            } else if (unit == 2) { // g
                v = amount / 1000.;
            } else if (unit == 3) { // kg
                v = amount * 1.;
            } else if (unit == 4) { // 톤
                v = amount * 1000.;
            } else if (unit == 5) { // 영국톤
                // Codes 5, 6, 8 and 16 are built on the code-10 factor 453.59237 g. They are 2240
                // and 2000 of those, one 7000th, and 480 of code 8, which is 0.0311034768 in the
                // base unit.
                v = amount * 453.59237 / 1000. * 2240.;
            } else if (unit == 6) { // 미국톤
                v = amount * 453.59237 / 1000. * 2000.;
            } else if (unit == 8) { // 그레인
                v = amount * 453.59237 / 7000000.;
            } else if (unit == 9) { // 온스
                v = amount * 28.349523125;
                v /= 1000.;
            } else if (unit == 10) { // 파운드
                v = amount * 453.59237;
                v /= 1000.;
            } else if (unit == 11) { // 캐럿
                // 0.2 g per unit, then divided by 1000 to reach the base unit.
                v = amount * 0.2d;
                v /= 1000.;
            } else if (unit == 12) { // 돈
                // Codes 12 to 15 divide by units-per-base factors, so their rows multiply by the
                // same numbers.
                v = amount / 266.666666666667;
            } else if (unit == 13) { // 냥
                v = amount / 26.666666666667;
            } else if (unit == 14) { // 근
                v = amount / 1.666666666667;
            } else if (unit == 15) { // 관
                v = amount / 0.266666666667;
            } else if (unit == 7) { // 스톤
                v = amount * 6350.293180000001;
                v /= 1000.;
            } else if (unit == 16) { // 트로이 온스
                v = amount * 453.59237 / 7000000.;
                v *= 480;
            }

            for (int i = 0; i < length; ++i) {
                double value = v;
                int u = units[i];
                if (u == 1) { // mg
                    value = v * 1000000.;
                } else if (u == 2) { // g
                    value = v * 1000.;
                } else if (u == 3) { // kg
                    value = v * 1.;
                } else if (u == 4) { // 톤
                    value = v / 1000.;
                } else if (u == 5) { // 영국톤
                    value = v / 453.59237;
                    value *= 1000.;
                    value /= 2240;
                } else if (u == 6) { // 미국톤
                    value = v / 453.59237;
                    value *= 1000.;
                    value /= 2000;
                } else if (u == 8) { // 그레인
                    value = v / 453.59237;
                    value *= 7000000.;
                } else if (u == 9) { // 온스
                    value = v / 28.349523125;
                    value *= 1000.;
                } else if (u == 10) { // 파운드
                    value = v / 453.59237;
                    value *= 1000.;
                } else if (u == 11) { // 캐럿
                    value = v / 0.2d;
                    value *= 1000;
                } else if (u == 12) { // 돈
                    value = v * 266.666666666667;
                } else if (u == 13) { // 냥
                    value = v * 26.666666666667;
                } else if (u == 14) { // 근
                    value = v * 1.666666666667;
                } else if (u == 15) { // 관
                    value = v * 0.266666666667;
                } else if (u == 7) { // 스톤
                    value = v / 6350.293180000001;
                    value *= 1000;
                } else if (u == 16) { // 트로이 온스
                    value = v / 453.59237;
                    value *= 7000000.;
                    value /= 480;
                }

                items.add(new UnitEntry(i, value));
            }
        }
    }

    /**
     * Inflates the layout into this view and wires the list. It runs from every constructor,
     * before unitEntry is set, so it cannot call updateUnits.
     */
    public final void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_unit_page, this);

        valueEditText = findViewById(R.id.value_edittext);
        valueEditText.setFocusOnly();
        valueEditText.setDigitLimit(20, 10);

        unitSpinner = findViewById(R.id.unit_spinner);
        listView = findViewById(R.id.listview);

        // result list adapter
        Context adapterContext = getContext();
        // getContext() must be a MainActivity itself, not a wrapping context, or the adapter's
        // cast throws ClassCastException while the view is built.
        UnitListAdapter listAdapter = new UnitListAdapter(adapterContext);
        // Kept in the field so updateUnits and setUnitEntry reach the same adapter that the
        // ListView shows.
        adapter = listAdapter;
        // "Set as standard unit" in a row's menu makes that unit the entry unit.
        listAdapter.setOnUnitSelectedListener(unitIndex -> unitSpinner.setSelection(unitIndex));
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a touch scroll is reported; fling and idle are ignored.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listScrollListener != null) {
                    listScrollListener.onScrollIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            }
        });

        // items
        items = new ArrayList<>();

        // 플로팅 키패드 버튼용 footer view
        footerView = new View(context);
        // The footer's height is this dimension in pixels, and MATCH_PARENT gives it the full list
        // width. The list can therefore scroll that far past its last row.
        int buttonPadding = getResources().getDimensionPixelSize(R.dimen.keypad_show_button_padding);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonPadding);
        footerView.setLayoutParams(params);
        listView.addFooterView(footerView);
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        listScrollListener = listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    /**
     * Unlike the other two setters, this stores nothing in a field. Each call installs a new touch
     * listener on the value field, replacing the one set before.
     */
    public void setOnValueTouchListener(OnValueTouchListener listener) {
        valueEditText.setOnTouchListener(new ValueEditTouchListener(2, this, listener));
    }

    /**
     * Switches the page to a category and restores its state: the saved expression goes into the
     * field, and the saved unit name is parsed back to a spinner position. It then builds the
     * spinner adapter, adds placeholder rows and runs a full updateUnits. It must be called before
     * any key or spinner event.
     */
    public void setUnitEntry(UnitCategory entry) {
        unitEntry = entry;

        Context context = getContext();
        // Both arrays are indexed by the category ordinal, the same slots that updateUnits writes.
        String value = AppPrefs.getLastUnitValues(context)[entry.ordinal()];
        String unitStr = AppPrefs.getLastUnitUnits(context)[entry.ordinal()];

        // The field is filled before the spinner and the list, so the final updateUnits reads the
        // restored expression.
        valueEditText.setTextWithFormat(value);

        // The length resource is the default; case 0 and the default case keep it.
        int res = R.array.unit_length_array;
        // If the stored name parses to a code that is not in the array, no search matches and the
        // first unit stays selected.
        int selection = 0;

        switch (entry.ordinal()) {
            case 0: { // length
                int unit = UnitUtils.parseLengthUnit(unitStr);
                int[] units = AppUtils.getUnitCodes(AppUtils.getLengthUnits());
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                break;
            }
            case 1: { // area
                int unit = UnitUtils.parseAreaUnit(unitStr);
                int[] units = AppUtils.getUnitCodes(AppUtils.getAreaUnits());
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_area_array;
                break;
            }
            case 2: { // weight
                int unit = UnitUtils.parseWeightUnit(unitStr);
                int[] units = AppUtils.getUnitCodes(AppUtils.getMassUnits());
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_weight_array;
                break;
            }
            case 3: { // volume
                int unit = UnitUtils.parseVolumeUnit(unitStr);
                int[] units = AppUtils.getUnitCodes(AppUtils.getVolumeUnits());
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_volume_array;
                break;
            }
            case 4: { // temperature
                int unit = UnitUtils.parseTempUnit(unitStr);
                int[] units = AppUtils.getUnitCodes(AppUtils.getTemperatureUnits());
                for (int i = 0; i < 4; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_temp_array;
                break;
            }
            case 5: { // time
                int unit = UnitUtils.parseTimeUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_time_array;
                break;
            }
            case 6: { // speed
                int unit = UnitUtils.parseSpeedUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_speed_array;
                break;
            }
            case 7: { // pressure
                int unit = UnitUtils.parsePressureUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_pressure_array;
                break;
            }
            case 8: { // force
                int unit = UnitUtils.parseForceUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_force_array;
                break;
            }
            case 9: { // work
                int unit = UnitUtils.parseWorkUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_work_array;
                break;
            }
            case 10: { // power
                int unit = UnitUtils.parsePowerUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_power_array;
                break;
            }
            case 11: { // angle
                int unit = UnitUtils.parseAngleUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_angle_array;
                break;
            }
            case 12: { // data
                int unit = UnitUtils.parseDataUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_data_array;
                break;
            }
            case 13: { // fuel
                int unit = UnitUtils.parseFuelUnit(unitStr);
                int[] units = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
                for (int i = 0; i < units.length; i++) {
                    if (unit == units[i]) {
                        selection = i;
                        break;
                    }
                }
                res = R.array.unit_fuel_array;
                break;
            }
            default:
                break;
        }

        // Spinner entries come from the resource array. Position i must name the unit at index i
        // of the code array that updateUnits uses for this category.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context,
                res, R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(spinnerAdapter);
        // The selection is set before the listener is attached. The explicit updateUnits at the
        // end fills the list without waiting for a selection callback.
        unitSpinner.setSelection(selection);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any change of entry unit, whether from the user or from the adapter's
                // unit-selected callback, recomputes every row and saves the new unit name.
                updateUnits();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Placeholder rows, one per spinner entry with value 0, are given to the adapter together
        // with the category before any conversion runs. updateUnits then clears and refills this
        // same list.
        items.clear();
        int count = getResources().getStringArray(res).length;
        for (int i = 0; i < count; i++)
            items.add(new UnitEntry(i, 0.0));
        adapter.setUnitList(entry, items);

        updateUnits();
    }

    /**
     * Applies one keypad key to the field, reports the new expression, then recomputes the list.
     * The listener hears the expression before the rows and the saved values are updated.
     */
    public void setValueKey(CalcKey key) {
        valueEditText.setKey(key);

        OnValueChangeListener listener = valueChangeListener;
        if (listener != null) {
            String value = valueEditText.expression;
            listener.onValueChanged(value);
        }

        updateUnits();
    }

    /**
     * Returns the raw expression, not a converted number; it may be empty.
     */
    public String getValue() {
        return valueEditText.expression;
    }

    /**
     * The "=" key while the field holds an operation: the expression is evaluated in place and the
     * list recomputed (and saved) from the result.
     */
    public void clearValue() {
        // evaluate has to come first, because updateUnits reads expression. In the other order,
        // the old text would be converted and saved.
        valueEditText.evaluate();
        updateUnits();
    }

}
