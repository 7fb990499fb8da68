/*
 * Computes pay deductions and net income from a salary (annual or monthly), the number of
 * dependents including oneself, the number of children aged 20 or under, and a non-taxable amount,
 * then shows each figure as a row in a result list. Keypad keys go to whichever input has focus.
 * The RESULT key, the plus/minus buttons, a salary-type change and page display all run
 * calcSalary, which reads the fields, calls AppUtils.calculateSalaryDeductions and rebuilds the
 * rows. Text watchers keep the fields consistent with one another and persist each value through
 * AppPrefs, and onViewCreated restores them from shared preferences. The keypad and the result
 * container take turns on screen: showResult hides the keypad, showKeypad hides the results, and
 * each records which is showing so a recreated view can recompute. A calculation can also be added
 * to the salary history table, and the history fragment is then refreshed.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.util.AppUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.RepeatTouchListener;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.HashMap;

public class SalaryFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, MultiEditText.OnValueChangedListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Shown only while the keypad is hidden; tapping it calls showKeypad to bring the keypad back
	 * over the results.
	 */
	private View keypadToggle;
	private KeypadCurrencyView keypad;
	private MultiEditText salaryEdit;
	private MultiEditText dependentFamilyEdit; // 부양가족수 (본인포함)
	private MultiEditText childrenUnder20Edit; // 20세 이하 자녀수
	private MultiEditText nonTaxableEdit;
	private TextView salaryAmountText;
	private TextView nonTaxableAmountText;
	private Spinner salaryTypeSpinner;

	// 연봉 기준, 월급 기준
	public enum SalaryType { SALARY_ANNUAL, SALARY_MONTHLY }

	private SalaryType salaryType;
	/**
	 * Figures from the last calcSalary run, keyed by names such as "incomeY" and "netIncomeM"; the
	 * share action reads the same map.
	 */
	private HashMap<String, Double> calcResult;

	private ViewGroup keypadContainer;
	private ViewGroup resultContainer;

	/**
	 * Inputs of the last calculation, kept as the fields' raw text; it is what gets inserted into
	 * history and what the share text is built from.
	 */
	private SalaryHistoryTable.SalaryHistoryRow currentRow;
	/**
	 * History fragment placed by the host activity in onViewCreated; calcSalary refreshes it after
	 * inserting a row so the new entry appears.
	 */
	private SalaryHistoryFragment resultListener;

	/**
	 * Lets updateClearButton post its check to run after the current event has finished, rather
	 * than inside it.
	 */
	private Handler handler = new Handler();

	public boolean canGoBack() {
		return false;
	}

	@Override
	public void onPageShown() {
		// Each time the page is shown, the result is recomputed without animation and appended to
		// history.
		calcSalary(false, true);
	}

	/**
	 * Builds the result list from the current inputs. It returns early, leaving the old result in
	 * place, when the focused field's calculate() returns true or when the salary is 0.
	 */
	private void calcSalary(boolean showAnimation, boolean addToHistory) {
		String logLine = "calcSalary: " + showAnimation + ", " + addToHistory;

		boolean forwarded = false;
		// The focused field gets a chance to evaluate its own input first; if its calculate()
		// returns true, nothing is computed on this call.
		if (salaryEdit.isFocused()) {
			forwarded = salaryEdit.calculate();
			if (forwarded) { return; }
		}
		if (dependentFamilyEdit.isFocused()) {
			forwarded = dependentFamilyEdit.calculate();
			if (forwarded) { return; }
		}
		if (childrenUnder20Edit.isFocused()) {
			forwarded = childrenUnder20Edit.calculate();
			if (forwarded) { return; }
		}
		if (nonTaxableEdit.isFocused()) {
			forwarded = nonTaxableEdit.calculate();
			if (forwarded) { return; }
		}

		// salaryAmount
		double salaryAmount = salaryEdit.getDouble();
		// A zero salary gives nothing to compute, so focus moves to the salary field and no rows,
		// history entry or share data are produced.
		if (salaryAmount == 0) {
			salaryEdit.requestFocus();
			return;
		}

		// The spinner position is used as the enum ordinal (0 annual, 1 monthly), so the entries
		// of R.array.salary_type_arrays must stay in the enum's order.
		SalaryType aSalaryType = SalaryType.values()[salaryTypeSpinner.getSelectedItemPosition()];

		// dependentFamilyNo
		int dependentFamilyNo = dependentFamilyEdit.getIntValue();
		// The count includes the earner, so an empty, zero or negative entry is computed as 1.
		if (dependentFamilyNo <= 0) {
			dependentFamilyNo = 1;
		}

		// under20ChildrenNo
		int under20ChildrenNo = childrenUnder20Edit.getIntValue();

		// nonTaxableAmount
		double nonTaxableAmount = nonTaxableEdit.getDouble();



		currentRow = new SalaryHistoryTable.SalaryHistoryRow();
		currentRow.id = -1;
		currentRow.salaryType = aSalaryType;
		// The row keeps the fields' text, not the adjusted numbers. An empty dependents field is
		// stored as typed even though the calculation used 1.
		currentRow.salaryAmount = salaryEdit.getValue();
		currentRow.dependentFamilyNo = dependentFamilyEdit.getValue();
		currentRow.under20ChildrenNo = childrenUnder20Edit.getValue();
		currentRow.nonTaxableAmount = nonTaxableEdit.getValue();


		// Every key read below must be present in the returned map. If one is missing, unboxing
		// the null Double throws.
		calcResult = AppUtils.calculateSalaryDeductions(aSalaryType, salaryAmount, dependentFamilyNo,
				under20ChildrenNo, nonTaxableAmount);

		// result
		resultContainer.removeAllViews();

		addResultLine(0, getString(R.string.result_annual_income),
				null, null,
				calcResult.get("incomeY"));
		// Monthly figures are rounded half up to whole won before formatting; the annual figures
		// are shown as returned.
		addResultLine(0, getString(R.string.result_monthly_income),
				null, null,
				NumberFormatter.roundHalfUp(calcResult.get("incomeM"), 0));
		addDivider();
		addResultLine(0, getString(R.string.result_national_pension),
				"4.5%", getString(R.string.result_national_pension_desc),
				calcResult.get("nationalPensionM"));
		addResultLine(0, getString(R.string.result_health_insurance),
				"3.335%", getString(R.string.result_health_insurance_desc),
				calcResult.get("healthInsuranceM"));
		// Depth 1 marks a sub-item, such as long-term care under health insurance. The percent
		// strings are display labels only and do not feed the calculation.
		addResultLine(1, getString(R.string.result_longcare_insurance),
				"10.25%", getString(R.string.result_longcare_insurance_desc),
				calcResult.get("longCareInsuranceM"));
		addResultLine(0, getString(R.string.result_employment_insurance),
				"0.8%", getString(R.string.result_employment_insurance_desc),
				calcResult.get("employmentInsuranceM"));
		addResultLine(0, getString(R.string.result_income_tax),
				getString(R.string.result_income_tax_sub), getString(R.string.result_income_tax_desc),
				calcResult.get("settledTaxAmountM"));
		addResultLine(1, getString(R.string.result_local_income_tax),
				"10%", getString(R.string.result_local_income_tax_desc),
				calcResult.get("localIncomeTaxM"));
		addDivider();
		addResultLine(0, getString(R.string.result_deduct_sum),
				null, getString(R.string.result_deduct_sum_desc),
				calcResult.get("deductionSum"));
		addDivider();
		addResultLine(0, getString(R.string.result_net_income_annual),
				null, getString(R.string.result_net_income_annual_desc),
				calcResult.get("netIncomeY"));
		addResultLine(1, getString(R.string.result_net_income_monthly),
				null, getString(R.string.result_net_income_monthly_desc),
				NumberFormatter.roundHalfUp(calcResult.get("netIncomeM"), 0));

		showResult(showAnimation);

		// 계산내역 히스토리에 추가
		if (addToHistory) {
			SalaryHistoryTable table = SalaryHistoryTable.getInstance(context);
			table.insert(context, currentRow);
			Toast.makeText(activity, R.string.saved_in_history_msg, Toast.LENGTH_SHORT).show();
			if (resultListener != null) {
				resultListener.refreshView();
			}
		}
	}

	/**
	 * With animation, the keypad slides out first. Only when that animation ends is it set to
	 * GONE, the toggle revealed and the results faded in from 0 to 1 over 300 ms. Without
	 * animation, the same visibility changes happen at once.
	 */
	private void showResult(boolean showAnimation) {
		if (showAnimation) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.down_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					keypad.setVisibility(View.GONE);
					keypadToggle.setVisibility(View.VISIBLE);

					AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setDuration(300);
					keypadContainer.setVisibility(View.VISIBLE);
					keypadContainer.startAnimation(anim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }
			});
			keypad.startAnimation(anim);
		} else {
			keypad.setVisibility(View.GONE);
			keypadToggle.setVisibility(View.VISIBLE);

			keypadContainer.setVisibility(View.VISIBLE);
		}
		// Records that the results, not the keypad, are on screen. A recreated view reads a
		// keypad-state flag in onViewCreated and recomputes the result when it is true.
		AppPrefs.setLastDiscountKeypadState(context, true);
	}

	/**
	 * Inflates one result row and appends it to resultContainer. Depth 1 prefixes "└ ", a null
	 * percentLabel hides the percent text, and a null description hides the info icon and leaves
	 * the row unclickable.
	 */
	private void addResultLine(int depth, String resultLabel, String percentLabel, final String description,
							   double resultAmount) {
		String amountString = NumberFormatter.formatNumber(resultAmount);
		String logLine = "addResultValueLine: " + resultLabel
				+ (percentLabel != null ? "(" + percentLabel + ")" : "")
				+ ": " + amountString;

		LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
		View vg = layoutInflater.inflate(R.layout.part_discount_info, null);
		resultContainer.addView(vg);

		ViewGroup resultLineContainer = (ViewGroup) vg.findViewById(R.id.result_line_container);

		TextView readLabel = (TextView) vg.findViewById(R.id.read_label);
		TextView readPercent = (TextView) vg.findViewById(R.id.read_percent);
		ImageView readInfo = (ImageView) vg.findViewById(R.id.read_info);
		TextView readMoney = (TextView) vg.findViewById(R.id.read_money);

		String txt = String.format("%s%s", depth == 1 ? "└ " : "", resultLabel);
		readLabel.setText(txt);
		if (percentLabel == null) {
			readPercent.setVisibility(View.GONE);
		} else {
			readPercent.setText(percentLabel);
		}
		if (description == null) {
			readInfo.setVisibility(View.GONE);
		} else {
			// When a description is given, the whole row opens a dialog, titled with the row
			// label, that shows the description with its web addresses made into links.
			resultLineContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SpannableString msg = new SpannableString(description);
					Linkify.addLinks(msg, Linkify.WEB_URLS);
					DialogUtils.showMessageDialog(getHostActivity(), resultLabel, msg, true,
							getString(android.R.string.ok), true, true);
				}
			});
		}
		readMoney.setText(amountString);
	}

	private void addDivider() {
		LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
		View vg = layoutInflater.inflate(R.layout.part_discount_divider, null);
		resultContainer.addView(vg);
	}

	/**
	 * Restores a saved calculation into the inputs and reopens the keypad; an unknown id does
	 * nothing.
	 */
	public void loadHistoryRow(int rowId) {
		SalaryHistoryTable.SalaryHistoryRow historyRow = SalaryHistoryTable.getInstance(context).findById(rowId);
		if (historyRow == null) {
			return;
		}

		showKeypad();
		// salaryType is set before the spinner is moved, so onItemSelected sees no type change and
		// does not rescale the amounts being loaded.
		salaryType = historyRow.salaryType;
		AppPrefs.setLastSalaryInputs(context, salaryType, null, null, null, null);
		salaryTypeSpinner.setSelection(historyRow.salaryType.ordinal());
		// Salary is set before the non-taxable amount, and dependents before children, because the
		// non-taxable watcher caps its value at the salary and the children watcher caps its value
		// below the dependents.
		salaryEdit.setTextWithFormat(historyRow.salaryAmount);
		dependentFamilyEdit.setTextWithFormat(historyRow.dependentFamilyNo);
		childrenUnder20Edit.setTextWithFormat(historyRow.under20ChildrenNo);
		nonTaxableEdit.setTextWithFormat(historyRow.nonTaxableAmount);

		salaryEdit.requestFocus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_salary, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast assumes the host is an AppCompatActivity; the options menu is rebuilt whenever
		// an action bar is present.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.title_salary);
			ActivityCompat.invalidateOptionsMenu(getActivity());
		}

		((MainActivity) getHostActivity()).setDrawerListener(null);

		Activity hostActivity = getHostActivity();

		// A new history fragment is created on every view creation and handed to the host;
		// calcSalary keeps this reference so it can refresh it.
		resultListener = new SalaryHistoryFragment();
		((MainActivity) hostActivity).replaceFragment(resultListener);

		// 이전 계산 상태값 로드
		String[] lastCalcResult = {
				SalaryType.SALARY_ANNUAL.name(),
				"", "1", "", ""
		};
		if (context != null) {
			boolean keepLastInput = AppPrefs.isKeepLastInput(context);
			if (keepLastInput) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				lastCalcResult[0] = prefs.getString("last_salary_type", lastCalcResult[0]);
				// Any '@' in the stored text is turned into '.' before the value reaches the
				// fields.
				lastCalcResult[1] = prefs.getString("last_salary_amount", lastCalcResult[1]).replace("@", ".");
				lastCalcResult[2] = prefs.getString("last_salary_dependent_family_no", lastCalcResult[2]).replace("@", ".");
				lastCalcResult[3] = prefs.getString("last_salary_under_20_children_no", lastCalcResult[3]).replace("@", ".");
				lastCalcResult[4] = prefs.getString("last_salary_non_taxable_amount", lastCalcResult[4]).replace("@", ".");
			}
		}

		// salaryType
		salaryType = SalaryType.valueOf(lastCalcResult[0]);
		salaryTypeSpinner = (Spinner) view.findViewById(R.id.salary_type_spinner);
		ArrayAdapter<CharSequence> salaryTypeAdapter =
				ArrayAdapter.createFromResource(activity, R.array.salary_type_arrays, R.layout.spinner_item_1);
		salaryTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_1);
		salaryTypeSpinner.setAdapter(salaryTypeAdapter);
		salaryTypeSpinner.setSelection(salaryType.ordinal());
		salaryTypeSpinner.setOnItemSelectedListener(this);

		// salaryAmount
		salaryEdit = (MultiEditText) view.findViewById(R.id.salary_edit);
		salaryEdit.setFocusOnly();
		salaryEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
		salaryEdit.setTextWithFormat(lastCalcResult[1]);
		salaryEdit.setDigitLimit(13, 0);
		salaryEdit.setHint(NumberFormatter.formatNumber(0, 0));
		salaryEdit.setOnTouchListener(this);

		salaryEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit persists the salary text at once, with nulls for the other inputs,
				// and refreshes the reading in Korean won below the field.
				AppPrefs.setLastSalaryInputs(context,
						null, salaryEdit.getValue(), null, null, null);
				salaryAmountText.setText(NumberFormatter.toKoreanWon(salaryEdit.getValue()));
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		salaryAmountText = (TextView) view.findViewById(R.id.korean_won_amount);
		salaryAmountText.setText(NumberFormatter.toKoreanWon(lastCalcResult[1]));

		// 부양가족수 (본인포함)
		dependentFamilyEdit = (MultiEditText) view.findViewById(R.id.dependent_family_no);
		dependentFamilyEdit.setFocusOnly();
		dependentFamilyEdit.setFormatType(MultiEditText.FormatType.NUMBER);
		dependentFamilyEdit.setTextWithFormatStripZeros(lastCalcResult[2]);
		dependentFamilyEdit.setDigitLimit(2, 0);
		dependentFamilyEdit.setHint("1");
		dependentFamilyEdit.setOnTouchListener(this);

		dependentFamilyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an entry of exactly 0 is rewritten to 1, because the earner always counts.
				// The -1 fallback differs from 0, so it never triggers the rewrite.
				if (dependentFamilyEdit.getIntValueOr(-1) == 0) {
					dependentFamilyEdit.setTextWithFormat("1");
				}

				AppPrefs.setLastSalaryInputs(context,
						null, null, dependentFamilyEdit.getValue(), null, null);
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		View dependentFamilyNoPlus = view.findViewById(R.id.dependent_family_no_plus);
		View dependentFamilyNoMinus = view.findViewById(R.id.dependent_family_no_minus);
		dependentFamilyNoPlus.setOnClickListener(this);
		dependentFamilyNoPlus.setOnTouchListener(new RepeatTouchListener());
		dependentFamilyNoMinus.setOnClickListener(this);
		dependentFamilyNoMinus.setOnTouchListener(new RepeatTouchListener());

		// 20세 이하 자녀수
		childrenUnder20Edit = (MultiEditText) view.findViewById(R.id.children_under_20_edit);
		childrenUnder20Edit.setFocusOnly();
		childrenUnder20Edit.setFormatType(MultiEditText.FormatType.NUMBER);
		childrenUnder20Edit.setTextWithFormatStripZeros(lastCalcResult[3]);
		childrenUnder20Edit.setDigitLimit(2, 0);
		childrenUnder20Edit.setHint("0");
		childrenUnder20Edit.setOnTouchListener(this);

		childrenUnder20Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int dependentFamilyNo = dependentFamilyEdit.getIntValue();
				int under20ChildrenNo = childrenUnder20Edit.getIntValue();
				// Children must stay below dependents. For example, with 3 dependents, typing 5
				// rewrites the field to 2; the rewrite calls this watcher again, and 2 < 3 ends
				// it. An empty dependents field, read as 0, skips the cap.
				if (under20ChildrenNo >= dependentFamilyNo && dependentFamilyNo != 0) {
					childrenUnder20Edit.setTextWithFormat(String.valueOf(dependentFamilyNo - 1));
				}

				AppPrefs.setLastSalaryInputs(context,
						null, null, null, childrenUnder20Edit.getValue(), null);
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		View children20Plus = view.findViewById(R.id.children_under_20_plus);
		View children20Minus = view.findViewById(R.id.children_under_20_minus);
		children20Plus.setOnClickListener(this);
		children20Plus.setOnTouchListener(new RepeatTouchListener());
		children20Minus.setOnClickListener(this);
		children20Minus.setOnTouchListener(new RepeatTouchListener());

		// 비과세액 (ex. 식대)
		nonTaxableEdit = (MultiEditText) view.findViewById(R.id.non_taxable_edit);
		nonTaxableEdit.setFocusOnly();
		nonTaxableEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
		nonTaxableEdit.setTextWithFormat(lastCalcResult[4]);
		nonTaxableEdit.setDigitLimit(12, 0);
		nonTaxableEdit.setHint(NumberFormatter.formatNumber(0, 0));
		nonTaxableEdit.setOnTouchListener(this);

		nonTaxableEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				double nonTaxableAmount = nonTaxableEdit.getDouble();
				double salaryAmount = salaryEdit.getDouble();
				// The non-taxable amount is capped at the salary. For example, with a salary of
				// 2,000,000, entering 2,500,000 sets the field to the salary text and shows a
				// toast. The rewrite calls this watcher again, and the equal values end it.
				if (nonTaxableAmount > salaryAmount) {
					nonTaxableEdit.setTextWithFormat(salaryEdit.getValue());
					Toast.makeText(getHostActivity(), "비과세액은 급여를 초과할 수 없습니다.", Toast.LENGTH_LONG).show();
				}

				AppPrefs.setLastSalaryInputs(context,
						null, null, null, null, nonTaxableEdit.getValue());
				nonTaxableAmountText.setText(NumberFormatter.toKoreanWon(nonTaxableEdit.getValue()));
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		nonTaxableAmountText = (TextView) view.findViewById(R.id.non_taxable_korean_won_amount);
		nonTaxableAmountText.setText(NumberFormatter.toKoreanWon(lastCalcResult[4]));

		// 부양가족수 물음표 버튼
		View dependentFamilyNoInfo = view.findViewById(R.id.dependent_family_no_info);
		dependentFamilyNoInfo.setOnClickListener(this);

		// 20세 이하 자녀수 물음표 버튼
		View children20Info = view.findViewById(R.id.children_under_20_info);
		children20Info.setOnClickListener(this);

		// 비과세액 물음표 버튼
		View nonTaxableInfo = view.findViewById(R.id.non_taxable_info);
		nonTaxableInfo.setOnClickListener(this);

		// keypadContainer
		keypadContainer = (ViewGroup) view.findViewById(R.id.result_viewer_container);
		resultContainer = (ViewGroup) view.findViewById(R.id.result_container);

		view.findViewById(R.id.result_save).setOnClickListener(this);
		// Deferred by updateClearButton, so it still runs after the keypad field below has been
		// assigned.
		updateClearButton();

		// keypad
		keypad = (KeypadCurrencyView) view.findViewById(R.id.calc_keypad);
		keypad.setOnKeypadListener(new KeyHandler() {
			@Override
			public boolean handleKey(CalcKey aKey) {
				// The keypad reports clear state 0 when updateClearButton found nothing to clear
				// in the focused field. In that state CLEAR resets every input, putting dependents
				// back to "1" rather than empty.
				if (aKey == CalcKey.CLEAR && keypad.getClearState() == 0) {
					salaryEdit.clear();
					dependentFamilyEdit.setTextWithFormat("1");
					childrenUnder20Edit.clear();
					nonTaxableEdit.clear();
					return true;
				}
				// 오른쪽 드로워 패널이 열려있을 때는 del 버튼 누를 시 바로 닫기
				else if (aKey == CalcKey.DEL) {
					// Returning false leaves DEL unhandled by this fragment while the right drawer
					// is open.
					if (((MainActivity) activity).isRightDrawerOpen()) {
						return false;
					}
				}

				// RESULT computes with animation and saves to history according to the
				// auto-archive preference. Every other key goes only to the focused input, and the
				// clear button is then reassessed.
				if (aKey == CalcKey.RESULT) {
					calcSalary(true, AppPrefs.isAutoArchiveOn(context));
				} else {
					if (salaryEdit.isFocused()) {
						salaryEdit.setKey(aKey, SalaryFragment.this);
					}
					if (dependentFamilyEdit.isFocused()) {
						dependentFamilyEdit.setKey(aKey, SalaryFragment.this);
					}
					if (childrenUnder20Edit.isFocused()) {
						childrenUnder20Edit.setKey(aKey, SalaryFragment.this);
					}
					if (nonTaxableEdit.isFocused()) {
						nonTaxableEdit.setKey(aKey, SalaryFragment.this);
					}
					updateClearButton();
				}
				return true;
			}
		});

		// 키패드 여닫기 버튼
		keypadToggle = view.findViewById(R.id.keypad_toggle);
		keypadToggle.setOnClickListener(this);

		// 이전에 결과 화면이 표시되어 있었으면 다시 계산해서 보여줌
		boolean isKeypadOpen = false;
		if (context != null) {
			isKeypadOpen = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("last_discount_keypad_state", false);
		}

		if (isKeypadOpen) {
			calcSalary(false, false);
		}

		// In portrait the keypad takes half the content height across the full screen width; in
		// landscape it gets half the screen width and the full content height.
		if (AndroidUtils.isPortrait()) {
			try {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
				int height = (int)(getContentHeight() * 0.5);
				params.height = height;
				keypad.setLayoutParams(params);
				keypad.resizeViews((int) AndroidUtils.getScreenWidth(), params.height);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else {
			keypad.resizeViews((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// Focus goes to the first empty input, checking visible fields only after the salary, and
		// otherwise falls back to the salary field.
		if (salaryEdit.getValue().length() == 0) {
			salaryEdit.requestFocus();
		} else if (dependentFamilyEdit.isShown() && dependentFamilyEdit.getValue().length() == 0) {
			dependentFamilyEdit.requestFocus();
		} else if (childrenUnder20Edit.isShown() && childrenUnder20Edit.getValue().length() == 0) {
			childrenUnder20Edit.requestFocus();
		} else if (nonTaxableEdit.isShown() && nonTaxableEdit.getValue().length() == 0) {
			nonTaxableEdit.requestFocus();
		} else {
			salaryEdit.requestFocus();
		}

		updateClearButton();

		super.onResume();
	}

	/**
	 * Enables the keypad's clear button (state 1) when the focused input has something to clear,
	 * and disables it (state 0) otherwise. The check runs from a posted Runnable, so it sees focus
	 * and text after the current event is done.
	 */
	private void updateClearButton() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean isClearEnabled = false;
				if (salaryEdit != null && salaryEdit.isFocused()) {
					isClearEnabled = salaryEdit.length() != 0;
				}
				if (dependentFamilyEdit != null && dependentFamilyEdit.isFocused()) {
					// For dependents, a lone "1" counts as empty, since that is the value CLEAR
					// resets it to.
					isClearEnabled = dependentFamilyEdit.length() != 0 && (
							dependentFamilyEdit.length() != 1 || !dependentFamilyEdit.getValue().equals("1"));
				}
				if (childrenUnder20Edit != null && childrenUnder20Edit.isFocused()) {
					isClearEnabled = childrenUnder20Edit.length() != 0;
				}
				if (nonTaxableEdit != null && nonTaxableEdit.isFocused()) {
					isClearEnabled = nonTaxableEdit.length() != 0;
				}

				if (keypad != null) {
					keypad.setClearButtonState(isClearEnabled ? 1 : 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.keypad_toggle:
				showKeypad();
				break;
			case R.id.dependent_family_no_info:
				DialogUtils.showMessageDialog(getHostActivity(),
						getString(R.string.dependent_family_no), getString(R.string.dependent_family_no_desc),
						getString(android.R.string.ok), true);
				break;
			case R.id.dependent_family_no_minus: {
				// Dependents cannot go below 1. Children are pulled down to one less than the new
				// count; for example, 3 dependents with 2 children become 2 and 1.
				int dependentFamilyNo = dependentFamilyEdit.getIntValue() - 1;
				int under20ChildrenNo = childrenUnder20Edit.getIntValue();
				if (dependentFamilyNo < 1) {
					dependentFamilyNo = 1;
				}
				if (under20ChildrenNo >= dependentFamilyNo) {
					childrenUnder20Edit.setTextWithFormat(String.valueOf(dependentFamilyNo - 1));
				}

				dependentFamilyEdit.setTextWithFormat(String.valueOf(dependentFamilyNo));

				// Animation is used only when the keypad is on screen, so its slide-out leads into
				// the refreshed results. These recalculations never add history.
				boolean showAnimation = keypad != null && keypad.isShown();
				calcSalary(showAnimation, false);
				break;
			}
			case R.id.dependent_family_no_plus: {
				// No upper limit is applied here.
				int dependentFamilyNo = dependentFamilyEdit.getIntValue() + 1;
				dependentFamilyEdit.setTextWithFormat(String.valueOf(dependentFamilyNo));

				boolean showAnimation = keypad != null && keypad.isShown();
				calcSalary(showAnimation, false);
				break;
			}
			case R.id.children_under_20_info:
				DialogUtils.showMessageDialog(getHostActivity(),
						getString(R.string.children_under_20), getString(R.string.children_under_20_desc),
						getString(android.R.string.ok), true);
				break;
			case R.id.children_under_20_minus: {
				int childrenUnder20 = childrenUnder20Edit.getIntValue() - 1;
				if (childrenUnder20 < 0) {
					childrenUnder20 = 0;
				}

				childrenUnder20Edit.setTextWithFormat(String.valueOf(childrenUnder20));

				boolean showAnimation = keypad != null && keypad.isShown();
				calcSalary(showAnimation, false);
				break;
			}
			case R.id.children_under_20_plus: {
				// An increment that would reach the dependents count is undone. For example, 2
				// dependents with 1 child stays at 1.
				int childrenUnder20 = childrenUnder20Edit.getIntValue() + 1;
				int dependentFamilyNo = dependentFamilyEdit.getIntValue();
				if (childrenUnder20 >= dependentFamilyNo) {
					childrenUnder20 = childrenUnder20 - 1;
				}

				childrenUnder20Edit.setTextWithFormat(String.valueOf(childrenUnder20));

				boolean showAnimation = keypad != null && keypad.isShown();
				calcSalary(showAnimation, false);
				break;
			}
			case R.id.non_taxable_info:
				DialogUtils.showMessageDialog(getHostActivity(),
						getString(R.string.non_taxable_amount), getString(R.string.non_taxable_amount_desc),
						getString(android.R.string.ok), true);
				break;
			case R.id.result_save:
				// Shares the inputs and figures from the most recent calcSalary run, not whatever
				// is currently typed.
				String resultStr = AppUtils.buildSalaryShareText(getHostActivity(), currentRow, calcResult);
				DialogUtils.shareText(activity, activity.getString(R.string.result_send_title), resultStr);
				break;
		}
	}

	/**
	 * Slides the keypad in with up_in and fades the results out over 300 ms. Either animation
	 * ending sets the result container to GONE. The toggle becomes INVISIBLE, so it keeps its
	 * layout space.
	 */
	private void showKeypad() {
		keypadToggle.setVisibility(View.INVISIBLE);
		keypad.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.up_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				keypadContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		keypad.startAnimation(anim);

		AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setDuration(300);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				keypadContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		keypadContainer.startAnimation(anim2);

		// Records that the keypad is up, so a recreated view will not recompute results on its
		// own.
		AppPrefs.setLastDiscountKeypadState(context, false);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean ret = false;
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
				case R.id.salary_edit:
				case R.id.dependent_family_no:
				case R.id.children_under_20_edit:
				case R.id.non_taxable_edit:
					updateClearButton();
					if (keypad != null && !keypad.isShown()) {
						showKeypad();
					}
					break;
			}
		}
		return ret;
	}

	@Override
	public void onInputChanged(View input, int length, String keyLabel) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String logLine = "onItemSelected, parent: " + parent
				+ ", view: " + view + ", position: " + position + ", id: " + id;
		if (parent == null) {
			return;
		}

		switch (parent.getId()) {
			case R.id.salary_type_spinner:
				SalaryType selType = SalaryType.values()[position];
				// Switching type rescales the amounts. Annual to monthly divides by 12 and the
				// long cast drops the fraction: 50,000,000 becomes 4,166,666, and switching back
				// gives 49,999,992, not the original.
				if (selType != salaryType) {
					salaryType = selType;

					// 급여 변환
					String annualStr = salaryEdit.getValue();
					double salaryAmount = salaryEdit.getDouble();
					// A zero or empty salary is left as it is; annualStr then holds the field's
					// current text, and that text is what gets persisted.
					if (salaryAmount > 0) {
						double converted = salaryType == SalaryType.SALARY_ANNUAL ?
								salaryAmount * 12 : salaryAmount / 12;
						annualStr = String.valueOf((long)converted);
						salaryEdit.setTextWithFormat(annualStr);
					}

					// 비과세액도 같은 기준으로 변환
					String nonTaxableAmountStr = nonTaxableEdit.getValue();
					double nonTaxableAmount = nonTaxableEdit.getDouble();
					if (nonTaxableAmount > 0) {
						double converted = salaryType == SalaryType.SALARY_ANNUAL ?
								nonTaxableAmount * 12 : nonTaxableAmount / 12;
						nonTaxableAmountStr = String.valueOf((long)converted);
						nonTaxableEdit.setTextWithFormat(nonTaxableAmountStr);
					}

					// Persists the new type together with the converted salary and non-taxable
					// texts; dependents and children are passed as null.
					AppPrefs.setLastSalaryInputs(context,
							salaryType, annualStr, null, null, nonTaxableAmountStr);

					updateClearButton();
					// Results are recomputed only while they are on screen, that is, while the
					// keypad is hidden; otherwise the new values wait for RESULT.
					if (keypad != null && !keypad.isShown()) {
						calcSalary(false, false);
					}
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
