/*
 * One user-added deduction row with an editable title, an editable value and a unit label that
 * shows "%" for a rate or "원" otherwise. The remove button deletes this row from the hosting
 * SalaryDeductionEditActivity's container and rewrites the three parallel, semicolon-joined
 * preference strings of ids, titles and amounts without the entry whose id equals deductId.
 * Removal needs a remove listener set, deductId set, and the view hosted directly in that
 * activity.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;


import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.SalaryDeductionEditActivity;
import com.bellatia.calc.ui.control.MyEditText;
import com.bellatia.calc.ui.control.MyTextView;

import keypad.ItemRemoveListener;

public class SalaryDeductionItemCustomView extends RelativeLayout implements View.OnClickListener {

    public MyEditText titleEditText;
    public MyEditText valueEditText;
    public MyTextView unitTextView;
    public ViewGroup valueEditLayout;
    /**
     * Removal in onClick only runs while this is non-null; onClick does the removal itself and
     * does not call the listener.
     */
    public ItemRemoveListener onItemRemoveListener;
    /**
     * Key that ties this row to its entry in the stored id list; onClick needs it non-null.
     */
    public String deductId;

    public SalaryDeductionItemCustomView(Context context) {
        super(context);
        initView(context, null);
    }

    public SalaryDeductionItemCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SalaryDeductionItemCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The focus lambda reads valueEditLayout only when focus changes, so assigning the field on a
     * later line works as long as no focus change arrives in between.
     */
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_salary_deduction_edit_custom_item, this);

        titleEditText = (MyEditText) findViewById(R.id.title_edittext);
        valueEditText = (MyEditText) findViewById(R.id.value_edittext);
        valueEditText.setAlwaysCursorToEnd();
        valueEditText.setOnFocusChangeListener((v, hasFocus) -> valueEditLayout.setSelected(hasFocus));
        valueEditLayout = (ViewGroup) findViewById(R.id.value_edit_layout);
        unitTextView = (MyTextView) findViewById(R.id.value_unit_textview);

        View btn = findViewById(R.id.remove_button);
        btn.setOnClickListener(this);

        // Reads index 2 as the initial value and index 0 as the rate flag, defaulting to true, so
        // a view built without attributes shows "%".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SalaryDeductionItemView, 0, 0);
        try {
            String value = ta.getString(2);
            valueEditText.setText(value);

            boolean isRate = ta.getBoolean(0, true);
            unitTextView.setText(isRate ? "%" : "원");
        } finally {
            ta.recycle();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Only the remove button is registered with this listener.
        if (id == com.bellatia.calc.R.id.remove_button) {
            // 아이템 제거.
            if (onItemRemoveListener != null) {
                String removeId = deductId;
                // The context must be SalaryDeductionEditActivity itself, or this cast throws.
                SalaryDeductionEditActivity activity =
                        (SalaryDeductionEditActivity) getContext();
                int childCount = activity.deductionViewContainer.getChildCount();
                // Removes the first container child with the same id and stops; every child is
                // cast to this class, so the container must hold only these rows.
                for (int i = 0; i < childCount; i++) {
                    if (removeId.equals(((SalaryDeductionItemCustomView) activity.deductionViewContainer.getChildAt(i)).deductId)) {
                        activity.deductionViewContainer.removeViewAt(i);
                        break;
                    }
                }

                // rebuild the stored lists without the removed item
                String[] ids = AppPrefs.getExtraDeductionIds(activity);
                String[] titles = AppPrefs.getExtraDeductionTitles(activity);
                String[] amounts = AppPrefs.getExtraDeductionAmounts(activity);
                // Keeps the entries whose id differs, joined with ";" and no leading separator.
                // Example: ids a;b;c with b removed become "a;c", and titles and amounts drop
                // their second element the same way.
                String idsStr = "";
                String titlesStr = "";
                String amountsStr = "";
                int count = 0;
                for (int i = 0; i < ids.length; i++) {
                    if (!removeId.equals(ids[i])) {
                        String separator = count > 0 ? ";" : "";
                        idsStr = idsStr + separator + ids[i];
                        // Titles and amounts are read at the same index as ids, so each array
                        // needs at least as many entries as ids.
                        titlesStr = titlesStr + separator + titles[i];
                        amountsStr = amountsStr + separator + amounts[i];
                        count++;
                    }
                }
                // The keys are written to the default shared preferences; apply saves
                // asynchronously.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("extra_deduction_ids", idsStr);
                editor.putString("extra_deduction_titles", titlesStr);
                editor.putString("extra_deduction_amounts", amountsStr);
                editor.apply();
            }
        }
    }

    public void setTitle(String text) {
        titleEditText.setText(text);
    }

    public void setValue(String text) {
        valueEditText.setText(text);
    }

    public void setIsRate(boolean isRate) {
        // Uses the same unit rule as the styled attribute in initView.
        unitTextView.setText(isRate ? "%" : "원");
    }

    public void setOnTitleTextChangedListener(TextWatcher listener) {
        // Adds a watcher instead of replacing one, so repeated calls stack watchers.
        titleEditText.addTextChangedListener(listener);
    }

    public void setOnValueTextChangedListener(TextWatcher listener) {
        valueEditText.addTextChangedListener(listener);
    }

    public void setOnItemRemoveListener(ItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }

    public void setDeductId(String id) {
        deductId = id;
    }
}
