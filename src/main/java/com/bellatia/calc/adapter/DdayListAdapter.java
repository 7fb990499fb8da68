/*
 * Feeds d-day rows from DdayTable to a ListView in a dialog. Each row becomes an inflated item
 * with a picture, the memo as both title and subtitle, and the date difference text in two views.
 * reload takes a snapshot of the rows and count and always notifies, also when called from the
 * constructor. Each bound row gets a click handler that records the row's id in selectedPosition
 * and passes the row to the OnDdayClickListener. The row's text colour goes to the title and date
 * views, and its textAlign sets the gravity of the colour bar.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.libjee.utils.DateTime;

import app.util.AppUtils;

import java.util.ArrayList;

public class DdayListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    private Activity activity;
    private Context appContext;
    private ArrayList<DdayTable.DdayRow> rows;
    private int itemCount;
    /**
     * -1 until a row is clicked; a click stores the row's id here, not its list index.
     */
    private int selectedPosition = -1;

    public DdayListAdapter(Context context) {
        Handler handler = new Handler();
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.appContext = context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reload();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private OnDdayClickListener listener;

    public void setOnDdayClickListener(OnDdayClickListener listener) {
        this.listener = listener;
    }

    public void reload() {
        rows = DdayTable.getInstance(this.appContext).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    public void onItemRemoved(final int position) {
    }

    
    public static class ItemViewHolder {
        ViewGroup root;
        LinearLayout colorBar;
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        TextView daysView;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Returns the index boxed as an Integer, and getItemId returns the same index, so neither one
     * identifies a table row.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int listIndex, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewHolder holder = null;
        // A recycled view is reused only if it carries an ItemViewHolder tag; otherwise a fresh
        // view is inflated.
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        }
    
        if (convertView == null || holder == null) {//if it's not recycled, initialize some attributes
            // Inflated with a null parent, so layout parameters from the item's root element are
            // not applied.
            view = inflater.inflate(R.layout.dday_listview_item_in_dday_dialog, null);
            holder = new ItemViewHolder();
            holder.root = (ViewGroup) view;
            holder.colorBar = (LinearLayout) view.findViewById(R.id.color_bar_layout);
            holder.iconView = (ImageView) view.findViewById(R.id.thumb_imageview);
            holder.titleView = (TextView) view.findViewById(R.id.title_textview);
            holder.subtitleView = (TextView) view.findViewById(R.id.subtitle_textview);
            holder.dateView = (TextView) view.findViewById(R.id.dday_textview);
            holder.daysView = (TextView) view.findViewById(R.id.dday_sub_textview);
            view.setTag(holder);
        } else {        //if it's recycled 
            view = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }
    
        if (holder == null) {
            return view;
        }
        
        final DdayTable.DdayRow row = rows.get(listIndex);

        // image view.
        Bitmap bitmap = AppUtils.decodeBitmap(AppUtils.getDdayImagePath(row.id));
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        } else {
            holder.iconView.setImageResource(R.color.dday_default_bg);
        }

        // title view.
        String memoString = null;
        if (row.memo == null || row.memo.length() == 0) {
            memoString = activity.getString(android.R.string.untitled);
        } else {
            memoString = row.memo;
        }
        holder.titleView.setText(memoString);
        holder.subtitleView.setText(memoString);

        // date difference text view
        int daysBetween = new DateTime(row.date).daysBetween(new DateTime());
        String dateDebug = "pos: " + listIndex + ", row.date: " + row.date + ", days: " + daysBetween;
        String daysString = AppUtils.getDateDifferenceText(activity, row.dayType, new DateTime(row.date));
        holder.dateView.setText(daysString);
        holder.daysView.setText(daysString);

        // text color and align.
        holder.titleView.setTextColor(row.textColor);
        holder.dateView.setTextColor(row.textColor);
        // Bottom right is the fallback for any textAlign value not listed below.
        int colorBarGravity = Gravity.BOTTOM | Gravity.RIGHT;
        switch (row.textAlign) {
            case TOP_LEFT:
                colorBarGravity = Gravity.TOP | Gravity.LEFT;
                break;
            case TOP_CENTER:
                colorBarGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case TOP_RIGHT:
                colorBarGravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case BOTTOM_LEFT:
                colorBarGravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case BOTTOM_CENTER:
                colorBarGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case BOTTOM_RIGHT:
                colorBarGravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case CENTER:
                colorBarGravity = Gravity.CENTER;
                break;
        }
        holder.colorBar.setGravity(colorBarGravity);

        // A new listener is set on every bind so that it captures this call's row rather than one
        // from a recycled view.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String debug = "onClick: " + row.memo;
                selectedPosition = row.id;
                if (listener != null)
                    listener.onDdayClick(row);
            }
        });

        return view;
    }

    public interface OnDdayClickListener {
        public void onDdayClick(DdayTable.DdayRow row);
    }
}
