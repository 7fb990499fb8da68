/*
 * Callback for a purchase outcome: a state number, which AdListenerAdapter sets to -1 when none
 * was parsed, and whether it completed.
 */
package ads;

public interface PurchaseListener {
	void onPurchaseResult(int state, boolean completed);
}
