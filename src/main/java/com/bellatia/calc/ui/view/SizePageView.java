/*
 * Each constructor inflates the page layout, but the table stays empty until setSizeEntry runs.
 * That method records the Gender and ClothingType, finds the TableFixHeaders view and gives it a
 * SizeTableAdapter built from them. Calling it again replaces the adapter.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.bellatia.calc.R;
import com.bellatia.calc.adapter.SizeTableAdapter;
import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;

import java.util.Objects;

/**
 * Page holding one fixed-header size table for a given Gender and ClothingType.
 */
public class SizePageView extends LinearLayout {

    /**
     * Despite the field names, sizeEntry holds the Gender and sizeList the ClothingType passed to
     * setSizeEntry.
     */
    public Gender sizeEntry;
    public ClothingType sizeList;
    /**
     * Null until setSizeEntry looks it up.
     */
    public TableFixHeaders tableView;

    public SizePageView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_size_page, this);
    }

    public SizePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_size_page, this);
    }

    public SizePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_size_page, this);
    }

    /**
     * The adapter is built with the context passed here, not this view's own context.
     */
    public void setSizeEntry(Context context, Gender sizeEntry, ClothingType sizeList) {
        Objects.toString(sizeEntry);
        Objects.toString(sizeList);
        this.sizeEntry = sizeEntry;
        this.sizeList = sizeList;
        tableView = (TableFixHeaders) findViewById(R.id.tablefixheaders);
        SizeTableAdapter adapter = new SizeTableAdapter(context, this.sizeEntry, this.sizeList);
        tableView.setAdapter(adapter);
    }
}
