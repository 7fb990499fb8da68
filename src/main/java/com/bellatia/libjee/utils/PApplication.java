package com.bellatia.libjee.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** Base application of the library: keeps the running application reachable from static code. */
public class PApplication extends android.app.Application {

    public static android.app.Application instance;

    public PApplication() {
        instance = this;
    }

    public static PApplication getInstance() {
        return (PApplication) instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** Drops the drawables of a view tree so that its bitmaps can be freed with the activity. */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }
}
