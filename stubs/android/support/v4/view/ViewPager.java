/* Stand-in for android.support.v4.view.ViewPager (old support library, not served): androidx's ViewPager under the old name the watch layouts use. */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
