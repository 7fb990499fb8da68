/*
 * Lists saved loan history entries from LoanHistoryTable and shows either the list or an
 * empty-state label according to the stored row count. onViewCreated wires the delete button, the
 * adapter callbacks and the initial visibility. After every table change (an item delete or a
 * confirmed delete-all), updateList recomputes visibility and refreshes the adapter. Selecting an
 * entry hands its position to MainActivity.setLoanData and closes the drawers.
 */
package com.bellatia.calc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.LoanHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class LoanHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
    private static final String TAG = "LoanHistoryFragment";

    /**
     * Delete-all button; updateList shows it only while rows exist.
     */
    private ImageButton mDelBtn;
    private ListView mListView;
    private TextView mEmptyListTextView;
    private LoanHistoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here because all LoanHistoryTable calls use mApplContext, and onCreateView runs
        // before onViewCreated.
        mApplContext = getBaseActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) view.findViewById(R.id.del_all_btn);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new LoanHistoryAdapter(getBaseActivity());
        // Callbacks arrive with list positions, which are passed straight to the table and to
        // MainActivity.
        mAdapter.setActionListener(new LoanHistoryAdapter.ActionListener() {
            @Override
            public void onDeleteAllClicked() {
                deleteAll();
            }

            @Override
            public void onDeleteItemClicked(int pos) {
                // Removes the row at this position, then updateList syncs the view: going from 1
                // row to 0 hides the list and button and shows the empty label.
                LoanHistoryTable.getInstance(mApplContext).deleteItem(mApplContext, pos);
                updateList();
            }

            @Override
            public void onItemClicked(int pos) {
                MainActivity mainActivity = (MainActivity) getBaseActivity();
                // A null activity means the selection cannot be applied, so it is ignored.
                if (mainActivity == null) {
                    return;
                }
                mainActivity.setLoanData(pos);
                mainActivity.closeDrawers();
            }
        });
        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) view.findViewById(R.id.empty_textview);

        // Initial visibility from the current count; updateList below applies the same rule plus
        // the delete button and an adapter refresh.
        int count = LoanHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        updateList();

        // Runs after the views and adapter are ready.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateList() {
        // May be called before the views exist; the guard makes it a no-op until onViewCreated has
        // run.
        if (mListView == null || mEmptyListTextView == null) {
            return;
        }

        int count = LoanHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        mDelBtn.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        mAdapter.refresh();
    }
    /**
     * Entry point for both delete-all triggers. Nothing happens on an empty table. Otherwise a
     * confirm dialog is shown, and only onConfirm clears the table and refreshes.
     */
    private void deleteAll() {
        // Captured by the anonymous callback, hence final.
        final LoanHistoryTable table = LoanHistoryTable.getInstance(mApplContext);
        if (table.getCount(mApplContext) > 0) {
            DialogUtils.showConfirmDialog(getBaseActivity(),
                    R.string.history_delete_title, R.string.history_delete_message,
                    android.R.string.ok, android.R.string.cancel,
                    true, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            table.deleteAll(mApplContext);
                            updateList();
                        }

                        @Override
                        public void onNeutral() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only del_all_btn is handled.
        if (v.getId() == R.id.del_all_btn) {
            deleteAll();
        }
    }
}
