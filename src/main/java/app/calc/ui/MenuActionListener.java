/*
 * Routes main-menu actions for a MainMenuFragment. openMenuItem handles entries named by a string:
 * either "close" or another app's short name. selectMenuItem handles the numbered entries 1 to 4
 * by starting activities, and logs an item event for the two store entries. refreshAdapter reloads
 * the menu cache and pushes its rows into the fragment's adapter so the list redraws.
 */
package app.calc.ui;

import android.content.Intent;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.SettingsActivity;
import com.bellatia.calc.utils.Application;
import app.calc.db.HistoryTableCache;
import app.calc.history.MenuListAdapter;
import app.calc.menu.SettingsListener;

public final class MenuActionListener implements SettingsListener {
    public final MainMenuFragment fragment;

    public MenuActionListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    public final void openMenuItem(String name) {
        int menu = MainMenuFragment.NO_MENU;

        // For "close", the result of x_2.x1 decides the path: when it is true, m0_2.D0 receives
        // the premium_version, premium_delete_this_menu and delete strings plus a fresh
        // MenuActionListener; when it is false, MyIabActivity is started.
        if (name.equals("close")) {
            if (com.android.billingclient.api.x_2.x1(this.fragment.appContext)) {
                com.moloco.sdk.internal.publisher.m0_2.D0(this.fragment.activity,
                        this.fragment.getString(R.string.premium_version),
                        this.fragment.getString(R.string.premium_delete_this_menu),
                        this.fragment.getString(R.string.menu_delete),
                        this.fragment.getString(android.R.string.no),
                        false, new MenuActionListener(this.fragment));
            }
            else {
                this.fragment.startActivity(new Intent(this.fragment.getHostActivity(), MyIabActivity.class));
            }
        }
        else {
            // Any other name becomes a package name by appending it to a fixed prefix; if b0_2.p0
            // accepts that package, its launch intent is started directly.
            String pkg = "com.bellatia." + name;
            if (io.ktor.utils.io.b0_2.p0(this.fragment.appContext, pkg)) {
                Intent intent = this.fragment.appContext.getPackageManager().getLaunchIntentForPackage(pkg);
                this.fragment.startActivity(intent);
            }
            else {
                // Otherwise the display name is looked up as the string resource app_name_<name>.
                // getIdentifier returns 0 when no such resource exists, so every name that reaches
                // here needs one. The name then goes to an ActionCallback with code 7.
                int appNameRes = this.fragment.getResources().getIdentifier("app_name_" + name, "string", this.fragment.appContext.getPackageName());
                com.moloco.sdk.internal.publisher.m0_2.D0(this.fragment.getHostActivity(), this.fragment.getString(appNameRes), this.fragment.getString(R.string.link_app_desc),
                        this.fragment.getString(android.R.string.ok), this.fragment.getString(android.R.string.cancel),
                        true, new ActionCallback(this.fragment, name, 7));
            }
        }
    }

    public final void selectMenuItem(int item) {
        switch (item) {
            case 1: {
                Application.openDeveloperPage(this.fragment.getHostActivity());
                ((Application) this.fragment.getActivity().getApplication()).logItemEvent(0L, "mainmenu", "more_apps", "GOOGLEPLAY");
                break;
            }
            case 2: {
                this.fragment.startActivity(new Intent(this.fragment.getHostActivity(), MyIabActivity.class));
                Application app = (Application) this.fragment.getActivity().getApplication();
                boolean rewardCalc = Application.useRewardCalc;
                app.logItemEvent(0L, "mainmenu", "buy_premium", "GOOGLEPLAY");
                break;
            }
            case 3: {
                Intent intent = new Intent(this.fragment.getHostActivity(), InfoActivity.class);
                // Started from the fragment with request code 1003, so the result comes back to
                // the fragment's onActivityResult.
                this.fragment.startActivityForResult(intent, 1003);
                break;
            }
            case 4: {
                Intent intent = new Intent(this.fragment.getHostActivity(), SettingsActivity.class);
                // Started from the host activity instead, so result 1002 is delivered to the
                // activity's onActivityResult, not to this fragment's.
                this.fragment.activity.startActivityForResult(intent, 1002);
                break;
            }
        }

        // Runs after every item, including numbers outside 1 to 4 that start nothing.
        if (this.fragment.getHostActivity() instanceof MainActivity) {
            ((MainActivity) this.fragment.getHostActivity()).updateDrawerLock();
        }
    }

    @Override
    public final void refreshAdapter() {
        com.android.billingclient.api.x_2.H2(this.fragment.appContext, false);

        // Reloads the menu cache from storage, then replaces the adapter's row list and notifies
        // it so the list redraws with the new rows.
        HistoryTableCache cache = HistoryTableCache.getMenu(this.fragment.appContext);
        cache.reload(this.fragment.appContext);

        MenuListAdapter adapter = this.fragment.adapter;
        adapter.rows = cache.getRows();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
    }
}
