/*
 * Drives the alert screen under Robolectric. Each test delivers a tagged SMS through Host and
 * opens ReceivedMessageActivity with the intent the receiver started. It then checks what reaches
 * the shadowed media player, audio manager, vibrator, alarm manager, database and activity starts.
 * The helpers below read those services from the test application, so every check sees the same
 * app state that the alert changed.
 */
package com.garbeno.activity;

import static com.garbeno.Host.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.garbeno.Host;
import com.garbeno.R;
import com.garbeno.database.DBHandler;
import com.garbeno.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReceivedMessageActivityTest {

    /**
     * Host.sms returns the intent the receiver started, and that intent is passed straight to the
     * activity, as the system would deliver it.
     */
    private static ReceivedMessageActivity alert(String sms) {
        return Host.open(ReceivedMessageActivity.class, Host.sms(sms));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static int musicVolume() {
        return ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void alertShowsTheTextPlaysTheTagsToneVibratesAndArmsTheRepeat() {
        ReceivedMessageActivity alert = alert("PA-MT4:Flood in basement");

        assertEquals("Flood in basement", alert.tvMessage.getText().toString());
        assertEquals(R.raw.pa_mt4, shadowOf(alert.mp).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alert.mp).getState());
        // 15 is the music volume expected when no volume level has been saved.
        assertEquals(15, musicVolume());
        assertTrue(vibrating());
        // Only the alarm type is checked here; ReceiversTest checks the two-minute delay.
        ShadowAlarmManager.ScheduledAlarm repeat = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, repeat.type);
        // Opening the alert counts one showing, so a freshly stored row with count 0 reads 1
        // afterwards.
        assertEquals(1, new DBHandler(app()).getNotification(alert.id).getNumber_of_times());
    }

    @Test
    public void doneMarksReadCancelsTheRepeatStopsTheToneAndSwapsTheButtons() {
        ReceivedMessageActivity alert = alert("PA-MT2:Door open");

        // This one tap produces every state checked below.
        alert.ivDone.performClick();

        assertTrue(new DBHandler(app()).getNotification(alert.id).isRead());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(alert.mp).getState());
        assertEquals(View.GONE, alert.llAck.getVisibility());
        assertEquals(View.VISIBLE, alert.btnExit.getVisibility());
        assertEquals(View.VISIBLE, alert.btnGoToLog.getVisibility());
    }

    @Test
    public void callDialsTheSavedNumberElseTheBuiltInOne() {
        ReceivedMessageActivity alert = alert("PA-MT1:Call me");
        // With no mobile_number preference, the dial intent uses the number built into the app.
        // The second tap shows the preference is read at click time, not when the screen opened.
        alert.ivCall.performClick();
        Intent dial = Host.next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15550100000", dial.getDataString());

        // commit writes synchronously, so the very next click already sees the new number.
        Utils.getSharedPreference(app()).edit().putString("mobile_number", "5550123").commit();
        alert.ivCall.performClick();
        assertEquals("tel:5550123", Host.next().getDataString());
    }

    @Test
    public void exitGoToLogAndOldMessagesOpenWhatTheyName() {
        ReceivedMessageActivity alert = alert("PA-MT5:Leave");
        // Done comes first because the previous test shows that Exit is shown only after it.
        alert.ivDone.performClick();
        alert.btnExit.performClick();
        Intent home = Host.next();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(alert.isFinishing());

        // Each button gets a fresh alert, since Exit finished the first one.
        alert = alert("PA-MT5:Log");
        alert.btnGoToLog.performClick();
        assertEquals(UserMainActivity.class.getName(), Host.next().getComponent().getClassName());

        alert = alert("PA-MT5:Old");
        alert.llOldMessage.performClick();
        // Old messages go through the splash screen, which forwards to the main screen after its
        // delay.
        assertEquals(SplashScreen.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void volumeAndVibrationSetInSettingsReachTheAlert() {
        // Settings is reached through the main menu, as a user would reach it. setValue and
        // setChecked persist to the default preferences that Utils returns, and the alert reads
        // them when it opens.
        SettingsActivity settings = Host.open(SettingsActivity.class, Host.mainMenu(R.id.action_settings));
        ((ListPreference) settings.findPreference("list_preference_1")).setValue("2");
        ((CheckBoxPreference) settings.findPreference("notifications_new_message_vibrate")).setChecked(false);

        alert("PA-MT6:Quiet");

        // The alert sets the music stream from the saved level, so the result is read from
        // AudioManager rather than from the preference.
        assertEquals(7, musicVolume());
        assertFalse(vibrating());
    }

    @Test
    public void noRepeatOnceReadOrAtFiveAndNoToneForARead() {
        // The SMS is stored before the alert opens, so the row can first be set to count 5.
        // Opening the alert then must neither arm a repeat nor raise the count.
        Intent fifth = Host.sms("PA-MT3:Fifth");
        ContentValues count = new ContentValues();
        count.put("number_of_times", 5);
        new DBHandler(app()).updateRecord(count, "notifications", fifth.getIntExtra("id", 0));
        Host.open(ReceivedMessageActivity.class, fifth);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(5, new DBHandler(app()).getNotification(fifth.getIntExtra("id", 0)).getNumber_of_times());

        // A row already marked read gets no tone, so mp stays null, and the alert hands straight
        // on to the splash screen.
        Intent read = Host.sms("PA-MT3:Read");
        ContentValues isRead = new ContentValues();
        isRead.put("isRead", 1);
        new DBHandler(app()).updateRecord(isRead, "notifications", read.getIntExtra("id", 0));
        ReceivedMessageActivity alert = Host.open(ReceivedMessageActivity.class, read);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(alert.mp);
        assertEquals(SplashScreen.class.getName(), Host.next().getComponent().getClassName());
    }

    @Test
    public void volumeOutsideOneToThreeLeavesTheToneSilent() {
        // A saved level of "4" leaves the music stream at 0 instead of the 15 seen when nothing is
        // saved.
        Utils.getSharedPreference(app()).edit().putString("list_preference_1", "4").commit();
        alert("PA-MT1:Loud?");
        assertEquals(0, musicVolume());
    }
}
