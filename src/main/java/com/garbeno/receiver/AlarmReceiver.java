/*
 * Handles alarm broadcasts for a stored notification by loading the row named by the id extra.
 * While that row is unread, it reopens ReceivedMessageActivity with the message text and id; once
 * the row is read, it cancels the alarm for that id instead. The context is kept in a field so
 * cancelAlarm can build its intent from it.
 */
package com.garbeno.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.garbeno.activity.ReceivedMessageActivity;
import com.garbeno.database.DBHandler;
import com.garbeno.model.Notification;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Defaults to 0 when no id extra is present; getNotification expects a row with the id to
        // exist.
        int id = intent.getIntExtra("id",0);
        Log.d("alarmCount111", "onReceive: "+id);
        Notification notification = new DBHandler(context).getNotification(id);
        if(!notification.isRead()){
            Intent i = new Intent(context, ReceivedMessageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("sms_str",notification.getMessage());
            i.putExtra("id",id);
            context.startActivity(i);
        }else {
            cancelAlarm(notification.getId());
        }
    }

    /**
     * Rebuilds a PendingIntent with the same target class and the same request code (the
     * notification id) so AlarmManager can match and cancel the pending alarm. Intent extras play
     * no part in that match.
     */
    private void cancelAlarm(int notification_id) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("id",notification_id);
        PendingIntent sender = PendingIntent.getBroadcast(mContext.getApplicationContext(), notification_id, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
