/*
 * Configuration screen for a D-day home-screen widget that links one widget id to one D-day row
 * and keeps that link in DdayWidgetTable. onCreate reads the widget id from the launching intent,
 * opens WidgetCallActivity when there are no D-days, drops stored links whose widgets the host no
 * longer has, and shows a DdayWidgetSettingsFragment. When the OK menu item is chosen, the link
 * and D-day row held by the saver fragment are written to the database, the widget is sent an
 * update broadcast, and the widget id is returned with RESULT_OK.
 */
package com.bellatia.calc.ui.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.billing.DdayButtonClickListener;
import app.billing.DdayFragmentCallback;
import app.calc.ui.DdayWidgetSettingFragment;
import app.calc.ui.DdayWidgetSettingsFragment;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcDatabaseHelper;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.db.DdayWidgetTable.DdayWidgetRow;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import viewmodel.DdayWidgetViewModel;

public class DdayWidgetSettingsActivity extends AdBaseActivity {
    public static final int DEFAULT_VALUE;

    public ImageView backgroundImageView;
    public int widgetId;
    public DdayWidgetViewModel viewModel;

    /**
     * Assigned outside this class; while it is null, choosing OK does nothing beyond the default
     * handling.
     */
    public DdayWidgetSettingFragment saver;
    public DdayWidgetSettingsFragment widgetFragment;

    /**
     * Only the value 2 adds the OK item, and the field starts at 1, so the first menu built has no
     * OK action.
     */
    public int menuMode = 1;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void applyAdBackground() {
        super.applyAdBackground();
        // Paints the background with the bright color, multiplies the dark color over it where
        // useModernClipboard is true, and on Lollipop or later gives the status bar the dark color
        // scaled by 0.1.
        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));
        int bgColorDark = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard)
            backgroundImageView.setColorFilter(bgColorDark, PorterDuff.Mode.MULTIPLY);
        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColorDark, 0.1f));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dday_widget_setting);
        // The ViewModel is scoped to this activity, and the observer on currentFragment is bound
        // to the activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(DdayWidgetViewModel.class);
        viewModel.currentFragment.observe(this, new DdayFragmentCallback(this));

        int ddayId = -1;
        Intent intent = getIntent();
        if (intent != null) {
            // -1 means the launcher passed no widget id, so the screen closes at once and the
            // return skips the rest of onCreate. With a null intent the check is skipped and
            // widgetId keeps its default of 0.
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (widgetId == -1) {
                finish();
                return;
            }

            // An already stored link takes priority over the dday_id extra, so reopening a placed
            // widget starts with the D-day it already shows.
            ddayId = intent.getIntExtra("dday_id", -1);
            DdayWidgetRow ddayWidgetRow = DdayWidgetTable.getInstance(this).findByWidgetId(widgetId);
            if (ddayWidgetRow != null) {
                ddayId = ddayWidgetRow.ddayId;
            }
        }

        String title = String.format("%s - %s", getString(R.string.menu_dday), getString(R.string.widget_settings));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new DdayButtonClickListener(this, 1));

        // check dday
        DdayTable historyTableCache = DdayTable.getInstance(getApplicationContext());
        historyTableCache.load(getApplicationContext());
        // With no D-day rows there is nothing to link: the user is told to add one,
        // WidgetCallActivity is started in a new task with run_from_widget set to DDAY, and this
        // screen finishes. onCreate does not return here, so the setup below still runs.
        if (historyTableCache.getRows().size() == 0) {
            Toast.makeText(this, R.string.dday_add_hint, Toast.LENGTH_LONG).show();

            Intent calcIntent = new Intent(this, WidgetCallActivity.class);
            calcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            calcIntent.putExtra("run_from_widget", "DDAY");
            startActivity(calcIntent);

            finish();
        }

        bannerContainer = (ViewGroup) findViewById(R.id.ad_layout);
        adBannerFrame = (ViewGroup) findViewById(R.id.ad_empty_layout);
        ApiConfig.getInstance(getApplicationContext()).process(new DdayFragmentCallback(this));
        initAds();

        backgroundImageView = (ImageView) findViewById(R.id.calc_bg_imageview);
        applyAdBackground();

        Button launchButton = (Button) findViewById(R.id.launch_button);
        // The launch button is tinted with the same dark background color as the status bar.
        ViewCompat.setBackgroundTintList(launchButton,
                ColorStateList.valueOf(AppPrefs.getBgColor(getApplicationContext())));
        launchButton.setOnClickListener(new DdayButtonClickListener(this, 0));

        // widget - dday relationship sanitizer
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName componentName = new ComponentName(this, DdayBannerAppWidget.class);
        // getAppWidgetIds lists the DdayBannerAppWidget instances the host currently has; the set
        // turns them into fast lookups. Example: host ids {5, 9} and stored rows for 5, 7 and 9
        // mean only row 7 is removed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        Set<Integer> lookupSet = new HashSet<>();
        for (int id: appWidgetIds)
            lookupSet.add(id);

        DdayWidgetTable historyTable = DdayWidgetTable.getInstance(this);
        ArrayList<Integer> deviationList = new ArrayList<>();
        for (DdayWidgetRow row: historyTable.getRows()) {
            // An empty host list marks every stored row. Ids are gathered first and removed in the
            // second loop, so the table is not changed while getRows() is being iterated.
            if (appWidgetIds.length == 0 || !lookupSet.contains(row.widgetId)) {
                deviationList.add(row.widgetId);
            }
        }
        for (Integer id: deviationList) {
            historyTable.removeByWidgetId(this, id);
        }

        widgetFragment = new DdayWidgetSettingsFragment();
        Bundle args = new Bundle();
        // The fragment receives the widget id and the chosen D-day id, which is -1 when neither
        // the extra nor a stored link gave one.
        args.putInt("widget_id", widgetId);
        args.putInt("dday_id", ddayId);
        widgetFragment.setArguments(args);
        replaceFragment(widgetFragment, false);

        // Stores null in currentFragment; LiveData delivers it to the observer registered above
        // once the activity is started.
        viewModel.currentFragment.setValue(null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (menuMode == 2) {
            getMenuInflater().inflate(R.menu.menu_confirm_ok, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ok:
                if (saver != null) {
                    // store the widget - dday relationship
                    DdayWidgetTable widgetTable = DdayWidgetTable.getInstance(saver.context);
                    // No stored row means the widget is new, so the link is inserted and then
                    // prepended to the cached rows; otherwise the existing row is updated.
                    if (widgetTable.findByWidgetId(saver.widgetRow.widgetId) == null) {
                        Context context = saver.context;
                        DdayWidgetRow widgetRow = saver.widgetRow;
                        long insert;
                        // Database work is serialized on the CalcDatabaseHelper instance, and the database
                        // is closed before the lock is released.
                        synchronized (CalcDatabaseHelper.getInstance(context)) {
                            SQLiteDatabase database = CalcDatabaseHelper.getDatabase();
                            ContentValues values = new ContentValues();
                            values.put("widget_id", Integer.valueOf(widgetRow.widgetId));
                            values.put("dday_id", Integer.valueOf(widgetRow.ddayId));
                            insert = database.insert("DdayWidget", null, values);
                            CalcDatabaseHelper.closeInstance();
                        }
                        // SQLiteDatabase.insert returns -1 on failure, in which case the cached
                        // rows are left as they were, so the cache only gains rows the database
                        // accepted.
                        if (insert != -1L) {
                            widgetTable.getRows().add(0, widgetRow);
                            widgetTable.getRows().indexOf(widgetRow);
                        }
                    } else {
                        widgetTable.update(saver.context, saver.widgetRow);
                    }
                    Objects.toString(saver.widgetRow);

                    DdayTable ddayTable = DdayTable.getInstance(saver.context);
                    DdayRow ddayRow = saver.dday;
                    // The D-day row is written back only when the saver holds one.
                    if (ddayRow != null) {
                        ddayTable.update(saver.context, ddayRow);
                    }
                    Objects.toString(saver.dday);

                    // The broadcast is addressed to DdayBannerAppWidget and carries only this
                    // widget's id, so only this widget is asked to redraw with the new link.
                    Intent bannerIntent = new Intent(saver.context, DdayBannerAppWidget.class);
                    bannerIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    bannerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { saver.widgetRow.widgetId });
                    saver.context.sendBroadcast(bannerIntent);

                    // An app-widget configuration activity has to return RESULT_OK with the same
                    // EXTRA_APPWIDGET_ID for the host to keep the new widget; a canceled result
                    // makes the host drop it.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, saver.widgetRow.widgetId);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever fragment is in fragment_container; when addToBackStack is true, Back
     * brings the previous fragment back. commit() schedules the transaction instead of running it
     * at once, and it throws if called after the activity's state has been saved.
     */
    public final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            // add to the back stack without a name
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
