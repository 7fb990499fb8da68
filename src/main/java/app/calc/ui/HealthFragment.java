/*
 * Computes body mass index and, when waist, neck and (for women) hip are given, body fat
 * percentage from age, gender, height, weight and girth inputs, then highlights the matching row
 * in two tables of ranges. onViewCreated restores inputs kept in default SharedPreferences in
 * centimetres and kilograms with separate unit codes, converts them to each spinner's display
 * unit, and wires eight MultiEditText fields to a custom keypad. calculate validates the inputs,
 * converts them back to metric, fills the result views and builds shareText. When reached through
 * refreshResult, calculate also inserts a HealthHistory row and refreshes the history pane. The
 * keypad and the result area take turns on screen, and the last_health_keypad_state preference
 * records which one was showing so the next onViewCreated can reopen straight on the results.
 */
package app.calc.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingUtils;
import com.applovin.impl.ResultFormatter;
import com.bellatia.calc.R;
import com.bellatia.calc.db.HealthHistoryTable.HealthHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.HealthTableRow;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.mbridge.msdk.advanced.signal.StringBuilderHelper;
import com.moloco.sdk.internal.publisher.ConfirmDialogs;

import app.calc.db.HistoryTableCache;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;
import format.FormatUtils;
import prefs.PrefUtil;
import strings.StringUtils;
import time.DateFormatter;
import database.DbHelper;
import io.ktor.utils.io.ListUtils;
import base.BaseFragment;

import java.util.ArrayList;

/**
 * Acts as its own click, touch and spinner-selection listener, so onClick, onTouch and
 * onItemSelected each branch on the view id. The CalcInputListener callbacks clearKeypad,
 * onKeypadOpened and refreshResult are overridden near the end.
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CalcInputListener, AdapterView.OnItemSelectedListener {
    public static final int ZERO_INDEX = 0;

    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * the FocusRunnable work posted from onResume and onTouch runs later on that thread, after the
     * current callback returns.
     */
    public final Handler handler = new Handler();

    /**
     * Image view shown while results are visible; tapping it calls showKeypad, and calculate makes
     * it visible again when the keypad is hidden.
     */
    public View keypadBackView;

    /**
     * Selected positions of the six spinners: 0 means male, cm or kg, and 1 means female, ft, lb
     * or in. They are set from the saved codes in onViewCreated and updated in onItemSelected
     * before any conversion, and calculate reads them to pick conversion factors and labels.
     */
    public int genderIndex;
    public int heightUnitIndex;
    public int weightUnitIndex;
    public int waistUnitIndex;
    public int neckUnitIndex;
    public int hipUnitIndex;
    /**
     * Height string restored from preferences in centimetres; it is set once, in onViewCreated.
     */
    public String lastHeightCm;
    /**
     * Feet and inch strings derived from the saved centimetre height, used to prefill the two
     * imperial height fields.
     */
    public String heightFeet;
    public String heightInches;
    /**
     * Text passed to the share helper; it is rebuilt on each calculate that gets past validation
     * and is null before that.
     */
    public String shareText;

    public ViewGroup resultLayout;
    public ViewGroup resultMassLayout;
    public TextView bmiTextView;
    public TextView bfpTitleTextView;
    public TextView bfpTextView;
    public TextView bfpFatTextView;
    public TextView bfpLeanTextView;
    public TextView idealBmiTextView;
    public TextView idealWeightTextView;
    public TableLayout bmiTableLayout;
    public TableLayout bfpTableLayout;
    /**
     * Row views of each table in display order, filled by addBmiRow and addBfpRow; a list position
     * is the level minus one that calculate highlights. Each list is created on its first add, so
     * it is null until onViewCreated builds its table.
     */
    public ArrayList<HealthTableRow> bmiRows;
    public ArrayList<HealthTableRow> bfpRows;

    /**
     * Holds the feet and inch fields; it is visible only when the height spinner is on ft, while
     * heightCmEdit is visible only on cm.
     */
    public ViewGroup heightFeetLayout;
    /**
     * hipLayout wraps the hip input and is shown only for the female gender; the three title
     * layouts are tap targets that open a help dialog for their measurement.
     */
    public ViewGroup hipLayout;
    public ViewGroup waistTitleLayout;
    public ViewGroup neckTitleLayout;
    public ViewGroup hipTitleLayout;

    /**
     * The eight numeric inputs. Each gets a UnitTextWatcher with its own index, from 0 for age to
     * 7 for hip, and onResume and calculate check them in that same order.
     */
    public MultiEditText ageEdit;
    public MultiEditText heightCmEdit;
    public MultiEditText heightFeetEdit;
    public MultiEditText heightInchesEdit;
    public MultiEditText weightEdit;
    public MultiEditText waistEdit;
    public MultiEditText neckEdit;
    public MultiEditText hipEdit;

    /**
     * Gender and unit pickers; all share this fragment as the selection listener, and
     * onItemSelected tells them apart by view id.
     */
    public Spinner genderSpinner;
    public Spinner heightUnitSpinner;
    public Spinner weightUnitSpinner;
    public Spinner waistUnitSpinner;
    public Spinner neckUnitSpinner;
    public Spinner hipUnitSpinner;

    /**
     * Custom keypad whose height and button sizes are set in onViewCreated from the orientation;
     * calculate and showKeypad switch it against the result area.
     */
    public KeypadCurrencyView keypadView;

    /**
     * Moves focus to the first field, in age-to-hip order, whose inputText is empty, falling back
     * to age when every field is filled, so input resumes at the next missing value.
     */
    @Override
    public final void onResume() {
        if (ageEdit.inputText.length() == 0)
            ageEdit.requestFocus();
        else if (heightCmEdit.inputText.length() == 0)
            heightCmEdit.requestFocus();
        else if (heightFeetEdit.inputText.length() == 0)
            heightFeetEdit.requestFocus();
        else if (heightInchesEdit.inputText.length() == 0)
            heightInchesEdit.requestFocus();
        else if (weightEdit.inputText.length() == 0)
            weightEdit.requestFocus();
        else if (waistEdit.inputText.length() == 0)
            waistEdit.requestFocus();
        else if (neckEdit.inputText.length() == 0)
            neckEdit.requestFocus();
        else if (hipEdit.inputText.length() == 0)
            hipEdit.requestFocus();
        else
            ageEdit.requestFocus();
        // Posted rather than run directly, so it executes after the requestFocus above and after
        // this resume pass; onTouch posts the same FocusRunnable with index 3.
        handler.post(new FocusRunnable(this, 3));

        super.onResume();
    }

    /**
     * Only inflates the layout and caches the application context; every view lookup and listener
     * setup happens in onViewCreated, which runs after this returns.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Later preference and database code null-checks appContext before using it.
        appContext = getHostActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.fragment_health, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Assumes the host is an AppCompatActivity; when it has an action bar, the title is set
        // and invalidateOptionsMenu makes the activity rebuild its options menu for this screen.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_health);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getHostActivity()).inAppHelper = null;

        // A new history fragment is created on each view creation and shown in the main activity's
        // side pane; calculate calls refreshHistory on it after inserting a record.
        historyFragment = new CalcHistoryFragment3();
        ((MainActivity) getHostActivity()).showRightFragment((CalcHistoryFragment3) historyFragment);

        // Defaults used when no saved data exists: empty measurements, male, and metric units for
        // every length and the weight.
        String strAge = "";
        String strGender = "M";
        String strHeight = "";
        String strHeightUnit = "CM";
        String strWeight = "";
        String strWeightUnit = "KG";
        String strWaist = "";
        String strWaistUnit = "CM";
        String strNeck = "";
        String strNeckUnit = "CM";
        String strHip = "";
        String strHipUnit = "CM";
        // Preferences are read only when BillingUtils reports saved health data, and each key
        // falls back to the default above when absent. Lengths and weight are stored metric with a
        // separate unit code, as the conversions below show.
        if (appContext != null && BillingUtils.hasSavedHealthData(appContext)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            strAge = prefs.getString("last_health_age", strAge);
            strGender = prefs.getString("last_health_gender", strGender);
            strHeight = prefs.getString("last_health_height_cm", strHeight);
            strHeightUnit = prefs.getString("last_health_height_unit", strHeightUnit);
            strWeight = prefs.getString("last_health_weight_kg", strWeight);
            strWeightUnit = prefs.getString("last_health_weight_unit", strWeightUnit);
            strWaist = prefs.getString("last_health_waist_cm", strWaist);
            strWaistUnit = prefs.getString("last_health_waist_unit", strWaistUnit);
            strNeck = prefs.getString("last_health_neck_cm", strNeck);
            strNeckUnit = prefs.getString("last_health_neck_unit", strNeckUnit);
            strHip = prefs.getString("last_health_hip_cm", strHip);
            strHipUnit = prefs.getString("last_health_hip_unit", strHipUnit);
        }

        // Spinner용으로 선택항목을 초기화한다.
        genderIndex = strGender.equalsIgnoreCase("M") ? 0 : 1;
        // Each comparison ignores case, and any code other than M, CM or KG selects position 1 of
        // its spinner.
        heightUnitIndex = strHeightUnit.equalsIgnoreCase("CM") ? 0 : 1;
        weightUnitIndex = strWeightUnit.equalsIgnoreCase("KG") ? 0 : 1;
        waistUnitIndex = strWaistUnit.equalsIgnoreCase("CM") ? 0 : 1;
        neckUnitIndex = strNeckUnit.equalsIgnoreCase("CM") ? 0 : 1;
        hipUnitIndex = strHipUnit.equalsIgnoreCase("CM") ? 0 : 1;

        // The saved centimetre height is divided by 100 before conversion; element 0 of the result
        // fills the feet string with 0 decimals and element 1 the inch string with 1 decimal.
        double[] height = ConfirmDialogs.convertMetersToFeetInches(BillingUtils.parseDouble(strHeight) / 100.0); // cm->m->feet
        lastHeightCm = strHeight;
        heightFeet = BillingUtils.formatDouble(height[0], 0);
        heightInches = BillingUtils.formatDouble(height[1], 1);

        // Title rows only open help dialogs through onClick.
        hipTitleLayout = (ViewGroup) view.findViewById(R.id.hip_title_layout);
        hipTitleLayout.setOnClickListener(this);
        waistTitleLayout = (ViewGroup) view.findViewById(R.id.waist_title_layout);
        waistTitleLayout.setOnClickListener(this);
        neckTitleLayout = (ViewGroup) view.findViewById(R.id.neck_title_layout);
        neckTitleLayout.setOnClickListener(this);

        // Each field is set up in the same order: setFocusOnly, number format, restored value,
        // digit limit, hint, this fragment's touch listener, and a UnitTextWatcher tagged with the
        // field's index (0 for age).
        ageEdit = (MultiEditText) view.findViewById(R.id.age_edittext);
        ageEdit.setFocusOnly();
        // Only age carries a unit suffix from resources, so both its formatted text and its hint
        // end with the age unit.
        ageEdit.setFormatType(NumberFormatType.NUMBER, "", " " + getString(R.string.health_age_unit));
        ageEdit.setTextWithFormat(strAge);
        ageEdit.setDigitLimit(3, 0);
        ageEdit.setHint("0 " + getString(R.string.health_age_unit));
        ageEdit.setOnTouchListener(this);
        ageEdit.addTextChangedListener(new UnitTextWatcher(this, 0));

        // Gender entries come from a string-array resource, and position 0 is treated as male
        // throughout. onItemSelected ignores a position equal to the stored index, so restoring
        // the saved selection does not rebuild tables, report an event or recalculate.
        genderSpinner = (Spinner) view.findViewById(R.id.gender_spinner);
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(activity, R.array.health_gender_array, R.layout.simple_spinner_center_item);
        genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setSelection(genderIndex);
        genderSpinner.setOnItemSelectedListener(this);

        // Only one height input is visible: the cm field at position 0, or the feet and inch group
        // otherwise.
        heightFeetLayout = (ViewGroup) view.findViewById(R.id.height_ft_layout);
        heightCmEdit = (MultiEditText) view.findViewById(R.id.height_cm_edittext);
        heightCmEdit.setVisibility(heightUnitIndex == 0 ? View.VISIBLE : View.GONE);
        heightFeetLayout.setVisibility(heightUnitIndex == 0 ? View.GONE : View.VISIBLE);
        heightCmEdit.setFocusOnly();
        heightCmEdit.setFormatType(NumberFormatType.NUMBER);
        // The cm field takes the saved string directly with trailing zeros stripped, while the
        // feet and inch fields below take the converted strings.
        heightCmEdit.setTextWithFormatStripZeros(strHeight);
        heightCmEdit.setDigitLimit(4, 2);
        heightCmEdit.setHint("0");
        heightCmEdit.setOnTouchListener(this);
        heightCmEdit.addTextChangedListener(new UnitTextWatcher(this, 1));

        heightFeetEdit = (MultiEditText) view.findViewById(R.id.height_ft_edittext);
        heightFeetEdit.setFocusOnly();
        heightFeetEdit.setFormatType(NumberFormatType.NUMBER);
        heightFeetEdit.setTextWithFormat(heightFeet);
        heightFeetEdit.setDigitLimit(3, 0);
        heightFeetEdit.setHint("0");
        heightFeetEdit.setOnTouchListener(this);
        heightFeetEdit.addTextChangedListener(new UnitTextWatcher(this, 2));

        heightInchesEdit = (MultiEditText) view.findViewById(R.id.height_in_edittext);
        heightInchesEdit.setFocusOnly();
        heightInchesEdit.setFormatType(NumberFormatType.NUMBER);
        heightInchesEdit.setTextWithFormat(heightInches);
        heightInchesEdit.setDigitLimit(2, 2);
        heightInchesEdit.setHint("0");
        heightInchesEdit.setOnTouchListener(this);
        heightInchesEdit.addTextChangedListener(new UnitTextWatcher(this, 3));

        // Entry order must match the index rules: entry 0 is cm and entry 1 is ft; the other unit
        // spinners follow the same metric-first order.
        heightUnitSpinner = (Spinner) view.findViewById(R.id.height_unit_spinner);
        ArrayAdapter<String> heightUnitAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_center_item,
                new String[]{
                        "cm",
                        "ft"
                });
        heightUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        heightUnitSpinner.setSelection(heightUnitIndex);
        heightUnitSpinner.setOnItemSelectedListener(this);

        // Saved weight is in kg; for the lb spinner it is multiplied by 2.204623 and passed to
        // roundTo with 2, so 70 kg shows as 154.32 lb.
        double weight = BillingUtils.parseDouble(strWeight);
        if (weightUnitIndex == 1) {
            weight = BillingUtils.roundTo(weight * 2.204623, 2); //kg->lb
        }

        weightEdit = (MultiEditText) view.findViewById(R.id.weight_edittext);
        weightEdit.setFocusOnly();
        weightEdit.setFormatType(NumberFormatType.NUMBER);
        weightEdit.setDoubleWithFormatStripZeros(weight);
        weightEdit.setDigitLimit(4, 2);
        weightEdit.setHint("0");
        weightEdit.setOnTouchListener(this);
        weightEdit.addTextChangedListener(new UnitTextWatcher(this, 4));

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weight_unit_spinner);
        ArrayAdapter<String> weightUnitAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_center_item,
                new String[]{
                        "kg",
                        "lb"
                });
        weightUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        weightUnitSpinner.setSelection(weightUnitIndex);
        weightUnitSpinner.setOnItemSelectedListener(this);

        // Saved waist is in cm; for inches it is divided by 100 to get metres and multiplied by
        // 39.370079 inches per metre, so 80 cm gives 31.496, shown as about 31.5.
        double waist = BillingUtils.parseDouble(strWaist);
        if (waistUnitIndex == 1) {
            waist = BillingUtils.roundTo((waist / 100.0) * 39.370079, 2);
        }

        waistEdit = (MultiEditText) view.findViewById(R.id.waist_edittext);
        waistEdit.setFocusOnly();
        waistEdit.setFormatType(NumberFormatType.NUMBER);
        waistEdit.setDoubleWithFormatStripZeros(waist);
        waistEdit.setDigitLimit(3, 2);
        waistEdit.setHint("0");
        waistEdit.setOnTouchListener(this);
        waistEdit.addTextChangedListener(new UnitTextWatcher(this, 5));

        waistUnitSpinner = (Spinner) view.findViewById(R.id.waist_unit_spinner);
        ArrayAdapter<String> waistUnitAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_center_item,
                new String[]{
                        "cm",
                        "in"
                });
        waistUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        waistUnitSpinner.setAdapter(waistUnitAdapter);
        waistUnitSpinner.setSelection(waistUnitIndex);
        waistUnitSpinner.setOnItemSelectedListener(this);

        // Neck uses the same cm-to-inch conversion as waist.
        double neck = BillingUtils.parseDouble(strNeck);
        if (neckUnitIndex == 1) {
            neck = BillingUtils.roundTo((neck / 100.0) * 39.370079, 2);
        }

        neckEdit = (MultiEditText) view.findViewById(R.id.neck_edittext);
        neckEdit.setFocusOnly();
        neckEdit.setFormatType(NumberFormatType.NUMBER);
        neckEdit.setDoubleWithFormatStripZeros(neck);
        neckEdit.setDigitLimit(3, 2);
        neckEdit.setHint("0");
        neckEdit.setOnTouchListener(this);
        neckEdit.addTextChangedListener(new UnitTextWatcher(this, 6));

        neckUnitSpinner = (Spinner) view.findViewById(R.id.neck_unit_spinner);
        ArrayAdapter<String> neckUnitAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_center_item,
                new String[]{
                        "cm",
                        "in"
                });
        neckUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        neckUnitSpinner.setAdapter(neckUnitAdapter);
        neckUnitSpinner.setSelection(neckUnitIndex);
        neckUnitSpinner.setOnItemSelectedListener(this);

        // Hip input is hidden for gender position 0, and calculate ignores the hip value in that
        // case.
        hipLayout = (ViewGroup) view.findViewById(R.id.hip_layout);
        hipLayout.setVisibility(genderIndex == 0 ? View.GONE : View.VISIBLE); // only woman

        // Converted the same way as waist, even while the hip row is hidden.
        double hip = BillingUtils.parseDouble(strHip);
        if (hipUnitIndex == 1) {
            hip = BillingUtils.roundTo((hip / 100.0) * 39.370079, 2);
        }

        hipEdit = (MultiEditText) view.findViewById(R.id.hip_edittext);
        hipEdit.setFocusOnly();
        hipEdit.setFormatType(NumberFormatType.NUMBER);
        hipEdit.setDoubleWithFormatStripZeros(hip);
        hipEdit.setDigitLimit(3, 2);
        hipEdit.setHint("0");
        hipEdit.setOnTouchListener(this);
        hipEdit.addTextChangedListener(new UnitTextWatcher(this, 7));

        hipUnitSpinner = (Spinner) view.findViewById(R.id.hip_unit_spinner);
        ArrayAdapter<String> hipUnitAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_center_item,
                new String[]{
                        "cm",
                        "in"
                });
        hipUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        hipUnitSpinner.setAdapter(hipUnitAdapter);
        hipUnitSpinner.setSelection(hipUnitIndex);
        hipUnitSpinner.setOnItemSelectedListener(this);

        // Result widgets that calculate writes into; resultLayout becomes visible once a
        // calculation has filled them.
        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        view.findViewById(R.id.result_share_imageview).setOnClickListener(this);
        resultMassLayout = (ViewGroup) view.findViewById(R.id.result_mass_layout);
        bmiTextView = (TextView) view.findViewById(R.id.result_bmi_textview);
        bfpTitleTextView = (TextView) view.findViewById(R.id.result_bfp_title_textview);
        bfpTextView = (TextView) view.findViewById(R.id.result_bfp_textview);
        bfpFatTextView = (TextView) view.findViewById(R.id.result_bfp_fat_textview);
        bfpLeanTextView = (TextView) view.findViewById(R.id.result_bfp_lean_textview);
        idealBmiTextView = (TextView) view.findViewById(R.id.result_ideal_bmi_textview);
        idealWeightTextView = (TextView) view.findViewById(R.id.result_ideal_weight_textview);
        bmiTableLayout = (TableLayout) view.findViewById(R.id.result_bmi_table_layout);
        bfpTableLayout = (TableLayout) view.findViewById(R.id.result_bfp_table_layout);

        // Rows and dividers alternate in the table, but only rows go into bmiRows, so list index i
        // stands for level i + 1 in calculate.
        addBmiRow(R.string.health_bmi_level1_range, R.string.health_bmi_level1_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level2_range, R.string.health_bmi_level2_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level3_range, R.string.health_bmi_level3_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level4_range, R.string.health_bmi_level4_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level5_range, R.string.health_bmi_level5_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level6_range, R.string.health_bmi_level6_desc);
        addBmiDivider();
        addBmiRow(R.string.health_bmi_level7_range, R.string.health_bmi_level7_desc);
        // calculate applies the same language test to choose between seven and eight BMI levels,
        // so the number of rows and the highest level it can produce stay in step.
        if (!ListUtils.getLanguages().contains("ko")) { // the eighth level only outside the Korean locale
            addBmiDivider();
            addBmiRow(R.string.health_bmi_level8_range, R.string.health_bmi_level8_desc);
        }
        // Six body-fat rows whose range text depends on gender; onItemSelected rebuilds them with
        // the same calls when gender changes. Unlike the BMI table, a divider also follows the
        // last row.
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level1_range_m : R.string.health_bfp_level1_range_f, R.string.health_bfp_level1_desc);
        addBfpDivider();
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level2_range_m : R.string.health_bfp_level2_range_f, R.string.health_bfp_level2_desc);
        addBfpDivider();
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level3_range_m : R.string.health_bfp_level3_range_f, R.string.health_bfp_level3_desc);
        addBfpDivider();
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level4_range_m : R.string.health_bfp_level4_range_f, R.string.health_bfp_level4_desc);
        addBfpDivider();
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level5_range_m : R.string.health_bfp_level5_range_f, R.string.health_bfp_level5_desc);
        addBfpDivider();
        addBfpRow(genderIndex == 0 ? R.string.health_bfp_level6_range_m : R.string.health_bfp_level6_range_f, R.string.health_bfp_level6_desc);
        addBfpDivider();

        // The keypad listener is a HistoryActionHandler built with index 8 around this fragment;
        // the back image reopens the keypad through onClick.
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new HistoryActionHandler(this, 8));
        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // If the last session ended with results showing, they are recomputed at once, without
        // animation and without writing history, which also hides the keypad.
        boolean keypadShowed = appContext != null && PrefUtil.getBoolean(appContext, 0, "last_health_keypad_state", false);
        if (keypadShowed) {
            calculate(false, false);
        }

        // In portrait the keypad gets half of getKeypadHeight and the full screen width; in
        // landscape it keeps the full height but half the width, and the buttons are resized to
        // match. The cast is caught because the keypad's layout params are RelativeLayout params
        // only when its parent is a RelativeLayout.
        if (AndroidUtils.isPortrait(getContext())) { //portrait
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                layoutParams.height = (int) (getKeypadHeight() * 0.5);
                keypadView.setLayoutParams(layoutParams);
                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), layoutParams.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2f), getKeypadHeight());
        }

        // The base class's onViewCreated runs last, after every field and listener here is set up.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches taps by id: the back image reopens the keypad, the share image sends shareText
     * under the result title, and each measurement title opens an OK-only dialog with that
     * measurement's hint text.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.result_share_imageview:
                ConfirmDialogs.shareText(activity, activity.getString(R.string.result), shareText);
                break;
            case R.id.hip_title_layout:
                ConfirmDialogs.showConfirm(getHostActivity(), getString(R.string.health_hip), getString(R.string.health_hip_hint),
                        getString(android.R.string.ok), false, null);
                break;
            case R.id.waist_title_layout:
                ConfirmDialogs.showConfirm(getHostActivity(), getString(R.string.health_waist), getString(R.string.health_waist_hint),
                        getString(android.R.string.ok), false, null);
                break;
            case R.id.neck_title_layout:
                ConfirmDialogs.showConfirm(getHostActivity(), getString(R.string.health_neck), getString(R.string.health_neck_hint),
                        getString(android.R.string.ok), false, null);
                break;
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null parent is ignored. Each case ends early when the chosen position equals the
        // stored index, so only real changes update state, convert values, report the event and
        // recalculate.
        if (parent == null)
            return;

        switch (parent.getId()) {
            case R.id.gender_spinner: {
                if (genderIndex == position) {
                    break;
                }

                genderIndex = position;

                hipLayout.setVisibility(genderIndex == 0 ? View.GONE : View.VISIBLE);

                // recreate bfp rows
                bfpTableLayout.removeAllViews();
                // All table children, rows and dividers alike, are removed and the list is cleared
                // before re-adding, so bfpRows indices keep matching levels 1 to 6.
                bfpRows.clear();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level1_range_m : R.string.health_bfp_level1_range_f, R.string.health_bfp_level1_desc);
                addBfpDivider();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level2_range_m : R.string.health_bfp_level2_range_f, R.string.health_bfp_level2_desc);
                addBfpDivider();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level3_range_m : R.string.health_bfp_level3_range_f, R.string.health_bfp_level3_desc);
                addBfpDivider();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level4_range_m : R.string.health_bfp_level4_range_f, R.string.health_bfp_level4_desc);
                addBfpDivider();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level5_range_m : R.string.health_bfp_level5_range_f, R.string.health_bfp_level5_desc);
                addBfpDivider();
                addBfpRow(genderIndex == 0 ? R.string.health_bfp_level6_range_m : R.string.health_bfp_level6_range_f, R.string.health_bfp_level6_desc);
                addBfpDivider();

                String gender = position == 0 ? "M" : "F";
                // trackHealthEvent takes appContext and twelve further positional values, one slot
                // per setting; only the changed setting is non-null. Gender goes third, and the
                // unit cases below use the fifth, seventh, ninth, eleventh and thirteenth
                // arguments.
                BillingUtils.trackHealthEvent(appContext, null, gender, null, null, null, null, null, null, null, null, null, null);

                // 키패드가 보이지 않는 상태(결과가 보이는 상태)에서 gender 선택했을 때만 계산이 되도록 함.
                // 키패드가 보일때는 키패드 닫으면서 계산하도록 함.
                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
            case R.id.height_unit_spinner: {
                if (heightUnitIndex == position) {
                    break;
                }

                heightUnitIndex = position;
                // Switching the height unit only swaps which inputs are visible and where focus
                // goes; the entered values are not converted, unlike the weight and girth cases
                // below.
                boolean isCmUnit = position == 0;

                String unitString = isCmUnit ? "cm" : "ft";
                BillingUtils.trackHealthEvent(appContext, null, null, null, unitString, null, null, null, null, null, null, null, null);

                heightCmEdit.setVisibility(isCmUnit ? View.VISIBLE : View.GONE);
                heightFeetLayout.setVisibility(isCmUnit ? View.GONE : View.VISIBLE);
                if (isCmUnit)
                    heightCmEdit.requestFocus();
                else
                    heightFeetEdit.requestFocus();

                // 키패드가 보이지 않는 상태(결과가 보이는 상태)에서 unit 선택했을 때만 계산이 되도록 함.
                // 키패드가 보일때는 키패드 닫으면서 계산하도록 함.
                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
            // The field's value is converted in place to the new unit: to kg with 0.453592, to lb
            // with 2.204623, each passed to roundTo with 1. For example, 154.3 lb gives 69.989,
            // which shows as 70 kg.
            case R.id.weight_unit_spinner: {
                if (weightUnitIndex == position) {
                    break;
                }

                weightUnitIndex = position;
                boolean isKgUnit = position == 0;

                String unitString = isKgUnit ? "kg" : "lb";
                BillingUtils.trackHealthEvent(appContext, null, null, null, null, null, unitString, null, null, null, null, null, null);

                if (isKgUnit) {
                    double value = BillingUtils.roundTo(weightEdit.getDoubleOrDefault(0d) * 0.453592, 1);
                    weightEdit.setDoubleWithFormatStripZeros(value);
                } else {
                    double value = BillingUtils.roundTo(weightEdit.getDoubleOrDefault(0d) * 2.204623, 1);
                    weightEdit.setDoubleWithFormatStripZeros(value);
                }
                weightEdit.requestFocus();

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
            // Inch to cm multiplies by 0.0254 and then 100, which is 2.54 cm per inch; cm to inch
            // divides by 100 and multiplies by 39.370079. Both pass 2 to roundTo, so 31.5 in
            // becomes 80.01 cm.
            case R.id.waist_unit_spinner: {
                if (waistUnitIndex == position) {
                    break;
                }

                waistUnitIndex = position;
                boolean isCmUnit = position == 0;

                String unitString = isCmUnit ? "cm" : "in";
                BillingUtils.trackHealthEvent(appContext, null, null, null, null, null, null, null, unitString, null, null, null, null);

                if (isCmUnit) {
                    double value = BillingUtils.roundTo(waistEdit.getDoubleOrDefault(0d) * 0.0254 * 100.0, 2);
                    waistEdit.setDoubleWithFormatStripZeros(value);
                } else {
                    double value = BillingUtils.roundTo((waistEdit.getDoubleOrDefault(0d) / 100.0) * 39.370079, 2);
                    waistEdit.setDoubleWithFormatStripZeros(value);
                }

                waistEdit.requestFocus();

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
            case R.id.neck_unit_spinner: {
                if (neckUnitIndex == position) {
                    break;
                }

                neckUnitIndex = position;
                boolean isCmUnit = position == 0;

                String unitString = isCmUnit ? "cm" : "in";
                BillingUtils.trackHealthEvent(appContext, null, null, null, null, null, null, null, null, null, unitString, null, null);

                if (isCmUnit) {
                    // Neck uses the same factors as waist but passes 1 to roundTo, so 15 in
                    // becomes 38.1 cm.
                    double value = BillingUtils.roundTo(neckEdit.getDoubleOrDefault(0d) * 0.0254 * 100.0, 1);
                    neckEdit.setDoubleWithFormatStripZeros(value);
                } else {
                    double value = BillingUtils.roundTo((neckEdit.getDoubleOrDefault(0d) / 100.0) * 39.370079, 1);
                    neckEdit.setDoubleWithFormatStripZeros(value);
                }

                neckEdit.requestFocus();

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
            case R.id.hip_unit_spinner: {
                if (hipUnitIndex == position) {
                    break;
                }

                hipUnitIndex = position;
                boolean isCmUnit = position == 0;

                String unitString = isCmUnit ? "cm" : "in";
                BillingUtils.trackHealthEvent(appContext, null, null, null, null, null, null, null, null, null, null, null, unitString);

                // Hip conversions match the waist case, passing 2 to roundTo.
                if (isCmUnit) {
                    double value = BillingUtils.roundTo(hipEdit.getDoubleOrDefault(0d) * 0.0254 * 100.0, 2);
                    hipEdit.setDoubleWithFormatStripZeros(value);
                } else {
                    double value = BillingUtils.roundTo((hipEdit.getDoubleOrDefault(0d) / 100.0) * 39.370079, 2);
                    hipEdit.setDoubleWithFormatStripZeros(value);
                }

                hipEdit.requestFocus();

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }

                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * On finger lift over any of the eight inputs, a FocusRunnable is posted and the keypad slides
     * in if it is not shown. Returning false leaves the event unconsumed, so the field still gets
     * the touch itself, for example to take focus.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.age_edittext:
                    case R.id.height_cm_edittext:
                    case R.id.height_ft_edittext:
                    case R.id.height_in_edittext:
                    case R.id.weight_edittext:
                    case R.id.waist_edittext:
                    case R.id.neck_edittext:
                    case R.id.hip_edittext:
                        handler.post(new FocusRunnable(this, 3));
                        // 편집창 터치해도 keypad가 보이게 함.
                        if (keypadView != null && !keypadView.isShown())
                            showKeypad();
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Builds one HealthTableRow from the two string resources, appends it to the table and keeps
     * it in bmiRows, creating the list on first use.
     */
    public final void addBmiRow(int rangeTextId, int descTextId) {
        HealthTableRow row = new HealthTableRow(activity);
        row.setData(rangeTextId, descTextId);
        bmiTableLayout.addView(row);

        if (bmiRows == null)
            bmiRows = new ArrayList<>();
        bmiRows.add(row);
    }

    /**
     * A full-width view one pixel high in the dim color; dividers go only into the table, never
     * into the row list.
     */
    public final void addBmiDivider() {
        View divider = new View(activity);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.dim);
        bmiTableLayout.addView(divider);
    }

    /**
     * Same as addBmiRow, for the body-fat table and bfpRows.
     */
    public final void addBfpRow(int rangeTextId, int descTextId) {
        HealthTableRow row = new HealthTableRow(activity);
        row.setData(rangeTextId, descTextId);
        bfpTableLayout.addView(row);

        if (bfpRows == null)
            bfpRows = new ArrayList<>();
        bfpRows.add(row);
    }

    public final void addBfpDivider() {
        View divider = new View(activity);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.dim);
        bfpTableLayout.addView(divider);
    }

    /**
     * Validates inputs, computes BMI, the ideal weight range and, when possible, body fat, then
     * updates the result views and highlights and hides the keypad: with a slide animation when
     * showResultView is true, at once otherwise. A true evaluate() on the focused field, or a zero
     * age, height or weight, returns before any view changes. History is written only when
     * isFromOnKeypadEnter is true.
     */
    public final void calculate(boolean showResultView, boolean isFromOnKeypadEnter) {
        // 1-based levels; 0 highlights no row
        int bmiResultRowIndex;
        int bfpResultRowIndex;

        // Only the focused field is asked to evaluate; a true result ends the calculation here,
        // leaving results, preferences and history untouched.
        if (ageEdit.isFocused() && ageEdit.evaluate())
            return;
        if (heightCmEdit.isFocused() && heightCmEdit.evaluate())
            return;
        if (heightFeetEdit.isFocused() && heightFeetEdit.evaluate())
            return;
        if (heightInchesEdit.isFocused() && heightInchesEdit.evaluate())
            return;
        if (weightEdit.isFocused() && weightEdit.evaluate())
            return;
        if (waistEdit.isFocused() && waistEdit.evaluate())
            return;
        if (neckEdit.isFocused() && neckEdit.evaluate())
            return;
        if (hipEdit.isFocused() && hipEdit.evaluate())
            return;

        boolean isManGender = genderIndex == 0;
        // Age, height and weight are required: a 0.0 value focuses the field, shows a toast and
        // returns.
        double age = ageEdit.getDoubleOrDefault(0.0);
        if (age == 0.0) {
            ageEdit.requestFocus();
            Toast.makeText(activity, R.string.alert_health_age, Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero height sends focus to whichever height input the unit spinner makes visible.
        double height = heightCmEdit.getDoubleOrDefault(0.0); // cm
        if (height == 0.0) {
            if (heightUnitIndex == 0)
                heightCmEdit.requestFocus();
            else
                heightFeetEdit.requestFocus();
            Toast.makeText(activity, R.string.alert_health_height, Toast.LENGTH_SHORT).show();
            return;
        }
        double weight = weightEdit.getDoubleOrDefault(0.0);
        if (weight == 0.0) {
            weightEdit.requestFocus();
            Toast.makeText(activity, R.string.alert_health_weight, Toast.LENGTH_SHORT).show();
            return;
        }
        // From here weight is in kilograms, so 154.3 lb becomes about 69.99 kg; every later
        // formula and the history row use this kg value.
        if (weightUnitIndex == 1) {
            weight = weight * 0.453592; //lb->kg
        }
        // Waist, neck and hip become centimetres at 2.54 cm per inch. They are optional, and a
        // zero only disables the body-fat part.
        double waist = waistEdit.getDoubleOrDefault(0.0);
        if (waistUnitIndex == 1) { // inch -> cm
            waist = waist * 0.0254 * 100.0;
        }
        double neck = neckEdit.getDoubleOrDefault(0.0);
        if (neckUnitIndex == 1) { // inch -> cm
            neck = neck * 0.0254 * 100.0;
        }
        // Hip stays 0.0 for men whatever the field holds, so neither the body-fat formula, the
        // summary nor the history row sees the entered value.
        double hip = 0.0; // only woman
        if (!isManGender) {
            hip = hipEdit.getDoubleOrDefault(0.0);
            if (hipUnitIndex == 1) { // inch -> cm
                hip = hip * 0.0254 * 100.0;
            }
        }

        // 입력된 값들로 체지방율 도출할 수 있는지의 여부
        boolean calculateBfr = true;
        // Body fat needs waist and neck for everyone, plus hip for women; any zero among them
        // switches the result to an input prompt.
        if (waist == 0 || neck == 0)
            calculateBfr = false;
        if (!isManGender && hip == 0)
            calculateBfr = false;

        double bmi;
        double highVal;
        double lowVal;
        double height4calc;
        String concatedString;
        String heightStr;
        String heightUnit;
        String gender;

        // BMI is weight in kg over height in metres squared: 70 kg at 175 cm gives 70 / (1.75 ×
        // 1.75) = 70 / 3.0625 ≈ 22.86.
        height4calc = height / 100.0; // m
        bmi = weight / (height4calc * height4calc);

        // With ko in the language list, seven levels split at 18.5, 23, 25, 30, 35 and 40, so
        // 22.86 is level 2.
        if (ListUtils.getLanguages().contains("ko")) {
            if (bmi < 18.5)
                bmiResultRowIndex = 1;
            else if (bmi < 23)
                bmiResultRowIndex = 2;
            else if (bmi < 25)
                bmiResultRowIndex = 3;
            else if (bmi < 30)
                bmiResultRowIndex = 4;
            else if (bmi < 35)
                bmiResultRowIndex = 5;
            else if (bmi < 40)
                bmiResultRowIndex = 6;
            else
                bmiResultRowIndex = 7;
        } else {
            // Otherwise eight levels split at 15, 16, 18.5, 25, 30, 35 and 40, so 22.86 is level
            // 4. Each upper bound is exclusive, so a BMI of exactly 25 moves up to level 5.
            if (bmi < 15)
                bmiResultRowIndex = 1;
            else if (bmi < 16)
                bmiResultRowIndex = 2;
            else if (bmi < 18.5)
                bmiResultRowIndex = 3;
            else if (bmi < 25)
                bmiResultRowIndex = 4;
            else if (bmi < 30)
                bmiResultRowIndex = 5;
            else if (bmi < 35)
                bmiResultRowIndex = 6;
            else if (bmi < 40)
                bmiResultRowIndex = 7;
            else
                bmiResultRowIndex = 8;
        }

        // 이상적 몸무게 계산
        double idealValue;
        // Ideal weight is height in inches minus 60, times 2.3 plus 50 for men or times 1.7 plus
        // 49 for women. For a man of 175 cm: 175 / 2.54 ≈ 68.90, minus 60 is 8.90, times 2.3 is
        // 20.46, plus 50 gives about 70.46 kg. Below 60 inches the term turns negative and lowers
        // the result.
        if (isManGender) {
            gender = activity.getString(R.string.health_gender_male);
            idealValue = (height / 2.54 - 60) * 2.3 + 50;
        } else {
            gender = activity.getString(R.string.health_gender_female);
            idealValue = (height / 2.54 - 60) * 1.7 + 49;
        }
        // The range is the ideal value plus and minus 5 kg, and the BMI bounds divide those
        // weights by the same squared height: 65.46 / 3.0625 ≈ 21.38 and 75.46 / 3.0625 ≈ 24.64.
        highVal = idealValue + 5;
        lowVal = idealValue - 5;
        double minBmi = lowVal / (height4calc * height4calc);
        double maxBmi = highVal / (height4calc * height4calc);

        activity.getResources();

        // concatedString becomes the shared summary: it starts with the age label, then the age as
        // a double, then the age unit when that resource is non-empty.
        StringBuilder ageBuilder = new StringBuilder();
        PrefUtil.appendString(activity, R.string.health_age, ageBuilder, ": ");
        concatedString = ageBuilder.append(age).toString();
        String strAge = activity.getString(R.string.health_age_unit);
        if (strAge.length() > 0) {
            concatedString = FormatUtils.concat(concatedString, strAge);
        }

        // height
        heightStr = activity.getString(R.string.health_height) + ": ";
        // The cm line shows the value with 2 decimals; the ft line converts the metre height to
        // whole feet plus inches with 2 decimals.
        if (heightUnitIndex == 0) {
            heightUnit = "cm";
            heightStr = FormatUtils.appendFormattedDouble(height, 2, StringBuilderHelper.fromString(heightStr), " " + heightUnit);
        } else {
            double[] feetInches = ConfirmDialogs.convertMetersToFeetInches(height4calc);
            StringBuilder feetBuilder = StringBuilderHelper.fromString(heightStr)
                    .append(BillingUtils.formatWhole(feetInches[0])).append(" ft ");
            heightStr = FormatUtils.appendFormattedDouble(feetInches[1], 2, feetBuilder, " in");
        }

        // weight
        String weightStr = activity.getString(R.string.health_weight) + ": ";
        double resultWeight;
        String weightUnit;
        // weight already holds kg, so the lb line converts back with 2.204623; weightUnit lbs is
        // reused for the fat and lean masses below.
        if (weightUnitIndex == 0) {
            resultWeight = weight;
            weightUnit = "kg";
            weightStr = FormatUtils.appendFormattedDouble(resultWeight, 2, StringBuilderHelper.fromString(weightStr), " " + weightUnit);
        } else {
            resultWeight = weight * 2.204623;
            weightUnit = "lbs";
            weightStr = FormatUtils.appendFormattedDouble(resultWeight, 2, StringBuilderHelper.fromString(weightStr), " " + weightUnit);
        }

        // waist
        String waistStr = null;
        // The optional girth lines are built only for non-zero values and stay null otherwise, so
        // the summary skips them; inch display converts the cm value back at 39.370079 inches per
        // metre.
        if (waist != 0) {
            waistStr = activity.getString(R.string.health_waist) + ": ";
            if (waistUnitIndex == 0) {
                waistStr = FormatUtils.appendFormattedDouble(waist, 2, StringBuilderHelper.fromString(waistStr), " cm");
            } else {
                waistStr = FormatUtils.appendFormattedDouble(waist / 100.0 * 39.370079, 2, StringBuilderHelper.fromString(waistStr), " in");
            }
        }

        // neck
        String neckStr = null;
        if (neck != 0) {
            neckStr = activity.getString(R.string.health_neck) + ": ";
            if (neckUnitIndex == 0) {
                neckStr = FormatUtils.appendFormattedDouble(neck, 2, StringBuilderHelper.fromString(neckStr), " cm");
            } else {
                neckStr = FormatUtils.appendFormattedDouble(neck / 100.0 * 39.370079, 2, StringBuilderHelper.fromString(neckStr), " in");
            }
        }

        // hip
        String hipStr = null;
        if (!isManGender && hip != 0) {
            hipStr = activity.getString(R.string.health_hip) + ": ";
            if (hipUnitIndex == 0) {
                hipStr = FormatUtils.appendFormattedDouble(hip, 2, StringBuilderHelper.fromString(hipStr), " cm");
            } else {
                hipStr = FormatUtils.appendFormattedDouble(hip / 100.0 * 39.370079, 2, StringBuilderHelper.fromString(hipStr), " in");
            }
        }

        // Summary layout: the age line with gender in parentheses, then height, weight and any
        // waist, neck and hip lines, one per line.
        concatedString = PrefUtil.concatFourStrings(StringUtils.concat("", concatedString, " (", gender, ")\n"),
                heightStr, "\n", weightStr);
        if (waistStr != null)
            concatedString = StringBuilderHelper.concatWithSeparator(concatedString, "\n", waistStr);
        if (neckStr != null)
            concatedString = StringBuilderHelper.concatWithSeparator(concatedString, "\n", neckStr);
        if (hipStr != null)
            concatedString = StringBuilderHelper.concatWithSeparator(concatedString, "\n", hipStr);

        // bmi
        bmiTextView.setText(BillingUtils.formatDouble(bmi, 2));
        String strBody = FormatUtils.appendFormattedDouble(bmi, 2,
                new StringBuilder("").append(getString(R.string.health_my_bmi)).append(": "), "\n");
        // Ideal weight bounds are truncated by int casts, so 65.46 to 75.46 kg shows as 65 kg ~ 75
        // kg; lb mode converts first, giving 144 lbs ~ 166 lbs.
        if (weightUnitIndex == 0) //kg
            idealWeightTextView.setText(String.format("%d kg ~ %d kg", (int) lowVal, (int) highVal));
        else {
            idealWeightTextView.setText(String.format("%d lbs ~ %d lbs", (int) (lowVal * 2.204623), (int) (highVal * 2.204623)));
        }
        // BMI bounds are truncated too, so 21.38 to 24.64 shows as 21 ~ 24.
        idealBmiTextView.setText(String.format("%d ~ %d", (int) minBmi, (int) maxBmi));

        // bfp
        if (calculateBfr) {
            // calculateBodyFat receives height and girths in centimetres, with hip 0.0 for men.
            // Fat mass is that percentage of the kg weight and lean mass is the remainder: 20 % of
            // 70 kg gives 14 kg fat and 56 kg lean.
            double bfr = ConfirmDialogs.calculateBodyFat(isManGender, height, waist, neck, hip);
            double fatMass = weight * bfr / 100.0; // fat
            double leanMass = weight - fatMass; // lean

            // Men's levels split at 2, 5.5, 13.5, 17.5 and 25.5 percent, and women's at 10, 13.5,
            // 20.5, 24.5 and 31.5, so 20 % is level 5 for a man and level 3 for a woman.
            if (isManGender) {
                if (bfr < 2)
                    bfpResultRowIndex = 1;
                else if (bfr < 5.5) // essential
                    bfpResultRowIndex = 2;
                else if (bfr < 13.5) // athletes
                    bfpResultRowIndex = 3;
                else if (bfr < 17.5) // fitness
                    bfpResultRowIndex = 4;
                else if (bfr < 25.5) // average
                    bfpResultRowIndex = 5;
                else // obese
                    bfpResultRowIndex = 6;
            } else {
                if (bfr < 10)
                    bfpResultRowIndex = 1;
                else if (bfr < 13.5) // essential
                    bfpResultRowIndex = 2;
                else if (bfr < 20.5) // athletes
                    bfpResultRowIndex = 3;
                else if (bfr < 24.5) // fitness
                    bfpResultRowIndex = 4;
                else if (bfr < 31.5) // average
                    bfpResultRowIndex = 5;
                else // obese
                    bfpResultRowIndex = 6;
            }

            // Adds the body-fat line to strBody, then shows the percentage large and bold and
            // restores the title and mass views that the other branch hides.
            String bfpString = getString(R.string.health_my_bfp);
            strBody = FormatUtils.appendFormattedDouble(bfr, 2,
                    StringBuilderHelper.fromString(strBody).append(bfpString).append(": "), " %\n");

            bfpTextView.setText(FormatUtils.appendFormattedDouble(bfr, 2,
                    new StringBuilder(), " %"));
            bfpTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.health_bmi_result_text));
            bfpTextView.setTypeface(null, Typeface.BOLD);
            bfpTitleTextView.setVisibility(View.VISIBLE);

            resultMassLayout.setVisibility(View.VISIBLE);
            // Masses are computed in kg and shown either in kg or, in lb mode, multiplied by
            // 2.204623 and labelled with weightUnit.
            if (weightUnitIndex == 0) {
                bfpFatTextView.setText(FormatUtils.appendFormattedDouble(fatMass, 2,
                        new StringBuilder(), " " + "kg"));
                bfpLeanTextView.setText(FormatUtils.appendFormattedDouble(leanMass, 2,
                        new StringBuilder(), " " + "kg"));
            } else {
                bfpFatTextView.setText(FormatUtils.appendFormattedDouble(fatMass * 2.204623, 2,
                        new StringBuilder(), " " + weightUnit));
                bfpLeanTextView.setText(FormatUtils.appendFormattedDouble(leanMass * 2.204623, 2,
                        new StringBuilder(), " " + weightUnit));
            }
        } else {
            // Without enough inputs, the percentage view shows a gender-specific prompt in normal
            // size and weight, the title and mass rows are hidden, and level 0 leaves every
            // body-fat row unhighlighted.
            bfpTextView.setText(isManGender ? R.string.health_bfp_input_alert_m
                    : R.string.health_bfp_input_alert_f);
            bfpTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text));
            bfpTextView.setTypeface(null, Typeface.NORMAL);
            bfpTitleTextView.setVisibility(View.GONE);
            resultMassLayout.setVisibility(View.GONE);
            bfpResultRowIndex = 0;
        }

        // result highlight
        for (int i = 0, size = bmiRows.size(); i < size; i++) {
            // Each row's highlight is set on or off, with only the row at level minus one on, so
            // any highlight left from an earlier calculation is cleared.
            HealthTableRow row = (HealthTableRow) bmiRows.get(i);
            row.setHighlight(i == bmiResultRowIndex - 1);
        }
        for (int i = 0, size = bfpRows.size(); i < size; i++) {
            HealthTableRow row = (HealthTableRow) bfpRows.get(i);
            row.setHighlight(i == bfpResultRowIndex - 1);
        }

        // With showResultView the keypad slides out and a FadeEndListener with index 0 receives
        // the animation callbacks; otherwise the keypad is hidden and the back image and results
        // are shown at once.
        if (showResultView) {
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_out);
            animation.setAnimationListener(new FadeEndListener(this, 0));
            keypadView.startAnimation(animation);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // Records that results are on screen, so the next onViewCreated recalculates and starts
        // without the keypad.
        if (appContext != null)
            PrefUtil.putBoolean(appContext, 0, "last_health_keypad_state", true);

        // Share text is the summary, a blank line, the BMI and body-fat lines, then a trailing
        // link line.
        shareText = ResultFormatter.formatResult(concatedString, "\n\n", strBody, "\nhttp://app.example/health");

        // 입력한 입력값을 히스토리에 저장한다.
        if (isFromOnKeypadEnter) {
            // The history row stores metric numbers: age with 0 decimals, kg weight and cm lengths
            // with 2. It also stores the unit codes CM or FT, KG or LB, and CM or IN for each
            // girth.
            HistoryTableCache cache = HistoryTableCache.getHealthHistory(appContext);
            HealthHistoryRow row = new HealthHistoryRow();
            row.id = -1; // new id
            row.age = BillingUtils.formatDouble(age, 0);
            row.gender = isManGender ? "M" : "F";
            row.height = BillingUtils.formatDouble(height, 2);
            row.heightUnit = heightUnitIndex == 0 ? "CM" : "FT";
            row.weight = BillingUtils.formatDouble(weight, 2);
            row.weightUnit = weightUnitIndex == 0 ? "KG" : "LB";
            row.waist = BillingUtils.formatDouble(waist, 2);
            row.waistUnit = waistUnitIndex == 0 ? "CM" : "IN";
            row.neck = BillingUtils.formatDouble(neck, 2);
            row.neckUnit = neckUnitIndex == 0 ? "CM" : "IN";
            row.hip = BillingUtils.formatDouble(hip, 2);
            row.hipUnit = hipUnitIndex == 0 ? "CM" : "IN";

            DbHelper dbHelper = DbHelper.getInstance(appContext);
            // Because id starts at -1, this branch assigns the cache's highest id plus one and
            // stamps the date from DateFormatter.
            if (row.id == -1) {
                row.id = cache.getMaxId(appContext) + 1;
                new DateFormatter();
                row.date = new DateFormatter().toString();
            }
            long insertedId;
            // The insert and close run while holding the DbHelper instance's lock, so other code
            // that synchronizes on the same instance cannot interleave with them.
            synchronized (dbHelper) {
                insertedId = DbHelper.getDatabase().insert("HealthHistory", null, HistoryTableCache.toContentValues(row));
                DbHelper.closeDatabase();
            }
            // A returned -1 is treated as failure; on success the row is put at the front of the
            // in-memory cache, keeping the newest entry first.
            if (insertedId != -1L) {
                cache.rows.add(0, row);
                cache.rows.indexOf(row);
            }

            // Shows a toast when BillingUtils.isStoreAvailable returns false; the saved row is not
            // affected.
            if (!BillingUtils.isStoreAvailable(appContext))
                Toast.makeText(activity, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();

            // 히스토리 창 갱신
            if (historyFragment != null)
                historyFragment.refreshHistory();
        }
    }

    /**
     * Keypad callback that only asks the keypad view to update its background.
     */
    @Override
    public final void clearKeypad() {
        if (keypadView != null)
            keypadView.updateBackground();
    }

    @Override
    public final void onKeypadOpened() {
    }

    /**
     * Keypad callback that recalculates without animation and with history saving on, so each call
     * that passes validation inserts a new HealthHistory row.
     */
    @Override
    public final void refreshResult() {
        calculate(false, true);
    }

    /**
     * Reverses calculate's hiding step: the back image goes invisible but keeps its space, and the
     * keypad slides in with FadeEndListener index 1. The results fade from opaque to transparent
     * over 300 ms with index 2. The preference is set to false so the next onViewCreated starts
     * with the keypad showing.
     */
    public final void showKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
        animation.setAnimationListener(new FadeEndListener(this, 1));
        keypadView.startAnimation(animation);

        final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        anim.setAnimationListener(new FadeEndListener(this, 2));
        resultLayout.startAnimation(anim);

        if (appContext != null)
            PrefUtil.putBoolean(appContext, 0, "last_health_keypad_state", false);
    }
}
