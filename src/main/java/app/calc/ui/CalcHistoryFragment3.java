/*
 * Shows the calculation history held in one history table, switching between the list and an
 * empty-state message by row count, and asks for confirmation before deleting every row.
 * onCreateView sets the inherited context field, which onViewCreated, updateEmptyState and
 * confirmDeleteAll all read, so it must run first. onViewCreated builds the adapter and wires the
 * delete button, and updateEmptyState later keeps the button, list and message in step with the
 * table.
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
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.db.HistoryTableCache;
import app.calc.history.HistoryAdapter;
import base.BaseHistoryFragment;

public class CalcHistoryFragment3 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    public ImageButton deleteButton;
    public ListView historyListView;
    public HistoryAdapter historyAdapter;
    public TextView emptyTextView;

    @Override
    public final void updateEmptyState() {
        if (historyListView == null || emptyTextView == null)
            return;

        int histCount = HistoryTableCache.getHealthHistory(context).getCount(context);
        deleteButton.setVisibility(histCount > 0 ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(histCount > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(histCount <= 0 ? View.VISIBLE : View.GONE);
        historyAdapter.loadRows();
    }

    /**
     * Returns at once when the table holds no rows. Otherwise it hands the host activity, the
     * title, message and OK string ids, and an ActionCallback holding this fragment and the table
     * to m0_2.C0.
     */
    public final void confirmDeleteAll() {
        HistoryTableCache healthHistoryTable = HistoryTableCache.getHealthHistory(context);
        if (healthHistoryTable.getCount(context) <= 0) {
            return;
        }

        int titleId = R.string.menu_delete_all_calc_history;
        int msgId = R.string.msg_sure_delete;
        int okBtnId = android.R.string.ok;
        m0_2.C0(getParentActivity(), titleId, msgId, okBtnId, new ActionCallback(this, healthHistoryTable, 4));
    }

    @Override
    public final void onClick(View v) {
        // Only the delete button id is handled, and any other id does nothing.
        switch (v.getId()) {
            case R.id.delete_button:
                confirmDeleteAll();
                break;
        }
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        deleteButton = view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = view.findViewById(R.id.history_listview);
        // The adapter is created here, after the list is found, and updateEmptyState below depends
        // on it existing.
        historyAdapter = new HistoryAdapter(getParentActivity(), 3);
        historyAdapter.listener = new HistoryActionHandler(this, 9);
        historyListView.setAdapter(historyAdapter);

        emptyTextView = view.findViewById(R.id.history_empty_textview);

        // 히스토리 리스트
        int histCount = HistoryTableCache.getHealthHistory(context).getCount(context);
        historyListView.setVisibility(histCount > 0 ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(histCount <= 0 ? View.VISIBLE : View.GONE);

        // Besides repeating the visibility choice above, this hides the delete button when the
        // table is empty and loads the adapter rows.
        updateEmptyState();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because onViewCreated, which runs after onCreateView, reads the context to
        // count rows.
        context = getParentActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }
}
