/*
 * Receives the result type, the code and the body text, which is null unless the type is success.
 */
package app.ui;

public interface ResponseCallback {

  void onResponse(int type, int code, String result);
}
