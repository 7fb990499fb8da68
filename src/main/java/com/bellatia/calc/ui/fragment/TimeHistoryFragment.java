/*
 * Drawer page listing saved time calculations from the TimeHistoryTable singleton through
 * TimeHistoryAdapter. Using an entry hands its stored input string to MainActivity and closes the
 * drawer; deleting an entry removes that row. The clear button asks for confirmation and passes
 * ClearTimeHistoryCallback, which deletes all rows and calls back into refreshVisibility. Every
 * change ends in refreshVisibility, which recounts the rows, toggles the views and reloads the
 * adapter.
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
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.TimeHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

// 시간계산기 기록
public class TimeHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Package-private so ClearTimeHistoryCallback can read it; set in onCreateView.
     */
    Context context;
    private Activity activity;

    private ListView listView;
    private TextView emptyView;
    private ImageButton clearButton;

    private TimeHistoryAdapter adapter;

    public TimeHistoryFragment() {
    }

    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    /**
     * Returns silently until onViewCreated has assigned the list and empty views; it also needs
     * the adapter set, since reload is unconditional.
     */
    public void refreshVisibility() {
        if (listView == null || emptyView == null) {
            return;
        }

        // 0 rows hides the list and the clear button and shows the empty message; any positive
        // count does the opposite.
        int count = TimeHistoryTable.getInstance(context).count(context);
        clearButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        adapter.reload();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.clear_button: {
                final TimeHistoryTable table = TimeHistoryTable.getInstance(context);

                // 기록 항목이 없으면 메시지 창 보여줄 필요 없음.
                if (table.count(context) <= 0) {
                    return;
                }

                DialogUtils.showAlertWithResources(getHostActivity(), R.string.dialog_title_alert,
                        R.string.dialog_clear_all_messages,
                        android.R.string.ok, android.R.string.cancel,
                        true, new ClearTimeHistoryCallback(this, table));
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = (ImageButton) view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        // list view
        listView = view.findViewById(R.id.listview);

        adapter = new TimeHistoryAdapter(getHostActivity());
        adapter.setListener(new TimeHistoryAdapter.TimeHistoryListener() {
            @Override
            public void onUse(String timeInput) {
                // The cast requires the host to be MainActivity; a detached fragment gets null and
                // the entry is not used.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null) {
                    return;
                }

                activity.setTimeInput(timeInput);
                activity.closeDrawers();
            }

            @Override
            public void onDelete(int id) {
                TimeHistoryTable table = TimeHistoryTable.getInstance(context);
                // id identifies the row to delete. Visibility and list contents are recomputed
                // right after.
                table.deleteRow(context, id);
                refreshVisibility();
            }
        });
        listView.setAdapter(adapter);

        // Must be assigned before refreshVisibility below, or that call does nothing.
        emptyView = view.findViewById(R.id.empty_view);

        int count = TimeHistoryTable.getInstance(context).count(context);
        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }
}
