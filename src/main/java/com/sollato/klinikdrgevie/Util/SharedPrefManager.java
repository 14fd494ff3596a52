/*
 * Wraps the private SharedPreferences file Sp_Klinik_App, which holds login and booking flags and
 * stored user, family and booking strings. Callers write through saveSpString or saveSpBoolean
 * under the public key constants and read back through typed getters, which return false or an
 * empty string when a key is absent. One editor is created per instance and reused for every
 * write.
 */
package com.sollato.klinikdrgevie.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    public static final String SP_KLINIK_APP = "Sp_Klinik_App";
    public static final String SP_IDENTITAS_USER = "Sp_Identitas_User";
    public static final String SP_ANGGOTA_KELUARGA = "Sp_Anggota_Kelurga";
    public static final String SP_ISADABOOKING = "getSpIsAdaBooking";
    public static final String SP_IS_LOGIN = "SP_IsLogin";
    public static final String SP_BOOKING0 = "SP_Booking0";


    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences(SP_KLINIK_APP, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    public void saveSpString(String keySp, String value) {
        editor.putString(keySp, value);
        // commit writes to disk before returning, blocking the calling thread until the value is
        // stored.
        editor.commit();
    }

    public void saveSpBoolean(String keySp, Boolean value) {
        editor.putBoolean(keySp, value);
        editor.commit();
    }

    public Boolean getSpIsLogin() {
        return sp.getBoolean(SP_IS_LOGIN, false);
    }

    public Boolean getSpIsAdaBooking() {
        return sp.getBoolean(SP_ISADABOOKING, false);
    }

    public String getSpIdentitasUser() {
        return sp.getString(SP_IDENTITAS_USER, "");
    }

    public String getSpAnggotaKeluarga() {
        return sp.getString(SP_ANGGOTA_KELUARGA, "");
    }

    public String getSpBooking0() {
        return sp.getString(SP_BOOKING0, "");
    }
}
