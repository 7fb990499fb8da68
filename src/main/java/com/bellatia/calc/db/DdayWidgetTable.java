/*
 * Caches the DdayWidget table, which pairs a widget id with the d-day id it shows, in a list
 * ordered by widget id descending. The constructor loads it once, getInstance shares it, and each
 * insert, update and delete changes the database under the CalcDatabaseHelper lock before patching
 * the list. Lookups, updates and single deletes match on widget id, while removeByDdayId clears
 * every widget that points at one d-day.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class DdayWidgetTable {

	public static final String WIDGET_ID = "widget_id";
	public static final String DDAY_ID = "dday_id";

	/**
	 * Filled by getInstance on first use and never reloaded there; only an explicit load refreshes
	 * the cache.
	 */
	static DdayWidgetTable instance;
	private ArrayList<DdayWidgetRow> rows = new ArrayList<DdayWidgetRow>();
	
	public DdayWidgetTable(Context context) {
		load(context);
	}

	/**
	 * Only the context of the first call is used to build and load the shared instance.
	 */
	public static DdayWidgetTable getInstance(Context context) {
		if (instance == null)
			instance = new DdayWidgetTable(context);
		
		return instance;
	}
	
	public boolean removeByWidgetId(Context context, int widgetId) {
		boolean result = false;
        SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();
            // The number of deleted rows decides the result, so a widget id that is not stored
            // gives false without the cache being searched.
            result = (db.delete("DdayWidget", DdayWidgetTable.WIDGET_ID + "=" + widgetId, null) > 0);
            CalcDatabaseHelper.closeInstance();
        }

		if (result) {
			// true only if the row was also found in the cached list
			result = false;
			for (DdayWidgetRow row : rows) {
				if (row.widgetId == widgetId) {
					// The break right after remove keeps the for-each from throwing
					// ConcurrentModificationException.
					rows.remove(row);
					result = true;
					break;
				}
			}
		}
		return result;
	}

    /**
     * The database delete removes every row with this dday id, and the cache loop drops every
     * matching cached row too. The result is true only if at least one cached row was found.
     */
    public boolean removeByDdayId(Context context, int ddayId) {
        boolean result = false;
        SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();
            result = (db.delete("DdayWidget", DdayWidgetTable.DDAY_ID + "=" + ddayId, null) > 0);
            CalcDatabaseHelper.closeInstance();
        }

        if (result) {
            // true only if the row was also found in the cached list
            result = false;
            // Walks backwards so that removing index i does not shift entries that are still to be
            // visited. A forward loop would skip the element after each removal.
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).ddayId == ddayId) {
                    rows.remove(i);
                    result = true;
                }
            }
        }
        return result;
    }

    public ArrayList<DdayWidgetRow> getRows() {
        return rows;
    }

    /**
     * Searches the cache only; returns null when no cached row has this widget id.
     */
    public DdayWidgetRow findByWidgetId(int widgetId) {
		for (DdayWidgetRow row : rows) {
			if (row.widgetId == widgetId) {
				return row;
			}
		}
		return null;
	}
	
	/**
	 * No id is generated here, and widgetId is stored as given. The result is -1 when the insert
	 * fails, otherwise 0, because the row goes to the front.
	 */
	public int insert(Context context, DdayWidgetRow row) {
		long newId = -1;
        SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();

            ContentValues values = toContentValues(row);
            newId = db.insert("DdayWidget", null, values);
            CalcDatabaseHelper.closeInstance();
        }
		if (newId == -1)
			return -1;
		else {
			// Putting the row at the front does not keep the widget id order set by load; for
			// example, widget 3 inserted into [9, 5] gives [3, 9, 5].
			rows.add(0, row);
			return rows.indexOf(row);
		}
	}
	
	public void load(Context context) {
		SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();
            if (db == null)
                return;

            if (rows == null) {
                rows = new ArrayList<DdayWidgetRow>();
            } else {
                rows.clear();
            }

            // Rows come back with the highest widget id first, and the two getters below follow
            // this projection order.
            Cursor cursor = db.query("DdayWidget",
                    new String[]{WIDGET_ID, DDAY_ID},
                    null,
                    null, null, null, WIDGET_ID + " DESC");
            while (cursor.moveToNext()) {
                DdayWidgetRow row = new DdayWidgetRow();
                row.widgetId = cursor.getInt(0);
                row.ddayId = cursor.getInt(1);
                row.toString();

                rows.add(row);
            }

            CalcDatabaseHelper.closeInstance();
            cursor.close();
        }
	}

	/**
	 * Both columns are written, so the same values serve both insert and update.
	 */
	public ContentValues toContentValues(DdayWidgetRow row) {
		ContentValues values = new ContentValues();
		values.put(WIDGET_ID, row.widgetId);
		values.put(DDAY_ID, row.ddayId);
		return values;
	}
	
	public int update(Context context, DdayWidgetRow row) {
		boolean success = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            ContentValues values = toContentValues(row);
            // Matches on widget_id, so an update points an existing widget at a different d-day
            // id. The widget_id value itself is written back unchanged.
            success = db.update("DdayWidget", values,
                    DdayWidgetTable.WIDGET_ID + "=" + row.widgetId,
                    null) > 0;
            CalcDatabaseHelper.closeInstance();
        }

		if (!success)
			return -1;
		
		int index = -1;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).widgetId == row.widgetId) {
				rows.set(i, row);
				index = rows.indexOf(row);
				break;
			}
		}
		// -1 here means either that no database row matched or that the row is stored but not
		// cached.
		return index;
	}
	
	/**
	 * Both ids start at -1 to mark a pairing that has not been filled in.
	 */
	public static class DdayWidgetRow implements Parcelable {
		public int widgetId = -1;
		public int ddayId = -1;
		
		public static final Creator<DdayWidgetRow> CREATOR = new Creator<DdayWidgetRow>() {
	        public DdayWidgetRow createFromParcel(Parcel data) {
	            return new DdayWidgetRow(data);
	        }

	        public DdayWidgetRow[] newArray(int size) {
	            return new DdayWidgetRow[size];
	        }
	    };

	    public DdayWidgetRow() {
	    	
	    }

	    /**
	     * Reads widgetId then ddayId, the same order writeToParcel writes them.
	     */
	    public DdayWidgetRow(Parcel parcel) {
	    	widgetId = parcel.readInt();
	    	ddayId = parcel.readInt();
	    }
	    
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(widgetId);
			dest.writeInt(ddayId);
		}

		@NonNull
		@Override
		public String toString() {
			return "[DdayWidget] " + widgetId + ", " + ddayId;
		}
	}
}
