/*
 * Holds what the recording notification needs: the context, a new-task intent for ResultActivity,
 * a builder on the "Record" channel and the notification manager. StartRecordingRunnable fills and
 * posts the notification, and RecordService cancels it on destroy.
 */
package com.ixdevo.gif.ui.record;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper {
    Context context;
    Intent resultIntent;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;

    NotificationHelper(Context context) {
        this.context = context;
        resultIntent = new Intent(context, ResultActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder = new NotificationCompat.Builder(context, "Record");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
