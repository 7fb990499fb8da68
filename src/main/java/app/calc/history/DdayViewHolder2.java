/*
 * View references for one d-day widget list row; WidgetListAdapter fills them once per inflated
 * view and stores the holder as that view's tag.
 */
package app.calc.history;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DdayViewHolder2 {
    public ViewGroup root;
    public LinearLayout textLayout;
    public ImageView coverImage;
    public TextView memoText;
    public TextView memoStrokeText;
    public TextView ddayText;
    public TextView ddayStrokeText;
}
