/*
 * Reacts to drawer events in a way chosen by the mode fixed at construction. In mode 0 the owner
 * is treated as a DdayFragment. When the drawer closes and that fragment has an add form, the
 * callback hides the keyboard for the focused view of the form's activity. If the form has loaded,
 * it also reloads the list and updates all banner widgets. It then sets the drawer lock mode from
 * whether the repository from getDday holds any entries. Mode 0 ignores state changes. Every other
 * mode does nothing on close and hides the keyboard on any state other than 0.
 */
package app.calc.ui;

import android.view.View;

import app.calc.db.LoanHistoryRepo;
import app.ui.AndroidUtils;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;
import base.BaseFragment;
import drawer.DrawerCallback;

public final class ActivityCallback2 implements DrawerCallback {
    public final int mode;
    public final BaseFragment owner;

    public ActivityCallback2(final BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View panel) {

    }

    @Override
    public void onDrawerClosed(View panel) {
        switch (mode) {
            case 0: {
                // A mode-0 callback built with any other BaseFragment subtype fails here with
                // ClassCastException.
                DdayFragment fragment = (DdayFragment) owner;
                if (fragment.addForm != null) {
                    View v = fragment.addForm.hostActivity().getCurrentFocus();
                    if (v != null) {
                        AndroidUtils.hideKeyboard(v);
                    }

                    if (fragment.addForm.loaded) {
                        fragment.ddayAdapter.reload(true);
                        DdayBannerAppWidget.updateAll(fragment.appContext);

                        // The count is taken after the reload, so the add hint shows only when the
                        // repository is empty; the lock check below runs the same query again.
                        if (LoanHistoryRepo.getDday(fragment.appContext).getCount(fragment.appContext) == 0) {
                            fragment.showAddHint();
                        }
                    }

                    // lock the drawer while there are no entries
                    if (LoanHistoryRepo.getDday(fragment.appContext).getCount(fragment.appContext) == 0) {
                        MainActivity activity = (MainActivity) fragment.getParentActivity();
                        activity.drawerLayout.setDrawerLockMode(1, activity.drawerView);
                    } else {
                        MainActivity activity = (MainActivity) fragment.getParentActivity();
                        activity.drawerLayout.setDrawerLockMode(0, activity.drawerView);
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        final int i = this.mode;
        final BaseFragment target = this.owner;
        switch (i) {
            case 0: {

                break;
            }
            case 1: {

                if (newState != 0) {
                    AndroidUtils.hideKeyboard(target.getParentActivity().getCurrentFocus());
                }
                break;
            }
            default: {
                if (newState != 0) {
                    AndroidUtils.hideKeyboard(target.getParentActivity().getCurrentFocus());
                }
                break;
            }
        }
    }

    @Override
    public void onDrawerSlide(View panel, float slideOffset) {

    }
}
