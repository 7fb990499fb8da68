/*
 * Edits the salary deduction settings: four insurance or pension rates and two national pension
 * pay bounds, each read from preferences into a SalaryDeductionItemView and saved back through a
 * PrefSaveTextWatcher given its own index from 0 to 5. User-defined extra deductions are kept as
 * three parallel ';'-separated preference strings (ids, titles, amounts) linked by position, and
 * one SalaryDeductionItemCustomView is built per id. The menu adds an extra deduction by appending
 * to all three strings, or puts the fixed items back to default values. Removing an item rebuilds
 * the three strings without its position. onStop tidies rates that were left ending in a decimal
 * point.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.ui.view.SalaryDeductionItemCustomView;
import com.bellatia.calc.ui.view.SalaryDeductionItemView;
import app.util.AppUtils;


import app.billing.BillingTextWatcher;
import app.billing.PrefSaveTextWatcher;

import app.calc.prefs.StringUtils;

import app.ui.AndroidUtils;

public class SalaryDeductionEditActivity extends AdBaseActivity implements View.OnClickListener {

    public ImageView backgroundImageView;
    public ViewGroup deductionViewContainer;

    /**
     * The six fixed items; each is wired in onCreate to a PrefSaveTextWatcher whose second
     * argument (0 to 5, in field order) tells that watcher which setting it saves.
     */
    public SalaryDeductionItemView nationalPensionView;
    public SalaryDeductionItemView nationalPensionPayMaxView;
    public SalaryDeductionItemView nationalPensionPayMinView;
    public SalaryDeductionItemView healthInsuView;
    public SalaryDeductionItemView longCareInsuView;
    public SalaryDeductionItemView employmentInsuView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_deduction_edit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        backgroundImageView = findViewById(R.id.calc_bg_imageview);
        applyAdBackground();

        deductionViewContainer = findViewById(R.id.deduction_view_container);

        String nationalPensionRate = AppPrefs.getNationalPensionRate(this);
        nationalPensionView = findViewById(R.id.national_pension_view);
        nationalPensionView.setValue(nationalPensionRate);
        // The popup text is filled from the rate as currently stored, with '%' added, and the same
        // value fills both placeholders; editing the field does not rebuild this message.
        nationalPensionView.setPopupMsg(getString(R.string.salary_national_pension_desc, nationalPensionRate + "%", nationalPensionRate + "%"));
        nationalPensionView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 0));

        // When the key has never been written, 277650 is shown; it is the same value the reset
        // menu writes back.
        String nationalPensionPayMax = PreferenceManager.getDefaultSharedPreferences(this).getString("national_pension_pay_max", String.valueOf(277650));
        nationalPensionPayMaxView = findViewById(R.id.national_pension_pay_max_view);
        nationalPensionPayMaxView.setValue(nationalPensionPayMax);
        nationalPensionPayMaxView.setPopupMsg(null);
        nationalPensionPayMaxView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 1));

        String nationalPensionPayMin = PreferenceManager.getDefaultSharedPreferences(this).getString("national_pension_pay_min", String.valueOf(17550));
        nationalPensionPayMinView = findViewById(R.id.national_pension_pay_min_view);
        nationalPensionPayMinView.setValue(nationalPensionPayMin);
        nationalPensionPayMinView.setPopupMsg(null);
        nationalPensionPayMinView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 2));

        String healthInsuranceRate = AppPrefs.getHealthInsuranceRate(this);
        healthInsuView = findViewById(R.id.health_insu_view);
        healthInsuView.setValue(healthInsuranceRate);
        healthInsuView.setPopupMsg(getString(R.string.salary_health_insurance_desc, healthInsuranceRate + "%", healthInsuranceRate + "%"));
        healthInsuView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 3));

        String longCareInsuranceRate = AppPrefs.getLongCareInsuranceRate(this);
        longCareInsuView = findViewById(R.id.long_care_insu_view);
        longCareInsuView.setValue(longCareInsuranceRate);
        longCareInsuView.setPopupMsg(getString(R.string.salary_long_care_insurance_desc, longCareInsuranceRate + "%"));
        longCareInsuView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 4));

        String employmentInsuranceRate = AppPrefs.getEmploymentInsuranceRate(this);
        employmentInsuView = findViewById(R.id.employment_insu_view);
        employmentInsuView.setValue(employmentInsuranceRate);
        employmentInsuView.setPopupMsg(getString(R.string.salary_employment_insurance_desc, employmentInsuranceRate + "%"));
        employmentInsuView.setOnTextChangedListener(new PrefSaveTextWatcher(this, 5));

        // The three arrays are read separately and linked only by index, so the id at position i
        // goes with the title and amount at position i.
        String[] extraDeductionIds = AppPrefs.getExtraDeductionIds(this);
        String[] extraDeductionTitles = AppPrefs.getExtraDeductionTitles(this);
        String[] extraDeductions = AppPrefs.getExtraDeductionAmounts(this);
        // The id list alone sets how many views are built. An empty titles or amounts array gives
        // blank fields, so ids "0;1" with no stored titles or amounts build two blank rows.
        for (int i = 0; i < extraDeductionIds.length; i++) {
            String deductId = extraDeductionIds[i];
            String title = (extraDeductionTitles.length > 0) ? extraDeductionTitles[i] : "";
            String value = (extraDeductions.length > 0) ? extraDeductions[i] : "";
            addDeductionView(deductId, title, value);
        }

        // ad
        bannerContainer = findViewById(R.id.ad_layout);
        adBannerFrame = findViewById(R.id.ad_empty_layout);
        initAds();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_salary_deduction, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reset changes only the displayed values of the six fixed items, using the same pay-bound
        // defaults (277650 and 17550) that onCreate falls back to. Extra deductions are left as
        // they are.
        if (id == R.id.menu_reset) {
            nationalPensionView.setValue(String.valueOf(4.5));
            nationalPensionPayMaxView.setValue(String.valueOf(277650));
            nationalPensionPayMinView.setValue(String.valueOf(17550));
            healthInsuView.setValue(String.valueOf(3.545));
            longCareInsuView.setValue(String.valueOf(12.95));
            employmentInsuView.setValue(String.valueOf(0.9));
        } else if (id == R.id.menu_add) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String extraDeductionIds = sharedPreferences.getString("extra_deduction_ids", "");
            String extraDeductionTitles = sharedPreferences.getString("extra_deduction_titles", "");
            String extraDeductionAmounts = sharedPreferences.getString("extra_deduction_amounts", "");

            // The ';' is added only when a list already exists and does not already end with one,
            // so the first entry has no leading separator. With nothing stored, the ids string
            // becomes just the new id, "0".
            String postfix = (extraDeductionIds.length() > 0 && !extraDeductionIds.endsWith(";")) ? ";" : "";

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The id array is parsed through AppPrefs, while the raw strings above are used for
            // appending, so the new id comes from the parsed list and the new text from the raw
            // one.
            String[] extraDeductionIdArr = AppPrefs.getExtraDeductionIds(this);
            // New id is one past the last stored id
            int newId = (extraDeductionIdArr.length > 0) ? AppUtils.parseIntSafe(extraDeductionIdArr[extraDeductionIdArr.length - 1]) + 1 : 0;
            editor.putString("extra_deduction_ids", StringUtils.builderOf(extraDeductionIds, postfix).append(newId).toString());
            editor.putString("extra_deduction_titles", extraDeductionTitles + postfix);
            editor.putString("extra_deduction_amounts", extraDeductionAmounts + postfix);
            editor.apply();

            // The ids are read back after apply() to get the id that was just written, and the new
            // view is built blank with that id.
            String[] madeExtraDedids = AppPrefs.getExtraDeductionIds(this);
            addDeductionView(madeExtraDedids[madeExtraDedids.length - 1], "", "");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Rates ending with a decimal point get a trailing zero
        String nationalPensionRateStr = AppPrefs.getNationalPensionRate(this);
        // For example, a stored "4." becomes "4.0". Only the four rates are checked, under their
        // own keys; the two pay bounds are never changed here.
        if (nationalPensionRateStr.endsWith(".")) {
            String fixedNpStr = nationalPensionRateStr + "0";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("national_pension_rate", fixedNpStr).apply();
        }

        String healthInsuRateStr = AppPrefs.getHealthInsuranceRate(this);
        if (healthInsuRateStr.endsWith(".")) {
            String fixedHealthInsuStr = healthInsuRateStr + "0";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("health_insu_rate", fixedHealthInsuStr).apply();
        }

        String ltRate = AppPrefs.getLongCareInsuranceRate(this);
        if (ltRate.endsWith(".")) {
            String fixedLtRate = ltRate + "0";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("long_care_insu_rate", fixedLtRate).apply();
        }

        String employRate = AppPrefs.getEmploymentInsuranceRate(this);
        if (employRate.endsWith(".")) {
            String fixedRate = employRate + "0";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("employment_insu_rate", fixedRate).apply();
        }

        super.onStop();
    }

    /**
     * Draws the stored bright colour as a plain drawable, multiplies it by the main background
     * colour, and on Lollipop and later sets the status bar to that colour blended 10% toward
     * black. It reads backgroundImageView, so onCreate calls it only after that field is found.
     */
    @Override
    public final void applyAdBackground() {
        super.applyAdBackground();

        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        backgroundImageView.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(ColorUtils.blendARGB(bgColor, Color.BLACK, 0.1f));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * Builds one extra deduction row as an amount rather than a rate, adds it to the container,
     * and wires its removal and text changes to the three extra-deduction preference strings for
     * deductId.
     */
    public final void addDeductionView(String deductId, String title, String value) {
        SalaryDeductionItemCustomView itemView = new SalaryDeductionItemCustomView(this);
        itemView.setIsRate(false);
        itemView.setDeductId(deductId);
        itemView.setTitle(title);
        itemView.setValue(value);
        itemView.setOnItemRemoveListener(deductId1 -> {
            String[] originalIds = AppPrefs.getExtraDeductionIds(this);
            String[] originalTitles = AppPrefs.getExtraDeductionTitles(this);
            String[] originalAmounts = AppPrefs.getExtraDeductionAmounts(this);
            // If the id is not found, removeIndex stays -1, and the loop below then keeps every
            // entry.
            int removeIndex = -1;
            for (int i=0; i<originalIds.length; i++) {
                if (originalIds[i].equals(deductId1)) {
                    removeIndex = i;
                    break;
                }
            }

            String removedIds = "";
            String removedTitles = "";
            String removedAmounts = "";
            // Each kept entry is written followed by ';', so removing "1" from "0;1;2" gives
            // "0;2;". A title or amount is copied only when its array reaches that index, so
            // shorter title or amount lists stay shorter.
            for (int i=0; i<originalIds.length; i++) {
                if (i != removeIndex) {
                    removedIds += originalIds[i] + ";";
                    if (originalTitles.length >= (i + 1)) {
                        removedTitles += originalTitles[i] + ";";
                    }
                    if (originalAmounts.length >= (i + 1)) {
                        removedAmounts += originalAmounts[i] + ";";
                    }
                }
            }

            SharedPreferences prefUtil = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefUtil.edit();
            // Each put is applied on its own, through the same editor.
            editor.putString("extra_deduction_ids", removedIds).apply();
            editor.putString("extra_deduction_titles", removedTitles).apply();
            editor.putString("extra_deduction_amounts", removedAmounts).apply();

            // The row on screen is found by comparing each child's String tag with the removed id,
            // and only the first match is taken out.
            for (int i = 0; i < deductionViewContainer.getChildCount(); i++) {
                Object object = deductionViewContainer.getChildAt(i).getTag();
                if (object != null && object instanceof String) {
                    String tagStr = (String) object;
                    if (tagStr.equals(deductId1)) {
                        deductionViewContainer.removeViewAt(i);
                        break;
                    }
                }
            }
        });
        // The title and the value of the row save through separate BillingTextWatchers for the
        // same id, marked 0 and 1.
        itemView.setOnTitleTextChangedListener(new BillingTextWatcher(this, deductId, 0));
        itemView.setOnValueTextChangedListener(new BillingTextWatcher(this, deductId, 1));
        deductionViewContainer.addView(itemView);
        // The layout params are read after addView, because the container supplies them when the
        // child is added; the cast requires the container to be a LinearLayout. Each row then gets
        // a 16 dp top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = (int) AndroidUtils.dpToPx(16.0f);
        itemView.setLayoutParams(layoutParams);
    }
}
