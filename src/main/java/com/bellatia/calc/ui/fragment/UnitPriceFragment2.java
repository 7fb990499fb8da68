/*
 * Shows the saved unit-price history as a list with a clear button and an empty-state message,
 * driven by the row count of the unit-price history table. Each history row owns detail rows in a
 * second table linked by its id, so deleting one row also deletes its details, and clearing keeps
 * one entry in both tables. Row loads go to MainActivity, which restores the entry and closes the
 * drawers. After each delete or clear, updateViews re-reads the count, toggles the three views and
 * reloads the adapter.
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
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.PriceHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class UnitPriceFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Saved in onAttach; getHostActivity prefers it over getActivity().
     */
    private Activity activity;
    private ListView listView;
    private PriceHistoryAdapter adapter;
    private TextView emptyView;
    private ImageButton clearButton;
    /**
     * Application context from onCreateView, used for every table call.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs an attached host, because getHostActivity can be null before onAttach.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_unit_price_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        listView = view.findViewById(R.id.listview);
        adapter = new PriceHistoryAdapter(getHostActivity());
        adapter.setListener(new PriceHistoryAdapter.PriceHistoryListener() {
            @Override
            public void onClearAll() {
                showClearDialog();
            }

            @Override
            public void onItemDelete(int id) {
                UnitPriceHistoryTable.getInstance(context).deleteById(context, id);
                // Detail rows point at their history row through pid, so the same id removes them
                // here; without this they would stay in the detail table.
                UnitPriceDetailTable.getInstance(context).deleteByPid(context, id);
                updateViews();
            }

            @Override
            public void onItemLoad(int id) {
                // The cast requires a MainActivity host; the result is null only when the fragment
                // has no activity from either source.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null) {
                    return;
                }
                activity.setUnitPriceValue(id);
                activity.closeDrawers();
            }
        });
        listView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.list_empty_view);

        // Same rule as updateViews: one or more rows shows the list, zero rows shows the empty
        // message.
        int rowCount = UnitPriceHistoryTable.getInstance(context).count(context);
        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        updateViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing when the history table is empty; otherwise OK in the dialog runs the partial
     * clear below.
     */
    private void showClearDialog() {
        final UnitPriceHistoryTable historyTable = UnitPriceHistoryTable.getInstance(context);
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
                            // Example: if getLastId returns 9, every history row except id 9 and
                            // every detail row whose pid is not 9 are deleted, so one entry
                            // remains and updateViews still shows the list and clear button.
                            int topId = historyTable.getLastId(context);
                            historyTable.deleteAllExceptId(context, topId);
                            UnitPriceDetailTable.getInstance(context).deleteAllExceptPid(context, topId);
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

        int rowCount = UnitPriceHistoryTable.getInstance(context).count(context);
        clearButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        adapter.reload();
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
