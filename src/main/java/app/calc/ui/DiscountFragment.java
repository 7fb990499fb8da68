/*
 * Runs a discount calculator with two modes chosen by a spinner. In the first mode it takes a
 * price, an optional tax rate, a main discount and up to three chained extra discounts, and
 * computes the reduced amount. In the second it turns an entered amount off the price into a
 * percentage rate. onViewCreated restores the last inputs from shared preferences, wires eight
 * inputs and five spinners back to this fragment, and then calls updateLayoutForCalcType to show
 * the fields for the chosen mode. calcDiscount validates the inputs, fills the result views,
 * builds shareText, swaps the keypad for the result and can store a history row, while showKeypad
 * reverses that swap.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.db.HistoryTableCache;
import app.calc.history.EnumHelper;
import app.backup.Logger;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;

import prefs.PrefUtil;
import time.DateFormatter;
import database.DbHelper;
import fragment.BaseFragment;
import enums.AlignmentMapper;

import java.util.ArrayList;

/**
 * One instance handles clicks, touches, spinner selections and keypad callbacks, and each handler
 * tells its sources apart by view id.
 */
public class DiscountFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CalcInputListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "DiscountFragment";

    public static final int DEFAULT_STATE = 0;

    /**
     * Input fields, each with its own CalcTextWatcher: principal 0, tax 1, discount 2, extra 3,
     * extra2 4, extra3 5, minus amount 6, final amount 7.
     */
    public MultiEditText principalEdit;
    public MultiEditText taxRateEdit;
    public MultiEditText discountEdit;
    public MultiEditText minusAmountEdit;
    public MultiEditText finalAmountEdit;
    public MultiEditText extraEdit;
    public MultiEditText extra2Edit;
    public MultiEditText extra3Edit;
    /**
     * The keypad and the result area are never shown together, so several methods use
     * !keypadView.isShown() to mean that a result is on screen and should be recomputed.
     */
    public KeypadCurrencyView keypadView;
    public View keypadBackView;
    public Spinner calcTypeSpinner;
    public Spinner discountUnitSpinner;
    public ViewGroup extraMinusLayout;
    public TextView extraMinusTitle;
    public NumberFormatTextView extraMinusText;
    public NumberFormatTextView principalText;
    public TextView principalTitle;
    public ViewGroup discountRateLayout;
    public ViewGroup amountLayout;
    public NumberFormatTextView minusAmountText;
    public TextView minusAmountTitle;
    public TextView extra2MinusTitle;
    public NumberFormatTextView extra2MinusText;
    public TextView extra3MinusTitle;
    public NumberFormatTextView extra3MinusText;
    public ViewGroup extra2MinusLayout;
    public ViewGroup extra3MinusLayout;
    public NumberFormatTextView totalRateText;
    public NumberFormatTextView finalAmountText;
    public ViewGroup calcAmountResultLayout;
    public ViewGroup rateResultLayout;
    public NumberFormatTextView rateText;
    public Spinner extraUnitSpinner;
    public Spinner extra2UnitSpinner;
    public Spinner extra3UnitSpinner;
    public ViewGroup taxRateLayout;
    public ViewGroup moreRateLayout;
    public ViewGroup resultLayout;

    /**
     * Each unit field is 0 when the percent entry is chosen. Any other spinner position (either
     * currency sign) means a fixed amount. Both currency positions are saved as "c", and restoring
     * "c" selects position 1.
     */
    public int discountRateMode;
    public int extraRateType;
    public int extra2RateType;
    public int extra3RateType;
    /**
     * Holds a value from AlignmentMapper.values(2) at the spinner position. calcDiscount treats 1
     * as the amount mode and 2 as the rate mode, and onPrepareOptionsMenu reads it.
     */
    public int calcType;
    /**
     * Built by the last calcDiscount run and sent by the share icon. It stays null until a
     * calculation has finished.
     */
    public String shareText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the host would not ask this fragment for onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_discount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_discount);
            // Forces onPrepareOptionsMenu to run again so the extra-discount menu item matches the
            // restored mode.
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getBaseActivity()).inAppHelper = null;
        // The callback is kept in historyFragment so that calcDiscount can call refreshHistory
        // after inserting a row, and the same object is shown in the activity's right pane.
        Activity activity = getBaseActivity();
        DiscountStateCallback stateCallback = new DiscountStateCallback();
        historyFragment = stateCallback;
        ((MainActivity) activity).showRightFragment(stateCallback);

        // get prefs
        String calcType = "DISCOUNT_AMOUNT";
        // Defaults used when the preferences are not read: empty inputs, the amount mode string,
        // and percent ("p") for every unit.
        String principal = "";
        String taxRate = "";
        String discountRate = "";
        String unit = "p";
        String extraRate = "";
        String extraUnit = "p";
        String extra2Rate = "";
        String extra2Unit = "p";
        String extra3Rate = "";
        String extra3Unit = "p";
        String minusAmount = "";
        String finalAmount = "";

        Context context = appContext;
        // Saved values are read only when a context exists and x_2.H1 returns true. Otherwise
        // every default above stays in place.
        if (context != null && x_2.H1(context)) {
            SharedPreferences prefs = context.getSharedPreferences(c0_2.a(context), Context.MODE_PRIVATE);

            calcType = prefs.getString("last_discount_calc_type", calcType);
            principal = prefs.getString("last_discount_principal", principal);
            taxRate = prefs.getString("last_discount_tax_rate", taxRate);
            discountRate = prefs.getString("last_discount_rate", discountRate);
            unit = prefs.getString("last_discount_unit", unit);
            extraRate = prefs.getString("last_discount_rate_extra", extraRate);
            extraUnit = prefs.getString("last_discount_unit_extra", extraUnit);
            minusAmount = prefs.getString("last_discount_minus_amount", minusAmount);
            finalAmount = prefs.getString("last_discount_final_amount", finalAmount);
            extra2Rate = prefs.getString("last_discount_rate_extra_2", extra2Rate);
            extra2Unit = prefs.getString("last_discount_unit_extra_2", extra2Unit);
            extra3Rate = prefs.getString("last_discount_rate_extra_3", extra3Rate);
            extra3Unit = prefs.getString("last_discount_unit_extra_3", extra3Unit);
        }

        // Any saved unit other than "p" maps to 1. For example "c" selects the first currency sign
        // in the unit spinners.
        discountRateMode = (unit.equals("p") ? 0 : 1);
        extraRateType = (extraUnit.equals("p") ? 0 : 1);
        extra2RateType = (extra2Unit.equals("p") ? 0 : 1);
        extra3RateType = (extra3Unit.equals("p") ? 0 : 1);
        // Converts the saved name to the int form used by AlignmentMapper and by the branches in
        // calcDiscount.
        this.calcType = EnumHelper.parseCalcType(calcType);

        // calc type
        calcTypeSpinner = view.findViewById(R.id.calc_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                activityContext, R.array.discount_calc_type_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        calcTypeSpinner.setAdapter(adapter);
        // AlignmentMapper.ordinal is the inverse of the values(2)[position] lookup in
        // onItemSelected, which keeps the spinner position and calcType in step.
        calcTypeSpinner.setSelection(AlignmentMapper.ordinal(this.calcType));
        calcTypeSpinner.setOnItemSelectedListener(this);

        // principal
        principalEdit = view.findViewById(R.id.principal_edittext);
        principalEdit.setFocusOnly();
        principalEdit.setFormatType(NumberFormatType.CURRENCY);
        principalEdit.setTextWithFormat(principal);
        // Currency inputs take up to 12 and 2 digits. These are the same limits the unit spinners
        // switch a rate field to when it holds an amount.
        principalEdit.setDigitLimit(12, 2);
        principalEdit.setHint(x_2.d0(0.0, 0, false));
        principalEdit.setOnTouchListener(this);
        // The index tells the shared watcher class which of the eight inputs changed.
        principalEdit.addTextChangedListener(new CalcTextWatcher(this, 0));

        // tax rate
        taxRateLayout = view.findViewById(R.id.tax_rate_layout);
        taxRateEdit = view.findViewById(R.id.tax_rate_edittext);
        taxRateEdit.setFocusOnly();
        taxRateEdit.setFormatType(NumberFormatType.PERCENT);
        // The tax rate is always a percentage, so it keeps the 4 and 3 limit and never gets a unit
        // spinner.
        taxRateEdit.setTextWithFormatStripZeros(taxRate);
        taxRateEdit.setDigitLimit(4, 3);
        taxRateEdit.setHint("0%");
        taxRateEdit.setOnTouchListener(this);
        taxRateEdit.addTextChangedListener(new CalcTextWatcher(this, 1));

        // discount rate
        discountRateLayout = view.findViewById(R.id.discount_rate_layout);
        discountEdit = view.findViewById(R.id.discount_edittext);
        discountEdit.setFocusOnly();
        discountEdit.setFormatType(NumberFormatType.NUMBER);
        discountEdit.setTextWithFormatStripZeros(discountRate);
        discountEdit.setDigitLimit(4, 3);
        discountEdit.setHint("0");
        discountEdit.setOnTouchListener(this);
        discountEdit.addTextChangedListener(new CalcTextWatcher(this, 2));

        // Position 0 is always "%". Up to two currency signs from x_2.g1 follow, and empty ones
        // are skipped, so with both signs empty only "%" can be picked.
        ArrayList<CharSequence> rateModes = new ArrayList<>();
        rateModes.add("%");
        String[] currencySignArr = x_2.g1(appContext);
        if (currencySignArr[0].length() != 0) {
            rateModes.add(currencySignArr[0]);
        }
        if (currencySignArr[1].length() != 0) {
            rateModes.add(currencySignArr[1]);
        }
        // unit (discount mode)
        discountUnitSpinner = view.findViewById(R.id.discount_unit_spinner);
        // The same rateModes list backs all four unit spinners, so their positions mean the same
        // thing.
        ArrayAdapter<CharSequence> unitAdpater = new ArrayAdapter<>(getBaseActivity(), R.layout.simple_spinner_center_item, rateModes);
        unitAdpater.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        discountUnitSpinner.setAdapter(unitAdpater);
        discountUnitSpinner.setSelection(discountRateMode);
        discountUnitSpinner.setOnItemSelectedListener(this);

        // extra rate
        extraEdit = view.findViewById(R.id.discount_extra_edittext);
        extraEdit.setFocusOnly();
        extraEdit.setFormatType(NumberFormatType.NUMBER);
        extraEdit.setTextWithFormatStripZeros(extraRate);
        extraEdit.setDigitLimit(4, 3);
        extraEdit.setHint("0");
        extraEdit.setOnTouchListener(this);
        extraEdit.addTextChangedListener(new CalcTextWatcher(this, 3));

        // extra rate
        extraUnitSpinner = view.findViewById(R.id.discount_extra_unit_spinner);
        ArrayAdapter<CharSequence> extraUnitAdapter = new ArrayAdapter<>(getBaseActivity(),
                R.layout.simple_spinner_center_item, rateModes);
        extraUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        extraUnitSpinner.setAdapter(extraUnitAdapter);
        extraUnitSpinner.setSelection(extraRateType);
        extraUnitSpinner.setOnItemSelectedListener(this);

        // This layout holds the extra2 and extra3 inputs. Its visibility follows the
        // "last_discount_more_extra" preference in updateLayoutForCalcType and in the menu
        // handler.
        moreRateLayout = view.findViewById(R.id.discount_more_rate_layout);

        // extra2 rate
        extra2Edit = view.findViewById(R.id.discount_extra2_edittext);
        extra2Edit.setFocusOnly();
        extra2Edit.setFormatType(NumberFormatType.NUMBER);
        extra2Edit.setTextWithFormatStripZeros(extra2Rate);
        extra2Edit.setDigitLimit(4, 3);
        extra2Edit.setHint("0");
        extra2Edit.setOnTouchListener(this);
        extra2Edit.addTextChangedListener(new CalcTextWatcher(this, 4));

        // extra2 rate
        extra2UnitSpinner = view.findViewById(R.id.discount_extra2_unit_spinner);
        ArrayAdapter<CharSequence> extra2UnitAdapter = new ArrayAdapter<>(getBaseActivity(),
                R.layout.simple_spinner_center_item, rateModes);
        extra2UnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        extra2UnitSpinner.setAdapter(extra2UnitAdapter);
        extra2UnitSpinner.setSelection(extra2RateType);
        extra2UnitSpinner.setOnItemSelectedListener(this);

        // extra3 rate
        extra3Edit = view.findViewById(R.id.discount_extra3_edittext);
        extra3Edit.setFocusOnly();
        extra3Edit.setFormatType(NumberFormatType.NUMBER);
        extra3Edit.setTextWithFormatStripZeros(extra3Rate);
        extra3Edit.setDigitLimit(4, 3);
        extra3Edit.setHint("0");
        extra3Edit.setOnTouchListener(this);
        extra3Edit.addTextChangedListener(new CalcTextWatcher(this, 5));

        // extra3 rate
        extra3UnitSpinner = view.findViewById(R.id.discount_extra3_unit_spinner);
        ArrayAdapter<CharSequence> extra3UnitAdapter = new ArrayAdapter<>(getBaseActivity(),
                R.layout.simple_spinner_center_item, rateModes);
        extra3UnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        extra3UnitSpinner.setAdapter(extra3UnitAdapter);
        extra3UnitSpinner.setSelection(extra3RateType);
        extra3UnitSpinner.setOnItemSelectedListener(this);

        // minus amount
        amountLayout = view.findViewById(R.id.discount_amount_layout);
        minusAmountEdit = view.findViewById(R.id.discount_minus_amount_edittext);
        minusAmountEdit.setFocusOnly();
        minusAmountEdit.setFormatType(NumberFormatType.CURRENCY);
        minusAmountEdit.setTextWithFormat(minusAmount);
        minusAmountEdit.setDigitLimit(12, 2);
        minusAmountEdit.setHint(x_2.d0(0.0, 0, false));
        minusAmountEdit.setOnTouchListener(this);
        minusAmountEdit.addTextChangedListener(new CalcTextWatcher(this, 6));

        // final amount
        finalAmountEdit = view.findViewById(R.id.discount_final_amount_edittext);
        finalAmountEdit.setFocusOnly();
        finalAmountEdit.setFormatType(NumberFormatType.CURRENCY);
        finalAmountEdit.setTextWithFormat(finalAmount);
        finalAmountEdit.setDigitLimit(12, 2);
        finalAmountEdit.setHint(x_2.d0(0.0, 0, false));
        finalAmountEdit.setOnTouchListener(this);
        finalAmountEdit.addTextChangedListener(new CalcTextWatcher(this, 7));

        // result
        resultLayout = view.findViewById(R.id.result_layout);
        // A tap on the share icon is handled in onClick, which sends shareText.
        view.findViewById(R.id.result_share_imageview).setOnClickListener(this);

        //  amount result
        calcAmountResultLayout = view.findViewById(R.id.result_calc_discount_amount_layout);
        principalTitle = view.findViewById(R.id.result_principal_title_textview);
        principalText = view.findViewById(R.id.result_principal_textview);
        principalText.setFormatType(NumberFormatType.CURRENCY);

        minusAmountTitle = view.findViewById(R.id.result_discount_minus_amount_title_textview);
        minusAmountText = view.findViewById(R.id.result_discount_minus_amount_textview);
        minusAmountText.setFormatType(NumberFormatType.CURRENCY);

        extraMinusLayout = view.findViewById(R.id.result_discount_extra_minus_amount_layout);
        extraMinusTitle = view.findViewById(R.id.result_discount_extra_minus_amount_title_textview);
        extraMinusText = view.findViewById(R.id.result_discount_extra_minus_amount_textview);
        extraMinusText.setFormatType(NumberFormatType.CURRENCY);

        extra2MinusLayout = view.findViewById(R.id.result_discount_extra2_minus_amount_layout);
        extra2MinusTitle = view.findViewById(R.id.result_discount_extra2_minus_amount_title_textview);
        extra2MinusText = view.findViewById(R.id.result_discount_extra2_minus_amount_textview);
        extra2MinusText.setFormatType(NumberFormatType.CURRENCY);

        extra3MinusLayout = view.findViewById(R.id.result_discount_extra3_minus_amount_layout);
        extra3MinusTitle = view.findViewById(R.id.result_discount_extra3_minus_amount_title_textview);
        extra3MinusText = view.findViewById(R.id.result_discount_extra3_minus_amount_textview);
        extra3MinusText.setFormatType(NumberFormatType.CURRENCY);

        totalRateText = view.findViewById(R.id.result_discount_total_rate_textview);
        totalRateText.setFormatType(NumberFormatType.PERCENT);
        finalAmountText = view.findViewById(R.id.result_discount_final_amount_textview);
        finalAmountText.setFormatType(NumberFormatType.CURRENCY);

        // rate result
        rateResultLayout = view.findViewById(R.id.result_discount_rate_layout);
        rateText = view.findViewById(R.id.result_discount_rate_textview);
        rateText.setFormatType(NumberFormatType.PERCENT);

        // Must run after every layout and result view above has been found, because it changes
        // their visibility. On first creation keypadView is still null here, so its keypad checks
        // are skipped.
        updateLayoutForCalcType();

        // keypad
        keypadView = view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new ColorSelectListener(this, 4));
        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        Context context1 = appContext;
        // When the stored keypad-state flag is set, the result is rebuilt at once, without the
        // slide animation and without adding a history row.
        if (context1 != null && PrefUtil.getBoolean(context1, 0, "last_discount_keypad_state", false)) {
            calcDiscount(false, false);
        }

        // Landscape: the keypad height becomes half the screen width (a width of 2000 px gives
        // 1000 px) and the buttons span the full display width. A parent other than RelativeLayout
        // throws ClassCastException, which is printed and ignored.
        if (AndroidUtils.isLandscape(getContext())) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                params.height = (int) (getScreenWidth() * 0.5);
                keypadView.setLayoutParams(params);
                keypadView.resizeButtons((int)AndroidUtils.getDisplayWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // Portrait: buttons are sized for half the display width and for a height equal to the
            // screen width.
            keypadView.resizeButtons((int)(AndroidUtils.getDisplayWidth() / 2.0f), getScreenWidth());
        }

        // The base class runs last, after every view and listener is in place.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each branch stores the new position and passes only the changed value to x_2.m2, with all
     * other slots null. It then re-runs the layout, adjusts digit limits and recomputes if a
     * result is on screen. The unit branches pass 0 in the calc-type slot.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a null parent before it is used in the id switch below.
        if (parent == null) {
            return;
        }

        int viewId = parent.getId();
        switch (viewId) {
            case R.id.calc_type_spinner:
                // Maps the spinner position back to the calc type, the inverse of the setSelection
                // call in onViewCreated.
                this.calcType = AlignmentMapper.values(2)[position];
                x_2.m2(appContext, this.calcType, null,
                        null, null, null, null, null,
                        null, null, null, null, null, null);

                updateLayoutForCalcType();
                // The extra-discount menu item is visible only in mode 1, so the menu has to be
                // rebuilt.
                getActivity().invalidateOptionsMenu();
                // Recompute only when the result is showing. With the keypad up, the user is still
                // editing and calcDiscount would hide the keypad.
                if (keypadView != null && !keypadView.isShown()) {
                    calcDiscount(false, false);
                }
                break;

            case R.id.discount_unit_spinner:
                discountRateMode = position;
                x_2.m2(appContext, 0, null,
                        null, null, (discountRateMode == 0 ? "p" : "c"),
                        null, null, null, null, null, null, null, null);

                updateLayoutForCalcType();

                // digit limit
                if (discountRateMode == 0) {
                    discountEdit.setDigitLimit(4, 3);
                } else {
                    discountEdit.setDigitLimit(12, 2);
                }

                if (keypadView != null && !keypadView.isShown()) {
                    calcDiscount(false, false);
                }
                break;

            case R.id.discount_extra_unit_spinner:
                extraRateType = position;
                x_2.m2(appContext, 0, null,
                        null, null, null, null,
                        (extraRateType == 0 ? "p" : "c"), null,
                        null, null, null, null, null);

                updateLayoutForCalcType();

                // digit limit
                if (extraRateType == 0) {
                    extraEdit.setDigitLimit(4, 3);
                } else {
                    extraEdit.setDigitLimit(12, 2);
                }

                if (keypadView != null && !keypadView.isShown()) {
                    calcDiscount(false, false);
                }
                break;

            case R.id.discount_extra2_unit_spinner:
                extra2RateType = position;
                x_2.m2(appContext, 0, null,
                        null, null, null, null, null,
                        null, null, null,
                        (extra2RateType == 0 ? "p" : "c"),
                        null, null);

                updateLayoutForCalcType();

                // digit limit
                if (extra2RateType == 0) {
                    extra2Edit.setDigitLimit(4, 3);
                } else {
                    extra2Edit.setDigitLimit(12, 2);
                }

                if (keypadView != null && !keypadView.isShown()) {
                    calcDiscount(false, false);
                }
                break;

            case R.id.discount_extra3_unit_spinner:
                extra3RateType = position;
                x_2.m2(appContext, 0, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        (extra3RateType == 0 ? "p" : "c"));

                updateLayoutForCalcType();

                // digit limit
                if (extra3RateType == 0) {
                    extra3Edit.setDigitLimit(4, 3);
                } else {
                    extra3Edit.setDigitLimit(12, 2);
                }

                if (keypadView != null && !keypadView.isShown()) {
                    calcDiscount(false, false);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the mode from the spinner, not from calcType, so it shows the mode currently selected.
     */
    public final void updateLayoutForCalcType() {
        int pos = calcTypeSpinner.getSelectedItemPosition();
        int selectedType = AlignmentMapper.values(2)[pos];

        // Mode 1 shows the tax and discount inputs and the amount breakdown. Any other mode shows
        // the minus and final amount inputs and the single rate result.
        if (selectedType == 1) {
            // discount rate
            taxRateLayout.setVisibility(View.VISIBLE);
            discountRateLayout.setVisibility(View.VISIBLE);
            // minus discount amount
            amountLayout.setVisibility(View.GONE);
            // more rate
            moreRateLayout.setVisibility(appContext != null && PrefUtil.getBoolean(appContext, 0, "last_discount_more_extra", false) ? View.VISIBLE : View.GONE);

            // result
            calcAmountResultLayout.setVisibility(View.VISIBLE);
            rateResultLayout.setVisibility(View.GONE);

            // When a result is on screen but a required input is zero, the keypad comes back. For
            // example, switching to mode 1 with discount 0 calls showKeypad instead of leaving an
            // empty result.
            if (keypadView != null && !keypadView.isShown()) {
                double principal = principalEdit.getDoubleOrDefault(0.0);
                double discountRate = discountEdit.getDoubleOrDefault(0.0);
                if (principal == 0 || discountRate == 0) {
                    showKeypad();
                }
            }
        } else {
            // discount rate
            taxRateLayout.setVisibility(View.GONE);
            discountRateLayout.setVisibility(View.GONE);
            // minus discount amount
            amountLayout.setVisibility(View.VISIBLE);
            // more rate
            moreRateLayout.setVisibility(View.GONE);

            // result
            calcAmountResultLayout.setVisibility(View.GONE);
            rateResultLayout.setVisibility(View.VISIBLE);

            if (keypadView != null && !keypadView.isShown()) {
                double principal = principalEdit.getDoubleOrDefault(0.0);
                double minusAmount = minusAmountEdit.getDoubleOrDefault(0.0);
                double finalAmount = finalAmountEdit.getDoubleOrDefault(0.0);

                // In the rate mode all three amounts must be non-zero. Otherwise the user is sent
                // back to the keypad.
                if (principal == 0 || minusAmount == 0 || finalAmount == 0) {
                    showKeypad();
                }
            }
        }

        // Posting runs the focus update after the current visibility changes have been handled.
        handler.post(new FocusRunnable(this, 1));
    }

    @Override
    public void onClear() {

    }

    @Override
    public void updateKeypad() {
        // keypadView is null until onViewCreated assigns it, so a call that comes earlier does
        // nothing.
        if (keypadView != null)
            keypadView.updateBackground();
    }

    @Override
    public void onCalculate() {
        // An explicit calculate stores a history row (true) and hides the keypad at once instead
        // of sliding it out.
        calcDiscount(false, true);
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * fragment.
     */
    public final Handler handler = new Handler();

    /**
     * Flow: settle the focused input, validate, read all inputs, build the share header, compute
     * and fill the result for the current mode, swap the keypad for the result, then optionally
     * insert a history row.
     */
    public final void calcDiscount(boolean fromSaveInstanceState, boolean needStoreHistory) {
        Logger.debug("calcDiscount: " + fromSaveInstanceState + ", " + needStoreHistory, TAG);
        // If evaluate() on the focused input returns true, the method stops there, so that press
        // only settles that field. The checks run in a fixed field order.
        if (principalEdit.isFocused()) {
            if (principalEdit.evaluate()) {
                return;
            }
        }
        if (taxRateEdit.isFocused()) {
            if (taxRateEdit.evaluate()) {
                return;
            }
        }
        if (discountEdit.isFocused()) {
            if (discountEdit.evaluate()) {
                return;
            }
        }
        if (extraEdit.isFocused()) {
            if (extraEdit.evaluate()) {
                return;
            }
        }
        if (extra2Edit.isFocused()) {
            if (extra2Edit.evaluate()) {
                return;
            }
        }
        if (extra3Edit.isFocused()) {
            if (extra3Edit.evaluate()) {
                return;
            }
        }
        if (minusAmountEdit.isFocused()) {
            if (minusAmountEdit.evaluate()) {
                return;
            }
        }
        if (finalAmountEdit.isFocused()) {
            if (finalAmountEdit.evaluate()) {
                return;
            }
        }

        // This currency type is passed to every amount formatter below, so the screen and share
        // text use the same currency.
        int currencyType = x_2.A0();
        double principal = principalEdit.getDoubleOrDefault(0.0);
        double taxRate = 0, discountRate = 0, extraRate = 0, extra2Rate = 0, extra3Rate = 0, minusAmount = 0, finalAmount = 0;

        // Stops with a toast on a zero price. This also keeps the divisions by principal and by
        // taxedPrincipal below from dividing by zero.
        if (principal == 0) {
            principalEdit.requestFocus();
            Toast.makeText(activityContext, R.string.alert_discount_original_price, Toast.LENGTH_SHORT).show();
            return;
        }

        // isShown limits the checks to the current mode's fields. In the amount branch, focus goes
        // to minusAmountEdit without a toast even when only the final amount is empty.
        if (discountEdit.isShown() && discountEdit.expression.length() == 0) {
            discountEdit.requestFocus();
            Toast.makeText(activityContext, R.string.alert_discount_rate, Toast.LENGTH_SHORT).show();
            return;
        } else if (minusAmountEdit.isShown() && minusAmountEdit.expression.length() == 0
                || finalAmountEdit.isShown() && finalAmountEdit.expression.length() == 0) {
            minusAmountEdit.requestFocus();
            return;
        }

        // The mode is read from the spinner again, matching updateLayoutForCalcType.
        int selectedCalcType = AlignmentMapper.values(2)[calcTypeSpinner.getSelectedItemPosition()];

        // Only the tax rate becomes a fraction here (8 gives 0.08). The discount rates stay as
        // entered and are divided by 100 where they are applied.
        taxRate = taxRateEdit.getDoubleOrDefault(0.0) / 100.0;
        discountRate = discountEdit.getDoubleOrDefault(0.0);
        extraRate = extraEdit.getDoubleOrDefault(0.0);
        extra2Rate = extra2Edit.getDoubleOrDefault(0.0);
        extra3Rate = extra3Edit.getDoubleOrDefault(0.0);
        minusAmount = minusAmountEdit.getDoubleOrDefault(0.0);
        finalAmount = finalAmountEdit.getDoubleOrDefault(0.0);

        // share
        String shareBodySub;
        {
            String message = "";
            // The mode name is taken from the same string array that fills the calc-type spinner,
            // indexed the same way.
            String[] arrTypeString = activityContext.getResources().getStringArray(R.array.discount_calc_type_array);
            String calcTypeString = arrTypeString[AlignmentMapper.ordinal(selectedCalcType)];
            message += calcTypeString + "\n";

            // The share header lists the price as entered, before tax. The taxed price shows up
            // later in the result lines.
            message += activityContext.getString(R.string.discount_principal) + ": "
                    + x_2.d0(principal, currencyType, false);
            if (selectedCalcType == 1) {
                // taxRate
                if (taxRate != 0) {
                    message += "\n" + activityContext.getString(R.string.discount_tax_rate) + ": "
                            + EnumHelper.appendNumber(taxRate * 100, 3, new StringBuilder(), "%");
                }

                // discountRate
                message += "\n" + activityContext.getString(R.string.discount) + ": "
                        + (discountRateMode == 0
                        ? EnumHelper.appendNumber(discountRate, 3, new StringBuilder(), "%")
                        : x_2.d0(discountRate, currencyType, false));

                // extraRate
                if (extraRate != 0) {
                    // A percent extra shows with "%". A fixed extra is formatted as currency.
                    String rateValue;
                    if (extraRateType == 0) {
                        rateValue = EnumHelper.appendNumber(extraRate, 3, new StringBuilder(), "%");
                    } else {
                        rateValue = x_2.d0(extraRate, currencyType, false);
                    }
                    message += "\n" + activityContext.getString(R.string.discount_extra_rate) + ": " + rateValue;
                }

                // extra2Rate
                if (extra2Rate != 0) {
                    // Built the same way as the first extra, under the same label.
                    String rateValue;
                    if (extra2RateType == 0) {
                        rateValue = EnumHelper.appendNumber(extra2Rate, 3, new StringBuilder(), "%");
                    } else {
                        rateValue = x_2.d0(extra2Rate, currencyType, false);
                    }
                    message += "\n" + activityContext.getString(R.string.discount_extra_rate) + ": " + rateValue;
                }

                // extra3Rate
                if (extra3Rate != 0) {
                    // Built the same way as the first extra, under the same label.
                    String rateValue;
                    if (extra3RateType == 0) {
                        rateValue = EnumHelper.appendNumber(extra3Rate, 3, new StringBuilder(), "%");
                    } else {
                        rateValue = x_2.d0(extra3Rate, currencyType, false);
                    }
                    message += "\n" + activityContext.getString(R.string.discount_extra_rate) + ": " + rateValue;
                }
            } else {
                // minus discount amount
                message += "\n" + activityContext.getString(R.string.discount_minus_amount)
                        + ": " + x_2.d0(minusAmount, currencyType, false);
                // The rate mode header shows the two entered amounts, which are the inputs for the
                // rate computed below.
                message += "\n" + activityContext.getString(R.string.discount_final_amount)
                        + ": " + x_2.d0(finalAmount, currencyType, false);
            }

            shareBodySub = message;
        }

        // update ui
        double extraDcAmount = 0, extra2DcAmount = 0, extra3DcAmount = 0;
        String finalText = "";

        // Example: price 100 with 10% tax gives 110. A 20% discount takes 22, leaving 88. An extra
        // 10% takes 8.8 of that rest, leaving 79.2. A fixed extra2 of 5 leaves 74.2. The total
        // rate is 35.8 / 110, about 32.545%. Percent extras apply to what is left after the
        // earlier discounts, not to the taxed price.
        if (selectedCalcType == 1) {
            double taxedPrincipal = (1.0 + taxRate) * principal;

            // discount amount
            if (discountRateMode == 0) {
                // A percent discount is taken from the taxed price. In amount mode the entered
                // value is subtracted as it is.
                minusAmount = taxedPrincipal * discountRate / 100.0;
            } else {
                minusAmount = discountRate;
            }
            double allDiscountAmount = taxedPrincipal - minusAmount;

            // extraDcAmount
            if (extraRate > 0) {
                extraDcAmount = extraRateType == 0 ? allDiscountAmount * extraRate / 100.0 : extraRate;
            }
            allDiscountAmount = allDiscountAmount - extraDcAmount;

            // extra2DcAmount
            if (extra2Rate > 0) {
                extra2DcAmount = extra2RateType == 0 ? allDiscountAmount * extra2Rate / 100.0 : extra2Rate;
            }
            allDiscountAmount = allDiscountAmount - extra2DcAmount;

            // extra3DcAmount
            if (extra3Rate > 0) {
                extra3DcAmount = extra3RateType == 0 ? allDiscountAmount * extra3Rate / 100.0 : extra3Rate;
            }
            allDiscountAmount = allDiscountAmount - extra3DcAmount;

            // final amount
            finalAmount = allDiscountAmount;

            // 총 할인율
            double totalRate = (minusAmount + extraDcAmount + extra2DcAmount + extra3DcAmount) / taxedPrincipal;

            // principal
            String principalLine;
            // The title shows the tax percent as typed, not the fraction. An HTML version with a
            // grey, small suffix goes on screen, and a plain version goes into the share text.
            if (taxRate != 0) {
                double taxRatePercent = taxRateEdit.getDoubleOrDefault(0.0);
                principalLine = getString(R.string.discount_principal_with_tax)
                        + " ("
                        + getString(R.string.discount_incl_n_tax, x_2.k0(taxRatePercent))
                        + ")";
                principalTitle.setText(Html.fromHtml(getString(R.string.discount_principal_with_tax)
                        + " <font color=#bbbbbb><small>("
                        + getString(R.string.discount_incl_n_tax, x_2.k0(taxRatePercent))
                        + ")</small></font>"));
            } else {
                principalTitle.setText(getString(R.string.discount_principal));
                principalLine = getString(R.string.discount_principal);
            }
            principalLine += ": ";
            // The share line shows the taxed price, while the share header showed the price before
            // tax.
            principalLine += x_2.d0(taxedPrincipal, currencyType, true) + "\n";
            principalText.setTextWithFormat(String.valueOf(taxedPrincipal), currencyType);

            // discountAmount
            String discountText = "";
            // A percent discount puts the entered number into its title. A fixed discount uses the
            // plain title.
            if (discountRateMode == 0) {
                discountText += getString(R.string.discount_minus_n_amount, x_2.k0(discountEdit.getDoubleOrDefault(0.0)));
            } else {
                discountText += getString(R.string.discount_minus_amount);
            }
            minusAmountTitle.setText(discountText);
            discountText += ": ";
            discountText += x_2.d0(minusAmount, currencyType, true) + "\n";
            minusAmountText.setTextWithFormat(String.valueOf(minusAmount), currencyType);

            // extraDiscountAmount
            String extraText = "";
            // The extra row is shown only when it took something off, and it is hidden again
            // otherwise so an old value does not stay visible.
            if (extraDcAmount != 0) {
                extraMinusLayout.setVisibility(View.VISIBLE);
                if (extraRateType == 0) {
                    extraText += getString(R.string.discount_minus_n_amount, x_2.k0(extraEdit.getDoubleOrDefault(0.0)));
                } else {
                    extraText += getString(R.string.discount_minus_amount);
                }
                extraMinusTitle.setText(Html.fromHtml(extraText
                        + " <font color=#bbbbbb><small>("
                        + getString(R.string.discount_extra_minus)
                        + ")</small></font>"));
                // The share text gets the extra-discount note in brackets in plain text, unlike
                // the HTML title above.
                extraText += " (" + getString(R.string.discount_extra_minus) + ")";
                extraText += ": ";
                extraText += x_2.d0(extraDcAmount, currencyType, true) + "\n";
                extraMinusText.setTextWithFormat(String.valueOf(extraDcAmount), currencyType);
            } else {
                extraMinusLayout.setVisibility(View.GONE);
            }

            // extra2DcAmount
            String extra2Text = "";
            // Same pattern as the first extra, except the screen title is shown without the grey
            // note.
            if (extra2DcAmount != 0) {
                extra2MinusLayout.setVisibility(View.VISIBLE);
                if (extra2RateType == 0) {
                    extra2Text += getString(R.string.discount_minus_n_amount, x_2.k0(extra2Edit.getDoubleOrDefault(0.0)));
                } else {
                    extra2Text += getString(R.string.discount_minus_amount);
                }
                extra2MinusTitle.setText(Html.fromHtml(extra2Text));
                extra2Text += " (" + getString(R.string.discount_extra_minus) + ")";
                getString(R.string.discount_extra_minus);
                extra2Text += ": ";
                extra2Text += x_2.d0(extra2DcAmount, currencyType, true) + "\n";
                extra2MinusText.setTextWithFormat(String.valueOf(extra2DcAmount), currencyType);
            } else {
                extra2MinusLayout.setVisibility(View.GONE);
            }

            // extra3DcAmount
            String extra3Text = "";
            // Same pattern for extra3, which also appears only when its amount is non-zero.
            if (extra3DcAmount != 0) {
                extra3MinusLayout.setVisibility(View.VISIBLE);
                if (extra3RateType == 0) {
                    extra3Text += getString(R.string.discount_minus_n_amount, x_2.k0(extra3Edit.getDoubleOrDefault(0.0)));
                } else {
                    extra3Text += getString(R.string.discount_minus_amount);
                }
                extra3MinusTitle.setText(Html.fromHtml(extra3Text));
                extra3Text += " (" + getString(R.string.discount_extra_minus) + ")";
                getString(R.string.discount_extra_minus);
                extra3Text += ": ";
                extra3Text += x_2.d0(extra3DcAmount, currencyType, true) + "\n";
                extra3MinusText.setTextWithFormat(String.valueOf(extra3DcAmount), currencyType);
            } else {
                extra3MinusLayout.setVisibility(View.GONE);
            }

            // final amount
            finalAmountText.setTextWithFormat(String.valueOf(finalAmount), currencyType);
            // The final amount line goes after the discount lines. The share text is assembled in
            // the order principal, discount, extras, final, then total rate.
            finalText += getString(R.string.discount_final_amount);
            finalText += ": ";
            finalText += x_2.d0(finalAmount, currencyType, true) + "\n";

            // total rate
            totalRateText.setDoubleWithFormatStripZeros(totalRate * 100, 3);

            finalText = principalLine + discountText + extraText + extra2Text + extra3Text + finalText;
            finalText += getString(R.string.discount_total_rate)
                    + ": "
                    + EnumHelper.appendNumber(totalRate * 100, 3, new StringBuilder(), "%\n");
        } else if (selectedCalcType == 2) {
            // The tax factor is in both numerator and denominator, so the rate equals minusAmount
            // / principal. A price of 200 and an amount off of 30 give 0.15, shown as 15.
            double taxFactor = taxRate + 1.0;
            discountRate = taxFactor * minusAmount / (principal * taxFactor);
            {
                double rate = discountRate * 100;
                String rateString = x_2.l0(rate, 3);
                // Strings longer than 5 characters get the smaller 56 dp font: "15" stays at 80
                // dp, while "12.345" drops to 56 dp.
                if (rateString.length() > 5) {
                    rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dpToPx(56.0f));
                } else {
                    rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dpToPx(80.0f));
                }
                rateText.setTextWithFormat(rateString);

                // The rate mode result is one rate line, which goes into the share text after the
                // header.
                finalText += activityContext.getString(R.string.discount_rate) + ": "
                        + EnumHelper.appendNumber(rate, 3, new StringBuilder(""), "%\n");
            }
        }

        // animate
        if (fromSaveInstanceState) {
            // Only the animated path (fromSaveInstanceState true) slides the keypad out.
            // SlideAnimationListener with index 0 handles what happens when the animation ends.
            Animation slideOutAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_out);
            slideOutAnim.setAnimationListener(new SlideAnimationListener(this, 0));
            keypadView.startAnimation(slideOutAnim);
        } else {
            // Otherwise the swap is instant: keypad gone, back button and result visible.
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // prefs
        x_2.n2(appContext, true);

        // The share text is the input header, a blank line, the result lines, then a fixed link
        // line.
        shareText = shareBodySub + "\n\n" + finalText
                + "\nhttp://link.example/discount";

        // Only onCalculate asks for a row, so recomputing after a layout or spinner change never
        // stores history.
        if (needStoreHistory) {
            // The tax rate goes back to a percent so the stored value matches what the user typed
            // (0.08 is stored as 8).
            taxRate = taxRate * 100;
            String discountRateEnumString = discountRateMode == 0 ? "p" : "c";
            String extraRateEnumString = extraRateType == 0 ? "p" : "c";
            String extra2RateEnumString = extra2RateType == 0 ? "p" : "c";
            String extra3RateEnumString = extra3RateType == 0 ? "p" : "c";

            HistoryTableCache tableCache = HistoryTableCache.getInstance(appContext);
            DiscountHistoryTable.DiscountHistoryRow row = new DiscountHistoryTable.DiscountHistoryRow();
            // The -1 id is always replaced below. The new id is the cache's last id plus one, so a
            // last id of 41 gives 42, and the row is stamped with the current date.
            row.id = -1;
            row.calcType = selectedCalcType;
            row.principal = x_2.k0(principal);
            row.taxRate = x_2.k0(taxRate);
            row.discountRate = x_2.k0(discountRate);
            row.discountUnit = discountRateEnumString;
            row.extraRate = x_2.k0(extraRate);
            row.extraUnit = extraRateEnumString;
            row.extra2Rate = x_2.k0(extra2Rate);
            row.extra2Unit = extra2RateEnumString;
            row.extra3Rate = x_2.k0(extra3Rate);
            row.extra3Unit = extra3RateEnumString;
            row.minusAmount = x_2.k0(minusAmount);
            row.extraMinusAmount = x_2.k0(extraDcAmount);
            row.extra2MinusAmount = x_2.k0(extra2DcAmount);
            row.extra3MinusAmount = x_2.k0(extra3DcAmount);
            row.finalAmount = x_2.k0(finalAmount);

            Context context = appContext;
            DbHelper mgr = DbHelper.getInstance(context);
            if (row.id == -1) {
                int order = tableCache.getLastId(context);
                row.id = ++order;
                row.date = new DateFormatter().toString();
            }

            long id;
            // Locking the shared DbHelper instance keeps this open, insert and close sequence from
            // overlapping with other code that locks the same object.
            synchronized (mgr) {
                id = DbHelper.openDatabase().insert("DiscountHistory", null, HistoryTableCache.toContentValues(row));
                DbHelper.closeDatabase();
            }

            // The row goes to the front of the cache only when the insert did not return -1, so
            // the cache matches the table.
            if (id != -1) {
                tableCache.rows.add(0, row);
                tableCache.rows.indexOf(row);
            }

            // A confirmation toast appears only when x_2.F1 returns false.
            if (!x_2.F1(appContext)) {
                Toast.makeText(activityContext, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
            }

            // Reloads the history pane that was set up in onViewCreated so the new row appears.
            if (historyFragment != null) {
                historyFragment.refreshHistory();
            }
        }
    }

    /**
     * Reverses the result swap. The back button is made INVISIBLE, keeping its space, and the
     * keypad slides in while the result fades out over 300 ms. Listener indices 1 and 2 handle the
     * ends of the two animations.
     */
    public final void showKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);

        // animator
        Animation slideInAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
        slideInAnim.setAnimationListener(new SlideAnimationListener(this, 1));
        keypadView.startAnimation(slideInAnim);

        Animation fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(300);
        fadeOutAnim.setAnimationListener(new SlideAnimationListener(this, 2));
        resultLayout.startAnimation(fadeOutAnim);

        x_2.n2(appContext, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back image is only visible while a result is shown, so tapping it returns to
            // editing.
            case R.id.keypad_back_imageview:
                showKeypad();
                break;

            case R.id.result_share_imageview:
                // Sends the text built by the last calculation under the "result" title.
                m0_2.p0(activityContext, activityContext.getString(R.string.result), shareText);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event of a touch on one of the eight inputs posts a focus update and,
        // if the result is showing, brings the keypad back.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.principal_edittext:
                case R.id.tax_rate_edittext:
                case R.id.discount_edittext:
                case R.id.discount_extra_edittext:
                case R.id.discount_extra2_edittext:
                case R.id.discount_extra3_edittext:
                case R.id.discount_minus_amount_edittext:
                case R.id.discount_final_amount_edittext:
                    handler.post(new FocusRunnable(this, 1));

                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;

                default:
                    break;
            }
        }

        // Returning false leaves the touch unconsumed, so the input still handles it itself.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_discount, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_add_more_discount);
        // The title toggles between add and remove according to the preference that also controls
        // moreRateLayout.
        item.setTitle(appContext != null && PrefUtil.getBoolean(appContext, 0, "last_discount_more_extra", false)
                ? R.string.menu_remove_more_discount
                : R.string.menu_add_more_discount);
        // Extra discounts exist only in mode 1, so the item is hidden in any other mode.
        item.setVisible(calcType == 1);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_more_discount) {
            // Turning the extra rows off resets extra2 and extra3 to 0 and percent. calcDiscount
            // skips values that are not positive, so the hidden fields cannot change the result.
            if (appContext != null && PrefUtil.getBoolean(appContext, 0, "last_discount_more_extra", false)) {
                moreRateLayout.setVisibility(View.GONE);
                extra2Edit.setTextWithFormat("0");
                extra3Edit.setTextWithFormat("0");
                extra2RateType = 0;
                extra3RateType = 0;
                extra2UnitSpinner.setSelection(0);
                extra3UnitSpinner.setSelection(0);
                if (appContext != null)
                    PrefUtil.putBoolean(appContext, 0, "last_discount_more_extra", false);
            } else {
                moreRateLayout.setVisibility(View.VISIBLE);
                if (appContext != null)
                    PrefUtil.putBoolean(appContext, 0, "last_discount_more_extra", true);
            }

            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Rebuilds the menu so the item title follows the new preference value.
                getActivity().invalidateOptionsMenu();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // request focus
        if (principalEdit.expression.length() == 0) {
            principalEdit.requestFocus();
        } else if (discountEdit.isShown() && discountEdit.expression.length() == 0) {
            discountEdit.requestFocus();
        } else if (minusAmountEdit.isShown() && minusAmountEdit.expression.length() == 0) {
            minusAmountEdit.requestFocus();
        } else if (finalAmountEdit.isShown() && finalAmountEdit.expression.length() == 0) {
            finalAmountEdit.requestFocus();
        } else {
            principalEdit.requestFocus();
        }

        // Posted so the focus change is applied after the current message has finished.
        handler.post(new FocusRunnable(this, 1));

        super.onResume();
    }
}
