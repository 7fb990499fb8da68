/*
 * Shows the stored discount history in a list, with an empty-state text and a delete button that
 * are shown only while the table has rows. onViewCreated wires the adapter's listener. Loading an
 * item passes its row id to MainActivity and closes the drawers, deleting an item removes that
 * row, and a clear request goes through confirmClear, which asks before calling deleteAll. Every
 * change ends in refreshVisibility, which recounts the table, switches the list, the empty text
 * and the delete button, and reloads the adapter. It inflates the same layout as the shopping
 * history fragment.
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
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.DiscountHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class DiscountFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Application context taken in onCreateView and passed to every table call in this class.
     */
    private Context context;
    /**
     * Host stored by onAttach, which safeActivity prefers over getActivity().
     */
    private Activity activity;

    private ImageButton deleteButton;
    private ListView listView;
    private TextView emptyView;

    private DiscountHistoryAdapter adapter;

    public DiscountFragment2() {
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
        adapter = new DiscountHistoryAdapter(safeActivity());
        adapter.setListener(new DiscountHistoryAdapter.DiscountHistoryListener() {
            @Override
            public void onItemLoad(int rowId) {
                // The cast requires MainActivity as host, and a null host ends the callback
                // without loading anything.
                MainActivity activity = (MainActivity) safeActivity();
                if (activity == null) {
                    return;
                }

                activity.setDiscountValue(rowId);
                activity.closeDrawers();
            }

            @Override
            public void onClearAll() {
                confirmClear();
            }

            @Override
            public void onItemDeleted(int rowId) {
                DiscountHistoryTable discountHistoryTable = DiscountHistoryTable.getInstance(context);
                discountHistoryTable.deleteById(context, rowId);

                // Recounting after the delete switches to the empty state once the last row is
                // gone: one row deleted gives count 0, so the list and delete button hide and the
                // empty text shows.
                refreshVisibility();
            }
        });
        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.empty_textview);

        DiscountHistoryTable discountHistoryTable = DiscountHistoryTable.getInstance(context);
        int rowCount = discountHistoryTable.count(context);

        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        // refreshVisibility repeats the list and empty-text choice, and it also sets the delete
        // button and reloads the adapter.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    private void confirmClear() {
        final DiscountHistoryTable discountHistoryTable = DiscountHistoryTable.getInstance(context);
        int rowCount = discountHistoryTable.count(context);

        // With no rows no dialog is shown, so the delete button and the adapter's clear action do
        // nothing on an empty table.
        if (rowCount > 0) {
            DialogUtils.showAlertWithResources(safeActivity(),
                    R.string.delete_all_title,
                    R.string.delete_all_message,
                    android.R.string.ok,
                    android.R.string.cancel,
                    true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onPositive() {
                            // Runs only on the OK button; the cancel button and dismissing the
                            // dialog leave the table unchanged.
                            discountHistoryTable.deleteAll(context);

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
        // Falls back to getActivity() until onAttach has stored a host.
        return activity == null ? getActivity() : activity;
    }

    public void refreshVisibility() {
        // onViewCreated assigns both views after deleteButton and adapter, so once they are
        // non-null the calls below have what they need. Before that the method returns without
        // reading the table.
        if (listView == null || emptyView == null)
            return;

        int rowCount = DiscountHistoryTable.getInstance(context).count(context);

        deleteButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);

        listView.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        adapter.refresh();
    }
}
