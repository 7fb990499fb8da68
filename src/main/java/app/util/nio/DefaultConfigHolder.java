/*
 * INSTANCE holds one shared Provider; the class declares no other members.
 */
package app.util.nio;

public final class DefaultConfigHolder implements Provider {
    public static final DefaultConfigHolder INSTANCE = new DefaultConfigHolder();
}
