/*
 * Serializes a JSON payload in the background and, on the main thread, passes the string to each
 * registered session whose id is in ids. kind 0 always serializes, marks sessions with state 3,
 * and skips sessions already in state 3. Other kinds serialize only a payload that differs from
 * the callback's lastPayload, and set state 2. In every case super.runNext then starts the next
 * queued task.
 */
package app.task;

import android.text.TextUtils;

import app.backup.CurrencyOptionsCallback;
import app.webview.SessionPublisher;

import bridge.ScriptBridge;
import bridge.SessionRegistry;

import jsonutil.JsonUtils;

import session.TrackedSession;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A JsonKindTask serializes its JSON payload and hands the result to the matching sessions;
 * the kind selects how the payload is compared and which state the sessions get.
 */
public final class JsonKindTask extends JsonParamsTask {
  public final int kind;

  /**
   * The id set is copied by the superclass, so later changes to the caller's set do not affect
   * this task.
   */
  public JsonKindTask(final CurrencyOptionsCallback c, final HashSet ids, final JSONObject
      payload, final long time, final int kind) {
    super(c, ids, payload, time);
    this.kind = kind;
  }

  @Override
  public void runNext(final String result) {
    final ScriptBridge bridge = ScriptBridge.instance;
    switch (kind) {
      case 0: {
        final SessionRegistry c = SessionRegistry.instance;
        if (c != null) {
          // Iterates over an unmodifiable view of the registry's sessions.
          for (final Iterator iterator =
              Collections.unmodifiableCollection(c.sessions).iterator(); iterator.hasNext(); ) {
            final TrackedSession webView = (TrackedSession) iterator.next();
            if (ids.contains(webView.id)) {
              final SessionPublisher appView = webView.publisher;
              // Sessions updated after this payload's time keep their newer state, and sessions
              // already in state 3 are not sent the same kind of update again.
              if (time >= appView.lastUpdateTime && appView.state != 3) {
                appView.state = 3;
                bridge.callMethod(appView.getTarget(), "setNativeViewHierarchy", result,
                    appView.sessionKey);
              }
            }
          }
        }
        // Called after the loop and also when there is no registry, so the serial queue always
        // moves on.
        super.runNext(result);
        break;
      }
      default:
        // An empty or null result means the payload equalled the last one, so no session is
        // updated.
        if (!TextUtils.isEmpty(result)) {
          final SessionRegistry c = SessionRegistry.instance;
          if (c != null) {
            for (final Iterator iterator =
                Collections.unmodifiableCollection(c.sessions).iterator(); iterator.hasNext(); ) {
              final TrackedSession webView = (TrackedSession) iterator.next();
              if (ids.contains(webView.id)) {
                final SessionPublisher appView = webView.publisher;
                if (time >= appView.lastUpdateTime) {
                  appView.state = 2;
                  bridge.callMethod(appView.getTarget(), "setNativeViewHierarchy", result,
                      appView.sessionKey);
                }
              }
            }
          }
        }
        super.runNext(result);
        break;
    }
  }

  /**
   * Return the payload as a string, or null when the kind is not 0 and the payload equals
   * the last one stored in the callback.
   *
   * @param paramArray the array object of the input
   * @return the payload string or else null value
   */
  @Override
  public Object doInBackground(final Object[] paramArray) {
    String result = null;
    CurrencyOptionsCallback c = this.context;
    JSONObject j = this.payload;
    // Only the inner switch decides the result: kind 0 always serializes, and other kinds compare
    // with lastPayload first and store the new payload when it differs.
    switch (kind) {
      case 0:
        switch (kind) {
          case 0:
            result = j.toString();
            break;
          default:
            if (!JsonUtils.isEqual(j, (JSONObject) c.lastPayload)) {
              c.lastPayload = j;
              result = j.toString();
            }
            break;
        }
        break;
      default:
        switch (kind) {
          case 0:
            result = j.toString();
            break;
          default:
            if (!JsonUtils.isEqual(j, (JSONObject) c.lastPayload)) {
              c.lastPayload = j;
              result = j.toString();
            }
            break;
        }
        break;
    }
    return result;
  }

  @Override
  public void onPostExecute(final Object result) {
    // Both branches pass the result on unchanged, so every kind reaches the session updates and
    // then the next queued task.
    switch (kind) {
      case 0:
        runNext((String) result);
        break;
      default:
        runNext((String) result);
        break;
    }
  }
}
