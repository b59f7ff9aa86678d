/*
 * Owns one SQLite file holding a single notifications table and offers helpers to insert, update
 * and read its rows. Each helper opens its own database handle through SQLiteOpenHelper and closes
 * it before returning, so no handle is shared between calls. Reads map rows into Notification
 * objects, turning isRead into a boolean (1 means true) and storing special_tone both as a boolean
 * (equal to 1) and as its raw number.
 */
package com.garbeno.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbeno.model.Notification;

import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for databases created at a lower
     * version.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "smstriggerapp.db";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when SQLiteOpenHelper opens a database file that does not exist yet, so edits to
     * this schema do not reach files already created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Notifications table
        String notification_table = "CREATE TABLE `notifications` (\n" +
                "\t`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`message`\tTEXT,\n" +
                "\t`time`\tTEXT,\n" +
                "\t`number_of_times`\tinteger,\n" +
                "\t`isRead`\tinteger,\n" +
                "\t`special_tone`\tinteger,\n" +
                "\t is_synced integer"+");";

        sqLiteDatabase.execSQL(notification_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The id is joined into the where clause, so only the row with that id changes, and nothing
     * changes when no row has it.
     */
    public void updateRecord(ContentValues initialValues, String tableName, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(tableName, initialValues, " id = " + id, null);
        db.close();
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the cast to int
     * keeps -1 as -1.
     */
    public int createRecord(ContentValues initialValues, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        long rowID = db.insert(tableName, null, initialValues);
        db.close();
        return (int) rowID;
    }

    /**
     * Expects a row with this id to exist: the result of moveToFirst is not checked before the
     * columns are read.
     */
    public Notification getNotification(int notification_id){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "Select * from notifications where id = "+notification_id;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        Notification notification = new Notification();
        notification.setId(cursor.getInt(cursor.getColumnIndex("id")));
        notification.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        notification.setTimeStamp(cursor.getString(cursor.getColumnIndex("time")));
        notification.setRead((cursor.getInt(cursor.getColumnIndex("isRead")) == 1));
        notification.setNumber_of_times(cursor.getInt(cursor.getColumnIndex("number_of_times")));
        notification.setSpecialTone((cursor.getInt(cursor.getColumnIndex("special_tone")) == 1));
        notification.setSpecial_tone(cursor.getInt(cursor.getColumnIndex("special_tone")));
        cursor.close();
        db.close();
        return notification;
    }

    /**
     * Returns all notifications with the highest id first. The loop counts rows against getCount
     * rather than testing the cursor moves, so an empty table (count 0) skips the body and yields
     * an empty list.
     */
    public ArrayList<Notification> getNotifications(){
        ArrayList<Notification> list = new ArrayList<>();
        String sql = "select * from notifications order by id desc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int row = 0;
        cursor.moveToFirst();
        while (row < cursor.getCount()) {
            Notification notification = new Notification();
            // Positions 0, 1 and 2 match id, message and time in the CREATE TABLE order; the
            // remaining fields are looked up by column name.
            notification.setId(cursor.getInt(0));
            notification.setMessage(cursor.getString(1));
            notification.setTimeStamp(cursor.getString(2));
            notification.setRead((cursor.getInt(cursor.getColumnIndex("isRead")) == 1));
            notification.setNumber_of_times(cursor.getInt(cursor.getColumnIndex("number_of_times")));
            notification.setSpecialTone((cursor.getInt(cursor.getColumnIndex("special_tone")) == 1));
            notification.setSpecial_tone(cursor.getInt(cursor.getColumnIndex("special_tone")));
            list.add(notification);
            cursor.moveToNext();
            row++;
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Uses the same row mapping as getNotifications, but keeps only rows whose is_synced is 0 and
     * gives no explicit order. SMSReceiver inserts every new row with is_synced set to 0.
     */
    public ArrayList<Notification> getUnSyncedNotifications(){
        ArrayList<Notification> list = new ArrayList<>();
        String sql = "select * from notifications where is_synced=0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int row = 0;
        cursor.moveToFirst();
        while (row < cursor.getCount()) {
            Notification notification = new Notification();
            notification.setId(cursor.getInt(0));
            notification.setMessage(cursor.getString(1));
            notification.setTimeStamp(cursor.getString(2));
            notification.setRead((cursor.getInt(cursor.getColumnIndex("isRead")) == 1));
            notification.setNumber_of_times(cursor.getInt(cursor.getColumnIndex("number_of_times")));
            notification.setSpecialTone((cursor.getInt(cursor.getColumnIndex("special_tone")) == 1));
            notification.setSpecial_tone(cursor.getInt(cursor.getColumnIndex("special_tone")));
            list.add(notification);
            cursor.moveToNext();
            row++;
        }
        cursor.close();
        db.close();
        return list;
    }
}
