/*
 * Shows the stored percent-calculation history as a list, where the user can delete single
 * entries, clear all entries after confirming, or pick one to load back into the main screen.
 * onCreateView stores the application context in mApplContext before the view exists. Every later
 * table call uses it. onViewCreated then wires the delete button, the adapter listener and the
 * empty-list text. Each change to the table is followed by updateList, which reads the row count
 * to choose between the list and the empty message and reloads the adapter.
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
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.PercentHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class PercentHistoryFragment extends HistoryBaseFragment implements
        View.OnClickListener {
    private static final String TAG = "PercentHistoryFragment";

    // view
    private ListView mListView;
    private PercentHistoryAdapter mAdapter;

    private TextView mEmptyListTextView;
    private ImageButton mDelBtn;

    /**
     * Returns without showing a dialog when the table is empty; otherwise rows are removed only on
     * confirm, while dismiss and cancel leave them untouched.
     */
    private void deleteAll() {
        final PercentHistoryTable table = PercentHistoryTable.getInstance(mApplContext);
        if (table.getCount(mApplContext) > 0) {
            DialogUtils.showConfirmDialog(getBaseActivity(),
                    R.string.dialog_confirm_title, R.string.dialog_delete_all_msg,
                    android.R.string.ok, android.R.string.cancel, true, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm() {
                            table.deleteAll(mApplContext);
                            updateList();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.delete_button:
                deleteAll();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before inflation because deleteAll, the adapter listener and updateList all pass
        // this context to the table.
        mApplContext = getBaseActivity().getApplicationContext();

        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) v.findViewById(R.id.delete_button);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) v.findViewById(R.id.listview);
        mAdapter = new PercentHistoryAdapter(getBaseActivity());
        mAdapter.setListener(new PercentHistoryAdapter.Listener() {
            @Override
            public void onDeleteAll() {
                deleteAll();
            }

            @Override
            public void onDelete(int index) {
                // The adapter's index goes straight to the table, then the list is refreshed so
                // the row disappears; removing the last row also swaps the list for the empty
                // message.
                PercentHistoryTable.getInstance(mApplContext).delete(mApplContext, index);
                updateList();
            }

            @Override
            public void onItemClick(int index) {
                // When no activity is returned the click is ignored; otherwise the entry is loaded
                // and the drawers are closed so the result is visible.
                MainActivity activity = (MainActivity) getBaseActivity();
                if (activity == null) {
                    return;
                }
                activity.setPercentData(index);
                activity.closeDrawers();
            }
        });
        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) v.findViewById(R.id.empty_text_view);

        final int count = PercentHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        updateList();

        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void updateList() {
        // Does nothing until onViewCreated has found the views, so it can be called at any time; a
        // count of 0 hides the button and list and shows the empty text, while a count of 3 does
        // the reverse.
        if (mListView != null && mEmptyListTextView != null) {
            final int count = PercentHistoryTable.getInstance(mApplContext).getCount(mApplContext);
            mDelBtn.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            mAdapter.reload();
        }
    }
}
