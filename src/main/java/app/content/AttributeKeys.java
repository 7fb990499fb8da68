/*
 * Declares five shared PurchaseHandler constants and nothing else.
 */
package app.content;

import app.path.PurchaseHandler;

public abstract class AttributeKeys {
    /**
     * Each constant is a separate instance built the same way, so they differ only by reference.
     */
    public static final PurchaseHandler primaryKey = new PurchaseHandler();
    public static final PurchaseHandler secondaryKey = new PurchaseHandler();
    public static final PurchaseHandler tertiaryKey = new PurchaseHandler();
    public static final PurchaseHandler quaternaryKey = new PurchaseHandler();
    public static final PurchaseHandler quinaryKey = new PurchaseHandler();
}
