/*
 * Handles incoming SMS broadcasts by decoding each PDU, keeping only the text after a PA-MT1 to
 * PA-MT6 tag and choosing a tone index 0 to 5 from that tag. Untagged parts are kept only once a
 * tagged part has started the text. If any text results, it is saved as an unread, unsynced row
 * through DBHandler. The receiver then posts a status-bar notification and starts
 * ReceivedMessageActivity with the text and the new row id.
 */
package com.garbeno.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;

import com.garbeno.R;
import com.garbeno.activity.ReceivedMessageActivity;
import com.garbeno.activity.UserMainActivity;
import com.garbeno.database.DBHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSReceiver extends BroadcastReceiver {
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        SmsMessage[] smsm = null;
        String sms_str = "";
        int tone = 0;
        // With no extras, nothing is stored or shown.
        if (bundle != null) {
            // pdus holds one raw PDU for each part of a multipart SMS; the parts are decoded in
            // order and their text is joined.
            Object[] pdus = (Object[]) bundle.get("pdus");
            smsm = new SmsMessage[pdus.length];
            for (int i = 0; i < smsm.length; i++) {
                smsm[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                Log.d("smsReceived", "onReceive: " + smsm[i].getMessageBody() + " " + smsm[i].getMessageBody().indexOf("@@@312 ###"));
                // Tags are tested in order 1 to 6, so a body holding several tags is cut at the
                // lowest-numbered one, which also sets the tone. Text before the tag is dropped.
                // Example: the body "Hi PA-MT2:Fire" gives the text "Fire" and tone 1.
                if (smsm[i].getMessageBody().contains("PA-MT1:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT1:") + "PA-MT1:".length());
                    sms_str += mainString;
                    // tone is overwritten for each tagged part, so the last tagged part decides
                    // the tone.
                    tone = 0;
                } else if (smsm[i].getMessageBody().contains("PA-MT2:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT2:") + "PA-MT2:".length());
                    sms_str += mainString;
                    tone = 1;
                } else if (smsm[i].getMessageBody().contains("PA-MT3:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT3:") + "PA-MT3:".length());
                    sms_str += mainString;
                    tone = 2;
                } else if (smsm[i].getMessageBody().contains("PA-MT4:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT4:") + "PA-MT4:".length());
                    sms_str += mainString;
                    tone = 3;
                } else if (smsm[i].getMessageBody().contains("PA-MT5:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT5:") + "PA-MT5:".length());
                    sms_str += mainString;
                    tone = 4;
                } else if (smsm[i].getMessageBody().contains("PA-MT6:")) {
                    String mainString = smsm[i].getMessageBody();
                    mainString = mainString.substring(mainString.indexOf("PA-MT6:") + "PA-MT6:".length());
                    sms_str += mainString;
                    tone = 5;
                } else if (!sms_str.isEmpty()) {
                    // A later part of a long message carries no tag: it continues the text.
                    sms_str += smsm[i].getMessageBody();
                }
            }
            // Only messages that produced some text are saved. A tag at the very end of the body
            // adds an empty string, so it alone saves nothing.
            if (!sms_str.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("message", sms_str);
                // Stored as text in day/month/year 24-hour form, using the device's default locale
                // and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String currentDateandTime = simpleDateFormat.format(new Date());
                values.put("time", currentDateandTime);
                values.put("isRead", 0);
                values.put("number_of_times", 0);
                // Saved as a string such as "3". The column's integer affinity stores it as a
                // number, which the DBHandler readers read back with getInt.
                values.put("special_tone", "" + tone);
                // A value of 0 makes the row appear in getUnSyncedNotifications.
                values.put("is_synced", 0);
                // The new row id ties the activity to this row; createRecord returns -1 when the
                // insert fails.
                int id = new DBHandler(context).createRecord(values, "notifications");
                showNotification(context, sms_str);
                Intent i = new Intent(context, ReceivedMessageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("sms_str", sms_str);
                i.putExtra("id", id);
                context.startActivity(i);
            }
        }
    }

    private void showNotification(Context context, String sms_str) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText("Message: " + sms_str);
        Intent resultIntent = new Intent(context, UserMainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent that opens
        // UserMainActivity.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // A fixed id of 1 means each new message replaces the previous status-bar notification
        // rather than adding another.
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
}
