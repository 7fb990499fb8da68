/*
 * Keeps an in-memory copy of detail rows from one of two SQLite tables, grouped into lists keyed
 * by each row's pid: ShoppingDetail when type is 1 and UnitPriceDetail otherwise. The static
 * getters create one instance per table on first use, and its constructor loads all rows at once.
 * Insert, update and delete methods write to the database first and change the cached lists only
 * when the database reports an effect. Each database access locks the DbHelper instance and pairs
 * getDatabase with closeDatabase inside that lock. Several public methods named for unit prices
 * switch on type and hand shopping caches to private shopping variants.
 */
package app.calc.anim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.UnitPriceDetailTable;
import data.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class DetailCache {
    /**
     * Shared cache for the UnitPriceDetail table, created on the first call to getUnitPriceCache
     * and returned again by later calls.
     */
    public static DetailCache unitPriceInstance;
    /**
     * Shared cache for the ShoppingDetail table, created on the first call to getShoppingCache.
     */
    public static DetailCache shoppingInstance;

    /** key: pid, value: list of detail rows */
    public HashMap rowsByPid;
    // 1: shopping details, anything else: unit price details
    public final int type;


    /**
     * Builds an empty cache of the unit-price kind without touching the database, so its map stays
     * empty until loadUnitPriceRows is called.
     */
    public DetailCache() {
        type = 0;
        rowsByPid = new HashMap();
    }

    /**
     * type is set before loading because loadUnitPriceRows chooses the table from it, and the rows
     * are read synchronously here in the constructor.
     */
    public DetailCache(Context appContext, int type) {
        this.type = type;
        rowsByPid = new HashMap();
        loadUnitPriceRows(appContext);
    }

    /**
     * Passes type 2, which every switch treats as the default unit-price branch. Once the instance
     * exists, the context passed to later calls is ignored.
     */
    public static DetailCache getUnitPriceCache(Context appContext) {
        if (unitPriceInstance == null) {
            unitPriceInstance = new DetailCache(appContext, 2);
        }

        return unitPriceInstance;
    }

    /**
     * Type 1 selects the shopping branch of every switch, and the context is used only when the
     * instance is first created.
     */
    public static DetailCache getShoppingCache(Context appContext) {
        if (shoppingInstance == null) {
            shoppingInstance = new DetailCache(appContext, 1);
        }

        return shoppingInstance;
    }

    /**
     * Rebuilds rowsByPid from the table chosen by type. If getDatabase returns null, it returns
     * before clearing, so the existing map is left as it was.
     */
    public final void loadUnitPriceRows(Context appContext) {
        switch (type) {
            case 1: {
                loadShoppingRows(appContext);
                break;
            }
            default: {
                final DbHelper dbHelper = DbHelper.getInstance(appContext);
                synchronized (dbHelper) {
                    final SQLiteDatabase db = DbHelper.getDatabase();
                    if (db == null) {
                        return;
                    }

                    // Clearing before reading keeps rows deleted from the database since the last
                    // load from lingering in the cache.
                    if (rowsByPid == null) {
                        rowsByPid = new HashMap();
                    } else {
                        rowsByPid.clear();
                    }
                    ArrayList rows = new ArrayList();

                    final String[] columns = new String[]{"id", "name", "cost", "qty", "price", "pid"};
                    // Ordering by pid first keeps each pid's rows contiguous, which the grouping
                    // below depends on. Ordering by id then fixes the order inside each list.
                    Cursor cursor = db.query("UnitPriceDetail", columns, null, null, null, null, "pid ASC, id ASC");
                    int prevPid = 0;
                    while (cursor.moveToNext()) {
                        UnitPriceDetailTable.UnitPriceDetailRow row = new UnitPriceDetailTable.UnitPriceDetailRow();
                        int idx = 0;
                        // Columns are read by position, so idx must follow the order of the
                        // columns array above.
                        row.id = cursor.getInt(idx++);
                        row.name = cursor.getString(idx++);
                        row.cost = cursor.getString(idx++);
                        row.qty = cursor.getString(idx++);
                        row.price = x_2.M2(cursor.getString(idx++));
                        row.pid = cursor.getInt(idx);
                        row.toString();
                        // A new list is started and stored whenever pid differs from the previous
                        // row's pid. For example, pids 3, 3, 5 give two lists, of sizes 2 and 1.
                        // Without the pid ordering, a pid seen again later would have its earlier
                        // list replaced in the map.
                        if (row.pid != prevPid) {
                            rows = new ArrayList();
                            prevPid = row.pid;
                            rowsByPid.put(row.pid, rows);
                        }
                        rows.add(row);
                    }
                    DbHelper.closeDatabase();
                    cursor.close();
                }
                break;
            }
        }
    }

    /**
     * Uses the same grouping as the unit-price branch, but reads ShoppingDetail ordered by pid
     * then pos, so each list follows pos order.
     */
    private void loadShoppingRows(Context appContext) {
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();
            if (db == null) {
                return;
            }

            if (rowsByPid == null) {
                rowsByPid = new HashMap();
            } else {
                rowsByPid.clear();
            }
            ArrayList rows = new ArrayList();

            final String[] columns = new String[]{"id", "sel", "name", "cost", "qty", "pid", "pos", "tax_rate", "discount_rate"};
            Cursor cursor = db.query("ShoppingDetail", columns, null, null, null, null, "pid ASC, pos ASC");
            int prevPid = 0;
            while (cursor.moveToNext()) {
                ShoppingDetailTable.ShoppingDetailRow row = new ShoppingDetailTable.ShoppingDetailRow();
                int idx = 0;
                row.id = cursor.getInt(idx++);
                // sel is stored as an integer, and only the value 1 counts as selected.
                row.isSelected = cursor.getInt(idx++) == 1;
                row.name = cursor.getString(idx++);
                row.cost = cursor.getString(idx++);
                row.qty = cursor.getString(idx++);
                row.pid = cursor.getInt(idx++);
                row.pos = cursor.getInt(idx++);
                row.taxRate = cursor.getString(idx++);
                row.discountRate = cursor.getString(idx);
                row.toString();
                if (row.pid !=prevPid) {
                    rows = new ArrayList();
                    prevPid = row.pid;
                    rowsByPid.put(row.pid, rows);
                }
                rows.add(row);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }

    }

    /**
     * Returns the live cached list for pid, creating and storing an empty one when none exists, so
     * anything a caller adds is seen by later lookups. Both type branches behave the same.
     */
    public final ArrayList getRowList(int pid) {
        switch (type) {
            case 1: {
                ArrayList rows = (ArrayList)rowsByPid.get(pid);
                if (rows == null) {
                    rows = new ArrayList();
                    rowsByPid.put(pid, rows);
                }

                return rows;
            }
            default: {
                ArrayList rows = (ArrayList)rowsByPid.get(pid);
                if (rows == null) {
                    rows = new ArrayList();
                    rowsByPid.put(pid, rows);
                }

                return rows;
            }
        }
    }

    /**
     * When the id is -1, assigns the largest id from queryMaxId plus one, so a highest id of 7
     * gives 8 and an empty table gives 1. queryMaxId reads the table chosen by this cache's type.
     */
    public final void insertUnitPriceRow(Context appContext, UnitPriceDetailTable.UnitPriceDetailRow row) {
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        if (row.id == -1) {
            row.id = queryMaxId(appContext);
            ++(row.id);
        }

        long rowId;
        final ContentValues values;
        synchronized (dbHelper) {
            values = toUnitPriceValues(row);
            rowId = DbHelper.getDatabase().insert("UnitPriceDetail", null, values);
            DbHelper.closeDatabase();
        }
        // SQLiteDatabase.insert returns -1 on failure, so the row joins the cache only after a
        // successful insert.
        if (rowId != -1) {
            ArrayList rows = (ArrayList)rowsByPid.get(row.pid);
            if (rows == null) {
                rows = new ArrayList();
                rowsByPid.put(row.pid, rows);
            }
            // The row object itself is stored, so later changes to it show in the cached list.
            rows.add(row);
            rows.indexOf(row);
        }
    }

    /**
     * Maps each shopping row field to its column, writing isSelected as 1 or 0 to match how
     * loadShoppingRows reads sel.
     */
    public static ContentValues toShoppingValues(ShoppingDetailTable.ShoppingDetailRow row) {
        final ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("sel", row.isSelected ? 1 : 0);
        values.put("name", row.name);
        values.put("cost", row.cost);
        values.put("qty", row.qty);
        values.put("pid", row.pid);
        values.put("pos", row.pos);
        values.put("tax_rate", row.taxRate);
        values.put("discount_rate", row.discountRate);
        return values;
    }

    /**
     * Maps a unit-price row to its columns. For example, a price of 12.0 is written as "12" and
     * 12.5 as "12.5".
     */
    public static ContentValues toUnitPriceValues(UnitPriceDetailTable.UnitPriceDetailRow row) {
        final ContentValues values = new ContentValues();
        values.put("id", row.id);
        values.put("name", row.name);
        values.put("cost", row.cost);
        values.put("qty", row.qty);
        // whole prices are stored without a fractional part
        values.put("price", row.price == (long)row.price ? String.format("%d", (long)row.price) : String.format("%s", row.price));
        values.put("pid", row.pid);
        return values;
    }

    /**
     * Updates the database row whose id matches row.id, then replaces the entry with that id in
     * the cached list for row.pid with the passed object. If no entry matches, the list is left as
     * it was.
     */
    public final void updateUnitPriceRow(Context appContext, UnitPriceDetailTable.UnitPriceDetailRow row) {
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        final ContentValues values;
        int rowCount;
        synchronized (dbHelper) {
            values = toUnitPriceValues(row);
            rowCount = DbHelper.getDatabase().update("UnitPriceDetail", values, "id=" + row.id, null);
            DbHelper.closeDatabase();
        }
        // rowCount is the number of rows the update changed, and zero means no row had that id, so
        // the cache is not touched.
        if (rowCount > 0) {
            ArrayList rows = (ArrayList) rowsByPid.get(row.pid);
            for (int i = 0; i < rows.size(); ++i) {
                UnitPriceDetailTable.UnitPriceDetailRow r = (UnitPriceDetailTable.UnitPriceDetailRow)rows.get(i);
                if (r.id == row.id) {
                    rows.set(i, row);
                    // Ids are unique in the list, so the search stops at the first match.
                    break;
                }
            }
            rows.indexOf(row);
        }
    }

    /**
     * Shopping counterpart of updateUnitPriceRow, with the same id match and replacement in the
     * cache.
     */
    public final void updateShoppingRow(Context appContext, ShoppingDetailTable.ShoppingDetailRow row) {
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        final ContentValues values;
        int rowCount;
        synchronized (dbHelper) {
            values = toShoppingValues(row);
            rowCount = DbHelper.getDatabase().update("ShoppingDetail", values, "id=" + row.id, null);
            DbHelper.closeDatabase();
        }
        if (rowCount > 0) {
            ArrayList rows = (ArrayList) rowsByPid.get(row.pid);
            for (int i = 0; i < rows.size(); ++i) {
                ShoppingDetailTable.ShoppingDetailRow r = (ShoppingDetailTable.ShoppingDetailRow)rows.get(i);
                if (r.id == row.id) {
                    rows.set(i, row);
                    break;
                }
            }
            rows.indexOf(row);
        }
    }

    /**
     * Shopping counterpart of insertUnitPriceRow, and its id fallback also goes through
     * queryMaxId.
     */
    public final void insertShoppingRow(Context appContext, ShoppingDetailTable.ShoppingDetailRow row) {
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        if (row.id == -1) {
            row.id = queryMaxId(appContext);
            ++(row.id);
        }

        long rowId;
        final ContentValues values;
        synchronized (dbHelper) {
            values = toShoppingValues(row);
            rowId = DbHelper.getDatabase().insert("ShoppingDetail", null, values);
            DbHelper.closeDatabase();
        }
        if (rowId != -1) {
            ArrayList rows = (ArrayList)rowsByPid.get(row.pid);
            if (rows == null) {
                rows = new ArrayList();
                rowsByPid.put(row.pid, rows);
            }
            rows.add(row);
            rows.indexOf(row);
        }
    }

    /**
     * Returns the highest id in this cache's table, or 0 when the table is empty, by sorting ids
     * in descending order and fetching one row.
     */
    public final int queryMaxId(Context appContext) {
        switch (type) {
            case 1:
                return queryMaxShoppingId(appContext);
            default: {
                int id = 0;
                final DbHelper dbHelper = DbHelper.getInstance(appContext);
                synchronized (dbHelper) {
                    final SQLiteDatabase db = DbHelper.getDatabase();
                    // The limit "0, 1" is SQLite's offset-then-count form: skip no rows and return
                    // one.
                    Cursor cursor = db.query("UnitPriceDetail", new String[]{"id"}, null, null, null, null, "id desc",
                            "0" + ", " + 1);
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(0);
                    }
                    DbHelper.closeDatabase();
                    cursor.close();
                }
                return id;
            }
        }
    }

    /**
     * Deletes every shopping row for pid and empties that pid's cached list in place when the
     * database removed at least one row. Returns whether that happened.
     */
    private boolean deleteShoppingRowsByPid(int pid, Context appContext) {
        boolean success = false;
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();

            if (db.delete("ShoppingDetail", "pid=" + pid, null) > 0) {
                ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows = (ArrayList<ShoppingDetailTable.ShoppingDetailRow>)rowsByPid.get(pid);
                rows.clear();
                success = true;
            }
            DbHelper.closeDatabase();
        }
        return success;
    }

    /**
     * Deletes one shopping row by id, then removes it from the cached list for pid. Returns true
     * only when the database delete and the cache removal both succeed.
     */
    private boolean deleteShoppingRow(Context appContext, int rowId, int pid) {
        boolean success = false;
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();

            if (db.delete("ShoppingDetail", "id=" + rowId, null) > 0) {
                ArrayList<ShoppingDetailTable.ShoppingDetailRow> rows = (ArrayList<ShoppingDetailTable.ShoppingDetailRow>)rowsByPid.get(pid);
                for (ShoppingDetailTable.ShoppingDetailRow r : rows) {
                    if (r.id == rowId) {
                        rows.remove(r);
                        success = true;
                        // Leaving the loop right after remove avoids the
                        // ConcurrentModificationException the for-each iterator would throw on its
                        // next step.
                        break;
                    }
                }
            }
            DbHelper.closeDatabase();
        }
        return success;
    }

    /**
     * Deletes the rows whose pid differs from the given one and drops those pids from the map, so
     * only pid's list remains.
     */
    private boolean deleteOtherShoppingRows(int pid, Context appContext) {
        boolean success = false;
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();

            // delete the rows of every other pid
            if (db.delete("ShoppingDetail", "pid!=" + pid, null) > 0) {
                // Keys are removed through the iterator, because removing them from the map while
                // iterating its key set would throw ConcurrentModificationException.
                Iterator<Integer> iterator = rowsByPid.keySet().iterator();
                while (iterator.hasNext()) {
                    // The Integer key is unboxed, so the two pids are compared by value.
                    if (pid != iterator.next()) {
                        iterator.remove();
                    }
                }
                success = true;
            }
            DbHelper.closeDatabase();
        }
        return success;
    }

    /**
     * Returns the largest pos among rows with this pid, or -1 when the pid has none. Unlike the
     * other queries, it binds pid as a selection argument instead of concatenating it into the
     * clause.
     */
    public static int queryMaxShoppingPos(int pid, Context appContext) {
        int pos = -1;
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();
            Cursor cursor = db.query("ShoppingDetail", new String[]{"pos"}
                    , "pid=?"
                    , new String[]{String.valueOf(pid)}
                    , null, null, "pos desc",
                    "0" + ", " + 1);
            if (cursor.moveToFirst()) {
                pos = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return pos;
    }

    /**
     * Runs the same query as the unit-price branch of queryMaxId, against ShoppingDetail.
     */
    private static int queryMaxShoppingId(Context appContext) {
        int id = 0;
        final DbHelper dbHelper = DbHelper.getInstance(appContext);
        synchronized (dbHelper) {
            final SQLiteDatabase db = DbHelper.getDatabase();
            Cursor cursor = db.query("ShoppingDetail", new String[]{"id"}, null, null, null, null, "id desc",
                    "0" + ", " + 1);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        return id;
    }

    /**
     * Deletes all rows for pid from the table chosen by type and empties the cached list in place,
     * so any caller holding that list sees it empty.
     */
    public final void deleteUnitPriceRowsByPid(int pid, Context appContext) {
        switch (type) {
            case 1: {
                deleteShoppingRowsByPid(pid, appContext);
                return;
            }
            default: {
                final DbHelper dbHelper = DbHelper.getInstance(appContext);
                synchronized (dbHelper) {
                    final SQLiteDatabase db = DbHelper.getDatabase();

                    if (db.delete("UnitPriceDetail", "pid=" + pid, null) > 0) {
                        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rows = (ArrayList<UnitPriceDetailTable.UnitPriceDetailRow>)rowsByPid.get(pid);
                        rows.clear();
                    }
                    DbHelper.closeDatabase();
                }
                return;
            }
        }
    }

    /**
     * Deletes one row by id from the table chosen by type. The cached list for pid is then
     * searched by id, and the first match is removed.
     */
    public final void deleteUnitPriceRow(Context appContext, int rowId, int pid) {
        switch (type) {
            case 1: {
                deleteShoppingRow(appContext, rowId, pid);
                return;
            }
            default: {
                final DbHelper dbHelper = DbHelper.getInstance(appContext);
                synchronized (dbHelper) {
                    final SQLiteDatabase db = DbHelper.getDatabase();

                    if (db.delete("UnitPriceDetail", "id=" + rowId, null) > 0) {
                        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rows = (ArrayList<UnitPriceDetailTable.UnitPriceDetailRow>)rowsByPid.get(pid);
                        for (UnitPriceDetailTable.UnitPriceDetailRow row : rows) {
                            if (row.id == rowId) {
                                rows.remove(row);
                                // Breaking right after remove keeps the for-each iterator from
                                // advancing over the modified list.
                                break;
                            }
                        }
                    }
                    DbHelper.closeDatabase();
                }
                return;
            }
        }
    }

    /**
     * Keeps only pid: rows with any other pid are deleted and their keys are removed from
     * rowsByPid, while pid's own list stays untouched.
     */
    public final void deleteOtherUnitPriceRows(int pid, Context appContext) {
        switch (type) {
            case 1: {
                deleteOtherShoppingRows(pid, appContext);
                return;
            }
            default: {
                final DbHelper dbHelper = DbHelper.getInstance(appContext);
                synchronized (dbHelper) {
                    final SQLiteDatabase db = DbHelper.getDatabase();

                    // delete the rows of every other pid
                    if (db.delete("UnitPriceDetail", "pid!=" + pid, null) > 0) {
                        Iterator<Integer> iterator = rowsByPid.keySet().iterator();
                        while (iterator.hasNext()) {
                            if (pid != iterator.next()) {
                                iterator.remove();
                            }
                        }
                    }
                    DbHelper.closeDatabase();
                }
                return;
            }
        }
    }
}
