/*
 * Runs a tip calculator screen with four formatted inputs (bill, tip percent, sales tax, people)
 * filled from a custom keypad, plus a result panel for subtotal, tip, tax, total and per-person
 * amounts. onViewCreated restores the inputs from preferences when keep-last-input is on. It adds
 * text watchers that save each input back on every change, and it sizes the keypad for the
 * orientation. The RESULT key, the step buttons and onPageShown all run calculateTip, which fills
 * the result views, builds the share text and can archive a TipHistoryTable row. The keypad and
 * result panel swap by animation, and the last state is saved under "last_tip_keypad_state" so the
 * next view creation can show results again.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.control.RepeatTouchListener;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

public class TipFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		MultiEditText.OnValueChangedListener {

    /**
     * Activity captured in onAttach; getHostActivity falls back to getActivity() when it is null.
     */
    private Activity hostActivity;
	private Context appContext;
	/**
	 * updateClearButton posts its work to this handler, so the clear state is computed on a later
	 * pass of the message queue of the thread that built the fragment, not inside the touch or key
	 * callback.
	 */
	private Handler handler = new Handler();
    /**
     * Created in onViewCreated and registered with MainActivity; calculateTip calls its
     * refreshVisibility after archiving a row.
     */
    private TipHistoryFragment tipCallback;
	
	private ViewGroup taxInfoLayout;
	private MultiEditText billInput;
    private MultiEditText percentInput;
	private MultiEditText taxInput;
	private MultiEditText peopleInput;
	
	KeypadCurrencyView keypad;
	View keypadButton;
	ViewGroup resultPanel;
	private NumberFormatTextView subtotalView;
	private NumberFormatTextView tipView;
	private NumberFormatTextView taxView;
	private NumberFormatTextView totalView;
	private NumberFormatTextView perPersonView;
    private NumberFormatTextView perPersonTipView;
    private NumberFormatTextView perPersonTotalView;
    /**
     * Set when calculateTip starts the keypad slide-out; while it is true, a further animated
     * calculation does not start another one.
     */
    boolean animating;

    /**
     * Built by the last calculateTip that got past its checks, and handed to the share dialog.
     */
    private String shareText;
	
	@Override
	public Activity getHostActivity() {
		return hostActivity != null ? hostActivity : getActivity();
	}

    /**
     * Always returns false, so this fragment never claims a back press.
     */
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_minus_button : {
                // Steps the people count down by one and clamps it at zero; the int cast drops any
                // fraction, so 1 becomes 0 and 0 stays 0.
                double value = peopleInput.getDouble();
                if (--value < 0) value = 0;
                peopleInput.setTextWithFormat(String.valueOf((int) value));
                // Recalculates and animates only when the keypad is visible; archiving is never
                // requested from the step buttons. At 0 people, calculateTip shows the
                // zero-persons message instead of results.
                calculateTip(keypad == null ? false : keypad.isShown(), false);
                break;
            }
            case R.id.people_plus_button : {
                double value = peopleInput.getDouble();
                ++value;
                peopleInput.setTextWithFormat(String.valueOf((int) value));
                calculateTip(keypad == null ? false : keypad.isShown(), false);
                break;
            }
            case R.id.percent_minus_button : {
                // The percent keeps its fraction: 12.5 steps down to 11.5, and 0.5 goes to -0.5,
                // which is clamped to 0.
                double value = percentInput.getDouble();
                if (--value < 0) value = 0;
                percentInput.setDoubleWithFormatStripZeros(value);
                calculateTip(keypad == null ? false : keypad.isShown(), false);
                break;
            }
            case R.id.percent_plus_button : {
                // No upper clamp here; the step simply adds one, so 15 becomes 16.
                double value = percentInput.getDouble();
                ++value;
                percentInput.setDoubleWithFormatStripZeros(value);
                calculateTip(keypad == null ? false : keypad.isShown(), false);
                break;
            }
            case R.id.share_button : {
                // Shares the text built by the most recent calculation under the tip calculator
                // title.
                DialogUtils.shareText(hostActivity, hostActivity.getString(R.string.tip_calculator), shareText);
                break;
            }
            case R.id.tax_info_layout : {
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.sales_tax),
                        getString(R.string.tip_sales_tax_desc), getString(android.R.string.ok), true);
                break;
            }
            case R.id.keypad_button : {
                showKeypad();
                break;
            }
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Preferences, TipHistoryTable and animation loading all use this application context
	    // later, so it is set before onViewCreated reads it.
	    appContext = getHostActivity().getApplicationContext();
	    View rootView = inflater.inflate(R.layout.fragment_tip, container, false);
	    
	    return rootView;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Expects an AppCompatActivity host; the title and options menu are updated only when an
		// action bar exists.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.action_tip);
			ActivityCompat.invalidateOptionsMenu(getActivity());
		}
		((MainActivity) getHostActivity()).setDrawerListener(null);
        tipCallback = new TipHistoryFragment();
        ((MainActivity)getHostActivity()).setTipCallback(tipCallback);
	    
	    // Read inputs from prefs if needed.
	    String[] inputsArray = new String[] { "", "15", "", "1" };
	    // The defaults are an empty bill, 15 percent, no tax and one person; stored strings
	    // replace them only when keep-last-input is on. Each stored value has '@' turned into '.',
	    // so "12@5" is restored as "12.5".
	    Context context = appContext;
	    if (context != null && AppPrefs.isKeepLastInput(context)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	        inputsArray[0] = pref.getString("last_tip_bill_amount", inputsArray[0]).replace("@", ".");
            inputsArray[1] = pref.getString("last_tip_percent", inputsArray[1]).replace("@", ".");
            inputsArray[2] = pref.getString("last_tip_sales_tax", inputsArray[2]).replace("@", ".");
            inputsArray[3] = pref.getString("last_tip_num_people", inputsArray[3]).replace("@", ".");
	    }
	    
	    taxInfoLayout = (ViewGroup) view.findViewById(R.id.tax_info_layout);
	    taxInfoLayout.setOnClickListener(this);
	    billInput = (MultiEditText) view.findViewById(R.id.bill_input);
	    // The bill input becomes a currency field seeded with the restored text; the same setup
	    // sequence repeats for the percent, tax and people inputs.
	    billInput.setFocusOnly();
        billInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        billInput.setTextWithFormatStripZeros(inputsArray[0]);
	    billInput.setDigitLimit(12, 2);
	    billInput.setHint(NumberFormatter.formatNumber(0.0, 0));
	    billInput.setOnTouchListener(this);
	    // Saves the bill on every text change by passing only its own value and null for the other
	    // three; each of the other watchers likewise passes only its own field.
	    billInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastTipInputs(appContext, billInput.getValue(), null, null, null);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
		
		percentInput = (MultiEditText) view.findViewById(R.id.percent_input);
        percentInput.setFocusOnly();
		percentInput.setFormatType(MultiEditText.FormatType.PERCENT);
		percentInput.setTextWithFormatStripZeros(inputsArray[1]);
        percentInput.setDigitLimit(4, 3);
        percentInput.setHint("0%");
		percentInput.setOnTouchListener(this);
        percentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastTipInputs(appContext, null, percentInput.getValue(), null, null);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        View percentPlus = view.findViewById(R.id.percent_plus_button);
        View percentMinus = view.findViewById(R.id.percent_minus_button);
        percentPlus.setOnClickListener(this);
        // Each step button gets this fragment for clicks and its own RepeatTouchListener for
        // touches.
        percentPlus.setOnTouchListener(new RepeatTouchListener());
        percentMinus.setOnClickListener(this);
        percentMinus.setOnTouchListener(new RepeatTouchListener());
		
		taxInput = (MultiEditText) view.findViewById(R.id.tax_input);
        taxInput.setFocusOnly();
		taxInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        taxInput.setTextWithFormatStripZeros(inputsArray[2]);
		taxInput.setDigitLimit(12, 2);
        taxInput.setHint(NumberFormatter.formatNumber(0.0, 0));
		taxInput.setOnTouchListener(this);
        taxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastTipInputs(appContext, null, null, taxInput.getValue(), null);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
		
		peopleInput = (MultiEditText) view.findViewById(R.id.people_input);
        peopleInput.setFocusOnly();
		// People is a plain number field whose hint is "0", unlike the currency hints from
		// NumberFormatter.
		peopleInput.setFormatType(MultiEditText.FormatType.NUMBER);
        peopleInput.setTextWithFormatStripZeros(inputsArray[3]);
		peopleInput.setDigitLimit(4, 0);
        peopleInput.setHint("0");
		peopleInput.setOnTouchListener(this);
        peopleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastTipInputs(appContext, null, null, null, peopleInput.getValue());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        View peoplePlus = view.findViewById(R.id.people_plus_button);
        View peopleMinus = view.findViewById(R.id.people_minus_button);
        peoplePlus.setOnClickListener(this);
        peoplePlus.setOnTouchListener(new RepeatTouchListener());
        peopleMinus.setOnClickListener(this);
        peopleMinus.setOnTouchListener(new RepeatTouchListener());
		
		resultPanel = (ViewGroup) view.findViewById(R.id.result_panel);
		View shareButton = view.findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
		subtotalView = (NumberFormatTextView) view.findViewById(R.id.subtotal_view);
		subtotalView.setFormatType(MultiEditText.FormatType.CURRENCY);
		tipView = (NumberFormatTextView) view.findViewById(R.id.tip_view);
		tipView.setFormatType(MultiEditText.FormatType.CURRENCY);
		taxView = (NumberFormatTextView) view.findViewById(R.id.tax_view);
		taxView.setFormatType(MultiEditText.FormatType.CURRENCY);
		totalView = (NumberFormatTextView) view.findViewById(R.id.total_view);
		totalView.setFormatType(MultiEditText.FormatType.CURRENCY);
		perPersonView = (NumberFormatTextView) view.findViewById(R.id.per_person_view);
		perPersonView.setFormatType(MultiEditText.FormatType.CURRENCY);
		perPersonTipView = (NumberFormatTextView) view.findViewById(R.id.per_person_tip_view);
		perPersonTipView.setFormatType(MultiEditText.FormatType.CURRENCY);
		perPersonTotalView = (NumberFormatTextView) view.findViewById(R.id.per_person_total_view);
		perPersonTotalView.setFormatType(MultiEditText.FormatType.CURRENCY);
		
		// The keypad is not assigned until just below, but the work is posted and runs after this
		// method returns, when the keypad field is set.
		updateClearButton();

		keypad = (KeypadCurrencyView) view.findViewById(R.id.keypad);
		// Routes keypad keys: CLEAR, DEL and RESULT have special cases, and any other key goes to
		// the focused input.
		keypad.setOnKeypadListener(new KeyHandler() {
			@Override
			public boolean handleKey(CalcKey key) {
                // CLEAR while the keypad's clear state is 0 empties all four inputs at once; with
                // state 1 it falls through to the focused input.
                if (key == CalcKey.CLEAR && keypad.getClearState() == 0) {
                    billInput.clear();
                    percentInput.clear();
                    taxInput.clear();
                    peopleInput.clear();
                    return true;
                }
				// DEL returns false, leaving it unhandled, while the right drawer is open.
				if (key == CalcKey.DEL && ((MainActivity)hostActivity).isRightDrawerOpen()) return false;
				// RESULT calculates with animation and archives only when the auto-archive
				// preference is on.
				if (key == CalcKey.RESULT) {
                    calculateTip(true, AppPrefs.isAutoArchiveOn(appContext));
					return true;
				}
				// The key goes to whichever input holds focus, with this fragment passed as its
				// listener; the clear state is refreshed afterwards.
				if (billInput.isFocused()) {
                    billInput.setKey(key, TipFragment.this);
				}
				if (percentInput.isFocused()) {
                    percentInput.setKey(key, TipFragment.this);
				}
                if (taxInput.isFocused()) {
                    taxInput.setKey(key, TipFragment.this);
                }
                if (peopleInput.isFocused()) {
                    peopleInput.setKey(key, TipFragment.this);
                }
				updateClearButton();
				return true;
			}
		});

        keypadButton = view.findViewById(R.id.keypad_button);
        keypadButton.setOnClickListener(this);

        // A true stored state means results were showing last time, so the fragment recalculates
        // without animation, which hides the keypad and shows the result panel.
        boolean keypadState = false;
		Context pContext = appContext;
		if (pContext != null) {
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(pContext);
			keypadState = setting.getBoolean("last_tip_keypad_state", false);
		}

        if (keypadState) {
			calculateTip(false, false);
		}
		// In portrait the keypad takes half the content height at full screen width, so 1600 px of
		// content gives 800 px. In landscape it gets half the screen width and the full content
		// height. If the keypad's layout params are not RelativeLayout params, the
		// ClassCastException is caught and printed and the height is left unchanged.
		if (AndroidUtils.isPortrait()) {
			try {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
				params.height = (int) (getContentHeight() * 0.5);
				keypad.setLayoutParams(params);
				keypad.resizeViews((int) AndroidUtils.getScreenWidth(), params.height);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else {
			keypad.resizeViews((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
		}

        super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		// On finger lift over any of the four inputs, it refreshes the clear state and brings the
		// keypad back if it is hidden; returning false lets the input still handle the touch
		// itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.bill_input :
				case R.id.percent_input :
				case R.id.tax_input :
				case R.id.people_input :
					updateClearButton();
					if (keypad != null && !keypad.isShown()) showKeypad();
					break;
			}
		}
	    return false;
    }

	/**
	 * Value changes reported by the inputs are ignored here; calculation happens only on RESULT, a
	 * step button or onPageShown.
	 */
	@Override
	public void onInputChanged(View v, int type, String value) {
	}

    @Override
    public void onResume() {
        // Focuses the first empty input in the order bill, percent, tax, people, or the bill when
        // all four have values; with a bill of 50 and an empty percent, the percent field gets
        // focus.
        if (billInput.getValue().length() == 0)
            billInput.requestFocus();
        else if (percentInput.getValue().length() == 0)
            percentInput.requestFocus();
        else if (taxInput.getValue().length() == 0)
            taxInput.requestFocus();
        else if (peopleInput.getValue().length() == 0)
            peopleInput.requestFocus();
        else
            billInput.requestFocus();
        updateClearButton();

        super.onResume();
    }

    /**
     * animated chooses between sliding the keypad out and hiding it at once; isAutoArchiveOn
     * decides whether a history row is written.
     */
    private void calculateTip(boolean animated, boolean isAutoArchiveOn) {
	    String logMessage = "calcTip: " + animated + ", " + isAutoArchiveOn;
	    
		// The focused input gets the first chance: when its calculate() returns true, no results
		// are computed or shown on this call.
		if (billInput.isFocused() && billInput.calculate()) return;
		if (percentInput.isFocused() && percentInput.calculate()) return;
        if (peopleInput.isFocused() && peopleInput.calculate()) return;
		if (taxInput.isFocused() && taxInput.calculate()) return;
		
		int currencyPosition = NumberFormatter.getCurrencyPosition();
		double billAmount = billInput.getDouble();
		// A zero bill focuses the bill input and shows a message, so no results, share text or
		// archive row are produced.
		if (billAmount == 0) {
			billInput.requestFocus();
            Toast.makeText(hostActivity, R.string.tip_message_empty_bill_amount, Toast.LENGTH_SHORT).show();
			return;
		}

        // The percent is entered as a whole number, so 15 becomes 0.15.
        double tipPercent = percentInput.getDouble() / 100;
		double numPeople = peopleInput.getDouble();
        // Stops before the per-person divisions, which at zero people would give Infinity or NaN.
        if (numPeople == 0) {
            peopleInput.requestFocus();
            Toast.makeText(hostActivity, R.string.tip_message_zero_persons, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sales tax is taken as already included in the bill, so the tip applies to the bill minus
        // tax; a tax of zero or less leaves the whole bill taxable.
        double salesTax = taxInput.getDouble();
        double taxable;
        if (salesTax > 0)
            taxable = billAmount - salesTax;
        else
            taxable = billAmount;

		// With a bill of 110, tax of 10, 15% and 2 people, the result is taxable 100, tip 15,
		// total 125, and per person 55 + 7.5 = 62.5. The total adds the tip to the full bill.
		double tipAmount = taxable * tipPercent;
		double totalAmount = billAmount + tipAmount;
        double perPerson = billAmount / numPeople;
        double perPersonTip = tipAmount / numPeople;
        double perPersonTotal = perPerson + perPersonTip;

		// The subtotal shown is the taxable amount, not the bill.
		subtotalView.setTextWithFormat(String.valueOf(taxable), currencyPosition);
		tipView.setTextWithFormat(String.valueOf(tipAmount), currencyPosition);
		taxView.setTextWithFormat(String.valueOf(salesTax), currencyPosition);
		totalView.setTextWithFormat(String.valueOf(totalAmount), currencyPosition);
		perPersonView.setTextWithFormat(String.valueOf(perPerson), currencyPosition);
		perPersonTipView.setTextWithFormat(String.valueOf(perPersonTip), currencyPosition);
        perPersonTotalView.setTextWithFormat(String.valueOf(perPersonTotal), currencyPosition);

        // Both branches store the keypad state as true, marking that results are showing; only the
        // animated branch leaves the rest of the switch to SwitchPanelAnimationListener.
        if (animated) {
			// Skips starting a second slide-out while one is still running.
			if (!animating) {
				Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.slide_out_bottom);
				animation.setAnimationListener(new SwitchPanelAnimationListener(this));
				keypad.startAnimation(animation);
				animating = true;
                AppPrefs.setLastTipKeypadState(appContext, true);
			}
		} else {
			// Without animation the keypad is hidden, the button that reopens it appears and the
			// results show at once.
			keypad.setVisibility(View.GONE);
			keypadButton.setVisibility(View.VISIBLE);
			resultPanel.setVisibility(View.VISIBLE);
            AppPrefs.setLastTipKeypadState(appContext, true);
		}

		// The share text lists the inputs first and then the results formatted with the currency
		// position.
		StringBuilder sb = new StringBuilder("");
		sb.append(hostActivity.getString(R.string.bill_amount)).append(": ").append(NumberFormatter.formatNumber(billAmount)).append("\n");
		sb.append(hostActivity.getString(R.string.tip_percent)).append(": ").append(NumberFormatter.formatGrouped(tipPercent * 100)).append("%").append("\n");
        sb.append(hostActivity.getString(R.string.number_of_people)).append(": ").append(NumberFormatter.formatGrouped(numPeople));
        // The tax line is included only when the tax is nonzero.
        if (salesTax != 0) {
            sb.append("\n").append(hostActivity.getString(R.string.sales_tax)).append(": ").append(NumberFormatter.formatNumber(salesTax));
        }
        sb.append("\n\n");
        sb.append(getString(R.string.subtotal)).append(": ").append(NumberFormatter.formatNumber(taxable, currencyPosition, true)).append("\n");
        sb.append(getString(R.string.tip)).append(": ").append(NumberFormatter.formatNumber(tipAmount, currencyPosition, true)).append("\n");
        sb.append(getString(R.string.total)).append(": ").append(NumberFormatter.formatNumber(totalAmount, currencyPosition, true)).append("\n");
        sb.append(getString(R.string.per_person)).append(": ").append(NumberFormatter.formatNumber(perPerson, currencyPosition, true)).append("\n");
        sb.append(getString(R.string.per_person_tip)).append(": ").append(NumberFormatter.formatNumber(perPersonTip, currencyPosition, true)).append("\n");
        sb.append(getString(R.string.per_person_total)).append(": ").append(NumberFormatter.formatNumber(perPersonTotal, currencyPosition, true)).append("\n");
        sb.append("\n").append("http://goo.gl/prMJ4W");
        shareText = sb.toString();

        // Archives the inputs, not the results, as grouped strings; the people count is formatted
        // with 0 as the second argument.
        if (isAutoArchiveOn) {
            TipHistoryTable table = TipHistoryTable.getInstance(appContext);
            TipHistoryTable.TipHistoryRow row = new TipHistoryTable.TipHistoryRow();
            row.id = -1;
            row.billAmount = NumberFormatter.formatGrouped(billAmount);
            row.tipPercent = NumberFormatter.formatGrouped(tipPercent * 100);
            row.salesTax = NumberFormatter.formatGrouped(salesTax);
            row.numPeople = NumberFormatter.formatGrouped(numPeople, 0);
            table.insertRow(appContext, row);
            Toast.makeText(hostActivity, R.string.tip_calculate_history_archived, Toast.LENGTH_SHORT).show();

            // Refreshes the history view only when a callback was registered in onViewCreated.
            TipHistoryFragment callback = tipCallback;
            if (callback != null) {
                callback.refreshVisibility();
            }
        }
	}
	
	/**
	 * Slides the keypad in from the bottom while the result panel fades out over 300 ms; both
	 * animation ends hide the panel, so it ends up GONE whichever finishes first.
	 */
	private void showKeypad() {
		// INVISIBLE keeps the button's layout space while the keypad is up.
		keypadButton.setVisibility(View.INVISIBLE);
		keypad.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.slide_in_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				resultPanel.setVisibility(View.GONE);
			}
		});
		keypad.startAnimation(animation);
		AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
		animation2.setDuration(300);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				resultPanel.setVisibility(View.GONE);
			}
		});
		resultPanel.startAnimation(animation2);
		
		// Storing false makes the next onViewCreated leave the keypad up instead of recalculating.
		if (appContext != null) {
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean("last_tip_keypad_state", false);
			editor.apply();
		}
	}

	@Override
	public void onPageShown() {
        // Each time the page is shown it recalculates without animation and always asks for
        // archiving, whatever the auto-archive preference says; an empty bill produces the
        // empty-bill message instead.
        calculateTip(false, true);
	}

	/**
	 * Sets the keypad clear state to 1 when the focused input has text and 0 otherwise, including
	 * when nothing has focus.
	 */
	private void updateClearButton() {
	    handler.post(new Runnable() {
            @Override
            public void run() {
                // Each focused-field check overwrites the result, and the null checks let the
                // posted code run even if a field has not been assigned.
                boolean isEnabled = false;
                if (billInput != null && billInput.isFocused() && billInput.length() != 0)
                    isEnabled = true;
                if (percentInput != null && percentInput.isFocused())
                    isEnabled = percentInput.length() != 0;
                if (taxInput != null && taxInput.isFocused())
                    isEnabled = taxInput.length() != 0;
                if (peopleInput != null && peopleInput.isFocused())
                    isEnabled = peopleInput.length() != 0;

                if (keypad != null) keypad.setClearButtonState(isEnabled ? 1 : 0);
            }
        });
	}

	/**
	 * Loads a stored tip row back into the inputs for editing; an unknown id returns without
	 * changing anything.
	 */
	public void loadHistoryRow(int id) {
        TipHistoryTable table = TipHistoryTable.getInstance(appContext);
        TipHistoryTable.TipHistoryRow row;
        row = table.getRow(id);
        if (row == null) return;

        // Brings the keypad up before filling the fields, which also stores the keypad state as
        // false; the bill then takes focus.
        showKeypad();
        billInput.setTextWithFormatStripZeros(row.billAmount);
        percentInput.setTextWithFormatStripZeros(row.tipPercent);
        taxInput.setTextWithFormatStripZeros(row.salesTax);
        peopleInput.setTextWithFormat(row.numPeople);
        billInput.requestFocus();
    }
}
