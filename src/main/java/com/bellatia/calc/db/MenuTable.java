/*
 * Keeps the rows of the Menu table in a cached list sorted for display, with starred entries first
 * and each group in ascending position. Unlike the other tables, getInstance reloads from the
 * database on every call after the first, and load leaves out rows that the current preferences or
 * locale hide. Reordering works by rearranging the cached list and then calling saveAll, which
 * renumbers positions from the list order and writes every row back through update. PosComparator
 * sets the order that load, sort and getSortedRows apply.
 */
package com.bellatia.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bellatia.libjee.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.bellatia.calc.model.CalcType;

import com.bellatia.calc.prefs.AppPrefs;

/**
 * Menu 테이블을 관리하는 클래스.
 */
public final class MenuTable {

	/**
	 * Column names used by the load projection, toContentValues and update's where clause.
	 */
	public static final String ROW_ID = "id";
	public static final String MENU_TYPE = "menu_type";
	public static final String POS = "pos";
	public static final String STAR = "star";

	static MenuTable instance;
	private ArrayList<MenuRow> rows = new ArrayList<MenuRow>();
	
	public MenuTable(Context context) {
		load(context);
	}

	/**
	 * Every call after the first runs load again, so callers see the current database content and
	 * filters, at the cost of one query per call.
	 */
	public static MenuTable getInstance(Context context) {
		if (instance == null) {
			instance = new MenuTable(context);
        } else {
			instance.load(context);
        }
		
		return instance;
	}

	/**
	 * No ORDER BY is given, so the rows are sorted after reading: getRows is in the menu's order
	 * (starred first, then pos), the order the list shows and moveMenu's indices count in.
	 */
	public void load(Context context) {
		SQLiteDatabase db;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            db = CalcDatabaseHelper.getDatabase();

            if (db == null)
                return;

            if (rows == null) {
                rows = new ArrayList<MenuRow>();
            } else {
                rows.clear();
            }


            Cursor cursor = db.query("Menu",
                    new String[]{ROW_ID, MENU_TYPE, POS, STAR},
                    null,
                    null, null, null, null);

            while (cursor.moveToNext()) {
                MenuRow row = new MenuRow();
                row.id = cursor.getInt(0);
                // valueOf throws IllegalArgumentException for a stored name with no CalcType
                // constant. Renaming a constant requires migrating stored rows.
                CalcType menuType = CalcType.valueOf(cursor.getString(1));

                row.type = menuType;
                row.position = cursor.getInt(2);
                // star is read as an integer, and only 1 counts as starred.
                row.star = cursor.getInt(3) == 1;

                // 보여줄 메뉴가 아닌 경우
                if (!AppPrefs.isMyAppsShown(context) && row.type == CalcType.MYAPPS) {
                    // A skipped row stays in the database and is missing only from the cache, so
                    // saveAll neither renumbers nor writes it.
                    continue;
                }

                // SALARY is kept only when the locale's language is "ko".
                if (!"ko".equals(AppPrefs.getLocale(context).getLanguage()) && row.type == CalcType.SALARY) {
                    continue;
                }

                row.toString();

                rows.add(row);
            }

            CalcDatabaseHelper.closeInstance();

            cursor.close();
            // Sorting inside the lock means no caller of getRows sees the unsorted read order once
            // load returns.
            sort();
        }
	}

	/**
	 * Positions become the list indices 0 to n-1. For example, moving C to the top of [A, B, C]
	 * saves C=0, A=1, B=2. Each row goes through its own update, which takes the lock separately.
	 */
	public void saveAll(Context context) {
		for (int i = 0; i < rows.size(); i++) {
			MenuRow row = rows.get(i);
			row.position = i;
			update(context, row);
		}
	}
	
	/**
	 * Collections.sort is stable, so rows with the same star flag and position keep their current
	 * relative order.
	 */
	public void sort() {
		Collections.sort(rows, new PosComparator());
	}
	
	/**
	 * Sorts the cached list in place before returning it, so a list obtained earlier from getRows
	 * is reordered too.
	 */
	public ArrayList<MenuRow> getSortedRows() {
		sort();
		return rows;
	}
	
	public ArrayList<MenuRow> getRows() {
		return rows;
	}
	
	public ContentValues toContentValues(MenuRow row) {
		ContentValues values = new ContentValues();
		values.put(ROW_ID, row.id);
		values.put(MENU_TYPE, row.type.name());
		values.put(POS, row.position);
		// ContentValues binds the boolean as 1 or 0, which is the form load tests with == 1.
		values.put(STAR, row.star);
		return values;
	}
	
	/**
	 * Returns -1 when no stored row has this id; otherwise it returns the cache index of the
	 * replaced entry, which is -1 for a row that load filtered out.
	 */
	public int update(Context context, MenuRow row) {
		boolean success = false;

        synchronized (CalcDatabaseHelper.getInstance(context)) {
            SQLiteDatabase db = CalcDatabaseHelper.getDatabase();

            ContentValues values = toContentValues(row);
            success = db.update("Menu", values, MenuTable.ROW_ID + "=" + row.id, null) > 0;
            CalcDatabaseHelper.closeInstance();

        }
		if (!success)
			return -1;
		
		int index = -1;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).id == row.id) {
				rows.set(i, row);
				index = rows.indexOf(row);
				break;
			}
		}
		return index;
	}
	
	/**
	 * One menu entry: which CalcType it opens, its position in the menu and whether it is starred.
	 */
	public static class MenuRow implements Parcelable {
		public int id = -1;
		public CalcType type;
		public int position;
		public boolean star = false;
		
		public static final Creator<MenuRow> CREATOR = new Creator<MenuRow>() {
	        public MenuRow createFromParcel(Parcel data) {
	            return new MenuRow(data);
	        }

	        public MenuRow[] newArray(int size) {
	            return new MenuRow[size];
	        }
	    };

	    public MenuRow() {
	    	
	    }

	    /**
	     * Reads id, type name, position and the 1/0 star flag, the same order writeToParcel writes
	     * them; an unknown type name makes CalcType.valueOf throw.
	     */
	    public MenuRow(Parcel parcel) {
			id = parcel.readInt();
			type = CalcType.valueOf(parcel.readString());
			position = parcel.readInt();
			star = parcel.readInt() == 1;
	    }

		/**
		 * Builds the copy field by field instead of calling super.clone, so it never actually
		 * throws the declared exception; type is an enum constant and is shared.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			MenuRow ret = new MenuRow();
			ret.id = id;
			ret.type = type;
			ret.position = position;
			ret.star = star;
			return ret;
		}

	    @Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(type.name());
			dest.writeInt(position);
			dest.writeInt(star ? 1 : 0);
		}

		@NonNull
		@Override
		public String toString() {
			return "[Menu] "+ id + ", " + type + ", " + position + ", " + star;
		}
	}
	
	/**
	 * Starred rows come before unstarred ones, and within each group rows go by ascending
	 * position. For example, (starred, 5) sorts before (unstarred, 0), and (unstarred, 2) sorts
	 * before (unstarred, 7).
	 */
	public final class PosComparator implements Comparator<MenuRow> {
		@Override
		public int compare(MenuRow first, MenuRow second) {
			boolean s1 = first.star;
			boolean s2 = second.star;
			if (s1 && !s2) {
				return -1;
			} else if (!s1 && s2) {
				return 1;
			} else {
				int f = first.position;
				int s = second.position;

				// Both branches order positions the same way: smaller first, with equal positions
				// comparing as 0.
				if (AndroidUtils.isLollipop) {
					return Integer.compare(f, s);
				} else {
					if (f < s)
						return -1;
					else if (f == s)
						return 0;
					else
						return 1;
				}
			}
		}
	}
}
