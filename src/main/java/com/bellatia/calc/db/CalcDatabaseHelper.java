/*
 * Keeps the app's SQLite file calc.db at schema version 21 and shares one helper through a static
 * field. A fresh file gets every table, with its latest columns, from onCreate. An older file goes
 * through onUpgrade, which runs each version step above the stored version in ascending order and
 * hands column additions to private helpers that receive the original oldVersion. Each statement's
 * SQLException is caught and printed, so one failure leaves the rest running. getInstance has to
 * run before getDatabase or closeInstance, because both read that static field.
 */
package com.bellatia.calc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellatia.calc.model.CalcType;

import java.util.ArrayList;

public class CalcDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call and read by getDatabase and closeInstance; nothing in
     * this class sets it back to null.
     */
    private static CalcDatabaseHelper instance;

    public CalcDatabaseHelper(Context context) {
        // The framework compares version 21 with the version stored in the file: a new file
        // triggers onCreate, and a lower stored version triggers onUpgrade with that version as
        // oldVersion. The null argument selects the default cursor factory.
        super(context, "calc.db", null, 21);
    }

    /**
     * Only the first call's context is used to build the helper; later calls return the same
     * object whatever context they pass.
     */
    public static CalcDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CalcDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Precondition: getInstance must have run, or instance is null and this call throws. The field
     * is kept after closing, so a later getInstance returns this same helper, and its next
     * getWritableDatabase reopens the file.
     */
    public static void closeInstance() {
        instance.close();
    }

    /**
     * After a restore: every table cache is dropped, so the next getInstance of each reads the
     * restored calc.db.
     */
    public static void clearTableCaches() {
        // Only the per-table static caches are reset here; this helper's own instance stays as it
        // is.
        CalcHistoryTable.instance = null;
        DdayTable.instance = null;
        DdayWidgetTable.instance = null;
        DiscountHistoryTable.instance = null;
        FuelHistoryTable.instance = null;
        HealthHistoryTable.instance = null;
        InterestHistoryTable.instance = null;
        LoanHistoryTable.instance = null;
        MenuTable.instance = null;
        SalaryHistoryTable.instance = null;
        ShoppingDetailTable.instance = null;
        ShoppingHistoryTable.instance = null;
        ShortcutWidgetTable.instance = null;
        SizeHistoryTable.instance = null;
        TimeHistoryTable.instance = null;
        TipHistoryTable.instance = null;
        UnitPriceDetailTable.instance = null;
        UnitPriceHistoryTable.instance = null;
        VatHistoryTable.instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All the CREATE and INSERT statements below run in one transaction, which is marked
        // successful and ended at the bottom of the method.
        db.beginTransaction();
        // Every table gets its own try, so a SQLException on one CREATE is printed and the next
        // table is still created. These column lists are the final ones that onUpgrade reaches
        // step by step.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS CalcHistory (id INT PRIMARY KEY,formula TEXT,result TEXT,info TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS InterestHistory (id INT PRIMARY KEY,savings_type TEXT,interest_type TEXT,calc_type TEXT,amount TEXT,period TEXT,int_rate TEXT,tax_rate TEXT,ignore_first_month INT DEFAULT '0',amount2 TEXT,expected_deposit TEXT,total_principal TEXT,pretax_interest TEXT,taxes TEXT,aftertax_interest TEXT,total_savings TEXT,apr TEXT,memo TEXT,date TEXT,period_unit TEXT DEFAULT 'm')");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS Dday (id INT PRIMARY KEY,image TEXT,day_type INT,memo TEXT,date INT,target_date INT,plus_day INT,minus_day INT,widget_color INT,text_align TEXT DEFAULT 'RIGHT_BOTTOM',text_color INT DEFAULT -1,text_shadow_color INT,pos INT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS DdayWidget (widget_id INT PRIMARY KEY,dday_id INT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS LoanHistory (id INT PRIMARY KEY,savings_type TEXT,grace_period TEXT,principal TEXT,period TEXT,int_rate TEXT,monthly_payment TEXT,total_payment TEXT,monthly_interest TEXT,total_interest TEXT,memo TEXT,date TEXT,grace_period_unit TEXT DEFAULT 'm',period_unit TEXT DEFAULT 'm')");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS DiscountHistory (id INT PRIMARY KEY,calc_type TEXT,principal TEXT,tax_rate TEXT,rate TEXT,discount_unit TEXT DEFAULT 'p',extra_rate TEXT,extra_discount_unit TEXT DEFAULT 'p',extra_rate_2 TEXT,extra_discount_unit_2 TEXT DEFAULT 'p',extra_rate_3 TEXT,extra_discount_unit_3 TEXT DEFAULT 'p',minus_amount TEXT,extra_minus_amount TEXT,extra_minus_amount_2 TEXT,extra_minus_amount_3 TEXT,final_amount TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS HealthHistory (id INT PRIMARY KEY,age TEXT,gender TEXT,height TEXT,height_unit TEXT,weight TEXT,weight_unit TEXT,waist TEXT,waist_unit TEXT,neck TEXT,neck_unit TEXT,hip TEXT,hip_unit TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TipHistory (id INT PRIMARY KEY,bill_amount TEXT,tip_percent TEXT,sales_tax TEXT,num_people TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS VatHistory (id INT PRIMARY KEY,vat_rate TEXT,gross_amount TEXT,net_amount TEXT,vat_amount TEXT,vat_unit_type TEXT,vat_round_type TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS FuelHistory (id INT PRIMARY KEY,calc_type TEXT,fuel_unit TEXT,fuel_amount TEXT,fuel_distance TEXT,fuel_economy TEXT,fuel_price TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // These two statements share one try: if the ShoppingHistory CREATE throws,
            // ShoppingDetail is not created either. The UnitPrice pair below works the same way.
            db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingHistory (id INT PRIMARY KEY,memo TEXT,date TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingDetail (id INT PRIMARY KEY,sel INT,name TEXT,cost TEXT,qty TEXT,pid INT,pos INT,tax_rate TEXT,discount_rate TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Creates Menu and fills it with one row per CalcType, in enum order.
        createMenuTable(db);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS SizeHistory (id INT PRIMARY KEY,display_type TEXT,gender_type TEXT,entry TEXT,column_name TEXT,row INT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TimeHistory (id INT PRIMARY KEY,formula TEXT,result_in_second TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS UnitPriceHistory (id INT PRIMARY KEY,memo TEXT,date TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS UnitPriceDetail (id INT PRIMARY KEY,sel INT,name TEXT,cost TEXT,qty TEXT,price TEXT,pid INT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ShortcutWidget (widget_id INT PRIMARY KEY,menu_id INT,menu_type TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS SalaryHistory (id INT PRIMARY KEY,salary_type TEXT,salary_amount TEXT,non_taxable_amount TEXT,dependent_family_no TEXT,under_20_children_no TEXT,memo TEXT,date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // setTransactionSuccessful has to come before endTransaction; ending without it would roll
        // back every CREATE and INSERT above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String logMessage = "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion;

        // Each block applies what its version introduced, and every block whose number is above
        // oldVersion runs, in order. Example: oldVersion 13 runs the blocks for 14, 15, 17, 18,
        // 19, 20 and 21; there is no block for 16. The CREATE statements here use the final column
        // sets, so a table created during the upgrade already has columns that later ALTERs try to
        // add. Those ALTERs throw a duplicate-column SQLException, which is caught.
        if (oldVersion < 2) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS Dday (id INT PRIMARY KEY,image TEXT,day_type INT,memo TEXT,date INT,target_date INT,plus_day INT,minus_day INT,widget_color INT,text_align TEXT DEFAULT 'RIGHT_BOTTOM',text_color INT DEFAULT -1,text_shadow_color INT,pos INT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 3) {
            try {
                // Worked case for oldVersion 2: this creates LoanHistory with memo, date and both
                // unit columns. The ALTERs for memo at step 4, date at step 10 and the units at
                // step 14 then fail and are caught, so the table stays as created here.
                db.execSQL("CREATE TABLE IF NOT EXISTS LoanHistory (id INT PRIMARY KEY,savings_type TEXT,grace_period TEXT,principal TEXT,period TEXT,int_rate TEXT,monthly_payment TEXT,total_payment TEXT,monthly_interest TEXT,total_interest TEXT,memo TEXT,date TEXT,grace_period_unit TEXT DEFAULT 'm',period_unit TEXT DEFAULT 'm')");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4) {
            // The helpers get the original oldVersion, not this step's number, so a call here also
            // applies their later blocks. With oldVersion 3, this call adds memo and, through the
            // block for versions below 14, period_unit. The second call at step 14 then hits
            // existing columns, and its SQLException is caught.
            upgradeInterestHistory(db, oldVersion);
            upgradeLoanHistory(db, oldVersion);
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS DiscountHistory (id INT PRIMARY KEY,calc_type TEXT,principal TEXT,tax_rate TEXT,rate TEXT,discount_unit TEXT DEFAULT 'p',extra_rate TEXT,extra_discount_unit TEXT DEFAULT 'p',extra_rate_2 TEXT,extra_discount_unit_2 TEXT DEFAULT 'p',extra_rate_3 TEXT,extra_discount_unit_3 TEXT DEFAULT 'p',minus_amount TEXT,extra_minus_amount TEXT,extra_minus_amount_2 TEXT,extra_minus_amount_3 TEXT,final_amount TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 5) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS TipHistory (id INT PRIMARY KEY,bill_amount TEXT,tip_percent TEXT,sales_tax TEXT,num_people TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS HealthHistory (id INT PRIMARY KEY,age TEXT,gender TEXT,height TEXT,height_unit TEXT,weight TEXT,weight_unit TEXT,waist TEXT,waist_unit TEXT,neck TEXT,neck_unit TEXT,hip TEXT,hip_unit TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 6) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS VatHistory (id INT PRIMARY KEY,vat_rate TEXT,gross_amount TEXT,net_amount TEXT,vat_amount TEXT,vat_unit_type TEXT,vat_round_type TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 7) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS FuelHistory (id INT PRIMARY KEY,calc_type TEXT,fuel_unit TEXT,fuel_amount TEXT,fuel_distance TEXT,fuel_economy TEXT,fuel_price TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // When oldVersion is below 7, this call runs both blocks of upgradeDiscountHistory.
            // The call at step 11 repeats those ALTERs, which then fail and are caught.
            upgradeDiscountHistory(db, oldVersion);
        }

        if (oldVersion < 8) {
            // With oldVersion below 8, this call also adds pos and numbers the rows, because
            // upgradeDdayTable checks oldVersion against 15 as well. The call at step 15 adds
            // nothing new but numbers the rows again in id order, with the same result.
            upgradeDdayTable(db, oldVersion);

            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS DdayWidget (widget_id INT PRIMARY KEY,dday_id INT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 9) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingHistory (id INT PRIMARY KEY,memo TEXT,date TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS ShoppingDetail (id INT PRIMARY KEY,sel INT,name TEXT,cost TEXT,qty TEXT,pid INT,pos INT,tax_rate TEXT,discount_rate TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 10) {
            if (oldVersion < 10) {
                // Each statement has its own try, so a SQLException on one table does not stop
                // the tables after it from being altered.
                try {
                    // When a table was created earlier in this same upgrade with date already
                    // present, only its own ALTER throws.
                    db.execSQL("ALTER TABLE InterestHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE LoanHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE HealthHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE TipHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE VatHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE FuelHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (oldVersion < 11) {
            // If Menu does not exist yet, this fills it with every current CalcType, which already
            // includes the types that steps 13, 14, 19 and 21 add; those addMenuItem calls then
            // find their type and return without changes. If Menu exists, the first INSERT hits an
            // existing id and throws, so no rows are added.
            createMenuTable(db);
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS SizeHistory (id INT PRIMARY KEY,display_type TEXT,gender_type TEXT,entry TEXT,column_name TEXT,row INT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            upgradeDiscountHistory(db, oldVersion);
        }

        if (oldVersion < 12) {
            if (oldVersion < 12) {
                try {
                    // Both ALTERs share one try, so if memo already exists the date ALTER is
                    // skipped too.
                    db.execSQL("ALTER TABLE CalcHistory ADD COLUMN memo TEXT");
                    db.execSQL("ALTER TABLE CalcHistory ADD COLUMN date TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (oldVersion < 13) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS TimeHistory (id INT PRIMARY KEY,formula TEXT,result_in_second TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Places TIME right after SIZE; addMenuItem leaves Menu unchanged when TIME is already
            // listed.
            addMenuItem(db, CalcType.TIME, CalcType.SIZE);
        }

        if (oldVersion < 14) {
            upgradeInterestHistory(db, oldVersion);
            upgradeLoanHistory(db, oldVersion);
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS UnitPriceHistory (id INT PRIMARY KEY,memo TEXT,date TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS UnitPriceDetail (id INT PRIMARY KEY,sel INT,name TEXT,cost TEXT,qty TEXT,price TEXT,pid INT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Places UNITPRICE right after LOAN, under the same already-listed check.
            addMenuItem(db, CalcType.UNITPRICE, CalcType.LOAN);
        }

        if (oldVersion < 15) {
            upgradeShoppingDetail(db, oldVersion);
            upgradeDdayTable(db, oldVersion);
        }

        if (oldVersion < 17) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ShortcutWidget (widget_id INT PRIMARY KEY,menu_id INT,menu_type TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 18) {
            upgradeShoppingDetail(db, oldVersion);
        }

        if (oldVersion < 19) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS SalaryHistory (id INT PRIMARY KEY,salary_type TEXT,salary_amount TEXT,non_taxable_amount TEXT,dependent_family_no TEXT,under_20_children_no TEXT,memo TEXT,date TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Places SALARY right after UNIT, under the same already-listed check.
            addMenuItem(db, CalcType.SALARY, CalcType.UNIT);
        }

        if (oldVersion < 20) {
            if (oldVersion < 20) {
                try {
                    // Both statements share one try. If star already exists, as it does when
                    // createMenuTable built Menu earlier in the same upgrade, the ALTER throws and
                    // the DELETE of SETTINGS rows does not run.
                    db.execSQL("ALTER TABLE Menu ADD COLUMN star TEXT DEFAULT '0'");
                    db.execSQL("DELETE FROM Menu WHERE menu_type=?", new String[]{"SETTINGS"});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (oldVersion < 21) {
            // Places HEX right after FUEL; addMenuItem returns early when a HEX row already
            // exists.
            addMenuItem(db, CalcType.HEX, CalcType.FUEL);
        }
    }

    /**
     * Runs every block whose version is above oldVersion, whichever onUpgrade step called it.
     */
    private void upgradeDdayTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
            try {
                // The four ALTERs share one try, so when Dday already has widget_color, for
                // example after step 2 created it, the first ALTER throws and the other three are
                // skipped. Rows that predate the ALTERs read the column defaults: 'RIGHT_BOTTOM'
                // for text_align and -1 for text_color.
                db.execSQL("ALTER TABLE Dday ADD COLUMN widget_color INT");
                db.execSQL("ALTER TABLE Dday ADD COLUMN text_align TEXT DEFAULT 'RIGHT_BOTTOM'");
                db.execSQL("ALTER TABLE Dday ADD COLUMN text_color INT DEFAULT -1");
                db.execSQL("ALTER TABLE Dday ADD COLUMN text_shadow_color INT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE Dday ADD COLUMN pos INT");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Fill the new pos column in id order
            try {
                // Rows are read into a list, and the cursor is closed before any UPDATE runs, so
                // no update runs while the query on Dday is still open.
                ArrayList<DdayTable.DdayRow> rows = new ArrayList<>();
                Cursor c = db.query("Dday", new String[]{"id",
                                "image",
                                "memo",
                                "day_type",
                                "date",
                                "target_date",
                                "plus_day",
                                "minus_day",
                                "widget_color",
                                "text_align",
                                "text_color",
                                "text_shadow_color"
                        },
                        null, null, null, null, "id ASC");
                // pos follows the query's id order: ids 3, 7 and 9 get pos 0, 1 and 2.
                int pos = 0;
                while (c.moveToNext()) {
                    DdayTable.DdayRow row = new DdayTable.DdayRow();
                    row.id = c.getInt(0);
                    row.image = c.getString(1);
                    row.memo = c.getString(2);
                    row.dayType = c.getInt(3);
                    row.date = c.getLong(4);
                    row.targetDate = c.getLong(5);
                    row.plusDay = c.getInt(6);
                    row.minusDay = c.getInt(7);
                    row.widgetColor = c.getInt(8);
                    // text_align must hold the name of an Anchor constant. valueOf throws for null
                    // or any other text, and that exception is not a SQLException, so the catch
                    // below does not handle it.
                    row.textAlign = DdayTable.Anchor.valueOf(c.getString(9));
                    row.textColor = c.getInt(10);
                    row.textShadowColor = c.getInt(11);
                    row.pos = pos++;
                    rows.add(row);
                    String logMessage = "updateDdayPosition, id: " + row.id + ", pos: " + row.pos;
                }
                c.close();

                for (DdayTable.DdayRow row : rows) {
                    // Only pos is written back; the other fields read above are not stored.
                    db.execSQL("UPDATE Dday SET pos=? WHERE id=?", new String[]{String.valueOf(row.pos), String.valueOf(row.id)});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from steps 4 and 14 with the original oldVersion. When the first call has already
     * added both columns, the second call's ALTERs throw and are caught.
     */
    private void upgradeInterestHistory(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            try {
                db.execSQL("ALTER TABLE InterestHistory ADD COLUMN memo TEXT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 14) {
            try {
                db.execSQL("ALTER TABLE InterestHistory ADD COLUMN period_unit TEXT DEFAULT 'm'");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from steps 4 and 14 with the original oldVersion, so the second call's ALTERs can
     * meet existing columns and are caught.
     */
    private void upgradeLoanHistory(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            try {
                db.execSQL("ALTER TABLE LoanHistory ADD COLUMN memo TEXT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 14) {
            try {
                // Both unit columns share one try, so if grace_period_unit exists, period_unit is
                // not attempted.
                db.execSQL("ALTER TABLE LoanHistory ADD COLUMN grace_period_unit TEXT DEFAULT 'm'");
                db.execSQL("ALTER TABLE LoanHistory ADD COLUMN period_unit TEXT DEFAULT 'm'");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from steps 7 and 11. The ALTERs in each block share a try, so the first duplicate
     * column skips the rest of that block.
     */
    private void upgradeDiscountHistory(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 7) {
            try {
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN discount_unit TEXT DEFAULT 'p'");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_discount_unit TEXT DEFAULT 'p'");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 11) {
            try {
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_rate_2 TEXT");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_discount_unit_2 TEXT DEFAULT 'p'");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_rate_3 TEXT");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_discount_unit_3 TEXT DEFAULT 'p'");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_minus_amount_2 TEXT");
                db.execSQL("ALTER TABLE DiscountHistory ADD COLUMN extra_minus_amount_3 TEXT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * id and pos both equal the enum index, and star is "0"; for example, the third CalcType gets
     * id 2 and pos 2. An INSERT whose id is already present throws, and the catch ends the loop,
     * so nothing is added to a Menu table that already has rows.
     */
    private void createMenuTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS Menu (id INT PRIMARY KEY,menu_type TEXT,pos INT,star INT)");

            int pos = 0;
            for (CalcType type : CalcType.values()) {
                db.execSQL("INSERT INTO Menu (id,menu_type,pos,star) VALUES (?,?,?,?);",
                        new String[]{String.valueOf(pos), type.name(), String.valueOf(pos), "0"});
                pos++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Inserts a menu entry right after the anchor entry and renumbers all positions
    private void addMenuItem(SQLiteDatabase db, CalcType menuType, CalcType anchorMenuType) {
        try {
            // Menu is read in pos order. Rows whose menu_type is not a CalcType name are skipped
            // by the catch below, so they stay out of the list and keep their old pos.
            ArrayList<MenuTable.MenuRow> rows = new ArrayList<>();
            Cursor c = db.query("Menu", new String[]{"id",
                    "menu_type",
                    "pos"}, null, null, null, null, "pos ASC");

            int pos = 0;
            int menuAddedPos = 0;
            String logMessage = "addMenuItem, menuType: " + menuType + ", anchorMenuType: " + anchorMenuType;
            while (c.moveToNext()) {
                MenuTable.MenuRow row = new MenuTable.MenuRow();
                row.id = c.getInt(0);
                try {
                    row.type = CalcType.valueOf(c.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Returning here when the type already has a row means repeated calls leave Menu
                // unchanged.
                if (row.type == menuType) {
                    c.close();
                    return;
                }
                row.position = pos++;
                row.toString();
                rows.add(row);

                if (row.type == anchorMenuType) {
                    // The extra increment leaves a gap right after the anchor, so menuAddedPos is
                    // the list index just past the anchor. Example: A, SIZE, B with TIME anchored
                    // on SIZE gives A 0, SIZE 1, menuAddedPos 2, B 3. If the anchor is absent,
                    // menuAddedPos stays 0 and the new entry goes first.
                    menuAddedPos = pos++;
                }
            }
            c.close();

            logMessage = "addMenuItem, new id: " + (rows.size() + 1) + ", menuAddedPos: " + menuAddedPos;
            // The new id is the number of parsed rows plus one, and star is left to the column
            // default. If that id is already taken, the INSERT throws and the catch ends the
            // method before any pos is rewritten.
            db.execSQL("INSERT INTO Menu (id,menu_type,pos) VALUES (?,?,?);",
                    new String[]{String.valueOf(rows.size() + 1), menuType.toString(), String.valueOf(menuAddedPos)});

            MenuTable.MenuRow newRow = new MenuTable.MenuRow();
            newRow.id = rows.size() + 1;
            newRow.type = menuType;
            newRow.position = menuAddedPos;
            // menuAddedPos is one past the anchor's index, so it is at most rows.size() and this
            // insert stays in range.
            rows.add(menuAddedPos, newRow);

            pos = 0;
            // Every row, the new one included, is renumbered from 0 in list order and written back
            // by id: A, SIZE, TIME, B become 0, 1, 2, 3.
            for (MenuTable.MenuRow row : rows) {
                row.position = (pos++);
                db.execSQL("UPDATE Menu SET pos=? WHERE id=?", new String[]{String.valueOf(row.position), String.valueOf(row.id)});
                newRow.toString();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from steps 15 and 18 with the original oldVersion, so the first call can apply all
     * three blocks. The second call's ALTERs then throw and are caught, and the pos numbering runs
     * again with the same result. The qty block runs when step 15 is reached, not at step 12.
     */
    private void upgradeShoppingDetail(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 12) {
            try {
                // Rows that existed before this ALTER read the default '1' for qty.
                db.execSQL("ALTER TABLE ShoppingDetail ADD COLUMN qty TEXT DEFAULT '1'");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE ShoppingDetail ADD COLUMN pos INT");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Fill the new pos column, numbering from 0 within each pid
            try {
                ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows = new ArrayList<>();
                Cursor c = db.query("ShoppingDetail",
                        new String[] {
                                "id",
                                "sel",
                                "name",
                                "cost",
                                "qty",
                                "pid"
                        },
                        null, null, null, null, "pid ASC, id ASC");
                // pos restarts at 0 whenever pid changes, and ordering by pid then id keeps each
                // pid's rows together. Example: pid 1 with ids 4 and 9, then pid 2 with id 5,
                // gives pos 0, 1, 0. lastPid starts at -1, so the first row begins at 0.
                int pos = 0;
                int lastPid = -1;
                while (c.moveToNext()) {
                    ShoppingDetailTable.ShoppingDetailRow row = new ShoppingDetailTable.ShoppingDetailRow();
                    row.id = c.getInt(0);
                    // A row counts as selected only when sel equals 1; any other value reads as
                    // not selected.
                    row.selected = c.getInt(1) == 1;
                    row.name = c.getString(2);
                    row.cost = c.getString(3);
                    row.qty = c.getString(4);
                    row.pid = c.getInt(5);
                    if (row.pid != lastPid) {
                        lastPid = row.pid;
                        pos = 0;
                    }
                    row.pos = (pos++);
                    rows.add(row);
                    String logMessage = "updateShoppingDetailPosition, id: " + row.id + ", pid: " + row.pid + ", pos: " + row.pos;
                }
                c.close();

                for (ShoppingDetailTable.ShoppingDetailRow row : rows) {
                    db.execSQL("UPDATE ShoppingDetail SET pos=? WHERE id=?", new String[]{String.valueOf(row.pos), String.valueOf(row.id)});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 18) {
            try {
                // tax_rate and discount_rate share one try, so if tax_rate already exists,
                // discount_rate is not attempted.
                db.execSQL("ALTER TABLE ShoppingDetail ADD COLUMN tax_rate TEXT");
                db.execSQL("ALTER TABLE ShoppingDetail ADD COLUMN discount_rate TEXT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when getInstance has not run yet. If getWritableDatabase throws a SQLException,
     * the helper is closed and opening is tried once more. A second failure is printed and null is
     * returned, so callers have to check for null.
     */
    public static SQLiteDatabase getDatabase() {
        if (instance != null) {
            try {
                return instance.getWritableDatabase();
            } catch (SQLException e) {
                try {
                    instance.close();
                    return instance.getWritableDatabase();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return null;
    }
}
