/*
 * Shows the stored discount history in a ListView backed by DiscountHistoryAdapter, with a
 * delete-all button and an empty-list message. onCreateView stores the application context in
 * mApplContext, which later table queries use, and onViewCreated then binds the views and the
 * adapter's listener. Every path that changes data writes to DiscountHistoryTable and then calls
 * updateList: single-item deletion and delete-all from the button or the adapter. updateList
 * re-reads the row count, toggles visibility and reloads the adapter. Clicking an entry passes its
 * position to MainActivity and closes the drawers.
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
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.DiscountHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class DiscountHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "DiscountHistoryFragment";

    private DiscountHistoryAdapter mAdapter;

    private ImageButton mDelBtn;
    private ListView mListView;
    private TextView mEmptyListTextView;

    private void deleteAll() {
        final DiscountHistoryTable table = DiscountHistoryTable.getInstance(mApplContext);
        // When the table is empty no dialog is shown. Rows are removed only in onConfirm, and
        // onStart and onCancel do nothing.
        if (table.getCount(mApplContext) > 0) {
            DialogUtils.showConfirmDialog(getBaseActivity(), R.string.delete, R.string.setting_delete_all_msg, android.R.string.ok, android.R.string.cancel, true,
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onConfirm() {
                            // The list is refreshed after deletion, so the empty message appears
                            // and the delete button is hidden.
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
    public void onClick(View view) {
        // Only the delete button is handled, and other ids fall through with no effect.
        switch (view.getId()) {
            case R.id.del_btn:
                deleteAll();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is set before onViewCreated, which needs it for DiscountHistoryTable.getInstance
        // and getCount.
        mApplContext = getBaseActivity().getApplicationContext();
        return inflater.inflate(R.layout.discount_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) view.findViewById(R.id.del_btn);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new DiscountHistoryAdapter(getBaseActivity());
        // Adapter events are routed back here, so deletions go through the same
        // table-then-updateList sequence as the button.
        mAdapter.setOnDiscountHistoryListener(new DiscountHistoryAdapter.OnDiscountHistoryListener() {
            @Override
            public void onItemDeleted(int id) {
                final DiscountHistoryTable table = DiscountHistoryTable.getInstance(mApplContext);
                // The row is removed by the id the adapter reports, and then the count and list
                // are re-read.
                table.delete(mApplContext, id);
                updateList();
            }

            /**
             * 히스토리 클릭시 해당 기록을 다시 불러온다.
             */
            @Override
            public void onItemClick(int position) {
                MainActivity mainActivity = (MainActivity) getBaseActivity();
                // When the fragment has no activity there is nothing to restore into, so the click
                // is ignored.
                if (mainActivity == null)
                    return;

                // The adapter position is handed over as is, and MainActivity resolves it to a
                // record.
                mainActivity.setDiscountData(position);
                mainActivity.closeDrawers();
            }

            @Override
            public void onDeleteAll() {
                deleteAll();
            }
        });
        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) view.findViewById(R.id.list_empty_textview);
        int historyCount = DiscountHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // The list and the empty message get initial visibility here, and updateList below repeats
        // this and also sets the delete button.
        mListView.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);
        // This runs after setAdapter, so the adapter loads its first data into an attached list.
        updateList();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateList() {
        // The method returns early until onViewCreated has bound the views, so earlier calls do
        // nothing.
        if (mListView == null || mEmptyListTextView == null)
            return;

        int historyCount = DiscountHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // A count above zero shows the button and the list and hides the message, and a count of
        // zero does the reverse.
        mDelBtn.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);
        mAdapter.updateList();
    }
}
