/*
 * Renders one D-day row as a banner: a background image, a title and a date-difference text, each
 * text shown in both a plain and a stroke TextView, with the text block placed according to the
 * row's alignment. The constructors inflate the layout and cache the child views. bindRow then
 * fills those views from a DdayTable.DdayRow and can be called again to rebind the same view.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.libjee.utils.DateTime;

import java.io.File;

import app.util.AppUtils;

public class DdayBannerWidgetView extends LinearLayout {
    public ImageView imageView;
    public LinearLayout textLayout;
    public TextView memoLeftTextView;
    public TextView memoLeftStrokeTextView;
    public TextView ddayLeftTextView;
    public TextView ddayLeftStrokeTextView;

    public DdayBannerWidgetView(final Context context) {
        super(context);
        initViews(context);
    }

    public DdayBannerWidgetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DdayBannerWidgetView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_appwidget_dday_banner, this);

        imageView = findViewById(R.id.widget_imageview);
        textLayout = findViewById(R.id.text_layout);
        memoLeftTextView = findViewById(R.id.memo_left_textview);
        memoLeftStrokeTextView = findViewById(R.id.memo_left_stroke_textview);
        ddayLeftTextView = findViewById(R.id.dday_left_textview);
        ddayLeftStrokeTextView = findViewById(R.id.dday_left_stroke_textview);
    }

    /**
     * Dereferences every cached view without null checks, so initViews must already have run,
     * which the constructors ensure.
     */
    public final void bindRow(final DdayTable.DdayRow ddayRow) {
        final Context context = getContext().getApplicationContext();

        // Uses the dim color when no path comes back or the path is not an existing regular file,
        // so a row without an image replaces whatever the view showed before.
        final String imagePath = AppUtils.getDdayImagePath(ddayRow.id);
        final File file = imagePath != null ? new File(imagePath) : null;
        if (file != null && file.isFile()) {
            imageView.setImageBitmap(AppUtils.decodeBitmap(imagePath));
        } else {
            imageView.setImageResource(R.color.dim);
        }

        // A null or empty memo shows the platform's untitled string in both the plain and the
        // stroke text view.
        String memo = (ddayRow.memo == null || "".equals(ddayRow.memo)) ?
                context.getString(android.R.string.untitled) : ddayRow.memo;
        memoLeftTextView.setText(memo);
        memoLeftStrokeTextView.setText(memo);

        final DateTime dateFormatter = new DateTime(ddayRow.date);
        final DateTime todayDateFormatter = new DateTime();
        dateFormatter.daysBetween(todayDateFormatter);

        final String ddayStr = AppUtils.getDateDifferenceText(getContext(), ddayRow.dayType,
                new DateTime(ddayRow.date));
        ddayLeftTextView.setText(ddayStr);
        ddayLeftStrokeTextView.setText(ddayStr);

        // Only the plain views take the row's color; the stroke views keep whatever color the
        // layout gives them.
        memoLeftTextView.setTextColor(ddayRow.textColor);
        ddayLeftTextView.setTextColor(ddayRow.textColor);

        // Maps by ordinal, so reordering the alignment enum moves the text. Ordinal 3 and any
        // value above 6 fall through to right-bottom. For example, ordinal 5 gives horizontally
        // centred text at the bottom.
        int align = ddayRow.textAlign.ordinal();
        int gravity;
        switch (align) {
            case 0:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 4:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 5:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 6:
                gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }
        textLayout.setGravity(gravity);
    }
}
