/*
 * Lists the saved VAT history entries and lets the user load one into the main activity, delete
 * one row, or wipe the table after confirming. The application context is stored in onCreateView,
 * and onViewCreated hooks the delete button and the adapter callbacks to the table before calling
 * updateList. Every change to the table is followed by updateList, which uses the row count to
 * choose between the list and the empty-list text, shows the delete button only when rows exist,
 * and reloads the adapter.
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
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.VatHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class VatHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
    private static final String TAG = "VatHistoryFragment";

    private ImageButton mDelBtn;

    private ListView mListView;
    private TextView mEmptyListTextView;
    private VatHistoryAdapter mAdapter;

    /**
     * Clears the whole VAT history table, keeping no entry. The deletion runs in onConfirm only;
     * onDiscard and onCancel change nothing.
     */
    private void deleteAll() {
        final VatHistoryTable vatHistoryTable = VatHistoryTable.getInstance(mApplContext);
        // An empty table skips the dialog.
        if (vatHistoryTable.getCount(mApplContext) <= 0)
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
                        // Unlike the unit-price history, no latest entry is kept, and there is no
                        // separate detail table to clear.
                        vatHistoryTable.deleteAll(mApplContext);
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
        // This context must exist before any table access in onViewCreated or updateList.
        mApplContext = getBaseActivity().getApplicationContext();

        View view = inflater.inflate(2131492954, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) view.findViewById(R.id.list_delete_all_btn);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.list_list);
        mAdapter = new VatHistoryAdapter(getBaseActivity());
        mAdapter.setListener(new VatHistoryAdapter.VatHistoryListener() {
            @Override
            public void onDeleteAll() {
                deleteAll();
            }

            @Override
            public void onItemDeleted(int rowId) {
                // A VAT entry has only this single row to remove.
                VatHistoryTable.getInstance(mApplContext).delete(mApplContext, rowId);
                updateList();
            }

            @Override
            public void onItemClicked(int rowId) {
                final MainActivity activity = (MainActivity)getBaseActivity();
                // A null activity leaves the click without effect.
                if (activity == null)
                    return;

                activity.setVatData(rowId);
                activity.closeDrawers();
            }
        });
        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) view.findViewById(R.id.list_empty_textview);

        final int itemsCount = VatHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        mListView.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(itemsCount > 0 ? View.GONE : View.VISIBLE);

        // Runs after all views are found, so its null guard passes and the adapter is loaded.
        updateList();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateList() {
        // Returns early when called before the views exist.
        if (mListView == null || mEmptyListTextView == null)
            return;

        final int itemsCount = VatHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // A count of 0 hides the button and the list and shows the empty text; any positive count
        // does the reverse.
        mDelBtn.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(itemsCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(itemsCount > 0 ? View.GONE : View.VISIBLE);
        mAdapter.reload();
    }
}
