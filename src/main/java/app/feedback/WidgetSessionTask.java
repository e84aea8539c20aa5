/*
 * Runnable that carries one of two unrelated jobs, selected by the kind that each constructor
 * sets. Kind 0 can ask the launcher to pin the wish-card widget, using the holder's owner as the
 * Activity for the component. It then answers the channel result with configured true and the pin
 * flag. Kind 1 creates a media-metrics playback session, registers it as a listener on the
 * player's event dispatcher when asked, and stores its session id in the session holder, which
 * must not have held one before. The untyped fields are cast back according to kind.
 */
package app.feedback;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

import app.bridge.MethodResult;
import app.bridge.MixedTaskHolder;
import app.wish.StateChecks;

import kotlin.collections.MapsKt;

import holders.SessionIdHolder;

import session.SessionEventDispatcher;

import metrics.PlaybackMetrics;
import metrics.SessionHolder;

import online.getfate.app.WishCardWidget;

import playback.PlayerHolder;

import kotlin.Pair;

public final class WidgetSessionTask implements Runnable {
    public final int kind;
    public final Object context;
    public final boolean added;
    public final Object owner;
    public final Object reply;

    public WidgetSessionTask(Context context, boolean added, PlayerHolder owner, SessionHolder reply) {
        // For kind 1, context holds a Context, owner a PlayerHolder and reply a SessionHolder.
        this.kind = 1;
        this.context = context;
        this.added = added;
        this.owner = owner;
        this.reply = reply;
    }

    public WidgetSessionTask(boolean added, AppWidgetManager context, MixedTaskHolder owner, MethodResult reply) {
        // For kind 0, context holds the AppWidgetManager, owner a MixedTaskHolder and reply a
        // MethodResult.
        this.kind = 0;
        this.added = added;
        this.context = context;
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                boolean pin = this.added;
                AppWidgetManager appWidgetManager = (AppWidgetManager) this.context;
                MixedTaskHolder mixedTaskHolder = (MixedTaskHolder) this.owner;
                MethodResult methodResult = (MethodResult) this.reply;
                if (pin) {
                    Activity activity = (Activity) mixedTaskHolder.owner;
                    // The boolean returned by requestPinAppWidget is not used, so pin_requested
                    // only echoes the flag and does not report whether pinning happened.
                    appWidgetManager.requestPinAppWidget(new ComponentName(activity, WishCardWidget.class), null, null);
                }
                Pair configured = new Pair("configured", Boolean.TRUE);
                Pair pinRequested = new Pair("pin_requested", pin);
                Pair[] pairs = {configured, pinRequested};
                Object result = MapsKt.mapOf(pairs);
                methodResult.success(result);
                return;
            }
            default: {
                Context context = (Context) this.context;
                boolean addListener = this.added;
                PlayerHolder playerHolder = (PlayerHolder) this.owner;
                SessionHolder sessionHolder = (SessionHolder) this.reply;
                // getSystemService can return null where media metrics are unavailable; then only
                // a warning is logged and the holder's id is left unchanged.
                Object service = context.getSystemService("media_metrics");
                MediaMetricsManager manager = (MediaMetricsManager) service;
                PlaybackMetrics session = null;
                if (manager != null) {
                    session = new PlaybackMetrics(context, manager.createPlaybackSession());
                }
                if (session == null) {
                    android.util.Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    if (addListener) {
                        SessionEventDispatcher listener = playerHolder.eventDispatcher;
                        listener.listeners.add(session);
                    }
                    LogSessionId sessionId = session.playbackSession.getSessionId();
                    // Locking on the holder makes the check and the write of the id one step for
                    // every thread that uses the same lock.
                    synchronized (sessionHolder) {
                        SessionIdHolder idHolder = sessionHolder.sessionIdHolder;

                        LogSessionId previous = (LogSessionId) idHolder.value;

                        LogSessionId neverSet = LogSessionId.LOG_SESSION_ID_NONE;

                        boolean wasNeverSet = previous.equals(neverSet);

                        // The stored id must still be LOG_SESSION_ID_NONE, so a second assignment
                        // to the same holder fails this check.
                        StateChecks.checkState(wasNeverSet);
                        idHolder.value = sessionId;
                    }
                }
                return;
            }
        }
    }
}
