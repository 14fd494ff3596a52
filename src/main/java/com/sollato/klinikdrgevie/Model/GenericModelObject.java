package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer whose "result" holds one object.
 */
public class GenericModelObject<T> extends GenericModelWithoutResult {

    @SerializedName("result")
    private T getModel;

    public T getGetModel() {
        return getModel;
    }
}
