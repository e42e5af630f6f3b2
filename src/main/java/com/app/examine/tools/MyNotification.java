package com.app.examine.tools;

import android.content.Context;

/**
 * 状态栏提示
 */
public class MyNotification {
	public static final int NOTIFICATIONS_ID = 0;
	
	/**
	 * Private constructor: the class is used only through static members.
	 */
	private MyNotification(){
		
	}
	
	public static void setNotification(Context context,int notification_icon,String tickertext,String title,String text){
	}
}
