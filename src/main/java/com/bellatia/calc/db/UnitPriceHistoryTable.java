/*
 * Holds the UnitPriceHistory table in memory as a list with the highest id first, loaded once by
 * the constructor behind getInstance. Each row has an id, a memo and a date string, and a new row
 * gets the largest stored id plus one and the current DateTime as its date. Inserts, updates and
 * deletes go to the database first under the monitor of CalcDatabaseHelper.getInstance(context)
 * and change the list only when the database reports a change. count and getLastId query the
 * database directly, and getLatest combines count with the cached first row.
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
import java.util.Iterator;

public final class UnitPriceHistoryTable {

    /**
     * One history record. An id of -1 means insert must assign the id and the date.
     */
    public static class UnitPriceHistoryRow implements Parcelable {
        public int id;
        public String memo;
        public String date;

        public UnitPriceHistoryRow() {
            id = -1; // 자동 입력용 id
        }

        /**
         * Reads fields in the order writeToParcel writes them, so the two must change together.
         */
        public UnitPriceHistoryRow(Parcel in) {
            id = in.readInt();
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            UnitPriceHistoryRow clone = new UnitPriceHistoryRow();
            clone.id = id;
            clone.memo = memo;
            clone.date = date;

            return clone;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android looks up this static field by name to rebuild rows from a Parcel.
         */
        public static final Parcelable.Creator<UnitPriceHistoryRow> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel in) {
                return new UnitPriceHistoryRow(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new UnitPriceHistoryRow[size];
            }
        };

        @Override
        public final String toString() {
            return "[UnitPriceHistory] " + id + ", " + memo + ", " + date;
        }
    }

    /**
     * Set once by getInstance and reused after that. Nothing here clears it.
     */
    static UnitPriceHistoryTable instance;

    /**
     * Rows in descending id order, so index 0 is the row getLatest returns. insert adds at index 0
     * to keep that order.
     */
    private ArrayList<UnitPriceHistoryRow> rows = new ArrayList<UnitPriceHistoryRow>();

    public UnitPriceHistoryTable(Context context) {

        synchronized (CalcDatabaseHelper.getInstance(context)) {

            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            if (db != null) {
                if (rows == null) {
                    rows = new ArrayList<UnitPriceHistoryRow>();
                } else {
                    rows.clear();
                }

                String table = "UnitPriceHistory";
                String[] columns = new String[] {
                        "id",
                        "memo",
                        "date"
                };
                String selection = null;
                String[] selectionArgs = null;
                // Descending order puts the highest id at index 0.
                String orderBy = "id DESC";
                Cursor c = db.query(table, columns, selection, selectionArgs, null, null, orderBy);


                UnitPriceHistoryRow row = null;
                while (c.moveToNext()) {
                    row = new UnitPriceHistoryRow();

                    row.id = c.getInt(0);
                    row.memo = c.getString(1);
                    row.date = c.getString(2);

                    row.toString();

                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();
                c.close();
            }
        }
    }

    public static UnitPriceHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new UnitPriceHistoryTable(context);
        }
        return instance;
    }

    /**
     * Deletes in the database first, then drops the cached row. Returns true only when both held
     * the id.
     */
    public final boolean deleteById(Context context, int id) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceHistory";
            String whereClause = "id=" + id;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                for (UnitPriceHistoryRow row : rows) {
                    if (row.id == id) {
                        rows.remove(row);
                        result = true;
                        // Stopping right after remove is required, because continuing the for-each
                        // loop would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Keeps only the given id, in both the database and the cache. With ids 4, 3 and 1 and id 3,
     * only row 3 is left. An id not present empties both. Returns true whenever the database
     * deleted something.
     */
    public final boolean deleteAllExceptId(Context context, int id) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceHistory";
            String whereClause = "id!=" + id;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                for (Iterator<UnitPriceHistoryRow> iter = rows.iterator(); iter.hasNext(); ) {
                    UnitPriceHistoryRow row = iter.next();
                    if (row.id != id) {
                        iter.remove();
                    }
                }
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Returns the live cached list, not a copy, so a caller that changes it changes the cache.
     */
    public final ArrayList<UnitPriceHistoryRow> getRows() {
        return rows;
    }

    /**
     * The cached size is trusted when it is nonzero. Only an empty cache triggers a COUNT query,
     * so an empty cache over a filled table still reports the table's real count.
     */
    public final int count(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

                String table = "UnitPriceHistory";
                String[] columns = new String[] {
                        "COUNT(id)"
                };
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = null;
                String limit = null;
                Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                count = 0;
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                c.close();
            }
        }
        return count;
    }
    
    /**
     * Always queries the database for the largest id, returning 0 for an empty table.
     */
    public final int getLastId(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceHistory";
            String[] columns = new String[] {
                    "id"
            };
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "id desc";
            String limit = "0, 1";
            Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            int id = 0;
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
            CalcDatabaseHelper.closeInstance();
            c.close();
            return id;
        }
    }

    /**
     * Returns null when count is 0 or nothing is cached. Otherwise returns index 0, the highest id.
     */
    public final UnitPriceHistoryRow getLatest(Context context) {
        int count = count(context);
        // A nonzero database count with an empty cache still returns null, because the cache is
        // what gets returned.
        if (count == 0 || rows.isEmpty()) {
            return null;
        }
        return rows.get(0);
    }

    public final UnitPriceHistoryRow findById(int id) {
        for (UnitPriceHistoryRow row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    public final int insert(Context context, UnitPriceHistoryRow row) {
        CalcDatabaseHelper lock = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            // With 7 as the largest stored id the new row gets 8, and an empty table gives 1.
            // getLastId takes the same monitor on its own, before the insert block below.
            row.id = getLastId(context) + 1;

            DateTime ts = new DateTime();
            row.date = ts.toString();
        }

        long result;
        synchronized (lock) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceHistory";
            String nullColumnHack = null;
            ContentValues initialValues = toContentValues(row);
            result = db.insert(table, nullColumnHack, initialValues);
            CalcDatabaseHelper.closeInstance();
        }

        if (result == -1) {
            return -1;
        }
        // Added at the front, so indexOf, which compares by identity, returns 0.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    public final ContentValues toContentValues(UnitPriceHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * Unlike the size history update, this keeps the caller's date as is. Returns the row's cached
     * index, or -1 when no database row has that id.
     */
    public final int update(Context context, UnitPriceHistoryRow row) {
        boolean result;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceHistory";
            ContentValues values = toContentValues(row);
            String whereClause = "id=" + row.id;
            String[] whereArgs = null;

            result = db.update(table, values, whereClause, whereArgs) > 0;
            CalcDatabaseHelper.closeInstance();
        }
        if (!result) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            UnitPriceHistoryRow r = rows.get(i);
            if (r.id == row.id) {
                // The caller's object replaces the cached one, so later changes to it show up in
                // getRows.
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }
}
