package app.task;

import java.util.HashSet;

import org.json.JSONObject;

import app.backup.CurrencyOptionsCallback;

/**
 * A SerialTask that carries a set of ids, a JSON payload and a timestamp for its subclasses.
 */
public abstract class JsonParamsTask extends SerialTask {
  public final HashSet ids;
  public final JSONObject payload;
  public final long time;

  public JsonParamsTask(final CurrencyOptionsCallback c, final HashSet ids,
                        final JSONObject payload, final long time) {
    super(c);
    // The ids are copied, so later changes to the caller's set do not reach this task.
    this.ids = new HashSet(ids);
    this.payload = payload;
    this.time = time;
  }
}
