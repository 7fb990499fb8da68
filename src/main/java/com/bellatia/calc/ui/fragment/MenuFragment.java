/*
 * Builds the side-menu drawer: a reorderable list of calculator screens, option actions and app
 * entries read from the shared menu table, plus a tinted launcher icon and a drag-and-drop hint
 * overlay. The adapter's listener is the hub: screen types go to openScreen, which builds the
 * matching fragment and asks MainActivity to show it; options go to handleActionItem; app entries
 * go to handleMenuItem; stars and moves write rows back to the menu table. The hint arrow loops
 * its animation until the overlay is touched, which fades the overlay out and sets the preference
 * that onViewCreated checks before showing the hint.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.model.OptionsMenuItem;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;
import com.bellatia.calc.adapter.MenuAdapter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.touch.TouchHelperCallback;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;

import app.calc.prefs.StringUtils;

public class MenuFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * Application context set in onCreateView; ClearMenuCallback reads it too.
     */
    Context context;

    private ViewGroup hintOverlay;
    private ImageView hintArrow;
    private ImageView iconView;

    private Activity activity;
    private RecyclerView menuList;
    /**
     * Created in onViewCreated; ClearMenuCallback replaces its rows after reloading the table.
     */
    MenuAdapter menuAdapter;
    private ItemTouchHelper touchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs an attached host, because getHostActivity can be null before onAttach.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        iconView = view.findViewById(R.id.icon_imageview);
        iconView.setImageResource(R.drawable.ic_launcher);
        // Runs after iconView is found; updateIconColor skips tinting while the icon is null.
        updateIconColor();

        MenuTable menuTable = MenuTable.getInstance(context);

        menuList = view.findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuAdapter = new MenuAdapter(getHostActivity(), menuTable.getRows());
        menuAdapter.listener = new MenuAdapter.OnMenuListener() {
            @Override
            public void onTypeSelected(CalcType menuType) {
                MenuFragment.this.openScreen(menuType);
            }

            @Override
            public void onOptionSelected(OptionsMenuItem actionItem) {
                MenuFragment.this.handleActionItem(actionItem);
            }

            @Override
            public void onRowStar(MenuTable.MenuRow row) {
                // The toggled row is written, the table re-sorted and every row saved, then the
                // adapter takes the table's rows and redraws all of them.
                row.star = !row.star;
                MenuTable menuTable = MenuTable.getInstance(context);
                menuTable.update(context, row);
                menuTable.sort();
                menuTable.saveAll(context);

                menuAdapter.setMenuRows(menuTable.getRows());
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAppSelected(String pkgName) {
                MenuFragment.this.handleMenuItem(pkgName);
            }

            @Override
            public void onMove(int fromPosition, int toPosition) {
                MenuFragment.this.moveMenu(fromPosition, toPosition);
            }

        };
        menuList.setAdapter(menuAdapter);
        // The item touch helper feeds gestures on the list to the adapter through
        // TouchHelperCallback; it must be attached after the adapter is set.
        TouchHelperCallback swipeTouchHelper = new TouchHelperCallback(menuAdapter, 0, 1);
        touchHelper = new ItemTouchHelper(swipeTouchHelper);
        touchHelper.attachToRecyclerView(menuList);

        hintOverlay = view.findViewById(R.id.hint_overlay);
        hintArrow = view.findViewById(R.id.arrow_image_view);

        // This fragment's onTouch dismisses the hint when the overlay is pressed.
        hintOverlay.setOnTouchListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of true shows the hint whenever the key has never been written; onTouch
        // stores false under the same key.
        boolean isShowDDHint = prefs.getBoolean("show_menu_drag_drop_hint", true);
        if (isShowDDHint) {
            startHintAnimation();
        } else {
            hintOverlay.setVisibility(View.GONE);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Moves the row at "from" to "to" in the list. Every row from "from" to "to" gets its new
     * index as position and is written back.
     */
    private void moveMenu(int from, int to) {
        String debugInfo = "moveMenu from: " + from + ", to: " + to;

        // Move menu item for db.
        MenuTable menuTable = MenuTable.getInstance(context);
        ArrayList<MenuTable.MenuRow> menuRows = menuTable.getRows();
        MenuTable.MenuRow fromRow = menuRows.get(from);
        // remove takes an index, so "from" must be within the list; inserting at "to" afterwards
        // leaves the moved row exactly at index "to".
        menuRows.remove(from);
        menuRows.add(to, fromRow);
        // Every row between the two indices shifted by one, so each gets its new position.
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            // Example: moving from 1 to 3 over rows A, B, C, D, E gives A, C, D, B, E; indices 1
            // to 3 now hold C, D, B and get positions 1, 2, 3, while A and E keep theirs and are
            // not rewritten.
            MenuTable.MenuRow row = menuRows.get(i);
            row.position = i;
            menuTable.update(context, row);
        }
    }

    private void handleMenuItem(String pkgName) {
        // The "close" entry is not an app: when AppPrefs.isAppleAdAllowed is true a dialog offers
        // to drop the app entries through ClearMenuCallback, otherwise the purchase screen opens
        // directly.
        if (pkgName.equals("close")) {
            if (AppPrefs.isAppleAdAllowed(context)) {
                DialogUtils.showTwoButtonDialog(activity, getString(R.string.menu_action_title),
                        getString(R.string.menu_action_desc),
                        getString(R.string.menu_action_close_purchase), getString(android.R.string.no), false,
                        new ClearMenuCallback(this));
            } else {
                openPurchase();
            }
            return;
        }

        // The suffix names both the package and the string resource. For example, "abc" gives
        // package "com.bellatia.abc" and resource "app_name_abc".
        String fullPkgName = StringUtils.concat("com.bellatia.", pkgName);
        // The short name is turned into a full package name; an installed package is launched
        // straight away, otherwise a dialog titled with that app's name string offers the app
        // store.
        if (BDSystem.isPackageInstalled(context, fullPkgName)) {
            startActivity(context.getPackageManager().getLaunchIntentForPackage(fullPkgName));
        } else {
            String appName = StringUtils.concat("app_name_", pkgName);
            // getIdentifier finds the string resource by name at run time, so the name built above
            // must match a declared string.
            int resId = getResources().getIdentifier(appName, "string", context.getPackageName());

            DialogUtils.showTwoButtonDialog(getHostActivity(), getString(resId),
                    getString(R.string.menu_action_go_appstore_desc),
                    getString(android.R.string.ok), getString(android.R.string.cancel), true, new DialogUtils.TwoButtonCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            // The short name, not the full package name, is what openAppStore
                            // receives.
                            Application.openAppStore(getHostActivity(), pkgName);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    private void openPurchase() {
        ((MainActivity) getHostActivity()).updatePremiumState();
        Intent myIabIntent = new Intent(getHostActivity(), MyIabActivity.class);
        startActivity(myIabIntent);
    }

    private void startHintAnimation() {
        // Timeline of one cycle: the arrow dims to half alpha and back within 0 to 400 ms, slides
        // up from 1000 to 2000 ms, and fades out from 3000 to 3200 ms.
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation blinkAni = new AlphaAnimation(1.0f, 0.5f);
        blinkAni.setDuration(200);
        blinkAni.setRepeatCount(1);
        blinkAni.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(blinkAni);

        // Offsets are fractions of the arrow's own height: on phones it rises from 0 to 0.7
        // heights up; tablets start 0.2 up and end 1.2 up in portrait or 1.6 up in landscape.
        float fromYValue = 0f, toYValue = -0.7f;
        if (AndroidUtils.isTablet()) {
            if (AndroidUtils.isPortrait()) {
                fromYValue = -0.2f;
                toYValue = -1.2f;
            } else {
                fromYValue = -0.2f;
                toYValue = -1.6f;
            }
        }
        TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
        translateAni.setInterpolator(new DecelerateInterpolator());
        translateAni.setStartOffset(1000);
        translateAni.setDuration(1000);
        animationSet.addAnimation(translateAni);

        AlphaAnimation fadeAni = new AlphaAnimation(1.0f, 0.0f);
        fadeAni.setDuration(200);
        fadeAni.setStartOffset(3000);
        fadeAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade reports its end, the arrow's animation is cleared and a fresh set
                // is built and started, so the hint repeats in a loop.
                hintArrow.clearAnimation();
                startHintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(fadeAni);

        hintArrow.startAnimation(animationSet);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public Activity getHostActivity() {
        return this.activity == null ? getActivity() : this.activity;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a touch-down on the overlay counts; the 500 ms fade ends by setting the overlay to
        // GONE, and making it unclickable stops later touches from reaching it.
        if (view.getId() == R.id.hint_overlay && event.getAction() == MotionEvent.ACTION_DOWN) {
            AlphaAnimation fadeoutAni = new AlphaAnimation(1.0f, 0.0f);
            fadeoutAni.setDuration(500);
            fadeoutAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hintOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            hintOverlay.startAnimation(fadeoutAni);
            hintOverlay.setClickable(false);

            // Uses the key that onViewCreated reads with a default of true, so the hint is skipped
            // on later views.
            StringUtils.setPrefBoolean(context, "show_menu_drag_drop_hint", false);
        }

        // Returning false leaves the event unconsumed, so the overlay's own touch handling still
        // runs.
        return false;
    }

    public void refreshMenu() {
        // Redraws from the rows the adapter already holds; it does not reload the menu table.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateIconColor() {
        // Color and blend mode are read from AppPrefs on every call, so calling this again applies
        // changed colour settings.
        if (AndroidUtils.useNewClipboard && iconView != null) {
            iconView.setColorFilter(AppPrefs.getBgColor(context), AppPrefs.getBgPorterDuffMode(context));
        }
    }

    public void openScreen(CalcType menuType) {
        // Does nothing while the fragment has no host activity.
        if (getHostActivity() == null) {
            return;
        }

        BaseFragment screenFragment = null;
        // Cases name the CalcType constants, so reordering the enum does not change which screen
        // each entry opens.
        switch (menuType) {
            case CALCULATOR:
                screenFragment = new CalcFragment();
                break;
            case DISCOUNT:
                screenFragment = new DiscountFragment();
                break;
            case UNITPRICE:
                screenFragment = new UnitPriceFragment();
                break;
            case DDAY:
                screenFragment = new DdayFragment();
                break;
            case TIME:
                screenFragment = new TimeCalcFragment();
                break;
            case UNIT:
                screenFragment = new UnitFragment();
                break;
            case INTEREST:
                screenFragment = new InterestFragment();
                break;
            case LOAN:
                screenFragment = new LoanFragment();
                break;
            case SALARY:
                screenFragment = new SalaryFragment();
                break;
            case TIP:
                screenFragment = new TipFragment();
                break;
            case SHOPPING:
                screenFragment = new ShoppingListFragment();
                break;
            case SIZE:
                screenFragment = new SizeFragment();
                break;
            case HEALTH:
                screenFragment = new HealthFragment();
                break;
            case VAT:
                screenFragment = new VatFragment();
                break;
            case FUEL:
                screenFragment = new FuelFragment();
                break;
            case HEX:
                screenFragment = new HexFragment();
                break;
            case EXCHANGE:
                screenFragment = new CurrencyExchangeFragment();
                break;
            default:
                break;
        }

        // A type with no screen shows a message and does not save it as the last menu type.
        if (screenFragment == null) {
            // Any CalcType without a case leaves the fragment null, so the user gets a short
            // message and the saved last type stays unchanged.
            Toast.makeText(activity, R.string.menu_action_adding_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The type is saved before the host check, so it is stored even when the host is not a
        // MainActivity and no switch happens.
        AppPrefs.setLastMenuType(context, menuType);
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).switchContentFragment(screenFragment);
        }
    }

    public void handleActionItem(OptionsMenuItem actionItem) {
        // Cases map ActionItemType ordinals: 0 more apps, 1 purchase, 2 info, 3 settings, 4 colour.
        switch (actionItem.ordinal()) {
            case 0:
                Application.openDeveloperPage(getHostActivity());
                ((Application) getActivity().getApplication()).logEvent("mainmenu", "more_apps",
                        Application.store.toString(), 0);
                break;
            case 1:
                openPurchase();
                ((Application) getActivity().getApplication()).logEvent("mainmenu", "buy_premium",
                        Application.store.toString(), 0);
                break;
            case 3:
                Intent settingsIntent = new Intent(getHostActivity(), SettingsActivity.class);
                // Settings is started through the activity, so its result goes to the activity;
                // info below is started through the fragment, so its result comes back to this
                // fragment.
                activity.startActivityForResult(settingsIntent, 1002);
                break;
            case 2:
                Intent infoIntent = new Intent(getHostActivity(), InfoActivity.class);
                startActivityForResult(infoIntent, 1003);
                break;
            case 4:
                SettingsActivity.changeColor((MainActivity) getHostActivity());
                break;
            default:
                break;
        }

        // Runs after every action, including ordinals with no case, so the drawers close whenever
        // the host is a MainActivity.
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).closeDrawers();
        }
    }

}
