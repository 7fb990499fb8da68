/*
 * Lets the user pick a currency from a scrolling watch list and returns its three-letter code to
 * the activity that started it. After the watch layout inflates, it reads the requested currency
 * and direction from the intent, builds entries from a string-array resource, sorts them, and
 * remembers the index of the requested code. The first scroll-offset callback jumps to that index,
 * and every such callback slides the header with the list. A tap on a row sends its code back
 * under "OutputCurrency" and finishes.
 */
package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.bellatia.calc.R;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.ui.adapter.WearCurrencyListAdapter;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CurrencySelActivity extends Activity implements WearableListView.ClickListener, WearableListView.OnScrollListener {
    /**
     * Raw resource strings, each parsed into a CurrencyEntry in the inflation callback.
     */
    private String[] currencyCodes;
    private ArrayList<CurrencyEntry> currencyEntries;
    /**
     * Index of the passed-in currency in sorted order; set after sorting and used once by
     * onAbsoluteScrollChange.
     */
    private int selectedIndex;
    private ImageView bgImageView;
    private TextView headerTextView;
    private WearableListView currencyListView;
    /**
     * Makes the jump to selectedIndex happen on the first absolute-scroll callback only, not on
     * every scroll.
     */
    private boolean needsInitialScroll = true;

    public static class CurrencyEntry {
        public String code;
        public String name;

        public CurrencyEntry(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Orders entries by name, ignoring case, and puts a non-blank name ahead of a blank one; for
     * example "euro" sorts before "Japanese Yen", and a blank name sorts after both.
     */
    public class CurrencyComparator implements Comparator<CurrencyEntry> {
        @Override
        public int compare(CurrencyEntry entry1, CurrencyEntry entry2) {
            final String name1 = entry1.name;
            final String name2 = entry2.name;
            final boolean n1blank = StringUtils.isBlank(name1);
            final boolean n2blank = StringUtils.isBlank(name2);

            if (!n1blank && n2blank)
                return -1;
            else if (n1blank && !n2blank)
                return 1;

            return name1.compareToIgnoreCase(name2);
        }
    }

    private void sortEntries() {
        // Sorts in place, so from here on indexes into currencyEntries follow name order, not
        // resource order.
        Collections.sort(this.currencyEntries, new CurrencyComparator());
    }

    private void applyBgColors() {
        AppLogger.log("CurrencySelActivity", "applyBgColors");
        bgImageView.setColorFilter(Application.bgColor, PorterDuff.Mode.OVERLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.bellatia.calc.ui.activity.CurrencySelActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_sel);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // On these two models both the rect and round slots get the round layout, so the round
        // variant is used whichever shape the stub detects.
        final String model = Build.MODEL.toLowerCase();
        if (model.equals("moto 360") || model.equals("g watch r")) {
            stub.setRectLayout(R.layout.activity_currency_sel_round);
            stub.setRoundLayout(R.layout.activity_currency_sel_round);
        }
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                View checkView = stub.findViewById(R.id.layout_check_view);
                // The check view's tag records which layout was inflated: "rect" marks the
                // rectangular one. The result goes into the app-wide Application.isSquare flag.
                Application.isSquare = checkView.getTag().toString().equals("rect");
                AppLogger.log("CurrencySelActivity", "Application.sIsSquare: " + Application.isSquare);

                // These views exist only once the stub has inflated, so each field assigned here
                // stays null until this callback has run.
                bgImageView = (ImageView) stub.findViewById(R.id.calc_bg_imageview);
                applyBgColors();

                headerTextView = (TextView) stub.findViewById(R.id.header);

                final Intent intent = getIntent();
                final String currencyCode = intent.getStringExtra("InputCurrency");
                // "FromOrTo" must be present in the intent. "From" selects the from-currency
                // title, and any other value selects the to-currency title.
                final boolean isFrom = intent.getStringExtra("FromOrTo").equals("From");
                AppLogger.log("CurrencySelActivity", "onLayoutInflated, currencyCode: " + currencyCode + ", isFrom: " + isFrom);
                headerTextView.setText(isFrom ? R.string.set_to_from_currency : R.string.set_to_to_currency);

                currencyCodes = getResources().getStringArray(R.array.currency_code_array);

                // Created on the first inflation and reused after that.
                if (currencyEntries == null)
                    currencyEntries = new ArrayList<CurrencyEntry>();

                // Each array entry reads "name - code": the code is its last 3 characters and the
                // name is the text before the last 6. "Japanese Yen - JPY" yields JPY, Japanese Yen.
                for (int i = 0; i < currencyCodes.length; i++) {
                    String code = StringUtils.substring(currencyCodes[i], -3);
                    String name = StringUtils.left(currencyCodes[i], currencyCodes[i].length() - 6);
                    currencyEntries.add(new CurrencyEntry(code, name));
                }
                sortEntries();

                // Stays 0, the first entry in name order, when no entry's code equals the passed
                // code, including when no code was passed.
                int selIndex = 0;
                for (int i = 0; i < currencyEntries.size(); i++) {
                    if (currencyEntries.get(i).code.equals(currencyCode)) {
                        selIndex = i;
                        break;
                    }
                }

                currencyListView = (WearableListView) stub.findViewById(R.id.list);
                WearCurrencyListAdapter currencyListAdapter = new WearCurrencyListAdapter(CurrencySelActivity.this);
                currencyListAdapter.setEntries(currencyEntries);
                currencyListView.setAdapter(currencyListAdapter);
                // Stored rather than scrolled to now; the list moves there on its first
                // absolute-scroll callback.
                selectedIndex = selIndex;
                currencyListView.setClickListener(CurrencySelActivity.this);
                currencyListView.addOnScrollListener(CurrencySelActivity.this);
            }
        });
    }

    @Override
    public void onScroll(int scroll) {
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onAbsoluteScrollChange(int offset) {
        // The header moves up with the list but never below its resting position: an offset of 30
        // gives -30, and an offset of -10 gives 0.
        final float newTranslation = Math.min(-offset, 0);
        headerTextView.setTranslationY(newTranslation);
        if (needsInitialScroll) { // move to the initially selected currency once
            // Runs only once, after the list has reported a scroll, using the index found in the
            // inflation callback.
            currencyListView.scrollToPosition(selectedIndex);
            needsInitialScroll = false;
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    @Override
    public void onCentralPositionChanged(int centralPosition) {
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        final Intent extra = getIntent();
        // The row view's tag is returned as text through String.valueOf. The reply reuses the
        // launching intent, so "FromOrTo" goes back with "OutputCurrency", and ExchangeActivity
        // reads it to decide which side to update.
        extra.putExtra("OutputCurrency", String.valueOf(viewHolder.itemView.getTag()));
        setResult(Activity.RESULT_OK, extra);
        finish();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.bellatia.calc.ui.activity.CurrencySelActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.bellatia.calc.ui.activity.CurrencySelActivity");
        super.onResume();
    }

}
