/*
 * Shows the stored health history rows in a list, with a clear button and an empty-state message,
 * all backed by HealthHistoryTable. onCreateView stores the application context that every later
 * table call uses, so onViewCreated and refreshList depend on it running first. The adapter's row
 * actions do one of three things: delete a row and refresh, load the row into MainActivity and
 * close its drawers, or ask to clear everything. refreshList recounts the rows, switches the list,
 * empty view and clear button between shown and gone, and has the adapter reload its rows.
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
import com.bellatia.calc.adapter.HealthHistoryAdapter;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;

public class HealthFragment2 extends Fragment implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private ListView historyList;
    private HealthHistoryAdapter historyAdapter;
    private TextView emptyView;
    private ImageButton clearButton;

    /**
     * Returns the activity saved in onAttach, or getActivity() when none was saved.
     */
    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button : {
                confirmClear();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every HealthHistoryTable call in this fragment reads this field, so it must be set
        // before onViewCreated or refreshList run.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_health_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = (ImageButton) view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        historyList = (ListView) view.findViewById(R.id.history_list);
        historyAdapter = new HealthHistoryAdapter(getHostActivity());
        // The adapter reports row actions through this listener; each action goes back to the
        // table or to the host activity.
        historyAdapter.setItemActionListener(new HealthHistoryAdapter.ItemActionListener() {
            @Override
            public void onRowsCleared() {
                confirmClear();
            }

            @Override
            public void onRowDeleted(int rowId) {
                // Deletes the row by id, then refreshes so the count, the visibility and the
                // adapter rows match the table again.
                HealthHistoryTable table = HealthHistoryTable.getInstance(context);
                table.removeRow(context, rowId);
                refreshList();
            }

            @Override
            public void onRowEdited(int rowId) {
                // The cast expects the host to be MainActivity; when no activity is available the
                // edit is dropped.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null) return;
                activity.loadHealthHistoryRow(rowId);
                activity.closeDrawers();
            }
        });
        historyList.setAdapter(historyAdapter);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        // Sets the list and empty-view visibility from the current count; refreshList just below
        // repeats this and also covers the clear button.
        HealthHistoryTable table = HealthHistoryTable.getInstance(context);
        int count = table.count(context);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshList();

        super.onViewCreated(view, savedInstanceState);
    }

    private void confirmClear() {
        final HealthHistoryTable table = HealthHistoryTable.getInstance(context);

        // With zero rows no dialog is shown and nothing changes.
        if (table.count(context) > 0) {
            DialogUtils.showAlertWithResources(getHostActivity(),
                    R.string.menu_reset, R.string.archive_clear_message, android.R.string.ok, android.R.string.cancel, true,
                    new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onPositive() {
                            // Rows are deleted only on the positive button; the negative and
                            // cancel callbacks do nothing.
                            table.clearAll(context);
                            refreshList();
                        }

                        @Override
                        public void onNegative() {}

                        @Override
                        public void onCancel() {}
                    });
        }
    }

    public void refreshList() {
        // Returns quietly if it is called before onViewCreated has found the views.
        if (historyList == null || emptyView == null) return;
        HealthHistoryTable table = HealthHistoryTable.getInstance(context);

        int count = table.count(context);
        clearButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        // The adapter reloads after the visibility update, so the list contents follow the same
        // table state that the count reflects.
        historyAdapter.loadRows();
    }
}
