/*
 * Keeps an in-memory list of the ShortcutWidget table, which links a widget id to a menu id and a
 * CalcType. menuType is stored as the enum constant's name. The list is loaded once, sorted by
 * widget_id descending, and updated only after the database reports success. Unlike the other
 * tables, insert does not create ids; it stores whatever widgetId the row already carries.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.bellatia.calc.model.CalcType;

public final class ShortcutWidgetTable {

    private static final String TABLE_NAME = "ShortcutWidget";

    private ArrayList<ShortcutWidgetRow> rows = new ArrayList<>();

    static ShortcutWidgetTable instance = null;

    public static ShortcutWidgetTable getInstance(Context context)
    {
        if (instance == null) {
            instance = new ShortcutWidgetTable(context);
        }

        return instance;
    }

    public ShortcutWidgetTable(Context context)
    {
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();
            // With no database the constructor returns early and the list stays empty.
            if (db == null)
                return;

            if (rows == null) {
                rows = new ArrayList<>();
            } else {
                rows.clear();
            }

            // menu_type holds an enum constant name. Renaming or removing a CalcType constant
            // makes valueOf throw IllegalArgumentException while loading stored rows.
            Cursor cursor = db.query(TABLE_NAME, new String[] {"widget_id", "menu_id", "menu_type"}, null, null, null, null, "widget_id DESC");
            while (cursor.moveToNext()) {
                ShortcutWidgetRow row = new ShortcutWidgetRow();
                row.widgetId = cursor.getInt(0);
                row.menuId = cursor.getInt(1);
                String menuType = cursor.getString(2);
                row.menuType = CalcType.valueOf(menuType);
                row.toString();

                rows.add(row);
            }
            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
    }

    /**
     * Searches the cache by widgetId and returns null when nothing matches.
     */
    public final ShortcutWidgetRow findRow(int id) {
        for (ShortcutWidgetRow row : rows) {
            if (row.widgetId == id)
                return row;
        }
        return null;
    }

    /**
     * row 하나를 추가한다.
     * @return 새로 추가된 row index.
     */
    public final int insert(Context context, ShortcutWidgetRow row) {
        long newRowId;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase sqDatabase = CalcDatabaseHelper.getDatabase();
            // The row is stored with its own widgetId and no id is generated. A failed insert
            // returns -1 and leaves the cache unchanged.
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

    public final ContentValues toContentValues(ShortcutWidgetRow row) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("widget_id", row.widgetId);
        contentValues.put("menu_id", row.menuId);
        // menuType must be non-null, because name() is called on it.
        contentValues.put("menu_type", row.menuType.name());
        return contentValues;
    }

    public final int update(Context context, ShortcutWidgetRow row) {
        boolean result;
        synchronized (CalcDatabaseHelper.getInstance(context)) {
            // The database row is matched by widgetId, and the cached entry with the same widgetId
            // is replaced by the passed object.
            result = CalcDatabaseHelper.getDatabase().update(TABLE_NAME, toContentValues(row),
                    "widget_id=" + row.widgetId, null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

        if (!result) {
            return -1;
        }

        for (int k = 0; k < rows.size(); k++) {
            if (rows.get(k).widgetId == row.widgetId) {
                rows.set(k, row);
                break;
            }
        }
        return rows.indexOf(row);
    }

    // ---------------------------------------------------------------------------------------------

    public static class ShortcutWidgetRow implements Parcelable {
        /**
         * A new row starts with widgetId and menuId at -1 and menuType set to CALCULATOR.
         */
        public int widgetId = -1;

        public int menuId = -1;
        public CalcType menuType = CalcType.CALCULATOR;

        public ShortcutWidgetRow() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them. valueOf throws if the parcelled
         * name is not a current CalcType constant.
         */
        public ShortcutWidgetRow(Parcel in) {
            widgetId = in.readInt();
            menuId = in.readInt();
            String menuType = in.readString();
            this.menuType = CalcType.valueOf(menuType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(widgetId);
            dest.writeInt(menuId);
            dest.writeString(menuType.name());
        }

        public static final Parcelable.Creator<ShortcutWidgetRow> CREATOR = new Parcelable.Creator<ShortcutWidgetRow>() {
            @Override
            public ShortcutWidgetRow createFromParcel(Parcel source) {
                return new ShortcutWidgetRow(source);
            }

            @Override
            public ShortcutWidgetRow[] newArray(int size) {
                return new ShortcutWidgetRow[size];
            }
        };

        @Override
        public String toString() {
            return "[ShortcutWidget] "
                    + widgetId + ", "
                    + menuId + ", "
                    + menuType;
        }
    }
}
