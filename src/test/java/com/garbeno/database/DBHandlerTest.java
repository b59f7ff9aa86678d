/*
 * Creates two identical notification rows, updates one, and checks that the update and the
 * unsynced query affect only that row.
 */
package com.garbeno.database;

import static com.garbeno.Host.app;
import static org.junit.Assert.*;

import android.content.ContentValues;

import com.garbeno.model.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    @Test
    public void updateChangesOnlyItsRowAndSyncedRowsLeaveTheUnsyncedList() {
        DBHandler db = new DBHandler(app());
        // createRecord returns the new row's id, which is used here to address each row.
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put("message", "m" + i);
            row.put("isRead", 0);
            row.put("number_of_times", 0);
            row.put("special_tone", 5);
            row.put("is_synced", 0);
            ids[i] = db.createRecord(row, "notifications");
        }
        ContentValues change = new ContentValues();
        change.put("isRead", 1);
        change.put("number_of_times", 3);
        change.put("is_synced", 1);
        // Only the columns named in the ContentValues change. special_tone is left out, so it
        // keeps its 5, as checked below.
        db.updateRecord(change, "notifications", ids[0]);

        Notification changed = db.getNotification(ids[0]);
        assertTrue(changed.isRead());
        assertEquals(3, changed.getNumber_of_times());
        assertEquals(5, changed.getSpecial_tone());
        assertFalse(db.getNotification(ids[1]).isRead());
        // Setting is_synced to 1 drops the first row from the unsynced list, leaving only m1.
        List<Notification> unsynced = db.getUnSyncedNotifications();
        assertEquals(1, unsynced.size());
        assertEquals("m1", unsynced.get(0).getMessage());
    }
}
