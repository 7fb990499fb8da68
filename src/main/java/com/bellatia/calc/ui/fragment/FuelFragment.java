/*
 * Computes one of three fuel figures in any of eight litre/gallon and kilometre/mile unit pairs:
 * economy from fuel and distance, fuel used and its cost from distance, economy and price, or
 * distance from fuel and economy. Two physical input fields are reused across modes under several
 * field names, and each edit is mirrored into the six-slot array read by
 * AppPrefs.getLastFuelInputs (mode, unit, fuel, distance, economy, price), from which
 * updateInputLabels refills the fields. Switching the unit spinner converts the stored values into
 * the new unit before that refill. calculateFuel validates, swaps the keypad for the result panel,
 * builds share text and may archive a history row; hideKeypad swaps back.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.calc.prefs.StringUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.Arrays;

/**
 * Keypad, touch, click and spinner callbacks all come back to this fragment; every view field is
 * looked up in onViewCreated and stays null until then.
 */
public class FuelFragment extends BaseFragment
		implements View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener, AdapterView.OnItemSelectedListener {

	/**
	 * Set in onCreateView, so it is null before the view exists; used for stored inputs,
	 * animations and the history table.
	 */
	private Context appContext;
	/**
	 * Set in onAttach; used for resources, toasts and spinner adapters, and cast to MainActivity
	 * for the drawer check in the keypad handler.
	 */
	private Activity activity;

	/**
	 * Falls back to getActivity() when onAttach(Activity) has not stored a host, so callers get
	 * the activity either way.
	 */
	@Override
	public Activity getHostActivity() {
		return activity != null ? activity : getActivity();
	}

	/**
	 * Stores the host for getHostActivity and for the resource, toast and drawer calls made later.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Text for the share button, rebuilt by each calculateFuel run that passes validation; it
	 * stays null until the first such run.
	 */
	private String shareText;

	public boolean isKeypadSupported() {
		return false;
	}

    /**
     * Declaration order matters: ordinals index the mode spinner, the fuel_mode_items strings used
     * in the share header, and the 0/1/2 cases in the input TextWatchers.
     */
    public enum FuelMode {
        /**
         * Вычисляет расход топлива.
		 * Input: fuel, distance
		 * Output: fuel economy
         */
        FUEL_ECONOMY,

        /**
         * Вычисляет количество израсходованного топлива и его стоимость.
		 * Input: distance, fuel economy, fuel price
		 * Output: fuel used, total price
         */
        FUEL_USED,

		/**
		 * Вычисляет расстояние по количеству топлива и расходу.
		 * Input: fuel, fuel economy
		 * Output: distance
		 */
		FUEL_DISTANCE
    }

    /**
     * Declaration order must match the unit spinner items, since selection and lookup both use the
     * ordinal. The helpers below classify units by substrings of the constant name: "G" means
     * gallons, "KM" or "MI" the distance, and "100" a volume-per-100-distance rate instead of
     * distance per volume.
     */
    public enum FuelUnit {
        FUEL_KMPL,
        FUEL_MIPL,
		FUEL_LP100KM,
		FUEL_LP100MI,
        FUEL_KMPG,
        FUEL_MIPG,
		FUEL_GP100KM,
		FUEL_GP100MI
    }

	/**
	 * Restored from slots 0 and 1 of the stored inputs in onViewCreated, then changed by the
	 * spinners or loadHistoryRow.
	 */
	private FuelMode mode;
	private FuelUnit unit;

	/**
	 * Any name without "KM" yields miles; e.g. FUEL_LP100MI gives "mi" while FUEL_GP100KM gives
	 * the kilometre symbol.
	 */
	public static String getDistanceUnit(FuelUnit unit) {
		String units;
		if (unit.name().contains("KM")) {
			units = "㎞";
		} else {
			units = "mi";
		}
		return units;
	}
    
    /**
     * Only the gallon constants contain "G" (the FUEL_ prefix has none), so every other unit gets
     * the litre symbol.
     */
    public static String getVolumeUnit(FuelUnit unit) {
		String units;
		if (unit.name().contains("G")) {
			units = "gal";
		} else {
			units = "ℓ";
		}
		return units;
	}

    /**
     * The ifs are independent rather than else-chained, but the constants are distinct, so exactly
     * one label applies to each of the eight units.
     */
    public static String getFuelUnitLabel(FuelUnit unit) {
		String units = "";
		if (unit == FuelUnit.FUEL_KMPL) {
			units = "㎞/ℓ";
		}
		if (unit == FuelUnit.FUEL_MIPL) {
			units = "mi/ℓ";
		}
		if (unit == FuelUnit.FUEL_LP100KM) {
			units = "ℓ/100㎞";
		}
		if (unit == FuelUnit.FUEL_LP100MI) {
			units = "ℓ/100mi";
		}
		if (unit == FuelUnit.FUEL_KMPG) {
			units = "㎞/gal";
		}
		if (unit == FuelUnit.FUEL_MIPG) {
			units = "mi/gal";
		}
		if (unit == FuelUnit.FUEL_GP100KM) {
			units = "gal/100㎞";
		}
		if (unit == FuelUnit.FUEL_GP100MI) {
			units = "gal/100mi";
		}
		return units;
	}
	
	/**
	 * The inverse of getVolumeUnit's name test; picks the per-litre or per-gallon price label.
	 */
	public static boolean isLitreUnit(FuelUnit unit) {
		return !unit.name().contains("G");
	}

	private Spinner modeSpinner, unitSpinner;
	/**
	 * firstInput, thirdInput and sixthInput refer to one view, and secondInput, fourthInput and
	 * seventhInput to another; the names only say what that field means in FUEL_ECONOMY, FUEL_USED
	 * and FUEL_DISTANCE respectively.
	 */
	private MultiEditText secondInput, sixthInput, seventhInput;
	private MultiEditText firstInput, thirdInput, fourthInput;
	private MultiEditText fifthInput; // "цена" входные данные
	/**
	 * Row holding the price input and its currency affixes; visible only in FUEL_USED.
	 */
	private ViewGroup extraRow;

	private TextView firstLabel;
	private TextView secondLabel;
	/**
	 * The distance... and used... labels are the same views as firstLabel and secondLabel,
	 * retitled per mode in updateInputLabels.
	 */
	private TextView distanceFirstLabel, usedFirstLabel;
	private TextView distanceSecondLabel, usedSecondLabel;
	private TextView usedThirdLabel;
	/**
	 * resultValue shows the main result; distanceValue is where FUEL_USED puts the total price.
	 */
	private NumberFormatTextView resultValue, distanceValue;
	/**
	 * unitLabel shows the unit of the main result: the rate label, the volume or the distance,
	 * depending on mode.
	 */
	private TextView unitLabel, resultLabel, distanceLabel;
	/**
	 * Prefix and suffix shown around the price input, taken from AppPrefs.getCurrencyAffixes.
	 */
	private TextView unitNameA, unitNameB;

	/**
	 * The result panel and keypad share space: calculateFuel hides the keypad and shows the panel,
	 * hideKeypad does the reverse, and keypad.isShown() serves throughout as the test for which
	 * one is up.
	 */
	ViewGroup resultPanel;
	KeypadCurrencyView keypad;
	/**
	 * Visible only while the result panel is up; a click calls hideKeypad.
	 */
	View keypadCloseButton;
	/**
	 * Second result row, shown only in FUEL_USED with a non-zero price.
	 */
	private ViewGroup distancePanel;

	/**
	 * Created in onViewCreated; told to refreshVisibility after each auto-saved row.
	 */
	private FuelHistoryFragment historyListener;

	/**
	 * Validates the current mode's inputs, computes the missing figure, shows it in the result
	 * panel and rebuilds shareText; with autoArchive it also stores a history row. A zero required
	 * input stops early with a toast, focus on that field and the keypad brought back, leaving the
	 * previous result and shareText as they were.
	 */
	private void calculateFuel(boolean animate, boolean autoArchive) {
		String state = "calcFuel: " + animate + ", " + autoArchive;
        // When the focused field's calculate() returns true the method ends here without a fuel
        // computation; only a call where none of the three report true reaches the code below.
        if (thirdInput.isFocused() && thirdInput.calculate()) {
            return;
        }
        if (fourthInput.isFocused() && fourthInput.calculate()) {
            return;
        }
        if (fifthInput.isFocused() && fifthInput.calculate()) {
            return;
        }

		String result = "";
		String share = "";

		// Fraction digits for the total price only; the other results use 2.
		final int numFractCount = NumberFormatter.getCurrencyPosition();

		Resources r = activity.getResources();
		String[] modes = r.getStringArray(R.array.fuel_mode_items);
		// The share text opens with the calculator title and the mode's display string, picked by
		// ordinal.
		share = StringUtils.concat(share, r.getString(R.string.fuel_calculator) + ": " + modes[mode.ordinal()]);

		String unitDistanceName = getDistanceUnit(unit);
		String unitVolumeName = getVolumeUnit(unit);
		String unitFuelName = getFuelUnitLabel(unit);

		// Figures the current mode does not read stay 0 and are archived as 0; todal is the price
		// per volume unit.
		double fuel = 0, distance = 0, economy = 0, todal = 0;

		if (mode == FuelMode.FUEL_ECONOMY) {
			fuel = firstInput.getDouble();
			// These zero checks also guard the divisions below, e.g. distance 0 would make 100 *
			// fuel / distance infinite.
			if (fuel == 0) {
				firstInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_fuel_input, Toast.LENGTH_SHORT).show();
				return;
			}
			distance = secondInput.getDouble();
			if (distance == 0) {
				secondInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_distance_input, Toast.LENGTH_SHORT).show();
				return;
			}
			// Per-100 units invert the ratio: 6 litres over 120 km gives 100 * 6 / 120 = 5
			// l/100km, while a per-volume unit gives 120 / 6 = 20 km/l.
			if (unit.name().contains("100")) {
				economy = 100 * fuel / distance; //How many litres of fuel per 100 km traveled
			} else {
				economy = distance / fuel; //The distance traveled by each litre of fuel
			}

			// Only FUEL_USED uses the second result row, so the other modes hide it.
			distancePanel.setVisibility(View.GONE);
			resultLabel.setText(R.string.fuel_economy);
			// Results appear with 2 fraction digits, trailing zeros stripped.
			resultValue.setDoubleWithFormatStripZeros(economy, 2);

			// Each input goes into the share text as label, value and unit on its own line; the
			// result lines are built separately and joined after a blank line.
			StringBuilder builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.fuel_amount, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(fuel)).append("").append(unitVolumeName).toString());
			builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.distance, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(distance)).append("").append(unitDistanceName).toString());
			result = StringUtils.newBuilder("").append(r.getString(R.string.fuel_economy)).append(": ")
					.append(NumberFormatter.formatPlain(economy, 2)).append("").append(unitFuelName).append("\n").toString();
		} else if (mode == FuelMode.FUEL_USED) {
			// In this mode the two shared fields hold distance and economy, and the extra row
			// holds the price.
			distance = thirdInput.getDouble();
			if (distance == 0) {
				thirdInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_distance_input, Toast.LENGTH_SHORT).show();
				return;
			}
			economy = fourthInput.getDouble();
			if (economy == 0) {
				fourthInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_economy_input, Toast.LENGTH_SHORT).show();
				return;
			}
			// Price is optional: zero still yields fuel used and only hides the cost row.
			todal = fifthInput.getDouble();
			// E.g. 250 km at 8 l/100km gives 250 / 100 * 8 = 20 litres; 300 km at 15 km/l gives
			// 300 / 15 = 20 litres.
			if (unit.name().contains("100")) {
				fuel = (distance / 100) * economy; // Fuel required to travel given distance
			} else {
				fuel = distance / economy; // Fuel required to travel given distance
			}

			resultLabel.setText(R.string.fuel_used);
			resultValue.setDoubleWithFormatStripZeros(fuel, 2);

			StringBuilder builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.distance, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(distance)).append("").append(unitDistanceName).toString());
			builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.fuel_economy, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(economy)).append("").append(unitFuelName).toString());
			builder = new StringBuilder();
			// The price label follows the unit's volume, per litre or per gallon.
			StringUtils.appendString(activity, isLitreUnit(unit) ? R.string.fuel_price_on_liter : R.string.fuel_price_on_gallon, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatNumber(todal)).toString());
			result = StringUtils.newBuilder("").append(r.getString(R.string.fuel_amount)).append(": ")
					.append(NumberFormatter.formatPlain(fuel, 2)).append("").append(unitVolumeName).append("\n").toString();

			// E.g. 20 litres at 1.5 per litre shows 30 in the cost row with numFractCount digits,
			// and a cost line is appended to the result text.
			if (todal != 0) {
				double res = fuel * todal;
				distancePanel.setVisibility(View.VISIBLE);
				distanceLabel.setText(R.string.fuel_price);
				distanceValue.setDoubleWithFormatStripZeros(res, numFractCount);
                result = result + r.getString(R.string.fuel_price) + ": " + NumberFormatter.formatNumber(res, numFractCount) + "\n";
			} else {
				distancePanel.setVisibility(View.GONE);
			}
		} else {
			// FUEL_DISTANCE: the shared fields hold fuel amount and economy.
			fuel = sixthInput.getDouble();
			if (fuel == 0) {
				sixthInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_fuel_input, Toast.LENGTH_SHORT).show();
				return;
			}
			economy = seventhInput.getDouble();
			if (economy == 0) {
				seventhInput.requestFocus();
				hideKeypadIfShown();
				Toast.makeText(activity, R.string.err_economy_input, Toast.LENGTH_SHORT).show();
				return;
			}
			// E.g. 40 litres at 8 l/100km gives 100 * 40 / 8 = 500 km; 40 litres at 12 km/l gives
			// 40 * 12 = 480 km.
			if (unit.name().contains("100")) {
				distance = 100 * fuel / economy; //The distance travelled on the basis of the given flow and consumption rate
			} else {
				distance = fuel * economy; //The distance travelled on the basis of the given flow and consumption rate
			}

			distancePanel.setVisibility(View.GONE);
			resultLabel.setText(R.string.distance);
			resultValue.setDoubleWithFormatStripZeros(distance, 2);

			StringBuilder builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.fuel_amount, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(fuel)).append("").append(unitVolumeName).toString());
			builder = new StringBuilder();
			StringUtils.appendString(activity, R.string.fuel_economy, builder, ": ");
			share = StringUtils.concat(share, "\n", builder.append(NumberFormatter.formatPlain(economy)).append("").append(unitFuelName).toString());
			result = StringUtils.newBuilder("").append(r.getString(R.string.distance)).append(": ")
					.append(NumberFormatter.formatPlain(distance, 2)).append("").append(unitDistanceName).append("\n").toString();
		}

		// Input lines, a blank line, the result lines and a fixed trailer make up the text handed
		// to the share dialog.
		shareText = StringUtils.concat(share, "\n\n", result, "\n", "http://app.example/fuel");

		// Animated runs fade the keypad out through ResultFadeListener; otherwise the swap to the
		// result panel is immediate, as the restore paths need.
		if (animate) {
			Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.result_fade_in);
			animation.setAnimationListener(new ResultFadeListener(this));
			keypad.startAnimation(animation);
		} else {
			keypad.setVisibility(View.GONE);
			keypadCloseButton.setVisibility(View.VISIBLE);
			resultPanel.setVisibility(View.VISIBLE);
		}
		// Marks the result as shown through AppPrefs; hideKeypad records the opposite state
		// directly in default preferences.
		AppPrefs.setLastFuelKeypadState(appContext, true);

		// Archiving stores mode, unit and all four figures as grouped-format strings, including
		// zeros the mode did not use, so loadHistoryRow can later refill whichever fields that
		// row's mode needs.
		if (autoArchive) {
			FuelMode calcType = mode;
			FuelUnit fuelUnit = unit;
			String p1 = NumberFormatter.formatGrouped(fuel);
			String p2 = NumberFormatter.formatGrouped(distance);
			String p3 = NumberFormatter.formatGrouped(economy);
			String p4 = NumberFormatter.formatGrouped(todal);

			FuelHistoryTable table = FuelHistoryTable.getInstance(appContext);
			FuelHistoryRow row = new FuelHistoryRow();
			// rowId is set to -1 before the row goes to insert.
			row.rowId = -1;
			row.calcType = calcType;
			row.fuelUnit = fuelUnit;
			row.fuelAmount = p1;
			row.fuelDistance = p2;
			row.fuelEconomy = p3;
			row.fuelPrice = p4;
			table.insert(appContext, row);

			Toast.makeText(activity, R.string.msg_auto_saved, Toast.LENGTH_SHORT).show();
			// Lets the history list update after the insert.
			if (historyListener != null) {
				historyListener.refreshVisibility();
			}
		}
	}

	/**
	 * Each time the page is shown the result is recomputed without animation and archived if the
	 * inputs pass validation; invalid inputs give the toast instead.
	 */
	@Override
	public void onPageShown() {
		calculateFuel(false, true);
	}

	/**
	 * Restores a saved history row into the inputs. Order matters: the row's unit is stored before
	 * the spinners move, labels and fields are refilled from stored inputs, and only then are the
	 * row's values written over them.
	 */
	public void loadHistoryRow(int rowId) {
		FuelHistoryTable table = FuelHistoryTable.getInstance(appContext);
		FuelHistoryRow row;
		row = table.findById(rowId);
		// An unknown id leaves the screen unchanged.
		if (row == null) {
			return;
		}

		// Brings the keypad back and hides any result, so the loaded inputs are open for editing
		// rather than shown beside a stale result.
		hideKeypad();

		mode = row.calcType;
		unit = row.fuelUnit;
		// With the row's unit already stored, a unit-spinner callback sees the same previous and
		// new unit, so no value is converted.
		AppPrefs.setLastFuelInputs(appContext, null, unit, null, null, null, null);
		modeSpinner.setSelection(mode.ordinal());
		unitSpinner.setSelection(row.fuelUnit.ordinal());
		// updateInputLabels fills the fields from stored values, so it must run before the row's
		// values are written in, or it would overwrite them.
		updateInputLabels();

		// Row fields map to the shared inputs per mode: fuel and distance; distance, economy and
		// price; or fuel and economy.
		if (mode == FuelMode.FUEL_ECONOMY) {
			firstInput.setTextWithFormatStripZeros(row.fuelAmount);
			secondInput.setTextWithFormatStripZeros(row.fuelDistance);
		} else if (mode == FuelMode.FUEL_USED) {
			thirdInput.setTextWithFormatStripZeros(row.fuelDistance);
			fourthInput.setTextWithFormatStripZeros(row.fuelEconomy);
			fifthInput.setTextWithFormatStripZeros(row.fuelPrice);
		} else {
			sixthInput.setTextWithFormatStripZeros(row.fuelAmount);
			seventhInput.setTextWithFormatStripZeros(row.fuelEconomy);
		}

		// Same view as thirdInput and sixthInput, so the first field of whichever mode gets focus.
		firstInput.requestFocus();
	}

	/**
	 * Handles both spinners. The mode branch stores the mode and refills the fields; the unit
	 * branch converts the stored fuel, distance, economy and price from the last stored unit to
	 * the new one, stores them rounded and refills the fields. Both recompute without archiving if
	 * the result panel is up.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String state = "onItemSelected, parent: " + parent + ", view: " + view + ", position: " + position + ", id: " + id;

        // A null parent has no id to switch on, so nothing happens.
        if (parent == null)
            return;
        switch (parent.getId()) {
            case R.id.mode_spinner:
                // Spinner position maps straight to FuelMode declaration order.
                mode = FuelMode.values()[position];
                AppPrefs.setLastFuelInputs(appContext, mode, null, null, null, null, null);
                updateInputLabels();
				// keypad not shown means the result panel is up, so the visible result follows the
				// new mode; the null check covers a callback arriving before the keypad is looked
				// up.
				if (keypad != null && !keypad.isShown()) {
					calculateFuel(false, false);
				}
                break;
            case R.id.unit_spinner: {
				unit = FuelUnit.values()[position];

				// Slot 1 still holds the previous unit here, because the new unit is written only
				// at the end of this branch; FuelUnit.valueOf throws if that slot holds no
				// constant name.
				String[] prevInputs = AppPrefs.getLastFuelInputs(appContext);
				FuelUnit prevUnit = FuelUnit.valueOf(prevInputs[1]);
				// Slots 2 to 5 hold fuel, distance, economy and price as the input TextWatchers
				// stored them.
				double fuel = NumberFormatter.parseDoubleSafe(prevInputs[2]);
				double distance = NumberFormatter.parseDoubleSafe(prevInputs[3]);
				double economy = NumberFormatter.parseDoubleSafe(prevInputs[4]);
				double price = NumberFormatter.parseDoubleSafe(prevInputs[5]);
				FuelUnit toUnit = unit;

				String logIn = "switchFuelUnit [in] from: " + prevUnit + ", to: " + toUnit + ", amount: " + fuel + ", distance: " + distance;
				// Volume changes only when crossing between litre and gallon units: fuel is
				// multiplied by the litre-to-gallon factor and the per-volume price divided by it,
				// e.g. 10 l becomes about 2.64 gal and 1.5 per litre about 5.68 per gallon. Gallon
				// to litre does the reverse.
				if (!prevUnit.name().contains("G") && toUnit.name().contains("G")) {
					fuel = fuel * 0.264172052358148D;
					price = price / 0.264172052358148D;
				} else if (prevUnit.name().contains("G") && !toUnit.name().contains("G")) {
					fuel = fuel / 0.264172052358148D;
					price = price * 0.264172052358148D;
				}
				// Distance converts the same way, e.g. 100 km becomes about 62.14 mi; a switch
				// that keeps the distance system leaves it unchanged.
				if (prevUnit.name().contains("KM") && toUnit.name().contains("MI")) {
					distance = distance * 0.621371192237334D;
				} else if (prevUnit.name().contains("MI") && toUnit.name().contains("KM")) {
					distance = distance / 0.621371192237334D;
				}
				String logOut = "switchFuelUnit [out] from: " + prevUnit + ", to: " + toUnit + ", amount: " + fuel + ", distance: " + distance;

				// Пересчитанные количество топлива и расстояние
				double[] conversionValues = {fuel, distance};
				fuel = conversionValues[0];
				distance = conversionValues[1];

				// Economy is converted by one branch per previous unit, with one inner if per
				// target, so at most one formula applies. It is skipped when the unit is unchanged
				// or economy is 0, which keeps the 1 / economy forms finite. Per-volume to per-100
				// takes 100 / economy, then rescales, e.g. 20 km/l becomes 1 / 20 * 100 = 5
				// l/100km, or 20 * 0.6214 / 0.2642 ≈ 47.04 mi/gal.
				if (unit != prevUnit && economy != 0) {
					// Переводим расход в единицу, выбранную пользователем

					// Переводим км/л => mi/л, l/100км, l/100mi, км/галлон, mi/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_KMPL) {
						// Переводим км/л => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = economy * 0.621371192237334D;
						}

						// Переводим км/л => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							// How many litres of fuel per 100 km traveled
							economy = 1 / economy * 100;
						}

						// Переводим км/л => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = (1 / economy * 100) / 0.621371192237334D;
						}

						// Переводим км/л => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							// The distance traveled by each gallon of fuel
							economy = economy / 0.264172052358148D;
						}

						// Переводим км/л => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = (economy * 0.621371192237334D) / 0.264172052358148D;
						}

						// Переводим км/л => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							// How many gallons of fuel per 100 km traveled
							economy = (1 / economy * 100) * 0.264172052358148D;
						}

						// Переводим км/л => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = ((1 / economy * 100) * 0.264172052358148D) / 0.621371192237334D;
						}
					}

					// Переводим mi/л => км/л, l/100км, l/100mi, км/галлон, mi/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_MIPL) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Miles per litre to kilometres per litre divides by the
							// kilometre-to-mile factor: 12.43 mi/l gives about 20 km/l.
							economy = economy / 0.621371192237334D;
						}

						// Переводим mi/л => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							// How many litres of fuel per 100 km traveled
							economy = ((1 / economy * 100) * 0.621371192237334D);
						}

						// Переводим mi/л => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = (1 / economy * 100);
						}

						// Переводим mi/л => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = economy / 0.264172052358148D / 0.621371192237334D;
						}

						// Переводим mi/л => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = economy / 0.264172052358148D;
						}

						// Переводим mi/л => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							// How many gallons  of fuel per 100 km traveled
							economy = ((1 / economy * 100) * 0.264172052358148D) * 0.621371192237334D;
						}

						// Переводим mi/л => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = ((1 / economy * 100) * 0.264172052358148D);
						}
					}

					// Переводим l/100км => км/л, mi/л, l/100mi, км/галлон, mi/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_LP100KM) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = (1 / economy * 100);
						}

						// Переводим l/100км => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = ((1 / economy * 100) * 0.621371192237334D);
						}

						// Переводим l/100км => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = ((economy * 1) / 0.621371192237334D);
						}

						// Переводим l/100км => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = (1 / economy * 100) / 0.264172052358148D;
						}

						// Переводим l/100км => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = ((1 / economy * 100) / 0.264172052358148D) * 0.621371192237334D;
						}

						// Переводим l/100км => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							// How many gallons of fuel per 100 km traveled
							economy = (economy * 0.264172052358148D);
						}

						// Переводим l/100км => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = ((economy * 0.264172052358148D) / 0.621371192237334D);
						}
					}

					// Переводим l/100mi => км/л, mi/л, l/100км, км/галлон, mi/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_LP100MI) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = (1 / economy * 100) / 0.621371192237334D;
						}

						// Переводим l/100mi => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = (1 / economy * 100);
						}

						// Переводим l/100mi => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							economy = economy * 0.621371192237334D;
						}

						// Переводим l/100mi => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = ((1 / economy * 100) / 0.621371192237334D) / 0.264172052358148D;
						}

						// Переводим l/100mi => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = (1 / economy * 100) / 0.264172052358148D;
						}

						// Переводим l/100mi => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							economy = ((economy * 0.264172052358148D) * 0.621371192237334D);
						}

						// Переводим l/100mi => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = (economy * 0.264172052358148D);
						}
					}

					// Переводим км/галлон => км/л, mi/л, l/100км, l/100mi, mi/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_KMPG) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = (economy * 0.264172052358148D);
						}

						// Переводим км/галлон => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = ((economy * 0.264172052358148D) * 0.621371192237334D);
						}

						// Переводим км/галлон => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							economy = (1 / economy * 100) / 0.264172052358148D;
						}

						// Переводим км/галлон => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = ((1 / economy * 100) / 0.264172052358148D) / 0.621371192237334D;
						}

						// Переводим км/галлон => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = (economy * 0.621371192237334D);
						}

						// Переводим км/галлон => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							economy = (1 / economy * 100);
						}

						// Переводим км/галлон => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = ((1 / economy * 100) / 0.621371192237334D);
						}
					}

					// Переводим mi/галлон => км/л, mi/л, l/100км, l/100mi, км/галлон, галлон/100км, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_MIPG) {
						// The inverse of the km/l to mi/gal case: 47.04 mi/gal times the gallon
						// factor, divided by the mile factor, gives back about 20 km/l.
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = ((economy * 0.264172052358148D) / 0.621371192237334D);
						}
						// Only the volume is rescaled here: 47.04 mi/gal gives about 12.43 mi/l.
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = (economy * 0.264172052358148D);
						}

						// Переводим mi/галлон => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							// How many litres of fuel per 100 km traveled
							economy = ((1 / economy * 100) / 0.264172052358148D) * 0.621371192237334D;
						}

						// Переводим mi/галлон => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = ((1 / economy * 100) / 0.264172052358148D);
						}

						// Переводим mi/галлон => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = (economy / 0.621371192237334D);
						}

						// Переводим mi/галлон => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							economy = ((1 / economy * 100) * 0.621371192237334D);
						}

						// Переводим mi/галлон => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							economy = (1 / economy * 100);
						}
					}

					// Переводим галлон/100км => км/л, mi/л, l/100км, l/100mi, км/галлон, mi/галлон, галлон/100mi
					if (prevUnit == FuelUnit.FUEL_GP100KM) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = (1 / economy * 100) * 0.264172052358148D;
						}

						// Переводим галлон/100км => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = ((1 / economy * 100) * 0.264172052358148D) * 0.621371192237334D;
						}

						// Переводим галлон/100км => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							economy = (economy / 0.264172052358148D);
						}

						// Переводим галлон/100км => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							economy = (economy / 0.264172052358148D) / 0.621371192237334D;
						}

						// Переводим галлон/100км => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = (1 / economy * 100);
						}

						// Переводим галлон/100км => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = ((1 / economy * 100) * 0.621371192237334D);
						}

						// Переводим галлон/100км => галлон/100mi
						if (unit == FuelUnit.FUEL_GP100MI) {
							// Переводим в галлон/100mi
							// How many gallons of fuel per 100 mile traveled
							economy = (economy / 0.621371192237334D);
						}
					}

					// Переводим галлон/100mi => км/л, mi/л, l/100км, l/100mi, км/галлон, mi/галлон, галлон/100км
					if (prevUnit == FuelUnit.FUEL_GP100MI) {
						// Переводим в км/л
						if (unit == FuelUnit.FUEL_KMPL) {
							// Переводим в км/л
							economy = ((1 / economy * 100) * 0.264172052358148D) / 0.621371192237334D;
						}

						// Переводим галлон/100mi => mi/л
						if (unit == FuelUnit.FUEL_MIPL) {
							// Переводим в миль/л
							economy = ((1 / economy * 100) * 0.264172052358148D);
						}

						// Переводим галлон/100mi => l/100км
						if (unit == FuelUnit.FUEL_LP100KM) {
							// Переводим в литры/100км
							economy = ((economy * 0.621371192237334D) / 0.264172052358148D);
						}

						// Переводим галлон/100mi => l/100mi
						if (unit == FuelUnit.FUEL_LP100MI) {
							// Переводим в литры/100mi
							// How many litres of fuel per 100 mile traveled
							economy = (economy / 0.264172052358148D);
						}

						// Переводим галлон/100mi => км/галлон
						if (unit == FuelUnit.FUEL_KMPG) {
							// Переводим в км/галлон
							economy = ((1 / economy * 100) / 0.621371192237334D);
						}

						// Переводим галлон/100mi => mi/галлон
						if (unit == FuelUnit.FUEL_MIPG) {
							// Переводим в миль/галлон
							economy = (1 / economy * 100);
						}

						// Переводим галлон/100mi => галлон/100км
						if (unit == FuelUnit.FUEL_GP100KM) {
							// Переводим в галлон/100км
							economy = (economy * 0.621371192237334D);
						}
					}


				}

				// Converted values are stored rounded half-up to 4 decimals in grouped format,
				// with a zero price stored as null; the new unit goes into slot 1 here, becoming
				// the previous unit for the next switch.
				AppPrefs.setLastFuelInputs(appContext, null, unit,
						NumberFormatter.formatGrouped(NumberFormatter.roundHalfUp(fuel, 4)),
						NumberFormatter.formatGrouped(NumberFormatter.roundHalfUp(distance, 4)),
						NumberFormatter.formatGrouped(NumberFormatter.roundHalfUp(economy, 4)),
						price != 0 ? NumberFormatter.formatGrouped(NumberFormatter.roundHalfUp(price, 4)) : null);
				// Refills labels and fields from the values just stored, which is how the
				// converted numbers reach the screen.
				updateInputLabels();
				if (keypad != null && !keypad.isShown()) {
					calculateFuel(false, false);
				}
			}
            break;
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Left empty; field values reach storage through the TextWatchers set in onViewCreated.
	 */
	@Override
	public void onInputChanged(View view, int id, String text) {
	}

	/**
	 * Created at field initialisation; updateClearButtonState posts to it so the clear-key check
	 * runs after the current callback.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// appContext is first set here, before onViewCreated reads stored inputs through it.
		appContext = getHostActivity().getApplicationContext();

		View v = inflater.inflate(R.layout.fragment_fuel, container, false);
		return v;
	}

	/**
	 * Both animation listeners set the result panel GONE, so it is hidden whichever animation
	 * finishes first. False is written under the key onViewCreated reads, so a recreated view
	 * starts on the keypad instead of a rebuilt result.
	 */
	private void hideKeypad() {
		// show keypad and hide result panel with animation
		keypadCloseButton.setVisibility(View.INVISIBLE);
		keypad.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.keypad_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				resultPanel.setVisibility(View.GONE);
			}
		});
		keypad.startAnimation(animation);
		// A 300 ms fade of the result panel runs alongside the keypad animation.
		AlphaAnimation alphaOut = new AlphaAnimation(1.f, 0.f);
		alphaOut.setDuration(300);
		alphaOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				resultPanel.setVisibility(View.GONE);
			}
		});
		resultPanel.startAnimation(alphaOut);

		if (appContext != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
			editor.putBoolean("last_fuel_keypad_state", false);
			editor.apply();
		}
	}

	/**
	 * Used on validation errors: when the result panel is up it is swapped back to the keypad so
	 * the newly focused field can be fixed; when the keypad is already showing nothing changes.
	 */
	private void hideKeypadIfShown() {
		if (keypad.isShown()) {
			return;
		} else {
			hideKeypad();
		}
	}

	/**
	 * Sets the keypad's clear state to 1 when the focused field has text, else 0; the keypad
	 * handler treats 0 as clear-all. Because of the aliasing, checking the first, second and fifth
	 * fields covers every mode's inputs.
	 */
	private void updateClearButtonState() {
		// Posted so it runs after the current callback returns, e.g. after a touched field has
		// taken focus.
		handler.post(new Runnable() {

			@Override
			public void run() {
				int clearState = 0;

				if (firstInput != null && firstInput.isFocused()) {
					clearState = firstInput.length() != 0 ? 1 : 0;
				}
				if (secondInput != null && secondInput.isFocused()) {
					clearState = secondInput.length() != 0 ? 1 : 0;
				}
				if (fifthInput != null && fifthInput.isFocused()) {
					clearState = fifthInput.length() != 0 ? 1 : 0;
				}

				if (keypad != null) {
					keypad.setClearButtonState(clearState);
				}
			}
		});
	}

	/**
	 * Retitles, re-hints and re-formats the two shared fields for the current mode and unit and
	 * refills them from the stored slots. Every view field it touches must already be found, which
	 * fixes its place in onViewCreated.
	 */
	private void updateInputLabels() {
		String unitDistanceName = getDistanceUnit(unit);
		String unitVolumeName = getVolumeUnit(unit);
		String unitFuelName = getFuelUnitLabel(unit);

		// Slot indexes: 2 fuel, 3 distance, 4 economy, 5 price.
		String[] prevInputs = AppPrefs.getLastFuelInputs(appContext);

		// FUEL_ECONOMY: fuel amount, then distance; the result unit is the rate label.
		if (mode == FuelMode.FUEL_ECONOMY) {
			firstLabel.setText(R.string.fuel_amount);
			firstInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitVolumeName);
			firstInput.setHint("0 " + unitVolumeName);
			firstInput.setTextWithFormatStripZeros(prevInputs[2]);
			secondLabel.setText(R.string.distance);
			secondInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitDistanceName);
			secondInput.setHint("0 " + unitDistanceName);
			secondInput.setTextWithFormatStripZeros(prevInputs[3]);

			extraRow.setVisibility(View.GONE);
			unitLabel.setText(unitFuelName);
		} else if (mode == FuelMode.FUEL_USED) {
			usedFirstLabel.setText(R.string.distance);
			thirdInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitDistanceName);
			thirdInput.setHint("0 " + unitDistanceName);
			thirdInput.setTextWithFormatStripZeros(prevInputs[3]);
			usedSecondLabel.setText(R.string.fuel_economy);
			fourthInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitFuelName);
			fourthInput.setHint("0 " + unitFuelName);
			fourthInput.setTextWithFormatStripZeros(prevInputs[4]);
			// The price field keeps the currency format set in onViewCreated; only its label, hint
			// and text change here.
			usedThirdLabel.setText((isLitreUnit(unit)) ? R.string.fuel_price_on_liter : R.string.fuel_price_on_gallon);
			fifthInput.setHint(NumberFormatter.formatNumber(0.0, 0));
			fifthInput.setTextWithFormatStripZeros(prevInputs[5]);

			extraRow.setVisibility(View.VISIBLE);
			// Elements 0 and 1 go to the affix views on either side of the price field.
			String[] currencies = AppPrefs.getCurrencyAffixes(appContext);
			unitLabel.setText(unitVolumeName);
			unitNameA.setText(currencies[0]);
			unitNameB.setText(currencies[1]);
		} else {
			distanceFirstLabel.setText(R.string.fuel_amount);
			sixthInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitVolumeName);
			sixthInput.setHint("0 " + unitVolumeName);
			sixthInput.setTextWithFormatStripZeros(prevInputs[2]);
			distanceSecondLabel.setText(R.string.fuel_economy);
			seventhInput.setFormatType(MultiEditText.FormatType.NUMBER, null, unitFuelName);
			seventhInput.setHint("0 " + unitFuelName);
			seventhInput.setTextWithFormatStripZeros(prevInputs[4]);

			// FUEL_DISTANCE: the result is shown in the distance unit.
			extraRow.setVisibility(View.GONE);
			unitLabel.setText(unitDistanceName);
        }
		
		// Field contents changed, so the clear key is re-evaluated.
		updateClearButtonState();
	}

	/**
	 * Builds the screen in dependency order: spinners from the stored mode and unit, shared inputs
	 * with their storage watchers, result views, updateInputLabels, keypad, then sizing. If the
	 * result panel was up last time, the result is rebuilt without animation or archiving.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.title_fuel_calculator);
			ActivityCompat.invalidateOptionsMenu(getActivity());
		}

		((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);

		// history fragment
		Activity hostActivity = getHostActivity();
		// Passed to MainActivity.replaceFragment and kept for refreshVisibility after
		// auto-archive.
		historyListener = new FuelHistoryFragment();
		((MainActivity) hostActivity).replaceFragment(historyListener);

		// spinners with mode and units
		String[] prevInputs = AppPrefs.getLastFuelInputs(appContext);
		String state = StringUtils.newBuilder("prevInputs: ").append(Arrays.toString(prevInputs)).toString();

		// Slot 0 must hold a FuelMode name, or valueOf throws.
		mode = FuelMode.valueOf(prevInputs[0]);
		modeSpinner = (Spinner) view.findViewById(R.id.mode_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.fuel_mode_items, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		modeSpinner.setAdapter(adapter);
		// The selection is set before the listener is attached.
		modeSpinner.setSelection(mode.ordinal());
		modeSpinner.setOnItemSelectedListener(this);

		unit = FuelUnit.valueOf(prevInputs[1]);
		unitSpinner = (Spinner) view.findViewById(R.id.unit_spinner);
		adapter = ArrayAdapter.createFromResource(
				activity, R.array.fuel_unit_items, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		unitSpinner.setAdapter(adapter);
		// Spinner position is the FuelUnit ordinal, the reverse of the lookup in onItemSelected.
		unitSpinner.setSelection(unit.ordinal());
		unitSpinner.setOnItemSelectedListener(this);

		extraRow = (ViewGroup) view.findViewById(R.id.extra_row);

		// input rows shared by all modes
		firstLabel = (TextView) view.findViewById(R.id.first_label);
		// All three modes show their inputs in the same two rows, so the mode-specific label names
		// point at these views.
		distanceFirstLabel = usedFirstLabel = firstLabel;
		secondLabel = (TextView) view.findViewById(R.id.second_label);
		distanceSecondLabel = usedSecondLabel = secondLabel;
		usedThirdLabel = (TextView) view.findViewById(R.id.third_label);

		firstInput = (MultiEditText) view.findViewById(R.id.first_input);
		// thirdInput and sixthInput become the same view as firstInput; edits and focus on any of
		// them are edits and focus on this one.
		thirdInput = firstInput;
		sixthInput = firstInput;
		firstInput.setFocusOnly();
		firstInput.setDigitLimit(10, 2);
		firstInput.setOnTouchListener(this);
		// Stores each edit in the slot the current mode gives this field: fuel in FUEL_ECONOMY and
		// FUEL_DISTANCE, distance in FUEL_USED.
		firstInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Case numbers are FuelMode ordinals.
				switch (mode.ordinal()) {
					case 0: { // fuel economy - first input
						AppPrefs.setLastFuelInputs(appContext, null, null, firstInput.getValue(), null, null, null);
						break;
					}
                    case 1: { // fuel used - third input
                        AppPrefs.setLastFuelInputs(appContext, null, null, null, thirdInput.getValue(), null, null);
						break;
					}
					case 2: { // fuel distance - sixth input
						AppPrefs.setLastFuelInputs(appContext, null, null, sixthInput.getValue(), null, null, null);
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		secondInput = (MultiEditText) view.findViewById(R.id.second_input);
		// fourthInput and seventhInput become the same view as secondInput.
		fourthInput = secondInput;
		seventhInput = secondInput;
		secondInput.setFocusOnly();
		secondInput.setDigitLimit(10, 2);
		secondInput.setOnTouchListener(this);
		// Second field: distance in FUEL_ECONOMY, economy in the other two modes.
		secondInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				switch (mode.ordinal()) {
					case 0: { // fuel economy - second input
						AppPrefs.setLastFuelInputs(appContext, null, null, null, secondInput.getValue(), null, null);
						break;
					}
					case 1: { // fuel used - fourth input
						AppPrefs.setLastFuelInputs(appContext, null, null, null, null, fourthInput.getValue(), null);
						break;
					}
					case 2: { // fuel distance - seventh input
						AppPrefs.setLastFuelInputs(appContext, null, null, null, null, seventhInput.getValue(), null);
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

        fifthInput = (MultiEditText) view.findViewById(R.id.fifth_input);
        fifthInput.setFocusOnly();
        // Currency format, unlike the NUMBER format updateInputLabels sets on the shared fields.
        fifthInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        fifthInput.setDigitLimit(12, 2);
        fifthInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        fifthInput.setOnTouchListener(this);
        fifthInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only FUEL_USED (ordinal 1) stores the price, so edits in other modes leave slot
				// 5 alone.
				if (mode.ordinal() == 1) {
					AppPrefs.setLastFuelInputs(appContext, null, null, null, null, null, fifthInput.getValue());
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        
		// result panel
		resultPanel = (ViewGroup) view.findViewById(R.id.result_panel);
		view.findViewById(R.id.share_button).setOnClickListener(this);

		ViewGroup resultRow0 = (ViewGroup) view.findViewById(R.id.result_row_0); 
		resultLabel = (TextView) view.findViewById(R.id.result_label);
		resultValue = (NumberFormatTextView) view.findViewById(R.id.result_value);
		unitLabel = (TextView) view.findViewById(R.id.unit_label);
		// Second result row; FUEL_USED shows the total price in it.
		distancePanel = (ViewGroup) view.findViewById(R.id.result_row_1);
		distanceLabel = (TextView) view.findViewById(R.id.distance_label);
		distanceValue = (NumberFormatTextView) view.findViewById(R.id.distance_value);
        unitNameA = (TextView) view.findViewById(R.id.unit_name_a);
        unitNameB = (TextView) view.findViewById(R.id.unit_name_b);
        // Runs once every view it touches exists; the keypad is found only afterwards, but the
        // clear-key check is posted and so sees it.
        updateInputLabels();

		// keypad
		keypad = (KeypadCurrencyView) view.findViewById(R.id.keypad);
		// Routes keypad keys: CLEAR with state 0 wipes all inputs and stored values, DEL is left
		// unhandled (false) while the right drawer is open, RESULT calculates with animation and
		// the auto-archive setting, and any other key goes to the focused field.
		keypad.setOnKeypadListener(new KeyHandler() {

			@Override
			public boolean handleKey(CalcKey key) {
				// Clear state 0 means the focused field is empty or none is focused; all three
				// fields are cleared and slots 2 to 5 get empty strings, with mode and unit passed
				// as null.
				if (key == CalcKey.CLEAR && keypad.getClearState() == 0) {
					firstInput.clear();
					secondInput.clear();
					fifthInput.clear();
					AppPrefs.setLastFuelInputs(appContext, null, null, "", "", "", "");
					return true;
				}

				if (key == CalcKey.DEL && ((MainActivity) activity).isRightDrawerOpen()) {
					return false;
				}

				if (key == CalcKey.RESULT) {
					calculateFuel(true, AppPrefs.isAutoArchiveOn(appContext));
					return true;
				}

				// Because of the aliasing these three checks cover every mode's fields; only the
				// focused one receives the key.
				if (firstInput.isFocused()) {
					firstInput.setKey(key, FuelFragment.this);
				}
				if (secondInput.isFocused()) {
					secondInput.setKey(key, FuelFragment.this);
				}
				if (fifthInput.isFocused()) {
					fifthInput.setKey(key, FuelFragment.this);
				}
				updateClearButtonState();

				return true;
			}
		});

		// floating button that closes the result panel and brings the keypad back
		keypadCloseButton = view.findViewById(R.id.keypad_close);
		keypadCloseButton.setOnClickListener(this);

        // Set from the stored keypad-state flag; when true, the result is recomputed without
        // animation or archive, and failed validation shows the toast instead.
        boolean showResult = false;
		if (appContext != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            showResult = prefs.getBoolean("last_fuel_keypad_state", false);
        }

        if (showResult) {
            calculateFuel(false, false);
        }

		// Portrait: the keypad takes half the content height at full screen width, e.g. 1600 px of
		// content gives 800. Landscape: half the screen width at full content height.
		if (AndroidUtils.isPortrait()) {
			try {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
				layoutParams.height = (int) (getContentHeight() * 0.5d);
				keypad.setLayoutParams(layoutParams);
				keypad.resizeViews((int) AndroidUtils.getScreenWidth(), layoutParams.height);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else {
			keypad.resizeViews((int) (AndroidUtils.getScreenWidth() / 2f), getContentHeight());
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Focuses the first empty field: first, then second, then the price field only in FUEL_USED;
	 * with all filled, the first field. In FUEL_USED the first field is the distance input.
	 */
	@Override
	public void onResume() {
		if (firstInput.getValue().length() == 0) {
			firstInput.requestFocus();
		} else if (secondInput.getValue().length() == 0) {
			secondInput.requestFocus();
		} else if (mode == FuelMode.FUEL_USED && fifthInput.getValue().length() == 0) {
			fifthInput.requestFocus();
		} else {
			firstInput.requestFocus();
		}
		updateClearButtonState();

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.share_button:
				// Shares shareText, which is null until a calculation has passed validation.
				DialogUtils.shareText(activity,
						activity.getString(R.string.fuel_share_title),
						shareText);
				break;
			// The close button swaps the result panel back to the keypad.
			case R.id.keypad_close:
				hideKeypad();
				break;
		}
	}

	/**
	 * On release over an input, refreshes the clear key and, if the result panel is up, swaps back
	 * to the keypad so the field can be edited. Returning false lets the field handle the touch
	 * itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int id = v.getId();
			switch (id) {
				case R.id.first_input:
				case R.id.second_input:
				case R.id.fifth_input:
					updateClearButtonState();
					if (keypad != null && !keypad.isShown()) {
						hideKeypad();
					}
					break;
			}
		}
		return false;
	}
}
