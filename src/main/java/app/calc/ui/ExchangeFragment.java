/*
 * Drives the currency converter screen: two amount fields, each with a currency picker, a custom
 * keypad, and a searchable list of currencies whose amounts follow the from field. onCreateView
 * looks up every required view and packs them into binding. onViewCreated then restores the last
 * codes and amounts from shared preferences, builds the currency list from a string resource,
 * wires listeners and the adapter, and finally sorts, loads rates and runs recalculateRates(true).
 * Events are routed to helper listener objects, each given this fragment and a mode number.
 * binding is set only between onCreateView and onDestroyView; recalculateRates, updateKeypadMode,
 * resetKeypad and fetchRates check it first, while the other methods assume it is set.
 */
package app.calc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.o_2;

import app.backup.ExchangeBinding;
import app.backup.Logger;
import app.billing.WearMessageSender;
import app.calc.db.CurrencyComparator;
import app.calc.history.CurrencyListAdapter;
import app.ui.AndroidUtils;
import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import io.ktor.utils.io.b0_2;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import base.BaseFragment;
import tasks.DelayedRetry;
import rates.ActivityUtils;
import prefs.PrefUtil;
import util.AlignmentMapper;
import search.TextMatchUtils;

public class ExchangeFragment extends BaseFragment {
    private static final String TAG = "ExchangeFragment";
    /**
     * Currency codes for the two fields, restored from preferences in onViewCreated and used to
     * look up rates by code.
     */
    public String fromCode;
    public String toCode;
    /**
     * Built in onViewCreated; every list refresh goes through setData or updateList on this
     * object.
     */
    public CurrencyListAdapter adapter;
    /**
     * Last query passed to filterCurrencies; it is null until the first search and is handed to
     * the adapter on each setData.
     */
    public String searchQuery;

    // layout
    public ExchangeBinding binding;

    /**
     * currencies is the full list built from the currency code resource, and filteredCurrencies is
     * the subset matching searchQuery, which is what the adapter shows; sortCurrencies sorts both
     * together.
     */
    public ArrayList<CurrencyItem> currencies;
    public ArrayList<CurrencyItem> filteredCurrencies;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; startRefreshAnimation uses it for a delayed task.
     */
    public final Handler handler = new Handler();

    /**
     * Launchers have to be registered while the fragment is being constructed, which is why they
     * are field initialisers; fromPickLauncher gives mode 0 and toPickLauncher mode 1 to the same
     * callback class.
     */
    public final ActivityResultLauncher<Intent> fromPickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CurrencyCallbacks(this, 0)
    );

    public final ActivityResultLauncher<Intent> toPickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CurrencyCallbacks(this, 1)
    );

    public static final int DEFAULT_MODE = 0;

    /**
     * Keeps an item when TextMatchUtils.matches accepts its code or its description against the
     * query, while a null or empty query keeps every item. The query is saved in searchQuery, and
     * the adapter is reloaded with the from code and the from field's amount, or 0 when that field
     * holds no number.
     */
    public static void filterCurrencies(ExchangeFragment f, String query) {
        // Cleared first, so repeated calls replace the filtered items rather than append to them.
        f.filteredCurrencies.clear();

        if (query != null && query.length() != 0) {
            for (CurrencyItem item : f.currencies) {
                if ((TextMatchUtils.matches(item.code, query)
                        || TextMatchUtils.matches(item.description, query))) {
                    f.filteredCurrencies.add(item);
                }
            }
        } else {
            f.filteredCurrencies.addAll(f.currencies);
        }
        f.searchQuery = query;

        ActivityUtils.getRate(f.fromCode);
        f.adapter.setData(f.filteredCurrencies,
                f.fromCode,
                ((MultiEditText) f.binding.fromCurrencyEdittext).getDoubleOrDefault(0),
                f.searchQuery);
    }

    /**
     * Shows the code and puts its flag as the left drawable; when getFlagResId returns -1 no
     * drawable is set, so whatever drawable the view already had is left in place.
     */
    public static void setCurrencyText(TextView textView, final String code) {
        textView.setText(code);
        int resId = ActivityUtils.getFlagResId(code);
        if (resId != -1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    @Override
    public void resetKeypad() {
        if (binding != null) {
            ((KeypadCurrencyView) binding.keypadView).updateBackground();
        }
    }

    /**
     * Converts between the two fields using rates looked up by code, writes the result into the
     * field that is not focused, then refreshes the list. rate is the to rate divided by the from
     * rate: a from rate of 1.0 and a to rate of 1350.0 give 1350, so 2 in the from field writes
     * 2700 into the to field, and with focus on the to field 2700 / 1350 writes 2 back. With
     * refreshAll true the adapter data is reloaded; with false only its base code and amount
     * change.
     */
    public void recalculateRates(boolean refreshAll) {
        if (binding == null) {
            return;
        }

        // For the conversion an empty field counts as 1, while the list amount read further down
        // uses a default of 0.
        double fromAmount = ((MultiEditText) binding.fromCurrencyEdittext).getDoubleOrDefault(1);
        double toAmount = ((MultiEditText) binding.toCurrencyEdittext).getDoubleOrDefault(1);

        Logger.d("calcCurrencyRate, before binding.fromCurrencyEdittext: "
                + ((MultiEditText) binding.fromCurrencyEdittext).getText()
                + ", binding.toCurrencyEdittext: "
                + ((MultiEditText) binding.toCurrencyEdittext).getText(), TAG);

        double result = 0;
        String resultStr = "";

        int numOfDecimals = x_2.B0(context);
        double[] rates = {0, 0};
        rates[0] = ActivityUtils.getRate(fromCode);
        rates[1] = ActivityUtils.getRate(toCode);

        // rate stays 0 when the from rate is 0, and both branches then skip writing, so a missing
        // from rate leaves both fields unchanged.
        double rate = 0;
        if (rates[0] != 0) {
            rate = rates[1] / rates[0];
        }

        // convert in the direction of the field being edited
        if (!((MultiEditText) binding.toCurrencyEdittext).isFocused()) {
            // Reached whenever the to field is not focused, including when neither field has
            // focus.
            Logger.d("calcCurrencyRate, binding.fromCurrencyEdittext has focus", TAG);

            if (rates[0] != 0) {
                result = fromAmount * rate;
                resultStr = x_2.l0(result, numOfDecimals);
                Logger.d("calcCurrencyRate, binding.toCurrencyEdittext set " + resultStr, TAG);
                ((MultiEditText) binding.toCurrencyEdittext).setTextWithFormatStripZeros(resultStr);
            }
        } else {
            Logger.d("calcCurrencyRate, binding.toCurrencyEdittext has focus", TAG);

            // Both rates must be non-zero here, since a to rate of 0 makes rate 0 and the division
            // below would then divide by zero.
            if (rates[0] != 0 && rates[1] != 0) {
                result = toAmount / rate;
                resultStr = x_2.l0(result, numOfDecimals);
                Logger.d("calcCurrencyRate, binding.fromCurrencyEdittext set " + resultStr, TAG);
                ((MultiEditText) binding.fromCurrencyEdittext).setTextWithFormatStripZeros(resultStr);
            }
        }

        // The one-unit rate line is written into infoTextview only once the stored
        // is_currency_list_click_xp flag is true; before that, the view keeps the click hint that
        // onViewCreated put there.
        if (context != null && PrefUtil.getBoolean(context, 0, "is_currency_list_click_xp", false)) {
            ((TextView) binding.infoTextview).setText(x_2.Q0("1") + " " + fromCode + " = " +
                    x_2.j0(rate, numOfDecimals, false) + " " + toCode);
        }

        Logger.d("calcCurrencyRate, fromCode: " + fromCode + ", rate: " + rates[0], TAG);
        Logger.d("calcCurrencyRate, toCode: " + toCode + ", rate: " + rates[1], TAG);
        Logger.d("calcCurrencyRate, fromAmount: " + fromAmount + ", result: " + result + ", resultStr: " + resultStr, TAG);
        Logger.d("calcCurrencyRate, after binding.fromCurrencyEdittext: " + ((MultiEditText) binding.fromCurrencyEdittext).getText()
                + ", binding.toCurrencyEdittext: " + ((MultiEditText) binding.toCurrencyEdittext).getText(), TAG);

        // Re-read after the writes above, so the list uses the amount now shown in the from field,
        // or 0 if the field holds no number.
        double amount = ((MultiEditText) binding.fromCurrencyEdittext).getDoubleOrDefault(0);
        double amount2 = ((MultiEditText) binding.toCurrencyEdittext).getDoubleOrDefault(0);

        // update list
        if (refreshAll) {
            // Full reload with the filtered list and the current query.
            ActivityUtils.getRate(fromCode);
            adapter.setData(filteredCurrencies, fromCode, amount, searchQuery);
        } else {
            ActivityUtils.getRate(fromCode);
            adapter.baseCode = fromCode;
            adapter.amount = amount;
            // Unlike the full reload, this path shows the list for 1 unit of the base currency
            // when the from field is empty or zero, instead of zeros.
            if (amount == 0.0) {
                adapter.amount = 1.0;
            }
            adapter.updateList(true);
        }
    }

    /**
     * Slides the keypad out only when it is showing and the device is not in landscape. This
     * method only starts the animation and leaves the keypad's visibility unchanged.
     */
    public void hideKeypad() {
        if (((KeypadCurrencyView) binding.keypadView).isShown() && !AndroidUtils.isLandscape()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            anim.setAnimationListener(new CurrencySwapAnimationListener(this, 1));
            ((KeypadCurrencyView) binding.keypadView).startAnimation(anim);
        }
    }

    /**
     * Adds the exchange menu and wires its search view to a query listener bound to this fragment;
     * these menu callbacks arrive because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_exchange, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.menu_search));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout and looks up each required child in a fixed order. missingId is advanced
     * before each lookup, so when one comes back null the thrown NullPointerException names that
     * view's resource. When all are found they are packed into binding and the root is returned
     * cast to RelativeLayout, so the layout root must be one.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View rootView = inflater.inflate(R.layout.fragment_exchange, container, false);

        int missingId = R.id.from_currency_edittext;
        MultiEditText fromEdit = (MultiEditText) b0_2.R(R.id.from_currency_edittext, rootView);
        if (fromEdit != null) {
            missingId = R.id.from_currency_pick_textview;
            TextView fromPick = (TextView) b0_2.R(R.id.from_currency_pick_textview, rootView);
            if (fromPick != null) {
                missingId = R.id.info_textview;
                TextView info = (TextView) b0_2.R(R.id.info_textview, rootView);
                if (info != null) {
                    missingId = R.id.inputs_layout;
                    LinearLayout inputs = (LinearLayout) b0_2.R(R.id.inputs_layout, rootView);
                    if (inputs != null) {
                        missingId = R.id.keypad_back_imageview;
                        ImageView keypadBack = (ImageView) b0_2.R(R.id.keypad_back_imageview, rootView);
                        if (keypadBack != null) {
                            missingId = R.id.keypad_view;
                            KeypadCurrencyView keypad = (KeypadCurrencyView) b0_2.R(R.id.keypad_view, rootView);
                            if (keypad != null) {
                                missingId = R.id.last_update_text_layout;
                                LinearLayout lastUpdate = (LinearLayout) b0_2.R(R.id.last_update_text_layout, rootView);
                                if (lastUpdate != null) {
                                    missingId = R.id.recyclerview;
                                    FastScrollRecyclerView recycler = (FastScrollRecyclerView) b0_2.R(R.id.recyclerview, rootView);
                                    if (recycler != null) {
                                        missingId = R.id.refresh_imageview;
                                        ImageView refresh = (ImageView) b0_2.R(R.id.refresh_imageview, rootView);
                                        if (refresh != null) {
                                            missingId = R.id.swap_imageview;
                                            ImageView swap = (ImageView) b0_2.R(R.id.swap_imageview, rootView);
                                            if (swap != null) {
                                                missingId = R.id.to_currency_edittext;
                                                MultiEditText toEdit = (MultiEditText) b0_2.R(R.id.to_currency_edittext, rootView);
                                                if (toEdit != null) {
                                                    missingId = R.id.to_currency_pick_textview;
                                                    TextView toPick = (TextView) b0_2.R(R.id.to_currency_pick_textview, rootView);
                                                    if (toPick != null) {
                                                        missingId = R.id.update_datetime_textview;
                                                        TextView updateDatetime = (TextView) b0_2.R(R.id.update_datetime_textview, rootView);
                                                        if (updateDatetime != null) {
                                                            RelativeLayout root = (RelativeLayout) rootView;
                                                            binding = new ExchangeBinding(root, fromEdit, fromPick, info, inputs,
                                                                    keypadBack, keypad, lastUpdate, recycler, refresh, swap,
                                                                    toEdit, toPick, updateDatetime);
                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup failed; missingId then holds the ID of the first view not
        // found.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding lets the checks in recalculateRates, updateKeypadMode, resetKeypad and
        // fetchRates return early once the views are gone.
        binding = null;
    }

    /**
     * Opens a choice dialog either for the decimal count, offering 0 to 9, or for the sort order,
     * offering name and code, passing in the stored current value; selections go to a
     * CurrencyListener with mode 1 or 2. Every item, whether handled here or not, still returns
     * the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_currency_num_of_decimals) {
            CharSequence[] items = new CharSequence[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            m0_2.y0(getBaseActivity(),
                    getString(R.string.num_of_decimals),
                    items,
                    x_2.B0(context),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    new CurrencyListener(this, 1));
        } else if (id == R.id.menu_sort_by) {
            CharSequence[] items = new CharSequence[]{getString(R.string.sort_by_name), getString(R.string.sort_by_code)};
            m0_2.z0(getBaseActivity(),
                    getString(R.string.sort_by),
                    items,
                    AlignmentMapper.ordinal(x_2.C0(context)),
                    new CurrencyListener(this, 2));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Runs on every resume before the superclass call and reads binding directly, so it relies
        // on the view having been created.
        startRefreshAnimation();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        // Titles the action bar and rebuilds the options menu, but only when the hosting activity
        // has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_exchange);
            getActivity().invalidateOptionsMenu();
        }

        // When the stored favorite_currency_string_list is empty, each fixed major code is passed
        // to x_2.u, skipping the one equal to the default locale's currency code; the locale's
        // code is then passed once, last, so it is not passed twice.
        if (context != null && context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                .getString("favorite_currency_string_list", "").length() == 0) {
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            String currencyCode = nf.getCurrency().getCurrencyCode();
            // put major currency code
            if (!(currencyCode.equals("KRW"))) {
                x_2.u(context, "KRW");
            }
            if (!(currencyCode.equals("CNY"))) {
                x_2.u(context, "CNY");
            }
            if (!(currencyCode.equals("JPY"))) {
                x_2.u(context, "JPY");
            }
            if (!(currencyCode.equals("CAD"))) {
                x_2.u(context, "CAD");
            }
            if (!(currencyCode.equals("AUD"))) {
                x_2.u(context, "AUD");
            }
            if (!(currencyCode.equals("GBP"))) {
                x_2.u(context, "GBP");
            }
            if (!(currencyCode.equals("EUR"))) {
                x_2.u(context, "EUR");
            }
            if (!(currencyCode.equals("USD"))) {
                x_2.u(context, "USD");
            }
            // put current currency code
            x_2.u(context, currencyCode);
            NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode();
        }

        // Defaults when nothing is stored: from USD, and to the code from b0_2.U() unless that
        // code is USD, in which case EUR. Slots 0 and 2 hold codes, and slots 1 and 3 hold amounts
        // that default to empty.
        String currencyCode = b0_2.U().getCurrencyCode();
        String[] lastValues = {"USD", "", !currencyCode.equals("USD") ? currencyCode : "EUR", ""};
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
            lastValues[0] = prefs.getString("last_exchange_from_code", lastValues[0]);
            // Amounts are restored only when x_2.H1(context) is true; otherwise both fields start
            // empty.
            if (x_2.H1(context)) {
                lastValues[1] = prefs.getString("last_exchange_from_amount", lastValues[1]);
            }
            lastValues[2] = prefs.getString("last_exchange_to_code", lastValues[2]);
            if (x_2.H1(context)) {
                lastValues[3] = prefs.getString("last_exchange_to_amount", lastValues[3]);
            }
        }
        fromCode = lastValues[0];
        toCode = lastValues[2];

        // Reused and cleared when the view is recreated, so the fragment keeps one list object
        // across view lifetimes.
        if (currencies == null) {
            currencies = new ArrayList<CurrencyItem>();
        } else {
            currencies.clear();
        }
        String[] codeArray = getResources().getStringArray(R.array.currency_code_array);
        // For each entry the last six characters are cut off to form the text stored alongside
        // countryCode, so a ten-character entry keeps its first four. An entry of six or fewer
        // characters gives descIndex 0, so that text is empty.
        for (String code : codeArray) {
            String countryCode = m0_2.j0(3, code);
            int descIndex = code.length() - 6 < 0 ? 0 : code.length() - 6;
            if (descIndex < code.length()) {
                code = code.substring(0, descIndex);
            } else {
                code = "";
            }
            CurrencyItem ci = new CurrencyItem(countryCode, code);
            currencies.add(ci);
        }

        // Starts as a full copy, which matches a null searchQuery.
        filteredCurrencies = new ArrayList<CurrencyItem>();
        filteredCurrencies.addAll(currencies);

        ((TextView) binding.fromCurrencyPickTextview).setOnClickListener(new ExchangeClickListener(this, 0));

        // The two pickers, swap, refresh and keypad-back views share ExchangeClickListener with
        // modes 0 to 4, in the order they are wired here; the two fields likewise share touch
        // listener and text watcher classes with modes 0 and 1.
        setCurrencyText((TextView) binding.fromCurrencyPickTextview, fromCode);

        // Read once, so both fields get the same limit of 12 digits with this many decimals.
        final int numOfDecimals = x_2.B0(context);

        ((MultiEditText) binding.fromCurrencyEdittext).setFocusOnly();
        ((MultiEditText) binding.fromCurrencyEdittext).setTextWithFormat(lastValues[1]);
        ((MultiEditText) binding.fromCurrencyEdittext).setOnTouchListener(new ExchangeTouchListener(this, 0));
        ((MultiEditText) binding.fromCurrencyEdittext).setDigitLimit(12, numOfDecimals);
        ((MultiEditText) binding.fromCurrencyEdittext).addTextChangedListener(new ExpressionTextWatcher(this, 0));

        ((TextView) binding.toCurrencyPickTextview).setOnClickListener(new ExchangeClickListener(this, 1));

        setCurrencyText((TextView) binding.toCurrencyPickTextview, toCode);

        ((MultiEditText) binding.toCurrencyEdittext).setFocusOnly();
        ((MultiEditText) binding.toCurrencyEdittext).setTextWithFormat(lastValues[3]);
        ((MultiEditText) binding.toCurrencyEdittext).setOnTouchListener(new ExchangeTouchListener(this, 1));
        ((MultiEditText) binding.toCurrencyEdittext).setDigitLimit(12, numOfDecimals);
        ((MultiEditText) binding.toCurrencyEdittext).addTextChangedListener(new ExpressionTextWatcher(this, 1));

        ((ImageView) binding.swapImageview).setOnClickListener(new ExchangeClickListener(this, 2));
        ((ImageView) binding.refreshImageview).setOnClickListener(new ExchangeClickListener(this, 3));

        // Until the is_currency_list_click_xp flag is set, the info view shows the list click
        // hint, fading between full and half opacity; 10 repeats in REVERSE mode give 11
        // one-second passes in all.
        if (context == null || !(PrefUtil.getBoolean(context, 0, "is_currency_list_click_xp", false))) {
            ((TextView) binding.infoTextview).setVisibility(View.VISIBLE);
            ((TextView) binding.infoTextview).setText(R.string.msg_click_list);
            Animation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(10);
            anim.setRepeatMode(Animation.REVERSE);
            ((TextView) binding.infoTextview).startAnimation(anim);
        }

        ((FastScrollRecyclerView) binding.recyclerview).setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        ((FastScrollRecyclerView) binding.recyclerview).k(new o_2(this, 1));

        // The adapter is set up before it is attached: its context fields come from the hosting
        // activity, which the cast requires to be a MainActivity, and setData fills it with the
        // filtered list and the restored from amount.
        Context activityContext = getBaseActivity();
        CurrencyListAdapter listAdapter = new CurrencyListAdapter();
        listAdapter.amount = 0.0;
        listAdapter.activity = (MainActivity) activityContext;
        listAdapter.appContext = activityContext.getApplicationContext();
        listAdapter.highlightColor = ContextCompat.getColor(activityContext, R.color.calc_keypad_red);
        listAdapter.updateList(false);
        adapter = listAdapter;
        listAdapter.listener = new CurrencyListener(this, 0);
        double amount = ((MultiEditText) binding.fromCurrencyEdittext).getDoubleOrDefault(0);
        ActivityUtils.getRate(fromCode);
        adapter.setData(filteredCurrencies, fromCode, amount, searchQuery);
        ((FastScrollRecyclerView) binding.recyclerview).setAdapter(adapter);

        ((KeypadCurrencyView) binding.keypadView).setOnKeypadListener(new CurrencyCallbacks(this, 2));
        ((KeypadCurrencyView) binding.keypadView).reservedIndex = 1;
        ((KeypadCurrencyView) binding.keypadView).resultButton.setText("\u2193"); // down arrow
        ((KeypadCurrencyView) binding.keypadView).setClearButtonState(1);

        ((ImageView) binding.keypadBackImageview).setOnClickListener(new ExchangeClickListener(this, 4));

        ((MultiEditText) binding.fromCurrencyEdittext).requestFocus();

        // In portrait the keypad gets half the screen height and its buttons are sized to that
        // box; the cast of its layout params is guarded because a parent other than RelativeLayout
        // would make it throw. In landscape the buttons are sized for half the screen width and
        // the full height.
        final boolean isPortrait = AndroidUtils.isPortrait(requireContext());
        if (isPortrait) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((KeypadCurrencyView) binding.keypadView).getLayoutParams();
                params.height = (int) (getScreenHeight() * 0.50);
                ((KeypadCurrencyView) binding.keypadView).setLayoutParams(params);
                ((KeypadCurrencyView) binding.keypadView).resizeButtons((int) AndroidUtils.getScreenWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            ((KeypadCurrencyView) binding.keypadView).resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.f), getScreenHeight());
        }
        // Sorting and rate loading run before recalculateRates(true), so its reload uses the
        // sorted filtered list and items whose rate fields fetchRates has just set.
        sortCurrencies();
        fetchRates();
        recalculateRates(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Spins the refresh icon about its centre, one turn per second, and posts a DelayedRetry task
     * to run after one second. The INFINITE repeat count gives the rotation no end of its own, so
     * it lasts until the view's animation is cleared or replaced.
     */
    public void startRefreshAnimation() {
        Animation anim = new RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        ((ImageView) binding.refreshImageview).startAnimation(anim);
        handler.postDelayed(new DelayedRetry(this, 12), 1000);
    }

    /**
     * Switches the keypad's result key on the x_2.y1 test of the expression: when the test holds,
     * reservedIndex becomes 0 with an equals label; otherwise it becomes 1 with the down arrow,
     * the same state onViewCreated starts with.
     */
    public void updateKeypadMode(String expr) {
        if (binding == null) {
            return;
        }

        if (x_2.y1(expr)) {
            ((KeypadCurrencyView) binding.keypadView).reservedIndex = 0;
            ((KeypadCurrencyView) binding.keypadView).resultButton.setText("=");
        } else {
            ((KeypadCurrencyView) binding.keypadView).reservedIndex = 1;
            ((KeypadCurrencyView) binding.keypadView).resultButton.setText("\u2193"); // down arrow
        }
    }

    /**
     * Makes the keypad visible before starting its slide-in, so the animation is drawn, and hides
     * the keypad-back icon at once. Like hideKeypad, it does nothing in landscape or when the
     * keypad is already shown.
     */
    public void showKeypad() {
        if (!((KeypadCurrencyView) binding.keypadView).isShown() && !AndroidUtils.isLandscape()) {
            ((ImageView) binding.keypadBackImageview).setVisibility(View.INVISIBLE);
            ((KeypadCurrencyView) binding.keypadView).setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.keypad_slide_in);
            anim.setAnimationListener(new CurrencySwapAnimationListener(this, 2));
            ((KeypadCurrencyView) binding.keypadView).startAnimation(anim);
        }
    }

    public void sortCurrencies() {
        // A stored setting of 1 uses CurrencyComparator(9); any other value uses 8. currencies and
        // filteredCurrencies are sorted in place, then the list is pushed again.
        final int sortBy = x_2.C0(context);
        Collections.sort(currencies, sortBy == 1 ?
                new CurrencyComparator(9) :
                new CurrencyComparator(8));
        Collections.sort(filteredCurrencies, sortBy == 1 ?
                new CurrencyComparator(9) :
                new CurrencyComparator(8));

        ActivityUtils.getRate(fromCode);
        // Reads the from field directly, so binding and adapter must both be set; onViewCreated
        // calls this only after both exist.
        adapter.setData(filteredCurrencies,
                fromCode,
                ((MultiEditText) binding.fromCurrencyEdittext).getDoubleOrDefault(0),
                searchQuery);
    }

    /**
     * Loads rates through ActivityUtils, shows the last update text while the view exists, then
     * copies each rate onto the CurrencyItem with the matching code, using 0 for a code that has
     * no rate. Copying the map first means a null rateMap leaves every item at 0.
     */
    public void fetchRates() {
        ActivityUtils.loadRates();

        if (binding != null) {
            ((TextView) binding.updateDatetimeTextview).setText(ActivityUtils.lastUpdateText);
        }

        HashMap<String, Double> rates = new HashMap<String, Double>();

        final HashMap<String, Double> temp = ActivityUtils.rateMap;
        if (temp != null) {
            rates.putAll(temp);
        }

        // Null items are skipped; currencies is null only before the first onViewCreated.
        if (currencies != null) {
            for (CurrencyItem ci : currencies) {
                if (ci == null) {
                    continue;
                }
                Double rate = rates.get(ci.code);
                ci.rate = rate == null ? 0 : rate;
            }
        }

        // send the current rate data
        new WearMessageSender().execute("/send-currency-data", ActivityUtils.getRatesData());
    }
}
