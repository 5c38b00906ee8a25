// Stand-in for the Batch push SDK (com.batch.android:batch-sdk, not served). A Batch push is one whose data
// carries the "com.batch" payload; it is shown as a notification with the push's "title" (the app's name when
// it has none) and "msg", opening the app's launcher screen. Other pushes are left to the app.
package com.batch.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class Batch {
    private Batch() {
    }

    public static final class Push {
        static final String PAYLOAD_KEY = "com.batch";
        static final String CHANNEL_ID = "batch_default";

        private Push() {
        }

        public static boolean shouldDisplayPush(Context context, Intent intent) {
            return intent != null && intent.getExtras() != null && intent.getExtras().getString(PAYLOAD_KEY) != null;
        }

        public static boolean shouldDisplayPush(Context context, RemoteMessage message) {
            return message != null && message.getData().get(PAYLOAD_KEY) != null;
        }

        public static void displayNotification(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (shouldDisplayPush(context, intent)) {
                show(context, extras.getString("title"), extras.getString("msg"), extras.getString(PAYLOAD_KEY));
            }
        }

        public static void displayNotification(Context context, RemoteMessage message) {
            if (shouldDisplayPush(context, message)) {
                Map<String, String> data = message.getData();
                show(context, data.get("title"), data.get("msg"), data.get(PAYLOAD_KEY));
            }
        }

        private static void show(Context context, String title, String body, String payload) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) {
                launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
            }
            launch.putExtra(PAYLOAD_KEY, payload);
            PendingIntent contentIntent = PendingIntent.getActivity(context, payload.hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
            builder.setSmallIcon(icon)
                    .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(body)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            manager.notify(payload.hashCode(), builder.build());
        }
    }
}
