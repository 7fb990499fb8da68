/*
 * Keeps the saved loan calculations of the LoanHistory table both in SQLite and in an in-memory
 * list, reached through one lazily created shared instance. The constructor loads every row with
 * the highest id first. Insert, update, deleteRow and deleteAll change the database first, and
 * only a successful change is then mirrored in the list in the same order. Each database step
 * locks the object returned by CalcDatabaseHelper.getInstance(context), fetches the database, runs
 * one statement and calls CalcDatabaseHelper.closeInstance(). Rows can also pass between Android
 * components as Parcels, and the repayment type is stored and sent by its enum name.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.ui.fragment.LoanFragment.RepayType;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class LoanHistoryTable {

    /**
     * Shared table, created by the first getInstance call and reused afterwards.
     */
    static LoanHistoryTable instance;
    /**
     * In-memory copy of the table, ordered by id from highest to lowest; getRows and findById hand
     * out these same objects, so changes made to them show up in this list.
     */
    private ArrayList<LoanHistoryRow> rows = new ArrayList<LoanHistoryRow>();

    /**
     * One saved loan calculation; every value except id and savingsType is kept as the string
     * stored in its column.
     */
    public static class LoanHistoryRow implements Parcelable {
        public int id;
        public RepayType savingsType;
        public String gracePeriod;
        public String principal;
        public String period;
        public String intRate;
        public String monthlyPayment;
        public String totalPayment;
        public String monthlyInterest;
        public String totalInterest;
        public String memo;
        public String date;
        public String gracePeriodUnit;
        public String periodUnit;

        /**
         * An id of -1 marks a row that has not been stored yet, which makes insert assign the next
         * id and stamp the date.
         */
        public LoanHistoryRow() {
            id = -1;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them, so any change to one
         * must be made to the other.
         */
        public LoanHistoryRow(Parcel src) {
            id = src.readInt();
            // savingsType travels by name and is read back with valueOf, the same
            // pair used for the database column.
            savingsType = RepayType.valueOf(src.readString());
            gracePeriod = src.readString();
            principal = src.readString();
            period = src.readString();
            intRate = src.readString();
            monthlyPayment = src.readString();
            totalPayment = src.readString();
            monthlyInterest = src.readString();
            totalInterest = src.readString();
            memo = src.readString();
            date = src.readString();
            gracePeriodUnit = src.readString();
            periodUnit = src.readString();
        }

        /**
         * Builds a new row with the same field values; the strings and the enum constant are
         * shared by both rows, but they are immutable, so neither row can change the other's
         * values.
         */
        public final Object clone() throws CloneNotSupportedException {
            LoanHistoryRow item = new LoanHistoryRow();
            item.id = id;
            item.savingsType = savingsType;
            item.gracePeriod = gracePeriod;
            item.principal = principal;
            item.period = period;
            item.intRate = intRate;
            item.monthlyPayment = monthlyPayment;
            item.totalPayment = totalPayment;
            item.monthlyInterest = monthlyInterest;
            item.totalInterest = totalInterest;
            item.memo = memo;
            item.date = date;
            item.gracePeriodUnit = gracePeriodUnit;
            item.periodUnit = periodUnit;
            return item;
        }

        /**
         * Returns 0 because a row puts no file descriptors or other special objects into its
         * Parcel.
         */
        public final int describeContents() {
            return 0;
        }

        /**
         * Writes id and then every field in declaration order; savingsType must not be null here,
         * since name() is called on it.
         */
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(savingsType.name());
            dest.writeString(gracePeriod);
            dest.writeString(principal);
            dest.writeString(period);
            dest.writeString(intRate);
            dest.writeString(monthlyPayment);
            dest.writeString(totalPayment);
            dest.writeString(monthlyInterest);
            dest.writeString(totalInterest);
            dest.writeString(memo);
            dest.writeString(date);
            dest.writeString(gracePeriodUnit);
            dest.writeString(periodUnit);
        }

        /**
         * Android uses this to rebuild rows from a Parcel through the Parcel constructor and to
         * allocate typed arrays of rows.
         */
        public static final Parcelable.Creator<LoanHistoryRow> CREATOR = new Parcelable.Creator<LoanHistoryRow>() {
            public LoanHistoryRow createFromParcel(Parcel in) {
                return new LoanHistoryRow(in);
            }

            public LoanHistoryRow[] newArray(int size) {
                return new LoanHistoryRow[size];
            }
        };

        /**
         * Lists the tag and then every field, separated by commas; a null field appears as the
         * text null.
         */
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[LoanHistory] ")
                    .append(id).append(", ")
                    .append(savingsType).append(", ")
                    .append(gracePeriod).append(", ")
                    .append(principal).append(", ")
                    .append(period).append(", ")
                    .append(intRate).append(", ")
                    .append(monthlyPayment).append(", ")
                    .append(totalPayment).append(", ")
                    .append(monthlyInterest).append(", ")
                    .append(totalInterest).append(", ")
                    .append(memo).append(", ")
                    .append(date).append(", ")
                    .append(gracePeriodUnit).append(", ")
                    .append(periodUnit);
            return builder.toString();
        }
    }

    /**
     * Loads every LoanHistory row into the list with the highest id first. When the helper yields
     * no database, nothing is queried and the list stays empty.
     */
    public LoanHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            final String TABLE_NAME = "LoanHistory";
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            if (db != null) {
                if (rows == null)
                    rows = new ArrayList<LoanHistoryRow>();
                else
                    rows.clear();

                // The column order here fixes the cursor indexes 0 to 13 read below. Sorting by id
                // DESC puts the highest id at index 0 of the list, which is where insert also puts
                // new rows.
                Cursor cursor = db.query(TABLE_NAME, new String[]{ "id",
                        "savings_type",
                        "grace_period",
                        "principal",
                        "period",
                        "int_rate",
                        "monthly_payment",
                        "total_payment",
                        "monthly_interest",
                        "total_interest",
                        "memo",
                        "date",
                        "grace_period_unit",
                        "period_unit"
                    }, null, null, null, null, "id DESC");
                while (cursor.moveToNext()) {
                    LoanHistoryTable.LoanHistoryRow row = new LoanHistoryTable.LoanHistoryRow();
                    row.id = cursor.getInt(0);
                    // savings_type holds an enum name written by toContentValues; valueOf throws
                    // IllegalArgumentException for a name the enum does not have.
                    row.savingsType = RepayType.valueOf(cursor.getString(1));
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
                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }
        }
    }

    /**
     * Creates the table on first use; later calls return the same object and ignore their context,
     * so the list is loaded from the database only once.
     */
    public static LoanHistoryTable getInstance(Context context) {
        if (instance == null)
            instance = new LoanHistoryTable(context);
        return instance;
    }

    /**
     * Deletes the row with the given id from the database and then from the list. Returns true
     * only when the database removed a row and the list also held a row with that id. If no
     * database row matched, the list is left as it is.
     */
    public boolean deleteRow(Context context, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("LoanHistory",
                    "id=" + id, null);
            CalcDatabaseHelper.closeInstance();
            if (res > 0) {
                for (LoanHistoryRow row : rows) {
                    if (row.id == id) {
                        // Returning right after the removal means the for-each iterator is never
                        // advanced over the changed list.
                        rows.remove(row);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Empties both the database table and the list. On an already empty table, delete reports 0
     * rows, so the result is false and the list is not touched.
     */
    public boolean deleteAll(Context context) {
        boolean success = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("LoanHistory", null, null);
            if (res > 0) {
                rows.clear();
                success = true;
            }
            CalcDatabaseHelper.closeInstance();
        }
        return success;
    }

    /**
     * Returns the live list rather than a copy, so callers see later inserts and deletes, and
     * their own changes reach the table's list.
     */
    public ArrayList<LoanHistoryRow> getRows() {
        return rows;
    }

    /**
     * Uses the cached list size when it is non-zero, and only an empty list triggers a COUNT(id)
     * query. For example, a list of 3 rows returns 3 without a query, while an empty list over a
     * table of 5 rows returns 5.
     */
    public int count(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("LoanHistory",
                        new String[]{"COUNT(id)"},
                        null, null, null, null, null, null);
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
     * Searches the cached list in order and returns the cached object itself, or null when no row
     * has that id.
     */
    public LoanHistoryRow findById(int id) {
        for (LoanHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    /**
     * Stores a row and puts it at the front of the list. A row with id -1 first gets the next id
     * and the current date; a row with any other id keeps its own id and date. Returns the row's
     * list index, which is 0 after a successful insert, or -1 when the database insert fails.
     */
    public int insert(Context context, LoanHistoryRow row) {
        CalcDatabaseHelper dbh = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            // a new row takes the id after the current highest one
            int id = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                // Ordering by id desc with limit "0, 1" (offset 0, one row) fetches only the
                // highest id; on an empty table the cursor has no row, so id stays 0.
                Cursor cursor = db.query("LoanHistory",
                        new String[] { "id" },
                        null, null, null, null, "id desc", "0, 1");
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }

            // If the highest stored id is 7, the new row gets 8; with an empty table it gets 1.
            row.id = id + 1;
            new DateTime();
            row.date = (new DateTime()).toString();
        }

        long rowId = 0;
        synchronized (dbh) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            rowId = db.insert("LoanHistory", null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }
        // SQLiteDatabase.insert returns -1 on error, and in that case the list is left unchanged.
        if (rowId == -1) {
            return -1;
        }
        // Index 0 keeps the list in the same highest-id-first order that the constructor loads.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    /**
     * Maps every field to its column under the names the constructor queries; the enum is stored
     * by name so that valueOf can read it back.
     */
    public ContentValues toContentValues(LoanHistoryRow row) {
        ContentValues cv = new ContentValues();
        cv.put("id", row.id);
        cv.put("savings_type", row.savingsType.name());
        cv.put("grace_period", row.gracePeriod);
        cv.put("principal", row.principal);
        cv.put("period", row.period);
        cv.put("int_rate", row.intRate);
        cv.put("monthly_payment", row.monthlyPayment);
        cv.put("total_payment", row.totalPayment);
        cv.put("monthly_interest", row.monthlyInterest);
        cv.put("total_interest", row.totalInterest);
        cv.put("memo", row.memo);
        cv.put("date", row.date);
        cv.put("grace_period_unit", row.gracePeriodUnit);
        cv.put("period_unit", row.periodUnit);
        return cv;
    }

    /**
     * Writes every field of the row over the stored row with the same id, and returns -1 if no
     * stored row was changed. Otherwise it puts the passed object into the list in place of the
     * cached one and returns its index. That index is -1 when the list held no row with that id.
     */
    public int update(Context context, LoanHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            boolean success = db.update("LoanHistory",
                    toContentValues(row), "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();

            if (!success)
                return -1;
        }
        // Replaces the first list entry with a matching id, so the row keeps its position in the
        // order.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                rows.set(i, row);
                break;
            }
        }
        return rows.indexOf(row);
    }
}
