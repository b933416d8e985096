/*
 * Posts status-bar notifications that open a given Activity when tapped, either with the standard
 * title and text or with a custom layout. Each one uses the Notification's own hashCode as its id,
 * so the caller keeps the returned object and passes it back to changeNotification to repost an
 * edited version or to cancelNotification to remove it.
 */
package com.renrelin.frame.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationUtil {
	public static Notification showNotification(Context context, int iconId,
			CharSequence tickerText, CharSequence title, CharSequence message,
			Class<?> backToActClass) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
	
		Intent notificationIntent = new Intent(context, backToActClass);  
		// 设置点击通知后回到的Activity  
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,  
				notificationIntent, 0); 
		
		notification.icon = iconId; // icon
		notification.tickerText = tickerText;  
		notification.setLatestEventInfo(context, title, message, contentItent);   
		notificationManager.notify(notification.hashCode(), notification);		
		return notification;
	}

	public static Notification showNotification(Context context, int iconId,
			CharSequence tickerText, int remoteViewLayoutId, Class<?> backToActClass) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The timestamp shown is the time of posting.
		Notification notification = new Notification(iconId, tickerText, System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, backToActClass);  
		// 设置点击通知后回到的Activity  
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,  
				notificationIntent, 0);  

		notification.contentIntent = contentItent;  
		// The custom view starts as the bare layout; callers fill it through the returned
		// notification's contentView and repost it with changeNotification.
		notification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), remoteViewLayoutId);
		notificationManager.notify(notification.hashCode(), notification);
		
		return notification;
	}

	public static void changeNotification(Context context, Notification notification){
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as at posting, so this replaces the existing entry rather than adding a
		// new one.
		notificationManager.notify(notification.hashCode(), notification);
	}
	
	public static void cancelNotification(Context context, Notification notification){
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notification.hashCode());
		System.gc();
	}

}
