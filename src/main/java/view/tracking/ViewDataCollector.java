/*
 * Contract for two view operations: building a JSONObject from a View, and tracking a View
 * together with JSON properties, a ViewCallback and two flags.
 */
package view.tracking;

import android.view.View;

import org.json.JSONObject;

public interface ViewDataCollector {

    JSONObject collectViewData(View view);

    void trackView(
            View view,
            JSONObject properties,
            ViewCallback htFocus,
            boolean isScolling,
            boolean eventTriggeredByAction);
}
