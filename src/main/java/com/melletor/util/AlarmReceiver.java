/*
 * Posts a system notification for an incoming broadcast, but only while the app is not in the
 * foreground. onReceive checks isAppOnForeground, then reads id, title and content from the extras
 * and builds a notification whose tap opens MainActivity. The id serves as both the notification
 * id and the pending intent's request code.
 */
package com.melletor.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.melletor.allm3.MainActivity;

import java.util.List;

/**
 * 继承自BroadcastReceiver，并重写父类的onReceive方法，在app不在前台时显示通知
 * */
public class AlarmReceiver extends BroadcastReceiver{
	// 判断app是否在前台运行
	public boolean isAppOnForeground(Context context) { 
	     // Returns a list of application processes that are running on the device 
	     ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	     String packageName = context.getPackageName(); 
	     List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
	     // With no process list the app counts as background, so the notification is still shown.
	     if (appProcesses == null) 
	    	 return false; 
	     // Only a process named exactly like the package, with foreground importance, returns
	     // true.
	     for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
	    	 // The name of the process that this object is associated with. 
               if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
                     return true; 
               } 
          } 
	     return false; 
	} 

	
	/**
	 * 在接收到信息之后或触发了执行信息的条件之后，程序会执行onReceive方法。
	 * 接下来的主要任务就是在onReceive中显示这些信息。
	 * */
	@Override
	public void onReceive(Context context, Intent intent){
		if(isAppOnForeground(context) == false)
		{
			// 获取携带的信息
			Bundle bundle = intent.getExtras();
			int id = bundle.getInt("id");
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			
			/***
			 * Activity.CLASSNAME.class表示运行.java文件中名称为CLASSNAME的类
			 */
			Intent myIntent = new Intent(context, MainActivity.class);
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed to start an activity from a receiver's context. Together with the
            // launcher category and RESET_TASK_IF_NEEDED, the tap acts like a launcher start.
            myIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            
            // CANCEL_CURRENT drops any earlier pending intent with the same request code, so the
            // new one is built fresh.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            // 发出系统通知
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            Uri NotificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            
            Notification notification = new Notification.Builder(context)
            .setSmallIcon(QDBHelper.getLauncharIcon()) 
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
            .setSound(NotificationSound)
            .getNotification();
            // Tapping the notification removes it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            // An id that is already showing is replaced rather than duplicated. A missing id extra
            // reads as 0.
            notiManager.notify(id, notification);
            
		}
	}
}
