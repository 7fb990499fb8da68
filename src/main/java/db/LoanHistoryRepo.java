/*
 * Keeps in-memory copies of SQLite tables holding saved calculator results, dates, widget bindings
 * and the menu, and writes changes back to those tables. One class serves all of these tables. The
 * integer type chosen at construction decides which table and row class each switch uses, and
 * codes without a case of their own fall to the VatHistory table. Static getters build one
 * instance per table on first use and cache it, so every caller of a getter shares the same rows
 * list. Database work runs inside blocks synchronized on the DbHelper instance. The cached list
 * changes only after the database reports that a row was inserted, updated or deleted.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calc.anim.SortComparator;
import database.DbHelper;
import app.calc.history.EnumHelper;
import model.Gender;
import model.MenuTypeConverter;
import model.SizeEntryType;
import util.DateFormatter;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.db.CalcHistoryTable.CalcHistoryRow;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable.DdayWidgetRow;
import com.bellatia.calc.db.DiscountHistoryTable.DiscountHistoryRow;
import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow;
import com.bellatia.calc.db.HealthHistoryTable.HealthHistoryRow;
import com.bellatia.calc.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.calc.db.LoanHistoryTable.LoanHistoryRow;
import com.bellatia.calc.db.MenuTable.MenuRow;
import com.bellatia.calc.db.PercentHistoryTable.PercentHistoryRow;
import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow;
import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.db.ShortcutWidgetTable.ShortcutWidgetRow;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow;
import com.bellatia.calc.db.TipHistoryTable.TipHistoryRow;
import com.bellatia.calc.db.UnitPriceHistoryTable.UnitPriceHistoryRow;
import com.bellatia.calc.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.libjee.utils.PApplication;
import com.mbridge.msdk.advanced.signal.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Final class with public mutable fields. Callers can edit or replace rows directly, so the list
 * acts as the shared cache for every screen that fetched the same repo.
 */
public final class LoanHistoryRepo {
    /**
     * Type codes passed to the constructor and tested by the dispatching switches. A code outside
     * 1 to 18, such as the 0 set by the no-argument constructor, takes each switch's default
     * branch. In the table-touching methods that branch works on VatHistory.
     */
    private static final int CALC_HISTORY_TYPE = 1;
    private static final int DDAY_HISTORY_TYPE = 2;
    private static final int DDAY_WIDGET_HISTORY_TYPE = 3;
    private static final int DISCOUNT_HISTORY_TYPE = 4;
    private static final int FUEL_HISTORY_TYPE = 5;
    private static final int HEALTH_HISTORY_TYPE = 6;
    private static final int INTEREST_HISTORY_TYPE = 7;
    private static final int LOAN_HISTORY_TYPE = 8;
    private static final int MENU_HISTORY_TYPE = 9;
    private static final int PERCENT_HISTORY_TYPE = 10;
    private static final int SALARY_HISTORY_TYPE = 11;
    private static final int SHOPPING_HISTORY_TYPE = 12;
    private static final int SHORTCUT_WIDGET_HISTORY_TYPE = 13;
    private static final int SIZE_HISTORY_TYPE = 14;
    private static final int TIME_HISTORY_TYPE = 15;
    private static final int TIP_HISTORY_TYPE = 16;
    private static final int UNIT_PRICE_HISTORY_TYPE = 17;
    private static final int VAT_HISTORY_TYPE = 18;

    /**
     * Lazily filled shared instances, one per table, set by the get...Repo methods below. They
     * stay null until their getter first runs, and nothing in this class sets them back to null.
     */
    public static LoanHistoryRepo calcHistory = null;
    public static LoanHistoryRepo dday = null;
    public static LoanHistoryRepo ddayWidget = null;
    public static LoanHistoryRepo discountHistory = null;
    public static LoanHistoryRepo fuelHistory = null;
    public static LoanHistoryRepo healthHistory = null;
    public static LoanHistoryRepo interestHistory = null;
    public static LoanHistoryRepo loanHistory = null;
    public static LoanHistoryRepo menu = null;
    public static LoanHistoryRepo percentHistory = null;
    public static LoanHistoryRepo salaryHistory = null;
    public static LoanHistoryRepo shoppingHistory = null;
    public static LoanHistoryRepo shortcutWidget = null;
    public static LoanHistoryRepo sizeHistory = null;
    public static LoanHistoryRepo timeHistory = null;
    public static LoanHistoryRepo tipHistory = null;
    public static LoanHistoryRepo unitPriceHistory = null;
    public static LoanHistoryRepo vatHistory = null;

    /**
     * Selects the table and row class for this instance. It is final, so one instance never
     * switches tables after construction.
     */
    public final int type;
    /**
     * List handed out by getRows and edited by the insert, update, remove and clear methods. Every
     * element must be the row class for type, because the find, update and remove methods cast
     * each element to that class, and a different class throws ClassCastException.
     */
    public ArrayList rows;

    /**
     * Builds an empty repo with type 0 and loads nothing. Any later reload, count, delete or
     * max-id call on it goes to the default branches, which use VatHistory.
     */
    public LoanHistoryRepo() {
        type = 0;
        rows = new ArrayList();
    }

    /**
     * Creates the list for the given type and fills it at once through reload, so constructing a
     * repo reads the database on the calling thread. The generic argument on each new ArrayList is
     * erased at runtime, so all branches produce the same kind of list. Which table is read is
     * decided by reload's own switch on type.
     */
    public LoanHistoryRepo(Context context, int type) {
        this.type = type;
        switch (type) {
            case INTEREST_HISTORY_TYPE:
                this.rows = new ArrayList<InterestHistoryRow>();
                reload(context);
                break;
            case DISCOUNT_HISTORY_TYPE:
                this.rows = new ArrayList<DiscountHistoryRow>();
                reload(context);
                break;
            case FUEL_HISTORY_TYPE:
                this.rows = new ArrayList<FuelHistoryRow>();
                reload(context);
                break;
            case SIZE_HISTORY_TYPE:
                this.rows = new ArrayList<SizeHistoryRow>();
                reload(context);
                break;
            case DDAY_HISTORY_TYPE:
                this.rows = new ArrayList<DdayRow>();
                reload(context);
                break;
            case DDAY_WIDGET_HISTORY_TYPE:
                this.rows = new ArrayList<DdayWidgetRow>();
                reload(context);
                break;
            case CALC_HISTORY_TYPE:
                this.rows = new ArrayList<CalcHistoryRow>();
                reload(context);
                break;
            case LOAN_HISTORY_TYPE:
                this.rows = new ArrayList<LoanHistoryRow>();
                reload(context);
                break;
            case PERCENT_HISTORY_TYPE:
                this.rows = new ArrayList<PercentHistoryRow>();
                reload(context);
                break;
            case VAT_HISTORY_TYPE:
                this.rows = new ArrayList<VatHistoryRow>();
                reload(context);
                break;
            case SALARY_HISTORY_TYPE:
                this.rows = new ArrayList<SalaryHistoryRow>();
                reload(context);
                break;
            case MENU_HISTORY_TYPE:
                this.rows = new ArrayList<MenuRow>();
                reload(context);
                break;
            case TIP_HISTORY_TYPE:
                this.rows = new ArrayList<TipHistoryRow>();
                reload(context);
                break;
            case TIME_HISTORY_TYPE:
                this.rows = new ArrayList<TimeHistoryRow>();
                reload(context);
                break;
            case SHORTCUT_WIDGET_HISTORY_TYPE:
                this.rows = new ArrayList<ShortcutWidgetRow>();
                reload(context);
                break;
            case UNIT_PRICE_HISTORY_TYPE:
                this.rows = new ArrayList<UnitPriceHistoryRow>();
                reload(context);
                break;
            case SHOPPING_HISTORY_TYPE:
                this.rows = new ArrayList<ShoppingHistoryRow>();
                reload(context);
                break;
            case HEALTH_HISTORY_TYPE:
                this.rows = new ArrayList<HealthHistoryRow>();
                reload(context);
                break;
            // Unknown codes get a list and a load of VatHistory rows, the same result as
            // VAT_HISTORY_TYPE.
            default:
                this.rows = new ArrayList<VatHistoryRow>();
                reload(context);
                break;
        }
    }

    /**
     * Returns the shared calc history repo, building and loading it only on the first call. Later
     * calls return the cached list without rereading the table, so changes made to CalcHistory
     * outside this instance appear only after reload.
     */
    public static LoanHistoryRepo getCalcHistoryRepo(Context context) {
        if (calcHistory == null) {
            calcHistory = new LoanHistoryRepo(context, CALC_HISTORY_TYPE);
        }
        return calcHistory;
    }

    /**
     * Same lazy pattern for the Dday table. The Context of the first call is the one used for the
     * initial load, and later Context arguments are ignored.
     */
    public static LoanHistoryRepo getDdayRepo(Context context) {
        if (dday == null) {
            dday = new LoanHistoryRepo(context, DDAY_HISTORY_TYPE);
        }
        return dday;
    }

    /**
     * Lazily built repo over DdayWidget, whose rows are matched by widget_id rather than id in the
     * find, update and remove methods.
     */
    public static LoanHistoryRepo getDdayWidgetRepo(Context context) {
        if (ddayWidget == null) {
            ddayWidget = new LoanHistoryRepo(context, DDAY_WIDGET_HISTORY_TYPE);
        }
        return ddayWidget;
    }

    /**
     * Lazily built discount history repo; once built, its rows stay cached until reload or one of
     * the write methods changes them.
     */
    public static LoanHistoryRepo getDiscountHistoryRepo(Context context) {
        if (discountHistory == null) {
            discountHistory = new LoanHistoryRepo(context, DISCOUNT_HISTORY_TYPE);
        }
        return discountHistory;
    }

    /**
     * Lazily built fuel history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getFuelHistoryRepo(Context context) {
        if (fuelHistory == null) {
            fuelHistory = new LoanHistoryRepo(context, FUEL_HISTORY_TYPE);
        }
        return fuelHistory;
    }

    /**
     * Lazily built health history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getHealthHistoryRepo(Context context) {
        if (healthHistory == null) {
            healthHistory = new LoanHistoryRepo(context, HEALTH_HISTORY_TYPE);
        }
        return healthHistory;
    }

    /**
     * Lazily built interest history repo. Its load applies the amount swap in loadInterestHistory,
     * so cached rows can differ from the stored column order.
     */
    public static LoanHistoryRepo getInterestHistoryRepo(Context context) {
        if (interestHistory == null) {
            interestHistory = new LoanHistoryRepo(context, INTEREST_HISTORY_TYPE);
        }
        return interestHistory;
    }

    /**
     * Lazily built loan history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getLoanHistoryRepo(Context context) {
        if (loanHistory == null) {
            loanHistory = new LoanHistoryRepo(context, LOAN_HISTORY_TYPE);
        }
        return loanHistory;
    }

    // the menu list is reloaded on every access
    public static LoanHistoryRepo getMenuRepo(Context context) {
        // The field is copied to a local before the null test. On first use the constructor
        // already loads the rows, so the else branch only runs for an existing repo, and a freshly
        // built one is not loaded twice.
        LoanHistoryRepo repo = menu;
        if (repo == null) {
            menu = new LoanHistoryRepo(context, MENU_HISTORY_TYPE);
        } else {
            repo.reload(context);
        }
        return menu;
    }

    /**
     * Lazily built percent history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getPercentHistoryRepo(Context context) {
        if (percentHistory == null) {
            percentHistory = new LoanHistoryRepo(context, PERCENT_HISTORY_TYPE);
        }
        return percentHistory;
    }

    /**
     * Lazily built salary history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getSalaryHistoryRepo(Context context) {
        if (salaryHistory == null) {
            salaryHistory = new LoanHistoryRepo(context, SALARY_HISTORY_TYPE);
        }
        return salaryHistory;
    }

    /**
     * Lazily built shopping history repo. removeAllExcept on this instance takes the
     * shopping-specific path that keeps a single row.
     */
    public static LoanHistoryRepo getShoppingHistoryRepo(Context context) {
        if (shoppingHistory == null) {
            shoppingHistory = new LoanHistoryRepo(context, SHOPPING_HISTORY_TYPE);
        }
        return shoppingHistory;
    }

    /**
     * Lazily built size history repo, the list searched by findSizeHistory.
     */
    public static LoanHistoryRepo getSizeHistoryRepo(Context context) {
        if (sizeHistory == null) {
            sizeHistory = new LoanHistoryRepo(context, SIZE_HISTORY_TYPE);
        }
        return sizeHistory;
    }

    /**
     * Lazily built time history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getTimeHistoryRepo(Context context) {
        if (timeHistory == null) {
            timeHistory = new LoanHistoryRepo(context, TIME_HISTORY_TYPE);
        }
        return timeHistory;
    }

    /**
     * Lazily built tip history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getTipHistoryRepo(Context context) {
        if (tipHistory == null) {
            tipHistory = new LoanHistoryRepo(context, TIP_HISTORY_TYPE);
        }
        return tipHistory;
    }

    /**
     * Lazily built unit price history repo, loaded newest id first on creation.
     */
    public static LoanHistoryRepo getUnitPriceHistoryRepo(Context context) {
        if (unitPriceHistory == null) {
            unitPriceHistory = new LoanHistoryRepo(context, UNIT_PRICE_HISTORY_TYPE);
        }
        return unitPriceHistory;
    }

    /**
     * Lazily built VAT history repo. It uses the same table as every default branch, so it sees
     * rows written through repos of unknown type too.
     */
    public static LoanHistoryRepo getVatHistoryRepo(Context context) {
        if (vatHistory == null) {
            vatHistory = new LoanHistoryRepo(context, VAT_HISTORY_TYPE);
        }
        return vatHistory;
    }

    /**
     * Maps a calc history row to column values for insert or update. The id is put explicitly, so
     * an insert stores the id set by the caller or by getMaxId rather than leaving the choice to
     * SQLite.
     */
    public static ContentValues calcHistoryValues(CalcHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("formula", row.formula);
        values.put("result", row.result);
        values.put("info", row.info);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Column values for the Dday table. date and target_date go in as longs. text_align goes
     * through c_2.y here and comes back through c_2.G in loadDday, so the two calls have to stay
     * paired for the column to round-trip.
     */
    public static ContentValues ddayValues(DdayRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("image", row.image);
        values.put("memo", row.memo);
        values.put("day_type", Integer.valueOf(row.dayType));
        values.put("date", Long.valueOf(row.date));
        values.put("target_date", Long.valueOf(row.targetDate));
        values.put("plus_day", Integer.valueOf(row.plusDay));
        values.put("minus_day", Integer.valueOf(row.minusDay));
        values.put("widget_color", Integer.valueOf(row.widgetColor));
        values.put("text_align", c_2.y(row.textAlign));
        values.put("text_color", Integer.valueOf(row.textColor));
        values.put("text_shadow_color", Integer.valueOf(row.textShadowColor));
        values.put("pos", Integer.valueOf(row.pos));
        return values;
    }

    /**
     * Discount rows keep amounts, rates and units as strings. Only calc_type is converted through
     * EnumHelper, and loadDiscountHistory parses it back with parseDiscountCalcType.
     */
    public static ContentValues discountHistoryValues(DiscountHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("calc_type", EnumHelper.discountCalcTypeToString(row.calcType));
        values.put("principal", row.principal);
        values.put("tax_rate", row.taxRate);
        values.put("rate", row.rate);
        values.put("discount_unit", row.discountUnit);
        values.put("extra_rate", row.extraRate);
        values.put("extra_discount_unit", row.extraDiscountUnit);
        values.put("extra_rate_2", row.extraRate2);
        values.put("extra_discount_unit_2", row.extraDiscountUnit2);
        values.put("extra_rate_3", row.extraRate3);
        values.put("extra_discount_unit_3", row.extraDiscountUnit3);
        values.put("minus_amount", row.minusAmount);
        values.put("extra_minus_amount", row.extraMinusAmount);
        values.put("extra_minus_amount_2", row.extraMinusAmount2);
        values.put("extra_minus_amount_3", row.extraMinusAmount3);
        values.put("final_amount", row.finalAmount);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Fuel rows convert both calc_type and fuel_unit to strings through EnumHelper. The amount,
     * distance, economy and price fields are stored as the row holds them.
     */
    public static ContentValues fuelHistoryValues(FuelHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("calc_type", EnumHelper.fuelCalcTypeToString(row.calcType));
        values.put("fuel_unit", EnumHelper.fuelUnitTypeToString(row.fuelUnit));
        values.put("fuel_amount", row.fuelAmount);
        values.put("fuel_distance", row.fuelDistance);
        values.put("fuel_economy", row.fuelEconomy);
        values.put("fuel_price", row.fuelPrice);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Health rows are stored field for field with no conversion. Each body measurement has its own
     * unit column next to it.
     */
    public static ContentValues healthHistoryValues(HealthHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("age", row.age);
        values.put("gender", row.gender);
        values.put("height", row.height);
        values.put("height_unit", row.heightUnit);
        values.put("weight", row.weight);
        values.put("weight_unit", row.weightUnit);
        values.put("waist", row.waist);
        values.put("waist_unit", row.waistUnit);
        values.put("neck", row.neck);
        values.put("neck_unit", row.neckUnit);
        values.put("hip", row.hip);
        values.put("hip_unit", row.hipUnit);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Interest rows convert the savings, interest and calc types through EnumHelper. amount and
     * amount2 are written in the order the row holds them, while loadInterestHistory swaps the two
     * for one type combination when reading.
     */
    public static ContentValues interestHistoryValues(InterestHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("savings_type", EnumHelper.savingsTypeToString(row.savingsType));
        values.put("interest_type", EnumHelper.interestTypeToString(row.interestType));
        values.put("calc_type", EnumHelper.calcTypeToString(row.calcType));
        values.put("amount", row.amount);
        values.put("period", row.period);
        values.put("int_rate", row.intRate);
        values.put("tax_rate", row.taxRate);
        // ignore_first_month is written as the integer 1 or 0 from the Boolean. A null
        // ignoreFirstMonth would throw NullPointerException on booleanValue.
        values.put("ignore_first_month", Integer.valueOf(row.ignoreFirstMonth.booleanValue() ? 1 : 0));
        values.put("amount2", row.amount2);
        values.put("expected_deposit", row.expectedDeposit);
        values.put("total_principal", row.totalPrincipal);
        values.put("pretax_interest", row.pretaxInterest);
        values.put("taxes", row.taxes);
        values.put("aftertax_interest", row.aftertaxInterest);
        values.put("total_savings", row.totalSavings);
        values.put("apr", row.apr);
        values.put("memo", row.memo);
        values.put("date", row.date);
        values.put("period_unit", row.periodUnit);
        return values;
    }

    public static ContentValues loanHistoryValues(LoanHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        // The repayment type is stored in a column named savings_type. loadLoanHistory reads that
        // same column back with parseRepayType, so renaming either side breaks the round trip.
        values.put("savings_type", EnumHelper.repayTypeToString(row.repayType));
        values.put("grace_period", row.gracePeriod);
        values.put("principal", row.principal);
        values.put("period", row.period);
        values.put("int_rate", row.intRate);
        values.put("monthly_payment", row.monthlyPayment);
        values.put("total_payment", row.totalPayment);
        values.put("monthly_interest", row.monthlyInterest);
        values.put("total_interest", row.totalInterest);
        values.put("memo", row.memo);
        values.put("date", row.date);
        values.put("grace_period_unit", row.gracePeriodUnit);
        values.put("period_unit", row.periodUnit);
        return values;
    }

    /**
     * Menu rows hold only id, type, position and star flag. menu_type is stored as the
     * MenuTypeConverter string form, and star is put as a Boolean, which loadMenu reads back as
     * true only when the stored integer is 1.
     */
    public static ContentValues menuValues(MenuRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("menu_type", MenuTypeConverter.menuTypeToString(row.menuType));
        values.put("pos", Integer.valueOf(row.pos));
        values.put("star", Boolean.valueOf(row.star));
        return values;
    }

    /**
     * Percent rows store the two operands as strings next to the converted calc type.
     */
    public static ContentValues percentHistoryValues(PercentHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("calc_type", EnumHelper.percentCalcTypeToString(row.calcType));
        values.put("a_value", row.aValue);
        values.put("b_value", row.bValue);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Salary rows convert the salary type through EnumHelper. The amount, non-taxable amount and
     * the two head counts stay strings as the row holds them.
     */
    public static ContentValues salaryHistoryValues(SalaryHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("salary_type", EnumHelper.salaryTypeToString(row.salaryType));
        values.put("salary_amount", row.salaryAmount);
        values.put("non_taxable_amount", row.nonTaxableAmount);
        values.put("dependent_family_no", row.dependentFamilyNo);
        values.put("under_20_children_no", row.under20ChildrenNo);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Writes only id, memo and date, the same three columns loadShoppingHistory reads back.
     */
    public static ContentValues shoppingHistoryValues(ShoppingHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Shortcut widget rows have no id column. widget_id is the key that updateShortcutWidget
     * matches on, and menu_type uses the same MenuTypeConverter string form as the Menu table.
     */
    public static ContentValues shortcutWidgetValues(ShortcutWidgetRow row) {
        ContentValues values = new ContentValues();
        values.put("widget_id", Integer.valueOf(row.widgetId));
        values.put("menu_id", Integer.valueOf(row.menuId));
        values.put("menu_type", MenuTypeConverter.menuTypeToString(row.menuType));
        return values;
    }

    public static ContentValues sizeHistoryValues(SizeHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("display_type", MenuTypeConverter.displayTypeToString(row.displayType));
        // gender_type and entry are stored by enum constant name, and loadSizeHistory rebuilds
        // them with valueOf. valueOf throws IllegalArgumentException for a name that no longer
        // exists, so renaming a Gender or SizeEntryType constant makes stored rows fail to load. A
        // null genderType or entry throws here on name().
        values.put("gender_type", row.genderType.name());
        values.put("entry", row.entry.name());
        values.put("column_name", row.columnName);
        values.put("row", Integer.valueOf(row.row));
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * result_in_second is stored as the string the row holds, with the formula beside it.
     */
    public static ContentValues timeHistoryValues(TimeHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("formula", row.formula);
        values.put("result_in_second", row.resultInSecond);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Tip rows store bill, percent, sales tax and number of people as strings.
     */
    public static ContentValues tipHistoryValues(TipHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("bill_amount", row.billAmount);
        values.put("tip_percent", row.tipPercent);
        values.put("sales_tax", row.salesTax);
        values.put("num_people", row.numPeople);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Writes id, memo and date to UnitPriceHistory, the three columns loadUnitPriceHistory reads.
     */
    public static ContentValues unitPriceHistoryValues(UnitPriceHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * VAT rows convert the unit and rounding types with EnumHelper. The rate and the three amounts
     * stay strings.
     */
    public static ContentValues vatHistoryValues(VatHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(row.id));
        values.put("vat_rate", row.vatRate);
        values.put("gross_amount", row.grossAmount);
        values.put("net_amount", row.netAmount);
        values.put("vat_amount", row.vatAmount);
        values.put("vat_unit_type", EnumHelper.vatUnitTypeToString(row.vatUnitType));
        values.put("vat_round_type", EnumHelper.vatRoundTypeToString(row.vatRoundType));
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Returns the live cached list, not a copy, so changes a caller makes are seen by every holder
     * of this repo. Only the menu case sorts, and it sorts in place on each call. All other cases,
     * including the default, return the list in the order the load and insert methods left it.
     */
    public final ArrayList getRows() {
        switch (type) {
            case CALC_HISTORY_TYPE:
            case DDAY_HISTORY_TYPE:
            case DISCOUNT_HISTORY_TYPE:
            case FUEL_HISTORY_TYPE:
            case HEALTH_HISTORY_TYPE:
            case INTEREST_HISTORY_TYPE:
            case LOAN_HISTORY_TYPE:
            case PERCENT_HISTORY_TYPE:
            case SALARY_HISTORY_TYPE:
            case SHOPPING_HISTORY_TYPE:
            case TIME_HISTORY_TYPE:
            case UNIT_PRICE_HISTORY_TYPE:
            case TIP_HISTORY_TYPE:
                return rows;
            case MENU_HISTORY_TYPE:
                // Sorting changes rows itself, so an index a caller kept from an earlier getRows
                // call may point at a different menu row afterward. The comparator receives this
                // repo and the value 5.
                Collections.sort(rows, new SortComparator(this, 5));
                return this.rows;
            default:
            case DDAY_WIDGET_HISTORY_TYPE:
                return rows;
            case VAT_HISTORY_TYPE:
                return rows;
        }
    }

    /**
     * Counts rows for the type's table. A non-zero cache size is returned as is; otherwise a
     * COUNT(id) query answers. Example: an empty cache over a table with 4 rows returns 4, while a
     * cache of 2 rows returns 2 without a query. Codes with no case here, such as menu, size or
     * the widget types, use the VatHistory query below.
     */
    public final int getCount(Context context) {
        switch (type) {
            case CALC_HISTORY_TYPE:
                return countCalcHistory(context);
            case DDAY_HISTORY_TYPE:
                return countDday(context);
            case DISCOUNT_HISTORY_TYPE:
                return countDiscountHistory(context);
            case FUEL_HISTORY_TYPE:
                return countFuelHistory(context);
            case HEALTH_HISTORY_TYPE:
                return countHealthHistory(context);
            case INTEREST_HISTORY_TYPE:
                return countInterestHistory(context);
            case LOAN_HISTORY_TYPE:
                return countLoanHistory(context);
            case PERCENT_HISTORY_TYPE:
                return countPercentHistory(context);
            case SALARY_HISTORY_TYPE:
                return countSalaryHistory(context);
            case SHOPPING_HISTORY_TYPE:
                return countShoppingHistory(context);
            case TIME_HISTORY_TYPE:
                return countTimeHistory(context);
            case UNIT_PRICE_HISTORY_TYPE:
                return countUnitPriceHistory(context);
            case TIP_HISTORY_TYPE:
                return countTipHistory(context);
            default:
                break;
        }
        // Fallback for codes without a case: VatHistory is queried only when the cache is empty.
        // If moveToFirst finds no row, the count stays at the cache size of 0.
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("VatHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Rereads the whole table for this type into rows, replacing what was cached. The load methods
     * clear the existing list object instead of assigning a new one, so callers already holding it
     * see the new rows. The default branch loads VatHistory.
     */
    public final void reload(Context context) {
        switch (type) {
            case CALC_HISTORY_TYPE:
                loadCalcHistory(context);
                return;
            case DDAY_HISTORY_TYPE:
                loadDday(context);
                return;
            case DDAY_WIDGET_HISTORY_TYPE:
                loadDdayWidget(context);
                return;
            case DISCOUNT_HISTORY_TYPE:
                loadDiscountHistory(context);
                return;
            case FUEL_HISTORY_TYPE:
                loadFuelHistory(context);
                return;
            case HEALTH_HISTORY_TYPE:
                loadHealthHistory(context);
                return;
            case INTEREST_HISTORY_TYPE:
                loadInterestHistory(context);
                return;
            case LOAN_HISTORY_TYPE:
                loadLoanHistory(context);
                return;
            case MENU_HISTORY_TYPE:
                loadMenu(context);
                return;
            case PERCENT_HISTORY_TYPE:
                loadPercentHistory(context);
                return;
            case SALARY_HISTORY_TYPE:
                loadSalaryHistory(context);
                return;
            case SHOPPING_HISTORY_TYPE:
                loadShoppingHistory(context);
                return;
            case SHORTCUT_WIDGET_HISTORY_TYPE:
                loadShortcutWidget(context);
                return;
            case SIZE_HISTORY_TYPE:
                loadSizeHistory(context);
                return;
            case TIME_HISTORY_TYPE:
                loadTimeHistory(context);
                return;
            case TIP_HISTORY_TYPE:
                loadTipHistory(context);
                return;
            case UNIT_PRICE_HISTORY_TYPE:
                loadUnitPriceHistory(context);
                return;
            default:
                loadVatHistory(context);
                return;
        }
    }

    /**
     * Removes and returns the last cached row without touching the database. On an empty list the
     * index is -1 and ArrayList.remove throws IndexOutOfBoundsException. For tables loaded id
     * DESC, the last element is the one with the smallest id.
     */
    public final Object popRow() {
        return this.rows.remove(this.rows.size() - 1);
    }

    /**
     * Appends to the end of the cache only; nothing is written to the database. The row lands
     * after the oldest loaded rows, not at the front where the insert methods put new rows.
     */
    public final void pushRow(Object row) {
        this.rows.add(row);
    }

    /**
     * Deletes the row with this id from the type's table. When the delete reports at least one
     * row, the first cached row with that id is dropped. For the dday widget type the value is
     * matched against widget_id. Codes without a case, such as menu or shortcut widget, fall
     * through to VatHistory below.
     */
    public final void removeById(int id, Context context) {
        switch (type) {
            case CALC_HISTORY_TYPE:
                removeCalcHistory(id, context);
                return;
            case DDAY_HISTORY_TYPE:
                removeDday(id, context);
                return;
            case DDAY_WIDGET_HISTORY_TYPE:
                removeDdayWidget(id, context);
                return;
            case DISCOUNT_HISTORY_TYPE:
                removeDiscountHistory(id, context);
                return;
            case FUEL_HISTORY_TYPE:
                removeFuelHistory(id, context);
                return;
            case HEALTH_HISTORY_TYPE:
                removeHealthHistory(id, context);
                return;
            case INTEREST_HISTORY_TYPE:
                removeInterestHistory(id, context);
                return;
            case LOAN_HISTORY_TYPE:
                removeLoanHistory(id, context);
                return;
            case PERCENT_HISTORY_TYPE:
                removePercentHistory(id, context);
                return;
            case SALARY_HISTORY_TYPE:
                removeSalaryHistory(id, context);
                return;
            case SHOPPING_HISTORY_TYPE:
                removeShoppingHistory(id, context);
                return;
            case TIME_HISTORY_TYPE:
                removeTimeHistory(id, context);
                return;
            case UNIT_PRICE_HISTORY_TYPE:
                removeUnitPriceHistory(id, context);
                return;
            case TIP_HISTORY_TYPE:
                removeTipHistory(id, context);
                return;
            case SIZE_HISTORY_TYPE:
                removeSizeHistory(id, context);
                return;
            default:
                break;
        }
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            // delete returns the number of rows removed. Zero means nothing matched the id, and
            // the cache is left as it was.
            if (db.delete("VatHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    VatHistoryRow row = (VatHistoryRow) iterator.next();
                    if (row.id == id) {
                        // The list is changed while iterating, so the break right after keeps the
                        // iterator from being advanced again, which would otherwise raise
                        // ConcurrentModificationException.
                        this.rows.remove(row);
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
        }
    }

    // deletes every row except the one with the given id
    public final void removeAllExcept(int id, Context context) {
        // Shopping has its own routine. Every other type falls through to the UnitPriceHistory
        // table below and casts cached rows to UnitPriceHistoryRow.
        if (type == SHOPPING_HISTORY_TYPE) {
            retainOnlyShoppingHistory(id, context);
            return;
        }
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            // The where clause id!= keeps only the chosen row. Example: ids 1, 2 and 3 with id 2
            // delete rows 1 and 3. An id that does not exist matches every row, so all rows are
            // deleted.
            if (db.delete("UnitPriceHistory", "id!=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    UnitPriceHistoryRow row = (UnitPriceHistoryRow) iterator.next();
                    if (row.id != id) {
                        // This pass may drop many rows, so unlike removeById it removes through
                        // the iterator and keeps scanning to the end of the list.
                        iterator.remove();
                    }
                }
            }
            DbHelper.closeDatabase();
        }
    }

    /**
     * Finds the first cached size row whose displayType is 2 and whose entry, row number and
     * column name match. For HAT and RING the gender is not compared; for other entries it must
     * match too. The list is loaded id DESC and inserts go to index 0, so the first match is the
     * newest. Returns null when nothing matches, without querying the table.
     */
    public final SizeHistoryRow findSizeHistory(Gender gender, SizeEntryType sizeEntryType, int rowNo, String columnName) {
        Iterator iterator;
        // HAT and RING share a branch that skips the gender test, so an entry saved under one
        // gender is found when asked for with either gender.
        if (sizeEntryType == SizeEntryType.HAT || sizeEntryType == SizeEntryType.RING) {
            iterator = this.rows.iterator();
            while (iterator.hasNext()) {
                SizeHistoryRow sizeHistoryRow = (SizeHistoryRow) iterator.next();
                if (sizeHistoryRow.displayType == 2 && sizeHistoryRow.entry == sizeEntryType && sizeHistoryRow.row == rowNo && sizeHistoryRow.columnName.equals(columnName)) {
                    return sizeHistoryRow;
                }
            }
        } else {
            iterator = this.rows.iterator();
            while (iterator.hasNext()) {
                SizeHistoryRow sizeHistoryRow = (SizeHistoryRow) iterator.next();
                if (sizeHistoryRow.displayType == 2 && sizeHistoryRow.genderType == gender && sizeHistoryRow.entry == sizeEntryType && sizeHistoryRow.row == rowNo && sizeHistoryRow.columnName.equals(columnName)) {
                    return sizeHistoryRow;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan of the cached dday rows for a matching id. The database is not queried, so a row
     * missing from the cache gives null even if the table holds it.
     */
    public final DdayRow findDday(int id) {
        Iterator iterator = this.rows.iterator();
        while (iterator.hasNext()) {
            DdayRow row = (DdayRow) iterator.next();
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Looks up a widget binding by widget_id, not by the ddayId it points to. Returns null when no
     * cached row matches.
     */
    public final DdayWidgetRow findDdayWidget(int id) {
        Iterator iterator = this.rows.iterator();
        while (iterator.hasNext()) {
            DdayWidgetRow row = (DdayWidgetRow) iterator.next();
            if (row.widgetId == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Inserts a dday row. An id of -1 marks a new row and is replaced by the table's largest id
     * plus one: ids 3 and 7 give 8, and an empty table gives 1. Unlike the other insert methods,
     * the date is left as the caller set it. getMaxId takes the database lock on its own, so it
     * runs before this method's synchronized block.
     */
    public final void insertDday(Context context, DdayRow def) {
        long res;
        DbHelper h = DbHelper.getInstance(context);
        if (def.id == -1) {
            def.id = getMaxId(context) + 1;
        }
        synchronized (h) {
            SQLiteDatabase db = DbHelper.getDatabase();
            res = db.insert("Dday", null, ddayValues(def));
            DbHelper.closeDatabase();
        }
        // insert returns -1 on failure. The row then stays out of the cache, though its id field
        // keeps any value assigned above.
        if (res == -1) return;
        // The new row goes to index 0 and stays first until the next reload orders the list by pos
        // again.
        this.rows.add(0, def);
        this.rows.indexOf(def);
    }

    /**
     * Same flow as insertDday for ShoppingHistory, except that a new row (id -1) also gets its
     * date from a fresh DateFormatter's toString. A row with any other id keeps both its id and
     * its date.
     */
    public final void insertShoppingHistory(Context context, ShoppingHistoryRow def) {
        long res;
        DbHelper h = DbHelper.getInstance(context);
        if (def.id == -1) {
            def.id = getMaxId(context) + 1;
            def.date = new DateFormatter().toString();
        }
        synchronized (h) {
            SQLiteDatabase db = DbHelper.getDatabase();
            res = db.insert("ShoppingHistory", null, shoppingHistoryValues(def));
            DbHelper.closeDatabase();
        }
        if (res == -1) return;
        this.rows.add(0, def);
        this.rows.indexOf(def);
    }

    /**
     * Inserts a size history row. A new row takes max id plus one and a fresh date, then goes to
     * the front of the cache, where findSizeHistory reaches it before older rows with the same
     * keys.
     */
    public final void insertSizeHistory(Context context, SizeHistoryRow def) {
        long res;
        DbHelper h = DbHelper.getInstance(context);
        if (def.id == -1) {
            def.id = getMaxId(context) + 1;
            def.date = new DateFormatter().toString();
        }
        synchronized (h) {
            SQLiteDatabase db = DbHelper.getDatabase();
            res = db.insert("SizeHistory", null, sizeHistoryValues(def));
            DbHelper.closeDatabase();
        }
        if (res == -1) return;
        this.rows.add(0, def);
        this.rows.indexOf(def);
    }

    /**
     * Unit price rows follow the same insert path. If the insert reports -1, the cache is
     * unchanged, while the id and date set above stay on the row object.
     */
    public final void insertUnitPriceHistory(Context context, UnitPriceHistoryRow def) {
        long res;
        DbHelper h = DbHelper.getInstance(context);
        if (def.id == -1) {
            def.id = getMaxId(context) + 1;
            def.date = new DateFormatter().toString();
        }
        synchronized (h) {
            SQLiteDatabase db = DbHelper.getDatabase();
            res = db.insert("UnitPriceHistory", null, unitPriceHistoryValues(def));
            DbHelper.closeDatabase();
        }
        if (res == -1) return;
        this.rows.add(0, def);
        this.rows.indexOf(def);
    }

    /**
     * Takes a PApplication and passes it to DbHelper and getMaxId where a Context is expected.
     * Otherwise it follows the same id, date and front-insert steps as the other inserts.
     */
    public final void insertCalcHistory(PApplication application, CalcHistoryRow def) {
        long res;
        DbHelper h = DbHelper.getInstance(application);
        if (def.id == -1) {
            def.id = getMaxId(application) + 1;
            def.date = new DateFormatter().toString();
        }
        synchronized (h) {
            SQLiteDatabase db = DbHelper.getDatabase();
            res = db.insert("CalcHistory", null, calcHistoryValues(def));
            DbHelper.closeDatabase();
        }
        if (res == -1) return;
        this.rows.add(0, def);
        this.rows.indexOf(def);
    }

    /**
     * Deletes every row of the type's table and empties the cache when at least one row was
     * deleted. Codes without a case, including dday, menu, shopping, size and unit price, go to
     * the VatHistory delete below.
     */
    public final void clearAll(Context context) {
        switch (type) {
            case CALC_HISTORY_TYPE:
                clearCalcHistory(context);
                return;
            case DISCOUNT_HISTORY_TYPE:
                clearDiscountHistory(context);
                return;
            case FUEL_HISTORY_TYPE:
                clearFuelHistory(context);
                return;
            case HEALTH_HISTORY_TYPE:
                clearHealthHistory(context);
                return;
            case INTEREST_HISTORY_TYPE:
                clearInterestHistory(context);
                return;
            case LOAN_HISTORY_TYPE:
                clearLoanHistory(context);
                return;
            case PERCENT_HISTORY_TYPE:
                clearPercentHistory(context);
                return;
            case SALARY_HISTORY_TYPE:
                clearSalaryHistory(context);
                return;
            case TIME_HISTORY_TYPE:
                clearTimeHistory(context);
                return;
            case TIP_HISTORY_TYPE:
                clearTipHistory(context);
                return;
            default:
                break;
        }
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            // A null where clause deletes all rows. If the table was already empty the count is 0
            // and the cache is not cleared.
            if (db.delete("VatHistory", null, null) > 0) {
                this.rows.clear();
            }
            DbHelper.closeDatabase();
        }
    }

    /**
     * Writes the full row over the stored row with the same id, then puts the new object at the
     * cached row's index so list order is kept. If the update matches nothing, the cache is left
     * alone. If the id is in the table but not in the cache, the table changes and the cache does
     * not.
     */
    public final void updateDday(Context context, DdayRow def) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            result = db.update("Dday", ddayValues(def), "id=" + def.id, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((DdayRow) this.rows.get(i)).id == def.id) {
                this.rows.set(i, def);
                break;
            }
        }
        this.rows.indexOf(def);
    }

    /**
     * Updates which dday a widget points to. Only widget_id and dday_id are written, from values
     * built here rather than by a helper, and the row is found by widget_id.
     */
    public final void updateDdayWidget(Context context, DdayWidgetRow def) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("widget_id", Integer.valueOf(def.widgetId));
            cv.put("dday_id", Integer.valueOf(def.ddayId));
            result = db.update("DdayWidget", cv, "widget_id=" + def.widgetId, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((DdayWidgetRow) this.rows.get(i)).widgetId == def.widgetId) {
                this.rows.set(i, def);
                break;
            }
        }
        this.rows.indexOf(def);
    }

    /**
     * Same update-then-replace flow for a menu row, keyed by id. The replaced row keeps its list
     * index until getRows sorts again.
     */
    public final void updateMenu(Context context, MenuRow menuRow) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            result = DbHelper.getDatabase().update("Menu", menuValues(menuRow), "id=" + menuRow.id, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((MenuRow) this.rows.get(i)).id == menuRow.id) {
                this.rows.set(i, menuRow);
                break;
            }
        }
        this.rows.indexOf(menuRow);
    }

    /**
     * Updates a shopping row by id and swaps the new object into the cache at the same index. Only
     * memo and date differ in the table, since those plus id are all that shoppingHistoryValues
     * writes.
     */
    public final void updateShoppingHistory(Context context, ShoppingHistoryRow def) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            result = db.update("ShoppingHistory", shoppingHistoryValues(def), "id=" + def.id, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((ShoppingHistoryRow) this.rows.get(i)).id == def.id) {
                this.rows.set(i, def);
                break;
            }
        }
        this.rows.indexOf(def);
    }

    /**
     * Shortcut widget rows are matched by widget_id, both in the where clause and in the cache
     * scan.
     */
    public final void updateShortcutWidget(Context context, ShortcutWidgetRow def) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            result = db.update("ShortcutWidget", shortcutWidgetValues(def), "widget_id=" + def.widgetId, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((ShortcutWidgetRow) this.rows.get(i)).widgetId == def.widgetId) {
                this.rows.set(i, def);
                break;
            }
        }
        this.rows.indexOf(def);
    }

    /**
     * Unit price update keyed by id. Only memo and date can change in the table, since
     * unitPriceHistoryValues writes nothing else besides the id.
     */
    public final void updateUnitPriceHistory(Context context, UnitPriceHistoryRow def) {
        boolean result;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            result = db.update("UnitPriceHistory", unitPriceHistoryValues(def), "id=" + def.id, null) > 0;
            DbHelper.closeDatabase();
        }
        if (!result) return;
        for (int i = 0; i < this.rows.size(); i++) {
            if (((UnitPriceHistoryRow) this.rows.get(i)).id == def.id) {
                this.rows.set(i, def);
                break;
            }
        }
        this.rows.indexOf(def);
    }

    /**
     * Per-table deletes return whether a cached row was dropped, though removeById ignores the
     * result. The flag is false both when the table had no such id and when the table row was
     * deleted but the cache did not hold it.
     */
    private boolean removeCalcHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("CalcHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    CalcHistoryRow row = (CalcHistoryRow) iterator.next();
                    if (row.id == id) {
                        // The break right after removing through the list keeps the loop from
                        // touching the iterator again.
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Dday delete by id. The first matching cached row is removed, and the loop stops there.
     */
    private boolean removeDday(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("Dday", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    DdayRow row = (DdayRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Deletes the widget binding by widget_id and drops the cached row through the iterator
     * itself, the iterator-safe form of the same removal.
     */
    private boolean removeDdayWidget(int widgetId, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("DdayWidget", "widget_id=" + widgetId, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    DdayWidgetRow row = (DdayWidgetRow) iterator.next();
                    if (row.widgetId == widgetId) {
                        iterator.remove();
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Discount delete. The cache shrinks only after the table delete counted a row.
     */
    private boolean removeDiscountHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("DiscountHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    DiscountHistoryRow row = (DiscountHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Fuel delete by id, with the same rule of touching the cache only after a counted delete.
     */
    private boolean removeFuelHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("FuelHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    FuelHistoryRow row = (FuelHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Health delete by id. Only the first cached row with that id is removed.
     */
    private boolean removeHealthHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("HealthHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    HealthHistoryRow row = (HealthHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Interest delete by id. Cached rows carry the id read from the table, including rows whose
     * amounts were swapped during load, so they match.
     */
    private boolean removeInterestHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("InterestHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    InterestHistoryRow row = (InterestHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Loan delete by id from LoanHistory, then from the cache.
     */
    private boolean removeLoanHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("LoanHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    LoanHistoryRow row = (LoanHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Percent delete by id from PercentHistory, then from the cache.
     */
    private boolean removePercentHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("PercentHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    PercentHistoryRow row = (PercentHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Salary delete by id from SalaryHistory, then from the cache.
     */
    private boolean removeSalaryHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("SalaryHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    SalaryHistoryRow row = (SalaryHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Shopping delete by id. removeAllExcept uses retainOnlyShoppingHistory instead for the
     * opposite selection.
     */
    private boolean removeShoppingHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("ShoppingHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    ShoppingHistoryRow row = (ShoppingHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Size delete by id. After it, findSizeHistory no longer returns that row.
     */
    private boolean removeSizeHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("SizeHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    SizeHistoryRow row = (SizeHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Time delete by id from TimeHistory, then from the cache.
     */
    private boolean removeTimeHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("TimeHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    TimeHistoryRow row = (TimeHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Tip delete by id from TipHistory, then from the cache.
     */
    private boolean removeTipHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("TipHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    TipHistoryRow row = (TipHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Unit price delete by id from UnitPriceHistory, then from the cache.
     */
    private boolean removeUnitPriceHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("UnitPriceHistory", "id=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    UnitPriceHistoryRow row = (UnitPriceHistoryRow) iterator.next();
                    if (row.id == id) {
                        this.rows.remove(row);
                        isRemoved = true;
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Deletes all calc history. Returns true only when the table had rows, and only then clears
     * the cache.
     */
    private boolean clearCalcHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("CalcHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all discount history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearDiscountHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("DiscountHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all fuel history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearFuelHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("FuelHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all health history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearHealthHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("HealthHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all interest history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearInterestHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("InterestHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all loan history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearLoanHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("LoanHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all percent history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearPercentHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("PercentHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all salary history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearSalaryHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("SalaryHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all time history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearTimeHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("TimeHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Deletes all tip history, clearing the cache only on a non-zero delete count.
     */
    private boolean clearTipHistory(Context context) {
        boolean isRemoved;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            isRemoved = false;
            if (db.delete("TipHistory", null, null) > 0) {
                this.rows.clear();
                isRemoved = true;
            }
            DbHelper.closeDatabase();
        }
        return isRemoved;
    }

    /**
     * Keeps only the shopping row with this id. Example: ids 5, 4 and 2 with id 4 delete rows 5
     * and 2 from both table and cache, while an id not present empties both. Returns true when at
     * least one table row was deleted.
     */
    private boolean retainOnlyShoppingHistory(int id, Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            boolean isRemoved = false;
            if (db.delete("ShoppingHistory", "id!=" + id, null) > 0) {
                Iterator iterator = this.rows.iterator();
                while (iterator.hasNext()) {
                    ShoppingHistoryRow it = (ShoppingHistoryRow) iterator.next();
                    if (it.id != id) {
                        iterator.remove();
                    }
                }
                isRemoved = true;
            }
            DbHelper.closeDatabase();
            return isRemoved;
        }
    }

    /**
     * Replaces the cache with all CalcHistory rows, newest id first. The index passed to each
     * cursor getter follows the order of the projection array, so adding a column means updating
     * both.
     */
    private void loadCalcHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            // With no database the method returns before clearing, so the earlier cached rows
            // remain. Every load method below has the same early return.
            if (db == null) return;
            // rows is null only if a caller assigned null to the public field, since both
            // constructors set it. It is then recreated as an empty list.
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("CalcHistory",
                    new String[]{"id", "formula", "result", "info", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                CalcHistoryRow row = new CalcHistoryRow();
                row.id = cursor.getInt(0);
                row.formula = cursor.getString(1);
                row.result = cursor.getString(2);
                row.info = cursor.getString(3);
                row.memo = cursor.getString(4);
                row.date = cursor.getString(5);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loads widget bindings ordered by widget_id, highest first, with each binding's dday id.
     */
    private void loadDdayWidget(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("DdayWidget", new String[]{"widget_id", "dday_id"}, null, null, null, null,
                    "widget_id DESC");
            while (cursor.moveToNext()) {
                DdayWidgetRow row = new DdayWidgetRow();
                row.widgetId = cursor.getInt(0);
                row.ddayId = cursor.getInt(1);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loads dday rows ordered by pos descending instead of id, so the cache follows the stored
     * positions.
     */
    private void loadDday(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("Dday",
                    new String[]{"id", "image", "memo", "day_type", "date", "target_date", "plus_day", "minus_day",
                    "widget_color", "text_align", "text_color", "text_shadow_color", "pos"}, null, null, null, null,
                    "pos DESC");
            while (cursor.moveToNext()) {
                DdayRow row = new DdayRow();
                row.id = cursor.getInt(0);
                row.image = cursor.getString(1);
                row.memo = cursor.getString(2);
                row.dayType = cursor.getInt(3);
                row.date = cursor.getLong(4);
                row.targetDate = cursor.getLong(5);
                row.plusDay = cursor.getInt(6);
                row.minusDay = cursor.getInt(7);
                row.widgetColor = cursor.getInt(8);
                // text_align is read back through c_2.G, the counterpart of the c_2.y call in
                // ddayValues.
                row.textAlign = c_2.G(cursor.getString(9));
                row.textColor = cursor.getInt(10);
                row.textShadowColor = cursor.getInt(11);
                row.pos = cursor.getInt(12);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loads discount rows with nineteen columns read by index 0 to 18. Each getter's index must
     * match its position in the projection.
     */
    private void loadDiscountHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("DiscountHistory",
                    new String[]{"id", "calc_type", "principal", "tax_rate", "rate", "discount_unit", "extra_rate",
                    "extra_discount_unit", "extra_rate_2", "extra_discount_unit_2", "extra_rate_3",
                    "extra_discount_unit_3", "minus_amount", "extra_minus_amount", "extra_minus_amount_2",
                    "extra_minus_amount_3", "final_amount", "memo", "date"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                DiscountHistoryRow row = new DiscountHistoryRow();
                row.id = cursor.getInt(0);
                // calc_type is parsed back from its stored string; the other columns stay strings.
                row.calcType = EnumHelper.parseDiscountCalcType(cursor.getString(1));
                row.principal = cursor.getString(2);
                row.taxRate = cursor.getString(3);
                row.rate = cursor.getString(4);
                row.discountUnit = cursor.getString(5);
                row.extraRate = cursor.getString(6);
                row.extraDiscountUnit = cursor.getString(7);
                row.extraRate2 = cursor.getString(8);
                row.extraDiscountUnit2 = cursor.getString(9);
                row.extraRate3 = cursor.getString(10);
                row.extraDiscountUnit3 = cursor.getString(11);
                row.minusAmount = cursor.getString(12);
                row.extraMinusAmount = cursor.getString(13);
                row.extraMinusAmount2 = cursor.getString(14);
                row.extraMinusAmount3 = cursor.getString(15);
                row.finalAmount = cursor.getString(16);
                row.memo = cursor.getString(17);
                row.date = cursor.getString(18);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Fuel load parses calc type and unit back from strings through EnumHelper and keeps the
     * numbers as strings.
     */
    private void loadFuelHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("FuelHistory",
                    new String[]{"id", "calc_type", "fuel_unit", "fuel_amount", "fuel_distance", "fuel_economy",
                    "fuel_price", "memo", "date"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                FuelHistoryRow row = new FuelHistoryRow();
                row.id = cursor.getInt(0);
                row.calcType = EnumHelper.parseFuelCalcType(cursor.getString(1));
                row.fuelUnit = EnumHelper.parseFuelUnitType(cursor.getString(2));
                row.fuelAmount = cursor.getString(3);
                row.fuelDistance = cursor.getString(4);
                row.fuelEconomy = cursor.getString(5);
                row.fuelPrice = cursor.getString(6);
                row.memo = cursor.getString(7);
                row.date = cursor.getString(8);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Health load reads fourteen string columns after the integer id, in projection order.
     */
    private void loadHealthHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("HealthHistory",
                    new String[]{"id", "age", "gender", "height", "height_unit", "weight", "weight_unit", "waist",
                    "waist_unit", "neck", "neck_unit", "hip", "hip_unit", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                HealthHistoryRow row = new HealthHistoryRow();
                row.id = cursor.getInt(0);
                row.age = cursor.getString(1);
                row.gender = cursor.getString(2);
                row.height = cursor.getString(3);
                row.heightUnit = cursor.getString(4);
                row.weight = cursor.getString(5);
                row.weightUnit = cursor.getString(6);
                row.waist = cursor.getString(7);
                row.waistUnit = cursor.getString(8);
                row.neck = cursor.getString(9);
                row.neckUnit = cursor.getString(10);
                row.hip = cursor.getString(11);
                row.hipUnit = cursor.getString(12);
                row.memo = cursor.getString(13);
                row.date = cursor.getString(14);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loads interest rows, newest id first.
     */
    private void loadInterestHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("InterestHistory",
                    new String[]{"id", "savings_type", "interest_type", "calc_type", "amount", "period", "int_rate",
                    "tax_rate", "ignore_first_month", "amount2", "expected_deposit", "total_principal",
                    "pretax_interest", "taxes", "aftertax_interest", "total_savings", "apr", "memo", "date",
                    "period_unit"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                InterestHistoryRow row = new InterestHistoryRow();
                row.id = cursor.getInt(0);
                row.savingsType = EnumHelper.parseSavingsType(cursor.getString(1));
                row.interestType = EnumHelper.parseInterestType(cursor.getString(2));
                row.calcType = EnumHelper.parseCalcType(cursor.getString(3));
                row.amount = cursor.getString(4);
                row.period = cursor.getString(5);
                row.intRate = cursor.getString(6);
                row.taxRate = cursor.getString(7);
                // ignore_first_month becomes true only for a stored 1, so 0 or any other number
                // gives false.
                boolean z = false;
                if (cursor.getInt(8) == 1) {
                    z = true;
                }
                row.ignoreFirstMonth = Boolean.valueOf(z);
                row.amount2 = cursor.getString(9);
                row.expectedDeposit = cursor.getString(10);
                row.totalPrincipal = cursor.getString(11);
                row.pretaxInterest = cursor.getString(12);
                row.taxes = cursor.getString(13);
                row.aftertaxInterest = cursor.getString(14);
                row.totalSavings = cursor.getString(15);
                row.apr = cursor.getString(16);
                row.memo = cursor.getString(17);
                row.date = cursor.getString(18);
                row.periodUnit = cursor.getString(19);
                // The condition is tested on row, but the fields swapped are item's, and item is
                // what enters the cache. If item's amount is 100 and amount2 is 250, the cached
                // row has amount 250 and amount2 100.
                InterestHistoryRow item = row.clone();
                // savings type 1 with calc type 1 keeps amount and amount2 in swapped columns
                if (row.savingsType == 1 && row.calcType == 1) {
                    String cur = item.amount;
                    item.amount = item.amount2;
                    item.amount2 = cur;
                }
                item.toString();
                this.rows.add(item);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loan load reads the repay type from the savings_type column, matching loanHistoryValues.
     */
    private void loadLoanHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("LoanHistory",
                    new String[]{"id", "savings_type", "grace_period", "principal", "period", "int_rate",
                    "monthly_payment", "total_payment", "monthly_interest", "total_interest", "memo", "date",
                    "grace_period_unit", "period_unit"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                LoanHistoryRow row = new LoanHistoryRow();
                row.id = cursor.getInt(0);
                row.repayType = EnumHelper.parseRepayType(cursor.getString(1));
                row.gracePeriod = cursor.getString(2);
                row.principal = cursor.getString(3);
                row.period = cursor.getString(4);
                row.intRate = cursor.getString(5);
                row.monthlyPayment = cursor.getString(6);
                row.totalPayment = cursor.getString(7);
                row.monthlyInterest = cursor.getString(8);
                row.totalInterest = cursor.getString(9);
                row.memo = cursor.getString(10);
                row.date = cursor.getString(11);
                row.gracePeriodUnit = cursor.getString(12);
                row.periodUnit = cursor.getString(13);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Loads menu rows in table order with no ORDER BY, since getRows sorts them. The filter below
     * can leave rows out of the cache while they stay in the table.
     */
    private void loadMenu(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("Menu", new String[]{"id", "menu_type", "pos", "star"}, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                MenuRow row = new MenuRow();
                row.id = cursor.getInt(0);
                row.menuType = MenuTypeConverter.fromString(cursor.getString(1));
                row.pos = cursor.getInt(2);
                // star is true only when the stored integer is 1.
                boolean z = false;
                if (cursor.getInt(3) == 1) {
                    z = true;
                }
                row.star = z;
                // menu type 19 is skipped unless the check passes, menu type 11 unless the locale is Korean
                if ((x_2.K1(context) || row.menuType != 19) &&
                        (x_2.d1(context).toString().contains("ko") || row.menuType != 11)) {
                    // Filtered-out rows are skipped only in memory. updateMenu on such a row still
                    // changes the table but finds nothing to replace in the cache.
                    row.toString();
                    this.rows.add(row);
                }
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Percent load, newest id first, parsing calc_type back through EnumHelper.
     */
    private void loadPercentHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("PercentHistory",
                    new String[]{"id", "calc_type", "a_value", "b_value", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                PercentHistoryRow row = new PercentHistoryRow();
                row.id = cursor.getInt(0);
                row.calcType = EnumHelper.parsePercentCalcType(cursor.getString(1));
                row.aValue = cursor.getString(2);
                row.bValue = cursor.getString(3);
                row.memo = cursor.getString(4);
                row.date = cursor.getString(5);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Salary load, newest id first, parsing salary_type back through EnumHelper.
     */
    private void loadSalaryHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("SalaryHistory",
                    new String[]{"id", "salary_type", "salary_amount", "non_taxable_amount", "dependent_family_no",
                    "under_20_children_no", "memo", "date"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                SalaryHistoryRow row = new SalaryHistoryRow();
                row.id = cursor.getInt(0);
                row.salaryType = EnumHelper.parseSalaryType(cursor.getString(1));
                row.salaryAmount = cursor.getString(2);
                row.nonTaxableAmount = cursor.getString(3);
                row.dependentFamilyNo = cursor.getString(4);
                row.under20ChildrenNo = cursor.getString(5);
                row.memo = cursor.getString(6);
                row.date = cursor.getString(7);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Shortcut widget load, highest widget_id first, with menu_type parsed by MenuTypeConverter.
     */
    private void loadShortcutWidget(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("ShortcutWidget", new String[]{"widget_id", "menu_id", "menu_type"}, null, null,
                    null, null, "widget_id DESC");
            while (cursor.moveToNext()) {
                ShortcutWidgetRow row = new ShortcutWidgetRow();
                row.widgetId = cursor.getInt(0);
                row.menuId = cursor.getInt(1);
                row.menuType = MenuTypeConverter.fromString(cursor.getString(2));
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Shopping load reads only id, memo and date, newest id first.
     */
    private void loadShoppingHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("ShoppingHistory", new String[]{"id", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                ShoppingHistoryRow row = new ShoppingHistoryRow();
                row.id = cursor.getInt(0);
                row.memo = cursor.getString(1);
                row.date = cursor.getString(2);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Size load, newest id first, which findSizeHistory relies on to return the newest match.
     */
    private void loadSizeHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("SizeHistory",
                    new String[]{"id", "display_type", "gender_type", "entry", "column_name", "row", "memo", "date"},
                    null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                SizeHistoryRow row = new SizeHistoryRow();
                row.id = cursor.getInt(0);
                row.displayType = MenuTypeConverter.parseDisplayType(cursor.getString(1));
                // valueOf throws IllegalArgumentException on a stored name that matches no
                // constant, which ends the load partway, with rows added so far kept.
                row.genderType = Gender.valueOf(cursor.getString(2));
                row.entry = SizeEntryType.valueOf(cursor.getString(3));
                row.columnName = cursor.getString(4);
                row.row = cursor.getInt(5);
                row.memo = cursor.getString(6);
                row.date = cursor.getString(7);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Time load, newest id first, reading the formula and result as strings.
     */
    private void loadTimeHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("TimeHistory",
                    new String[]{"id", "formula", "result_in_second", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                TimeHistoryRow row = new TimeHistoryRow();
                row.id = cursor.getInt(0);
                row.formula = cursor.getString(1);
                row.resultInSecond = cursor.getString(2);
                row.memo = cursor.getString(3);
                row.date = cursor.getString(4);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Tip load, newest id first, reading every value as a string.
     */
    private void loadTipHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("TipHistory",
                    new String[]{"id", "bill_amount", "tip_percent", "sales_tax", "num_people", "memo", "date"},
                    null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                TipHistoryRow row = new TipHistoryRow();
                row.id = cursor.getInt(0);
                row.billAmount = cursor.getString(1);
                row.tipPercent = cursor.getString(2);
                row.salesTax = cursor.getString(3);
                row.numPeople = cursor.getString(4);
                row.memo = cursor.getString(5);
                row.date = cursor.getString(6);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Unit price load reads only id, memo and date, newest id first.
     */
    private void loadUnitPriceHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("UnitPriceHistory", new String[]{"id", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                UnitPriceHistoryRow row = new UnitPriceHistoryRow();
                row.id = cursor.getInt(0);
                row.memo = cursor.getString(1);
                row.date = cursor.getString(2);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * VAT load, newest id first. This is also the load used for the no-argument constructor and
     * unknown type codes.
     */
    private void loadVatHistory(Context context) {
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) return;
            if (this.rows == null) {
                this.rows = new ArrayList();
            } else {
                this.rows.clear();
            }
            Cursor cursor = db.query("VatHistory",
                    new String[]{"id", "vat_rate", "gross_amount", "net_amount", "vat_amount",
                    "vat_unit_type", "vat_round_type", "memo", "date"}, null, null, null, null,
                    "id DESC");
            while (cursor.moveToNext()) {
                VatHistoryRow row = new VatHistoryRow();
                row.id = cursor.getInt(0);
                row.vatRate = cursor.getString(1);
                row.grossAmount = cursor.getString(2);
                row.netAmount = cursor.getString(3);
                row.vatAmount = cursor.getString(4);
                row.vatUnitType = EnumHelper.parseVatUnitType(cursor.getString(5));
                row.vatRoundType = EnumHelper.parseVatRoundType(cursor.getString(6));
                row.memo = cursor.getString(7);
                row.date = cursor.getString(8);
                row.toString();
                this.rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
    }

    /**
     * Count rule for LoanHistory: a non-empty cache answers from memory and an empty one asks the
     * table. Rows deleted from the table outside this instance still count until reload.
     */
    private int countLoanHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("LoanHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for SalaryHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countSalaryHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("SalaryHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for TimeHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countTimeHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("TimeHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for ShoppingHistory: cache size first, COUNT(id) only when the cache is
     * empty.
     */
    private int countShoppingHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("ShoppingHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for Dday: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countDday(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("Dday", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for InterestHistory: cache size first, COUNT(id) only when the cache is
     * empty.
     */
    private int countInterestHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("InterestHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for FuelHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countFuelHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("FuelHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for DiscountHistory: cache size first, COUNT(id) only when the cache is
     * empty.
     */
    private int countDiscountHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("DiscountHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for CalcHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countCalcHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("CalcHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for PercentHistory: cache size first, COUNT(id) only when the cache is
     * empty.
     */
    private int countPercentHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("PercentHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for TipHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countTipHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("TipHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for UnitPriceHistory: cache size first, COUNT(id) only when the cache is
     * empty.
     */
    private int countUnitPriceHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("UnitPriceHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count rule for HealthHistory: cache size first, COUNT(id) only when the cache is empty.
     */
    private int countHealthHistory(Context context) {
        int count = this.rows.size();
        if (count == 0) {
            synchronized (DbHelper.getInstance(context)) {
                SQLiteDatabase db = DbHelper.getDatabase();
                Cursor c = db.query("HealthHistory", new String[]{"COUNT(id)"}, null, null, null, null, null, null);
                if (c.moveToFirst()) count = c.getInt(0);
                DbHelper.closeDatabase();
                c.close();
            }
        }
        return count;
    }

    /**
     * Returns the largest id in the type's table, or 0 when the table is empty, and the insert
     * methods add one to it. It queries the table rather than the cache, so rows filtered out of
     * or missing from the cache still count. Codes without a case read VatHistory.
     */
    public final int getMaxId(Context context) {
        switch (type) {
            case CALC_HISTORY_TYPE:
                return maxCalcHistoryId(context);
            case DDAY_HISTORY_TYPE:
                return maxDdayId(context);
            case DISCOUNT_HISTORY_TYPE:
                return maxDiscountHistoryId(context);
            case FUEL_HISTORY_TYPE:
                return maxFuelHistoryId(context);
            case HEALTH_HISTORY_TYPE:
                return maxHealthHistoryId(context);
            case INTEREST_HISTORY_TYPE:
                return maxInterestHistoryId(context);
            case LOAN_HISTORY_TYPE:
                return maxLoanHistoryId(context);
            case PERCENT_HISTORY_TYPE:
                return maxPercentHistoryId(context);
            case SALARY_HISTORY_TYPE:
                return maxSalaryHistoryId(context);
            case SHOPPING_HISTORY_TYPE:
                return maxShoppingHistoryId(context);
            case SIZE_HISTORY_TYPE:
                return maxSizeHistoryId(context);
            case TIME_HISTORY_TYPE:
                return maxTimeHistoryId(context);
            case TIP_HISTORY_TYPE:
                return maxTipHistoryId(context);
            case UNIT_PRICE_HISTORY_TYPE:
                return maxUnitPriceHistoryId(context);
            default:
                break;
        }
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            // Ordering by id desc with the limit "0, 1" (offset 0, one row) returns only the
            // highest id. Example: ids 2, 9 and 5 give 9.
            Cursor cursor = db.query("VatHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Static because it uses no instance state; runs the highest-id query on DiscountHistory and
     * returns 0 for an empty table.
     */
    private static int maxDiscountHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("DiscountHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in FuelHistory, or 0 when the table is empty.
     */
    private static int maxFuelHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("FuelHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in HealthHistory, or 0 when the table is empty.
     */
    private static int maxHealthHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("HealthHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in CalcHistory, used by insertCalcHistory to number a new row.
     */
    private static int maxCalcHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("CalcHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in Dday, used by insertDday to number a new row.
     */
    private static int maxDdayId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("Dday", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in InterestHistory, or 0 when the table is empty.
     */
    private static int maxInterestHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("InterestHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in LoanHistory, or 0 when the table is empty.
     */
    private static int maxLoanHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("LoanHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in PercentHistory, or 0 when the table is empty.
     */
    private static int maxPercentHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("PercentHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in SalaryHistory, or 0 when the table is empty.
     */
    private static int maxSalaryHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("SalaryHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in ShoppingHistory, used by insertShoppingHistory to number a new row.
     */
    private static int maxShoppingHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("ShoppingHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in SizeHistory, used by insertSizeHistory to number a new row.
     */
    private static int maxSizeHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("SizeHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in TimeHistory, or 0 when the table is empty.
     */
    private static int maxTimeHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("TimeHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in TipHistory, or 0 when the table is empty.
     */
    private static int maxTipHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("TipHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }

    /**
     * Highest id in UnitPriceHistory, used by insertUnitPriceHistory to number a new row.
     */
    private static int maxUnitPriceHistoryId(Context context) {
        int maxId = 0;
        synchronized (DbHelper.getInstance(context)) {
            SQLiteDatabase db = DbHelper.getDatabase();
            String[] columns = new String[]{"id"};
            Cursor cursor = db.query("UnitPriceHistory", columns, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return maxId;
    }
}
