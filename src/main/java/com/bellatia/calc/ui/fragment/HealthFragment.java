/*
 * Runs a body-measurement calculator screen that reads age, gender, height, weight, waist, neck
 * and hip through a custom keypad and turns them into BMI, a healthy weight range and, when enough
 * circumferences are given, body fat with fat and lean mass. onViewCreated restores the last
 * inputs from default SharedPreferences, which hold height, weight and circumferences in cm and kg
 * with the unit kept separately, converts them into each field's shown unit and attaches watchers
 * that save every edit through AppPrefs. Keypad keys go to whichever field has focus, and RESULT
 * runs calculate, which validates, fills the result views, highlights one row in each range table,
 * builds the share text and can archive a row to HealthHistoryTable. The three height fields share
 * the heightCm, heightFeet and heightInches strings so that each watcher can tell its own echo
 * from a user edit. onAttach must run before onViewCreated because adapters, table rows and toasts
 * are built from activity2.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.app.ActivityCompat;

import app.util.AppUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.HealthTableRow;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;

/**
 * 체질량 지수 프래그먼트
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener, AdapterView.OnItemSelectedListener {

    /**
     * Handler bound to the looper of the thread that constructs the fragment; updateClearButton
     * posts to it so the clear-key state is worked out after the current touch or key has been
     * handled.
     */
    private Handler handler = new Handler();

    /**
     * Application context taken in onCreateView; used for preferences, animations and the history
     * table, with null checks before the preference writes.
     */
    private Context appContext;
    /**
     * Host activity stored by onAttach before super runs; getHostActivity prefers it, and
     * adapters, table rows, dialogs and toasts are all built from it.
     */
    private Activity activity2;
    /**
     * Created anew in every onViewCreated and handed to MainActivity; calculate calls its
     * refreshList after a row is archived.
     */
    private HealthFragment2 listener;

    /**
     * Result panel that takes the keypad's place once calculate succeeds; hideKeypad fades it out
     * and sets it GONE.
     */
    ViewGroup resultLayout;

    KeypadCurrencyView keypadView;
    /**
     * Shown only while the keypad is hidden; tapping it runs hideKeypad, which makes the keypad
     * visible again and hides the results.
     */
    View keypadButton;

    private ViewGroup fatDetailsLayout;
    /**
     * Text views filled by calculate; fatLabel and fatDetailsLayout are visible only when body fat
     * can be computed.
     */
    private TextView bmiText, fatLabel, bodyFatText, fatMassText, leanMassText, bmiRangeText, weightRangeText;
    private TableLayout resultTable, inputTable;
    /**
     * Row lists kept in table order without the divider views, so list index i is range number i +
     * 1 in calculate.
     */
    private ArrayList<HealthTableRow> resultRows, inputRows;

    private Spinner genderSpinner;
    /**
     * 0 for male and 1 for female, as in the gender spinner; it chooses the body-fat table texts
     * and whether the hip field is shown.
     */
    private int genderIndex;

    /**
     * Holds the feet and inches fields; only one of this layout and heightEdit is visible,
     * depending on heightUnitIndex.
     */
    private ViewGroup heightFtLayout;
    private Spinner heightUnitSpinner;
    private int heightUnitIndex;
    private MultiEditText heightEdit;
    private MultiEditText heightFtEdit;
    /**
     * Last text known for the feet field; the watchers compare against it to skip their own
     * echoes.
     */
    private String heightFeet;
    private MultiEditText heightInEdit;
    /**
     * Last text known for the inches field, used the same way as heightFeet.
     */
    private String heightInches;

    private Spinner weightUnitSpinner;
    /**
     * 0 for kg and 1 for lb; the field shows the chosen unit while preferences and history hold
     * kg.
     */
    private int weightUnitIndex;
    private MultiEditText weightEdit;

    /**
     * 0 for cm and 1 for inches; the same scheme holds for the neck and hip unit indexes.
     */
    private int waistUnitIndex;
    private MultiEditText waistEdit;
    private Spinner waistUnitSpinner;
    private ViewGroup waistInfoButton;
    
    private int neckUnitIndex;
    private MultiEditText neckEdit;
    private Spinner neckUnitSpinner;
    private ViewGroup neckInfoButton;

    /**
     * Hip row container, shown only when the female entry is selected.
     */
    private ViewGroup hipLayout;
    private int hipUnitIndex;
    private MultiEditText hipEdit;
    private Spinner hipUnitSpinner;
    private ViewGroup hipInfoButton;

    /**
     * Last text of the cm height field; heightEdit always holds centimetres, even in ft mode where
     * it is hidden and mirrors the feet and inches fields.
     */
    private String heightCm;
    
    /* age */
    private MultiEditText ageEdit;

    /**
     * Share text rebuilt at the end of every calculate that passes validation and handed to the
     * share dialog as it stands.
     */
    private String shareText;

    /**
     * Captures the application context first, since onViewCreated reads preferences through it;
     * the layout is inflated without attaching so the fragment manager adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_health, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* ActionBar 설정 */
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The title is set only when the host has a support action bar; invalidating the options
        // menu makes the host rebuild it for this screen.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_health);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        /* MainActivity 설정 */
        MainActivity mainActivity = (MainActivity) getHostActivity();
        // Removes any drawer listener an earlier screen installed on MainActivity.
        mainActivity.setDrawerListener(null);
        
        listener = new HealthFragment2();
        mainActivity.setHealthListener(listener);

        // Fallbacks used when keep-last-input is off or a key is missing: empty values, male, and
        // the metric unit of each pair.
        String savedAge = "";
        String savedGenderIndex = "M";
        String savedHeightCm = "";
        String savedHeightUnitIndex = "CM";
        String savedWeightKg = "";
        String savedWeightLbs = "KG";
        String savedWaistCm = "";
        String savedwaistUnitIndex = "CM";
        String savedNeckCm = "";
        String savedNeckUnitIndex = "CM";
        String savedHipCm = "";
        String savedHipUnitIndex = "CM";

        // Stored numbers are read with any '@' turned back into '.', so parseDoubleSafe sees a
        // decimal point; weight is read from the kg key whatever unit was last chosen.
        if (appContext != null && AppPrefs.isKeepLastInput(appContext)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            savedAge = prefs.getString("last_health_age", savedAge).replace("@", ".");
            savedGenderIndex = prefs.getString("last_health_gender", savedGenderIndex);
            savedHeightCm = prefs.getString("last_health_height_cm", savedHeightCm).replace("@", ".");
            savedHeightUnitIndex = prefs.getString("last_health_height_unit", savedHeightUnitIndex);
            savedWeightKg = prefs.getString("last_health_weight_kg", savedWeightKg).replace("@", ".");
            savedWeightLbs = prefs.getString("last_health_weight_unit", savedWeightLbs);
            savedWaistCm = prefs.getString("last_health_waist_cm", savedWaistCm).replace("@", ".");
            savedwaistUnitIndex = prefs.getString("last_health_waist_unit", savedwaistUnitIndex);
            savedNeckCm = prefs.getString("last_health_neck_cm", savedNeckCm).replace("@", ".");
            savedNeckUnitIndex = prefs.getString("last_health_neck_unit", savedNeckUnitIndex);
            savedHipCm = prefs.getString("last_health_hip_cm", savedHipCm).replace("@", ".");
            savedHipUnitIndex = prefs.getString("last_health_hip_unit", savedHipUnitIndex);
        }

        // Unit strings compare case-insensitively, so the lowercase "ft" written by the spinners
        // and the uppercase "FT" kept in history both give index 1; anything other than the first
        // unit of the pair maps to 1.
        genderIndex = savedGenderIndex.equalsIgnoreCase("M") ? 0 : 1; // M, F
        heightUnitIndex = savedHeightUnitIndex.equalsIgnoreCase("CM") ? 0 : 1; // CM, FT
        weightUnitIndex = savedWeightLbs.equalsIgnoreCase("KG") ? 0 : 1; // KG, LBS
        waistUnitIndex = savedwaistUnitIndex.equalsIgnoreCase("CM") ? 0 : 1; // CM, IN
        neckUnitIndex = savedNeckUnitIndex.equalsIgnoreCase("CM") ? 0 : 1; // CM, IN
        hipUnitIndex = savedHipUnitIndex.equalsIgnoreCase("CM") ? 0 : 1; // CM, IN

        // The feet and inches texts are derived from the saved cm value before their fields exist,
        // so those fields start in step with the cm field; feet are formatted with no decimals and
        // inches with one.
        heightCm = savedHeightCm;
        double[] heightFtAndIn = AppUtils.convertMeterToFeetAndInch(NumberFormatter.parseDoubleSafe(heightCm) / 100.0);
        heightFeet = NumberFormatter.formatGrouped(heightFtAndIn[0], 0);
        heightInches = NumberFormatter.formatGrouped(heightFtAndIn[1], 1);

        // Each of the three info buttons opens a help dialog through onClick.
        waistInfoButton = (ViewGroup) view.findViewById(R.id.waist_info_button);
        waistInfoButton.setOnClickListener(this);

        neckInfoButton = (ViewGroup) view.findViewById(R.id.neck_info_button);
        neckInfoButton.setOnClickListener(this);

        hipInfoButton = (ViewGroup) view.findViewById(R.id.hip_info_button);
        hipInfoButton.setOnClickListener(this);
        
        /* age */
        ageEdit = (MultiEditText) view.findViewById(R.id.age_edittext);
        ageEdit.setFocusOnly();
        ageEdit.setFormatType(MultiEditText.FormatType.NUMBER, "", " " + getString(R.string.health_year));
        // Restored age text; each later edit is saved by the watcher below.
        ageEdit.setTextWithFormat(savedAge);
        ageEdit.setDigitLimit(3, 0);
        ageEdit.setHint("0 " + getString(R.string.health_year));
        ageEdit.setOnTouchListener(this);
        // The age watcher saves on every text change; by the calls in this file
        // AppPrefs.setLastHealthInputs takes age, gender, height, height unit, weight, weight
        // unit, waist, waist unit, neck, neck unit, hip and hip unit, and each watcher fills only
        // its own slot and passes null for the rest.
        ageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastHealthInputs(appContext, ageEdit.getValue(), null, null, null, null, null, null, null, null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        /* gender */
        genderSpinner = (Spinner) view.findViewById(R.id.gender_spinner);
        // Built from activity2, so this needs onAttach to have run already.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity2,
                R.array.health_gender, R.layout.spinner_top_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        genderSpinner.setAdapter(adapter);
        // The selection is set before the listener is attached, and onItemSelected returns early
        // when the position equals genderIndex, so the spinner's first selection callback changes
        // nothing.
        genderSpinner.setSelection(genderIndex);
        genderSpinner.setOnItemSelectedListener(this);

        /* height */
        heightFtLayout = (ViewGroup) view.findViewById(R.id.height_ft_layout);

        heightUnitSpinner = (Spinner) view.findViewById(R.id.height_unit_spinner);
        heightEdit = (MultiEditText) view.findViewById(R.id.height_edittext);
        // Cm mode shows the single cm field and hides the feet-and-inches layout; ft mode does the
        // opposite.
        View heightLayout = heightEdit;
        heightLayout.setVisibility(heightUnitIndex == 0 ? View.VISIBLE : View.GONE);
        heightFtLayout.setVisibility(heightUnitIndex == 0 ? View.GONE : View.VISIBLE);
        heightEdit.setFocusOnly();
        heightEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        // Restored cm height, written with trailing zeros stripped.
        heightEdit.setTextWithFormatStripZeros(savedHeightCm);
        heightEdit.setDigitLimit(4, 2);
        heightEdit.setHint("0");
        heightEdit.setOnTouchListener(this);
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returns when the text equals heightCm, which is the case when the ft or in
                // watchers wrote this field with a value already recorded.
                if (heightCm.equals(s.toString())) return;
                String logMessage = "onTextChanged, height s: " + s + ", " + heightCm;

                heightCm = s.toString();
                // Saves the cm text on every change, including changes made by the ft and in
                // watchers while this field is hidden.
                AppPrefs.setLastHealthInputs(appContext, null, null, heightCm, null, null, null, null, null, null, null, null, null);
                // In ft mode this field is hidden and is only a cm mirror of the ft and in fields.
                // The new text is recorded and saved, but pushing it back into the ft and in fields
                // would overwrite the digits the user is typing there.
                if (!heightEdit.isShown()) return;

                // Recomputes the feet and inches strings before writing them, so when the ft and
                // in watchers fire they find heightFeet and heightInches already equal to the new
                // text and return without writing cm back.
                double[] heightFtAndIn = AppUtils.convertMeterToFeetAndInch(NumberFormatter.parseDoubleSafe(heightCm) / 100.0);
                heightFeet = NumberFormatter.formatGrouped(heightFtAndIn[0], 0);
                heightInches = NumberFormatter.formatGrouped(heightFtAndIn[1], 1);
                String convertedLogMessage = "onTextChanged, mHeightStrInFt: " + heightFeet + ", mHeightStrInIn: " + heightInches;
                heightFtEdit.setTextWithFormat(heightFeet);
                heightInEdit.setTextWithFormat(heightInches);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightFtEdit = (MultiEditText) view.findViewById(R.id.height_ft_edittext);
        heightFtEdit.setFocusOnly();
        heightFtEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        // Starts from the feet text derived from the saved cm height.
        heightFtEdit.setTextWithFormat(heightFeet);
        heightFtEdit.setDigitLimit(3, 0);
        heightFtEdit.setHint("0");
        heightFtEdit.setOnTouchListener(this);
        heightFtEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The compare is numeric, so a write of the value already held in heightFeet, as
                // done by the cm watcher, stops here even when it differs from the text as typed.
                double heightInFt = NumberFormatter.parseDoubleSafe(heightFeet);
                double ss = NumberFormatter.parseDoubleSafe(s.toString());
                String logMessage = "onTextChanged, heightInFt: " + heightInFt + ", ss: " + ss;
                if (heightInFt == ss) return;

                // The new feet text is kept even when the field is hidden, so a later inches edit
                // combines with the right feet value.
                heightFeet = s.toString();
                if (!heightFtEdit.isShown()) return;

                // Converts feet and inches to total inches and then to cm, with no rounding here;
                // for example 5 ft 10.5 in is 70.5 in, times 0.0254 gives 1.7907 m, times 100
                // gives 179.07 cm.
                double heightInCm = (NumberFormatter.parseDoubleSafe(heightFeet) * 12
                        + NumberFormatter.parseDoubleSafe(heightInches)) * 0.0254 * 100;
                // Writing the cm field fires its watcher, which saves the value and, since that
                // field is hidden in ft mode, returns before touching the feet and inches fields.
                heightEdit.setDoubleWithFormatStripZeros(heightInCm);

                // Saves the cm text as the cm field now formats it.
                AppPrefs.setLastHealthInputs(appContext, null, null, heightEdit.getValue(), null, null, null, null, null, null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightInEdit = (MultiEditText) view.findViewById(R.id.height_in_edittext);
        heightInEdit.setFocusOnly();
        heightInEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        // Starts from the inches text derived from the saved cm height.
        heightInEdit.setTextWithFormat(heightInches);
        heightInEdit.setDigitLimit(2, 2);
        heightInEdit.setHint("0");
        heightInEdit.setOnTouchListener(this);
        heightInEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same numeric echo check as the feet watcher, against heightInches.
                double heightInIn = NumberFormatter.parseDoubleSafe(heightInches);
                double ss = NumberFormatter.parseDoubleSafe(s.toString());
                String logMessage = "onTextChanged, heightInIn: " + heightInIn + ", ss: " + ss;
                if (heightInIn == ss) return;

                heightInches = s.toString();
                if (!heightInEdit.isShown()) return;

                // Same conversion as the feet watcher but rounded half up to two decimals; for
                // example 5 ft 10.3 in is 70.3 in, which gives 178.562 cm and is written as
                // 178.56.
                double heightInCm = NumberFormatter.roundHalfUp((NumberFormatter.parseDoubleSafe(heightFeet) * 12
                        + NumberFormatter.parseDoubleSafe(heightInches)) * 0.0254 * 100, 2);
                heightEdit.setDoubleWithFormatStripZeros(heightInCm);

                AppPrefs.setLastHealthInputs(appContext, null, null, heightEdit.getValue(), null, null, null, null, null, null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Position 0 is cm and 1 is ft, the same order as heightUnitIndex.
        ArrayAdapter<String> heightUnitAdapter = new ArrayAdapter<>(activity2, R.layout.spinner_top_item,
                new String[]{"cm", "ft"});
        heightUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        heightUnitSpinner.setSelection(heightUnitIndex);
        heightUnitSpinner.setOnItemSelectedListener(this);

        /* weight */
        double weight = NumberFormatter.parseDoubleSafe(savedWeightKg);
        if (weightUnitIndex == 1) { /* lbs */
            weight = NumberFormatter.roundHalfUp(weight * 2.204623, 2);
        }
        weightEdit = (MultiEditText) view.findViewById(R.id.weight_edittext);
        weightEdit.setFocusOnly();
        weightEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        weightEdit.setDoubleWithFormatStripZeros(weight);
        weightEdit.setDigitLimit(4, 2);
        weightEdit.setHint("0");
        weightEdit.setOnTouchListener(this);
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves kg whatever the shown unit, for example 154.32 lb times 0.453592 gives
                // about 69.998 kg before formatting to two decimals.
                boolean isKg = (weightUnitIndex == 0);
                final double weightInKg = isKg ? weightEdit.getDouble()
                        : weightEdit.getDouble() * 0.453592;

                String logMessage = "Weight, onTextChanged, isKg: " + isKg + ", weightInKg: " + weightInKg;
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, NumberFormatter.formatGrouped(weightInKg, 2), null, null, null, null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weight_unit_spinner);
        ArrayAdapter<String> weightUnitAdapter = new ArrayAdapter<>(activity2, R.layout.spinner_top_item,
                new String[]{"kg", "lb"});
        weightUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        weightUnitSpinner.setSelection(weightUnitIndex);
        weightUnitSpinner.setOnItemSelectedListener(this);

        /* waist */
        double waist = NumberFormatter.parseDoubleSafe(savedWaistCm);
        if (waistUnitIndex == 1) { // in
            waist = NumberFormatter.roundHalfUp(waist / 100.0 * 39.370079, 2);
        }
        waistEdit = (MultiEditText) view.findViewById(R.id.waist_edittext);
        waistEdit.setFocusOnly();
        waistEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        waistEdit.setDoubleWithFormatStripZeros(waist);
        waistEdit.setDigitLimit(3, 2);
        waistEdit.setHint("0");
        waistEdit.setOnTouchListener(this);
        waistEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves cm whatever the shown unit, for example 31.5 in times 2.54 gives 80.01 cm.
                boolean waistIsCm = (waistUnitIndex == 0);
                final double waistInCm = waistIsCm ? waistEdit.getDouble()
                        : waistEdit.getDouble() * 0.0254 * 100;
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null,  NumberFormatter.formatGrouped(waistInCm, 2), null, null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        waistUnitSpinner = (Spinner) view.findViewById(R.id.waist_unit_spinner);
        ArrayAdapter<String> waistUnitAdapter = new ArrayAdapter<>(activity2, R.layout.spinner_top_item,
                new String[]{"cm", "in"});
        waistUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        waistUnitSpinner.setAdapter(waistUnitAdapter);
        waistUnitSpinner.setSelection(waistUnitIndex);
        waistUnitSpinner.setOnItemSelectedListener(this);
        
        /* neck */
        double neck = NumberFormatter.parseDoubleSafe(savedNeckCm);
        if (neckUnitIndex == 1) { // in
            neck = NumberFormatter.roundHalfUp(neck / 100.0 * 39.370079, 2);
        }
        neckEdit = (MultiEditText) view.findViewById(R.id.neck_edittext);
        neckEdit.setFocusOnly();
        neckEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        neckEdit.setDoubleWithFormatStripZeros(neck);
        neckEdit.setDigitLimit(3, 2);
        neckEdit.setHint("0");
        neckEdit.setOnTouchListener(this);
        neckEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Saves the neck in cm, converting from inches when that unit is selected.
                boolean neckIsCm = (neckUnitIndex == 0);
                final double neckInCm = neckIsCm ? neckEdit.getDouble()
                        : neckEdit.getDouble() * 0.0254 * 100;
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null, null, null, NumberFormatter.formatGrouped(neckInCm, 2), null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        neckUnitSpinner = (Spinner) view.findViewById(R.id.neck_unit_spinner);
        ArrayAdapter<String> neckUnitAdapter = new ArrayAdapter<>(activity2, R.layout.spinner_top_item,
                new String[]{"cm", "in"});
        neckUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        neckUnitSpinner.setAdapter(neckUnitAdapter);
        neckUnitSpinner.setSelection(neckUnitIndex);
        neckUnitSpinner.setOnItemSelectedListener(this);

        hipLayout = (ViewGroup) view.findViewById(R.id.hip_layout);
        // Hip is entered only for female; calculate also ignores hipEdit for male.
        hipLayout.setVisibility(genderIndex == 0 ? View.GONE : View.VISIBLE);

        /* hip */
        double hip = NumberFormatter.parseDoubleSafe(savedHipCm);
        if (hipUnitIndex == 1) { // in
            hip = NumberFormatter.roundHalfUp(hip / 100.0 * 39.370079, 2);
        }
        hipEdit = (MultiEditText) view.findViewById(R.id.hip_edittext);
        hipEdit.setFocusOnly();
        hipEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        hipEdit.setDoubleWithFormatStripZeros(hip);
        hipEdit.setDigitLimit(3, 2);
        hipEdit.setHint("0");
        hipEdit.setOnTouchListener(this);
        hipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Saves the hip in cm, converting from inches when that unit is selected.
                boolean hipIsCm = (hipUnitIndex == 0);
                final double hipInCm = hipIsCm ? hipEdit.getDouble()
                        : hipEdit.getDouble() * 0.0254 * 100;
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null, null, null, null, null, NumberFormatter.formatGrouped(hipInCm, 2), null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hipUnitSpinner = (Spinner) view.findViewById(R.id.hip_unit_spinner);
        ArrayAdapter<String> hipUnitAdapter = new ArrayAdapter<>(activity2, R.layout.spinner_top_item,
                new String[]{"cm", "in"});
        hipUnitAdapter.setDropDownViewResource(R.layout.spinner_item);
        hipUnitSpinner.setAdapter(hipUnitAdapter);
        hipUnitSpinner.setSelection(hipUnitIndex);
        hipUnitSpinner.setOnItemSelectedListener(this);

        /* bottom view */
        resultLayout = (ViewGroup) view.findViewById(R.id.bmi_result_layout);
        // The share button sends shareText as it stood after the last calculate.
        view.findViewById(R.id.health_share_result_button).setOnClickListener(this);
		
        fatDetailsLayout = (ViewGroup) view.findViewById(R.id.fat_result_layout);
        bmiText = (TextView) view.findViewById(R.id.bmi_result_text);
        fatLabel = (TextView) view.findViewById(R.id.fat_label);
        bodyFatText = (TextView) view.findViewById(R.id.body_fat_result_text);
        fatMassText = (TextView) view.findViewById(R.id.fat_mass_result_text);
        leanMassText = (TextView) view.findViewById(R.id.lean_mass_result_text);
        bmiRangeText = (TextView) view.findViewById(R.id.bmi_range_text);
        weightRangeText = (TextView) view.findViewById(R.id.bmi_weight_range_text);

        resultTable = (TableLayout) view.findViewById(R.id.bmi_result_table);
        inputTable = (TableLayout) view.findViewById(R.id.bmi_input_table);

        // BMI range rows in ascending order, one divider between rows; calculate highlights
        // resultRows[rangeNumBmi - 1].
        addResultRow(R.string.health_result_title_underweight3, R.string.health_result_value_underweight3);
        addResultDivider();
        addResultRow(R.string.health_result_title_underweight2, R.string.health_result_value_underweight2);
        addResultDivider();
        addResultRow(R.string.health_result_title_underweight1, R.string.health_result_value_underweight1);
        addResultDivider();
        addResultRow(R.string.health_result_title_normal, R.string.health_result_value_normal);
        addResultDivider();
        addResultRow(R.string.health_result_title_overweight1, R.string.health_result_value_overweight1);
        addResultDivider();
        addResultRow(R.string.health_result_title_overweight2, R.string.health_result_value_overweight2);
        addResultDivider();
        addResultRow(R.string.health_result_title_overweight3, R.string.health_result_value_overweight3);

        // Only the non-Korean cutoffs have an eighth BMI range, so the extra row is added only
        // there, giving seven rows for Korean and eight otherwise.
        if (!BDSystem.isKorean()) {
            addResultDivider();
            addResultRow(R.string.health_result_title_overweight4, R.string.health_result_value_overweight4);
        }

        // Six body-fat rows whose title and value texts depend on gender; calculate highlights
        // inputRows[rangeNumFat - 1], and onItemSelected rebuilds them when gender changes.
        addInputRow(genderIndex == 0 ? R.string.health_input_title_super_athletic_m : R.string.health_input_title_super_athletic_f, genderIndex == 0 ? R.string.health_input_value_super_athletic : R.string.health_input_value_super_athletic_f);
        addInputDivider();
        addInputRow(genderIndex == 0 ? R.string.health_input_title_athletic_m : R.string.health_input_title_athletic_f, genderIndex == 0 ? R.string.health_input_value_athletic : R.string.health_input_value_athletic_f);
        addInputDivider();
        addInputRow(genderIndex == 0 ? R.string.health_input_title_fit_m : R.string.health_input_title_fit_f, genderIndex == 0 ? R.string.health_input_value_fit : R.string.health_input_value_fit_f);
        addInputDivider();
        addInputRow(genderIndex == 0 ? R.string.health_input_title_avg_m : R.string.health_input_title_avg_f, genderIndex == 0 ? R.string.health_input_value_avg : R.string.health_input_value_avg_f);
        addInputDivider();
        addInputRow(genderIndex == 0 ? R.string.health_input_title_above_avg_m : R.string.health_input_title_above_avg_f, genderIndex == 0 ? R.string.health_input_value_above_avg : R.string.health_input_value_above_avg_f);
        addInputDivider();
        addInputRow(genderIndex == 0 ? R.string.health_input_title_below_avg_m : R.string.health_input_title_below_avg_f, genderIndex == 0 ? R.string.health_input_value_below_avg : R.string.health_input_value_below_avg_f);
        addInputDivider();

		/* 키패드 */
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        // Routes every keypad key: a full clear, drawer handling for DEL, RESULT, or plain input
        // to the focused field.
        keypadView.setOnKeypadListener(new KeyHandler() {
            @Override
            public boolean handleKey(CalcKey value) {
                // Clear state 0 is set by updateClearButton when the focused field is empty, so
                // CLEAR then wipes every field; with state 1 it falls to the last branch and
                // reaches only the focused field.
                if (value == CalcKey.CLEAR && keypadView.getClearState() == 0) {
                    ageEdit.clear();
                    heightEdit.clear();
                    heightFtEdit.clear();
                    heightInEdit.clear();
                    weightEdit.clear();
                    waistEdit.clear();
                    neckEdit.clear();
                    hipEdit.clear();
                } else if (value == CalcKey.DEL && ((MainActivity) activity2).isRightDrawerOpen()) {
                    return false;
                } else if (value == CalcKey.RESULT) {
                    // RESULT shows the results with animation and archives only when auto-archive
                    // is enabled.
                    calculate(true, AppPrefs.isAutoArchiveOn(appContext));
                } else {
                    // Each field gets the key only when it has focus; the fragment is passed as
                    // the field's value-changed listener.
                    if (ageEdit.isFocused()) {
                        ageEdit.setKey(value, HealthFragment.this);
                    }
                    if (heightEdit.isFocused()) {
                        heightEdit.setKey(value, HealthFragment.this);
                    }
                    if (heightFtEdit.isFocused()) {
                        heightFtEdit.setKey(value, HealthFragment.this);
                    }
                    if (heightInEdit.isFocused()) {
                        heightInEdit.setKey(value, HealthFragment.this);
                    }
                    if (weightEdit.isFocused()) {
                        weightEdit.setKey(value, HealthFragment.this);
                    }
                    if (waistEdit.isFocused()) {
                        waistEdit.setKey(value, HealthFragment.this);
                    }
                    if (neckEdit.isFocused()) {
                        neckEdit.setKey(value, HealthFragment.this);
                    }
                    if (hipEdit.isFocused()) {
                        hipEdit.setKey(value, HealthFragment.this);
                    }

                    // Refreshes the clear state after each key, since the key may have filled or
                    // emptied the focused field.
                    updateClearButton();
                }

                return true;
            }
        });

        keypadButton = view.findViewById(R.id.keypad_button);
        keypadButton.setOnClickListener(this);

        // A true flag means results were showing when the screen was last left, so they are
        // rebuilt at once, with no animation and no archiving.
        final boolean keypadState = appContext != null && PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("last_health_keypad_state", false);
        if (keypadState) {
            calculate(false, false);
        }

        // 화면 방향에 따라 키패드 크기 조정
        if (AndroidUtils.isPortrait()) {
            // Portrait gives the keypad half the content height and the full screen width; the
            // cast fails if the keypad's parent is not a RelativeLayout, and then the size is left
            // unchanged.
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                layoutParams.height = (int) (getContentHeight() * 0.5);
                keypadView.setLayoutParams(layoutParams);
                keypadView.resizeViews((int) AndroidUtils.getScreenWidth(), layoutParams.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // Landscape gives the keypad half the screen width and the full content height.
            keypadView.resizeViews((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onInputChanged(View view, int action, String value) {
    }

    /**
     * Returns the activity stored in onAttach, falling back to getActivity when that has not run.
     */
    @Override
    public Activity getHostActivity() {
        if (activity2 != null) {
            return activity2;
        } else {
            return getActivity();
        }
    }

    public boolean isInHistoryMode() {
        return false;
    }

    /**
     * Recomputes without the result animation but with archiving, so every page showing with valid
     * inputs stores a history row.
     */
    @Override
    public void onPageShown() {
        calculate(false, true);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the activity before super, so it is set before any later lifecycle step uses it.
        activity2 = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keypad_button: {
                hideKeypad();
                break;
            }
            case R.id.health_share_result_button: {
                // Shares the last built text under the health title.
                DialogUtils.shareText(activity2, activity2.getString(R.string.health_title), shareText);
                break;
            }
            case R.id.waist_info_button: {
                // The three help dialogs differ only in title and message resources.
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.health_waist) ,
                        getString(R.string.health_help_waist), getString(android.R.string.ok), true);
                break;
            }
            case R.id.neck_info_button: {
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.health_neck),
                        getString(R.string.health_help_neck), getString(android.R.string.ok), true);
                break;
            }
            case R.id.hip_info_button: {
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.health_hip),
                        getString(R.string.health_help_hip), getString(android.R.string.ok), true);
                break;
            }
		}
    }

    /**
     * Brings the keypad back: the keypad becomes visible, the keypad button is hidden and the
     * results fade out over 300 ms; both animation listeners set the results GONE when they end.
     */
    private void hideKeypad() {
        keypadButton.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);

        Animation keypadAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_out);
        keypadAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultLayout.setVisibility(View.GONE);
            }
        });
        keypadView.startAnimation(keypadAnim);

        AlphaAnimation fadeout = new AlphaAnimation(1, 0);
        fadeout.setDuration(300);

        fadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultLayout.setVisibility(View.GONE);
            }
        });

        resultLayout.startAnimation(fadeout);

        Context context = appContext;
        if (context != null) {
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Records that results are no longer showing, so the next onViewCreated will not
            // recalculate.
            prefs.putBoolean("last_health_keypad_state", false);
            prefs.apply();
        }
    }

    /**
     * Adds a row to the BMI table and to resultRows, creating the list on first use; setData takes
     * the value resource first and the label second.
     */
    private void addResultRow(int label, int value) {
        HealthTableRow tr = new HealthTableRow(activity2);
        tr.setData(value, label);
        resultTable.addView(tr);

        if (resultRows == null) {
            resultRows = new ArrayList<>();
        }
        resultRows.add(tr);
    }

    /**
     * Same as addResultRow but for the body-fat table and inputRows.
     */
    private void addInputRow(int label, int value) {
        HealthTableRow tr = new HealthTableRow(activity2);
        tr.setData(value, label);
        inputTable.addView(tr);

        if (inputRows == null) {
            inputRows = new ArrayList<>();
        }
        inputRows.add(tr);
    }

    /**
     * One-pixel divider that is added to the table but not to resultRows, so row indexes stay
     * aligned with range numbers.
     */
    private void addResultDivider() {
        View view = new View(activity2);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundResource(R.color.bmi_table_divider);
        resultTable.addView(view);
    }

    private void addInputDivider() {
        View view = new View(activity2);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundResource(R.color.bmi_table_divider);
        inputTable.addView(view);
    }

    /**
     * Each case returns when the position equals the stored index, so repeated selections and the
     * first callback after setSelection in onViewCreated do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String logMessage = "onItemSelected, position: " + position + ", id: " + id;
        if (parent == null) return;
        switch(parent.getId()){
            /* gender */
            case R.id.gender_spinner:
                if(genderIndex == position) return;
                genderIndex = position;
                hipLayout.setVisibility(genderIndex == 0 ? View.GONE : View.VISIBLE);

                // The old body-fat rows and their list entries are dropped together, so the new
                // six rows start again at index 0.
                inputTable.removeAllViews();
                inputRows.clear();

                addInputRow(genderIndex == 0 ? R.string.health_input_title_super_athletic_m : R.string.health_input_title_super_athletic_f, genderIndex == 0 ? R.string.health_input_value_super_athletic : R.string.health_input_value_super_athletic_f);
                addInputDivider();
                addInputRow(genderIndex == 0 ? R.string.health_input_title_athletic_m : R.string.health_input_title_athletic_f, genderIndex == 0 ? R.string.health_input_value_athletic : R.string.health_input_value_athletic_f);
                addInputDivider();
                addInputRow(genderIndex == 0 ? R.string.health_input_title_fit_m : R.string.health_input_title_fit_f, genderIndex == 0 ? R.string.health_input_value_fit : R.string.health_input_value_fit_f);
                addInputDivider();
                addInputRow(genderIndex == 0 ? R.string.health_input_title_avg_m : R.string.health_input_title_avg_f, genderIndex == 0 ? R.string.health_input_value_avg : R.string.health_input_value_avg_f);
                addInputDivider();
                addInputRow(genderIndex == 0 ? R.string.health_input_title_above_avg_m : R.string.health_input_title_above_avg_f, genderIndex == 0 ? R.string.health_input_value_above_avg : R.string.health_input_value_above_avg_f);
                addInputDivider();
                addInputRow(genderIndex == 0 ? R.string.health_input_title_below_avg_m : R.string.health_input_title_below_avg_f, genderIndex == 0 ? R.string.health_input_value_below_avg : R.string.health_input_value_below_avg_f);
                addInputDivider();

                // Saves the gender as "M" or "F", the same letters read back in onViewCreated.
                AppPrefs.setLastHealthInputs(appContext, null, position == 0 ? "M" : "F", null, null, null, null, null, null, null, null, null, null);
                // Recomputes only when results are showing, that is when the keypad is hidden,
                // with no animation and no archiving.
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;

            /* height */
            case R.id.height_unit_spinner:
                if(heightUnitIndex == position) return;
                heightUnitIndex = position;
                // No value conversion is needed because the cm field and the feet and inches
                // fields already hold the same height; only visibility and focus change.
                heightEdit.setVisibility(heightUnitIndex == 0 ? View.VISIBLE : View.GONE);
                heightFtLayout.setVisibility(heightUnitIndex == 0 ? View.GONE : View.VISIBLE);

                AppPrefs.setLastHealthInputs(appContext, null, null, null, position == 0 ? "cm" : "ft", null, null, null, null, null, null, null, null);
                if(heightUnitIndex == 0) heightEdit.requestFocus();
                else heightFtEdit.requestFocus();
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;

            /* weight */
            case R.id.weight_unit_spinner:
                if(weightUnitIndex == position) return;
                weightUnitIndex = position;
                boolean isKg = (weightUnitIndex == 0);
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, isKg ? "kg" : "lb", null, null, null, null, null, null);
                // Converts the shown weight into the new unit, rounded to one decimal: 70 kg
                // becomes 154.3 lb, and 154.3 lb becomes 69.99 kg, shown as 70.0.
                double weight = weightEdit.getDouble();
                double weightToSet;
                if (isKg) {
                    weightToSet = NumberFormatter.roundHalfUp(weight * 0.453592, 1);
                } else {
                    weightToSet = NumberFormatter.roundHalfUp(weight * 2.204623, 1);
                }
                weightEdit.setDoubleWithFormatStripZeros(weightToSet);
                weightEdit.requestFocus();
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;

            /* waist */
            case R.id.waist_unit_spinner:
                if(waistUnitIndex == position) return;
                waistUnitIndex = position;
                boolean waistIsCm = (waistUnitIndex == 0);
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null, null, waistIsCm ? "cm" : "in", null, null, null, null);
                // The cm branch means the field held inches, for example 31.5 in becomes 80.01 cm;
                // the other branch turns 80 cm into 31.5 in.
                if(waistIsCm){
                    waistEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(waistEdit.getDouble() * 0.0254 * 100, 2));
                }else{
                    waistEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(waistEdit.getDouble() / 100.0 * 39.370079, 2));
                }
                waistEdit.requestFocus();
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;

            /* neck */
            case R.id.neck_unit_spinner:
                if(neckUnitIndex == position) return;
                neckUnitIndex = position;
                boolean neckIsCm = (neckUnitIndex == 0);
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null, null, null, null, neckIsCm ? "cm" : "in", null, null);
                if(neckIsCm){
                    // Same conversion as the waist, but rounded to one decimal.
                    neckEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(neckEdit.getDouble() * 0.0254 * 100, 1));
                }else{
                    neckEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(neckEdit.getDouble() / 100.0 * 39.370079, 1));
                }
                neckEdit.requestFocus();
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;

            /* hip */
            case R.id.hip_unit_spinner:
                if(hipUnitIndex == position) return;
                hipUnitIndex = position;
                boolean hipIsCm = (hipUnitIndex == 0);
                AppPrefs.setLastHealthInputs(appContext, null, null, null, null, null, null, null, null, null, null, null, hipIsCm ? "cm" : "in");
                // Same conversion as the waist, two decimals.
                if(hipIsCm){
                    hipEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(hipEdit.getDouble() * 0.0254 * 100, 2));
                }else{
                    hipEdit.setDoubleWithFormatStripZeros(NumberFormatter.roundHalfUp(hipEdit.getDouble() / 100.0 * 39.370079, 2));
                }
                hipEdit.requestFocus();
                if(keypadView != null && !keypadView.isShown()) calculate(false, false);
                break;
            }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 입력 값을 정리하여 표시하고 수치를 계산한다.
     * @param showResult 결과값 표시 여부
     * @param archive 히스토리 저장 여부
     */
    private void calculate(boolean showResult, boolean archive) {
        String logMessage = "calcHealth: " + showResult + ", " + archive;
        // Stops before any validation when the focused field's own calculate() returns true;
        // fields without focus are not asked.
        if((ageEdit.isFocused() && ageEdit.calculate()) || /* age */
                (heightEdit.isFocused() && heightEdit.calculate()) ||
                (heightFtEdit.isFocused() && heightFtEdit.calculate()) ||
                (heightInEdit.isFocused() && heightInEdit.calculate()) ||
                (weightEdit.isFocused() && weightEdit.calculate()) || /* weight */
                (waistEdit.isFocused() && waistEdit.calculate()) || /* waist */
                (neckEdit.isFocused() && neckEdit.calculate()) || /* neck */
                (hipEdit.isFocused() && hipEdit.calculate())) /* hip */
            return;

        // Male uses the gender-specific formulas and thresholds below; female also brings the hip
        // measure in.
        boolean isMale = (genderIndex == 0); // M, F

        /* age */
        double age = ageEdit.getDouble();
        if(age == 0){
            ageEdit.requestFocus();
            Toast.makeText(activity2, R.string.health_age_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        /* height */
        double height = heightEdit.getDouble();
        if(height == 0){
            if(heightUnitIndex == 0)
                heightEdit.requestFocus();
            else
                heightFtEdit.requestFocus();
            Toast.makeText(activity2, R.string.health_height_hint, Toast.LENGTH_SHORT).show();
            return;
        }
		
        /* weight */
        double weightInKg = weightEdit.getDouble();
        if(weightInKg == 0){
            weightEdit.requestFocus();
            Toast.makeText(activity2, R.string.health_weight_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Weight is kept in kg from here on; the lb display values are converted back from it.
        if(weightUnitIndex == 1){ // lbs
            weightInKg = weightInKg * 0.453592;
        }

        /* waist */
        double waistInCm = waistEdit.getDouble();
        // Waist, neck and hip are optional; each is converted to cm and stays 0 when empty.
        if(waistUnitIndex == 1){ // in
            waistInCm = waistInCm * 0.0254 * 100;
        }
        
        /* neck */
        double neckInCm = neckEdit.getDouble();
        if(neckUnitIndex == 1){ // in
            neckInCm = neckInCm * 0.0254 * 100;
        }

        /* hip */
        double hipInCm = 0;
        // Hip stays 0 for male, whatever hipEdit holds.
        if(!isMale){
            hipInCm = hipEdit.getDouble();
            if(hipUnitIndex == 1){ // in
                hipInCm = hipInCm * 0.0254 * 100;
            }
        }

        // Body fat is computed only when waist and neck are both non-zero, and for female the hip
        // must be non-zero as well.
        boolean recommendPrecision = (waistInCm != 0 && neckInCm != 0);
        if(recommendPrecision && !isMale){
            recommendPrecision = (hipInCm != 0);
        }

        double heightInMeter = height / 100.0;

        /* calc bmi */		
        double bmi = weightInKg / (heightInMeter * heightInMeter);
        // Starting values only; each branch below assigns rangeNumBmi, and rangeNumFat is read
        // only when recommendPrecision is true, where it is always assigned.
        int rangeNumBmi = 8;
        int rangeNumFat = 5;

        // Korean cutoffs give seven ranges, matching the seven rows added for Korean; 22.86 falls
        // in range 2.
        if (BDSystem.isKorean()) {
            if (bmi < 18.5) {
                rangeNumBmi = 1;
            } else if (bmi < 23) {
                rangeNumBmi = 2;
            } else if (bmi < 25) {
                rangeNumBmi = 3;
            } else if (bmi < 30) {
                rangeNumBmi = 4;
            } else if (bmi < 35) {
                rangeNumBmi = 5;
            } else if (bmi < 40) {
                rangeNumBmi = 6;
            } else {
                rangeNumBmi = 7;
            }
        } else {
            // Other locales use eight ranges, matching eight rows; 22.86 falls in range 4.
            if (bmi < 15) {
                rangeNumBmi = 1;
            } else if (bmi < 16) {
                rangeNumBmi = 2;
            } else if (bmi < 18.5) {
                rangeNumBmi = 3;
            } else if (bmi < 25) {
                rangeNumBmi = 4;
            } else if (bmi < 30) {
                rangeNumBmi = 5;
            } else if (bmi < 35) {
                rangeNumBmi = 6;
            } else if (bmi < 40) {
                rangeNumBmi = 7;
            } else {
                rangeNumBmi = 8;
            }
        }

        double healthyWeightRangeMin = 0;
        double healthyWeightRangeMax = 0;
		
        /* 표준 체중 범위 */
        double heightInAnotherUnit = height / 2.54 - 60;
        double healthyWeight;
        // Male: 50 + 2.3 × 8.90 = 70.47 kg, giving a range of 65.47 to 75.47 kg; female: 49 + 1.7
        // × 8.90 = 64.13 kg.
        if(isMale) healthyWeight = 50 + 2.3 * heightInAnotherUnit;
        else healthyWeight = 49 + 1.7 * heightInAnotherUnit;
        healthyWeightRangeMin = healthyWeight - 5;
        healthyWeightRangeMax = healthyWeight + 5;

        // Turns the weight bounds into BMI bounds: 65.47 / 3.0625 = 21.38 and 75.47 / 3.0625 =
        // 24.64, shown later as "21 ~ 24".
        double bmiRangeMinForHealth = healthyWeightRangeMin / (heightInMeter * heightInMeter);
        double bmiRangeMaxForHealth = healthyWeightRangeMax / (heightInMeter * heightInMeter);

        activity2.getResources();

        /* result */
        String ageString = activity2.getString(R.string.health_age) + ": " + age;
        String ageSuffix = activity2.getString(R.string.health_year);
        if (ageSuffix.length() > 0) {
            ageString = ageString + ageSuffix;
        }

        String genderText = activity2.getString(isMale ? R.string.health_male : R.string.health_female);

        String heightTitle = activity2.getString(R.string.health_height) + ": ";
        String heightText;
        // Cm mode prints the cm value; ft mode recomputes feet and inches from metres with two
        // inch decimals.
        if (heightUnitIndex == 0) {
            heightText = heightTitle + NumberFormatter.formatGrouped(height, 2) + " cm";
        } else { // ft
            double[] heightFtAndIn = AppUtils.convertMeterToFeetAndInch(heightInMeter);
            heightText = heightTitle + NumberFormatter.formatGrouped(heightFtAndIn[0]) + " ft "
                    + NumberFormatter.formatGrouped(heightFtAndIn[1], 2) + " in";
        }

        String weightTitle = activity2.getString(R.string.health_weight_title) + ": ";
        String weightText;
        if (weightUnitIndex == 0) { // kg
            weightText = weightTitle + NumberFormatter.formatGrouped(weightInKg, 2) + " kg";
        } else { // lbs
            // The lb text is converted back from kg, so it can differ slightly from what was typed
            // after a round trip.
            weightText = weightTitle + NumberFormatter.formatGrouped(weightInKg * 2.204623, 2) + " lbs";
        }

        String waistText = null;
        // Waist, neck and hip lines are added only when their value is non-zero, converted back to
        // the unit shown.
        if (waistInCm != 0) {
            String waistTitle = activity2.getString(R.string.health_waist) + ": ";
            if (waistUnitIndex == 0) { // cm
                waistText = waistTitle + NumberFormatter.formatGrouped(waistInCm, 2) + " cm";
            } else { // in
                waistText = waistTitle + NumberFormatter.formatGrouped(waistInCm / 100.0 * 39.370079, 2) + " in";
            }
        }
        
        String neckText = null;
        if (neckInCm != 0) {
            String neckTitle = activity2.getString(R.string.health_neck) + ": ";
            if (neckUnitIndex == 0) { // cm
                neckText = neckTitle + NumberFormatter.formatGrouped(neckInCm, 2) + " cm";
            } else { // in
                neckText = neckTitle + NumberFormatter.formatGrouped(neckInCm / 100.0 * 39.370079, 2) + " in";
            }
        }
        
        String hipText = null;
        if (!isMale && hipInCm != 0) {
            String hipTitle = activity2.getString(R.string.health_hip) + ": ";
            if (hipUnitIndex == 0) { // cm
                hipText = hipTitle + NumberFormatter.formatGrouped(hipInCm, 2) + " cm";
            } else { // in
                hipText = hipTitle + NumberFormatter.formatGrouped(hipInCm / 100.0 * 39.370079, 2) + " in";
            }
        }

        // Share body: age with gender, then height and weight, then any measurement lines.
        String resultText = "" + ageString + " (" + genderText + ")\n" + heightText + "\n" + weightText;
        if (waistText != null) resultText = resultText + "\n" + waistText;
        if (neckText != null) resultText = resultText + "\n" + neckText;
        if (hipText != null) resultText = resultText + "\n" + hipText;

        bmiText.setText(NumberFormatter.formatGrouped(bmi, 2));

        String bmiInfoText = "" + getString(R.string.health_bmi) + ": " + NumberFormatter.formatGrouped(bmi, 2) + "\n";

        double fatMass = 0;
        double leanMass = 0;
        double bodyFatInLogMetric = 0;
        
        if(weightUnitIndex == 0){
            // The bounds are cut to whole numbers, not rounded: 65.47 to 75.47 kg shows "65 kg ~
            // 75 kg", and in lb mode 144.34 to 166.38 shows "144 lbs ~ 166 lbs".
            weightRangeText.setText(String.format("%d kg ~ %d kg", (int)healthyWeightRangeMin, (int)healthyWeightRangeMax));
        }else{
            healthyWeightRangeMin = healthyWeightRangeMin * 2.204623;
            healthyWeightRangeMax = healthyWeightRangeMax * 2.204623;
            weightRangeText.setText(String.format("%d lbs ~ %d lbs", (int)healthyWeightRangeMin, (int)healthyWeightRangeMax));
        }
        
        bmiRangeText.setText(String.format("%d ~ %d", (int)bmiRangeMinForHealth, (int)bmiRangeMaxForHealth));
        
        if(recommendPrecision){
            // Body fat comes from AppUtils.calculateLogMetod with all lengths in cm; at 20 % a 70
            // kg weight gives 14 kg of fat mass and 56 kg of lean mass.
            bodyFatInLogMetric = AppUtils.calculateLogMetod(isMale, height, waistInCm, neckInCm, hipInCm);
            fatMass = weightInKg * bodyFatInLogMetric / 100;
            leanMass = weightInKg - fatMass;
            
            // Male cutoffs 2, 5.5, 13.5, 17.5 and 25.5 give six ranges for the six body-fat rows;
            // 20 % is range 5.
            if(isMale){
                if (bodyFatInLogMetric < 2) rangeNumFat = 1;
                else if (bodyFatInLogMetric < 5.5) rangeNumFat = 2;
                else if (bodyFatInLogMetric < 13.5) rangeNumFat = 3;
                else if (bodyFatInLogMetric < 17.5) rangeNumFat = 4;
                else if (bodyFatInLogMetric < 25.5) rangeNumFat = 5;
                else rangeNumFat = 6;
            }else{
                // Female cutoffs 10, 13.5, 20.5, 24.5 and 31.5; 20 % is range 3.
                if (bodyFatInLogMetric < 10) rangeNumFat = 1;
                else if (bodyFatInLogMetric < 13.5) rangeNumFat = 2;
                else if (bodyFatInLogMetric < 20.5) rangeNumFat = 3;
                else if (bodyFatInLogMetric < 24.5) rangeNumFat = 4;
                else if (bodyFatInLogMetric < 31.5) rangeNumFat = 5;
                else rangeNumFat = 6;
            }

            bmiInfoText = bmiInfoText + getString(R.string.health_body_fat) + ": " + NumberFormatter.formatGrouped(bodyFatInLogMetric, 2) + " %\n";
            bodyFatText.setText(NumberFormatter.formatGrouped(bodyFatInLogMetric, 2) + " %");
            // A measured value uses the hint text size in bold; the branch below puts back the
            // info size and normal weight for the hint message.
            bodyFatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hint_text_size));
            bodyFatText.setTypeface(null, Typeface.BOLD);
            fatLabel.setVisibility(View.VISIBLE);
            fatDetailsLayout.setVisibility(View.VISIBLE);

            if(weightUnitIndex == 0){
                fatMassText.setText(NumberFormatter.formatGrouped(fatMass, 2) + " kg");
                leanMassText.setText(NumberFormatter.formatGrouped(leanMass, 2) + " kg");
            }else{
                fatMassText.setText(NumberFormatter.formatGrouped(fatMass * 2.204623, 2) + " lbs");
                leanMassText.setText(NumberFormatter.formatGrouped(leanMass * 2.204623, 2) + " lbs");
            }
        }else{
            bodyFatInLogMetric = 0;
            // Without enough measurements, the fat field shows a gender-specific hint and the fat
            // label and details are hidden.
            bodyFatText.setText(isMale ? R.string.health_body_fat_hint_m : R.string.health_body_fat_hint_f);
            bodyFatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.info_text_size));
            bodyFatText.setTypeface(null, Typeface.NORMAL);
            fatLabel.setVisibility(View.GONE);
            fatDetailsLayout.setVisibility(View.GONE);
        }

        // 0 means no body-fat row is highlighted, since i == -1 never holds in the loop below.
        int inputIndex = (recommendPrecision ? rangeNumFat : 0);

        // Exactly one BMI row is highlighted and the rest are cleared, so a previous highlight
        // does not stay.
        for (int i = 0, n = resultRows.size(); i < n; i++) {
            HealthTableRow tr = resultRows.get(i);
            tr.setHighlight(i == rangeNumBmi - 1);
        }
		
        for (int i = 0, n = inputRows.size(); i < n; i++) {
            HealthTableRow tr = inputRows.get(i);
            tr.setHighlight(i == inputIndex - 1);
        }

        // showResult plays the keypad slide-in, and ResultFadeListener2 handles the switch.
        // Otherwise the keypad is swapped for the result at once.
        if (showResult) {
            Animation keypadAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
            keypadAnim.setAnimationListener(new ResultFadeListener2(this));
            keypadView.startAnimation(keypadAnim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadButton.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        if (appContext != null) {
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            // Marks results as showing, so onViewCreated rebuilds them next time.
            prefs.putBoolean("last_health_keypad_state", true);
            prefs.apply();
        }

        // Share text: input lines, a blank line, the BMI and body-fat lines, then a fixed closing
        // line.
        shareText = resultText + "\n\n" + bmiInfoText + "\n" + "http://app.example/health";
        if (archive) {
            HealthHistoryTable table = HealthHistoryTable.getInstance(appContext);

            // History keeps height in cm, weight in kg and circumferences in cm, each with its
            // chosen unit, which is how loadRecord reads them back; hip is stored as 0 for male.
            HealthHistoryTable.HealthHistoryRow row = new HealthHistoryTable.HealthHistoryRow();
            // rowId -1 is what is handed to insertRow for this new row.
            row.rowId = -1;
            row.age = NumberFormatter.formatGrouped(age, 0);
            row.gender = isMale ? "M" : "F";
            row.height = NumberFormatter.formatGrouped(height, 2);
            row.heightUnit = heightUnitIndex == 0 ? "CM" : "FT";
            row.weight = NumberFormatter.formatGrouped(weightInKg, 2);
            row.weightUnit = weightUnitIndex == 0 ? "KG" : "LB";
            row.waist = NumberFormatter.formatGrouped(waistInCm, 2);
            row.waistUnit = waistUnitIndex == 0 ? "CM" : "IN";
            row.neck = NumberFormatter.formatGrouped(neckInCm, 2);
            row.neckUnit = neckUnitIndex == 0 ? "CM" : "IN";
            row.hip = NumberFormatter.formatGrouped(hipInCm, 2);
            row.hipUnit = hipUnitIndex == 0 ? "CM" : "IN";
            table.insertRow(appContext, row);

            Toast.makeText(activity2, R.string.msg_stored_to_history, Toast.LENGTH_SHORT).show();
            // Asks the registered listener to refresh its list after the insert.
            if (listener != null) {
                listener.refreshList();
            }
        }
    }

    /**
     * Fills the inputs from one stored row; nothing happens when the row is not found, and
     * otherwise the keypad is brought back first so the inputs are visible.
     */
    public void loadRecord(int row) {
        HealthHistoryTable table = HealthHistoryTable.getInstance(appContext);
        HealthHistoryTable.HealthHistoryRow item = table.findRow(row);
        if (item == null) {
            return;
        }

        hideKeypad();

        ageEdit.setTextWithFormat(item.age);

        // Unit and gender letters compare case-insensitively, as in onViewCreated.
        genderSpinner.setSelection(item.gender.equalsIgnoreCase("M") ? 0 : 1); // M, F

        heightUnitSpinner.setSelection(item.heightUnit.equalsIgnoreCase("CM") ? 0 : 1); // CM, FT

        // The stored height is cm whatever its unit, so it goes into the cm field, whose watcher
        // derives feet and inches.
        double height = NumberFormatter.parseDoubleSafe(item.height);
        // The cm watcher fills the ft and in fields only from a shown cm field, so the cm field is
        // shown while the stored height is written, also on a screen that stays in ft.
        heightEdit.setVisibility(View.VISIBLE);
        heightEdit.setDoubleWithFormatStripZeros(height);
        // Restores the visibility that belongs to the current mode once the watcher has refreshed
        // the feet and inches text.
        heightEdit.setVisibility(heightUnitIndex == 0 ? View.VISIBLE : View.GONE);

        weightUnitSpinner.setSelection(item.weightUnit.equalsIgnoreCase("KG") ? 0 : 1); // KG, LBS
        // Stored weight is kg: kg mode shows it as is, lb mode converts it, for example 70 becomes
        // 154.32.
        if (weightUnitIndex == 0) { // kg
            weightEdit.setDoubleWithFormatStripZeros(NumberFormatter.parseDoubleSafe(item.weight));
        } else { // lbs
            double weight = NumberFormatter.parseDoubleSafe(item.weight);
            weight = NumberFormatter.roundHalfUp(weight * 2.204623, 2);
            weightEdit.setDoubleWithFormatStripZeros(weight);
        }

        waistUnitSpinner.setSelection(item.waistUnit.equalsIgnoreCase("CM") ? 0 : 1); // CM, IN
        // Stored circumferences are cm: cm mode shows them as is, inch mode converts them, for
        // example 80 becomes 31.5; neck and hip follow the same pattern.
        if (waistUnitIndex == 0) { // cm
            waistEdit.setDoubleWithFormatStripZeros(NumberFormatter.parseDoubleSafe(item.waist));
        } else { // in
            double waist = NumberFormatter.parseDoubleSafe(item.waist);
            waist = NumberFormatter.roundHalfUp(waist / 100 * 39.370079, 2);
            waistEdit.setDoubleWithFormatStripZeros(waist);
        }
        
        neckUnitSpinner.setSelection(item.neckUnit.equalsIgnoreCase("CM") ? 0 : 1); // CM, IN
        if (neckUnitIndex == 0) { // cm
            neckEdit.setDoubleWithFormatStripZeros(NumberFormatter.parseDoubleSafe(item.neck));
        } else { // in
            double neck = NumberFormatter.parseDoubleSafe(item.neck);
            neck = NumberFormatter.roundHalfUp(neck / 100 * 39.370079, 2);
            neckEdit.setDoubleWithFormatStripZeros(neck);
        }

        hipUnitSpinner.setSelection(item.hipUnit.equalsIgnoreCase("CM") ? 0 : 1); // CM, IN
        if (hipUnitIndex == 0) { // cm
            hipEdit.setDoubleWithFormatStripZeros(NumberFormatter.parseDoubleSafe(item.hip));
        } else { // in
            double hip = NumberFormatter.parseDoubleSafe(item.hip);
            hip = NumberFormatter.roundHalfUp(hip / 100 * 39.370079, 2);
            hipEdit.setDoubleWithFormatStripZeros(hip);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only when the finger lifts on one of the eight input fields.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.age_edittext:
                case R.id.height_edittext:
                case R.id.height_ft_edittext:
                case R.id.height_in_edittext:
                case R.id.weight_edittext:
                case R.id.waist_edittext:
                case R.id.neck_edittext:
                case R.id.hip_edittext:
                    updateClearButton();
                    // Touching a field while results are showing brings the keypad back.
                    if (keypadView != null && !keypadView.isShown()) {
                        hideKeypad();
                    }
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles it as usual.
        return false;
    }

    @Override
    public void onResume() {
        // Focuses the first empty field in screen order, the height fields in cm, ft and in order,
        // and falls back to age when all are filled.
        if (ageEdit.getValue().length() == 0) ageEdit.requestFocus(); /* 나이 */
        else if (heightEdit.getValue().length() == 0) heightEdit.requestFocus(); /* 키 */
        else if (heightFtEdit.getValue().length() == 0) heightFtEdit.requestFocus(); /* 키(피트) */
        else if (heightInEdit.getValue().length() == 0) heightInEdit.requestFocus(); /* 키(인치) */
        else if (weightEdit.getValue().length() == 0) weightEdit.requestFocus(); /* 몸무게 */
        else if (waistEdit.getValue().length() == 0) waistEdit.requestFocus(); /* 허리둘레 */
        else if (neckEdit.getValue().length() == 0) neckEdit.requestFocus(); /* 목둘레 */
        else if (hipEdit.getValue().length() == 0) hipEdit.requestFocus(); /* 엉덩이둘레 */
        else ageEdit.requestFocus(); /* 나이 */

        updateClearButton();

        super.onResume();
    }

    /**
     * Sets the keypad clear button to state 1 when the focused field has text and to 0 otherwise;
     * state 0 is what makes CLEAR wipe every field in the key handler.
     */
    private void updateClearButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null checks guard against the posted run happening before onViewCreated has
                // created all the fields.
                boolean resetClear = (ageEdit != null && ageEdit.isFocused() && ageEdit.length() != 0)
                        || (heightEdit != null && heightEdit.isFocused() && heightEdit.length() != 0)
                        || (heightFtEdit != null && heightFtEdit.isFocused() && heightFtEdit.length() != 0)
                        || (heightInEdit != null && heightInEdit.isFocused() && heightInEdit.length() != 0)
                        || (weightEdit != null && weightEdit.isFocused() && weightEdit.length() != 0)
                        || (waistEdit != null && waistEdit.isFocused() && waistEdit.length() != 0)
                        || (neckEdit != null && neckEdit.isFocused() && neckEdit.length() != 0)
                        || (hipEdit != null && hipEdit.isFocused() && hipEdit.length() != 0);
                if (keypadView != null) {
                    keypadView.setClearButtonState(resetClear ? 1 : 0);
                }
            }
        });
    }

}
