/*
 * Shows the side menu as a reorderable list of rows held by the MenuTable singleton and turns taps
 * on those rows into navigation. Callbacks from MenuDraggableAdpater feed four paths: calculator
 * rows swap MainActivity's content fragment, action rows open settings, info, purchase or store
 * screens, named rows launch or offer a sibling package, and star or drag changes are written back
 * through MenuTable. A drag-and-drop hint animates over the list until the user first touches it,
 * and a default-preferences flag then keeps it hidden on later views.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.model.FragmentType;
import com.bellatia.calc.model.MainMenuAction;
import com.bellatia.calc.prefs.AppSettings;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;
import com.bellatia.calc.ui.adapter.MenuDraggableAdpater;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.helper.SimpleItemTouchHelperCallback;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.ScreenUtils;

import java.util.ArrayList;

public class MainMenuFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "MainMenuFragment";

    /**
     * Application context captured in onCreateView; every MenuTable, AppSettings and preference
     * call uses it, so the view must be created before those callbacks fire.
     */
    private Context mApplContext;
    /**
     * Set only through the deprecated onAttach(Activity) override; getBaseActivity falls back to
     * getActivity() while it is null.
     */
    private Activity mActivity;

    private MenuDraggableAdpater mMenuAdapter;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;

    private ImageView mBgIv;
    private ImageView mDragDropHintIv;
    private ViewGroup mDragDropHintLayout;
    
    public MainMenuFragment() {
    }
    
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken here rather than in onViewCreated because onViewCreated already needs it for
        // MenuTable and the preferences.
        mApplContext = getBaseActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_mainmenu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBgIv = (ImageView) view.findViewById(R.id.bg_image_view);
        mBgIv.setImageResource(R.drawable.tech_bg_port);
        // Needs mBgIv assigned first; applyBgColors skips silently while it is null.
        applyBgColors();

        final MenuTable mt = MenuTable.getInstance(mApplContext);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts from MenuTable's current row list; later refreshes replace that list
        // through setMenuItems.
        mMenuAdapter = new MenuDraggableAdpater(getBaseActivity(), mt.getMenuRows());
        mMenuAdapter.setOnItemListener(new MenuDraggableAdpater.MenuItemListener() {
            @Override
            public void onAppClicked(FragmentType type) {
                changeMenu(type);
            }

            @Override
            public void onMenuActionClicked(MainMenuAction action) {
                openSettings(action);
            }

            @Override
            public void onStarToggled(MenuTable.MenuRow row) {
                // XOR with true flips the flag in place, so the same row object carries the new
                // state into updateRow.
                row.starred ^= true;

                MenuTable mt = MenuTable.getInstance(mApplContext);
                mt.updateRow(mApplContext, row);
                // The order matters: the row is stored first, then the list is re-sorted (starring
                // can move the row), the new order is saved, and only then does the adapter get
                // the reloaded list and redraw.
                mt.sortRows();
                mt.saveOrder(mApplContext);
                mMenuAdapter.setMenuItems(mt.reloadMenuRows(false));
                mMenuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNamedActionClicked(String appName) {
                openMyApp(appName);
            }
            
            @Override
            public void onMove(int fromPos, int toPos) {
                moveMenu(fromPos, toPos);
            }
        });
        mRecyclerView.setAdapter(mMenuAdapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mMenuAdapter, 0, 1);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mDragDropHintLayout = (ViewGroup) view.findViewById(R.id.hint_layout);
        mDragDropHintIv = (ImageView) view.findViewById(R.id.drag_drop_iv);
        mDragDropHintLayout.setOnTouchListener(this);

        final SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(mApplContext);
        // The hint defaults to shown; onTouch writes false to this key the first time the hint is
        // pressed.
        if (defaultPref.getBoolean("show_menu_drag_drop_hint", true)) {
            startDragDropHintAnimation();
        } else {
            mDragDropHintLayout.setVisibility(View.GONE);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Tints the background image with the color and blend mode from AppSettings; public so the
     * host can reapply it after the setting changes.
     */
    public void applyBgColors() {
        if (ScreenUtils.isColorFilterSupported) {
            if (mBgIv != null) {
                mBgIv.setColorFilter(AppSettings.getBgFilterColor(mApplContext), AppSettings.getBgFilterMode(mApplContext));
            }
        }
    }
    
    /**
     * Only redraws existing rows; it does not reload them from MenuTable.
     */
    public void updateMyMenuVisibility() {
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new fragment for the chosen type and hands it to MainActivity. The last type is
     * stored only after a fragment exists, so unknown types show a toast and leave the saved
     * choice unchanged.
     */
    public void changeMenu(FragmentType type) {
        if (getBaseActivity() == null)
            return;

        BaseFragment newFragment;
        switch (type) {
            case CALCULATOR: newFragment = new CalculatorFragment(); break;
            case UNIT: newFragment = new UnitFragment(); break;
            case EXCHANGE: newFragment = new ExchangeFragment(); break;
            case PERCENT: newFragment = new PercentFragment(); break;
            case DISCOUNT: newFragment = new DiscountFragment(); break;
            case INTEREST: newFragment = new InterestFragment(); break;
            case LOAN: newFragment = new LoanFragment(); break;
            case UNITPRICE: newFragment = new UnitPriceFragment(); break;
            case DDAY: newFragment = new DdayFragment(); break;
            case TIME: newFragment = new TimeFragment(); break;
            case SALARY: newFragment = new SalaryFragment(); break;
            case TIP: newFragment = new TipFragment(); break;
            case SHOPPING: newFragment = new ShoppingFragment(); break;
            case SIZE: newFragment = new SizeFragment(); break;
            case HEALTH: newFragment = new HealthFragment(); break;
            case VAT: newFragment = new VatFragment(); break;
            case FUEL: newFragment = new FuelFragment(); break;
            case HEX: newFragment = new HexFragment(); break;

            // Reached for any FragmentType without a case above; the method returns before
            // touching settings or the activity.
            default:
                Toast.makeText(mActivity, R.string.menu_is_not_ready, Toast.LENGTH_SHORT).show();
                return;
        }

        AppSettings.setLastFragmentType(mApplContext, type);

        // Other host activities get the saved type but no fragment switch.
        if (getBaseActivity() instanceof MainActivity)
            ((MainActivity) getBaseActivity()).switchContentFragment(newFragment);
    }

    public Activity getBaseActivity() {
        return mActivity == null ? getActivity() : mActivity;
    }

    /**
     * Moves the row object within MenuTable's own list, then stores new positions for two rows.
     * For a move from 2 to 3: the row at 2 is removed and reinserted at 3, gets position 3, and
     * the row that shifted down into index 2 gets position 2, so both stored positions match the
     * list.
     */
    private void moveMenu(int fromPos, int toPos) {
        MenuTable mt = MenuTable.getInstance(mApplContext);
        ArrayList<MenuTable.MenuRow> items = mt.getMenuRows();
        MenuTable.MenuRow fromRow = items.get(fromPos);
        items.remove(fromPos);
        items.add(toPos, fromRow);
        fromRow.position = toPos;
        MenuTable.MenuRow toRow = items.get(fromPos);
        toRow.position = fromPos;
        mt.updateRow(mApplContext, fromRow);
        mt.updateRow(mApplContext, toRow);
    }

    /**
     * The hint sequence takes 3.2 seconds: a quick dim to half alpha and back over 0 to 400 ms, a
     * slide from 1000 to 2000 ms, then a fade-out from 3000 to 3200 ms whose listener starts the
     * sequence again.
     */
    private void startDragDropHintAnimation() {
        AnimationSet animSet = new AnimationSet(true);

        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.5f); // from, to
        alphaAnim.setDuration(200);
        alphaAnim.setRepeatCount(1);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(alphaAnim);

        float fromMove, toMove;
        // Offsets are fractions of the image's own height, so on a phone the image slides up by
        // 70% of its height; tablets start slightly higher and travel farther, more so in
        // portrait.
        if (ScreenUtils.isTablet())
            if (ScreenUtils.isLandscape()) {
                fromMove = -0.2f;
                toMove = -1.2f;
            } else {
                fromMove = -0.2f;
                toMove = -1.6f;
            }
        else {
            fromMove = 0.0f;
            toMove = -0.7f;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromMove, Animation.RELATIVE_TO_SELF, toMove);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.setStartOffset(1000);
        translateAnim.setDuration(1000);
        animSet.addAnimation(translateAnim);

        AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0f, 0.0f); // from, to
        alphaAnim2.setDuration(200);
        alphaAnim2.setStartOffset(3000);
        alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Clearing before restarting drops the finished set so the new one starts from its
                // first frame.
                mDragDropHintIv.clearAnimation();
                startDragDropHintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        animSet.addAnimation(alphaAnim2);

        mDragDropHintIv.startAnimation(animSet);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the hint overlay registers this listener, but the id check keeps other views from
        // triggering the dismissal.
        if (v.getId() == R.id.hint_layout) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); // from, to
                anim.setDuration(500);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDragDropHintLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mDragDropHintLayout.startAnimation(anim);
                // Keeps the fading overlay from taking more clicks while it disappears;
                // onAnimationEnd then removes it from layout.
                mDragDropHintLayout.setClickable(false);
                
                // apply() writes asynchronously, and the hint stays off from the next
                // onViewCreated on.
                PreferenceManager.getDefaultSharedPreferences(mApplContext).edit()
                        .putBoolean("show_menu_drag_drop_hint", false).apply();
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    private void openMyApp(String targetName) {
        // The "close" name is the row that removes the my-apps section; only premium users may
        // remove it, and others are sent to the purchase screen.
        if (targetName.equals("close")) {
            if (AppSettings.isPremium(mApplContext)) {
                askDeleteMyAppsMenu();
            } else {
                buyPremium();
            }
            return;
        }
        
        // Other names are package suffixes, e.g. "x" targets "com.bellatia.x". When that package is
        // missing, the user is offered the store page.
        String packageName = "com.bellatia." + targetName;
        if (BDSystem.isAppInstalled(mApplContext, packageName)) {
            Intent intent = mApplContext.getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            String appNameInfoStr = "app_name_" + targetName;
            // The dialog title comes from a string resource whose name is built from the target,
            // e.g. "x" looks up app_name_x.
            final int appNameInfoId = getResources().getIdentifier(appNameInfoStr, "string", mApplContext.getPackageName());
            final String appName = getString(appNameInfoId);
            final String msg = getString(R.string.menu_dialog_not_installed_app_msg);
            DialogUtils.showQuestionDialog(getBaseActivity(),
                    appName,
                    msg,
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    true,
                    new DialogUtils.ConfirmCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClickPositiveButton() {
                            Application.openAppInStore(getBaseActivity(), targetName);
                        }

                        @Override
                        public void onClickNegativeButton() {
                        }
                    });
        }
    }
    
    private void askDeleteMyAppsMenu() {
        // Passes false where openMyApp passes true for the same dialog helper, so the two question
        // dialogs differ in that option.
        DialogUtils.showQuestionDialog(mActivity,
                getString(R.string.delete_myapps_title),
                getString(R.string.delete_all_myapps_msg),
                getString(R.string.common_yes),
                getString(android.R.string.no),
                false,
                new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClickPositiveButton() {
                        // Hides the section in settings, deletes its rows, then hands the adapter
                        // the shortened list.
                        AppSettings.setMyAppsMenuVisible(mApplContext, false);
                        MenuTable mt = MenuTable.getInstance(mApplContext);
                        mt.deleteMyAppsRows(mApplContext);
                        mMenuAdapter.setMenuItems(mt.getMenuRows());
                    }

                    @Override
                    public void onClickNegativeButton() {
                    }
                });
    }
    
    /**
     * Asks MainActivity to recheck the purchase state before opening the purchase activity; the
     * cast assumes MainActivity is the host.
     */
    private void buyPremium() {
        ((MainActivity) getBaseActivity()).checkPremiumFromGoogle();
        Intent intent = new Intent(getBaseActivity(), MyIabActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the chosen menu action, then closes MainActivity's drawers for every action, including
     * values with no case here.
     */
    public void openSettings(MainMenuAction action) {
        switch (action) {
            case SETTINGS:
                startSettingsActivity();
                break;

            case ABOUT:
                startInfoActivity();
                break;

            case BUYPRO:
                buyPremium();
                
                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "buy_premium", Application.storeType.toString(), 0);
                break;

            case MOREAPP:
                Application.openMoreApps(getBaseActivity());
                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "more_apps", Application.storeType.toString(), 0);
                break;
        }

        if (getBaseActivity() instanceof MainActivity)
            ((MainActivity) getBaseActivity()).closeDrawers();
    }

    private void startSettingsActivity() {
        Intent intent = new Intent(getBaseActivity(), SettingsActivity.class);
        // Started from the activity, so request code 1002 comes back to the activity's
        // onActivityResult rather than this fragment's.
        mActivity.startActivityForResult(intent, 1002);
    }

    private void startInfoActivity() {
        Intent intent = new Intent(getBaseActivity(), InfoActivity.class);
        // Started from the fragment, so the result for request code 1003 is routed to this
        // fragment.
        startActivityForResult(intent, 1003);
    }
}
