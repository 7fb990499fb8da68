package runnables;

import app.billing.ShortcutWidgetListener;

/**
 * Runnable posted with one boolean result. Its one caller, ShortcutWidgetListener (type 2), posts
 * the server's paid check: when the ads are removed, the shortcut widget settings screen hides them.
 */
public final class BooleanRunnable implements Runnable {
    public final Object owner;
    public final boolean value;
    public final int type;

    public BooleanRunnable(Object owner, boolean value, int type) {
        this.owner = owner;
        this.value = value;
        this.type = type;
    }

    @Override
    public void run() {
        if (value) {
            ((ShortcutWidgetListener) owner).activity.hideAds();
        }
    }
}
