/*
 * Shows the saved D-day entries as cards in a RecyclerView list with no footer, reading rows from
 * the D-day history cache. refresh loads the row list and stores its size in count, which
 * getRowCount reports, so the two are set together. bindRow fills each DdayViewHolder with a cover
 * image, title, long-form date, type label and D-day text. onItemMove handles drag reordering: it
 * moves a row in the list, renumbers the sort order of the moved row and of the row left at its
 * old index, and writes both back through the cache.
 */
package app.calc.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.activity.MainActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

import app.backup.PromoHolder;
import date.DateFormatter;
import app.calc.db.HistoryTableCache;
import image.ImageLoader;
import image.ImageRequest;
import app.tip.DayType;
import touch.ItemTouchCallback;
import app.calc.ui.DdayFragment;
import app.calc.ui.FragmentHolder;
import util.DdayTextUtil;

public final class DdayAdapter extends BaseListAdapter implements ItemTouchCallback {
    public MainActivity activity;
    public Context context;
    public FragmentHolder controller;
    /**
     * Row count reported to the RecyclerView; refresh sets it from items.size(), and onItemMove
     * leaves it alone because a move keeps the size.
     */
    public int count;
    public ArrayList items;

    @Override
    public final int getRowCount() {
        return count;
    }

    @Override
    public final void onAttached() {
    }

    @Override
    public final int getRowViewType(int position) {
        return 0;
    }

    @Override
    public final void bindFooter(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final void bindRow(RecyclerView.ViewHolder holder, int position) {
        int i = position;
        final DdayTable.DdayRow row = (DdayTable.DdayRow) items.get(i);
        DdayViewHolder vh = (DdayViewHolder) holder;

        File signatureFile;
        // A cover image is used only when the stored path names an existing regular file;
        // otherwise the cover shows the dim_weak colour, so a missing image file falls back
        // without an error.
        String path = DdayTextUtil.getCoverImagePath(row.id);
        if (path != null) {
            signatureFile = new File(path);
        } else {
            signatureFile = null;
        }
        if (signatureFile != null && signatureFile.isFile()) {
            ImageRequest request = ImageLoader.get().load(signatureFile);
            // Sets the lowest bit of the request flags before loading into the cover view.
            request.flags |= 1;
            ImageView imageView = vh.coverView;
            request.into(imageView, new PromoHolder(23, this, vh));
        } else {
            vh.coverView.setImageResource(R.color.dim_weak);
        }
        // A null or empty title shows the platform "untitled" string.
        vh.memoView.setText((row.title == null || row.title.length() == 0) ? activity.getString(android.R.string.untitled) : row.title);
        // Style 1 is DateFormat.LONG, so the date appears in the device locale's long form.
        vh.dateView.setText(DateFormat.getDateInstance(1)
                .format(new DateFormatter(row.date).toDate()));
        DayType type = DayType.fromIndex(row.type);
        // The label is picked by the DayType ordinal, so the order of dday_type_array has to match
        // the enum order.
        vh.typeView.setText(context.getResources().getStringArray(R.array.dday_type_array)[type.ordinal()]);
        new DateFormatter(row.date).daysUntil(new DateFormatter());
        Context context = activity;
        DayType type2 = DayType.fromIndex(row.type);
        vh.ddayView.setText(DdayTextUtil.getDdayText(context, type2, new DateFormatter(row.date), new DateFormatter()));
    }

    @Override
    public final RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dday_list_item, parent, false);
        return new DdayViewHolder(this, view);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onDetached() {
    }

    @Override
    public final boolean hasFooter() {
        return false;
    }

    /**
     * Replaces items with the cache's current D-day rows and updates count; with false the
     * RecyclerView is not notified and keeps showing the old rows until a later notify.
     */
    public final void refresh(boolean refresh) {
        final HistoryTableCache cache = HistoryTableCache.getDday(context);
        items = cache.getRows();
        this.count = items.size();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onMoveFinished() {
    }

    @Override
    public final boolean onItemMove(int fromPos, int toPos) {
        FragmentHolder fragmentHolder = this.controller;
        if (fragmentHolder != null) {
            DdayFragment controller = fragmentHolder.fragment;
            // The reorder works on the list held by the fragment's D-day adapter; with no
            // controller only the view moves, and no rows or sort orders change.
            ArrayList rows = controller.ddayAdapter.items;
            DdayTable.DdayRow row1 = (DdayTable.DdayRow) rows.get(fromPos);
            rows.remove(fromPos);
            rows.add(toPos, row1);
            // Sort order counts down from the top of the list: with 5 rows, a row moved from index
            // 1 to 2 gets 5 - 2 - 1 = 2.
            row1.sortOrder = rows.size() - toPos - 1;
            // Reads the row that now sits at fromPos; in a one-step drag that is the neighbour
            // that traded places, which in the example gets 5 - 1 - 1 = 3.
            DdayTable.DdayRow row2 = (DdayTable.DdayRow) rows.get(fromPos);
            row2.sortOrder = rows.size() - fromPos - 1;
            final HistoryTableCache cache = HistoryTableCache.getDday(controller.appContext);
            // Both changed rows are written back, so the new order survives a reload from the
            // cache.
            cache.updateDday(controller.appContext, row1);
            cache.updateDday(controller.appContext, row2);
        }
        this.notifyItemMoved(fromPos, toPos);
        return true;
    }
}
