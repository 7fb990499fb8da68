/*
 * Keeps an in-memory list of VAT calculation records that mirrors the "VatHistory" SQLite table,
 * loaded newest-first by id when the shared instance is first built. Writes go to the database
 * first, under a lock on the CalcDatabaseHelper instance, and the cached list changes only when
 * the database reports success. The unit and rounding choices are VatUnit and RoundingMode2 enum
 * values in memory, stored in the table and in Parcels by their name() string and read back with
 * valueOf. getRows and getRow use only the cache, while getCount queries the database when the
 * cache is empty.
 */
package com.bellatia.calc.db;

import com.bellatia.calc.ui.fragment.VatFragment.RoundingMode2;
import com.bellatia.calc.ui.fragment.VatFragment.VatUnit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class VatHistoryTable {
    /**
     * Created lazily by getInstance; being package-private, code in this package can also read or
     * replace it.
     */
    static VatHistoryTable instance = null;
    /**
     * Ordered by descending id, because the constructor loads with "id DESC" and insertRow adds at
     * index 0; getRows returns this list itself.
     */
    private ArrayList<VatHistoryRow> rows = new ArrayList<>();

    /**
     * Loads every row in one query; if getDatabase returns null, nothing is read and the list
     * stays empty.
     */
    public VatHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            if (db != null) {
                if (rows == null) {
                    rows = new ArrayList<>();
                } else {
                    rows.clear();
                }

                // The column order here fixes the cursor indexes 0 to 8 read below.
                Cursor cursor = db.query("VatHistory",
                        new String[]{"id", "vat_rate", "gross_amount", "net_amount", "vat_amount", "vat_unit_type", "vat_round_type", "memo", "date"},
                        null, null, null, null, "id DESC");

                while (cursor.moveToNext()) {
                    VatHistoryRow row = new VatHistoryRow();
                    row.id = cursor.getInt(0);
                    row.vatRate = cursor.getString(1);
                    row.grossAmount = cursor.getString(2);
                    row.netAmount = cursor.getString(3);
                    row.vatAmount = cursor.getString(4);
                    // The unit type is stored as its name string but held as an int in memory. The
                    // column must contain a name that VatUnit.valueOf accepts.
                    row.vatUnitType = VatUnit.valueOf(cursor.getString(5));
                    // The rounding column follows the same rule: an unknown name makes valueOf
                    // throw IllegalArgumentException, and a null value throws
                    // NullPointerException, which stops the whole load.
                    row.vatRoundType = RoundingMode2.valueOf(cursor.getString(6));
                    row.memo = cursor.getString(7);
                    row.date = cursor.getString(8);
                    row.toString();
                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }
    }

    /**
     * Later calls ignore the context and return the already loaded instance without reloading.
     */
    public static VatHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new VatHistoryTable(context);
        }
        return instance;
    }

    /**
     * Returns true only when the database removed a row and a cached row with that id was also
     * found.
     */
    public final boolean deleteRow(Context context, final int id_) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int deleted = db.delete("VatHistory", "id=" + id_, null);
            if (deleted > 0) {
                // only reports success when the row was also found in the cached list
                for (VatHistoryRow row : rows) {
                    if (row.id == id_) {
                        // Breaking straight after remove stops the for-each before its iterator
                        // advances, so no ConcurrentModificationException is thrown.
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
     * Returns false when the table was already empty, because delete then reports 0 rows.
     */
    public final boolean deleteAll(Context context) {
        boolean result = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int deleted = db.delete("VatHistory", null, null);
            if (deleted > 0) {
                rows.clear();
                result = true;
            }
            CalcDatabaseHelper.closeInstance();
        }
        return result;
    }

    public final ArrayList<VatHistoryRow> getRows() {
        return rows;
    }

    /**
     * A non-empty cache answers directly; only an empty cache runs COUNT(id), so an empty cache
     * over 5 stored rows returns 5.
     */
    public final int getCount(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("VatHistory",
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
     * Searches the cache only and returns null when no cached row has that id.
     */
    public final VatHistoryRow getRow(final int id_) {
        for (VatHistoryRow row : rows) {
            if (row.id == id_) {
                return row;
            }
        }
        return null;
    }

    /**
     * On success returns 0, since the row is added at the front of the cache; returns -1 when the
     * insert fails.
     */
    public final int insertRow(Context context, VatHistoryRow row) {
        boolean insertResult;

        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        // An id of -1 marks an unsaved row, which gets the next id and a new date; a row with an
        // id keeps both.
        if (row.id == -1) {
            int maxId = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                // Reads only the highest id: sorted descending, limit "0, 1" means offset 0 and
                // one row.
                Cursor cursor = db.query("VatHistory",
                        new String[]{"id"}, null, null, null, null,
                        "id desc", "0, 1");

                if (cursor.moveToFirst()) {
                    maxId = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
            // An empty table leaves maxId at 0, so the first id is 1; with a highest id of 41 the
            // new row gets 42.
            maxId++;
            row.id = maxId;

            new DateTime();
            row.date = new DateTime().toString();
        }

        synchronized (helper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ContentValues cv = toContentValues(row);
            // db.insert returns -1 on failure, which this maps to false.
            insertResult = db.insert("VatHistory", null, cv) != -1;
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
     * Used by both insertRow and updateRow. vatUnitType and vatRoundType must be non-null here,
     * because name() is called on each.
     */
    public final ContentValues toContentValues(VatHistoryRow row) {
        ContentValues ret = new ContentValues();

        ret.put("id", row.id);
        ret.put("vat_rate", row.vatRate);
        ret.put("gross_amount", row.grossAmount);
        ret.put("net_amount", row.netAmount);
        ret.put("vat_amount", row.vatAmount);
        ret.put("vat_unit_type", row.vatUnitType.name());
        ret.put("vat_round_type", row.vatRoundType.name());
        ret.put("memo", row.memo);
        ret.put("date", row.date);

        return ret;
    }

    /**
     * Returns -1 when no database row has that id. Otherwise it replaces the cached row with the
     * same id by the passed object and returns its index, or -1 if the cache held no such id.
     */
    public final int updateRow(Context context, VatHistoryRow row) {
        boolean updateResult = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            ContentValues cv = toContentValues(row);
            updateResult = db.update("VatHistory", cv, "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

        if (!updateResult) {
            // fail
            return -1;
        } else {
            // success
            for (int i = 0; i < rows.size(); i++) {
                VatHistoryRow localRow = rows.get(i);
                if (localRow.id == row.id) {
                    rows.set(i, row);
                    break;
                }
            }
            return rows.indexOf(row);
        }
    }

    /**
     * One VAT record: amounts and rate kept as strings, unit and rounding as enums; an id of -1
     * means not yet inserted.
     */
    public static class VatHistoryRow implements Parcelable {
        public int id;
        public String vatRate;
        public String grossAmount;
        public String netAmount;
        public String vatAmount;
        public VatUnit vatUnitType;
        public RoundingMode2 vatRoundType;
        public String memo;
        public String date;

        public VatHistoryRow() {
            id = -1;
        }

        /**
         * Reads fields in the order writeToParcel writes them; the enum names go back through
         * valueOf, so they must be names that enum defines.
         */
        public VatHistoryRow(Parcel in) {
            id = in.readInt();
            vatRate = in.readString();
            grossAmount = in.readString();
            netAmount = in.readString();
            vatAmount = in.readString();
            vatUnitType = VatUnit.valueOf(in.readString());
            vatRoundType = RoundingMode2.valueOf(in.readString());
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            VatHistoryRow item = new VatHistoryRow();
            item.id = id;
            item.vatRate = vatRate;
            item.grossAmount = grossAmount;
            item.netAmount = netAmount;
            item.vatAmount = vatAmount;
            item.vatUnitType = vatUnitType;
            item.vatRoundType = vatRoundType;
            item.memo = memo;
            item.date = date;
            return item;
        }

        @Override
        public final String toString() {
            return new StringBuilder("[VatHistory] ")
                    .append(id)
                    .append(", ")
                    .append(vatRate)
                    .append(", ")
                    .append(grossAmount)
                    .append(", ")
                    .append(netAmount)
                    .append(", ")
                    .append(vatAmount)
                    .append(", ")
                    .append(vatUnitType)
                    .append(", ")
                    .append(vatRoundType)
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
            dest.writeString(vatRate);
            dest.writeString(grossAmount);
            dest.writeString(netAmount);
            dest.writeString(vatAmount);
            dest.writeString(vatUnitType.name());
            dest.writeString(vatRoundType.name());
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Lets Android rebuild rows from a Parcel using the Parcel constructor.
         */
        public static final Parcelable.Creator<VatHistoryRow> CREATOR = new Parcelable.Creator<VatHistoryRow>() {
            @Override
            public VatHistoryRow createFromParcel(Parcel in) {
                VatHistoryRow row = new VatHistoryRow(in);
                return row;
            }
            @Override
            public VatHistoryRow[] newArray(int size) {
                return new VatHistoryRow[size];
            }
        };
    }
}
