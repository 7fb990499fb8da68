/*
 * Keeps an in-memory list of the ShoppingHistory table, holding each entry's id, memo and date,
 * ordered with the highest id first. Writes go to the database first, and the list changes only
 * when the database reports success. Each step locks on the CalcDatabaseHelper instance and calls
 * closeInstance before leaving the lock. insert gives a new entry the next id and the current
 * time, then puts it at the front, so the list keeps its newest-first order.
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

public final class ShoppingHistoryTable {

    private static final String TABLE_NAME = "ShoppingHistory";

    static ShoppingHistoryTable instance = null;

    private ArrayList<ShoppingHistoryRow> rows = new ArrayList<>();

    public static ShoppingHistoryTable getInstance(Context context)
    {
        if (instance == null) {
            instance = new ShoppingHistoryTable(context);
        }

        return instance;
    }

    public ShoppingHistoryTable(Context context)
    {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null)
                return;

            if (rows == null) {
                rows = new ArrayList<>();
            } else {
                rows.clear();
            }

            // Sorting by id descending makes rows.get(0) the entry with the largest id. Inserting
            // new entries at index 0 keeps that order.
            Cursor cursor = db.query(TABLE_NAME, new String[] {"id", "memo", "date"}, null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                ShoppingHistoryRow row = new ShoppingHistoryRow();
                row.id = cursor.getInt(0);
                row.memo = cursor.getString(1);
                row.date = cursor.getString(2);
                row.toString();

                rows.add(row);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    public final boolean deleteRow(Context context, int rowId) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            boolean result = false;
            // Returns true only when the database deleted the row and the same id was found in the
            // cache.
            if (CalcDatabaseHelper.getDatabase().delete(TABLE_NAME, "id=" + rowId, null) > 0) {
                for (ShoppingHistoryRow row : rows) {
                    if (row.id == rowId) {
                        // break follows the removal at once, so the loop never touches the changed
                        // list again.
                        rows.remove(row);
                        result = true;
                        break;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
            return result;
        }
    }

    public final boolean deleteOthers(Context context, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            boolean result = false;
            // Deletes every entry except the one with the given id, then drops the same entries
            // from the cache through the iterator.
            if (CalcDatabaseHelper.getDatabase().delete(TABLE_NAME, "id!=" + id, null) > 0) {
                result = true;
                Iterator<ShoppingHistoryRow> it = rows.iterator();
                while (it.hasNext()) {
                    ShoppingHistoryRow row = it.next();
                    if (id != row.id)
                        it.remove();
                }
            }

            CalcDatabaseHelper.closeInstance();
            return result;
        }
    }

    /**
     * Get all of dataset.
     */
    public final ArrayList<ShoppingHistoryRow> getRows() {
        // This is the live cached list, not a copy.
        return rows;
    }

    /**
     * The count comes from the cache. The table is queried with COUNT(id) only when the cache is
     * empty.
     */
    public final int getCount(Context context) {
        int result = rows.size();
        
        if (result == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                Cursor cursor = CalcDatabaseHelper.getDatabase().query(TABLE_NAME, new String[] {"COUNT(id)"}, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }
        
        return result;
    }

    public final int getMaxId(Context context) {
        int newId = 0;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase sqDatabase = CalcDatabaseHelper.getDatabase();
            // Sorting by id descending with limit "0, 1" reads only the largest id. When the table
            // is empty, 0 is returned.
            Cursor cursor = sqDatabase.query(TABLE_NAME, new String[] {"id"}, null, null, null, null, "id desc", "0, 1");
            if (cursor.moveToFirst()) {
                newId = cursor.getInt(0);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }

        return newId;
    }

    /**
     * Returns null when getCount finds no entries; otherwise returns the newest cached entry.
     */
    public final ShoppingHistoryRow getFirstRow(Context context) {
        if (getCount(context) == 0)
            return null;

        return rows.get(0);
    }

    /**
     * Requires at least two cached entries; otherwise get(1) throws IndexOutOfBoundsException.
     */
    public final ShoppingHistoryRow getSecondRow() {
        return rows.get(1);
    }

    public final ShoppingHistoryRow findRow(int id) {
        for (ShoppingHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    /**
     * row 하나를 추가한다.
     * @return 새로 추가된 row index.
     */
    public final int insert(Context context, ShoppingHistoryRow row) {
        CalcDatabaseHelper db = CalcDatabaseHelper.getInstance(context);

        // recalculate new id value.
        if (row.id == -1) {
            // The next id is the largest stored id plus one, so it is 1 for an empty table. Only
            // new rows (id -1) get a fresh date; a row that already has an id keeps its own.
            int newId = getMaxId(context);
            newId++;
            row.id = newId;
            row.date = new DateTime().toString();
        }

        // 디비에 저장한다.
        long newRowId;
        synchronized (db) {
            SQLiteDatabase sqDatabase = CalcDatabaseHelper.getDatabase();
            newRowId = sqDatabase.insert(TABLE_NAME, null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }

        if (newRowId == -1) {
            return -1;
        }

        // 메모리에 저장한다.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    public final ContentValues toContentValues(ShoppingHistoryRow row) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", row.id);
        contentValues.put("memo", row.memo);
        contentValues.put("date", row.date);
        return contentValues;
    }

    public final int update(Context context, ShoppingHistoryRow row) {
        boolean result;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            result = CalcDatabaseHelper.getDatabase().update(TABLE_NAME, toContentValues(row),
                    "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        // Replaces the cached entry with the same id by the passed object, and returns its index
        // or -1 if that id was not cached.
        for (int k = 0; k < rows.size(); k++) {
            if (rows.get(k).id == row.id) {
                rows.set(k, row);
                break;
            }
        }
        return rows.indexOf(row);
    }

    // ---------------------------------------------------------------------------------------------

    public static class ShoppingHistoryRow implements Parcelable {
        /**
         * -1 means no id has been assigned yet.
         */
        public int id = -1;

        public String memo;
        public String date;

        public ShoppingHistoryRow() {
        }

        public ShoppingHistoryRow(Parcel in) {
            id = in.readInt();
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            ShoppingHistoryRow row = new ShoppingHistoryRow();
            row.id = this.id;
            row.memo = this.memo;
            row.date = this.date;
            return row;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public static final Parcelable.Creator<ShoppingHistoryRow> CREATOR = new Parcelable.Creator<ShoppingHistoryRow>() {
            @Override
            public ShoppingHistoryRow createFromParcel(Parcel source) {
                return new ShoppingHistoryRow(source);
            }

            @Override
            public ShoppingHistoryRow[] newArray(int size) {
                return new ShoppingHistoryRow[size];
            }
        };

        @Override
        public String toString() {
            return "[ShoppingHistory] "
                    + id + ", "
                    + memo + ", "
                    + date;
        }
    }
}
