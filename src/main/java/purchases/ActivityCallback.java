package purchases;

/**
 * What BillingClientLifecycle reports to the activity it serves (a BillingAdBaseActivity): a
 * billing setup that failed, with its response code.
 */
public interface ActivityCallback {
    void showBillingError(int errorCode);
}
