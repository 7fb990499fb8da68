/*
 * Keeps an in-memory copy of the SizeHistory SQLite table, newest id first, and updates that copy
 * only after a database insert, update or delete reports success. getInstance lazily builds one
 * shared table whose constructor reads every row once, so the find methods scan only the cached
 * list and never query the database. Each database step holds the monitor returned by
 * CalcDatabaseHelper.getInstance(context), takes the database from CalcDatabaseHelper.getDatabase
 * and calls closeInstance afterwards. The three enum fields are stored by name and parsed back
 * with valueOf, and SizeHistoryRow also travels through a Parcel with the same eight fields.
 */
package com.bellatia.calc.db;

import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.model.RecordType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.bellatia.libjee.utils.DateTime;

public final class SizeHistoryTable {

    /**
     * One record of the table, with fields in the same order as the columns read by the
     * constructor query and written by toContentValues. An id of -1 marks a row not yet stored,
     * which insert replaces with the next free id.
     */
    public static class SizeHistoryRow implements Parcelable {
        public int id;
        public RecordType displayType;
        public Gender genderType;
        public ClothingType entry;
        public String  columnName;
        public int     row;
        public String  memo;
        public String  date;

        /**
         * The enum fields start null, so writeToParcel or toContentValues throws
         * NullPointerException on such a row until displayType, genderType and entry are set.
         */
        public SizeHistoryRow() {
            id = -1; // 자동 입력용 id
        }

        /**
         * Fields are read in the same order writeToParcel writes them, and both must change
         * together. The display type and the other enums go by name, so valueOf throws if a name is
         * unknown or null.
         */
        public SizeHistoryRow(Parcel in) {
            id = in.readInt();
            displayType = RecordType.valueOf(in.readString());

            genderType = Gender.valueOf(in.readString());
            entry = ClothingType.valueOf(in.readString());
            columnName = in.readString();
            row = in.readInt();
            memo = in.readString();
            date = in.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Builds the copy field by field instead of calling super.clone, so the declared
         * CloneNotSupportedException is never thrown. Enums and strings are immutable, so sharing
         * them does not tie the copy to the original.
         */
        @Override
        public final Object clone() throws CloneNotSupportedException {
            SizeHistoryRow clone = new SizeHistoryRow();
            clone.id = id;
            clone.displayType = displayType;
            clone.genderType = genderType;
            clone.entry = entry;
            clone.columnName = columnName;
            clone.row = row;
            clone.memo = memo;
            clone.date = date;

            return clone;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(displayType.name());
            dest.writeString(genderType.name());
            dest.writeString(entry.name());
            dest.writeString(columnName);
            dest.writeInt(row);
            dest.writeString(memo);
            dest.writeString(date);
        }

        /**
         * Android looks up this static field by name to rebuild rows from a Parcel, and newArray
         * supplies correctly typed arrays.
         */
        public static final Parcelable.Creator<SizeHistoryRow> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel in) {
                return new SizeHistoryRow(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new SizeHistoryRow[size];
            }
        };

        @Override
        public final String toString() {
            return "[SizeHistory] " + id + ", " + displayType + ", " + genderType + ", " + entry + ", " + columnName + ", " + row
                    + ", " + memo + ", " + date;
        }
    }

    /**
     * Set once by getInstance and reused after that. Nothing in this class clears it, so the cache
     * and the rows it loaded live as long as the class.
     */
    static SizeHistoryTable instance;

    /**
     * Cached rows in descending id order. insert adds new rows at index 0 to keep that order when
     * it assigns the id, because prevId + 1 is then the largest id.
     */
    private ArrayList<SizeHistoryRow> rows = new ArrayList<SizeHistoryRow>();

    public SizeHistoryTable(Context context) {

        synchronized (CalcDatabaseHelper.getInstance(context)) {

            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            // With no database the list stays empty and no query runs, so every find method
            // returns null.
            if (db != null) {
                if (rows == null) {
                    rows = new ArrayList<SizeHistoryRow>();
                } else {
                    rows.clear();
                }

                String table = "SizeHistory";
                String[] columns = new String[] {
                        "id",
                        "display_type",
                        "gender_type",
                        "entry",
                        "column_name",
                        "row",
                        "memo",
                        "date"
                };
                String selection = null;
                String[] selectionArgs = null;
                // Descending order makes the first match in findByEntry and findByKey the newest
                // row with that key.
                String orderBy = "id DESC";
                Cursor c = db.query(table, columns, selection, selectionArgs, null, null, orderBy);

                SizeHistoryRow row = null;
                while (c.moveToNext()) {
                    row = new SizeHistoryRow();

                    row.id = c.getInt(0);
                    // The display type uses the same name lookup as the two fields below, and a
                    // null column value makes valueOf throw NullPointerException.
                    row.displayType = RecordType.valueOf(c.getString(1));
                    // A stored name that does not match a Gender or ClothingType constant throws
                    // IllegalArgumentException here, and the load stops.
                    row.genderType = Gender.valueOf(c.getString(2));
                    row.entry = ClothingType.valueOf(c.getString(3));
                    row.columnName = c.getString(4);
                    row.row = c.getInt(5);
                    row.memo = c.getString(6);
                    row.date = c.getString(7);

                    row.toString();

                    rows.add(row);
                }
                // The cursor has been fully read by this point, so these calls come after the last
                // getInt or getString.
                CalcDatabaseHelper.closeInstance();
                c.close();
            }
        }
    }

    /**
     * The context is used only on the first call to open the database and load rows, and later
     * contexts are ignored.
     */
    public static SizeHistoryTable getInstance(Context context) {
        if (instance == null) {
            instance = new SizeHistoryTable(context);
        }
        return instance;
    }

    /**
     * Deletes from the database first and touches the cache only if a row was deleted. Returns
     * true only when the database deleted the id and the cache also held it.
     */
    public final boolean deleteById(Context context, int id) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "SizeHistory";
            // The id is an int, so joining it into the clause needs no quoting or bound arguments.
            String whereClause = "id=" + id;
            String[] whereArgs = null;
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                for (SizeHistoryRow row : rows) {
                    if (row.id == id) {
                        rows.remove(row);
                        result = true;
                        // Stopping right after remove is required, because a for-each loop that
                        // continued past a removal would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Removes every SELECTION row for the pair from both the database and the cache. Unlike
     * findByEntry, gender always counts here, even for HAT and RING.
     */
    public final boolean deleteBySelection(Context context, Gender genderType, ClothingType entryType) {
        boolean result = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "SizeHistory";
            String whereClause = "display_type=? AND gender_type=? AND entry=?";
            // The literal equals RecordType.SELECTION.name(), which is the text toContentValues
            // stores for that display type.
            String[] whereArgs = new String[] {"SELECTION", genderType.name(), entryType.name()};
            int deletedRows = db.delete(table, whereClause, whereArgs);
            if (deletedRows > 0) {
                // Walking backwards means removing index i does not shift rows not yet visited.
                // With three matches, removing index 2, then 1, then 0 checks each row once.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    SizeHistoryRow row = rows.get(i);
                    if (row.displayType == RecordType.SELECTION
                            && row.genderType == genderType && row.entry == entryType) {
                        rows.remove(i);
                        result = true;
                    }
                }
            }
            CalcDatabaseHelper.closeInstance();
        }

        return result;
    }

    /**
     * Matches only rows with displayType MEMO. For HAT and RING the gender is ignored, so one row
     * serves both genders. columnName of a candidate row must not be null.
     */
    public final SizeHistoryRow findByKey(Gender genderType, ClothingType entryType, int columnRow, String columnName) {
        // Every type except HAT and RING matches on gender as well.
        if (entryType != ClothingType.HAT && entryType != ClothingType.RING) {
            for (SizeHistoryRow row : rows) {
                if (row.displayType == RecordType.MEMO
                        && row.genderType == genderType
                        && row.entry == entryType
                        && row.row == columnRow
                        && row.columnName.equals(columnName)) {
                    return row;
                }
            }
        } else {
            for (SizeHistoryRow row : rows) {
                if (row.displayType == RecordType.MEMO
                        && row.entry == entryType
                        && row.row == columnRow
                        && row.columnName.equals(columnName)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the cache, so a row that is in the database but not loaded yields null.
     */
    public final SizeHistoryRow findById(int id) {
        for (SizeHistoryRow row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first match among displayType SELECTION rows. Since the list is id-descending,
     * that is the newest one. HAT and RING ignore gender here as well.
     */
    public final SizeHistoryRow findByEntry(Gender genderType, ClothingType entryType) {
        if (entryType != ClothingType.HAT && entryType != ClothingType.RING) {
            for (SizeHistoryRow row : rows) {
                if (row.displayType == RecordType.SELECTION && row.genderType == genderType && row.entry == entryType) {
                    return row;
                }
            }
        } else {
            for (SizeHistoryRow row : rows) {
                if (row.displayType == RecordType.SELECTION && row.entry == entryType) {
                    return row;
                }
            }
        }

        return null;
    }

    /**
     * Returns the row's index in the cache, which is always 0 on success, or -1 when db.insert
     * fails, in which case the cache is left unchanged.
     */
    public final int insert(Context context, SizeHistoryRow row) {
        // Same object as the monitor used below, kept in a local so both blocks lock on it.
        CalcDatabaseHelper lock = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1) {
            synchronized (CalcDatabaseHelper.getInstance(context)) {
                SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

                String table = "SizeHistory";
                String[] columns = new String[] {
                        "id"
                };
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = "id desc";
                // Offset 0 and count 1 return only the top id. On an empty table prevId stays 0,
                // so the first id is 1, and with ids 5 and 3 stored the new id is 6.
                String limit = "0, 1";
                Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                int prevId = 0;
                if (c.moveToFirst()) {
                    prevId = c.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                c.close();

                row.id = prevId + 1;
                // Only rows that get a new id are stamped here. A row passed with its own id keeps
                // whatever date it carries.
                row.date = new DateTime().toString();
            }
        }

        long result;
        synchronized (lock) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "SizeHistory";
            String nullColumnHack = null;
            ContentValues initialValues = toContentValues(row);
            result = db.insert(table, nullColumnHack, initialValues);
            CalcDatabaseHelper.closeInstance();
        }
        if (result == -1) {
            return -1;
        }
        rows.add(0, row);

        // equals is not overridden, so indexOf compares by identity and finds the row just added
        // at index 0.
        return rows.indexOf(row);
    }

    /**
     * Enums go in as name() so the constructor can parse them back with valueOf, and a null enum
     * throws NullPointerException.
     */
    public final ContentValues toContentValues(SizeHistoryRow row) {
        ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("display_type", row.displayType.name());
        values.put("gender_type", row.genderType.name());
        values.put("entry", row.entry.name());
        values.put("column_name", row.columnName);
        values.put("row", row.row);
        values.put("memo", row.memo);
        values.put("date", row.date);
        return values;
    }

    /**
     * The row's date is restamped before the write, so the passed object carries the new date even
     * when the update matches no id and -1 is returned.
     */
    public final int update(Context context, SizeHistoryRow row) {
        CalcDatabaseHelper lock = CalcDatabaseHelper.getInstance(context);

        DateTime ts = new DateTime();
        row.date = ts.toString();

        boolean result;
        synchronized (lock) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            String table = "SizeHistory";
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
            SizeHistoryRow r = rows.get(i);
            if (r.id == row.id) {
                // The caller's object replaces the cached one, so later changes to it show up in
                // the cache without another update.
                rows.set(i, row);
                break;
            }
        }

        return rows.indexOf(row);
    }
}
