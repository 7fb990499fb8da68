/*
 * Runs a tip calculator screen that reads four MultiEditText fields (bill, tip percent, sales tax,
 * number of people) and shows tip, totals and per-person amounts. onViewCreated restores the last
 * inputs from preferences when x_2.H1 allows it, loads a tip country through PromoHolder, and
 * wires the fields, arrow buttons, seek bar and keypad to this fragment. calculateTip is the
 * single computation path: clicks, keypad dismissal and restored state all funnel into it, and it
 * also rebuilds shareText and can append a history row. The screen alternates between keypad and
 * results; calculateTip and showKeypad swap them and record the current side under
 * "last_tip_keypad_state".
 */
package app.calc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.ui.activity.ChooseTipCountryActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import app.backup.PromoHolder;
import app.base.BaseFragment;
import app.base.BaseHistoryFragment;
import app.calc.anim.ButtonTouchListener;
import app.calc.db.LoanHistoryRepo;
import app.callback.TipCountrySelectListener;
import app.database.DbHelper;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.prefs.PrefUtil;
import app.res.DrawableIds;
import app.time.DateFormatter;
import app.tip.TipCountryItem;
import app.ui.AndroidUtils;

import java.util.Locale;
import java.util.Objects;

public class TipFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CalcInputListener {

    /**
     * Reused as a plain zero: the type code for KeypadAnimationListener and TipTextWatcher, the
     * step for setTipPercentFromStep, and the second argument to PrefUtil.
     */
    public static final int NONE = 0;

    public ViewGroup salesTaxTitleLayout;
    public View keypadBackImageView;

    public MultiEditText billAmountEdit;

    public MultiEditText tipPercentEdit;
    public ImageView flagImageView;
    public TextView tipCountryTextView;
    public SeekBar tipPercentSeekBar;
    public ViewGroup countrySeekBarLayout;
    public TextView tipPercentMinTextView;
    public TextView tipPercentMaxTextView;

    public MultiEditText salesTaxEdit;

    public MultiEditText numPeopleEdit;

    public ViewGroup resultLayout;
    public TextView tipAmountTitleView;
    public TextView tipPerPersonTitleView;
    public NumberFormatTextView tipBasisView;
    public NumberFormatTextView tipAmountView;
    public NumberFormatTextView taxAmountView;
    public NumberFormatTextView totalToPayView;

    public NumberFormatTextView billPerPersonView;
    public NumberFormatTextView tipPerPersonView;
    public NumberFormatTextView totalPerPersonView;

    /**
     * Rebuilt on every calculateTip that gets past its input checks; it stays null until then, and
     * the share click passes it as it is.
     */
    public String shareText;

    /**
     * Set true as soon as calculateTip starts the slide-out animation; while it is true, calls
     * with hideKeypad true skip the whole keypad block.
     */
    public boolean keypadHidden;
    public KeypadCurrencyView keypadView;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * refreshLayout posts to it.
     */
    public final Handler handler = new Handler();

    /**
     * Null means no country guide; updateCountryViews and setTipPercentFromStep both handle null.
     */
    public TipCountryItem tipCountry;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created; the picker's result goes to
     * TipCountrySelectListener with code 18.
     */
    public final ActivityResultLauncher<Intent> countryPickerLauncher =
            this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new TipCountrySelectListener(this, 18));

    @Override
    public void onKeypadShown() {

    }

    @Override
    public void onKeypadCleared() {
        if (keypadView != null) {
            keypadView.refresh();
        }
    }

    /**
     * Dismissing the keypad is the only path shown here that calls calculateTip with saveHistory
     * true, so a finished entry gets stored.
     */
    @Override
    public void onKeypadDismissed() {
        calculateTip(false, true);
    }

    /**
     * Stops at the first field that is null, or that is focused and whose evaluate() returns true,
     * checking bill, tip percent, people and then sales tax. A zero bill or zero people count
     * focuses that field, shows a toast and leaves the previous results on screen. Empty fields
     * read as 0 through getDoubleOrDefault.
     */
    public final void calculateTip(boolean hideKeypad, boolean saveHistory) {
        if (billAmountEdit == null || (billAmountEdit.isFocused() && billAmountEdit.evaluate())) {
            return;
        }
        if (tipPercentEdit == null || (tipPercentEdit.isFocused() && tipPercentEdit.evaluate())) {
            return;
        }
        if (numPeopleEdit == null || (numPeopleEdit.isFocused() && numPeopleEdit.evaluate())) {
            return;
        }
        if (salesTaxEdit == null || (salesTaxEdit.isFocused() && salesTaxEdit.evaluate())) {
            return;
        }

        // Decimal count used for every formatted result view and every result line in the share
        // text.
        int precision = x_2.A0();

        double billAmount = billAmountEdit.getDoubleOrDefault(0);
        if (billAmount == 0) {
            billAmountEdit.requestFocus();
            Toast.makeText(context, R.string.alert_tip_bill_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        // The field holds a percentage, so "15" becomes 0.15 here.
        double tipPercent = tipPercentEdit.getDoubleOrDefault(0) / 100;

        double numPeople = numPeopleEdit.getDoubleOrDefault(0);
        // Rejecting zero here keeps the per-person divisions below from dividing by zero.
        if (numPeople == 0) {
            numPeopleEdit.requestFocus();
            Toast.makeText(context, R.string.alert_tip_num_people, Toast.LENGTH_SHORT).show();
            return;
        }

        double salesTax = salesTaxEdit.getDoubleOrDefault(0);

        // Sales tax is taken out of the tip basis but stays in the bill total. Example: bill 110,
        // tax 10, tip 15% and 2 people give basis 100, tip 15, total 125, then 55 bill, 7.5 tip
        // and 62.5 total per person.
        double tipBasis = (salesTax > 0) ? (billAmount - salesTax) : billAmount;
        double tipAmount = tipBasis * tipPercent;
        double totalToPay = billAmount + tipAmount;

        double billPerPerson = billAmount / numPeople;
        double tipPerPerson = tipAmount / numPeople;
        double totalPerPerson = billPerPerson + tipPerPerson;

        // Both titles append the tip field's current text in parentheses after the localized
        // label.
        tipAmountTitleView.setText(getString(R.string.tip_tip_amount) + " (" + tipPercentEdit.getText() + ")");
        tipPerPersonTitleView.setText(getString(R.string.tip_tip_per_person) + " (" + tipPercentEdit.getText() + ")");
        tipBasisView.setTextWithFormat(String.valueOf(tipBasis), precision);
        tipAmountView.setTextWithFormat(String.valueOf(tipAmount), precision);
        taxAmountView.setTextWithFormat(String.valueOf(salesTax), precision);
        totalToPayView.setTextWithFormat(String.valueOf(totalToPay), precision);

        billPerPersonView.setTextWithFormat(String.valueOf(billPerPerson), precision);
        tipPerPersonView.setTextWithFormat(String.valueOf(tipPerPerson), precision);
        totalPerPersonView.setTextWithFormat(String.valueOf(totalPerPerson), precision);

        // the keypad state is only stored when the keypad is not already being hidden
        if (!hideKeypad || !keypadHidden) {
            // With hideKeypad, the keypad slides out and KeypadAnimationListener type 0 handles
            // the end of the animation. Without it, the keypad is hidden at once and the back
            // button and results appear directly.
            if (hideKeypad) {
                Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_out);
                anim.setAnimationListener(new KeypadAnimationListener(this, NONE));
                keypadView.startAnimation(anim);
                keypadHidden = true;
            } else {
                keypadView.setVisibility(View.GONE);
                keypadBackImageView.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
            }

            // true means the results side is showing; onViewCreated reads it to reopen on the
            // results.
            if (appContext != null) {
                PrefUtil.setBoolean(appContext, NONE, "last_tip_keypad_state", true);
            }
        }

        // Input lines use x_2.c0 for money and x_2.k0 for plain numbers; the fraction is
        // multiplied back by 100 so the line shows "15%" rather than 0.15.
        String billAmountStr = context.getString(R.string.tip_bill_amount) + ": " +
                x_2.c0(billAmount);
        String tipPercentStr = context.getString(R.string.tip_tip_percent) + ": " +
                x_2.k0(tipPercent * 100.0) + "%";
        String numPeopleStr = context.getString(R.string.tip_num_people) + ": " +
                x_2.k0(numPeople);
        String salesTaxStr = context.getString(R.string.tip_sales_tax) + ": " +
                x_2.c0(salesTax);

        shareText = "";
        shareText += billAmountStr + "\n" + tipPercentStr + "\n" + numPeopleStr;
        // The sales tax line is left out when the tax is zero.
        if (salesTax != 0) {
            shareText += "\n" + salesTaxStr;
        }
        shareText += "\n\n";
        // Result lines use x_2.d0 with the same precision as the on-screen views.
        shareText += getString(R.string.tip_tip_basis) + ": " +
                x_2.d0(tipBasis, precision, true) + "\n";
        shareText += getString(R.string.tip_tip_amount) + ": " +
                x_2.d0(tipAmount, precision, true) + "\n";
        shareText += getString(R.string.tip_total_to_pay) + ": " +
                x_2.d0(totalToPay, precision, true) + "\n";
        shareText += getString(R.string.tip_bill_per_person) + ": " +
                x_2.d0(billPerPerson, precision, true) + "\n";
        shareText += getString(R.string.tip_tip_per_person) + ": " +
                x_2.d0(tipPerPerson, precision, true) + "\n";
        shareText += getString(R.string.tip_total_per_person) + ": " +
                x_2.d0(totalPerPerson, precision, true) + "\n";
        shareText += "\nhttp://share.example/tip";

        if (saveHistory) {
            LoanHistoryRepo repo = LoanHistoryRepo.getTipHistory(appContext);

            TipHistoryTable.TipHistoryRow row = new TipHistoryTable.TipHistoryRow();
            // An id of -1 marks the row as new, so the next block gives it the highest stored id
            // plus one (e.g. 7 becomes 8) and a date string.
            row.id = -1;
            row.billAmount = x_2.k0(billAmount);
            row.tipPercent = x_2.k0(tipPercent * 100.0);
            row.salesTax = x_2.k0(salesTax);
            row.numPeople = x_2.l0(numPeople, 0);

            Context ctx = appContext;
            DbHelper dbHelper = DbHelper.getInstance(ctx);
            if (row.id == -1) {
                row.id = repo.getMaxId(ctx) + 1;
                new DateFormatter();
                row.date = new DateFormatter().toString();
            }
            long insertedId;
            // Opening, inserting into "TipHistory" and closing all happen under the DbHelper
            // singleton's lock, so no other block synchronized on it can close the database in
            // between.
            synchronized (dbHelper) {
                insertedId = DbHelper.openDatabase().insert("TipHistory", null, LoanHistoryRepo.toContentValues(row));
                DbHelper.closeDatabase();
            }
            // SQLiteDatabase.insert returns -1 on failure; only a stored row is put at index 0 of
            // the in-memory list, keeping newest first.
            if (insertedId != -1L) {
                repo.rows.add(0, row);
                repo.rows.indexOf(row);
            }

            // The confirmation toast appears only when x_2.F1 returns false.
            if (!x_2.F1(appContext)) {
                Toast.makeText(context, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
            }

            // Refreshes the history pane created in onViewCreated, if it exists.
            if (historyFragment != null) {
                historyFragment.updateList();
            }
        }
    }

    /**
     * Maps a seek bar step to a percentage in 0.5-point steps above a minimum set by the country's
     * tipType: 15 for type 2, 10 for types 3 and 4, 5 for type 5 and 0 otherwise. Example: type 3
     * with step 6 gives 10 + 3 = 13%. It does nothing when no country is set.
     */
    public final void setTipPercentFromStep(int step) {
        if (tipCountry == null) {
            return;
        }
        double tipMinPercent;
        switch (tipCountry.tipType) {
            case 2:
                tipMinPercent = 15;
                break;
            case 3:
            case 4:
                tipMinPercent = 10;
                break;
            case 5:
                tipMinPercent = 5;
                break;
            default:
                tipMinPercent = 0;
                break;
        }
        double tipPercent = tipMinPercent + (((double) step) * 0.5);
        tipPercentEdit.setDoubleWithFormatStripZeros(tipPercent);
    }

    /**
     * Reverses calculateTip's swap: the back button is hidden, the keypad slides in (listener type
     * 1), the results fade out over 300 ms (listener type 2), and the stored keypad state becomes
     * false.
     */
    public final void showKeypad() {
        keypadBackImageView.setVisibility(View.INVISIBLE);

        keypadView.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
        anim.setAnimationListener(new KeypadAnimationListener(this, 1));
        keypadView.startAnimation(anim);

        AlphaAnimation animator = new AlphaAnimation(1.0f, 0.0f);
        animator.setDuration(300);
        animator.setAnimationListener(new KeypadAnimationListener(this, 2));
        resultLayout.startAnimation(animator);

        if (appContext != null) {
            PrefUtil.setBoolean(appContext, NONE, "last_tip_keypad_state", false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image is visible only while results are shown; tapping it returns to the
            // keypad.
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.sales_tax_title_layout:
                // Shows the sales tax explanation in a dialog with a single OK button.
                m0_2.w0(getBaseActivity(),
                        getString(R.string.tip_sales_tax), getString(R.string.tip_sales_tax_desc),
                        getString(android.R.string.ok), false, null);
                break;
            case R.id.tip_percent_up_imageview: {
                // Steps the percentage itself, not the fraction: 15 becomes 16.
                double tipPercent = tipPercentEdit.getDoubleOrDefault(0) + 1.0d;
                tipPercentEdit.setDoubleWithFormatStripZeros(tipPercent);
                // Passes hideKeypad true while the keypad is on screen, so a step slides it away
                // and shows the new results; no history is saved.
                calculateTip((keypadView != null && keypadView.isShown()), false);
                break;
            }
            case R.id.tip_percent_down_imageview: {
                double tipPercent = tipPercentEdit.getDoubleOrDefault(0) - 1.0d;
                // Clamped at 0 so the down arrow never yields a negative tip.
                if (tipPercent < 0) {
                    tipPercent = 0;
                }
                tipPercentEdit.setDoubleWithFormatStripZeros(tipPercent);
                calculateTip((keypadView != null && keypadView.isShown()), false);
                break;
            }
            case R.id.tip_country_text_layout: {
                Intent intent = new Intent(appContext, ChooseTipCountryActivity.class);
                // The current country code is sent so the picker can show the present choice.
                if (tipCountry != null) {
                    intent.putExtra("tip_country_code", tipCountry.countryCode);
                }
                countryPickerLauncher.launch(intent);
                break;
            }
            case R.id.num_people_up_imageview: {
                double numPeople = numPeopleEdit.getDoubleOrDefault(0) + 1.0d;
                // Truncated to int before display, e.g. 2.5 + 1 = 3.5 shows as 3.
                numPeopleEdit.setTextWithFormat(String.valueOf((int) numPeople));
                calculateTip((keypadView != null && keypadView.isShown()), false);
                break;
            }
            case R.id.num_people_down_imageview: {
                double numPeople = numPeopleEdit.getDoubleOrDefault(0) - 1.0d;
                // Stepping down from 1 gives 0, which makes calculateTip focus this field and show
                // the people toast.
                if (numPeople < 0) {
                    numPeople = 0;
                }
                numPeopleEdit.setTextWithFormat(String.valueOf((int) numPeople));
                calculateTip((keypadView != null && keypadView.isShown()), false);
                break;
            }
            case R.id.result_share_imageview:
                m0_2.p0(context, context.getString(R.string.result), shareText);
                break;
        }
    }

    public TipFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set here, before onViewCreated and the later callbacks read it.
        appContext = getBaseActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_tip, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // Focuses the first empty field in the order bill, tip, tax, people; when all are filled,
        // focus goes back to the bill.
        if (billAmountEdit.inputText.length() == 0) {
            billAmountEdit.requestFocus();
        } else if (tipPercentEdit.inputText.length() == 0) {
            tipPercentEdit.requestFocus();
        } else if (salesTaxEdit.inputText.length() == 0) {
            salesTaxEdit.requestFocus();
        } else if (numPeopleEdit.inputText.length() == 0) {
            numPeopleEdit.requestFocus();
        } else {
            billAmountEdit.requestFocus();
        }
        refreshLayout();
        Objects.toString(x_2.d1(getContext()));

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Objects.toString(x_2.d1(getContext()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_UP and returns false, so the edit field still gets the touch and
        // takes focus.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.bill_amount_edittext:
                case R.id.tip_percent_edittext:
                case R.id.sales_tax_edittext:
                case R.id.num_people_edittext:
                    refreshLayout();
                    if (keypadView != null) {
                        // The keypad is animated in only when it is not already on screen.
                        if (!keypadView.isShown()) showKeypad();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_tip);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getBaseActivity()).inAppHelper = null;
        // The history pane is kept in historyFragment so calculateTip can refresh it after saving
        // a row.
        historyFragment = (BaseHistoryFragment) new CalcHistoryFragmentV2();
        ((MainActivity) getBaseActivity()).showRightFragment((CalcHistoryFragmentV2) historyFragment);

        // Defaults when nothing is restored: empty bill and tax, 15% tip, 1 person, and country
        // code "none".
        String billAmountStr = "";
        String tipPercentStr = "15";
        String numPeopleStr = "1";
        String salesTaxStr = "";
        String lastCountryCode = "none";

        Context context = appContext;
        // Saved inputs are restored only when x_2.H1 returns true; otherwise the defaults above
        // are used.
        if (context != null && x_2.H1(context)) {
            SharedPreferences prefs = context.getSharedPreferences(c0_2.a(context), 0);
            billAmountStr = prefs.getString("last_tip_bill_amount", billAmountStr);
            tipPercentStr = prefs.getString("last_tip_percent", tipPercentStr);
            salesTaxStr = prefs.getString("last_tip_sales_tax", salesTaxStr);
            numPeopleStr = prefs.getString("last_tip_num_people", numPeopleStr);
            lastCountryCode = prefs.getString("last_tip_country_code", lastCountryCode);
        }

        // sales tax
        salesTaxTitleLayout = (ViewGroup) view.findViewById(R.id.sales_tax_title_layout);
        salesTaxTitleLayout.setOnClickListener(this);

        // bill amount
        billAmountEdit = (MultiEditText) view.findViewById(R.id.bill_amount_edittext);
        billAmountEdit.setFocusOnly();
        billAmountEdit.setFormatType(NumberFormatType.CURRENCY);
        billAmountEdit.setTextWithFormatStripZeros(billAmountStr);
        billAmountEdit.setDigitLimit(12, 2);
        billAmountEdit.setHint(x_2.d0(0, 0, false));
        billAmountEdit.setOnTouchListener(this);
        // Each TipTextWatcher gets its field's code: 0 bill, 1 tip percent, 2 sales tax, 3 people.
        billAmountEdit.addTextChangedListener(new TipTextWatcher(this, NONE));

        // tip percent
        tipPercentEdit = (MultiEditText) view.findViewById(R.id.tip_percent_edittext);
        tipPercentEdit.setFocusOnly();
        tipPercentEdit.setFormatType(NumberFormatType.PERCENT);
        tipPercentEdit.setTextWithFormatStripZeros(tipPercentStr);
        tipPercentEdit.setDigitLimit(4, 3);
        tipPercentEdit.setHint("0%");
        tipPercentEdit.setOnTouchListener(this);
        tipPercentEdit.addTextChangedListener(new TipTextWatcher(this, 1));

        View tipPercentUpImageView = view.findViewById(R.id.tip_percent_up_imageview);
        View tipPercentDownImageView = view.findViewById(R.id.tip_percent_down_imageview);
        tipPercentUpImageView.setOnClickListener(this);
        // The arrow buttons get ButtonTouchListener for touch handling and this fragment for
        // clicks.
        tipPercentUpImageView.setOnTouchListener(new ButtonTouchListener());
        tipPercentDownImageView.setOnClickListener(this);
        tipPercentDownImageView.setOnTouchListener(new ButtonTouchListener());

        flagImageView = view.findViewById(R.id.flag_imageview);
        tipCountryTextView = view.findViewById(R.id.tip_country_textview);
        view.findViewById(R.id.tip_country_text_layout).setOnClickListener(this);
        countrySeekBarLayout = view.findViewById(R.id.tip_country_seekbar_layout);
        tipPercentSeekBar = view.findViewById(R.id.tip_percent_seekbar);
        tipPercentMinTextView = view.findViewById(R.id.tip_percent_min_textview);
        tipPercentMaxTextView = view.findViewById(R.id.tip_percent_max_textview);

        tipPercentSeekBar.setOnSeekBarChangeListener(new TipSeekBarListener(this));

        // PromoHolder must load before getCountry looks up the saved code. updateCountryViews runs
        // after the country views and tipPercentEdit exist, since for tipType 2, 3 or 5 it
        // overwrites the restored tip percent with the country minimum.
        PromoHolder.getInstance().load(getContext());
        tipCountry = PromoHolder.getInstance().getCountry(getContext(), lastCountryCode);
        updateCountryViews();

        // sales tax
        salesTaxEdit = (MultiEditText) view.findViewById(R.id.sales_tax_edittext);
        salesTaxEdit.setFocusOnly();
        salesTaxEdit.setFormatType(NumberFormatType.CURRENCY);
        salesTaxEdit.setTextWithFormatStripZeros(salesTaxStr);
        salesTaxEdit.setDigitLimit(12, 2);
        salesTaxEdit.setHint(x_2.d0(0, 0, false));
        salesTaxEdit.setOnTouchListener(this);
        salesTaxEdit.addTextChangedListener(new TipTextWatcher(this, 2));

        // num people
        numPeopleEdit = (MultiEditText) view.findViewById(R.id.num_people_edittext);
        numPeopleEdit.setFocusOnly();
        numPeopleEdit.setFormatType(NumberFormatType.NUMBER);
        numPeopleEdit.setTextWithFormatStripZeros(numPeopleStr);
        numPeopleEdit.setDigitLimit(4, 0);
        numPeopleEdit.setHint("0");
        numPeopleEdit.setOnTouchListener(this);
        numPeopleEdit.addTextChangedListener(new TipTextWatcher(this, 3));

        View numPeopleUpImageView = view.findViewById(R.id.num_people_up_imageview);
        View numPeopleDownImageView = view.findViewById(R.id.num_people_down_imageview);
        numPeopleUpImageView.setOnClickListener(this);
        numPeopleUpImageView.setOnTouchListener(new ButtonTouchListener());
        numPeopleDownImageView.setOnClickListener(this);
        numPeopleDownImageView.setOnTouchListener(new ButtonTouchListener());

        // result
        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);

        View resultShareImageView = view.findViewById(R.id.result_share_imageview);
        resultShareImageView.setOnClickListener(this);

        tipAmountTitleView = (TextView) view.findViewById(R.id.result_tip_amount_title_textview);
        tipPerPersonTitleView = (TextView) view.findViewById(R.id.result_tip_per_person_title_textview);

        tipBasisView = (NumberFormatTextView) view.findViewById(R.id.result_tip_basis_textview);
        tipBasisView.setFormatType(NumberFormatType.CURRENCY);
        tipAmountView = (NumberFormatTextView) view.findViewById(R.id.result_tip_amount_textview);
        tipAmountView.setFormatType(NumberFormatType.CURRENCY);
        taxAmountView = (NumberFormatTextView) view.findViewById(R.id.result_tax_amount_textview);
        taxAmountView.setFormatType(NumberFormatType.CURRENCY);
        totalToPayView = (NumberFormatTextView) view.findViewById(R.id.result_total_to_pay_textview);
        totalToPayView.setFormatType(NumberFormatType.CURRENCY);
        billPerPersonView = (NumberFormatTextView) view.findViewById(R.id.result_bill_per_person_textview);
        billPerPersonView.setFormatType(NumberFormatType.CURRENCY);
        tipPerPersonView = (NumberFormatTextView) view.findViewById(R.id.result_tip_per_person_textview);
        tipPerPersonView.setFormatType(NumberFormatType.CURRENCY);
        totalPerPersonView = (NumberFormatTextView) view.findViewById(R.id.result_total_per_person_textview);
        totalPerPersonView.setFormatType(NumberFormatType.CURRENCY);
        // Queues the focus refresh after the result views have their format types set.
        refreshLayout();

        // keypad
        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        // Keypad events come back through ColorSelectListener with code 20.
        keypadView.setOnKeypadListener(new ColorSelectListener(this, 20));

        keypadBackImageView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackImageView.setOnClickListener(this);

        // Reopening on the results recomputes without saving history and without animation. It has
        // to come after keypadView and keypadBackImageView are assigned, because calculateTip
        // changes their visibility.
        if (appContext != null) {
            boolean isShown = PrefUtil.getBoolean(appContext, NONE,
                    "last_tip_keypad_state", false);
            if (isShown) {
                calculateTip(false, false);
            }
        }

        // resize keypadView
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                // In portrait the keypad takes half the content height and the full screen width.
                // If the layout params are not RelativeLayout params, the exception is printed and
                // the keypad keeps its size.
                params.height = (int) (getContentHeight() * 0.5);
                keypadView.setLayoutParams(params);

                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // In landscape the buttons are sized for half the screen width and the full content
            // height.
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public final void refreshLayout() {
        // Posting defers FocusRunnable (code 9) until the current message, such as a touch or a
        // lifecycle callback, has finished.
        handler.post(new FocusRunnable(this, 9));
    }

    /**
     * No country, or tipType 1, hides the seek bar and flag and shows the generic guide label.
     * Types 2, 3 and 5 show the seek bar with their range and reset the tip to that range's
     * minimum through step 0. Any other type, 4 included, hides the seek bar, labels the country
     * with 10% and leaves the tip field unchanged.
     */
    public final void updateCountryViews() {
        if (tipCountry == null || tipCountry.tipType == 1) {
            countrySeekBarLayout.setVisibility(View.GONE);
            flagImageView.setVisibility(View.GONE);
            tipCountryTextView.setText(R.string.tip_guide_by_country);
            return;
        }

        switch (tipCountry.tipType) {
            case 2:
                countrySeekBarLayout.setVisibility(View.VISIBLE);
                tipPercentMinTextView.setText("15%");
                tipPercentMaxTextView.setText("20%");
                tipCountryTextView.setText(tipCountry.countryName + " (15~20%)");
                setTipPercentFromStep(NONE);
                break;
            case 3:
                countrySeekBarLayout.setVisibility(View.VISIBLE);
                tipPercentMinTextView.setText("10%");
                tipPercentMaxTextView.setText("15%");
                tipCountryTextView.setText(tipCountry.countryName + " (10~15%)");
                setTipPercentFromStep(NONE);
                break;
            case 5:
                countrySeekBarLayout.setVisibility(View.VISIBLE);
                tipPercentMinTextView.setText("5%");
                tipPercentMaxTextView.setText("10%");
                tipCountryTextView.setText(tipCountry.countryName + " (5~10%)");
                setTipPercentFromStep(NONE);
                break;
            default:
                countrySeekBarLayout.setVisibility(View.GONE);
                tipCountryTextView.setText(tipCountry.countryName + " (10%)");
                break;
        }

        flagImageView.setVisibility(View.VISIBLE);

        // The flag drawable is found by name through a static field on DrawableIds, e.g. code "US"
        // gives "tflag_us"; Locale.ROOT keeps the lowercasing independent of the device language.
        String name = "tflag_" + tipCountry.countryCode.toLowerCase(Locale.ROOT);

        Class<?> cls = DrawableIds.class;
        int imageId = AndroidUtils.getStaticIntField(cls, name);
        flagImageView.setImageResource(imageId);
    }
}
