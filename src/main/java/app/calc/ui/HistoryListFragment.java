/*
 * Shows the discount history as a list with a delete-all button and an empty-state message, using
 * LoanHistoryRepo.getDiscountHistory for data. onCreateView stores the context that every repo
 * call uses, and onViewCreated wires the views and adapter. refreshVisibility then re-reads the
 * row count, switches between the list and the empty text, and reloads the adapter. The delete
 * button leads to confirmClearAll, which acts only when rows exist.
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

import app.calc.db.LoanHistoryRepo;
import app.calc.history.HistoryAdapter;
import app.calc.ui.base.BaseHistoryFragment;

public class HistoryListFragment extends BaseHistoryFragment implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public ListView listView;
    public ImageButton deleteButton;
    public TextView emptyTextView;
    public HistoryAdapter adapter;

    @Override
    public void refreshVisibility() {
        // Returns early until onViewCreated has found the views, so a call before the view exists
        // does nothing.
        if (listView == null || emptyTextView == null) return;
        
        LoanHistoryRepo repo = LoanHistoryRepo.getDiscountHistory(context);
        int historyCount = repo.getCount(context);
        boolean hasHistory = historyCount > 0;
        deleteButton.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        listView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(hasHistory ? View.GONE : View.VISIBLE);
        adapter.loadRows();
    }

    public void confirmClearAll() {
        final LoanHistoryRepo repo = LoanHistoryRepo.getDiscountHistory(context);
        // With zero rows nothing happens. Otherwise C0 receives the host activity, the delete-all
        // and confirmation strings, the OK label and an ActionCallback of kind 2 that holds this
        // fragment and the repo.
        if (repo.getCount(context) <= 0)
            return;

        com.moloco.sdk.internal.publisher.m0_2.C0(getHostActivity(),
                R.string.menu_delete_all_calc_history, R.string.msg_sure_delete,
                android.R.string.ok, new ActionCallback(this, repo, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_button:
            confirmClearAll();
            break;
        }
    }

    // Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // refreshVisibility and confirmClearAll both read context, so it is assigned here, before
        // any view work.
        context = getHostActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_calc_history, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        deleteButton = v.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        listView = v.findViewById(R.id.history_listview);
        // Adapter mode 1 and listener kind 5 are this screen's values; the shopping variant passes
        // 8 and 0 instead.
        adapter = new HistoryAdapter(getHostActivity(), 1);
        adapter.listener = new HistoryActionListener(this, 5);

        listView.setAdapter(adapter);
        emptyTextView = v.findViewById(R.id.history_empty_textview);
        LoanHistoryRepo repo = LoanHistoryRepo.getDiscountHistory(context);
        int historyCount = repo.getCount(context);
        boolean hasHistory = historyCount > 0;
        listView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(hasHistory ? View.GONE : View.VISIBLE);

        // Repeats the list and empty-text visibility set just above, and also sets the delete
        // button and loads the adapter rows.
        refreshVisibility();

        super.onViewCreated(v, savedInstanceState);
    }
}
