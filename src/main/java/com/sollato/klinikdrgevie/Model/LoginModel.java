/*
 * The logged-in account as Gson reads it from a login answer. LoginActivity stores it as JSON and
 * takes userid from it to fetch the family list.
 */
package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account, stored as JSON under SP_IDENTITAS_USER.
 */
public class LoginModel {

    @SerializedName("userid")
    private String userid;
    @SerializedName("nama")
    private String name;
    @SerializedName("email")
    private String email;
    /**
     * The phone number arrives under "no_telp".
     */
    @SerializedName("no_telp")
    private String noTelp;

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getNoTelp() {
        return noTelp;
    }
}
