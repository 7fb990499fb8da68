package app.dialog;

import com.bellatia.libjee.ui.DialogUtils;

/**
 * Callbacks of a one-button message dialog (DialogUtils.showTwoButtonDialog with no negative
 * button): its button and cancel both close it. restorePurchases is the premium screen's restore
 * action.
 */
public interface SettingsListener extends DialogUtils.TwoButtonCallback {
    void onClosed();

    void onOpened();

    void restorePurchases();

    @Override
    default void onPositive() {
        onClosed();
    }

    @Override
    default void onNegative() {
    }

    @Override
    default void onCancel() {
        onClosed();
    }
}
