/*
 * Shows the watch's main menu as a wearable list and, on creation, reopens the calculator or
 * exchange screen that was last chosen on top of it. Views exist only after the WatchViewStub
 * inflates its shape-specific layout, so all view setup happens in its inflation callback. That
 * callback also sets the shared Application.sIsSquare flag that other views read. Choosing an item
 * starts its activity and saves the page in AppPrefs. The list's absolute scroll offset drives the
 * header's vertical translation.
 */
package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.bellatia.calc.R;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.adapter.MenuListAdapter;
import com.bellatia.calc.utils.Application;

public class MenuActivity extends Activity
        implements WearableListView.ClickListener, WearableListView.OnScrollListener {

    /**
     * Page keys stored through AppPrefs; in this activity only CALCULATOR and EXCHANGE are ever
     * saved or restored.
     */
    public static enum MenuPage {
        CALCULATOR, EXCHANGE, INTEREST, DDAY, DISCOUNT, LOAN, UNIT, HEALTH, TIP, VAT, EMPTY11, EMPTY12,
        MOREAPPS, MYAPP, BUYPREMIUM, INFO, SETTINGS, CHANGECOLOR, MY_EMPTY
    };
    private static final String TAG = "MenuActivity";

    private ImageView bgImageView;
    private TextView headerView;
    private String[] menuTitles;
    private int[] menuIcons;

    /**
     * Tints the background image with the shared Application.sBgColor using OVERLAY blending;
     * bgImageView must already be found, so it is only called from the inflation callback.
     */
    private void applyBgColors() {
        AppLogger.debug(TAG, "applyBgColors");
        bgImageView.setColorFilter(Application.sBgColor, PorterDuff.Mode.OVERLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports this launcher activity's onCreate time to the Firebase Performance start trace
        // before the framework work in super.onCreate runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.bellatia.calc.ui.activity.MenuActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        String model = Build.MODEL.toLowerCase();
        // For these two model strings both stub slots get the round layout, so those devices
        // always show the round menu whatever shape the stub detects.
        if (model.equals("moto 360") || model.equals("g watch r")) {
            stub.setRectLayout(R.layout.activity_menu_round);
            stub.setRoundLayout(R.layout.activity_menu_round);
        }
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The probe view's tag comes from whichever layout was inflated; "rect" makes the
                // flag true and anything else false.
                Application.sIsSquare = stub.findViewById(R.id.layout_check_view).getTag().toString()
                        .equals("rect");
                AppLogger.debug(TAG, "Application.sIsSquare: " + Application.sIsSquare);

                bgImageView = (ImageView) stub.findViewById(R.id.calc_bg_imageview);
                applyBgColors();
                headerView = (TextView) stub.findViewById(R.id.header);

                // The position in these two arrays is the tag handled in onClick(WearableListView.ViewHolder).
                // Keep titles, icons and the switch cases in the same order and length.
                menuTitles = new String[]{
                        getString(R.string.menu_calculator),
                        getString(R.string.menu_exchange),
                        getString(R.string.menu_setting)
                };
                menuIcons = new int[]{
                        R.drawable.ic_menu_calc_nor,
                        R.drawable.ic_menu_currency_nor,
                        R.drawable.ic_menu_settings_nor
                };

                // The adapter receives the two parallel arrays, so it shows one row per title with
                // the icon at the same index.
                MenuListAdapter menuAdapter = new MenuListAdapter(MenuActivity.this, menuTitles, menuIcons);

                final WearableListView listView =
                        (WearableListView) stub.findViewById(R.id.list);
                listView.setAdapter(menuAdapter);
                // The activity handles both clicks and scrolling, so headerView must be assigned
                // before any scroll event reaches onAbsoluteScrollChange.
                listView.setClickListener(MenuActivity.this);
                listView.addOnScrollListener(MenuActivity.this);
            }
        });

        // Runs once per onCreate; a saved CALCULATOR or EXCHANGE page is started over the menu,
        // and any other value leaves the menu showing.
        MenuPage menuPage = AppPrefs.getLastMenuPage(this);
        if (menuPage == MenuPage.CALCULATOR) {
            startActivity(new Intent(this, CalculatorActivity.class));
        } else if (menuPage == MenuPage.EXCHANGE) {
            startActivity(new Intent(this, ExchangeActivity.class));
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.bellatia.calc.ui.activity.MenuActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.bellatia.calc.ui.activity.MenuActivity");
        super.onStart();
    }

    /**
     * Interface callbacks with no behaviour in this menu.
     */
    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onScroll(int scroll) {
    }

    @Override
    public void onClick(WearableListView.ViewHolder holder) {
        // The tag is unboxed to int, so each row view must carry an Integer tag; a value other
        // than 0 to 2 leaves both intent and page null and the click does nothing.
        int tag = (int) holder.itemView.getTag();

        MenuPage menuPage = null;
        Intent intent = null;
        switch (tag) {
            case 0:
                intent = new Intent(this, CalculatorActivity.class);
                menuPage = MenuPage.CALCULATOR;
                break;
            case 1:
                intent = new Intent(this, ExchangeActivity.class);
                menuPage = MenuPage.EXCHANGE;
                break;
            case 2:
                intent = new Intent(this, SettingsActivity.class);
                break;
        }

        // Settings (tag 2) leaves menuPage null, so opening it keeps the previously saved page
        // instead of overwriting it.
        if (menuPage != null) {
            if (tag == 0 || tag == 1) {
                AppPrefs.setLastMenuPage(getApplicationContext(), menuPage);
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onAbsoluteScrollChange(int i) {
        // Example: scrolling the list up by 40 gives -40 and lifts the header 40 pixels, while a
        // negative offset of -15 clamps to 0 so the header never drops below its place.
        float movedHeaderTranslationY = Math.min(-i, 0); // 목록을 위로 스크롤하면 텍스트뷰가 화면에서 안 보이게 올라감
        headerView.setTranslationY(movedHeaderTranslationY);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    @Override
    public void onCentralPositionChanged(int centralPosition) {
    }
}
