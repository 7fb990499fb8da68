/*
 * Runs CalcDatabaseHelper under Robolectric, both on a new calc.db and on files left at older
 * schema versions. It then reads sqlite_master, row counts and column lists to check each path:
 * every table in TABLES is present, history rows are kept, the added columns exist and Menu has
 * one row per CalcType. setUp clears the cached singletons by reflection so each test opens its
 * database anew, and tableNames and count are small raw-query helpers.
 */
package com.bellatia.calc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellatia.calc.model.CalcType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalcDatabaseHelperTest {
    /**
     * Tables the current schema must contain; tests check with containsAll, so any further tables
     * in sqlite_master do not fail them.
     */
    private static final List<String> TABLES = Arrays.asList("CalcHistory", "InterestHistory", "Dday",
            "DdayWidget", "LoanHistory", "DiscountHistory", "HealthHistory", "TipHistory", "VatHistory",
            "FuelHistory", "ShoppingHistory", "ShoppingDetail", "Menu", "SizeHistory", "TimeHistory",
            "UnitPriceHistory", "UnitPriceDetail", "ShortcutWidget", "SalaryHistory");

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The helper and the table caches are process-wide singletons; each test gets its own
        // database file.
        for (Class<?> c : new Class<?>[]{CalcDatabaseHelper.class, TipHistoryTable.class}) {
            // getDeclaredField throws NoSuchFieldException if either class stops naming its
            // singleton field instance, so setUp fails loudly instead of letting tests share
            // state.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The field is static, so the target object is null; setting it to null makes the next
            // getInstance build a new object instead of returning one from an earlier test.
            f.set(null, null);
        }
    }

    private static List<String> tableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Filtering sqlite_master on type keeps indexes and views out of the list.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static int count(SQLiteDatabase db, String table) {
        // The table name is joined into the SQL, not bound, because SQLite parameters cannot stand
        // for identifiers; COUNT(*) always yields one row, so moveToFirst needs no check.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void newDatabaseHasEveryTableAndAMenuRowPerScreen() {
        CalcDatabaseHelper.getInstance(context);
        SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

        assertTrue(tableNames(db).containsAll(TABLES));
        // On a new database the Menu table holds exactly one row per CalcType value.
        assertEquals(CalcType.values().length, count(db, "Menu"));
    }

    @Test
    public void savedHistoryRowIsReadBackAfterRestart() {
        TipHistoryTable.TipHistoryRow row = new TipHistoryTable.TipHistoryRow();
        // Stored as text exactly as typed, grouping comma included, and expected back unchanged
        // below.
        row.billAmount = "120,000";
        row.tipPercent = "15";
        row.salesTax = "10";
        row.numPeople = "3";
        row.memo = "dinner";

        // insertRow is expected to return 0 on success and to write the new id into the row; on an
        // empty table that id is 1.
        assertEquals(0, TipHistoryTable.getInstance(context).insertRow(context, row));
        assertEquals(1, row.id);

        // A new TipHistoryTable object, not the cached instance, reads the row back. date was
        // never set on the row, so a non-null date shows the insert fills it in.
        TipHistoryTable.TipHistoryRow loaded = new TipHistoryTable(context).getRow(1);
        assertEquals("120,000", loaded.billAmount);
        assertEquals("3", loaded.numPeople);
        assertEquals("dinner", loaded.memo);
        assertNotNull(loaded.date);
    }

    @Test
    public void upgradeFromFirstVersionKeepsHistoryAndAddsLaterTables() {
        // Writes a version-1 calc.db by hand: CalcHistory has no memo or date column, and
        // InterestHistory has no memo, date or period_unit.
        SQLiteDatabase old = context.openOrCreateDatabase("calc.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE CalcHistory (id INT PRIMARY KEY,formula TEXT,result TEXT,info TEXT)");
        old.execSQL("INSERT INTO CalcHistory VALUES (1,'1+2','3','')");
        old.execSQL("CREATE TABLE InterestHistory (id INT PRIMARY KEY,savings_type TEXT,interest_type TEXT,"
                + "calc_type TEXT,amount TEXT,period TEXT,int_rate TEXT,tax_rate TEXT,ignore_first_month INT,"
                + "amount2 TEXT,expected_deposit TEXT,total_principal TEXT,pretax_interest TEXT,taxes TEXT,"
                + "aftertax_interest TEXT,total_savings TEXT,apr TEXT)");
        // With the stored version at 1, opening through the helper is an upgrade of an existing
        // file, not a new database.
        old.setVersion(1);
        old.close();

        CalcDatabaseHelper.getInstance(context);
        SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

        assertTrue(tableNames(db).containsAll(TABLES));
        // Selecting memo and date throws if the upgrade did not add those columns; the formula
        // read back shows the old row survived.
        Cursor c = db.rawQuery("SELECT formula, memo, date FROM CalcHistory", null);
        assertTrue(c.moveToFirst());
        assertEquals("1+2", c.getString(0));
        c.close();
        // Only preparing this query matters: rawQuery throws on an unknown column, so reaching
        // close proves memo, date and period_unit were added.
        c = db.rawQuery("SELECT memo, date, period_unit FROM InterestHistory", null);
        c.close();
    }

    /** Leaves calc.db at the given version with these tables, as an older app wrote it. */
    private void oldDatabase(int version, String... creates) {
        SQLiteDatabase old = context.openOrCreateDatabase("calc.db", Context.MODE_PRIVATE, null);
        for (String create : creates) {
            old.execSQL(create);
        }
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFromVersion3GivesLoanHistoryItsDateColumn() {
        // At version 3, LoanHistory has no date column; the upgrade must add one.
        oldDatabase(3, "CREATE TABLE CalcHistory (id INT PRIMARY KEY,formula TEXT,result TEXT,info TEXT)",
                "CREATE TABLE Dday (id INT PRIMARY KEY,image TEXT,day_type INT,memo TEXT,date INT,target_date INT,"
                        + "plus_day INT,minus_day INT)",
                "CREATE TABLE LoanHistory (id INT PRIMARY KEY,savings_type TEXT,grace_period TEXT,principal TEXT,"
                        + "period TEXT,int_rate TEXT,monthly_payment TEXT,total_payment TEXT,monthly_interest TEXT,"
                        + "total_interest TEXT)");

        CalcDatabaseHelper.getInstance(context);
        Cursor c = CalcDatabaseHelper.getDatabase().rawQuery("SELECT * FROM LoanHistory", null);
        // getColumnIndex returns -1 for a missing column, so any index of 0 or more means date now
        // exists.
        int dateColumn = c.getColumnIndex("date");
        c.close();
        assertTrue(dateColumn >= 0);
    }

    @Test
    public void upgradeFromFirstVersionListsEveryScreenOnceInTheMenu() {
        // Only CalcHistory exists at version 1, so the whole Menu table comes from the upgrade;
        // the count shows no screen is missing or listed twice.
        oldDatabase(1, "CREATE TABLE CalcHistory (id INT PRIMARY KEY,formula TEXT,result TEXT,info TEXT)");

        CalcDatabaseHelper.getInstance(context);

        assertEquals(CalcType.values().length, count(CalcDatabaseHelper.getDatabase(), "Menu"));
    }

    @Test
    public void upgradeFromVersion12PutsEachNewScreenAfterItsAnchor() {
        // Menu as version 12 left it: 14 screens at positions 0 to 13, inserted below with id
        // equal to pos.
        oldDatabase(12, "CREATE TABLE Menu (id INT PRIMARY KEY,menu_type TEXT,pos INT)");
        SQLiteDatabase old = context.openOrCreateDatabase("calc.db", Context.MODE_PRIVATE, null);
        String[] v12 = {"CALCULATOR", "EXCHANGE", "DISCOUNT", "INTEREST", "LOAN", "DDAY", "UNIT", "TIP", "SHOPPING",
                "SIZE", "HEALTH", "VAT", "FUEL", "MYAPPS"};
        for (int i = 0; i < v12.length; i++) {
            old.execSQL("INSERT INTO Menu VALUES (?,?,?)", new Object[]{i, v12[i], i});
        }
        old.close();

        CalcDatabaseHelper.getInstance(context);
        List<String> menu = new ArrayList<>();
        Cursor c = CalcDatabaseHelper.getDatabase().rawQuery("SELECT menu_type FROM Menu ORDER BY pos", null);
        while (c.moveToNext()) {
            menu.add(c.getString(0));
        }
        c.close();

        // The four newer screens land after their anchors: UNITPRICE after LOAN, SALARY after
        // UNIT, TIME after SIZE and HEX after FUEL. The older 14 keep their relative order, making
        // 18 rows.
        assertEquals(Arrays.asList("CALCULATOR", "EXCHANGE", "DISCOUNT", "INTEREST", "LOAN", "UNITPRICE", "DDAY",
                "UNIT", "SALARY", "TIP", "SHOPPING", "SIZE", "TIME", "HEALTH", "VAT", "FUEL", "HEX", "MYAPPS"), menu);
        // Each row needs its own pos for ORDER BY pos to give one fixed order; with 18 rows, 18
        // distinct positions are expected.
        c = CalcDatabaseHelper.getDatabase().rawQuery("SELECT COUNT(DISTINCT pos) FROM Menu", null);
        c.moveToFirst();
        assertEquals(menu.size(), c.getInt(0));
        c.close();
    }
}
