/*
 * Checks the SMS path from delivery to alert. Host.sms builds real PDUs and broadcasts
 * SMS_RECEIVED. The tests then read the database, the posted notification, the started activity
 * intent and the alarm manager. They show that a tag such as PA-MT3: may follow other text and
 * that only the text after its colon is kept.
 */
package com.garbeno.receiver;

import static com.garbeno.Host.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.garbeno.Host;
import com.garbeno.activity.ReceivedMessageActivity;
import com.garbeno.activity.UserMainActivity;
import com.garbeno.database.DBHandler;
import com.garbeno.model.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void taggedSmsStoresNotifiesAndOpensTheAlert() throws Exception {
        // Text before the tag is dropped, and only what follows the colon is stored and forwarded.
        Intent alert = Host.sms("Alarm PA-MT3:Fire in hall B");

        List<Notification> stored = new DBHandler(app()).getUnSyncedNotifications();
        assertEquals(1, stored.size());
        Notification row = stored.get(0);
        assertEquals("Fire in hall B", row.getMessage());
        // The time is checked by pattern, not by value, because it comes from the clock: two
        // digits, two digits, a four-digit year, then the time to the second.
        assertTrue(row.getTimeStamp().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(row.isRead());
        assertEquals(0, row.getNumber_of_times());
        // A freshly stored row starts unread with count 0. The PA-MT3 tag is expected to store
        // special_tone 2.
        assertEquals(2, row.getSpecial_tone());

        android.app.Notification posted = shadowOf((NotificationManager) app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Message: Fire in hall B", shadowOf(posted).getContentText());
        // Tapping the notification opens the log, not the alert.
        assertEquals(UserMainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(ReceivedMessageActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Fire in hall B", alert.getStringExtra("sms_str"));
        // The intent carries the row id, so the alert updates that same row.
        assertEquals(row.getId(), alert.getIntExtra("id", 0));
    }

    @Test
    public void longTaggedSmsKeepsTheTextOfEveryPart() {
        // The two parts go out as one concatenated SMS with a shared reference. Only the first
        // part holds the tag, so the receiver must join the parts in order before finding it.
        Intent alert = Host.sms("PA-MT2:Evacuate hall B by the east stairs, ", "then meet at gate 4.");
        String whole = "Evacuate hall B by the east stairs, then meet at gate 4.";
        assertEquals(whole, alert.getStringExtra("sms_str"));
        assertEquals(whole, new DBHandler(app()).getNotifications().get(0).getMessage());
    }

    @Test
    public void untaggedSmsStoresAndOpensNothing() {
        // A null intent means no activity was started.
        assertNull(Host.sms("Lunch at noon? PA-MT7: no"));
        assertTrue(new DBHandler(app()).getNotifications().isEmpty());
        assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void dueAlarmReopensAnUnreadAlertAndCancelsForARead() throws Exception {
        Intent alert = Host.sms("PA-MT1:Gas leak");
        int id = alert.getIntExtra("id", 0);
        long armed = SystemClock.elapsedRealtime();
        Host.open(ReceivedMessageActivity.class, alert);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        // The repeat is armed 120000 ms, two minutes, ahead of elapsed realtime, with 100 ms
        // allowed for the time spent opening the alert.
        assertEquals(armed + 120000L, due.triggerAtTime, 100);

        // The test sends the stored PendingIntent itself to make the alarm go off after the clock
        // moves.
        Host.wait(120);
        due.operation.send();
        Intent again = Host.next();
        assertEquals(ReceivedMessageActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getIntExtra("id", 0));
        assertEquals("Gas leak", again.getStringExtra("sms_str"));

        // Reopening the alert arms the next repeat, which the test fires only after marking the
        // row read.
        Host.open(ReceivedMessageActivity.class, again);
        ContentValues read = new ContentValues();
        read.put("isRead", 1);
        new DBHandler(app()).updateRecord(read, "notifications", id);
        Host.wait(120);
        alarms.peekNextScheduledAlarm().operation.send();
        // For a read row, the fired alarm starts nothing and leaves no alarm scheduled.
        assertNull(Host.next());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
