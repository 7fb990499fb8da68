/*
 * Keeps the saved salary calculations of the SalaryHistory table both in SQLite and in an
 * in-memory list, reached through one lazily created shared instance. The constructor loads every
 * row with the highest id first, and insert adds new rows at the front to keep that order. Each
 * write runs against the database first, and only a successful one is mirrored in the list. Every
 * database step holds the lock on the CalcDatabaseHelper instance and ends with
 * CalcDatabaseHelper.closeInstance(). The salary type is stored in the table and sent in Parcels
 * by its enum name.
 */
package com.bellatia.calc.db;

import com.bellatia.calc.ui.fragment.SalaryFragment.SalaryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public final class SalaryHistoryTable {

    /**
     * Shared table, created by the first getInstance call and reused afterwards.
     */
    static SalaryHistoryTable instance;
    /**
     * In-memory rows, ordered by id from highest to lowest; callers of getRows and findById get
     * these same objects.
     */
    private ArrayList<SalaryHistoryRow> rows = new ArrayList<SalaryHistoryRow>();

    /**
     * One saved salary calculation; amounts and counts are kept as the strings stored in their
     * columns.
     */
    public static class SalaryHistoryRow implements Parcelable {
        public int id;
        public SalaryType salaryType;
        public String salaryAmount;
        public String nonTaxableAmount;
        public String dependentFamilyNo;
        public String under20ChildrenNo;
        public String memo;
        public String date;

        /**
         * An id of -1 tells insert that the row is new, so it needs the next id and the current
         * date.
         */
        public SalaryHistoryRow() {
            id = -1;
        }

        /**
         * Read order must match writeToParcel field for field. salaryType travels as its
         * name.
         */
        public SalaryHistoryRow(Parcel src) {
            id = src.readInt();
            salaryType = SalaryType.valueOf(src.readString());
            salaryAmount = src.readString();
            nonTaxableAmount = src.readString();
            dependentFamilyNo = src.readString();
            under20ChildrenNo = src.readString();
            memo = src.readString();
            date = src.readString();
        }

        /**
         * Copies every field into a new row; the immutable strings and the enum constant are
         * shared rather than duplicated.
         */
        public final Object clone() throws CloneNotSupportedException {
            SalaryHistoryRow item = new SalaryHistoryRow();
            item.id = id;
            item.salaryType = salaryType;
            item.salaryAmount = salaryAmount;
            item.nonTaxableAmount = nonTaxableAmount;
            item.dependentFamilyNo = dependentFamilyNo;
            item.under20ChildrenNo = under20ChildrenNo;
            item.memo = memo;
            item.date = date;
            return item;
        }

        /**
         * Returns 0 because no file descriptors or other special objects are written.
         */
        public final int describeContents() {
            return 0;
        }

        /**
         * salaryType must be non-null, because name() is called on it to send it as a string.
         */
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(salaryType.name());
            dest.writeString(salaryAmount);
            dest.writeString(nonTaxableAmount);
            dest.writeString(dependentFamilyNo);
            dest.writeString(under20ChildrenNo);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android uses this to rebuild rows through the Parcel constructor and to allocate typed
         * arrays of rows.
         */
        public static final Parcelable.Creator<SalaryHistoryRow> CREATOR = new Parcelable.Creator<SalaryHistoryRow>() {
            public SalaryHistoryRow createFromParcel(Parcel in) {
                return new SalaryHistoryRow(in);
            }

            public SalaryHistoryRow[] newArray(int size) {
                return new SalaryHistoryRow[size];
            }
        };

        /**
         * Lists the tag and then every field, separated by commas; a null field prints as null.
         */
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[SalaryHistory] ")
                    .append(id).append(", ")
                    .append(salaryType).append(", ")
                    .append(salaryAmount).append(", ")
                    .append(nonTaxableAmount).append(", ")
                    .append(dependentFamilyNo).append(", ")
                    .append(under20ChildrenNo).append(", ")
                    .append(memo).append(", ")
                    .append(date);
            return builder.toString();
        }
    }

    /**
     * Loads all SalaryHistory rows, highest id first. If the helper yields no database, nothing is
     * queried and the list stays empty.
     */
    public SalaryHistoryTable(Context context) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            final String TABLE_NAME = "SalaryHistory";
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            if (db != null) {
                if (rows == null)
                    rows = new ArrayList<SalaryHistoryRow>();
                else
                    rows.clear();

                // The column order here sets the cursor indexes 0 to 7 used below, and id DESC
                // matches the front-of-list placement that insert uses.
                Cursor cursor = db.query(TABLE_NAME, new String[]{
                        "id",
                        "salary_type",
                        "salary_amount",
                        "non_taxable_amount",
                        "dependent_family_no",
                        "under_20_children_no",
                        "memo",
                        "date"
                    }, null, null, null, null, "id DESC");
                while (cursor.moveToNext()) {
                    SalaryHistoryTable.SalaryHistoryRow row = new SalaryHistoryTable.SalaryHistoryRow();
                    row.id = cursor.getInt(0);
                    // valueOf throws IllegalArgumentException if the stored name is not a
                    // SalaryType constant.
                    row.salaryType = SalaryType.valueOf(cursor.getString(1));
                    row.salaryAmount = cursor.getString(2);
                    row.nonTaxableAmount = cursor.getString(3);
                    row.dependentFamilyNo = cursor.getString(4);
                    row.under20ChildrenNo = cursor.getString(5);
                    row.memo = cursor.getString(6);
                    row.date = cursor.getString(7);
                    row.toString();
                    rows.add(row);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }
        }
    }

    /**
     * Only the first call builds and loads the table; later calls return it and ignore their
     * context.
     */
    public static SalaryHistoryTable getInstance(Context context) {
        if (instance == null)
            instance = new SalaryHistoryTable(context);
        return instance;
    }

    /**
     * Returns true only if the database deleted a row and the list also held that id. When no
     * database row matched, the list is left untouched.
     */
    public boolean deleteRow(Context context, int id) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("SalaryHistory",
                    "id=" + id, null);
            CalcDatabaseHelper.closeInstance();
            if (res > 0) {
                for (SalaryHistoryRow row : rows) {
                    if (row.id == id) {
                        rows.remove(row);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears the table and the list; an already empty table deletes 0 rows, so the result is
     * false.
     */
    public boolean deleteAll(Context context) {
        boolean success = false;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            int res = db.delete("SalaryHistory", null, null);
            if (res > 0) {
                rows.clear();
                success = true;
            }
            CalcDatabaseHelper.closeInstance();
        }
        return success;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SalaryHistoryRow> getRows() {
        return rows;
    }

    /**
     * The COUNT(id) query runs only when the cached list is empty. For example, an empty list over
     * 4 stored rows returns 4, while a list of 2 rows returns 2 directly.
     */
    public int count(Context context) {
        int count = rows.size();
        if (count == 0) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                Cursor cursor = db.query("SalaryHistory",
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
     * Searches the cached list in order and returns the cached row or null.
     */
    public SalaryHistoryRow findById(int id) {
        for (SalaryHistoryRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    /**
     * A row with id -1 first gets the next id and the current date, while other rows keep theirs.
     * Returns 0, the row's index at the front of the list, on success, or -1 if the database
     * insert fails.
     */
    public int insert(Context context, SalaryHistoryRow row) {
        CalcDatabaseHelper dbh = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            // a new row takes the id after the current highest one
            int id = 0;
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
                // Limit "0, 1" with id desc reads only the highest id; on an empty table no row
                // comes back and id stays 0.
                Cursor cursor = db.query("SalaryHistory",
                        new String[] { "id" },
                        null, null, null, null, "id desc", "0, 1");
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();

                cursor.close();
            }

            // For example, a highest id of 12 gives 13, and an empty table gives 1.
            row.id = id + 1;
            row.date = (new DateTime()).toString();
        }

        long rowId = 0;
        synchronized (dbh) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            rowId = db.insert("SalaryHistory", null, toContentValues(row));
            CalcDatabaseHelper.closeInstance();
        }
        // SQLiteDatabase.insert returns -1 on error; the list is then left unchanged.
        if (rowId == -1) {
            return -1;
        }
        // Putting the row at index 0 keeps the highest-id-first order.
        rows.add(0, row);

        return rows.indexOf(row);
    }

    /**
     * Uses the same column names the constructor reads, and stores the enum by name for valueOf.
     */
    public ContentValues toContentValues(SalaryHistoryRow row) {
        ContentValues cv = new ContentValues();
        cv.put("id", row.id);
        cv.put("salary_type", row.salaryType.name());
        cv.put("salary_amount", row.salaryAmount);
        cv.put("non_taxable_amount", row.nonTaxableAmount);
        cv.put("dependent_family_no", row.dependentFamilyNo);
        cv.put("under_20_children_no", row.under20ChildrenNo);
        cv.put("memo", row.memo);
        cv.put("date", row.date);
        return cv;
    }

    /**
     * Returns -1 if the database changed no row. Otherwise it puts the passed object into the list
     * where the cached row with the same id was and returns its index, which is -1 if no cached
     * row had that id.
     */
    public int update(Context context, SalaryHistoryRow row) {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            boolean success = db.update("SalaryHistory",
                    toContentValues(row), "id=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();

            if (!success)
                return -1;
        }
        // Only the first matching entry is replaced, so its position in the order is kept.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                rows.set(i, row);
                break;
            }
        }
        return rows.indexOf(row);
    }
}
