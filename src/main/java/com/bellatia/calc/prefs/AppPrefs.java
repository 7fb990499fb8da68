/*
 * Saves and restores the calculator's settings and each screen's last inputs in the default
 * SharedPreferences, with one static method per key or per group of keys. Setters open an editor,
 * put only their non-null arguments and call apply(), so a null argument keeps whatever value was
 * saved before. Number strings are stored with '.' replaced by '@', and readers such as
 * getLastFuelInputs and getPrevInputs turn them back. Lists are kept as ';'-joined strings.
 * Several keys are shared between methods: the exchange keys are written by setLastExchangeInputs
 * and read by getPrevInputs, bg_color is written by saveBgColor and read by getBgColor, and the
 * "apple" flag is written by setAppleFlag and read by isPremium.
 */
package com.bellatia.calc.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.model.KeyType;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.activity.MenuActivity;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.unit.AngleUnit;
import com.bellatia.calc.unit.AreaUnit;
import com.bellatia.calc.unit.DataUnit;
import com.bellatia.calc.unit.EnergyUnit;
import com.bellatia.calc.unit.ForceUnit;
import com.bellatia.calc.unit.FuelEconomyUnit;
import com.bellatia.calc.unit.LengthUnit;
import com.bellatia.calc.unit.MassUnit;
import com.bellatia.calc.unit.PowerUnit;
import com.bellatia.calc.unit.PressureUnit;
import com.bellatia.calc.unit.SpeedUnit;
import com.bellatia.calc.unit.TemperatureUnit;
import com.bellatia.calc.unit.TimeUnit2;
import com.bellatia.calc.unit.VolumeUnit;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.DateTime;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

/**
 * Static accessors over the default SharedPreferences. The screens' mode enums are stored by
 * name, so the setters take them as Enum. Key strings are the persisted format, so
 * renaming a key orphans values users have already saved. Nearly every method treats a null
 * context as "no storage": getters return the built-in default, and setters do nothing.
 */
public class AppPrefs {

    // unit
    public static String[] getLastUnitUnits(Context context) {
        // Default unit names, one per converter category in a fixed order. Index 10 holds the
        // power unit, which is the slot the 13-entry widening below fills in.
        String[] result = {LengthUnit.M.name(), AreaUnit.M2.name(), MassUnit.KG.name(), VolumeUnit.L.name(),
                TemperatureUnit.C.name(), TimeUnit2.HOUR.name(), SpeedUnit.MS.name(), PressureUnit.ATM.name(),
                ForceUnit.N.name(), EnergyUnit.J.name(), PowerUnit.W.name(), AngleUnit.DEG.name(),
                DataUnit.MB.name(), FuelEconomyUnit.KML.name() };
        if(context == null) {
            return result;
        }
        // The stored value is the ';'-joined list of unit names. A missing key reads as an empty
        // string, and that keeps the defaults above.
        String strValues = PreferenceManager.getDefaultSharedPreferences(context).getString("last_unit_units", "");
        if(strValues.length() > 0) {
            result = strValues.split(";");
            // A saved list with 13 names has no power slot, so it is widened to 14 by putting
            // PowerUnit.W's name at index 10. Trace: old entries a0..a12 become a0..a9, then "W",
            // then a10, a11 and a12 at indexes 11, 12 and 13. Any other length is returned exactly
            // as split, so callers must not assume 14 entries.
            if(result.length == 13) {
                String[] tmpResult = result;
                result = new String[14];
                for(int i = 0; i < result.length; i++) {
                    if(i < 10) {
                        result[i] = tmpResult[i];
                    } else if(i == 10) {
                        result[i] = PowerUnit.W.name();
                    } else {
                        result[i] = tmpResult[i - 1];
                    }
                }
            }
        }
        return result;
    }

    public static String[] getLastUnitValues(Context context) {
        // Fourteen empty strings, one per unit category, at the same indexes as getLastUnitUnits.
        String[] result = {"", "", "", "", "", "", "", "", "", "", "", "", "",""};
        if (context == null) {
            return result;
        }
        String encodedString = PreferenceManager.getDefaultSharedPreferences(context).getString("last_unit_values", "");
        if (encodedString.length() > 0) {
            // String.split drops trailing empty strings. setLastUnitValues passes "x" to
            // joinWithSeparator, and this loop maps every "x" back to "". For example, "5;x;x;3"
            // becomes ["5", "", "", "3"], so each value stays at its category's index. The length
            // of the result follows the stored string, not the 14 defaults.
            result = encodedString.split(";");
            for (int i = 0; i < result.length; i++) {
                if (result[i].equals("x"))
                    result[i] = "";
            }
        }
        return result;
    }

    public static void setLastUnitValues(Context context, String[] values) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A null array leaves the stored string unchanged. apply() still runs, but with no edits.
        if (values != null) {
            editor.putString("last_unit_values", AppUtils.joinWithSeparator(values, ";", "x"));
        }
        editor.apply();
    }

    // health
    public static void setLastHealthInputs(Context context, String age, String gender,
                                           String height, String heightUnit,
                                           String weight, String weightUnit,
                                           String waist, String waistUnit,
                                           String neck, String neckUnit,
                                           String hip, String hipUnit) {
        if (context == null) {
            return;
        }

        // The number fields (age, height, weight, waist, neck, hip) go through the '.'→'@'
        // substitution. Gender and the unit strings are stored as given. Passing only age and
        // gender updates just those two keys, and the other ten saved values stay.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (age != null)
            editor.putString("last_health_age", age.replace(".", "@"));
        if (gender != null)
            editor.putString("last_health_gender", gender);
        if (height != null)
            editor.putString("last_health_height_cm", height.replace(".", "@"));
        if (heightUnit != null)
            editor.putString("last_health_height_unit", heightUnit);
        if (weight != null)
            editor.putString("last_health_weight_kg", weight.replace(".", "@"));
        if (weightUnit != null)
            editor.putString("last_health_weight_unit", weightUnit);
        if (waist != null)
            editor.putString("last_health_waist_cm", waist.replace(".", "@"));
        if (waistUnit != null)
            editor.putString("last_health_waist_unit", waistUnit);
        if (neck != null)
            editor.putString("last_health_neck_cm", neck.replace(".", "@"));
        if (neckUnit != null)
            editor.putString("last_health_neck_unit", neckUnit);
        if (hip != null)
            editor.putString("last_health_hip_cm", hip.replace(".", "@"));
        if (hipUnit != null)
            editor.putString("last_health_hip_unit", hipUnit);
        // apply() writes all the puts as one batch. Readers in the same process see the new values
        // at once, and the disk write happens in the background.
        editor.apply();
    }

    // vat
    public static void setLastVatInputs(Context context, String rate, String grossAmount, String netAmount, String vatAmount, Enum<?> unit, Enum<?> roundingMode) {
        if (context == null) {
            return;
        }

        // The rate and the three amounts get '@' for '.'. The unit and the rounding mode are saved
        // by enum name under last_vat_unit and last_vat_round. A reader must turn them back with
        // the matching enum's valueOf.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (rate != null)
            editor.putString("last_vat_rate", rate.replace(".", "@"));
        if (grossAmount != null)
            editor.putString("last_vat_gross_amount", grossAmount.replace(".", "@"));
        if (netAmount != null)
            editor.putString("last_vat_net_amount", netAmount.replace(".", "@"));
        if (vatAmount != null)
            editor.putString("last_vat_vat_amount", vatAmount.replace(".", "@"));
        if (unit != null)
            editor.putString("last_vat_unit", unit.name());
        if (roundingMode != null)
            editor.putString("last_vat_round", roundingMode.name());
        editor.apply();
    }

    public static void addFavoriteCurrency(Context context, String item) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Appends item to the ';'-joined list and adds a separator only when the list is not
        // empty. For example, "" plus "USD" gives "USD", then "USD" + ";" + "EUR" gives "USD;EUR".
        // There is no duplicate check, so adding a code twice stores it twice. An item containing
        // ';' would read back as two entries.
        String oldString = prefs.getString("favorite_currency_string_list", "");
        if (oldString.length() > 0) {
            oldString += ";";
        }
        String newString = oldString + item;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favorite_currency_string_list", newString);
        editor.apply();
    }

    public static ArrayList<String> getFavoriteCurrencies(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        if (context == null) {
            return result;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String encodedString = prefs.getString("favorite_currency_string_list", "");
        String[] origFavorites = {};
        // The length check keeps an empty list empty, because "".split(";") gives one empty
        // string. Codes come back in the order they were added.
        if (encodedString.length() > 0) {
            origFavorites = encodedString.split(";");
            for (String code : origFavorites) {
                result.add(code);
            }
        }
        return result;
    }

    // discount
    public static void setLastDiscountInputs(Context context,
                                             Enum<?> calcType,
                                             String pricePerItem, String taxRate,
                                             String discount, String discountUnit,
                                             String additionalDiscount, String additionalDiscountUnit,
                                             String savingAmount, String finalPrice,
                                             String additionalDiscount2, String additionalDiscountUnit2,
                                             String additionalDiscount3, String additionalDiscountUnit3) {
        if (context == null) {
            return;
        }

        // Some keys differ from the parameter names: pricePerItem goes to last_discount_principal,
        // savingAmount to last_discount_minus_amount and finalPrice to last_discount_final_amount.
        // A reader must use the keys shown here. The three extra discount rate/unit pairs use the
        // key endings _extra, _extra_2 and _extra_3.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (calcType != null)
            editor.putString("last_discount_calc_type", calcType.name());
        if (pricePerItem != null)
            editor.putString("last_discount_principal", pricePerItem.replace(".", "@"));
        if (taxRate != null)
            editor.putString("last_discount_tax_rate", taxRate.replace(".", "@"));
        if (discount != null)
            editor.putString("last_discount_rate", discount.replace(".", "@"));
        if (discountUnit != null)
            editor.putString("last_discount_unit", discountUnit);
        if (additionalDiscount != null)
            editor.putString("last_discount_rate_extra", additionalDiscount.replace(".", "@"));
        if (additionalDiscountUnit != null)
            editor.putString("last_discount_unit_extra", additionalDiscountUnit);
        if (savingAmount != null)
            editor.putString("last_discount_minus_amount", savingAmount.replace(".", "@"));
        if (finalPrice != null)
            editor.putString("last_discount_final_amount", finalPrice.replace(".", "@"));
        if (additionalDiscount2 != null)
            editor.putString("last_discount_rate_extra_2", additionalDiscount2.replace(".", "@"));
        if (additionalDiscountUnit2 != null)
            editor.putString("last_discount_unit_extra_2", additionalDiscountUnit2);
        if (additionalDiscount3 != null)
            editor.putString("last_discount_rate_extra_3", additionalDiscount3.replace(".", "@"));
        if (additionalDiscountUnit3 != null)
            editor.putString("last_discount_unit_extra_3", additionalDiscountUnit3);
        editor.apply();
    }

    // exchange
    public static void setLastExchangeInputs(Context context, String aCode, String aAmount, String bCode, String bAmount) {
        if (context == null) {
            return;
        }

        String log = "setLastExchangeInputs: " + aCode + ", " + aAmount + ", " + bCode + ", " + bAmount;
        // The currency codes are stored unchanged and the amounts with '@' for '.'. getPrevInputs
        // reads these same four keys, reverses the substitution and falls back to USD and EUR for
        // the codes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (aCode != null)
            editor.putString("last_exchange_from_code", aCode);
        if (aAmount != null)
            editor.putString("last_exchange_from_amount", aAmount.replace(".", "@"));
        if (bCode != null)
            editor.putString("last_exchange_to_code", bCode);
        if (bAmount != null)
            editor.putString("last_exchange_to_amount", bAmount.replace(".", "@"));
        editor.apply();
    }

    // fuel
    public static void setLastFuelInputs(Context context, Enum<?> calcType, Enum<?> unit, String distance, String fuel, String efficiency, String fuelPrice) {
        if (context == null) {
            return;
        }

        // The mode and unit are saved by enum name, and the four number strings get '@' for '.'.
        // getLastFuelInputs reads these six keys back at indexes 0 to 5.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (calcType != null)
            editor.putString("last_fuel_calc_type", calcType.name());
        if (unit != null)
            editor.putString("last_fuel_unit", unit.name());
        if (distance != null)
            editor.putString("last_fuel_amount", distance.replace(".", "@"));
        if (fuel != null)
            editor.putString("last_fuel_distance", fuel.replace(".", "@"));
        if (efficiency != null)
            editor.putString("last_fuel_economy", efficiency.replace(".", "@"));
        if (fuelPrice != null)
            editor.putString("last_fuel_price", fuelPrice.replace(".", "@"));
        editor.apply();
    }

    public static String[] getLastFuelInputs(Context context) {
        // The first two defaults are enum constant names, returned as strings just like the stored
        // ones. The four number fields default to empty.
        String[] result = {"FUEL_ECONOMY", "FUEL_KMPL", "", "", "", ""};

        if (context == null) {
            return result;
        }

        // If the keep-last-input setting is off (it defaults to on), the saved values are skipped
        // and the defaults are returned even when the keys exist.
        if (isKeepLastInput(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Numeric fields come back with "@" turned back into "." and enum fields are name()
            // strings. The indexes follow the keys in order: 0 mode, 1 unit, 2 to 5 the four
            // numeric fields.
            result[0] = prefs.getString("last_fuel_calc_type", result[0]);
            result[1] = prefs.getString("last_fuel_unit", result[1]);
            result[2] = prefs.getString("last_fuel_amount", result[2]).replace("@", ".");
            result[3] = prefs.getString("last_fuel_distance", result[3]).replace("@", ".");
            result[4] = prefs.getString("last_fuel_economy", result[4]).replace("@", ".");
            result[5] = prefs.getString("last_fuel_price", result[5]).replace("@", ".");
        }

        return result;
    }

    public static void setLastFuelKeypadState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        // The fuel screen's keypad state is a plain boolean under its own key, separate from the
        // string-valued inputs above. The loan, interest, tip and discount screens follow the same
        // pattern.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("last_fuel_keypad_state", state);
        editor.apply();
    }

    // loan
    public static void setLastLoanInputs(Context context, Enum<?> repayType, String graceperiod,
                                          String principal, String repaymentPeriod,
                                          String interestRate, String periodUnit,
                                          String graceUnit) {
        if (context == null) {
            return;
        }

        // repayType is saved by name. Grace period, principal, repayment period and rate get '@'
        // for '.'. The two period-unit strings are stored unchanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (repayType != null)
            editor.putString("last_loan_repay_type", repayType.name());
        if (graceperiod != null)
            editor.putString("last_loan_grace_period", graceperiod.replace(".", "@"));
        if (principal != null)
            editor.putString("last_loan_principal", principal.replace(".", "@"));
        if (repaymentPeriod != null)
            editor.putString("last_loan_period", repaymentPeriod.replace(".", "@"));
        if (interestRate != null)
            editor.putString("last_loan_int_rate", interestRate.replace(".", "@"));
        if (periodUnit != null)
            editor.putString("last_loan_period_unit", periodUnit);
        if (graceUnit != null)
            editor.putString("last_loan_grace_period_unit", graceUnit);
        editor.apply();
    }

    public static void setLastLoanKeypadState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("last_loan_keypad_state", state);
        editor.apply();
    }

    // interest
    public static void setLastInterestInputs(Context context, Enum<?> savingsType,
                                            Enum<?> compoundType, Enum<?> calcType,
                                            String amount, String period, String interestRate,
                                            String taxRate, Boolean interestOnPrincipalOnly,
                                            String index, Boolean visible, String monthlyDeposit, String periodUnit) {
        if (context == null) {
            return;
        }

        // The three mode enums are saved by name under the savings_type, interest_type and
        // calc_type keys. A null enum leaves its earlier value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (savingsType != null)
            editor.putString("last_interest_savings_type", savingsType.name());
        if (compoundType != null)
            editor.putString("last_interest_interest_type", compoundType.name());
        if (calcType != null)
            editor.putString("last_interest_calc_type", calcType.name());
        if (amount != null)
            editor.putString("last_interest_amount", amount.replace(".", "@"));
        if (period != null)
            editor.putString("last_interest_period", period.replace(".", "@"));
        if (interestRate != null)
            editor.putString("last_interest_rate", interestRate.replace(".", "@"));
        if (taxRate != null)
            editor.putString("last_interest_tax_rate", taxRate.replace(".", "@"));
        // The two Boolean flags are saved as the strings "1" and "0", not with putBoolean. A
        // reader must call getString and compare with "1", because getBoolean on these keys would
        // throw ClassCastException. Since the parameters are boxed, null is a third state and
        // skips the key.
        if (interestOnPrincipalOnly != null)
            editor.putString("last_interest_ignore_first_month", interestOnPrincipalOnly ? "1" : "0");
        // index is a number string saved under last_interest_amount2, with '@' for '.' like the
        // other amounts.
        if (index != null)
            editor.putString("last_interest_amount2", index.replace(".", "@"));
        if (visible != null)
            editor.putString("last_interest_initial_option_show", visible ? "1" : "0");
        if (monthlyDeposit != null)
            editor.putString("last_interest_monthly_deposit", monthlyDeposit.replace(".", "@"));
        if (periodUnit != null)
            editor.putString("last_interest_period_unit", periodUnit);
        editor.apply();
    }

    public static void setLastInterestKeypadState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("last_interest_keypad_state", state);
        editor.apply();
    }

    // salary
    public static void setLastSalaryInputs(Context context, Enum<?> aSalaryType, String aAmount, String familyNo, String childrenNo, String totalTaxFreeAmount) {
        if (context == null) {
            return;
        }

        // The family and children counts also go through the '.'→'@' substitution, even though
        // they are counts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (aSalaryType != null)
            editor.putString("last_salary_type", aSalaryType.name());
        if (aAmount != null)
            editor.putString("last_salary_amount", aAmount.replace(".", "@"));
        if (familyNo != null)
            editor.putString("last_salary_dependent_family_no", familyNo.replace(".", "@"));
        if (childrenNo != null)
            editor.putString("last_salary_under_20_children_no", childrenNo.replace(".", "@"));
        if (totalTaxFreeAmount != null)
            editor.putString("last_salary_non_taxable_amount", totalTaxFreeAmount.replace(".", "@"));
        editor.apply();
    }

    // shop
    public static String getDefaultShopTaxRate(Context context) {
        String defVal = "21";
        // The default is picked from the two-letter country code that BDSystem.getCountry2()
        // returns. A listed code gets its own string and any other code takes "10" from the
        // default branch: "DE" gives "19", and an unlisted code gives "10". The switch runs before
        // the null check, so even without a context the country default is returned.
        switch(BDSystem.getCountry2()) {
            case "AU":
                defVal = "10";
                break;
            case "BR":
                defVal = "20";
                break;
            case "CA":
                defVal = "12";
                break;
            case "DE":
                defVal = "19";
                break;
            case "ES":
                defVal = "21";
                break;
            case "FR":
                defVal = "20";
                break;
            case "GB":
                defVal = "20";
                break;
            case "IN":
                defVal = "5.5";
                break;
            case "IT":
                defVal = "22";
                break;
            case "JP":
                defVal = "8";
                break;
            case "KR":
                defVal = "10";
                break;
            case "MX":
                defVal = "16";
                break;
            case "MY":
                defVal = "6";
                break;
            case "NL":
                defVal = "21";
                break;
            case "PL":
                defVal = "23";
                break;
            case "PH":
                defVal = "12";
                break;
            case "RU":
                defVal = "20";
                break;
            case "SG":
                defVal = "7";
                break;
            case "TR":
                defVal = "18";
                break;
            case "TW":
                defVal = "5";
                break;
            case "ID":
                defVal = "10";
                break;
            default:
                defVal = "10";
                break;
        }
        // A saved shop_tax_rate_default overrides the country default. The value is returned as
        // text, such as "5.5" for IN, and the caller parses it.
        if (context == null) {
            return defVal;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getString("shop_tax_rate_default", defVal);
    }

    // tip
    public static void setLastTipInputs(Context context, String amount, String percent, String tax, String people) {
        if (context == null) {
            return;
        }

        // The people count goes through the same '@' substitution as the money fields. A null
        // argument keeps the earlier value of that field.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (amount != null)
            editor.putString("last_tip_bill_amount", amount.replace(".", "@"));
        if (percent != null)
            editor.putString("last_tip_percent", percent.replace(".", "@"));
        if (tax != null)
            editor.putString("last_tip_sales_tax", tax.replace(".", "@"));
        if (people != null)
            editor.putString("last_tip_num_people", people.replace(".", "@"));
        editor.apply();
    }

    public static void setLastTipKeypadState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("last_tip_keypad_state", state);
        editor.apply();
    }

    // discount
    public static void setLastDiscountKeypadState(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("last_discount_keypad_state", state);
        editor.apply();
    }

    public static String getLastFormula(Context context) {
        if (context == null) {
            return "";
        }

        // Returns "" when no formula has been saved. setLastFormula writes this key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_formula", "");
    }

    public static String[] getCurrencyAffixes(Context context) {
        String[] result = {"", ""};
        // The default affixes come from the system currency. KRW, JPY and CNY get a suffix
        // character and an empty prefix. Any other currency gets Currency.getSymbol() as the
        // prefix and an empty suffix. For example, JPY gives {"", "円"}. Index 0 is always the
        // prefix and index 1 the suffix.
        Currency currency = BDSystem.getCurrency();
        String currencyCode = currency.getCurrencyCode();
        if (currencyCode.equals("KRW")) {
            result[1] = "원";
        } else if (currencyCode.equals("JPY")) {
            result[1] = "円";
        } else if (currencyCode.equals("CNY")) {
            result[1] = "元";
        } else {
            result[0] = currency.getSymbol();
        }
        if (context == null) {
            return result;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The prefix and suffix are overridden separately. A user who saved only a prefix still
        // gets the suffix derived from the currency, and the other way round.
        result[0] = prefs.getString("setting_my_currency_prefix", result[0]);
        result[1] = prefs.getString("setting_my_currency_postfix", result[1]);
        return result;
    }

    public static KeyType getCurrencySortBy(Context context) {
        if (context == null) {
            return KeyType.NAME;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String sortByEnumString = prefs.getString("currency_sort_by", KeyType.NAME.name());
        // valueOf throws IllegalArgumentException if the stored string names no KeyType constant.
        // Only a missing key, or a null context, falls back to NAME.
        return KeyType.valueOf(sortByEnumString);
    }

    public static boolean isCurrencyListClickEnabled(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Off by default. The key is only read here.
        return prefs.getBoolean("is_currency_list_click_xp", false);
    }

    public static void setLastOpAndNum(Context context, String newLastOpAndNum) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // getLastOpAndNum reads this key, and its default is null rather than "".
        editor.putString("last_op_and_num", newLastOpAndNum);
        editor.apply();
    }

    public static void setJustCalced(Context context, boolean justCalced) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // isJustCalced reads this flag back, and it defaults to false when unset.
        editor.putBoolean("is_just_calced", justCalced);
        editor.apply();
    }

    public static boolean isJustCalced(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("is_just_calced", false);
    }

    public static void setLastFormula(Context context, String newLastFormula) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_formula", newLastFormula);
        editor.apply();
    }

    public static String getLastTimeFormula(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A separate key from last_formula. It defaults to "" like getLastFormula.
        return prefs.getString("last_time_formula", "");
    }

    public static boolean isDegMode(Context context) {
        if (context == null) {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String degRadMode = prefs.getString("deg_rad_switch", "Deg");
        // Only the exact string "Deg" counts as degree mode. "Rad" or any other stored text gives
        // false. setDegRadMode writes this key without checking its argument.
        return degRadMode.equals("Deg");
    }

    public static String getDegRadMode(Context context) {
        if (context == null) {
            return "Deg";
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the raw string under the same key and default that isDegMode compares against.
        return prefs.getString("deg_rad_switch", "Deg");
    }

    public static BigDecimal getMemoryValue(Context context) {
        if (context == null) {
            return BigDecimal.ZERO;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored string is parsed by the BigDecimal constructor, which throws
        // NumberFormatException for text that is not a decimal number. A missing key reads as "0",
        // which gives zero.
        return new BigDecimal(prefs.getString("memory_value", "0"));
    }

    public static void setMemoryValue(Context context, BigDecimal memoryValue) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // toPlainString writes the number without exponent notation, so 1E+3 is saved as "1000".
        // memoryValue must not be null, because it is dereferenced.
        editor.putString("memory_value", memoryValue.toPlainString());
        editor.apply();
    }

    public static Calendar getLastTimeBaseCalendar(Context context) {
        DateTime curTimeInfo = new DateTime();
        // The default is today at 00:00:00 local time. It is used for a null context and for a
        // missing stored date.
        Calendar lastBaseDate = Calendar.getInstance();
        lastBaseDate.set(Calendar.HOUR_OF_DAY, 0);
        lastBaseDate.set(Calendar.MINUTE, 0);
        lastBaseDate.set(Calendar.SECOND, 0);

        if (context == null) {
            return lastBaseDate;
        }

        // A stored last_time_base_date, in epoch milliseconds, replaces the whole default, date
        // and time of day.
        lastBaseDate.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(context).getLong("last_time_base_date", lastBaseDate.getTimeInMillis()));

        // When last_time_use_current_date is on (its default), the date becomes today and the
        // stored time of day stays. The code subtracts 1 from DateTime.getMonth() to fit
        // Calendar's zero-based months.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_time_use_current_date", true))
            lastBaseDate.set(curTimeInfo.getYear(), curTimeInfo.getMonth() - 1, curTimeInfo.getDay());
        // When last_time_use_current_time is on (default off), the hour and minute come from now
        // and the seconds keep the stored value. The two switches are independent: with both on,
        // the result is today at the current hour and minute.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_time_use_current_time", false)) {
            lastBaseDate.set(Calendar.HOUR_OF_DAY, curTimeInfo.getHour());
            lastBaseDate.set(Calendar.MINUTE, curTimeInfo.getMinute());
        }

        return lastBaseDate;
    }

    public static int getRunCount(Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The count is stored as an int and defaults to 0. No method here writes it.
        return prefs.getInt("run_count", 0);
    }

    public static Locale getLocale(Context context) {
        if (context == null) {
            return LocaleUtils.getSystemLocale();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // When nothing is saved, the system locale's language code is the default. The country is
        // always taken from the system locale.
        String langDefVal = LocaleUtils.getSystemLocale().getLanguage();
        String langValue = prefs.getString("settings_language", langDefVal);
        Locale locale;
        // Any value containing "zh" maps to Simplified Chinese if it also contains "CN", and to
        // Traditional Chinese otherwise. So "zh_CN" gives SIMPLIFIED_CHINESE, while "zh_TW" or a
        // plain "zh" gives TRADITIONAL_CHINESE. Other values are paired with the system country,
        // so "fr" on a system whose country is CA gives fr_CA.
        if (langValue.contains("zh")) {
            if (langValue.contains("CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = Locale.TRADITIONAL_CHINESE;
            }
        } else {
            locale = new Locale(langValue, LocaleUtils.getSystemLocale().getCountry());
        }
        return locale;
    }

    public static boolean isMemoryBtnsFirstPage(Context context) {
        if (context == null) {
            return false;
        }

        // Off by default and for a null context. The key is only read here.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_memory_btns_first_page", false);
    }

    public static boolean isMyAppsShown(Context context) {
        if (context == null) {
            return true;
        }

        // Only the int 2 hides the section. A missing key (0) or any other value counts as shown.
        // setMyAppsShown writes 0 or 2.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("setting_myapps_show", 0) != 2;
    }

    public static void setMyAppsShown(Context context, boolean show) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // true is saved as 0 and false as 2, the values isMyAppsShown tests.
        editor.putInt("setting_myapps_show", show ? 0 : 2);
        editor.apply();
    }

    public static boolean isShopTaxAlwaysOn(Context context) {
        if (context == null) {
            return false;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("shop_tax_always_on", false);
    }

    public static int getFontSetting(Context context) {
        if (context == null) {
            return 0;
        }

        // The font setting is saved as a string and parsed here. Text that is not a number throws
        // NumberFormatException, while getTouchSoundIndex falls back to 0 through parseIntOr.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("setting_font", "0"));
    }

    public static int getCalcNumOfDecimals(Context context) {
        if (context == null) {
            return 15;
        }

        // Stored as an int, not a string like setting_font. The default is 15 for the calculator
        // and 3 for currency.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("calc_num_of_decimals", 15);
    }

    public static int getCurrencyNumOfDecimals(Context context) {
        if (context == null) {
            return 3;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getInt("currency_num_of_decimals", 3);
    }

    public static boolean isLastDiscountMoreExtra(Context context) {
        if (context == null) {
            return false;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_discount_more_extra", false);
    }

    public static boolean isAutoArchiveOn(Context context) {
        if (context == null) {
            return false;
        }

        // Off by default and for a null context.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_auto_archive_onoff", false);
    }

    public static void setNoMoreSharePopup(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A one-way flag: it is only ever set to true, and nothing in this class clears it.
        editor.putBoolean("no_more_share_popup", true);
        editor.apply();
    }

    public static void setNoMoreReviewPopup(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Also one-way, stored separately from the share-popup flag.
        editor.putBoolean("no_more_review_popup", true);
        editor.apply();
    }

    public static void setCalcKeypadPageShown(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Marks the keypad page as seen. Nothing here sets it back to false.
        editor.putBoolean("is_calc_keypad_page_xp", true);
        editor.apply();
    }

    public static void setLastHexFocus(Context context, int focus) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The focused field index is stored as a raw int. No reader appears among these methods.
        editor.putInt("last_hex_focus_edit", focus);
        editor.apply();
    }

    public static boolean isBgColorDarker(Context context) {
        if (context == null) {
            return true;
        }

        // On by default. It is also true for a null context.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bg_color_darker", true);
    }

    public static PorterDuff.Mode getBgPorterDuffMode(Context context) {
        // Darker gives MULTIPLY and otherwise OVERLAY. A null context counts as darker, so it
        // gives MULTIPLY.
        return isBgColorDarker(context) ? PorterDuff.Mode.MULTIPLY : PorterDuff.Mode.OVERLAY;
    }

    // The bright background colour written with bg_color (Application migrates the old darker
    // flag into it: darker -11184811, else -6710887).
    public static int getBgColorBright(Context context) {
        // Unlike getBgColor, there is no null-context guard here, so callers must pass a real
        // context.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("bg_color_bright", -11184811);
    }

    public static int getBgColor(Context context) {
        if (context == null) {
            return 0xFF36A7C5;
        }

        // The same default is used for a null context and for a missing key. saveBgColor writes
        // this key.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("bg_color", 0xFF36A7C5);
    }

    public static boolean isIntAdDue(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Minutes since last_int_ad_show_time, rounded down by integer division. A missing key
        // reads 0, so the difference spans the whole epoch and the ad is due. With the 240-minute
        // threshold, a 3-hour gap gives 180 (false) and a 4-hour-1-minute gap gives 241 (true).
        // There is no null-context guard.
        int diffInMin = (int) ((System.currentTimeMillis() - prefs.getLong("last_int_ad_show_time", 0)) / 1000 / 60);
        String log = "getLastIntAdShowTimeDiffInMin: " + diffInMin;
        return diffInMin >= 4 * 60;
    }

    public static boolean hasRewardActive(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "banana" holds the start time that setRewardActive writes. 0 means none was started, or
        // it was removed.
        long oldRtime = prefs.getLong("banana", 0);
        if (oldRtime == 0) {
            return false;
        }

        long diff = System.currentTimeMillis() - oldRtime;
        boolean hasRewards = false;
        String log = "hasReward, diff: " + (diff / (1000 * 60 * 60 * 24f)) + " (days)";

        return hasRewards;
    }

    /** true starts the rewarded-ad period now ("banana" holds its start); false ends it. */
    public static void setRewardActive(Context context, boolean active) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (active) {
            // The current time marks the start of the reward period. The false branch removes the
            // key, and hasRewardActive then reads 0.
            editor.putLong("banana", System.currentTimeMillis());
        } else {
            editor.remove("banana");
        }
        editor.apply();
    }

    public static void setNewAppAdsName(Context context, String name) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The name is stored as given. A null name is passed straight to putString.
        editor.putString("new_app_ads_name", name);
        editor.apply();
    }

    public static void setNewAppAdsNextReqTime(Context context, long reqTime) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String log = "setNewAppAdsNextReqTime: " + reqTime;
        // The time is stored as a long under new_app_ads_next_req_time. scheduleNewAppAdsRequest
        // is the caller shown here.
        editor.putLong("new_app_ads_next_req_time", reqTime);
        editor.apply();
    }

    public static void scheduleNewAppAdsRequest(Context context) {
        DateTime newDateTime = new DateTime();
        // Moves the next request two calendar days past now and passes DateTime.toLong() on. A
        // null context writes nothing, because setNewAppAdsNextReqTime checks for it.
        newDateTime.add(Calendar.DATE, 2);
        setNewAppAdsNextReqTime(context, newDateTime.toLong());
    }

    public static void setLastMenuType(Context context, CalcType type) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String log = "setLastMenuType: " + type;
        // type must not be null, because name() is called on it. getLastMenuType parses this name
        // back.
        editor.putString("last_menu_type_enum", type.name());
        editor.apply();
    }

    public static CalcType getLastMenuType(Context context) {
        if (context == null) {
            return CalcType.CALCULATOR;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString("last_menu_type_enum", CalcType.CALCULATOR.name());
        // valueOf throws IllegalArgumentException for a stored name that is not a CalcType
        // constant. Only a missing key, or a null context, gives CALCULATOR.
        CalcType type = CalcType.valueOf(value);
        String log = "getLastMenuType: " + type;
        return type;
    }

    public static boolean isKeepLastInput(Context context) {
        if (context == null) {
            return true;
        }

        // On by default. getLastFuelInputs checks it before returning saved values.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_keep_last_input_onoff", true);
    }

    public static void setAppleFlag(Context context, boolean apple) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // "apple" is the flag that isPremium reads.
        editor.putBoolean("apple", apple);
        editor.apply();
    }

    /** True once a purchase set the flag that setAppleFlag writes. */
    public static boolean isPremium(Context context) {
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("apple", false);
    }

    /** Ads stay off for a premium user and while a rewarded-ad reward is active. */
    public static boolean isAdRemoved(Context context) {
        return isPremium(context) || hasRewardActive(context);
    }

    public static boolean isAppleAdAllowed(Context context) {
        if (context == null) {
            return true;
        }

        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("apple", false)
                && hasRewardActive(context)) {
            // the outcome does not change the result
        }
        return true;
    }

    public static void setVolunteerTranslationReq(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A one-way flag: it is only set to true here.
        editor.putBoolean("req_volunteer_translation", true);
        editor.apply();
    }

    public static int getTouchSoundIndex(Context context) {
        if (context == null) {
            return 0;
        }

        // The choice is stored as an index string. parseIntOr returns 0 for text that does not
        // parse, so an unreadable value acts as index 0.
        String indexString = PreferenceManager.getDefaultSharedPreferences(context).getString("setting_keypad_touch_sound_select_new", "0");
        return NumberFormatter.parseIntOr(indexString, 0);
    }

    public static int getTouchSoundStringRes(Context context) {
        if (context == null) {
            return R.string.pref_key_touch_sound_silent_title;
        }

        String indexString = PreferenceManager.getDefaultSharedPreferences(context).getString("setting_keypad_touch_sound_select_new", "0");
        int index = NumberFormatter.parseIntOr(indexString, 0);
        // Index 1 gives the default-sound title and 2 gives the third sound's title. Index 0 and
        // any other value, such as 5 or a parse fallback, give the silent title.
        switch (index) {
            case 1:
                return R.string.pref_key_touch_sound_default_title;
            case 2:
                return R.string.pref_key_touch_sound_3_title;
            default:
                // fall through
            case 0:
                return R.string.pref_key_touch_sound_silent_title;
        }
    }


    /** Salary deduction rates (percent as typed); the defaults are the salary deduction screen's reset values. */
    public static String getNationalPensionRate(Context context) {
        // The rate is returned as stored text, not parsed. These four getters have no null-context
        // guard, so callers must pass a real context.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("national_pension_rate", "4.5");
    }

    public static String getHealthInsuranceRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("health_insu_rate", "3.545");
    }

    public static String getLongCareInsuranceRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("long_care_insu_rate", "12.95");
    }

    public static String getEmploymentInsuranceRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("employment_insu_rate", "0.9");
    }

    /** The user's extra deductions: three ';'-joined lists kept index-aligned (ids, titles, amounts). */
    public static String[] getExtraDeductionIds(Context context) {
        // The ids are split with limit 0, so trailing empty ids are dropped. The length of the ids
        // array decides how many slots setExtraDeduction writes.
        return getExtraDeductionList(context, "extra_deduction_ids", 0);
    }

    public static String[] getExtraDeductionTitles(Context context) {
        return getExtraDeductionList(context, "extra_deduction_titles", -1);
    }

    public static String[] getExtraDeductionAmounts(Context context) {
        return getExtraDeductionList(context, "extra_deduction_amounts", -1);
    }

    /** Saves the extra deduction deductId's title or amount (the other is null) in its slot. */
    public static void setExtraDeduction(Context context, String deductId, String title, String amount) {
        // Exactly one of title and amount should be non-null. A non-null title selects the titles
        // list and amount is ignored. Otherwise the amounts list is rewritten.
        String[] ids = getExtraDeductionIds(context);
        String[] values = title != null ? getExtraDeductionTitles(context) : getExtraDeductionAmounts(context);
        StringBuilder joined = new StringBuilder();
        // Rebuilds the selected list one slot per id. For ids "a;b;c" and titles "x;;z",
        // setExtraDeduction(ctx, "b", "Y", null) saves "x;Y;z".
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) joined.append(';');
            // Slots whose id does not match keep their old value, or "" if the old list is
            // shorter. If deductId matches no id, the list is written back padded to ids.length,
            // and entries past ids.length are dropped.
            joined.append(ids[i].equals(deductId) ? (title != null ? title : amount) : (i < values.length ? values[i] : ""));
        }
        // Only the edited list's key is written. The ids and the other list stay as they were.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(title != null ? "extra_deduction_titles" : "extra_deduction_amounts", joined.toString()).apply();
    }

    /** Titles and amounts keep their empty slots (limit -1), so they stay aligned with the ids. */
    private static String[] getExtraDeductionList(Context context, String key, int limit) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        // An empty stored value gives an empty array, because "".split(";") would return one empty
        // string and look like a single slot. With limit -1, "a;;" gives ["a", "", ""], while
        // limit 0 would give ["a"].
        return value.length() == 0 ? new String[0] : value.split(";", limit);
    }

    // Watch (ExchangeActivity): the four exchange slots the phone keeps (from code, from amount,
    // to code, to amount); amounts are stored with '@' for '.'.
    public static String[] getPrevInputs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The codes default to USD and EUR and the amounts to empty. There is no null-context
        // guard.
        return new String[] { sp.getString("last_exchange_from_code", "USD"),
                sp.getString("last_exchange_from_amount", "").replace("@", "."),
                sp.getString("last_exchange_to_code", "EUR"),
                sp.getString("last_exchange_to_amount", "").replace("@", ".") };
    }

    // Watch menu: the page reopened at launch (calculator or converter); null when none was saved.
    public static MenuActivity.MenuPage getLastMenuPage(Context context) {
        String page = PreferenceManager.getDefaultSharedPreferences(context).getString("watch_last_menu_page", null);
        // null means no page was saved. valueOf throws IllegalArgumentException for a stored name
        // that is no MenuPage constant.
        return page == null ? null : MenuActivity.MenuPage.valueOf(page);
    }

    public static void setLastMenuPage(Context context, MenuActivity.MenuPage page) {
        // page must not be null, because name() is called on it. getLastMenuPage parses the name
        // back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("watch_last_menu_page", page.name()).apply();
    }

    // Watch calculator: the repeat operation (null when none), the angle unit ("Deg"/"Rad"),
    // the two first-run hints and formula sync to the phone.
    public static String getLastOpAndNum(Context context) {
        // Defaults to null, unlike the "" default of the other string getters. setLastOpAndNum
        // writes the same key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_op_and_num", null);
    }

    public static void setDegRadMode(Context context, String mode) {
        // The mode string is saved unchanged. isDegMode treats only "Deg" as degrees, and
        // getDegRadMode returns the raw value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("deg_rad_switch", mode).apply();
    }

    public static boolean isHistoryHintShown(Context context) {
        // false until markHistoryHintShown sets it. Nothing here clears it again.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("watch_history_hint_shown", false);
    }

    public static void markHistoryHintShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("watch_history_hint_shown", true).apply();
    }

    public static boolean isKeypadHintShown(Context context) {
        // false until markKeypadHintShown sets it. Nothing here clears it again.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("watch_keypad_hint_shown", false);
    }

    public static void markKeypadHintShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("watch_keypad_hint_shown", true).apply();
    }

    public static boolean isSyncEnabled(Context context) {
        // Off by default. No setter for it appears among these methods.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("watch_sync_enabled", false);
    }

    // Watch number input: the key-tap vibration setting.
    public static boolean isKeyTapFeedbackOn(Context context) {
        // On by default when the vibration setting has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_keypad_touch_vibration_onoff", true);
    }

    public static boolean isUpdateHintHidden(Context context) {
        // false until setUpdateHintHidden sets it. Once set, it stays set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("watch_update_hint_hidden", false);
    }

    public static void setUpdateHintHidden(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("watch_update_hint_hidden", true).apply();
    }

    // Colour sent from the phone to the watch (/change-color, /change-color-darker).
    public static void saveBgColor(Context context, int color) {
        // Writes the key that getBgColor reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("bg_color", color).apply();
    }

    public static void setBgColorDarker(Context context, boolean darker) {
        // isBgColorDarker reads this flag, so it decides the mode that getBgPorterDuffMode
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("bg_color_darker", darker).apply();
    }
}
