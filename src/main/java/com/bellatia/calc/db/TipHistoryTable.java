/*
 * Keeps an in-memory list of tip history records that mirrors the "TipHistory" SQLite table,
 * loaded newest-first by id when the shared instance is first built. Each write (insert, update,
 * delete) goes to the database first, inside a block synchronized on the CalcDatabaseHelper
 * instance, and the cached list is changed only when the database reports success. getRows and
 * getRow read only the cached list, while getCount falls back to a COUNT query when the list is
 * empty. TipHistoryRow holds one record as strings and can be passed through a Parcel.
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

public final class TipHistoryTable {
    /**
     * Created lazily by getInstance; being package-private, code in this package can also read or
     * replace it.
     */
    static TipHistoryTable instance = null;
    /**
     * Ordered by descending id, because the constructor loads with "id DESC" and insertRow adds at
     * index 0. getRows returns this list itself, so callers see later changes to it.
     */
    private ArrayList<TipHistoryRow> rows = new ArrayList<>();

    /**
     * Loads every row with one query. If getDatabase returns null, no query runs and the list
     * stays empty.
     */
    public TipHistoryTable(Context context) {
        // Every method here locks this same helper instance, so their database work never
        // overlaps.
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db != null) {
                if (rows == null) {
                    rows = new ArrayList<>();
                } else {
                    rows.clear();
                }

                // The column order here fixes the cursor indexes 0 to 6 read below.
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
                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }
    }

    /**
     * Later calls ignore the context and return the already loaded instance without reloading from
     * the database.
     */
    public static TipHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new TipHistoryTable(context);
        }
        return instance;
    }

    /**
     * Returns true only when the database removed a row and a cached row with the same id was also
     * found.
     */
    public final boolean deleteRow(Context context, final int id_) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // The id is an int, so the where clause becomes plain text such as "id=7".
            int deleted = db.delete("TipHistory", "id=" + id_, null);
            if (deleted > 0) {
                // only reports success when the row was also found in the cached list
                for (TipHistoryRow row : rows) {
                    if (row.id == id_) {
                        // Breaking right after remove means the for-each iterator never advances
                        // again, so removing during the loop does not throw
                        // ConcurrentModificationException.
                        rows.remove(row);
                        result = true;
                        break;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
        }
        return result;
    }

    /**
     * Returns false when the table was already empty, because delete then reports 0 rows and the
     * cache is left as it is.
     */
    public final boolean deleteAll(Context context) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int deleted = db.delete("TipHistory", null, null);
            if (deleted > 0) {
                rows.clear();
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }
        return result;
    }

    public final ArrayList<TipHistoryRow> getRows() {
        return rows;
    }

    /**
     * A non-empty cache answers directly: a cache of 3 returns 3 without touching the database.
     * Only an empty cache runs COUNT(id), so an empty cache over a table of 5 rows returns 5.
     */
    public final int getCount(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("TipHistory",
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
     * Searches the cached list only and returns null when no cached row has that id.
     */
    public final TipHistoryRow getRow(final int id_) {
        for (TipHistoryRow row : rows) {
            if (row.id == id_) {
                return row;
            }
        }
        return null;
    }

    /**
     * On success returns the row's index in the cache, which is 0 because it is added at the
     * front; returns -1 when the insert fails.
     */
    public final int insertRow(Context context, TipHistoryRow row) {
        boolean insertResult;

        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        // An id of -1, set by the no-arg constructor, marks a row that has not been stored yet;
        // such a row gets the next id and a new date, while a row with an id keeps both.
        if (row.id == -1) {
            int maxId = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                // Fetches only the highest id: sorted descending with limit "0, 1", meaning offset
                // 0 and one row.
                Cursor cursor = db.query("TipHistory",
                        new String[]{"id"}, null, null, null, null,
                        "id desc", "0, 1");

                if (cursor.moveToFirst()) {
                    maxId = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
            // On an empty table maxId stays 0, so the first row gets id 1; if the highest id is
            // 41, the new row gets 42.
            maxId++;
            row.id = maxId;

            new DateTime();
            row.date = new DateTime().toString();
        }

        synchronized (helper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ContentValues cv = toContentValues(row);
            // db.insert returns -1 on failure, which this maps to false.
            insertResult = db.insert("TipHistory", null, cv) != -1;
            CalcDatabaseHelper.closeInstance();
        }

        if (!insertResult) {
            // fail
            return -1;
        } else {
            // success
            rows.add(0, row);
            return rows.indexOf(row);
        }
    }

    /**
     * Shared by insertRow and updateRow, so these column names must match the ones the constructor
     * queries.
     */
    public final ContentValues toContentValues(TipHistoryRow row) {
        ContentValues ret = new ContentValues();

        ret.put("id", row.id);
        ret.put("bill_amount", row.billAmount);
        ret.put("tip_percent", row.tipPercent);
        ret.put("sales_tax", row.salesTax);
        ret.put("num_people", row.numPeople);
        ret.put("memo", row.memo);
        ret.put("date", row.date);

        return ret;
    }

    /**
     * Returns -1 if no database row has that id. Otherwise the cached row with the same id is
     * replaced by the passed object and its index is returned; if the cache holds no such id, the
     * list is unchanged and indexOf gives -1.
     */
    public final int updateRow(Context context, TipHistoryRow row) {
        boolean updateResult = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ContentValues cv = toContentValues(row);
            updateResult = db.update("TipHistory", cv, "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

        if (!updateResult) {
            // fail
            return -1;
        } else {
            // success
            for (int i = 0; i < rows.size(); i++) {
                TipHistoryRow localRow = rows.get(i);
                if (localRow.id == row.id) {
                    rows.set(i, row);
                    break;
                }
            }
            return rows.indexOf(row);
        }
    }

    /**
     * One history record, with amounts, tip, tax and people count all kept as strings; an id of -1
     * means the record has not been inserted.
     */
    public static class TipHistoryRow implements Parcelable {
        public int id;
        public String billAmount;
        public String tipPercent;
        public String salesTax;
        public String numPeople;
        public String memo;
        public String date;

        public TipHistoryRow() {
            id = -1;
        }

        /**
         * Fields are read in the order writeToParcel writes them, so the two methods must be
         * changed together.
         */
        public TipHistoryRow(Parcel in) {
            id = in.readInt();
            billAmount = in.readString();
            tipPercent = in.readString();
            salesTax = in.readString();
            numPeople = in.readString();
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            TipHistoryRow item = new TipHistoryRow();
            item.id = id;
            item.billAmount = billAmount;
            item.tipPercent = tipPercent;
            item.salesTax = salesTax;
            item.numPeople = numPeople;
            item.memo = memo;
            item.date = date;
            return item;
        }

        @Override
        public final String toString() {
            return new StringBuilder("[TipHistory] ")
                    .append(id)
                    .append(", ")
                    .append(billAmount)
                    .append(", ")
                    .append(tipPercent)
                    .append(", ")
                    .append(salesTax)
                    .append(", ")
                    .append(numPeople)
                    .append(", ")
                    .append(memo)
                    .append(", ")
                    .append(date)
                    .toString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(billAmount);
            dest.writeString(tipPercent);
            dest.writeString(salesTax);
            dest.writeString(numPeople);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Lets Android rebuild rows from a Parcel using the Parcel constructor.
         */
        public static final Parcelable.Creator<TipHistoryRow> CREATOR = new Parcelable.Creator<TipHistoryRow>() {
            @Override
            public TipHistoryRow createFromParcel(Parcel in) {
                TipHistoryRow row = new TipHistoryRow(in);
                return row;
            }
            @Override
            public TipHistoryRow[] newArray(int size) {
                return new TipHistoryRow[size];
            }
        };
    }
}
