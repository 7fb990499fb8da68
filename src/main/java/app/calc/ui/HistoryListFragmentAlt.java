/*
 * Shows the shopping history in the same layout and with the same flow as the discount history
 * screen, but reads LoanHistoryRepo.getShoppingHistory. The view is inflated in onCreateView and
 * wired in onViewCreated. refreshVisibility then keeps the delete button, list and empty message
 * in step with the current row count. Tapping delete calls confirmClearAll, which does nothing
 * when the history is empty.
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

public class HistoryListFragmentAlt extends BaseHistoryFragment implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public ShoppingCallback presenter;
    public ListView listView;
    public ImageButton deleteButton;
    public TextView emptyTextView;
    public HistoryAdapter adapter;

    @Override
    public void refreshVisibility() {
        // The views are null until onViewCreated runs, so an earlier refresh request is skipped.
        if (listView == null || emptyTextView == null)
            return;

        LoanHistoryRepo repo = LoanHistoryRepo.getShoppingHistory(context);
        int historyCount = repo.getCount(context);
        boolean hasHistory = historyCount > 0;
        deleteButton.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        listView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(hasHistory ? View.GONE : View.VISIBLE);

        adapter.loadRows();
    }

    public void confirmClearAll() {
        final LoanHistoryRepo repo = LoanHistoryRepo.getShoppingHistory(context);
        // Only a non-empty history goes on to C0, with an ActionCallback of kind 10 bound to this
        // fragment and the shopping repo.
        if (repo.getCount(context) <= 0)
            return;

        com.moloco.sdk.internal.publisher.m0_2.C0(getHostActivity(),
                R.string.menu_delete_all_calc_history, R.string.msg_sure_delete,
                android.R.string.ok, new ActionCallback(this, repo, 10));
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        // delete_button is the only id handled; other views are ignored.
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
        // Stores the application context before the view is built, because every repo lookup in
        // this class uses it.
        context = getHostActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_calc_history, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        deleteButton = v.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        listView = v.findViewById(R.id.history_listview);

        // Mode 8 and listener kind 0 set this screen apart from HistoryListFragment, which uses 1
        // and 5.
        adapter = new HistoryAdapter(getHostActivity(), 8);
        adapter.listener = new HistoryActionListener(this, 0);

        listView.setAdapter(adapter);
        emptyTextView = (TextView) v.findViewById(R.id.history_empty_textview);

        LoanHistoryRepo repo = LoanHistoryRepo.getShoppingHistory(context);
        int historyCount = repo.getCount(context);
        boolean hasHistory = historyCount > 0;
        listView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(hasHistory ? View.GONE : View.VISIBLE);

        // Sets the delete button's visibility and loads the adapter rows, neither of which the
        // block above does.
        refreshVisibility();

        // The base class's onViewCreated runs only after the fields are set and the rows loaded.
        super.onViewCreated(v, savedInstanceState);
    }
}
