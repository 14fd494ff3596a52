/*
 * Parses date text with SimpleDateFormat into a DateModel, then builds Indonesian text from tables
 * indexed by Calendar fields.
 */
package com.sollato.klinikdrgevie.Util;

import com.sollato.klinikdrgevie.Model.DateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the app's "dd/MM/yyyy" dates (zero padding optional) and writes them in Indonesian.
 */
public class DateUtil {

    /**
     * Sunday comes first because DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
     * tanggalTranslate subtracts one to index this table.
     */
    private static final String[] HARI = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};
    /**
     * Calendar.MONTH starts at 0 for January, so it indexes this table directly.
     */
    private static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    public static DateModel nameOfDay(String tanggal) {
        Calendar calendar = Calendar.getInstance();
        // When parsing, "dd" and "MM" accept one or two digits, so "5/3/2027" and "05/03/2027"
        // give the same date.
        calendar.setTime(parse("dd/MM/yyyy", tanggal));
        // String.valueOf drops the padding, so "05/03/2027" yields a date of "5".
        return new DateModel(tanggal, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                calendar.get(Calendar.DAY_OF_WEEK), String.valueOf(calendar.get(Calendar.YEAR)),
                BULAN[calendar.get(Calendar.MONTH)]);
    }

    // e.g. "Senin, 5 April 2027"
    public static String tanggalTranslate(DateModel dateModel) {
        // Example: DateCount 6 (Friday) gives HARI[5], "Jumat", so the result is "Jumat, 5 Maret
        // 2027".
        return HARI[dateModel.getDateCount() - 1] + ", " + tanggalNotFull(dateModel);
    }

    // e.g. "5 April 2027"
    public static String tanggalNotFull(DateModel dateModel) {
        return dateModel.getDate() + " " + dateModel.getNameOfMonthTranslate() + " " + dateModel.getYear();
    }

    // "dd/MM/yyyy HH:mm:ss" to milliseconds
    public static long toTimeStamp(String waktu) {
        return parse("dd/MM/yyyy HH:mm:ss", waktu).getTime();
    }

    /**
     * Turns ParseException into the unchecked IllegalArgumentException that carries the bad text,
     * so callers need no try block.
     */
    private static Date parse(String pola, String teks) {
        try {
            return new SimpleDateFormat(pola, Locale.getDefault()).parse(teks);
        } catch (ParseException e) {
            throw new IllegalArgumentException(teks, e);
        }
    }
}
