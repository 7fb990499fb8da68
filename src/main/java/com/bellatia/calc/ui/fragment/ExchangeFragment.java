/*
 * Runs a two-way currency converter screen with a from field, a to field, a currency picker for
 * each side, a custom keypad and a sortable currency list. onViewCreated fills in favorites on
 * first run, restores the last codes and amounts from the default shared preferences, builds
 * mCurrencyList from a string-array resource and wires every listener, then runs sortCurrencyList,
 * updateCurrencyRateList and calcCurrencyRate in that order. calcCurrencyRate is the hub: it fills
 * whichever amount field lacks focus and then pushes codes, rate and amount to the adapter. Each
 * code or amount change is passed to AppSettings.saveLastExchange, with null in the slots that
 * call does not set.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.common.AppLog;
import com.bellatia.calc.common.CurrencySortType;
import com.bellatia.calc.utils.CurrencyData;
import com.bellatia.calc.utils.NumberFormatter;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.CurrencyChooseActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.CurrencyListAdapter;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.ScreenUtils;
import lib.common.util.FileUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ExchangeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		MultiEditText.EditKeyListener {
	private static final String TAG = "ExchangeFragment";

	private MultiEditText mFromEt;
	private MultiEditText mToEt;
	private TextView mFromPickTv;
	private TextView mToPickTv;
	private ImageView mSwapIv;
	private TextView mUpdateTimeTv;
	private ImageView mRefreshIv;
	private TextView mInfoTv;

	private String[] mCurrencyCodes;
	/**
	 * The selected pair. It is restored from preferences and changed by the pickers, the list
	 * callbacks and swapCurrency, and calcCurrencyRate reads it to look up both rates.
	 */
	private String mFromCurrencyCode;
	private String mToCurrencyCode;

	/**
	 * Holds one item per resource entry and is sorted in place and handed to the adapter.
	 * updateCurrencyRateList writes each item's rate, and the adapter's favorite callbacks flip
	 * its favorite flag.
	 */
	private ArrayList<CurrencyItem> mCurrencyList;
	private RecyclerView mRecyclerView;
	private CurrencyListAdapter mCurrencyAdapter;

	private KeypadCurrencyView mKeypadView;
	private View mKeypadBackView;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment.
	 * refreshCurrencyRates uses it both to delay the download and to bring the download result
	 * back to that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_exchange, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Assumes the host is an AppCompatActivity, or the cast throws.
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.exchange_rate_title);
			getActivity().invalidateOptionsMenu();
		}

		// init currency codes
		String defaultNewCurrencyCode = "EUR";
		// Favorites are seeded only while the stored favorites string is empty. The locale's own
		// currency is skipped in the fixed sequence and added by the last call instead, so it is
		// added once whether or not it is in the sequence.
		if (mApplContext != null && PreferenceManager.getDefaultSharedPreferences(mApplContext)
				.getString("favorite_currency_string_list", "").length() == 0) {
			String localeDefaultCurrencyCode = DecimalFormat.getCurrencyInstance().getCurrency().getCurrencyCode();

			// add around 10 favorites on the first start
			if (!localeDefaultCurrencyCode.equals("KRW"))
				AppSettings.addFavoriteCurrency(mApplContext, "KRW");
			if (!localeDefaultCurrencyCode.equals("CNY"))
				AppSettings.addFavoriteCurrency(mApplContext, "CNY");
			if (!localeDefaultCurrencyCode.equals("JPY"))
				AppSettings.addFavoriteCurrency(mApplContext, "JPY");
			if (!localeDefaultCurrencyCode.equals("CAD"))
				AppSettings.addFavoriteCurrency(mApplContext, "CAD");
			if (!localeDefaultCurrencyCode.equals("AUD"))
				AppSettings.addFavoriteCurrency(mApplContext, "AUD");
			if (!localeDefaultCurrencyCode.equals("GBP"))
				AppSettings.addFavoriteCurrency(mApplContext, "GBP");
			if (!localeDefaultCurrencyCode.equals("EUR"))
				AppSettings.addFavoriteCurrency(mApplContext, "EUR");
			if (!localeDefaultCurrencyCode.equals("USD"))
				AppSettings.addFavoriteCurrency(mApplContext, "USD");
			// add locale default currency code as favorite
			AppSettings.addFavoriteCurrency(mApplContext, localeDefaultCurrencyCode);

			DecimalFormat.getCurrencyInstance().getCurrency().getCurrencyCode();
		}

		/* Init from, to last currency. */
		String localeCurrencyCode = BDSystem.getLocaleCurrency().getCurrencyCode();
		if (!localeCurrencyCode.equals("USD"))
			defaultNewCurrencyCode = localeCurrencyCode;
		// The slots are from code, from amount, to code and to amount. The amounts stay "" unless
		// keep-last-amount is enabled.
		String[] lastInfo = new String[] { "USD", "", defaultNewCurrencyCode, "" };
		if (mApplContext != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mApplContext);
			lastInfo[0] = settings.getString("last_exchange_from_code", lastInfo[0]);
			if (AppSettings.isKeepLastAmount(mApplContext))
				lastInfo[1] = settings.getString("last_exchange_from_amount", lastInfo[1]);
			lastInfo[2] = settings.getString("last_exchange_to_code", lastInfo[2]);
			if (AppSettings.isKeepLastAmount(mApplContext))
				lastInfo[3] = settings.getString("last_exchange_to_amount", lastInfo[3]);
		}
		String savedLastFromCurrencyCode = lastInfo[0];
		String savedLastFromAmount = lastInfo[1];
		String savedLastToCurrencyCode = lastInfo[2];
		String savedLastToAmount = lastInfo[3];

		mFromCurrencyCode = savedLastFromCurrencyCode;
		mToCurrencyCode = savedLastToCurrencyCode;

		// init currency list
		if (mCurrencyList == null)
			mCurrencyList = new ArrayList<>();
		else
			mCurrencyList.clear();

		// Each entry is split into a code part and a name part. The length passed for the name is
		// the entry length minus six, so an entry shorter than six characters gives a negative
		// length.
		String[] codes = getResources().getStringArray(R.array.currency_list);
		mCurrencyCodes = codes;
		for (String code : codes) {
			String displayCode = FileUtils.left(code, 3);
			String displayName = FileUtils.right(code, code.length() - 6);
			mCurrencyList.add(new CurrencyItem(displayCode, displayName));
		}

		mFromPickTv = (TextView)view.findViewById(R.id.from_pick_textview);
		mFromPickTv.setOnClickListener(this);
		setCurrencyOnTextView(mFromPickTv, mFromCurrencyCode);

		// Both fields get the same limits, with the decimal count read from settings. Changing
		// that setting recreates the view through updateNumOfDecimals, so this line runs again
		// with the new value.
		int numOfDecimals = AppSettings.getCurrencyNumOfDecimals(mApplContext);
		mFromEt = (MultiEditText)view.findViewById(R.id.from_edittext);
		mFromEt.setFocusOnly();
		mFromEt.setTextWithFormat(savedLastFromAmount);
		mFromEt.setOnTouchListener(this);
		mFromEt.setDigitLimit(12, numOfDecimals);
		mFromEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit stores the raw from text and updates the keypad's result button,
				// which depends on whether the text holds an operator.
				AppSettings.saveLastExchange(mApplContext, null, mFromEt.getTextWithoutFormat(), null, null);

				setKeypadResultButton(mFromEt.getTextWithoutFormat());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mToPickTv = (TextView)view.findViewById(R.id.to_pick_textview);
		mToPickTv.setOnClickListener(this);
		setCurrencyOnTextView(mToPickTv, mToCurrencyCode);

		mToEt = (MultiEditText)view.findViewById(R.id.to_edittext);
		mToEt.setFocusOnly();
		mToEt.setTextWithFormat(savedLastToAmount);
		mToEt.setOnTouchListener(this);
		mToEt.setDigitLimit(12, numOfDecimals);
		mToEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The to side only stores its amount. The result-button state is not refreshed
				// here.
				AppSettings.saveLastExchange(mApplContext, null, null, null, mToEt.getTextWithoutFormat());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSwapIv = (ImageView)view.findViewById(R.id.swap_imageview);
		mSwapIv.setOnClickListener(this);

		mUpdateTimeTv = (TextView)view.findViewById(R.id.update_time_textview);

		mRefreshIv = (ImageView)view.findViewById(R.id.refresh_imageview);
		mRefreshIv.setOnClickListener(this);

		mInfoTv = (TextView)view.findViewById(R.id.info_textview);
		// When the rate-info setting is off, a hint is shown instead. It fades between full and
		// half opacity, 1000 ms per pass, with 10 reversing repeats, so it runs for about 11
		// seconds. When the setting is on, calcCurrencyRate writes the cross rate into this view.
		if (!AppSettings.isShowExchangeRateInfo(mApplContext)) {
			mInfoTv.setVisibility(View.VISIBLE);
			mInfoTv.setText(R.string.exchange_info_string);

			AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.5f);
			fadeAnimation.setDuration(1000);
			fadeAnimation.setRepeatCount(10);
			fadeAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			mInfoTv.startAnimation(fadeAnimation);
		}

		mRecyclerView = (RecyclerView)view.findViewById(R.id.currency_recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Hides the keypad as soon as the user starts dragging the list, which frees
				// screen space for rows.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					hideKeypad();
				}
			}
		});
		mCurrencyAdapter = new CurrencyListAdapter(getBaseActivity());
		mCurrencyAdapter.setOnCurrencyListAdapterListener(new CurrencyListAdapter.CurrencyListListener() {
			@Override
			public void onFromCurrencySelected(String currencyCode) {
				mFromCurrencyCode = currencyCode;

				AppSettings.saveLastExchange(mApplContext, mFromCurrencyCode, null, null, null);

				setCurrencyOnTextView(mFromPickTv, mFromCurrencyCode);

				// Passing true rebuilds the adapter list, because the from code that the list
				// amounts depend on has changed.
				calcCurrencyRate(true);
			}

			@Override
			public void onToCurrencySelected(String currencyCode) {
				mToCurrencyCode = currencyCode;

				AppSettings.saveLastExchange(mApplContext, null, null, mToCurrencyCode, null);

				setCurrencyOnTextView(mToPickTv, mToCurrencyCode);

				calcCurrencyRate(true);
			}

			@Override
			public void onFavoriteAdded(String currencyCode) {
				// Only the first item with a matching code is flagged. The list is then re-sorted
				// so the item moves into or out of the favorites block at the top.
				for (CurrencyItem item : mCurrencyList) {
					if (item.code.equals(currencyCode)) {
						item.favorite = true;
						break;
					}
				}
				sortCurrencyList();

				double fromAmount = mFromEt.getDouble();
				mCurrencyAdapter.setList(mCurrencyList, mFromCurrencyCode, mToCurrencyCode,
						CurrencyData.getRate(mFromCurrencyCode), fromAmount);
			}

			@Override
			public void onFavoriteRemoved(String currencyCode) {
				for (CurrencyItem item : mCurrencyList) {
					if (item.code.equals(currencyCode)) {
						item.favorite = false;
						break;
					}
				}
				sortCurrencyList();

				double fromAmount = mFromEt.getDouble();
				mCurrencyAdapter.setList(mCurrencyList, mFromCurrencyCode, mToCurrencyCode,
						CurrencyData.getRate(mFromCurrencyCode), fromAmount);
			}

			@Override
			public void onDataChanged() {
				// Passing false refreshes the adapter without handing it a new list.
				calcCurrencyRate(false);
			}

			@Override
			public void onCancel() {

			}
		});

		/* Init currency list */
		double fromAmount = mFromEt.getDouble();
		mCurrencyAdapter.setList(mCurrencyList, mFromCurrencyCode, mToCurrencyCode,
				CurrencyData.getRate(mFromCurrencyCode), fromAmount);
		mRecyclerView.setAdapter(mCurrencyAdapter);

		mKeypadView = (KeypadCurrencyView)view.findViewById(R.id.keypad_view);
		mKeypadView.setOnKeypadListener(new KeypadView.KeypadListener() {

			@Override
			public boolean onKeyPressed(KeypadView.KeypadKey key) {
				// CLEAR empties the focused field only in clear state 0. In state 1 it falls
				// through and goes to the field through setKey. DEL is left unhandled (false)
				// while MainActivity's right drawer is open.
				if (key == KeypadView.KeypadKey.CLEAR && mKeypadView.getClearButtonState() == 0) {
					if (mFromEt.isFocused()) {
						mFromEt.setTextWithFormat("");
					}
					if (mToEt.isFocused()) {
						mToEt.setTextWithFormat("");
					}
					return true;
				} else if (key == KeypadView.KeypadKey.DEL && ((MainActivity)mActivity).isRightDrawerShowing()) {
					return false;
				}

				// In result state 0 the field's text holds an operator, so RESULT evaluates it in
				// place and re-checks the state. In any other state RESULT works as a close button
				// and hides the keypad.
				if (key == KeypadView.KeypadKey.RESULT) {
					if (mKeypadView.getResultButtonState() == 0) {
						if (mFromEt.isFocused()) {
							mFromEt.calcAndFill();
							setKeypadResultButton(mFromEt.getTextWithoutFormat());
						} else if (mToEt.isFocused()) {
							mToEt.calcAndFill();
							setKeypadResultButton(mToEt.getTextWithoutFormat());
						}
					} else {
						hideKeypad();
					}

					return true;
				}

				// Other keys go to the focused field, with this fragment as the EditKeyListener.
				// Each result arrives in onEditKeyResult, which recalculates.
				if (mFromEt.isFocused()) {
					mFromEt.setKey(key, ExchangeFragment.this);
				}
				if (mToEt.isFocused()) {
					mToEt.setKey(key, ExchangeFragment.this);
				}

				return true;
			}
		});
		// Both buttons start in state 1: RESULT hides the keypad and CLEAR goes to the field until
		// the text changes.
		mKeypadView.setResultButtonState(1);
		mKeypadView.setClearButtonState(1);

		mKeypadBackView = view.findViewById(R.id.keypad_back);
		mKeypadBackView.setOnClickListener(this);

		// Focusing the from field first makes the first calcCurrencyRate treat from as the source
		// and fill the to field.
		mFromEt.requestFocus();

		adjustKeypadView();

		/* load */
		sortCurrencyList();
		// The rates must be on the items before calcCurrencyRate pushes amounts to the adapter.
		updateCurrencyRateList();
		calcCurrencyRate(true);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the first display, so each return to the screen starts a
		// delayed download.
		refreshCurrencyRates();
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		inflater.inflate(R.menu.menu_fragment_exchange, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		// The item index is the decimal count itself, from 0 to 9. It is stored under the key the
		// settings read, and then the view is rebuilt so both fields pick up the new limit.
		if (id == R.id.menu_decimals) {
			CharSequence[] items = new CharSequence[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
			DialogUtils.showChoiceDialogWithButtons(getBaseActivity(), getString(R.string.number_of_decimals),
					items, AppSettings.getCurrencyNumOfDecimals(mApplContext),
					getString(android.R.string.ok), getString(android.R.string.cancel), true,
					new DialogUtils.ChoiceDialogListener() {
						@Override
						public void onConfirm(int i) {
							if (mApplContext != null) {
								SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mApplContext);
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("currency_num_of_decimals", i);
								editor.apply();
							}

							updateNumOfDecimals();
						}

						@Override
						public void onItemChecked(int i) {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onClose() {

						}
					});
		} else if (id == R.id.menu_sort) {
			CharSequence[] sortItems = new CharSequence[] {
					getString(R.string.sort_by_name),
					getString(R.string.sort_by_code)
			};
			DialogUtils.showChoiceDialog(getBaseActivity(), getString(R.string.sort),
					sortItems, AppSettings.getCurrencySortBy(mApplContext).ordinal(),
					true, new DialogUtils.OnChoiceListener() {
				@Override
				public void onItemSelected(int i) {
					// The dialog index maps directly onto CurrencySortType.values(), so the dialog
					// items must stay in the enum's ordinal order. The preselected item uses
					// ordinal() for the same reason.
					CurrencySortType sortType = CurrencySortType.values()[i];
					if (mApplContext != null) {
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mApplContext);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("currency_sort_by", sortType.name());
						editor.apply();
					}
					sortCurrencyList();
				}

				@Override
				public void onCancel() {

				}
			});
		}

		// Returns the superclass result even when one of the dialogs above was opened.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sort currency list.
	 */
	public void sortCurrencyList() {
		// Any sort type other than NAME sorts by code. Both comparators put favorites ahead of the
		// rest.
		CurrencySortType sortType = AppSettings.getCurrencySortBy(mApplContext);
		Comparator<CurrencyItem> comparator = (sortType == CurrencySortType.NAME
				? new NameComparator() : new CodeComparator());
		Collections.sort(mCurrencyList, comparator);

		// update list
		mCurrencyAdapter.setList(mCurrencyList, mFromCurrencyCode, mToCurrencyCode,
				CurrencyData.getRate(mFromCurrencyCode),
				mFromEt.getDouble());
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Shows the keypad on touch-down in either amount field. Returning false lets the field
		// still handle the touch for focus and cursor.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.from_edittext:
			case R.id.to_edittext:
				showKeypad();
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from_pick_textview:
			chooseFromCurrency();
			break;

		case R.id.to_pick_textview:
			chooseToCurrency();
			break;

		case R.id.swap_imageview:
			swapCurrency();
			break;

		case R.id.refresh_imageview:
			refreshCurrencyRates();
			break;

		// keypad_back is only visible while the keypad is hidden, so tapping it brings the keypad
		// back.
		case R.id.keypad_back:
			showKeypad();
			break;
		}
	}

	/**
	 * In portrait the keypad takes half the fragment height at full screen width; for example, an
	 * 1800 px fragment gives a 900 px keypad. Otherwise it takes half the screen width and the
	 * full fragment height. A non-RelativeLayout parent is caught and leaves the size unchanged.
	 */
	private void adjustKeypadView() {
		if (ScreenUtils.isPortrait()) {
			try {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mKeypadView.getLayoutParams();
				lp.height = (int)(getFragmentHeight() * 0.5d);
				mKeypadView.setLayoutParams(lp);
				mKeypadView.setKeypadSize((int)ScreenUtils.getScreenWidth(), lp.height);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else {
			mKeypadView.setKeypadSize((int)(ScreenUtils.getScreenWidth() / 2), getFragmentHeight());
		}
	}

	/**
	 * The request codes 1010 and 1011 tell onActivityResult which side the chosen code belongs to.
	 * The current code and side are passed along as extras.
	 */
	private void chooseFromCurrency() {
		Intent intent = new Intent(mApplContext, CurrencyChooseActivity.class);
		intent.putExtra("currency_code", mFromCurrencyCode);
		intent.putExtra("is_from_currency", true);
		startActivityForResult(intent, 1010);
	}

	private void chooseToCurrency() {
		Intent intent = new Intent(mApplContext, CurrencyChooseActivity.class);
		intent.putExtra("currency_code", mToCurrencyCode);
		intent.putExtra("is_from_currency", false);
		startActivityForResult(intent, 1011);
	}

	private void swapCurrency() {
		Animation rotateAnimation = FileUtils.createScaleAnimation(1.1f, 0.7f);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			// The codes are swapped only when the icon animation ends, so the labels change after
			// the animation. Recalculating then refills the unfocused field from the focused one
			// using the reversed pair.
			@Override
			public void onAnimationEnd(Animation animation) {
				String tempCode = mFromCurrencyCode;
				mFromCurrencyCode = mToCurrencyCode;
				mToCurrencyCode = tempCode;

				setCurrencyOnTextView(mFromPickTv, mFromCurrencyCode);
				setCurrencyOnTextView(mToPickTv, mToCurrencyCode);

				AppSettings.saveLastExchange(mApplContext, mFromCurrencyCode, null, mToCurrencyCode, null);

				calcCurrencyRate(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mSwapIv.startAnimation(rotateAnimation);
	}

	/**
	 * The spinner repeats without end until the download callback clears it. The download starts
	 * 1000 ms after the call. Its result is posted back through mHandler before touching views,
	 * and rates are reloaded only when the status is 0. The spinner stops on any status.
	 */
	private void refreshCurrencyRates() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		mRefreshIv.startAnimation(rotateAnimation);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CurrencyData.downloadRates(mApplContext, new CurrencyData.RateDownloadListener() {
					@Override
					public void onDownloadFinish(final int extraStatusCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								AppLog.debug(TAG, "onDownloadFinish, extraStatusCode: " + extraStatusCode);
								if (extraStatusCode == 0) {
									updateCurrencyRateList();
									calcCurrencyRate(false);
								}

								mRefreshIv.clearAnimation();
							}
						});
					}
				});
			}
		}, 1000);
	}

	/**
	 * Rates share one base, so the cross rate is toRate / fromRate. For example, with rates of 1
	 * and 1300 the ratio is 1300, so 5 in the from field writes 6500 into the to field. If the to
	 * field has focus, 6500 / 1300 writes 5 back into the from field.
	 */
	private void calcCurrencyRate(boolean updateList) {
		double fromAmount = mFromEt.getDouble(1);
		double toAmount = mToEt.getDouble(1);
		String toAmountStr = "";
		double convertedToAmount = 0;

		AppLog.debug(TAG, "calcCurrencyRate, before mFromEt: " + mFromEt.getText()
				+ ", mToEt: " + mToEt.getText());

		int numOfDecimals = AppSettings.getCurrencyNumOfDecimals(mApplContext);
		double[] rates = new double[] { 0, 0 };
		rates[0] = CurrencyData.getRate(mFromCurrencyCode);
		rates[1] = CurrencyData.getRate(mToCurrencyCode);
		double ratio = 0;
		// A zero from rate leaves ratio at 0 and stops either field from being written.
		if (rates[0] != 0) {
			ratio = rates[1] / rates[0];
		}
		// The direction depends only on focus. Unless the to field is focused, the from field is
		// the source.
		if (!mToEt.isFocused()) {
			AppLog.debug(TAG, "calcCurrencyRate, mFromEt has focus");

			if (rates[0] != 0) {
				convertedToAmount =  fromAmount * ratio;
				toAmountStr = NumberFormatter.toNumberString(convertedToAmount, numOfDecimals);
				AppLog.debug(TAG, "calcCurrencyRate, mToEt set " + toAmountStr);
				mToEt.setTextWithFormatStripZeros(toAmountStr);
			}
		} else {
			AppLog.debug(TAG, "calcCurrencyRate, mToEt has focus");

			// The reverse direction also needs a non-zero to rate, because ratio would otherwise
			// be 0 and divide the amount by zero.
			if (rates[0] != 0 && rates[1] != 0) {
				convertedToAmount =  toAmount / ratio;
				toAmountStr = NumberFormatter.toNumberString(convertedToAmount, numOfDecimals);
				AppLog.debug(TAG, "calcCurrencyRate, mFromEt set " + toAmountStr);
				mFromEt.setTextWithFormatStripZeros(toAmountStr);
			}
		}

		// Shows the text "1 <from> = <ratio> <to>". It shows 0 when the from rate is unknown.
		if (AppSettings.isShowExchangeRateInfo(mApplContext)) {
			String ratioStr = NumberFormatter.formatNumberString("1") + " " + mFromCurrencyCode +
					" = " + NumberFormatter.toDisplayString(ratio, numOfDecimals) + " " + mToCurrencyCode;
			mInfoTv.setText(ratioStr);
		}

		AppLog.debug(TAG, "calcCurrencyRate, fromCode: " + mFromCurrencyCode + ", rate: " + rates[0]);
		AppLog.debug(TAG, "calcCurrencyRate, toCode: " + mToCurrencyCode + ", rate: " + rates[1]);
		AppLog.debug(TAG, "calcCurrencyRate, fromAmount: " + fromAmount
				+ ", result: " + convertedToAmount
				+ ", resultStr: " + toAmountStr);
		AppLog.debug(TAG, "calcCurrencyRate, after mFromEt: " + mFromEt.getText()
				+ ", mToEt: " + mToEt.getText());

		updateCurrencyAmountList(updateList);
	}

	/**
	 * When the flag lookup returns -1, the drawable already on the view is left as it is.
	 */
	private void setCurrencyOnTextView(TextView tv, String currencyCode) {
		tv.setText(currencyCode);
		int resId = CurrencyData.getFlagResId(currencyCode);
		if (resId != -1) {
			tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	/**
	 * Loads rates against "USD" and copies each item's rate from the map, using 0 for codes the
	 * map lacks. It then updates the time label and passes the data on through
	 * MainActivity.sendCurrencyDataToWear.
	 */
	private void updateCurrencyRateList() {
		String baseCurrency = "USD";
		CurrencyData.loadRates(baseCurrency);

		// set updated time text
		String updatedTimeStr = CurrencyData.getUpdatedTimeString();
		mUpdateTimeTv.setText(updatedTimeStr);

		HashMap<String, Double> rates = CurrencyData.getRates();

		// set all rates in the adapter.
		if (mCurrencyList != null) {
			for (CurrencyItem item : mCurrencyList) {
				if (item == null) {
					continue;
				}

				Double newRate = rates.get(item.code);
				item.rate = (newRate == null ? 0 : newRate);
			}
		}

		((MainActivity)getBaseActivity()).sendCurrencyDataToWear();
	}

	/**
	 * true replaces the adapter's list, which the code-change paths use. false only updates codes,
	 * rate and amount and refreshes the rows already shown.
	 */
	private void updateCurrencyAmountList(boolean updateList) {
		double fromAmount = mFromEt.getDouble();
		double toAmount = mToEt.getDouble();

		String fromCode = mFromCurrencyCode;
		String toCode = mToCurrencyCode;
		double rate = CurrencyData.getRate(fromCode);

		if (updateList) {
			mCurrencyAdapter.setList(mCurrencyList, fromCode, toCode, rate, fromAmount);
		} else {
			mCurrencyAdapter.setCurrencyInfo(fromCode, toCode, rate, fromAmount);
			mCurrencyAdapter.updateList(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1010:
			if (resultCode == Activity.RESULT_OK) {
				String currencyCode = data.getStringExtra("currency_code");
				// A missing or empty code is ignored, so the current selection stays.
				if (currencyCode == null || currencyCode.length() <= 0) {
					break;
				}
				mFromCurrencyCode = currencyCode;
				setCurrencyOnTextView(mFromPickTv, currencyCode);

				AppSettings.saveLastExchange(mApplContext, mFromCurrencyCode, null, null, null);

				calcCurrencyRate(true);
			}
			break;

		case 1011:
			if (resultCode == Activity.RESULT_OK) {
				String currencyCode = data.getStringExtra("currency_code");
				if (currencyCode == null || currencyCode.length() <= 0) {
					break;
				}
				mToCurrencyCode = currencyCode;
				setCurrencyOnTextView(mToPickTv, currencyCode);

				AppSettings.saveLastExchange(mApplContext, null, null, mToCurrencyCode, null);

				calcCurrencyRate(true);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEditKeyResult(View view, int result, String numberString) {
		calcCurrencyRate(false);
	}

	/**
	 * code and description come from the resource entry, rate comes from updateCurrencyRateList,
	 * and favorite is set through the adapter's favorite callbacks.
	 */
	public static class CurrencyItem {
		public String code;
		public String description;
		public double rate;
		public double amount;
		public boolean favorite;

		public CurrencyItem(String code, String description) {
			this.code = code;
			this.description = description;
		}

		@Override
		public String toString() {
			return "[CurrencyItem] code: " + code + ", desc: " + description + ", rate: " + rate
					+ ", amount: " + amount + ", isFavorite: " + favorite;
		}
	}

	/**
	 * Favorites come first, then the rest in plain String order of code. The raw Comparator casts
	 * both arguments, so the list must hold only CurrencyItem objects.
	 */
	public class CodeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			CurrencyItem item1 = (CurrencyItem)o1;
			CurrencyItem item2 = (CurrencyItem)o2;
			if (item1.favorite && !item2.favorite) {
				return -1;
			} else if (!item1.favorite && item2.favorite) {
				return 1;
			}
			return item1.code.compareTo(item2.code);
		}
	}

	/**
	 * Favorites come first. Within each group, names starting with a letter sort before names
	 * starting with a digit, and ties are ordered case-insensitively. For example, "zeta" sorts
	 * before "1 unit".
	 */
	public class NameComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			CurrencyItem item1 = (CurrencyItem)o1;
			CurrencyItem item2 = (CurrencyItem)o2;
			if (item1.favorite && !item2.favorite) {
				return -1;
			} else if (!item1.favorite && item2.favorite) {
				return 1;
			}
			boolean isItem1NumberStart = FileUtils.startsWithDigit(item1.description);
			boolean isItem2NumberStart = FileUtils.startsWithDigit(item2.description);

			if (!isItem1NumberStart && isItem2NumberStart)
				return -1;
			else if (isItem1NumberStart && !isItem2NumberStart)
				return 1;
			else
				return item1.description.compareToIgnoreCase(item2.description);
		}
	}

	/**
	 * State 0 makes RESULT evaluate the expression, and state 1 makes it close the keypad. The
	 * method returns quietly if the keypad view is not yet bound.
	 */
	private void setKeypadResultButton(String numericString) {
		if (mKeypadView == null) {
			return;
		}
		if (NumberFormatter.hasOperator(numericString)) {
			mKeypadView.setResultButtonState(0);
		} else {
			mKeypadView.setResultButtonState(1);
		}
	}

	private void hideKeypad() {
		// Does nothing in landscape, where the keypad stays on screen. The keypad is made
		// invisible only when the slide ends, so it stays visible while sliding, and the back view
		// then appears to reopen it.
		if (mKeypadView.isShown() && !ScreenUtils.isLandscape()) {
			Animation animation = AnimationUtils.loadAnimation(mApplContext, R.anim.slide_down);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mKeypadView.setVisibility(View.INVISIBLE);
					mKeypadBackView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mKeypadView.startAnimation(animation);
		}
	}

	private void showKeypad() {
		if (!mKeypadView.isShown() && !ScreenUtils.isLandscape()) {
			// The keypad must be visible before the slide-up starts, or the animation would not be
			// seen.
			mKeypadBackView.setVisibility(View.INVISIBLE);
			mKeypadView.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(mApplContext, R.anim.slide_up);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mKeypadView.startAnimation(animation);
		}
	}

	public void updateNumOfDecimals() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Detaching and reattaching rebuilds the view, which reruns onViewCreated with the new
		// decimal count. commit() schedules this rather than running it at once.
		fragmentTransaction.detach(this).attach(this).commit();
	}

	public boolean onBackPressed() {
		LinearLayout keypadView = mKeypadView;
		// Consumes the back press only while the keypad is showing in portrait. false lets the
		// caller handle back normally.
		if (keypadView != null && keypadView.isShown() && ScreenUtils.isPortrait()) {
			hideKeypad();
			return true;
		}
		return false;
	}
}
