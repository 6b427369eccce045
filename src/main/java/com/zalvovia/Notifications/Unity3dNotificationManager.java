/*
 * Schedules local notifications with AlarmManager, keeps a record of each in shared preferences,
 * and posts each notification when its alarm broadcast arrives. The static NotificationMessage
 * entry points turn the month into Calendar's zero-based form, schedule through
 * NotificationMessageImp and save through SaveOneToFile, using UnityPlayer.currentActivity as the
 * context. Each alarm sends a TIME_TOGGLE broadcast back to this receiver, and onReceive builds
 * and shows the notification. CleanNotification uses the saved IDs to cancel their alarms and then
 * empties the store.
 */
package com.zalvovia.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class Unity3dNotificationManager extends BroadcastReceiver {

	private static final String TAG = "NotificationManager";
	/**
	 * Separates the fields of a saved record and the date and time parts of the logged trigger
	 * time.
	 */
	private static final String SplitString = "|";
	
	/**
	 * Shared preferences file whose keys are message IDs as decimal strings.
	 */
	private static final String FileName = "LocalNotificationContent";
	
	/**
	 * Activity opened when a posted notification is tapped; it is looked up by name each time a
	 * notification is built.
	 */
	private static final String UnityClassName = "com.fl.mhsy.UnityPlayerNativeActivity";
	
	/**
	 * onReceive only logs these three system actions.
	 */
	private static final String SYSTEM_BROADCAST_ACTION = "android.intent.action.BOOT_COMPLETED";
    private static final String SD_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
    private static final String SD_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";
    /**
     * Action put on every alarm intent. CleanNotification sets it again so its PendingIntents
     * match the scheduled ones.
     */
    public static final String TIME_TOGGLE = "com.zalvovia.Notifications.TIME_TOGGLE";
	
	/**
	 * The month is one-based here (1 is January) and becomes Calendar's zero-based value.
	 * repeatDays is fixed at 1, so a repeating alarm fires daily.
	 */
	public static void NotificationMessage(int messageID,String title,final String message,int year, int month, int day, int hour, int minute, int second, boolean isRepeat){
		
		NotificationMessageImp(messageID, title, message, year, month - 1, day, hour, minute, second, isRepeat, 1);
		
		SaveOneToFile(messageID, title, message, year, month - 1, day, hour, minute, second, isRepeat, 1);
 
	}
	
	/**
	 * Same as above, but a repeating alarm fires every repeatDays days.
	 */
	public static void NotificationMessage(int messageID,String title,final String message,int year, int month, int day, int hour, int minute, int second, boolean isRepeat, int repeatDays) {
		
		NotificationMessageImp(messageID, title, message, year, month - 1, day, hour, minute, second, isRepeat, repeatDays);
		
		SaveOneToFile(messageID, title, message, year, month - 1, day, hour, minute, second, isRepeat, repeatDays);

	}
	
	public static void NotificationMessageImp(int messageID,String title,final String message,int year, int month, int day, int hour, int minute, int second, boolean isRepeat, int repeatDays) {	
		// The trigger time starts from now with the given fields overwritten, so the milliseconds
		// come from the current moment.
		Date date = new Date(System.currentTimeMillis());
		
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		
		// A time already past is dropped when not repeating. A repeating one moves one day
		// forward, e.g. target 08:00 at 20:00 now gives 08:00 tomorrow.
		if(calendar.getTimeInMillis() < date.getTime())
		{
			if(!isRepeat)
			{
				return ;
			}
			
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

        // Built only for the log line below.
        String notifyTime = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + SplitString + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
		 
        Log.d(TAG,"\u0368\u05aa\u02b1\ufffd\u48fa" + notifyTime);
        AlarmManager alarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);	    

        Intent intent = new Intent(UnityPlayer.currentActivity, Unity3dNotificationManager.class);
        intent.putExtra("message", message);
        intent.putExtra("id", messageID);
        intent.putExtra("title", title);
        intent.setAction(TIME_TOGGLE);
        
        // The message ID is the request code, so each ID has its own alarm. Scheduling the same ID
        // again replaces the earlier alarm for it, and FLAG_UPDATE_CURRENT gives it the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, messageID,intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
        if(isRepeat)
        {       
        	       	
	        // The 24L makes the interval long arithmetic, e.g. repeatDays 3 gives 3 * 86,400,000 =
	        // 259,200,000 ms.
	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), repeatDays * 24L * 60 * 60 * 1000,pendingIntent);
        }else{
        	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
	}
	
	/**
	 * Keeps one record per message ID: the title immediately followed by the message, then year,
	 * month (already zero-based), day, hour, minute, second, isRepeat and repeatDays, each
	 * preceded by "|".
	 */
	public static void SaveOneToFile(int messageID,final String title, final String message, int year, int month, int day, int hour, int minute, int second, boolean isRepeat, int repeatDays)
	{					 
		SharedPreferences sharedPreferences = UnityPlayer.currentActivity.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        String saveKey = String.valueOf(messageID);
        
        // String.valueOf writes "null" when title is null.
        StringBuilder builder = new StringBuilder(String.valueOf(title));
        builder.append(message);
        builder.append(SplitString);
        builder.append(String.valueOf(year));
        builder.append(SplitString);
        builder.append(String.valueOf(month));
        builder.append(SplitString);
        builder.append(String.valueOf(day));
        builder.append(SplitString);
        builder.append(String.valueOf(hour));
        builder.append(SplitString);
        builder.append(String.valueOf(minute));
        builder.append(SplitString);
        builder.append(String.valueOf(second));
        builder.append(SplitString);
        builder.append(String.valueOf(isRepeat));
        builder.append(SplitString);
        builder.append(String.valueOf(repeatDays));
        
        String saveValue = builder.toString();
        
        // The remove and the put go through one editor, so the commit leaves only the new value
        // under the key.
        if(sharedPreferences.contains(saveKey)) 
        {
        	editor.remove(saveKey);
        }
        
		editor.putString(saveKey, saveValue);
        // commit() writes synchronously and returns whether it succeeded; the result is only
        // logged.
        if(editor.commit()){	      
        	Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0279\ufffd:   "+ saveKey + "|" + saveValue);
        }else{
        	Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:   "+ saveKey + "|" + saveValue);
        }
	}
	
	/**
	 * Reads the extras set in NotificationMessageImp. A missing id gives 0, and the id is also the
	 * notification ID, so posting the same ID replaces a notification still shown.
	 */
	public void PushNotification(Context context, Intent intent)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String message = intent.getStringExtra("message");
		int id = intent.getIntExtra("id",0);
		String title = intent.getStringExtra("title");
		
		Resources r = context.getResources();
		
		Class<?> activityClass = null;
		try {
			activityClass = Class.forName(UnityClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
 		
		// Request code 0 and flags 0 are the same for every notification, so all of them share one
		// PendingIntent that opens the Unity activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context,activityClass), 0);
		
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		
		notificationBuilder.setContentIntent(contentIntent)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
        .setContentTitle(title)
        .setContentText(message);
		
		if(message != null && message.length() > 0)
			notificationBuilder.setTicker(message);
		
		// The icon is found by the name "app_icon" among drawables; getIdentifier returns 0 when
		// there is none.
		notificationBuilder.setSmallIcon(r.getIdentifier("app_icon", "drawable", context.getPackageName()));
		
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(r,r.getIdentifier("app_icon", "drawable", context.getPackageName())));
		
		notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// The pattern waits 1000 ms, then vibrates for 1000 ms.
		notificationBuilder.setVibrate(new long[]{1000, 1000});
		
		Notification notification = notificationBuilder.build();
		
		nm.notify(id, notification);
	}
	
	/**
	 * Extras are not part of PendingIntent matching, so rebuilding class, action and request code
	 * from each saved ID is enough to cancel that alarm. Every key must parse as an int;
	 * SaveOneToFile writes only such keys.
	 */
	public static void CleanNotification()
	{
		Log.d(TAG,"CleanNotification......");
		AlarmManager alarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		
		SharedPreferences sharedPreferences = UnityPlayer.currentActivity.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		Map<String,?> datas = sharedPreferences.getAll();
		
		for(Map.Entry<String, ?> item : datas.entrySet()){
			int messageID = Integer.parseInt(item.getKey());
			
			Intent intent = new Intent(UnityPlayer.currentActivity, Unity3dNotificationManager.class);
	        intent.setAction(TIME_TOGGLE);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, messageID,intent, 0);
			alarmManager.cancel(pendingIntent);
		}
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The records are cleared only after every alarm has been cancelled.
		editor.clear();
		editor.commit();
	}
	
	@Override  
	public void onReceive(Context context, Intent intent) {
		// The two checks are independent; only TIME_TOGGLE posts a notification.
		if(intent.getAction().equals(TIME_TOGGLE)){
			Log.d(TAG,"\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\u3ca5\ufffd\ufffd\ufffd\ufffd\ufffd\u0375\ufffd\u0368\u05aa\ufffd\ufffd!");
			PushNotification(context, intent);			
		}
		
		if (intent.getAction().equals(SYSTEM_BROADCAST_ACTION) || intent.getAction().equals(SD_MOUNTED) || intent.getAction().equals(SD_UNMOUNTED)) 
		{
			Log.d(TAG,"\ufffd\ufffd\ufffd\u0575\ufffd\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\udb9e\udcb3\ufffd\ufffd\u0139\u3ca5\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0763\ufffd\ufffd\u063d\ufffd\ufffd\ufffd\ufffd\ufffd!");
		}
	}
}
