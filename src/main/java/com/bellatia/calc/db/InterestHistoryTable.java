/*
 * Keeps an in-memory list of InterestHistory records that mirrors the InterestHistory SQLite
 * table, built once through getInstance from all records ordered by id descending. Records pass
 * between the cache and the database through normalizeRow. It is applied to each record read in
 * the constructor and to the copy that insertRow and updateRow write, while the cache holds the
 * caller's own object. Removal, clearing, insertion and update change the database first under the
 * CalcDatabaseHelper instance lock and adjust the cache only on success; getRows and findRow read
 * the cache alone.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.ui.fragment.InterestFragment.CalcType;
import com.bellatia.calc.ui.fragment.InterestFragment.CompoundType;
import com.bellatia.calc.ui.fragment.InterestFragment.SavingsType;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

/**
 * Cache of the InterestHistory table, kept newest first. When savingsType and calcType are
 * INSTALLMENT_SAVINGS and DEPOSIT, amount and amount2 are swapped in the database compared with
 * the cache. normalizeRow converts in both directions.
 */
public final class InterestHistoryTable {
    /**
     * One InterestHistory record. The three types are written by name to both the Parcel and the
     * database, and read back with valueOf.
     */
    public static class InterestHistoryRow implements Parcelable {

        /**
         * -1 marks a row that has no id yet; insertRow then assigns one and stamps the date.
         */
        public int rowId;
        public SavingsType savingsType;
        public CompoundType interestType;
        public CalcType calcType;
        public String amount; // 원금(예금액)
        public String amount2; // 예상원금(적금액)
        public String period; // 기간
        public String intRate; // 연이율
        public String taxRate; // 세율
        /**
         * Boxed, but writeToParcel and toContentValues unbox it, so it must be non-null before
         * either is called; it is stored as 1 for true and 0 for false.
         */
        public Boolean ignoreFirstMonth; // 첫 달 납입 안함
        public String expectedDeposit; // 예상입금
        public String totalPrincipal; // 원금 합계
        public String pretaxInterest; // 세전이자
        public String taxes; // 세금
        public String aftertaxInterest; // 세후이자
        public String totalSavings; // 총 적립금
        public String apr; // 적용이율
        public String memo;
        public String date;
        public String periodUnit; // 기간 단위

        public InterestHistoryRow() {
            rowId = -1;
        }

        /**
         * Reads in writeToParcel's order, which differs from declaration order: ignoreFirstMonth
         * arrives as an int after taxRate and before amount2. valueOf throws
         * IllegalArgumentException if a stored name matches no enum constant.
         */
        public InterestHistoryRow(Parcel in) {
            rowId = in.readInt();
            savingsType = SavingsType.valueOf(in.readString());
            interestType = CompoundType.valueOf(in.readString());
            calcType = CalcType.valueOf(in.readString());
            amount = in.readString();
            period = in.readString();
            intRate = in.readString();
            taxRate = in.readString();
            // Any int other than 1 reads as false.
            ignoreFirstMonth = in.readInt() == 1 ? true : false;
            amount2 = in.readString();
            expectedDeposit = in.readString();
            totalPrincipal = in.readString();
            pretaxInterest = in.readString();
            taxes = in.readString();
            aftertaxInterest = in.readString();
            totalSavings = in.readString();
            apr = in.readString();
            memo = in.readString();
            date = in.readString();
            periodUnit = in.readString();
        }

        /**
         * Field-by-field copy that never throws and returns the row type itself; normalizeRow
         * relies on it so that swapping amounts never alters the row it was given.
         */
        @Override
        public final InterestHistoryRow clone() {
            InterestHistoryRow row = new InterestHistoryRow();
            row.rowId = rowId;
            row.savingsType = savingsType;
            row.interestType = interestType;
            row.calcType = calcType;
            row.amount = amount;
            row.amount2 = amount2;
            row.period = period;
            row.intRate = intRate;
            row.taxRate = taxRate;
            row.ignoreFirstMonth = ignoreFirstMonth;
            row.expectedDeposit = expectedDeposit;
            row.totalPrincipal = totalPrincipal;
            row.pretaxInterest = pretaxInterest;
            row.taxes = taxes;
            row.aftertaxInterest = aftertaxInterest;
            row.totalSavings = totalSavings;
            row.apr = apr;
            row.memo = memo;
            row.date = date;
            row.periodUnit = periodUnit;
            return row;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Lists the fields in Parcel order rather than declaration order, after the
         * "[InterestHistory] " prefix.
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("[InterestHistory] ");
            builder.append(rowId)
                    .append(", ").append(savingsType)
                    .append(", ").append(interestType)
                    .append(", ").append(calcType)
                    .append(", ").append(amount)
                    .append(", ").append(period)
                    .append(", ").append(intRate)
                    .append(", ").append(taxRate)
                    .append(", ").append(ignoreFirstMonth)
                    .append(", ").append(amount2)
                    .append(", ").append(expectedDeposit)
                    .append(", ").append(totalPrincipal)
                    .append(", ").append(pretaxInterest)
                    .append(", ").append(taxes)
                    .append(", ").append(aftertaxInterest)
                    .append(", ").append(totalSavings)
                    .append(", ").append(apr)
                    .append(", ").append(memo)
                    .append(", ").append(date)
                    .append(", ").append(periodUnit);
            return builder.toString();
        }

        /**
         * savingsType, interestType and calcType must be non-null, since name() is called on each.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(savingsType.name());
            dest.writeString(interestType.name());
            dest.writeString(calcType.name());
            dest.writeString(amount);
            dest.writeString(period);
            dest.writeString(intRate);
            dest.writeString(taxRate);
            dest.writeInt(ignoreFirstMonth ? 1 : 0);
            dest.writeString(amount2);
            dest.writeString(expectedDeposit);
            dest.writeString(totalPrincipal);
            dest.writeString(pretaxInterest);
            dest.writeString(taxes);
            dest.writeString(aftertaxInterest);
            dest.writeString(totalSavings);
            dest.writeString(apr);
            dest.writeString(memo);
            dest.writeString(date);
            dest.writeString(periodUnit);
        }

        /**
         * Lets Android rebuild rows, and arrays of rows, from a Parcel through the Parcel
         * constructor.
         */
        public static final Creator<InterestHistoryRow> CREATOR = new Creator() {

            @Override
            public InterestHistoryRow createFromParcel(Parcel source) {
                return new InterestHistoryRow(source);
            }

            @Override
            public InterestHistoryRow[] newArray(int size) {
                return new InterestHistoryRow[size];
            }
        };

    }

    /**
     * Set by the first getInstance call and returned on every later call, so the cache lives as
     * long as the loaded class.
     */
    static InterestHistoryTable instance = null;

    /**
     * Cache in its normalized form, newest first; getRows returns this same list, so callers see
     * later changes made through this class.
     */
    private ArrayList<InterestHistoryRow> rows = new ArrayList<InterestHistoryRow>();

    // swaps amount and amount2 of a copy when savings type and calc type are both 1
    private InterestHistoryRow normalizeRow(InterestHistoryRow row) {
        // Works on a clone so that the row passed in, which may be a cached object, keeps its
        // values.
        InterestHistoryRow newRow = row.clone();
        // Because the swap is its own inverse, one method turns a database row into cache form and
        // a cache row into database form. For example, amount "100" and amount2 "50" become "50"
        // and "100", and a second pass restores the first pair; any other pair of types returns an
        // unchanged copy.
        if (row.savingsType == SavingsType.INSTALLMENT_SAVINGS
                && row.calcType == CalcType.DEPOSIT) {
            String tmp = newRow.amount;
            newRow.amount = newRow.amount2;
            newRow.amount2 = tmp;
        }
        return newRow;
    }

    /**
     * Only the first call's Context is used to load the data; later calls ignore their argument.
     */
    public static InterestHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new InterestHistoryTable(context);
        }
        return instance;
    }

    /**
     * Loads the whole table into rows while holding the helper's lock.
     */
    public InterestHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // With no database the cache stays empty and no query is made.
            if (db == null) {
                return;
            }

            // Starts from an empty list so the load never appends to earlier entries.
            if (rows == null) {
                rows = new ArrayList<InterestHistoryRow>();
            } else {
                rows.clear();
            }

            // The column array order fixes the indices 0 to 19 read in the loop below, and "id
            // DESC" puts the newest record first.
            Cursor cursor = db.query("InterestHistory",
                    new String[] {
                            "id",
                            "savings_type",
                            "interest_type",
                            "calc_type",
                            "amount",
                            "period",
                            "int_rate",
                            "tax_rate",
                            "ignore_first_month",
                            "amount2",
                            "expected_deposit",
                            "total_principal",
                            "pretax_interest",
                            "taxes",
                            "aftertax_interest",
                            "total_savings",
                            "apr",
                            "memo",
                            "date",
                            "period_unit"
                    },
                    null, null, null, null, "id DESC");

            // A type column holding a name that matches no enum constant makes valueOf throw,
            // which ends the load.
            while (cursor.moveToNext()) {
                InterestHistoryRow row = new InterestHistoryRow();
                row.rowId = cursor.getInt(0);
                row.savingsType = SavingsType.valueOf(cursor.getString(1));
                row.interestType = CompoundType.valueOf(cursor.getString(2));
                row.calcType = CalcType.valueOf(cursor.getString(3));
                row.amount = cursor.getString(4);
                row.period = cursor.getString(5);
                row.intRate = cursor.getString(6);
                row.taxRate = cursor.getString(7);
                row.ignoreFirstMonth = (cursor.getInt(8) == 1 ? true : false);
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
                // Converts each record from database layout to cache layout before caching it, so
                // rows keeps the descending id order of the query.
                InterestHistoryRow newRow = normalizeRow(row);
                newRow.toString();
                rows.add(newRow);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    /**
     * Deletes the record with the given id and, when the database removed at least one row, drops
     * the first cached row with that id. It returns true only if both happened.
     */
    public boolean removeRow(Context context, int rowId) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 삭제 성공 시 삭제된 row 수가 반환
            if (db.delete("InterestHistory",
                    "id=" + rowId,
                    null) > 0) {

                for (InterestHistoryRow row : rows) {
                    if (row.rowId == rowId) {
                        rows.remove(row);
                        result = true;
                        // Leaving the loop right after remove stops the for-each iterator from
                        // advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }

            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Deletes every record. The cache is cleared and true returned only if the database reported
     * at least one deleted row, so an already empty table gives false.
     */
    public boolean clearAll(Context context) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 삭제 성공 시 삭제된 row 수가 반환
            if (db.delete("InterestHistory",
                    null,
                    null) > 0) {
                rows.clear();
                result = true;
            }

            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    public ArrayList<InterestHistoryRow> getRows() {
        return rows;
    }

    /**
     * Returns the cached size and queries COUNT(id) only when that size is zero; with 3 cached
     * rows it returns 3 without a query.
     */
    public int count(Context context) {
        int count = 0;

        count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("InterestHistory",
                        new String[] {"COUNT(id)"},
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                // An aggregate query yields one row, so count takes the stored number, which may
                // itself be 0.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Linear search of the cache only; it returns the first row with that id, or null when none is
     * cached.
     */
    public InterestHistoryRow findRow(int rowId) {
        for (InterestHistoryRow row : rows) {
            if (row.rowId == rowId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Stores the row and puts it at the head of the cache, returning its index, which is 0 on
     * success, or -1 when the insert fails. A row still at rowId -1 first gets the next id and the
     * current DateTime text as its date.
     */
    public int insertRow(Context context, InterestHistoryRow row) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);

        // set rowId
        if (row.rowId == -1) {
            // Reads the highest stored id using order "id desc" and limit "0, 1". On an empty
            // table maxId stays 0, so the first row gets id 1; with ids up to 12 stored, the new
            // row gets 13.
            int maxId = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("InterestHistory",
                        new String[] {
                                "id",
                        },
                        null, null, null, null,
                        "id desc",
                        "0, 1");
                if (cursor.moveToFirst()) {
                    maxId = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
            row.rowId = maxId + 1;

            // 날짜 지정
            new DateTime();
            DateTime tstamp = new DateTime();
            row.date = tstamp.toString();
        }

        long id = -1;
        // The database receives a swapped copy while the cache keeps row itself, so each side
        // holds its own layout.
        InterestHistoryRow newRow = normalizeRow(row);

        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
            id = db.insert("InterestHistory", null, toContentValues(newRow));
            CalcDatabaseHelper.closeInstance();
        }

        if (id == -1) {
            return -1;
        }
        // Inserting at index 0 keeps the newest-first order that the constructor set up.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    /**
     * Writes the normalized copy of row over the record whose id equals row.rowId, then puts the
     * caller's object into the cache. It returns -1 if no record was updated; otherwise it returns
     * the index of row in the cache.
     */
    public int updateRow(Context context, InterestHistoryRow row) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 수정 성공 시 수정된 row 수가 반환
            if (db.update("InterestHistory",
                    toContentValues(normalizeRow(row)),
                    "id=" + row.rowId,
                    null) > 0) {
                result = true;
            }

            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        // Replaces the cached row that has the same id with the caller's object; if none matches,
        // the cache is unchanged and indexOf below returns -1.
        for (int i = 0; i < rows.size(); i++) {
            InterestHistoryRow interestHistoryRow = rows.get(i);
            if (interestHistoryRow.rowId == row.rowId) {
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }

    /**
     * Expects a row already in database layout, as insertRow and updateRow pass it the result of
     * normalizeRow; the column names match those the constructor queries.
     */
    public ContentValues toContentValues(InterestHistoryRow row) {
        ContentValues cv = new ContentValues();
        // The id is written so insert keeps the id chosen in insertRow. The types are written
        // by name and read back with valueOf.
        cv.put("id", row.rowId);
        cv.put("savings_type", row.savingsType.name());
        cv.put("interest_type", row.interestType.name());
        cv.put("calc_type", row.calcType.name());
        cv.put("amount", row.amount);
        cv.put("period", row.period);
        cv.put("int_rate", row.intRate);
        cv.put("tax_rate", row.taxRate);
        // Stored as 1 or 0, which the constructor reads back by testing for 1.
        cv.put("ignore_first_month", (row.ignoreFirstMonth ? 1 : 0));
        cv.put("amount2", row.amount2);
        cv.put("expected_deposit", row.expectedDeposit);
        cv.put("total_principal", row.totalPrincipal);
        cv.put("pretax_interest", row.pretaxInterest);
        cv.put("taxes", row.taxes);
        cv.put("aftertax_interest", row.aftertaxInterest);
        cv.put("total_savings", row.totalSavings);
        cv.put("apr", row.apr);
        cv.put("memo", row.memo);
        cv.put("date", row.date);
        cv.put("period_unit", row.periodUnit);
        return cv;
    }
}
