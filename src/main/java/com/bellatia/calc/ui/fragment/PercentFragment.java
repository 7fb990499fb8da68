/*
 * Runs a percentage calculator screen with two numeric inputs, a spinner that picks one of five
 * formulas, a custom keypad and a result panel. Keypad presses go to whichever input has focus,
 * and each one triggers a recalculation through calcPercent. calcPercent builds the question and
 * answer with the static getQuestionAndAnswer and keeps a plain-text copy for the clipboard. The
 * chosen formula and both raw input texts are saved through AppSettings as they change. When
 * keep-last-value is on, they are read back from default shared preferences when the view is
 * built. Showing and hiding the keypad toggles a stored boolean and, on short screens, fades the
 * result panel; saved history rows can be loaded back through setPercentData.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.format.NumberFormatter;
import com.bellatia.calc.log.AppLog;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.utils.CalcUtils;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.ScreenUtils;

import java.util.Locale;

/**
 * Serves as click, touch, edit-key and spinner listener for its own views, so each handler here
 * dispatches on the view id.
 */
public class PercentFragment extends BaseFragment implements View.OnClickListener, OnTouchListener, MultiEditText.EditKeyListener,
        OnItemSelectedListener {

    private static final String TAG = "PercentFragment";

    /**
     * Ordinals index both the spinner entries and R.array.percent_calc_type_array, and the stored
     * name is restored with valueOf, so reordering or renaming constants breaks the spinner
     * mapping and saved state.
     */
    public enum CalcType {
        PERCENT_01_AP_OF_B_IS_WHAT,
        PERCENT_02_A_IS_WHATP_OF_B,
        PERCENT_03_A_TO_B_IS_WHATP,
        PERCENT_04_A_PLUS_BP_IS_WHAT,
        PERCENT_05_A_MINUS_BP_IS_WHAT
    }

    private Spinner mCalcTypeSpinner;
    private MultiEditText mAEt;
    private MultiEditText mBEt;

    private NumberFormatTextView mResultValueTv;
    private ViewGroup mResultLayout;
    private KeypadCurrencyView mKeypadView;
    private View mKeypadBackView;

    /**
     * Formula in use; set from preferences in onViewCreated and from the spinner after that.
     */
    private CalcType mCalcType;
    /**
     * Plain-text question and answer handed to the clipboard; set to empty when either input is
     * zero.
     */
    private String mResultClipboardStr;

    /**
     * Created on the thread that builds the fragment and used to defer clear-button updates until
     * the current event has finished.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_percent, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assumes the host is an AppCompatActivity and, below, a MainActivity; any other host
        // throws ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.percent_title);
            getActivity().invalidateOptionsMenu();
        }
        ((MainActivity) getBaseActivity()).setDrawerListener(null);

        // history fragment
        mHistoryFragment = new PercentHistoryFragment();
        ((MainActivity) getBaseActivity()).replaceRightDrawer((PercentHistoryFragment) mHistoryFragment);

        // last state
        String lastPercentCalcTypeStr = CalcType.PERCENT_01_AP_OF_B_IS_WHAT.toString();
        // Defaults used when keep-last-value is off or there is no application context: the first
        // formula and empty inputs.
        String lastPercentAStr = "";
        String lastPercentBStr = "";
        if (mApplContext != null && AppSettings.isKeepLastValue(mApplContext)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mApplContext);
            lastPercentCalcTypeStr = pref.getString("last_percent_calc_type", lastPercentCalcTypeStr);
            lastPercentAStr = pref.getString("last_percent_a", lastPercentAStr);
            lastPercentBStr = pref.getString("last_percent_b", lastPercentBStr);
        }

        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        mCalcType = CalcType.valueOf(lastPercentCalcTypeStr);

        mCalcTypeSpinner = (Spinner) view.findViewById(R.id.calc_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity, R.array.percent_calc_type_array,
                R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.percent_dropdown_spinner_item);
        mCalcTypeSpinner.setAdapter(adapter);
        mCalcTypeSpinner.setSelection(mCalcType.ordinal());
        mCalcTypeSpinner.setOnItemSelectedListener(this);

        mAEt = (MultiEditText) view.findViewById(R.id.a_value);
        mAEt.setFocusOnly();
        mAEt.setFormatType(MultiEditText.FormatType.NUMBER);
        // A is first filled as a plain number; updateInputs below may switch it to percent format
        // and redisplay the same raw text.
        mAEt.setTextWithFormat(lastPercentAStr);
        mAEt.setDigitLimit(12, 3);
        mAEt.setHint("0");
        mAEt.setOnTouchListener(this);
        mAEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves only A's raw text on each change; the formula and B slots are passed as
                // null.
                AppSettings.setLastPercentValues(mApplContext, null, mAEt.getTextWithoutFormat(), null);
            }
        });

        mBEt = (MultiEditText) view.findViewById(R.id.b_value);
        mBEt.setFocusOnly();
        mBEt.setFormatType(MultiEditText.FormatType.PERCENT);
        // B is restored with trailing zeros stripped, unlike A.
        mBEt.setTextWithFormatStripZeros(lastPercentBStr);
        mBEt.setDigitLimit(12, 3);
        mBEt.setHint("0");
        mBEt.setOnTouchListener(this);
        mBEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the A watcher, but saves B's raw text.
                AppSettings.setLastPercentValues(mApplContext, null, null, mBEt.getTextWithoutFormat());
            }
        });

        mResultLayout = (ViewGroup) view.findViewById(R.id.calc_result_layout);
        view.findViewById(R.id.calc_result_cancel_btn).setOnClickListener(this);

        mResultValueTv = (NumberFormatTextView) view.findViewById(R.id.result_value_textview);
        mResultValueTv.setFormatType(MultiEditText.FormatType.NUMBER);

        // Must run after both inputs and the result view are set up, since it reads and rewrites
        // their text under the format chosen for mCalcType.
        updateInputs();

        // Keypad
        mKeypadView = (KeypadCurrencyView) view.findViewById(R.id.calc_keypad);
        mKeypadView.setOnKeypadListener(new KeypadView.KeypadListener() {
            @Override
            public boolean onKeypadKey(KeypadView.KeypadKey key) {
                // Clear with button state 0, which updateClearButtonState sets when the focused
                // input is empty, clears both inputs; with state 1 the key falls through to the
                // focused input.
                if (key == KeypadView.KeypadKey.CLEAR && mKeypadView.getClearButtonState() == 0) {
                    clearAllInputs();

                    return true;
                } else if (key == KeypadView.KeypadKey.DEL && ((MainActivity) mActivity).isRightDrawerShowing()) {
                    return false;
                }

                if (key == KeypadView.KeypadKey.RESULT) {
                    // Adds to history only when auto-save is on; the keypad hides only when a
                    // result was produced, that is when both inputs are nonzero.
                    if (calcPercent(false, AppSettings.isAutoSaveHistory(mApplContext))) {
                        hideKeypad(true);
                    }
                    return true;
                } else {
                    // Each branch applies the key and recalculates without history and without the
                    // calcAndFill step; normally only the focused one of the two runs.
                    if (mAEt.isFocused()) {
                        mAEt.setKey(key, PercentFragment.this);
                        calcPercent(true, false);
                    }
                    if (mBEt.isFocused()) {
                        mBEt.setKey(key, PercentFragment.this);
                        calcPercent(true, false);
                    }
                }

                // Runs after the key changed the text, so the clear button reflects the new
                // length.
                updateClearButtonState();
                return true;
            }
        });

        mKeypadBackView = view.findViewById(R.id.calc_keypad_back_layout);
        mKeypadBackView.setOnClickListener(this);

        // On screens whose long-to-short side ratio is under 1.88 the result panel starts hidden;
        // hideKeypad brings it back.
        if (needKeypadHide()) {
            mResultLayout.setVisibility(View.GONE);
        }

        // the keypad was hidden last time, so show the result again
        boolean lastPercentKeypadState = false;
        // True is written by hideKeypad, so the keypad was hidden when the screen was last left;
        // the result is then computed again without saving to history.
        if (mApplContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplContext);
            lastPercentKeypadState = prefs.getBoolean("last_percent_keypad_state", false);
        }

        if (lastPercentKeypadState) {
            calcPercent(false, false);
        }

        adjustKeypadView();

        ScreenUtils.getScreenWidth();
        ScreenUtils.getScreenHeight();
        ScreenUtils.getScreenHeight();
        ScreenUtils.getScreenWidth();

        // The base class is called last, after all views and listeners exist.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String msg = "onItemSelected, parent: " + parent + ", view: " + view + ", position: " + position + ", id: " + id;

        if (parent == null)
            return;

        switch (parent.getId()) {
            case R.id.calc_type_spinner:
                // The position is used directly as the enum ordinal, so the string array must keep
                // the same order as CalcType.
                mCalcType = CalcType.values()[position];

                AppSettings.setLastPercentValues(mApplContext, mCalcType, null, null);

                // Reformats the inputs for the new formula, then recomputes the result without
                // adding history.
                updateInputs();
                calcPercent(false, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public boolean onBackPressed() {
        // Never consumes back, so the caller handles it.
        return false;
    }

    /**
     * calledFromKeypad false marks an explicit request (result key, spinner change, restore,
     * archive); then the focused input first runs calcAndFill, and if that returns true this
     * method stops and returns false. It returns true only when both values are nonzero and a
     * result was shown.
     */
    private boolean calcPercent(boolean calledFromKeypad, boolean addToHistory) {

        if (calledFromKeypad == false) {
            if (mAEt.isFocused()) {
                if (mAEt.calcAndFill()) return false;
            }
            if (mBEt.isFocused()) {
                if (mBEt.calcAndFill()) return false;
            }
        }

        AppLog.d(TAG, "calcPercent, addHistory: " + addToHistory);

        double a = mAEt.calcAndGetResult();
        double b = mBEt.calcAndGetResult();
        // A zero in either input clears the result; this also keeps formulas 02 and 03 from
        // dividing by zero.
        if (a != 0 && b != 0) {
            String[] calcResults = getQuestionAndAnswer(mActivity, mCalcType, mAEt.calcAndGetResult(), mBEt.calcAndGetResult());
            String questionStr = calcResults[0];
            String answerStr = calcResults[1];

            Spanned answer;
            // Below API 24 the one-argument fromHtml is used; newer levels pass
            // FROM_HTML_MODE_LEGACY. The answer goes on a second line in bold yellow.
            if (Build.VERSION.SDK_INT < 24)
                answer = Html.fromHtml(questionStr + "<br>= <font color=yellow><b>" + answerStr + "</b></font>");
            else
                answer = Html.fromHtml(questionStr + "<br>= <font color=yellow><b>" + answerStr + "</b></font>", Html.FROM_HTML_MODE_LEGACY);
            mResultValueTv.setText(answer);

            // Clipboard text mirrors the displayed result as plain lines, followed by a fixed
            // trailing line.
            String str = questionStr + "\n" + "= " + answerStr + "\n"
                    + "http://calc.example/";
            mResultClipboardStr = str;

            if (addToHistory) {
                // Stores the numeric a and b, not the formatted strings, so a history row can be
                // recomputed.
                addToHistory(mCalcType, a, b);
            }

            return true;
        } else {
            mResultValueTv.setText("");
            mResultClipboardStr = "";
            return false;
        }
    }

    private void addToHistory(CalcType calcType, double a, double b) {
        PercentHistoryTable table = PercentHistoryTable.getInstance(mApplContext);
        PercentHistoryTable.PercentHistoryRow row = new PercentHistoryTable.PercentHistoryRow();
        row.id = -1;
        row.calcType = calcType;
        row.aValue = NumberFormatter.toDbString(a);
        row.bValue = NumberFormatter.toDbString(b);
        table.insertRow(mApplContext, row);

        // The toast appears only for saves made while auto-save is off, such as from archive.
        if (AppSettings.isAutoSaveHistory(mApplContext) == false) {
            Toast.makeText(mActivity, R.string.percent_saved_history_msg, Toast.LENGTH_SHORT).show();
        }

        // Refreshes the drawer list so the new row shows at once.
        if (mHistoryFragment != null) {
            mHistoryFragment.updateList();
        }
    }

    /**
     * Static so any caller with a Context can use it; returns two strings, question first and
     * answer second. The question comes from a per-formula format resource filled with A and B,
     * with a percent sign appended to whichever operand is the percentage.
     */
    public static String[] getQuestionAndAnswer(Context context, CalcType calcType, double a, double b) {
        String questionTypeStr = context.getResources().getStringArray(R.array.percent_calc_type_array)[calcType.ordinal()];
        String questionStr;
        String answerStr;

        double ret = 0;
        int formatResId;
        String aStr = NumberFormatter.format(a);
        String bStr = NumberFormatter.format(b);

        switch (calcType) {
            case PERCENT_01_AP_OF_B_IS_WHAT:
                formatResId = R.string.percent_01_of_b_is_what_format;
                // For example a=20, b=50 gives 20*50/100 = 10.
                ret = (a * b / 100);
                aStr += "%";
                break;
            case PERCENT_02_A_IS_WHATP_OF_B:
                formatResId = R.string.percent_02_is_what_of_b_format;
                // For example a=25, b=200 gives 100*25/200 = 12.5; when the default locale string
                // contains "ko" the operands swap and the same inputs give 800.
                ret = 100 * (Locale.getDefault().toString().contains("ko") ? b / a : a / b);
                break;
            case PERCENT_03_A_TO_B_IS_WHATP:
                formatResId = R.string.percent_03_to_b_is_what_format;
                // For example a=80, b=100 gives 100*(20/80) = 25, an increase; a=100, b=80 gives
                // -20, a decrease.
                ret = 100 * ((b - a) / a);
                break;
            case PERCENT_04_A_PLUS_BP_IS_WHAT:
                formatResId = R.string.percent_04_plus_bp_is_what_format;
                // For example a=200, b=10 gives 200*1.1 = 220.
                ret = a * (1 + b / 100);
                bStr += "%";
                break;
            case PERCENT_05_A_MINUS_BP_IS_WHAT:
                formatResId = R.string.percent_05_minus_bp_is_what_format;
                // For example a=200, b=10 gives 200*0.9 = 180.
                ret = a * (1 - b / 100);
                bStr += "%";
                break;
            default:
                formatResId = 0;
                break;
        }

        questionStr = context.getString(formatResId, aStr, bStr);

        // set answer
        if (calcType == CalcType.PERCENT_02_A_IS_WHATP_OF_B) {
            // Math.abs drops the sign, so a negative ratio from a negative input shows as a
            // positive percentage.
            answerStr = NumberFormatter.format(Math.abs(ret)) + "%";
        } else if (calcType == CalcType.PERCENT_03_A_TO_B_IS_WHATP) {
            String bpStr = NumberFormatter.format(Math.abs(ret)) + "%";
            // The absolute gap between A and B, for example 20 for 80 and 100, is shown in
            // parentheses with the same increase or decrease wording.
            String valueDiffStr = NumberFormatter.format(Math.abs(a - b), 3);
            // ret of exactly 0, when A equals B, takes the decrease branch.
            if (ret > 0) {
                answerStr = context.getString(R.string.percent_increase, bpStr) + " (" + context.getString(R.string.percent_increase, valueDiffStr) + ")";
            } else {
                answerStr = context.getString(R.string.percent_decrease, bpStr) + " (" + context.getString(R.string.percent_decrease, valueDiffStr) + ")";
            }
        } else if (calcType == CalcType.PERCENT_04_A_PLUS_BP_IS_WHAT) {
            String sign = " + ";
            // ansB is the added amount, 220-200 = 20 in the example, so the answer reads 220 (200
            // + 20) with A as formatted.
            String ansB = NumberFormatter.format(ret - a, 3);
            answerStr = NumberFormatter.format(Math.abs(ret)) + " (" + aStr + sign + ansB + ")";
        } else if (calcType == CalcType.PERCENT_05_A_MINUS_BP_IS_WHAT) {
            String sign = " - ";
            // ansB is the removed amount, 200-180 = 20, giving 180 (200 - 20).
            String ansB = NumberFormatter.format(a - ret, 3);
            answerStr = NumberFormatter.format(Math.abs(ret)) + " (" + aStr + sign + ansB + ")";
        } else {
            // Only formula 01 reaches this branch with the current enum; its product is shown as
            // an absolute value.
            answerStr = NumberFormatter.format(Math.abs(ret));
        }

        return new String[]{questionStr, answerStr};
    }

    private void clearAllInputs() {
        mAEt.clear();
        mBEt.clear();
    }

    /**
     * Swaps the sides so the ratio is always long side over short side, whatever the rotation. For
     * example 1080x1920 gives 1.78, under 1.88, so true; 1080x2400 gives 2.22, so false.
     */
    private boolean needKeypadHide() {
        float screenW = ScreenUtils.getScreenWidth();
        float screenH = ScreenUtils.getScreenHeight();

        if (screenW > screenH) {
            float tmp = screenW;
            screenW = screenH;
            screenH = tmp;
        }

        float ratio = screenH / screenW;

        return ratio < 1.88F;
    }

    private void showKeypad() {
        // The back view is the tap target shown while the keypad is hidden; it is hidden while the
        // keypad slides in.
        mKeypadBackView.setVisibility(View.INVISIBLE);
        mKeypadView.setVisibility(View.VISIBLE);

        Animation slideAnim = AnimationUtils.loadAnimation(mApplContext, R.anim.abc_slide_in_bottom);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the result panel again when the slide ends, under the same condition as
                // the fade below.
                if (needKeypadHide() || ScreenUtils.isSmallScreen()) {
                    mResultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mKeypadView.startAnimation(slideAnim);

        // hide result layout
        if (needKeypadHide() || ScreenUtils.isSmallScreen()) {
            AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mResultLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mResultLayout.startAnimation(anim);
        }

        // false records that the keypad is showing; onViewCreated reads it on the next build.
        if (mApplContext != null) {
            PreferenceManager.getDefaultSharedPreferences(mApplContext).edit()
                    .putBoolean("last_percent_keypad_state", false).apply();
        }
    }

    private void hideKeypad(boolean anim) {
        // The non-animated path applies the same end state at once.
        if (anim) {
            Animation slideAnim = AnimationUtils.loadAnimation(mApplContext, R.anim.abc_slide_out_bottom);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mKeypadView.setVisibility(View.GONE);
                    // The back view becomes visible so that tapping it brings the keypad back
                    // through onClick.
                    mKeypadBackView.setVisibility(View.VISIBLE);

                    // show result layout
                    if (needKeypadHide() || ScreenUtils.isSmallScreen()) {
                        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
                        anim.setDuration(300);
                        // Made VISIBLE before the fade from alpha 0 starts, otherwise the fade
                        // would not be seen.
                        mResultLayout.setVisibility(View.VISIBLE);
                        mResultLayout.startAnimation(anim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mKeypadView.startAnimation(slideAnim);
        } else {
            mKeypadView.setVisibility(View.GONE);
            mKeypadBackView.setVisibility(View.VISIBLE);

            // show result layout
            if (needKeypadHide() || ScreenUtils.isSmallScreen()) {
                mResultLayout.setVisibility(View.VISIBLE);
            }
        }

        // Written as soon as the hide starts, not when the animation ends.
        if (mApplContext != null) {
            PreferenceManager.getDefaultSharedPreferences(mApplContext).edit()
                    .putBoolean("last_percent_keypad_state", true).apply();
        }
    }

    /**
     * In portrait the keypad takes half the fragment height at full screen width, which needs
     * RelativeLayout params; a ClassCastException is caught and printed, and the keypad size is
     * then left unchanged. In landscape it gets half the screen width and the full fragment
     * height.
     */
    private void adjustKeypadView() {
        if (ScreenUtils.isPortrait()) {
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mKeypadView.getLayoutParams();
                lp.height = (int) (getFragmentHeight() * 0.50);
                mKeypadView.setLayoutParams(lp);
                mKeypadView.setKeypadSize((int) ScreenUtils.getScreenWidth(), lp.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            mKeypadView.setKeypadSize((int) (ScreenUtils.getScreenWidth() / 2), getFragmentHeight());
        }
    }

    @Override
    public void onClick(View v) {
        // The back layout shows the keypad; the result button copies mResultClipboardStr under a
        // fixed title.
        switch (v.getId()) {
            case R.id.calc_keypad_back_layout:
                showKeypad();
                break;
            case R.id.calc_result_cancel_btn:
                Activity tempAct = mActivity;
                DialogUtils.copyToClipboard(tempAct, tempAct.getString(R.string.pref_edit_clipboard_title), mResultClipboardStr);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on finger lift and returns false, so the input still handles the touch itself,
        // such as taking focus.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.a_value:
                case R.id.b_value:
                    updateClearButtonState();

                    if (mKeypadView != null) {
                        if (mKeypadView.isShown() == false)
                            showKeypad();
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onEditKeyResult(View v, int recentKey, String result) {
    }

    private void updateClearButtonState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Enabled only when the focused input has text; with neither input focused it
                // stays disabled. Posting lets focus and length settle after the current event
                // first.
                boolean clearBtnEnabled = false;
                if (mAEt != null && mAEt.isFocused())
                    clearBtnEnabled = mAEt.length() != 0;
                if (mBEt != null && mBEt.isFocused())
                    clearBtnEnabled = mBEt.length() != 0;
                if (mKeypadView != null)
                    mKeypadView.setClearButtonState(clearBtnEnabled ? 1 : 0);
            }
        });
    }

    /**
     * Chooses which input shows a percent sign. Formula 01 makes A the percentage unless CalcUtils
     * reports reversed percent input, in which case B stays the percentage. Formulas 02 and 03 use
     * plain numbers for both. Formulas 04 and 05 make B the percentage.
     */
    private void updateInputs() {
        boolean aAsPercent = false;
        boolean bAsPercent = true;
        switch (mCalcType) {
            case PERCENT_01_AP_OF_B_IS_WHAT:
                if (CalcUtils.isReversedPercentInput() == false) {
                    aAsPercent = true;
                    bAsPercent = false;
                }
                break;
            case PERCENT_02_A_IS_WHATP_OF_B:
                bAsPercent = false;
                break;
            case PERCENT_03_A_TO_B_IS_WHATP:
                bAsPercent = false;
                break;
            case PERCENT_04_A_PLUS_BP_IS_WHAT:
                break;
            case PERCENT_05_A_MINUS_BP_IS_WHAT:
                break;
            default:
                bAsPercent = false;
                break;
        }

        mAEt.setHint(aAsPercent ? "0%" : "0");
        mAEt.setFormatType(aAsPercent ? MultiEditText.FormatType.PERCENT : MultiEditText.FormatType.NUMBER);
        // The raw text is read and written back so existing digits are shown again under the new
        // format.
        String aStr = mAEt.getTextWithoutFormat();
        mAEt.setTextWithFormat(aStr);

        mBEt.setHint(bAsPercent ? "0%" : "0");
        mBEt.setFormatType(bAsPercent ? MultiEditText.FormatType.PERCENT : MultiEditText.FormatType.NUMBER);
        String bStr = mBEt.getTextWithoutFormat();
        mBEt.setTextWithFormat(bStr);

        updateClearButtonState();
    }

    /**
     * Loads a history row by id; an id with no row does nothing. The keypad is shown first, then
     * the formula and both values are restored, and A gets focus.
     */
    public void setPercentData(int id) {
        PercentHistoryTable table = PercentHistoryTable.getInstance(mApplContext);
        PercentHistoryTable.PercentHistoryRow row = table.getRow(id);
        if (row == null)
            return;

        showKeypad();

        mCalcTypeSpinner.setSelection(row.calcType.ordinal());
        mAEt.setTextWithFormat(row.aValue);
        mBEt.setTextWithFormatStripZeros(row.bValue);

        mAEt.requestFocus();
    }

    @Override
    public void onResume() {
        // Focus goes to the first empty input, A before B; when both have text, A gets focus.
        if (mAEt.getTextWithoutFormat().length() == 0) {
            mAEt.requestFocus();
        } else if (mBEt.getTextWithoutFormat().length() == 0) {
            mBEt.requestFocus();
        } else {
            mAEt.requestFocus();
        }

        updateClearButtonState();

        super.onResume();
    }

    @Override
    public void archive() {
        super.archive();
        // Runs after the base class and saves to history, which only happens when both inputs are
        // nonzero.
        calcPercent(false, true);
    }
}
