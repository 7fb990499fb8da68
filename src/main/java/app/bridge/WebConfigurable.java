package app.bridge;

/**
 * Contract for types that take a BridgeConfig through one configure call.
 */
public interface WebConfigurable {

    void configure(BridgeConfig config);
}
