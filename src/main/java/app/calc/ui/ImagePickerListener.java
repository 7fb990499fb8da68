/*
 * Handles two dialogs for the D-day edit fragment: onConfirm deletes the fragment's current D-day
 * and moves on to another, and onImageSourceChosen starts either the camera or an image picker for
 * a result. After a delete, the fragment loads the row with the highest remaining id, the host
 * activity's drawer lock is updated, and an add hint appears when no D-days are left. Cancel and
 * dismiss are ignored.
 */
package app.calc.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.activity.MainActivity;

import app.calc.db.HistoryTableCache;
import dday.DdayTextUtil;
import dialog.CalcKeyListener;
import dialog.DialogListener;
import dialog.SettingsListener;

public final class ImagePickerListener implements SettingsListener, DialogListener, CalcKeyListener {

    public final int mode;
    public final DdayEditFragment owner;

    public ImagePickerListener(DdayEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        DdayTable.DdayRow ddayRow = owner.ddayRow;
        // There is nothing to delete when no row is loaded.
        if (ddayRow == null) {
            return;
        }
        x_2.h0(DdayTextUtil.fromId(ddayRow.id));
        HistoryTableCache dday = HistoryTableCache.getDday(owner.fragmentContext);
        Context context = owner.fragmentContext;
        dday.removeById(owner.ddayRow.id, context);
        owner.loaded = true;
        // getMaxId is read after removeById, so the deleted id can no longer be chosen.
        owner.loadDday(HistoryTableCache.getDday(owner.fragmentContext).getMaxId(owner.fragmentContext));
        DdayEditViewModel viewModel = owner.viewModel;
        if (viewModel != null) {
            DdayFragment ddayFragment = viewModel.ddayFragment;
            ((MainActivity) ddayFragment.hostActivity).updateDrawerLock();
            // Once the last D-day is removed, the add hint is shown.
            if (HistoryTableCache.getDday(ddayFragment.appContext).getCount(ddayFragment.appContext) == 0) {
                ddayFragment.showAddHint();
            }
        }
    }

    @Override
    public void onImageSourceChosen(int i) {
        if (i == 0) {
            owner.getClass();
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera opens only when some app can handle the capture intent; otherwise the
            // choice is silently dropped.
            if (cameraIntent.resolveActivity(owner.getActivity().getPackageManager()) != null) {
                ContentValues values = new ContentValues();
                values.put("title", "New Picture");
                values.put("description", "From Camera");
                // The MediaStore row supplies the URI passed as the output extra, and it is kept
                // in owner.imageUri so the handler for request 1005 can find the written image.
                owner.imageUri = owner.getActivity().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra("output", owner.imageUri);
                owner.startActivityForResult(cameraIntent, 1005);
            }
        } else {
            owner.getClass();
            Intent intent2 = new Intent();
            intent2.setType("image/*");
            intent2.setAction("android.intent.action.GET_CONTENT");
            // Any source other than 0 opens a chooser for any image type, answered under request
            // code 1006.
            owner.startActivityForResult(Intent.createChooser(intent2, "Select Picture"), 1006);
        }
    }
}
