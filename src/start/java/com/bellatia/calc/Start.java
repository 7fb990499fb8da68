package com.bellatia.calc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the manifest's
 * launcher activity (the phone's MainActivity, or the watch's MenuActivity with -Dwatch=true), lets the
 * main looper run, saves the window as target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        boolean watch = Boolean.parseBoolean(System.getProperty("watch", "false"));
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        String name = null;
        for (ResolveInfo info : launchers) {
            boolean isWatch = info.activityInfo.name.endsWith(".MenuActivity");
            if (isWatch == watch) name = info.activityInfo.name;
        }
        if (name == null) throw new IllegalStateException("no launcher activity in the manifest");
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // Frames run only as the clock moves: an endless animation (the menu's first-run drag hint) would
        // otherwise keep the main looper busy for ever. The window is drawn below by hand.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(type, new Intent(main).setClassName(context, name)).setup().get();
        // A second passes, as for a user: the screen's later layout passes bring in the keypad.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // With frames paused the window is measured and laid out here, at the screen's size.
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; window saved as target/start.png. Texts on screen:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
