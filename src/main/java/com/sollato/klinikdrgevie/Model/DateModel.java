package com.sollato.klinikdrgevie.Model;

/**
 * A date as DateUtil.nameOfDay reads it. originalDate is the "d/M/yyyy" text it was made from,
 * date the day of month, dateCount the weekday from 1 (Sunday) to 7 (Saturday).
 */
public class DateModel {

    private String originalDate;
    private String date;
    private int dateCount;
    private String year;
    private String nameOfMonthTranslate;

    public DateModel(String originalDate, String date, int dateCount, String year, String nameOfMonthTranslate) {
        this.originalDate = originalDate;
        this.date = date;
        this.dateCount = dateCount;
        this.year = year;
        this.nameOfMonthTranslate = nameOfMonthTranslate;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public String getDate() {
        return date;
    }

    public int getDateCount() {
        return dateCount;
    }

    public String getYear() {
        return year;
    }

    public String getNameOfMonthTranslate() {
        return nameOfMonthTranslate;
    }
}
