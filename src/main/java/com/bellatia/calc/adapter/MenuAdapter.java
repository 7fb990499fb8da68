/*
 * Feeds a RecyclerView menu of calculator types, with one header of option buttons and no footer.
 * Body rows come from a MenuTable row list. A MYAPPS row uses an apps layout with three app
 * buttons and a close button, and every other row uses an icon, a title and a star. Button clicks
 * reach the shared onClick, which turns the view id into an OnMenuListener call. Drag moves go
 * through onItemMove, which subtracts one from each adapter position to get the body index. That
 * method refuses drops on the header and moves between starred and unstarred rows.
 */
package com.bellatia.calc.adapter;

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
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.model.OptionsMenuItem;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.utils.PopupHelper;
import com.bellatia.calc.touch.ItemTouchListener;
import com.bellatia.calc.touch.ItemTouchViewHolder;
import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;

public class MenuAdapter extends HeaderRecyclerViewAdapter
        implements ItemTouchListener, View.OnClickListener  {

    /**
     * Filled by casting the context to MainActivity and used as the inflater context for every
     * row.
     */
    private MainActivity activity;
    private Context appContext;
    /**
     * Body data; because hasHeader returns true, the row at body index n appears at adapter
     * position n + 1.
     */
    private ArrayList<MenuTable.MenuRow> menuRows;
    /**
     * Public and possibly null; row clicks are wired only when it is set, but onClick calls it
     * without checking.
     */
    public OnMenuListener listener;

    /**
     * createHeaderViewHolder builds this holder, so it backs the header row of option buttons at
     * adapter position 0.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ViewGroup settingsButton;
        public ViewGroup buyPremiumButton;
        public ViewGroup infoButton;
        public ViewGroup changeColorButton;

        public FooterViewHolder(View itemView) {
            super(itemView);

            settingsButton = itemView.findViewById(R.id.settings_btn);
            buyPremiumButton = itemView.findViewById(R.id.buy_premium_btn);
            infoButton = itemView.findViewById(R.id.info_btn);
            changeColorButton = itemView.findViewById(R.id.changecolor_btn);
        }

        /**
         * No drag highlight for this row.
         */
        @Override
        public void onItemSelect() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Holds an ordinary menu row (any type except MYAPPS), with icon, title, star and a background
     * that shows star and drag state.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public RelativeLayout rowBackground;
        public ViewGroup starContainer;
        public ImageView starIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.calc_type_icon);
            titleView = itemView.findViewById(R.id.title_view);
            rowBackground = itemView.findViewById(R.id.row_background);
            starContainer = itemView.findViewById(R.id.star_container);
            starIcon = itemView.findViewById(R.id.star_icon);
        }

        @Override
        public void onItemSelect() {
            // Marks the row while it is being dragged; onItemClear restores the star or
            // transparent color afterwards.
            rowBackground.setBackgroundColor(ContextCompat.getColor(appContext, R.color.row_selected));
        }

        @Override
        public void onItemClear() {
            // Adapter position 0 is the header, so body row n sits at n + 1. getAdapterPosition can
            // be NO_POSITION (-1) once the holder is detached. get(-2) then throws, and the catch
            // falls back to a transparent background instead of crashing the
            // drag.
            try {
                rowBackground.setBackgroundColor(ContextCompat.getColor(appContext,
                        menuRows.get(getAdapterPosition() - 1).star ? R.color.row_star : android.R.color.transparent));
            } catch (Exception e) {
                e.printStackTrace();
                rowBackground.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));
            }

        }
    }

    /**
     * Holds the MYAPPS row: three app buttons, the lock overlays shown over them, and a close
     * button.
     */
    public class AppsViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public ViewGroup levelButton;
        public ViewGroup timerButton;
        public ViewGroup musicButton;
        public ViewGroup levelLock;
        public ViewGroup timerLock;
        public ViewGroup musicLock;
        public ImageButton closeButton;

        public AppsViewHolder(View itemView) {
            super(itemView);
            levelButton = itemView.findViewById(R.id.level_btn);
            timerButton = itemView.findViewById(R.id.timer_btn);
            musicButton = itemView.findViewById(R.id.music_btn);
            levelLock = itemView.findViewById(R.id.level_lock);
            timerLock = itemView.findViewById(R.id.timer_lock);
            musicLock = itemView.findViewById(R.id.music_lock);
            closeButton = itemView.findViewById(R.id.close_btn);
        }

        @Override
        public void onItemSelect() {

        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * No footer is declared, so the only extra row is the header.
     */
    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // it.
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_footer_row, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // All four buttons share this adapter as click handler, and onClick tells them apart by
        // view id.
        footerViewHolder.settingsButton.setOnClickListener(this);
        footerViewHolder.buyPremiumButton.setOnClickListener(this);
        footerViewHolder.infoButton.setOnClickListener(this);
        footerViewHolder.changeColorButton.setOnClickListener(this);
        // The premium button is hidden when AppPrefs.isAppleAdAllowed returns true and shown
        // otherwise.
        footerViewHolder.buyPremiumButton.setVisibility(AppPrefs.isAppleAdAllowed(appContext) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * onMove receives body indexes, not adapter positions, since onItemMove subtracts the header
     * offset first.
     */
    public interface OnMenuListener {
        void onTypeSelected(CalcType type);
        void onOptionSelected(OptionsMenuItem item);
        void onRowStar(MenuTable.MenuRow row);
        void onAppSelected(String type);
        void onMove(int from, int to);
    }

    public MenuAdapter(Context context, ArrayList<MenuTable.MenuRow> menuRows) {
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        this.menuRows = menuRows;
    }

    @Override
    public int getBodyItemViewType(int position) {
        // View type 0 marks a MYAPPS row and 1 any other row; createBodyViewHolder and
        // bindBodyViewHolder branch on these same two values.
        return menuRows.get(position).type == CalcType.MYAPPS ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(activity).inflate(R.layout.menu_apps_row, parent, false);
            return new AppsViewHolder(v);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.menu_row, parent, false);
            return new HeaderViewHolder(v);
        }
    }

    @Override
    public int getBodyCount() {
        return menuRows.size();
    }

    @Override
    public void bindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuTable.MenuRow row = menuRows.get(position);

        if (holder.getItemViewType() == 0) {
            AppsViewHolder appsViewHolder = (AppsViewHolder) holder;
            // Each app button is shown at half alpha with its lock visible when its package is not
            // installed, and at full alpha otherwise; this is checked again on every bind, so a
            // new install shows up at the next rebind.
            if (BDSystem.isPackageInstalled(appContext, "com.bellatia.level")) {
                appsViewHolder.levelButton.setAlpha(1f);
                appsViewHolder.levelLock.setVisibility(View.GONE);
            } else {
                appsViewHolder.levelButton.setAlpha(0.5f);
                appsViewHolder.levelLock.setVisibility(View.VISIBLE);
            }

            if (BDSystem.isPackageInstalled(appContext, "com.bellatia.timer")) {
                appsViewHolder.timerButton.setAlpha(1f);
                appsViewHolder.timerLock.setVisibility(View.GONE);
            } else {
                appsViewHolder.timerButton.setAlpha(0.5f);
                appsViewHolder.timerLock.setVisibility(View.VISIBLE);
            }

            if (BDSystem.isPackageInstalled(appContext, "com.bellatia.music")) {
                appsViewHolder.musicButton.setAlpha(1f);
                appsViewHolder.musicLock.setVisibility(View.GONE);
            } else {
                appsViewHolder.musicButton.setAlpha(0.5f);
                appsViewHolder.musicLock.setVisibility(View.VISIBLE);
            }

            // Click listeners are set whether or not the package is installed; onClick only
            // reports which app was chosen.
            appsViewHolder.levelButton.setOnClickListener(this);
            appsViewHolder.timerButton.setOnClickListener(this);
            appsViewHolder.musicButton.setOnClickListener(this);
            appsViewHolder.closeButton.setOnClickListener(this);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (row != null) {
                headerViewHolder.iconView.setImageResource(PopupHelper.getIconRes(row.type));
                headerViewHolder.titleView.setText(PopupHelper.getTitleRes(row.type));
                headerViewHolder.starIcon.setImageResource(row.star ? R.drawable.ic_star_yellow_24dp : R.drawable.ic_star_border_black_24dp);
                headerViewHolder.rowBackground.setBackgroundColor(ContextCompat.getColor(appContext,
                        row.star ? R.color.row_star : android.R.color.transparent));

                // Row and star clicks are wired only if a listener exists at bind time, so a
                // listener set later takes effect only after a rebind such as setMenuRows.
                if (listener != null) {
                    headerViewHolder.rowBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Captures the row bound here, so the click reports that row's type.
                            listener.onTypeSelected(row.type);
                        }
                    });

                    headerViewHolder.starContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = "star clicked: " + row.type;
                            listener.onRowStar(row);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; every listed case calls listener, which must be
        // non-null by then.
        switch (v.getId()) {
            case R.id.close_btn:
                listener.onAppSelected("close");
                break;
            case R.id.changecolor_btn:
                listener.onOptionSelected(OptionsMenuItem.CHANGECOLOR);
                break;
            case R.id.info_btn:
                listener.onOptionSelected(OptionsMenuItem.INFO);
                break;
            case R.id.level_btn:
                listener.onAppSelected("level");
                break;
            case R.id.music_btn:
                listener.onAppSelected("music");
                break;
            case R.id.buy_premium_btn:
                listener.onOptionSelected(OptionsMenuItem.BUYPREMIUM);
                break;
            case R.id.settings_btn:
                listener.onOptionSelected(OptionsMenuItem.SETTINGS);
                break;
            case R.id.timer_btn:
                listener.onAppSelected("timer");
                break;
        }
    }

    /**
     * Swaps in a new list reference and redraws every row, header included.
     */
    public void setMenuRows(ArrayList<MenuTable.MenuRow> rows) {
        menuRows = rows;
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPos, int toPos) {
        // A drop onto the header is refused; notifyDataSetChanged redraws the list so the dragged
        // row snaps back.
        if (toPos == 0) { // position 0 is the header
            notifyDataSetChanged();
            return false;
        }

        String message = "onItemMove, from: " + fromPos + ", to: " + toPos;
        // Moves may not cross the star boundary: with starred A and B at positions 1 and 2 and
        // plain C at 3, dragging 2 to 3 compares true with false and is refused, while 1 to 2 is
        // allowed.
        if (menuRows.get(fromPos - 1).star != menuRows.get(toPos - 1).star) {
            notifyDataSetChanged();
            return false;
        }

        // The listener gets body indexes, e.g. a drag from 2 to 1 calls onMove(1, 0), while
        // notifyItemMoved keeps adapter positions; this method itself does not reorder menuRows.
        if (listener != null)
            listener.onMove(fromPos - 1, toPos - 1);
        notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public long getItemId(int position) {
        return menuRows.get(position).id;
    }
}
