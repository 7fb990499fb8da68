/*
 * Binds d-day rows from DdayTable to card views in a RecyclerView that has no header or footer,
 * and carries the actions for each card. The constructor takes a snapshot of the rows and their
 * count, and reloadData refreshes both. Every bind, click and menu action indexes that snapshot by
 * adapter position. A card tap passes the row id to the DdayListener. The menu button opens a
 * popup whose item clicks go to a DdayMenuListener built with this adapter, the row, the holder
 * and the position. Drag moves are reported to the listener and animated, and the rows list is not
 * reordered here.
 */
package com.bellatia.calc.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.bellatia.calc.touch.ItemTouchListener;
import com.bellatia.calc.touch.ItemTouchViewHolder;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;

public class DdayAdapter extends HeaderRecyclerViewAdapter implements ItemTouchListener {
    private Activity activity;
    private Context appContext;
    /**
     * Snapshot read from DdayTable; body positions index it directly, and itemCount mirrors its
     * size as of the last reload.
     */
    private ArrayList<DdayTable.DdayRow> rows;
    /**
     * Used as the body count; it only changes in reloadData, so it stays in step with rows.
     */
    private int itemCount;

    /**
     * May stay null; each call site checks it before use.
     */
    DdayListener listener;

    public DdayAdapter(Context context) {
        Handler handler = new Handler();
        // The context must be a MainActivity, or this cast throws ClassCastException; the activity
        // is kept for strings, dialogs and starting the share chooser.
        this.activity = (MainActivity) context;
        this.appContext = context.getApplicationContext();

        // Passes false because the adapter is not yet attached to a list, so there is nothing to
        // notify.
        reloadData(false);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int getBodyCount() {
        return this.itemCount;
    }

    @Override
    public int getBodyItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int bodyItemViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dday_row, parent, false);
        return new DdayViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerItemViewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerItemViewType) {
        return null;
    }

    /**
     * setForeground on a plain View needs API 23, hence the annotation; the calls are still
     * guarded by isMarshmallow at runtime.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void bindBodyViewHolder(RecyclerView.ViewHolder holder, int bodyPosition) {
        String debug = "Element " + bodyPosition + " set.";

        final DdayTable.DdayRow row = rows.get(bodyPosition);
        DdayViewHolder ddayViewHolder = (DdayViewHolder) holder;

        // Each row's picture lives in a file keyed by row id; decodeBitmap returning null selects
        // the plain dark background instead.
        String ddayImagePath = AppUtils.getDdayImagePath(row.id);
        Bitmap bitmap = AppUtils.decodeBitmap(ddayImagePath);
        if (bitmap != null) {
            ddayViewHolder.imageView.setImageBitmap(bitmap);
            if (AndroidUtils.isMarshmallow) {
                int colorBgRipple = appContext.getResources().getColor(R.color.dday_bg_dark_overlay);
ddayViewHolder.imageView.setForeground(new ColorDrawable((colorBgRipple)));
            }
        } else {
            ddayViewHolder.imageView.setImageResource(R.color.dday_bg_dark);
            // Holders are recycled, so an overlay left by a previous row that had a picture must
            // be cleared here.
            if (AndroidUtils.isMarshmallow) {
                ddayViewHolder.imageView.setForeground(null);
            }
        }

        if (row.memo == null || row.memo.length() == 0) {
            ddayViewHolder.titleView.setText(activity.getString(android.R.string.untitled));
        } else {
            ddayViewHolder.titleView.setText(row.memo);
        }

        String dateString = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(row.date).getDate());
        ddayViewHolder.dateView.setText(dateString);

        Resources res = appContext.getResources();
        String[] strings = res.getStringArray(R.array.dday_common_category_array);

        // A dayType outside the array leaves categoryString null, which empties the view; for
        // example dayType 5 with a three-entry array shows no category.
        String categoryString = null;
        if (row.dayType < strings.length && row.dayType >= 0) {
            categoryString = strings[row.dayType];
        }

        ddayViewHolder.categoryView.setText(categoryString);

        int daysBetween = new DateTime(row.date).daysBetween(new DateTime());
        String dateDebug = "pos: " + bodyPosition + ", row.date: " + row.date + ", days: " + daysBetween;
        // The difference text comes from AppUtils and takes the dayType, so its wording can differ
        // by category.
        ddayViewHolder.daysView.setText(AppUtils.getDateDifferenceText(activity, row.dayType, new DateTime(row.date)));
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int headerPosition) {
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int footerPosition) {
    }


    public class DdayViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        /**
         * The whole row view; onItemSelect and onItemClear cast it to CardView, so the root of
         * dday_row must be a CardView.
         */
        final View cardView;
        final ImageView imageView;
        final TextView titleView;
        final TextView dateView;
        final TextView categoryView;
        final TextView daysView;
        final ImageButton menuButton;

        DdayViewHolder(View view) {
            super(view);
            cardView = view;
            imageView = (ImageView) view.findViewById(R.id.thumb_imageview);
            titleView = (TextView) view.findViewById(R.id.title_textview);
            dateView = (TextView) view.findViewById(R.id.date_textview);
            categoryView = (TextView) view.findViewById(R.id.category_textview);
            daysView = (TextView) view.findViewById(R.id.days_textview);
            menuButton = (ImageButton) view.findViewById(R.id.menu_button);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the holder is being removed or before layout;
                    // the click is dropped rather than reading a stale index.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DdayTable.DdayRow row = rows.get(pos);

                    if (listener != null) {
                        listener.onDdayClicked(row.id);
                    }
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final DdayTable.DdayRow row = rows.get(pos);

                    PopupMenu popupMenu = new PopupMenu(activity, menuButton);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.dday_popup, popupMenu.getMenu());
                    // The menu listener gets the adapter, row, holder and position captured at
                    // click time, so it acts on this exact card.
                    popupMenu.setOnMenuItemClickListener(new DdayMenuListener(DdayAdapter.this, row, DdayViewHolder.this, pos));
                    popupMenu.show();
                }
            });
        }

        /**
         * Tints the card while a touch helper holds it; onItemClear sets the tint back to
         * transparent on release.
         */
        @Override
        public void onItemSelect() {
            ColorDrawable cd;
            int colorSelect = appContext.getResources().getColor(R.color.item_touch_helper_select);
cd = new ColorDrawable(colorSelect);
            
            ((CardView)cardView).setForeground(cd);
        }

        @Override
        public void onItemClear() {
            ColorDrawable cd;
            int colorNone = appContext.getResources().getColor(R.color.transparent);
cd = new ColorDrawable(colorNone);
            
            ((CardView)cardView).setForeground(cd);
        }
    }
    
    public void setListener(DdayListener listener) {
        this.listener = listener;
    }

    /**
     * Reads every row from the table again; pass true once the adapter is attached so the list
     * redraws with the new data.
     */
    public void reloadData(boolean notify) {
        // Loading DB
        rows = DdayTable.getInstance(this.appContext).getRows();
        itemCount = rows.size();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Draws the card into a bitmap, saves it as a JPEG at quality 80 and opens a share chooser;
     * any failure ends in a toast instead.
     */
    void captureAndShare(DdayViewHolder ddayViewHolder) {
        boolean result = false;
        // The file name is fixed, so each capture overwrites the previous one.
        String filePath = AppUtils.getPictureDirPath() + "/dday_sc.jpg";
        // Process bitmap
        View view = ddayViewHolder.cardView;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        String debug = "screen capture: " + width + ", " + height;
        Log.i("BDImage", debug);
        // A card that has not been measured yet reports 0 and cannot be drawn, so it is treated as
        // a failure.
        if (width == 0 || height == 0) {
            result = false;
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 by 400 card needs about
                // 0.8 MB instead of 1.6 MB; if this also fails, bitmap stays null and result stays
                // false.
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            }

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);

                File fileTarget = new File(filePath);
                FileOutputStream foutStream = null;
                try {
                    foutStream = new FileOutputStream(fileTarget);
                    debug = "screen capture: " + filePath;
                    Log.i("BDImage", debug);
                    bitmap.compress(format, 80, foutStream);
                    // Flush buffer before close.
                    foutStream.flush();
                    foutStream.close();
                    // Clearing the reference tells the finally block the stream is already closed.
                    foutStream = null;
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (foutStream != null) {
                        try {
                            foutStream.close();
                        } catch (IOException e2) {
                        }
                    }
                }
                // The pixels are on disk by now, so the bitmap's memory is released right away.
                bitmap.recycle();
            }
        }

        if (result) {
            File file = new File(filePath);
            Uri uri = null;
            try {
                // FileProvider throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority; a plain file URI is used then.
                uri = FileProvider.getUriForFile(appContext, "com.bellatia.calc.fileprovider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                uri = Uri.fromFile(file);
            }

            String title = activity.getString(R.string.share);
            // Skips starting the chooser while the activity is finishing.
            if (uri != null && !activity.isFinishing()) {
                debug = "shareImageVia: " + uri;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser is started for a result with request code 1008, which comes back to
                // the activity's onActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, title), 1008);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.info_share_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Titles the dialog with the memo or the untitled string; position is only handed on to the
     * listener after the deletion.
     */
    void confirmDelete(final int position, final DdayTable.DdayRow row) {
        String str = row.memo;
        if (str == null || str.length() == 0) {
            str = activity.getString(android.R.string.untitled);
        }

        final String title = str;
        DialogUtils.showTwoButtonDialog(activity,
                title,
                activity.getString(R.string.dday_want_to_delete_dday),
                activity.getString(android.R.string.ok),
                activity.getString(android.R.string.cancel),
                true,
                new DialogUtils.TwoButtonCallback() {

                    @Override
                    public void onPositive() {
                        // Delete image
                        AppUtils.deleteFileIfExists(AppUtils.getDdayImagePath(row.id));

                        // Delete from DB
                        DdayTable table = DdayTable.getInstance(appContext);
                        table.removeById(appContext, row.id);

                        DdayWidgetTable wtable = DdayWidgetTable.getInstance(appContext);
                        wtable.removeByDdayId(appContext, row.id);

                        if (listener != null) {
                            listener.onDdayDeleted(position);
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

    /**
     * Puts title, long date and a D-day line on separate lines and copies them to the clipboard.
     */
    void copyDdayText(DdayTable.DdayRow row) {
        String shareText;
        String title;
        if (row.memo == null || row.memo.length() == 0) {
            title = activity.getString(android.R.string.untitled);
        } else {
            title = row.memo;
        }

        String dateString = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(row.date).getDate());
        
        shareText = title + "\n" + dateString;

        int daysBetween = new DateTime(row.date).daysBetween(new DateTime());
        String ddayString;
        // Zero falls into the else branch, so the same day reads D-0; 3 gives D+3 and -5 gives
        // D-5, because Math.abs drops the sign.
        if (daysBetween > 0) {
            ddayString = "D+" + Math.abs(daysBetween);
        } else {
            ddayString = "D-" + Math.abs(daysBetween);
        }
        shareText = shareText + "\n" + ddayString;

        AndroidUtils.copyToClipboard(shareText);
    }

    /**
     * Receives deletions by adapter position, taps by row id and drag moves by from and to
     * positions.
     */
    public interface DdayListener {
        void onDdayDeleted(int position);
        void onDdayClicked(int id);
        void onMove(int from, int to);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Call back.
        String debug = "onItemMove, from: " + fromPosition + ", to: " + toPosition;
        if (listener != null) {
            listener.onMove(fromPosition, toPosition);
        }
        // The move is reported before it is animated; rows is not reordered here, and only the
        // listener sees the two positions.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Returns the live list itself, so changes made by a caller show up in later binds.
     */
    public ArrayList<DdayTable.DdayRow> getRows() {
        return rows;
    }
}
