/*
 * Shows the percent-calculation history list with a delete-all button and an empty-state message.
 * The row count from the percent history table decides which of the list and the empty text is
 * visible and whether the delete button shows. refreshVisibility recomputes this and reloads the
 * adapter rows. Deleting all first checks that rows exist, then hands a confirmation request with
 * an ActionCallback to m0_2.C0. onCreateView must run first because it sets fragmentContext, which
 * every count lookup uses.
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

public class HistoryFragment2 extends BaseHistoryFragment implements View.OnClickListener {

    public static final int MODE_NONE = 0;

    public ListView listView = null;
    public TextView emptyView = null;
    public ImageButton deleteButton = null;

    public HistoryAdapter historyAdapter = null;

    @Override
    public final void refreshVisibility() {
    	int count;
    	
        // refreshVisibility can be called before onViewCreated has found the views, and the early
        // return covers that. deleteButton is assigned before listView, so it is set whenever this
        // check passes.
        if (listView == null || emptyView == null)
            return;

		count = HistoryTableCache.getPercentHistory(fragmentContext).getCount(fragmentContext);
        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        historyAdapter.loadRows();
    }

    public final void confirmDeleteAll() {
        HistoryTableCache table;
        int count;

        table = HistoryTableCache.getPercentHistory(fragmentContext);
        count = table.getCount(fragmentContext);
        // With an empty table no confirmation is requested, so tapping delete does nothing.
        if (count > 0) {
            m0_2.C0(getOwnerActivity(), R.string.menu_delete_all_calc_history,
                    R.string.msg_sure_delete, android.R.string.ok,
                    new ActionCallback(this, table, 8));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_button) {
            confirmDeleteAll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        fragmentContext = getOwnerActivity().getApplicationContext();

        view = inflater.inflate(R.layout.fragment_calc_history, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int count;

        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.history_listview);
        // The adapter's mode 6 and the handler's mode 15 select behaviour inside those classes;
        // the handler receives this fragment for list actions.
        historyAdapter = new HistoryAdapter(getOwnerActivity(), 6);
        historyAdapter.historyActionListener = new HistoryActionHandler(this, 15);
        listView.setAdapter(historyAdapter);

        emptyView = (TextView) view.findViewById(R.id.history_empty_textview);

        count = HistoryTableCache.getPercentHistory(fragmentContext).getCount(fragmentContext);
        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        // The base class's onViewCreated runs last, after the views and adapter are in place.
        super.onViewCreated(view, savedInstanceState);
    }
}
