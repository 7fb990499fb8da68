/*
 * Lists the tip history rows held in TipHistoryTable, showing either the list with a clear button
 * or an empty-state text, depending on the row count. The adapter's listener sends clear-all to
 * the same confirmation the clear button uses, deletes single rows, and loads a row into
 * MainActivity before closing its drawers. Each change ends in refreshVisibility, which recounts
 * the rows, toggles the three views and reloads the adapter.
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
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.TipHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class TipHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context set in onCreateView and used for every TipHistoryTable call, including
     * those from the listener and the dialog callbacks.
     */
    private Context context;
    private Activity hostActivity;

    private ListView historyList;
    private TipHistoryAdapter historyAdapter;

    private ImageButton clearButton;
    private TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
    }

    public Activity getHostActivity() {
        // Falls back to getActivity when onAttach has not stored an activity.
        return (null == hostActivity ? getActivity() : hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_tip_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = (ImageButton) view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        historyList = (ListView) view.findViewById(R.id.row_list);
        historyAdapter = new TipHistoryAdapter(getHostActivity());
        historyAdapter.setListener(new TipHistoryAdapter.TipHistoryListener() {
            @Override
            public void onClearAll() {
                confirmClearHistory();
            }

            @Override
            public void onDelete(int rowId) {
                // Deletes by row id, then recounts, so the empty view appears once the last row is
                // gone.
                TipHistoryTable table = TipHistoryTable.getInstance(context);
                table.deleteRow(context, rowId);
                refreshVisibility();
            }

            @Override
            public void onLoad(int rowId) {
                // Passes the row id to MainActivity.setHealthValue and closes the drawers; with no
                // host activity, nothing happens.
                MainActivity mainActivity = (MainActivity) getHostActivity();
                if (mainActivity == null) {
                    return;
                }
                mainActivity.setHealthValue(rowId);
                mainActivity.closeDrawers();
            }
        });
        historyList.setAdapter(historyAdapter);

        emptyView = (TextView) view.findViewById(R.id.empty_view);

        TipHistoryTable table = TipHistoryTable.getInstance(context);
        int rowCount = table.getCount(context);
        historyList.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        // Also sets the clear button and reloads the adapter's rows, which the two lines above do
        // not.
        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_button) {
            confirmClearHistory();
        }
    }

    /**
     * Returns early until onViewCreated has bound the views. There clearButton and historyAdapter
     * are assigned before emptyView, so passing this check means all four are set. With zero rows
     * the list and clear button hide and the empty view shows.
     */
    public void refreshVisibility() {
        if (historyList == null || emptyView == null)
            return;

        TipHistoryTable table = TipHistoryTable.getInstance(context);
        int rowCount = table.getCount(context);

        clearButton.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(rowCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(rowCount > 0 ? View.GONE : View.VISIBLE);

        historyAdapter.reloadRows();
    }

    /**
     * With no rows nothing is shown. Otherwise an OK/Cancel dialog asks first, and only OK deletes
     * every row and refreshes the views; Cancel and dismissal change nothing.
     */
    private void confirmClearHistory() {
        final TipHistoryTable table = TipHistoryTable.getInstance(context);
        int rowCount = table.getCount(context);
        if (rowCount > 0) {
            DialogUtils.showAlertWithResources(getHostActivity(), R.string.setting_menu_title,
                    R.string.dialog_confirm_clear_msg, android.R.string.ok, android.R.string.cancel,
                    true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onPositive() {
                            table.deleteAll(context);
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

}
