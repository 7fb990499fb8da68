package views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * Set on a native ad's MediaView: an image the media view adds keeps its aspect ratio.
 */
public final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final AdBaseActivity activity;
    public final int type;

    public HierarchyChangeListener(AdBaseActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
