/*
 * Confirmation callback for restoring a backup. The positive button passes the fragment, the
 * stored path and the name to SettingsFragment.restoreFromDirectory, while negative and cancel
 * both delete the "restore" entry through the StorageDirectory.
 */
package com.bellatia.calc.ui.fragment;

import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.StorageDirectory;

class RestoreListener implements DialogUtils.TwoButtonCallback {

    final SettingsFragment fragment;
    final StorageDirectory logger;
    final String backupPath;
    final String backupName;

    RestoreListener(SettingsFragment fragment, StorageDirectory logger, String backupPath, String backupName) {
        this.fragment = fragment;
        this.logger = logger;
        this.backupPath = backupPath;
        this.backupName = backupName;
    }

    @Override
    public void onPositive() {
        SettingsFragment.restoreFromDirectory(fragment, logger, backupPath, backupName);
    }

    @Override
    public void onNegative() {
        // Cancel does the same, so dismissing the dialog also removes the entry.
        logger.delete("restore");
    }

    @Override
    public void onCancel() {
        logger.delete("restore");
    }
}
