/*
 * Gson-mapped record of one prebooking as the server returns it from getPrebookStatus,
 * historyBooking and postBooking, with the booked doctor schedule nested under the "jadwal" key.
 * Every scalar value, dates included, stays a raw String; nothing here parses or checks it.
 */
package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

public class SuccessBookingModel {

    /**
     * Wire key is prebook_id; this is the value konfirmasiBooking expects as its prebook_id field.
     */
    @SerializedName("prebook_id")
    private String prebokkId;
    @SerializedName("schedule_id")
    private String scheduleId;
    @SerializedName("norm")
    private String norm;
    @SerializedName("date")
    private String date;
    /**
     * Filled from the JSON key name; the annotation, not the Java field name, decides the mapping,
     * so renaming the field is harmless but changing the annotation breaks parsing.
     */
    @SerializedName("name")
    private String kategori;
    @SerializedName("datecreate")
    private String datecreate;
    @SerializedName("status")
    private String status;
    @SerializedName("kodebooking")
    private String kodeBooking;
    /**
     * Parsed as a full ScheduleDocterModel object, so each booking carries the same day flags that
     * ScheduleMapper reads.
     */
    @SerializedName("jadwal")
    private ScheduleDocterModel scheduleDocterModel;

    public SuccessBookingModel(String prebokkId, String scheduleId, String norm, String date, String kategori, String datecreate, String status, String kodeBooking, ScheduleDocterModel scheduleDocterModel) {
        this.prebokkId = prebokkId;
        this.scheduleId = scheduleId;
        this.norm = norm;
        this.date = date;
        this.kategori = kategori;
        this.datecreate = datecreate;
        this.status = status;
        this.kodeBooking = kodeBooking;
        this.scheduleDocterModel = scheduleDocterModel;
    }

    /**
     * Leaves every field null; Gson sets fields directly by reflection, so the setters below are
     * not used during parsing.
     */
    public SuccessBookingModel() {
    }

    public String getPrebokkId() {
        return prebokkId;
    }

    public void setPrebokkId(String prebokkId) {
        this.prebokkId = prebokkId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getDatecreate() {
        return datecreate;
    }

    public void setDatecreate(String datecreate) {
        this.datecreate = datecreate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKodeBooking() {
        return kodeBooking;
    }

    public void setKodeBooking(String kodeBooking) {
        this.kodeBooking = kodeBooking;
    }

    public ScheduleDocterModel getScheduleDocterModel() {
        return scheduleDocterModel;
    }

    public void setScheduleDocterModel(ScheduleDocterModel scheduleDocterModel) {
        this.scheduleDocterModel = scheduleDocterModel;
    }
}
