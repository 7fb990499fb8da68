/*
 * Runs a VAT calculator screen with four linked fields: rate in percent, gross amount, net amount
 * and VAT amount. onViewCreated fills the fields from saved preferences or from a default rate
 * chosen by locale country. It routes touch, click, text and spinner events back to this fragment
 * and sizes the keypad. When input is committed, the rate is stepped or a spinner changes,
 * recalculate derives the amounts the user is not editing from the focused one, writes them back
 * and saves the state; only a commit also adds a row to the VAT history table and its cache.
 * Integer currencies switch to whole-number arithmetic, with optional rounding of the VAT to tens.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import a7.PrefUtil;
import b8.DateFormatter;
import app.calc.db.HistoryTableCache;
import g6.DbHelper;
import app.calc.anim.ButtonTouchListener;
import app.calc.history.EnumHelper;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import ld.BaseFragment;
import app.ui.AndroidUtils;
import v.AlignmentMapper;

import java.util.Locale;

public class VatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        CalcInputListener, AdapterView.OnItemSelectedListener {

    public static final int DEFAULT_MODE = 0;

    public MultiEditText rateEdit;
    public MultiEditText grossEdit;
    public MultiEditText netEdit;
    public MultiEditText vatEdit;
    /**
     * Holds the value from AlignmentMapper.getValues(2) at the unit spinner's selected position;
     * it is only assigned when the currency is integer-valued.
     */
    public int unitType;
    public int roundMode;
    public Spinner unitSpinner;
    public Spinner roundSpinner;
    public KeypadCurrencyView keypadView;
    public View keypadBackView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so posted tasks run after the current UI event finishes.
     */
    public final Handler handler = new Handler();

    @Override
    public void onDetachView() {
    }

    @Override
    public void resetKeypad() {
        // keypadView is only assigned in onViewCreated, so a reset before the view exists is
        // skipped.
        if (keypadView != null) {
            keypadView.updateBackground();
        }
    }

    @Override
    public void commitInput() {
        // This is the only caller in this class that passes true, so history rows are written only
        // when input is committed, never on rate steps or spinner changes.
        recalculate(true);
    }

    public void recalculate(boolean needHistory) {
        final int currencyDecimals = BillingUtils.getDecimalPlaces();
        // Empty fields read as 0.0, and the rate is turned from percent into a fraction, e.g. 20
        // becomes 0.2.
        double rate = rateEdit.getDoubleOrDefault(0.0) / 100.0;
        double gross = grossEdit.getDoubleOrDefault(0.0);
        double net = netEdit.getDoubleOrDefault(0.0);
        double vat = vatEdit.getDoubleOrDefault(0.0);

        // With a zero rate or all three amounts zero, nothing is derived, saved or stored in
        // history, because the VAT branch would divide by the rate.
        if (rate != 0.0 && (gross != 0.0 || net != 0.0 || vat != 0.0)) {
            boolean grossFocused = grossEdit.isFocused();
            boolean netFocused = netEdit.isFocused();
            boolean vatFocused = vatEdit.isFocused();

            // The focused field is the source and the other two are derived from it; if none of
            // the three is focused, for example while the rate field has focus, the amounts keep
            // their current values and are only reformatted below.
            if (grossFocused) {
                // Example at 20%: gross 120 gives net 120 / 1.2 = 100 and VAT 120 - 100 = 20.
                net = BillingUtils.roundValue(gross / (1.0 + rate), currencyDecimals);
                vat = gross - net;
            } else if (netFocused) {
                // Example at 20%: net 100 gives VAT 20 and gross 120.
                vat = BillingUtils.roundValue(net * rate, currencyDecimals);
                gross = net + vat;
            } else if (vatFocused) {
                // Example at 20%: VAT 20 gives net 20 / 0.2 = 100 and gross 120.
                net = BillingUtils.roundValue(vat / rate, currencyDecimals);
                gross = net + vat;
            }

            // Both stay 1 for decimal currencies and are still written into the history row below.
            int vatUnit = 1;
            int vatRound = 1;
            if (BillingUtils.isIntegerCurrency()) {
                // The spinners are only looked up when the currency is integer-valued, which is
                // the same condition checked here, so they exist on this path.
                vatUnit = AlignmentMapper.getValues(2)[unitSpinner.getSelectedItemPosition()];
                vatRound = AlignmentMapper.getValues(2)[roundSpinner.getSelectedItemPosition()];
                // Math.round rounds half up to the nearest whole unit before any rounding to tens.
                long l_gross = Math.round(gross);
                long l_vat = Math.round(vat);

                // Unit 2 brings the VAT to tens: round mode 1 truncates, the other rounds half up.
                if (vatUnit == 2) {
                    // Example: VAT 123 becomes 120 in both modes, while 125 becomes 120 when
                    // truncating and 130 when rounding half up.
                    if (vatRound == 1) {
                        l_vat -= l_vat % 10;
                    } else {
                        l_vat = (l_vat + 5) / 10 * 10;
                    }
                }
                // Net is taken as gross minus the adjusted VAT so the three integers always add
                // up; e.g. gross 1000 with VAT 95 rounded to 100 gives net 900.
                long l_net = l_gross - l_vat;
                gross = l_gross;
                net = l_net;
                vat = l_vat;

                // The focused field is never rewritten, so the text the user is typing is left as
                // it is.
                if (!grossFocused) {
                    grossEdit.setLongWithFormatStripZeros(l_gross);
                }
                if (!netFocused) {
                    netEdit.setLongWithFormatStripZeros(l_net);
                }
                if (!vatFocused) {
                    vatEdit.setLongWithFormatStripZeros(l_vat);
                }
            } else {
                if (!grossFocused) {
                    // Each derived value is rounded to the currency's decimal places before
                    // display, and the rounded values are the ones later stored in history.
                    gross = BillingUtils.roundValue(gross, currencyDecimals);
                    grossEdit.setDoubleWithFormatStripZeros(gross);
                }
                if (!netFocused) {
                    net = BillingUtils.roundValue(net, currencyDecimals);
                    netEdit.setDoubleWithFormatStripZeros(net);
                }
                if (!vatFocused) {
                    vat = BillingUtils.roundValue(vat, currencyDecimals);
                    vatEdit.setDoubleWithFormatStripZeros(vat);
                }
            }

            // Saved after the fields are rewritten so the stored texts match what is shown; the
            // unit and round slots receive 0 here.
            BillingUtils.saveVatState(appContext, rateEdit.valueText, grossEdit.valueText, netEdit.valueText,
                    vatEdit.valueText, 0, 0);

            if (needHistory) {
                // Builds a history row from the final values, putting the rate back into percent.
                HistoryTableCache cache = HistoryTableCache.getVatHistory(appContext);
                VatHistoryTable.VatHistoryRow row = new VatHistoryTable.VatHistoryRow();
                row.id = -1;
                row.rate = BillingUtils.toRowValue(rate * 100.0);
                row.gross = BillingUtils.toRowValue(gross);
                row.net = BillingUtils.toRowValue(net);
                row.vat = BillingUtils.toRowValue(vat);
                row.unitType = vatUnit;
                row.roundType = vatRound;

                Context context = appContext;
                DbHelper dbHelper = DbHelper.getInstance(context);
                if (row.id == -1) {
                    // The new id is one past the largest id the cache reports, and the row gets a
                    // freshly formatted date.
                    row.id = cache.getMaxId(context) + 1;
                    new DateFormatter();
                    row.date = new DateFormatter().toString();
                }
                long insertedId;
                // The insert and the close run while holding the shared DbHelper instance's lock,
                // so they are serialized with other code that locks the same instance.
                synchronized (dbHelper) {
                    insertedId = DbHelper.getDatabase().insert("VatHistory", null,
                            HistoryTableCache.toContentValues(row));
                    DbHelper.closeDatabase();
                }
                // SQLiteDatabase.insert returns -1 on failure, so the cache only grows when the
                // row reached the database; it is put at index 0 so the newest entry comes first.
                if (insertedId != -1) {
                    cache.rows.add(0, row);
                    cache.rows.indexOf(row);
                }

                // The confirmation toast is shown only when the user is not ad-free.
                if (!BillingUtils.isAdFree(appContext)) {
                    Toast.makeText(activity, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
                }
                // historyFragment is created in onViewCreated; refreshing it makes the new row
                // visible in the side panel.
                if (historyFragment != null) {
                    historyFragment.updateView();
                }
            }
        }
    }

    /**
     * Swaps the back button for the keypad with a slide-in animation and records false under
     * last_vat_keypad_state when a context is available.
     */
    public void showKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);
        final Animation keypadIn = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
        keypadIn.setAnimationListener(new EmptyAnimationListener());
        keypadView.startAnimation(keypadIn);

        final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new EmptyAnimationListener());
        if (appContext != null) {
            PrefUtil.putBoolean(appContext, 0, "last_vat_keypad_state", false);
        }
    }

    /**
     * Posts the clear-button task instead of running it directly, so it sees the focus and text
     * state after the current event has been handled.
     */
    public void refreshLater() {
        handler.post(new ClearButtonTask(this, 10));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            // Steps the rate up by one percentage point, e.g. 19 becomes 20.
            case R.id.vat_rate_up_imageview: {
                double rate = rateEdit.getDoubleOrDefault(0.0);
                rate = rate + 1.0;
                rateEdit.setDoubleWithFormatStripZeros(rate);

                // Only the rate is saved, passing null for the amount texts; the recalculation
                // that follows stores no history row.
                BillingUtils.saveVatState(appContext, rateEdit.valueText,
                        null, null, null, 0, 0);
                recalculate(false);
                break;
            }
            case R.id.vat_rate_down_imageview: {
                double rate = rateEdit.getDoubleOrDefault(0.0);
                rate = rate - 1.0;
                // The rate is clamped at zero, e.g. 0.5 minus 1 gives 0 rather than -0.5.
                if (rate < 0.0) {
                    rate = 0.0;
                }
                rateEdit.setDoubleWithFormatStripZeros(rate);

                BillingUtils.saveVatState(appContext, rateEdit.valueText,
                        null, null, null, 0, 0);
                recalculate(false);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // appContext is set before inflation because the listeners, preference access and
        // recalculate all use it.
        appContext = getHostActivity().getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_vat, container, false);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
        // Both spinners share this listener, so the view id decides which setting changed.
        if (adapterView == null) {
            return;
        }
        switch (adapterView.getId()) {
            case R.id.vat_unit_spinner:
                // The selected position is translated through the same table recalculate uses,
                // stored, and the amounts are redone without a history row.
                unitType = AlignmentMapper.getValues(2)[position];
                BillingUtils.saveVatState(appContext, null, null, null, null,
                        unitType, 0);
                refreshLater();
                recalculate(false);
                break;
            case R.id.vat_round_spinner:
                // Here the unit slot of saveVatState receives 0 and the round slot carries the new
                // mode.
                roundMode = AlignmentMapper.getValues(2)[position];
                BillingUtils.saveVatState(appContext, null, null, null, null,
                        0, roundMode);
                refreshLater();
                recalculate(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // nop
    }

    @Override
    public void onResume() {
        // Focuses the first empty field in the order rate, gross, net, VAT, or gross when all four
        // are filled, so the next recalculation has a defined source field.
        if (rateEdit.valueText.length() == 0) {
            rateEdit.requestFocus();
        } else if (grossEdit.valueText.length() == 0) {
            grossEdit.requestFocus();
        } else if (netEdit.valueText.length() == 0) {
            netEdit.requestFocus();
        } else if (vatEdit.valueText.length() == 0) {
            vatEdit.requestFocus();
        } else {
            grossEdit.requestFocus();
        }
        refreshLater();
        // The focus and the refresh are queued before the base class runs its resume logic.
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lifting counts, so a single tap on any of the four fields refreshes the
        // clear button and reveals a hidden keypad.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.vat_rate_edittext:
                case R.id.vat_gross_amount_edittext:
                case R.id.vat_net_amount_edittext:
                case R.id.vat_vat_amount_edittext:
                    refreshLater();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
            }
        }
        // Returning false lets the edit text still handle the touch itself, for example to take
        // focus.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set title.
        final ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The menu is invalidated only when an action bar exists to carry the new title.
        if (bar != null) {
            bar.setTitle(R.string.menu_vat);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getHostActivity()).inAppHelper = null;
        // The history fragment is kept in historyFragment so recalculate can refresh it after
        // inserting a row.
        historyFragment = new KeypadInputListener();
        ((MainActivity) getHostActivity()).showRightFragment((KeypadInputListener) historyFragment);

        String newRate = "";
        final float defaultVatRate;
        // The default rate is looked up by the upper-cased country code of the default locale.
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (country.equals("AT")) {
            defaultVatRate = 20;
        } else if (country.equals("BE")) {
            defaultVatRate = 21;
        } else if (country.equals("BG")) {
            defaultVatRate = 20;
        } else if (country.equals("HR")) {
            defaultVatRate = 25;
        } else if (country.equals("CY")) {
            defaultVatRate = 19;
        } else if (country.equals("CZ")) {
            defaultVatRate = 21;
        } else if (country.equals("DK")) {
            defaultVatRate = 25;
        } else if (country.equals("EE")) {
            defaultVatRate = 20;
        } else if (country.equals("FI")) {
            defaultVatRate = 24;
        } else if (country.equals("FR")) {
            defaultVatRate = 20;
        } else if (country.equals("DE")) {
            defaultVatRate = 19;
        } else if (country.equals("GR")) {
            defaultVatRate = 23;
        } else if (country.equals("HU")) {
            defaultVatRate = 27;
        } else if (country.equals("IE")) {
            defaultVatRate = 23;
        } else if (country.equals("IT")) {
            defaultVatRate = 22;
        } else if (country.equals("LV")) {
            defaultVatRate = 21;
        } else if (country.equals("LT")) {
            defaultVatRate = 21;
        } else if (country.equals("LU")) {
            defaultVatRate = 15;
        } else if (country.equals("MT")) {
            defaultVatRate = 18;
        } else if (country.equals("NL")) {
            defaultVatRate = 21;
        } else if (country.equals("PL")) {
            defaultVatRate = 23;
        } else if (country.equals("PT")) {
            defaultVatRate = 23;
        } else if (country.equals("RO")) {
            defaultVatRate = 24;
        } else if (country.equals("SK")) {
            defaultVatRate = 20;
        } else if (country.equals("SI")) {
            defaultVatRate = 22;
        } else if (country.equals("ES")) {
            defaultVatRate = 21;
        } else if (country.equals("SE")) {
            defaultVatRate = 25;
        } else if (country.equals("GB")) {
            defaultVatRate = 20;
        } else if (country.equals("AL")) {
            defaultVatRate = 20;
        } else if (country.equals("AD")) {
            defaultVatRate = 4.5f;
        } else if (country.equals("AZ")) {
            defaultVatRate = 18;
        } else if (country.equals("AR")) {
            defaultVatRate = 21;
        } else if (country.equals("AM")) {
            defaultVatRate = 20;
        } else if (country.equals("AU")) {
            defaultVatRate = 10;
        } else if (country.equals("BY")) {
            defaultVatRate = 20;
        } else if (country.equals("BD")) {
            defaultVatRate = 15;
        } else if (country.equals("BB")) {
            defaultVatRate = 17.5f;
        } else if (country.equals("BA")) {
            defaultVatRate = 17;
        } else if (country.equals("BR")) {
            defaultVatRate = 17;
        } else if (country.equals("BO")) {
            defaultVatRate = 13;
        } else if (country.equals("CA")) {
            defaultVatRate = 5;
        } else if (country.equals("CL")) {
            defaultVatRate = 19;
        } else if (country.equals("CO")) {
            defaultVatRate = 16;
        } else if (country.equals("CN")) {
            defaultVatRate = 17;
        } else if (country.equals("DO")) {
            defaultVatRate = 18;
        } else if (country.equals("EC")) {
            defaultVatRate = 12;
        } else if (country.equals("EG")) {
            defaultVatRate = 10;
        } else if (country.equals("SV")) {
            defaultVatRate = 13;
        } else if (country.equals("ET")) {
            defaultVatRate = 15;
        } else if (country.equals("FJ")) {
            defaultVatRate = 15;
        } else if (country.equals("FO")) {
            defaultVatRate = 25;
        } else if (country.equals("GE")) {
            defaultVatRate = 18;
        } else if (country.equals("GH")) {
            defaultVatRate = 15;
        } else if (country.equals("GT")) {
            defaultVatRate = 12;
        } else if (country.equals("GY")) {
            defaultVatRate = 16;
        } else if (country.equals("IR")) {
            defaultVatRate = 8;
        } else if (country.equals("IS")) {
            defaultVatRate = 25.5f;
        } else if (country.equals("IN")) {
            defaultVatRate = 5.5f;
        } else if (country.equals("ID")) {
            defaultVatRate = 10;
        } else if (country.equals("IL")) {
            defaultVatRate = 18;
        } else if (country.equals("JP")) {
            defaultVatRate = 8;
        } else if (country.equals("JE")) {
            defaultVatRate = 5;
        } else if (country.equals("JO")) {
            defaultVatRate = 16;
        } else if (country.equals("KZ")) {
            defaultVatRate = 12;
        } else if (country.equals("LB")) {
            defaultVatRate = 10;
        } else if (country.equals("LI")) {
            defaultVatRate = 8;
        } else if (country.equals("MA")) {
            defaultVatRate = 20;
        } else if (country.equals("MD")) {
            defaultVatRate = 20;
        } else if (country.equals("MK")) {
            defaultVatRate = 18;
        } else if (country.equals("MY")) {
            defaultVatRate = 6;
        } else if (country.equals("MV")) {
            defaultVatRate = 6;
        } else if (country.equals("MX")) {
            defaultVatRate = 16;
        } else if (country.equals("MC")) {
            defaultVatRate = 19.6f;
        } else if (country.equals("MN")) {
            defaultVatRate = 10;
        } else if (country.equals("ME")) {
            defaultVatRate = 19;
        } else if (country.equals("MU")) {
            defaultVatRate = 15;
        } else if (country.equals("NA")) {
            defaultVatRate = 15;
        } else if (country.equals("NP")) {
            defaultVatRate = 13;
        } else if (country.equals("NZ")) {
            defaultVatRate = 15;
        } else if (country.equals("NO")) {
            defaultVatRate = 25;
        } else if (country.equals("PS")) {
            defaultVatRate = 14.5f;
        } else if (country.equals("PK")) {
            defaultVatRate = 17;
        } else if (country.equals("PA")) {
            defaultVatRate = 7;
        } else if (country.equals("PY")) {
            defaultVatRate = 10;
        } else if (country.equals("PE")) {
            defaultVatRate = 18;
        } else if (country.equals("PH")) {
            defaultVatRate = 12;
        } else if (country.equals("RU")) {
            defaultVatRate = 18;
        } else if (country.equals("RW")) {
            defaultVatRate = 18;
        } else if (country.equals("KN")) {
            defaultVatRate = 17;
        } else if (country.equals("RS")) {
            defaultVatRate = 20;
        } else if (country.equals("SG")) {
            defaultVatRate = 7;
        } else if (country.equals("ZA")) {
            defaultVatRate = 14;
        } else if (country.equals("KR")) {
            defaultVatRate = 10;
        } else if (country.equals("LK")) {
            defaultVatRate = 12;
        } else if (country.equals("CH")) {
            defaultVatRate = 8;
        } else if (country.equals("TW")) {
            defaultVatRate = 5;
        } else if (country.equals("TH")) {
            defaultVatRate = 7;
        } else if (country.equals("TT")) {
            defaultVatRate = 15;
        } else if (country.equals("TN")) {
            defaultVatRate = 18;
        } else if (country.equals("TR")) {
            defaultVatRate = 18;
        } else if (country.equals("UA")) {
            defaultVatRate = 20;
        } else if (country.equals("UY")) {
            defaultVatRate = 22;
        } else if (country.equals("UZ")) {
            defaultVatRate = 20;
        } else if (country.equals("VN")) {
            defaultVatRate = 10;
        } else if (country.equals("VE")) {
            defaultVatRate = 12;
        } else {
            // Any country not listed gets 0, so recalculate does nothing until the user enters a
            // rate.
            defaultVatRate = 0;
        }

        // String.valueOf on a float keeps one decimal at least, e.g. 20 becomes "20.0" and 4.5
        // becomes "4.5".
        newRate = String.valueOf(defaultVatRate);

        String newGross = "";
        String newNet = "";
        String newVat = "";
        // These default names are later turned into spinner values by EnumHelper.
        String newUnit = "UNIT_A";
        String newRound = "FLOOR";

        Context context = appContext;
        // The array order is rate, gross, net, VAT, unit, round, and the field setup below reads
        // it by these indexes.
        String[] winnerVatState = { newRate, newGross, newNet, newVat, newUnit, newRound };

        // With saved state each preference key falls back to its default separately, so a missing
        // key keeps the locale rate or an empty amount.
        final boolean hasSaved = context != null && BillingUtils.hasSavedVatState(context);
        if (hasSaved) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            winnerVatState[0] = prefs.getString("last_vat_rate", winnerVatState[0]);
            winnerVatState[1] = prefs.getString("last_vat_gross_amount", winnerVatState[1]);
            winnerVatState[2] = prefs.getString("last_vat_net_amount", winnerVatState[2]);
            winnerVatState[3] = prefs.getString("last_vat_vat_amount", winnerVatState[3]);
            winnerVatState[4] = prefs.getString("last_vat_unit", winnerVatState[4]);
            winnerVatState[5] = prefs.getString("last_vat_round", winnerVatState[5]);
        }

        rateEdit = view.findViewById(R.id.vat_rate_edittext);
        rateEdit.setFocusOnly();
        // The rate is shown as a percentage, limited by setDigitLimit(3, 2), and touches on it are
        // routed to onTouch.
        rateEdit.setFormatType(NumberFormatType.PERCENT);
        rateEdit.setTextWithFormatStripZeros(winnerVatState[0]);
        rateEdit.setDigitLimit(3, 2);
        rateEdit.setHint("0%");
        rateEdit.setOnTouchListener(this);
        // Each FieldSyncWatcher gets the field's index, 0 for rate through 3 for VAT, matching the
        // order used in this setup.
        rateEdit.addTextChangedListener(new FieldSyncWatcher(this, 0));
        final View rateUpBtn = view.findViewById(R.id.vat_rate_up_imageview);
        final View rateDownBtn = view.findViewById(R.id.vat_rate_down_imageview);
        rateUpBtn.setOnClickListener(this);
        rateUpBtn.setOnTouchListener(new ButtonTouchListener());
        rateDownBtn.setOnClickListener(this);
        rateDownBtn.setOnTouchListener(new ButtonTouchListener());

        grossEdit = view.findViewById(R.id.vat_gross_amount_edittext);
        grossEdit.setFocusOnly();
        grossEdit.setFormatType(NumberFormatType.CURRENCY);
        grossEdit.setTextWithFormatStripZeros(winnerVatState[1]);
        // The three amount fields share the same currency format, digit limit and zero hint, and
        // differ only in their saved text and watcher index.
        grossEdit.setDigitLimit(12, 2);
        grossEdit.setHint(BillingUtils.formatNumber(0.0,
                0, false));
        grossEdit.setOnTouchListener(this);
        grossEdit.addTextChangedListener(new FieldSyncWatcher(this, 1));

        netEdit = view.findViewById(R.id.vat_net_amount_edittext);
        netEdit.setFocusOnly();
        netEdit.setFormatType(NumberFormatType.CURRENCY);
        netEdit.setTextWithFormatStripZeros(winnerVatState[2]);
        netEdit.setDigitLimit(12, 2);
        netEdit.setHint(BillingUtils.formatNumber(0.0,
                0, false));
        netEdit.setOnTouchListener(this);
        netEdit.addTextChangedListener(new FieldSyncWatcher(this, 2));

        vatEdit = view.findViewById(R.id.vat_vat_amount_edittext);
        vatEdit.setFocusOnly();
        vatEdit.setFormatType(NumberFormatType.CURRENCY);
        vatEdit.setTextWithFormatStripZeros(winnerVatState[3]);
        vatEdit.setDigitLimit(12, 2);
        vatEdit.setHint(BillingUtils.formatNumber(0.0,
                0, false));
        vatEdit.setOnTouchListener(this);
        vatEdit.addTextChangedListener(new FieldSyncWatcher(this, 3));

        // The unit and rounding spinners only exist for integer currencies; otherwise their layout
        // is hidden, and recalculate reads the spinners under the same condition.
        if (BillingUtils.isIntegerCurrency()) {
            unitType = EnumHelper.parseVatUnitType(winnerVatState[4]);
            unitSpinner = view.findViewById(R.id.vat_unit_spinner);
            ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(
                    activity, R.array.vat_unit_array, R.layout.simple_spinner_item);
            unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            unitSpinner.setAdapter(unitAdapter);
            // The stored unit value is converted back into a spinner position before the listener
            // is attached.
            int unitPosition = AlignmentMapper.toIndexValue(unitType);
            unitSpinner.setSelection(unitPosition);
            unitSpinner.setOnItemSelectedListener(this);

            roundMode = EnumHelper.parseVatRoundType(winnerVatState[5]);
            roundSpinner = view.findViewById(R.id.vat_round_spinner);
            ArrayAdapter<CharSequence> roundAdapter = ArrayAdapter.createFromResource(
                    activity, R.array.vat_round_array, R.layout.simple_spinner_item);
            roundAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            roundSpinner.setAdapter(roundAdapter);
            // The stored round mode is converted to a position the same way as the unit value.
            int roundPosition = AlignmentMapper.toIndexValue(roundMode);
            roundSpinner.setSelection(roundPosition);
            roundSpinner.setOnItemSelectedListener(this);
        } else {
            view.findViewById(R.id.unit_round_layout).setVisibility(View.GONE);
        }
        // Queued so the clear-button state is refreshed after the restored texts are in place.
        refreshLater();

        keypadView = view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new KeypadActionListener(this, 24));
        // The keypad's listener is created with this fragment and 24, and its clear button starts
        // in state 1.
        keypadView.setClearButtonState(1);

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // In portrait the keypad takes half the content height across the full screen width, e.g.
        // a content height of 1600 gives a keypad height of 800; in landscape it takes half the
        // screen width and the full content height.
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                RelativeLayout.LayoutParams kplp = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                kplp.height = (int) (getContentHeight() * 0.5);
                keypadView.setLayoutParams(kplp);
                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), kplp.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
        }

        // The base class is called last, after every view field it may touch has been assigned.
        super.onViewCreated(view, savedInstanceState);
    }

}
