/*
 * Drives the calculator screen. onAttach, onCreateView and onViewCreated first store the activity
 * and context, build the Evaluator and views, and place one keypad page in landscape or three in
 * portrait inside a ViewPager. calculate is the core path: it normalizes the formula text with
 * normalizeExpression, rewrites it into evaluator syntax with convertExpression, evaluates it to a
 * double, and formats and trims the number. It then either shows that number as a preview in the
 * result view or writes it into the formula and stores a history row. insertToken and onClick call
 * calculate(false) after each change, so the preview follows the formula. onResume reloads the
 * stored formula and angle unit and recomputes, so it relies on the fields onViewCreated sets.
 */
package app.calc.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.x_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.core.arity.SyntaxException;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.appwidget.CalcFullAppWidget;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.MyTextView;
import com.bellatia.calc.ui.view.Keypad0View;
import com.bellatia.calc.ui.view.Keypad1View;
import com.bellatia.calc.ui.view.Keypad2View;
import com.bellatia.calc.ui.view.KeypadLandView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.libjee.utils.PApplication;
import com.moloco.sdk.internal.publisher.m0_2;

import settings.PrefUtil;
import app.backup.Logger;
import app.calc.db.LoanHistoryRepo;
import app.calc.history.EnumHelper;
import app.calc.history.TabPagerAdapter;
import app.calc.prefs.StringUtils;
import app.calc.symbols.CalcSymbols;
import app.ui.AndroidUtils;
import engine.Evaluator;
import calc.util.UnitUtils;
import actionbar.ActionBarHelper;
import base.BaseFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Vector;

/**
 * Besides the lifecycle callbacks, it receives clicks on the angle label and touches on the drag
 * hint overlay.
 */
public class CalculatorFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The message code onViewCreated posts to messageHandler with a 10 ms delay.
     */
    public final int messageWhat = 100;
    public Activity activity;
    public Context context;
    
    public ViewGroup calcAreaLayout;
    public CalcEditText formulaEditText;
    public MyTextView resultTextView;
    public TextView degRadTextView;

    /**
     * Read from dimension resources in onViewCreated and passed to formulaEditText.setTextSize as
     * the largest, smallest and step sizes.
     */
    public float maxTextSize, minTextSize, stepTextSize;

    public ViewPager keypadViewPager;
    
    /**
     * In landscape this holds a KeypadLandView, which onResume and toggleDegRad cast it to; in
     * portrait it holds a Keypad0View.
     */
    public KeypadView keypad;	// portrait일 때 0, landscape일 때 0
	public Keypad1View keypad1;	// portrait일 때 1, landscape일 때 없음
	public Keypad2View keypad2;	// portrait일 때 2, landscape일 때 없음

    public int mode = 0;    // calc mode

    public Evaluator evaluator;
    
    public static final int DEFAULT_VALUE = 0;

    public ImageView dragDropHintImageView;
    public ViewGroup dragDropHintLayout;

    public final androidx.appcompat.app.i_2 messageHandler = new androidx.appcompat.app.i_2(this, 6);

    public ViewGroup keypadLayout;

    /**
     * One listener shared by every keypad page; the formula view and the decimals dialog get their
     * own KeypadListener instances instead.
     */
    public final KeypadListener keypadListener = new KeypadListener(this);

    /**
     * Returns true only for a non-empty string whose every character is a digit, the configured
     * decimal or grouping separator, or '.'. For example "1234" gives true, "-3" gives false, and
     * "" gives false because hasDigit never becomes true. Separators also set hasDigit, so "."
     * alone gives true.
     */
    public static boolean isNumeric(final String str) {
		if (str == null) {
			return false;
		}

		final int length = str.length();
		boolean hasDigit = false;

		for (int i = 0; i < length; i++) {
			final char c = str.charAt(i);
			final boolean found = (c >= '0' && c <= '9') || (c == CalcSymbols.DECIMAL_SEPARATOR) || (c == CalcSymbols.GROUPING_SEPARATOR) || (c == '.');
			if (found) {
				hasDigit = true;
				continue;
			}

			return false;
		}

		return hasDigit;
    }

    @Override
    public Activity getHostActivity() {
        // Falls back to getActivity() when onAttach has not stored an activity yet.
        return this.activity != null ? this.activity : this.getActivity();
    }

    /**
     * Builds a new row with id -1 and an empty memo, inserts it through the shared
     * LoanHistoryRepo, then refreshes the history panel if onViewCreated has created one.
     */
    public void saveHistory(final String expr, String result) {
        final PApplication app = (PApplication) PApplication.instance;
        final LoanHistoryRepo calcDb = LoanHistoryRepo.getInstance(app);
        final CalcHistoryTable.CalcHistoryRow item = new CalcHistoryTable.CalcHistoryRow();
        item.id = -1;
        item.formula = expr;
        // The result is stored with '.' as its decimal point whatever the display separator is,
        // while the formula keeps its display form.
        item.result = result.replace(CalcSymbols.DECIMAL_SEPARATOR, '.');
        item.memo = "";
        calcDb.insert(app, item);

        if (this.historyFragment != null) {
            this.historyFragment.refresh();
        }
    }

    /**
     * Scans backwards, collecting the trailing digits and decimal separators, and returns the
     * operator in front of them joined to that operand. With '.' as the separator, "12+3.5" gives
     * "+3.5", "12+" gives null because the last character is not a digit, "7" gives null because
     * the scan reaches the start, and "1E-5" gives null.
     */
    public static String getLastOperatorAndOperand(String expr) {

        // 가장 끝에 오는 연산자와 피연산자를 찾음
        String lastChars = "";
        int i2 = expr.length() - 1;
        int i;
        for (i = i2; i >= 0; i--) {
            char c = expr.charAt(i);
            if (c >= '0' && c <= '9') {
                lastChars = c + lastChars;
            } else if (c == CalcSymbols.DECIMAL_SEPARATOR) {
                lastChars = c + lastChars;
            } else {
                if (i == i2) {	// 마지막 글자가 숫자, 소숫점이 아니라면 종료
                    return null;
                }
                if ((c == '+'
                        || c == '-'
                        || c == '*'
                        || c == '/'
                        || c == '^')) {
                    if (c == '+' || c == '-') {
                        // A sign right after 'E' belongs to a scientific-notation exponent, not to
                        // a binary operator, so there is no pair to return.
                        if (i - 1 >= 0 && expr.charAt(i - 1) == 'E') {
                            return null;
                        }
                    }
                    return c + lastChars;
                }
                // Any other character, such as a bracket or a function letter, ends the scan with
                // no result.
                break;
            }
        }

        return null;
    }

    /**
     * calculateNow=false computes a preview into resultTextView; true performs '=', replacing the
     * formula with the answer. Returns null for NaN or infinite results, and otherwise the double
     * as BigDecimal, which is 0 when evaluation was skipped or threw.
     */
    public BigDecimal calculate(boolean calculateNow) {
        Logger.debug("calc, expr[before]: " + formulaEditText.getText().toString(), "CalculatorFragment");
        String expr = formulaEditText.getExpression();
        expr = normalizeExpression(expr);

        Logger.debug("calc, expr[after]: " + expr, "CalculatorFragment");

        double res = 0;
        String ansStr = "";

        // In preview mode, a formula that is only a plain number (digits, 'E', '.' or the
        // separator, including the empty formula) is not evaluated, so ansStr stays "" and the
        // preview is cleared.
        if(calculateNow == true || !expr.matches(String.format("^[0-9E.%c]*$", CalcSymbols.DECIMAL_SEPARATOR))) {

			Logger.debug("calc, exp[display]: " + expr, "CalculatorFragment");

            if(calculateNow == true) {
                // If the formula ends in an operator and operand, that pair goes to x_2.w2.
                // Otherwise the string stored under "last_op_and_num" is appended, so if it holds
                // "+3", a formula "5" is evaluated as "5+3".
                String lastOperatorAndOperand = getLastOperatorAndOperand(expr);
                if (lastOperatorAndOperand != null) {
                    x_2.w2(context, lastOperatorAndOperand);
                } else {
                    lastOperatorAndOperand = context == null ? "" : StringUtils.getString(context, 0, "last_op_and_num", "");
                    if (lastOperatorAndOperand != null)
                        expr = expr + lastOperatorAndOperand;
                }
				Logger.debug("calc, lastOpAndNum: " + lastOperatorAndOperand, "CalculatorFragment");
            }
			
            try {
                String exprForCalc = convertExpression(expr);
				Logger.debug("calc, exp[calc]: " + exprForCalc, "CalculatorFragment");

                res = evaluator.evaluate(exprForCalc);

				Logger.debug("calc, res[double]: " + res, "CalculatorFragment");

                // NaN and infinite results both clear the preview and return null; the toast
                // explaining them appears only on '='.
                if(Double.isNaN(res)) {
                    if (calculateNow == true) {
                        showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                    }
                    resultTextView.setText("");
                    return null;
                } else if(Double.isInfinite(res)) {
                    if (calculateNow == true) {
                        showToast(String.format("%s (%s)", getString(R.string.error_invalid_op),
                                (res == Double.POSITIVE_INFINITY ? getString(R.string.error_positive_infinity)
                                        : getString(R.string.error_negative_infinity))));
					}
                    resultTextView.setText("");
                    return null;
                } else {
                    // For Arabic and Persian, English-locale symbols are used so the digits are
                    // ASCII, with the app's own separators put in place of the English ones.
                    String language = Locale.getDefault().getLanguage();
                    boolean isAr_Fa = language.equals("ar") || language.equals("fa");

					DecimalFormatSymbols symbols = new DecimalFormatSymbols(isAr_Fa ? Locale.ENGLISH : x_2.c1());
                    if (isAr_Fa) {
                        symbols.setDecimalSeparator(CalcSymbols.DECIMAL_SEPARATOR);
                        symbols.setGroupingSeparator(CalcSymbols.GROUPING_SEPARATOR);
                    }
					// Up to 15 fraction digits with no grouping; trailing zeros are dropped, so
					// 2.50 formats as "2.5" and 3.0 as "3".
					DecimalFormat format = new DecimalFormat("0.###############", symbols);
                    ansStr = format.format(res);
					Logger.debug("calc, ansStr: " + ansStr, "CalculatorFragment");

                    Logger.debug("calc, Constants.DECIMAL_SEPARATOR: " + CalcSymbols.DECIMAL_SEPARATOR, "CalculatorFragment");
                    // The decimal point is looked up as the app separator first, then '.', then
                    // ',', so whichever the formatter produced is found.
                    int decPos = ansStr.indexOf(CalcSymbols.DECIMAL_SEPARATOR);
                    Logger.debug("calc, decPos: " + decPos, "CalculatorFragment");
                    if (decPos == -1) {
                        decPos = ansStr.indexOf('.');
						Logger.debug("calc, [.] decPos: " + decPos, "CalculatorFragment");
                        if (decPos == -1) {
                            decPos = ansStr.indexOf(',');
                            Logger.debug("calc, [,] decPos: " + decPos, "CalculatorFragment");
                        }
                    }

                    // numOfDec counts the characters after the point: "1.23456" gives 6 - 1 - 1 =
                    // 5. If that exceeds the limit from x_2.w0, for example 2, the text is
                    // reformatted from x_2.c2(res, limitNumOfDec).
                    if (decPos > 0) {
                        int numOfDec = ansStr.length() - decPos - 1;
                        Logger.debug("calc, numOfDec: " + numOfDec, "CalculatorFragment");
                        int limitNumOfDec = x_2.w0(context);
						Logger.debug("calc, limitNumOfDec: " + limitNumOfDec, "CalculatorFragment");
						if (numOfDec > limitNumOfDec) {
                            ansStr = format.format(x_2.c2(res, limitNumOfDec));
                        }
                    }

                    // 계산 결과값의 표현 길이가 15 이상이면 BigDecimal.valueOf(res).toString() 으로 표시
                    if (ansStr.length() >= 15) {
                        // BigDecimal.valueOf goes through Double.toString, so 1e20 (21 digits when
                        // formatted) becomes "1.0E+20". convertExpression later turns "E+" into
                        // "E" when this text is evaluated again.
                        ansStr = BigDecimal.valueOf(res).toString().replace('.', CalcSymbols.DECIMAL_SEPARATOR);
                        Logger.debug("calc, ansStr(BigDecimal valueOf): " + ansStr, "CalculatorFragment");
                    }

                    // On '=' the answer becomes the new formula. History is saved only when it
                    // differs from the evaluated expression: "5+3" is saved, but "7" evaluating to
                    // "7" is not.
                    if (calculateNow == true) {
                        resultTextView.setText("");
                        formulaEditText.setText(ansStr);

                        x_2.l2(context, true);

                        if (expr.equals(ansStr) == false) {
                            saveHistory(expr, ansStr);
                        }
                    }
                }
            } catch (EmptyStackException | SyntaxException e) {
                Logger.error("calc, " + e, "CalculatorFragment");
                if (calculateNow == true) {
                    showToastRes(R.string.error_wrong_format);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (NumberFormatException e) {
                Logger.error("calc, " + e, "CalculatorFragment");
                if (calculateNow == true) {
                    String msg = e.getMessage();
                    if (msg != null) {
                        String[] strs = msg.split(":");
                        if (strs.length == 2) {
                            if (strs[1].contains("NaN")) {
                                showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                            } else if (strs[1].contains("Infinity")) {
                                showToast(String.format("%s (%s)", getString(R.string.error_invalid_op),
                                        getString(R.string.error_positive_infinity)));
                            }
                        }
                    }
                }
            } catch (ArithmeticException e) {
                Logger.error("calc, " + e, "CalculatorFragment");
                if (calculateNow == true) {
                    String msg = e.getMessage();
                    if (msg.contains("NaN")) {
                        showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                    } else if (msg.contains("+Infinity")) {
                        showToast(String.format("%s (%s)", getString(R.string.error_invalid_op),
                                getString(R.string.error_positive_infinity)));
                    } else if (msg.contains("-Infinity")) {
                        showToast(String.format("%s (%s)", getString(R.string.error_invalid_op),
                                getString(R.string.error_negative_infinity)));
                    } else if (msg.contains("zero")) {
						showToastRes(R.string.error_invalid_op);
					} else {
						showToastRes(R.string.error_unknown);
					}
                }
            } catch (RuntimeException e) {
                Logger.error("calc, " + e, "CalculatorFragment");
                if (calculateNow == true) {
                    String msg = e.getMessage();
                    if (msg.contains("operator") || msg.contains("function")) {
						showToastRes(R.string.error_wrong_format);
						FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                e.printStackTrace();
            }
        }
        
        // The preview path always rewrites the result view, so an empty ansStr from a skipped or
        // failed evaluation clears the old preview.
        if (calculateNow == false) {
            resultTextView.setTextWithFormulaFormat(ansStr);
        }
        
        return BigDecimal.valueOf(res);
    }

    @Override
    public void onAttach(final Activity activity) {
        // Stored before super so getHostActivity can return it from the very first callback.
        this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// Toggling the unit recomputes the preview at once, so trig results follow the new unit.
    	if (id == R.id.calc_degrad_textview) {
    		toggleDegRad();
    		calculate(false);
    	}
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// menu
    	inflater.inflate(R.menu.menu_calculator, menu);
	    super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the context.
        context = getHostActivity().getApplicationContext();

        // Set has option menu.
        setHasOptionsMenu(true);

        // Inflate and return the layout
        return inflater.inflate(R.layout.fragment_calculator, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_calc_num_of_decimals) {
            // Choices 0 to 15 match the 15 optional fraction digits of calculate's pattern; the
            // value x_2.w0 returns, the same limit calculate uses, is passed to the dialog.
            final CharSequence[] items = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
            m0_2.y0(this.getHostActivity(), this.getString(R.string.num_of_decimals), items, x_2.w0(this.context), this
                    .getString(android.R.string.ok), this.getString(android.R.string.cancel), new KeypadListener(this));
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
    public void onPause() {
    	super.onPause();
      	// On pause, an ACTION_APPWIDGET_UPDATE broadcast targets CalcFullAppWidget so the
      	// home-screen widget can refresh.
      	Intent intent = new Intent(activity, CalcFullAppWidget.class);
      	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      	
      	int[] ids = { 0 };
      	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
      	context.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        
        // degree or radian
        String angleUnit = x_2.F0(context);
        // In portrait the angle unit is shown on the third page, keypad2. In landscape the first
        // page is cast to KeypadLandView; if that fails keypad2 is tried, and a second failure is
        // only reported.
        if (AndroidUtils.isPortrait(getContext())) {
	        if (keypad2 != null) {
				keypad2.setDegRad(angleUnit);
	            degRadTextView.setText(angleUnit);
	        }
		} else {
			if (keypad != null) {
				try {
					// landscape worstcase
					KeypadLandView keypadLandview = (KeypadLandView) keypad;
					keypadLandview.setDegRad(angleUnit);
				} catch (Exception e) {
					try {
						// portrait worstcase
						keypad2.setDegRad(angleUnit);
					} catch (Exception e2) {
						FirebaseCrashlytics.getInstance().recordException(e2);
					}
				}
				degRadTextView.setText(angleUnit);
			}
		}

        // load and display last values
        x_2.U0(context);
        // The formula from x_2.U0 has '.' turned into the display separator before it is shown and
        // previewed.
        String formula = x_2.U0(context);
        formula = formula.replace('.', CalcSymbols.DECIMAL_SEPARATOR);
        formulaEditText.setText(formula);

        calculate(false);

        // historyFragment is assigned in onViewCreated, which runs before onResume.
        historyFragment.refresh();
        
        super.onResume();
    }
    
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	int id = v.getId();
		// A press on the hint overlay fades it out over 500 ms and stops it taking clicks. It also
		// sets "is_calc_keypad_page_xp", which onViewCreated checks so the hint is not replayed;
		// returning false lets the touch continue.
		if (id == R.id.drag_drop_hint_layout) {
    		if(event.getAction() == MotionEvent.ACTION_DOWN) {
    			Animation anim = UnitUtils.createFadeAnimation(1, 0, 500);
    			anim.setAnimationListener(new AnimEndListener(this, 1));
    			
    			dragDropHintLayout.startAnimation(anim);
    			dragDropHintLayout.setClickable(false);

                if (context != null) {
                    PrefUtil.putBoolean(context, 0, "is_calc_keypad_page_xp", true);
                }
    		}
    	}
    	return false;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
    	ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();
    	if (actionBar != null) {
            actionBar.setTitle(R.string.menu_calculator);
            getActivity().invalidateOptionsMenu();
		}

		((MainActivity) getHostActivity()).inAppHelper = null;
		
		// A new history panel is created for each view and shown on the right through
		// MainActivity; saveHistory and onResume refresh it.
		historyFragment = new CalcHistoryFragment();
		((MainActivity) getHostActivity()).showRightFragment((CalcHistoryFragment) historyFragment);

        if( x_2.H1(this.context) == false) {
			x_2.p2(this.context, "");
		}
        
		// calculate, and so insertToken, onClick and onResume, need this evaluator, so none of
		// them may run before onViewCreated.
		evaluator = new Evaluator();
		
		Resources res = activity.getResources();
		maxTextSize = res.getDimension(R.dimen.exprMaxTextSize);
		minTextSize = res.getDimension(R.dimen.exprMinTextSize);
		stepTextSize = res.getDimension(R.dimen.exprStepTextSize);

        calcAreaLayout = (ViewGroup) v.findViewById(R.id.calc_area_layout);
        calcAreaLayout.addOnLayoutChangeListener(new KeypadLayoutChangeListener(this, 0));
        
        updateMemoryTitle();
        
        formulaEditText = (CalcEditText) v.findViewById(R.id.calc_formula_edittext);
        formulaEditText.setTextSize(maxTextSize, minTextSize, stepTextSize);
        
        x_2.U0(context);
        // Each of these listener slots gets its own KeypadListener bound to this fragment rather
        // than the shared keypadListener.
        formulaEditText.setOnNumberChangedListener(new KeypadListener(this));

        formulaEditText.setOnCalcEditTextListener(new KeypadListener(this));
        
    	formulaEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
    	formulaEditText.setTextIsSelectable(true);
    	
    	formulaEditText.setOnFocusChangeListener(new KeypadFocusChangeListener(this, 0));
    	formulaEditText.requestFocus();

        formulaEditText.setOnClickListener(new PagerClickListener(this));
        
		resultTextView = (MyTextView) v.findViewById(R.id.calc_result_textview);
		
		degRadTextView = (TextView) v.findViewById(R.id.calc_degrad_textview);
		degRadTextView.setText(x_2.F0(context));
		degRadTextView.setOnClickListener(this);
		
		dragDropHintLayout = (ViewGroup) v.findViewById(R.id.drag_drop_hint_layout);
        dragDropHintImageView = (ImageView) v.findViewById(R.id.drag_drop_hint_imageview);
        if (dragDropHintLayout != null) {
        	dragDropHintLayout.setOnTouchListener(this);
        }

        // The drag hint plays only in portrait, where several keypad pages exist, and stays hidden
        // once the overlay has been touched.
        if (AndroidUtils.isPortrait(getContext())) {// 드래그 힌트
            if (context != null && PrefUtil.getBoolean(context, 0, "is_calc_keypad_page_xp", false) ) {
                if (dragDropHintLayout != null) {
                    dragDropHintLayout.setVisibility(View.GONE);
                }
            } else {
                playHintAnimation();
            }
        }
        
        keypadLayout = (ViewGroup) v.findViewById(R.id.keypad_layout);
        
        // 키패드 페이지 뷰
        keypadViewPager = (ViewPager) v.findViewById(R.id.keypad_viewpager);
        // A limit of 2 keeps both other pages alive from any page, so none of the three portrait
        // pages is rebuilt while swiping.
        keypadViewPager.setOffscreenPageLimit(2);

        // 페이지뷰 생성
        final Activity hostActivity = this.getHostActivity();
        // Page order is 0, 1, 2 as the field comments state; only portrait adds keypad1 and
        // keypad2.
        Vector<KeypadView> pages = new Vector<>();
        if (AndroidUtils.isPortrait(this.getContext()) == true) {
            keypad = new Keypad0View(hostActivity);
        } else {
            keypad = new KeypadLandView(hostActivity);
        }
        keypad.setOnKeypadListener(keypadListener);
        pages.add(keypad);
		if (AndroidUtils.isPortrait(this.getContext()) == true) {
			keypad1 = new Keypad1View(hostActivity);
			keypad1.setOnKeypadListener(keypadListener);
			pages.add(keypad1);

			keypad2 = new Keypad2View(hostActivity);
			keypad2.setOnKeypadListener(keypadListener);
			pages.add(keypad2);
		}

		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter();
        tabPagerAdapter.pages = pages;
        keypadViewPager.setAdapter(tabPagerAdapter);
        
        // page change listener
        keypadViewPager.addOnPageChangeListener(new PagerChangeListener(this, 0));
        
        // 화면에 따라 상하 비율
        if (AndroidUtils.isPortrait(this.getContext()) == true) {
            // Screens less tall than 1.7 times their width (16:10 gives 1.6) get a 30/70 split
            // between the formula area and the keypad; taller ones keep the layout's weights.
            double screenRatio = AndroidUtils.getScreenHeight() / AndroidUtils.getScreenWidth();
            if (screenRatio < 1.7) {
            	LinearLayout.LayoutParams calcParam = (LinearLayout.LayoutParams) calcAreaLayout.getLayoutParams();
            	calcParam.weight = 30;
            	calcAreaLayout.setLayoutParams(calcParam);

            	LinearLayout.LayoutParams keypadParam = (LinearLayout.LayoutParams) keypadLayout.getLayoutParams();
            	keypadParam.weight = 70;
            	keypadLayout.setLayoutParams(keypadParam);
			}
		}

		messageHandler.sendEmptyMessageDelayed(messageWhat, 10);
        
        // When x_2.H1 returns false, both the formula and the preview start empty.
        if (x_2.H1(context) == false) {
        	formulaEditText.setText("");
            resultTextView.setText("");
        }

        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * A trailing +, - , * or / is cut with StringUtils.trimEnd, then every bracket left open is
     * closed. "2*(3+(4" has a net count of 2 and becomes "2*(3+(4))"; a negative count (extra ')')
     * appends nothing.
     */
    public static String normalizeExpression(String expr) {
		if(expr.endsWith("+") || expr.endsWith("-") || expr.endsWith("*") || expr.endsWith("/")) {
			expr = StringUtils.trimEnd(expr, 1, 0);
		}

		int cntPosBracket = 0;
		for(int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (c == '(') {
				cntPosBracket++;
			} else if (c == ')') {
				cntPosBracket--;
			}
		}

		for (int i = 0; i < cntPosBracket; i++) {
			expr = EnumHelper.append(expr, ")");
		}

		return expr;
	}

    /**
     * The inverse trig forms are rewritten before the degree step, so in Deg mode "sin⁻¹(1)"
     * becomes "asin(1)" and then "asind(1)". "deg_rad_switch" defaults to "Deg", the same key
     * toggleDegRad writes; '√' becomes "sqrt".
     */
    public String convertExpression(String expr) {
        String exprCalc = expr;
        exprCalc = exprCalc.replace("E+", "E");
        exprCalc = exprCalc.replace(String.format("sin%s", "\u207b\u00b9"), "asin");
        exprCalc = exprCalc.replace(String.format("cos%s", "\u207b\u00b9"), "acos");
        exprCalc = exprCalc.replace(String.format("tan%s", "\u207b\u00b9"), "atan");
        
		String angleUnit = context == null ? "Deg" : context.getSharedPreferences(c0_2.a(context), 0).getString("deg_rad_switch", "Deg");
		if (angleUnit.equals("Deg")) {
			exprCalc = exprCalc.replace("sin", "sind");
			exprCalc = exprCalc.replace("cos", "cosd");
			exprCalc = exprCalc.replace("tan", "tand");
		}
		
        return exprCalc.replace("\u221a", "sqrt");
    }

    // 값을 커서 위치에 삽입하고, 앞뒤가 숫자나 괄호이면 곱하기 기호를 붙임
    public void insertToken(String token, boolean force) {
    	// '.' becomes the display separator and - * / become their display glyphs. Unless force is
    	// set, a token inserted into a non-empty formula is wrapped in brackets.
    	String tk = token.replace('.', CalcSymbols.DECIMAL_SEPARATOR)
    			.replace('-', '\u2013').replace('*', '\u00d7').replace('/', '\u00f7');
    	Editable text = formulaEditText.getText();
    	if (!force && text.length() != 0) {
    		tk = String.format("(%s)", tk);
    	}

    	char before = formulaEditText.getCharBeforeCursor();
    	char after = formulaEditText.getCharAfterCursor();
    	// A multiplication sign is added when the cursor follows an operand or ')', and again when
    	// it precedes a digit or '('. For example, formula "2" with the cursor at the end and
    	// token "-3" gives "2×(–3)".
    	if (before != '\0' && !CalcEditText.isOperator(before) && before != '(') {
    		text.insert(formulaEditText.getSelectionStart(), "\u00d7");
    		text.insert(formulaEditText.getSelectionStart(), tk);
    	} else {
    		text.insert(formulaEditText.getSelectionStart(), tk);
    	}
    	if (CalcEditText.isNumberChar(true, after) || after == '(') {
    		text.insert(formulaEditText.getSelectionStart(), "\u00d7");
    	}
        
        calculate(false);
    }
    
    public void showToastRes(int resId) {
        // Uses the activity's application context, so these calls need the fragment to be
        // attached.
        Context appContext = this.getActivity().getApplicationContext();
        Toast.makeText(appContext, resId, Toast.LENGTH_LONG).show();
    }

    public void showToast(String msg) {
    	// Null or empty messages are ignored rather than shown as a blank toast.
    	if (msg == null || msg.length() == 0) {
    		return;
    	}
    	
        Context appContext = this.getActivity().getApplicationContext();
    	Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }
    
    public void toggleDegRad() {
        // 각도 단위 Degree <-> Radian 토글
        String s = x_2.F0(context);
        // Any stored value other than "Deg" switches to "Deg". The new value is written to
        // "deg_rad_switch", which convertExpression reads, and shown on the keypad page and label.
        String angleUnit = (s.equals("Deg") ? "Rad" : "Deg");
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(c0_2.a(context), 0).edit();
			editor.putString("deg_rad_switch", angleUnit);
			editor.apply();
		}
        
        if (AndroidUtils.isPortrait(getContext())) {
	        if (keypad2 != null) {
				keypad2.setDegRad(angleUnit);
	        }
		} else {
			if (keypad != null) {
				KeypadLandView keypadLandview = (KeypadLandView) keypad;
				keypadLandview.setDegRad(angleUnit);
			}
		}
        degRadTextView.setText(angleUnit);
    }
    
    public void playHintAnimation() {
        if (dragDropHintImageView == null) {
            return;
        }

        // AnimationSet
        AnimationSet animationSet = new AnimationSet(true);
        // fading
        Animation anim = new AlphaAnimation(1, 0.5f);
        // Dims to half opacity and back: 200 ms each way through one reversed repeat.
        anim.setDuration(200);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(anim);
        
        // moving
        final float xFrom, xTo;
        // Large portrait screens slide a full own-width, from 0.1 to -0.9; others slide 0.7, from
        // 0.3 to -0.4. Each slide starts after 1 s and lasts 1 s.
        if (AndroidUtils.isLargeScreen() == true && AndroidUtils.isPortrait(getContext())) {
        	xFrom = 0.1f;
        	xTo = -0.9f;
        } else {
        	xFrom = 0.3f;
    		xTo = -0.4f;
        }
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(1000);
        anim.setDuration(1000);
        animationSet.addAnimation(anim);
        
        // The final 200 ms fade starts at 3 s; its AnimEndListener(this, 0) is notified when it
        // ends.
        anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        anim.setStartOffset(3000);
        anim.setAnimationListener(new AnimEndListener(this, 0));
        animationSet.addAnimation(anim);
        
        // run
        dragDropHintImageView.startAnimation(animationSet);
    }
    
	public void updateMemoryTitle() {
		BigDecimal bd = x_2.f1(context);
		// A non-zero value from x_2.f1 turns the ActionBar title into the memory label; zero
		// restores the calculator title.
		String title = bd.equals(BigDecimal.ZERO) ? null : getString(R.string.memory_n, bd.toString());
		ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();

		if (actionBar != null) {
            actionBar.setTitle(title == null ? getString(R.string.menu_calculator) : title);
            getActivity().invalidateOptionsMenu();
		}
	}
}
