/*
 * Shows the stored unit-price history in a list with a delete-all button, or an empty-state text
 * when nothing is stored. onCreateView sets the application context, and onViewCreated then wires
 * the views and the adapter. refreshList sets visibility from the stored row count and reloads the
 * adapter rows. The delete button routes through onClick to confirmDeleteAll, which opens a
 * confirmation dialog only when rows exist.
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

public class CalcHistoryFragment5 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int NO_SELECTION = 0;

    public ListView historyList;
    public TextView emptyView;
    public HistoryAdapter adapter;
    public ImageButton delete_button;

    @Override
    public void refreshList() {
        // The null check skips calls made before onViewCreated. delete_button and adapter are
        // assigned earlier in onViewCreated than emptyView, so they are already set once this
        // check passes.
        if (historyList != null && emptyView != null) {
            HistoryTableCache historyCache = HistoryTableCache.getUnitPriceHistory(context);
            int count = historyCache.getCount(context);
            // With a count of 3, the button and list are VISIBLE and the empty text is GONE; with
            // 0 it is the reverse.
            delete_button.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            adapter.loadRows();
        }
    }

    public void confirmDeleteAll() {
        HistoryTableCache historyCache = HistoryTableCache.getUnitPriceHistory(context);
        // An empty history opens no dialog at all, so the user is never asked to delete nothing.
        if (historyCache.getCount(context) > 0) {
            m0_2.C0(getHostActivity(), R.string.menu_delete_all_calc_history, R.string.msg_sure_delete, android.R.string.ok,
                    new ActionCallback(this, historyCache, 13));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                confirmDeleteAll();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before onViewCreated, which reads context for its cache lookups.
        context = getHostActivity().getApplicationContext();

        View rootView = inflater.inflate(R.layout.fragment_calc_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        delete_button = (ImageButton) view.findViewById(R.id.delete_button);
        delete_button.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new HistoryAdapter(getHostActivity(), 11);
        adapter.listener = new HistoryActionHandler(this, 23);
        historyList.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.history_empty_textview);
        HistoryTableCache historyCache = HistoryTableCache.getUnitPriceHistory(context);
        int count = historyCache.getCount(context);

        // refreshList below sets these same two views again, and also sets the delete button and
        // loads the rows.
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        refreshList();

        super.onViewCreated(view, savedInstanceState);
    }
}
