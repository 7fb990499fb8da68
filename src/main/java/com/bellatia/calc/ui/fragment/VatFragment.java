/*
 * Calculates value-added tax across four linked fields: rate, gross amount, net amount and tax
 * amount, all typed through an on-screen keypad. Keypad keys, the rate step buttons and the
 * spinner choices all lead to calculateVat. It derives the two amounts the user is not editing
 * from the focused one and writes them back. Each field's value is saved through AppPrefs as it
 * changes, so onViewCreated can restore the last inputs, falling back to a default rate picked by
 * country code. Results can be stored in VatHistoryTable, reloaded by showHistoryRow, and
 * announced to the VatFragment2 instance this fragment installs.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.RepeatTouchListener;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import app.calc.prefs.StringUtils;

/**
 * Acts as the listener for its own step buttons, edit-field touches, spinners and keypad value
 * callbacks. onViewCreated must run first, because it assigns every view field the other methods
 * use.
 */
public class VatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener, AdapterView.OnItemSelectedListener {

	/**
	 * Application context taken from the host activity in onCreateView; used for preferences and
	 * the history table.
	 */
	private Context context;
	/**
	 * Activity received in onAttach; used for toasts, spinner adapters and the drawer check in the
	 * keypad handler.
	 */
	private Activity activity;

	public enum VatUnit {
		UNIT_A, UNIT_B
	}

	/**
	 * Last unit chosen in the unit spinner, restored from preferences only when
	 * BDSystem.isKorean() is true.
	 */
	private VatUnit unit;
	private Spinner unitSpinner;

	public enum RoundingMode2 {
		FLOOR, ROUNDING
	}

	/**
	 * Last rounding choice; like unit, only set when the spinners exist.
	 */
	private RoundingMode2 rounding;
	private Spinner roundingSpinner;

	private MultiEditText rateEdit;
	private MultiEditText grossEdit;
	private MultiEditText netEdit;
	private MultiEditText vatEdit;

	private KeypadCurrencyView keypad;
	private View keypadButton;

	/**
	 * Fragment placed by onViewCreated and told to refresh its views after a history row is
	 * inserted.
	 */
	private VatFragment2 callback;

	/**
	 * Lets refreshClearButton defer its work to a later pass of the main thread's message queue.
	 */
	private Handler handler = new Handler();

	/**
	 * Hides the button that reopens the keypad, then shows the keypad with the keypad_show slide
	 * animation.
	 */
	private void showKeypad() {
		keypadButton.setVisibility(View.INVISIBLE);
		keypad.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_show);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		keypad.startAnimation(anim);

		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// Stores false under the keypad-state preference key whenever the keypad is shown.
		if (context != null) {
			StringUtils.putBoolean(context, "last_vat_keypad_state", false);
		}
	}

	/**
	 * Posting lets focus changes from the current touch or key event settle before the focused
	 * field is checked. The clear button gets state 1 when the focused field has text and 0
	 * otherwise.
	 */
	private void refreshClearButton() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean isClearButtonEnabled = false;
				// The rate check can only turn the flag on, while each later check sets it either
				// way. With one focused field at a time, that field alone decides.
				if (rateEdit != null && rateEdit.isFocused()) {
					if (rateEdit.length() != 0) {
						isClearButtonEnabled = true;
					}
				}
				if (grossEdit != null && grossEdit.isFocused()) {
					if (grossEdit.length() != 0) {
						isClearButtonEnabled = true;
					} else {
						isClearButtonEnabled = false;
					}
				}
				if (netEdit != null && netEdit.isFocused()) {
					if (netEdit.length() != 0) {
						isClearButtonEnabled = true;
					} else {
						isClearButtonEnabled = false;
					}
				}
				if (vatEdit != null && vatEdit.isFocused()) {
					if (vatEdit.length() != 0) {
						isClearButtonEnabled = true;
					} else {
						isClearButtonEnabled = false;
					}
				}
				if (keypad != null) {
					keypad.setClearButtonState(isClearButtonEnabled ? 1 : 0);
				}
			}
		});
	}

	/**
	 * Recalculates from the current inputs and asks for a history entry; calculateVat returns
	 * early when the rate or all three amounts are zero.
	 */
	@Override
	public void onPageShown() {
		calculateVat(false, true);
	}

	/**
	 * Loads a stored result by id and puts its text back into the four fields; an unknown id
	 * leaves the screen unchanged.
	 */
	public void showHistoryRow(int id) {
		VatHistoryTable table = VatHistoryTable.getInstance(context);
		VatHistoryTable.VatHistoryRow row = table.getRow(id);
		if (row == null) return;

		showKeypad();

		rateEdit.setTextWithFormatStripZeros(row.vatRate);
		grossEdit.setTextWithFormatStripZeros(row.grossAmount);
		netEdit.setTextWithFormatStripZeros(row.netAmount);
		vatEdit.setTextWithFormatStripZeros(row.vatAmount);

		// Both spinners are created together only under BDSystem.isKorean(), so a null unitSpinner
		// means neither exists. The row's enum ordinals match the spinner positions.
		if (unitSpinner != null) {
			unitSpinner.setSelection(row.vatUnitType.ordinal());
			roundingSpinner.setSelection(row.vatRoundType.ordinal());
		}
	}

	@Override
	public void onInputChanged(View view, int result, String data) {

	}

	/**
	 * Falls back to getActivity() when onAttach has not stored an activity yet.
	 */
	@Override
	public Activity getHostActivity() {
		if (activity == null)
			return getActivity();
		else
			return activity;
	}

	public boolean canGoBack() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * The step buttons change the rate by 1 percentage point, save only the rate, and recalculate
	 * without a history entry.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rate_spin_dec_button: {
				double d = rateEdit.getDouble();
				// Decrementing clamps at zero, so a rate of 0.5 becomes 0 instead of -0.5.
				d -= 1.0f;
				if (d < 0) {
					d = 0;
				}
				rateEdit.setDoubleWithFormatStripZeros(d);

				AppPrefs.setLastVatInputs(context, rateEdit.getValue(), null, null, null, null, null);

				calculateVat(false, false);
				break;
			}
			case R.id.rate_spin_inc_button: {
				double d = rateEdit.getDouble();
				d += 1.0f;
				rateEdit.setDoubleWithFormatStripZeros(d);

				AppPrefs.setLastVatInputs(context, rateEdit.getValue(), null, null, null, null, null);

				calculateVat(false, false);
				break;
			}
			case R.id.keypad_button: {
				showKeypad();
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;

		// Stores the application context here because onViewCreated reads this field when it
		// restores saved inputs.
		context = getHostActivity().getApplicationContext();

		rootView = inflater.inflate(R.layout.fragment_vat, container, false);

		return rootView;
	}

	/**
	 * A spinner position maps straight to the enum constant with the same ordinal, so the array
	 * resources must list items in enum order.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String str = "onItemSelected, parent: " + parent + ", view: " + view + ", position: " + position + ", id: " + id;

		if (parent == null) return;

		int viewId = parent.getId();
		switch (viewId) {
			case R.id.unit_spinner:
				// The choice is saved on its own, with the other AppPrefs arguments passed as
				// null. The figures are then recomputed under the new unit or rounding.
				unit = VatUnit.values()[position];

				AppPrefs.setLastVatInputs(context, null, null, null, null, unit, null);

				refreshClearButton();
				calculateVat(false, false);
				break;
			case R.id.round_spinner:
				rounding = RoundingMode2.values()[position];

				AppPrefs.setLastVatInputs(context, null, null, null, null, null, rounding);

				refreshClearButton();
				calculateVat(false, false);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Focuses the first empty field in the order rate, gross, net, tax. When all four hold values,
	 * gross gets focus so a new gross drives the next calculation.
	 */
	@Override
	public void onResume() {
		if (rateEdit.getValue().length() == 0) {
			rateEdit.requestFocus();
		} else if (grossEdit.getValue().length() == 0) {
			grossEdit.requestFocus();
		} else if (netEdit.getValue().length() == 0) {
			netEdit.requestFocus();
		} else if (vatEdit.getValue().length() == 0) {
			vatEdit.requestFocus();
		} else {
			grossEdit.requestFocus();
		}

		refreshClearButton();

		super.onResume();
	}

	/**
	 * Reacts only when the finger lifts. Returning false leaves the touch unconsumed, so the edit
	 * field still handles it and gains focus.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}

		switch (v.getId()) {
			case R.id.rate_edit:
			case R.id.gross_edit:
			case R.id.net_edit:
			case R.id.vat_edit:
				refreshClearButton();

				// Touching any of the four fields brings the keypad back if it was hidden.
				if (keypad != null && !keypad.isShown()) {
					showKeypad();
				}
				break;
		}
		return false;
	}

	/**
	 * Derives the amounts from whichever amount field has focus. When the rate field or nothing
	 * has focus, all three amounts are only rounded and rewritten. The result is saved to
	 * preferences, and a history row is written when shouldAddHistory is set. shouldNotify is not
	 * read here.
	 */
	private void calculateVat(boolean shouldNotify, boolean shouldAddHistory) {
		String str;

		str = "calcVat: " + shouldNotify + ", " + shouldAddHistory;

		// Start from the currency's decimal count. A branch below raises it when the focused input
		// has more decimal places.
		int decimalCount = NumberFormatter.getCurrencyPosition();
		double rateDouble = rateEdit.getDouble() / 100.0;
		double grossDouble = grossEdit.getDouble();
		double netDouble = netEdit.getDouble();
		double vatDouble = vatEdit.getDouble();

		// A zero rate would divide by zero in the tax-focused branch, and all-zero amounts give
		// nothing to derive. Either case returns before anything is saved.
		if (rateDouble == 0 || (grossDouble == 0 && netDouble == 0 && vatDouble == 0)) {
			return;
		}

		boolean isGrossFocused = grossEdit.isFocused();
		boolean isNetFocused = netEdit.isFocused();
		boolean isVatFocused = vatEdit.isFocused();

		if (isGrossFocused) {
			int positionMax = NumberFormatter.decimalDigitCount(grossDouble);
			if (positionMax >= decimalCount) {
				decimalCount = positionMax;
			}

			// Gross to net: with a rate of 10 percent and gross 110, net is round(110 / 1.1) = 100
			// and tax is 110 − 100 = 10.
			netDouble = NumberFormatter.roundHalfUp(grossDouble / (1 + rateDouble), decimalCount);
			vatDouble = grossDouble - netDouble;
		} else if (isNetFocused) {
			int positionMax = NumberFormatter.decimalDigitCount(netDouble);
			if (positionMax >= decimalCount) {
				decimalCount = positionMax;
			}

			// Net to tax: net 200 at 10 percent gives tax 20 and gross 220.
			vatDouble = NumberFormatter.roundHalfUp(netDouble * rateDouble, decimalCount);
			grossDouble = netDouble + vatDouble;
		} else if (isVatFocused) {
			int positionMax = NumberFormatter.decimalDigitCount(vatDouble);
			if (positionMax >= decimalCount) {
				decimalCount = positionMax;
			}

			// Tax to net: tax 15 at a rate of 0.1 gives net 150 and gross 165.
			netDouble = NumberFormatter.roundHalfUp(vatDouble / rateDouble, decimalCount);
			grossDouble = netDouble + vatDouble;
		}

		// Defaults recorded in history when the spinners do not exist.
		VatUnit newUnit = VatUnit.UNIT_A;
		RoundingMode2 newRounding = RoundingMode2.FLOOR;
		// Under this branch amounts become whole numbers, and net is always recomputed as gross
		// minus tax so the three always add up.
		if (BDSystem.isKorean()) {
			newUnit = VatUnit.values()[unitSpinner.getSelectedItemPosition()];
			newRounding = RoundingMode2.values()[roundingSpinner.getSelectedItemPosition()];

			long grossLong = Math.round(grossDouble);
			long vatLong = Math.round(vatDouble);

			// UNIT_B adjusts tax to a multiple of 10 unless the user typed the tax directly. FLOOR
			// turns 1237 into 1230, while the other mode turns 1237 into 1240 and 1234 into 1230.
			if (newUnit == VatUnit.UNIT_B && isVatFocused == false) {
				if (newRounding == RoundingMode2.FLOOR) {
					vatLong -= vatLong % 10;
				} else {
					vatLong = ((vatLong + 5) / 10) * 10;
				}
			}
			// After tax has been adjusted, net takes up the difference. For example, gross 13607
			// with tax rounded to 1230 gives net 12377.
			long netLong = grossLong - vatLong;

			// The focused field is never overwritten, so the user's typing and cursor stay intact.
			if (isGrossFocused == false) {
				grossDouble = grossLong;
				grossEdit.setLongWithFormatStripZeros(grossLong);
			}
			if (isNetFocused == false) {
				netDouble = netLong;
				netEdit.setLongWithFormatStripZeros(netLong);
			}
			if (isVatFocused == false) {
				vatDouble = vatLong;
				vatEdit.setLongWithFormatStripZeros(vatLong);
			}
		} else {
			// Outside that branch each derived amount is rounded half-up to decimalCount places
			// and shown with trailing zeros stripped.
			if (isGrossFocused == false) {
				grossDouble = NumberFormatter.roundHalfUp(grossDouble, decimalCount);
				grossEdit.setDoubleWithFormatStripZeros(grossDouble);
			}
			if (isNetFocused == false) {
				netDouble = NumberFormatter.roundHalfUp(netDouble, decimalCount);
				netEdit.setDoubleWithFormatStripZeros(netDouble);
			}
			if (isVatFocused == false) {
				vatDouble = NumberFormatter.roundHalfUp(vatDouble, decimalCount);
				vatEdit.setDoubleWithFormatStripZeros(vatDouble);
			}
		}

		// Unit and rounding are passed as null here; they are saved separately when their spinners
		// change.
		AppPrefs.setLastVatInputs(context, rateEdit.getValue(), grossEdit.getValue(),
				netEdit.getValue(), vatEdit.getValue(), null, null);

		if (shouldAddHistory) {
			VatHistoryTable table = VatHistoryTable.getInstance(context);
			VatHistoryTable.VatHistoryRow row = new VatHistoryTable.VatHistoryRow();
			row.id = -1;
			// The rate is stored back as a percentage, and every amount is stored as grouped,
			// formatted text.
			row.vatRate = NumberFormatter.formatGrouped(rateDouble * 100.0);
			row.grossAmount = NumberFormatter.formatGrouped(grossDouble);
			row.netAmount = NumberFormatter.formatGrouped(netDouble);
			row.vatAmount = NumberFormatter.formatGrouped(vatDouble);
			row.vatUnitType = newUnit;
			row.vatRoundType = newRounding;
			table.insertRow(context, row);

			Toast.makeText(activity, R.string.result_added, Toast.LENGTH_SHORT).show();

			if (callback != null) {
				callback.updateViews();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ActionBar aBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (aBar != null) {
			aBar.setTitle(R.string.vat_str);

			ActivityCompat.invalidateOptionsMenu(getActivity());
		}
		((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);

		// Installs a new VatFragment2 through MainActivity and keeps it as the callback for
		// history updates.
		callback = new VatFragment2();
		((MainActivity) getHostActivity()).replaceFragment(callback);

		Context appContext = context;

		float defaultVatRate;
		// Picks a default rate percentage from the upper-cased two-letter country code; it is used
		// only when there is no restored value.
		String countryCode = BDSystem.getCountry2().toUpperCase();
		switch (countryCode) {
			case "AT":
				defaultVatRate = 20.0f;
				break;
			case "BE":
				defaultVatRate = 21.0f;
				break;
			case "BG":
				defaultVatRate = 20.0f;
				break;
			case "HR":
				defaultVatRate = 25.0f;
				break;
			case "CY":
				defaultVatRate = 19.0f;
				break;
			case "CZ":
				defaultVatRate = 21.0f;
				break;
			case "DK":
				defaultVatRate = 25.0f;
				break;
			case "EE":
				defaultVatRate = 20.0f;
				break;
			case "FI":
				defaultVatRate = 24.0f;
				break;
			case "FR":
				defaultVatRate = 20.0f;
				break;
			case "DE":
				defaultVatRate = 19.0f;
				break;
			case "GR":
				defaultVatRate = 23.0f;
				break;
			case "HU":
				defaultVatRate = 27.0f;
				break;
			case "IE":
				defaultVatRate = 23.0f;
				break;
			case "IT":
				defaultVatRate = 22.0f;
				break;
			case "LV":
			case "LT":
				defaultVatRate = 21.0f;
				break;
			case "LU":
				defaultVatRate = 15.0f;
				break;
			case "MT":
				defaultVatRate = 18.0f;
				break;
			case "NL":
				defaultVatRate = 21.0f;
				break;
			case "PL":
			case "PT":
				defaultVatRate = 23.0f;
				break;
			case "RO":
				defaultVatRate = 24.0f;
				break;
			case "SK":
				defaultVatRate = 20.0f;
				break;
			case "SI":
				defaultVatRate = 22.0f;
				break;
			case "ES":
				defaultVatRate = 21.0f;
				break;
			case "SE":
				defaultVatRate = 25.0f;
				break;
			case "GB":
			case "AL":
				defaultVatRate = 20.0f;
				break;
			case "AD":
				defaultVatRate = 4.5f;
				break;
			case "AR":
				defaultVatRate = 21.0f;
				break;
			case "AM":
				defaultVatRate = 20.0f;
				break;
			case "AU":
				defaultVatRate = 10.0f;
				break;
			case "AZ":
				defaultVatRate = 18.0f;
				break;
			case "BD":
			case "ET":
			case "FJ":
			case "GH":
			case "MU":
			case "NA":
			case "NZ":
				defaultVatRate = 15.0f;
				break;
			case "BY":
				defaultVatRate = 20.0f;
				break;
			case "BB":
				defaultVatRate = 17.5f;
				break;
			case "BA":
			case "BR":
				defaultVatRate = 17.0f;
				break;
			case "BO":
			case "SV":
				defaultVatRate = 13.0f;
				break;
			case "CA":
				defaultVatRate = 5.0f;
				break;
			case "CL":
				defaultVatRate = 19.0f;
				break;
			case "CO":
				defaultVatRate = 16.0f;
				break;
			case "CN":
			case "PK":
			case "KN":
				defaultVatRate = 17.0f;
				break;
			case "DO":
			case "RU":
			case "GE":
			case "IL":
			case "MK":
			case "PE":
			case "RW":
			case "TN":
			case "TR":
				defaultVatRate = 18.0f;
				break;
			case "EC":
				defaultVatRate = 12.0f;
				break;
			case "EG":
			case "VN":
			case "ID":
			case "LB":
			case "PY":
			case "KR":
			case "MN":
				defaultVatRate = 10.0f;
				break;
			case "GT":
			case "KZ":
				defaultVatRate = 12.0f;
				break;
			case "GY":
				defaultVatRate = 16.0f;
				break;
			case "IR":
				defaultVatRate = 8.0f;
				break;
			case "IS":
				defaultVatRate = 25.5f;
				break;
			case "IN":
				defaultVatRate = 5.5f;
				break;
			case "JP":
			case "CH":
				defaultVatRate = 8.0f;
				break;
			case "JE":
			case "TW":
				defaultVatRate = 5.0f;
				break;
			case "JO":
				defaultVatRate = 16.0f;
				break;
			case "LI":
				defaultVatRate = 8.0f;
				break;
			case "MA":
			case "MD":
			case "UA":
			case "RS":
				defaultVatRate = 20.0f;
				break;
			case "MY":
				defaultVatRate = 6.0f;
				break;
			case "MV":
				defaultVatRate = 6.0f;
				break;
			case "MX":
				defaultVatRate = 16.0f;
				break;
			case "MC":
				defaultVatRate = 19.6f;
				break;
			case "ME":
				defaultVatRate = 19.0f;
				break;
			case "NP":
				defaultVatRate = 13.0f;
				break;
			case "NO":
			case "FO":
				defaultVatRate = 25.0f;
				break;
			case "PA":
				defaultVatRate = 7.0f;
				break;
			case "PH":
				defaultVatRate = 12.0f;
				break;
			case "PS":
				defaultVatRate = 14.5f;
				break;
			case "SG":
				defaultVatRate = 7.0f;
				break;
			case "ZA":
				defaultVatRate = 14.0f;
				break;
			case "LK":
			case "VE":
				defaultVatRate = 12.0f;
				break;
			case "TH":
				defaultVatRate = 7.0f;
				break;
			case "TT":
				defaultVatRate = 15.0f;
				break;
			case "UY":
				defaultVatRate = 22.0f;
				break;
			case "UZ":
				defaultVatRate = 20.0f;
				break;
			// Any country not listed starts with a zero rate, so no calculation runs until a rate
			// is entered.
			default:
				defaultVatRate = 0.0f;
				break;
		}

		// Default values in order: rate, gross, net, tax, unit name and rounding name. The amounts
		// start empty.
		String[] values = new String[]{
				String.valueOf(defaultVatRate),
				"",
				"",
				"",
                VatUnit.UNIT_A.name(),
                RoundingMode2.FLOOR.name(),
        };

		if (appContext != null) {
			// When keep-last-input is on, each slot is replaced by its saved preference if
			// present. Every "@" in the saved numbers becomes "." before use.
			if (AppPrefs.isKeepLastInput(appContext)) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				values[0] = prefs.getString("last_vat_rate", values[0]).replace("@", ".");
				values[1] = prefs.getString("last_vat_gross_amount", values[1]).replace("@", ".");
				values[2] = prefs.getString("last_vat_net_amount", values[2]).replace("@", ".");
				values[3] = prefs.getString("last_vat_vat_amount", values[3]).replace("@", ".");
				values[4] = prefs.getString("last_vat_unit", values[4]);
				values[5] = prefs.getString("last_vat_round", values[5]);
			}
		}

		for (String str : values) {
			str = "   " + str;
		}

		/* calc vat rate */
		rateEdit = (MultiEditText) view.findViewById(R.id.rate_edit);
		rateEdit.setFocusOnly();
		rateEdit.setFormatType(MultiEditText.FormatType.PERCENT);
		rateEdit.setTextWithFormatStripZeros(values[0]);
		rateEdit.setDigitLimit(3, 2);
		rateEdit.setHint("0%");
		rateEdit.setOnTouchListener(VatFragment.this);
		// Every edit to the rate is saved right away, so the restore above sees the latest text.
		rateEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				AppPrefs.setLastVatInputs(context, rateEdit.getValue(), null, null, null, null, null);
			}

		});

		// Each step button gets a click handler in this fragment plus its own RepeatTouchListener.
		View incRateButton = view.findViewById(R.id.rate_spin_inc_button);
		View decRateButton = view.findViewById(R.id.rate_spin_dec_button);
		incRateButton.setOnClickListener(VatFragment.this);
		incRateButton.setOnTouchListener(new RepeatTouchListener());
		decRateButton.setOnClickListener(VatFragment.this);
		decRateButton.setOnTouchListener(new RepeatTouchListener());

		/* gross amount */
		grossEdit = (MultiEditText) view.findViewById(R.id.gross_edit);
		grossEdit.setFocusOnly();
		grossEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
		grossEdit.setTextWithFormatStripZeros(values[1]);
		grossEdit.setDigitLimit(12, 2);
		grossEdit.setHint(NumberFormatter.formatNumber(0.0, 0));
		grossEdit.setOnTouchListener(VatFragment.this);
		grossEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				AppPrefs.setLastVatInputs(context, null, grossEdit.getValue(), null, null, null, null);
			}

		});

		/* net amount */
		netEdit = (MultiEditText) view.findViewById(R.id.net_edit);
		netEdit.setFocusOnly();
		netEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
		netEdit.setTextWithFormatStripZeros(values[2]);
		netEdit.setDigitLimit(12, 2);
		netEdit.setHint(NumberFormatter.formatNumber(0.0, 0));
		netEdit.setOnTouchListener(VatFragment.this);
		netEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				AppPrefs.setLastVatInputs(context, null, null, netEdit.getValue(), null, null, null);
			}

		});

		/* vat amount */
		vatEdit = (MultiEditText) view.findViewById(R.id.vat_edit);
		vatEdit.setFocusOnly();
		vatEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
		vatEdit.setTextWithFormatStripZeros(values[3]);
		vatEdit.setDigitLimit(12, 2);
		vatEdit.setHint(NumberFormatter.formatNumber(0.0, 0));
		vatEdit.setOnTouchListener(VatFragment.this);
		vatEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				AppPrefs.setLastVatInputs(context, null, null, null, vatEdit.getValue(), null, null);
			}

		});

		/* unit, rounding */
		if (BDSystem.isKorean()) {
			// valueOf needs the saved text to be exactly one of the constant names; the defaults
			// use name(), which keeps them in that form. Each spinner is set to the saved choice
			// before its listener is attached.
			unit = VatUnit.valueOf(values[4]);
			unitSpinner = (Spinner) view.findViewById(R.id.unit_spinner);
			ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(activity,
					R.array.vat_unit_array, R.layout.half_tv);
			unitAdapter.setDropDownViewResource(R.layout.spin_list_row);
			unitSpinner.setAdapter(unitAdapter);
			unitSpinner.setSelection(unit.ordinal());
			unitSpinner.setOnItemSelectedListener(VatFragment.this);

			rounding = RoundingMode2.valueOf(values[5]);
			roundingSpinner = (Spinner) view.findViewById(R.id.round_spinner);
			ArrayAdapter<CharSequence> roundingAdapter = ArrayAdapter.createFromResource(activity,
					R.array.vat_round_array, R.layout.half_tv);
			roundingAdapter.setDropDownViewResource(R.layout.spin_list_row);
			roundingSpinner.setAdapter(roundingAdapter);
			roundingSpinner.setSelection(rounding.ordinal());
			roundingSpinner.setOnItemSelectedListener(VatFragment.this);
		} else {
			// Without the spinners the whole unit and rounding row is removed from layout.
			view.findViewById(R.id.unit_layout).setVisibility(View.GONE);
		}

		// Because the check is posted, it runs after this method returns. It then replaces the
		// state 1 set on the keypad below.
		refreshClearButton();

		keypad = (KeypadCurrencyView) view.findViewById(R.id.keypad_vat);
		// Returning true marks a key as consumed; only DEL with the right drawer open returns
		// false.
		keypad.setOnKeypadListener(new KeyHandler() {
			@Override
			public boolean handleKey(final CalcKey key) {
				// CLEAR empties all four fields only in clear state 0. In any other state the key
				// falls through to the focused field's setKey.
				if (key == CalcKey.CLEAR) {
					if (keypad.getClearState() == 0) {
						rateEdit.clear();
						grossEdit.clear();
						netEdit.clear();
						vatEdit.clear();

						return true;
					}
				}

				if (key == CalcKey.DEL) {
					if (((MainActivity) activity).isRightDrawerOpen()) {
						return false;
					}
				}

				// RESULT first has each field evaluate its own content, then recalculates. A
				// history row is added only when auto-archive is on.
				if (key == CalcKey.RESULT) {
					rateEdit.calculate();
					grossEdit.calculate();
					netEdit.calculate();
					vatEdit.calculate();

					calculateVat(true, AppPrefs.isAutoArchiveOn(context));

					return true;
				}

				// Other keys go to the focused field, followed by a recalculation without history.
				// Only one field has focus, so at most one branch runs.
				if (rateEdit.isFocused()) {
					rateEdit.setKey(key, VatFragment.this);
					calculateVat(false, false);
				}
				if (grossEdit.isFocused()) {
					grossEdit.setKey(key, VatFragment.this);
					calculateVat(false, false);
				}
				if (netEdit.isFocused()) {
					netEdit.setKey(key, VatFragment.this);
					calculateVat(false, false);
				}
				if (vatEdit.isFocused()) {
					vatEdit.setKey(key, VatFragment.this);
					calculateVat(false, false);
				}

				refreshClearButton();

				return true;
			}
		});
		keypad.setClearButtonState(1);
		keypadButton = view.findViewById(R.id.keypad_button);
		keypadButton.setOnClickListener(VatFragment.this);
		// In portrait the keypad gets half the content height and the full screen width. If the
		// layout params are not RelativeLayout ones, the cast fails and the keypad keeps its
		// layout size.
		if (AndroidUtils.isPortrait()) {
			// keypad takes half of the content height
			try {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
				params.height = (int) (getContentHeight() * 0.5d);
				keypad.setLayoutParams(params);
				keypad.resizeViews((int) AndroidUtils.getScreenWidth(), params.height);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else {
			// In landscape the keypad is given half the screen width and the full content height.
			keypad.resizeViews((int) (AndroidUtils.getScreenWidth() / (float) 2), getContentHeight());
		}

		super.onViewCreated(view, savedInstanceState);
	}
}
