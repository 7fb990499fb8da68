/*
 * Compares unit prices of several items kept as detail rows under one current history record.
 * onViewCreated makes sure the unit-price history table has a record, takes its first record as
 * currentHistory, loads that record's detail rows into rows, binds a RecyclerView adapter to it
 * and shows a ResultPanel. addNewRow, saveHistory, loadHistory and the reset menu item write
 * through the history and detail caches, then rebind the adapter and re-read rows.
 * updateResultView turns rows into a sorted list of nonzero unit prices, each with its difference
 * and ratio to the previous one. These methods assume onViewCreated has already set
 * currentHistory, rows, the adapter and digitPanel.
 */
package app.calc.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.UnitPriceDetailTable.UnitPriceDetailRow;
import com.bellatia.calc.db.UnitPriceHistoryTable.UnitPriceHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.view.UnitPriceResultMainView;
import com.bellatia.calc.ui.view.UnitPriceResultSubView;

import app.calc.db.DbHelper;
import app.calc.db.HistoryTableCache;
import app.calc.anim.DetailCache;
import app.calc.history.UnitPriceAdapter;
import app.calc.menu.MenuConstants;
import app.calc.prefs.StringUtils;
import app.calc.ui.base.BaseFragment;
import app.calc.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;

public class UnitPriceFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView recyclerView;
    public UnitPriceAdapter unitPriceAdapter;
    /**
     * The record being edited; its id is the pid of every detail row in rows and in the adapter.
     */
    public UnitPriceHistoryRow currentHistory;
    /**
     * Detail rows of currentHistory, re-read from the detail cache after each structural change;
     * updateResultView, saveHistory and shareResult read it.
     */
    public ArrayList<UnitPriceDetailRow> rows;
    public LinearLayout resultLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        // Needed so onCreateOptionsMenu is called and the reset item appears.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_unitprice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getHostActivity();

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_unitprice);
            int currentMenu = MenuConstants.currentMenu;
            activity.invalidateOptionsMenu();
        }
        final MainActivity mainActivity = (MainActivity) activity;
        // Gives the host a TaggedClickListener with tag 2; HexFragment clears the same field.
        mainActivity.inAppHelper = new TaggedClickListener(this, 2);

        final HistoryTableCache historyTable = HistoryTableCache.getUnitPriceHistory(appContext);
        DetailCache detailCache = DetailCache.getUnitPriceCache(appContext);

        // 없으면 하나 만들어 두자.
        if (historyTable.getCount(appContext) == 0) {
            // The record is inserted before the seed row is built so the seed row can take
            // currentHistory.id as its pid.
            currentHistory = new UnitPriceHistoryRow();
            historyTable.insertUnitPriceHistory(appContext, currentHistory);

            UnitPriceDetailRow detailRow = new UnitPriceDetailRow();
            // Each new or cloned detail row in this class is given id -1 before
            // insertUnitPriceRow, as in addNewRow, saveHistory and loadHistory.
            detailRow.id = -1;
            detailRow.name = "A";
            detailRow.pid = currentHistory.id;
            detailCache.insertUnitPriceRow(appContext, detailRow);
        }

        // 맨 첫줄을 현재 계산하고 있는 row로 하자.
        currentHistory = historyTable.getCount(appContext) > 0 ? historyTable.rows.get(DEFAULT_INDEX) : null;
        rows = detailCache.getRowList(currentHistory.id);

        // show digit panel
        digitPanel = new ResultPanel();
        mainActivity.showRightFragment(digitPanel);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        UnitPriceHistoryRow history = currentHistory;
        UnitPriceAdapter adapter = new UnitPriceAdapter();
        // The adapter starts with a zero row count and -1 for focus and selection; addNewRow later
        // moves focusPosition to the last row.
        adapter.rowCount = 0;
        adapter.focusPosition = -1;
        adapter.selectedPosition = -1;
        adapter.selectedField = 0;
        adapter.context = activity.getApplicationContext();
        adapter.historyRow = history;
        // historyRow must be set before reload; the other methods repeat this pair whenever
        // currentHistory is replaced.
        adapter.reload();
        unitPriceAdapter = adapter;
        adapter.listener = new HistoryActionHandler(this, 22);

        recyclerView.setAdapter(adapter);

        resultLayout = (LinearLayout) view.findViewById(R.id.result_layout);

        // Must follow the lookup of resultLayout, which updateResultView clears and refills.
        updateResultView();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the add-row view is handled; other ids are ignored.
            case R.id.add_new_layout:
                addNewRow();
                break;
        }
    }

    @Override
    public void addNewRow() {
        DetailCache detailTable = DetailCache.getUnitPriceCache(appContext);

        UnitPriceDetailRow detailRow = new UnitPriceDetailRow();
        detailRow.id = -1;
        detailRow.pid = currentHistory.id;

        int pid = currentHistory.id;

        // the new label follows the span of ids already stored for this history
        int firstId = -1;
        int lastId = 0;
        // Locks the shared DbHelper instance so this open, query and close sequence does not
        // interleave with other code that locks the same object.
        synchronized (DbHelper.getInstance(appContext)) {
            SQLiteDatabase db = DbHelper.openDatabase();
            Cursor cursor = db.query(
                    "UnitPriceDetail",
                    new String[]{"id"},
                    "pid=?",
                    new String[]{String.valueOf(pid)},
                    null,
                    null,
                    "id asc");
            // Ids come back in ascending order, so firstId ends as the smallest and lastId as the
            // largest id under this pid.
            while (cursor.moveToNext()) {
                lastId = cursor.getInt(0);
                if (firstId == -1)  {
                    firstId = lastId;
                }
            }
            DbHelper.closeDatabase();
            cursor.close();
        }
        // The label letter is 'A' plus the id span. Ids 12, 13 and 14 give 14 - 12 + 1 = 3, which
        // is 'D'; no stored rows gives 'A'. A gap counts too, so ids 12 and 15 give 'E'. A span of
        // 26 passes 'Z' and gives '['.
        int diff = 0;
        if (firstId != -1) {
            diff = lastId - firstId + 1;
        }

        char c = (char) (65 + diff);

        detailRow.name = String.valueOf(c);

        detailTable.insertUnitPriceRow(appContext, detailRow);

        unitPriceAdapter.reload();
        // focusPosition is set to the last index (rowCount - 1), and that same index is reported
        // as the inserted item.
        unitPriceAdapter.notifyItemInserted(unitPriceAdapter.focusPosition = unitPriceAdapter.rowCount - 1);
        recyclerView.j0(unitPriceAdapter.getItemCount() - 1);
    }

    @Override
    public void saveHistory() {
        DetailCache detailCache = DetailCache.getUnitPriceCache(appContext);
        // Walks from the end; a row counts as blank only when name, price and quantity are all
        // empty.
        for (int i = rows.size() - 1; i >= 0; i--) {
            UnitPriceDetailRow row = rows.get(i);
            if (row.name.length() == 0 && row.price.length() == 0 && row.quantity.length() == 0) {
                detailCache.deleteUnitPriceRow(appContext, row.id, row.pid);
            }
        }

        final HistoryTableCache historyTable = HistoryTableCache.getUnitPriceHistory(appContext);
        DetailCache detailCache2 = DetailCache.getUnitPriceCache(appContext);

        // The current record is dated and stored as a snapshot. Editing then continues on a new
        // record holding clones of the same rows, so saving record 5 with rows A and B creates
        // record 6 with copies of A and B whose pid is 6.
        currentHistory.date = new DateFormatter().toString();
        historyTable.updateUnitPriceHistory(appContext, currentHistory);

        // create an empty row
        currentHistory = new UnitPriceHistoryRow();
        historyTable.insertUnitPriceHistory(appContext, currentHistory);


        int pid = currentHistory.id;
        // todayRows is the same list object as rows until rows is reassigned after the loop.
        ArrayList<UnitPriceDetailRow> todayRows = rows;

        for (UnitPriceDetailRow todayRow : todayRows) {
            UnitPriceDetailRow detailRow = todayRow.clone();
            detailRow.id = -1;
            detailRow.pid = pid;
            detailCache2.insertUnitPriceRow(appContext, detailRow);
        }

        rows = detailCache2.getRowList(currentHistory.id);

        unitPriceAdapter.historyRow = currentHistory;
        unitPriceAdapter.reload();
        unitPriceAdapter.notifyDataSetChanged();

        digitPanel.refreshKeypad();

        // The toast uses attachedActivity from the base class, not getHostActivity.
        Toast.makeText(attachedActivity, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the stored record by linear search and returns with nothing changed if no record has
     * that id. A found record is never edited directly: a new record is created and the found
     * record's rows are cloned into it under the new id.
     */
    public void loadHistory(int id) {
        final HistoryTableCache historyTable = HistoryTableCache.getUnitPriceHistory(appContext);

        // find the stored history with the given id
        UnitPriceHistoryRow row = null;
        for (UnitPriceHistoryRow unitPriceHistoryRow : historyTable.rows) {
            if (unitPriceHistoryRow.id == id) {
                row = unitPriceHistoryRow;
                break;
            }
        }
        if (row == null) {
            return;
        }
        // create an empty row
        currentHistory = new UnitPriceHistoryRow();
        historyTable.insertUnitPriceHistory(appContext, currentHistory);

        int pid = currentHistory.id;
        DetailCache detailCache2 = DetailCache.getUnitPriceCache(appContext);
        ArrayList<UnitPriceDetailRow> todayRows = detailCache2.getRowList(id);
        for (UnitPriceDetailRow todayRow : todayRows) {
            UnitPriceDetailRow detailRow = todayRow.clone();
            detailRow.id = -1;
            detailRow.pid = pid;
            detailCache2.insertUnitPriceRow(appContext, detailRow);
        }
        rows = detailCache2.getRowList(currentHistory.id);

        unitPriceAdapter.historyRow = currentHistory;
        unitPriceAdapter.reload();
        unitPriceAdapter.notifyDataSetChanged();

        digitPanel.refreshKeypad();

        updateResultView();
    }

    public void updateResultView() {
        // 그리고, 결과를 보여주자
        ArrayList<UnitPriceDetailRow> mRows = (ArrayList<UnitPriceDetailRow>) rows.clone();
        Collections.sort(mRows, new DetailRowComparator());

        Activity activity = getHostActivity();

        resultLayout.removeAllViews();
        // next holds the last unit price shown and starts at 0. Rows whose unit price is 0 are
        // skipped entirely. A sub view is only added once a main view exists, so next is nonzero
        // when it is used as the divisor.
        double next = 0;
        for (int i = 0; i < mRows.size(); i++) {
            UnitPriceDetailRow row = mRows.get(i);
            if (row.unitPrice != 0) {
                if (resultLayout.getChildCount() > 0) {
                    // difference and ratio against the previous unit price
                    UnitPriceResultSubView subView = new UnitPriceResultSubView(activity);

                    StringBuilder sb = new StringBuilder();
                    // For unit prices 2.5 then 3.0, the difference 0.5 and the ratio 1.2 are each
                    // passed to x_2.j0 with 2, and the text is built from "+", the difference, "
                    // ×" and the ratio.
                    sb.append(StringUtils.newBuilder(
                            "+" + com.android.billingclient.api.x_2.j0(row.unitPrice - next, 2, false), "  ×"));
                    sb.append(com.android.billingclient.api.x_2.j0(row.unitPrice / next, 2, true));

                    subView.setText(sb.toString());
                    resultLayout.addView(subView);
                }

                UnitPriceResultMainView mainView = new UnitPriceResultMainView(activity);

                mainView.setText(row.name, com.android.billingclient.api.x_2.j0(row.unitPrice, 2, false));
                mainView.setContainerColor(com.android.billingclient.api.x_2.D0(appContext));
                resultLayout.addView(mainView);

                next = row.unitPrice;
            }
        }
    }

    @Override
    public void shareResult() {
        Activity activity = getHostActivity();
        StringBuilder sb = new StringBuilder();
        ArrayList<UnitPriceDetailRow> mRows = rows;
        for (UnitPriceDetailRow row : mRows) {
            // Only rows with at least one non-empty field are shared, one line each in the form
            // name, price, ÷, quantity, =, formatted unit price.
            if (row.name.length() > 0 || row.price.length() > 0 || row.quantity.length() > 0) {
                String value = com.android.billingclient.api.x_2.j0(row.unitPrice, 2, false);
                sb.append(String.format("%s %s %c %s = %s\n", row.name, row.price, '÷', row.quantity, value));
            }
        }
        String subject = getString(R.string.menu_send);

        com.moloco.sdk.internal.publisher.m0_2.p0(activity, subject, sb.toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_unitprice, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reset_inputs: {
                final HistoryTableCache historyTable = HistoryTableCache.getUnitPriceHistory(appContext);
                DetailCache detailCache2 = DetailCache.getUnitPriceCache(appContext);
                // Reset removes the current record's detail rows and then the record itself, and
                // starts a fresh record.
                detailCache2.deleteUnitPriceRowsByPid(currentHistory.id, appContext);

                historyTable.removeById(currentHistory.id, appContext);

                // create an empty row
                currentHistory = new UnitPriceHistoryRow();
                historyTable.insertUnitPriceHistory(appContext, currentHistory);

                unitPriceAdapter.historyRow = currentHistory;
                unitPriceAdapter.reload();
                unitPriceAdapter.notifyDataSetChanged();

                // The fresh record has no stored detail ids, so addNewRow gives its single row the
                // label 'A'.
                addNewRow();
                // rows is re-read after addNewRow so that the row it inserted is included.
                rows = detailCache2.getRowList(currentHistory.id);

                digitPanel.refreshKeypad();
                updateResultView();
            }
            break;
        }
        // Every item, including reset, still reaches the superclass handler, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
