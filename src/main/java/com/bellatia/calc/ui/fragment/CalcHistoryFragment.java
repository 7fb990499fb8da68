/*
 * Shows the stored calculator history in a list, with an empty-state text when there are no rows
 * and a delete button that clears them all after a confirmation dialog. onViewCreated wires the
 * adapter. Its callbacks delete one row, or send a chosen entry's text to the host MainActivity
 * and close the drawers. Every change goes back through refreshView, which rereads the table count
 * to set visibility and reloads the adapter. The table singleton is always reached with the
 * application context captured in onCreateView, so that method must run before any table access
 * here or in HistoryClearListener.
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
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.CalcHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

public class CalcHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Application context set in onCreateView and null before it; package-visible so
     * HistoryClearListener can hand it to the table.
     */
    Context context;
    private Activity activity;

    private ImageButton deleteButton;
    private ListView listView;
    private TextView emptyView;
    private CalcHistoryAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        // Cached here so getHostActivity can return the host without going through getActivity.
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity cached in onAttach and falls back to getActivity, so the result is null
     * only when neither is set.
     */
    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before onViewCreated and the click handlers, since all of them read this field.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new CalcHistoryAdapter(getHostActivity());
        adapter.setListener(new CalcHistoryAdapter.OnHistoryActionListener() {
            @Override
            public void onDelete(int id) {
                // Deletes the row by id, then refreshView rereads the count so the list hides and
                // the empty text shows once the last row is gone.
                CalcHistoryTable.getInstance(context).deleteRow(context, id);
                refreshView();
            }

            @Override
            public void onRowSelected(final String text, String note) {
                // The cast assumes the host is MainActivity; the null check covers a fragment with
                // no activity.
                final MainActivity act = (MainActivity) getHostActivity();
                if (act == null) {
                    return;
                }
                // Only the text reaches the activity; the note argument is not used.
                act.setDisplayText(text);
                act.closeDrawers();
            }
        });
        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(2131296616);

        // Initial visibility from the row count; refreshView below repeats this check and also
        // sets the delete button.
        int calcHistoryCount = CalcHistoryTable.getInstance(context).getCount(context);
        listView.setVisibility(calcHistoryCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(calcHistoryCount > 0 ? View.GONE : View.VISIBLE);
        refreshView();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (vid == R.id.delete_button) {
            final CalcHistoryTable historyTable = CalcHistoryTable.getInstance(context);
            // With zero rows the tap does nothing, so no dialog appears for an empty table.
            if (historyTable.getCount(context) > 0) {
                DialogUtils.showAlertWithResources(getHostActivity(),
                        R.string.common_confirm, R.string.fragment_calculator_history_delete_all_msg,
                        android.R.string.ok, android.R.string.cancel, true,
                        new HistoryClearListener(this, historyTable));
            }
        }
    }

    public void refreshView() {
        // Adapter and dialog callbacks call this, so it returns early until onViewCreated has
        // bound both views.
        if (listView == null || emptyView == null) {
            return;
        }

        final CalcHistoryTable historyTable = CalcHistoryTable.getInstance(context);
        int calcHistoryCount = historyTable.getCount(context);
        // Example: a count of 3 shows the button and list and hides the empty text, while 0 does
        // the reverse.
        deleteButton.setVisibility(calcHistoryCount > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(calcHistoryCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(calcHistoryCount > 0 ? View.GONE : View.VISIBLE);
        adapter.reload();
    }
}
