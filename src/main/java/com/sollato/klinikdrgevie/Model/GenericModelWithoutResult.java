package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer of the backend. Status "200" means done; any other status means refused, with the
 * reason in message.
 */
public class GenericModelWithoutResult {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
