/*
 * ListView adapter for widget list items, with two modes fixed at construction: mode 0 lists d-day
 * rows from DdayTable, and any other mode lists menu rows from MenuTable minus the MYAPPS entry.
 * refreshItems loads items and count, and the constructor calls it once; call it again to reload.
 * getView reuses or inflates a row view and keeps its holder in the view tag. It then binds either
 * a d-day card (cover image, memo, d-day text, text color and alignment) or a shortcut (icon and
 * name), each with a ClickHandler carrying the row.
 */
package app.calc.history;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.utils.PopupHelper;
import com.bellatia.libjee.utils.DateTime;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetListAdapter extends BaseAdapter {
    public final Activity activity;
    public final Context context;
    /**
     * 0 shows d-day rows and any other value shows shortcut rows; being final, every recycled view
     * in one adapter carries the same holder type.
     */
    public final int mode;
    public Object listener;
    public int selectedPosition;
    public ArrayList items;
    /**
     * Size of items after the last refreshItems; getCount returns this rather than items.size().
     */
    public int count;
    public LayoutInflater inflater = null;


    public WidgetListAdapter(Context context, int mode) {
        this.mode = mode;
        if (mode != 1) {
            new Handler();
            this.selectedPosition = -1;
            // The cast requires an Activity, else ClassCastException; the activity supplies
            // strings and date text, while the application context is used for table access.
            this.activity = (Activity) context;
            this.context = context.getApplicationContext();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.inflater = layoutInflater;
            // Loading here makes getCount valid as soon as the adapter exists.
            refreshItems();
            return;
        }
        new Handler();
        this.selectedPosition = -1;
        this.activity = (Activity) context;
        this.context = context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        refreshItems();
    }


    /**
     * Reloads items for the current mode and notifies attached views; mode 0 keeps every d-day row
     * as returned.
     */
    public final void refreshItems() {
        switch (this.mode) {
            case 0:
                this.items = DdayTable.getInstance(this.context).getRows();
                this.count = this.items.size();
                this.notifyDataSetChanged();
                return;
            default:
                this.items = MenuTable.getInstance(this.context).getRows();
                // Removal goes through the iterator, which avoids ConcurrentModificationException
                // while walking the list.
                Iterator iterator = this.items.iterator();
                // The "my apps" row is not offered as a shortcut
                while (iterator.hasNext()) {
                    MenuTable.MenuRow menuRow = (MenuTable.MenuRow) iterator.next();
                    if (menuRow.type == CalcType.MYAPPS) {
                        iterator.remove();
                    }
                }
                // Counted after filtering: ten menu rows with one MYAPPS entry give a count of 9.
                this.count = this.items.size();
                this.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.count;
            default:
                return this.count;
        }
    }

    /**
     * Both modes return the position as a boxed Integer, not the row; getItemId also returns the
     * position, so ids do not follow rows across reloads.
     */
    @Override
    public final Object getItem(int index) {
        switch (this.mode) {
            case 0:
                return index;
            default:
                return index;
        }
    }

    @Override
    public final long getItemId(int index) {
        switch (this.mode) {
            case 0:
                return index;
            default:
                return index;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup vg;
        switch (this.mode) {
            case 0: {
                // A convertView without a tag is treated like none, and a fresh row is inflated.
                DdayViewHolder2 holderTag = convertView != null ? (DdayViewHolder2) convertView.getTag() : null;
                DdayViewHolder2 holder;
                if (convertView != null && holderTag != null) {
                    holder = (DdayViewHolder2) convertView.getTag();
                } else {
                    // Inflated with no parent, so the inflater applies no layout params from the
                    // root element.
                    vg = (ViewGroup) inflater.inflate(R.layout.layout_dday_widget_list_item, null);
                    convertView = vg;
                    holder = new DdayViewHolder2();
                    holder.root = vg;
                    holder.textLayout = (LinearLayout) convertView.findViewById(R.id.text_layout);
                    holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_imageview);
                    holder.memoText = (TextView) convertView.findViewById(R.id.memo_left_textview);
                    holder.memoStrokeText = (TextView) convertView.findViewById(R.id.memo_left_stroke_textview);
                    holder.ddayText = (TextView) convertView.findViewById(R.id.dday_left_textview);
                    holder.ddayStrokeText = (TextView) convertView.findViewById(R.id.dday_left_stroke_textview);
                    convertView.setTag(holder);
                }
                if (holder != null) {
                    DdayTable.DdayRow row = (DdayTable.DdayRow) this.items.get(position);
                    File coverFile = null;
                    // The cover image is decoded only when a path exists and names an existing
                    // file; otherwise the dim color fills the image view.
                    String coverPath = AppUtils.getDdayImagePath(row.id);
                    if (coverPath != null) {
                        coverFile = new File(coverPath);
                    }
                    if (coverFile != null && coverFile.isFile()) {
                        holder.coverImage.setImageBitmap(AppUtils.decodeBitmap(coverPath));
                    } else {
                        holder.coverImage.setImageResource(R.color.dim);
                    }
                    String memo = row.memo;
                    // A null or empty memo falls back to Android's built-in untitled string.
                    if (memo == null || memo.length() == 0) {
                        memo = this.activity.getString(android.R.string.untitled);
                    }
                    holder.memoText.setText(memo);
                    // Memo and d-day text are each written twice, once to the plain view and once
                    // to the stroke view. Only the plain views get the row's textColor.
                    holder.memoStrokeText.setText(memo);
                    new DateTime(row.date).daysBetween(new DateTime());
                    // The d-day label depends on the row's dayType and date, formatted with the
                    // activity.
                    String ddayText = AppUtils.getDateDifferenceText(this.activity, row.dayType, new DateTime(row.date));
                    holder.ddayText.setText(ddayText);
                    holder.ddayStrokeText.setText(ddayText);
                    holder.memoText.setTextColor(row.textColor);
                    holder.ddayText.setTextColor(row.textColor);
                    // The ordinal follows the declaration order of textAlign's enum type, so
                    // reordering its constants changes this mapping.
                    int alignIndex = row.textAlign.ordinal();
                    // Map the stored alignment to a Gravity value
                    int gravity;
                    // Values combine Gravity flags, e.g. 51 = TOP 48 | LEFT 3 and 83 = BOTTOM 80 |
                    // LEFT 3; ordinal 3 and any ordinal above 6 fall to 85, BOTTOM | RIGHT.
                    switch (alignIndex) {
                        case 0:
                            gravity = 51;
                            break;
                        case 1:
                            gravity = 83;
                            break;
                        case 2:
                            gravity = 53;
                            break;
                        case 4:
                            gravity = 49;
                            break;
                        case 5:
                            gravity = 81;
                            break;
                        case 6:
                            gravity = 17;
                            break;
                        default:
                            gravity = 85;
                            break;
                    }
                    holder.textLayout.setGravity(gravity);
                    // ClickHandler gets kind 1, this adapter and the d-day row.
                    holder.root.setOnClickListener(new ClickHandler(1, this, row));
                }
                return convertView;
            }
            default: {
                IconTextHolder holderTag = convertView != null ? (IconTextHolder) convertView.getTag() : null;
                IconTextHolder holder;
                if (convertView != null && holderTag != null) {
                    holder = (IconTextHolder) convertView.getTag();
                } else {
                    // Shortcut rows use their own layout and an IconTextHolder with only an icon
                    // and a name.
                    vg = (ViewGroup) inflater.inflate(R.layout.layout_shortcut_widget_list_item, null);
                    convertView = vg;
                    holder = new IconTextHolder();
                    holder.container = vg;
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon_imageview);
                    holder.label = (TextView) convertView.findViewById(R.id.name_textview);
                    convertView.setTag(holder);
                }
                if (holder != null) {
                    MenuTable.MenuRow menuRow = (MenuTable.MenuRow) this.items.get(position);
                    // Both icon and label are derived from the row type.
                    holder.icon.setImageResource(PopupHelper.getIconRes(menuRow.type));
                    holder.label.setText(PopupHelper.getTitleRes(menuRow.type));
                    // Kind 2 goes with the menu row here, while d-day rows use kind 1.
                    holder.container.setOnClickListener(new ClickHandler(2, this, menuRow));
                }
                return convertView;
            }
        }
    }
}
