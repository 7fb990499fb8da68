/*
 * Lists saved entries from LoanHistoryRepo.getTipHistory, showing an empty-state text in place of
 * the list and hiding the delete-all button when the store is empty. onCreateView has to run first
 * because it sets the context that each repository call reads. Every refreshVisibility call
 * re-queries the count and reloads the adapter rows, and the delete button reaches
 * confirmDeleteAll via onClick.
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
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.ui.base.BaseHistoryFragment;

public class CalcHistoryFragmentV2 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;

    public HistoryAdapter historyAdapter;
    public ListView historyListView;
    public TextView emptyTextView;
    public ImageButton deleteButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here so that onViewCreated and later callbacks can pass it to the repository.
        context = getHostActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_calc_history, container, false);

        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        historyAdapter = new HistoryAdapter(getHostActivity(), 10);
        historyAdapter.listener = new HistoryActionHandler(this, 21);
        historyListView.setAdapter(historyAdapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        LoanHistoryRepo repo = LoanHistoryRepo.getTipHistory(context);

        int historyCount = repo.getCount(context);
        // A count of 0 hides the list with GONE and shows the empty text; any positive count does
        // the opposite.
        historyListView.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        emptyTextView.setVisibility((historyCount > 0 ? View.GONE : View.VISIBLE));

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void refreshVisibility() {
        // Guards calls that arrive before onViewCreated; deleteButton is found before the list
        // there, so it is non-null whenever the list is.
        if (historyListView == null || emptyTextView == null)
            return;

        LoanHistoryRepo repo = LoanHistoryRepo.getTipHistory(context);

        int historyCount = repo.getCount(context);

        deleteButton.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        historyListView.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        emptyTextView.setVisibility((historyCount > 0 ? View.GONE : View.VISIBLE));
        historyAdapter.loadRows();
    }

    public final void confirmDeleteAll() {
        LoanHistoryRepo repo = LoanHistoryRepo.getTipHistory(context);
        // Nothing happens for an empty store; otherwise m0_2.C0 gets the title, message and OK
        // string resources plus a HistoryDeleteListener built from this fragment and the same
        // repo.
        if (repo.getCount(context) > 0) {
            m0_2.C0(
                    getHostActivity(),
                    R.string.menu_delete_all_calc_history,
                    R.string.msg_sure_delete,
                    android.R.string.ok,
                    new HistoryDeleteListener(this, repo, 12));
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_button) {
            confirmDeleteAll();
        }
    }
}
