/*
 * Edits one D-day record in place: each change in its widgets is written straight back to
 * DdayTable, so there is no separate save step. loadDday or createDday fills the shared fields
 * ddayRow, startDate, endDate and the photo paths. The text watchers, touch handlers and dialogs
 * then change those fields and call refreshDates to redraw the derived labels. The photo flow runs
 * pickPhoto, then the camera (request 1005) or the gallery (1006), then CropImageActivity (1007),
 * then makeHqBitmap, which shrinks the cropped file to screen size in place. The shown record's id
 * is kept in default shared preferences under "last_dday_id" so the view reopens on it, and
 * deletion and creation reach the outer list through the listener, which must be a
 * DdayFragment.EditCallback.
 */
package com.bellatia.calc.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.model.SdkInitializer;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.CropImageActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.List;

/**
 * Host for the D-day edit form; it registers itself as click, touch and focus listener for its own
 * widgets and receives the result of the storage permission request made in pickPhoto.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class DdayEditFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener,
		View.OnFocusChangeListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Log tag passed to SdkInitializer.logException when closing the picked image stream fails.
	 */
	private static final String TAG = "DdayEditFragment";

	/**
	 * Application context taken in onCreateView; it is null before that, which is why
	 * setLastDdayId and onViewCreated check it.
	 */
	private Context context;
	/**
	 * Activity passed to onAttach; getHostActivity prefers it over getActivity, and the error
	 * toasts use it directly.
	 */
	private Activity activity;
	private TextView headerText;
	private ScrollView scrollView;
	private ImageView photoView;
	private MultiEditText titleEdit;
	/**
	 * Working copy of ddayRow.date; the start date picker edits it and writes it back, and
	 * refreshDates measures from it.
	 */
	private DateTime startDate;
	private MultiEditText startDateEdit;
	private EditText startOffsetEdit;
	private TextView startDayText;
	private MultiEditText categoryEdit;
	/**
	 * Working copy of ddayRow.targetDate, edited by the end date picker.
	 */
	private DateTime endDate;
	private MultiEditText endDateEdit;
	private EditText endOffsetEdit;
	private TextView endDayText;
	private TextView dayCountText;
	private ImageView iconView;

	/**
	 * Record currently shown; null until a load succeeds, and every watcher and dialog callback
	 * changes this object and then saves it with DdayTable.update.
	 */
	private DdayRow ddayRow;
	/**
	 * Path of the record's image file from AppUtils.getDdayImagePath; the camera writes here, the
	 * crop writes over it and makeHqBitmap rescales it in place.
	 */
	private String photoPath;
	/**
	 * Uri handed to the camera as EXTRA_OUTPUT; a FileProvider content Uri for photoPath, or a
	 * plain file Uri when the provider rejects the path.
	 */
	private Uri takePhotoUri;
	/**
	 * A file Uri for photoPath, passed to CropImageActivity as its "output" extra.
	 */
	private Uri cropOutputUri;

	/**
	 * Set through setListener; deletion and creation cast it to DdayFragment.EditCallback to reach
	 * the outer list, so any other implementation would throw ClassCastException there.
	 */
	private DdayEditListener listener;

	/**
	 * Has no methods; the code relies on the concrete DdayFragment.EditCallback instead.
	 */
	public interface DdayEditListener {

	}

	/**
	 * Requested with request code 0 by pickPhoto; onRequestPermissionsResult answers that same
	 * code.
	 */
	private static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Caches the application context before inflating, so onViewCreated and everything after it
	 * can use context.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getHostActivity().getApplicationContext();
		return inflater.inflate(R.layout.fragment_dday_edit_main, container, false);
	}

	/**
	 * Binds the form widgets, wires the listeners, then reopens the record whose id was saved
	 * last. Listeners are added before loadDday runs, so the setText calls inside loadDday already
	 * reach the watchers.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		iconView = view.findViewById(R.id.icon_view);
		// The icon is tinted with the preference background colour and blend mode only when
		// AndroidUtils.useNewClipboard is set.
		if (AndroidUtils.useNewClipboard && iconView != null) {
			iconView.setColorFilter(AppPrefs.getBgColor(context), AppPrefs.getBgPorterDuffMode(context));
		}

		headerText = view.findViewById(R.id.header_text);
		scrollView = view.findViewById(R.id.scrollview);
		photoView = view.findViewById(R.id.photo_imageview);
		titleEdit = view.findViewById(R.id.title_edittext);
		startDateEdit = view.findViewById(R.id.start_date_edittext);
		categoryEdit = view.findViewById(R.id.category_edittext);
		startOffsetEdit = view.findViewById(R.id.start_offset_edittext);
		startDayText = view.findViewById(R.id.start_day_textview);
		endOffsetEdit = view.findViewById(R.id.end_offset_edittext);
		endDayText = view.findViewById(R.id.end_day_textview);
		endDateEdit = view.findViewById(R.id.end_date_edittext);
		dayCountText = view.findViewById(R.id.day_count_textview);

		photoView.setOnClickListener(this);

		if (AndroidUtils.isLollipop) {
			titleEdit.setShowSoftInputOnFocus(true);
		}
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Saves only when the text differs from the stored memo, so the setText in
				// loadDday, which writes the same memo, neither updates the table nor marks the
				// form modified.
				if (ddayRow != null && !ddayRow.memo.equals(s.toString())) {
					ddayRow.memo = s.toString();
					DdayTable.getInstance(context).update(context, ddayRow);
					modified = true;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		startDateEdit.setFocusOnly();
		startDateEdit.setOnTouchListener(this);
		startDateEdit.setOnFocusChangeListener(this);

		categoryEdit.setFocusOnly();
		categoryEdit.setOnTouchListener(this);
		categoryEdit.setOnFocusChangeListener(this);

		if (AndroidUtils.isLollipop) {
			startOffsetEdit.setShowSoftInputOnFocus(true);
		}
		startOffsetEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Ignores edits made before any record is loaded.
				if (ddayRow == null) {
					return;
				}
				String valueStr = s.toString();
				try {
					// Empty text counts as 0; other text that does not parse as an int is ignored,
					// leaving the row and labels as they were. For example "-" alone is skipped
					// while "" stores 0. Unlike the title, offset edits do not set modified.
					ddayRow.plusDay = valueStr.length() == 0 ? 0 : Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Saves first, then redraws the labels from the new plusDay.
				DdayTable.getInstance(context).update(context, ddayRow);
				refreshDates();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (AndroidUtils.isLollipop) {
			endOffsetEdit.setShowSoftInputOnFocus(true);
		}
		endOffsetEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ddayRow == null) {
					return;
				}
				String valueStr = s.toString();
				try {
					// Same rules as the start offset, applied to minusDay, which refreshDates
					// subtracts from the start date.
					ddayRow.minusDay = valueStr.length() == 0 ? 0 : Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				DdayTable.getInstance(context).update(context, ddayRow);
				refreshDates();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		endDateEdit.setFocusOnly();
		endDateEdit.setOnTouchListener(this);
		endDateEdit.setOnFocusChangeListener(this);
		view.findViewById(R.id.delete_button).setOnClickListener(this);

		// Falls back to id 0 when nothing was saved or the context is missing; if no row has that
		// id, loadDday returns false and the form keeps its layout defaults.
		int ddayId = 0;
		if (context != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			ddayId = prefs.getInt("last_dday_id", 0);
		}
		loadDday(ddayId);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Only the photo view and the delete button are routed here; other ids fall through.
		switch (view.getId()) {
		case R.id.photo_imageview:
			pickPhoto();
			break;
		case R.id.delete_button:
			hideKeyboard();

			String memo = titleEdit.getText().toString();
			// The confirmation dialog is titled with the memo, or the platform "untitled" string
			// when the memo is empty.
			String title = (memo.length() == 0 ? getString(android.R.string.untitled) : memo);
			DialogUtils.showTwoButtonDialog(getHostActivity(),
					title,
					getString(R.string.delete_dday_desc), getString(android.R.string.ok),
					getString(android.R.string.cancel), true, new DialogUtils.TwoButtonCallback() {
						@Override
						public void onPositive() {
							// Does nothing if no record is loaded.
							if (ddayRow == null) {
								return;
							}

							// Removes the image file and the row, then shows the record at
							// DdayTable.lastId in place of the deleted one; if none matches,
							// ddayRow becomes null and the widgets keep the deleted record's
							// values.
							AppUtils.deleteFileIfExists(AppUtils.getDdayImagePath(ddayRow.id));
							DdayTable.getInstance(context).removeById(context, ddayRow.id);
							modified = true;
							loadLastDday();

							// The outer list is reloaded and its drawers closed, which depends on
							// listener being a DdayFragment.EditCallback.
							if (listener != null) {
								((DdayFragment.EditCallback) listener).outer.adapter.reloadData(true);
								((MainActivity) ((DdayFragment.EditCallback) listener).outer.activity11).closeDrawers();
								long totalItemCount = DdayTable.getInstance(((DdayFragment.EditCallback) listener).outer.appContext)
										.count(((DdayFragment.EditCallback) listener).outer.appContext);
								// Once the list is empty, the outer list fades its add hint in
								// over 500 ms.
								if (totalItemCount == 0) {
									((DdayFragment.EditCallback) listener).outer.showAddHintView(500L);
								}
							}
						}

						@Override
						public void onNegative() {

						}

						@Override
						public void onCancel() {

						}
					});
			break;
		}
	}

	/**
	 * Stores the callback used after deletion and creation; null skips those outer updates.
	 */
	public void setListener(DdayEditListener l) {
		listener = l;
	}

	/**
	 * Starts CropImageActivity with the source as a file Uri in "input" and cropOutputUri in
	 * "output"; when the source is photoPath, the crop writes over the same file it reads. The
	 * result arrives with request code 1007.
	 */
	public void startCropActivity(String path) {
		Intent intent = new Intent(getHostActivity(), CropImageActivity.class);
		String inputMsg = "startCropActivity, input: " + path;
		String pathMsg = "startCropActivity, mTakePhotoPath: " + photoPath;
		String outputMsg = "startCropActivity, output: " + cropOutputUri;
		String rowMsg = "startCropActivity, mRow: " + ddayRow;
		intent.putExtra("input", Uri.fromFile(new File(path)));
		intent.putExtra("output", cropOutputUri);
		// crop picture request
		startActivityForResult(intent, 1007);
	}

	/**
	 * Loads the record at DdayTable.lastId; returns false if none matches.
	 */
	public boolean loadLastDday() {
		return loadDday(DdayTable.getInstance(context).lastId(context));
	}

	/**
	 * Replaces the form with the record of the given id and returns true, or returns false after
	 * only resetting the header and modified when no record has that id, leaving ddayRow null.
	 */
	public boolean loadDday(int ddayId) {
		headerText.setText(R.string.dday_edit_title);

		modified = false;
		ddayRow = DdayTable.getInstance(context).findById(ddayId);
		if (ddayRow == null) {
			return false;
		}

		photoPath = AppUtils.getDdayImagePath(ddayRow.id);
		File photoFile = new File(photoPath);
		try {
			// FileProvider.getUriForFile throws IllegalArgumentException when the file lies
			// outside the provider's configured paths; the plain file Uri is the fallback.
			takePhotoUri = androidx.core.content.FileProvider.getUriForFile(context,
					"com.bellatia.calc.fileprovider", photoFile);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			takePhotoUri = Uri.fromFile(photoFile);
		}
		cropOutputUri = Uri.fromFile(photoFile);

		String[] categories = getResources().getStringArray(R.array.day_type_array);
		// dayType indexes day_type_array directly, so it must lie inside that array's range.
		categoryEdit.setText(categories[ddayRow.dayType]);

		// Shows the default drawable when AppUtils.decodeSampledBitmap returns null.
		Bitmap photoBm = AppUtils.decodeSampledBitmap(AppUtils.getDdayImagePath(ddayId), 2);
		if (photoBm != null) {
			photoView.setImageBitmap(photoBm);
		} else {
			photoView.setImageResource(R.drawable.dday_defaut_photo);
		}

		titleEdit.setText(ddayRow.memo);
		// startDate and endDate must be set before the offset fields below, because setting those
		// texts runs the offset watchers, which save the row and call refreshDates.
		startDate = new DateTime(ddayRow.date);
		startDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(startDate.getDate()));
		endDate = new DateTime(ddayRow.targetDate);
		endDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(endDate.getDate()));
		// Each of these setText calls fires its watcher, so loading writes the row back to the
		// table once per offset field.
		startOffsetEdit.setText("" + ddayRow.plusDay);
		endOffsetEdit.setText("" + ddayRow.minusDay);
		// Remembers this record so onViewCreated reopens it next time.
		setLastDdayId(context, ddayRow.id);

		scrollView.scrollTo(0, 0);
		refreshDates();
		return true;
	}

	/**
	 * Does nothing without a context; apply writes the preference asynchronously.
	 */
	private static void setLastDdayId(Context context, int lastDdayId) {
		if (context != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("last_dday_id", lastDdayId);
			ed.apply();
		}
	}

	/**
	 * Redraws three labels from startDate, endDate, plusDay and minusDay; ddayRow and both dates
	 * must be set before the call.
	 */
	private void refreshDates() {
		DateTime tempDate = startDate.clone();

		// shift the start date by the day offsets (field 6)
		tempDate.add(6, ddayRow.plusDay - 1);
		startDayText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(tempDate.getDate()));

		tempDate = startDate.clone();
		// The end label is startDate moved back by minusDay, not a value taken from endDate:
		// minusDay 3 adds -3.
		tempDate.add(6, -ddayRow.minusDay);
		endDayText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(tempDate.getDate()));

		// Non-negative counts are made inclusive by adding one, so a raw 0 becomes 1 and 9 becomes
		// 10, while a negative count such as -3 stays as it is.
		int dayCount = endDate.daysBetween(startDate);
		if (dayCount >= 0) {
			dayCount++;
		}
		// Quantity 1 is used for a count of 1 or -1 and 2 otherwise, so the plural form follows
		// the absolute value while the formatted number keeps its sign.
		int countId = (Math.abs(dayCount) == 1 ? 1 : 2);
		String dayCountStr = getResources().getQuantityString(R.plurals.d_day_day_count, countId, dayCount);
		dayCountText.setText(dayCountStr);
	}

	/**
	 * Returns the activity captured in onAttach, falling back to getActivity when
	 * onAttach(Activity) was not called.
	 */
	public Activity getHostActivity() {
		if (activity != null) {
			return activity;
		}
		return getActivity();
	}

	/**
	 * Keeps the activity for getHostActivity before the superclass handles attachment.
	 */
	@Override
	public void onAttach(Activity act) {
		activity = act;
		super.onAttach(act);
	}

	/**
	 * Hides the keyboard for whichever view has focus in the host activity; nothing happens when
	 * no view has focus.
	 */
	public void hideKeyboard() {
		View view = getHostActivity().getCurrentFocus();
		if (view != null) {
			AndroidUtils.hideKeyboard(view);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == true) {
			hideKeyboard();
		}
	}

	/**
	 * Opens the picker for the touched field on ACTION_DOWN; returning false leaves the event to
	 * the view's own handling, such as taking focus.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.start_date_edittext:
				// The callback writes into startDate and ddayRow, so both must be loaded before
				// this field is touched.
				DialogUtils.showDatePickerDialog(getHostActivity(),
						getString(R.string.dday_start_date_dialog_title), startDate, null,
						true, getString(android.R.string.ok),
						getString(android.R.string.cancel),
						true, new DialogUtils.DateSetCallback() {
							@Override
							public void onDateSet2(int year, int month, int dayOfMonth) {
								String msg = "onDateSet: " + year + "-" + month + "-" + dayOfMonth;
								modified = true;
								startDate.set(year, month, dayOfMonth);
								startDateEdit.setText(DateFormat.getDateInstance(
										DateFormat.LONG).format(startDate.getDate()));
								// The picked date is stored in ddayRow.date as startDate.toLong(),
								// saved, and the labels are redrawn from it.
								ddayRow.date = startDate.toLong();
								DdayTable.getInstance(context).update(context, ddayRow);
								refreshDates();
							}

							@Override
							public void onCancel() {

							}
						});
				break;
			case R.id.category_edittext:
				// Without a record there is no current category to preselect.
				if (ddayRow == null) {
					break;
				}
				final String[] categories = getResources().getStringArray(R.array.day_type_array);
				DialogUtils.showSingleChoiceDialog(getHostActivity(),
						getString(R.string.category), categories, ddayRow.dayType, true, new DialogUtils.ListCallback() {
							@Override
							public void onItemSelected(int position) {
								modified = true;
								// The chosen index is stored as dayType and maps back to
								// categories[position] for the field text.
								ddayRow.dayType = position;
								DdayTable.getInstance(context).update(context, ddayRow);
								refreshDates();
								categoryEdit.setText(categories[position]);
							}

							@Override
							public void onCancel() {

							}
						});
				break;
			case R.id.end_date_edittext:
				// Same flow as the start date, with no dialog title, writing endDate into
				// ddayRow.targetDate.
				DialogUtils.showDatePickerDialog(getHostActivity(), null,
						endDate, null,
						true, getString(android.R.string.ok),
						getString(android.R.string.cancel),
						true, new DialogUtils.DateSetCallback() {
							@Override
							public void onDateSet2(int year, int month, int dayOfMonth) {
								String msg = "onDateSet: " + year + "-" + month + "-" + dayOfMonth;
								modified = true;
								endDate.set(year, month, dayOfMonth);
								endDateEdit.setText(DateFormat.getDateInstance(
										DateFormat.LONG).format(endDate.getDate()));
								ddayRow.targetDate = endDate.toLong();
								DdayTable.getInstance(context).update(context, ddayRow);
								refreshDates();
							}

							@Override
							public void onCancel() {

							}
						});
				break;
			}
		}
		return false;
	}

	/**
	 * Set by user edits to the row or photo, cleared by loadDday and createDday; offset edits
	 * leave it unchanged.
	 */
	private boolean modified;

	/**
	 * Reports whether the shown record was changed since it was loaded or created.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Inserts a new record with the current date as both dates and shows it; the row is stored at
	 * once, so the form then edits it like any loaded record.
	 */
	public void createDday() {
		headerText.setText(R.string.dday_add_title);

		modified = false;
		startDate = new DateTime();
		// endDate starts as a copy of startDate, so the first count covers a single day.
		endDate = startDate.clone();
		DdayTable table = DdayTable.getInstance(context);
		ddayRow = new DdayRow();
		// -1 is the id before insert; photoPath and the saved last id use whatever id the row
		// holds after insert.
		ddayRow.id = -1;
		ddayRow.date = startDate.toLong();
		ddayRow.targetDate = endDate.toLong();
		// Places the new row one after the highest stored position.
		ddayRow.pos = table.getLastPos(context) + 1;
		String msg = "makeNew, new position: " + ddayRow.pos;
		table.insert(context, ddayRow);

		photoPath = AppUtils.getDdayImagePath(ddayRow.id);
		File photoFile = new File(photoPath);
		try {
			takePhotoUri = androidx.core.content.FileProvider.getUriForFile(context,
					"com.bellatia.calc.fileprovider", photoFile);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			takePhotoUri = Uri.fromFile(photoFile);
		}
		cropOutputUri = Uri.fromFile(photoFile);

		String[] categories = getResources().getStringArray(R.array.day_type_array);
		categoryEdit.setText(categories[ddayRow.dayType]);
		photoView.setImageResource(R.drawable.dday_defaut_photo);
		titleEdit.setText(ddayRow.memo);
		startDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(startDate.getDate()));
		startOffsetEdit.setText("" + ddayRow.plusDay);
		endOffsetEdit.setText("" + ddayRow.minusDay);
		endDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(endDate.getDate()));
		setLastDdayId(context, ddayRow.id);

		scrollView.scrollTo(0, 0);
		refreshDates();

		// The outer list is told an item appeared at index 0 and scrolls there.
		if (listener != null) {
			((DdayFragment.EditCallback) listener).outer.adapter.notifyItemInserted(0);
			((DdayFragment.EditCallback) listener).outer.recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * The chosen image comes back to onActivityResult, which resolves it to a file path and sends
	 * it to the crop step.
	 */
	public void pickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// pick picture request
		startActivityForResult(intent, 1006);
	}

	/**
	 * Without read storage permission it only asks for it and returns; onRequestPermissionsResult
	 * calls it again after the answer. On Marshmallow and later the fragment's own
	 * requestPermissions is used, so the answer comes back to this fragment.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void pickPhoto() {
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (AndroidUtils.isMarshmallow) {
				DdayEditFragment.this.requestPermissions(storagePermissions, 0);
			} else {
				ActivityCompat.requestPermissions(getHostActivity(), storagePermissions, 0);
			}
			return;
		}

		// Focus is cleared and the keyboard hidden before the chooser opens.
		View focusedView = getHostActivity().getCurrentFocus();
		if (focusedView != null) {
			focusedView.clearFocus();
		}
		hideKeyboard();

		boolean available;
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera or gallery choice is offered only when some activity answers
		// ACTION_IMAGE_CAPTURE; otherwise the gallery opens directly.
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(cameraIntent, 0);
		available = activities.size() > 0;

		if (available) {
			CharSequence[] items = new CharSequence[] { getString(R.string.take_photo),
					getString(R.string.pick_photo) };
			DialogUtils.showListDialog(getHostActivity(), getString(R.string.add_image), null, items, true,
					new DialogUtils.ListCallback() {
						@Override
						public void onItemSelected(int position) {
							// Index 0 is the take-photo item and 1 the gallery item, matching the
							// order of items.
							if (position == 0) {
								takePhoto();
							} else {
								pickPhotoFromGallery();
							}
						}

						@Override
						public void onCancel() {

						}
					});
		} else {
			pickPhotoFromGallery();
		}
	}

	/**
	 * Asks the camera to write into takePhotoUri, which points at photoPath; the result arrives
	 * with request code 1005.
	 */
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		// take picture request
		startActivityForResult(intent, 1005);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Only the three request codes below are handled; each success path ends in
		// startCropActivity or, after cropping, in makeHqBitmap.
		String filePath = null;

		if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				String debugMsg = "onActivityResult, REQ_CODE_TAKE_PICTURE" +
						", mTakePhotoUri: " + takePhotoUri +
						", mTakePhotoPath: " + photoPath;
				// 사진 촬영
				if (takePhotoUri == null) {
					// A missing takePhotoUri is rebuilt from photoPath the same way loadDday
					// builds it; with no path either, an error toast ends the flow.
					if (photoPath == null) {
						String msg = getString(R.string.picture_capture_error);
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						return;
					} else {
						File photoFile = new File(photoPath);
						try {
							takePhotoUri = androidx.core.content.FileProvider.getUriForFile(context,
									"com.bellatia.calc.fileprovider", photoFile);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							takePhotoUri = Uri.fromFile(photoFile);
						}
						String uriMsg = "mTakenPhotoPath: " + photoPath +
								", mTakePhotoUri: " + takePhotoUri;
					}
				}
				// The captured file must have readable image bounds before it is cropped;
				// otherwise the error toast ends the flow.
				Rect rc = AppUtils.getImageBounds(photoPath);
				if (rc == null) {
					String msg = getString(R.string.picture_capture_error) + "(rc is null)";
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					return;
				}
				String sizeMsg = "after capture 1: " + rc.width() + ", " + rc.height();

				// The camera wrote to photoPath, so the crop reads that file and writes back to
				// it.
				filePath = photoPath;
				startCropActivity(filePath);
			}
		} else if (requestCode == 1006) {
			String debugMsg = "onActivityResult, REQ_CODE_PICK_PICTURE, resultCode: " + resultCode;

			// 사진 가져오기
			if (resultCode == Activity.RESULT_OK) {
				if (imageReturnedIntent == null) {
					return;
				}
				// First asks the media store for the picked item's file path through its DATA
				// column.
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = new String[] { MediaStore.MediaColumns.DATA };

				Cursor cursor = null;
				try {
					// An IllegalArgumentException from managedQuery leaves cursor null, so the Uri
					// copy below is used.
					cursor = getHostActivity().managedQuery(selectedImage, filePathColumn, null, null, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				String picturePath = null;
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (column_index >= 0) {
						picturePath = cursor.getString(column_index);
					}
				}

				// When the DATA path does not name an existing file, the image is copied through
				// its Uri instead; a null result ends with the error toast.
				if (!AppUtils.isFile2(picturePath)) {
					picturePath = getPickedPhotoPath(selectedImage, picturePath);
				}
				if (picturePath == null) {
					String msg = getString(R.string.picture_capture_error);
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					return;
				}

				filePath = picturePath;
				startCropActivity(filePath);
			}
		} else if (requestCode == 1007) {
			String debugMsg = "onActivityResult, REQ_CODE_CROP_PICTURE, resultCode: " + resultCode;

			// 크롭 사진
			if (resultCode == Activity.RESULT_OK) {
				// Cropping wrote to cropOutputUri, a file Uri for photoPath, so the result is read
				// from there.
				filePath = photoPath;
				// On success both URIs are rebuilt for photoPath and the photo view shows the
				// file; any other code appears in the toast, e.g. "(code:-3)".
				int errCode = makeHqBitmap();
				if (errCode == 0) {
					File photoFile = new File(filePath);
					try {
						takePhotoUri = androidx.core.content.FileProvider.getUriForFile(context,
								"com.bellatia.calc.fileprovider", photoFile);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						takePhotoUri = Uri.fromFile(photoFile);
					}
					cropOutputUri = Uri.fromFile(photoFile);
					Rect rc = AppUtils.getImageBounds(filePath);
					if (rc != null) {
						String sizeMsg = "after capture 2: " + rc.width() + ", " + rc.height();
					}

					photoView.setImageBitmap(AppUtils.loadBitmapWithOrientation(filePath));
					modified = true;
				} else {
					String msg = getString(R.string.picture_capture_error) + "(code:" + errCode + ")";
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The superclass is called for every request code, after this handling.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Retries pickPhoto only for request code 0, the code pickPhoto uses, and only when
		// AppUtils.allZero accepts grantResults.
		if (requestCode == 0 && AppUtils.allZero(grantResults)) {
			pickPhoto();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// copies the picked image into the picture folder; null if the copy failed
	private String getPickedPhotoPath(Uri selectedImage, String picturePath) {
		// Returns picturePath unchanged when no stream opens, and null on FileNotFoundException or
		// IOException.
		String filePath = picturePath;
		InputStream is = null;
		try {
			String msg = "getPickedPhotoPath: " + selectedImage;
			// A Uri without an authority is read as a plain file path; any other Uri goes through
			// the ContentResolver.
			if (selectedImage.getAuthority() == null) {
				is = new FileInputStream(selectedImage.getPath());
			} else {
				is = context.getContentResolver().openInputStream(selectedImage);
			}

			if (is != null) {
				// The copy keeps the source's file name when a path is known; otherwise it is
				// written as cloud.jpg in the picture folder.
				if (picturePath == null) {
					filePath = AppUtils.getPictureDirPath() + "/cloud.jpg";
				} else {
					filePath = AppUtils.getPictureDirPath() + "/" + AppUtils.getFileName(picturePath);
				}
				AppUtils.copyStreamToFile(is, filePath);
				is.close();
			}

		} catch (FileNotFoundException e) {
			filePath = null;
		} catch (IOException e) {
			filePath = null;
		} finally {
			// Closing again here releases the stream on the exception paths too.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				SdkInitializer.logException(TAG, e);
			}
		}
		return filePath;
	}

	// returns 0 on success, otherwise a negative error code
	private int makeHqBitmap() {
		// Rescales photoPath to fit the screen, saves it to photoPath + "_tmp" at quality 80, then
		// renames the temp file over the original. Codes: -1 no path or no file, -2 decode failed,
		// -3 scaling failed, -5 rename failed.
		String srcFilePath = photoPath;
		String dstFilePath = photoPath + "_tmp";
		int reqWidth = (int) AndroidUtils.getScreenWidth();
		int reqHeight = (int) AndroidUtils.getScreenHeight();
		int errCode = -1;
		if (srcFilePath != null) {
			if (AppUtils.isFile2(srcFilePath)) {
				Bitmap originBm = AppUtils.loadBitmapWithOrientation(srcFilePath);
				if (originBm == null) {
					errCode = -2;
				} else {
					Bitmap resizedBm;
					int w = originBm.getWidth();
					int h = originBm.getHeight();
					// Scales only when the image reaches the screen in either dimension or a
					// screen size is 0; a smaller image is saved unchanged.
					if (w >= reqWidth || h >= reqHeight || reqWidth == 0 || reqHeight == 0) {
						if (reqWidth == 0) {
							reqWidth = (int)(reqHeight * (float) w / (float) h);
						} else if (reqHeight == 0) {
							reqHeight = (int)(reqWidth * (float) h / (float) w);
						} else {
							// Fits the image inside the screen, keeping its aspect ratio. With a
							// 1080 x 1920 screen and a 3000 x 4000 photo, stdRatio 1.78 exceeds
							// curRatio 1.33, so reqHeight becomes 1080 * 4000 / 3000 = 1440 and
							// the result is 1080 x 1440.
							float stdRatio = (float) reqHeight / (float) reqWidth;
							float curRatio = (float) h / (float) w;
							if (stdRatio < curRatio) { // 기준높이에 맞춰 기준넓이 구함
								reqWidth = (int)(reqHeight * (float) w / (float) h);
							} else if (stdRatio > curRatio) { // 기준넓이에 맞춰 기준높이 구함
								reqHeight = (int)(reqWidth * (float) h / (float) w);
							} // equal이면 재계산 없음
						}

						// A size truncated to 0 cannot be scaled, so the original is kept.
						if (reqWidth == 0 || reqHeight == 0) {
							resizedBm = originBm;
						} else {
							resizedBm = null;
							try {
								resizedBm = Bitmap
										.createScaledBitmap(originBm, reqWidth, reqHeight,
												true);
								// createScaledBitmap can return the source itself when the size
								// already matches, so the source is recycled only when a new
								// bitmap came back.
								if (resizedBm != null && originBm != resizedBm) {
									originBm.recycle();
								}
							} catch (Exception e) {
								String msg = "exception getAspectRatioScaledBitmap createScaledBitmap: "
										+ e.toString() + ", allocNativeHeap size: "
										+ Debug.getNativeHeapAllocatedSize();
								e.printStackTrace();
							} catch (Error e) {
								String msg = "error getAspectRatioScaledBitmap createScaledBitmap: "
										+ e.toString() + ", allocNativeHeap size: "
										+ Debug.getNativeHeapAllocatedSize();
								e.printStackTrace();
							}
						}
					} else {
						resizedBm = originBm;
					}

					if (resizedBm == null) {
						errCode = -3;
					} else {
						// Recycled only if still live, since the scaling step may have recycled it
						// already.
						if (resizedBm != originBm && !originBm.isRecycled()) {
							originBm.recycle();
						}
						// The scaled copy goes to the temp path first, so photoPath keeps the old
						// image until the rename.
						AppUtils.saveBitmapToFile(resizedBm, dstFilePath, 80);
						if (!resizedBm.isRecycled()) {
							resizedBm.recycle();
						}
						errCode = 0;
					}
				}
			}
		}

		if (errCode == 0) {
			boolean isSuccess = false;
			// srcFile here is the temp file and dstFile the original path; a missing temp file,
			// such as when saving failed, gives -5.
			final File srcFile = (dstFilePath != null && (AppUtils.isFile2(dstFilePath)
					|| AppUtils.isDirectory2(dstFilePath)) ? new File(dstFilePath) : null);
			final File dstFile = new File(srcFilePath);
			if (srcFile != null) {
				String msg = "rename from: " + dstFilePath + " to: " + srcFilePath;
				isSuccess = srcFile.renameTo(dstFile);
			}
			if (!isSuccess) {
				errCode = -5;
			}
		}
		return errCode;
	}

}
