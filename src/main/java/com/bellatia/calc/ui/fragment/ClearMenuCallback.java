/*
 * Dialog callback whose positive button turns off the shown flag for the menu's app entries,
 * reloads the shared menu table and gives its fresh rows to the owner's adapter; the negative
 * button and cancel do nothing.
 */
package com.bellatia.calc.ui.fragment;

import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.ui.DialogUtils;

class ClearMenuCallback implements DialogUtils.TwoButtonCallback {
    final MenuFragment owner;

    ClearMenuCallback(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onPositive() {
        AppPrefs.setMyAppsShown(owner.context, false);
        MenuTable menuTable = MenuTable.getInstance(owner.context);
        menuTable.load(owner.context);
        owner.menuAdapter.setMenuRows(menuTable.getRows());
    }

    @Override
    public void onCancel() {
    }
}
