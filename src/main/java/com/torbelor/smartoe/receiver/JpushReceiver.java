/*
 * Handles JPush broadcasts by action. A received notification is only logged, a custom message
 * becomes a local notification with its own sound, and an opened notification starts MainActivity
 * in a new task with the push extras and flag 1. A tapped notification built here also opens
 * MainActivity carrying the push bundle. getApplicationName supplies the notification title, and
 * isRunning scans running processes by name.
 */
package com.torbelor.smartoe.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torbelor.smartoe.R;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.util.CommonUtil;

import java.util.Date;
import java.util.List;

/**
 * JPush接收广播接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * Channel id and visible name for the Android 8+ channel. Once a channel exists, its settings
     * such as sound stay fixed, so changing them needs a new id.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each handled action must carry extras, because bundle is read without a null check in
        // every branch.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i("", "收到了通知");
            Log.i("", "extra==" + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i("", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            Log.i("", "extra==" + bundle.getString("cn.jpush.android.EXTRA"));

            // A custom message shows nothing by itself; this turns its text into a system
            // notification.
            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 判断app进程是否存活
            if (isRunning(context, "com.torbelor.smartoe")) {
                // Adds flag=1 to the JPush bundle and starts MainActivity. FLAG_ACTIVITY_NEW_TASK
                // is needed because a receiver Context is not an Activity.
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putInt("flag", 1);
                i.putExtras(bundle);
                context.startActivity(i);
            } else {
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putInt("flag", 1);
                i.putExtras(bundle);
                context.startActivity(i);
            }
        }
    }

    // 将推送的自定义消息显示为通知
    private void receivingNotification(Context context, Bundle bundle) {
        // If the broadcast carries no message text, this is null and the notification has no body.
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id is allowed and keeps the first settings, so
            // this can run on every message.
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            Uri sound = Uri.parse("android.resource://" + CommonUtil.getCurrentPkgName(context) + "/" + R.raw.chatmp3);
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(context, id);
            builder.setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher);

            builder.setContentTitle(getApplicationName(context));
            // Only vibration and lights come from the defaults, so the custom channel sound is not
            // overridden.
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by the latest bundle.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = builder.build();
            // The id is the current time in milliseconds cut to its low 32 bits, so each message
            // adds a new notification instead of replacing the last. Two messages in the same
            // millisecond share an id.
            notificationManager.notify((int) new Date().getTime(), notification);

        } else {
            // Before Android 8 there are no channels, so sound, vibration and lights are set on
            // the notification itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);//消息通知栏
            //定义通知栏展现的内容信息
            builder.setContentText(message).setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(getApplicationName(context));
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Uri soundUri = Uri.parse("android.resource://" + CommonUtil.getCurrentPkgName(context) + "/" + R.raw.chatmp3);
            builder.setSound(soundUri);
            // 点击通知时跳转到 MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify((int) new Date().getTime(), notification);

        }

    }


    /**
     * Returns the manifest label of this package, or an empty string if the lookup fails.
     */
    private String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String applicationName;
        try {
            applicationName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = "";
        }
        return applicationName;
    }

    /**
     * 判断app进程是否存活
     *
     * @param context     上下文
     * @param processName 进程名字
     * @return true表示app进程存活，false表示app进程被干掉了
     */
    public boolean isRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            // Substring match, so any process whose name contains processName counts, e.g.
            // "com.torbelor.smartoe:remote".
            if (info.processName.indexOf(processName) > -1) {
                return true;
            }
        }
        // Reached when no running process name contains processName.
        return false;
    }

}
