/*
 * Runs the calculator screen. Every keypad page sends its key presses to one shared KeyHandler,
 * which edits the display field and then evaluates the expression again to show a live preview in
 * the result field. The result key runs a final evaluation instead: it replaces the display with
 * the answer, stores a history row and sets a "just calculated" flag, so the next digit starts a
 * new number. The last formula, the memory value, the degree/radian mode and the operand for
 * repeated equals are kept in preferences between calls. onViewCreated must run before onResume,
 * because it creates the fields, the engine and the history fragment that onResume uses. A layout
 * listener scales the display text to the height of the upper area.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.bellatia.calc.R;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.engine.Calculator;
import com.bellatia.calc.engine.SyntaxException;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.ViewPagerAdapter;
import com.bellatia.calc.ui.appwidget.CalcFullAppWidget;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.GroupingTextWatcher;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.Keypad0View;
import com.bellatia.calc.ui.view.Keypad1View;
import com.bellatia.calc.ui.view.Keypad2View;
import com.bellatia.calc.ui.view.KeypadLandView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.PApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Vector;

public class CalcFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set in onAttach. getHostActivity prefers it over getActivity(), and it is also used for
     * resources and for the widget broadcast intent.
     */
    private Activity attachedActivity;
    /**
     * Application context, assigned in onCreateView, so it is still null before the view exists;
     * several preference reads check it for null first.
     */
    private Context appContext;

    private ViewGroup upperArea;
    private CalcEditText displayEdit;
    private CalcEditText resultEdit;
    private TextView degRadLabel;
    /**
     * Baseline sizes read from dimension resources in onViewCreated; the layout listener scales
     * down from them on short areas and restores them when the area is tall enough.
     */
    private float textSizeLarge;
    private float textSizeMedium;
    private float textSizeSmall;

    private ViewGroup lowerArea;
    private ViewPager keypadPager;
    /**
     * Holds the first keypad page in both orientations: a Keypad0View in portrait and a
     * KeypadLandView in landscape.
     */
    private KeypadView landKeypad;
    private KeypadView keypad1;
    private KeypadView keypad2;
    private ViewPagerAdapter keypadAdapter;

    /**
     * May be absent from the inflated layout, so every use checks it for null.
     */
    private ViewGroup tutorialOverlay;
    private ImageView tutorialImage;

    /**
     * Created in onViewCreated and shown in the host's content area; refreshed after each saved
     * history row and on every resume.
     */
    private CalcHistoryFragment historyListener;
    private Calculator calcEngine;
    /**
     * The message code for the layout check; layoutCheckCount limits how many retries are queued.
     */
    private int layoutCheckMessage = 100;
    private int layoutCheckCount = 0;
    // re-checks a few times whether the display has been laid out yet
    private Handler layoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == layoutCheckMessage) {
                // The counter starts at 0 and grows only when a retry is queued. The first message
                // comes from onViewCreated, at most four retries follow 10 ms apart, and the last
                // of them returns without checking.
                if (layoutCheckCount > 3) {
                    return;
                }
                // A width of 0 means the display has not been measured yet. Once it has a width,
                // no further message is queued.
                if (displayEdit.getWidth() == 0) {
                    layoutHandler.sendEmptyMessageDelayed(layoutCheckMessage, 10);
                    layoutCheckCount++;
                }
            }
            super.handleMessage(msg);
        }

        ;
    };

    public CalcFragment() {
        super();
    }

    /**
     * Shared by every keypad page. Each key edits the display, and then the common tail below
     * clears the repeat operand and refreshes the preview.
     */
    private KeyHandler keypadListener = new KeyHandler() {
        @Override
        public boolean handleKey(CalcKey kv) {
            String msg = "onKeyTap: " + kv;

            // The flag is read straight from the default preferences. Whichever key comes next,
            // the flag is reset to false.
            boolean isAfterCalc = false;
            if (appContext != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                isAfterCalc = prefs.getBoolean("is_just_calced", false);
            }

            if (isAfterCalc) {
                AppPrefs.setJustCalced(appContext, false);

                // Right after a result, keys that begin a new number clear the display, the
                // preview and the repeat operand. These are the names containing NUM (NUM0 to NUM9
                // and NUM00), plus DOT, PI, E and RAND. Operators keep the result, so "12"
                // followed by "+" continues as "12+".
                if (kv.toString().contains("NUM") || kv == CalcKey.DOT
                        || kv == CalcKey.PI || kv == CalcKey.E
                        || kv == CalcKey.RAND) {
                    resultEdit.clear();
                    displayEdit.clear();
                    clearLastExpression();
                }
            }

            switch (kv) {
                // CLEAR and RESULT return early and skip the common tail. For RESULT this keeps
                // the repeat operand that evaluate(true) just stored.
                case CLEAR:
                    resultEdit.clear();
                    displayEdit.clear();
                    clearLastExpression();
                    return true;
                case RESULT:
                    evaluate(true);
                    return true;
                case PLUS:
                    displayEdit.insertOperator("+");
                    break;
                case MINUS:
                    displayEdit.insertOperator("-");
                    break;
                case MULTIPLY:
                    displayEdit.insertOperator("*");
                    break;
                case DIVIDE:
                    displayEdit.insertOperator("/");
                    break;
                case PERCENT:
                    displayEdit.insertOperator("%");
                    break;
                case PLUSMINUS:
                    displayEdit.toggleSign();
                    break;
                case NUM0:
                    displayEdit.insertDigit(0);
                    break;
                case NUM1:
                    displayEdit.insertDigit(1);
                    break;
                case NUM2:
                    displayEdit.insertDigit(2);
                    break;
                case NUM3:
                    displayEdit.insertDigit(3);
                    break;
                case NUM4:
                    displayEdit.insertDigit(4);
                    break;
                case NUM5:
                    displayEdit.insertDigit(5);
                    break;
                case NUM6:
                    displayEdit.insertDigit(6);
                    break;
                case NUM7:
                    displayEdit.insertDigit(7);
                    break;
                case NUM8:
                    displayEdit.insertDigit(8);
                    break;
                case NUM9:
                    displayEdit.insertDigit(9);
                    break;
                case DEL:
                    displayEdit.deleteLast();
                    break;
                case BRACKET:
                    displayEdit.insertBracket();
                    break;
                case DOT:
                    displayEdit.insertDot();
                    break;
                // Inserts two zeros through two separate single-digit insertions.
                case NUM00:
                    displayEdit.insertDigit(0);
                    displayEdit.insertDigit(0);
                    break;
                case SIN:
                case COS:
                case TAN:
                case ARCSIN:
                case ARCCOS:
                case ARCTAN:
                case LN:
                case LOG:
                case ROOT:
                    displayEdit.insertFunction(kv);
                    break;
                case PI:
                case E:
                case FACT:
                    displayEdit.insertSymbol(kv);
                    break;
                // After toggling, the code falls through to the common tail, so the preview is
                // recomputed in the new angle unit.
                case DEGRAD:
                    toggleDegRad();
                    break;
                case POWER:
                    displayEdit.insertOperator("^");
                    break;
                case DIVIDEX:
                    displayEdit.insertReciprocal();
                    break;
                case RAND:
                    displayEdit.insertRandom();
                    break;
                // Subtracts the display value from memory. Text made only of digits and separators
                // is parsed directly with BigDecimal; anything else goes through evaluate(false),
                // which also refreshes the preview. An empty display leaves memory untouched. For
                // example, memory 10 with display "3" becomes 7.
                case MM: {
                    BigDecimal mval = AppPrefs.getMemoryValue(appContext);
                    String exp = displayEdit.getExpression();
                    if (exp != null && exp.length() != 0) {
                        if (isNumeric(exp)) {
                            BigDecimal val = new BigDecimal(exp);
                            mval = mval.subtract(val);
                        } else {
                            BigDecimal result = evaluate(false);
                            if (result != null) {
                                mval = mval.subtract(result);
                            }
                        }
                        AppPrefs.setMemoryValue(appContext, mval);
                        updateMemoryTitle();
                    }
                    break;
                }
                // Mirrors MM but adds: memory 10 with display "2+3" evaluates to 5 and becomes 15.
                // An empty display exits before anything is stored or the title changes.
                case MP: {
                    BigDecimal mval = AppPrefs.getMemoryValue(appContext);
                    String exp = displayEdit.getExpression();
                    if (exp == null || exp.length() == 0) {
                        break;
                    }
                    String logS = "memoryPlus, old memVal: " + mval + ", expr: " + exp;
                    if (isNumeric(exp)) {
                        BigDecimal val = new BigDecimal(exp);
                        mval = mval.add(val);
                    } else {
                        BigDecimal result = evaluate(false);
                        if (result != null) {
                            mval = mval.add(result);
                        }
                    }
                    logS = "memoryPlus, plus memVal: " + mval;

                    AppPrefs.setMemoryValue(appContext, mval);
                    updateMemoryTitle();
                    break;
                }
                // Inserts the memory's plain string. The second argument is true only when memory
                // is zero or positive, so -2.5 is inserted as "-2.5" with false.
                case MR: {
                    BigDecimal mval = AppPrefs.getMemoryValue(appContext);
                    String exp = mval.toString();
                    insertExpression(exp, mval.signum() >= 0);
                    break;
                }
                // Resets memory to zero, so updateMemoryTitle falls back to the default title.
                case MC:
                    AppPrefs.setMemoryValue(appContext, BigDecimal.ZERO);
                    updateMemoryTitle();
                    break;
            }

            // Any edit drops the saved repeat operand, so the next result key works on the new
            // expression alone; the preview is then recomputed.
            AppPrefs.setLastOpAndNum(appContext, null);
            evaluate(false);

            return true;
        }
    };

    @Override
    public Activity getHostActivity() {
        if (attachedActivity == null) {
            return getActivity();
        } else {
            return attachedActivity;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.attachedActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Captures the application context here, which is why it stays null until the view is
        // created.
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(2131492946, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        Intent intent = new Intent(attachedActivity, CalcFullAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 0 });
        appContext.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        String degRad = AppPrefs.getDegRadMode(appContext);
        if (AndroidUtils.isPortrait()) {
            if (keypad2 != null) {
                ((Keypad2View) keypad2).setDegRad(degRad);
                degRadLabel.setText(degRad);
            }
        } else {
            if (landKeypad != null) {
                try {
                    ((KeypadLandView) landKeypad).setDegRad(degRad);
                } catch (Exception e) {
                    try {
                        ((Keypad2View) keypad2).setDegRad(degRad);
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
                degRadLabel.setText(degRad);
            }
        }

        String exp = AppPrefs.getLastFormula(appContext);

        String log = "onResume, last expr: " + exp;

        // The saved formula is shown with '.' replaced by the locale decimal separator; where that
        // separator is a comma, "1.5" appears as "1,5".
        displayEdit.setText(AppPrefs.getLastFormula(appContext).replace('.', LocaleFormat.decimalSeparator));
        evaluate(false);
        // Relies on onViewCreated having created the history fragment.
        historyListener.refreshView();

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(2131821003);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
        ((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);

        Activity activity = getHostActivity();
        historyListener = new CalcHistoryFragment();
        ((MainActivity) activity).switchContentFragment(historyListener);

        // When keeping the last input is off, the stored formula is blanked, so onResume restores
        // an empty display.
        if (!AppPrefs.isKeepLastInput(appContext)) {
            AppPrefs.setLastFormula(appContext, "");
        }
        calcEngine = new Calculator();

        Resources res = attachedActivity.getResources();
        textSizeLarge = res.getDimension(2131165371);
        textSizeMedium = res.getDimension(2131165372);
        textSizeSmall = res.getDimension(2131165373);

        upperArea = (ViewGroup) view.findViewById(R.id.upper_area);
        upperArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The share of the screen height taken by the upper area; for example, 300 px out
                // of 2000 gives 0.15.
                int areaHeight = bottom - top;
                float calcAreaHeightPercent = (float) areaHeight / AndroidUtils.getScreenHeight();
                if (bottom != oldBottom) {
                    String log = "onLayoutChange, calcAreaHeightPercent: " + calcAreaHeightPercent;

                    log = "onLayoutChange, (bottom - top): " + areaHeight;
                    log = "onLayoutChange, Device.getScreenHeight(): " + AndroidUtils.getScreenHeight();
                    // Below 0.155 of the screen height, the preview and the angle label are hidden
                    // to leave room for the display.
                    if (calcAreaHeightPercent < 0.155) {
                        resultEdit.setVisibility(View.GONE);
                        degRadLabel.setVisibility(View.GONE);
                    } else {
                        resultEdit.setVisibility(View.VISIBLE);
                        degRadLabel.setVisibility(View.VISIBLE);
                    }

                    // On short areas the large size becomes half the area height, and the other
                    // two sizes keep their ratio to it. For example, with large 60 and medium 40,
                    // an area of 100 gives large 50, medium 33.3 and small (50 - 33.3) / 3 = 5.6.
                    if (areaHeight <= textSizeLarge * 2) {
                        float newTextLarge = areaHeight / 2.0f;
                        float newTextMedium = newTextLarge * textSizeMedium / textSizeLarge;
                        float newTextSmall = (newTextLarge - newTextMedium) / 3;
                        displayEdit.setTextSizeRange(newTextLarge, newTextMedium, newTextSmall);
                    } else {
                        displayEdit.setTextSizeRange(textSizeLarge, textSizeMedium, textSizeSmall);
                    }

                    // Each existing keypad page recomputes its own layout after the upper area
                    // changes size.
                    if (landKeypad != null) {
                        landKeypad.refreshLayout();
                    }
                    if (keypad1 != null) {
                        keypad1.refreshLayout();
                    }
                    if (keypad2 != null) {
                        keypad2.refreshLayout();
                    }
                }

                // Queues one more layout pass 50 ms later so the new visibility and text sizes
                // take effect. It runs only when the bottom edge moved, so a pass that leaves the
                // bottom unchanged ends the cycle.
                if (bottom != oldBottom) {
                    layoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upperArea.requestLayout();
                        }
                    }, 50);
                }
            }
        });

        // Called before displayEdit is assigned; it only touches the action bar.
        updateMemoryTitle();

        displayEdit = (CalcEditText) view.findViewById(R.id.display);
        float textLarge = textSizeLarge;
        float textMedium = textSizeMedium;
        float textSmall = textSizeSmall;

        displayEdit.setTextSizeRange(textLarge, textMedium, textSmall);
        String log = "last formula: " + AppPrefs.getLastFormula(appContext);
        // Every change to the number is saved as the last formula, which onResume reads back.
        displayEdit.setOnNumberChangedListener(new GroupingTextWatcher.ResultListener() {
            @Override
            public void onResult(String value) {
                String log = "onNumberChanged: " + value;
                AppPrefs.setLastFormula(appContext, value);
            }
        });
        displayEdit.setOnCalcEditTextListener(new CalcEditText.OnCalcEditTextListener() {
            @Override
            public void onInputError(int error) {
                showInputError(error);
            }
        });
        displayEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        displayEdit.setTextIsSelectable(true);
        // Whenever the display loses focus it asks for focus again, so keypad input always lands
        // in it.
        displayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    displayEdit.requestFocus();
                }
            }
        });
        displayEdit.requestFocus();

        resultEdit = (CalcEditText) view.findViewById(R.id.result);
        // The preview field uses its own set of size dimensions instead of the display's.
        float textLarge2 = res.getDimension(2131165482);
        float textMedium2 = res.getDimension(2131165483);
        float textSmall2 = res.getDimension(2131165484);
        resultEdit.setTextSizeRange(textLarge2, textMedium2, textSmall2);

        degRadLabel = (TextView) view.findViewById(R.id.deg_rad_label);
        degRadLabel.setText(AppPrefs.getDegRadMode(appContext));
        degRadLabel.setOnClickListener(this);

        tutorialOverlay = (ViewGroup) view.findViewById(R.id.tutorial_overlay);
        tutorialImage = (ImageView) view.findViewById(R.id.tutorial_image);
        if (tutorialOverlay != null) {
            tutorialOverlay.setOnTouchListener(this);
        }

        // In portrait the hint animation runs until the "is_calc_keypad_page_xp" preference is
        // true. That happens when a keypad swipe passes halfway or the overlay is touched; after
        // that the overlay is hidden immediately.
        if (AndroidUtils.isPortrait()) {
            boolean isShown = false;
            if (appContext != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                isShown = prefs.getBoolean("is_calc_keypad_page_xp", false);
            }
            if (!isShown) {
                startHintAnimation();
            } else {
                if (tutorialOverlay != null) {
                    tutorialOverlay.setVisibility(View.GONE);
                }
            }
        }

        lowerArea = (ViewGroup) view.findViewById(R.id.lower_area);

        keypadPager = (ViewPager) view.findViewById(R.id.keypad_pager);
        // With three portrait pages, a limit of 2 keeps every page within range of any selected
        // page.
        keypadPager.setOffscreenPageLimit(2);

        Activity activity2 = getHostActivity();
        Vector<View> keypadViews = new Vector<View>();
        // Portrait builds three pages (Keypad0View, Keypad1View, Keypad2View); landscape builds
        // only the KeypadLandView.
        if (AndroidUtils.isPortrait()) {
            landKeypad = new Keypad0View(activity2);
        } else {
            landKeypad = new KeypadLandView(activity2);
        }
        landKeypad.setOnKeypadListener(keypadListener);
        keypadViews.add(landKeypad);
        if (AndroidUtils.isPortrait()) {
            keypad1 = new Keypad1View(activity2);
            keypad1.setOnKeypadListener(keypadListener);
            keypadViews.add(keypad1);
            keypad2 = new Keypad2View(activity2);
            keypad2.setOnKeypadListener(keypadListener);
            keypadViews.add(keypad2);
        }

        keypadAdapter = new ViewPagerAdapter(keypadViews);
        keypadPager.setAdapter(keypadAdapter);
        keypadPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once a portrait swipe passes halfway, the keypad page is marked as seen. The
                // preference is checked first, so it is written only once.
                if (positionOffset > 0.5f && AndroidUtils.isPortrait()) {
                    boolean shown = false;
                    SharedPreferences shPrefs = null;
                    if (appContext != null) {
                        shPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                        shown = shPrefs.getBoolean("is_calc_keypad_page_xp", false);
                    }
                    if (!shown) {
                        AppPrefs.setCalcKeypadPageShown(appContext);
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

        // When the portrait height-to-width ratio is below 1.7, the upper area gets weight 30 and
        // the keypad area weight 70.
        if (AndroidUtils.isPortrait() && AndroidUtils.getScreenHeight() / AndroidUtils.getScreenWidth() < 1.7) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upperArea.getLayoutParams();
            lp.weight = 30;
            upperArea.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) lowerArea.getLayoutParams();
            lp.weight = 70;
            lowerArea.setLayoutParams(lp);
        }

        // Starts the display width check handled by layoutHandler.
        layoutHandler.sendEmptyMessageDelayed(layoutCheckMessage, 10);

        // Blanks both fields when the last input is not to be kept, matching the formula cleared
        // earlier.
        if (!AppPrefs.isKeepLastInput(appContext)) {
            displayEdit.setText("");
            resultEdit.setText("");
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With isFinalCalc false, it only updates the preview. With true, it replaces the display with
     * the result, saves history and handles repeated equals. It returns null for NaN or infinite
     * results. It returns zero when a plain number skips the engine or when an exception is
     * caught, because result keeps its initial 0.
     */
    private BigDecimal evaluate(boolean isFinalCalc) {
        String log = null;
        String exp = displayEdit.getExpression();
        // Completes the text before evaluation: trailing operator removed, open brackets closed.
        exp = balanceParentheses(exp);
        log = "calc, expr: " + exp;

        double result = 0;
        String resultStr = "";

        // A preview of a plain number, such as "12.5" or "1E5", skips the engine. resultStr stays
        // empty, so the preview is blanked.
        if (!isFinalCalc && (exp.matches(String.format("^[0-9E.%c]*$", LocaleFormat.decimalSeparator)))) {
            // a plain number needs no evaluation
        } else {
            log = "calc, exp[display]: " + exp;

            // Repeated equals: "2*3+45" stores "+45" and shows 51. Pressing the result key again
            // on "51" finds no trailing operator, so the saved "+45" is appended and "51+45" gives
            // 96.
            if (isFinalCalc) {
                String lastOpAndNum = extractTrailingNumber(exp);
                if (lastOpAndNum != null) {
                    AppPrefs.setLastOpAndNum(appContext, lastOpAndNum);
                } else {
                    String saved = null;
                    // Without a context nothing is saved, so an empty string is appended.
                    if (appContext == null) {
                        saved = "";
                    } else {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                        saved = prefs.getString("last_op_and_num", "");
                    }
                    if (saved != null) {
                        exp = exp + saved;
                    }
                }
                log = "calc, lastOpAndNum: " + lastOpAndNum;
            }
            try {
                // Rewrites display symbols into function names the engine parses before it is
                // called.
                String calcExp = translateFunctions(exp);
                log = "calc, exp[calc]: " + calcExp;
                result = calcEngine.calculate(calcExp);
                log = "calc, res[double]: " + result;
                // NaN or infinity blanks the preview; a toast is shown only for the final
                // calculation.
                if (Double.isNaN(result)) {
                    if (isFinalCalc) {
                        showToastMessage(String.format("%s (NaN)", getString(2131820871)));
                    }
                    resultEdit.setText("");
                    return null;
                } else if (Double.isInfinite(result)) {
                    if (isFinalCalc) {
                        showToastMessage(String.format("%s (%s)", getString(2131820871),
                                result == Double.POSITIVE_INFINITY ?
                                        getString(2131820873) :
                                        getString(2131820872)
                        ));
                    }
                    resultEdit.setText("");
                    return null;
                } else {
                    // For Arabic and Persian, English format symbols are used with the app's own
                    // decimal and grouping separators set on top.
                    boolean isRtl = false;
                    String lang = Locale.getDefault().getLanguage();
                    // rtl 언어 확인 (아랍어, 페르시아어)
                    if (lang.equals("ar") || lang.equals("fa")) {
                        isRtl = true;
                    }

                    DecimalFormatSymbols fs = new DecimalFormatSymbols(isRtl ? Locale.ENGLISH : Locale.getDefault());
                    if (isRtl) {
                        fs.setDecimalSeparator(LocaleFormat.decimalSeparator);
                        fs.setGroupingSeparator(LocaleFormat.groupingSeparator);
                    }
                    // No grouping, and up to 15 fraction digits: 1/3 formats as
                    // "0.333333333333333".
                    DecimalFormat df = new DecimalFormat("0.###############", fs);
                    resultStr = df.format(result);
                    log = "calc, ansStr: " + resultStr;
                    int decimalPos = resultStr.indexOf(LocaleFormat.decimalSeparator);
                    log = "calc, decPos: " + decimalPos;
                    // If the text has more decimals than the user's limit, the value is rounded
                    // half-up to that limit with NumberFormatter.roundHalfUp and formatted again;
                    // with a limit of 4, 1/3 shows as "0.3333".
                    if (decimalPos > 0) {
                        int numOfDecimals = resultStr.length() - decimalPos - 1;
                        log = "calc, numOfDec: " + numOfDecimals;
                        int maxNumOfDecs = AppPrefs.getCalcNumOfDecimals(appContext);
                        log = "calc, limitNumOfDec: " + maxNumOfDecs;
                        if (numOfDecimals > maxNumOfDecs) {
                            resultStr = df.format(NumberFormatter.roundHalfUp(result, maxNumOfDecs));
                        }
                    }

                    // Texts of 15 or more characters fall back to BigDecimal's string of the
                    // double; 1e20 becomes "1.0E+20", which translateFunctions later reads back as
                    // "1.0E20". This replaces any rounded text from the decimal limit step.
                    if (resultStr.length() >= 15) {
                        resultStr = BigDecimal.valueOf(result).toString().replace('.', LocaleFormat.decimalSeparator);
                        log = "calc, ansStr(BigDecimal valueOf): " + resultStr;
                    }

                    // The display takes the result and the just-calculated flag is set. A history
                    // row is skipped when the result text equals the expression, as with "5"
                    // giving "5".
                    if (isFinalCalc) {
                        resultEdit.clear();
                        displayEdit.setText(resultStr);
                        AppPrefs.setJustCalced(appContext, true);

                        if (!exp.equals(resultStr)) {
                            saveHistory(exp, resultStr, "");
                        }
                    }
                }
            } catch (EmptyStackException | SyntaxException e) {
                log = "calc, " + e;
                if (isFinalCalc) {
                    showToast(2131820875);
                    Crashlytics.logException(e);
                }
            } catch (NumberFormatException e) {
                log = "calc, " + e;
                if (isFinalCalc) {
                    String[] toks = e.getMessage().split(":");
                    if (toks.length == 2) {
                        if (toks[1].contains("NaN")) {
                            showToastMessage(String.format("%s (NaN)", getString(2131820871)));
                        } else if (toks[1].contains("Infinity")) {
                            showToastMessage(String.format("%s (%s)", getString(2131820871),
                                    getString(2131820873)));
                        }
                    }
                }
            } catch (ArithmeticException e) {
                log = "calc, " + e;
                if (isFinalCalc) {
                    String aritExceptionMessage = e.getMessage();
                    if (aritExceptionMessage.contains("NaN")) {
                        showToastMessage(String.format("%s (NaN)", getString(2131820871)));
                    } else if (aritExceptionMessage.contains("+Infinity")) {
                        showToastMessage(String.format("%s (%s)", getString(2131820871),
                                getString(2131820873)));
                    } else if (aritExceptionMessage.contains("-Infinity")) {
                        showToastMessage(String.format("%s (%s)", getString(2131820871),
                                getString(2131820872)));
                    } else if (aritExceptionMessage.contains("zero")) {
                        showToast(2131820871);
                    } else {
                        showToast(2131820874);
                    }
                }
            } catch (RuntimeException e) {
                log = "calc, " + e;
                if (isFinalCalc) {
                    String runtimeMessage = e.getMessage();
                    if (runtimeMessage.contains("operator") ||
                            runtimeMessage.contains("function")) {
                        showToast(2131820875);
                        Crashlytics.logException(e);
                    }
                }
                e.printStackTrace();
            }
        }
        // A final calculation already cleared the preview, so only previews write resultStr here.
        if (!isFinalCalc) {
            resultEdit.setText(resultStr);
        }
        return BigDecimal.valueOf(result);
    }

    public void insertExpression(String expr) {
        // Treats the text as fractionless when it contains only digits and separators.
        insertExpression(expr, isNumeric(expr));
    }

    public void insertExpression(String expr, boolean fractionless) {
        String log = "insertExpression: " + expr + ", isSingleValue: " + fractionless;
        // '.' is converted to the locale separator before insertion, and the preview is then
        // refreshed.
        displayEdit.insertExpression(expr.replace('.', LocaleFormat.decimalSeparator), fractionless);
        evaluate(false);
    }

    private void showInputError(int error) {
        // Only error codes 1 and 2 produce a toast; other codes are ignored.
        if (error == 1) {
            showToast(2131820870);
        } else if (error == 2) {
            showToast(2131820869);
        }
    }

    private void saveHistory(String expr, String result, String reserved) {
        PApplication application = PApplication.getInstance();
        CalcHistoryTable table = CalcHistoryTable.getInstance(application);
        CalcHistoryTable.CalcHistoryRow row = new CalcHistoryTable.CalcHistoryRow();
        // An id of -1 is used for the new row; the result is stored with '.' as its decimal
        // separator, whatever the locale.
        row.id = -1;
        row.formula = expr;
        row.result = result.replace(LocaleFormat.decimalSeparator, '.');
        row.info = reserved;
        table.addRow(application, row);

        // Refreshes the history list so the new row appears.
        if (historyListener != null) {
            historyListener.refreshView();
        }
    }

    private String balanceParentheses(String expr) {
        // Drops a single trailing +, -, * or /, so "5*" evaluates as "5"; trailing ^ or % are
        // kept.
        if (expr.endsWith("+") || expr.endsWith("-") || expr.endsWith("*") || expr.endsWith("/")) {
            expr = expr.substring(0, expr.length() - 1);
        }

        // Counts unmatched '(' and appends one ')' for each: "(2+(3*4" becomes "(2+(3*4))". An
        // excess of ')' appends nothing.
        int eqPlus = 0;
        for (int i = 0; i < expr.length(); i++) {
            char ch = expr.charAt(i);
            if (ch == '(') {
                eqPlus++;
            } else if (ch == ')') {
                eqPlus--;
            }
        }
        for (int i = 0; i < eqPlus; i++) {
            expr = expr + ")";
        }
        return expr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the angle label toggles the mode and recomputes the preview in the new unit.
            case R.id.deg_rad_label:
                toggleDegRad();
                evaluate(false);
                break;
        }
    }

    private void toggleDegRad() {
        // "Deg" becomes "Rad"; any other stored value becomes "Deg".
        String current = AppPrefs.getDegRadMode(appContext);
        String next = "Deg";
        if (current.equals("Deg")) {
            next = "Rad";
        }

        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("deg_rad_switch", next);
            ed.apply();
        }

        // Updates the page that holds the angle switch: keypad2 in portrait, landKeypad in
        // landscape.
        if (AndroidUtils.isPortrait()) {
            ((Keypad2View) keypad2).setDegRad(next);
        } else {
            ((KeypadLandView) landKeypad).setDegRad(next);
        }
        degRadLabel.setText(next);
    }

    private boolean isNumeric(String s) {
        // Returns true only for a non-empty string made of digits, '.', and the locale decimal and
        // grouping separators. Null, empty text and signed text such as "-5" give false, while
        // "1,234.5" gives true.
        if (s == null) {
            return false;
        }

        int i = 0, len = s.length();
        boolean bRet = false;
        while (i < len) {
            char c = s.charAt(i);
            if ((c < '0' || c > '9') && (c != LocaleFormat.decimalSeparator) && c != LocaleFormat.groupingSeparator
                    && c != '.') {
                return false;
            }
            i++;
            bRet = true;
        }
        return bRet;
    }

    private void updateMemoryTitle() {
        // A non-zero memory value becomes part of a formatted title; zero restores the default
        // title.
        BigDecimal mval = AppPrefs.getMemoryValue(appContext);
        String result = null;
        if (mval.signum() != 0) {
            result = getString(2131820999, mval.toString());
        }

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(result != null ? result : getString(2131821003));
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    private void startHintAnimation() {
        // Builds the swipe hint: a 400 ms dip to half opacity and back, then, after 1 s, a 1 s
        // slide measured in the image's own widths. At 3 s comes a 200 ms fade-out, whose end
        // listener restarts the whole sequence.
        if (tutorialImage == null) {
            return;
        }

        AnimationSet set = new AnimationSet(true);

        AlphaAnimation alphaAn = new AlphaAnimation(1.0f, 0.5f);
        alphaAn.setDuration(200);
        alphaAn.setRepeatCount(1);
        alphaAn.setRepeatMode(Animation.REVERSE);
        set.addAnimation(alphaAn);

        float from, to;
        // Tablets in portrait slide from 0.1 to -0.9 widths, a full width leftward; other devices
        // slide from 0.3 to -0.4, that is 0.7 widths.
        if (AndroidUtils.isTablet() && AndroidUtils.isPortrait()) {
            from = 0.1f;
            to = -0.9f;
        } else {
            from = 0.3f;
            to = -0.4f;
        }
        TranslateAnimation translAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, from,
                TranslateAnimation.RELATIVE_TO_SELF, to, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translAnim.setInterpolator(new DecelerateInterpolator());
        translAnim.setStartOffset(1000);
        translAnim.setDuration(1000);
        set.addAnimation(translAnim);

        alphaAn = new AlphaAnimation(1.0f, 0.0f);
        alphaAn.setDuration(200);
        alphaAn.setStartOffset(3000);
        alphaAn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tutorialImage.clearAnimation();
                startHintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        set.addAnimation(alphaAn);

        tutorialImage.startAnimation(set);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the overlay fades it out over 500 ms, hides it at the end and marks the
        // keypad page as seen. It returns false, so the touch is not consumed.
        if (v.getId() == R.id.tutorial_overlay) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tutorialOverlay.setVisibility(View.GONE);
                    }
                });
                tutorialOverlay.startAnimation(animation);
                tutorialOverlay.setClickable(false);

                AppPrefs.setCalcKeypadPageShown(appContext);
            }
        }
        return false;
    }

    private String translateFunctions(String exp) {
        String rex = exp;
        // Removes the '+' from exponents produced by the long-result path, so "1.0E+20" becomes
        // "1.0E20".
        rex = rex.replace("E+", "E");
        // The inverse forms with the superscript minus-one suffix are renamed before the degree
        // step, which then appends "d" to every sin, cos and tan substring. In degree mode,
        // "asin(1)" therefore ends up as "asind(1)".
        rex = rex.replace(String.format("sin%s", "\u207B\u00B9"), "asin");
        rex = rex.replace(String.format("cos%s", "\u207B\u00B9"), "acos");
        rex = rex.replace(String.format("tan%s", "\u207B\u00B9"), "atan");
        if (AppPrefs.isDegMode(appContext)) {
            rex = rex.replace("sin", "sind");
            rex = rex.replace("cos", "cosd");
            rex = rex.replace("tan", "tand");
        }
        // The square-root sign becomes the sqrt function name.
        rex = rex.replace("\u221A", "sqrt");
        return rex;
    }

    private void showToast(int resId) {
        Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    private void showToastMessage(String message) {
        // Null or empty messages are dropped without a toast.
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the last operator with the number after it, e.g. "2*3+45" gives "+45". Returns null
     * when the text is all digits or a signed number such as "-5", ends in something other than a
     * digit or separator, or has an exponent sign before the number, as in "1E+5".
     */
    private String extractTrailingNumber(String ss) {
        // Walks back from the end, collecting digits and the locale decimal separator.
        int i = ss.length() - 1;
        String resultString = "";
        char ch;
        while (i >= 0 && ((ch = ss.charAt(i)) >= '0' && ch <= '9' || ch == LocaleFormat.decimalSeparator)) {
            resultString = ch + resultString;
            --i;
        }
        // i of -1 means the whole text was a number; i of 0 means a single character came before
        // it, as in "-5". i at the last index means the text does not end in a digit.
        if (i <= 0 || i == ss.length() - 1) {
            return null;
        } else {
            char op = ss.charAt(i);
            // Accepts +, -, *, / and ^. Others, such as '%' in "2%5", give null, which makes
            // evaluate append the saved operand instead.
            if (op == '+' || op == '-' || op == '*' || op == '/' || op == '^') {
                if (op == '+' || op == '-') {
                    // For + or -, a preceding 'E' marks an exponent, as in "1E+5", so no operand
                    // is returned.
                    if (--i >= 0 && ss.charAt(i) == 'E') {
                        return null;
                    }
                }
                resultString = op + resultString;
            } else {
                return null;
            }
        }
        return resultString;
    }

    private void clearLastExpression() {
        // Clearing this keeps the next result key from reapplying an operand saved earlier.
        AppPrefs.setLastOpAndNum(appContext, null);
    }
}
