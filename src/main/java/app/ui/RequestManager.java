/*
 * Shared state and constants for RequestTask: result types, method codes, an optional headerName
 * read by RequestTask.getCode, and a lock guarding the pending flag. RequestTask sets or reads
 * pending under lock and calls notify on it. dispatch forwards to the callback only when the
 * callback is non-null.
 */
package app.ui;

public final class RequestManager {

  static final int TYPE_SUCCESS = 1;
  static final int TYPE_FAIL = 2;
  static final int TYPE_ERROR = 3;
  static final int TYPE_CANCEL = 5;

  static final int METHOD_GET = 1;
  static final int METHOD_POST = 2;
  static final int METHOD_PUT = 3;
  static final int METHOD_HEAD = 4;

  public String headerName;

  public final Object lock = new Object();
  public final Object workerLock = new Object();
  public final TaskList queue = new TaskList();
  public Thread worker = null;
  public boolean pending = true;
  public boolean active = true;
  public boolean cancelled = false;

  public RequestManager() {
    new TaskList();
  }

  /**
   * The manager argument is not read; a null callback makes the result silently dropped.
   */
  public static void dispatch(RequestManager manager, int type, int code, String result, ResponseCallback callback) {
    if (callback != null) {
      callback.onResponse(type, code, result);
    }
  }
}
