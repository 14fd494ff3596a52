/*
 * Maps short codes to display text and colour resource ids. Booking statuses "0" to "4" each get a
 * label and a colour. Every method calls equals on its argument, so it must not be null.
 */
package com.sollato.klinikdrgevie.Util;

import com.sollato.klinikdrgevie.R;

public class Util {
    public static String jk(String kelamin) {
        String jk = "Laki laki";
        // Only an exact "P" picks the other label; lowercase "p" or any other value gives "Laki
        // laki".
        if (kelamin.equals("P")) {
            jk = "Perempuan";
        }
        return jk;
    }

    public static String statusBooking(String sts_booking) {
        String status = "Pemesanan";
        // The codes are distinct strings, so at most one of these ifs matches; "0" or any unknown
        // code keeps "Pemesanan".
        if (sts_booking.equals("1")) {
            status = "Terkonfirmasi";
        }
        if (sts_booking.equals("2")) {
            status = "Berhasil";
        }
        if (sts_booking.equals("3")) {
            status = "Gagal";
        }
        if (sts_booking.equals("4")) {
            status = "Selesai";
        }
        return status;
    }

    public static int colorText(String sts_booking) {
        // An unknown code returns 0, not a colour resource; statuses "2" and "4" share
        // R.color.green.
        int colorText = 0;
        if (sts_booking.equals("0")) {
            colorText = R.color.gray;
        }
        if (sts_booking.equals("1")) {
            colorText = R.color.colorAccent;
        }
        if (sts_booking.equals("2")) {
            colorText = R.color.green;
        }
        if (sts_booking.equals("3")) {
            colorText = R.color.red;
        }
        if (sts_booking.equals("4")) {
            colorText = R.color.green;
        }
        return colorText;
    }
}
