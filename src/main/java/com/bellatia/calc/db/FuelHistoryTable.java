/*
 * Stores fuel-calculation history in the FuelHistory table and keeps a newest-first in-memory copy
 * of it. A lazily created shared instance loads that copy when it is constructed, and each write
 * goes to the database before the copy is adjusted. All database work runs while holding the lock
 * on the CalcDatabaseHelper instance and ends with closeInstance. FuelHistoryRow carries one
 * record, with its mode and unit as enums and its measured values as text, and it is Parcelable.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.ui.fragment.FuelFragment;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class FuelHistoryTable {

    /**
     * Shared instance; null until getInstance first runs.
     */
    static FuelHistoryTable instance = null;

    /**
     * Cached rows, newest id first, kept in that order by load's descending query and by insert
     * adding at index 0.
     */
    private ArrayList<FuelHistoryRow> rows = new ArrayList<FuelHistoryRow>();

    /**
     * The first call constructs the table, which reads the database; every later call returns that
     * object and ignores the context.
     */
    public static FuelHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new FuelHistoryTable(context);
        }
        return instance;
    }

    public FuelHistoryTable(Context context) {
        load(context);
    }

    /**
     * New rows (rowId -1) get the largest stored id plus one and the current time as date; for
     * example, with ids 1 to 4 stored the row becomes 5. Rows with a set id keep their id and
     * date. Returns 0 after a successful insert, because the row is placed at the front of the
     * cache, or -1 when the database rejects it.
     */
    public int insert(final Context context, FuelHistoryRow row) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        if (row.rowId == -1) {
            // getLastId locks the helper on its own, so it runs before the lock below is taken.
            row.rowId = getLastId(context) + 1;

            DateTime dt = new DateTime();
            row.date = (new DateTime()).toString();
        }
        boolean ok = false;
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            long ret = db.insert("FuelHistory", null, toContentValues(row));
            ok = (ret != -1);
            CalcDatabaseHelper.closeInstance();
        }

        if (!ok)
            return -1;

        // Front insertion matches the id-descending order that load uses.
        rows.add(0, row);
        return rows.indexOf(row);
    }

    /**
     * Enums are saved by constant name so that load can restore them with valueOf; calcType and
     * fuelUnit must both be non-null here.
     */
    public ContentValues toContentValues(FuelHistoryRow row) {
        ContentValues cv = new ContentValues();

        cv.put("id", row.rowId);
        cv.put("calc_type", row.calcType.name());
        cv.put("fuel_unit", row.fuelUnit.name());
        cv.put("fuel_amount", row.fuelAmount);
        cv.put("fuel_distance", row.fuelDistance);
        cv.put("fuel_economy", row.fuelEconomy);
        cv.put("fuel_price", row.fuelPrice);
        cv.put("memo", row.memo);
        cv.put("date", row.date);

        return cv;
    }

    /**
     * Looks only in the cache and returns the first row with a matching id, or null.
     */
    public FuelHistoryRow findById(int id) {
        FuelHistoryRow table = null;
        for (FuelHistoryRow isRow : rows) {
            if (isRow.rowId == id) {
                table = isRow;
                break;
            }
        }

        return table;
    }

    /**
     * Hands out the cache list itself, so outside changes to it alter this table's view.
     */
    public ArrayList<FuelHistoryRow> getRows() {
        return rows;
    }

    /**
     * True only when at least one row was deleted; the cache is cleared only in that case.
     */
    public boolean deleteAll(Context context) {
        boolean ok = false;

        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ok = db.delete("FuelHistory", null, null) > 0;
            if (ok)
                rows.clear();
            CalcDatabaseHelper.closeInstance();
        }

        return ok;
    }

    /**
     * The cached row is dropped only after the database confirms a deletion, so the two stay
     * aligned; an id absent from the database yields false.
     */
    public boolean deleteById(Context context, int id) {
        boolean ok = false;

        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ok = db.delete("FuelHistory", "id=" + id, null) > 0;
            if (ok) {
                FuelHistoryRow foundTable = null;
                for (FuelHistoryRow isRow : rows) {
                    if (isRow.rowId == id) {
                        foundTable = isRow;
                        break;
                    }
                }
                if (foundTable != null) {
                    rows.remove(foundTable);
                    foundTable = null;
                } else {
                    // only reported as deleted when the cached row was found too
                    ok = false;
                }
            }
            CalcDatabaseHelper.closeInstance();
        }

        return ok;
    }

    /**
     * Uses the cache size unless it is 0; only then does it run COUNT(id) on the database, falling
     * back to 0 if no row comes back.
     */
    public int count(Context context) {
        int count = rows.size();

        if (count == 0) {
            CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
            synchronized (dbHelper) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("FuelHistory",
                        new String[]{"COUNT(id)"}, null, null, null, null, null, null);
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
     * Overwrites all columns of the stored row with updatedRow's id. Returns -1 when no database
     * row changed; otherwise it returns the cache position of updatedRow, or -1 if no cached row
     * shared its id.
     */
    public int update(Context context, FuelHistoryRow updatedRow) {
        boolean ok = false;
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int ret = db.update("FuelHistory",
                    toContentValues(updatedRow), "id=" + updatedRow.rowId, null);
            ok = ret > 0;

            CalcDatabaseHelper.closeInstance();
        }

        if (!ok)
            return -1;

        // Replaces the matching cached element with the caller's object itself.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).rowId == updatedRow.rowId) {
                rows.set(i, updatedRow);
                break;
            }
        }

        return rows.indexOf(updatedRow);
    }

    /**
     * Descending id order with a limit of one row from offset 0 yields the highest id; an empty
     * table gives 0.
     */
    public int getLastId(Context context) {
        int lastId = 0;
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            Cursor c = db.query("FuelHistory",
                    new String[]{"id"}, null, null, null, null, "id desc", "0, 1");
            if (c.moveToFirst()) {
                lastId = c.getInt(0);
            }
            CalcDatabaseHelper.closeInstance();
            c.close();
            c = null;
        }
        return lastId;
    }

    /**
     * Refills the cache, newest id first; a null database returns early with the cache unchanged.
     */
    public void load(Context context) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null) {
                return;
            }

            // Reuses the existing list when there is one, so references obtained from getRows stay
            // current.
            if (rows == null) {
                rows = new ArrayList<FuelHistoryRow>();
            } else {
                rows.clear();
            }

            Cursor c = db.query("FuelHistory",
                    new String[]{
                            "id",
                            "calc_type",
                            "fuel_unit",
                            "fuel_amount",
                            "fuel_distance",
                            "fuel_economy",
                            "fuel_price",
                            "memo",
                            "date"},
                    null, null, null, null, "id DESC");

            // Indexes match the projection order above: id, calc_type, fuel_unit, the four value
            // columns, memo, date.
            while (c.moveToNext()) {
                FuelHistoryRow isRow = new FuelHistoryRow();
                isRow.rowId = c.getInt(0);
                // valueOf throws on text that is not a constant name, so calc_type must hold a
                // FuelMode name and fuel_unit a FuelUnit name.
                isRow.calcType = FuelFragment.FuelMode.valueOf(c.getString(1));
                isRow.fuelUnit = FuelFragment.FuelUnit.valueOf(c.getString(2));
                isRow.fuelAmount = c.getString(3);
                isRow.fuelDistance = c.getString(4);
                isRow.fuelEconomy = c.getString(5);
                isRow.fuelPrice = c.getString(6);
                isRow.memo = c.getString(7);
                isRow.date = c.getString(8);

                String rowText = "[FuelHistory] " + isRow.toString();
                rows.add(isRow);

                isRow = null;
            }

            CalcDatabaseHelper.closeInstance();
            c.close();
            c = null;
        }
    }

    /**
     * One fuel record. rowId is -1 until insert assigns it, and date is set at that same moment.
     */
    public static class FuelHistoryRow implements Parcelable {
        public int rowId;
        public FuelFragment.FuelMode calcType;
        public FuelFragment.FuelUnit fuelUnit;
        public String fuelAmount;
        public String fuelDistance;
        public String fuelEconomy;
        public String fuelPrice;
        public String memo;
        public String date;

        public FuelHistoryRow() {
            // -1 marks a row not yet stored; insert then assigns an id.
            rowId = -1;
        }

        /**
         * Must read in the same order writeToParcel writes: rowId, mode name, unit name, then the
         * text fields.
         */
        public void readFromParcel(Parcel source) {
            rowId = source.readInt();
            calcType = FuelFragment.FuelMode.valueOf(source.readString());
            fuelUnit = FuelFragment.FuelUnit.valueOf(source.readString());
            fuelAmount = source.readString();
            fuelDistance = source.readString();
            fuelEconomy = source.readString();
            fuelPrice = source.readString();
            memo = source.readString();
            date = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Enums are written by name and restored by valueOf in readFromParcel; the field order
         * here defines the parcel layout.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(calcType.name());
            dest.writeString(fuelUnit.name());
            dest.writeString(fuelAmount);
            dest.writeString(fuelDistance);
            dest.writeString(fuelEconomy);
            dest.writeString(fuelPrice);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public FuelHistoryRow(Parcel source) {
            this.readFromParcel(source);
        }

        /**
         * Used by Android to recreate rows from a Parcel and to allocate arrays of them.
         */
        public static final Parcelable.Creator<FuelHistoryRow> CREATOR = new Parcelable.Creator() {

            @Override
            public Object createFromParcel(Parcel source) {
                return new FuelHistoryRow(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new FuelHistoryRow[size];
            }
        };

        /**
         * Returns a new row with every field copied, rowId included, so the copy still points at
         * the same stored record.
         */
        @Override
        public FuelHistoryRow clone() {
            FuelHistoryRow resultRow = new FuelHistoryRow();
            resultRow.rowId = this.rowId;
            resultRow.calcType = this.calcType;
            resultRow.fuelUnit = this.fuelUnit;
            resultRow.fuelAmount = this.fuelAmount;
            resultRow.fuelDistance = this.fuelDistance;
            resultRow.fuelEconomy = this.fuelEconomy;
            resultRow.fuelPrice = this.fuelPrice;
            resultRow.memo = this.memo;
            resultRow.date = this.date;
            return resultRow;
        }

        /**
         * Joins all fields in declaration order with commas after a fixed prefix.
         */
        @Override
        public String toString() {
            return "[FuelHistory] " + rowId + ", " + calcType  + ", " + fuelUnit + ", " + fuelAmount
                    + ", " + fuelDistance + ", " + fuelEconomy + ", " + fuelPrice + ", " + memo + ", " + date;
        }
    }
}
