/*
 * Keeps discount-calculation history in the DiscountHistory table of the SQLite database, and
 * mirrors it in an in-memory list ordered newest id first. The single shared instance fills that
 * list from the database when it is built. Insert, update and the two delete methods change the
 * database first and touch the list only after the database call succeeds. Every database access
 * takes the lock on the CalcDatabaseHelper instance, gets the database from getDatabase and calls
 * closeInstance before releasing the lock. DiscountHistoryRow holds one record as text fields plus
 * a calculation type, and it can be passed between components as a Parcelable.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.calc.ui.fragment.DiscountFragment;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class DiscountHistoryTable {

    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    static DiscountHistoryTable instance = null;

    /**
     * Cache of the table's rows, newest id first, because load queries by id descending and insert
     * adds at index 0.
     */
    private ArrayList<DiscountHistoryRow> rows = new ArrayList<DiscountHistoryRow>();

    /**
     * Only the first call builds the table and so reads the database; later calls return the same
     * object and ignore the given context.
     */
    public static DiscountHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountHistoryTable(context);
        }
        return instance;
    }

    /**
     * Loads every stored row into the cache at once, so a new table object reflects the database
     * as it is at construction.
     */
    public DiscountHistoryTable(Context context) {
        load(context);
    }

    /**
     * A row still holding -1 gets the next free id and the current time as its date; a row with
     * any other id keeps both and is inserted as it is. For example, if the largest stored id is 7
     * the new row gets 8, and on an empty table it gets 1. On success the row goes to the front of
     * the cache, so the returned index is 0; a failed insert returns -1 and leaves the cache
     * untouched.
     */
    public int insert(final Context context, DiscountHistoryRow row) {

        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        if (row.rowId == -1) {
            // getLastId takes and releases the helper lock by itself, so the id is chosen before
            // this method enters its own lock.
            row.rowId = getLastId(context) + 1;
            row.date = (new DateTime()).toString();
        }
        boolean ok = false;
        long ret = 0;
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ret = db.insert("DiscountHistory", null, toContentValues(row));
            // SQLiteDatabase.insert returns -1 when the row could not be written.
            ok = (ret != -1);
            CalcDatabaseHelper.closeInstance();
        }

        if (!ok)
            return -1;

        // Adding at the front keeps the same newest-first order that load produces.
        rows.add(0, row);
        return rows.indexOf(row);
    }

    /**
     * Column names here must match the projection read in load. The type is stored as its enum
     * constant name so that load can turn it back with valueOf; a null calcType would throw here.
     */
    public ContentValues toContentValues(DiscountHistoryRow row) {
        ContentValues cv = new ContentValues();

        cv.put("id", row.rowId);
        cv.put("calc_type", row.calcType.name());
        cv.put("principal", row.principal);
        cv.put("tax_rate", row.taxRate);
        cv.put("rate", row.rate);
        cv.put("discount_unit", row.discountUnit);
        cv.put("extra_rate", row.extraRate);
        cv.put("extra_discount_unit", row.extraDiscountUnit);
        cv.put("extra_rate_2", row.extraRate2);
        cv.put("extra_discount_unit_2", row.extraDiscountUnit2);
        cv.put("extra_rate_3", row.extraRate3);
        cv.put("extra_discount_unit_3", row.extraDiscountUnit3);
        cv.put("minus_amount", row.minusAmount);
        cv.put("extra_minus_amount", row.extraMinusAmount);
        cv.put("extra_minus_amount_2", row.extraMinusAmount2);
        cv.put("extra_minus_amount_3", row.extraMinusAmount3);
        cv.put("final_amount", row.finalAmount);
        cv.put("memo", row.memo);
        cv.put("date", row.date);

        return cv;
    }

    /**
     * Searches only the cached list, not the database, and returns the first row with that id, or
     * null when none matches.
     */
    public DiscountHistoryRow findById(int id) {
        DiscountHistoryRow table = null;
        for (DiscountHistoryRow isRow : rows) {
            if (isRow.rowId == id) {
                table = isRow;
                break;
            }
        }

        return table;
    }

    /**
     * Returns the live cache, not a copy, so anything a caller changes in it shows up in every
     * later lookup.
     */
    public ArrayList<DiscountHistoryRow> getRows() {
        return rows;
    }

    /**
     * Returns true only if the database removed at least one row; on an already empty table it
     * returns false and the cache is left as is.
     */
    public boolean deleteAll(Context context) {
        boolean ok = false;

        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ok = db.delete("DiscountHistory", null, null) > 0;
            if (ok)
                rows.clear();
            CalcDatabaseHelper.closeInstance();
        }

        return ok;
    }

    /**
     * The database row is deleted first, and the cached row is looked for only after the database
     * reports a deletion. The method returns false when no row with that id existed in the
     * database.
     */
    public boolean deleteById(Context context, int id) {
        boolean ok = false;

        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ok = db.delete("DiscountHistory", "id=" + id, null) > 0;
            if (ok) {
                DiscountHistoryRow foundTable = null;
                for (DiscountHistoryRow isRow : rows) {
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
     * Answers from the cache whenever it holds rows. Only when the cache is empty does it ask the
     * database for COUNT(id), keeping 0 if the query yields no row.
     */
    public int count(Context context) {
        int count = rows.size();

        if (count == 0) {
            CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
            synchronized (dbHelper) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("DiscountHistory",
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
     * Writes every column of updatedRow over the stored row with the same id, then puts the given
     * object in place of the cached row with that id. Returns -1 if the database changed no row;
     * otherwise it returns the cache index of updatedRow, which is also -1 when the cache held no
     * row with that id.
     */
    public int update(Context context, DiscountHistoryRow updatedRow) {
        boolean ok = false;
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int ret = db.update("DiscountHistory",
                    toContentValues(updatedRow), "id=" + updatedRow.rowId, null);
            ok = ret > 0;

            CalcDatabaseHelper.closeInstance();
        }

        if (!ok)
            return -1;

        // Setting the element, rather than copying fields into the old one, makes the cache hold
        // the caller's own object.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).rowId == updatedRow.rowId) {
                rows.set(i, updatedRow);
                break;
            }
        }

        return rows.indexOf(updatedRow);
    }

    /**
     * Sorts ids in descending order and limits the result to one row from offset 0, which gives
     * the largest id; returns 0 when the table is empty.
     */
    public int getLastId(Context context) {
        int lastId = 0;
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            Cursor c = db.query("DiscountHistory",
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
     * Rebuilds the cache from scratch in id-descending order. If getDatabase returns null it
     * returns early and leaves the cache as it was.
     */
    public void load(Context context) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);
        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db == null) {
                return;
            }

            // Clearing instead of replacing keeps the same list object that getRows may already
            // have handed out.
            if (rows == null) {
                rows = new ArrayList<DiscountHistoryRow>();
            } else {
                rows.clear();
            }

            Cursor c = db.query("DiscountHistory",
                    new String[]{
                            "id",
                            "calc_type",
                            "principal",
                            "tax_rate",
                            "rate",
                            "discount_unit",
                            "extra_rate",
                            "extra_discount_unit",
                            "extra_rate_2",
                            "extra_discount_unit_2",
                            "extra_rate_3",
                            "extra_discount_unit_3",
                            "minus_amount",
                            "extra_minus_amount",
                            "extra_minus_amount_2",
                            "extra_minus_amount_3",
                            "final_amount",
                            "memo",
                            "date"},
                    null, null, null, null, "id DESC");

            // The column indexes below follow the order of the projection array above, so adding a
            // column means changing both places.
            while (c.moveToNext()) {
                DiscountHistoryRow isRow = new DiscountHistoryRow();
                isRow.rowId = c.getInt(0);
                // valueOf throws if the stored text is not the name of a CalcType constant, so
                // calc_type must hold names as written by toContentValues.
                isRow.calcType = DiscountFragment.CalcType.valueOf(c.getString(1));
                isRow.principal = c.getString(2);
                isRow.taxRate = c.getString(3);
                isRow.rate = c.getString(4);
                isRow.discountUnit = c.getString(5);
                isRow.extraRate = c.getString(6);
                isRow.extraDiscountUnit = c.getString(7);
                isRow.extraRate2 = c.getString(8);
                isRow.extraDiscountUnit2 = c.getString(9);
                isRow.extraRate3 = c.getString(10);
                isRow.extraDiscountUnit3 = c.getString(11);
                isRow.minusAmount = c.getString(12);
                isRow.extraMinusAmount = c.getString(13);
                isRow.extraMinusAmount2 = c.getString(14);
                isRow.extraMinusAmount3 = c.getString(15);
                isRow.finalAmount = c.getString(16);
                isRow.memo = c.getString(17);
                isRow.date = c.getString(18);

                String rowText = "[DiscountHistory] " + isRow.toString();
                rows.add(isRow);

                isRow = null;
            }

            CalcDatabaseHelper.closeInstance();
            c.close();
            c = null;
        }
    }

    /**
     * One history record; apart from rowId and calcType, every value is kept as text, exactly as
     * it is stored in the table.
     */
    public static class DiscountHistoryRow implements Parcelable {
        public int rowId;
        public DiscountFragment.CalcType calcType;
        public String principal;
        public String taxRate;
        public String rate;
        public String discountUnit;
        public String extraRate;
        public String extraDiscountUnit;
        public String extraRate2;
        public String extraDiscountUnit2;
        public String extraRate3;
        public String extraDiscountUnit3;
        public String minusAmount;
        public String extraMinusAmount;
        public String extraMinusAmount2;
        public String extraMinusAmount3;
        public String finalAmount;
        public String memo;
        public String date;

        public DiscountHistoryRow() {
            // -1 marks a row never inserted; insert assigns the real id.
            rowId = -1;
        }

        /**
         * Reads fields in the exact order that writeToParcel writes them, so a change to either
         * method must be mirrored in the other.
         */
        public void readFromParcel(Parcel source) {
            rowId = source.readInt();
            // The type travels as its constant name and is restored with valueOf.
            calcType = DiscountFragment.CalcType.valueOf(source.readString());
            principal = source.readString();
            taxRate = source.readString();
            rate = source.readString();
            discountUnit = source.readString();
            extraRate = source.readString();
            extraDiscountUnit = source.readString();
            extraRate2 = source.readString();
            extraDiscountUnit2 = source.readString();
            extraRate3 = source.readString();
            extraDiscountUnit3 = source.readString();
            minusAmount = source.readString();
            extraMinusAmount = source.readString();
            extraMinusAmount2 = source.readString();
            extraMinusAmount3 = source.readString();
            finalAmount = source.readString();
            memo = source.readString();
            date = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes rowId first and then each field in the order readFromParcel expects; calcType
         * must not be null, since its name() is taken.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(calcType.name());
            dest.writeString(principal);
            dest.writeString(taxRate);
            dest.writeString(rate);
            dest.writeString(discountUnit);
            dest.writeString(extraRate);
            dest.writeString(extraDiscountUnit);
            dest.writeString(extraRate2);
            dest.writeString(extraDiscountUnit2);
            dest.writeString(extraRate3);
            dest.writeString(extraDiscountUnit3);
            dest.writeString(minusAmount);
            dest.writeString(extraMinusAmount);
            dest.writeString(extraMinusAmount2);
            dest.writeString(extraMinusAmount3);
            dest.writeString(finalAmount);
            dest.writeString(memo);
            dest.writeString(date);
        }

        public DiscountHistoryRow(Parcel source) {
            this.readFromParcel(source);
        }

        /**
         * Lets Android rebuild rows from a Parcel through the Parcel constructor and create typed
         * arrays of them.
         */
        public static final Parcelable.Creator<DiscountHistoryRow> CREATOR = new Parcelable.Creator() {

            @Override
            public Object createFromParcel(Parcel source) {
                return new DiscountHistoryRow(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new DiscountHistoryRow[size];
            }
        };

        /**
         * Builds a new row and copies every field, including rowId, so the copy refers to the same
         * stored record; it does not go through Object.clone.
         */
        @Override
        public DiscountHistoryRow clone() {
            DiscountHistoryRow resultRow = new DiscountHistoryRow();
            resultRow.rowId = this.rowId;
            resultRow.calcType = this.calcType;
            resultRow.principal = this.principal;
            resultRow.taxRate = this.taxRate;
            resultRow.rate = this.rate;
            resultRow.discountUnit = this.discountUnit;
            resultRow.extraRate = this.extraRate;
            resultRow.extraDiscountUnit = this.extraDiscountUnit;
            resultRow.extraRate2 = this.extraRate2;
            resultRow.extraDiscountUnit2 = this.extraDiscountUnit2;
            resultRow.extraRate3 = this.extraRate3;
            resultRow.extraDiscountUnit3 = this.extraDiscountUnit3;
            resultRow.minusAmount = this.minusAmount;
            resultRow.extraMinusAmount = this.extraMinusAmount;
            resultRow.extraMinusAmount2 = this.extraMinusAmount2;
            resultRow.extraMinusAmount3 = this.extraMinusAmount3;
            resultRow.finalAmount = this.finalAmount;
            resultRow.memo = this.memo;
            resultRow.date = this.date;
            return resultRow;
        }

        /**
         * Lists all fields in declaration order, separated by commas, after a fixed table prefix.
         */
        @Override
        public String toString() {
            return "[DiscountHistory] " + rowId + ", " + calcType + ", " + principal + ", " + taxRate + ", " + rate + ", " + discountUnit
                    + ", " + extraRate + ", " + extraDiscountUnit + ", " + extraRate2 + ", " + extraDiscountUnit2 + ", " + extraRate3 + ", " + extraDiscountUnit3
                    + ", " + minusAmount + ", " + extraMinusAmount + ", " + extraMinusAmount2 + ", " + extraMinusAmount3 + ", " + finalAmount + ", " + memo + ", " + date;
        }
    }
}
