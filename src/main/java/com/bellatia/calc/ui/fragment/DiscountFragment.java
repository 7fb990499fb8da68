/*
 * Discount calculator screen with two modes: DISCOUNT_AMOUNT applies an optional tax and then up
 * to four chained discounts to a price, and DISCOUNT_RATE turns a price and a discount amount into
 * a percentage. onViewCreated restores saved inputs from shared preferences and wires eight
 * MultiEditText inputs, four unit spinners and a custom keypad; every text or spinner change
 * writes its own slot back through AppPrefs.setLastDiscountInputs. Keypad keys go to whichever
 * input holds focus, and RESULT runs calculate, which validates, computes, fills the result panel,
 * builds the share text and may archive a row in DiscountHistoryTable. showKeypad and showResult
 * switch between keypad and results and persist which one was last visible, so a recreated view
 * reopens the same one. loadHistoryRow refills every input from an archived row.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.MultiEditText.FormatType;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * Acts as its own click, touch, value-change and spinner listener, so onClick, onTouch and
 * onItemSelected each dispatch on the id of the view that raised the event.
 */
public class DiscountFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Created with the fragment, so it posts to the thread that built it; updateClearButton uses
     * it to defer the clear-key update until the current touch or key event has finished changing
     * focus and text.
     */
    private Handler handler = new Handler();

    /**
     * Ordinal order is relied on: a calc-type spinner position becomes a CalcType through
     * values()[position] and is set back with ordinal(), so the entries of
     * R.array.discount_calc_types must follow DISCOUNT_AMOUNT, then DISCOUNT_RATE.
     */
    public enum CalcType {
        DISCOUNT_AMOUNT, DISCOUNT_RATE
    }

    /**
     * Kept so calculate can call refreshVisibility on it after archiving a row.
     */
    private DiscountFragment2 historyFragment;

    // views
    private Spinner calcTypeSpinner;
    /**
     * percentRow and discountAmountRow are shown only in DISCOUNT_AMOUNT mode and rateModeRow only
     * in DISCOUNT_RATE mode; updateLayoutForCalcType switches them.
     */
    private ViewGroup percentRow, discountAmountRow, rateModeRow;
    private MultiEditText priceInput, discountPercentInput, discountAmountInput;
    /**
     * The rate-mode discount and final inputs are kept in step by the keypad handler: editing
     * either one rewrites the other as price minus the edited value.
     */
    private MultiEditText extraRateInput, rateModeDiscountInput, rateModeFinalInput;
    private Spinner rateUnitSpinner;
    private Spinner extraUnitSpinner;
    /**
     * Holds the second and third extra discount rows; its visibility follows the
     * last_discount_more_extra preference, which toggleMoreExtra flips.
     */
    private ViewGroup extraOptionsLayout;
    private MultiEditText extraRateInput2, extraRateInput3;
    private Spinner extra2UnitSpinner, extra3UnitSpinner;
    /**
     * Its clear state (0 or 1, set in updateClearButton) decides whether CLEAR wipes every input
     * or only acts on the focused one.
     */
    private KeypadCurrencyView keypadView;
    private View keypadToggleButton;
    /**
     * Shown by showResult and hidden by showKeypad, so once animations finish it is visible
     * exactly when the keypad is not.
     */
    private ViewGroup resultLayout;
    private ViewGroup discountAmountLayout;
    private TextView discountLabel;
    private NumberFormatTextView originalPriceView;
    private TextView priceLabel;
    private NumberFormatTextView discountView;
    private ViewGroup extraRow1;
    private TextView extraLabel1;
    private NumberFormatTextView extraView1;
    private ViewGroup extraRow2;
    private TextView extraLabel2;
    private NumberFormatTextView extraView2;
    private ViewGroup extraRow3;
    private TextView extraLabel3;
    private NumberFormatTextView extraView3;
    private NumberFormatTextView percentView;
    private NumberFormatTextView finalPriceView;
    /**
     * Result block used in DISCOUNT_RATE mode in place of discountAmountLayout.
     */
    private ViewGroup rateResultLayout;
    private NumberFormatTextView rateResultView;

    /**
     * Unit spinner positions: 0 is the percent entry and any other position is a currency affix.
     * They are saved and archived as "p" for 0 and "c" otherwise, and on reload "p" maps back to 0
     * and anything else to 1.
     */
    private int rateUnitIndex;
    private int extraUnitIndex;
    private int extra2UnitIndex;
    private int extra3UnitIndex;

    /**
     * Mirrors the calc-type spinner; calculate and updateLayoutForCalcType read the spinner
     * position directly rather than this field.
     */
    private CalcType calcType;
    /**
     * Text handed to the share dialog; rebuilt by each calculate call that gets past validation.
     */
    private String shareText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_discount, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Title and options-menu refresh happen only when the host has a support action bar.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.discount_calc_title);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        ((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);
        // A new DiscountFragment2 is created on each view creation and passed to the host; the
        // reference is kept so calculate can refresh it after inserting history.
        Activity hostActivity = getHostActivity();
        historyFragment = new DiscountFragment2();
        ((MainActivity) hostActivity).replaceFragment(historyFragment);

        // Defaults, one slot per saved input, in the same order as the arguments of
        // AppPrefs.setLastDiscountInputs: 0 calc type, 1 price, 2 tax percent, 3 discount, 4
        // discount unit, 5 extra discount, 6 its unit, 7 rate-mode discount, 8 rate-mode final, 9
        // and 10 second extra and its unit, 11 and 12 third extra and its unit. Numbers start
        // empty and units start at "p".
        String[] values = new String[] { CalcType.DISCOUNT_AMOUNT.name(),
                "", "", "", "p",
                "", "p", "", "",
                "", "p",
                "", "p" };
        // Saved values replace the defaults only when keep-last-input is on; each missing key
        // falls back to the default in the same slot, and every "@" in a stored number is replaced
        // with "." before it reaches an input.
        if (context != null && AppPrefs.isKeepLastInput(context)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            values[0] = sp.getString("last_discount_calc_type", values[0]);
            values[1] = sp.getString("last_discount_principal", values[1]).replace("@", ".");
            values[2] = sp.getString("last_discount_tax_rate", values[2]).replace("@", ".");
            values[3] = sp.getString("last_discount_rate", values[3]).replace("@", ".");
            values[4] = sp.getString("last_discount_unit", values[4]); // p, c
            values[5] = sp.getString("last_discount_rate_extra", values[5]).replace("@", ".");
            values[6] = sp.getString("last_discount_unit_extra", values[6]); // p, c
            values[7] = sp.getString("last_discount_minus_amount", values[7]).replace("@", ".");
            values[8] = sp.getString("last_discount_final_amount", values[8]).replace("@", ".");
            values[9] = sp.getString("last_discount_rate_extra_2", values[9]).replace("@", ".");
            values[10] = sp.getString("last_discount_unit_extra_2", values[10]); // p, c
            values[11] = sp.getString("last_discount_rate_extra_3", values[11]).replace("@", ".");
            values[12] = sp.getString("last_discount_unit_extra_3", values[12]); // p, c
        }

        // Any unit code other than exactly "p" selects position 1, so "c" gives 1 and "p" gives 0.
        rateUnitIndex = (values[4].equals("p") ? 0 : 1);
        extraUnitIndex = (values[6].equals("p") ? 0 : 1);
        extra2UnitIndex = (values[10].equals("p") ? 0 : 1);
        extra3UnitIndex = (values[12].equals("p") ? 0 : 1);
        // valueOf throws IllegalArgumentException if the stored type string is not exactly the
        // name of a CalcType constant.
        calcType = CalcType.valueOf(values[0]);

        calcTypeSpinner = (Spinner) view.findViewById(R.id.discount_calc_type_spinner);
        // The type spinner uses the action bar title layout for its closed view and the dropdown
        // item layout for its list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.discount_calc_types, R.layout.actionbar_title);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        calcTypeSpinner.setAdapter(adapter);
        calcTypeSpinner.setSelection(calcType.ordinal());
        calcTypeSpinner.setOnItemSelectedListener(this);

        // principal
        priceInput = (MultiEditText) view.findViewById(R.id.discount_price_input);
        // The price takes currency formatting with the 12,2 digit limit, and its hint is zero
        // formatted with no decimals.
        priceInput.setFocusOnly();
        priceInput.setFormatType(FormatType.CURRENCY);
        priceInput.setTextWithFormat(values[1]);
        priceInput.setDigitLimit(12, 2);
        priceInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        priceInput.setOnTouchListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher persists only its own field: every other argument to
                // setLastDiscountInputs is null, and the non-null one sits in the slot that
                // matches its index in values, here slot 1 for the price.
                AppPrefs.setLastDiscountInputs(context, null, priceInput.getValue(), null, null, null, null, null, null, null, null, null, null, null);
            }
        });

        // percent row
        percentRow = (ViewGroup) view.findViewById(R.id.discount_percent_row);

        // tax rate (percent)
        discountPercentInput = (MultiEditText) view.findViewById(R.id.discount_percent_input);
        discountPercentInput.setFocusOnly();
        discountPercentInput.setFormatType(FormatType.PERCENT);
        // Percent inputs are filled with trailing zeros stripped, while currency inputs such as
        // the price use setTextWithFormat.
        discountPercentInput.setTextWithFormatStripZeros(values[2]);
        discountPercentInput.setDigitLimit(4, 3);
        discountPercentInput.setHint("0%");
        discountPercentInput.setOnTouchListener(this);
        discountPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 2, the tax percent, stored as typed (10 for 10%), not as the 0.1 fraction
                // calculate works with.
                AppPrefs.setLastDiscountInputs(context, null, null, discountPercentInput.getValue(), null, null, null, null, null, null, null, null, null, null);
            }
        });

        // amount row
        discountAmountRow = (ViewGroup) view.findViewById(R.id.discount_amount_row);

        // discount
        discountAmountInput = (MultiEditText) view.findViewById(R.id.discount_amount_input);
        discountAmountInput.setFocusOnly();
        discountAmountInput.setFormatType(FormatType.NUMBER);
        discountAmountInput.setTextWithFormatStripZeros(values[3]);
        discountAmountInput.setDigitLimit(4, 3);
        discountAmountInput.setHint("0");
        discountAmountInput.setOnTouchListener(this);
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 3, the main discount, read as a percent or a currency amount depending on
                // rateUnitIndex.
                AppPrefs.setLastDiscountInputs(context, null, null, null, discountAmountInput.getValue(), null, null, null, null, null, null, null, null, null);
            }
        });

        // Unit choices shared by all four unit spinners: "%" always at position 0, then each
        // non-empty currency affix, so the list has one to three entries and position 0 is the
        // only percent choice.
        ArrayList<String> percentAmountList = new ArrayList<String>();
        percentAmountList.add("%");
        String[] affixes = AppPrefs.getCurrencyAffixes(context);
        if (affixes[0].length() != 0) {
            percentAmountList.add(affixes[0]);
        }
        if (affixes[1].length() != 0) {
            percentAmountList.add(affixes[1]);
        }

        // discount unit
        rateUnitSpinner = (Spinner) view.findViewById(R.id.discount_rate_unit_spinner);
        // Each unit spinner gets its own adapter over the same list, starting at the unit index
        // restored above.
        ArrayAdapter<String> rateUnitAdapter = new ArrayAdapter<String>(getHostActivity(), R.layout.unit_spinner_item,
                percentAmountList);
        rateUnitAdapter.setDropDownViewResource(R.layout.unit_spinner_dropdown_item);
        rateUnitSpinner.setAdapter(rateUnitAdapter);
        rateUnitSpinner.setSelection(rateUnitIndex);
        rateUnitSpinner.setOnItemSelectedListener(this);

        // extra discount
        extraRateInput = (MultiEditText) view.findViewById(R.id.discount_extra_rate_input);
        extraRateInput.setFocusOnly();
        extraRateInput.setFormatType(FormatType.NUMBER);
        extraRateInput.setTextWithFormatStripZeros(values[5]);
        extraRateInput.setDigitLimit(4, 3);
        extraRateInput.setHint("0");
        extraRateInput.setOnTouchListener(this);
        extraRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 5, the first extra discount.
                AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, extraRateInput.getValue(), null, null, null, null, null, null, null);
            }
        });

        // extra rate unit
        extraUnitSpinner = (Spinner) view.findViewById(R.id.discount_extra_rate_unit_spinner);
        ArrayAdapter<String> extraUnitAdapter = new ArrayAdapter<String>(getHostActivity(), R.layout.unit_spinner_item,
                percentAmountList);
        extraUnitAdapter.setDropDownViewResource(R.layout.unit_spinner_dropdown_item);
        extraUnitSpinner.setAdapter(extraUnitAdapter);
        extraUnitSpinner.setSelection(extraUnitIndex);
        extraUnitSpinner.setOnItemSelectedListener(this);

        // layout for more extra
        extraOptionsLayout = (ViewGroup) view.findViewById(R.id.discount_rate_extra_options_layout);
        // Restores whether the second and third extra rows were open; toggleMoreExtra keeps this
        // preference in step with the layout.
        extraOptionsLayout.setVisibility(AppPrefs.isLastDiscountMoreExtra(context) ? View.VISIBLE : View.GONE);

        // extra discount 2
        extraRateInput2 = (MultiEditText) view.findViewById(R.id.discount_extra_rate_input2);
        extraRateInput2.setFocusOnly();
        extraRateInput2.setFormatType(FormatType.NUMBER);
        extraRateInput2.setTextWithFormatStripZeros(values[9]);
        extraRateInput2.setDigitLimit(4, 3);
        extraRateInput2.setHint("0");
        extraRateInput2.setOnTouchListener(this);
        extraRateInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 9, the second extra discount.
                AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, null, null, extraRateInput2.getValue(), null, null, null);
            }
        });

        // extra rate unit 2
        extra2UnitSpinner = (Spinner) view.findViewById(R.id.discount_extra_rate_unit_spinner2);
        ArrayAdapter<String> extra2UnitAdapter = new ArrayAdapter<String>(getHostActivity(), R.layout.unit_spinner_item,
                percentAmountList);
        extra2UnitAdapter.setDropDownViewResource(R.layout.unit_spinner_dropdown_item);
        extra2UnitSpinner.setAdapter(extra2UnitAdapter);
        extra2UnitSpinner.setSelection(extra2UnitIndex);
        extra2UnitSpinner.setOnItemSelectedListener(this);

        // extra discount 3
        extraRateInput3 = (MultiEditText) view.findViewById(R.id.discount_extra_rate_input3);
        extraRateInput3.setFocusOnly();
        extraRateInput3.setFormatType(FormatType.NUMBER);
        extraRateInput3.setTextWithFormatStripZeros(values[11]);
        extraRateInput3.setDigitLimit(4, 3);
        extraRateInput3.setHint("0");
        extraRateInput3.setOnTouchListener(this);
        extraRateInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 11, the third extra discount.
                AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, null, null, null, null, extraRateInput3.getValue(), null);
            }
        });

        // extra rate unit 3
        extra3UnitSpinner = (Spinner) view.findViewById(R.id.discount_extra_rate_unit_spinner3);
        ArrayAdapter<String> extra3UnitAdapter = new ArrayAdapter<String>(getHostActivity(), R.layout.unit_spinner_item,
                percentAmountList);
        extra3UnitAdapter.setDropDownViewResource(R.layout.unit_spinner_dropdown_item);
        extra3UnitSpinner.setAdapter(extra3UnitAdapter);
        extra3UnitSpinner.setSelection(extra3UnitIndex);
        extra3UnitSpinner.setOnItemSelectedListener(this);

        // rate row
        rateModeRow = (ViewGroup) view.findViewById(R.id.discount_rate_row);

        // discount (amount)
        rateModeDiscountInput = (MultiEditText) view.findViewById(R.id.discount_rate_discount_input);
        // Rate-mode amounts use currency formatting and the price's 12,2 limit, unlike the
        // number-formatted discount and extra inputs.
        rateModeDiscountInput.setFocusOnly();
        rateModeDiscountInput.setFormatType(FormatType.CURRENCY);
        rateModeDiscountInput.setTextWithFormat(values[7]);
        rateModeDiscountInput.setDigitLimit(12, 2);
        rateModeDiscountInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        rateModeDiscountInput.setOnTouchListener(this);
        rateModeDiscountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 7, the rate-mode discount amount.
                AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, rateModeDiscountInput.getValue(), null, null, null, null, null);
            }
        });

        // final (amount)
        rateModeFinalInput = (MultiEditText) view.findViewById(R.id.discount_rate_final_input);
        rateModeFinalInput.setFocusOnly();
        rateModeFinalInput.setFormatType(FormatType.CURRENCY);
        rateModeFinalInput.setTextWithFormat(values[8]);
        rateModeFinalInput.setDigitLimit(12, 2);
        rateModeFinalInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        rateModeFinalInput.setOnTouchListener(this);
        rateModeFinalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slot 8, the rate-mode final amount.
                AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, null, rateModeFinalInput.getValue(), null, null, null, null);
            }
        });

        resultLayout = (ViewGroup) view.findViewById(R.id.discount_result_layout);
        View shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        // Result block for DISCOUNT_AMOUNT mode; rateResultLayout replaces it in DISCOUNT_RATE
        // mode.
        discountAmountLayout = (ViewGroup) view.findViewById(R.id.discount_amount_layout);

        discountLabel = (TextView) view.findViewById(R.id.discount_label);
        originalPriceView = (NumberFormatTextView) view.findViewById(R.id.discount_price);
        originalPriceView.setFormatType(FormatType.CURRENCY);

        priceLabel = (TextView) view.findViewById(R.id.discount_amount_label);
        discountView = (NumberFormatTextView) view.findViewById(R.id.discount_amount);
        discountView.setFormatType(FormatType.CURRENCY);

        // Each extra result row is hidden or shown by calculate depending on whether its computed
        // discount is non-zero.
        extraRow1 = (ViewGroup) view.findViewById(R.id.discount_extra_row);
        extraLabel1 = (TextView) view.findViewById(R.id.discount_extra_amount_label);
        extraView1 = (NumberFormatTextView) view.findViewById(R.id.discount_extra_amount);
        extraView1.setFormatType(FormatType.CURRENCY);

        extraRow2 = (ViewGroup) view.findViewById(R.id.discount_extra_row2);
        extraLabel2 = (TextView) view.findViewById(R.id.discount_extra_amount_label2);
        extraView2 = (NumberFormatTextView) view.findViewById(R.id.discount_extra_amount2);
        extraView2.setFormatType(FormatType.CURRENCY);

        extraRow3 = (ViewGroup) view.findViewById(R.id.discount_extra_row3);
        extraLabel3 = (TextView) view.findViewById(R.id.discount_extra_amount_label3);
        extraView3 = (NumberFormatTextView) view.findViewById(R.id.discount_extra_amount3);
        extraView3.setFormatType(FormatType.CURRENCY);

        percentView = (NumberFormatTextView) view.findViewById(R.id.discount_percent);
        percentView.setFormatType(FormatType.PERCENT);

        finalPriceView = (NumberFormatTextView) view.findViewById(R.id.discount_final_price);
        finalPriceView.setFormatType(FormatType.CURRENCY);

        rateResultLayout = (ViewGroup) view.findViewById(R.id.discount_rate_result_layout);
        rateResultView = (NumberFormatTextView) view.findViewById(R.id.discount_rate_result);
        rateResultView.setFormatType(FormatType.PERCENT);

        // Runs before keypadView is assigned, so the keypad checks inside it are skipped by their
        // null guards and only row visibility is set here.
        updateLayoutForCalcType();

        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_layout);
        // Returning true marks a key as handled; only DEL while the right drawer is open returns
        // false.
        keypadView.setOnKeypadListener(new KeyHandler() {

            @Override
            public boolean handleKey(CalcKey key) {
                // Clear state 0 means the focused input is empty (see updateClearButton), so CLEAR
                // then resets all eight inputs; with state 1 it falls through and reaches the
                // focused input like any other key.
                if (key == CalcKey.CLEAR && keypadView.getClearState() == 0) {
                    priceInput.clear();
                    discountPercentInput.clear();
                    discountAmountInput.clear();
                    extraRateInput.clear();
                    extraRateInput2.clear();
                    extraRateInput3.clear();
                    rateModeDiscountInput.clear();
                    rateModeFinalInput.clear();
                    return true;
                } else if (key == CalcKey.DEL) {
                    // DEL returns before the focus checks below, so no input receives it while the
                    // right drawer is open.
                    if (((MainActivity) activity).isRightDrawerOpen()) {
                        return false;
                    }
                } else if (key == CalcKey.RESULT) {
                    // RESULT archives only when auto-archive is on; calculate itself may stop
                    // early on missing input.
                    calculate(true, AppPrefs.isAutoArchiveOn(context));
                    return true;
                }

                // Keys reach only the focused input: each branch checks isFocused on its own, and
                // at most one view holds focus at a time.
                if (priceInput.isFocused()) {
                    priceInput.setKey(key, DiscountFragment.this);
                    // In DISCOUNT_RATE mode a price change keeps the final amount equal to price
                    // minus discount, e.g. price 200 with discount 30 gives final 170.
                    if (calcType == CalcType.DISCOUNT_RATE) {
                        int currencyPos = NumberFormatter.getCurrencyPosition();
                        double principal = priceInput.getDouble();
                        double discount = rateModeDiscountInput.getDouble();
                        double finalPrice = rateModeFinalInput.getDouble();
                        finalPrice = principal - discount;
                        rateModeFinalInput.setTextWithFormat(
                                NumberFormatter.formatGrouped(finalPrice, currencyPos));
                    }
                }
                if (discountPercentInput.isFocused()) {
                    discountPercentInput.setKey(key, DiscountFragment.this);
                }
                if (discountAmountInput.isFocused()) {
                    discountAmountInput.setKey(key, DiscountFragment.this);
                }
                if (extraRateInput.isFocused()) {
                    extraRateInput.setKey(key, DiscountFragment.this);
                }
                if (extraRateInput2.isFocused()) {
                    extraRateInput2.setKey(key, DiscountFragment.this);
                }
                if (extraRateInput3.isFocused()) {
                    extraRateInput3.setKey(key, DiscountFragment.this);
                }
                // The final amount is rewritten after setKey, so the digit just typed is already
                // part of the discount it uses.
                if (rateModeDiscountInput.isFocused()) {
                    int currencyPos = NumberFormatter.getCurrencyPosition();
                    rateModeDiscountInput.setKey(key, DiscountFragment.this);
                    double principal = priceInput.getDouble();
                    double discount = rateModeDiscountInput.getDouble();
                    double finalPrice = principal - discount;
                    rateModeFinalInput.setTextWithFormat(
                            NumberFormatter.formatGrouped(finalPrice, currencyPos));
                }
                // Editing the final amount rewrites the discount the other way, e.g. price 200 and
                // final 150 give discount 50; a final above the price gives a negative discount.
                if (rateModeFinalInput.isFocused()) {
                    int currencyPos = NumberFormatter.getCurrencyPosition();
                    rateModeFinalInput.setKey(key, DiscountFragment.this);
                    double principal = priceInput.getDouble();
                    double finalPrice = rateModeFinalInput.getDouble();
                    double discount = principal - finalPrice;
                    rateModeDiscountInput.setTextWithFormat(
                            NumberFormatter.formatGrouped(discount, currencyPos));
                }

                // Refreshes the clear key after every key that reached the inputs.
                updateClearButton();
                return true;
            }
        });

        keypadToggleButton = (View) view.findViewById(R.id.keypad_btn);
        keypadToggleButton.setOnClickListener(this);

        // A stored keypad state of true means the result panel was last visible (showResult writes
        // true, showKeypad false), so the result is rebuilt here without animation and without
        // archiving.
        boolean showResult = (context == null ? false
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                        "last_discount_keypad_state", false));
        if (showResult) {
            calculate(false, false);
        }
        adjustKeypadViewSize();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * In portrait the keypad gets half the content height and the full screen width; in landscape
     * half the screen width and the full content height, e.g. a 1600 px content height gives an
     * 800 px portrait keypad.
     */
    private void adjustKeypadViewSize() {
        if (AndroidUtils.isPortrait()) {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                layoutParams.height = (int) (getContentHeight() * 0.5);
                keypadView.setLayoutParams(layoutParams);
                keypadView.resizeViews((int) AndroidUtils.getScreenWidth(), layoutParams.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeViews((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
        }
    }

    @Override
    public void onPageShown() {
        calculate(false, true);
    }

    /**
     * Refills the screen from an archived row; nothing changes when no row has that id.
     */
    public void loadHistoryRow(int rowId) {
        DiscountHistoryTable.DiscountHistoryRow row = DiscountHistoryTable.getInstance(context).findById(rowId);
        if (row == null) {
            return;
        }

        // The unit fields are set here as well as through setSelection below, so they hold the
        // row's units even before the spinner listeners run.
        rateUnitIndex = (row.discountUnit.equals("p") ? 0 : 1);
        extraUnitIndex = (row.extraDiscountUnit.equals("p") ? 0 : 1);
        extra2UnitIndex = (row.extraDiscountUnit2.equals("p") ? 0 : 1);
        extra3UnitIndex = (row.extraDiscountUnit3.equals("p") ? 0 : 1);

        // The keypad is brought back so the restored inputs are ready to edit.
        showKeypad();

        calcTypeSpinner.setSelection(row.calcType.ordinal());
        priceInput.setTextWithFormat(row.principal);
        // The archived tax rate was multiplied by 100 before storage, so the percent input gets
        // the typed percentage back, e.g. 10 for 10%.
        discountPercentInput.setTextWithFormatStripZeros(row.taxRate);
        // For a DISCOUNT_RATE row this holds the fraction calculate derived (e.g. 0.15), not a
        // typed value.
        discountAmountInput.setTextWithFormatStripZeros(row.rate);
        extraRateInput.setTextWithFormatStripZeros(row.extraRate);
        extraRateInput2.setTextWithFormatStripZeros(row.extraRate2);
        extraRateInput3.setTextWithFormatStripZeros(row.extraRate3);
        rateUnitSpinner.setSelection(rateUnitIndex);
        extraUnitSpinner.setSelection(extraUnitIndex);
        extra2UnitSpinner.setSelection(extra2UnitIndex);
        extra3UnitSpinner.setSelection(extra3UnitIndex);
        rateModeDiscountInput.setTextWithFormatStripZeros(row.minusAmount);
        rateModeFinalInput.setTextWithFormatStripZeros(row.finalAmount);
        // The extra rows open unless both stored extras are exactly the string "0"; unlike
        // toggleMoreExtra, this does not update the last_discount_more_extra preference.
        extraOptionsLayout.setVisibility((row.extraRate2.equals("0") && row.extraRate3.equals("0")) ? View.GONE : View.VISIBLE);

        priceInput.requestFocus();
    }

    @Override
    public void onInputChanged(View view, int keyCode, String keyName) {

    }

    public boolean hasBackAction() {
        return false;
    }

    /**
     * Flips the second and third extra rows, using the stored preference rather than the layout's
     * visibility as the current state.
     */
    public void toggleMoreExtra() {
        if (AppPrefs.isLastDiscountMoreExtra(context)) {
            extraOptionsLayout.setVisibility(View.GONE);

            // Hidden extras are reset to 0 with percent units because calculate reads these inputs
            // whether or not they are visible, so leftover values would keep discounting.
            extraRateInput2.setTextWithFormat("0");
            extraRateInput3.setTextWithFormat("0");

            extra2UnitIndex = 0;
            extra3UnitIndex = 0;

            extra2UnitSpinner.setSelection(0);
            extra3UnitSpinner.setSelection(0);

            // The preference is written only when a context is present; the layout change above
            // happens either way.
            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("last_discount_more_extra", false);
                editor.apply();
            }
        } else {
            extraOptionsLayout.setVisibility(View.VISIBLE);
            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("last_discount_more_extra", true);
                editor.apply();
            }
        }

        // Invalidates the options menu so it is rebuilt after the toggle.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.keypad_btn:
            showKeypad();
            break;
        case R.id.share_button:
            // Shares the text built by the latest calculate that passed validation.
            DialogUtils.shareText(activity, activity.getString(R.string.share_text_title), shareText);
            break;
        }
    }

    /**
     * Validates the inputs, computes the result for the selected mode, fills the result panel,
     * rebuilds shareText and, when addToHistory is true, appends a row to DiscountHistoryTable;
     * animation only affects how showResult swaps the keypad for the results.
     */
    private void calculate(boolean animation, boolean addToHistory) {
        // When the focused input's own calculate() returns true, the press is taken by that input
        // and no discount result is produced this time.
        if (priceInput.isFocused() && priceInput.calculate()) {
            return;
        }
        if (discountPercentInput.isFocused() && discountPercentInput.calculate()) {
            return;
        }
        if (discountAmountInput.isFocused() && discountAmountInput.calculate()) {
            return;
        }
        if (extraRateInput.isFocused() && extraRateInput.calculate()) {
            return;
        }
        if (extraRateInput2.isFocused() && extraRateInput2.calculate()) {
            return;
        }
        if (extraRateInput3.isFocused() && extraRateInput3.calculate()) {
            return;
        }
        if (rateModeDiscountInput.isFocused() && rateModeDiscountInput.calculate()) {
            return;
        }
        if (rateModeFinalInput.isFocused() && rateModeFinalInput.calculate()) {
            return;
        }

        final int currencyPos = NumberFormatter.getCurrencyPosition();
        double principal;
        double taxRate, rate;
        double extraRate, extraRate2, extraRate3;
        double minusAmount, finalAmount;
        double extraDiscount, extraDiscount2, extraDiscount3;

        // A zero price stops with a prompt, since both modes divide by the price (tax-adjusted in
        // DISCOUNT_AMOUNT).
        principal = priceInput.getDouble();
        if (principal == 0) {
            priceInput.requestFocus();
            Toast.makeText(activity, R.string.input_discount_principal, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty discount blocks only in DISCOUNT_AMOUNT mode, where the input is shown; a typed
        // 0 passes.
        if (discountAmountInput.isShown()
                && discountAmountInput.getValue().length() == 0) {
            discountAmountInput.requestFocus();
            Toast.makeText(activity, R.string.input_discount, Toast.LENGTH_SHORT).show();
            return;
        }
        // In DISCOUNT_RATE mode an empty discount or final amount moves focus to the discount
        // input, with no toast.
        if ((rateModeDiscountInput.isShown()
                && rateModeDiscountInput.getValue().length() == 0)
                || (rateModeFinalInput.isShown()
                        && rateModeFinalInput.getValue().length() == 0)) {
            rateModeDiscountInput.requestFocus();
            return;
        }
        CalcType type = CalcType.values()[calcTypeSpinner.getSelectedItemPosition()];
        // The typed tax percent becomes a fraction, e.g. 10 becomes 0.1; the discount and extras
        // stay as typed, in percent or currency according to their units.
        taxRate = discountPercentInput.getDouble() / 100;
        rate = discountAmountInput.getDouble();
        extraRate = extraRateInput.getDouble();
        extraRate2 = extraRateInput2.getDouble();
        extraRate3 = extraRateInput3.getDouble();
        minusAmount = rateModeDiscountInput.getDouble();
        finalAmount = rateModeFinalInput.getDouble();

        // The share text starts with the mode's label, taken by ordinal from the same array that
        // fills the type spinner.
        String[] calcTypeArray = activity.getResources().getStringArray(
                R.array.discount_calc_types);
        String textShare = calcTypeArray[type.ordinal()] + "\n"
                + (activity.getString(R.string.price) + ": ")
                + NumberFormatter.formatNumber(principal, currencyPos);

        // The input summary lists tax only when non-zero, the main discount always, and each extra
        // only when non-zero; percent units show up to three decimals plus "%", currency units use
        // currency formatting.
        if (type == CalcType.DISCOUNT_AMOUNT) {
            if (taxRate != 0) {
                textShare += "\n"
                        + (activity.getString(R.string.tax_rate) + ": ")
                        + NumberFormatter.formatGrouped(taxRate * 100, 3) + "%";
            }
            textShare += "\n"
                    + (activity.getString(R.string.discount) + ": ")
                    + (rateUnitIndex == 0 ? (NumberFormatter.formatGrouped(rate, 3) + "%")
                            : NumberFormatter.formatNumber(rate, currencyPos));
            if (extraRate != 0) {
                textShare += "\n"
                        + (activity.getString(R.string.extra_discount) + ": ")
                        + (extraUnitIndex == 0 ? (NumberFormatter.formatGrouped(extraRate, 3) + "%")
                                : NumberFormatter.formatNumber(extraRate, currencyPos));
            }
            if (extraRate2 != 0) {
                textShare += "\n"
                        + (activity.getString(R.string.extra_discount) + ": ")
                        + (extra2UnitIndex == 0 ? (NumberFormatter.formatGrouped(extraRate2, 3) + "%")
                                : NumberFormatter.formatNumber(extraRate2, currencyPos));
            }
            if (extraRate3 != 0) {
                textShare += "\n"
                        + (activity.getString(R.string.extra_discount) + ": ")
                        + (extra3UnitIndex == 0 ? (NumberFormatter.formatGrouped(extraRate3, 3) + "%")
                                : NumberFormatter.formatNumber(extraRate3, currencyPos));
            }
        } else {
            // DISCOUNT_RATE lists the two amounts as entered.
            textShare += "\n"
                    + (activity.getString(R.string.discount_amount) + ": ")
                    + NumberFormatter.formatNumber(minusAmount, currencyPos)
                    + "\n"
                    + (activity.getString(R.string.final_price) + ": ")
                    + NumberFormatter.formatNumber(finalAmount, currencyPos);
        }

        String resultShare = "";
        if (type == CalcType.DISCOUNT_AMOUNT) {
            double actualDiscountRate, balance;

            // each further discount applies to the balance left by the previous one
            double taxedPrice = (1 + taxRate) * principal;
            // Worked example: price 100 and tax 10% give taxedPrice 110; a 20% discount takes 22,
            // leaving 88; a 10% extra takes 8.8 of that balance, leaving 79.2; a second extra of 5
            // in currency takes 5, leaving 74.2, which with no third extra is the final price. The
            // main discount is always applied, a currency value as is.
            minusAmount = (rateUnitIndex == 0 ? (taxedPrice * rate / 100) : rate);
            balance = taxedPrice - minusAmount;
            // Extras apply only when positive; zero or negative values contribute 0, and a percent
            // extra is taken from the current balance, not from the original price.
            extraDiscount = (extraRate > 0 ? (extraUnitIndex == 0 ? (balance * extraRate / 100)
                    : extraRate)
                    : 0);
            balance = balance - extraDiscount;
            extraDiscount2 = (extraRate2 > 0 ? (extra2UnitIndex == 0 ? (balance * extraRate2 / 100)
                    : extraRate2)
                    : 0);
            balance = balance - extraDiscount2;
            extraDiscount3 = (extraRate3 > 0 ? (extra3UnitIndex == 0 ? (balance * extraRate3 / 100)
                    : extraRate3)
                    : 0);
            finalAmount = balance - extraDiscount3;

            // The effective rate compares all four discounts with the taxed price: in the example
            // above 35.8 / 110 gives about 32.545%.
            actualDiscountRate = 100 * ((minusAmount + extraDiscount + extraDiscount2 + extraDiscount3)
                    / taxedPrice);

            String discountTag;
            // With tax, the screen label is HTML with the tax note in small grey, while the share
            // text uses the same words in plain parentheses.
            if (taxRate != 0) {
                discountTag = (getString(R.string.price_with_tax)
                        + " (" + getString(R.string.tax_included,
                                NumberFormatter.formatGrouped(discountPercentInput.getDouble())) + ")");
                String discountTagHtml = (getString(R.string.price_with_tax)
                        + " <font color=#bbbbbb><small>("
                        + getString(
                                R.string.tax_included,
                                NumberFormatter.formatGrouped(discountPercentInput.getDouble()))
                        + ")</small></font>");
                discountLabel.setText(Html.fromHtml(discountTagHtml));
            } else {
                discountLabel.setText(getString(R.string.price));
                discountTag = getString(R.string.price);
            }
            // The shown original price is the taxed price, not the typed one.
            originalPriceView.setTextWithFormat(String.valueOf(taxedPrice), currencyPos);
            resultShare += (discountTag + ": ")
                    + NumberFormatter.formatNumber(taxedPrice, currencyPos, true)
                    + "\n";

            // The discount label carries the typed percentage only for the percent unit; a
            // currency unit shows the generic discount-amount label.
            String priceLabelStr = (rateUnitIndex == 0
                    ? getString(R.string.discount_with_rate,
                            NumberFormatter.formatGrouped(discountAmountInput.getDouble()))
                    : getString(R.string.discount_amount));
            priceLabel.setText(priceLabelStr);
            discountView.setTextWithFormat(String.valueOf(minusAmount), currencyPos);
            resultShare += priceLabelStr + ": "
                    + NumberFormatter.formatNumber(minusAmount, currencyPos, true)
                    + "\n";

            // Each extra row is shown only when its computed discount is non-zero and hidden
            // otherwise, so a row from an earlier result does not stay on screen.
            if (extraDiscount != 0) {
                extraRow1.setVisibility(View.VISIBLE);
                String extraDiscountTagStr = (extraUnitIndex == 0
                        ? getString(R.string.discount_with_rate,
                                NumberFormatter.formatGrouped(extraRateInput.getDouble()))
                        : getString(R.string.discount_amount));
                // The share tag marks this discount as taken from the remaining balance.
                String extraDiscountTag = extraDiscountTagStr
                        + " (" + getString(R.string.balance) + ")";
                String extraDiscountTagHtml = extraDiscountTagStr
                        + " <font color=#bbbbbb><small>("
                        + getString(R.string.balance)
                        + ")</small></font>";
                extraLabel1.setText(Html.fromHtml(extraDiscountTagHtml));
                extraView1.setTextWithFormat(String.valueOf(extraDiscount), currencyPos);

                resultShare += extraDiscountTag + ": "
                        + NumberFormatter.formatNumber(extraDiscount, currencyPos, true)
                        + "\n";
            } else {
                extraRow1.setVisibility(View.GONE);
            }

            if (extraDiscount2 != 0) {
                extraRow2.setVisibility(View.VISIBLE);
                String extraDiscountTagStr = (extra2UnitIndex == 0
                        ? getString(R.string.discount_with_rate,
                                NumberFormatter.formatGrouped(extraRateInput2.getDouble()))
                        : getString(R.string.discount_amount));
                String extraDiscountTag = extraDiscountTagStr
                        + " (" + getString(R.string.balance) + ")";
                String extraDiscountTagHtml = extraDiscountTagStr
                        + " <font color=#bbbbbb><small>("
                        + getString(R.string.balance)
                        + ")</small></font>";
                extraLabel2.setText(Html.fromHtml(extraDiscountTagHtml));
                extraView2.setTextWithFormat(String.valueOf(extraDiscount2), currencyPos);

                resultShare += extraDiscountTag + ": "
                        + NumberFormatter.formatNumber(extraDiscount2, currencyPos, true)
                        + "\n";
            } else {
                extraRow2.setVisibility(View.GONE);
            }

            if (extraDiscount3 != 0) {
                extraRow3.setVisibility(View.VISIBLE);
                String extraDiscountTagStr = (extra3UnitIndex == 0
                        ? getString(R.string.discount_with_rate,
                                NumberFormatter.formatGrouped(extraRateInput3.getDouble()))
                        : getString(R.string.discount_amount));
                String extraDiscountTag = extraDiscountTagStr
                        + " (" + getString(R.string.balance) + ")";
                String extraDiscountTagHtml = extraDiscountTagStr
                        + " <font color=#bbbbbb><small>("
                        + getString(R.string.balance)
                        + ")</small></font>";
                extraLabel3.setText(Html.fromHtml(extraDiscountTagHtml));
                extraView3.setTextWithFormat(String.valueOf(extraDiscount3), currencyPos);

                resultShare += extraDiscountTag + ": "
                        + NumberFormatter.formatNumber(extraDiscount3, currencyPos, true)
                        + "\n";
            } else {
                extraRow3.setVisibility(View.GONE);
            }

            finalPriceView.setTextWithFormat(String.valueOf(finalAmount), currencyPos);
            resultShare += (getString(R.string.final_price) + ": ")
                    + NumberFormatter.formatNumber(finalAmount, currencyPos, true)
                    + "\n";

            // Shown with up to three decimals and trailing zeros stripped.
            percentView.setDoubleWithFormatStripZeros(actualDiscountRate, 3);
            resultShare += (getString(R.string.discount_in_percentage) + ": ")
                    + NumberFormatter.formatGrouped(actualDiscountRate, 3) + "%\n";
        } else {
            if (type == CalcType.DISCOUNT_RATE) {
                // Tax multiplies both numerator and denominator, so the rate equals discount
                // divided by price: 30 off 200 gives 0.15, shown as 15.
                double taxFactor = taxRate + 1;
                rate = taxFactor * minusAmount / (principal * taxFactor);
                double actualDiscountRate;

                actualDiscountRate = 100 * rate;
                String str = NumberFormatter.formatGrouped(actualDiscountRate, 3);
                // Formatted results longer than five characters get the smaller 56 dp text, e.g.
                // "15" stays at 80 dp while "33.333" drops to 56 dp.
                if (str.length() > 5) {
                    rateResultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dpToPx(56));
                } else {
                    rateResultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dpToPx(80));
                }
                rateResultView.setTextWithFormat(str);

                resultShare += (activity.getString(R.string.discount_rate) + ": ")
                        + NumberFormatter.formatGrouped(actualDiscountRate, 3) + "%\n";
            }
            // Extras do not apply in this mode; they are set to 0 so every path assigns them
            // before the history row below records them.
            extraDiscount = 0;
            extraDiscount3 = 0;
            extraDiscount2 = 0;
        }

        // Results are switched in before shareText is rebuilt; both happen only after validation.
        showResult(animation);

        // The shared text is the input summary, a blank line, the result lines, and a fixed
        // trailing line.
        shareText = textShare + "\n\n" + resultShare + "\n" + "http://calc-app.example/discount";

        if (addToHistory) {
            // The tax goes back to a percent so the archived row matches what the user typed and
            // loadHistoryRow can refill the input with it.
            taxRate *= 100;

            // Unit codes use the same "p"/"c" mapping as the saved preferences.
            final String rateUnit = (rateUnitIndex == 0 ? "p" : "c");
            final String extraUnit = (extraUnitIndex == 0 ? "p" : "c");
            final String extraUnit2 = (extra2UnitIndex == 0 ? "p" : "c");
            final String extraUnit3 = (extra3UnitIndex == 0 ? "p" : "c");

            DiscountHistoryTable table = DiscountHistoryTable.getInstance(context);
            DiscountHistoryTable.DiscountHistoryRow row = new DiscountHistoryTable.DiscountHistoryRow();
            // Row values are stored as grouped number strings that loadHistoryRow feeds back into
            // the inputs.
            row.rowId = -1;
            row.calcType = type;
            row.principal = NumberFormatter.formatGrouped(principal);
            row.taxRate = NumberFormatter.formatGrouped(taxRate);
            row.rate = NumberFormatter.formatGrouped(rate);
            row.discountUnit = rateUnit;
            row.extraRate = NumberFormatter.formatGrouped(extraRate);
            row.extraDiscountUnit = extraUnit;
            row.extraRate2 = NumberFormatter.formatGrouped(extraRate2);
            row.extraDiscountUnit2 = extraUnit2;
            row.extraRate3 = NumberFormatter.formatGrouped(extraRate3);
            row.extraDiscountUnit3 = extraUnit3;
            row.minusAmount = NumberFormatter.formatGrouped(minusAmount);
            row.extraMinusAmount = NumberFormatter.formatGrouped(extraDiscount);
            row.extraMinusAmount2 = NumberFormatter.formatGrouped(extraDiscount2);
            row.extraMinusAmount3 = NumberFormatter.formatGrouped(extraDiscount3);
            row.finalAmount = NumberFormatter.formatGrouped(finalAmount);
            table.insert(context, row);
            Toast.makeText(activity, R.string.input_added_to_archive, Toast.LENGTH_SHORT).show();

            // The history fragment is refreshed only if one was created in onViewCreated.
            if (historyFragment != null) {
                historyFragment.refreshVisibility();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }
        switch (parent.getId()) {
        case R.id.discount_calc_type_spinner:
            calcType = CalcType.values()[position];
            AppPrefs.setLastDiscountInputs(context, calcType, null, null, null, null, null, null, null, null, null, null, null, null);
            updateLayoutForCalcType();
            if (keypadView != null && !keypadView.isShown()) {
                calculate(false, false);
            }
            break;
        case R.id.discount_rate_unit_spinner:
            rateUnitIndex = position;
            AppPrefs.setLastDiscountInputs(context, null, null, null, null, rateUnitIndex == 0 ? "p" : "c", null, null, null, null, null, null, null, null);
            updateLayoutForCalcType();

            // Percent units take the same 4,3 digit limit as the tax input; currency units take
            // the 12,2 limit used for prices.
            if (rateUnitIndex == 0) {
                discountAmountInput.setDigitLimit(4, 3);
            } else {
                discountAmountInput.setDigitLimit(12, 2);
            }
            if (keypadView != null && !keypadView.isShown()) {
                calculate(false, false);
            }
            break;
        case R.id.discount_extra_rate_unit_spinner:
            extraUnitIndex = position;
            AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, extraUnitIndex == 0 ? "p" : "c", null, null, null, null, null, null);
            updateLayoutForCalcType();

            // Same percent/currency limit switch for the first extra input.
            if (extraUnitIndex == 0) {
                extraRateInput.setDigitLimit(4, 3);
            } else {
                extraRateInput.setDigitLimit(12, 2);
            }
            if (keypadView != null && !keypadView.isShown()) {
                calculate(false, false);
            }
            break;
        case R.id.discount_extra_rate_unit_spinner2:
            extra2UnitIndex = position;
            AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, null, null, null, extra2UnitIndex == 0 ? "p" : "c", null, null);
            updateLayoutForCalcType();

            // Same limit switch for the second extra input.
            if (extra2UnitIndex == 0) {
                extraRateInput2.setDigitLimit(4, 3);
            } else {
                extraRateInput2.setDigitLimit(12, 2);
            }
            if (keypadView != null && !keypadView.isShown()) {
                calculate(false, false);
            }
            break;
        case R.id.discount_extra_rate_unit_spinner3:
            extra3UnitIndex = position;
            AppPrefs.setLastDiscountInputs(context, null, null, null, null, null, null, null, null, null, null, null, null, extra3UnitIndex == 0 ? "p" : "c");
            updateLayoutForCalcType();

            // Same limit switch for the third extra input.
            if (extra3UnitIndex == 0) {
                extraRateInput3.setDigitLimit(4, 3);
            } else {
                extraRateInput3.setDigitLimit(12, 2);
            }
            if (keypadView != null && !keypadView.isShown()) {
                calculate(false, false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        // Focus goes to the first missing value: an empty price, then an empty visible discount,
        // then an empty rate-mode discount or final; if all are filled it returns to the price.
        if (priceInput.getValue().length() == 0) {
            priceInput.requestFocus();
        } else if (discountAmountInput.isShown()
                && discountAmountInput.getValue().length() == 0) {
            discountAmountInput.requestFocus();
        } else if (rateModeDiscountInput.isShown()
                && rateModeDiscountInput.getValue().length() == 0) {
            rateModeDiscountInput.requestFocus();
        } else if (rateModeFinalInput.isShown()
                && rateModeFinalInput.getValue().length() == 0) {
            rateModeFinalInput.requestFocus();
        } else {
            priceInput.requestFocus();
        }
        updateClearButton();
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On finger lift over any of the eight inputs, the clear key is refreshed and a hidden
        // keypad is brought back.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.discount_price_input:
                    // fall through
                case R.id.discount_percent_input:
                    // fall through
                case R.id.discount_amount_input:
                    // fall through
                case R.id.discount_extra_rate_input:
                    // fall through
                case R.id.discount_extra_rate_input2:
                    // fall through
                case R.id.discount_extra_rate_input3:
                    // fall through
                case R.id.discount_rate_discount_input:
                    // fall through
                case R.id.discount_rate_final_input:
                    updateClearButton();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the input still handles the touch
        // itself, such as taking focus.
        return false;
    }

    private void showResult(boolean animation) {
        if (animation) {
            // The hide animation runs on the keypad first; the keypad is removed and the results
            // fade in over 300 ms only when it ends.
            final Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.layout_hide);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    keypadView.setVisibility(View.GONE);
                    keypadToggleButton.setVisibility(View.VISIBLE);

                    final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(300);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultLayout.startAnimation(anim);
                }
            });
            keypadView.startAnimation(anim);
        } else {
            // Without animation the keypad and results swap at once.
            keypadView.setVisibility(View.GONE);
            keypadToggleButton.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // The state is saved immediately, before any animation ends, so a recreated view reopens
        // on the results.
        AppPrefs.setLastDiscountKeypadState(context, true);
    }

    private void showKeypad() {
        // INVISIBLE rather than GONE, so the toggle button keeps its layout space.
        keypadToggleButton.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);

        final Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.keypad_show);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // resultLayout becomes GONE when either this animation or the fade below ends, so
                // it stays visible while fading.
                resultLayout.setVisibility(View.GONE);
            }
        });
        keypadView.startAnimation(anim);

        final AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
        anim2.setDuration(300);
        anim2.setAnimationListener(new Animation.AnimationListener() {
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
        resultLayout.startAnimation(anim2);

        // Saved so a recreated view reopens with the keypad.
        AppPrefs.setLastDiscountKeypadState(context, false);
    }

    private void updateClearButton() {
        // Posted so it runs after the current event has moved focus and changed text. Later checks
        // override earlier ones, so the state reflects the focused input: 1 if it has text, 0 if
        // it is empty or nothing is focused.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean entered = false;
                // The price check can only set true; since entered starts false, an empty focused
                // price still leads to state 0.
                if (priceInput != null
                        && priceInput.isFocused()
                        && priceInput.length() != 0) {
                    entered = true;
                }
                if (discountPercentInput != null
                        && discountPercentInput.isFocused()) {
                    entered = (discountPercentInput.length() == 0 ? false : true);
                }
                if (discountAmountInput != null
                        && discountAmountInput.isFocused()) {
                    entered = (discountAmountInput.length() == 0 ? false : true);
                }
                if (extraRateInput != null && extraRateInput.isFocused()) {
                    entered = (extraRateInput.length() == 0 ? false : true);
                }
                if (extraRateInput2 != null && extraRateInput2.isFocused()) {
                    entered = (extraRateInput2.length() == 0 ? false : true);
                }
                if (extraRateInput3 != null && extraRateInput3.isFocused()) {
                    entered = (extraRateInput3.length() == 0 ? false : true);
                }
                if (rateModeDiscountInput != null && rateModeDiscountInput.isFocused()) {
                    entered = (rateModeDiscountInput.length() == 0 ? false : true);
                }
                if (rateModeFinalInput != null && rateModeFinalInput.isFocused()) {
                    entered = (rateModeFinalInput.length() == 0 ? false : true);
                }
                if (keypadView != null) {
                    keypadView.setClearButtonState(entered ? 1 : 0);
                }
            }
        });
    }

    private void updateLayoutForCalcType() {
        // Reads the spinner position rather than calcType, so the layout matches what the spinner
        // shows.
        final CalcType type = CalcType.values()[calcTypeSpinner.getSelectedItemPosition()];
        if (type == CalcType.DISCOUNT_AMOUNT) {
            percentRow.setVisibility(View.VISIBLE);
            discountAmountRow.setVisibility(View.VISIBLE);
            rateModeRow.setVisibility(View.GONE);
            discountAmountLayout.setVisibility(View.VISIBLE);
            rateResultLayout.setVisibility(View.GONE);

            // While the result panel is showing, incomplete inputs for the new layout bring the
            // keypad back, e.g. switching to DISCOUNT_AMOUNT with a discount of 0.
            if (keypadView != null && !keypadView.isShown()) {
                double principal = priceInput.getDouble();
                double rate = discountAmountInput.getDouble();
                if ((principal == 0) || (rate == 0)) {
                    showKeypad();
                }
            }
        } else {
            percentRow.setVisibility(View.GONE);
            discountAmountRow.setVisibility(View.GONE);
            rateModeRow.setVisibility(View.VISIBLE);
            discountAmountLayout.setVisibility(View.GONE);
            rateResultLayout.setVisibility(View.VISIBLE);

            if (keypadView != null && !keypadView.isShown()) {
                double principal = priceInput.getDouble();
                double minusAmount = rateModeDiscountInput.getDouble();
                double finalAmount = rateModeFinalInput.getDouble();
                // In DISCOUNT_RATE mode a zero price, discount or final amount does the same.
                if ((principal == 0) || (minusAmount == 0) || (finalAmount == 0)) {
                    showKeypad();
                }
            }
        }
        updateClearButton();
    }

}
