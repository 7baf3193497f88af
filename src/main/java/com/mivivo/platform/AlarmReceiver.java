package com.mivivo.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.quatenex.SJLGCOFFEE.MilcActivity;
import jp.quatenex.SJLGCOFFEE.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a local notice that PatiFriends.pubLocalNoti scheduled. The notice is the JSON object
 * ("title", "msg") in the extra "com.mivivo.platform.AlarmContents"; tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String contents = intent.getStringExtra("com.mivivo.platform.AlarmContents");
		JSONObject noti;
		try {
			noti = new JSONObject(contents);
		}
		catch (JSONException e) {
			Log.e("milc", "AlarmReceiver: bad notice " + contents);
			return;
		}

		Intent launch = new Intent(context, MilcActivity.class);
		launch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(noti.optString("title"))
				.setContentText(noti.optString("msg"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		// Notices with other contents get other ids, so one does not replace another.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(contents.hashCode(), notification);
	}
}
