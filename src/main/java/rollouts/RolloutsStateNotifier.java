/*
 * Runnable that hands a stored rollouts state to a Crashlytics remote config listener when it
 * runs, so the notification can be posted to another thread or executor. The type given at
 * construction selects a switch branch, but both branches make the same onRolloutsStateChanged
 * call with the stored state.
 */
package rollouts;

import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;

import state.RolloutsState;
import state.RolloutsStateImpl;

public final class RolloutsStateNotifier implements Runnable {

  public final int type;

  public final RolloutsState state;

  public final CrashlyticsRemoteConfigListener listener;

  public RolloutsStateNotifier(CrashlyticsRemoteConfigListener listener, RolloutsStateImpl state, int type) {
    this.type = type;
    this.listener = listener;
    this.state = state;
  }

  @Override
  public void run() {
    switch(this.type) {
      case 0:
        this.listener.onRolloutsStateChanged(this.state);
        break;
      default:
        this.listener.onRolloutsStateChanged(this.state);
        break;
    }
  }

}
