/*
 * Stand-in for TableFixHeaders (com.inqbarna:tablefixheaders, not served by Maven Central):
 * lays out every cell of its adapter at once, the header row (-1) and header column (-1) first,
 * each cell sized by the adapter's getWidth/getHeight, and rebuilds when the adapter's data
 * changes. It does not scroll or recycle cells.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends LinearLayout {
    private TableAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        build();
    }

    private void build() {
        removeAllViews();
        if (adapter == null) return;
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                line.addView(adapter.getView(row, column, null, line),
                        new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            addView(line);
        }
    }
}
