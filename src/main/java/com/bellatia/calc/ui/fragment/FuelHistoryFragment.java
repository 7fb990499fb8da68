/*
 * Drawer page that lists saved fuel calculations and lets the user load one back into the
 * calculator, delete one, or clear them all after a confirmation. Rows come from the
 * FuelHistoryTable singleton through FuelHistoryAdapter. After each deletion, refreshVisibility
 * recounts the rows, toggles the list, the empty message and the clear button, and reloads the
 * adapter. The host must be MainActivity, since loading an item casts the host to it.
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
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.FuelHistoryAdapter;
import com.bellatia.libjee.ui.DialogUtils;

// 연료계산기 기록
public class FuelHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Application context set in onCreateView and used for every table call.
     */
    private Context context;
    private Activity activity;

    private ListView listView;
    private TextView emptyView;
    private ImageButton clearButton;

    private FuelHistoryAdapter adapter;

    public FuelHistoryFragment() {
    }

    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    /**
     * Does nothing until onViewCreated has assigned the views; the adapter must also exist, since
     * it is reloaded unconditionally.
     */
    public void refreshVisibility() {
        if (listView == null || emptyView == null) {
            return;
        }

        // With 0 rows the clear button and the list are hidden and the empty message is shown;
        // with 1 or more rows it is the reverse.
        int count = FuelHistoryTable.getInstance(context).count(context);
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
                showClearDialog();
                break;
            }
        }
    }

    /**
     * Used by both the clear button and the adapter's clear-all callback, so both paths get the
     * same confirmation.
     */
    private void showClearDialog() {
        final FuelHistoryTable table = FuelHistoryTable.getInstance(context);

        // 기록 항목이 없으면 메시지 창 보여줄 필요 없음.
        if (table.count(context) <= 0) {
            return;
        }

        DialogUtils.showAlertWithResources(getHostActivity(), R.string.dialog_title_alert,
                R.string.dialog_clear_all_messages,
                android.R.string.ok, android.R.string.cancel,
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here so it is ready for the table queries in onViewCreated.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        // list view
        listView = view.findViewById(R.id.listview);

        adapter = new FuelHistoryAdapter(getHostActivity());
        adapter.setListener(new FuelHistoryAdapter.FuelHistoryListener() {
            @Override
            public void onItemLoad(int rowId) {
                // A detached fragment has no host, so the load is dropped.
                MainActivity activity = (MainActivity) getHostActivity();
                if (activity == null) {
                    return;
                }

                // The row's id is passed to the calculator here and serves as the key for
                // deleteById below.
                activity.setFuelValue(rowId);
                activity.closeDrawers();
            }

            @Override
            public void onItemDelete(int rowId) {
                FuelHistoryTable table = FuelHistoryTable.getInstance(context);
                // Removes only the row with this id, then recounts so the empty state appears once
                // the last row is gone.
                table.deleteById(context, rowId);
                refreshVisibility();
            }

            @Override
            public void onClearAll() {
                showClearDialog();
            }
        });
        listView.setAdapter(adapter);

        // Must be assigned before refreshVisibility runs below, or that method returns without
        // updating anything.
        emptyView = view.findViewById(R.id.empty_view);

        int count = FuelHistoryTable.getInstance(context).count(context);
        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        refreshVisibility();

        super.onViewCreated(view, savedInstanceState);
    }
}
