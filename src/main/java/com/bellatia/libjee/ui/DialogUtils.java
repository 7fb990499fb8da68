/*
 * Builds and shows AlertDialog, ProgressDialog and DatePickerDialog windows on an Activity, and
 * reports what the user chose through the small callback interfaces declared here. Many show
 * methods are short overloads that fill in defaults and forward to one full version. The full
 * version returns early when the Activity is finishing, builds the dialog with button and cancel
 * listeners, and shows it. AlertDialogs are kept in the shared static field alertDialog, and
 * progress dialogs in progressDialog, so the dismiss methods can close the last one from anywhere.
 * Share and email chooser intents are launched here too.
 */
package com.bellatia.libjee.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * All members are static. Every method that checks isFinishing casts its context to Activity, so
 * any other Context throws ClassCastException there; showProgressDialog is the exception, because
 * its try block catches that. Only showDatePickerDialog performs no such cast.
 */
public class DialogUtils {

    /**
     * onTextEntered gets the field's contents from the positive button. onCancel is called both
     * from the negative button and from a back-key or outside-touch cancel.
     */
    public interface TextInputCallback {
        void onTextEntered(final String text);
        void onCancel();
    }

    /**
     * onPositive receives the same view that was placed in the dialog, so the caller can read its
     * state; the other two methods get no arguments.
     */
    public interface ViewDialogCallback {
        void onPositive(final View view);

        void onNegative();

        void onCancel();
    }

    public interface TwoButtonCallback {
        void onPositive();

        void onNegative();

        void onCancel();
    }

    /**
     * Button clicks and cancellation are separate paths: a back-key or outside-touch cancel calls
     * onCancel, never onNegative.
     */
    public interface ThreeButtonCallback {
        void onPositive();

        void onNegative();
        void onNeutral();

        void onCancel();
    }

    public interface ListCallback {
        void onItemSelected(final int index);

        void onCancel();
    }

    /**
     * onItemClicked fires on every row tap while the dialog stays open; onPositive gets the
     * checked row when the positive button is pressed.
     */
    public interface SingleChoiceCallback {
        void onItemClicked(final int index);

        void onPositive(final int index);

        void onNegative();

        void onCancel();
    }

    /**
     * month arrives as the DatePicker reports it, which is zero-based: 0 is January and 11 is
     * December.
     */
    public interface DateSetCallback {
        void onDateSet2(final int year, final int month, final int day);

        void onCancel();
    }

    /**
     * Holds only the most recently created AlertDialog. Each show method overwrites it, so
     * dismissAlertDialog can reach only that dialog; date picker dialogs are never stored here.
     */
    private static AlertDialog alertDialog = null;
    /**
     * At most one progress dialog is tracked; showProgressDialog does nothing while this one is
     * showing.
     */
    private static ProgressDialog progressDialog = null;

    public static void dismissAlertDialog() {
        // The reference is cleared only after a showing dialog is dismissed without error. A
        // dialog that is no longer showing stays referenced, and any exception from dismiss is
        // swallowed, which also leaves the field set.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolves each resource id with getText, which keeps styled text. It always passes cancelable
     * true, so the back key can cancel; isCancelable controls only outside touches.
     */
    public static void showAlertWithResources(final Context context, final int titleResId, final int msgResId,
                                              final int positiveResId, final int negativeResId,
                                              final boolean isCancelable, final TwoButtonCallback callback) {

        DialogUtils.showTwoButtonDialog(context,
                context.getText(titleResId), context.getText(msgResId),
                true, context.getText(positiveResId), context.getText(negativeResId),
                isCancelable, callback);
    }

    public static void showViewDialog(final Context context, final CharSequence title, final View view,
                                      final CharSequence positive, final CharSequence negative,
                                      final boolean isCancelable, final ViewDialogCallback callback) {
        // Forwards unchanged; the keyboard handling and callback routing live in showViewDialog2
        // and its listener classes.
        showViewDialog2(context, title, view, positive, negative, isCancelable, callback);
    }

    /**
     * Uses plain text input with the auto-complete flag and selects all of the preset text.
     */
    public static void showTextInputDialog(final Context context, final CharSequence title, final CharSequence message,
                                           final CharSequence text, final int maxTextSize,
                                           final CharSequence positive, final CharSequence negative,
                                           final boolean isCancelable, final TextInputCallback callback) {
        // Passes a null hint, so the field shows no hint text.
        showTextInputDialogFull(context, title, message, text, null, maxTextSize, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, true, positive, negative, isCancelable, callback);
    }

    public static void showTextInputDialog(final Context context, final CharSequence title, final CharSequence message,
                                           final CharSequence text, final CharSequence hint, final int maxTextSize,
                                           final CharSequence positive, final CharSequence negative,
                                           final boolean isCancelable, final TextInputCallback callback) {
        showTextInputDialogFull(context, title, message, text, hint, maxTextSize, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, true, positive, negative, isCancelable, callback);
    }

    /**
     * Shows an EditText in a dialog with the keyboard open, pre-filled with text. The caret is
     * placed or the text selected as selectAll asks. The keyboard is hidden on every exit path
     * before the callback is told.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showTextInputDialogFull(final Context context, final CharSequence title, final CharSequence message,
                                               final CharSequence text, final CharSequence hint, final int maxTextSize,
                                               final int inputType, final boolean selectAll,
                                               final CharSequence positive, final CharSequence negative,
                                               final boolean isCancelable, final TextInputCallback callback) {

        // Stops before building anything, so no window is added to an Activity that is being
        // finished.
        if (((Activity) context).isFinishing())
            return;

        LinearLayout layout = new LinearLayout(context);
        final EditText et = new EditText(context);
        et.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // Caps the content at maxTextSize characters.
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextSize) });
        if (hint != null) {
            et.setHint(hint);
        }

        // These margins are raw pixels, because LayoutParams margins are not scaled, so the
        // visible gap of 20 shrinks on denser screens.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 20;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        et.setLayoutParams(lp);

        // With null or empty text the field starts empty, and no selection is set.
        if (text != null && text.length() > 0) {
            et.setText(text);

            // When useNewClipboard is set, the selection is applied inside a layout listener
            // rather than at once. It is reapplied on every layout where the right or bottom edge
            // moved, such as the first layout, when the width grows from 0 to its measured size.
            // Its bounds come from the preset text's length.
            if (AndroidUtils.useNewClipboard) {
                et.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right != oldRight || bottom != oldBottom) {
                            try {
                                if (selectAll) {
                                    et.setSelection(0, text.length());
                                } else {
                                    et.setSelection(text.length(), text.length());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Otherwise the selection is set right away from the field's current length. For a
                // preset of "abc", selectAll gives the range 0 to 3, and false puts the caret at
                // 3.
                if (selectAll) {
                    et.setSelection(0, et.getText().length());
                } else {
                    et.setSelection(et.getText().length(), et.getText().length());
                }
            }
        }
        et.setInputType(inputType);
        layout.addView(et);
        // Focus, together with SOFT_INPUT_STATE_VISIBLE below, makes the keyboard appear as soon
        // as the dialog opens.
        et.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(layout)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is read before the keyboard is hidden and handed on as a
                        // String. AlertDialog closes itself after a button click, so no explicit
                        // dismiss is needed.
                        String text = et.getText().toString();

                        AndroidUtils.hideKeyboard(et);
                        if (callback != null) {
                            callback.onTextEntered(text);
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AndroidUtils.hideKeyboard(et);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AndroidUtils.hideKeyboard(et);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        // Builder.setOnDismissListener exists only from API 17. On older versions only the button
        // and cancel listeners hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AndroidUtils.hideKeyboard(et);
                }
            });
        }
        // Overwrites alertDialog, so a later dismissAlertDialog closes this dialog.
        alertDialog = builder.create();
        // Only outside touches depend on isCancelable; the back key keeps the Builder's default
        // cancelable state.
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    public static void showThreeButtonDialog(final Context context, final CharSequence title,
                                             final CharSequence message,
                                             final CharSequence positive, final CharSequence neutral,
                                             final CharSequence negative,
                                             final boolean isCancelable, final ThreeButtonCallback callback) {
        // Passes cancelable true, so the back key can always cancel this variant.
        showThreeButtonDialog(context, title, message, true,
                positive, neutral, negative,
                isCancelable, callback);
    }

    /**
     * cancelable goes to setCancelable and governs the back key; isCancelable governs outside
     * touches only. Each button forwards to the matching callback method.
     */
    public static void showThreeButtonDialog(final Context context, final CharSequence title,
                                             final CharSequence message, final boolean cancelable,
                                             final CharSequence positive, final CharSequence neutral,
                                             final CharSequence negative,
                                             final boolean isCancelable, final ThreeButtonCallback callback) {

        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onNeutral();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

    public static void showTwoButtonDialog(final Context context, final CharSequence title, final CharSequence message,
                                           final CharSequence positive, final CharSequence negative,
                                           final boolean isCancelable, final TwoButtonCallback callback) {
        // Same defaulting as the three-button overload: the back key can always cancel.
        showTwoButtonDialog(context, title, message, true, positive, negative, isCancelable, callback);
    }

    /**
     * Two-button version of the dialog above, with the same split between cancelable and
     * isCancelable. Cancelling calls onCancel, not onNegative.
     */
    public static void showTwoButtonDialog(final Context context, final CharSequence title, final CharSequence message, final boolean cancelable,
                                           final CharSequence positive, final CharSequence negative,
                                           final boolean isCancelable, final TwoButtonCallback callback) {
        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

    /**
     * The positive button and the cancel listener do nothing beyond AlertDialog's default closing,
     * so the caller gets no notice of how the dialog ended.
     */
    public static void showMessageDialog(final Context context, final CharSequence title, final CharSequence message, final boolean cancelable,
                                         final CharSequence titlePositive, final boolean isCancelable, final boolean linkify) {
        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(titlePositive, new EmptyClickListener())
                .setOnCancelListener(new EmptyCancelListener())
                .create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();


        // The message view is looked up only after show(), because the dialog's content views are
        // created when it is shown. LinkMovementMethod makes link spans in the message clickable,
        // and the text becomes selectable.
        if (linkify) {
            ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) alertDialog.findViewById(android.R.id.message)).setTextIsSelectable(true);
        }
    }

    public static void showMessageDialog(final Context context, final CharSequence title, final CharSequence message,
                                         final CharSequence titlePositive, final boolean isCancelable) {
        // Uses the back key as cancelable and turns off link handling.
        showMessageDialog(context, title, message, true, titlePositive, isCancelable, false);
    }

    /**
     * Overload with an OK button.
     */
    public static void showMessageDialog(final Context context, final CharSequence title, final CharSequence message) {
        // The button label comes from the platform's OK string, and both the back key and outside
        // touches can cancel.
        showMessageDialog(context, title, message, context.getString(android.R.string.ok), true);
    }

    /**
     * The listener is called when the dialog is cancelled. Outside touches never cancel it,
     * whatever cancelable says.
     */
    public static void showProgressDialog(final Context context, final CharSequence title, final CharSequence message, final boolean indeterminate, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        try {
            // While one progress dialog is showing, later calls are ignored even if their title or
            // message differ.
            if (progressDialog != null && progressDialog.isShowing())
                return;

            if (((Activity) context).isFinishing())
                return;

            // ProgressDialog.show creates and shows the dialog in one step, applying
            // indeterminate, cancelable and the listener. Style, maximum and outside-touch
            // settings are applied afterwards.
            progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable, onCancelListener);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showListDialog(final Context context, final CharSequence title, final CharSequence message,
                                      final CharSequence[] items, final boolean isCancalable, final ListCallback callback) {
        // Uses the standard title rather than a custom title view.
        showListDialog(context, title, message, items, isCancalable, false, callback);
    }

    /**
     * Tapping a row reports its zero-based index in items, and AlertDialog closes after the tap.
     * Cancelling reports onCancel.
     */
    public static void showListDialog(final Context context, final CharSequence title, final CharSequence message,
                                      final CharSequence[] items, final boolean isCancalable, final boolean isCustomTitle, final ListCallback callback) {
        if (((Activity) context).isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onItemSelected(which);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });

        // Replaces the standard title with a large-text TextView. It is padded 22dp on the left,
        // top and right with no bottom padding, and limited to two lines.
        if (isCustomTitle) {
            TextView textView = new TextView(context);
            textView.setText(title);
            TextViewCompat.setTextAppearance(textView, android.R.style.TextAppearance_Large);
            // The dp value is converted to pixels and then truncated to an int.
            int padding = (int) AndroidUtils.dpToPx(22.0f);
            textView.setPadding(padding, padding, padding, 0);
            textView.setMaxLines(2);
            builder.setCustomTitle(textView);
        }

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isCancalable);
        alertDialog.show();
    }

    /**
     * Row taps go to SingleChoiceItemListener, which reports without closing, so the choice is
     * confirmed with a button. The negative button is always added.
     */
    public static void showSingleChoiceDialog(Context context, final CharSequence title, final CharSequence[] items, final int checkedItem,
                                              final CharSequence positive, final CharSequence negative, final boolean isCancalable, final SingleChoiceCallback callback) {
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setSingleChoiceItems(items, checkedItem, new SingleChoiceItemListener(callback))
                    .setTitle(title)
                    .setOnCancelListener(new SingleChoiceCancelListener(callback))
                    .setNegativeButton(negative, new SingleChoiceNegativeListener(callback));

            // positive can be null. It means the positive button doesn't show.
            if (positive != null) {
                builder.setPositiveButton(positive, new SingleChoicePositiveListener(callback));
            }

            // Stored in alertDialog like the other AlertDialogs.
            alertDialog = builder.create();

            alertDialog.setCanceledOnTouchOutside(isCancalable);
            alertDialog.show();
        }
    }

    /**
     * Has no buttons: tapping a row reports it and closes the dialog at once.
     */
    public static void showSingleChoiceDialog(final Context context, final CharSequence title, final CharSequence[] items, final int checkedItem,
                                              final boolean isCancalable, final ListCallback callback) {
        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (callback != null) {
                            callback.onItemSelected(which);
                        }
                        // Dismissing after the callback closes the dialog on the first tap.
                        // dismiss does not fire the cancel listener, so this path produces only
                        // onItemSelected.
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();

        alertDialog.setCanceledOnTouchOutside(isCancalable);
        alertDialog.show();
    }

    /**
     * Shows a date picker starting at defaultTime, optionally with a minimum date and with the
     * year control hidden. The result goes both to the callback and to PickedDateDialog's static
     * fields.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showDatePickerDialog(final Context context, final String title,
                                            final DateTime defaultTime, final DateTime minDateTime, final boolean isYear,
                                            final String positive, final String negative,
                                            final boolean isCancelable,
                                            final DateSetCallback callback) {
        // True only on Samsung devices running API 21 or 22. There the picker is built on a
        // context wrapped with the Holo dialog theme; every other device uses the caller's
        // context.
        boolean isNeedHack = Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
        Context ctx = context;
        if (isNeedHack) {
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Samsung devices on Lollipop get the Holo dialog theme for the picker
                ctx = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
            }
        }
        // The listener records the picked date in PickedDateDialog's static fields before calling
        // the callback, so the last value stays readable after the dialog closes. The starting
        // month is defaultTime.getMonth() minus one, so 12 becomes 11.
        DatePickerDialog dialog = new PickedDateDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                PickedDateDialog.year = year;
                PickedDateDialog.month = monthOfYear;
                PickedDateDialog.day = dayOfMonth;
                if (callback != null) {
                    callback.onDateSet2(year, monthOfYear, dayOfMonth);
                }
            }
        }, defaultTime.getYear(), defaultTime.getMonth() - 1, // Calendar.month range is 0 ~ 11.
                defaultTime.getDay());

        // With a null minDateTime the picker has no lower bound.
        if (minDateTime != null) {
            DatePicker datePicker = null;
            try {
                // getClass() is PickedDateDialog, so the private mDatePicker field is looked up on
                // its superclass, DatePickerDialog, through reflection. If the lookup or read
                // fails, the stack trace is printed and the method returns without showing any
                // dialog.
                Field f = dialog.getClass().getSuperclass().getDeclaredField("mDatePicker");
                f.setAccessible(true);
                datePicker = (DatePicker) f.get(dialog);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            Calendar minCalendar = minDateTime.getCalendar();
            // Keeps year, month and day, and sets hour, minute and second to zero, so the limit
            // falls at the beginning of that day rather than at its time of day.
            minCalendar.set(minCalendar.get(Calendar.YEAR),
                    minCalendar.get(Calendar.MONTH),
                    minCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            // setMinDate takes epoch milliseconds; earlier dates cannot be chosen.
            datePicker.setMinDate(minCalendar.getTimeInMillis());
        }

        // The year control is hidden only when isYear is false.
        if (!isYear) {
            DatePicker datePicker = null;
            try {
                Field f = dialog.getClass().getSuperclass().getDeclaredField("mDatePicker");
                f.setAccessible(true);
                datePicker = (DatePicker) f.get(dialog);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            try {
                // Scans the fields declared by the picker's runtime class for mYearSpinner or
                // mYearPicker and hides each one found. If neither name exists, nothing is hidden
                // and the dialog is still shown.
                Field[] fields = datePicker.getClass().getDeclaredFields();
                for (Field field : fields) {
                    String name = field.getName();
                    if (name.equals("mYearSpinner") || name.equals("mYearPicker")) {
                        field.setAccessible(true);
                        View yearPicker = (View) field.get(datePicker);
                        yearPicker.setVisibility(View.GONE);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }

        dialog.setTitle(title);
        // Clears pending and then calls the callback, which is not null-checked here or in the
        // negative button. Callers therefore need a non-null callback for these paths.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PickedDateDialog.pending = false;
                callback.onCancel();
            }
        });
        // The dialog itself is the listener: DatePickerDialog implements OnClickListener and
        // passes the picked date to the OnDateSetListener above.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, positive, dialog);
        // The negative button reports onCancel, so callers cannot tell it apart from a back-key
        // cancel; this path leaves pending unchanged.
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();
    }

    /**
     * The static year, month, day and pending fields are shared by every instance. year, month and
     * day are written when a date is set, and pending is only ever cleared in this file.
     */
    public static class PickedDateDialog extends DatePickerDialog {
        public static int year;
        public static int month;
        public static int day;
        public static boolean pending;

        public PickedDateDialog(Context context, OnDateSetListener callBack,
                                int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Returns without launching anything when text is null or empty. Otherwise the text goes out
     * as plain-text ACTION_SEND through a chooser titled with title.
     */
    public static void shareText(Context context, final String title, final String text) {
        if (text == null || text.length() == 0)
            return;
        if (((Activity) context).isFinishing())
            return;
        String logMessage = "shareTextVia: " + text;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email. EXTRA_EMAIL expects an
     * array, so the single address is wrapped in one.
     */
    public static void sendEmail(Context context, final String title, final String to, final String subject, final String text) {
        if (((Activity) context).isFinishing())
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void dismissProgressDialog() {
        // Same rules as dismissAlertDialog: the field is cleared only after a showing dialog is
        // dismissed without error.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * A theme id of 0 makes the Builder use the context's default alert dialog theme. Each
     * listener hides the keyboard through the given view before calling back, so text fields
     * inside the view can be edited safely.
     */
    public static void showViewDialog2(Context context, CharSequence title, View view,
                                      CharSequence positive, CharSequence negative,
                                      boolean isCancelable, ViewDialogCallback callback) {
        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context, 0)
                .setTitle(title).setView(view)
                .setPositiveButton(positive, new ViewPositiveListener(view, callback))
                .setNegativeButton(negative, new ViewNegativeListener(view, callback))
                .setOnCancelListener(new ViewCancelListener(view, callback))
                .create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

}
