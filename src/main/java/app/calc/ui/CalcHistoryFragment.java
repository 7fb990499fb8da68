/*
 * Lists the calculator history, with a label for the empty case and a delete-all button.
 * onCreateView keeps the application context, and onViewCreated binds the views and the adapter.
 * refreshVisibility reads the calc history row count, shows either the list or the label, and
 * reloads the adapter. A press of delete while rows exist passes an ActionCallback in mode 0 to
 * m0_2.C0; that callback's onConfirm clears the table and calls refreshVisibility here again.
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

public class CalcHistoryFragment extends BaseHistoryFragment implements View.OnClickListener {
    public ListView historyList;
    public TextView emptyView;
    public HistoryAdapter historyAdapter;

    public ImageButton deleteButton;

    public CalcHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is stored here, before inflating, because onViewCreated and
        // refreshVisibility read the count through it.
        context = getHostActivity().getApplicationContext();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calc_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyList = view.findViewById(R.id.history_listview);
        historyAdapter = new HistoryAdapter(getHostActivity(), 0);
        HistoryActionHandler listener = new HistoryActionHandler(this, 1);
        historyAdapter.actionListener = listener;
        historyList.setAdapter(historyAdapter);
        emptyView = view.findViewById(R.id.history_empty_textview);
        int count = HistoryTableCache.getCalcHistory(context).getCount(context);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshVisibility() {
        // refreshVisibility can be reached from ActionCallback at any time, so it does nothing
        // until onViewCreated has bound the views. deleteButton is bound before both checked
        // fields, so it is set whenever they are.
        if (historyList == null || emptyView == null) {
            return;
        }

        int count = HistoryTableCache.getCalcHistory(context).getCount(context);

        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // Rows are reloaded after the visibility switch so the adapter matches the table, which
        // may have just been emptied.
        historyAdapter.loadRows();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_button) {
            HistoryTableCache calcHistoryCache = HistoryTableCache.getCalcHistory(context);
            // No ActionCallback is created when the table is already empty, so delete does nothing
            // then.
            if (calcHistoryCache.getCount(context) > 0) {
                com.moloco.sdk.internal.publisher.m0_2.C0(getHostActivity(), R.string.menu_delete_all_calc_history,
                        R.string.msg_sure_delete, android.R.string.ok,
                        new ActionCallback(CalcHistoryFragment.this, calcHistoryCache, 0));
            }
        }
    }
}
