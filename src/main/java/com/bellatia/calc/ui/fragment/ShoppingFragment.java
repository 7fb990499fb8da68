/*
 * Shows the stored shopping history as a list, with an empty-state text and a delete button
 * visible only while the history table has rows. Detail rows are removed by pid with the same id
 * as their history row, so deleting one item clears the history row and then its detail rows.
 * Loading an item hands its row id to MainActivity and closes the drawers. A clear request asks
 * for confirmation in confirmClear, then clears both tables against the largest history id. After
 * any change refreshVisibility recounts the table, switches the views and reloads the adapter.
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
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.ShoppingHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class ShoppingFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context set in onCreateView and passed to every table call.
     */
    private Context context;
    /**
     * Host stored by onAttach and preferred by safeActivity.
     */
    private Activity activity;

    private ImageButton deleteButton;
    private ListView listView;
    private TextView emptyView;

    private ShoppingHistoryAdapter adapter;

    public ShoppingFragment() {
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();

        if (vid == R.id.delete_btn) {
            confirmClear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = safeActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ShoppingHistoryAdapter(safeActivity());
        adapter.setListener(new ShoppingHistoryAdapter.ShoppingActionListener() {
            @Override
            public void onItemLoad(int rowId) {
                // The cast requires MainActivity as host, and a null host ends the callback
                // without loading.
                MainActivity activity = (MainActivity) safeActivity();
                if (activity == null) {
                    return;
                }

                activity.setShoppingValue(rowId);
                activity.closeDrawers();
            }

            @Override
            public void onItemDeleted(int rowId) {
                ShoppingHistoryTable shoppingHistoryTable = ShoppingHistoryTable.getInstance(context);
                shoppingHistoryTable.deleteRow(context, rowId);

                // The detail rows are deleted by pid with the same row id, so no detail rows stay
                // behind for a history row that has been removed.
                ShoppingDetailTable shoppingDetailTable = ShoppingDetailTable.getInstance(context);
                shoppingDetailTable.deleteByPid(context, rowId);

                // The recount after both deletes decides whether the list or the empty text is
                // shown.
                refreshVisibility();
            }

            @Override
            public void onClearAll() {
                confirmClear();
            }
        });
        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.empty_textview);

        ShoppingHistoryTable shoppingHistoryTable = ShoppingHistoryTable.getInstance(context);
        int rowCount = shoppingHistoryTable.getCount(context);

        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        // refreshVisibility repeats the two visibility lines above, and it also sets the delete
        // button and reloads the adapter.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    private void confirmClear() {
        final ShoppingHistoryTable shoppingHistoryTable = ShoppingHistoryTable.getInstance(context);
        int rowCount = shoppingHistoryTable.getCount(context);

        // An empty table shows no dialog, so the clear request does nothing.
        if (rowCount > 0) {
            DialogUtils.showAlertWithResources(safeActivity(),
                    R.string.delete_all_title,
                    R.string.delete_all_message,
                    android.R.string.ok,
                    android.R.string.cancel,
                    true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onPositive() {
                            // The largest history id is read once and passed to the delete call on
                            // each table, so the history table and the detail table are both
                            // cleared against the same row.
                            int rowId = shoppingHistoryTable.getMaxId(context);

                            shoppingHistoryTable.deleteOthers(context, rowId);
                            ShoppingDetailTable.getInstance(context).deleteOthersByPid(context, rowId);

                            // The count read in refreshVisibility after the deletes decides what
                            // is shown.
                            refreshVisibility();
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

    @Override
    public void onAttach(Activity a) {
        activity = a;
        super.onAttach(a);
    }

    public Activity safeActivity() {
        // Falls back to getActivity() until onAttach has stored the host.
        return activity == null ? getActivity() : activity;
    }

    public void refreshVisibility() {
        // onViewCreated sets listView and emptyView after deleteButton and adapter, so this guard
        // covers those too. Calls made before the view exists return without reading the table.
        if (listView == null || emptyView == null)
            return;

        int rowCount = ShoppingHistoryTable.getInstance(context).getCount(context);

        deleteButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);

        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        // Reloads the adapter so its rows follow the table that was just counted.
        adapter.reload();
    }
}
