/*
 * AsyncTask base that carries a TaskHolder; onPostExecute casts the background result to String
 * and calls finish, which clears callback.quaternary and calls drainPending when a callback is
 * set.
 */
package sync;

import android.os.AsyncTask;

import app.backup.MultiRoleAdapter;
import app.backup.TaskHolder;

public abstract class CallbackTask extends AsyncTask {
    public final TaskHolder store;
    public MultiRoleAdapter callback;

    public CallbackTask(TaskHolder taskStore) {
        store = taskStore;
    }

    /**
     * Subclasses override this and call super after their own work, so the callback is drained
     * last.
     */
    public void finish(String result) {
        if (callback != null) {
            callback.quaternary = null;
            callback.drainPending();
        }
    }

    @Override public void onPostExecute(Object result) {
        finish((String)result);
    }
}
