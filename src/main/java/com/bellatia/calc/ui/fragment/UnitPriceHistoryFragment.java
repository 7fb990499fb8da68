/*
 * Shows saved unit-price history entries in a list and lets the user open one in the main
 * activity, delete a single entry, or clear the history after a confirmation dialog. onCreateView
 * stores the application context used by every table call, then onViewCreated wires the delete
 * button and the adapter listener and calls updateList. updateList matches the visibility of the
 * list, the empty-list text and the delete button to the history row count and reloads the
 * adapter. Each delete path ends with updateList so the screen follows the tables. History rows
 * and detail rows share the history row id as their key.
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
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.UnitPriceHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class UnitPriceHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
    private static final String TAG = "UnitPriceHistoryFragment";

    private ImageButton mDelBtn;

    private ListView mListView;
    private TextView mEmptyListTextView;
    private UnitPriceHistoryAdapter mAdapter;

    /**
     * Deletes every history entry and its detail rows except the latest, which is the entry the
     * unit price screen edits. The deletion runs in onConfirm; onDiscard and onCancel leave the
     * tables untouched.
     */
    private void deleteAll() {
        final UnitPriceHistoryTable priceHistoryTable = UnitPriceHistoryTable.getInstance(mApplContext);
        // With no rows there is nothing to clear, so no dialog is shown.
        if (priceHistoryTable.getCount(mApplContext) <= 0)
            return;

        DialogUtils.showConfirmDialogRes(getBaseActivity(),
                2131821035,
                2131821098,
                android.R.string.ok,
                android.R.string.cancel,
                true,
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The latest id is read when the user confirms, not when the dialog opens.
                        int rowId = priceHistoryTable.getLatestId(mApplContext);
                        priceHistoryTable.deleteAllExcept(mApplContext, rowId);
                        // Passing the same id to the detail table keeps the detail rows of the one
                        // history entry that survives.
                        UnitPriceDetailTable.getInstance(mApplContext).deleteAllExcept(mApplContext, rowId);
                        updateList();
                    }

                    @Override
                    public void onDiscard() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.list_delete_all_btn:
            deleteAll();
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Every later table call uses this context, so it must be set before onViewCreated and
        // updateList run.
        mApplContext = getBaseActivity().getApplicationContext();

        View view = inflater.inflate(2131492954, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) view.findViewById(R.id.list_delete_all_btn);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.list_list);
        mAdapter = new UnitPriceHistoryAdapter(getBaseActivity());
        mAdapter.setListener(new UnitPriceHistoryAdapter.UnitPriceHistoryListener() {
            @Override
            public void onDeleteAll() {
                deleteAll();
            }

            @Override
            public void onItemDeleted(int rowId) {
                // The history row goes first, then its detail rows, found by the same history id.
                UnitPriceHistoryTable.getInstance(mApplContext).delete(mApplContext, rowId);
                UnitPriceDetailTable.getInstance(mApplContext).deleteByHistoryId(mApplContext, rowId);
                updateList();
            }

            @Override
            public void onItemClicked(int rowId) {
                final MainActivity activity = (MainActivity)getBaseActivity();
                // If no activity is returned, the click is ignored; otherwise the host is cast to
                // MainActivity.
                if (activity == null)
                    return;

                activity.setUnitPriceData(rowId);
                // The selected entry is loaded before the drawer closes.
                activity.closeDrawers();
            }
        });
        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) view.findViewById(R.id.list_empty_textview);

        final int itemsCount = UnitPriceHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        mListView.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(itemsCount > 0 ? View.GONE : View.VISIBLE);

        // The views are assigned by now, so updateList passes its guard and also sets the delete
        // button and fills the adapter.
        updateList();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateList() {
        // Calls that come before onViewCreated do nothing here. mDelBtn is assigned before these
        // two views, so it is never null once this check passes.
        if (mListView == null || mEmptyListTextView == null)
            return;

        final int itemsCount = UnitPriceHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // With 0 rows, the delete button and list are hidden and the empty text is shown; with 3
        // rows it is the reverse.
        mDelBtn.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(itemsCount > 0 ? View.GONE : View.VISIBLE);
        // Reload comes after the visibility change, so a list that has just been emptied is
        // already hidden.
        mAdapter.reload();
    }
}
