package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;

/** The watch history list: one row per saved calculation (expression and result); a tap picks it. */
public class HistoryAdapter extends BaseAdapter {
    public interface HistoryListener {
        void onCountChanged(int count);

        void onItemClick(String exp, String ans);
    }

    private final Context context;
    private final CalcHistoryTable table;
    private HistoryListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
        table = CalcHistoryTable.getInstance(context);
        table.load(context);
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return table.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return table.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return table.getRows().get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_watch_history, parent, false);
        final CalcHistoryTable.CalcHistoryRow row = table.getRows().get(position);
        ((TextView) view.findViewById(R.id.name)).setText(row.formula + " = " + row.result);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(row.formula, row.result);
                }
            }
        });
        return view;
    }
}
