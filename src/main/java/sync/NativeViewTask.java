/*
 * Sends a view-hierarchy JSON to the web bridges of registered views whose tag is in taskIds.
 * doInBackground turns the payload into a string; when mode is not 0 it returns null if the
 * payload equals store.primary and otherwise stores the payload there. finish, called from
 * onPostExecute, sends "setNativeViewHierarchy" through ViewEventSender to each matching bridge
 * whose creation was detected at or before timestamp. Mode 0 sets the bridge to state 3 and other
 * modes to 2. It then calls CallbackTask.finish.
 */
package sync;

import android.text.TextUtils;

import app.backup.TaskHolder;

import bridge.WebBridge;

import java.util.Collections;
import java.util.HashSet;

import jsonutil.JsonUtils;

import org.json.JSONObject;

import registry.ViewEventSender;
import registry.ViewManager;

import session.ViewEntry;

public final class NativeViewTask extends TimedJsonTask {
    /**
     * 0 selects the always-send path; any other value selects the send-on-change path.
     */
    public final int mode;

    public NativeViewTask(TaskHolder taskStore, HashSet taskIds, JSONObject viewHierarchyJson, long timestamp, int paramMode) {
        super(taskStore, taskIds, viewHierarchyJson, timestamp);
        mode = paramMode;
    }

    @Override public final void finish(String hierarchyJsonString) {
        ViewEventSender sender = ViewEventSender.instance;
        HashSet taskList = taskIds;
        long time = timestamp;
        if (mode == 0) {
            ViewManager viewManager = ViewManager.instance;
            if (viewManager != null) {
                for (Object item : Collections.unmodifiableCollection(viewManager.views)) {
                    ViewEntry entry = (ViewEntry) item;
                    if (taskList.contains(entry.viewTag)) {
                        WebBridge bridge = entry.bridge;
                        // A bridge already at state 3 is skipped, so each bridge gets this mode's
                        // send at most once; bridges whose creation was detected after timestamp
                        // get nothing.
                        if (time >= bridge.viewCreationDetectedAtTimeStamp && bridge.state != 3) {
                            bridge.state = 3;
                            sender.send(bridge.getTag(), "setNativeViewHierarchy", hierarchyJsonString, bridge.viewId);
                        }
                    }
                }
            }
            // Runs after the sends on both paths, so the callback is drained only once delivery is
            // done.
            super.finish(hierarchyJsonString);
            return;
        }
        // A null or empty string, which doInBackground returns for an unchanged payload, sends
        // nothing but still reaches super.finish.
        if (!TextUtils.isEmpty(hierarchyJsonString)) {
            ViewManager viewManager = ViewManager.instance;
            if (viewManager != null) {
                for (Object item : Collections.unmodifiableCollection(viewManager.views)) {
                    ViewEntry entry = (ViewEntry) item;
                    if (taskList.contains(entry.viewTag)) {
                        WebBridge bridge = entry.bridge;
                        if (time >= bridge.viewCreationDetectedAtTimeStamp) {
                            // No state check here, so every matching bridge is sent the hierarchy
                            // again on each change and set to 2.
                            bridge.state = 2;
                            sender.send(bridge.getTag(), "setNativeViewHierarchy", hierarchyJsonString, bridge.viewId);
                        }
                    }
                }
            }
        }
        super.finish(hierarchyJsonString);
    }

    /**
     * Both outer cases run the same inner switch, so only whether mode is 0 matters. Mode 0 always
     * returns the payload string; otherwise JsonUtils.equalsJson compares it with store.primary,
     * and the method returns null on a match or saves the payload and returns its string. Example:
     * two non-zero-mode tasks on one store with the same payload give first the string, then null.
     */
    @Override public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                switch (mode) {
                    case 0:
                        return payload.toString();
                    default:
                        if (JsonUtils.equalsJson(payload, (JSONObject) store.primary)) {
                            return null;
                        }
                        store.primary = payload;
                        return payload.toString();
                }
            default:
                switch (mode) {
                    case 0:
                        return payload.toString();
                    default:
                        if (JsonUtils.equalsJson(payload, (JSONObject) store.primary)) {
                            return null;
                        }
                        store.primary = payload;
                        return payload.toString();
                }
        }
    }

    /**
     * A null result from the change check reaches finish as null.
     */
    @Override public final void onPostExecute(Object object) {
        switch (mode) {
            case 0:
                finish((String)object);
                return;
            default:
                finish((String)object);
        }
    }
}
