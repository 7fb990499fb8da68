/*
 * Acts on the choice made in a D-day card's popup menu, using the position, row, holder and
 * adapter captured when the menu was opened. Share draws the card into a bitmap, saves it as a
 * JPEG and offers it to other apps through a chooser. Copy puts the title, date and D-day count on
 * the clipboard, edit opens the entry, and delete passes the row on for confirmation. Each handled
 * item returns true; unknown ids return false.
 */
package app.calc.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import app.ui.AndroidUtils;
import date.DateFormatter;
import app.gradient.GradientDataHolder;
import app.calc.ui.FragmentHolder;
import util.DdayTextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;

public final class DdayMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int position;
    public final DdayTable.DdayRow row;
    public final DdayViewHolder holder;
    public final DdayAdapter adapter;

    public DdayMenuClickListener(int position, DdayTable.DdayRow row, DdayViewHolder vh, DdayAdapter adapter) {
        this.adapter = adapter;
        this.row = row;
        this.holder = vh;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share: {
                // The capture always goes to the same dday_sc.jpg file in the storage directory,
                // so each share overwrites the previous one.
                final String outPath = new StringBuilder().append(DdayTextUtil.getStorageDir()).append("/dday_sc").append(".jpg").toString();
                final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                final int quality = 80;
                final DdayViewHolder ddayViewHolder = holder;
                // Uses the measured size of the card already laid out; a card not yet measured
                // reports 0, and the share then fails with a toast.
                int width = ddayViewHolder.itemView.getMeasuredWidth();
                int height = ddayViewHolder.itemView.getMeasuredHeight();
                Log.i("BDImage", new StringBuilder().append("screen capture: ").append(width).append(", ").append(height).toString());
                final MainActivity activity = adapter.activity;
                if (width == 0 || height == 0) {
                    Toast.makeText(activity, activity.getString(R.string.msg_fail_share), 0).show();
                } else {
                    Bitmap stitchBitmap = null;
                    try {
                        // ARGB_8888 takes 4 bytes per pixel; if that runs out of memory, the
                        // 2-byte RGB_565 format is tried, and only a second failure gives up.
                        stitchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        try {
                            stitchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.msg_fail_share), 0).show();
                            return true;
                        }
                    }
                    Canvas canvas = new Canvas(stitchBitmap);
                    // Draws the card's current content, including its cover image, into the
                    // bitmap.
                    ddayViewHolder.itemView.draw(canvas);
                    boolean isSuccess = false;
                    FileOutputStream outStream = null;
                    File outfile = new File(outPath);
                    try {
                        outStream = new FileOutputStream(outfile);
                        Log.i("BDImage", new StringBuilder().append("screen capture: ").append(outPath).toString());
                        stitchBitmap.compress(format, quality, outStream);
                        // Closing here and again in finally does no harm, because closing an
                        // already closed FileOutputStream has no effect; the close in finally
                        // covers the case where flush throws.
                        outStream.flush();
                        outStream.close();
                        isSuccess = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                // A failing final close counts as a failed capture.
                                isSuccess = false;
                            }
                        }
                    }
                    // The bitmap is released before the share starts, since from here on only the
                    // file is needed.
                    stitchBitmap.recycle();
                    if (isSuccess) {
                        final File file = new File(outPath);
                        Uri uri;
                        try {
                            // A content URI from the FileProvider lets the receiving app read the
                            // file; if the path lies outside the provider's configured roots,
                            // getUriForFile throws IllegalArgumentException and a plain file URI
                            // is used instead.
                            uri = FileProvider.getUriForFile(adapter.context, "com.bellatia.calc.fileprovider", file);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            uri = Uri.fromFile(file);
                        }
                        String title = activity.getString(R.string.menu_share);
                        // A finishing activity does not start the chooser, so in that case the
                        // share is dropped.
                        if (uri != null && !activity.isFinishing()) {
                            uri.toString();
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // Request code 1008 marks the result of this share when it comes back
                            // to the activity.
                            activity.startActivityForResult(Intent.createChooser(share, title), 1008);
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.msg_fail_share), 0).show();
                    }
                }
                return true;
            }
            case R.id.menu_copy_to_clipboard: {
                // Builds three lines: the title (or the platform untitled string when it is
                // empty), the date in long form, and the D-day count.
                String text = row.title.length() == 0 ? adapter.activity.getString(android.R.string.untitled) : row.title;
                text = new StringBuilder().append(text).append("\n").toString();
                text = new StringBuilder().append(text).append(DateFormat.getDateInstance(1).format(new DateFormatter(row.date).toDate())).toString();
                int diff = new DateFormatter(row.date).daysUntil(new DateFormatter());
                text = new StringBuilder().append(text).append("\n").toString();
                // D+ is used only when diff is above zero; zero and negative values get D-, and
                // Math.abs drops the sign. With diff = 3 the line reads D+3, with -5 it reads D-5,
                // and with 0 it reads D-0.
                text = new StringBuilder().append(text).append(diff > 0 ? "D+" : "D-").toString();
                AndroidUtils.copyToClipboard(new StringBuilder().append(text).append(Math.abs(diff)).toString());
                return true;
            }
            case R.id.menu_edit: {
                FragmentHolder controller = adapter.controller;
                if (controller != null) {
                    controller.fragment.openDdayDelayed(row.id);
                }
                return true;
            }
            case R.id.menu_delete: {
                final Context context = adapter.activity;
                final String title = row.title.length() == 0 ? context.getString(android.R.string.untitled) : row.title;
                // Passes the title, the delete question and the OK/Cancel labels, along with a
                // GradientDataHolder carrying the position, row and adapter; this method itself
                // deletes nothing.
                m0_2.D0(context, title, context.getString(R.string.msg_sure_delete), context.getString(android.R.string.ok), context.getString(android.R.string.cancel), true, new GradientDataHolder(position, row, adapter));
                return true;
            }
        }
        return false;
    }
}
