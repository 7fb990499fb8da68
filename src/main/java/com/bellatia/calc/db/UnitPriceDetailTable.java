/*
 * Caches the UnitPriceDetail table in memory as a map from pid to that pid's rows in ascending id
 * order, and changes the map only after a database insert, update or delete succeeds. getInstance
 * creates one shared instance whose constructor reads every row once, after which getRowsByPid and
 * getNewName work from the map alone. Database work holds the monitor returned by
 * CalcDatabaseHelper.getInstance(context), uses CalcDatabaseHelper.getDatabase and ends with
 * closeInstance. price is kept as a double in memory, written as a string by toContentValues and
 * parsed back with NumberFormatter.parseDoubleSafe on load.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.app.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class UnitPriceDetailTable {

    /**
     * One detail line, grouped in the cache by pid. An id of -1 means insert must assign the next
     * id. The no-arg constructor starts name, cost and qty as empty strings and price at 0.
     */
    public static class UnitPriceDetailRow implements Parcelable {
        public int id;
        public String name;
        public String cost;
        public String qty;
        public double price;
        public int pid;

        public UnitPriceDetailRow() {
            id = -1; // 자동 입력용 id
            name = "";
            cost = "";
            qty = "";
            price = 0;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them, so the two must change
         * together.
         */
        public UnitPriceDetailRow(Parcel in) {
            id = in.readInt();
            name = in.readString();
            cost = in.readString();
            qty = in.readString();
            price = in.readDouble();
            pid = in.readInt();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final UnitPriceDetailRow clone() {
            UnitPriceDetailRow clone = new UnitPriceDetailRow();
            clone.id = id;
            clone.name = name;
            clone.cost = cost;
            clone.qty = qty;
            clone.price = price;
            clone.pid = pid;

            return clone;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(cost);
            dest.writeString(qty);
            dest.writeDouble(price);
            dest.writeInt(pid);
        }

        /**
         * Android looks up this static field by name to rebuild rows from a Parcel.
         */
        public static final Parcelable.Creator<UnitPriceDetailRow> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel in) {
                return new UnitPriceDetailRow(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new UnitPriceDetailRow[size];
            }
        };

        @Override
        public final String toString() {
            return "[UnitPriceDetail] " + id + ", " + name + ", " + cost + ", " + qty + ", " + price + ", " + pid;
        }
    }

    /**
     * Set once by getInstance and reused after that. Nothing here clears it.
     */
    static UnitPriceDetailTable instance;

    /**
     * Each list holds one pid's rows, oldest first. Lists may be empty but stay in the map after
     * deleteByPid, or after getRowsByPid asks for an unknown pid.
     */
    private HashMap<Integer, ArrayList<UnitPriceDetailRow>> rowsByPid = new HashMap<Integer, ArrayList<UnitPriceDetailRow>>();

    /**
     * Reads all rows by ascending id. A new list is started and registered the first time a pid is
     * seen, and later rows of that pid are added to it.
     */
    public UnitPriceDetailTable(Context context) {

        synchronized (CalcDatabaseHelper.getInstance(context)) {

            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            if (db != null) {
                if (rowsByPid == null) {
                    rowsByPid = new HashMap<Integer, ArrayList<UnitPriceDetailRow>>();
                } else {
                    rowsByPid.clear();
                }

                ArrayList<UnitPriceDetailRow> pidRows = new ArrayList<UnitPriceDetailRow>();

                String table = "UnitPriceDetail";
                String[] columns = new String[] {
                        "id",
                        "name",
                        "cost",
                        "qty",
                        "price",
                        "pid"
                };
                String selection = null;
                String[] selectionArgs = null;
                // Ascending ids make each pid's list oldest first, and insert appends to keep that
                // order.
                String orderBy = "id ASC";
                Cursor c = db.query(table, columns, selection, selectionArgs, null, null, orderBy);

                UnitPriceDetailRow row = null;
                while (c.moveToNext()) {
                    row = new UnitPriceDetailRow();

                    row.id = c.getInt(0);
                    row.name = c.getString(1);
                    row.cost = c.getString(2);
                    row.qty = c.getString(3);
                    // The stored text is turned back into a double here, the reverse of the
                    // formatting in toContentValues.
                    row.price = NumberFormatter.parseDoubleSafe(c.getString(4));
                    row.pid = c.getInt(5);

                    row.toString();

                    pidRows = rowsByPid.get(row.pid);
                    if (pidRows == null) {
                        pidRows = new ArrayList<UnitPriceDetailRow>();
                        rowsByPid.put(row.pid, pidRows);
                    }
                    pidRows.add(row);
                }
                CalcDatabaseHelper.closeInstance();
                c.close();
            }
        }
    }

    public static UnitPriceDetailTable getInstance(Context context) {
        if (instance == null) {
            instance = new UnitPriceDetailTable(context);
        }
        return instance;
    }

    /**
     * The database delete uses only id, while pid picks the cached list to clean. pid must be the
     * row's own pid and must have a list in the map, otherwise the cached row stays or get returns
     * null.
     */
    public final boolean deleteById(Context context, int id, int pid) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceDetail";
            String whereClause = "id=" + id;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                ArrayList<UnitPriceDetailRow> pidRows = rowsByPid.get(pid);
                for (UnitPriceDetailRow row : pidRows) {
                    if (row.id == id) {
                        pidRows.remove(row);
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
     * Deletes every row whose pid differs from the given one, then drops those pids' keys from the
     * map. Returns true when the database deleted at least one row.
     */
    public final boolean deleteAllExceptPid(Context context, int pid) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceDetail";
            String whereClause = "pid!=" + pid;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                Iterator<Integer> iter = rowsByPid.keySet().iterator();
                while (iter.hasNext()) {
                    int iPid = iter.next();
                    if (pid != iPid) {
                        // Removing through the iterator is the only way to drop map keys while
                        // iterating without ConcurrentModificationException.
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
     * The list is cleared, not removed from the map, so a list a caller got earlier from
     * getRowsByPid becomes empty in place. The list for pid must exist whenever rows were deleted.
     */
    public final boolean deleteByPid(Context context, int pid) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceDetail";
            String whereClause = "pid=" + pid;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                ArrayList<UnitPriceDetailRow> pidRows = rowsByPid.get(pid);
                pidRows.clear();
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Returns the live cached list rather than a copy, so callers' changes go straight into the
     * cache. An unknown pid gets a new empty list registered, so the result is never null.
     */
    public final ArrayList<UnitPriceDetailRow> getRowsByPid(int pid) {
        ArrayList<UnitPriceDetailRow> pidRows = rowsByPid.get(pid);
        if (pidRows == null) {
            pidRows = new ArrayList<UnitPriceDetailRow>();
            rowsByPid.put(pid, pidRows);
        }
        return pidRows;
    }

    /**
     * Name for a new row of history pid: "A" moved on by the number of rows already stored for it.
     */
    public final String getNewName(Context context, int pid) {
        // With two rows stored for the pid, 65 + 2 = 67 gives "C". Past 26 rows the characters
        // continue beyond "Z", for example 26 rows give "[".
        int diff = getRowsByPid(pid).size();
        return String.valueOf((char) (65 + diff));
    }

    /**
     * New rows get the largest stored id plus one, and unlike the history tables no date is set.
     * Returns the row's index in its pid list, or -1 if db.insert fails.
     */
    public final int insert(Context context, UnitPriceDetailRow row) {
        CalcDatabaseHelper lock = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

                String table = "UnitPriceDetail";
                String[] columns = new String[] {
                        "id"
                };
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = "id desc";
                // Offset 0 and count 1 return only the top id. An empty table leaves prevId at 0,
                // so the first id is 1.
                String limit = "0, 1";
                Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                int prevId = 0;
                if (c.moveToFirst()) {
                    prevId = c.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                c.close();

                row.id = prevId + 1;
            }
        }

        long result;
        synchronized (lock) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceDetail";
            String nullColumnHack = null;
            ContentValues initialValues = toContentValues(row);
            result = db.insert(table, nullColumnHack, initialValues);
            CalcDatabaseHelper.closeInstance();
        }
        if (result == -1) {
            return -1;
        }
        ArrayList<UnitPriceDetailRow> pidRows = rowsByPid.get(row.pid);
        if (pidRows == null) {
            pidRows = new ArrayList<UnitPriceDetailRow>();
            rowsByPid.put(row.pid, pidRows);
        }
        pidRows.add(row);

        // The row was just appended, and indexOf compares by identity, so this is the list's last
        // index.
        return pidRows.indexOf(row);
    }

    public final ContentValues toContentValues(UnitPriceDetailRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("name", row.name);
        values.put("cost", row.cost);
        values.put("qty", row.qty);
        // A value equals its long cast only when it is whole, so 12.0 is written without the
        // trailing ".0" that Double.toString would add.
        if ((long) row.price == row.price) {
            values.put("price", String.format(Locale.ROOT, "%d", (long) row.price)); // 12.0 -> 12, 12.5 -> 12.5
        } else {
            // %s uses Double.toString, so a value such as 12.5 is written as "12.5".
            values.put("price", String.format("%s", row.price));
        }
        values.put("pid", row.pid);
        return values;
    }

    /**
     * Replaces the cached entry with the same id in the list for row.pid and returns its index.
     * Returns -1 if the database matched no id, or if that list does not contain the id.
     */
    public final int update(Context context, UnitPriceDetailRow row) {
        boolean result;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "UnitPriceDetail";
            ContentValues values = toContentValues(row);
            String whereClause = "id=" + row.id;
            String[] whereArgs = null;

            result = db.update(table, values, whereClause, whereArgs) > 0;
            CalcDatabaseHelper.closeInstance();
        }
        if (!result) {
            return -1;
        }

        ArrayList<UnitPriceDetailRow> pidRows = rowsByPid.get(row.pid);
        for (int i = 0; i < pidRows.size(); i++) {
            UnitPriceDetailRow r = pidRows.get(i);
            if (r.id == row.id) {
                // The caller's object replaces the cached one, so later changes to it are visible
                // through getRowsByPid.
                pidRows.set(i, row);
                break;
            }
        }

        return pidRows.indexOf(row);
    }
}
