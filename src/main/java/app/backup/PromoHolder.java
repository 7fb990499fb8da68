package app.backup;

/**
 * Promo-code request state: the InfoActivity that asked and its context, carried from
 * PromoCodeRedeemer through AdEventBridge to PromoCodeState. The kind is not stored.
 */
public final class PromoHolder {
    public final Object activity;
    public final Object context;

    public PromoHolder(int kind, Object activity, Object context) {
        this.activity = activity;
        this.context = context;
    }
}
