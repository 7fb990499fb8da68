/*
 * Shows the saved interest history from InterestHistoryTable as a list, with an empty-state text
 * and a clear button. The list adapter reports clear-all, delete and use actions back through a
 * listener. Delete removes one row and refreshes. Use hands the row id to
 * MainActivity.setInterestValue and closes the drawers. Clear-all goes through the same
 * confirmation as the clear button. refreshView re-reads the row count, toggles the clear button,
 * list and empty text, and reloads the adapter, and each delete or clear in this class is followed
 * by a call to it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellatia.calc.R;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.InterestHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class InterestFragment2 extends Fragment implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;

    private ImageButton mClearButton;

    private ListView mHistoryListView;
    private TextView mEmptyView;

    private InterestHistoryAdapter mHistoryAdapter;

    /**
     * Falls back to getActivity() when onAttach has not stored an activity yet; before the
     * fragment is attached both sources can be null.
     */
    public Activity getHostActivity() {
        return mActivity == null ? getActivity() : mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_clear_btn_layout) {
            confirmClear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is only set here, so every table call in this class depends on onCreateView
        // having run first.
        mContext = getHostActivity().getApplicationContext();

        final View v = inflater.inflate(R.layout.fragment_interest_history, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        mClearButton = (ImageButton) v.findViewById(R.id.history_clear_btn_layout);
        mClearButton.setOnClickListener(this);

        // History list view
        mHistoryListView = (ListView) v.findViewById(R.id.history_listview);

        // The adapter gets the host activity, while the table calls in the listener below use the
        // application context in mContext.
        mHistoryAdapter = new InterestHistoryAdapter(getHostActivity());
        mHistoryAdapter.setListener(new InterestHistoryAdapter.InterestHistoryListener() {
            @Override
            public void onClearAll() {
                confirmClear();
            }

            @Override
            public void onDelete(int id) {
                // Removes the row by id and then refreshes, which re-reads the count so the empty
                // text appears once the last row is gone.
                InterestHistoryTable historyTable = InterestHistoryTable.getInstance(mContext);
                historyTable.removeRow(mContext, id);
                refreshView();
            }

            @Override
            public void onUse(int id) {
                // Assumes the host is MainActivity; when no host activity is available the tap is
                // ignored.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null)
                    return;

                activity.setInterestValue(id);
                activity.closeDrawers();
            }
        });
        mHistoryListView.setAdapter(mHistoryAdapter);
        mEmptyView = (TextView) v.findViewById(R.id.history_empty);

        // Sets the initial list and empty-text visibility from the current count; refreshView
        // below repeats this and also sets the clear button and loads the adapter.
        InterestHistoryTable historyTable = InterestHistoryTable.getInstance(mContext);
        int count = historyTable.count(mContext);

        mHistoryListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshView();

        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Returns early when the views have not been found yet, which is the case for a call before
     * onViewCreated. A count of 0 shows only the empty text, and any positive count shows the list
     * and the clear button.
     */
    public void refreshView() {
        if (mHistoryListView == null || mEmptyView == null) {
            return;
        }

        InterestHistoryTable historyTable = InterestHistoryTable.getInstance(mContext);
        int count = historyTable.count(mContext);

        mClearButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mHistoryListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        mHistoryAdapter.reload();
    }

    /**
     * Asks only when the table has rows; with zero rows nothing happens and no dialog appears.
     * Only the positive button clears, while negative and cancel leave the table untouched.
     */
    private void confirmClear() {
        final InterestHistoryTable historyTable = InterestHistoryTable.getInstance(mContext);
        int count = historyTable.count(mContext);
        if (count > 0) {
            DialogUtils.showAlertWithResources(getHostActivity(), R.string.alert, R.string.popup_delete_all_history,
                    android.R.string.ok, android.R.string.cancel, true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            // Empties the whole table, then refreshView switches the screen to the
                            // empty state.
                            historyTable.clearAll(mContext);
                            refreshView();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }
}
