/*
 * Lists history rows from the loan history cache, with an empty-state label and a delete-all
 * button, using adapter code 5 and handler code 13. refreshVisibility toggles the list, label and
 * button from the row count and reloads the adapter. Delete passes an ActionCallback in mode 6,
 * whose onConfirm clears that same cache and calls refreshVisibility here.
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
import base.BaseHistoryFragment;

public class TimeHistoryFragment extends BaseHistoryFragment implements View.OnClickListener {
    public ListView historyList;
    public TextView emptyView;
    public HistoryAdapter historyAdapter;

    public ImageButton deleteButton;

    public TimeHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is set in onCreateView because every later count query passes it.
        context = getHostActivity().getApplicationContext();

        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.history_listview);
        historyAdapter = new HistoryAdapter(getHostActivity(), 5);
        HistoryActionHandler listener = new HistoryActionHandler(this, 13);
        historyAdapter.actionListener = listener;
        historyList.setAdapter(historyAdapter);

        emptyView = (TextView) view.findViewById(R.id.history_empty_textview);

        // Counts the same cache that confirmDeleteAll clears through mode 6, so the shown state
        // matches what delete removes.
        int count = HistoryTableCache.getLoanHistory(context).getCount(context);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshVisibility() {
        // Returns early until onViewCreated has bound the views, since ActionCallback may call
        // this at any point. deleteButton is bound first, so it is set whenever these are.
        if (historyList == null || emptyView == null) {
            return;
        }

        int count = HistoryTableCache.getLoanHistory(context).getCount(context);

        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // Runs after the visibility switch so the adapter reflects a table that may have just been
        // cleared.
        historyAdapter.loadRows();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_button) {
            confirmDeleteAll();
        }
    }

    /**
     * Does nothing when the table is empty. Otherwise the callback is created with mode 6, which
     * ActionCallback casts back to TimeHistoryFragment.
     */
    public void confirmDeleteAll() {
        HistoryTableCache loanCache = HistoryTableCache.getLoanHistory(context);
        if (loanCache.getCount(context) > 0) {
            com.moloco.sdk.internal.publisher.m0_2.C0(getHostActivity(), R.string.menu_delete_all_calc_history,
                    R.string.msg_sure_delete, android.R.string.ok,
                    new ActionCallback(TimeHistoryFragment.this, loanCache, 6));
        }
    }
}
