package app.task;

import app.backup.CurrencyOptionsCallback;

/**
 * A SerialTask that clears the last payload stored in the callback.
 */
public final class ResetTask extends SerialTask {

  public ResetTask(final CurrencyOptionsCallback c) {
    super(c);
  }

  @Override
  public final Object doInBackground(final Object[] params) {
    // This clears the stored payload that JsonKindTask compares against for nonzero kinds.
    context.lastPayload = null;
    return null;
  }
}
