/*
 * Checks the screens around the alert: the splash screen's timed hand-off, the log's contents and
 * order, and the About screen's actions. Each test opens activities through Host and reads the
 * next started intent to see where control went. Host.next first runs due main-thread work, so
 * posted runnables and pending layout finish before the assertions.
 */
package com.garbeno.activity;

import static com.garbeno.Host.app;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garbeno.Host;
import com.garbeno.R;
import com.garbeno.database.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherShowsTheSplashThenOpensTheMainScreenAndCloses() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashScreen splash = Host.open(SplashScreen.class, launch);
        // Nothing starts before the 2000 ms delay posted in onCreate has passed.
        assertNull(Host.next());

        // Advancing the main looper by two seconds reaches the posted runnable, which starts the
        // main screen and finishes the splash.
        Host.wait(2);

        assertEquals(UserMainActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logListsStoredMessagesNewestFirstAndExitCloses() {
        // A fresh database gives an empty log.
        RecyclerView empty = Host.open(UserMainActivity.class, null).findViewById(R.id.rvListOfNotifications);
        assertEquals(0, empty.getAdapter().getItemCount());

        // Each entry splits at its sixth character. "Newer 14:05" stores the message "Newer", and
        // its time is "14:05" appended to a fixed day.
        for (String message : new String[]{"Older 14:00", "Newer 14:05"}) {
            ContentValues row = new ContentValues();
            row.put("message", message.substring(0, 5));
            row.put("time", "18/12/2026 " + message.substring(6));
            new DBHandler(app()).createRecord(row, "notifications");
        }
        UserMainActivity main = Host.open(UserMainActivity.class, null);
        // Idling the main looper lets the list lay out its rows before getChildAt reads them.
        Host.next();
        RecyclerView log = main.findViewById(R.id.rvListOfNotifications);
        assertEquals(2, log.getAdapter().getItemCount());
        // Child 0 is the top row. The newer entry, inserted last, appearing there shows the log is
        // listed newest first.
        TextView text = log.getChildAt(0).findViewById(R.id.tvMessage);
        TextView time = log.getChildAt(0).findViewById(R.id.tvTime);
        assertEquals("Newer", text.getText().toString());
        assertEquals("18/12/2026 14:05", time.getText().toString());

        main.findViewById(R.id.btnExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutFromTheMenuMailsOpensTheWebsiteAndExits() {
        AboutActivity about = Host.open(AboutActivity.class, Host.mainMenu(R.id.action_about));

        about.tvEmail.performClick();
        // The mail action arrives wrapped in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = Host.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@alerts.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.tvWebsite.performClick();
        assertEquals("http://www.alerts.example", Host.next().getDataString());

        about.btnExit.performClick();
        assertTrue(about.isFinishing());
    }
}
