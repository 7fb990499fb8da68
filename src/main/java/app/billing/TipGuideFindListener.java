/*
 * Shows the find-navigation bar of TipGuideActivity only while a WebView search has at least one
 * match.
 */
package app.billing;

import android.view.View;
import android.webkit.WebView;

import com.bellatia.calc.ui.activity.TipGuideActivity;

public final class TipGuideFindListener implements WebView.FindListener {

    public final TipGuideActivity activity;

    public TipGuideFindListener(TipGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // Called for each result, including partial counts before isDoneCounting. Zero matches
        // uses GONE, so the bar takes no layout space.
        activity.findNavigationLayout.setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
    }
}
