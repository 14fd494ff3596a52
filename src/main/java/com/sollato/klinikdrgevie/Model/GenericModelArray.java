package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer whose "result" holds a list.
 */
public class GenericModelArray<T> extends GenericModelWithoutResult {

    @SerializedName("result")
    private List<T> getModel;

    public List<T> getGetModel() {
        return getModel;
    }
}
