/*
 * Shows saved salary calculations in a list with an empty-state text, and clears all of them after
 * a confirmation dialog opened from the delete button or from the adapter. Adapter callbacks
 * delete one row, request a clear-all, or pass a row id to the host MainActivity and close the
 * drawers. Each change calls refreshView, which rereads the table count to set visibility and
 * reloads the adapter rows. All table access uses the application context captured in
 * onCreateView, so that method must run first.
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
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.SalaryHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class SalaryHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context set in onCreateView, null before it.
     */
    private Context context;
    /**
     * Cached in onAttach for getHostActivity.
     */
    private Activity activity;

    private ImageButton deleteButton;
    private ListView listView;
    private TextView emptyView;
    private SalaryHistoryAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public Activity getHostActivity() {
        // Prefers the cached activity over getActivity; the result is null only when neither is
        // set.
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new SalaryHistoryAdapter(getHostActivity());
        adapter.setListener(new SalaryHistoryAdapter.ItemListener() {
            @Override
            public void onDelete(int id) {
                // Deletes by id, then refreshes so the empty text appears if this was the last
                // row.
                SalaryHistoryTable.getInstance(context).deleteRow(context, id);
                refreshView();
            }

            @Override
            public void onClearAll() {
                // Takes the same confirmation path as the delete button.
                confirmClearHistory();
            }

            @Override
            public void onLoad(final int rowId) {
                // The cast assumes a MainActivity host; with no activity the load is dropped
                // quietly.
                final MainActivity act = (MainActivity) getHostActivity();
                if (act == null) {
                    return;
                }
                // Only the row id reaches the activity; no row data is read here.
                act.setSalaryValue(rowId);
                act.closeDrawers();
            }
        });
        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(2131296616);

        // Sets the list and empty text before the first refreshView, which repeats this check and
        // also sets the delete button.
        int salaryHistoryCount = SalaryHistoryTable.getInstance(context).count(context);
        listView.setVisibility(salaryHistoryCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(salaryHistoryCount > 0 ? View.GONE : View.VISIBLE);
        refreshView();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (vid == R.id.delete_button) {
            confirmClearHistory();
        }
    }

    public void refreshView() {
        // Dialog and adapter callbacks call this, so it exits until onViewCreated has bound both
        // views.
        if (listView == null || emptyView == null)
            return;

        final SalaryHistoryTable salaryHistoryTable = SalaryHistoryTable.getInstance(context);
        int sHistoryCount = salaryHistoryTable.count(context);
        // Example: a count of 0 hides the button and list and shows the empty text, while any
        // positive count does the reverse.
        deleteButton.setVisibility(sHistoryCount > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(sHistoryCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(sHistoryCount > 0 ? View.GONE : View.VISIBLE);
        adapter.loadRows();
    }

    /**
     * The dialog shows only when the table has rows, so with zero rows both entry points do
     * nothing.
     */
    private void confirmClearHistory() {
        final SalaryHistoryTable salaryHistoryTable = SalaryHistoryTable.getInstance(context);
        if (salaryHistoryTable.count(context) > 0) {
            DialogUtils.showAlertWithResources(getHostActivity(),
                    R.string.common_confirm, R.string.fragment_calculator_history_delete_all_msg, android.R.string.ok, android.R.string.cancel, true,
                    new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onPositive() {
                            // Clears through the table instance captured above, then refreshView
                            // shows the empty text.
                            salaryHistoryTable.deleteAll(context);
                            refreshView();
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }
}
