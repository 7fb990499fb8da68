/*
 * Shows the history kept by LoanHistoryRepo.getVatHistory as a list, with an empty-state text and
 * a delete button. onCreateView inflates the layout and stores the application context;
 * onViewCreated, updateView and deleteAll all pass that context to the repository, so onCreateView
 * has to run before them. onViewCreated binds the views, attaches a HistoryAdapter with a
 * HistoryActionHandler and sets visibility from the record count, then calls updateView. Tapping
 * the delete button leads to deleteAll, which gives m0_2.C0 an ActionCallback holding this
 * fragment and the repository, but only when records exist.
 */
package app.calc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.base.BaseHistoryFragment;
import app.calc.db.LoanHistoryRepo;
import app.calc.history.HistoryAdapter;

public class CalcHistoryFragment6 extends BaseHistoryFragment implements View.OnClickListener {
    public static final int initialIndex;
    public ListView historyList;
    public HistoryAdapter adapter;
    public TextView emptyText;
    public ImageButton deleteButton;

    static {
        initialIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calc_history, container, false);
        // Saved in the inherited context field, which every repository call in this class reads
        // later.
        context = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.history_listview);
        adapter = new HistoryAdapter(getActivity(), 12);
        // The row action handler gets this fragment as its owner.
        adapter.listener = new HistoryActionHandler(this, 25);
        historyList.setAdapter(adapter);

        emptyText = (TextView) view.findViewById(R.id.history_empty_textview);

        LoanHistoryRepo repo = LoanHistoryRepo.getVatHistory(context);
        int count = repo.getCount(context);
        // Zero records hides the list (GONE) and shows the empty text, and any positive count does
        // the reverse; the delete button is left for updateView to set.
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        updateView();
        // The base class's onViewCreated runs only after the views are bound and the first refresh
        // is done.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateView() {
        // If the views are not bound yet, the method returns without touching anything;
        // deleteButton is not checked because onViewCreated sets it before historyList.
        if (historyList == null || emptyText == null) {
            return;
        }

        LoanHistoryRepo repo = LoanHistoryRepo.getVatHistory(context);
        int count = repo.getCount(context);
        // Example: a count of 3 shows the button and the list and hides the empty text; a count of
        // 0 leaves only the empty text visible.
        deleteButton.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        historyList.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        emptyText.setVisibility((count > 0) ? View.GONE : View.VISIBLE);

        // Rows are reloaded on every refresh, after visibility has been set.
        adapter.loadRows();
    }

    public void deleteAll() {
        LoanHistoryRepo repo = LoanHistoryRepo.getVatHistory(context);
        // With an empty history no dialog appears.
        if (repo.getCount(context) <= 0) {
            return;
        }
        Activity activity = this.getActivity();
        // The callback receives this fragment and the same repository instance that was just
        // counted.
        m0_2.C0(activity, R.string.menu_delete_all_calc_history,
                R.string.msg_sure_delete, android.R.string.ok, new ActionCallback(this, repo, 14));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the delete button is handled here; clicks from any other view are ignored.
        if (id == R.id.delete_button) {
            deleteAll();
        }
    }
}
