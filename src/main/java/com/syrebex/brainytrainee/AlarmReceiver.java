package com.syrebex.brainytrainee;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ad;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ad mBuilder = new ad(context)
		.a()
	    .a(context.getResources().getString(R.string.notificationTitle))
	    .b(context.getResources().getString(R.string.notificationPrompt));
		
		Intent resultIntent = new Intent(context, Main.class);
		PendingIntent resultPendingIntent =
		PendingIntent.getActivity(context,0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.a(resultPendingIntent);
		mBuilder.b();
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(1 , mBuilder.c());
	}

}
