/*
 * Renders one row of the wearable menu and reacts to its distance from the list centre. The
 * centred row shows its icon at full size and opacity, and other rows shrink the icon to 80% and
 * fade icon and label to 60%. Both callbacks need the child views found in onFinishInflate.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;

public class MenuItemView extends LinearLayout
        implements WearableListView.OnCenterProximityListener {

    private final float dimAlpha = 0.4f;
    private final int darkGrayColor;
    private final int whiteColor;

    private CircledImageView image;
    private TextView nameView;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        darkGrayColor = getResources().getColor(android.R.color.darker_gray);
        whiteColor = getResources().getColor(android.R.color.white);
    }

    @Override
    public void onCenterPosition(boolean animate) {
        if (animate) {
            // When animate is true, the icon animates to the target values over 50 ms; otherwise
            // they are set immediately, for example when a row is first bound.
            image.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(50);
        } else {
            image.setScaleX(1.0f);
            image.setScaleY(1.0f);
            image.setAlpha(1.0f);
        }

        nameView.setAlpha(1.0f);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        if (animate) {
            // This mirrors onCenterPosition with the reduced scale and alpha, so a row moving away
            // from the centre shrinks and fades over the same 50 ms.
            image.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.6f).setDuration(50);
        } else {
            image.setScaleX(0.8f);
            image.setScaleY(0.8f);
            image.setAlpha(0.6f);
        }

        nameView.setAlpha(0.6f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views stay null until inflation finishes, so onCenterPosition() and
        // onNonCenterPosition() need an XML layout containing the ids image and name.
        image = (CircledImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
    }
}
