/*
 * Posts a status-bar notification through the system NotificationManager, built with the older
 * Notification constructor and setLatestEventInfo. Every call uses the same id, NOTIFICATIONS_ID,
 * so each new notification replaces the one before it instead of adding another.
 */
package com.app.examine.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 状态栏提示
 */
public class MyNotification {
	public static final int NOTIFICATIONS_ID = 0;
	
	private MyNotification(){
		
	}
	
	@SuppressWarnings("deprecation")
	public static void setNotification(Context context,int notification_icon,String tickertext,String title,String text){
		Notification notification = new Notification(notification_icon, tickertext, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, text, null);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATIONS_ID, notification);
	}
}
