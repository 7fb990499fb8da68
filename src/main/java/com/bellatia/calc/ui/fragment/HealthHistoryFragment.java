/*
 * Shows the stored health history in a ListView through HealthHistoryAdapter, with a delete-all
 * button and an empty-list message. onCreateView keeps the application context in mApplContext for
 * HealthHistoryTable lookups, and onViewCreated binds the views and the adapter callbacks.
 * Deleting one item or all items writes to the table and then calls updateList, which re-reads the
 * count, sets visibility and reloads the adapter. Tapping an entry sends its position to
 * MainActivity and closes the drawers.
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
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.HealthHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class HealthHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "HealthHistoryFragment";

    private HealthHistoryAdapter mAdapter;

    private ImageButton mDelBtn;
    private ListView mListView;
    private TextView mEmptyListTextView;

    private void deleteAll() {
        final HealthHistoryTable table = HealthHistoryTable.getInstance(mApplContext);
        // The confirmation dialog appears only when rows exist. Rows are deleted only on confirm,
        // and cancel leaves them unchanged.
        if (table.getCount(mApplContext) > 0) {
            DialogUtils.showConfirmDialog(getBaseActivity(), R.string.delete, R.string.setting_delete_all_msg, android.R.string.ok, android.R.string.cancel, true,
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onConfirm() {
                            table.deleteAll(mApplContext);

                            // Refreshing after deleteAll switches the screen to its empty state.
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
        // The switch acts only on del_btn.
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
        // The context must be stored before onViewCreated, where the table count is first read.
        mApplContext = getBaseActivity().getApplicationContext();
        // This uses the same layout as the discount history screen, so del_btn, listview and
        // list_empty_textview are looked up in it.
        return inflater.inflate(R.layout.discount_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mDelBtn = (ImageButton) view.findViewById(R.id.del_btn);
        mDelBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new HealthHistoryAdapter(getBaseActivity());
        // The callbacks tie adapter actions back to the table and to updateList.
        mAdapter.setOnHealthHistoryListener(new HealthHistoryAdapter.OnHealthHistoryListener() {
            @Override
            public void onItemDeleted(int id) {
                final HealthHistoryTable table = HealthHistoryTable.getInstance(mApplContext);
                // Deletes the row for the reported id, then refreshes the count and the list.
                table.delete(mApplContext, id);
                updateList();
            }

            /**
             * 히스토리 클릭시 해당 기록을 다시 불러온다.
             */
            @Override
            public void onItemClick(int position) {
                MainActivity mainActivity = (MainActivity) getBaseActivity();
                // The method returns when the fragment is not attached to an activity.
                if (mainActivity == null)
                    return;

                // MainActivity receives the adapter position and loads that health record.
                mainActivity.setHealthData(position);
                mainActivity.closeDrawers();
            }

            @Override
            public void onDeleteAll() {
                deleteAll();
            }
        });

        mListView.setAdapter(mAdapter);

        mEmptyListTextView = (TextView) view.findViewById(R.id.list_empty_textview);
        int historyCount = HealthHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // This sets the initial visibility, and updateList then applies the same rule and also
        // sets the delete button.
        mListView.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);
        // This is called after the adapter is attached so the first data load reaches the list.
        updateList();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateList() {
        // Calls made before the views are bound are ignored.
        if (mListView == null || mEmptyListTextView == null)
            return;

        int historyCount = HealthHistoryTable.getInstance(mApplContext).getCount(mApplContext);
        // The count decides all three views: above zero shows the button and the list, and zero
        // shows only the message.
        mDelBtn.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
        mEmptyListTextView.setVisibility(historyCount > 0 ? View.GONE : View.VISIBLE);
        mAdapter.updateList();
    }
}
