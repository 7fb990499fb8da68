/*
 * Builds a compound view from layout_shopping_tax_settings_view with a tax rate field and a tax
 * switch. initViews, called by each constructor, seeds both controls from AppPrefs. A watcher on
 * the rate keeps at most one decimal point and turns a lone point into "0.". Unlike the discount
 * view, it computes nothing from the rate. A tap anywhere on the switch's container toggles the
 * switch.
 */
package com.bellatia.calc.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;

/**
 * Edits the tax rate and the tax-enabled switch, starting from AppPrefs. Nothing in this class
 * writes the edited values back.
 */
public class ShoppingTaxSettingsView extends LinearLayout {

    protected EditText taxRateEdit;
    protected SwitchCompat taxSwitch;

    public ShoppingTaxSettingsView(Context context) {
        super(context);
        initViews();
    }

    public ShoppingTaxSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShoppingTaxSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_shopping_tax_settings_view, this);

        taxRateEdit = (EditText) findViewById(R.id.tax_rate_edit);
        // The stored rate is set before the watcher is attached, so the seeded text is not passed
        // through the dot checks.
        taxRateEdit.setText(AppPrefs.getDefaultShopTaxRate(getContext()));
        taxRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1 && s.charAt(0) == '.') {
                    // Typing "." alone gives "0." with the cursor at index 2, its end. The setText
                    // call re-enters this watcher with text that has one dot, so nothing more
                    // changes.
                    taxRateEdit.setText("0.");
                    taxRateEdit.setSelection(s.length() + 1);
                } else if (s.length() > 1) {
                    int dotcount = 0;
                    for (int i = 0; i < s.length(); i ++) {
                        if (s.charAt(i) == '.') {
                            dotcount ++;
                            if (dotcount == 1) {

                            } else { // duplicated '.'
                                // For "12.5." the text becomes "12.5" with the cursor at 4. The
                                // break stops the scan of the old text, and setText has already
                                // re-run the watcher on the shorter text.
                                taxRateEdit.setText(s.subSequence(0, i));
                                taxRateEdit.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        taxSwitch = (SwitchCompat) findViewById(R.id.tax_switch);
        taxSwitch.setChecked(AppPrefs.isShopTaxAlwaysOn(getContext()));
        // Lets the whole row act as the switch's touch target, so the switch does not have to be
        // hit exactly.
        findViewById(R.id.tax_switch_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                taxSwitch.toggle();
            }
        });

        // Selecting the seeded rate means the first keystroke replaces it, not appends to it.
        taxRateEdit.requestFocus();
        taxRateEdit.selectAll();
    }
}
