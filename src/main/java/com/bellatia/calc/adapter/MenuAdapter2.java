/*
 * Lists the rows of MenuTable in a navigation list, leaving out rows of type MYAPPS. refresh
 * reloads and filters the rows and caches their count. getView binds the icon and title that
 * PopupHelper gives for each row's type and sets a click handler that records the row id and
 * passes the row to the MenuListener, if one is set. The constructor requires an Activity context
 * and loads the rows at once.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.db.MenuTable.MenuRow;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.utils.PopupHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuAdapter2 extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<MenuRow> menus;
    private int count;
    private int selectedId; // id of the last clicked menu row
    private MenuListener listener;

    private Context appContext;

    public MenuAdapter2(Context context) {
        Handler mHandler = new Handler();

        Activity activity = (Activity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        refresh();
    }

    public void refresh() {
        MenuTable table = MenuTable.getInstance(appContext);
        menus = table.getRows();
        // Iterator.remove avoids a ConcurrentModificationException while filtering; it edits the
        // list that getRows returned.
        for (Iterator<MenuRow> iterator = menus.iterator(); iterator.hasNext();) {
            MenuRow menu = iterator.next();
            if (menu.type == CalcType.MYAPPS) {
                iterator.remove();
            }
        }
        // Taken after filtering, so positions index only the rows that remain.
        count = menus.size();

        notifyDataSetChanged();
    }

    public void onPositionSelected(int position) {
    }

    public void onPositionRemoved(int position) {
    }

    public void setListener(MenuListener l) {
        listener = l;
    }

    public static class MenuViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView title;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands in for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = convertView == null ? null : (MenuViewHolder) convertView.getTag();

        // A recycled view without a MenuViewHolder tag is treated as missing and a fresh row is
        // inflated.
        if (convertView == null || holder == null) {
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.drawer_list_item, null);
            holder = new MenuViewHolder();
            holder.container = row;
            holder.icon = (ImageView) row.findViewById(R.id.icon_image);
            holder.title = (TextView) row.findViewById(R.id.title_text);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        if (holder == null)
            return convertView;

        final MenuRow row = menus.get(position);

        holder.icon.setImageResource(PopupHelper.getIconRes(row.type));
        holder.title.setText(PopupHelper.getTitleRes(row.type));

        // Set again on every bind so a recycled row reports the menu it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringBuilder().append("onClick: ").append(row.type).toString();
                // Recorded before the listener runs, even when no listener is set.
                selectedId = row.id;
                if (listener != null) {
                    listener.onMenuClicked(row);
                }
            }
        });

        return convertView;
    }

    public interface MenuListener {
        void onMenuClicked(MenuRow row);
    }
}
