/*
 * Lists saved calculator history and lets the user clear it. onCreateView stores the application
 * context in appContext, and every later history-table lookup uses it, so it must run first.
 * onViewCreated finds the list, empty text and delete button, attaches a HistoryAdapter and then
 * calls updateVisibility. updateVisibility uses one row count to show either the list and delete
 * button or the empty text, and reloads the adapter rows. A tap on the delete button goes through
 * onClick to deleteAll, which only proceeds when the table holds rows.
 */
package app.calc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;

import app.calc.db.HistoryTableCache;
import app.calc.history.HistoryAdapter;
import app.calc.ui.base.BaseHistoryFragment;

public class CalcHistoryFragment4 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    public ListView historyListView;
    public HistoryAdapter historyAdapter;
    public TextView emptyTextView;
    public ImageButton deleteButton;

    @Override
    public final void updateVisibility() {
        // onViewCreated assigns deleteButton and the adapter before the list view, and assigns the
        // empty text view last, so checking these two views also covers the later uses of the
        // button and adapter.
        if (historyListView == null || emptyTextView == null) {
            return;
        }
        HistoryTableCache historyTable = HistoryTableCache.getCalcHistory(appContext);
        int rowCount = historyTable.getCount(appContext);
        // One count drives all three views: a count of 0 hides the button and list and shows the
        // empty text, and any positive count does the reverse.
        deleteButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);
        historyAdapter.loadRows();
    }

    public final void deleteAll() {
        final HistoryTableCache historyTable = HistoryTableCache.getCalcHistory(appContext);
        // With an empty table nothing is built and no call is made.
        if (historyTable.getCount(appContext) > 0) {
            com.moloco.sdk.internal.publisher.m0_2.C0(getParentActivity(), R.string.menu_delete_all_calc_history, R.string.msg_sure_delete, android.R.string.ok,  new ActionCallback(this, historyTable, 9));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete button id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.delete_button:
                deleteAll();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set here because updateVisibility, deleteAll and onViewCreated all pass it
        // to the history table cache.
        appContext = getParentActivity().getApplicationContext();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        historyAdapter = new HistoryAdapter(getParentActivity(), 7);
        historyAdapter.listener = new HistoryActionHandler(this, 17);
        historyListView.setAdapter(historyAdapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        HistoryTableCache historyTable = HistoryTableCache.getCalcHistory(appContext);
        int rowCount = historyTable.getCount(appContext);
        historyListView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        // updateVisibility repeats the list and empty-text toggle above, also sets the delete
        // button and loads the adapter rows.
        updateVisibility();

        super.onViewCreated(view, savedInstanceState);
    }
}
