/* Stand-in for android.support.wearable.view.CircledImageView (Wear support library, not served): a plain ImageView. */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {
    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
