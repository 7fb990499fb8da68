/*
 * Shows the saved loan history as a list with a clear button and an empty-state message, all
 * driven by the row count of the loan history table. The adapter's listener routes row actions:
 * delete removes one row, load asks MainActivity to restore that loan and close the drawers, and
 * clear-all opens the same confirmation dialog as the clear button. After each delete or clear,
 * updateViews re-reads the count, toggles the three views and reloads the adapter.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellatia.calc.R;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.LoanHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class LoanFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Saved in onAttach; getHostActivity prefers it over getActivity().
     */
    private Activity activity;
    private ListView listView;
    private LoanHistoryAdapter adapter;
    private TextView emptyView;
    private ImageButton clearButton;
    /**
     * Application context from onCreateView, used for every table call.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an attached host, because getHostActivity can be null before onAttach; the layout
        // is the same one the unit price and VAT history screens inflate.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_unit_price_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        listView = view.findViewById(R.id.listview);
        adapter = new LoanHistoryAdapter(getHostActivity());
        adapter.setListener(new LoanHistoryAdapter.LoanHistoryListener() {
            @Override
            public void onDelete(int id) {
                // Deleting by id and then calling updateViews keeps the clear button and empty
                // message in step with the new count.
                LoanHistoryTable.getInstance(context).deleteRow(context, id);
                updateViews();
            }

            @Override
            public void onLoad(int id) {
                // The cast requires a MainActivity host; the result is null only when the fragment
                // has no activity from either source.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null) {
                    return;
                }
                activity.setLoanValue(id);
                activity.closeDrawers();
            }

            @Override
            public void onClearAll() {
                showClearDialog();
            }
        });
        listView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.list_empty_view);

        // Same rule as updateViews: one or more rows shows the list, zero rows shows the empty
        // message.
        int rowCount = LoanHistoryTable.getInstance(context).count(context);
        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        updateViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing when the table is empty; otherwise the dialog's OK deletes every row and
     * refreshes, so the list and clear button hide and the empty message appears.
     */
    private void showClearDialog() {
        final LoanHistoryTable historyTable = LoanHistoryTable.getInstance(context);
        int rowCount = historyTable.count(context);
        if (rowCount > 0) {
            DialogUtils.showAlertWithResources(getHostActivity(),
                    R.string.history_clear_dialog_title, R.string.history_clear_dialog_desc,
                    android.R.string.ok, android.R.string.cancel,
                    true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            historyTable.deleteAll(context);
                            updateViews();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public Activity getHostActivity() {
        return this.activity == null ? getActivity() : this.activity;
    }

    public void updateViews() {
        // Returns early until onViewCreated has found the list and empty view, so calls made
        // before the view exists are ignored.
        if (listView == null || emptyView == null) {
            return;
        }

        int rowCount = LoanHistoryTable.getInstance(context).count(context);
        clearButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        adapter.reloadRows();
    }

    @Override
    public void onClick(View view) {
        // Only the clear button registers this listener, but the id check keeps any other view
        // from opening the dialog.
        if (view.getId() == R.id.clear_button) {
            showClearDialog();
        }
    }
}
