/*
 * Receives broadcasts and, only for the feedback reminder action, hands the context and intent to
 * the shared reminder object's alarm handling; any other action is ignored.
 */
package online.getfate.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.feedback.FeedbackReminders;

public final class FeedbackReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("online.getfate.app.FEEDBACK_REMINDER".equals(intent.getAction())) {
            FeedbackReminders.INSTANCE.onAlarm(context, intent);
        }
    }
}
