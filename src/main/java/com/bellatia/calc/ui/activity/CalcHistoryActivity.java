/*
 * Shows the calculator history screen, tints its background with the shared app colour, and wires
 * the history view's back callback to close the activity. A caller that started it for a result
 * gets the chosen expression back through returnExpression, or no result if the user backs out.
 */
package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.bellatia.calc.R;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.ui.view.CalcHistoryView;
import com.bellatia.calc.utils.Application;

public class CalcHistoryActivity extends Activity {
    private ImageView bgImageView;
    private CalcHistoryView historyView;

    private void applyBgColors() {
        AppLogger.log("CalcHistoryActivity", "applyBgColors");
        // OVERLAY blends the app-wide Application.bgColor onto the image, so this background
        // follows the colour the rest of the app uses.
        bgImageView.setColorFilter(Application.bgColor, PorterDuff.Mode.OVERLAY);
    }

    public void returnExpression(String expression) {
        // Reuses the launching intent as the result, so any extras the caller sent come back
        // alongside "calc_expression".
        Intent extra = getIntent();
        extra.putExtra("calc_expression", expression);
        setResult(RESULT_OK, extra);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle hook records its time under this class name before calling through to the
        // framework.
        AppStartTrace.setLauncherActivityOnCreateTime("com.bellatia.calc.ui.activity.CalcHistoryActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_history);

        bgImageView = (ImageView) findViewById(R.id.calc_bg_imageview);
        applyBgColors();

        historyView = (CalcHistoryView)findViewById(R.id.calc_history_view);
        // Backing out finishes without setResult, so a caller waiting for a result sees
        // RESULT_CANCELED and no expression.
        historyView.setCalcHistoryViewListener(new CalcHistoryView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.bellatia.calc.ui.activity.CalcHistoryActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.bellatia.calc.ui.activity.CalcHistoryActivity");
        super.onStart();
    }
}
