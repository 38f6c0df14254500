package com.obvarel.passenger.utill;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obvarel.passenger.R;
import com.obvarel.passenger.notification.NotificationPayload;

/**
 * Posts a push message as a notification: prepare() builds it from the payload, with the intent
 * it opens when tapped, and show() posts it. Each push replaces the previous one.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "push";
    public static final int NOTIFICATION_ID = 200;

    private final Context context;
    private Notification notification;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public void prepare(NotificationPayload payload, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_singha_logo_32)
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getMessage()))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification is shown only on a registered channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, notification);
    }
}
