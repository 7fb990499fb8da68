/*
 * Keeps the saved time calculations of the TimeHistory table both in SQLite and in an in-memory
 * list, reached through one lazily created shared instance. The list is loaded once with the
 * highest id first, and new rows are added at its front. Database writes come first, and the list
 * changes only when a write succeeds. Each database step holds the lock on the CalcDatabaseHelper
 * instance and ends with CalcDatabaseHelper.closeInstance().
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class TimeHistoryTable {

    /**
     * Shared table, set by the first getInstance call.
     */
    static TimeHistoryTable instance;
    /**
     * Cached rows, highest id first; getRows hands out this same list.
     */
    private ArrayList<TimeHistoryRow> rows = new ArrayList<TimeHistoryRow>();

    /**
     * One saved time calculation, with its formula and result kept as the strings stored in their
     * columns.
     */
    public static class TimeHistoryRow implements Parcelable {
        public int id;
        public String formula;
        public String resultInSecond;
        public String memo;
        public String date;

        /**
         * An id of -1 marks a row that is not stored yet; insert then assigns an id and a date.
         */
        public TimeHistoryRow() {
            id = -1;
        }

        public TimeHistoryRow(Parcel src) {
            id = src.readInt();
            formula = src.readString();
            resultInSecond = src.readString();
            memo = src.readString();
            date = src.readString();
        }

        /**
         * Returns 0 because no special objects such as file descriptors are written.
         */
        public final int describeContents() {
            return 0;
        }

        /**
         * The write order must match the Parcel constructor's read order field for field.
         */
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(formula);
            dest.writeString(resultInSecond);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android uses this to rebuild rows from a Parcel and to allocate typed arrays of rows.
         */
        public static final Parcelable.Creator<TimeHistoryRow> CREATOR = new Parcelable.Creator<TimeHistoryRow>() {
            public TimeHistoryRow createFromParcel(Parcel in) {
                return new TimeHistoryRow(in);
            }

            public TimeHistoryRow[] newArray(int size) {
                return new TimeHistoryRow[size];
            }
        };

        /**
         * Lists the tag and then every field, separated by commas; null fields print as null.
         */
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[TimeHistory] ")
                    .append(id).append(", ")
                    .append(formula).append(", ")
                    .append(resultInSecond).append(", ")
                    .append(memo).append(", ")
                    .append(date);
            return builder.toString();
        }
    }

    /**
     * Loads every TimeHistory row, highest id first; with no database, the list stays empty.
     */
    public TimeHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            final String TABLE_NAME = "TimeHistory";
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            if (db != null) {
                if (rows == null)
                    rows = new ArrayList<TimeHistoryRow>();
                else
                    rows.clear();

                // These columns fix the cursor indexes 0 to 4 read below.
                Cursor cursor = db.query(TABLE_NAME, new String[] {
                        "id",
                        "formula",
                        "result_in_second",
                        "memo",
                        "date"
                    }, null, null, null, null, "id DESC");
                while (cursor.moveToNext()) {
                    TimeHistoryTable.TimeHistoryRow row = new TimeHistoryTable.TimeHistoryRow();
                    row.id = cursor.getInt(0);
                    row.formula = cursor.getString(1);
                    row.resultInSecond = cursor.getString(2);
                    row.memo = cursor.getString(3);
                    row.date = cursor.getString(4);
                    row.toString();
                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }
        }
    }

    /**
     * Only the first call loads the table; later calls ignore their context.
     */
    public static TimeHistoryTable getInstance(Context context) {
        if (instance == null)
            instance = new TimeHistoryTable(context);
        return instance;
    }

    /**
     * True only when the database deleted a row and the list held that id; otherwise the list is
     * unchanged.
     */
    public boolean deleteRow(Context context, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("TimeHistory",
                    "id=" + id, null);
            CalcDatabaseHelper.closeInstance();
            if (res > 0) {
                for (TimeHistoryRow row : rows) {
                    if (row.id == id) {
                        rows.remove(row);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An already empty table deletes 0 rows, so the result is false and the list is not touched.
     */
    public boolean deleteAll(Context context) {
        boolean success = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("TimeHistory", null, null);
            if (res > 0) {
                rows.clear();
                success = true;
            }
            CalcDatabaseHelper.closeInstance();
        }
        return success;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<TimeHistoryRow> getRows() {
        return rows;
    }

    /**
     * Queries COUNT(id) only when the cached list is empty; for example, 3 cached rows return 3
     * without a query.
     */
    public int count(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("TimeHistory",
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
     * Returns 0, the row's new index at the front of the list, on success, or -1 when the database
     * insert fails. Rows with an id other than -1 keep their id and date.
     */
    public int insert(Context context, TimeHistoryRow row) {
        CalcDatabaseHelper dbh = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            // a new row takes the id after the current highest one
            int id = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                // id desc with limit "0, 1" returns only the highest id; on an empty table id
                // stays 0.
                Cursor cursor = db.query("TimeHistory",
                        new String[] { "id" },
                        null, null, null, null, "id desc", "0, 1");

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }

            // For example, a highest id of 5 gives 6, and an empty table gives 1.
            row.id = id + 1;
            row.date = (new DateTime()).toString();
        }

        long rowId = 0;
        synchronized (dbh) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            rowId = db.insert("TimeHistory", null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }
        // SQLiteDatabase.insert returns -1 on error; the list is not changed in that case.
        if (rowId == -1) {
            return -1;
        }
        // Index 0 keeps the highest-id-first order.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    /**
     * Uses the same column names the constructor queries.
     */
    public ContentValues toContentValues(TimeHistoryRow row) {
        ContentValues cv = new ContentValues();
        cv.put("id", row.id);
        cv.put("formula", row.formula);
        cv.put("result_in_second", row.resultInSecond);
        cv.put("memo", row.memo);
        cv.put("date", row.date);
        return cv;
    }

    /**
     * Returns -1 when no stored row has the id. Otherwise it puts the passed object into the list
     * at the matching cached row's position and returns that index, or -1 if the list held no such
     * id.
     */
    public int update(Context context, TimeHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            boolean success = db.update("TimeHistory",
                    toContentValues(row), "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();

            if (!success)
                return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                rows.set(i, row);
                break;
            }
        }
        return rows.indexOf(row);
    }
}
