package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Every launch widget opens this with the extra run_from_widget, a CalcType name. It hands that
 * screen on to MainActivity and closes.
 */
public class WidgetCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("run_from_widget", getIntent().getStringExtra("run_from_widget"));
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
}
