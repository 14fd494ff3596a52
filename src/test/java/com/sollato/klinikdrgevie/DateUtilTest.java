/*
 * Checks that DateUtil reads padded and unpadded dates alike, names the weekday and month in
 * Indonesian, and converts date-times to milliseconds.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;

import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Util.DateUtil;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilTest {

    @Test
    public void readsPaddedOrUnpaddedDatesAndWritesThemInIndonesian() {
        DateModel tanpaNol = DateUtil.nameOfDay("5/3/2027");
        DateModel denganNol = DateUtil.nameOfDay("05/03/2027");
        // The original text is kept as given, without padding added.
        assertEquals("5/3/2027", tanpaNol.getOriginalDate());
        assertEquals("5", denganNol.getDate());
        assertEquals(Calendar.FRIDAY, denganNol.getDateCount());
        assertEquals("Jumat, 5 Maret 2027", DateUtil.tanggalTranslate(tanpaNol));
        assertEquals("Minggu, 31 Desember 2028", DateUtil.tanggalTranslate(DateUtil.nameOfDay("31/12/2028")));
        assertEquals("1 Januari 2029", DateUtil.tanggalNotFull(DateUtil.nameOfDay("01/01/2029")));
        // Both sides use the default time zone, so the milliseconds match wherever the test runs.
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 5, 8, 30).getTimeInMillis(),
                DateUtil.toTimeStamp("5/3/2027 08:30:00"));
    }
}
