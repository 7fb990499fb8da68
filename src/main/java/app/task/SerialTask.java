package app.task;

import android.os.AsyncTask;

import app.backup.BackupManager;
import app.backup.CurrencyOptionsCallback;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A SerialTask is an AsyncTask that starts the next queued task once it has finished.
 */
public abstract class SerialTask extends AsyncTask {
  public BackupManager serialExecutor;
  public final CurrencyOptionsCallback context;

  public SerialTask(final CurrencyOptionsCallback c) {
    context = c;
  }

  /**
   * Take the next task from the waiting list and execute it.
   *
   * @param result the result of this task
   */
  public void runNext(final String result) {
    if (serialExecutor != null) {
      // helper is cleared before polling and then set to the polled task, so it stays null once
      // the queue is empty.
      serialExecutor.helper = null;
      final SerialTask next = (SerialTask) ((ArrayDeque) serialExecutor.pending).poll();
      serialExecutor.helper = next;
      if (next != null) {
        // Each task starts its successor from onPostExecute, so queued tasks run one at a time on
        // this executor.
        next.executeOnExecutor((ThreadPoolExecutor) serialExecutor.listeners);
      }
    }
  }

  /**
   * The callback method after finishing the task. This inherited method will trigger the
   * next runtime task's process.
   *
   * @param result the object returned from the task
   */
  @Override
  public void onPostExecute(final Object result) {
    runNext((String) result);
  }
}
