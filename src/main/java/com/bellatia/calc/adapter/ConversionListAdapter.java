/*
 * Shows rows of four converted values as a list under a pinned header row. setData builds one
 * ConversionRow per array index and refresh syncs rowCount and redraws. getCount adds one position
 * for the header, so list position p shows rows.get(p - 1). getView fills one layout with header
 * labels at position 0 and with formatted numbers for every other position.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import app.keypad.PinnedSectionAdapter;

import java.util.ArrayList;

/**
 * The class works as a PinnedSectionAdapter through isHeader, which marks only position 0, the
 * column-title row.
 */
public class ConversionListAdapter extends BaseAdapter implements PinnedSectionAdapter {

    /**
     * Holds the application context, not the activity, so later preference reads in getView do not
     * keep the activity alive.
     */
    private Context context;
    private LayoutInflater inflater = null;

    private ArrayList<ConversionRow> rows;
    /**
     * Cached size of rows; each path that changes rows calls refresh, which resets it from
     * rows.size().
     */
    private int rowCount;

    /**
     * The cast to MainActivity throws ClassCastException unless the given context is that
     * activity, so this adapter can only be built from it.
     */
    public ConversionListAdapter(Context context) {
        super();
        new Handler();
        MainActivity activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rows = new ArrayList<ConversionRow>();
        refresh();
    }

    /**
     * Empties the rows, after which refresh sets rowCount to 0 and getCount returns 0, hiding the
     * header too.
     */
    public void reset() {
        if (rows != null) {
            rows.clear();
        }
        refresh();
    }

    /**
     * If any array is null the old rows stay untouched; data2 to data4 must be at least as long as
     * data1, or indexing them throws.
     */
    public void setData(double[] data1, double[] data2, double[] data3, double[] data4) {
        if (data1 == null || data2 == null || data3 == null || data4 == null) {
            return;
        }

        if (rows == null) {
            rows = new ArrayList<ConversionRow>();
        } else {
            rows.clear();
        }

        // data1 sets the row count, e.g. five values give rows indexed 1 to 5.
        rowCount = data1.length;
        for (int i = 0; i < rowCount; i ++) {
            rows.add(new ConversionRow(i + 1, data1[i], data2[i], data3[i], data4[i]));
        }

        refresh();
    }

    /**
     * Only position 0 is pinned, matching the header that getView draws there.
     */
    @Override
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes show only after refresh.
     */
    public ArrayList<ConversionRow> getRows() {
        return rows;
    }

    public void refresh() {
        rowCount = rows.size();
        notifyDataSetChanged();
    }

    /**
     * An empty list yields 0 so no lone header appears; three rows yield 4 positions.
     */
    @Override
    public int getCount() {
        if (rowCount == 0)
            return 0;

        return rowCount + 1;   // header row included
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two view types, 0 for the header and 1 for data, let recycled views be reused only for the
     * same kind of row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Reuses the ViewHolder stored in the view's tag; a view without one is inflated anew.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ConversionViewHolder holder = row != null ? (ConversionViewHolder) row.getTag() : null;

        // 새로 만들기
        if (row == null || holder == null) {
            row = (ViewGroup) inflater.inflate(R.layout.row_conversion, null);
            holder = new ConversionViewHolder();
            holder.rowView = (ViewGroup) row;

            holder.labelView = (TextView) row.findViewById(R.id.unit_view);
            holder.firstView = (TextView) row.findViewById(R.id.first_view);
            holder.secondView = (TextView) row.findViewById(R.id.second_view);
            holder.thirdView = (TextView) row.findViewById(R.id.third_view);
            holder.fourthView = (TextView) row.findViewById(R.id.fourth_view);

            // Storing the holder lets the next recycle skip the five findViewById lookups.
            row.setTag(holder);
        }

        if (holder == null) {
            return row;
        }

        // 값 채우기
        if (position == 0) {
            int accentColor = AppPrefs.getBgColor(context);
            // Header background is the preference colour at 40% of its own alpha, e.g. alpha 255
            // becomes round(102.0) = 102.
            int headerBgColor = ColorUtils.setAlphaComponent(accentColor, Math.round(Color.alpha(accentColor) * 0.4f));
            holder.rowView.setBackgroundColor(headerBgColor);
            holder.labelView.setText(R.string.conversion_unit);
            holder.firstView.setText(R.string.nominal_begin);
            holder.secondView.setText(R.string.nominal_trueness);
            holder.thirdView.setText(R.string.nominal_rating);
            holder.fourthView.setText(R.string.nominal_extrapolation);
        } else { // 헤더가 아닌 경우
            ConversionRow conversionRow = rows.get(position - 1);
            // Data rows alternate backgrounds: position 1, the first data row, is odd and takes
            // background_1, position 2 takes background_2.
            int bgResId = (position % 2 == 1 ? R.drawable.list_row_background_1 : R.drawable.list_row_background_2);
            holder.rowView.setBackgroundResource(bgResId);
            int formatType = NumberFormatter.getCurrencyPosition();
            holder.labelView.setText(new StringBuilder("").append(conversionRow.index).toString());
            holder.firstView.setText(NumberFormatter.formatPlain(conversionRow.first, formatType, true));
            holder.secondView.setText(NumberFormatter.formatPlain(conversionRow.second, formatType, true));
            holder.thirdView.setText(NumberFormatter.formatPlain(conversionRow.third, formatType, true));
            // Values under 1 in the fourth column show as 0, e.g. 0.7 becomes 0, and the zero is
            // written back into the stored row.
            if (conversionRow.fourth < 1) {
                conversionRow.fourth = 0;
            }
            holder.fourthView.setText(NumberFormatter.formatPlain(conversionRow.fourth, formatType, true));
        }

        return row;
    }

    public static class ConversionViewHolder {
        public ViewGroup rowView;
        public TextView labelView;
        public TextView firstView;
        public TextView secondView;
        public TextView thirdView;
        public TextView fourthView;
    }

    /**
     * One data row: index is 1-based and first to fourth fill the four value columns in order.
     */
    public class ConversionRow {
        public int index;
        public double first, second, third, fourth;

        public ConversionRow(int index, double first, double second, double third, double fourth) {
            this.index = index;
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }
}
