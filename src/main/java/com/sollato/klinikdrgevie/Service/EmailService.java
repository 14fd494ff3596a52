/*
 * Fires a postEmail request in the background and drops the outcome: both callbacks are empty, so
 * callers learn nothing of delivery or errors. It swaps subject and message to match postEmail's
 * parameter order.
 */
package com.sollato.klinikdrgevie.Service;

import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Rest.UtilsApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailService {

    public static void sentEmail(String to, String subject, String message) {
        UtilsApi.getApiServiveRest().postEmail(to, message, subject).enqueue(new Callback<GenericModelWithoutResult>() {
            @Override
            public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {

            }

            @Override
            public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {

            }
        });
    }
}
