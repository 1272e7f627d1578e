/*
 * Turns a received broadcast into a status-bar notification with a localized title and prompt;
 * tapping it opens Main, and the notification then clears itself.
 */
package com.syrebex.brainytrainee;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
	    .setContentTitle(context.getResources().getString(R.string.notificationTitle))
	    .setContentText(context.getResources().getString(R.string.notificationPrompt));
		
		Intent resultIntent = new Intent(context, Main.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent for Main and
		// refreshes its extras instead of creating another one.
		PendingIntent resultPendingIntent =
		PendingIntent.getActivity(context,0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The fixed id 1 makes each new broadcast replace the earlier notification instead of
		// stacking a second one.
		mNotificationManager.notify(1 , mBuilder.build());
	}

}
