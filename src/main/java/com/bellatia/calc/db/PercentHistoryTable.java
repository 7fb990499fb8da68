/*
 * Caches the PercentHistory table as a list of saved percent calculations, highest id first,
 * loaded directly in the constructor. Database access goes through DbHelper: each operation locks
 * the object returned by getHelper and takes the database from getDatabase, and in most methods it
 * calls closeDatabase before leaving the block. insert gives a new row the next id and a
 * timestamp. update, removeById and removeAll change the database first and then patch the cached
 * list to match.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.c_2;
import androidx.annotation.NonNull;

import util.Timestamp;

import java.util.ArrayList;

public final class PercentHistoryTable {

    public static final String ROW_ID = "id";
    public static final String CALC_TYPE = "calc_type";
    public static final String PERCENT_A_VALUE = "a_value";
    public static final String PERCENT_B_VALUE = "b_value";
    public static final String MEMO = "memo";
    public static final String DATE = "date";

    /**
     * Private and set only by getInstance, so the whole app shares one cached list.
     */
    private static PercentHistoryTable instance;
    private ArrayList<PercentHistoryRow> rows = new ArrayList<>();

    /**
     * Loading is done inline here rather than in a load method, so the cache is filled only once
     * per instance. A null database leaves the list empty.
     */
    public PercentHistoryTable(Context context) {
        SQLiteDatabase db;

        synchronized (DbHelper.getHelper(context)) {
            db = DbHelper.getDatabase();
            if (db == null)
                return;

            if (rows == null)
                rows = new ArrayList<>();
            else
                rows.clear();

            Cursor cursor = db.query("PercentHistory",
                    new String[]{ROW_ID, CALC_TYPE, PERCENT_A_VALUE, PERCENT_B_VALUE, MEMO, DATE},
                    null,
                    null, null, null, ROW_ID + " DESC");

            while (cursor.moveToNext()) {
                PercentHistoryRow row = new PercentHistoryRow();
                row.rowId = cursor.getInt(0);
                // calcType is read through c_2.F here and in the Parcel constructor, and written
                // through c_2.w in toContentValues and writeToParcel, so these four call sites
                // must change together.
                row.calcType = c_2.F(cursor.getString(1));
                row.valueA = cursor.getString(2);
                row.valueB = cursor.getString(3);
                row.memo = cursor.getString(4);
                row.date = cursor.getString(5);
                row.toString();

                rows.add(row);
            }

            DbHelper.closeDatabase();

            cursor.close();
        }
    }

    /**
     * Only the context of the first call is used; later calls return the same instance without
     * reloading.
     */
    public static PercentHistoryTable getInstance(Context context) {
        if (instance == null)
            instance = new PercentHistoryTable(context);

        return instance;
    }

    public boolean removeById(Context context, int id) {
        boolean result = false;

        SQLiteDatabase db;

        synchronized (DbHelper.getHelper(context)) {
            db = DbHelper.getDatabase();
            // The number of deleted rows decides whether the cache is searched at all.
            result = (db.delete("PercentHistory", PercentHistoryTable.ROW_ID + "=" + id, null) > 0);
        }

        if (result) {
            // true only if the row was also found in the cached list
            result = false;
            for (PercentHistoryRow row : rows) {
                if (row.rowId == id) {
                    // The break right after remove keeps the for-each from throwing
                    // ConcurrentModificationException.
                    rows.remove(row);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Clears the cache only when the delete removed at least one row; an already empty table gives
     * false and leaves the cache as it is.
     */
    public boolean removeAll(Context context) {
        boolean result = false;
        SQLiteDatabase db;

        synchronized (DbHelper.getHelper(context)) {
            db = DbHelper.getDatabase();
            result = (db.delete("PercentHistory", null, null) > 0);
            if (result) {
                rows.clear();
                result = true;
            }
            DbHelper.closeDatabase();
        }

        return result;
    }

    public ArrayList<PercentHistoryRow> getRows() {
        return rows;
    }

    /**
     * The database is queried only when the cache is empty; otherwise the cache size is the
     * answer.
     */
    public int count(Context context) {
        int count = rows.size();

        SQLiteDatabase db;

        if (count == 0) {
            synchronized (DbHelper.getHelper(context)) {
                db = DbHelper.getDatabase();

                Cursor cursor = db.query("PercentHistory",
                        new String[]{"COUNT(" + ROW_ID + ")"},
                        null,
                        null, null, null, null, null);

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

                DbHelper.closeDatabase();
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Searches the cache only; returns null when no cached row has this id.
     */
    public PercentHistoryRow findById(int id) {
        for (PercentHistoryRow row : rows) {
            if (row.rowId == id)
                return row;
        }
        return null;
    }

    /**
     * Returns -1 when the insert fails, otherwise 0, because the row is put at the front of the
     * cache.
     */
    public int insert(Context context, PercentHistoryRow row) {
        long newId = -1;

        DbHelper helper = DbHelper.getHelper(context);
        // Only a new row (rowId -1) gets a generated id and a date. A row with its own id keeps
        // both as set, so its date may be null.
        if (row.rowId == -1) {
            int id = 0;

            SQLiteDatabase db;

            synchronized (DbHelper.getHelper(context)) {
                db = DbHelper.getDatabase();

                final String sortOrder = ROW_ID + " desc";
                final String limit = "0, 1";

                // Descending id order with limit "0, 1" reads only the largest stored id, and an
                // empty table leaves id at 0.
                Cursor cursor = db.query("PercentHistory",
                        new String[]{ROW_ID},
                        null, null, null, null, sortOrder, limit);

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }

                DbHelper.closeDatabase();
                cursor.close();
            }

            // The next id is the highest plus one: a highest id of 12 gives 13, and an empty table
            // gives 1.
            id++;

            row.rowId = id;
            // The date is the string form of a new Timestamp, and it is stored and parcelled as
            // text.
            row.date = new Timestamp().toString();
        }

        {
            SQLiteDatabase db;

            synchronized (helper) {
                db = DbHelper.getDatabase();

                ContentValues values = toContentValues(row);
                newId = db.insert("PercentHistory", null, values);
                DbHelper.closeDatabase();
            }
        }

        if (newId == -1)
            return -1;
        else {
            // The cache changes only after the database accepted the row, and the passed object
            // itself is stored.
            rows.add(0, row);
            return rows.indexOf(row);
        }
    }

    public ContentValues toContentValues(PercentHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put(ROW_ID, row.rowId);
        values.put(CALC_TYPE, c_2.w(row.calcType));
        values.put(PERCENT_A_VALUE, row.valueA);
        values.put(PERCENT_B_VALUE, row.valueB);
        values.put(MEMO, row.memo);
        values.put(DATE, row.date);
        return values;
    }

    /**
     * Returns -1 when no stored row has this id, otherwise the cache index of the replaced entry,
     * which is -1 if the row is not cached.
     */
    public int update(Context context, PercentHistoryRow row) {
        boolean success = false;

        {
            SQLiteDatabase db;

            synchronized (DbHelper.getHelper(context)) {
                db = DbHelper.getDatabase();

                ContentValues values = toContentValues(row);
                // Matches by rowId only and overwrites every other column with the passed row's
                // values.
                success = db.update("PercentHistory", values, PercentHistoryTable.ROW_ID + "=" + row.rowId, null) > 0;
                DbHelper.closeDatabase();
            }
        }

        if (!success)
            return -1;

        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).rowId == row.rowId) {
                // The passed object replaces the cached one, so older references to the cached row
                // go stale.
                rows.set(i, row);
                index = rows.indexOf(row);
                break;
            }
        }
        return index;
    }

    /**
     * The two values, memo and date are all kept as strings; rowId -1 marks a row that insert
     * still has to number.
     */
    public static class PercentHistoryRow implements Parcelable {
        public int rowId = -1;
        public int calcType;
        public String valueA;
        public String valueB;
        public String memo;
        public String date;

        public static final Creator<PercentHistoryRow> CREATOR = new Creator<PercentHistoryRow>() {
            public PercentHistoryRow createFromParcel(Parcel data) {
                return new PercentHistoryRow(data);
            }

            public PercentHistoryRow[] newArray(int size) {
                return new PercentHistoryRow[size];
            }
        };

        public PercentHistoryRow() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one without
         * the other misreads every later field.
         */
        public PercentHistoryRow(Parcel parcel) {
            rowId = parcel.readInt();
            calcType = c_2.F(parcel.readString());
            valueA = parcel.readString();
            valueB = parcel.readString();
            memo = parcel.readString();
            date = parcel.readString();
        }

        /**
         * A field-by-field copy that never calls super.clone. The strings are shared, which is
         * harmless because strings are immutable.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            PercentHistoryRow row = new PercentHistoryRow();
            row.rowId = rowId;
            row.calcType = calcType;
            row.valueA = valueA;
            row.valueB = valueB;
            row.memo = memo;
            row.date = date;
            return row;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(c_2.w(calcType));
            dest.writeString(valueA);
            dest.writeString(valueB);
            dest.writeString(memo);
            dest.writeString(date);
        }

        @NonNull
        @Override
        public String toString() {
            return "[PercentHistory] " + rowId + ", " + c_2.z(calcType) + ", "
                    + valueA + ", " + valueB + ", " + memo + ", " + date;
        }
    }
}
