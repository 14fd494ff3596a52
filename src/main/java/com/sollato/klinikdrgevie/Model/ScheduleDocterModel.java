/*
 * One doctor's schedule. It has no @SerializedName annotations, so Gson maps each JSON key to the
 * field with exactly the same name.
 */
package com.sollato.klinikdrgevie.Model;

/**
 * A doctor's schedule. Hours are "HH:mm"; each day flag is 1 when the doctor practises that day.
 * buka is not sent by the server: JadwalBookingActivity sets it on the phone.
 */
public class ScheduleDocterModel {

    private String schedule_id;
    private String doctor_name;
    private String location_name;
    private String address_name;
    /**
     * The quota is kept as text, as it arrives.
     */
    private String quota;
    private String entry_hour;
    private String out_hour;
    /**
     * There are seven day flags, one per weekday from Sunday to Saturday, each an int read as 0 or
     * 1.
     */
    private int sunday;
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;
    /**
     * buka is a Boolean object, not a primitive, so it stays null until setBuka is called.
     * Unboxing a null getBuka into a boolean throws NullPointerException.
     */
    private Boolean buka;

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getQuota() {
        return quota;
    }

    public String getEntry_hour() {
        return entry_hour;
    }

    public String getOut_hour() {
        return out_hour;
    }

    public int getSunday() {
        return sunday;
    }

    public int getMonday() {
        return monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public int getFriday() {
        return friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public Boolean getBuka() {
        return buka;
    }

    public void setBuka(Boolean buka) {
        this.buka = buka;
    }
}
