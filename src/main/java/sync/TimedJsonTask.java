/*
 * Adds a JSON payload, a timestamp and a private copy of the task-id set to CallbackTask; copying
 * the set keeps the caller's later changes out of a running task.
 */
package sync;

import app.backup.TaskHolder;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class TimedJsonTask extends CallbackTask {
    public final JSONObject payload;
    public final long timestamp;
    public final HashSet taskIds;

    public TimedJsonTask(TaskHolder taskStore, HashSet taskIds, JSONObject viewHierarchyJson, long timestamp) {
        super(taskStore);
        this.taskIds = new HashSet(taskIds);
        payload = viewHierarchyJson;
        this.timestamp = timestamp;
    }
}
