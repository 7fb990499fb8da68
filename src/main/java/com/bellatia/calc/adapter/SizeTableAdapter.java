/*
 * Feeds a fixed-header table from a size list, where each row is a map from column key to value.
 * The first key fills the row-header column, the other keys fill body columns, and a row or column
 * of -1 marks a header. A tap selects a cell, stores it as the SELECTION record for the gender and
 * clothing type, and briefly shows the cell's memo. A long press opens the memo menu, whose
 * callbacks write to SizeHistoryTable and call refreshSize. Header taps show a description of the
 * column key. The memo and header popups share one PopupWindow field and one auto-dismiss timer.
 */
package com.bellatia.calc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.db.SizeHistoryTable;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.model.RecordType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.utils.AndroidUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SizeTableAdapter extends BaseTableAdapter {
    /**
     * View types returned by getItemViewType; getViewTypeCount must stay equal to their number, 4.
     */
    private static final int CELL_FIRST_HEADER = 0;
    private static final int CELL_HEADER = 1;
    private static final int CELL_ROW_HEADER = 2;
    private static final int CELL_BODY = 3;

    /**
     * Width in pixels for any column getWidth has no special case for: 50 dp, e.g. 100 px at
     * density 2.
     */
    private final int defaultWidth;
    private float density;

    Context appContext;
    /**
     * Counts reported to the table view. Only refreshSize sets them, so they lag behind table
     * until it runs.
     */
    private int lastRow;
    private int lastColumn;
    /**
     * Must be a MainActivity, because the constructor casts the given context to it. Used for
     * menus, dialogs and resources.
     */
    Activity activity;
    LayoutInflater inflater = null;
    /**
     * Column names are always read from the keys of row 0, and each row's value is then looked up
     * by name.
     */
    ArrayList<LinkedHashMap<String, String>> table;
    Gender gender;
    ClothingType itemType;
    /**
     * Selected cell, -1 when none. The column uses key indexes: 0 is the row-header column, and
     * body column c is stored as c + 1.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    /**
     * Holds both the memo popup and the column-info popup, so showing one dismisses the other.
     */
    PopupWindow memoPopup;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so dismissRunnable runs
     * on that thread.
     */
    Handler handler = new Handler();
    /**
     * Closes the popup when the 1500 ms timer posted by selectBody or showColumnInfo fires, if the
     * popup is still showing.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (memoPopup != null && memoPopup.isShowing()) {
                memoPopup.dismiss();
            }
        }
    };

    /**
     * Cancels the pending timer whenever a popup closes. When a new popup replaces an old one,
     * dismissing the old one clears its timer, so that timer cannot close the new popup before its
     * own 1500 ms pass.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.removeCallbacks(dismissRunnable);
        }
    };

    /**
     * Loads the size list for the gender and clothing type, then restores a stored selection from
     * the record findByEntry returns, turning its column name back into a key index. The final
     * refreshSize sets the row and column counts; without it both stay 0.
     */
    public SizeTableAdapter(Context context, Gender gender, ClothingType itemType) {
        this.density = AndroidUtils.getDensity();
        this.defaultWidth = (int) (50 * density);

        this.activity = (MainActivity) context;
        this.appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.gender = gender;
        this.itemType = itemType;

        this.table = CalcData.getSizeList(this.gender, itemType);

        SizeHistoryRow row = null;
        SizeHistoryTable dbHandler = SizeHistoryTable.getInstance(context);
        if (dbHandler != null) {
            row = dbHandler.findByEntry(gender, itemType);
        }

        if (row != null) {
            selectedRow = row.row;

            // Linear search for the saved column name. With keys [A, B, C], name C stops at 2. An
            // unknown name runs on to 3, the key count, so no column is selected while the row
            // stays selected.
            int colIndex = 0;
            ArrayList<LinkedHashMap<String, String>> feetTable = table;
            String columnName = row.columnName;
            String[] tableKeys = feetTable.get(0).keySet().toArray(new String[0]);
            for (String s : tableKeys) {
                if (s.equals(columnName)) {
                    break;
                } else {
                    colIndex++;
                }
            }
            if (colIndex >= tableKeys.length) {
                selectedColumn = -1;
            } else {
                selectedColumn = colIndex;
            }
        }

        refreshSize();
    }

    /**
     * The key index is column + 1 because key 0 belongs to the row-header column. Only some key
     * substrings for women's clothing, hats and rings get wider columns; for example, a hat key
     * containing inch gets 110 dp, which is 330 px at density 3. The checks run in order, so a key
     * matching several substrings takes the first. Everything else falls back to defaultWidth.
     */
    @Override
    public int getWidth(int column) {
        String key = table.get(0).keySet().toArray(new String[0])[column + 1];
        if (itemType == ClothingType.CLOTHING && gender == Gender.WOMEN) {
            if (key.contains("KR")) {
                return (int) (65 * density);
            }
        } else if (itemType == ClothingType.HAT) {
            if (key.contains("size")) {
                return (int) (80 * density);
            } else if (key.contains("US")) {
                return (int) (90 * density);
            } else if (key.contains("UK")) {
                return (int) (90 * density);
            } else if (key.contains("FR")) {
                return (int) (80 * density);
            } else if (key.contains("inch")) {
                return (int) (110 * density);
            }
        } else if (itemType == ClothingType.RING) {
            if (key.contains("Circumference")) {
                return (int) (100 * density);
            } else if (key.contains("Diameter")) {
                return (int) (70 * density);
            }
        }
        return defaultWidth;
    }

    @Override
    public int getHeight(int row) {
        // Fixed 45 dp rows, rounded: at density 1.5 this is 67.5, giving 68 px.
        return Math.round(45 * density);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Returns the count cached by refreshSize rather than reading table, so changes to the list
     * only appear after it runs.
     */
    @Override
    public int getRowCount() {
        return this.lastRow;
    }

    @Override
    public int getColumnCount() {
        return this.lastColumn;
    }

    /**
     * Builds or reuses a cell view according to its type. Headers show key names from row 0 and
     * open the column description on tap. Body and row-header cells show the row's value for their
     * key, are coloured by selection and row parity, and show the memo mark when a memo exists.
     * They also wire a tap to selectBody and a long press to showBodyMenu. Listeners are set on
     * every bind because a recycled view may have served another cell.
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int row, int column, View convertView, ViewGroup parent) {
        int cellType = getItemViewType(row, column);

        switch (cellType) {
            case CELL_FIRST_HEADER: {
                // A recycled header view is reused. Its background is recomputed from the
                // background colour preference, scaled by 0.4, each time the cell binds.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.table_cell_header, parent, false);
                }

                ((View) convertView).setBackgroundColor(AppUtils.scaleColorBrightness(AppPrefs.getBgColor(appContext), 0.4f));

                String log = "getFirstHeader: " + table.get(0).keySet().toArray(new String[0])[0];
                ((TextView) ((View) convertView).findViewById(android.R.id.text1)).setText((String) table.get(0).keySet().toArray(new String[0])[0]);
                ((View) convertView).findViewById(android.R.id.text1).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first header describes key 0, the row-header column.
                                showColumnInfo(v, 0);
                            }
                        });
            }
            break;

            case CELL_HEADER: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.table_cell_header, parent, false);
                }

                ((View) convertView).setBackgroundColor(AppUtils.scaleColorBrightness(AppPrefs.getBgColor(appContext), 0.4f));

                String log = "getHeader: " + table.get(0).keySet().toArray(new String[0])[column + 1];
                ((TextView) ((View) convertView).findViewById(android.R.id.text1)).setText((String) table.get(0).keySet().toArray(new String[0])[column + 1]);
                ((View) convertView).findViewById(android.R.id.text1).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Header column c maps to key c + 1.
                                showColumnInfo(v, column + 1);
                            }
                        });
            }
            break;

            case CELL_ROW_HEADER: {
                // On Android 4.3 and 4.4 a new view is inflated for every bind and convertView is
                // ignored; on other versions a recycled view is reused.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    convertView = inflater.inflate(R.layout.table_cell, parent, false);
                } else if (convertView == null) {
                    convertView = inflater.inflate(R.layout.table_cell, parent, false);
                }

                // The row-header column always shows the value under key 0.
                final String senderName = (String) table.get(0).keySet().toArray(new String[0])[0];

                int bgColorId;
                int textColorId = R.color.cell_normal_fg;
                int textSize = R.dimen.cell_text_size_normal;
                boolean isBold = false;
                // In the selected row, the exact selected cell gets its own background plus bold,
                // larger text, and the other cells get the row highlight. Other rows alternate
                // colours by parity. Text colour stays cell_normal_fg only in the selected row.
                if (row == selectedRow) {
                    if (selectedColumn == 0) {
                        bgColorId = R.color.cell_selected_bg;
                        textSize = R.dimen.cell_text_size_bold;
                        isBold = true;
                    } else {
                        bgColorId = R.color.row_selected_bg;
                    }
                } else {
                    if (row % 2 == 1) {
                        bgColorId = R.color.cell_odd_row_bg;
                        textColorId = R.color.cell_text_fg;
                    } else {
                        bgColorId = R.color.cell_even_row_bg;
                        textColorId = R.color.cell_text_fg;
                    }
                }

                ((View) convertView).setBackgroundResource(bgColorId);
                TextView tview = ((TextView) ((View) convertView).findViewById(android.R.id.text1));
                tview.setText(table.get(row).get(senderName));
                tview.setTextColor(ContextCompat.getColor(appContext, textColorId));
                // getDimension returns pixels, so the size is set in px to avoid scaling it twice.
                tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSize));
                tview.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                // Memo lookup for key index 0. The click listener below captures this result, so
                // selectBody sees the state at bind time.
                boolean hasMemo = CalcData.hasMemo(appContext, gender, itemType, row, 0);
                ((View) convertView).findViewById(R.id.memo_view).setVisibility(hasMemo ? View.VISIBLE : View.GONE);

                ((View) convertView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBody(v, hasMemo, row, 0);
                    }
                });

                ((View) convertView).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showBodyMenu(v, row, 0);
                        // Returning true consumes the long press, so the click listener does not
                        // also run.
                        return true;
                    }
                });
            }
            break;

            case CELL_BODY: {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    convertView = inflater.inflate(R.layout.table_cell, parent, false);
                } else if (convertView == null) {
                    convertView = inflater.inflate(R.layout.table_cell, parent, false);
                }

                // Body column c maps to key index c + 1, the form stored in selectedColumn and in
                // history records; for example, body column 0 is key 1.
                final int columnIndex = column + 1;
                String senderName = table.get(0).keySet().toArray(new String[0])[columnIndex];

                int bgColorId;
                int textColorId = R.color.cell_normal_fg;
                int textSize = R.dimen.cell_text_size_normal;
                boolean isBold = false;
                if (row == selectedRow) {
                    // Same colouring as the row header, but the selected cell is matched against
                    // columnIndex.
                    if (selectedColumn == columnIndex) {
                        bgColorId = R.color.cell_selected_bg;
                        textSize = R.dimen.cell_text_size_bold;
                        isBold = true;
                    } else {
                        bgColorId = R.color.row_selected_bg;
                    }
                } else {
                    if (row % 2 == 1) {
                        bgColorId = R.color.cell_odd_row_bg;
                        textColorId = R.color.cell_text_fg;
                    } else {
                        bgColorId = R.color.cell_even_row_bg;
                        textColorId = R.color.cell_text_fg;
                    }
                }

                ((View) convertView).setBackgroundResource(bgColorId);
                TextView tview = ((TextView) ((View) convertView).findViewById(android.R.id.text1));
                tview.setText(table.get(row).get(senderName));
                tview.setTextColor(ContextCompat.getColor(appContext, textColorId));
                tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSize));
                tview.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                // Captured per bind, as in the row-header case; a memo added later only shows
                // after the cell rebinds, which refreshSize triggers.
                boolean hasMemo = CalcData.hasMemo(appContext, gender, itemType, row, columnIndex);
                ((View) convertView).findViewById(R.id.memo_view).setVisibility(hasMemo ? View.VISIBLE : View.GONE);

                ((View) convertView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBody(v, hasMemo, row, columnIndex);
                    }
                });

                ((View) convertView).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showBodyMenu(v, row, columnIndex);
                        return true;
                    }
                });
            }
            break;

            default:
                // Unreachable while getItemViewType returns only the four cell types.
                throw new RuntimeException("wtf?");
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The table view passes -1 for header positions: -1 for both is the corner, row -1 a
        // column header, and column -1 a row header.
        if (row == -1 && column == -1)
            return CELL_FIRST_HEADER;
        if (row == -1)
            return CELL_HEADER;
        if (column == -1)
            return CELL_ROW_HEADER;
        return CELL_BODY;
    }

    /**
     * Recomputes the counts and redraws. The column count leaves out key 0, which the row-header
     * column shows, so a list with 5 keys gives 4 body columns. Needs at least one row in table,
     * since it reads row 0.
     */
    public void refreshSize() {
        this.lastRow = table.size();
        this.lastColumn = table.get(0).size() - 1;

        notifyDataSetChanged();
    }

    /**
     * Looks up the stored record for this cell by gender, clothing type, row and key name, then
     * builds the popup menu: only Add when no record exists, only Edit and Delete when one does.
     * The listener gets the record found now, and its callbacks later use it for the id and the
     * current memo.
     */
    final void showBodyMenu(final View anchorView, final int row, final int columnIndex) {
        final String log = "bodyLongClick, row: " + row + ", col: " + columnIndex;
        final String keyName = CalcData.getKeyAt(CalcData.getSizeList(gender, itemType), columnIndex);
        final SizeHistoryRow historyRow = SizeHistoryTable.getInstance(appContext).findByKey(gender, itemType, row, keyName);

        PopupMenu popup = new PopupMenu(activity, anchorView);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.body_menu, menu);
        menu.findItem(R.id.memo_add).setVisible(historyRow == null);
        menu.findItem(R.id.memo_edit).setVisible(historyRow != null);
        menu.findItem(R.id.memo_delete).setVisible(historyRow != null);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(
                this, row, columnIndex, historyRow));

        popup.show();
    }

    /**
     * Stores the tapped cell as the selection and redraws so the highlight moves. It then deletes
     * the existing selection records for this gender and clothing type before inserting the new
     * one. When hasMemo is true, the cell's memo appears in a popup over the cell for 1500 ms.
     */
    @SuppressWarnings("ConstantConditions")
    private void selectBody(View anchorView, boolean hasMemo, final int row, final int column) {
        final String log = "bodyClick, row: " + row + ", col: " + column;
        this.selectedRow = row;
        this.selectedColumn = column;

        notifyDataSetChanged();

        String memo = null;

        Context context = appContext;
        Gender gender = this.gender;
        ClothingType itemType = this.itemType;
        int selectedRow = this.selectedRow;
        int selectedColumn = this.selectedColumn;
        // selectedColumn is a key index, so getKeyAt turns it directly into the column name stored
        // with the record.
        String columnName = CalcData.getKeyAt(CalcData.getSizeList(gender, itemType), selectedColumn);
        SizeHistoryTable dbHandler = SizeHistoryTable.getInstance(context);
        // Without a table instance the selection lives only in memory, and a newly built adapter
        // will not restore it.
        if (dbHandler != null) {
            dbHandler.deleteBySelection(context, gender, itemType);
            // Hat and ring selections are found whatever the gender, so the other one goes too.
            if (itemType == ClothingType.HAT || itemType == ClothingType.RING) {
                dbHandler.deleteBySelection(context, gender == Gender.MEN ? Gender.WOMEN : Gender.MEN, itemType);
            }

            SizeHistoryRow row1 = new SizeHistoryRow();
            row1.displayType = RecordType.SELECTION;
            row1.genderType = gender;
            row1.entry = itemType;
            row1.columnName = columnName;
            row1.row = selectedRow;
            dbHandler.insert(context, row1);
        }

        if (hasMemo) {
            String cellName = CalcData.getKeyAt(CalcData.getSizeList(gender, itemType), column);
            Context context1 = appContext;
            Gender gender1 = this.gender;
            ClothingType entry = this.itemType;
            int row2 = row;
            String colName = cellName;
            SizeHistoryTable historyTable1 = SizeHistoryTable.getInstance(context1);
            SizeHistoryRow historyRow = historyTable1.findByKey(gender1, entry, row2, colName);
            if (historyRow != null) {
                memo = historyRow.memo;
            }

            // Dismissing an earlier popup also clears its timer through dismissListener before the
            // new timer is posted.
            if (memoPopup != null) {
                memoPopup.dismiss();
            }

            View popupLayout = inflater.inflate(R.layout.popup_memo_text, null);
            TextView memoTextView = ((TextView) popupLayout.findViewById(android.R.id.text1));
            memoTextView.setText(memo);

            memoPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            memoPopup.setOutsideTouchable(true);
            memoPopup.setBackgroundDrawable(new BitmapDrawable());
            memoPopup.setOnDismissListener(dismissListener);

            // A y offset of minus the anchor height lifts the popup to overlap the tapped cell
            // instead of dropping below it, aligned to the cell's right edge.
            PopupWindowCompat.showAsDropDown(memoPopup, anchorView, 0, -anchorView.getHeight(), Gravity.RIGHT);
            handler.postDelayed(dismissRunnable, 1500);
        }
    }

    // Shows a short popup describing the parts of a column's header key.
    private void showColumnInfo(View anchorView, int columnIndex) {
        // Nothing is shown when getKeyAt returns null for the index.
        String key = CalcData.getKeyAt(table, columnIndex);
        if (key != null) {
            // Each slash-separated part of the key becomes a localized label, and the labels are
            // joined with commas. Exact country codes are matched first, then substrings, and the
            // first match wins. For example, US/UK/xx gives the US label, a comma and the UK
            // label, while xx matches nothing.
            String[] parts = key.split("/");
            String info = "";
            for (String part : parts) {
                // Saved so an unmatched part can be undone, comma included, leaving no stray
                // separator.
                String infoBefore = info;
                if (info.length() > 0) {
                    info = info + ", ";
                }
                if (part.equals("US")) {
                    info = info + activity.getString(R.string.size_column_us);
                } else if (part.equals("UK")) {
                    info = info + activity.getString(R.string.size_column_uk);
                } else if (part.equals("DE")) {
                    info = info + activity.getString(R.string.size_column_de);
                } else if (part.equals("FR")) {
                    info = info + activity.getString(R.string.size_column_fr);
                } else if (part.equals("IT")) {
                    info = info + activity.getString(R.string.size_column_it);
                } else if (part.equals("EU")) {
                    info = info + activity.getString(R.string.size_column_eu);
                } else if (part.equals("JP")) {
                    info = info + activity.getString(R.string.size_column_jp);
                } else if (part.equals("RU")) {
                    info = info + activity.getString(R.string.size_column_ru);
                } else if (part.equals("KR")) {
                    info = info + activity.getString(R.string.size_column_kr);
                } else if (part.equals("AU")) {
                    info = info + activity.getString(R.string.size_column_au);
                } else if (part.equals("CN")) {
                    info = info + activity.getString(R.string.size_column_cn);
                } else if (part.equals("MX")) {
                    info = info + activity.getString(R.string.size_column_mx);
                } else if (part.equals("IN")) {
                    info = info + activity.getString(R.string.size_column_in);
                } else if (part.equals("HK")) {
                    info = info + activity.getString(R.string.size_column_hk);
                } else if (part.equals("ES")) {
                    info = info + activity.getString(R.string.size_column_es);
                } else if (part.equals("BE")) {
                    info = info + activity.getString(R.string.size_column_be);
                } else if (part.equals("NL")) {
                    info = info + activity.getString(R.string.size_column_nl);
                } else if (part.equals("CH")) {
                    info = info + activity.getString(R.string.size_column_ch);
                } else if (part.equals("CA")) {
                    info = info + activity.getString(R.string.size_column_ca);
                } else if (part.contains("Diameter")) {
                    info = info + activity.getString(R.string.size_column_diameter);
                } else if (part.contains("Circumference")) {
                    info = info + activity.getString(R.string.size_column_circumference);
                } else if (part.contains("size")) {
                    info = info + activity.getString(R.string.size_column_size);
                } else if (part.contains("inch")) {
                    info = info + activity.getString(R.string.size_column_inch);
                } else if (part.contains("age")) {
                    info = info + activity.getString(R.string.size_column_age);
                } else {
                    info = infoBefore;
                }
            }

            // Replaces any memo or info popup already open, as selectBody does.
            if (memoPopup != null) {
                memoPopup.dismiss();
            }

            View popupLayout = inflater.inflate(R.layout.popup_memo_text, null);
            ((TextView) popupLayout.findViewById(android.R.id.text1)).setText(info);

            memoPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            memoPopup.setOutsideTouchable(true);
            memoPopup.setBackgroundDrawable(new BitmapDrawable());
            memoPopup.setOnDismissListener(dismissListener);

            // Shown centred below the header cell with no offset, and closes itself after 1500 ms
            // like the memo popup.
            PopupWindowCompat.showAsDropDown(memoPopup, anchorView, 0, 0, Gravity.CENTER);
            handler.postDelayed(dismissRunnable, 1500);
        }
    }
}
