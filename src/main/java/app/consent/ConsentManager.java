/*
 * Wraps the User Messaging Platform's ConsentInformation, fetched once for the given context at
 * construction and kept in a final field, beside a static instance slot.
 */
package app.consent;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentManager {
    public static ConsentManager instance;
    public final ConsentInformation consentInfo;

    public ConsentManager(Context context) {
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(context);
        this.consentInfo = consentInfo;
    }
}
