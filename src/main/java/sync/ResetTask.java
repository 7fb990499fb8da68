/*
 * Clears store.primary in the background and returns null; the inherited finish then drains any
 * callback.
 */
package sync;

import app.backup.TaskHolder;

public final class ResetTask extends CallbackTask {
    public ResetTask(TaskHolder taskStore) {
        super(taskStore);
    }

    @Override public final Object doInBackground(Object[] params) {
        store.primary = null;
        return null;
    }
}
