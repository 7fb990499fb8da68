/*
 * Stand-in for android.support.wearable.view.WatchViewStub (Wear support library, not served).
 * Inflates its rect layout (app:rectLayout, or setRectLayout) or, on a round screen, its round
 * layout into itself when the listener is set, then calls the listener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectLayout = attrs.getAttributeResourceValue(NS, "rectLayout", 0);
        roundLayout = attrs.getAttributeResourceValue(NS, "roundLayout", 0);
    }

    public void setRectLayout(int layout) {
        rectLayout = layout;
    }

    public void setRoundLayout(int layout) {
        roundLayout = layout;
    }

    private void inflate() {
        if (!inflated) {
            boolean round = getResources().getConfiguration().isScreenRound();
            LayoutInflater.from(getContext()).inflate(round && roundLayout != 0 ? roundLayout : rectLayout, this);
            inflated = true;
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        inflate();
        listener.onLayoutInflated(this);
    }
}
