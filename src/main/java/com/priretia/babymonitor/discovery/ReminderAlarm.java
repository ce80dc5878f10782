/*
 * Posts a reminder notification when its broadcast arrives, but only if User.shared has cctvRole 0
 * and reminders are enabled. Tapping the notification opens MainActivity as a launcher start. On
 * Android O and later, the general channel is created before posting, because a notification sent
 * to a missing channel is not shown there.
 */
package com.priretia.babymonitor.discovery;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.priretia.babymonitor.frontend.MainActivity;

import java.util.Random;

public class ReminderAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(User.shared.cctvRole != 0) {
            return;
        }
        if(!User.shared.isReminderEnabled) {
            return;
        }
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With request code 0 and flags 0, every call returns the same PendingIntent for this
        // launch intent rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, launchIntent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.priretia.babymonitor.channel_general")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.time_to_cctv))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every broadcast.
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    "com.priretia.babymonitor.channel_general", context.getString(R.string.general), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is 1000 plus nextInt(100), which gives 0..99, so ids fall in 1000–1099 and a new
        // reminder usually does not replace an earlier one.
        mNotificationManager.notify(new Random().nextInt(100) + 1000, builder.build());
    }
}
