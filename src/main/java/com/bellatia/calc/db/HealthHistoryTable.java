/*
 * Keeps an in-memory list of HealthHistory records, newest first, that mirrors the HealthHistory
 * SQLite table. The shared instance is built by the first getInstance call, and its constructor
 * loads every record ordered by id descending. After that, removeRow, clearAll, insertRow and
 * updateRow change the database first and touch the cached list only when the database call
 * reports success. Each database access holds the lock of the CalcDatabaseHelper instance, takes
 * the database from CalcDatabaseHelper.getDatabase and calls closeInstance afterwards. getRows and
 * findRow read the cache alone.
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

public final class HealthHistoryTable {

    /**
     * One HealthHistory record, with every measurement held as a String, as read with
     * Cursor.getString.
     */
    public static class HealthHistoryRow implements Parcelable {

        public int rowId;
        public String age;
        public String gender;
        public String height;
        public String heightUnit;
        public String weight;
        public String weightUnit;
        public String waist;
        public String waistUnit;
        public String neck;
        public String neckUnit;
        public String hip;
        public String hipUnit;
        public String memo;
        public String date;

        /**
         * rowId -1 is the marker insertRow checks to decide that it must pick a new id and stamp
         * the date.
         */
        public HealthHistoryRow() {
            rowId = -1;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one order
         * without the other shifts every later field into the wrong member.
         */
        public HealthHistoryRow(Parcel in) {
            rowId = in.readInt();
            age = in.readString();
            gender = in.readString();
            height = in.readString();
            heightUnit = in.readString();
            weight = in.readString();
            weightUnit = in.readString();
            waist = in.readString();
            waistUnit = in.readString();
            neck = in.readString();
            neckUnit = in.readString();
            hip = in.readString();
            hipUnit = in.readString();
            memo = in.readString();
            date = in.readString();
        }

        /**
         * Copies every field into a new row and never throws; the String references are shared,
         * which cannot leak changes because Strings are immutable.
         */
        @Override
        public final Object clone() throws CloneNotSupportedException {
            HealthHistoryRow row = new HealthHistoryRow();
            row.rowId = rowId;
            row.age = age;
            row.gender = gender;
            row.height = height;
            row.heightUnit = heightUnit;
            row.weight = weight;
            row.weightUnit = weightUnit;
            row.waist = waist;
            row.waistUnit = waistUnit;
            row.neck = neck;
            row.neckUnit = neckUnit;
            row.hip = hip;
            row.hipUnit = hipUnit;
            row.memo = memo;
            row.date = date;
            return row;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Lists rowId and then the fields in declaration order, comma separated, after the
         * "[HealthHistory] " prefix.
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("[HealthHistory] ");
            builder.append(rowId)
                    .append(", ").append(age)
                    .append(", ").append(gender)
                    .append(", ").append(height)
                    .append(", ").append(heightUnit)
                    .append(", ").append(weight)
                    .append(", ").append(weightUnit)
                    .append(", ").append(waist)
                    .append(", ").append(waistUnit)
                    .append(", ").append(neck)
                    .append(", ").append(neckUnit)
                    .append(", ").append(hip)
                    .append(", ").append(hipUnit)
                    .append(", ").append(memo)
                    .append(", ").append(date);
            return builder.toString();
        }

        /**
         * Writes rowId as an int and then each field as a String; null fields pass through, since
         * Parcel.writeString accepts null and readString gives it back.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rowId);
            dest.writeString(age);
            dest.writeString(gender);
            dest.writeString(height);
            dest.writeString(heightUnit);
            dest.writeString(weight);
            dest.writeString(weightUnit);
            dest.writeString(waist);
            dest.writeString(waistUnit);
            dest.writeString(neck);
            dest.writeString(neckUnit);
            dest.writeString(hip);
            dest.writeString(hipUnit);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Lets Android rebuild rows, and arrays of rows, from a Parcel through the Parcel
         * constructor.
         */
        public static final Creator<HealthHistoryRow> CREATOR = new Creator() {

            @Override
            public HealthHistoryRow createFromParcel(Parcel source) {
                return new HealthHistoryRow(source);
            }

            @Override
            public HealthHistoryRow[] newArray(int size) {
                return new HealthHistoryRow[size];
            }
        };

    }

    /**
     * Set by the first getInstance call and returned on every later call, so the cache lives as
     * long as the loaded class.
     */
    static HealthHistoryTable instance = null;

    /**
     * Cache of the table with the highest id first; getRows hands out this same list, so callers
     * see later changes made through this class.
     */
    private ArrayList<HealthHistoryRow> rows = new ArrayList<HealthHistoryRow>();

    /**
     * Only the first call's Context is used to load the data; later calls ignore their argument.
     */
    public static HealthHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new HealthHistoryTable(context);
        }
        return instance;
    }

    /**
     * Loads the whole table into rows while holding the helper's lock.
     */
    public HealthHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // With no database the cache stays empty and no query is made.
            if (db == null) {
                return;
            }

            // Starts from an empty list so the load never appends to earlier entries.
            if (rows == null) {
                rows = new ArrayList<HealthHistoryRow>();
            } else {
                rows.clear();
            }

            // The column array order fixes the indices 0 to 14 read in the loop below, and "id
            // DESC" puts the newest record first.
            Cursor cursor = db.query("HealthHistory",
                    new String[] {
                            "id",
                            "age",
                            "gender",
                            "height",
                            "height_unit",
                            "weight",
                            "weight_unit",
                            "waist",
                            "waist_unit",
                            "neck",
                            "neck_unit",
                            "hip",
                            "hip_unit",
                            "memo",
                            "date"
                    },
                    null, null, null, null, "id DESC");

            // Appends one row per record, so rows keeps the descending id order of the query.
            while (cursor.moveToNext()) {
                HealthHistoryRow row = new HealthHistoryRow();
                row.rowId = cursor.getInt(0);
                row.age = cursor.getString(1);
                row.gender = cursor.getString(2);
                row.height = cursor.getString(3);
                row.heightUnit = cursor.getString(4);
                row.weight = cursor.getString(5);
                row.weightUnit = cursor.getString(6);
                row.waist = cursor.getString(7);
                row.waistUnit = cursor.getString(8);
                row.neck = cursor.getString(9);
                row.neckUnit = cursor.getString(10);
                row.hip = cursor.getString(11);
                row.hipUnit = cursor.getString(12);
                row.memo = cursor.getString(13);
                row.date = cursor.getString(14);
                row.toString();
                rows.add(row);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    /**
     * Deletes the record with the given id and, when the database removed at least one row, drops
     * the first cached row with that id. It returns true only if both happened; a record deleted
     * from the database but absent from the cache gives false.
     */
    public boolean removeRow(Context context, int rowId) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 삭제 성공 시 삭제된 row 수가 반환
            if (db.delete("HealthHistory",
                    "id=" + rowId,
                    null) > 0) {

                for (HealthHistoryRow row : rows) {
                    if (row.rowId == rowId) {
                        rows.remove(row);
                        result = true;
                        // Leaving the loop right after remove stops the for-each iterator from
                        // advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }

            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Deletes every record. The cache is cleared and true returned only if the database reported
     * at least one deleted row, so an already empty table gives false and leaves rows as it is.
     */
    public boolean clearAll(Context context) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 삭제 성공 시 삭제된 row 수가 반환
            if (db.delete("HealthHistory",
                    null,
                    null) > 0) {
                rows.clear();
                result = true;
            }

            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    public ArrayList<HealthHistoryRow> getRows() {
        return rows;
    }

    /**
     * Returns the cached size and queries COUNT(id) only when that size is zero; with 5 cached
     * rows it returns 5 without touching the database.
     */
    public int count(Context context) {
        int count = 0;

        count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("HealthHistory",
                        new String[] {"COUNT(id)"},
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                // An aggregate query yields one row, so count takes the stored number, which may
                // itself be 0.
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
     * Linear search of the cache only; it returns the first row with that id, or null when none is
     * cached.
     */
    public HealthHistoryRow findRow(int rowId) {
        for (HealthHistoryRow row : rows) {
            if (row.rowId == rowId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Stores the row and puts it at the head of the cache, returning its index, which is 0 on
     * success, or -1 when the insert fails. A row still at rowId -1 first gets the next id and the
     * current DateTime text as its date; a row that already has an id keeps both its id and its
     * date.
     */
    public int insertRow(Context context, HealthHistoryRow row) {
        CalcDatabaseHelper dbHelper = CalcDatabaseHelper.getInstance(context);

        // set rowId
        if (row.rowId == -1) {
            // Reads the highest stored id using order "id desc" and limit "0, 1", which is offset
            // 0 and count 1. On an empty table maxId stays 0, so the first row gets id 1; with ids
            // 1 to 7 stored, the new row gets 8.
            int maxId = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("HealthHistory",
                        new String[] {
                                "id",
                        },
                        null, null, null, null,
                        "id desc",
                        "0, 1");
                if (cursor.moveToFirst()) {
                    maxId = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
            row.rowId = maxId + 1;

            // 날짜 지정
            new DateTime();
            DateTime tstamp = new DateTime();
            row.date = tstamp.toString();
        }

        long id = -1;

        synchronized (dbHelper) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise; the id
            // column is filled from rowId by toContentValues.
            id = db.insert("HealthHistory", null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }

        if (id == -1) {
            return -1;
        }
        // Inserting at index 0 keeps the newest-first order that the constructor set up.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    /**
     * Writes all fields over the record whose id equals row.rowId, then puts the passed object
     * into the cache at the matching position. It returns -1 if no record was updated; otherwise
     * it returns the index of row in the cache, which is also -1 when no cached row had that id.
     */
    public int updateRow(Context context, HealthHistoryRow row) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // 수정 성공 시 수정된 row 수가 반환
            if (db.update("HealthHistory",
                    toContentValues(row),
                    "id=" + row.rowId,
                    null) > 0) {
                result = true;
            }

            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        for (int i = 0; i < rows.size(); i++) {
            HealthHistoryRow healthHistoryRow = rows.get(i);
            if (healthHistoryRow.rowId == row.rowId) {
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }

    /**
     * Maps each field to the column name the constructor queries. Because id is included, insert
     * stores rowId as the record id and update rewrites it with the same value.
     */
    public ContentValues toContentValues(HealthHistoryRow row) {
        ContentValues cv = new ContentValues();
        cv.put("id", row.rowId);
        cv.put("age", row.age);
        cv.put("gender", row.gender);
        cv.put("height", row.height);
        cv.put("height_unit", row.heightUnit);
        cv.put("weight", row.weight);
        cv.put("weight_unit", row.weightUnit);
        cv.put("waist", row.waist);
        cv.put("waist_unit", row.waistUnit);
        cv.put("neck", row.neck);
        cv.put("neck_unit", row.neckUnit);
        cv.put("hip", row.hip);
        cv.put("hip_unit", row.hipUnit);
        cv.put("memo", row.memo);
        cv.put("date", row.date);
        return cv;
    }
}
