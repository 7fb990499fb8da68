/*
 * Keeps an in-memory list of d-day rows that mirrors the Dday table. The constructor loads the
 * list in descending pos order, and after that each insert, update and delete changes the database
 * first and then patches the list instead of reading it again. Every database step locks the
 * shared CalcDatabaseHelper instance, takes the database from getDatabase and calls closeInstance
 * inside the same block. DdayRow carries one record between the database, ContentValues and
 * Parcels, and getInstance hands every caller the same table and list.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class DdayTable {

    /**
     * Column names used by the load projection, toContentValues and the where clauses of delete
     * and update.
     */
    public static final String ROW_ID = "id";
    public static final String IMAGE = "image";
    public static final String MEMO = "memo";
    public static final String DAY_TYPE = "day_type";
    public static final String DATE = "date";
    public static final String TARGET_DATE = "target_date";
    public static final String PLUS_DAY = "plus_day";
    public static final String MINUS_DAY = "minus_day";
    public static final String WIDGET_COLOR = "widget_color";
    public static final String TEXT_ALIGN = "text_align";
    public static final String TEXT_COLOR = "text_color";
    public static final String TEXT_SHADOW_COLOR = "text_shadow_color";
    public static final String POS = "pos";

    /** Where a d-day's text sits on its picture; stored by name in text_align. */
    public enum Anchor {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, CENTER_TOP, CENTER_BOTTOM, CENTER
    }

    /**
     * Set once by getInstance and never reloaded there, so database changes made without this
     * object appear only after load is called again.
     */
    static DdayTable instance;
    private ArrayList<DdayRow> rows = new ArrayList<>();

    /**
     * Reading happens at construction, so building a table queries the database at once.
     */
    public DdayTable(Context context) {
        load(context);
    }

    /**
     * Lazy singleton: only the context of the first call is used for the initial load, and later
     * contexts are ignored.
     */
    public static DdayTable getInstance(Context context) {
        if (instance == null)
            instance = new DdayTable(context);

        return instance;
    }

    /**
     * Deletes from the database first and touches the cache only if a row was actually deleted.
     */
    public boolean removeById(Context context, int id) {
        boolean result = false;

        SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();
            // delete returns the number of affected rows, so a result above 0 means a row with
            // this id existed.
            result = (db.delete("Dday", DdayTable.ROW_ID + "=" + id, null) > 0);
            CalcDatabaseHelper.closeInstance();
        }

        if (result) {
            // true only if the row was also found in the cached list
            result = false;
            for (DdayRow row : rows) {
                if (row.id == id) {
                    // Removing inside the for-each works only because break follows at once; going
                    // on with the loop after remove would throw ConcurrentModificationException.
                    rows.remove(row);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public ArrayList<DdayRow> getRows() {
        return rows;
    }

    /**
     * A non-empty cache is taken as the answer, and only an empty cache leads to a COUNT query
     * against the table.
     */
    public int count(Context context) {
        int count = rows.size();

        if (count == 0) {
            SQLiteDatabase db;

            synchronized (CalcDatabaseHelper.getInstance(context)) {
                db = CalcDatabaseHelper.getDatabase();

                Cursor cursor = db.query("Dday",
                        new String[]{"COUNT(" + ROW_ID + ")"},
                        null,
                        null, null, null, null, null);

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
     * Sorting ids in descending order with limit "0, 1" (offset 0, one row) yields the largest
     * stored id. An empty table leaves id at 0, so insert then assigns 1.
     */
    public int lastId(Context context) {
        int id = 0;

        {
            SQLiteDatabase db;

            synchronized (CalcDatabaseHelper.getInstance(context)) {
                db = CalcDatabaseHelper.getDatabase();

                final String sortOrder = ROW_ID + " desc";
                final String limit = "0, 1";
                Cursor cursor = db.query("Dday",
                        new String[]{ROW_ID},
                        null, null, null, null, sortOrder, limit);

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                CalcDatabaseHelper.closeInstance();
                cursor.close();
            }
        }

        return id;
    }

    /**
     * The highest pos, or -1 for an empty table. Rows are held in descending pos order.
     */
    public int getLastPos(Context context) {
        // This relies on load's POS DESC order. insert puts rows at index 0 whatever their pos, so
        // the result is the highest pos only while each inserted row carries a pos above the
        // current first row's.
        return rows.isEmpty() ? -1 : rows.get(0).pos;
    }

    /**
     * Searches the cache only, not the database; returns null when no cached row has this id.
     */
    public DdayRow findById(int id) {
        for (DdayRow row : rows) {
            if (row.id == id)
                return row;
        }
        return null;
    }

    /**
     * A row with id -1 gets the highest id plus one, for example ids 3 and 7 give 8, and an
     * empty table gives 1. Any other id is inserted as given. Returns -1 when the insert fails,
     * otherwise the cache index, which is 0 because the row is added at the front.
     */
    public int insert(Context context, DdayRow row) {
        long newId = -1;

        CalcDatabaseHelper helper = CalcDatabaseHelper.getInstance(context);

        if (row.id == -1)
            row.id = lastId(context) + 1;

        {
            SQLiteDatabase db;

            synchronized (helper) {
                db = CalcDatabaseHelper.getDatabase();

                ContentValues values = toContentValues(row);
                // db.insert returns the new rowid, or -1 when SQLite rejects the row.
                newId = db.insert("Dday", null, values);
                CalcDatabaseHelper.closeInstance();
            }

            if (newId == -1)
                return -1;
            else {
                // The cache changes only after the database has accepted the row. The passed
                // object itself is stored, so later edits to it also show in the cache.
                rows.add(0, row);
                return rows.indexOf(row);
            }
        }
    }

    /**
     * Clears and refills the existing list rather than assigning a new one, so a list obtained
     * earlier from getRows sees the reload. If getDatabase returns null, the method returns and
     * leaves the cache unchanged.
     */
    public void load(Context context) {
        SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();
            if (db == null)
                return;

            if (rows == null) {
                rows = new ArrayList<DdayRow>();
            } else
                rows.clear();

            // The numeric getters below read columns by their index in this projection, so the two
            // lists must stay in the same order.
            Cursor cursor = db.query("Dday",
                    new String[]{ROW_ID, IMAGE, MEMO, DAY_TYPE, DATE, TARGET_DATE, PLUS_DAY, MINUS_DAY, WIDGET_COLOR, TEXT_ALIGN, TEXT_COLOR, TEXT_SHADOW_COLOR, POS},
                    null,
                    null, null, null, POS + " DESC");

            while (cursor.moveToNext()) {
                DdayRow row = new DdayRow();
                row.id = cursor.getInt(0);
                row.image = cursor.getString(1);
                row.memo = cursor.getString(2);
                row.dayType = cursor.getInt(3);
                row.date = cursor.getLong(4);
                row.targetDate = cursor.getLong(5);
                row.plusDay = cursor.getInt(6);
                row.minusDay = cursor.getInt(7);
                row.widgetColor = cursor.getInt(8);
                // Anchor.valueOf throws IllegalArgumentException for a stored name that matches no
                // constant and NullPointerException for a null value, and either one ends the
                // whole load.
                row.textAlign = Anchor.valueOf(cursor.getString(9));
                row.textColor = cursor.getInt(10);
                row.textShadowColor = cursor.getInt(11);
                row.pos = cursor.getInt(12);
                row.toString();

                rows.add(row);
            }

            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    /**
     * Every column is written, id included, so the same values serve both insert and update;
     * textAlign must be non-null because name() is called on it.
     */
    public ContentValues toContentValues(DdayRow row) {
        ContentValues values = new ContentValues();
        values.put(ROW_ID, row.id);
        values.put(IMAGE, row.image);
        values.put(MEMO, row.memo);
        values.put(DAY_TYPE, row.dayType);
        values.put(DATE, row.date);
        values.put(TARGET_DATE, row.targetDate);
        values.put(PLUS_DAY, row.plusDay);
        values.put(MINUS_DAY, row.minusDay);
        values.put(WIDGET_COLOR, row.widgetColor);
        values.put(TEXT_ALIGN, row.textAlign.name());
        values.put(TEXT_COLOR, row.textColor);
        values.put(TEXT_SHADOW_COLOR, row.textShadowColor);
        values.put(POS, row.pos);
        return values;
    }

    /**
     * Matches on id. Returns -1 if no database row matched, otherwise the index of the replaced
     * cache entry. That index is -1 when the database row exists but the cache does not hold it.
     * The cache then keeps the passed object itself.
     */
    public int update(Context context, DdayRow row) {
        boolean success = false;

        {
            SQLiteDatabase db;

            synchronized (CalcDatabaseHelper.getInstance(context)) {
                db = CalcDatabaseHelper.getDatabase();

                ContentValues values = toContentValues(row);
                // Matches by id only. Every other column is overwritten with the passed row's
                // values.
                success = db.update("Dday", values, DdayTable.ROW_ID + "=" + row.id, null) > 0;
                CalcDatabaseHelper.closeInstance();
            }
        }

        if (!success)
            return -1;

        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == row.id) {
                // The passed object replaces the cached one, so any reference held elsewhere to
                // the old cached object no longer matches the cache.
                rows.set(i, row);
                index = rows.indexOf(row);
                break;
            }
        }
        return index;
    }

    /**
     * A mutable record with public fields. A new row starts at 100 days plus and minus, white text
     * with a black shadow and RIGHT_BOTTOM alignment until the caller sets other values.
     */
    public static class DdayRow implements Parcelable {
        /**
         * id -1 marks a row not yet stored, which makes insert assign an id.
         */
        public int id = -1;
        public String image;
        public String memo = "";
        public int dayType = 0;
        public long date;
        public long targetDate;
        public int plusDay = 100;
        public int minusDay = 100;
        public int widgetColor;
        public Anchor textAlign = Anchor.RIGHT_BOTTOM;
        public int textColor = Color.WHITE;
        public int textShadowColor = Color.BLACK;
        /**
         * -1 marks a pos that has not been set; callers assign the real value.
         */
        public int pos = -1;

        /**
         * Android rebuilds rows through CREATOR, which passes each Parcel to the Parcel
         * constructor.
         */
        public static final Creator<DdayRow> CREATOR = new Creator<DdayRow>() {
            public DdayRow createFromParcel(Parcel data) {
                return new DdayRow(data);
            }

            public DdayRow[] newArray(int size) {
                return new DdayRow[size];
            }
        };

        public DdayRow() {

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. If one order changes
         * without the other, every later field is read wrongly.
         */
        public DdayRow(Parcel parcel) {
            id = parcel.readInt();
            image = parcel.readString();
            memo = parcel.readString();
            dayType = parcel.readInt();
            date = parcel.readLong();
            targetDate = parcel.readLong();
            plusDay = parcel.readInt();
            minusDay = parcel.readInt();
            widgetColor = parcel.readInt();
            textAlign = Anchor.valueOf(parcel.readString());
            textColor = parcel.readInt();
            textShadowColor = parcel.readInt();
            pos = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(image);
            dest.writeString(memo);
            dest.writeInt(dayType);
            dest.writeLong(date);
            dest.writeLong(targetDate);
            dest.writeInt(plusDay);
            dest.writeInt(minusDay);
            dest.writeInt(widgetColor);
            // textAlign travels by name, matching the Anchor.valueOf in the Parcel constructor; a
            // null textAlign throws here.
            dest.writeString(textAlign.name());
            dest.writeInt(textColor);
            dest.writeInt(textShadowColor);
            dest.writeInt(pos);
        }

        @NonNull
        @Override
        public String toString() {
            return "[Dday] " + id + ", " + image + ", " + memo + ", " + date
                    + ", " + targetDate + ", " + plusDay
                    + ", " + minusDay + ", " + widgetColor
                    + ", " + textAlign + ", " + textColor + ", " + textShadowColor
                    + ", " + pos;
        }
    }
}
