/*
 * Lists saved history entries from LoanHistoryRepo.getFuelHistory, showing an empty-state text and
 * hiding the delete-all button when there are none. onCreateView must run first, since it stores
 * the context that every repository call reads. Each refreshVisibility call re-reads the count and
 * reloads the adapter rows. The delete button reaches confirmDeleteAll through onClick.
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

public class CalcHistoryFragment2 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;

    public HistoryAdapter historyAdapter;
    public ListView historyListView;
    public TextView emptyTextView;
    public ImageButton deleteButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onViewCreated runs, because every repository lookup in this class reads
        // this field.
        context = getHostActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_calc_history, container, false);

        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        historyAdapter = new HistoryAdapter(getHostActivity(), 2);
        historyAdapter.listener = new HistoryActionHandler(this, 7);
        historyListView.setAdapter(historyAdapter);

        emptyTextView = (TextView) view.findViewById(R.id.history_empty_textview);

        LoanHistoryRepo repo = LoanHistoryRepo.getFuelHistory(context);

        int historyCount = repo.getCount(context);
        historyListView.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        emptyTextView.setVisibility((historyCount > 0 ? View.GONE : View.VISIBLE));

        // Repeats the count check above, and also sets the delete button and loads the rows.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void refreshVisibility() {
        // Returns when called before onViewCreated has found the views; deleteButton is assigned
        // first there, so it is set whenever these are.
        if (historyListView == null || emptyTextView == null)
            return;

        LoanHistoryRepo repo = LoanHistoryRepo.getFuelHistory(context);

        int historyCount = repo.getCount(context);

        deleteButton.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        historyListView.setVisibility((historyCount > 0 ? View.VISIBLE : View.GONE));
        emptyTextView.setVisibility((historyCount > 0 ? View.GONE : View.VISIBLE));
        historyAdapter.loadRows();
    }

    public final void confirmDeleteAll() {
        LoanHistoryRepo repo = LoanHistoryRepo.getFuelHistory(context);
        // With zero entries m0_2.C0 is not reached; otherwise it receives the title, message and
        // OK string resources and a HistoryDeleteListener holding this fragment and the same repo.
        if (repo.getCount(context) > 0) {
            m0_2.C0(
                    getHostActivity(),
                    R.string.menu_delete_all_calc_history,
                    R.string.msg_sure_delete,
                    android.R.string.ok,
                    new HistoryDeleteListener(this, repo, 3));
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
