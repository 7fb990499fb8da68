/*
 * Backs a size table for one gender and entry type, built from x_2.l1, whose first row is a
 * LinkedHashMap whose keys name the columns. The selected cell is kept in the size history: the
 * constructor restores it, and saveSelection replaces it and can show the cell's memo in a
 * tooltip. showMemoMenu opens the memo popup handled by SizeMemoMenuListener and
 * MemoDialogCallback, and showCountryTooltip spells out a column header. Tooltips are single
 * PopupWindows that the handler dismisses after 1.5 seconds, and updateBounds refreshes the last
 * indexes and notifies observers, at construction and after each memo change.
 */
package app.calc.history;

import android.content.Context;
import android.database.DataSetObservable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.y_2;
import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.android.billingclient.api.x_2;
import com.mbridge.msdk.advanced.signal.c_2;
import app.calc.db.HistoryTableCache;
import app.ui.AndroidUtils;
import database.DbHelper;
import size.Gender;
import size.SizeEntryType;
import table.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class SizeTableAdapter extends BaseTableAdapter {
    /**
     * Density times 50, truncated to an int: a density of 1.5 gives 75, and 2.0 gives 100.
     */
    public final int cellSize;
    public LayoutInflater inflater;
    public final MainActivity activity;
    public final Context context;
    public final Gender gender;
    public final Handler handler;
    public final SizeEntryType entryType;
    /**
     * The tooltip currently shown, if any; each new tooltip dismisses the previous one before
     * replacing this reference.
     */
    public PopupWindow tooltip;
    /**
     * Posted on the handler 1500 ms after each tooltip opens; pending posts are removed first, so
     * a new tooltip restarts the wait.
     */
    public final DeferredAction dismissTooltip;
    /**
     * Installed as the dismiss listener of every tooltip this adapter creates.
     */
    public final y_2 dismissListener;
    public final float density;
    /**
     * -1 while no cell is selected; the constructor fills both from the stored selection row, and
     * saveSelection overwrites them.
     */
    public int selectedRow;
    public int selectedColumn;
    /**
     * Raw list of table rows; the code reads the first row as a LinkedHashMap of column keys, so
     * the list must not be empty.
     */
    public final ArrayList rows;
    /**
     * Index of the last row and of the last column, recomputed by updateBounds.
     */
    public int lastRow;
    public int lastColumn;

    public SizeTableAdapter(Context context, Gender gender, SizeEntryType entryType) {
        // The inherited observable must exist before updateBounds, which notifies it, runs at the
        // end of the constructor.
        this.dataSetObservable = new DataSetObservable();
        this.inflater = null;
        this.selectedRow = -1;
        this.selectedColumn = -1;
        this.density = AndroidUtils.getDensity();
        this.cellSize = (int) (this.density * 50.0f);
        this.handler = new Handler();
        this.dismissTooltip = new DeferredAction(this, 0);
        this.dismissListener = new y_2(this, 1);
        // context must be a MainActivity or this cast throws ClassCastException; the activity is
        // used for the popup menu and text lookups, the application context for history lookups.
        this.activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.gender = gender;
        this.entryType = entryType;
        this.rows = x_2.l1(gender, entryType);

        // display type 1 marks the stored cell selection
        SizeHistoryRow selRow = null;
        // With no history cache the selection stays at -1, -1.
        HistoryTableCache history = HistoryTableCache.getSizeHistory(context);
        if (history != null) {
            // Hat and ring selections are found by entry type alone, all others also need the same
            // gender; the first matching row wins.
            if (entryType == SizeEntryType.HAT || entryType == SizeEntryType.RING) {
                for (SizeHistoryRow row : history.rows) {
                    if (row.displayType == 1 && row.entry == entryType) {
                        selRow = row;
                        break;
                    }
                }
            } else {
                for (SizeHistoryRow row : history.rows) {
                    if (row.displayType == 1 && row.genderType == gender && row.entry == entryType) {
                        selRow = row;
                        break;
                    }
                }
            }
        }

        // selectedRow is taken straight from the stored row, while the column is found by key, so
        // it follows that key's current position.
        if (selRow != null) {
            this.selectedRow = selRow.rowIndex;
            String selEntry = selRow.columnKey;
            int column = -1;
            int i = 0;
            // Walks the first row's keys in insertion order: with keys a, b, c and a stored key c,
            // column becomes 2; a key that is absent leaves column at -1.
            for (String k : ((LinkedHashMap<String, ?>) this.rows.get(0)).keySet()) {
                if (k.equals(selEntry)) {
                    column = i;
                    break;
                }
                i++;
            }
            this.selectedColumn = column;
        }
        // Sets lastRow and lastColumn and notifies observers of the restored selection.
        this.updateBounds();
    }

    /**
     * Records a tapped cell: the fields change and observers are notified before anything is
     * written, then the stored selection row is replaced and, if withTooltip, the cell's memo is
     * shown over anchor.
     */
    public static void saveSelection(SizeTableAdapter adapter, View anchor, boolean withTooltip, int newRow, int newColumn) {
        adapter.selectedRow = newRow;
        adapter.selectedColumn = newColumn;
        ((DataSetObservable) adapter.dataSetObservable).notifyChanged();
        Context appContext = adapter.context;
        Gender gender = adapter.gender;
        SizeEntryType entryType = adapter.entryType;
        int row = adapter.selectedRow;
        int column = adapter.selectedColumn;
        // The column is saved as this key string, which the constructor later compares with the
        // first row's keys.
        String entry = x_2.z0(x_2.l1(gender, entryType), column);

        // Without a history cache only the in-memory selection changes and nothing is stored.
        HistoryTableCache history = HistoryTableCache.getSizeHistory(appContext);
        if (history != null) {
            // The delete and the cache cleanup run under the DbHelper lock. Only the first
            // matching cached row is dropped (every matching one for hat and ring, whose
            // selection ignores gender), and only when the database deleted something.
            boolean anyGender = entryType == SizeEntryType.HAT || entryType == SizeEntryType.RING;
            synchronized (DbHelper.getInstance(appContext)) {
                if ((anyGender
                        ? DbHelper.getDatabase().delete("SizeHistory", "display_type=? AND entry=?", new String[]{"SELECTION", entryType.name()})
                        : DbHelper.getDatabase().delete("SizeHistory", "display_type=? AND gender_type=? AND entry=?", new String[]{"SELECTION", gender.name(), entryType.name()})) > 0) {
                    for (Iterator<SizeHistoryRow> it = history.rows.iterator(); it.hasNext(); ) {
                        SizeHistoryRow r = it.next();
                        if (r.displayType == 1 && (anyGender || r.genderType == gender) && r.entry == entryType) {
                            it.remove();
                            if (!anyGender) {
                                break;
                            }
                        }
                    }
                }
            }
            // The new selection row is inserted whether or not the delete removed anything, so the
            // first selection of a table is stored too.
            SizeHistoryRow selRow = new SizeHistoryRow();
            selRow.displayType = 1;
            selRow.genderType = gender;
            selRow.entry = entryType;
            selRow.columnKey = entry;
            selRow.rowIndex = row;
            history.insertSizeHistory(appContext, selRow);
        }

        if (withTooltip) {
            Context appContext2 = adapter.context;
            Gender gender2 = adapter.gender;
            SizeEntryType entryType2 = adapter.entryType;
            HistoryTableCache historyTable = HistoryTableCache.getSizeHistory(appContext2);
            // The memo is found with the same key as the one just saved; with no cache or no memo,
            // memoText stays null and the tooltip still opens.
            SizeHistoryRow memoRow = historyTable == null ? null : historyTable.findSizeHistory(gender2, entryType2, newRow, x_2.z0(x_2.l1(gender2, entryType2), newColumn));
            String memoText = null;
            if (memoRow != null) {
                memoText = memoRow.memo;
            }
            // Dismissing the old tooltip first keeps at most one of this adapter's tooltips on
            // screen.
            if (adapter.tooltip != null) {
                adapter.tooltip.dismiss();
            }
            View content = adapter.inflater.inflate(R.layout.view_size_tooltip_text, null);
            ((TextView) content.findViewById(android.R.id.text1)).setText(memoText);
            // -2 is WRAP_CONTENT for both width and height.
            adapter.tooltip = new PopupWindow(content, -2, -2);
            adapter.tooltip.setOutsideTouchable(true);
            // A background drawable together with outside-touchable lets a touch outside the
            // tooltip dismiss it.
            adapter.tooltip.setBackgroundDrawable(new BitmapDrawable());
            adapter.tooltip.setOnDismissListener(adapter.dismissListener);
            // The y offset of minus the anchor's height lifts the popup from below the cell to the
            // cell's top edge; gravity 5 is Gravity.RIGHT.
            adapter.tooltip.showAsDropDown(anchor, 0, -anchor.getHeight(), 5);
            // Removing the pending dismissal before posting makes the 1500 ms count from this
            // tooltip rather than an earlier one.
            adapter.handler.removeCallbacks(adapter.dismissTooltip);
            adapter.handler.postDelayed(adapter.dismissTooltip, 1500L);
        }
    }

    /**
     * Opens the memo popup for a cell, showing insert when the cell has no memo and edit plus
     * delete when it has one; nothing opens without a history cache.
     */
    public static void showMemoMenu(SizeTableAdapter adapter, View anchor, int row, int column) {
        Gender gender = adapter.gender;
        SizeEntryType entryType = adapter.entryType;
        HistoryTableCache history = HistoryTableCache.getSizeHistory(adapter.context);
        if (history == null) {
            return;
        }
        // Looked up by gender, entry type, row and column key, the same key MemoDialogCallback
        // stores when inserting.
        SizeHistoryRow memoRow = history.findSizeHistory(gender, entryType, row, x_2.z0(x_2.l1(gender, entryType), column));

        PopupMenu menu = new PopupMenu(adapter.activity, anchor);
        Menu menuObj = menu.getMenu();
        menu.getMenuInflater().inflate(R.menu.menu_size_memo, menuObj);
        MenuItem insertItem = menuObj.findItem(R.id.menu_insert_memo);
        insertItem.setVisible(memoRow == null);
        MenuItem editItem = menuObj.findItem(R.id.menu_edit_memo);
        editItem.setVisible(memoRow != null);
        MenuItem deleteItem = menuObj.findItem(R.id.menu_delete_memo);
        deleteItem.setVisible(memoRow != null);

        // memoRow may be null here; the listener then only gets the insert item, whose callback
        // branch uses the row and column instead.
        menu.setOnMenuItemClickListener(new SizeMemoMenuListener(adapter, row, column, memoRow));
        menu.show();
    }

    /**
     * Shows a tooltip under anchor naming what a column's header parts stand for; when the
     * column's label is null nothing is shown.
     */
    public static void showCountryTooltip(SizeTableAdapter adapter, View anchor, int column) {
        String entry = x_2.z0(adapter.rows, column);
        if (entry != null) {
            String countryText = "";
            // The label is split on '/', and ", " is appended before each part once the text is
            // non-empty, even for a part that matches nothing. Exact codes are tested before the
            // substring tests and the first match wins, so a part containing both Diameter and
            // size gets the diameter string.
            for (String part : entry.split("/")) {
                if (countryText.length() > 0) {
                    countryText = countryText + ", ";
                }
                if (part.equals("US")) {
                    // Each match passes that part's string resource and c_2.n of the text so far
                    // to c_2.g, whose result becomes the new text.
                    countryText = c_2.g(adapter.activity, R.string.size_country_us, c_2.n(countryText));
                } else if (part.equals("UK")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_uk, c_2.n(countryText));
                } else if (part.equals("DE")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_de, c_2.n(countryText));
                } else if (part.equals("FR")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_fr, c_2.n(countryText));
                } else if (part.equals("IT")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_it, c_2.n(countryText));
                } else if (part.equals("EU")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_eu, c_2.n(countryText));
                } else if (part.equals("JP")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_jp, c_2.n(countryText));
                } else if (part.equals("RU")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_ru, c_2.n(countryText));
                } else if (part.equals("KR")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_kr, c_2.n(countryText));
                } else if (part.equals("AU")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_au, c_2.n(countryText));
                } else if (part.equals("CN")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_cn, c_2.n(countryText));
                } else if (part.equals("MX")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_mx, c_2.n(countryText));
                } else if (part.equals("IN")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_in, c_2.n(countryText));
                } else if (part.equals("HK")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_hk, c_2.n(countryText));
                } else if (part.equals("ES")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_es, c_2.n(countryText));
                } else if (part.equals("BE")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_be, c_2.n(countryText));
                } else if (part.equals("NL")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_nl, c_2.n(countryText));
                } else if (part.equals("CH")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_ch, c_2.n(countryText));
                } else if (part.equals("CA")) {
                    countryText = c_2.g(adapter.activity, R.string.size_country_ca, c_2.n(countryText));
                } else if (part.contains("Diameter")) {
                    countryText = c_2.g(adapter.activity, R.string.size_ring_diameter, c_2.n(countryText));
                } else if (part.contains("Circumference")) {
                    countryText = c_2.g(adapter.activity, R.string.size_ring_circumference, c_2.n(countryText));
                } else if (part.contains("size")) {
                    countryText = c_2.g(adapter.activity, R.string.size_size, c_2.n(countryText));
                } else if (part.contains("inch")) {
                    countryText = c_2.g(adapter.activity, R.string.size_inch, c_2.n(countryText));
                } else if (part.contains("age")) {
                    countryText = c_2.g(adapter.activity, R.string.size_age, c_2.n(countryText));
                }
            }

            if (adapter.tooltip != null) {
                adapter.tooltip.dismiss();
            }
            View tooltipLayout = adapter.inflater.inflate(R.layout.view_size_tooltip_text, null);
            ((TextView) tooltipLayout.findViewById(android.R.id.text1)).setText(countryText);
            adapter.tooltip = new PopupWindow(tooltipLayout, -2, -2);
            adapter.tooltip.setOutsideTouchable(true);
            adapter.tooltip.setBackgroundDrawable(new BitmapDrawable());
            adapter.tooltip.setOnDismissListener(adapter.dismissListener);
            // Unlike the memo tooltip, this one drops below the anchor with no offset; gravity 17
            // is Gravity.CENTER.
            adapter.tooltip.showAsDropDown(anchor, 0, 0, 17);
            adapter.handler.removeCallbacks(adapter.dismissTooltip);
            adapter.handler.postDelayed(adapter.dismissTooltip, 1500L);
        }
    }

    /**
     * Last indexes come from the list size and the first row's key count: 12 rows with 6 keys give
     * lastRow 11 and lastColumn 5, and observers are then notified of the new bounds.
     */
    public final void updateBounds() {
        this.lastRow = this.rows.size() - 1;
        this.lastColumn = ((LinkedHashMap) this.rows.get(0)).size() - 1;
        ((DataSetObservable) this.dataSetObservable).notifyChanged();
    }
}
