/*
 * Hosts the calculator screen: keypad pages in a ViewPager send every key tap to one listener that
 * edits the expression field, and after most keys the expression is evaluated again as a live
 * preview in the answer field. The equals key runs the same calc path in commit mode, which moves
 * the formatted result into the expression field, stores a repeatable last operator and operand,
 * and writes a history row. Expression text, memory, degree/radian mode, the just-calculated flag
 * and the decimal limit are persisted through AppSettings or the default shared preferences, so
 * they survive view recreation and are read back in onResume. Before evaluation the display text
 * is repaired (one trailing operator, unclosed parentheses) and rewritten into the evaluator's
 * function names. Memory keys, the deg/rad toggle, a decimal-places menu, a swipe hint animation
 * and a widget refresh on pause complete the screen.
 */
package com.bellatia.calc.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.log.AppLog;
import com.bellatia.calc.math.NumberFormatter;
import com.bellatia.calc.math.eval.EvaluationException;
import com.bellatia.calc.math.eval.ExpressionEvaluator;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.KeypadViewAdapter;
import com.bellatia.calc.ui.appwidget.CalcFullAppWidget;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.EditTextListeners;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.Keypad0View;
import com.bellatia.calc.ui.view.Keypad1View;
import com.bellatia.calc.ui.view.Keypad2View;
import com.bellatia.calc.ui.view.KeypadLandView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.ui.view.KeypadView.KeypadKey;
import com.bellatia.calc.utils.CalcUtils;
import com.bellatia.calc.utils.NumberSymbols;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.ScreenUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Vector;

public class CalculatorFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "CalculatorFragment";

    /**
     * Application context captured in onCreateView; used for settings reads and writes so they do
     * not hold on to the activity.
     */
    private Context mApplContext;
    /**
     * Set in onAttach and preferred by getBaseActivity; onViewCreated reads resources from it, so
     * onAttach must have run first.
     */
    private Activity mActivity;

    /**
     * Editable expression field; every keypad action and the calc input go through it.
     */
    private CalcEditText mExpressionEt;
    /**
     * Answer field showing the preview result; cleared when the result is committed to the
     * expression field.
     */
    private CalcEditText mCalcAnsEt;
    private ViewGroup mCalcAreaLayout;
    /**
     * Default expression text sizes from dimens; the layout listener scales them down when the
     * calc area is too short and restores them otherwise.
     */
    private float mExpMaxTextSize, mExpMinTextSize, mExpStepTextSize;
    private TextView mCalcDegRadTv;

    /**
     * Overlay showing the swipe hint; touching it fades it out and hides it.
     */
    private ViewGroup mDragDropHintLayout;
    private ImageView mDragDropHintIv;


    private ViewGroup mKeypadLayout;
    private ViewPager mKeypadViewPager;
    private KeypadViewAdapter mKeypadViewAdapter;
    /**
     * Keypad pages held for layout updates and deg/rad labels; in landscape only mKeypad0View is
     * created, so the other two keep whatever they held before and may be null.
     */
    private KeypadView mKeypad0View;
    private KeypadView mKeypad1View;
    private KeypadView mKeypad2View;

    /**
     * Evaluator that turns the rewritten expression string into a double inside calc.
     */
    private ExpressionEvaluator mSymbols;

    /**
     * Handler message id and its retry counter; the counter is never reset, so the size check
     * retries at most four times per fragment instance.
     */
    private int MSG_CHECK_CONTROL_SIZE = 100;
    private int mCheckControlCount = 0;
    /**
     * Polls until the expression field has a non-zero width. While the width is 0 it reposts
     * itself 10 ms later, up to four retries; with counter 4 the next message returns at once. A
     * non-zero width ends the polling without further action.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_CONTROL_SIZE) {
                if (mCheckControlCount > 3) {
                    return;
                }
                if (mExpressionEt.getWidth() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_CONTROL_SIZE, 10);
                    ++mCheckControlCount;
                }
            }
            super.handleMessage(msg);
        }
    };

    private KeypadView.KeypadListener mKeypadListener = new KeypadView.KeypadListener() {
        // Central key handler shared by every keypad page. A pending just-calculated state is
        // cleared first; if the key starts a new operand, the old result is wiped so typing a
        // digit after equals begins a fresh expression, while an operator continues from the
        // result.
        @Override
        public boolean onKeyTap(KeypadKey key) {
            AppLog.debug(TAG, "onKeyTap: " + key);
            boolean isJustCalced = false;
            if (mApplContext != null) {
                // Read straight from the default preferences under is_just_calced, while it is
                // written through AppSettings.setJustCalced.
                isJustCalced = PreferenceManager.getDefaultSharedPreferences(mApplContext).getBoolean("is_just_calced", false);
            }
            if (isJustCalced) {
                AppSettings.setJustCalced(mApplContext, false);
                // Any key whose name contains NUM counts as a digit key, together with DOT, PI, E
                // and RAND.
                if (key.toString().contains("NUM") || key == KeypadKey.DOT ||
                        key == KeypadKey.PI || key == KeypadKey.E || key == KeypadKey.RAND) {
                    // reset
                    clear();
                }
            }
            // The cases follow KeypadKey declaration order, so reordering or inserting enum
            // constants changes which action each key triggers. Ordinals with no case, such as 33
            // and 34, reach default and only run the recalculation at the end.
            switch (key.ordinal()) {

                // memory button
                case 0:
                    memoryClear();
                    break;
                case 1:
                    memoryPlus();
                    break;
                case 2:
                    memoryMinus();
                    break;
                case 3:
                    memoryRecall();
                    break;

                // first line buttons
                case 4:
                    // Returns early so clearing does not trigger a preview recalculation of the
                    // now empty field.
                    clear();
                    return true;
                case 5:
                    mExpressionEt.insertOperator("%");
                    break;
                case 6:
                    mExpressionEt.toggleSign();
                    break;
                case 7:
                    mExpressionEt.insertOperator("/");
                    break;

                // first row
                case 8:
                    mExpressionEt.insertNumber(7);
                    break;
                case 9:
                    mExpressionEt.insertNumber(8);
                    break;
                case 10:
                    mExpressionEt.insertNumber(9);
                    break;
                case 11:
                    mExpressionEt.insertOperator("*");
                    break;

                // second row
                case 12:
                    mExpressionEt.insertNumber(4);
                    break;
                case 13:
                    mExpressionEt.insertNumber(5);
                    break;
                case 14:
                    mExpressionEt.insertNumber(6);
                    break;
                case 15:
                    mExpressionEt.insertOperator("-");
                    break;

                // third row
                case 16:
                    mExpressionEt.insertNumber(1);
                    break;
                case 17:
                    mExpressionEt.insertNumber(2);
                    break;
                case 18:
                    mExpressionEt.insertNumber(3);
                    break;
                case 19:
                    mExpressionEt.insertOperator("+");
                    break;

                // fourth row
                case 20:
                    mExpressionEt.insertNumber(0);
                    break;
                case 21:
                    // This key inserts two zeros by calling insertNumber twice.
                    mExpressionEt.insertNumber(0);
                    mExpressionEt.insertNumber(0);
                    break;
                case 22:
                    mExpressionEt.insertDot();
                    break;
                case 23:
                    // Commit mode; returning here skips clearLastOpAndNum, so the operator and
                    // operand stored by calc stay available for a repeated equals press.
                    calc(true);
                    return true;

                // additional functions
                case 24:
                case 25:
                case 26:
                case 28:
                case 29:
                case 30:
                case 31:
                case 37:
                case 38:
                    // Prefix functions are passed as the key itself and CalcEditText decides the
                    // inserted text; the postfix group below is kept separate because those keys
                    // are placed after their operand.
                    mExpressionEt.insertFunction(key);
                    break;

                case 27:
                case 36:
                case 39:
                    mExpressionEt.insertPostfixFunction(key);
                    break;

                // go left/right via keyboard buttons
                case 32:
                    mExpressionEt.moveCursorLeft();
                    break;
                case 35:
                    mExpressionEt.moveCursorRight();
                    break;

                case 40:
                    switchDegRag();
                    break;

                case 41:
                    mExpressionEt.insertOperator("^");
                    break;

                case 42: {
                    mExpressionEt.insertParenthesis();
                    break;
                }

                case 43:
                    deleteOne();
                    break;

                default:
                    break;
            }

            // Any key other than clear and equals drops the stored repeat operation, so equals
            // repeats only when pressed again directly, then refreshes the preview.
            clearLastOpAndNum();
            calc(false);

            return true;
        }
    };

    /***********************************************************************************************
     * lifecycle
     **********************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is taken here because onViewCreated and the key handler rely on
        // it being set before the view exists.
        mApplContext = getBaseActivity().getApplicationContext();
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_calculator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final AppCompatActivity actAppCompat = (AppCompatActivity) getActivity();
        ActionBar actionBar = actAppCompat.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actAppCompat.invalidateOptionsMenu();
        }

        // Installs a new history fragment in the right drawer and keeps a reference so new history
        // rows and onResume can refresh its list.
        MainActivity act = (MainActivity) getBaseActivity();
        act.setDrawerListener(null);
        CalcHistoryFragment fragment = new CalcHistoryFragment();
        mHistoryFragment = fragment;
        act.replaceRightDrawer(fragment);

        // When restoring is turned off, the stored expression is emptied, so the load in onResume
        // shows a blank field.
        if (!AppSettings.isRestoreExpression(mApplContext)) {
            AppSettings.setExpression(mApplContext, "");
        }

        mSymbols = new ExpressionEvaluator();

        // Depends on mActivity from onAttach; getBaseActivity would fall back to getActivity but
        // this line reads the field directly.
        Resources res = mActivity.getResources();
        mExpMaxTextSize = res.getDimension(R.dimen.edittext_number_max_text_size_default);
        mExpMinTextSize = res.getDimension(R.dimen.edittext_number_min_text_size);
        mExpStepTextSize = res.getDimension(R.dimen.edittext_number_step_text_size);

        mCalcAreaLayout = view.findViewById(R.id.calc_area_layout);
        // Adapts the display area whenever its bottom edge moves, for example when the window size
        // changes. The expression field and answer/deg-rad views are assigned later in this
        // method, which is fine because layout callbacks only arrive after it returns.
        mCalcAreaLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float height = bottom - top;
                float screenHeight = ScreenUtils.getScreenHeight();
                float ratio = height / screenHeight;

                if (bottom != oldBottom) {
                    // Below 15.5 percent of the screen height the area is too short for the answer
                    // line, so the answer and deg/rad views are hidden.
                    if (ratio < 0.155) {
                        mCalcAnsEt.setVisibility(View.GONE);
                        mCalcDegRadTv.setVisibility(View.GONE);
                    } else {
                        mCalcAnsEt.setVisibility(View.VISIBLE);
                        mCalcDegRadTv.setVisibility(View.VISIBLE);
                    }

                    // When the area is shorter than two maximum-size lines, the sizes are scaled
                    // to fit. Example: height 100 px with max 60 px and min 30 px gives max 50,
                    // min 50*30/60 = 25, step (50-25)/3 ≈ 8.33 px.
                    if (height <= mExpMaxTextSize * 2.0f) {
                        float maxTextSize = height / 2.0f;
                        float minTextSize = maxTextSize * mExpMinTextSize / mExpMaxTextSize;
                        float stepTextSize = (maxTextSize - minTextSize) / 3.0f;
                        mExpressionEt.setTextSize(maxTextSize, minTextSize, stepTextSize);
                    } else {
                        mExpressionEt.setTextSize(mExpMaxTextSize, mExpMinTextSize, mExpStepTextSize);
                    }

                    if (mKeypad0View != null)
                        mKeypad0View.updateLayout();
                    if (mKeypad1View != null)
                        mKeypad1View.updateLayout();
                    if (mKeypad2View != null)
                        mKeypad2View.updateLayout();
                }

                // A second layout pass 50 ms later lets the new visibility and text sizes settle.
                if (bottom != oldBottom) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCalcAreaLayout.requestLayout();
                        }
                    }, 50);
                }
            }
        });

        // text views
        updateTitle();

        // The expression field must be assigned before onResume, the handler and the layout
        // listener use it.
        mExpressionEt = view.findViewById(R.id.expression_et);
        mExpressionEt.setTextSize(mExpMaxTextSize, mExpMinTextSize, mExpStepTextSize);
        AppSettings.getExpression(mApplContext);
        // Each change to the expression is persisted, which is what onResume reloads.
        mExpressionEt.setOnNumberChangedListener(new EditTextListeners.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(String number) {
                AppSettings.setExpression(mApplContext, number);
            }
        });
        // CalcEditText reports input errors as numeric event codes; showErrorMsg maps 1 and 2 to
        // messages.
        mExpressionEt.setOnCalcEditTextListener(new CalcEditText.OnCalcEditTextListener() {
            @Override
            public void onError(int event) {
                showErrorMsg(event);
            }
        });

        mExpressionEt.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mExpressionEt.setTextIsSelectable(true);
        // The field takes focus back whenever it loses it, so the cursor and keypad input always
        // target the expression.
        mExpressionEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    mExpressionEt.requestFocus();
            }
        });
        mExpressionEt.requestFocus();

        // The answer field gets its own size range from separate dimens.
        mCalcAnsEt = view.findViewById(R.id.calc_ans_et);
        float maxTextSize = res.getDimension(R.dimen.text_layout_ans_max_text_size_default);
        float minTextSize = res.getDimension(R.dimen.text_layout_ans_min_text_size);
        float stepTextSize = res.getDimension(R.dimen.text_layout_ans_step_text_size);
        mCalcAnsEt.setTextSize(maxTextSize, minTextSize, stepTextSize);

        mCalcDegRadTv = view.findViewById(R.id.deg_rad_tv);
        mCalcDegRadTv.setText(AppSettings.getDegRad(mApplContext));
        mCalcDegRadTv.setOnClickListener(this);

        mDragDropHintLayout = view.findViewById(R.id.drag_drop_hint_layout);
        mDragDropHintIv = view.findViewById(R.id.drag_drop_hint_iv);
        if (mDragDropHintLayout != null) {
            mDragDropHintLayout.setOnTouchListener(this);
        }
        // The swipe hint is only shown in portrait, and only until the is_calc_keypad_page_xp flag
        // is set.
        if (ScreenUtils.isPortrait()) {
            boolean isCalcKeypadPageXp = false;
            if (mApplContext != null) {
                isCalcKeypadPageXp = PreferenceManager.getDefaultSharedPreferences(mApplContext).getBoolean("is_calc_keypad_page_xp", false);
            }
            if (!isCalcKeypadPageXp) {
                startDragDropHintAnimation();
            } else {
                if (mDragDropHintLayout != null) {
                    mDragDropHintLayout.setVisibility(View.GONE);
                }
            }
        }

        // button panel
        mKeypadLayout = view.findViewById(R.id.keypad_layout);
        mKeypadViewPager = view.findViewById(R.id.keypad_view_pager);
        // With a limit of 2 all three portrait pages stay alive, so their deg/rad labels and
        // layouts can be updated while off screen.
        mKeypadViewPager.setOffscreenPageLimit(2);

        // Builds the keypad pages and the adapter; must run after mKeypadViewPager is assigned.
        updateKeypadOrder();

        mKeypadViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping more than halfway to the next page in portrait counts as having learned
                // paging, so the hint is not started next time.
                if (positionOffset > 0.5f && ScreenUtils.isPortrait()) {
                    boolean isCalcKeypadPageXp = false;
                    if (mApplContext != null) {
                        isCalcKeypadPageXp = PreferenceManager.getDefaultSharedPreferences(mApplContext).getBoolean("is_calc_keypad_page_xp", false);
                    }
                    if (!isCalcKeypadPageXp) {
                        AppSettings.setCalcKeypadPageXp(mApplContext);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // On screens with a height-to-width ratio below 1.7 the calc area gets 30 and the keypad
        // 70 layout weight.
        if (ScreenUtils.isPortrait()) {
            float ratio = ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth();
            if (ScreenUtils.isPortrait()) {
                if (ratio < 1.7) {
                    LinearLayout.LayoutParams calcAreaParams = (LinearLayout.LayoutParams) mCalcAreaLayout.getLayoutParams();
                    calcAreaParams.weight = 30.0f;
                    mCalcAreaLayout.setLayoutParams(calcAreaParams);

                    LinearLayout.LayoutParams keypadLayoutParams = (LinearLayout.LayoutParams) mKeypadLayout.getLayoutParams();
                    keypadLayoutParams.weight = 70.0f;
                    mKeypadLayout.setLayoutParams(keypadLayoutParams);
                }
            }
        }

        // Starts the width polling described at mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_CONTROL_SIZE, 10);


        // Also empties both fields directly, since views restored by the framework may still hold
        // text.
        if (!AppSettings.isRestoreExpression(mApplContext)) {
            mExpressionEt.setText("");
            mCalcAnsEt.setText("");
        }

        // Called last so the base class sees fully configured views.
        super.onViewCreated(view, savedInstanceState);
    }

    private void test() {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calc_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_decimal_places:
                // The choice index equals the number of decimals, 0 to 15, and the current setting
                // is preselected.
                DialogUtils.showSingleChoiceDialog(getBaseActivity(), getString(R.string.decimal_places), new CharSequence[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"},
                        AppSettings.getNumOfDecimals(mApplContext),
                        getString(android.R.string.ok), getString(android.R.string.cancel), true, new DialogUtils.ChoiceDialogListener() {
                            @Override
                            public void onItemSelected(int which) {
                            }

                            @Override
                            public void onClickPositiveButton(int which) {
                                // Writes calc_num_of_decimals directly to the default preferences;
                                // calc reads the limit back through AppSettings.getNumOfDecimals.
                                if (mApplContext != null) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApplContext).edit();
                                    editor.putInt("calc_num_of_decimals", which);
                                    editor.apply();
                                }
                                // Rebuilds the fragment's view so the screen reflects the new
                                // setting.
                                updateNumOfDecimals();
                            }

                            @Override
                            public void onClickNegativeButton() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;

        }
        // Every item, handled or not, is passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Syncs the deg/rad labels with the stored mode before the preview is recalculated.
        refreshDegRad();
        AppSettings.getExpression(mApplContext);
        // The stored expression is converted so each '.' becomes the locale decimal separator
        // before it is shown, then the preview is recalculated.
        mExpressionEt.setText(AppSettings.getExpression(mApplContext).replace('.', NumberSymbols.DECIMAL_SEPARATOR));
        calc(false);

        // Depends on onViewCreated having created mHistoryFragment.
        mHistoryFragment.updateList();

        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity for getBaseActivity, resources and the drawer check in deleteOne.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends a widget update on every pause so the home screen widget can pick up the latest
        // state.
        updateWidget();
    }

    /***********************************************************************************************
     * touch event listeners
     **********************************************************************************************/

    @Override
    public void onClick(View view) {
        // Only the deg/rad label is registered; tapping it toggles the mode and recalculates so
        // the preview reflects the new trigonometry unit.
        switch (view.getId()) {
            case R.id.deg_rad_tv:
                switchDegRag();
                calc(false);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.drag_drop_hint_layout: {
                // Reacts only to the first finger down; later events of the same gesture are
                // ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                    alphaAnim.setDuration(500);
                    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mDragDropHintLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // Fades out over 500 ms and hides the overlay when the fade ends, so the
                    // keypad beneath becomes usable.
                    mDragDropHintLayout.startAnimation(alphaAnim);
                    // Stops the overlay from intercepting further taps while it fades.
                    mDragDropHintLayout.setClickable(false);

                    // Same call the pager makes once a swipe passes halfway, so onViewCreated
                    // stops starting the hint.
                    AppSettings.setCalcKeypadPageXp(mApplContext);
                }
                break;
            }
        }
        // Returns false, so the event is not consumed here.
        return false;
    }

    /***********************************************************************************************
     * private methods
     **********************************************************************************************/

    private void showMsg(String msg) {
        // Null or empty text shows nothing; otherwise a long toast via the application context.
        if (msg == null || msg.length() == 0) {
            return;
        }

        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private boolean isNumber(String number) {
        if (number == null)
            return false;

        int len = number.length();
        // Stays false for an empty string, so "" is not a number. Any character other than a
        // digit, '.', the decimal separator or the grouping separator returns false at once:
        // "12.5" passes, "-3" and "2+1" fail.
        boolean ret = false;
        char buf;
        for (int i = 0; i < len; i++) {
            buf = number.charAt(i);
            if ((buf < '0' || buf > '9') &&
                    buf != NumberSymbols.DECIMAL_SEPARATOR &&
                    buf != NumberSymbols.GROUPING_SEPARATOR &&
                    buf != '.') {
                return false;
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Evaluates the expression in two modes. With isforCalculation false it only refreshes the
     * answer preview and never shows messages; with true (equals) it handles the repeat operation,
     * replaces the expression with the result, records history and reports errors by toast.
     * Returns null for NaN or infinite results, otherwise the value, which is 0 when the text is a
     * plain number in preview mode or when evaluation throws.
     */
    private BigDecimal calc(boolean isforCalculation) {
        AppLog.debug(TAG, "calc, expr[before]: " + mExpressionEt.getText().toString());
        // Repairs the text first, so "(2+3*" is evaluated as "(2+3)".
        String exp = getCorrectedExpression(mExpressionEt.getExpression());
        AppLog.debug(TAG, "calc, expr[after]: " + exp);

        double res = 0;
        String ansStr = "";

        // A plain number in preview mode has nothing to compute, so the answer stays blank. The
        // pattern allows digits, E, '.' and the decimal separator, which String.format inserts
        // into the character class.
        if (!isforCalculation && exp.matches(String.format("^[0-9E.%c]*$", NumberSymbols.DECIMAL_SEPARATOR))) {
            res = 0.0f;
        } else {
            AppLog.debug(TAG, "calc, exp[display]: " + exp);

            String lastOpAndNum = null;
            // Repeat logic for equals. Example: "2+3" stores "+3" and gives 5; pressing equals
            // again sees "5", finds no operator, appends the stored "+3" and evaluates "5+3" = 8.
            if (isforCalculation) {
                lastOpAndNum = getLastOperatorAndNum(exp);
                if (lastOpAndNum != null) {
                    AppSettings.setLastOpAndNum(mApplContext, lastOpAndNum);
                } else {
                    lastOpAndNum = AppSettings.getLastOpAndNum(mApplContext);
                    if (lastOpAndNum != null) {
                        exp += lastOpAndNum;
                    }
                }
                AppLog.debug(TAG, "calc, lastOpAndNum: " + lastOpAndNum);
            }

            try {
                String expForArity = getExpressionForArity(exp);
                AppLog.debug(TAG, "calc, exp[calc]: " + expForArity);

                // Evaluation runs on the rewritten string, while exp keeps the display form that
                // goes into history.
                res = mSymbols.evaluate(expForArity);
                AppLog.debug(TAG, "calc, res[double]: " + res);

                // NaN and infinity blank the answer and return null before any formatting; only
                // equals shows a toast.
                if (Double.isNaN(res)) {
                    if (isforCalculation) {
                        showMsg(String.format("%s (NaN)", getString(R.string.calc_invalid_ans)));
                    }
                    mCalcAnsEt.setText("");
                    return null;
                } else if (Double.isInfinite(res)) {
                    if (isforCalculation) {
                        String infinite;
                        if (res == Double.POSITIVE_INFINITY)
                            infinite = getString(R.string.calc_infinity);
                        else
                            infinite = getString(R.string.calc_negative_infinity);

                        showMsg(String.format("%s (%s)", getString(R.string.calc_invalid_ans), infinite));
                    }
                    mCalcAnsEt.setText("");
                    return null;
                }

                // Formats with at most 15 fractional digits and no grouping. For Arabic and
                // Persian the English symbols are used with the app's separators swapped in, so
                // the result is written with Western digits that the expression field and isNumber
                // accept.
                String pattern = "0.###############";
                String language = Locale.getDefault().getLanguage();
                boolean isUseEnglishLocale = language.equals("ar") || language.equals("fa");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(isUseEnglishLocale ? Locale.ENGLISH : CalcUtils.getLocale());
                if (isUseEnglishLocale) {
                    symbols.setDecimalSeparator(NumberSymbols.DECIMAL_SEPARATOR);
                    symbols.setGroupingSeparator(NumberSymbols.GROUPING_SEPARATOR);
                }
                DecimalFormat df = new DecimalFormat(pattern, symbols);
                ansStr = df.format(res);

                // truncate number of decimals from settings
                AppLog.debug(TAG, "calc, ansStr: " + ansStr);
                AppLog.debug(TAG, "calc, Constants.DECIMAL_SEPARATOR: " + NumberSymbols.DECIMAL_SEPARATOR);
                // Locates the decimal point, falling back to '.' and then ',' when the separator
                // from NumberSymbols does not occur in the formatted text.
                int decPos = ansStr.indexOf(NumberSymbols.DECIMAL_SEPARATOR);
                AppLog.debug(TAG, "calc, decPos: " + decPos);
                if (decPos == -1) {
                    decPos = ansStr.indexOf('.');
                    AppLog.debug(TAG, "calc, [.] decPos: " + decPos);

                    if (decPos == -1) {
                        decPos = ansStr.indexOf(',');
                        AppLog.debug(TAG, "calc, [,] decPos: " + decPos);
                    }
                }
                // Trims to the decimal limit only when a point exists after the first character.
                // Example: "3.14159" has decPos 1, so 7 - 1 - 1 = 5 decimals; with a limit of 2 it
                // is reformatted from round(res, 2) as "3.14".
                if (decPos > 0) {
                    int numOfDecimals = ansStr.length() - decPos - 1;
                    AppLog.debug(TAG, "calc, numOfDec: " + numOfDecimals);
                    // check settings' limit
                    int limitNumOfDec = AppSettings.getNumOfDecimals(mApplContext);
                    AppLog.debug(TAG, "calc, limitNumOfDec: " + limitNumOfDec);
                    if (numOfDecimals > limitNumOfDec) {
                        ansStr = df.format(NumberFormatter.round(res, limitNumOfDec));
                    }
                }
                // Texts of 15 or more characters are replaced by BigDecimal.valueOf, whose
                // toString can use exponent form, e.g. 1e20 becomes "1.0E+20";
                // getExpressionForArity turns "E+" back into "E" when this text is evaluated
                // again. This replacement also discards the rounding done above.
                if (ansStr.length() >= 15) {
                    ansStr = BigDecimal.valueOf(res).toString().replace('.', NumberSymbols.DECIMAL_SEPARATOR);
                    AppLog.debug(TAG, "calc, ansStr(BigDecimal valueOf): " + ansStr);
                }
                // On equals the answer field is cleared and the result becomes the new expression;
                // the just-calculated flag then makes the next digit key start over.
                if (isforCalculation) {
                    mCalcAnsEt.clear();
                    mExpressionEt.setText(ansStr);
                    AppSettings.setJustCalced(mApplContext, true);

                    // No history row is written when the expression was already the result, e.g.
                    // equals pressed on a bare number with nothing to repeat.
                    if (!exp.equals(ansStr)) {
                        addExpressionIntoHistory(exp, ansStr, "");
                    }
                }
            } catch (NumberFormatException e) {
                // Catch order matters: the specific exception types must come before the
                // RuntimeException catch, which would otherwise take them all.
                AppLog.error(TAG, "calc, " + e);
                if (isforCalculation) {
                    String errorMsg = e.getMessage();
                    // The message is expected as exactly two ':'-separated parts; only NaN or
                    // Infinity in the second part produce a toast, other shapes are only logged.
                    String[] errorMsgSplits = errorMsg.split(":");
                    if (errorMsgSplits.length == 2) {
                        if (errorMsgSplits[1].contains("NaN")) {
                            showMsg(String.format("%s (NaN)", getString(R.string.calc_invalid_ans)));
                        } else if (errorMsgSplits[1].contains("Infinity")) {
                            showMsg(String.format("%s (%s)", getString(R.string.calc_invalid_ans), getString(R.string.calc_infinity)));
                        }
                    }
                }
            } catch (ArithmeticException e) {
                AppLog.error(TAG, "calc, " + e);
                if (isforCalculation) {
                    String errorMsg = e.getMessage();
                    // The message is matched by substring: NaN, +Infinity, -Infinity and zero get
                    // specific toasts, anything else a generic invalid calculation message.
                    if (errorMsg.contains("NaN")) {
                        showMsg(String.format("%s (NaN)", getString(R.string.calc_invalid_ans)));
                    } else if (errorMsg.contains("+Infinity")) {
                        showMsg(String.format("%s (%s)", getString(R.string.calc_invalid_ans), getString(R.string.calc_infinity)));
                    } else if (errorMsg.contains("-Infinity")) {
                        showMsg(String.format("%s (%s)", getString(R.string.calc_invalid_ans), getString(R.string.calc_negative_infinity)));
                    } else if (errorMsg.contains("zero")) {
                        showMsg(R.string.calc_invalid_ans);
                    } else {
                        showMsg(R.string.calc_invalid_calculation);
                    }
                }
            } catch (EmptyStackException | EvaluationException e) {
                // Malformed expressions that the evaluator rejects are shown as an invalid
                // expression and reported to Crashlytics on equals only.
                AppLog.error(TAG, "calc, " + e);
                if (isforCalculation) {
                    showMsg(R.string.calc_invalid_expression);
                    Crashlytics.logException(e);
                }
            } catch (RuntimeException e) {
                AppLog.error(TAG, "calc, " + e);
                if (isforCalculation) {
                    String errorMsg = e.getMessage();
                    // Only messages mentioning an operator or a function get a toast and a
                    // Crashlytics report; other runtime errors are just logged.
                    if (errorMsg.contains("operator") || errorMsg.contains("function")) {
                        showMsg(R.string.calc_invalid_expression);
                        Crashlytics.logException(e);
                    }
                }
                e.printStackTrace();
            }
        }

        // In preview mode the answer field always gets ansStr, which is blank after a plain number
        // or a caught exception.
        if (!isforCalculation) {
            mCalcAnsEt.setText(ansStr);
        }

        // res is still 0 when evaluation threw, so callers such as memoryPlus receive zero rather
        // than null in that case.
        return BigDecimal.valueOf(res);
    }

    private String getExpressionForEvalEx(String expression) {
        // Rewrites display symbols into function names for a different evaluator syntax. The order
        // matters: log becomes log10 before ln becomes log, so "ln(2)+log(3)" turns into
        // "log(2)+log10(3)" rather than both ending up as log10.
        String result = expression.replace("\u221A", "sqrt");
        result = result.replace("log", "log10");
        result = result.replace("ln", "log");
        result = result.replace("\u03C0", "pi");
        return result;
    }

    private String getExpressionForArity(String expression) {
        // Exponent text produced by BigDecimal, such as "1.0E+20", is reduced to "1.0E20" for the
        // evaluator.
        String result = expression.replace("E+", "E");

        // Inverse trigonometric functions are written with the rev suffix on screen; they are
        // rewritten first so the plain sin/cos/tan replacement below cannot split them.
        String rev = "\u207B\u00B9";
        String tmp = String.format("sin%s", rev);
        result = result.replace(tmp, "asin");

        tmp = String.format("cos%s", rev);
        result = result.replace(tmp, "acos");

        tmp = String.format("tan%s", rev);
        result = result.replace(tmp, "atan");

        // In degree mode every sin, cos and tan gets a d suffix, including the inverse names just
        // produced, e.g. "sin(30)" becomes "sind(30)" and "asin" becomes "asind".
        if (AppSettings.isDegMode(mApplContext)) {
            result = result.replace("sin", "sind");
            result = result.replace("cos", "cosd");
            result = result.replace("tan", "tand");
        }

        // The square-root symbol becomes sqrt in every mode.
        result = result.replace("\u221A", "sqrt");
        return result;
    }

    private String getCorrectedExpression(String expression) {
        // remove trailing operator
        String resultStr = expression;
        // Only one trailing +, -, * or / is removed, so "2+3*" becomes "2+3" while "2+*" still
        // ends in '+'; a trailing '^' is kept.
        if (resultStr.endsWith("+") ||
                resultStr.endsWith("-") ||
                resultStr.endsWith("*") ||
                resultStr.endsWith("/")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }

        // parentheses
        int len = resultStr.length();
        int parenOpenNum = 0;
        int parenCloseNum = 0;
        char chr;
        for (int i = 0; i < len; i++) {
            chr = resultStr.charAt(i);
            if (chr == '(')
                parenOpenNum++;
            else if (chr == ')')
                parenCloseNum++;
        }
        // Appends one ')' per unmatched '(', e.g. "(2+(3*4" becomes "(2+(3*4))"; when closing
        // parentheses outnumber opening ones the difference is negative and nothing is added.
        len = parenOpenNum - parenCloseNum;
        for (int j = 0; j < len; j++) {
            resultStr += ")";
        }

        return resultStr;
    }

    // get last operator and number to repeat the last calculation useful for 'equals'
    // except if the last character is exponent
    private String getLastOperatorAndNum(String expression) {
        // Scans backwards over the trailing digits and decimal separators and returns the operator
        // in front of them with those digits, e.g. "12*3.5" gives "*3.5". Returns null when the
        // text does not end in a digit, when the operator is the first character ("-5"), when the
        // digits follow anything else such as ')' or a letter, or when the text is only digits.
        String resultStr = "";

        int len = expression.length();
        char ch;
        boolean meetNum = false;
        for (int i = len - 1; i >= 0; i--) {
            ch = expression.charAt(i);
            if ((ch >= '0' && ch <= '9') || ch == NumberSymbols.DECIMAL_SEPARATOR) {
                resultStr = ch + resultStr;
                meetNum = true;
            } else {
                if (!meetNum) {
                    return null;
                }

                // i > 0 rejects a leading sign, which is part of the number rather than a binary
                // operator.
                if (i > 0 && (ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '^')) {
                    // check if previous char is 'E' for exponent
                    if (ch == '+' || ch == '-') {
                        // A '+' or '-' right after 'E' belongs to an exponent, so "1E+5" yields
                        // null instead of "+5".
                        if (--i >= 0) {
                            char prevCh = expression.charAt(i);
                            if (prevCh == 'E') {
                                return null;
                            }
                        }
                    }
                    return ch + resultStr;
                }
                break;
            }
        }

        // Reached only when the whole text was digits, for example "42", so calc then appends the
        // stored repeat operation.
        return null;
    }

    private void addExpressionIntoHistory(String expression, String result, String memo) {
        // Rows go through the shared CalcHistoryTable instance obtained with the application
        // object.
        PApplication app = PApplication.getInstance();
        final CalcHistoryTable table = CalcHistoryTable.getInstance(app);

        CalcHistoryTable.CalcHistoryRow row = new CalcHistoryTable.CalcHistoryRow();
        // The row id is set to -1 before inserting.
        row.id = -1;
        row.expression = expression;
        // Results are stored with '.' as the decimal point; the expression keeps the display form.
        row.result = result.replace(NumberSymbols.DECIMAL_SEPARATOR, '.');
        row.memo = memo;

        table.insert(app, row);

        // Refreshes the drawer list so the new row is visible at once.
        if (mHistoryFragment != null) {
            mHistoryFragment.updateList();
        }
    }

    private void clearLastOpAndNum() {
        // Storing null means the next equals without an operator of its own appends nothing.
        AppSettings.setLastOpAndNum(mApplContext, null);
    }

    /**
     * Triggers the deletion of one digit of the current expression.
     */
    private void deleteOne() {
        // check opening drawer
        if (((MainActivity) mActivity).isRightDrawerShowing()) {
            return;
        }

        // The field decides what one deletion removes at the cursor.
        mExpressionEt.deleteChar();
    }


    private void refreshDegRad() {
        // Pushes the stored mode to the page that shows the deg/rad key, then to the label above
        // the expression.
        String degRad = AppSettings.getDegRad(mApplContext);

        // In portrait the deg/rad key is on the third page; before updateKeypadOrder has created
        // it the method returns without touching the label.
        if (ScreenUtils.isPortrait()) {
            if (mKeypad2View == null) {
                return;
            }
            Keypad2View keypadLandView = (Keypad2View) mKeypad2View;
            keypadLandView.setDegRad(degRad);
        } else {
            if (mKeypad0View == null) {
                return;
            }

            // In landscape the single page is expected to be a KeypadLandView; if the cast or call
            // fails it tries the third page instead, and a failure there is sent to Crashlytics
            // instead of being thrown.
            try {
                KeypadLandView keypadLandView0 = (KeypadLandView) mKeypad0View;
                keypadLandView0.setDegRad(degRad);
            } catch (Exception e1) {
                try {
                    Keypad2View keypadLandView2 = (Keypad2View) mKeypad2View;
                    keypadLandView2.setDegRad(degRad);
                } catch (Exception e2) {
                    Crashlytics.logException(e2);
                }
            }
        }

        mCalcDegRadTv.setText(degRad);
    }

    private void switchDegRag() {
        // Any stored value other than "Deg", including "Rad", toggles to "Deg".
        String degRad = AppSettings.getDegRad(mApplContext);

        String nextDegRad = "Deg";
        if (degRad.equals("Deg"))
            nextDegRad = "Rad";

        // Writes the new mode under deg_rad_switch; AppSettings.getDegRad and isDegMode then read
        // it on the next call.
        if (mApplContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("deg_rad_switch", nextDegRad);
            editor.apply();
        }

        // Uses the same page choice as refreshDegRad but without the landscape fallback.
        if (ScreenUtils.isPortrait()) {
            if (mKeypad2View != null) {
                Keypad2View keypadLandView = (Keypad2View) mKeypad2View;
                keypadLandView.setDegRad(nextDegRad);
            }
        } else {
            if (mKeypad0View != null) {
                KeypadLandView keypadLandView = (KeypadLandView) mKeypad0View;
                keypadLandView.setDegRad(nextDegRad);
            }
        }

        mCalcDegRadTv.setText(nextDegRad);
    }

    private void showErrorMsg(int msg) {
        // Event 1 means too many operators and 2 too many numbers; any other code shows nothing.
        if (msg == 1) {
            showMsg(R.string.calc_too_many_operators);
        } else if (msg == 2) {
            showMsg(R.string.calc_too_many_numbers);
        }
    }

    private void showMsg(int resId) {
        // Toast from a string resource; needs the fragment to be attached, since getActivity is
        // used.
        Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    private void clear() {
        // Clears both fields and the stored repeat operation, so equals afterwards starts from
        // nothing.
        mCalcAnsEt.clear();
        mExpressionEt.clear();

        clearLastOpAndNum();
    }

    private void updateTitle() {
        // The title shows the memory value through a formatted string while memory is non-zero,
        // otherwise the app name.
        BigDecimal number = AppSettings.getMemoryValue(mApplContext);
        // Compared by value, so a memory of 0.0 (e.g. +1.5 then -1.5) also restores the app name.
        String numberString = number.compareTo(BigDecimal.ZERO) == 0 ? null : getString(R.string.main_action_bar_title, number.toString());

        // The options menu is invalidated together with the title change.
        final AppCompatActivity actAppCompat = (AppCompatActivity) getActivity();
        ActionBar actionBar = actAppCompat.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(numberString == null ? getString(R.string.app_name) : numberString);
            actAppCompat.invalidateOptionsMenu();
        }
    }

    private void memoryPlus() {
        // Adds the current value to memory and persists it. A plain number is parsed directly;
        // anything else is evaluated in preview mode, which also refreshes the answer field.
        BigDecimal number = AppSettings.getMemoryValue(mApplContext);
        String text = mExpressionEt.getExpression();
        // An empty expression leaves memory unchanged.
        if (text == null || text.length() == 0) {
            return;
        }

        String log = "memoryPlus, old memVal: " + number + ", expr: " + text;

        if (isNumber(text)) {
            number = number.add(new BigDecimal(text));
        } else {
            // A null result (NaN or infinity) leaves memory unchanged; a failed evaluation returns
            // 0, so memory also stays the same.
            BigDecimal result = calc(false);
            if (result != null) {
                number = number.add(result);
            }
        }

        log = "memoryPlus, plus memVal: " + number;

        // The new value is saved before the title is refreshed from settings.
        AppSettings.setMemoryValue(mApplContext, number);

        updateTitle();
    }

    private void memoryMinus() {
        // Mirror of memoryPlus with subtraction: "-3" is not a plain number, so it is evaluated
        // and -3 is subtracted, adding 3 to memory.
        BigDecimal number = AppSettings.getMemoryValue(mApplContext);
        String text = mExpressionEt.getExpression();
        if (text == null || text.length() == 0) {
            return;
        }

        if (isNumber(text)) {
            number = number.subtract(new BigDecimal(text));
        } else {
            BigDecimal result = calc(false);
            if (result != null) {
                number = number.subtract(result);
            }
        }

        AppSettings.setMemoryValue(mApplContext, number);

        updateTitle();
    }

    private void memoryRecall() {
        // Inserts the stored memory value in its toString form at the cursor.
        BigDecimal number = AppSettings.getMemoryValue(mApplContext);
        String text = number.toString();

        // Zero and positive values ask insertText for a multiplication operator; negative values,
        // which start with '-', do not.
        boolean isNeedMultiplicationOperator = number.signum() >= 0 ? true : false;

        insertExpression(text, isNeedMultiplicationOperator);
    }

    private void memoryClear() {
        // Resetting to zero also restores the plain app name in the title.
        AppSettings.setMemoryValue(mApplContext, BigDecimal.ZERO);
        updateTitle();
    }

    private void updateWidget() {
        // Broadcasts a widget update explicitly to CalcFullAppWidget via the application context.
        Intent intent = new Intent(mActivity, CalcFullAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The id array holds the single value 0.
        int[] ids = {0};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        mApplContext.sendBroadcast(intent);
    }

    /***********************************************************************************************
     * public methods
     **********************************************************************************************/

    @Override
    public Activity getBaseActivity() {
        // Falls back to getActivity when onAttach has not stored the activity yet.
        return mActivity == null ? getActivity() : mActivity;
    }

    public void insertExpression(String text) {
        // Only plain numbers request a multiplication operator from insertText.
        insertExpression(text, isNumber(text));
    }

    public void insertExpression(String text, boolean isNeedMultiplicationOperator) {
        // '.' is converted to the display decimal separator before insertion, and the preview is
        // refreshed.
        mExpressionEt.insertText(text.replace('.', NumberSymbols.DECIMAL_SEPARATOR), isNeedMultiplicationOperator);
        calc(false);
    }

    @SuppressLint("NewApi")
    public void updateKeypadOrder() {
        Activity activity = getBaseActivity();
        Vector<View> vector = new Vector<View>();

        // Portrait builds three swipeable pages, landscape a single landscape page. Each call
        // creates new views and a new adapter, replacing the previous pages.
        if (ScreenUtils.isPortrait()) {
            mKeypad0View = new Keypad0View(activity);
        } else {
            mKeypad0View = new KeypadLandView(activity);
        }
        // All pages share one listener, so every key ends in onKeyTap regardless of the page.
        mKeypad0View.setOnKeypadListener(mKeypadListener);

        vector.add(mKeypad0View);

        if (ScreenUtils.isPortrait()) {
            mKeypad1View = new Keypad1View(activity);
            mKeypad1View.setOnKeypadListener(mKeypadListener);
            vector.add(mKeypad1View);

            mKeypad2View = new Keypad2View(activity);
            mKeypad2View.setOnKeypadListener(mKeypadListener);
            vector.add(mKeypad2View);
        }

        mKeypadViewAdapter = new KeypadViewAdapter(activity, vector);

        mKeypadViewPager.setAdapter(mKeypadViewAdapter);
    }

    public void updateNumOfDecimals() {
        FragmentManager fm = getFragmentManager();
        // Detaching and reattaching destroys and rebuilds the fragment's view, running
        // onCreateView and onViewCreated again.
        fm.beginTransaction().detach(this).attach(this).commit();
    }

    // drag and drop hints

    private void startDragDropHintAnimation() {
        // Runs only when the layout contains the hint image.
        if (mDragDropHintIv == null) {
            return;
        }
        float fromXDelta;
        float toXDelta;
        // Offsets are fractions of the image width: phones in portrait move it from 0.1 to -0.9 of
        // its width, other screens from 0.3 to -0.4.
        if ((ScreenUtils.isPhone()) && ScreenUtils.isPortrait()) {
            fromXDelta = 0.1f;
            toXDelta = -0.9f;
        } else {
            fromXDelta = 0.3f;
            toXDelta = -0.4f;
        }

        // Passing true makes the set share one interpolator across its child animations.
        AnimationSet animSet = new AnimationSet(true);

        // Dims to half opacity over 200 ms and back once, a blink of about 400 ms.
        AlphaAnimation alphaAnim1 = new AlphaAnimation(1.0f, 0.5f);
        alphaAnim1.setDuration(200);
        alphaAnim1.setRepeatCount(1);
        alphaAnim1.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(alphaAnim1);

        TranslateAnimation tranAnim;
        tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        tranAnim.setInterpolator(new DecelerateInterpolator());
        // The slide begins 1 s after the start and lasts 1 s, ending at 2 s.
        tranAnim.setStartOffset(1000);
        tranAnim.setDuration(1000);
        animSet.addAnimation(tranAnim);

        // Fades out at 3 s for 200 ms; its end listener restarts the whole sequence, so the hint
        // repeats about every 3.2 s.
        AlphaAnimation alphaAnim2 = new AlphaAnimation(1, 0);
        alphaAnim2.setDuration(200);
        alphaAnim2.setStartOffset(3000);
        alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation before starting a new set on the same view.
                mDragDropHintIv.clearAnimation();
                startDragDropHintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animSet.addAnimation(alphaAnim2);

        mDragDropHintIv.startAnimation(animSet);
    }
}
