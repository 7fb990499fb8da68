/*
 * Live search inside TipGuideActivity's WebView. Both submitting and each text change run
 * findAllAsync on non-empty text, and the find listener shows or hides the bar from those results.
 * Empty text clears the highlights and hides the bar here instead.
 */
package app.billing;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.bellatia.calc.ui.activity.TipGuideActivity;

public final class TipGuideQueryListener implements SearchView.OnQueryTextListener {

    public final TipGuideActivity activity;

    public TipGuideQueryListener(TipGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        if (query.length() > 0) {
            activity.webView.findAllAsync(query);
        } else {
            activity.webView.clearMatches();
            activity.findNavigationLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the submit unhandled, so SearchView still performs its default
        // action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            activity.webView.findAllAsync(newText);
        } else {
            activity.webView.clearMatches();
            activity.findNavigationLayout.setVisibility(View.GONE);
        }

        // Returning false lets SearchView apply its default handling for the text change as well.
        return false;
    }
}
