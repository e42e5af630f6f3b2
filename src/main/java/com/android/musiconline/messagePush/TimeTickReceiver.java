/*
 * Once a minute, on the system time tick, compares the current "HH:mm" with a set of push times
 * and posts a notification that opens LoadingActivity when one matches. The times come from the
 * owning LocalPushService's pushTimes, which is read anew on each tick. When that array is null or
 * empty, a fixed default time is used instead.
 */
package com.android.musiconline.messagePush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.musiconline.ui.LoadingActivity;
import com.mmd.jpbest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeTickReceiver extends BroadcastReceiver {
    final LocalPushService service;
    private String pushTime = "20:00";//默认每天的20:00弹出本地推送消息
    Notification notification;
    NotificationManager notificationManager;

    TimeTickReceiver(LocalPushService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            // Formats in the device's default time zone with 24-hour hours, so 8:05 pm gives
            // "20:05".
            String currTime = new SimpleDateFormat("HH:mm").format(new Date());
            if(service.pushTimes != null && service.pushTimes.length >0) {
                for (int i = 0; i < service.pushTimes.length; i++) {
                    // A match is a substring test, so entries such as "20:00" and "daily 20:00"
                    // both fire at 20:00. Each matching entry calls showNotification again.
                    if (service.pushTimes[i].contains(currTime)) {
                        showNotification(context);
                    }
                }
            }else if(pushTime.contains(currTime)){
                showNotification(context);
            }
        }

    }

    @SuppressWarnings("deprecation")
	private void showNotification(Context context) {

        notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);

        String text=service.getString(R.string.local_push_message);
        int iconId = R.drawable.small_icon;
        notification = new Notification(iconId, text, 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击取消
        notification.defaults |= Notification.DEFAULT_SOUND;//声音
        notification.defaults |= Notification.DEFAULT_VIBRATE;//震动
        String title=context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, LoadingActivity.class);//点击后跳转
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, text, contentIntent);
        // The fixed id 1 makes each new notification replace one that is still shown, rather than
        // stack beside it.
        notificationManager.notify(1, notification);
    }
}
