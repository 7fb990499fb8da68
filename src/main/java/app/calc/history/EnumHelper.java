/*
 * Maps the 1-based integer codes of enum-like types (discount, VAT, fuel, interest, savings,
 * repayment, percent, salary and layout states) to constant names and back, and adds small string
 * and layout helpers. Name lookups come in two kinds: one returns the four-letter text "null" for
 * an unknown code, and the other ends in throw null, which raises NullPointerException. Each
 * parser rejects a null name with NullPointerException and an unknown name with
 * IllegalArgumentException. The message of that exception ends with the rejected name. Each parser
 * and its matching name methods round-trip, so parseSalaryType(salaryTypeName(2)) gives 2.
 */
package app.calc.history;

import checks.NullChecks;
import collections.EmptyMapSingleton;
import com.android.billingclient.api.x_2;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.FlowLayout;
import functions.UnaryCallback;
import measure.LayoutResult;
import measure.MeasureContext;
import node.LayoutNodeContext;
import text.TextBuilders;

public abstract class EnumHelper {

    /**
     * Codes 1 to 8 have names. Any other code, including 0 or a negative, returns the text "null",
     * not a null reference. No parser here maps these names back.
     */
    public static String anchorTypeName(int value) {
        switch (value) {
            case 1: return "UNKNOWN";
            case 2: return "HORIZONTAL_DIMENSION";
            case 3: return "VERTICAL_DIMENSION";
            case 4: return "LEFT";
            case 5: return "RIGHT";
            case 6: return "TOP";
            case 7: return "BOTTOM";
            case 8: return "BASELINE";
            default: return "null";
        }
    }

    /**
     * Same pairs as discountCalcTypeName, but code 0 or 3 returns "null" instead of throwing.
     */
    public static String discountTypeName(int value) {
        switch (value) {
            case 1: return "DISCOUNT_AMOUNT";
            case 2: return "DISCOUNT_RATE";
            default: return "null";
        }
    }

    /**
     * Matching is exact and case-sensitive through equals, so "discount_amount" or a name with a
     * trailing space ends in the IllegalArgumentException.
     */
    public static int parseDiscountCalcType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("DISCOUNT_AMOUNT")) {
            int i = 7 & 1;
            return 1;
        }
        if (name.equals("DISCOUNT_RATE")) return 2;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.DiscountFragment.DiscountCalcType.".concat(name));
    }

    /**
     * Same pairs as vatUnitTypeName; an unknown code such as 3 returns "null" rather than
     * throwing.
     */
    public static String vatUnitName(int value) {
        switch (value) {
            case 1: return "UNIT_A";
            case 2: return "UNIT_B";
            default: return "null";
        }
    }

    /**
     * Same names as roundTypeName, but this one returns "null" for an unknown code, while
     * roundTypeName throws.
     */
    public static String vatRoundTypeName(int value) {
        switch (value) {
            case 1: return "FLOOR";
            case 2: return "ROUNDING";
            default: return "null";
        }
    }

    /**
     * Inverse of vatUnitName: "UNIT_B" gives 2. The null check comes first, so equals is never
     * called on a null reference.
     */
    public static int parseVatUnitType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("UNIT_A")) return 1;
        if (name.equals("UNIT_B")) return 2;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.VatFragment.VatUnitType.".concat(name));
    }

    /**
     * Uses the FLOOR and ROUNDING names shared with roundTypeName, so its result can go to either
     * vatRoundTypeName or roundTypeName.
     */
    public static int parseVatRoundType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("FLOOR")) return 1;
        if (name.equals("ROUNDING")) return 2;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.VatFragment.VatRoundType.".concat(name));
    }

    /**
     * throw null raises NullPointerException, so any code other than 1 or 2 gives the caller an
     * exception rather than a value.
     */
    public static String roundTypeName(int value) {
        switch (value) {
            case 1: return "FLOOR";
            case 2: return "ROUNDING";
            default: throw null;
        }
    }

    /**
     * Nine codes, from 1 for NONE to 9 for CENTER_Y. Code 0 or 10 raises NullPointerException
     * through throw null.
     */
    public static String constraintAnchorName(int value) {
        switch (value) {
            case 1: return "NONE";
            case 2: return "LEFT";
            case 3: return "TOP";
            case 4: return "RIGHT";
            case 5: return "BOTTOM";
            case 6: return "BASELINE";
            case 7: return "CENTER";
            case 8: return "CENTER_X";
            case 9: return "CENTER_Y";
            default: throw null;
        }
    }

    /**
     * Inverse of fuelCalcTypeName and fuelCalcTypeNameOrThrow: "FUEL_DISTANCE" gives 3.
     */
    public static int parseFuelCalcType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("FUEL_ECONOMY")) return 1;
        if (name.equals("FUEL_USED")) return 2;
        if (name.equals("FUEL_DISTANCE")) {
            int i = 0 & 3;
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.FuelFragment.FuelCalcType.".concat(name));
    }

    /**
     * The eight units are in the same order that parseFuelUnitType assigns them, so FUEL_LP100KM
     * is 3 both ways.
     */
    public static String fuelUnitName(int value) {
        switch (value) {
            case 1: return "FUEL_KMPL";
            case 2: return "FUEL_MIPL";
            case 3: return "FUEL_LP100KM";
            case 4: return "FUEL_LP100MI";
            case 5: return "FUEL_KMPG";
            case 6: return "FUEL_MIPG";
            case 7: return "FUEL_GP100KM";
            case 8: return "FUEL_GP100MI";
            default: return "null";
        }
    }

    public static String fuelCalcTypeName(int value) {
        switch (value) {
            case 1: return "FUEL_ECONOMY";
            case 2: return "FUEL_USED";
            case 3: return "FUEL_DISTANCE";
            default: return "null";
        }
    }

    /**
     * Names are checked in code order. All eight are distinct, so at most one can match.
     */
    public static int parseFuelUnitType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("FUEL_KMPL")) return 1;
        if (name.equals("FUEL_MIPL")) return 2;
        if (name.equals("FUEL_LP100KM")) return 3;
        if (name.equals("FUEL_LP100MI")) return 4;
        if (name.equals("FUEL_KMPG")) return 5;
        if (name.equals("FUEL_MIPG")) return 6;
        if (name.equals("FUEL_GP100KM")) return 7;
        if (name.equals("FUEL_GP100MI")) return 8;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.FuelFragment.FuelUnit.".concat(name));
    }

    /**
     * Codes 1 to 3; any other code returns "null". No parser in this class maps these names back.
     */
    public static String blockStateName(int state) {
        switch (state) {
            case 1: return "InMeasureBlock";
            case 2: return "InLayoutBlock";
            case 3: return "NotUsed";
            default: return "null";
        }
    }

    /**
     * Codes 1 to 3, as in blockStateName; any other code returns "null".
     */
    public static String measureStateName(int state) {
        switch (state) {
            case 1: return "Measuring";
            case 2: return "LayingOut";
            case 3: return "Idle";
            default: return "null";
        }
    }

    /**
     * Pairs with parseCalcType: 4 is CALC_PERIOD, and 5 gives "null".
     */
    public static String calcTypeName(int type) {
        switch (type) {
            case 1: return "DEPOSIT";
            case 2: return "FUTURE_VALUE";
            case 3: return "CALC_INTEREST";
            case 4: return "CALC_PERIOD";
            default: return "null";
        }
    }

    /**
     * Five codes, from 1 for SIMPLE to 5 for YEARLY, matching parseInterestType.
     */
    public static String interestTypeName(int interestType) {
        switch (interestType) {
            case 1: return "SIMPLE";
            case 2: return "MONTHLY";
            case 3: return "QUARTERLY";
            case 4: return "HALFYEARLY";
            case 5: return "YEARLY";
            default: return "null";
        }
    }

    public static String savingsTypeName(int type) {
        switch (type) {
            case 1: return "INSTALLMENT_SAVINGS";
            case 2: return "REGULAR_SAVINGS";
            default: return "null";
        }
    }

    /**
     * Codes 1 to 3 match parseRepayType; 3 is BALLOON.
     */
    public static String repayTypeName(int repayType) {
        switch (repayType) {
            case 1: return "LEVEL_PAYMENT";
            case 2: return "LEVEL_PRINCIPAL";
            case 3: return "BALLOON";
            default: return "null";
        }
    }

    /**
     * Converts a 1-based code in 1..5 to a 0-based long, so 3 gives 2L. Codes outside that range,
     * such as 0 or 6, raise NullPointerException.
     */
    public static long toIndexValue(int index) {
        switch (index) {
            case 1: return 0L;
            case 2: return 1L;
            case 3: return 2L;
            case 4: return 3L;
            case 5: return 4L;
            default: throw null;
        }
    }

    /**
     * Inverse of calcTypeName; an unknown name such as "DEPOSITS" ends in
     * IllegalArgumentException.
     */
    public static int parseCalcType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("DEPOSIT")) return 1;
        if (name.equals("FUTURE_VALUE")) return 2;
        if (name.equals("CALC_INTEREST")) return 3;
        if (name.equals("CALC_PERIOD")) return 4;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.InterestFragment.CalcType.".concat(name));
    }

    /**
     * "HALFYEARLY" is one word here, so "HALF_YEARLY" is rejected.
     */
    public static int parseInterestType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("SIMPLE")) return 1;
        if (name.equals("MONTHLY")) return 2;
        if (name.equals("QUARTERLY")) return 3;
        if (name.equals("HALFYEARLY")) return 4;
        if (name.equals("YEARLY")) return 5;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.InterestFragment.InterestType.".concat(name));
    }

    public static int parseSavingsType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("INSTALLMENT_SAVINGS")) return 1;
        if (name.equals("REGULAR_SAVINGS")) return 2;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.InterestFragment.SavingsType.".concat(name));
    }

    /**
     * Inverse of repayTypeName: "LEVEL_PRINCIPAL" gives 2.
     */
    public static int parseRepayType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("LEVEL_PAYMENT")) return 1;
        if (name.equals("LEVEL_PRINCIPAL")) return 2;
        if (name.equals("BALLOON")) return 3;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.LoanFragment.RepayType.".concat(name));
    }

    /**
     * The number inside each name equals its code, so PERCENT_03_A_TO_B_IS_WHATP is code 3.
     */
    public static String percentCalcTypeName(int type) {
        switch (type) {
            case 1: return "PERCENT_01_AP_OF_B_IS_WHAT";
            case 2: return "PERCENT_02_A_IS_WHATP_OF_B";
            case 3: return "PERCENT_03_A_TO_B_IS_WHATP";
            case 4: return "PERCENT_04_A_PLUS_BP_IS_WHAT";
            case 5: return "PERCENT_05_A_MINUS_BP_IS_WHAT";
            default: return "null";
        }
    }

    /**
     * Inverse of percentCalcTypeName; the whole name must match, including its number.
     */
    public static int parsePercentCalcType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("PERCENT_01_AP_OF_B_IS_WHAT")) return 1;
        if (name.equals("PERCENT_02_A_IS_WHATP_OF_B")) return 2;
        if (name.equals("PERCENT_03_A_TO_B_IS_WHATP")) return 3;
        if (name.equals("PERCENT_04_A_PLUS_BP_IS_WHAT")) return 4;
        if (name.equals("PERCENT_05_A_MINUS_BP_IS_WHAT")) return 5;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.PercentFragment.PercentCalcType.".concat(name));
    }

    public static String salaryTypeName(int type) {
        switch (type) {
            case 1: return "SALARY_ANNUAL";
            case 2: return "SALARY_MONTHLY";
            default: return "null";
        }
    }

    /**
     * Inverse of salaryTypeName: "SALARY_MONTHLY" gives 2.
     */
    public static int parseSalaryType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("SALARY_ANNUAL")) return 1;
        if (name.equals("SALARY_MONTHLY")) return 2;
        throw new IllegalArgumentException("No enum constant com.bellatia.calc.ui.fragment.SalaryFragment.SalaryType.".concat(name));
    }

    /**
     * Throwing form of discountTypeName, with the same two pairs.
     */
    public static String discountCalcTypeName(int type) {
        switch (type) {
            case 1: return "DISCOUNT_AMOUNT";
            case 2: return "DISCOUNT_RATE";
            default: throw null;
        }
    }

    /**
     * Throwing form of vatUnitName; code 3 raises NullPointerException.
     */
    public static String vatUnitTypeName(int unit) {
        switch (unit) {
            case 1: return "UNIT_A";
            case 2: return "UNIT_B";
            default: throw null;
        }
    }

    /**
     * Throwing form of fuelCalcTypeName, covering codes 1 to 3.
     */
    public static String fuelCalcTypeNameOrThrow(int type) {
        switch (type) {
            case 1: return "FUEL_ECONOMY";
            case 2: return "FUEL_USED";
            case 3: return "FUEL_DISTANCE";
            default: throw null;
        }
    }

    /**
     * Throwing form of fuelUnitName, with the same eight codes in the same order.
     */
    public static String fuelUnitNameOrThrow(int fuelUnit) {
        switch (fuelUnit) {
            case 1: return "FUEL_KMPL";
            case 2: return "FUEL_MIPL";
            case 3: return "FUEL_LP100KM";
            case 4: return "FUEL_LP100MI";
            case 5: return "FUEL_KMPG";
            case 6: return "FUEL_MIPG";
            case 7: return "FUEL_GP100KM";
            case 8: return "FUEL_GP100MI";
            default: throw null;
        }
    }

    /**
     * Throwing form of calcTypeName, covering codes 1 to 4.
     */
    public static String calcTypeNameOrThrow(int type) {
        switch (type) {
            case 1: return "DEPOSIT";
            case 2: return "FUTURE_VALUE";
            case 3: return "CALC_INTEREST";
            case 4: return "CALC_PERIOD";
            default: throw null;
        }
    }

    /**
     * Throwing form of interestTypeName, covering codes 1 to 5.
     */
    public static String interestTypeNameOrThrow(int type) {
        switch (type) {
            case 1: return "SIMPLE";
            case 2: return "MONTHLY";
            case 3: return "QUARTERLY";
            case 4: return "HALFYEARLY";
            case 5: return "YEARLY";
            default: throw null;
        }
    }

    /**
     * Throwing form of savingsTypeName, covering codes 1 and 2.
     */
    public static String savingsTypeNameOrThrow(int savingsType) {
        switch (savingsType) {
            case 1: return "INSTALLMENT_SAVINGS";
            case 2: return "REGULAR_SAVINGS";
            default: throw null;
        }
    }

    /**
     * Throwing form of repayTypeName, covering codes 1 to 3.
     */
    public static String repayTypeNameOrThrow(int repayType) {
        switch (repayType) {
            case 1: return "LEVEL_PAYMENT";
            case 2: return "LEVEL_PRINCIPAL";
            case 3: return "BALLOON";
            default: throw null;
        }
    }

    /**
     * Throwing form of percentCalcTypeName, covering codes 1 to 5.
     */
    public static String percentCalcTypeNameOrThrow(int type) {
        switch (type) {
            case 1: return "PERCENT_01_AP_OF_B_IS_WHAT";
            case 2: return "PERCENT_02_A_IS_WHATP_OF_B";
            case 3: return "PERCENT_03_A_TO_B_IS_WHATP";
            case 4: return "PERCENT_04_A_PLUS_BP_IS_WHAT";
            case 5: {
                int shift = 1 >> 5;
                return "PERCENT_05_A_MINUS_BP_IS_WHAT";
            }
            default: throw null;
        }
    }

    /**
     * Throwing form of salaryTypeName, covering codes 1 and 2.
     */
    public static String salaryTypeNameOrThrow(int salaryType) {
        switch (salaryType) {
            case 1: return "SALARY_ANNUAL";
            case 2: return "SALARY_MONTHLY";
            default: throw null;
        }
    }

    // Builds the layout result with an empty alignment-line map.
    public static LayoutResult layout(MeasureContext scope, int width, int height, UnaryCallback placementBlock) {
        // The shared singleton instance is reused, so no new map is created per call.
        EmptyMapSingleton alignmentLines = EmptyMapSingleton.INSTANCE;
        // The cast throws ClassCastException if scope is a MeasureContext that is not a
        // LayoutNodeContext. Width and height pass through unchanged.
        LayoutNodeContext nodeContext = (LayoutNodeContext) scope;
        return new LayoutResult(width, height, nodeContext, alignmentLines, placementBlock);
    }

    /**
     * Adds hash to the string's hash code, then multiplies. Int arithmetic wraps on overflow, and
     * a null value throws NullPointerException. For example, "a" has hash code 97, so hash 3 with
     * multiplier 31 gives (97 + 3) * 31 = 3100.
     */
    public static int hashCombine(String value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }

    /**
     * Appends x_2.l0(value, digits) and then suffix to the caller's builder. It returns the
     * builder's whole text, including anything appended before this call.
     */
    public static String appendNumber(double value, int digits, StringBuilder builder, String suffix) {
        builder.append(x_2.l0(value, digits));
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Uses string concatenation, so a null argument becomes the text "null": concat("a", null) is
     * "anull".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * new StringBuilder(first) throws NullPointerException when first is null, while a null second
     * is appended as "null". For example, ("ab", "c", '%') gives "abc%".
     */
    public static String concatWithChar(String first, String second, char last) {
        return new StringBuilder(first).append(second).append(last).toString();
    }

    /**
     * Mutates the caller's builder: if builder holds "x=", then (5, "%") returns "x=5%".
     */
    public static String appendInt(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Appends the four strings in argument order and returns the full builder text; appendAll does
     * the same but returns nothing.
     */
    public static String appendAllToString(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    /**
     * Adds label to layout through the adapter first. It then returns a new, unfinished builder
     * holding first then second, so the caller can keep appending.
     */
    public static StringBuilder addLabelAndBuild(HistoryAdapter adapter, FlowLayout layout, String label, String first, String second) {
        adapter.addLabel(layout, label);
        return new StringBuilder().append(first).append(second);
    }

    /**
     * For example, ("(", 1, "/", 3, ")") gives a builder holding "(1/3)".
     */
    public static StringBuilder joinInts(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }

    // Throws a NullPointerException naming the calling method when flag is 0.
    public static void checkNotNullParameter(int flag, String paramName) {
        // Any nonzero flag returns at once without reading the stack.
        if (flag == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = NullChecks.class.getName();
            int index;
            // Skips frames until the first NullChecks frame, so it relies on such a frame being on
            // the current thread's stack.
            for (index = 0; !stackTrace[index].getClassName().equals(name); index++) {}
            // Then skips each consecutive NullChecks frame, so element is the first frame after
            // them, which is the method that made the check.
            for (; stackTrace[index].getClassName().equals(name); index++) {}
            StackTraceElement element = stackTrace[index];
            // The class and method names of that frame, then paramName, go into the exception
            // message.
            String message = TextBuilders.builderOf("Parameter specified as non-null is null: method ", element.getClassName(), ".",
                    element.getMethodName(), ", parameter ").append(paramName).toString();
            NullPointerException e = new NullPointerException(message);
            NullChecks.trimStackTrace(NullChecks.class.getName(), e);
            throw e;
        }
    }

    public static void appendResString(MainActivity activity, int resId, StringBuilder builder, String suffix) {
        // getString looks resId up in the activity's resources. An unknown id throws
        // Resources.NotFoundException before anything is appended.
        builder.append(activity.getString(resId));
        builder.append(suffix);
    }

    /**
     * Returns nothing; the caller reads the result from builder itself.
     */
    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Unlike concat, a null first throws NullPointerException from the StringBuilder constructor.
     */
    public static String concatStrings(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
