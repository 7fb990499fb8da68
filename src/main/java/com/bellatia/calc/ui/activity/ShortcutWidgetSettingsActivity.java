/*
 * Lets the user choose which menu entry a home-screen widget instance shows. onCreate first reads
 * the widget id and a preselected menu id from the launching intent. It then loads the menu table
 * and fills a list through a WidgetListAdapter whose selected position starts at that menu id. One
 * ShortcutWidgetListener is attached to the adapter and another is passed to the ApiConfig process
 * call. The background, status bar and ads are set up last, after the views they use have been
 * looked up.
 */
package com.bellatia.calc.ui.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.billing.ShortcutWidgetListener;
import app.calc.history.WidgetListAdapter;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * 위젯 설정 화면이면서 위젯 선택 화면.
 */
public class ShortcutWidgetSettingsActivity extends AdBaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public ListView listView;
    public ImageView backgroundImage;
    /**
     * Widget instance being configured, read from the intent extra; -1 means the extra was
     * missing.
     */
    public int appWidgetId;
    public WidgetListAdapter adapter;
    public final Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_widget_setting);

        // Stays -1 when there is no intent, and that -1 is then handed to the adapter as its
        // selected position.
        int menuId = -1;

        Intent intent = getIntent();
        if (intent != null) {
            // Get the widget ID from the intent
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            // If the widget ID is invalid, exit
            if (appWidgetId == -1) {
                // Without a widget id there is nothing to configure, so the activity closes before
                // any view is set up.
                finish();
                return;
            }

            menuId = intent.getIntExtra("menu_id", -1);
        }

        String appTitle = getString(R.string.widget_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(appTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Runs before the list adapter is created and refreshed below.
        MenuTable.getInstance(getApplicationContext()).load(getApplicationContext());

        bannerContainer = findViewById(R.id.ad_layout);
        adBannerFrame = findViewById(R.id.ad_empty_layout);

        listView = findViewById(R.id.recyclerview);
        adapter = new WidgetListAdapter(this, 1);
        // The menu id from the intent marks the initially selected row; it is -1 when the extra
        // was absent.
        adapter.selectedPosition = menuId;
        adapter.refreshItems();
        adapter.listener = new ShortcutWidgetListener(this);
        listView.setAdapter(adapter);

        ApiConfig.getInstance(getApplicationContext()).process(new ShortcutWidgetListener(this));

        // Must be assigned before applyAdBackground, which draws into this view.
        backgroundImage = findViewById(R.id.calc_bg_imageview);
        applyAdBackground();
        initAds();
    }

    @Override
    public final void applyAdBackground() {
        // After the base work, fills the background with the bright color and, when
        // useModernClipboard is set, multiplies it by the main color; MULTIPLY scales each
        // channel, so white times a channel of 128 gives 128. When isLollipop is set, the status
        // bar gets bgColor run through scaleColorBrightness with 0.1.
        super.applyAdBackground();

        int bgColorBright = AppPrefs.getBgColorBright(getApplicationContext());
        backgroundImage.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            getApplicationContext();
            backgroundImage.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }

        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.1f));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
