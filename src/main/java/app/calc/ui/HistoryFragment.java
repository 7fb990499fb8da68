/*
 * Side panel that lists saved time-calculation history held in HistoryTableCache. onCreateView
 * stores the application context that every later cache lookup uses. onViewCreated then binds the
 * delete button, list, adapter and empty-state text. updateEmptyState re-reads the row count to
 * switch between the list and the empty text and to reload the adapter. The delete button only
 * acts when the cache holds rows, and it hands that cache to an ActionCallback.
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
import app.calc.base.BaseHistoryFragment;
import app.calc.db.HistoryTableCache;
import app.calc.history.HistoryAdapter;

public class HistoryFragment extends BaseHistoryFragment implements View.OnClickListener {
    public static final int DEFAULT_LIST_STATE = 0;

    public ImageButton deleteButton;
    public ListView historyList;
    public HistoryAdapter historyAdapter;
    public TextView emptyText;

    public HistoryFragment() {

    }

    @Override
    public final void updateEmptyState() {
        if (this.historyList != null && this.emptyText != null) {
            HistoryTableCache cache = HistoryTableCache.getTimeInstance(this.appContext);
            int count = cache.getCount(this.appContext);

            int vis = count > 0 ? View.VISIBLE : View.GONE;
            this.deleteButton.setVisibility(vis);
            this.historyList.setVisibility(vis);
            this.emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

            this.historyAdapter.loadRows();
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.delete_button) {
            HistoryTableCache cache = HistoryTableCache.getTimeInstance(this.appContext);
            int count = cache.getCount(this.appContext);
            // With an empty history nothing happens, so no prompt is raised for deleting zero
            // rows.
            if (count > 0) {
                com.moloco.sdk.internal.publisher.m0_2.C0(this.getHostActivity(), R.string.menu_delete_all_calc_history, R.string.msg_sure_delete, android.R.string.ok, new ActionCallback(this, cache, 11));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before onViewCreated, which reads appContext for the cache count.
        this.appContext = this.getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(this);
        this.historyList = (ListView) view.findViewById(R.id.history_listview);
        int viewtype = 9;

        HistoryAdapter adapter = new HistoryAdapter(this.getHostActivity(), viewtype);
        this.historyAdapter = adapter;
        this.historyAdapter.listener = new HistoryActionHandler(this, 19);
        this.historyList.setAdapter(this.historyAdapter);
        this.emptyText = (TextView) view.findViewById(R.id.history_empty_textview);
        HistoryTableCache cache = HistoryTableCache.getTimeInstance(this.appContext);
        int count = cache.getCount(this.appContext);
        this.historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        this.emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // Runs once every view it touches is assigned, so the visibilities match the count and the
        // adapter loads its rows.
        this.updateEmptyState();
        super.onViewCreated(view, savedInstanceState);
    }
}
