/*
 * Keeps an in-memory copy of the ShoppingDetail table, grouping rows into lists keyed by parent id
 * (pid), and keeps that copy in step with the database on insert, update and delete. Each database
 * step locks on the object returned by CalcDatabaseHelper.getInstance, fetches the database, and
 * calls closeInstance before leaving the lock. Writes go to the database first, and the cached
 * lists change only when the database reports an affected row. Lookups such as getRowsByPid and
 * findRow read only the cache. getRowsByPid hands out the live list, so callers see later changes
 * to it. getInstance lazily builds one shared instance, whose constructor loads every row.
 */
package com.bellatia.calc.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("UseSparseArrays")
public final class ShoppingDetailTable {

    private static final String TABLE_NAME = "ShoppingDetail";

    /**
     * Each key is a pid. At load time each list is in pos order, but inserts later append to the
     * end whatever their pos.
     */
    private HashMap<Integer, ArrayList<ShoppingDetailRow>> rowsByPid = new HashMap<>(); // key : parent Id

    static ShoppingDetailTable instance = null;

    public static ShoppingDetailTable getInstance(Context context)
    {
        if (instance == null)
            instance = new ShoppingDetailTable(context);

        return instance;
    }

    /**
     * Shopping Detail table의 데이터를 메모리상에 가져온다.
     */
    public ShoppingDetailTable(Context context)
    {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // With no database the constructor returns early and the map stays empty.
            if (db == null)
                return;

            if (rowsByPid == null) {
                rowsByPid = new HashMap<>();
            } else {
                rowsByPid.clear();
            }

            ArrayList<ShoppingDetailRow> rows = new ArrayList<>();
            // Sorting by pid and then pos makes all rows of one parent arrive together in position
            // order, so the loop can build every group in a single pass.
            Cursor cursor = db.query(TABLE_NAME, new String[] {"id", "sel", "name", "cost", "qty", "pid", "pos", "tax_rate", "discount_rate"}, null, null, null, null, "pid ASC, pos ASC");
            // lastPid starts at 0, so the rows.isEmpty() test is what makes the first row open a
            // group even when its pid is 0.
            int lastPid = 0;
            while (cursor.moveToNext()) {
                ShoppingDetailRow row = new ShoppingDetailRow();
                row.id = cursor.getInt(0);
                row.selected = cursor.getInt(1) == 1;
                row.name = cursor.getString(2);
                row.cost = cursor.getString(3);
                row.qty = cursor.getString(4);
                row.pid = cursor.getInt(5);
                row.pos = cursor.getInt(6);
                row.taxRate = cursor.getString(7);
                row.discountRate = cursor.getString(8);
                row.toString();

                // A new list starts whenever the pid changes. For pids 3, 3, 5, the first row
                // opens the list for 3, the second joins it, and the third opens a list for 5.
                if (rows.isEmpty() || row.pid != lastPid) {
                    rows = new ArrayList<>();
                    this.rowsByPid.put(row.pid, rows);
                    lastPid = row.pid;
                }
                rows.add(row);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    public final boolean deleteRow(Context context, int rowId, int parentId) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            // The method returns true only if the database deleted a row and that id was then
            // found in the cached list for parentId. The cache is searched under the parentId the
            // caller passes, not under the pid stored in the row.
            boolean result = CalcDatabaseHelper.getDatabase().delete(TABLE_NAME, "id=" + rowId, null) > 0;
            CalcDatabaseHelper.closeInstance();
            if (result) {
                ArrayList<ShoppingDetailRow> rows = rowsByPid.get(parentId);
                for (ShoppingDetailRow row : rows) {
                    if (row.id == rowId) {
                        // Removing inside the for-each is safe here only because the method
                        // returns at once, before the iterator advances again.
                        rows.remove(row);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public final boolean deleteOthersByPid(Context context, int pid) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            boolean result = false;
            // Every row whose pid differs is deleted. The matching cache keys are dropped through
            // the iterator, because removing them from the key set directly while looping would
            // throw ConcurrentModificationException. If nothing was deleted, the cache is left as
            // it is and false is returned.
            if (CalcDatabaseHelper.getDatabase().delete(TABLE_NAME, "pid!=" + pid, null) > 0) {
                result = true;
                Iterator<Integer> it = rowsByPid.keySet().iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    if (pid != id)
                        it.remove();
                }
            }

            CalcDatabaseHelper.closeInstance();
            return result;
        }
    }

    public final boolean deleteByPid(Context context, int pid) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            boolean result = false;
            if (CalcDatabaseHelper.getDatabase().delete(TABLE_NAME, "pid=" + pid, null) > 0) {
                ArrayList<ShoppingDetailRow> list = rowsByPid.get(pid);
                // The list is emptied rather than removed from the map, so any reference a caller
                // got from getRowsByPid now sees no rows.
                list.clear();
                result = true;
            }

            CalcDatabaseHelper.closeInstance();
            return result;
        }
    }

    /**
     *
     * @param pid - parent id
     */
    public final ArrayList<ShoppingDetailRow> getRowsByPid(int pid) {
        // An unknown pid gets a new empty list stored in the map, so later inserts for that pid
        // fill the same list object the caller already holds.
        ArrayList<ShoppingDetailRow> rows = rowsByPid.get(pid);
        if (rows == null) {
            rows = new ArrayList<>();
            rowsByPid.put(pid, rows);
        }
        return rows;
    }

    /**
     * return maximum position value
     * @param pid parent id
     * @return {@code -1} if no records
     */
    public final int getMaxPosition(Context context, int pid) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            int maxPosition = -1;
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // This reads the database, not the cache. Sorting by pos descending with limit "0, 1"
            // keeps only the highest pos. For stored positions 0, 1 and 4 it returns 4.
            Cursor cursor = db.query(TABLE_NAME, new String[]{"pos"}, "pid=?", new String[]{String.valueOf(pid)}, null, null, "pos desc", "0, 1");
            if (cursor.moveToFirst()) {
                maxPosition = cursor.getInt(0);
            }

            CalcDatabaseHelper.closeInstance();
            cursor.close();
            return maxPosition;
        }
    }

    /**
     * Looks only in the cache. Returns null when the pid has no group or no row in that group has
     * the id.
     */
    public final ShoppingDetailRow findRow(int pid, int id) {
        ArrayList<ShoppingDetailRow> rows = rowsByPid.get(pid);
        if (rows == null) {
            return null;
        }
        for (ShoppingDetailRow row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * row 하나를 추가한다.
     * @return 새로 추가된 row index.
     */
    public final int insert(Context context, ShoppingDetailRow row) {
        CalcDatabaseHelper db = CalcDatabaseHelper.getInstance(context);

        // recalculate new id value.
        if (row.id == -1) {
            // The new id is one more than the largest id across all parents, and 1 when the table
            // is empty. If the largest stored id is 7, the new row gets 8. Only rows still holding
            // the default id -1 get a new id.
            int newId = 0;

            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase sqDatabase = CalcDatabaseHelper.getDatabase();
                Cursor cursor = sqDatabase.query(TABLE_NAME, new String[] {"id"}, null, null, null, null, "id desc", "0, 1");
                if (cursor.moveToFirst()) {
                    newId = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }

            newId++;
            row.id = newId;
        }

        // 디비에 저장한다.
        long newRowId;
        synchronized (db) {
            SQLiteDatabase sqDatabase = CalcDatabaseHelper.getDatabase();
            newRowId = sqDatabase.insert(TABLE_NAME, null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }

        // When the insert fails, the cache is left unchanged.
        if (newRowId == -1) {
            return -1;
        }

        // 메모리에 저장한다.
        ArrayList<ShoppingDetailRow> rows = rowsByPid.get(row.pid);
        if (rows == null) {
            rows = new ArrayList<>();
            rowsByPid.put(row.pid, rows);
        }
        // The row is appended at the end of its group whatever its pos. ShoppingDetailRow does not
        // override equals, so indexOf finds this exact object, normally at the last index.
        rows.add(row);

        return rows.indexOf(row);
    }

    /**
     * 디비 필드들과 데이터를 연결한다.
     */
    public final ContentValues toContentValues(ShoppingDetailRow row) {
        ContentValues contentValues = new ContentValues();
        // These column names must match the constructor's query. selected is stored as 1 or 0 and
        // read back as true only when it equals 1.
        contentValues.put("id", row.id);
        contentValues.put("sel", row.selected ? 1 : 0);
        contentValues.put("name", row.name);
        contentValues.put("cost", row.cost);
        contentValues.put("qty", row.qty);
        contentValues.put("pid", row.pid);
        contentValues.put("pos", row.pos);
        contentValues.put("tax_rate", row.taxRate);
        contentValues.put("discount_rate", row.discountRate);
        return contentValues;
    }

    /**
     * row 하나를 업데이트한다.
     * @return 업데이트된 row index
     */
    public final int update(Context context, ShoppingDetailRow row) {
        boolean result;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            // The database row is matched by id alone, while the cache list is chosen by row.pid.
            result = CalcDatabaseHelper.getDatabase().update(TABLE_NAME, toContentValues(row),
                    "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        // The cached object is replaced by the one passed in. indexOf then gives its index, or -1
        // if no row with that id was in the list for row.pid.
        ArrayList<ShoppingDetailRow> rows = rowsByPid.get(row.pid);
        for (int k = 0; k < rows.size(); k++) {
            if (rows.get(k).id == row.id) {
                rows.set(k, row);
                break;
            }
        }

        return rows.indexOf(row);
    }

    // ---------------------------------------------------------------------------------------------

    public static class ShoppingDetailRow implements Parcelable {
        /**
         * -1 marks a row that has no id yet; insert assigns the next free one.
         */
        public int id = -1;

        public boolean selected;
        public String name;
        public String cost;
        /**
         * cost, qty, taxRate and discountRate are all kept as text, both in memory and in the
         * table.
         */
        public String qty; // 디비에 문자열값으로 저장한다.

        public int pid;
        public int pos;

        public String taxRate;
        public String discountRate;

        /**
         * A new row has empty text fields, pos -1 and both rates set to "0".
         */
        public ShoppingDetailRow() {
            name = "";
            cost = "";
            qty = "";
            pos = -1;
            taxRate = "0";
            discountRate = "0";
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them.
         */
        public ShoppingDetailRow(Parcel in) {
            id = in.readInt();
            selected = in.readInt() == 1;
            name = in.readString();
            cost = in.readString();
            qty = in.readString();
            pid = in.readInt();
            pos = in.readInt();
            taxRate = in.readString();
            discountRate = in.readString();
        }

        @Override
        public ShoppingDetailRow clone() {
            ShoppingDetailRow row = new ShoppingDetailRow();
            row.id = this.id;
            row.selected = this.selected;
            row.name = this.name;
            row.cost = this.cost;
            row.qty = this.qty;
            row.pid = this.pid;
            row.pos = this.pos;
            row.taxRate = this.taxRate;
            row.discountRate = this.discountRate;
            return row;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(selected ? 1 : 0);
            dest.writeString(name);
            dest.writeString(cost);
            dest.writeString(qty);
            dest.writeInt(pid);
            dest.writeInt(pos);
            dest.writeString(taxRate);
            dest.writeString(discountRate);
        }

        public static final Parcelable.Creator<ShoppingDetailRow> CREATOR = new Parcelable.Creator<ShoppingDetailRow>() {
            @Override
            public ShoppingDetailRow createFromParcel(Parcel source) {
                return new ShoppingDetailRow(source);
            }

            @Override
            public ShoppingDetailRow[] newArray(int size) {
                return new ShoppingDetailRow[size];
            }
        };

        @Override
        public String toString() {
            return "[ShoppingDetail] "
                    + id + ", "
                    + selected + ", "
                    + name + ", "
                    + cost + ", "
                    + qty + ", "
                    + pid + ", "
                    + pos + ", "
                    + taxRate + ", "
                    + discountRate;
        }
    }
}
