/*
 * Builds an ongoing, minimum-priority notification that reopens MainActivity when tapped. The
 * boolean picks between "is running" text and "in here" text with a prompt to go back to the
 * screen.
 */
package com.privedex.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;

/**
 * NotificationUtils class
 */
public class NotificationUtils {

    public static Notification getNotification(Context context, boolean isShowDialogView){
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 and only the immutable flag, so every call builds an equivalent pending
        // intent for the same activity.
        PendingIntent pendingIntent =PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE );

        // The builder is constructed without a channel ID; title and ticker both start with the
        // app name from resources.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.app_name) + " is running")
                .setTicker( context.getResources().getString(R.string.app_name) + " is running")
                .setContentText(context.getString(R.string.str_setting_show_notification_second))
                .setSmallIcon(R.drawable.ic_crop_free_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        // When the dialog view is not shown, title, text and ticker are overwritten in place, so
        // the defaults set above only survive in the shown case.
        if(!isShowDialogView){
            builder.setContentTitle(context.getResources().getString(R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(context.getResources().getString(R.string.app_name) + " in here");
        }


        return builder.build();
    }
}
