/*
 * Shows a two-button promotion dialog built from string resources and passes the user's choice to
 * an optional listener. The message is the purpose text followed by two dash-led description
 * lines, joined through StringUtils.builderOf.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;

import com.bellatia.calc.R;
import com.bellatia.libjee.ui.DialogUtils;

import app.calc.prefs.StringUtils;

/**
 * Show premium promotion alert
 */
public class PremiumPopup {

    public interface PremiumPopupListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(final Context context, final PremiumPopupListener listener) {
        String message = StringUtils.builderOf(context.getString(R.string.premium_purpose), "\n\n- ")
                .append(context.getString(R.string.premium_desc1)).toString();
        message = StringUtils.builderOf(message, "\n- ")
                .append(context.getString(R.string.premium_desc2)).toString();

        DialogUtils.TwoButtonCallback callback = new DialogUtils.TwoButtonCallback() {
            @Override
            public void onNegative() {
                // The negative button and dismissing the dialog both report onCancel, so the
                // listener sees only two outcomes.
                if (listener != null) listener.onCancel();
            }

            @Override
            public void onPositive() {
                if (listener != null) listener.onConfirm();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        };

        DialogUtils.showTwoButtonDialog(context, context.getString(R.string.menu_premium), message,
                context.getString(R.string.alert_dialog_ok),
                context.getString(android.R.string.cancel),
                true, callback);

        // The flag is written whichever button is chosen, or even if none is.
        StringUtils.putBoolean(context, "no_more_premium_popup", true);
    }
}
