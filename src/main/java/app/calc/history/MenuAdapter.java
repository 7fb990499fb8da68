/*
 * RecyclerView adapter for the main menu. rows holds MenuTable.MenuRow entries: the row whose d is
 * 19 renders as a block of three app shortcuts, the rest as menu entries with a favorite star, and
 * a footer adds settings, premium, info and color entries. Shortcut and footer views send clicks
 * to this adapter's onClick, which maps view ids to calls on listener, while each menu entry gets
 * its own MenuItemClickListener. Drags go through onItemMove, which reorders the cached menu table
 * and saves every shifted row. rows, activity and context must be set before the list is shown.
 */
package app.calc.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.moloco.sdk.internal.publisher.m0_2;
import compat.ColorResolver;
import app.calc.ui.MainMenuFragment;
import app.calc.ui.MenuActionListener;
import io.ktor.utils.io.b0_2;
import app.calc.db.HistoryTableCache;
import touch.ItemTouchCallback;

import java.util.ArrayList;

public final class MenuAdapter extends BaseListAdapter
    implements ItemTouchCallback, View.OnClickListener {
    /**
     * Menu rows in display order, stored raw and cast to MenuTable.MenuRow on each read; the bind
     * methods index it by position directly.
     */
    public ArrayList rows;
    public MainActivity activity;
    public Context context;
    /**
     * When null, bind attaches no per-row listeners and onItemMove saves nothing, but onClick
     * calls it without a check, so it must be set before any footer or shortcut view is tapped.
     */
    public MenuActionListener listener;

    /**
     * Handles one drag step; row indices are the positions minus one, and position 0 is refused as
     * a target.
     */
    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        // A refused move redraws the whole list from unchanged data, and false reports that
        // nothing moved.
        if (toPosition == 0) {
            this.notifyDataSetChanged();
            return false;
        } else {
            // Favorite and non-favorite rows cannot be mixed
            if (((MenuTable.MenuRow) this.rows.get(fromPosition - 1)).f
                    != ((MenuTable.MenuRow) this.rows.get(toPosition - 1)).f) {
                // Example: dragging a favorite at position 1 onto a non-favorite at position 2
                // compares rows 0 and 1, finds different f values and is refused.
                this.notifyDataSetChanged();
                return false;
            }
            MenuActionListener menuActionListener = this.listener;
            if (menuActionListener != null) {
                MainMenuFragment mainMenuFragment = menuActionListener.fragment;
                // The move is applied to the list from HistoryTableCache.getMenu rather than to
                // this.rows.
                HistoryTableCache menu = HistoryTableCache.getMenu(mainMenuFragment.appContext);
                ArrayList rows = menu.getRows();
                int fromIndex = fromPosition - 1;
                MenuTable.MenuRow menuRow = (MenuTable.MenuRow) rows.get(fromIndex);
                rows.remove(fromIndex);
                int toIndex = toPosition - 1;
                // Example: fromPosition 3 to toPosition 5 gives indices 2 and 4; the row leaves
                // index 2, lands at 4, and the rows now at 2, 3 and 4 get c values 2, 3 and 4 and
                // are saved.
                rows.add(toIndex, menuRow);
                // Every row from the old index to the new index gets a new c and is saved.
                // For a one-step drag these are exactly the two swapped rows.
                for (int i = Math.min(fromIndex, toIndex); i <= Math.max(fromIndex, toIndex); i++) {
                    MenuTable.MenuRow menuRow2 = (MenuTable.MenuRow) rows.get(i);
                    menuRow2.c = i;
                    menu.updateMenu(mainMenuFragment.appContext, menuRow2);
                }
            }
            // Runs whether or not listener is set, so without one the list moves on screen but
            // nothing is saved.
            this.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

    /**
     * No work at drag start; onItemDragFinished, onItemSelected and onItemCleared are empty too,
     * so onItemMove does all the drag work.
     */
    @Override
    public final void onItemDragStarted() {}

    @Override
    public final int getBasicItemCount() {
        return this.rows.size();
    }

    /**
     * Type 0 selects GridItemHolder in the create and bind methods; type 1 selects MenuViewHolder.
     */
    @Override
    public final int getBasicItemType(int position) {
        // Menu type 19 is the "my apps" row
        return ((MenuTable.MenuRow) this.rows.get(position)).d != 19 ? 1 : 0;
    }

    @Override
    public final boolean useFooter() {
        return true;
    }

    @Override
    public final void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MenuTable.MenuRow menuRow = (MenuTable.MenuRow) this.rows.get(position);
        int viewType = holder.getItemViewType();
        Context context = this.context;
        // For each of three package names, b0_2.p0 sets one block's state: true shows the app
        // block fully opaque and hides its button block (8, GONE); false dims the app block to
        // half and shows the button block (0, VISIBLE).
        if (viewType == 0) {
            GridItemHolder gridItemHolder = (GridItemHolder) holder;
            if (b0_2.p0(context, "com.bellatia.level")) {
                gridItemHolder.rowContainer.setAlpha(1.0f);
                gridItemHolder.priceContainer.setVisibility(8);
            } else {
                gridItemHolder.rowContainer.setAlpha(0.5f);
                gridItemHolder.priceContainer.setVisibility(0);
            }
            if (b0_2.p0(context, "com.bellatia.timer")) {
                gridItemHolder.costContainer.setAlpha(1.0f);
                gridItemHolder.deleteContainer.setVisibility(8);
            } else {
                gridItemHolder.costContainer.setAlpha(0.5f);
                gridItemHolder.deleteContainer.setVisibility(0);
            }
            if (b0_2.p0(context, "com.bellatia.music")) {
                gridItemHolder.qtyContainer.setAlpha(1.0f);
                gridItemHolder.extraContainer.setVisibility(8);
            } else {
                gridItemHolder.qtyContainer.setAlpha(0.5f);
                gridItemHolder.extraContainer.setVisibility(0);
            }
            // All four views share this adapter's onClick, which tells them apart by view id.
            gridItemHolder.rowContainer.setOnClickListener(this);
            gridItemHolder.costContainer.setOnClickListener(this);
            gridItemHolder.qtyContainer.setOnClickListener(this);
            gridItemHolder.deleteButton.setOnClickListener(this);
            return;
        }
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        // A null row binds nothing, so a recycled view keeps its earlier content.
        if (menuRow != null) {
            menuViewHolder.iconView.setImageResource(m0_2.Q(menuRow.d));
            menuViewHolder.nameView.setText(m0_2.R(menuRow.d));
            menuViewHolder.starView.setImageResource(
                    menuRow.f
                            ? R.drawable.ic_setting_favorite
                            : R.drawable.ic_setting_favorite_off);
            // Favorites get the dim_weak background and other entries a transparent one, on the
            // same container that takes the click.
            menuViewHolder.container.setBackgroundColor(
                    ColorResolver.getColor(
                            context, menuRow.f ? R.color.dim_weak : R.color.transparent));
            MenuActionListener menuActionListener = this.listener;
            // Kind 0 covers the whole entry and kind 1 the star; with no listener, no new click
            // handlers are set.
            if (menuActionListener != null) {
                menuViewHolder.container.setOnClickListener(
                        new MenuItemClickListener(this, menuRow, 0));
                menuViewHolder.starContainer.setOnClickListener(
                        new MenuItemClickListener(this, menuRow, 1));
            }
        }
    }

    @Override
    public final void onItemDragFinished() {}

    /**
     * The item id is the row's b value, looked up by position.
     */
    @Override
    public final long getItemId(int position) {
        return ((MenuTable.MenuRow) this.rows.get(position)).b;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        MainActivity mainActivity = this.activity;
        if (viewType == 0) {
            View inflate =
                    LayoutInflater.from(mainActivity)
                            .inflate(R.layout.layout_menu_list_myapps_item, viewGroup, false);
            GridItemHolder gridItemHolder = new GridItemHolder(inflate);
            // The level, timer and music app blocks fill rowContainer, costContainer and
            // qtyContainer, and their button blocks fill priceContainer, deleteContainer and
            // extraContainer; bind relies on this pairing.
            gridItemHolder.rowContainer = (ViewGroup) inflate.findViewById(R.id.level_app_layout);
            gridItemHolder.costContainer =
                    (ViewGroup) inflate.findViewById(R.id.timer_app_layout);
            gridItemHolder.qtyContainer = (ViewGroup) inflate.findViewById(R.id.music_app_layout);
            gridItemHolder.priceContainer =
                    (ViewGroup) inflate.findViewById(R.id.level_btn_layout);
            gridItemHolder.deleteContainer =
                    (ViewGroup) inflate.findViewById(R.id.timer_btn_layout);
            gridItemHolder.extraContainer =
                    (ViewGroup) inflate.findViewById(R.id.music_btn_layout);
            gridItemHolder.deleteButton = (ImageButton) inflate.findViewById(R.id.close_btn);
            return gridItemHolder;
        }
        // Any other view type inflates a plain menu entry, and MenuViewHolder receives this
        // adapter along with the view.
        return new MenuViewHolder(
                this,
                LayoutInflater.from(mainActivity)
                        .inflate(R.layout.layout_menu_list_item, viewGroup, false));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        View inflate =
                LayoutInflater.from(this.activity)
                        .inflate(R.layout.layout_menu_list_settings_item, viewGroup, false);
        ListItemHolder listItemHolder = new ListItemHolder(inflate);
        listItemHolder.settingsLayout =
                (ViewGroup) inflate.findViewById(R.id.settings_menu_layout);
        listItemHolder.premiumLayout =
                (ViewGroup) inflate.findViewById(R.id.premium_menu_layout);
        listItemHolder.infoLayout = (ViewGroup) inflate.findViewById(R.id.info_menu_layout);
        listItemHolder.colorLayout =
                (ViewGroup) inflate.findViewById(R.id.color_menu_layout);
        return listItemHolder;
    }

    @Override
    public final void onItemSelected() {}

    @Override
    public final void onItemCleared() {}

    @Override
    public final void onBindFooterView(RecyclerView.ViewHolder holder) {
        ListItemHolder listItemHolder = (ListItemHolder) holder;
        listItemHolder.settingsLayout.setOnClickListener(this);
        View view = listItemHolder.premiumLayout;
        view.setOnClickListener(this);
        listItemHolder.infoLayout.setOnClickListener(this);
        listItemHolder.colorLayout.setOnClickListener(this);
        // The premium entry is hidden (8, GONE) when x_2.x1 returns true for the context and shown
        // otherwise.
        view.setVisibility(x_2.x1(this.context) ? 8 : 0);
    }

    @Override
    public final void onClick(View view) {
        // Shortcut blocks and the close button call openMenuItem with a text key, and footer
        // entries call selectMenuItem with a number; for example the info entry sends 3. Other ids
        // do nothing.
        switch (view.getId()) {
            case R.id.close_btn:
                this.listener.openMenuItem("close");
                break;
            case R.id.color_menu_layout:
                this.listener.selectMenuItem(5);
                break;
            case R.id.info_menu_layout:
                this.listener.selectMenuItem(3);
                break;
            case R.id.level_app_layout:
                this.listener.openMenuItem("level");
                break;
            case R.id.music_app_layout:
                this.listener.openMenuItem("music");
                break;
            case R.id.premium_menu_layout:
                this.listener.selectMenuItem(2);
                break;
            case R.id.settings_menu_layout:
                this.listener.selectMenuItem(4);
                break;
            case R.id.timer_app_layout:
                this.listener.openMenuItem("timer");
                break;
            default:
                break;
        }
    }
}
