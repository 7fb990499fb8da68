/*
 * Backs a drag-reorderable menu list in a RecyclerView. It shows a header row of settings-style
 * actions, then one row per menu entry, and uses a separate card layout for the entry whose
 * fragment type is MYAPPS. Row content comes from mMenuItems, and taps, star toggles and accepted
 * moves are passed to a single MenuItemListener rather than handled here. Adapter positions
 * include the header, so drag callbacks subtract one before reading the list or reporting a move.
 * Drags onto the header, or between a starred and an unstarred entry, are refused.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.model.FragmentType;
import com.bellatia.calc.model.MainMenuAction;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.helper.ItemTouchHelperAdapter;
import com.bellatia.calc.ui.helper.ItemTouchViewHolder;
import com.bellatia.calc.utils.MenuItemUtils;
import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;

/**
 * The adapter is also the click listener for the header rows and the apps card. onClick routes by
 * view id, so any view given this listener must carry one of the ids handled there.
 */
public class MenuDraggableAdpater extends HeaderRecyclerViewAdapterV2 implements ItemTouchHelperAdapter, View.OnClickListener {
    private final String TAG = "MenuDraggableAdpater";

    /**
     * Held by reference as passed in. onItemMove only notifies the view and does not reorder this
     * list, so the order has to change through the listener's onMove for later binds to match what
     * is on screen.
     */
    private ArrayList<MenuTable.MenuRow> mMenuItems;

    private MainActivity mActivity;
    private Context mApplContext;

    public MenuItemListener mItemListener;

    public MenuDraggableAdpater(Context context, ArrayList<MenuTable.MenuRow> items) {
        // The cast throws ClassCastException for any context that is not a MainActivity. The
        // activity is used only as the inflater source.
        mActivity = (MainActivity) context;
        // The application context is used for color lookups, package checks and the premium
        // setting.
        mApplContext = context.getApplicationContext();

        mMenuItems = items;
    }

    public void setMenuItems(ArrayList<MenuTable.MenuRow> items) {
        mMenuItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemListener(MenuItemListener listener) {
        // May be left null. In that case item rows get no click handlers and onItemMove skips
        // reporting, but onClick still calls it directly.
        mItemListener = listener;
    }

    @Override
    public boolean useHeader() {
        // Turns the header row on. Adapter position 0 is the header, which is why the drag
        // callbacks offset by one.
        return true;
    }

    @Override
    public boolean useFooter() {
        // The footer is off, which is why onCreateFooterViewHolder can return null and
        // onBindFooterView is empty.
        return false;
    }

    @Override
    public int getBasicItemCount() {
        // Only list entries are counted. The basic-item methods below index mMenuItems directly
        // with the positions they receive.
        return mMenuItems.size();
    }

    // 0: "my apps" card, 1: regular menu entry
    @Override
    public int getBasicItemType(int position) {
        // The type code chosen here drives both onCreateBasicItemViewHolder and
        // onBindBasicItemView. For example, a MYAPPS row yields 0 and gets the apps card, and
        // every other row yields 1.
        if (mMenuItems.get(position).fragmentType == FragmentType.MYAPPS) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return mMenuItems.get(position).id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(mActivity).inflate(2131492988, parent, false);
            holder = new BasicMyAppsViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mActivity).inflate(2131492987, parent, false);
            holder = new BasicViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header always gets the settings holder, whatever viewType is passed.
        View itemView = LayoutInflater.from(mActivity).inflate(2131492989, parent, false);
        RecyclerView.ViewHolder holder = new BasicSettingsViewHolder(itemView);

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Not reached while useFooter returns false.
        return null;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        final MenuTable.MenuRow item = mMenuItems.get(position);

        // Branches on the holder's view type, which matches the code returned by getBasicItemType
        // for this position.
        if (viewHolder.getItemViewType() == 0) {
            BasicMyAppsViewHolder holder = (BasicMyAppsViewHolder) viewHolder;
            // Each of the three companion package names is checked the same way. If installed, the
            // tile is fully opaque and its install button is hidden. If missing, the tile is half
            // transparent and the button is shown. The check runs on every bind, so a rebind picks
            // up newly installed apps.
            if (BDSystem.isPackageInstalled(mApplContext, "com.bellatia.level")) {
                holder.levelAppLayout.setAlpha(1.0f);
                holder.levelBtnLayout.setVisibility(View.GONE);
            } else {
                holder.levelAppLayout.setAlpha(0.5f);
                holder.levelBtnLayout.setVisibility(View.VISIBLE);
            }

            if (BDSystem.isPackageInstalled(mApplContext, "com.bellatia.timer")) {
                holder.timerAppLayout.setAlpha(1.0f);
                holder.timerBtnLayout.setVisibility(View.GONE);
            } else {
                holder.timerAppLayout.setAlpha(0.5f);
                holder.timerBtnLayout.setVisibility(View.VISIBLE);
            }

            if (BDSystem.isPackageInstalled(mApplContext, "com.bellatia.music")) {
                holder.musicAppLayout.setAlpha(1.0f);
                holder.musicBtnLayout.setVisibility(View.GONE);
            } else {
                holder.musicAppLayout.setAlpha(0.5f);
                holder.musicBtnLayout.setVisibility(View.VISIBLE);
            }

            // The tiles and the close button all go through onClick, which turns each id into a
            // named action string.
            holder.levelAppLayout.setOnClickListener(this);
            holder.timerAppLayout.setOnClickListener(this);
            holder.musicAppLayout.setOnClickListener(this);
            holder.closeBtn.setOnClickListener(this);
        } else {
            BasicViewHolder holder = (BasicViewHolder) viewHolder;
            if (item != null) {
                holder.iconIv.setImageResource(MenuItemUtils.getIconResId(item.fragmentType));
                holder.nameTv.setText(MenuItemUtils.getName(item.fragmentType));

                // A starred row gets one star drawable and a highlighted background, and an
                // unstarred row gets the other drawable and a transparent background. onItemClear
                // restores this same color after a drag.
                holder.starIv.setImageResource(item.starred ? 2131231013 : 2131231014);
                holder.touchView.setBackgroundColor(ContextCompat.getColor(mApplContext,
                        item.starred ? 2131099781 : R.color.transparent));

                if (mItemListener != null) {
                    // New handlers are created on each bind and capture this row's item. A
                    // recycled holder therefore reports the row it was last bound to.
                    holder.touchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemListener.onAppClicked(item.fragmentType);
                        }
                    });
                    holder.starContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemListener.onStarToggled(item);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        BasicSettingsViewHolder holder = (BasicSettingsViewHolder) viewHolder;

        // Every header row is routed through onClick.
        holder.settingsLayout.setOnClickListener(this);
        holder.premiumLayout.setOnClickListener(this);
        holder.infoLayout.setOnClickListener(this);
        holder.colorSettingsLayout.setOnClickListener(this);

        // The premium row is hidden once the premium setting is true.
        holder.premiumLayout.setVisibility(AppSettings.isPremium(mApplContext) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and are ignored. The close button and app tiles send the
        // strings close, level, timer and music, while the header rows send MainMenuAction values.
        switch (view.getId()) {
            case R.id.close_btn:
                mItemListener.onNamedActionClicked("close");
                break;
            case R.id.level_app_layout:
                mItemListener.onNamedActionClicked("level");
                break;
            case R.id.timer_app_layout:
                mItemListener.onNamedActionClicked("timer");
                break;
            case R.id.music_app_layout:
                mItemListener.onNamedActionClicked("music");
                break;
            case R.id.settings_layout:
                mItemListener.onMenuActionClicked(MainMenuAction.SETTINGS);
                break;
            case R.id.color_settings_layout:
                mItemListener.onMenuActionClicked(MainMenuAction.CHANGECOLOR);
                break;
            case R.id.premium_layout:
                mItemListener.onMenuActionClicked(MainMenuAction.BUYPREMIUM);
                break;
            case R.id.info_layout:
                mItemListener.onMenuActionClicked(MainMenuAction.INFO);
                break;
            default:
                break;
        }
    }

    /**
     * The header holder ignores drag selection and clear events.
     */
    public class BasicSettingsViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ViewGroup settingsLayout;
        public ViewGroup premiumLayout;
        public ViewGroup infoLayout;
        public ViewGroup colorSettingsLayout;

        public BasicSettingsViewHolder(View itemView) {
            super(itemView);
            settingsLayout = itemView.findViewById(R.id.settings_layout);
            premiumLayout = itemView.findViewById(R.id.premium_layout);
            infoLayout = itemView.findViewById(R.id.info_layout);
            colorSettingsLayout = itemView.findViewById(R.id.color_settings_layout);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * The apps card also takes no visual action during drag selection.
     */
    public class BasicMyAppsViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ViewGroup levelAppLayout;
        public ViewGroup timerAppLayout;
        public ViewGroup musicAppLayout;

        public ViewGroup levelBtnLayout;
        public ViewGroup timerBtnLayout;
        public ViewGroup musicBtnLayout;

        public ImageButton closeBtn;

        public BasicMyAppsViewHolder(View itemView) {
            super(itemView);
            levelAppLayout = itemView.findViewById(R.id.level_app_layout);
            timerAppLayout = itemView.findViewById(R.id.timer_app_layout);
            musicAppLayout = itemView.findViewById(R.id.music_app_layout);

            levelBtnLayout = itemView.findViewById(R.id.level_btn_layout);
            timerBtnLayout = itemView.findViewById(R.id.timer_btn_layout);
            musicBtnLayout = itemView.findViewById(R.id.music_btn_layout);

            closeBtn = itemView.findViewById(R.id.close_btn);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Holder for a regular entry. It is the only holder that changes its look while being dragged.
     */
    public class BasicViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ViewGroup starContainer;
        public ImageView starIv;
        public ImageView iconIv;
        public TextView nameTv;
        public RelativeLayout touchView;

        public BasicViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_view);
            nameTv = itemView.findViewById(R.id.name_view);
            touchView = itemView.findViewById(R.id.touch_view);
            starContainer = itemView.findViewById(R.id.star_container);
            starIv = itemView.findViewById(R.id.star_iv);
        }

        @Override
        public void onItemSelected() {
            // While the row is picked up, its background switches to a fixed selection color.
            touchView.setBackgroundColor(ContextCompat.getColor(mApplContext, 2131099775));
        }

        @Override
        public void onItemClear() {
            try {
                // Subtracting one turns the adapter position into a list index, so adapter
                // position 3 reads mMenuItems index 2. If the holder has no position,
                // getAdapterPosition returns -1, index -2 throws, and the catch falls back to
                // transparent.
                touchView.setBackgroundColor(ContextCompat.getColor(mApplContext,
                        mMenuItems.get(getAdapterPosition() - 1).starred ? 2131099781 : R.color.transparent));
            } catch (Exception e) {
                e.printStackTrace();
                touchView.setBackgroundColor(ContextCompat.getColor(mApplContext, R.color.transparent));
            }
        }
    }

    /**
     * Returns true only when the move is accepted. For example, dragging adapter position 2 to 3
     * compares list entries 1 and 2. If their starred flags match, the listener gets onMove(1, 2)
     * and the view is told about a move from 2 to 3.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // adapter positions include the header row, menu items are offset by one
        if (toPosition == 0) {
            // Dropping onto the header is refused. A full redraw puts the rows back in their list
            // order.
            notifyDataSetChanged();
            return false;
        } else if (mMenuItems.get(fromPosition - 1).starred != mMenuItems.get(toPosition - 1).starred) {
            notifyDataSetChanged();
            return false;
        }

        if (mItemListener != null)
            mItemListener.onMove(fromPosition - 1, toPosition - 1);

        // The view is notified with the unshifted adapter positions, while the listener was given
        // list indices.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Callbacks for everything the menu can trigger. onMove receives list indices with the header
     * offset already removed. onNamedActionClicked receives close or the name of a companion app
     * tile.
     */
    public interface MenuItemListener {
        void onAppClicked(FragmentType app);
        void onNamedActionClicked(String name);
        void onMenuActionClicked(MainMenuAction action);
        void onStarToggled(MenuTable.MenuRow item);
        void onMove(int fromPosition, int toPosition);
    }
}
