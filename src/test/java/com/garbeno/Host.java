package com.garbeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garbeno.activity.UserMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Does the host's part in the tests: delivers an SMS as the system does, runs the clock, tells the
 * media player about the tones and starts the activities that the app asked for.
 */
public final class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Delivers SMS_RECEIVED with real SMS-DELIVER PDUs, one for each part of the text, and returns the
     * activity the app started.
     */
    public static Intent sms(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(parts[i], i + 1, parts.length);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus);
        app().sendBroadcast(sms);
        return next();
    }

    /**
     * GSM SMS-DELIVER from +15550100000, UCS-2 text (at most 67 characters); a part of a longer text
     * carries the concatenation header.
     */
    static byte[] pdu(String text, int part, int parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = {0x00, (byte) (parts == 1 ? 0x04 : 0x44), 11, (byte) 0x91, 0x51, 0x55, 0x10, 0x00, 0x00,
                (byte) 0xF0, 0x00, 0x08, 0x62, 0x21, (byte) 0x81, 0x41, 0x00, 0x00, 0x00};
        byte[] header = parts == 1 ? new byte[0] : new byte[]{5, 0, 3, 7, (byte) parts, (byte) part};
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(head, 0, head.length);
        out.write(header.length + body.length);
        out.write(header, 0, header.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Runs what is due on the main thread and returns the next activity that the app started. */
    public static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the main screen, taps an item of its menu and returns the activity that it started. */
    public static Intent mainMenu(int itemId) {
        shadowOf(open(UserMainActivity.class, null)).clickMenuItem(itemId);
        return next();
    }

    /** Starts the activity that an intent names, through create, start and resume. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
