/*
 * Edits one stored D-day. onViewCreated binds the form, reads the last shown row id from
 * preferences and calls loadDday, which fills the fields and thumbnail and then runs updateResults
 * to derive the plus-day, minus-day and date-difference texts. Touching the date, target date or
 * type field passes the current values to m0_2 calls with a DdayDialogListener or ActionCallback,
 * and typed text reports through DdayTextWatcher instances. Tapping the thumbnail starts a camera
 * or gallery request, and onActivityResult sends the resulting image Uri to cropLauncher. The
 * context set in onCreateView and the dr, date and targetDate fields filled by loadDday are shared
 * by every later handler.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.c0_2;

import com.android.billingclient.api.x_2;
import com.canhub.cropper.CropImageOptions;
import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.control.MultiEditText;
import com.moloco.sdk.internal.publisher.m0_2;

import actions.ActionHandler;
import app.calc.db.HistoryTableCache;
import app.tip.DayType;
import app.ui.AndroidUtils;
import contract.ImageCropContract;
import crop.CropGuidelines;
import crop.CropRequest;
import datetime.DateFormatter;
import dday.DdayTextUtil;
import imaging.ImageLoader;
import listeners.TipCountrySelectListener;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Objects;

public class DdayEditFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
        ActionHandler {
    /**
     * Fallback row id read from preferences when no D-day id has been saved yet.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set in onAttach. getHostActivity falls back to getActivity while it is null.
     */
    public Activity activity;
    public Context context;
    public ImageView bgImageView;
    public ScrollView scrollView;
    public ImageView thumbImageView;
    public MultiEditText memoEditText;
    public MultiEditText dateEditText;
    public MultiEditText typeEditText;
    public MultiEditText targetDateEditText;
    public EditText plusDayEditText;
    public EditText minusDayEditText;
    public TextView titleTextView;
    public TextView plusDayResultTextView;
    public TextView minusDayResultTextView;
    public TextView targetDateResultTextView;

    /**
     * Set from the stored thumbnail file in loadDday or from a picked image in onActivityResult,
     * and used as the source of each crop request.
     */
    public Uri imageUri;

    /**
     * Row shown in the form. It stays null until loadDday finds a match, which is why onTouch
     * checks it before opening the type choice.
     */
    public DdayTable.DdayRow dr;
    /**
     * Rebuilt from the row on every loadDday. updateResults adds days only to copies of date, so
     * this value itself is never shifted.
     */
    public DateFormatter date;
    public DateFormatter targetDate;

    /**
     * Cleared at the start of every loadDday call.
     */
    public boolean loaded;

    public FragmentHolder viewModel;

    // Launches the cropper for a captured or picked image.
    public final ActivityResultLauncher cropLauncher = registerForActivityResult(new ImageCropContract(3),
            new TipCountrySelectListener(this, 16));

    public final Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    /**
     * Adds plusDays minus one to a copy of date, so the start day counts as day one. With plusDays
     * 100 the text shows the day 99 days after the start, and with 1 it shows the start itself.
     */
    public final void updateResults() {
        DateFormatter plusDate = date.copy();
        ((Calendar) plusDate.calendar).add(Calendar.DAY_OF_YEAR, dr.plusDays - 1);
        plusDate.normalize();
        plusDayResultTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(plusDate.toDate()));

        // Subtracts minusDays in full, so 10 shows the day ten days before the start.
        DateFormatter minusDate = date.copy();
        ((Calendar) minusDate.calendar).add(Calendar.DAY_OF_YEAR, -dr.minusDays);
        minusDate.normalize();
        minusDayResultTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(minusDate.toDate()));

        // After targetDate.syncWith(date), the result text holds the day, week, month and year
        // counts in that order, one per line.
        targetDate.syncWith(date);
        Objects.toString(date);
        Objects.toString(targetDate);
        String result = DdayTextUtil.getCountText(activity, DayType.DAY_COUNT, date, targetDate) + "\n"
                + DdayTextUtil.getCountText(activity, DayType.WEEK_COUNT, date, targetDate) + "\n"
                + DdayTextUtil.getCountText(activity, DayType.MONTH_COUNT, date, targetDate) + "\n"
                + DdayTextUtil.getCountText(activity, DayType.YEAR_COUNT, date, targetDate);
        targetDateResultTextView.setText(result);
    }

    // Fills the form with the given D-day and remembers it as the last one shown.
    public final boolean loadDday(int ddayId) {
        // Returns false before onViewCreated has bound the views. It also returns false when no
        // row matches the id, and in that case the fields keep whatever they showed before.
        if (titleTextView == null) {
            return false;
        }

        titleTextView.setText(R.string.dday_edit);
        loaded = false;

        dr = HistoryTableCache.getDday(context).findDday(ddayId);
        if (dr == null)
            return false;

        String imgPath = DdayTextUtil.getImagePath(ddayId);
        File imgFile = null;
        if (imgPath != null)
            imgFile = new File(imgPath);

        // Uses the stored file only when it exists as a regular file. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths, and the plain file Uri
        // is the fallback then.
        if (imgFile != null && imgFile.isFile()) {
            try {
                imageUri = FileProvider.getUriForFile(context, "com.bellatia.calc.fileprovider", imgFile);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                imageUri = Uri.fromFile(imgFile);
            }
            Objects.toString(imageUri);
            ImageLoader.get().load(imgFile).into(thumbImageView, null);
        } else
            thumbImageView.setImageResource(R.drawable.ic_dday_thumb_empty);

        String[] ddayTypeArray = getResources().getStringArray(R.array.dday_type_array);
        // dr.type indexes the type array directly, so it must lie within the array bounds or this
        // throws.
        typeEditText.setText(ddayTypeArray[dr.type]);
        memoEditText.setText(dr.memo);

        date = new DateFormatter(dr.date);
        dateEditText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.toDate()));

        targetDate = new DateFormatter(dr.targetDate);
        targetDateEditText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(targetDate.toDate()));

        plusDayEditText.setText("" + dr.plusDays);
        minusDayEditText.setText("" + dr.minusDays);

        // Saving the id lets onViewCreated reopen this same D-day the next time the view is built.
        if (context != null) {
            final SharedPreferences prefs = context.getSharedPreferences(c0_2.a(context), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("last_dday_id", dr.id);
            editor.apply();
        }

        // Scrolls back to the top so a newly loaded D-day starts at its title rather than at the
        // previous scroll position.
        scrollView.scrollTo(0, 0);

        updateResults();

        return true;
    }

    private void confirmDelete() {
        // The keyboard is hidden first, and an empty memo falls back to the untitled string as the
        // title.
        View view = getHostActivity().getCurrentFocus();
        if (view != null) {
            AndroidUtils.hideKeyboard(view);
        }

        m0_2.D0(getHostActivity(),
                memoEditText.getText().toString().length() == 0 ? getString(android.R.string.untitled) : memoEditText.getText().toString(), // dialog title
                getString(R.string.msg_sure_delete), // dialog content message
                getString(android.R.string.ok), // ok button text
                getString(android.R.string.cancel), // cancel button text
                true,
                new DdayDialogListener(this, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 1005 the result intent is not read, so the crop uses the imageUri already held. For
        // 1006, the gallery request started in onClick, the picked Uri replaces imageUri first.
        // Both paths turn crop guidelines on, and any other code only reaches super.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.j = CropGuidelines.ON;
                CropRequest ci = new CropRequest(imageUri, cropImageOptions);
                cropLauncher.launch(ci);
            }
        } else if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
                Objects.toString(imageUri);
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.j = CropGuidelines.ON;
                CropRequest ci = new CropRequest(imageUri, cropImageOptions);
                cropLauncher.launch(ci);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                confirmDelete();
                break;
            case R.id.thumb_imageview:
                // Focus is cleared first and then read again before the keyboard is hidden,
                // because clearing can hand focus to another view.
                View view = getHostActivity().getCurrentFocus();
                if (view != null)
                    view.clearFocus();

                view = getHostActivity().getCurrentFocus();
                if (view != null)
                    AndroidUtils.hideKeyboard(view);

                // Offer the camera only when some app can take a picture.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (context.getPackageManager().queryIntentActivities(captureIntent, 0).size() > 0) {
                    final CharSequence[] items = new CharSequence[]{
                            getString(R.string.take_picture),
                            getString(R.string.pick_picture)};
                    m0_2.t0(getHostActivity(), getString(R.string.select_picture), items, false,
                            new DdayDialogListener(this, 3));
                } else {
                    // With no camera app, the gallery chooser opens directly and its result
                    // returns as request 1006.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1006);
                }
                break;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        bgImageView = (ImageView) view.findViewById(R.id.calc_bg_imageview);
        // The background is tinted only when the flag is set and the layout contains this view. It
        // gets a color drawable with a MULTIPLY color filter.
        if (AndroidUtils.useModernClipboard && bgImageView != null) {
            bgImageView.setImageDrawable(new ColorDrawable(x_2.t0(context)));
            bgImageView.setColorFilter(x_2.u0(context),
                    PorterDuff.Mode.MULTIPLY);
        }

        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        thumbImageView = (ImageView) view.findViewById(R.id.thumb_imageview);
        memoEditText = (MultiEditText) view.findViewById(R.id.memo_edittext);
        dateEditText = (MultiEditText) view.findViewById(R.id.date_edittext);
        typeEditText = (MultiEditText) view.findViewById(R.id.type_edittext);
        plusDayEditText = (EditText) view.findViewById(R.id.plus_day_edittext);
        plusDayResultTextView = (TextView) view.findViewById(R.id.plus_day_result_textview);
        minusDayEditText = (EditText) view.findViewById(R.id.minus_day_edittext);
        minusDayResultTextView = (TextView) view.findViewById(R.id.minus_day_result_textview);
        targetDateEditText = (MultiEditText) view.findViewById(R.id.target_date_edittext);
        targetDateResultTextView = (TextView) view.findViewById(R.id.target_date_result_textview);

        thumbImageView.setOnClickListener(this);

        if (AndroidUtils.showSoftInputOnFocusAvailable == true) {
            memoEditText.setShowSoftInputOnFocus(true);
        }
        // Each DdayTextWatcher gets its own index (memo 0, plus-day 1, minus-day 2), so one class
        // serves all three fields.
        memoEditText.addTextChangedListener(new DdayTextWatcher(this, 0));

        // Focus-only fields get both listeners: a touch opens the matching choice in onTouch, and
        // gaining focus hides the keyboard in onFocusChange.
        dateEditText.setFocusOnly();
        dateEditText.setOnTouchListener(this);
        dateEditText.setOnFocusChangeListener(this);

        typeEditText.setFocusOnly();
        typeEditText.setOnTouchListener(this);
        typeEditText.setOnFocusChangeListener(this);

        if (AndroidUtils.showSoftInputOnFocusAvailable == true) {
            plusDayEditText.setShowSoftInputOnFocus(true);
        }
        plusDayEditText.addTextChangedListener(new DdayTextWatcher(this, 1));

        if (AndroidUtils.showSoftInputOnFocusAvailable == true) {
            minusDayEditText.setShowSoftInputOnFocus(true);
        }
        minusDayEditText.addTextChangedListener(new DdayTextWatcher(this, 2));

        targetDateEditText.setFocusOnly();
        targetDateEditText.setOnTouchListener(this);
        targetDateEditText.setOnFocusChangeListener(this);

        view.findViewById(R.id.delete_button).setOnClickListener(this);

        // Stays 0 when there is no context, which is also what the preference read returns when
        // the key is absent.
        int ddayId = 0;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(c0_2.a(context), Context.MODE_PRIVATE);
            ddayId = prefs.getInt("last_dday_id", DEFAULT_VALUE);
        }
        loadDday(ddayId);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before onViewCreated, which reads it for preferences, the camera query and loadDday.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_dday_edit, container, false);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus needs no action, and only a field that gains focus hides the keyboard.
        if (!hasFocus) {
            return;
        }

        View currentFocusView = getHostActivity().getCurrentFocus();
        if (currentFocusView != null)
            AndroidUtils.hideKeyboard(currentFocusView);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a choice, so one gesture opens it once. The date fields pass
        // their current DateFormatter with DdayDialogListener 1 or 2, and the target date gets a
        // null title.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.date_edittext:
                    m0_2.r0(getHostActivity(),
                            getString(R.string.dday_date),
                            date,
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel), new DdayDialogListener(this, 1));
                    break;
                case R.id.target_date_edittext:
                    m0_2.r0(getHostActivity(),
                            null,
                            targetDate,
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel), new DdayDialogListener(this, 2));
                    break;
                case R.id.type_edittext:
                    if (dr == null)
                        break;
                    String[] ddayTypeArray = getResources().getStringArray(R.array.dday_type_array);
                    m0_2.z0(getHostActivity(), getString(R.string.dday_type),
                            ddayTypeArray, dr.type,
                            new ActionCallback(this, ddayTypeArray, 1));
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view still receives its normal touch
        // handling.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
