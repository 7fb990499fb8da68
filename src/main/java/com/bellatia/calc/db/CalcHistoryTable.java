/*
 * Keeps the calculator history both in the CalcHistory SQLite table and in an in-memory list held
 * by one shared instance. The constructor fills the list newest first by id. Each write method
 * changes the database first and then mirrors the change in the list only when the database
 * reports success. Every database step runs while holding the lock of the CalcDatabaseHelper
 * instance, between getDatabase and closeInstance. CalcHistoryRow is the record type, and it can
 * be passed between Android components as a Parcelable.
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

public class CalcHistoryTable {
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    static CalcHistoryTable instance;
    /**
     * Cached rows ordered newest first, with the highest id at index 0; load builds this order and
     * addRow keeps it by inserting at the front.
     */
    private ArrayList<CalcHistoryRow> rows = new ArrayList<>();

    public CalcHistoryTable(Context context) {
        load(context);
    }

    /**
     * The first call builds the table, which loads all stored rows; later calls return the same
     * object and ignore their context argument.
     */
    public static CalcHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new CalcHistoryTable(context);
        }
        return instance;
    }

    /**
     * Inserts a row and returns its list index, or -1 when the database insert fails.
     */
    public int addRow(Context context, CalcHistoryRow row) {
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);
        long rowId = -1;

        // An id of -1 marks a row not yet stored, so it gets the highest stored id plus one and
        // the current time as its date: a highest id of 7 gives id 8, and an empty table gives id
        // 1. A row with any other id keeps its id and date.
        if (row.id == -1) {
            row.id = getLastId(context);
            ++row.id;
            row.date = new DateTime().toString();
        }

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            rowId = database.insert("CalcHistory", null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }

        if (rowId == -1) {
            return -1;
        }

        // Inserting at the front keeps the newest-first order, so the index returned below is 0.
        rows.add(0, row);
        return rows.indexOf(row);
    }

    /**
     * Maps each row field to the column of the same name; both insert and update use it.
     */
    public ContentValues toContentValues(CalcHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("formula", row.formula);
        values.put("result", row.result);
        values.put("info", row.info);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Returns the cached list itself, so a caller that changes it changes the cache.
     */
    public ArrayList<CalcHistoryRow> getRows() {
        return rows;
    }

    /**
     * Deletes every stored row. Zero deleted rows counts as failure, so an already empty table
     * returns false and the cache is left as is.
     */
    public boolean clearAll(Context context) {
        boolean result = false;
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            long ret = database.delete("CalcHistory", null, null);
            if (ret > 0) {
                rows.clear();
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    public boolean deleteRow(Context context, int id) {
        boolean result = false;
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            // Deletes by id; the cached row is removed only if the database actually deleted
            // something.
            long ret = database.delete("CalcHistory", "id=" + id, null);
            if (ret > 0) {
                for (CalcHistoryRow row : rows) {
                    if (row.id == id) {
                        rows.remove(row);
                        result = true;
                        // Leaving the loop right after the removal stops the for-each iterator
                        // before it touches the changed list.
                        break;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Returns the cached size, and queries COUNT(id) from the database only when the cache is
     * empty.
     */
    public int getCount(Context context) {
        int count = rows.size();
        if (count == 0) {
            CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

            synchronized (helper) {
                SQLiteDatabase database = CalcDatabaseHelper.getDatabase();

                Cursor cursor = database.query(
                        "CalcHistory", new String[]{"COUNT(id)"},
                        null, null, null, null, null, null);

                // The loop with an unconditional break reads just the first result row, like an
                // if.
                while (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    break;
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Writes the row by id and replaces the cached row with the same id. Returns that index, or -1
     * when no database row matched.
     */
    public int updateRow(Context context, CalcHistoryRow row) {
        boolean result = false;
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            long ret = database.update("CalcHistory", toContentValues(row), "id=" + row.id, null);
            if (ret > 0) {
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                rows.set(i, row);
                break;
            }
        }

        // CalcHistoryRow does not override equals, so indexOf matches by identity and finds the
        // slot just replaced. It returns -1 if no cached row had this id, even though the database
        // update succeeded.
        return rows.indexOf(row);
    }

    /**
     * Returns the largest stored id, or 0 when the table is empty; sorting by id descending with
     * limit "0, 1" (offset 0, one row) picks the top one.
     */
    public int getLastId(Context context) {
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);
        int id = 0;

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            Cursor cursor = database.query(
                    "CalcHistory", new String[]{"id"},
                    null, null, null, null, "id desc", "0, 1");

            while (cursor.moveToFirst()) {
                id = cursor.getInt(0);
                break;
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }

        return id;
    }

    /**
     * Replaces the cached rows with all stored rows, highest id first; if getDatabase returns
     * null, the cache is left untouched.
     */
    public void load(Context context) {
        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        synchronized (helper) {
            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
            if (database != null) {
                if (rows == null)
                    rows = new ArrayList<>();
                else
                    rows.clear();

                Cursor cursor = database.query(
                        "CalcHistory", new String[]{"id", "formula", "result", "info", "memo", "date"},
                        null, null, null, null, "id DESC");
                while (cursor.moveToNext()) {
                    CalcHistoryRow row = new CalcHistoryRow();
                    row.id = cursor.getInt(0);
                    row.formula = cursor.getString(1);
                    row.result = cursor.getString(2);
                    row.info = cursor.getString(3);
                    row.memo = cursor.getString(4);
                    row.date = cursor.getString(5);
                    rows.add(row);
                }//end while
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }
    }

    /**
     * One history entry; id stays -1 until addRow assigns one.
     */
    public static class CalcHistoryRow implements Parcelable {
        public int id = -1;
        public String formula;
        public String result;
        public String info;
        public String memo;
        public String date;

        /**
         * Lets Android rebuild rows from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<CalcHistoryRow> CREATOR =
                new Parcelable.Creator<CalcHistoryRow>() {
                    @Override
                    public CalcHistoryRow createFromParcel(Parcel in) {
                        return new CalcHistoryRow(in);
                    }

                    @Override
                    public CalcHistoryRow[] newArray(int size) {
                        return new CalcHistoryRow[size];
                    }
                };

        public CalcHistoryRow() {
        }

        public CalcHistoryRow(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Fields are read in the same order writeToParcel writes them. Both methods must change
         * together, or values shift into the wrong fields.
         */
        public void readFromParcel(Parcel in) {
            id = in.readInt();
            formula = in.readString();
            result = in.readString();
            info = in.readString();
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(formula);
            dest.writeString(result);
            dest.writeString(info);
            dest.writeString(memo);
            dest.writeString(date);
        }

        @Override
        public String toString() {
            return "[CalcHistory] "
                    + id + ", "
                    + formula + ", "
                    + result + ", "
                    + info + ", "
                    + memo + ", "
                    + date;
        }
    }

}
