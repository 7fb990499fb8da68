/*
 * Runs a currency converter screen: two amount fields with their currency codes, a sortable list
 * of all currencies, and an on-screen keypad. onViewCreated seeds default favorites, restores the
 * last codes and amounts from SharedPreferences, builds the currency items, wires every view, then
 * runs sortCurrencyItems, applyRates and updateCurrencyRate in that order. Keys go to whichever
 * amount field has focus; that field reports back through onInputChanged, which recalculates the
 * other field and the list. Picking a code, from the chooser activity or from the list, stores it
 * through AppPrefs and rebuilds the list. Rates are downloaded again on every resume, one second
 * after the refresh icon starts spinning.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.calc.adapter.CurrencyAdapter;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.model.KeyType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.CurrencyChooseActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import app.util.AppUtils;
import app.calc.prefs.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;

/**
 * The fragment acts as its own click, touch and amount-change listener. Both applyRates and the
 * keypad handler cast the host to MainActivity, so any other host fails with a ClassCastException.
 */
public class CurrencyExchangeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener {

    /**
     * Used for both code views whenever mFromCode or mToCode changes, so that the label and its
     * flag always match.
     */
    final void setCurrencyCodeText(TextView codeView, String code) {
        codeView.setText(code);
        int flagResId = CalcData.getFlagResId(code);
        // -1 means no flag for the code; the drawable already on the view is then cleared.
        if (flagResId != -1) {
            // The flag goes in the left compound-drawable slot at its intrinsic size. The other
            // slots are cleared.
            codeView.setCompoundDrawablesWithIntrinsicBounds(flagResId, 0, 0, 0);
        } else {
            codeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Converts between the two fields, using the focused one as the source, and then pushes the
     * new base currency and amount to the list. With isResetList true the adapter gets the whole
     * item list again, which is needed after a code change. With false it only gets the new base
     * and refreshes.
     */
    final void updateCurrencyRate(final boolean isResetList) {
        // The amounts are read with 1 as the fallback argument.
        double fromAmount = mFromEt.getDoubleValueOr(1);
        double toAmount = mToEt.getDoubleValueOr(1);

        String strResult = "";
        double result = 0;
        StringUtils.newBuilder("calcCurrencyRate, before mFromEt: ")
                .append(mFromEt.getText()).append(", mToEt: ").append(mToEt.getText()).toString();

        // The decimal count comes from the user preference and is shared by the field text and the
        // rate line.
        int decimalNum = AppPrefs.getCurrencyNumOfDecimals(context);

        double[] rates = new double[] { 0.0, 0.0 };
        rates[0] = CalcData.getRate(mFromCode);
        rates[1] = CalcData.getRate(mToCode);

        // The cross rate is the to-rate over the from-rate. For example, rates of 2.0 and 3.0 give
        // 1.5, so 10 in the from field becomes 15 in the to field. A from-rate of 0 leaves it at
        // 0.0 and avoids dividing by zero.
        double crossRate = 0.0;
        if (rates[0] != 0.0)
            crossRate = rates[1] / rates[0];

        // While the from field (or neither field) has focus, the to field is computed. Only a
        // focused to field drives the reverse direction.
        if (!mToEt.isFocused()) {
            if (rates[0] != 0.0) {
                result = fromAmount * crossRate;
                strResult = NumberFormatter.formatGrouped(result, decimalNum);
                StringUtils.concat("calcCurrencyRate, mToEt set ", strResult);
                mToEt.setTextWithFormatStripZeros(strResult);
            }
        } else {
            // Both rates must be non-zero here, because the result divides by crossRate, which is
            // 0 when the to-rate is 0. Tracing the example above, 15 in the to field divided by
            // 1.5 gives 10 in the from field.
            if (rates[0] != 0.0 && rates[1] != 0.0) {
                result = toAmount / crossRate;
                strResult = NumberFormatter.formatGrouped(result, decimalNum);
                StringUtils.concat("calcCurrencyRate, mFromEt set ", strResult);
                mFromEt.setTextWithFormatStripZeros(strResult);
            }
        }

        // The rate line is only written while list clicks are enabled. Otherwise it keeps the
        // disabled message that onViewCreated set and animates.
        if (AppPrefs.isCurrencyListClickEnabled(context)) {
            mRateText.setText(NumberFormatter.formatGroupedString("1") + " " + mFromCode + " = " +
                    NumberFormatter.formatGrouped(crossRate, decimalNum) + " " + mToCode);
        }
        StringUtils.newBuilder("calcCurrencyRate, fromCode: ").append(mFromCode)
                .append(", rate: ").append(rates[0]).toString();
        new StringBuilder("calcCurrencyRate, toCode: ").append(mToCode)
                .append(", rate: ").append(rates[1]).toString();
        new StringBuilder("calcCurrencyRate, fromAmount: ").append(fromAmount)
                .append(", result: ").append(result)
                .append(", resultStr: ").append(strResult).toString();
        new StringBuilder("calcCurrencyRate, after mFromEt: ").append(mFromEt.getText())
                .append(", mToEt: ").append(mToEt.getText()).toString();

        // The list base amount is read back from the from field after any rewrite, so the list
        // reflects the value just shown, not the raw input.
        double displayFromAmount = mFromEt.getDouble();
        double displayToAmount = mToEt.getDouble();
        new StringBuilder("updateCurrencyAmountList, resetList: ").append(isResetList).toString();
        new StringBuilder("updateCurrencyAmountList, fromCurrencyCode: ").append(mFromCode).toString();
        new StringBuilder("updateCurrencyAmountList, toCurrencyCode: ").append(mToCode).toString();
        new StringBuilder("updateCurrencyAmountList, fromAmount: ").append(displayFromAmount).toString();
        new StringBuilder("updateCurrencyAmountList, toAmount: ").append(displayToAmount).toString();

        if (isResetList) {
            mAdapter.setList(mCurrencyItemArrList, mFromCode, mToCode, CalcData.getRate(mFromCode), displayFromAmount);
        } else {
            mAdapter.setBaseCurrency(mFromCode, mToCode, CalcData.getRate(mFromCode), displayFromAmount);
            mAdapter.updateList(true);
        }
    }

    /**
     * Does nothing in landscape or when the keypad is already hidden. The toggle view only
     * reappears after the slide-down finishes.
     */
    private void hideKeypad() {
        if (mKeypadView.isShown() && !AndroidUtils.isLandscape()) {
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Visibility changes only when the animation ends, so the keypad stays drawn
                    // while it slides out.
                    mKeypadView.setVisibility(View.INVISIBLE);
                    mKeypadToggleView.setVisibility(View.VISIBLE);
                }
            });
            mKeypadView.startAnimation(anim);
        }
    }

    /**
     * Spins the refresh icon without end, waits one second, then starts a download. The result is
     * posted back to mHandler.
     */
    private void refreshRates() {
        // Sets both the length of one spin and the delay before the download starts: 100 × 10 =
        // 1000 ms.
        final float intensity = 10.0f;
        final Animation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration((long) (100 * intensity));
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        mRefreshButton.startAnimation(rotateAnim);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CalcData.downloadCurrencies(context, new CalcData.OnDownloadResultListener() {
                    @Override
                    public void onResult(final int result) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A result of 0 is the only case that reloads rates and
                                // recalculates. The list is kept rather than rebuilt.
                                if (result == 0) {
                                    applyRates();
                                    updateCurrencyRate(false);
                                }
                                // The spinner is stopped whatever the result was, so a failed
                                // download does not leave it turning.
                                mRefreshButton.clearAnimation();
                            }
                        });
                    }
                });
            }
        }, (long) (100 * intensity));
    }

    private ImageView mRefreshButton;
    /**
     * Created with the fragment, so the handler is bound to the looper of the thread that
     * constructed the fragment. Download callbacks are re-posted through it before they touch
     * views.
     */
    private Handler mHandler = new Handler();

    /**
     * Shows the keypad instantly and then plays the slide-up on it. The toggle view is hidden
     * first so that both are never visible together. Nothing happens in landscape.
     */
    private void showKeypad() {
        if (!mKeypadView.isShown() && !AndroidUtils.isLandscape()) {
            mKeypadToggleView.setVisibility(View.INVISIBLE);
            mKeypadView.setVisibility(View.VISIBLE);
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            mKeypadView.startAnimation(anim);
        }
    }

    /**
     * loadRates("USD") runs first, because getUpdateDate, getRates and any later getRate calls
     * read the data it loads.
     */
    private void applyRates() {
        CalcData.loadRates("USD");

        mLastUpdateText.setText(CalcData.getUpdateDate());

        final HashMap<String, Double> currencies = CalcData.getRates();
        if (mCurrencyItemArrList != null) {
            for (CurrencyItem currencyItem : mCurrencyItemArrList) {
                if (currencyItem == null) continue;
                // A code missing from the downloaded map gets a rate of 0.0. Null entries are
                // skipped.
                currencyItem.rate = currencies.get(currencyItem.code) == null ? 0.0 : currencies.get(currencyItem.code);
            }
        }

        // The host must be a MainActivity, or this cast throws. The activity is told about the new
        // currency data after each reload.
        MainActivity mainActivity = (MainActivity) getHostActivity();
        mainActivity.sendCurrencyData();
    }

    /**
     * Called by the focused MultiEditText, because the keypad handler passes this fragment to
     * setKey. Each edit reconverts without rebuilding the list.
     */
    @Override
    public void onInputChanged(View from, int requestCode, String value) {
        StringUtils.concat("onEditKeyResult, text: ", value);

        updateCurrencyRate(false);
    }

    /**
     * Acts only on tablets and only while the keypad is showing. Returns true when it asked the
     * keypad to hide, false otherwise.
     */
    public boolean hideKeypadIfShown() {
        if (mKeypadView != null && mKeypadView.isShown() && AndroidUtils.isTablet()) {
            hideKeypad();
            return true;
        }
        return false;
    }

    /**
     * Sorts in place with favorites first, by name when the preference is NAME and by code for any
     * other value. The sorted list is then handed to the adapter with the current from amount.
     */
    public void sortCurrencyItems() {
        KeyType currencySortType = AppPrefs.getCurrencySortBy(context);

        Collections.sort(mCurrencyItemArrList, (currencySortType == KeyType.NAME) ?
                new NameComparator() : new CodeComparator());

        double amount = mFromEt.getDouble();
        mAdapter.setList(mCurrencyItemArrList, mFromCode, mToCode, CalcData.getRate(mFromCode), amount);
    }

    /**
     * Request code 1010 returns the from currency and 1011 the to currency, matching the codes set
     * in onClick. A missing or empty code, or a result other than OK, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1010:
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra("currency_code");
                    if (code != null && code.length() > 0) {
                        mFromCode = code;
                        setCurrencyCodeText(mFromCodeView, mFromCode);
                        // Only the code that changed is passed. The other arguments are null.
                        AppPrefs.setLastExchangeInputs(context, mFromCode, null, null, null);
                        // True rebuilds the list, since its base currency changed.
                        updateCurrencyRate(true);
                    }
                }
                break;
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra("currency_code");
                    if (code != null && code.length() > 0) {
                        mToCode = code;
                        setCurrencyCodeText(mToCodeView, mToCode);
                        AppPrefs.setLastExchangeInputs(context, null, null, mToCode, null);
                        updateCurrencyRate(true);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Filled from the currency_list_entries resource in onViewCreated.
     */
    private String[] mCurrencyCodes;
    String mFromCode;
    String mToCode;
    /**
     * One item per resource entry. This same list object is handed to the adapter, sorted in
     * place, and given rates by applyRates.
     */
    private ArrayList<CurrencyItem> mCurrencyItemArrList;
    TextView mFromCodeView;
    TextView mToCodeView;
    /**
     * mFromEt and mToEt are the two amount fields. At most one is expected to hold focus, and that
     * decides the conversion direction and which field receives keys.
     */
    private MultiEditText mFromEt;
    private MultiEditText mToEt;
    private ImageView mSwapButton;
    private TextView mLastUpdateText;
    private TextView mRateText;
    private KeypadCurrencyView mKeypadView;
    private View mKeypadToggleView;

    private RecyclerView mRecyclerView;
    private CurrencyAdapter mAdapter;

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            // Opens the currency chooser with the current code and a flag for which side is being
            // picked. The result comes back in onActivityResult under 1010.
            case R.id.from_currency_code_view: {
                Intent intent = new Intent(context, CurrencyChooseActivity.class);
                intent.putExtra("currency_code", mFromCode);
                intent.putExtra("is_from_currency", true);
                startActivityForResult(intent, 1010);
                break;
            }
            case R.id.swap_currency_button: {
                // The swap only plays a scale animation here. FormulaSwapListener receives the
                // fragment when the animation reports its events.
                Animation swapAnim = AppUtils.createScaleAnimation(1.1f, 0.7f);
                swapAnim.setAnimationListener(new FormulaSwapListener(CurrencyExchangeFragment.this));
                mSwapButton.startAnimation(swapAnim);
                break;
            }
            case R.id.to_currency_code_view: {
                Intent intent = new Intent(context, CurrencyChooseActivity.class);
                intent.putExtra("currency_code", mToCode);
                intent.putExtra("is_from_currency", false);
                startActivityForResult(intent, 1011);
                break;
            }
            case R.id.currency_keypad_toggle_view:
                showKeypad();
                break;
            case R.id.refresh_rates_button:
                refreshRates();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bu) {
        View v = inflater.inflate(R.layout.calcui_fragment_exchange, container, false);
        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so rates are fetched again each time the screen returns.
        refreshRates();
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touching either amount field opens the keypad on the first down event only.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.from_currency_value_text:
                case R.id.to_currency_value_text:
                    showKeypad();
                    break;
            }
        }

        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assumes the host is an AppCompatActivity. The menu is rebuilt only when an action bar
        // exists.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.exchange_title);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        // context is copied into a local and checked for null before the preferences are read.
        Context tempContext = context;
        if (tempContext != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(tempContext);
            String currencyListStr = sp.getString("favorite_currency_string_list", "");

            // Favorites are seeded only when none are stored. The checks skip the device currency
            // so that the call after them, which always adds it, does not add it twice. It goes in last.
            if (currencyListStr.length() == 0) { // No currency favorites.
                Currency currency = DecimalFormat.getCurrencyInstance().getCurrency();
                String defaultCurrCode = currency.getCurrencyCode();

                if (!defaultCurrCode.equals("KRW"))
                    AppPrefs.addFavoriteCurrency(tempContext, "KRW");
                if (!defaultCurrCode.equals("CNY"))
                    AppPrefs.addFavoriteCurrency(tempContext, "CNY");
                if (!defaultCurrCode.equals("JPY"))
                    AppPrefs.addFavoriteCurrency(tempContext, "JPY");
                if (!defaultCurrCode.equals("CAD"))
                    AppPrefs.addFavoriteCurrency(tempContext, "CAD");
                if (!defaultCurrCode.equals("AUD"))
                    AppPrefs.addFavoriteCurrency(tempContext, "AUD");
                if (!defaultCurrCode.equals("GBP"))
                    AppPrefs.addFavoriteCurrency(tempContext, "GBP");
                if (!defaultCurrCode.equals("EUR"))
                    AppPrefs.addFavoriteCurrency(tempContext, "EUR");
                if (!defaultCurrCode.equals("USD"))
                    AppPrefs.addFavoriteCurrency(tempContext, "USD");

                AppPrefs.addFavoriteCurrency(tempContext, defaultCurrCode);

                new StringBuilder("initCurrencyFavorites, default currency code: ")
                        .append(DecimalFormat.getCurrencyInstance().getCurrency().getCurrencyCode()).toString();
            }
        }

        // the default target is the system currency, or EUR when that is USD
        String systemCurrCode = BDSystem.getCurrency().getCurrencyCode();
        // Index 0 is the from code, 1 the from amount, 2 the to code and 3 the to amount. Stored
        // values replace these defaults below.
        String[] inputArr = new String[] { "USD", "", !systemCurrCode.equals("USD") ? systemCurrCode : "EUR", "" };
        tempContext = context;
        if (tempContext != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(tempContext);
            inputArr[0] = sp.getString("last_exchange_from_code", inputArr[0]);
            // Amounts are restored only when the keep-last-input preference is on, otherwise the
            // fields start empty. Any "@" in a stored amount is turned back into ".".
            if (AppPrefs.isKeepLastInput(tempContext)) {
                inputArr[1] = sp.getString("last_exchange_from_amount", inputArr[1]).replace("@", ".");
            }
            inputArr[2] = sp.getString("last_exchange_to_code", inputArr[2]);
            if (AppPrefs.isKeepLastInput(tempContext)) {
                inputArr[3] = sp.getString("last_exchange_to_amount", inputArr[3]).replace("@", ".");
            }
        }
        StringUtils.newBuilder("onViewCreated, prevInputs: ")
                .append(inputArr[0]).append(", ").append(inputArr[1]).append(", ")
                .append(inputArr[2]).append(", ").append(inputArr[3]).toString();

        mFromCode = inputArr[0];
        mToCode = inputArr[2];

        // currency codes
        if (mCurrencyItemArrList == null) {
            mCurrencyItemArrList = new ArrayList<CurrencyItem>();
        } else {
            mCurrencyItemArrList.clear();
        }
        mCurrencyCodes = getResources().getStringArray(R.array.currency_list_entries);
        for (String codeStr : mCurrencyCodes) {
            // The code is taken as the entry's rightmost three characters, and the name as all but
            // its last six. A 20-character entry, for example, yields a 14-character name.
            String code = AppUtils.rightSubstring(codeStr, 3);
            String name = AppUtils.leftSubstring(codeStr, codeStr.length() - 6);
            CurrencyItem item = new CurrencyItem(code, name);
            mCurrencyItemArrList.add(item);
        }

        // from currency
        mFromCodeView = (TextView) view.findViewById(R.id.from_currency_code_view);
        mFromCodeView.setOnClickListener(this);
        setCurrencyCodeText(mFromCodeView, mFromCode);

        // Both fields accept 12 digits and the preferred number of decimals.
        final int numOfDecimals = AppPrefs.getCurrencyNumOfDecimals(context);

        mFromEt = (MultiEditText) view.findViewById(R.id.from_currency_value_text);
        // setFocusOnly is applied to both amount fields, because their input comes from the
        // on-screen keypad.
        mFromEt.setFocusOnly();
        mFromEt.setTextWithFormat(inputArr[1]);
        mFromEt.setOnTouchListener(this);
        mFromEt.setDigitLimit(12, numOfDecimals);
        mFromEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change saves the raw from value as the last from amount. The other
                // arguments are null.
                AppPrefs.setLastExchangeInputs(context,
                        null,
                        mFromEt.getValue(),
                        null,
                        null);

                // equal key state: 0 calculates, 1 closes the keypad
                if (mKeypadView != null) {
                    String strValue = mFromEt.getValue();
                    // While the field still holds an expression, "=" must evaluate it. Once it is
                    // a plain number, "=" closes the keypad instead.
                    if (NumberFormatter.isOperation(strValue)) {
                        mKeypadView.setEqualState(0);
                    } else {
                        mKeypadView.setEqualState(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // to currency
        mToCodeView = (TextView) view.findViewById(R.id.to_currency_code_view);
        mToCodeView.setOnClickListener(this);
        setCurrencyCodeText(mToCodeView, mToCode);

        mToEt = (MultiEditText) view.findViewById(R.id.to_currency_value_text);
        mToEt.setFocusOnly();
        mToEt.setTextWithFormat(inputArr[3]);
        mToEt.setOnTouchListener(this);
        mToEt.setDigitLimit(12, numOfDecimals);
        mToEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the raw to value as the last to amount on every change.
                AppPrefs.setLastExchangeInputs(context,
                        null,
                        null,
                        null,
                        mToEt.getValue());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mSwapButton = (ImageView) view.findViewById(R.id.swap_currency_button);
        mSwapButton.setOnClickListener(this);

        mLastUpdateText = (TextView) view.findViewById(R.id.update_time_text);
        mRefreshButton = (ImageView) view.findViewById(R.id.refresh_rates_button);
        mRefreshButton.setOnClickListener(this);

        mRateText = (TextView) view.findViewById(R.id.rate_text);
        // With list clicks disabled, the rate line shows a notice and fades between full and half
        // opacity. One second each way, 10 repeats in reverse mode, makes 11 runs.
        if (!AppPrefs.isCurrencyListClickEnabled(context)) {
            mRateText.setVisibility(View.VISIBLE);
            mRateText.setText(R.string.big_button_disabled);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(10);
            anim.setRepeatMode(Animation.REVERSE);
            mRateText.startAnimation(anim);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Starting to drag the list hides the keypad. The other scroll states do
                    // nothing.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hideKeypad();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        mAdapter = new CurrencyAdapter(getHostActivity());
        mAdapter.setListener(new CurrencyAdapter.CurrencyActionListener() {
            @Override
            public void onCancel() {
            }

            // This callback marks the currency as a favorite and re-sorts so it moves to the top.
            @Override
            public void onAddToFavorites(String code) {
                StringUtils.concat("onAddToFavorites: ", code);
                // Stops at the first item with a matching code. An unknown code changes no item,
                // but the list is still re-sorted.
                for (CurrencyItem currencyItem : mCurrencyItemArrList) {
                    if (currencyItem.code.equals(code)) {
                        currencyItem.isFavorite = true;
                        break;
                    }
                }
                sortCurrencyItems();

                double amount = mFromEt.getDouble();
                mAdapter.setList(mCurrencyItemArrList, mFromCode, mToCode, CalcData.getRate(mFromCode), amount);
            }

            @Override
            public void onRemoveFromFavorites(String code) {
                StringUtils.concat("onRemoveFromFavorites: ", code);
                // Clearing the flag lets the sort move the item back among the non-favorites.
                for (CurrencyItem currencyItem : mCurrencyItemArrList) {
                    if (currencyItem.code.equals(code)) {
                        currencyItem.isFavorite = false;
                        break;
                    }
                }
                sortCurrencyItems();

                double amount = mFromEt.getDouble();
                mAdapter.setList(mCurrencyItemArrList, mFromCode, mToCode, CalcData.getRate(mFromCode), amount);
            }

            @Override
            public void onSetToFrom(String code) {
                StringUtils.concat("onSetToFrom: ", code);
                // Making a listed currency the from side persists it and rebuilds the list around
                // the new base.
                mFromCode = code;
                AppPrefs.setLastExchangeInputs(context, mFromCode, null, null, null);
                setCurrencyCodeText(mFromCodeView, mFromCode);

                updateCurrencyRate(true);
            }

            @Override
            public void onPremiumRequired() {
                // Only recalculates, without rebuilding the list.
                updateCurrencyRate(false);
            }

            @Override
            public void onSetToTo(String code) {
                StringUtils.concat("onSetToTo: ", code);
                // Makes a listed currency the to side. The code is saved and shown, and the list
                // is rebuilt.
                mToCode = code;
                AppPrefs.setLastExchangeInputs(context, null, null, mToCode, null);
                setCurrencyCodeText(mToCodeView, mToCode);

                updateCurrencyRate(true);
            }
        });

        // The adapter receives its data before it is attached to the RecyclerView.
        double amount = mFromEt.getDouble();
        mAdapter.setList(mCurrencyItemArrList, mFromCode, mToCode, CalcData.getRate(mFromCode), amount);

        mRecyclerView.setAdapter(mAdapter);

        // keypad
        mKeypadView = (KeypadCurrencyView) view.findViewById(R.id.currency_keypad_view);
        mKeypadView.setOnKeypadListener(new KeyHandler() {
            @Override
            public boolean handleKey(CalcKey key) {
                // With clear state 0, CLEAR empties the focused field and is consumed here.
                if (key == CalcKey.CLEAR && mKeypadView.getClearState() == 0) {
                    if (mFromEt.isFocused())
                        mFromEt.setTextWithFormat("");
                    if (mToEt.isFocused())
                        mToEt.setTextWithFormat("");
                    return true;
                } else if (key == CalcKey.DEL && ((MainActivity) activity).isRightDrawerOpen()) {
                    return false;
                } else if (key == CalcKey.RESULT) {
                    if (mKeypadView.getEqualState() == 0) {
                        if (mFromEt.isFocused()) {
                            mFromEt.calculate();
                            if (mKeypadView != null) {
                                String strValue = mFromEt.getValue();
                                if (NumberFormatter.isOperation(strValue)) {
                                    mKeypadView.setEqualState(0);
                                } else {
                                    mKeypadView.setEqualState(1);
                                }
                            }
                        } else if (mToEt.isFocused()) {
                            mToEt.calculate();
                            if (mKeypadView != null) {
                                String strValue = mToEt.getValue();
                                if (NumberFormatter.isOperation(strValue)) {
                                    mKeypadView.setEqualState(0);
                                } else {
                                    mKeypadView.setEqualState(1);
                                }
                            }
                        }
                    } else {
                        hideKeypad();
                    }
                    return true;
                }

                // Every other key goes to the focused field, which calls back onInputChanged with
                // this fragment as listener.
                if (mFromEt.isFocused())
                    mFromEt.setKey(key, CurrencyExchangeFragment.this);
                if (mToEt.isFocused())
                    mToEt.setKey(key, CurrencyExchangeFragment.this);
                return true;
            }
        });
        // Starts in state 1, so "=" closes the keypad until an expression is typed.
        mKeypadView.setEqualState(1);
        mKeypadView.setClearButtonState(1);

        mKeypadToggleView = view.findViewById(R.id.currency_keypad_toggle_view);
        mKeypadToggleView.setOnClickListener(this);

        // The from field gets focus first, so the first updateCurrencyRate converts from left to
        // right.
        mFromEt.requestFocus();

        // keypadview size fix
        if (AndroidUtils.isTablet()) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKeypadView.getLayoutParams();
                double heightDouble = getContentHeight();
                heightDouble *= 0.5;
                params.height = (int) heightDouble;
                mKeypadView.setLayoutParams(params);
                mKeypadView.resizeViews((int) (AndroidUtils.getScreenWidth()), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // Other devices size the keypad to half the screen width and the full content height,
            // without changing its layout params.
            mKeypadView.resizeViews((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
        }

        // The order matters: sorting first, then applyRates loads the rates that
        // updateCurrencyRate reads through CalcData.getRate, and the final call rebuilds the list
        // with them.
        sortCurrencyItems();
        applyRates();
        updateCurrencyRate(true);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * One row of the currency list. code and description come from the resource entry. rate is set
     * by applyRates, and isFavorite by the adapter's favorite callbacks.
     */
    public static class CurrencyItem {
        public String code;
        public String description;
        public double rate;
        public double amount;
        public boolean isFavorite;

        public CurrencyItem(String code, String description) {
            this.code = code;
            this.description = description;
        }

        @Override
        public String toString() {
            return StringUtils.newBuilder("[CurrencyItem] code: ").append(code).append(", desc: ").append(description).append(", rate: ").append(rate)
                    .append(", amount: ").append(amount).append(", isFavorite: ").append(isFavorite).toString();
        }
    }

    /**
     * Puts favorites first, then orders by currency code. For example, a favorite "USD" comes
     * before a non-favorite "AUD", and among non-favorites "AUD" comes before "CAD".
     */
    public class CodeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CurrencyItem item1 = (CurrencyItem) arg0;
            CurrencyItem item2 = (CurrencyItem) arg1;

            // favorites to top.
            if (item1.isFavorite && !item2.isFavorite)
                return -1;
            if (!item1.isFavorite && item2.isFavorite)
                return 1;

            // Two favorites, or two non-favorites, are ordered by String.compareTo on the code.
            return item1.code.compareTo(item2.code);
        }
    }

    /**
     * Puts favorites first. Within each group, descriptions that AppUtils.startsWithLetter rejects
     * come before those it accepts, and the rest are compared without regard to case.
     */
    public class NameComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CurrencyItem item1 = (CurrencyItem) arg0;
            CurrencyItem item2 = (CurrencyItem) arg1;

            // favorites to top.
            if (item1.isFavorite && !item2.isFavorite)
                return -1;
            if (!item1.isFavorite && item2.isFavorite)
                return 1;

            boolean isStartsWithLatin1 = AppUtils.startsWithLetter(item1.description);
            boolean isStartsWithLatin2 = AppUtils.startsWithLetter(item2.description);
            if (!isStartsWithLatin1 && isStartsWithLatin2)
                return -1;
            if (isStartsWithLatin1 && !isStartsWithLatin2)
                return 1;

            // Case is ignored, so "dollar" and "Dollar" compare as equal.
            return item1.description.compareToIgnoreCase(item2.description);
        }
    }
}
