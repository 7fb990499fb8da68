package ads;

/**
 * Reply callback of ApiConfig.sendRequest. That method's body is empty in the source, so no
 * member of it is ever called.
 */
public interface RequestCallback {
}
