/*
 * Runnable that reports a long and an int to the player's analytics collector on whatever thread
 * runs it. The constructor chosen sets kind: (owner, long, int) gives kind 0 and event code 1021,
 * while (owner, int, long) gives kind 1 and code 1018. Both paths reach the collector through the
 * owner's listener and player, stamp the event with the reading period's time and send a
 * LegacyAction with the values in their constructor order.
 */
package app.dispatch;

import app.playback.AnalyticsCollector;
import app.playback.LegacyAction;
import app.playback.HostPlayer;

import media.PlatformInfo;

import player.PlayerComponentListener;

public final class ReportTask implements Runnable {

    public final int kind;
    public final EventDispatcher owner;
    public final int intValue;
    public final long longValue;

    public ReportTask(EventDispatcher owner, long longValue, int intValue) {
        this.kind = 0;
        this.owner = owner;
        this.longValue = longValue;
        this.intValue = intValue;
    }

    public ReportTask(EventDispatcher owner, int intValue, long longValue) {
        this.kind = 1;
        this.owner = owner;
        this.intValue = intValue;
        this.longValue = longValue;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EventDispatcher eventDispatcher = this.owner;
                long longArg = this.longValue;
                int intArg = this.intValue;
                // getClass() throws NullPointerException here when owner is null, before the
                // collector is touched.
                eventDispatcher.getClass();
                int sdkInt = PlatformInfo.sdkInt;
                // The casts require mediaHolder to be the PlayerComponentListener the dispatcher
                // was built with and the player's analytics to be an AnalyticsCollector; anything
                // else throws ClassCastException.
                AnalyticsCollector collector = (AnalyticsCollector) ((PlayerComponentListener) eventDispatcher.mediaHolder).player.analytics;
                HostPlayer eventTime = collector.createEventTime(collector.periodTracker.readingPeriod);
                collector.sendEvent(eventTime, 1021, new LegacyAction(eventTime, longArg, intArg));
                return;
            default:
                EventDispatcher eventDispatcher2 = this.owner;
                int intArg2 = this.intValue;
                long longArg2 = this.longValue;
                eventDispatcher2.getClass();
                int sdkInt2 = PlatformInfo.sdkInt;
                AnalyticsCollector collector2 = (AnalyticsCollector) ((PlayerComponentListener) eventDispatcher2.mediaHolder).player.analytics;
                HostPlayer eventTime2 = collector2.createEventTime(collector2.periodTracker.readingPeriod);
                collector2.sendEvent(eventTime2, 1018, new LegacyAction(eventTime2, intArg2, longArg2));
                return;
        }
    }
}
