/*
 * Base for activities that registers each instance with ActivityHelper when constructed and passes
 * its content view tree to Application.recursiveRecycle on destroy.
 */
package com.bellatia.calc.framework;

import android.support.v7.app.AppCompatActivity;

import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.ActivityHelper;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity(){
        ActivityHelper.init(BaseActivity.this);
    }

    @Override
    protected void onDestroy() {
       // 销毁时遍历view对象，
        Application.recursiveRecycle(findViewById(android.R.id.content));
        // Recycling runs before the superclass teardown.
        super.onDestroy();
    }


}
