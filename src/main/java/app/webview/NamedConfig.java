package app.webview;

/**
 * NativeBridge subclass that only passes its name to the parent constructor.
 */
public final class NamedConfig extends NativeBridge {

    public NamedConfig(String name) {
        super(name);
    }
}
