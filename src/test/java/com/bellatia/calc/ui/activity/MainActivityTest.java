/*
 * Exercises MainActivity and its side menu under Robolectric on a 360x640 dp screen. It covers
 * launching, the on-launch setting, opening screens from menu rows and widget intents, dragging
 * and starring rows with the order kept in MenuTable, the back-press exit popup, and the header's
 * settings, info and colour buttons. start builds the activity through setup and drains the main
 * looper, and menuList lays out the drawer's RecyclerView by hand so its view holders exist.
 * shownTypes reads the order from the database, where index i is adapter position i + 1 because
 * position 0 is the header.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.adapter.MenuAdapter;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.fragment.CalcFragment;
import com.bellatia.calc.ui.fragment.DiscountFragment;
import com.bellatia.calc.ui.fragment.TipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Before
    public void hintSeen() {
        // The menu's drag hint and the calculator's swipe hint animate until touched, which would
        // keep the looper busy for ever; a user who has seen them once no longer gets them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putBoolean("is_calc_keypad_page_xp", true).commit();
    }

    /**
     * Returns the controller rather than the activity so a test can drive later lifecycle steps
     * such as pause, stop and destroy.
     */
    private ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView menuList(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.menu_list);
        // The drawer is closed, so the list is laid out by hand to bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // 720 px is 360 dp at xhdpi; the 20000 px height leaves room for every row, so each
        // adapter position gets a view holder.
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The rows as the menu shows them: position 0 is the header. */
    private static List<CalcType> shownTypes(Context context) {
        List<CalcType> types = new ArrayList<>();
        for (MenuTable.MenuRow row : MenuTable.getInstance(context).getRows()) {
            types.add(row.type);
        }
        return types;
    }

    @Test
    public void launcherStartsMainActivityWithMenuAndLastScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher entry the package manager returns must be MainActivity.
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);

        MainActivity activity = start(main).get();
        RecyclerView list = menuList(activity);
        List<CalcType> types = shownTypes(context);
        // Every screen but SALARY (Korean locale only) and the "my apps" row, plus the header.
        assertEquals(CalcType.values().length, list.getAdapter().getItemCount());
        assertTrue(types.contains(CalcType.EXCHANGE) && types.contains(CalcType.HEX));
        // Nothing has been chosen in this test's fresh preferences, and the content area must hold
        // CalcFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof CalcFragment);
    }

    @Test
    public void onLaunchSettingMenuOpensTheMenuOverTheLastScreen() {
        // With setting_on_launch stored as "1", launching must leave the drawer open on the START
        // side.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_on_launch", "1").commit();
        MainActivity activity = start(new Intent()).get();
        assertTrue(activity.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START));
    }

    @Test
    public void choosingMenuRowShowsItsScreen() {
        MainActivity activity = start(new Intent()).get();
        RecyclerView list = menuList(activity);
        // Adding 1 turns the database index into an adapter position past the header.
        int position = shownTypes(activity).indexOf(CalcType.DISCOUNT) + 1;
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_background).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof DiscountFragment);
        // The choice is also saved: AppPrefs must report DISCOUNT as the last menu type.
        assertEquals(CalcType.DISCOUNT, AppPrefs.getLastMenuType(activity));
    }

    @Test
    public void draggedAndStarredRowsStayAfterRestart() {
        ActivityController<MainActivity> first = start(new Intent());
        RecyclerView list = menuList(first.get());
        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        List<CalcType> before = shownTypes(first.get());
        // A drag moves one step at a time: the third row goes up to first place.
        adapter.onItemMove(3, 2);
        adapter.onItemMove(2, 1);
        // Computed from the order before the drag; the drag only reorders positions 1 to 3, so
        // this stays correct while HEX lies below them.
        int hexPosition = before.indexOf(CalcType.HEX) + 1;
        menuList(first.get()).findViewHolderForAdapterPosition(hexPosition).itemView.findViewById(R.id.star_container).performClick();
        // A starred row stays above the others: dragging it among them is refused.
        assertFalse(adapter.onItemMove(1, 2));
        // Full teardown before a second activity, so the second reads the order back from the
        // table instead of reusing this adapter.
        first.pause().stop().destroy();

        MainActivity second = start(new Intent()).get();
        List<CalcType> after = shownTypes(second);
        // Expected order is starred HEX first, then the drag's result: before A, B, C, … gives
        // HEX, C, A, ….
        assertEquals(CalcType.HEX, after.get(0));
        assertEquals(before.get(2), after.get(1));
        assertEquals(before.get(0), after.get(2));
        // The row count is unchanged: before.size() rows plus the header.
        assertEquals(menuList(second).getAdapter().getItemCount(), before.size() + 1);
    }

    @Test
    public void aDragOverSeveralRowsStoresEveryShiftedRow() {
        MainActivity activity = start(new Intent()).get();
        List<CalcType> before = shownTypes(activity);
        // A fast drag reports one move from the eighth row straight to the fifth.
        ((MenuAdapter) menuList(activity).getAdapter()).onItemMove(8, 5);

        List<CalcType> after = shownTypes(activity); // read back from the database
        // Adapter position 8 is database index 7 and position 5 is index 4. The rows at indexes 4
        // to 6 each move down one to 5 to 7, so every shifted row must have been saved, not only
        // the dragged one.
        assertEquals(before.get(7), after.get(4));
        assertEquals(before.subList(4, 7), after.subList(5, 8));
    }

    @Test
    public void widgetIntentOpensItsScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The widget names its screen by CalcType name in run_from_widget; WidgetCallActivity must
        // pass it on to MainActivity and finish at once.
        Intent widgetIntent = new Intent(context, WidgetCallActivity.class).putExtra("run_from_widget", CalcType.TIP.name());
        WidgetCallActivity call = Robolectric.buildActivity(WidgetCallActivity.class, widgetIntent).setup().get();
        Intent next = Shadows.shadowOf(call).getNextStartedActivity();
        assertTrue(call.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the forwarded intent, so it is started here by hand.
        MainActivity activity = start(next).get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof TipFragment);
    }

    @Test
    public void backShowsExitPopupAndItsDismissFinishes() {
        MainActivity activity = start(new Intent()).get();
        // no_more_premium_popup is set true before back is pressed; the popup that then shows must
        // be the one whose negative button finishes.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("no_more_premium_popup", true).commit();
        activity.onBackPressed();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertFalse(activity.isFinishing());

        // Idling lets any posted finish run before the check.
        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuFooterStartsSettingsAndInfo() {
        MainActivity activity = start(new Intent()).get();
        View header = menuList(activity).findViewHolderForAdapterPosition(0).itemView;
        // Each button starts its screen for a result; getNextStartedActivityForResult takes the
        // recorded starts in order.
        header.findViewById(R.id.settings_btn).performClick();
        assertEquals(SettingsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        header.findViewById(R.id.info_btn).performClick();
        assertEquals(InfoActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // The header's Color button opens the colour sheet of Settings, and the hue moved there is saved.
    @Test
    public void menuHeaderColorOpensColourSheetAndSavesPick() {
        MainActivity activity = start(new Intent()).get();
        menuList(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.changecolor_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("colorChangeBottomSheet");
        SeekBar hue = sheet.getView().findViewById(R.id.seekbar);
        // One DPAD_RIGHT key press moves the SeekBar by its key step, and the sheet is expected to
        // save the new hue.
        hue.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        float[] hsv = new float[3];
        Color.colorToHSV(AppPrefs.getBgColor(activity), hsv);
        // The saved background colour's hue from colorToHSV, in degrees, must match the bar's
        // progress within 1, allowing for loss when the hue becomes an RGB colour and is read
        // back.
        assertEquals(hue.getProgress(), hsv[0], 1);
    }
}
