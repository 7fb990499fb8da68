/*
 * Edits one shopping list row passed in the intent. The row fills the name, price, quantity,
 * discount and tax fields, and updateAmounts shows the subtotal, discount, tax and final price.
 * controlType chooses which field gets focus first. Save copies the fields back into the row,
 * updates ShoppingDetailTable, stores a changed non-empty tax rate as the new default, and
 * finishes with RESULT_OK. Quantity can also be stepped with up and down buttons, and the
 * tax-always-on switch is saved to preferences as soon as it changes.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.ui.control.MyEditText;
import com.bellatia.libjee.ui.DialogUtils;

import app.util.AppUtils;

import app.billing.FocusBackgroundListener;
import app.billing.ShoppingItemClickListener;
import app.billing.ShoppingItemRunnable;
import app.billing.ShoppingItemTextWatcher;

import com.bellatia.calc.ui.control.RepeatTouchListener;

import java.util.Objects;

import app.ui.AndroidUtils;

public class ShoppingItemEditActivity extends AdBaseActivity implements View.OnClickListener {

    public ImageView backgroundImageView;
    public EditText itemNameEditText;
    public MyEditText priceEditText;
    public MyEditText qtyEditText;
    public MyEditText discountRateEditText;
    public MyEditText taxRateEditText;
    public ViewGroup discountRateEditLayout;
    public ViewGroup taxRateEditLayout;
    public SwitchCompat taxAlwaysOnSwitch;
    public TextView originalPriceTextView;
    public TextView discountMinusTextView;
    public TextView taxAmountTextView;
    public TextView discountFinalTextView;

    public ShoppingDetailRow shoppingDetailRow;
    public int controlType;
    public String originalTaxRate;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_item_edit);

        // intent
        Intent intent = getIntent();
        shoppingDetailRow = intent.getParcelableExtra("shopping_detail_row");
        // Without the extra, controlType is 1, which focuses the name field.
        controlType = intent.getIntExtra("shopping_detail_control_type", 1);
        // Without a row there is nothing to edit, so the activity finishes and returns before any
        // view is set up.
        if (shoppingDetailRow == null) {
            finish();
            return;
        }
        // The tax rate is captured before any editing so that save can tell whether it changed.
        originalTaxRate = shoppingDetailRow.taxRate;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new ShoppingItemClickListener(this, 0));

        backgroundImageView = (ImageView) findViewById(R.id.calc_bg_imageview);
        applyAdBackground();

        itemNameEditText = (EditText) findViewById(R.id.item_name_edittext);
        priceEditText = (MyEditText) findViewById(R.id.price_edittext);
        qtyEditText = (MyEditText) findViewById(R.id.qty_edittext);
        discountRateEditText = (MyEditText) findViewById(R.id.discount_rate_edittext);
        taxRateEditText = (MyEditText) findViewById(R.id.tax_rate_edittext);
        discountRateEditLayout = (ViewGroup) findViewById(R.id.discount_rate_edit_layout);
        taxRateEditLayout = (ViewGroup) findViewById(R.id.tax_rate_edit_layout);
        taxAlwaysOnSwitch = (SwitchCompat) findViewById(R.id.tax_always_on_switch);
        originalPriceTextView = (TextView) findViewById(R.id.original_price_textview);
        discountMinusTextView = (TextView) findViewById(R.id.discount_minus_textview);
        taxAmountTextView = (TextView) findViewById(R.id.tax_amount_textview);
        discountFinalTextView = (TextView) findViewById(R.id.discount_final_textview);

        View qtyUpButton = findViewById(R.id.qty_up_imageview);
        View qtyDownButton = findViewById(R.id.qty_down_imageview);

        qtyUpButton.setOnClickListener(this);
        qtyUpButton.setOnTouchListener(new RepeatTouchListener());
        qtyDownButton.setOnClickListener(this);
        qtyDownButton.setOnTouchListener(new RepeatTouchListener());
        findViewById(R.id.tax_rate_title_layout).setOnClickListener(this);

        // Each numeric field gets its own ShoppingItemTextWatcher, with the field, a per-field
        // number and an index from 0 to 3.
        priceEditText.addTextChangedListener(new ShoppingItemTextWatcher(this, priceEditText, 16, 0));
        qtyEditText.addTextChangedListener(new ShoppingItemTextWatcher(this, qtyEditText, 10, 1));
        discountRateEditText.addTextChangedListener(new ShoppingItemTextWatcher(this, discountRateEditText, 6, 2));
        taxRateEditText.addTextChangedListener(new ShoppingItemTextWatcher(this, taxRateEditText, 6, 3));
        priceEditText.setAlwaysCursorToEnd();
        qtyEditText.setAlwaysCursorToEnd();
        discountRateEditText.setAlwaysCursorToEnd();
        taxRateEditText.setAlwaysCursorToEnd();

        // The watchers are attached before the row's values are set, so they also react to these
        // first setText calls.
        itemNameEditText.setText(shoppingDetailRow.name);
        priceEditText.setText(shoppingDetailRow.cost);
        qtyEditText.setText(shoppingDetailRow.qty);
        discountRateEditText.setText(shoppingDetailRow.discountRate);
        taxRateEditText.setText(shoppingDetailRow.taxRate);
        discountRateEditText.setOnFocusChangeListener(new FocusBackgroundListener(this, 0));
        taxRateEditText.setOnFocusChangeListener(new FocusBackgroundListener(this, 1));
        findViewById(R.id.tax_always_on_layout).setOnClickListener(new ShoppingItemClickListener(this, 1));
        // The listener is attached before setChecked below, so restoring the stored state also
        // writes it back.
        taxAlwaysOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("shop_tax_always_on", isChecked).apply();
            }
        });
        Context applicationContext = getApplicationContext();
        // A null application context leaves the switch off.
        taxAlwaysOnSwitch.setChecked(applicationContext == null ? false : AppPrefs.isShopTaxAlwaysOn(applicationContext));

        // Focus
        if (controlType == 1) {
            itemNameEditText.requestFocus();
            itemNameEditText.postDelayed(new ShoppingItemRunnable(this, 0), 200);
        } else if (controlType == 3) {
            priceEditText.requestFocus();
            priceEditText.postDelayed(new ShoppingItemRunnable(this, 1), 200);
        } else if (controlType == 2) {
            qtyEditText.requestFocus();
            qtyEditText.postDelayed(new ShoppingItemRunnable(this, 2), 200);
        }

        // ad
        bannerContainer = findViewById(R.id.ad_layout);
        adBannerFrame = findViewById(R.id.ad_empty_layout);
        initAds();
    }

    /**
     * Empty fields count as 0, except quantity, which counts as 1. Tax is charged on the
     * discounted total: price 10, qty 3, discount 10 and tax 5 give a subtotal of 30, a discount
     * of 3, 27 after the discount, tax of 1.35 and a final price of 28.35.
     */
    public final void updateAmounts() {
        double priceValue = priceEditText.getDoubleOrDefault(0);
        double qtyValue = qtyEditText.getDoubleOrDefault(1);
        double discountRateValue = discountRateEditText.getDoubleOrDefault(0);
        double taxRateValue = taxRateEditText.getDoubleOrDefault(0);

        double originalPriceValue = priceValue * qtyValue;
        double discountAmount = originalPriceValue * discountRateValue / 100.0;
        double discountFinalValue = originalPriceValue - discountAmount;
        double taxAmount = discountFinalValue * taxRateValue / 100.0;
        double finalPriceValue = discountFinalValue + taxAmount;

        // A currency symbol is added only when the currency position is 2.
        boolean useSymbol = (NumberFormatter.getCurrencyPosition() == 2) ? true : false;
        originalPriceTextView.setText(NumberFormatter.formatNumber(originalPriceValue, 2, useSymbol));

        String discountAmountStr = NumberFormatter.formatNumber(discountAmount, 2, useSymbol);
        // The discount is shown after an en dash and the tax after '+', both as amounts.
        discountMinusTextView.setText(String.format("\u2013 %s", discountAmountStr));

        String taxAmountStr = NumberFormatter.formatNumber(taxAmount, 2, useSymbol);
        taxAmountTextView.setText(String.format("+ %s", taxAmountStr));

        discountFinalTextView.setText(NumberFormatter.formatNumber(finalPriceValue, 2, useSymbol));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            // Name comes from the plain EditText, and the four numbers come from
            // MyEditText.getTextString().
            shoppingDetailRow.name = itemNameEditText.getText().toString();
            shoppingDetailRow.cost = priceEditText.getTextString();
            shoppingDetailRow.qty = qtyEditText.getTextString();
            shoppingDetailRow.discountRate = discountRateEditText.getTextString();
            shoppingDetailRow.taxRate = taxRateEditText.getTextString();
            Objects.toString(shoppingDetailRow);

            ShoppingDetailTable.getInstance(this).update(this, shoppingDetailRow);

            // Remember a changed tax rate as the new default
            if (shoppingDetailRow.taxRate.length() > 0 && !shoppingDetailRow.taxRate.equals(originalTaxRate)) {
                String taxRate = shoppingDetailRow.taxRate;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString("shop_tax_rate_default", taxRate);
                editor.apply();
            }

            // RESULT_OK is set only on save; leaving by the toolbar or Back sets no result here.
            setResult(RESULT_OK);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void applyAdBackground() {
        super.applyAdBackground();

        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            backgroundImageView.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }
        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.1f));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qty_up_imageview) {
            // Here an empty quantity counts as 0, so pressing up on an empty field gives 1. In
            // updateAmounts the same empty field counts as 1.
            double checkValue = qtyEditText.getDoubleOrDefault(0);
            checkValue += 1;
            qtyEditText.setText(NumberFormatter.formatGrouped(checkValue));
            updateAmounts();
        }
        else if (v.getId() == R.id.qty_down_imageview) {
            double checkValue = qtyEditText.getDoubleOrDefault(0);
            checkValue -= 1;
            // Down stops at 0, so the quantity never goes negative.
            checkValue = checkValue < 0 ? 0 : checkValue;
            qtyEditText.setText(NumberFormatter.formatGrouped(checkValue));
            updateAmounts();
        }
        else if (v.getId() == R.id.tax_rate_title_layout) {
            String title = getString(R.string.shop_tax_rate);
            // Tapping the tax-rate title shows a one-button explanation dialog.
            String message = "" + getString(R.string.shop_tax_rate_desc);
            String ok = getString(android.R.string.ok);
            DialogUtils.showMessageDialog(this, title, message, ok, false);
        }
    }
}
