/*
 * Unit price comparison screen. The working detail rows (name, cost, qty, price) belong to one row
 * of UnitPriceHistoryTable, linked by each detail row's pid. mCurrentHistory is that working
 * history, and mDetailRows caches its detail rows; methods that add or remove rows re-read the
 * cache afterwards, and refreshResults rebuilds the result panel from it. onPageShown dates the
 * working history and continues on a fresh copy of its rows, and loadHistory copies a chosen
 * history's rows into a new working history, so those histories are not edited in place. The
 * UnitPriceFragment2 installed into MainActivity is refreshed with updateViews when the working
 * history is switched.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.UnitPriceDetailAdapter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.UnitPriceResultMainView;
import com.bellatia.calc.ui.view.UnitPriceResultSubView;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import app.calc.prefs.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UnitPriceFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;

    private Handler mHandler = new Handler();

    private RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private UnitPriceDetailAdapter mRowAdapter;
    private LinearLayout mResultLayout;

    /**
     * Drawer fragment handed to MainActivity.replaceFragment; it is refreshed through updateViews
     * after history switches.
     */
    private UnitPriceFragment2 mDrawerListener;

    /**
     * The working history; its id is the pid under which new detail rows are stored.
     */
    private UnitPriceHistoryTable.UnitPriceHistoryRow mCurrentHistory;
    /**
     * Cached rows of mCurrentHistory; onRowDeleted looks rows up in it by adapter position.
     */
    private ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> mDetailRows;

    @Override
    public Activity getHostActivity() {
        return mActivity == null ? getActivity() : mActivity;
    }

    /**
     * Never consumes the back press.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_add_btn) {
            addDetailRow();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getHostActivity().getApplicationContext();

        final View v = inflater.inflate(R.layout.fragment_unitprice, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Activity activity = getHostActivity();

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_calc_title);
            ActivityCompat.invalidateOptionsMenu(activity);
        }

        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            // Hides the soft keyboard as soon as the drawer leaves the idle state, that is, while
            // it is dragged or settling.
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState != DrawerLayout.STATE_IDLE) {
                    // 키보드 내림
                    AndroidUtils.hideKeyboard(getHostActivity().getCurrentFocus());
                }
            }
        });

        UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
        UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);

        // Empty history table: creates a history and one detail row named A under it. insert has
        // to fill in mCurrentHistory.id, because that id becomes the row's pid right after. New
        // rows get id -1 before insert, here and in the methods below.
        int count = historyTable.count(mContext);
        if (count == 0) {
            mCurrentHistory = new UnitPriceHistoryTable.UnitPriceHistoryRow();
            historyTable.insert(mContext, mCurrentHistory);

            UnitPriceDetailTable.UnitPriceDetailRow detailRow = new UnitPriceDetailTable.UnitPriceDetailRow();
            detailRow.id = -1;
            detailRow.name = "A";
            detailRow.pid = mCurrentHistory.id;
            detailTable.insert(mContext, detailRow);
        }

        // The working history here is whatever getLatest returns, whether just created above or
        // left from an earlier session.
        mCurrentHistory = historyTable.getLatest(mContext);
        mDetailRows = detailTable.getRowsByPid(mCurrentHistory.id);

        mDrawerListener = new UnitPriceFragment2();
        mainActivity.replaceFragment(mDrawerListener);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRowAdapter = new UnitPriceDetailAdapter(activity, mCurrentHistory);
        mRowAdapter.setListener(new UnitPriceDetailAdapter.UnitPriceListener() {
            @Override
            public void onDataChanged() {
                refreshResults();
            }

            // position indexes mDetailRows, so the adapter has to list rows in the same order.
            // After the delete by id and pid, both the cache and the adapter are reloaded.
            @Override
            public void onRowDeleted(int position) {
                final UnitPriceDetailTable.UnitPriceDetailRow row = mDetailRows.get(position);
                UnitPriceDetailTable.getInstance(mContext).deleteById(mContext, row.id, row.pid);
                mDetailRows = UnitPriceDetailTable.getInstance(mContext).getRowsByPid(mCurrentHistory.id);
                refreshResults();
                mRowAdapter.loadRows();
            }

            @Override
            public void onAddRequested() {
                addDetailRow();
            }
        });
        mRecyclerView.setAdapter(mRowAdapter);

        mResultLayout = (LinearLayout) v.findViewById(R.id.result_layout);

        refreshResults();

        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * pos is passed on to loadHistory as a history id. With no working row holding a name, cost or
     * qty, it deletes at once. Otherwise a dialog decides: onPositive keeps the data and shows the
     * saved toast, while onNegative and onCancel delete. Deleting removes the detail rows of the
     * history whose id getLastId returns, then that history row, then loads pos.
     */
    public void deleteHistoryAt(final int pos) {
        boolean hasData = false;
        for (UnitPriceDetailTable.UnitPriceDetailRow row : mDetailRows) {
            // A row counts as data if any one field is non-empty, so the seeded row named A
            // already counts.
            if (row.name.length() > 0 || row.cost.length() > 0 || row.qty.length() > 0) {
                hasData = true;
                break;
            }
        }

        if (hasData) {
            DialogUtils.showTwoButtonDialog(mActivity, getString(R.string.warning), getString(R.string.popup_delete_history),
                    getString(R.string.undo), getString(R.string.delete), false, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onNegative() {
                            UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
                            UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);

                            int maxId = historyTable.getLastId(mContext);
                            detailTable.deleteByPid(mContext, maxId);
                            historyTable.deleteById(mContext, maxId);
                            loadHistory(pos);
                        }

                        @Override
                        public void onPositive() {
                            Toast.makeText(mActivity, R.string.saved, Toast.LENGTH_LONG).show();
                            loadHistory(pos);
                        }

                        @Override
                        public void onCancel() {
                            UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
                            UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);

                            int maxId = historyTable.getLastId(mContext);
                            detailTable.deleteByPid(mContext, maxId);
                            historyTable.deleteById(mContext, maxId);
                            loadHistory(pos);
                        }
                    });
        } else {
            UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
            UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);

            int maxId = historyTable.getLastId(mContext);
            detailTable.deleteByPid(mContext, maxId);
            historyTable.deleteById(mContext, maxId);
            loadHistory(pos);
        }
    }

    /**
     * pos is a history id, not a list index. An unknown id returns before anything changes.
     * Otherwise a new working history is inserted, and each detail row of history pos is cloned
     * into it with id -1 and the new pid, so history pos itself keeps its rows. The adapter, the
     * drawer fragment and the results are then refreshed in that order.
     */
    public void loadHistory(int pos) {
        UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
        UnitPriceHistoryTable.UnitPriceHistoryRow historyRow = historyTable.findById(pos);
        if (historyRow == null)
            return;

        mCurrentHistory = new UnitPriceHistoryTable.UnitPriceHistoryRow();
        historyTable.insert(mContext, mCurrentHistory);

        UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);
        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rows = detailTable.getRowsByPid(pos);
        for (UnitPriceDetailTable.UnitPriceDetailRow row : rows) {
            UnitPriceDetailTable.UnitPriceDetailRow row1 = row.clone();
            row1.id = -1;
            row1.pid = mCurrentHistory.id;
            detailTable.insert(mContext, row1);
        }
        mDetailRows = detailTable.getRowsByPid(mCurrentHistory.id);

        mRowAdapter.setHistoryRow(mCurrentHistory);
        mRowAdapter.loadRows();
        mRowAdapter.notifyDataSetChanged();
        mDrawerListener.updateViews();
        refreshResults();
    }

    /**
     * Deletes the working history's detail rows and then the history itself. It then starts an
     * empty working history holding one new row from addDetailRow. The adapter is switched to the
     * new history before addDetailRow reloads it and appends to it.
     */
    public void resetCurrentHistory() {
        UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
        UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);

        detailTable.deleteByPid(mContext, mCurrentHistory.id);
        historyTable.deleteById(mContext, mCurrentHistory.id);

        mCurrentHistory = new UnitPriceHistoryTable.UnitPriceHistoryRow();
        historyTable.insert(mContext, mCurrentHistory);
        mRowAdapter.setHistoryRow(mCurrentHistory);
        mRowAdapter.loadRows();
        mRowAdapter.notifyDataSetChanged();
        addDetailRow();  // 단가 하나더 추가
        mDetailRows = detailTable.getRowsByPid(mCurrentHistory.id);
        mDrawerListener.updateViews();
        refreshResults();
    }

    /**
     * Inserts a blank row under the working history with the name from getNewName and re-reads the
     * cache. It then reloads the adapter, appends an empty row to it and scrolls to the last item
     * so the new row is in view.
     */
    private void addDetailRow() {
        UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);
        UnitPriceDetailTable.UnitPriceDetailRow row = new UnitPriceDetailTable.UnitPriceDetailRow();
        row.id = -1;
        row.pid = mCurrentHistory.id;
        row.name = detailTable.getNewName(mContext, row.pid);
        detailTable.insert(mContext, row);
        mDetailRows = detailTable.getRowsByPid(mCurrentHistory.id);
        mRowAdapter.loadRows();
        mRowAdapter.addEmptyRow();
        mRecyclerView.scrollToPosition(mRowAdapter.getItemCount() - 1);
    }

    private void refreshResults() {
        StringUtils.newBuilder("calc, rows: ").append(mDetailRows.size()).toString();

        // Sorts a clone, ascending by price, so mDetailRows keeps the order that onRowDeleted
        // relies on.
        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rowsSorted = (ArrayList<UnitPriceDetailTable.UnitPriceDetailRow>) mDetailRows.clone();
        Collections.sort(rowsSorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                UnitPriceDetailTable.UnitPriceDetailRow row1 = (UnitPriceDetailTable.UnitPriceDetailRow) o1;
                UnitPriceDetailTable.UnitPriceDetailRow row2 = (UnitPriceDetailTable.UnitPriceDetailRow) o2;
                if (row1.price > row2.price) {
                    return 1;
                } else if (row1.price < row2.price) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        Activity activity = getHostActivity();

        // The panel is rebuilt from scratch on every call.
        mResultLayout.removeAllViews();
        double prevPrice = 0;
        // Rows with price 0 are skipped. Each shown row after the first gets a line above it with
        // the difference from, and the ratio to, the previous shown price. For example, prices 4,
        // 0 and 2.5 show 2.5, then a line with difference 1.5 and ratio 1.6, then 4.
        for (int i = 0; i < rowsSorted.size(); i++) {
            UnitPriceDetailTable.UnitPriceDetailRow row = rowsSorted.get(i);
            if (row.price == 0)
                continue;

            if (mResultLayout.getChildCount() > 0) {
                final UnitPriceResultSubView subView = new UnitPriceResultSubView(activity);
                String sub = "+";
                String diff = NumberFormatter.formatPlain(row.price - prevPrice, 2);
                sub += (diff + "  ×");
                // prevPrice comes only from shown rows, which all have a non-zero price, so the
                // division never uses 0.
                String ratio = NumberFormatter.formatPlain(row.price / prevPrice, 2, true);
                sub += ratio;
                subView.setText(sub);
                mResultLayout.addView(subView);
            }

            final UnitPriceResultMainView mainView = new UnitPriceResultMainView(activity);
            String price = NumberFormatter.formatPlain(row.price, 2);
            mainView.setText(row.name, price);
            mResultLayout.addView(mainView);

            prevPrice = row.price;
        }
    }

    /**
     * Lists each row that has a name, cost or qty, one line per row in the form name cost ÷ qty =
     * price, with the price from NumberFormatter.formatPlain. With no such row, the dialog body is
     * empty.
     */
    public void showSummary() {
        Activity activity = getHostActivity();
        String title = getString(R.string.unit_price_summary);
        StringBuilder sb = new StringBuilder();
        for (UnitPriceDetailTable.UnitPriceDetailRow row : mDetailRows) {
            if (row.name.length() == 0 && row.cost.length() == 0 && row.qty.length() == 0)
                continue;

            String price = NumberFormatter.formatPlain(row.price, 2);
            sb.append(String.format("%s %s %c %s = %s\n", row.name, row.cost, '\u00f7', row.qty, price));
        }
        DialogUtils.showMessageDialog(activity, title, sb.toString());
    }

    /**
     * Runs when the page is shown. It first drops all-empty rows from the table, then saves the
     * working history by dating it and carries its rows over to a new working history.
     */
    @Override
    public void onPageShown() {
        // 빈 row 들은 삭제한다.
        final UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mContext);
        for (int i = mDetailRows.size() - 1; i >= 0; i--) {
            final UnitPriceDetailTable.UnitPriceDetailRow row = mDetailRows.get(i);
            if (row.name.length() == 0 && row.cost.length() == 0 && row.qty.length() == 0) {
                detailTable.deleteById(mContext, row.id, row.pid);
            }
        }

        // 현재 history 를 저장하고, 새 history 에 row 들을 복사한다.
        UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(mContext);
        UnitPriceDetailTable detailTable2 = UnitPriceDetailTable.getInstance(mContext);

        // The date is stored before the switch, so the saved history keeps its rows and only the
        // new history is edited afterwards.
        mCurrentHistory.date = new DateTime().toString();
        historyTable.update(mContext, mCurrentHistory);

        mCurrentHistory = new UnitPriceHistoryTable.UnitPriceHistoryRow();
        historyTable.insert(mContext, mCurrentHistory);

        // Each cached row is cloned under the new history with id -1, so insert stores it as a new
        // row.
        for (UnitPriceDetailTable.UnitPriceDetailRow row : mDetailRows) {
            UnitPriceDetailTable.UnitPriceDetailRow row2 = row.clone();
            row2.id = -1;
            row2.pid = mCurrentHistory.id;
            detailTable2.insert(mContext, row2);
        }
        // Re-read so the cache holds the new rows with their stored ids.
        mDetailRows = detailTable2.getRowsByPid(mCurrentHistory.id);

        mRowAdapter.setHistoryRow(mCurrentHistory);
        mRowAdapter.loadRows();
        mRowAdapter.notifyDataSetChanged();

        // The drawer fragment is refreshed after the save so it reflects the switched working
        // history.
        mDrawerListener.updateViews();

        Toast.makeText(mActivity, R.string.saved, Toast.LENGTH_LONG).show();
    }
}
