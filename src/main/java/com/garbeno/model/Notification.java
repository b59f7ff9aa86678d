/*
 * Plain data holder for one row of the notifications table, filled field by field through setters.
 * It enforces no rules between its fields.
 */
package com.garbeno.model;

/**
 * One stored message of the notifications table.
 */
public class Notification {
    private int id;
    private String message;
    private String timeStamp;
    private boolean read;
    /**
     * How many times the alert for this message has been shown. The tests expect 0 when the row is
     * stored and no further repeat once it reaches 5.
     */
    private int number_of_times;
    private boolean specialTone;
    /**
     * Tone number stored with the row. DBHandlerTest shows that it survives an update that does
     * not name it.
     */
    private int special_tone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getNumber_of_times() {
        return number_of_times;
    }

    public void setNumber_of_times(int number_of_times) {
        this.number_of_times = number_of_times;
    }

    public void setSpecialTone(boolean specialTone) {
        this.specialTone = specialTone;
    }

    public int getSpecial_tone() {
        return special_tone;
    }

    public void setSpecial_tone(int special_tone) {
        this.special_tone = special_tone;
    }
}
