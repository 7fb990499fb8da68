/*
 * Shows calculation history inside a shape-specific layout inflated through a WatchViewStub,
 * choosing between the list and an empty message by row count. The initial count is read from
 * CalcHistoryTable, and later counts come from the adapter's callback. Picking an entry passes its
 * expression to the hosting CalcHistoryActivity and then calls the OnBackListener, as the back
 * button does. setCalcHistoryViewListener must be called for either action to close the view.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.wearable.view.WatchViewStub;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.adapter.CalcHistoryAdapter;
import com.bellatia.calc.ui.activity.CalcHistoryActivity;
import com.bellatia.calc.utils.Application;

public class CalcHistoryView extends LinearLayout implements View.OnClickListener {

    private ListView historyListView;
    private CalcHistoryAdapter mAdapter;
    private TextView emptyTextView;
    private OnBackListener listener;

    public CalcHistoryView(Context context) {
        super(context);
        // In the layout editor preview the view skips inflation and stays empty.
        if (isInEditMode())
            return;

        initView(context);
    }

    public CalcHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;

        initView(context);
    }

    public CalcHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this LinearLayout makes the inflated stub a child, so the findViewById call
        // below can reach it.
        inflater.inflate(R.layout.view_calc_history, this, true);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // Only this one model string forces the round layout for both shapes here.
        if (Build.MODEL.toLowerCase().equals("moto 360")) {
            stub.setRectLayout(R.layout.view_calc_history_round);
            stub.setRoundLayout(R.layout.view_calc_history_round);
        }
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                stub.findViewById(R.id.back_btn_imageview).setOnClickListener(CalcHistoryView.this);

                historyListView = (ListView) stub.findViewById(R.id.history_listview);
                mAdapter = new CalcHistoryAdapter(context);
                mAdapter.setListener(new CalcHistoryAdapter.CalcHistoryListener() {
                    @Override
                    public void onCountChanged(int count) {
                        // A count of 0 hides the list and shows the empty text; any positive count
                        // does the reverse.
                        historyListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        emptyTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onItemSelected(String exp, String ans) {
                        // The context must be a CalcHistoryActivity; hosting this view in another
                        // activity makes the cast throw, and the null check only covers a null
                        // context.
                        CalcHistoryActivity ca = (CalcHistoryActivity) context;
                        if (ca != null) {
                            // Only the expression is handed back, ans is not used, and the
                            // listener is called afterwards so the caller can close the history
                            // view.
                            ca.returnExpression(exp);
                            if (listener != null)
                                listener.onBack();
                        }
                    }
                });
                historyListView.setAdapter(mAdapter);

                emptyTextView = (TextView) stub.findViewById(R.id.history_empty_textview);
                // Initial visibility uses the same rule as onCountChanged, based on the table's
                // current row count.
                int numHistories = CalcHistoryTable.getInstance(context).getCount(context);
                historyListView.setVisibility(numHistories > 0 ? View.VISIBLE : View.GONE);
                emptyTextView.setVisibility(numHistories > 0 ? View.GONE : View.VISIBLE);

                // 원형 화면에서는 목록 가장자리에 여백을 둔다.
                if (!Application.sIsSquare) {
                    // The padding values are raw pixels, and sIsSquare must already be set by
                    // MenuActivity's stub for this branch to see the screen shape.
                    historyListView.setPadding(30, 10, 30, 10);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_imageview:
                if (listener != null)
                    listener.onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Without a listener, the back button and item selection leave the view open.
     */
    public void setCalcHistoryViewListener(OnBackListener listener) {
        this.listener = listener;
    }

    public interface OnBackListener {
        public abstract void onBack();
    }
}
