/*
 * Shows the stored D-day rows as cards in a RecyclerView and turns clicks on a card and its
 * overflow menu into share, copy, edit and delete actions. The row list and its cached count are
 * loaded from DdayTable by updateList, and every holder callback reads rows from that shared list
 * by adapter position. Edits, deletions and moves are reported to a single DdayActionListener,
 * which is expected to reload the list and pick the matching notify call. Drag-and-drop arrives
 * through ItemTouchHelperAdapter, which is also forwarded to the listener.
 */
package com.bellatia.calc.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.helper.ItemTouchHelperAdapter;
import com.bellatia.calc.ui.helper.ItemTouchViewHolder;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.CalendarDate;
import com.bellatia.libjee.utils.ScreenUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.dday.util.DdayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;

public class DdayListAdapter extends HeaderRecyclerViewAdapterV2 implements ItemTouchHelperAdapter {

    @SuppressWarnings("unused")
    private final String TAG = DdayListAdapter.class.getSimpleName();

    private Context mApplContext;
    private Activity mActivity;
    private Handler mHandler = new Handler();
    /**
     * Rows read by binding and by the click handlers; replaced only by updateList, never edited in
     * place by this adapter.
     */
    private ArrayList<DdayTable.DdayRow> mDdayList;
    /**
     * Item count, set together with mDdayList in updateList; notifyAddItem and notifyRemoveItem
     * leave it unchanged, so updateList must run before them or the view sees a stale size.
     */
    private int mCount;
    /**
     * May be null; every use is null-checked, so without a listener clicks, deletions and moves
     * only change the view or the database.
     */
    private DdayActionListener mListener;

    // Viewholders
    public class BasicViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final View bgLayout;
        final ImageView coverIv;
        final TextView memoTv;
        final TextView dateTv;
        final TextView typeTv;
        final TextView ddayTv;
        final ImageButton overflowBtn;

        /**
         * Assumes the dday_list_item root is a CardView, because the drag highlight casts bgLayout
         * to one.
         */
        BasicViewHolder(View v) {
            super(v);
            bgLayout = v;
            coverIv = (ImageView) v.findViewById(R.id.cover_iv);
            memoTv = (TextView) v.findViewById(R.id.memo_tv);
            dateTv = (TextView) v.findViewById(R.id.date_tv);
            typeTv = (TextView) v.findViewById(R.id.type_tv);
            ddayTv = (TextView) v.findViewById(R.id.dday_tv);
            overflowBtn = (ImageButton) v.findViewById(R.id.overflow_btn);

            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the holder is being removed or the layout is
                    // out of date, so the click is dropped rather than indexing the list with -1.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    DdayTable.DdayRow row = mDdayList.get(position);
                    if (mListener != null) {
                        mListener.onItemClick(row.id);
                    }
                }
            });

            overflowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    final DdayTable.DdayRow row = mDdayList.get(position);
                    // The position is taken at click time and passed on, so a later delete reports
                    // the index the row had when its menu opened.
                    showPopup(position, row, BasicViewHolder.this);
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Covers the whole card with the selection color while it is dragged; onItemClear
            // swaps in a transparent drawable to remove it.
            ColorDrawable colorDrawable = new ColorDrawable(mApplContext.getResources().getColor(R.color.listview_item_selected_color));
            ((CardView) bgLayout).setForeground(colorDrawable);
        }

        @Override
        public void onItemClear() {
            ColorDrawable colorDrawable = new ColorDrawable(mApplContext.getResources().getColor(com.kakao.adfit.ads.R.color.transparent));
            ((CardView) bgLayout).setForeground(colorDrawable);
        }
    }

    public DdayListAdapter(Context context) {
        // The context must be a MainActivity or this cast throws ClassCastException; the
        // application context is kept separately for database and resource calls.
        mActivity = (MainActivity) context;
        mApplContext = context.getApplicationContext();

        // Loads rows without notifying, because no RecyclerView is attached yet.
        updateList(false);
    }

    private void copyToClipboard(DdayTable.DdayRow row) {
        // Builds three lines: the title (or the platform's untitled string when empty), the date
        // in the long locale format, and a D-day label.
        String text = (row.title.length() == 0 ? mActivity.getString(android.R.string.untitled) : row.title) + "\n"
                + DateFormat.getDateInstance(DateFormat.LONG).format(new CalendarDate(row.date).toDate());
        int daysDiff = new CalendarDate(row.date).daysBetween(new CalendarDate());
        // A positive difference gets "D+", zero or negative gets "D-", always followed by the
        // absolute value: 4 gives "D+4", -7 gives "D-7", and 0 gives "D-0".
        text = text + "\n" + (daysDiff > 0 ? "D+" : "D-") + Math.abs(daysDiff);
        ScreenUtils.setClipboardText(text);
    }

    /**
     * Nothing changes until the dialog's positive button is pressed; cancel and back do nothing.
     */
    private void delete(final int position, final DdayTable.DdayRow row) {
        final String title = row.title.length() == 0 ? mActivity.getString(android.R.string.untitled) : row.title;
        String message = mActivity.getString(R.string.delete_confirm_message);
        DialogUtils.show(mActivity, title, message, mActivity.getString(android.R.string.ok), mActivity.getString(android.R.string.cancel),
                true, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onPositive() {
                        // remove image file
                        String path = DdayUtils.getImagePath(row.id);
                        // The cover image is removed first, then the row and any widget row with
                        // the same id, so no widget keeps pointing at a deleted D-day.
                        DdayUtils.deleteFile(path);

                        DdayTable ddayTable = DdayTable.getInstance(mApplContext);
                        ddayTable.delete(mApplContext, row.id);
                        DdayWidgetTable.getInstance(mApplContext).delete(mApplContext, row.id);

                        if (mListener != null) {
                            // The adapter's own list and count are not touched here; the listener
                            // receives the position so it can reload and animate the removal.
                            mListener.onItemDeleted(position);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void share(final DdayTable.DdayRow row, final BasicViewHolder holder) {
        boolean screenCapturedSuccess = false;
        // Every share writes to this same file name, so each capture replaces the previous one.
        String orgPath = DdayUtils.getAppDirPath() + "/dday_sc.jpg";

        // Make a screen capture.
        screenCapturedSuccess = screenCapture(holder.bgLayout, orgPath, Bitmap.CompressFormat.JPEG);

        if (screenCapturedSuccess) {
            File file = new File(orgPath);

            Uri fileUri = null;
            try {
                // getUriForFile throws IllegalArgumentException when the file is outside the paths
                // configured for this authority; the catch falls back to a plain file URI.
                fileUri = FileProvider.getUriForFile(mApplContext, "com.bellatia.calc.fileprovider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                fileUri = Uri.fromFile(file);
            }

            final CharSequence chooserTitle = mActivity.getString(R.string.share_dday_title);
            // Skips opening the chooser when the activity is already finishing.
            if (fileUri == null || mActivity.isFinishing()) {
                return;
            }
            String action = null;
            action = Intent.ACTION_SEND;

            Intent shareIntent = new Intent(action);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            int SHARE_REQUEST_CODE = 1008;
            // The request code only labels the result for the activity; the share flow itself does
            // not wait for it.
            mActivity.startActivityForResult(Intent.createChooser(shareIntent, chooserTitle), SHARE_REQUEST_CODE);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.message_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    // Draws the view into a bitmap and writes it to the given path.
    private static boolean screenCapture(View view, String path, Bitmap.CompressFormat format) {
        // Uses the card's measured size, so a view that has not been laid out yet reports 0 and
        // the capture is refused.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Log.i("BDImage", "screen capture: " + width + ", " + height);
        if (width == 0 || height == 0) {
            return false;
        }

        Bitmap bitmap;
        try {
            // ARGB_8888 takes four bytes per pixel; on OutOfMemoryError the retry uses RGB_565 at
            // two bytes per pixel, dropping alpha, and only a second failure aborts.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // fall back to a lighter pixel format
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                return false;
            }
        }
        // Renders the view's current state, including any cover image and overlay, into the
        // bitmap.
        view.draw(new Canvas(bitmap));

        File file = new File(path);
        boolean saved = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Log.i("BDImage", "screen capture: " + path);
            // JPEG or PNG is chosen by the caller; quality 80 applies only to lossy formats such
            // as the JPEG used by share.
            bitmap.compress(format, 80, out);
            out.flush();
            out.close();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failing close in finally clears the success flag, so the file may be
                    // incomplete and is reported as not saved.
                    saved = false;
                }
            }
        }
        // Freed on every path that reaches here, since the bitmap is only needed for the file
        // write.
        bitmap.recycle();
        return saved;
    }

    private void showPopup(final int position, final DdayTable.DdayRow row, final BasicViewHolder holder) {
        PopupMenu popup = new PopupMenu(mActivity, holder.overflowBtn);
        popup.getMenuInflater().inflate(R.menu.dday_item_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled item returns true to consume the click; unknown ids fall through
                // and return false.
                switch (item.getItemId()) {
                    case R.id.share_menu:
                        share(row, holder);
                        return true;

                    case R.id.copy_menu:
                        copyToClipboard(row);
                        return true;

                    case R.id.edit_menu:
                        // Edit reuses onItemClick, so opening an item and choosing edit go to the
                        // same listener call.
                        if (mListener != null) {
                            mListener.onItemClick(row.id);
                        }
                        return true;

                    case R.id.delete_menu:
                        delete(position, row);
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller show up in
     * binding.
     */
    public ArrayList<DdayTable.DdayRow> getDayRows() {
        return mDdayList;
    }

    public interface DdayActionListener {
        void onItemDeleted(int position);

        void onItemClick(int id);

        void onMove(int fromPosition, int toPosition);
    }

    public void setOnDdayListAdapterListener(DdayActionListener listener) {
        mListener = listener;
    }

    /**
     * Reads the whole table again; pass true to redraw everything, or false when the caller
     * follows up with a specific notify call.
     */
    public void updateList(boolean doNotify) {
        DdayTable ddayTable = DdayTable.getInstance(mApplContext);
        mDdayList = ddayTable.getAll();
        mCount = mDdayList.size();

        if (doNotify)
            notifyDataSetChanged();
    }

    public void notifyAddItem() {
        // Always position 0, which matches only if newly added rows appear first in what getAll
        // returns.
        notifyItemInserted(0);
    }

    public void notifyRemoveItem(int position) {
        notifyItemRemoved(position);
    }

    // Header(nothing) view
    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewholder, int position) {
    }

    // Basic view
    @Override
    public int getBasicItemCount() {
        return mCount;
    }

    @Override
    public int getBasicItemType(int position) {
        // A single view type, so every row uses the same layout and BasicViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dday_list_item, parent, false);
        return new BasicViewHolder(v);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder viewholder, int position) {

        final DdayTable.DdayRow row = mDdayList.get(position);

        final DdayListAdapter.BasicViewHolder viewHolder = (DdayListAdapter.BasicViewHolder) viewholder;

        File imageFile = null;
        // A null path means no image file can exist, so the row falls through to the plain color
        // cover.
        final String path = DdayUtils.getImagePath(row.id);
        if (path != null) {
            imageFile = new File(path);
        }

        if (imageFile != null && imageFile.isFile()) {
            // The dark overlay is added only after a successful load so title text stays readable
            // over the photo; View.setForeground needs API 23, hence the version check.
            Picasso.get().load(imageFile).into(viewHolder.coverIv, new Callback() {
                @Override
                public void onSuccess() {
                    if (ScreenUtils.isOverMarshmallow) {
                        viewHolder.coverIv.setForeground(new ColorDrawable(mApplContext.getResources().getColor(R.color.dark_overlay)));
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            // Cancelling stops a pending load for a recycled holder from dropping an older row's
            // image onto this one.
            Picasso.get().cancelRequest(viewHolder.coverIv);
            if (ScreenUtils.isOverMarshmallow) {
                viewHolder.coverIv.setForeground(null);
            }
            viewHolder.coverIv.setImageResource(R.color.dark_overlay);
        }

        viewHolder.memoTv.setText(row.title != null && row.title.length() != 0 ? row.title : mActivity.getString(android.R.string.untitled));

        String dateStr = DateFormat.getDateInstance(DateFormat.LONG).format(new CalendarDate(row.date).toDate());
        viewHolder.dateTv.setText(dateStr);

        String[] items = mApplContext.getResources().getStringArray(R.array.dday_type_values);
        // Row type indexes the type-name array; a value outside 0..length-1 gives null, which
        // leaves the text view empty, e.g. type 5 with three entries.
        String typeStr = row.type < items.length && row.type >= 0 ? items[row.type] : null;
        viewHolder.typeTv.setText(typeStr);

        new CalendarDate(row.date).daysBetween(new CalendarDate());
        // The visible D-day text comes from DdayUtils.formatDday with the row type and date, not
        // from the unsigned difference used for copying.
        String diffDateCountStr = DdayUtils.formatDday(mActivity, row.type, new CalendarDate(row.date));
        viewHolder.ddayTv.setText(diffDateCountStr);
    }

    // Footer(nothing) view
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewholder, int position) {
    }

    // ItemTouchHelperAdapter 구현
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (mListener != null) {
            // The adapter does not reorder mDdayList itself; the listener must apply the move to
            // stored data before the list is next reloaded.
            mListener.onMove(fromPosition, toPosition);
        }

        // Returning true tells the touch helper the move was accepted so dragging continues.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
