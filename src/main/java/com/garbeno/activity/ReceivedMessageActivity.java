/*
 * Full-screen alert for an incoming message: it wakes and unlocks the screen, shows the text from
 * the intent, and plays a tone and vibrates until the user acknowledges it. The notification row
 * whose id arrives in the intent drives the flow. Its read flag decides whether sound plays on
 * resume, and its repeat count limits how often setAlarm re-arms a broadcast to AlarmReceiver two
 * minutes later. Acknowledging writes isRead and cancels that broadcast. The id also serves as the
 * PendingIntent request code, which lets cancelAlarm match the alarm that setAlarm scheduled.
 */
package com.garbeno.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.garbeno.R;
import com.garbeno.database.DBHandler;
import com.garbeno.model.Notification;
import com.garbeno.receiver.AlarmReceiver;
import com.garbeno.util.Utils;

import java.util.Date;

public class ReceivedMessageActivity extends AppCompatActivity {
    TextView tvMessage;
    String message;
    ImageView ivDone, ivCall;
    /**
     * Reloaded in onResume, so the read flag reflects an acknowledgement made since onCreate.
     */
    Notification notification;
    /**
     * Row id, 0 when the intent carries none; it doubles as the alarm request code.
     */
    int id;
    Button btnExit, btnGoToLog;
    LinearLayout llAck, llOldMessage;
    Ringtone r;
    /**
     * Created in audioPlayer, stopped on acknowledgement and in onStop, and released before a
     * replacement is created.
     */
    MediaPlayer mp;
    ShimmerFrameLayout shimmerFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the alert appear over the lock screen and light the display; the keep-on
        // flag is cleared again after five minutes below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_received_message);
        btnExit=(Button)findViewById(R.id.btnExit);
        btnGoToLog=(Button)findViewById(R.id.btnGoToLog);
        llAck=(LinearLayout)findViewById(R.id.llAck);
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        message=getIntent().getStringExtra("sms_str");
        id=getIntent().getIntExtra("id",0);
        // Read here because setAlarm, called below, needs the row's count and read flag.
        notification=new DBHandler(this).getNotification(id);
        ivDone=(ImageView)findViewById(R.id.ivDone);
        tvMessage=(TextView) findViewById(R.id.tvMessage);
        ivCall=(ImageView)findViewById(R.id.ivCall);
        llOldMessage=(LinearLayout)findViewById(R.id.llOldMessage);

        tvMessage.setText(message);

        bindWidgetEvent();
        // Unmutes the music stream and forces normal ringer mode before onResume starts the tone.
        changeRingerMode(this);
        setAlarm();
        shimmerFrameLayout.stopShimmerAnimation();

        //stop keeping the screen on after 5 minutes
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, 300000L);
    }

    private void bindWidgetEvent() {
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The number comes from shared preferences with a fixed fallback; ACTION_DIAL only
                // fills in the dialer and does not place the call.
                callIntent.setData(Uri.parse("tel:" +
                        Utils.getSharedPreference(ReceivedMessageActivity.this).getString("mobile_number","15550100000")));
                startActivity(callIntent);
            }
        });

        llOldMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReceivedMessageActivity.this,SplashScreen.class));
                finish();
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is marked read first, so a later onResume plays nothing. Then the
                // pending reminder is cancelled and the acknowledge controls are swapped for the
                // two exit buttons.
                ContentValues cv=new ContentValues();
                cv.put("isRead",1);
                new DBHandler(ReceivedMessageActivity.this).updateRecord(cv,"notifications",id);
                cancelAlarm();
                ivDone.setVisibility(View.GONE);
                llAck.setVisibility(View.GONE);
                btnGoToLog.setVisibility(View.VISIBLE);
                btnExit.setVisibility(View.VISIBLE);
                if(mp!=null)
                    mp.stop();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the home screen in a new task, then finishes this activity and every
                // activity below it with the same affinity.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                finish();
                ActivityCompat.finishAffinity(ReceivedMessageActivity.this);
            }
        });
        btnGoToLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReceivedMessageActivity.this, UserMainActivity.class));
                finish();
            }
        });
    }

    /**
     * Raises the music stream to its maximum only when it is at 0; a stream at 3 is left alone.
     * audioPlayer sets the final level later. Normal ringer mode is then set unconditionally,
     * which leaves silent or vibrate mode.
     */
    public void changeRingerMode(Context context) {

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (streamVolume == 0) {
            streamVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_VIBRATE);
        }

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Rebuilds an intent equal to the scheduled one, with the same receiver class and request
     * code. Extras are not part of intent matching, so this cancels the alarm that setAlarm
     * created.
     */
    private void cancelAlarm() {
        Intent myIntent = new Intent(this, AlarmReceiver.class);
        myIntent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), id, myIntent,PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /*
         check again after two minutes to play same alarm again
      */
    private void setAlarm() {
        // The incremented count is written only when a reminder is scheduled, so the stored count
        // equals the number of reminders set so far.
        ContentValues cv=new ContentValues();
        cv.put("number_of_times", notification.getNumber_of_times()+1);
        Log.d("alarmCount", "setAlarm: "+notification.isRead()+" "+notification.getNumber_of_times()+" "+id);
        // Reminders continue while the count is below 5 and the row is unread. For example, a
        // count of 4 writes 5 and schedules one more; the next call sees 5 and cancels instead.
        if(notification.getNumber_of_times()<5 && !notification.isRead())
        {
            Intent myIntent = new Intent(this.getApplicationContext(), AlarmReceiver.class);
            myIntent.putExtra("id",id);
            myIntent.putExtra("sms_str",message);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(),
                    id, myIntent,PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
            DBHandler dbHandler=new DBHandler(this);
            dbHandler.updateRecord(cv,"notifications",id);
            //Check if the API Level version is lower than 23 (M) i.e. Marshmallow
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //Check if the API Level version is at least 19 (KitKat) but lower than 23 (M)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API 19 to 22 uses setExact because plain set may be delivered late there.
                    // The delay is measured in elapsed time, so wall-clock changes do not shift
                    // it.
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 120000L, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 120000L, pendingIntent);
                }
            } else {
                // From API 23 the alarm must also be allowed to fire while the device is idle
                // under Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 120000L, pendingIntent);
            }
            Date date=new Date(System.currentTimeMillis()+120000L);
            Log.d("alarmCount", "setAlarm: "+date.toString());
        }
        else
        {
            // Once the limit is reached or the row is read, any pending reminder for this id is
            // removed.
            cancelAlarm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //play audio
        notification=new DBHandler(this).getNotification(id);
        // Unread replays the tone; read opens the splash screen instead.
        if(!notification.isRead())
            audioPlayer();
        else {
            startActivity(new Intent(this,SplashScreen.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void audioPlayer(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A resume creates a new player, so the one that an earlier resume created is released.
        if(mp != null)
            mp.release();
        //set up MediaPlayer
        switch (notification.getSpecial_tone())
        {
            // special_tone picks one of six raw sounds, numbered 0 through 5.
            case 0:
                mp=MediaPlayer.create(this, R.raw.pa_mt1);
                break;
            case 1:
                mp=MediaPlayer.create(this, R.raw.pa_mt2);
                break;
            case 2:
                mp=MediaPlayer.create(this, R.raw.pa_mt3);
                break;
            case 3:
                mp=MediaPlayer.create(this, R.raw.pa_mt4);
                break;
            case 4:
                mp=MediaPlayer.create(this, R.raw.pa_mt5);
                break;
            case 5:
                mp=MediaPlayer.create(this, R.raw.pa_mt6);
                break;
        }
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        float maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float vol = 0;
        Log.d("volume", "audioPlayer: "+preferences.getString("list_preference_1","3"));
        // A preference of "3" or unset means full volume, "2" half, "1" a third, and anything else
        // 0. With a maximum of 15, "2" gives 7.5, which the int cast truncates to 7, and "1" gives
        // 5.
        if (preferences.getString("list_preference_1","3").equalsIgnoreCase("3"))
            vol=maxVolume;
            else if (preferences.getString("list_preference_1","3").equalsIgnoreCase("2"))
                vol=maxVolume/2;
            else if (preferences.getString("list_preference_1","3").equalsIgnoreCase("1"))
                vol=maxVolume/3;

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int)vol, 0);

        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            Log.d("error", "audioPlayer: "+preferences.getFloat("ringVolPref",audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Vibration defaults to on when the preference was never set, and lasts five seconds.
        if (preferences.getBoolean("notifications_new_message_vibrate", true)) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(5000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mp != null) // only when you used audioPlayer
            mp.stop();
    }
}
