/*
 * Contract for turning one View into JSON and visiting a view's children with a visitor.
 */
package viewtracking;

import android.view.View;

import org.json.JSONObject;

public interface ViewSerializer {

    JSONObject serialize(View view);

    void traverse(View view, JSONObject json, ViewVisitor visitor, boolean sortByZ, boolean childFlag);
}
