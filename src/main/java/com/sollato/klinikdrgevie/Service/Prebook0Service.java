package com.sollato.klinikdrgevie.Service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Enums.PreBookStatusEnum;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Prebook0Service {

    /**
     * Shared across calls. Each getPrebbok call resets it, then fills it from the answer.
     */
    private static List<SuccessBookingModel> lsbm;

    public static List<SuccessBookingModel> getPrebbok(Context mContext) {
        Log.d("TAG", "masuk sini kah");
        lsbm = new ArrayList<>();
        RestApi restClient = UtilsApi.getApiServiveRest();
        SharedPrefManager sharedPrefManager = new SharedPrefManager(mContext);
        Gson gson = new Gson();
        Type typeLogin = new TypeToken<LoginModel>() {}.getType();
        LoginModel lm = gson.fromJson(sharedPrefManager.getSpIdentitasUser(), typeLogin);
        // Asks only for PREBOOKBERHASIL prebooks of the user stored in shared preferences, and
        // waits for the answer, so it must be called off the main thread.
        try {
            Response<GenericModelArray<SuccessBookingModel>> response = restClient.getPrebookStatus(lm.getUserid(), PreBookStatusEnum.PREBOOKBERHASIL.id()).execute();
            // An empty result, or an HTTP error without a body, leaves lsbm as the empty list set
            // on entry.
            if (response.body() != null && response.body().getGetModel().size() > 0) {
                Log.i("TAG", gson.toJson(response.body().getGetModel()));
                lsbm = response.body().getGetModel();
            }
        } catch (IOException e) {
            lsbm = new ArrayList<>();
        }

        return lsbm;
    }

    /**
     * Sends status.id() for one prebook without waiting. A failure is dropped, and the caller gets
     * no result.
     */
    public static void updateStatus(String prebookId, PreBookStatusEnum status) {
        Log.d("TAG","Ada yang kadaluarsa nih");
        UtilsApi.getApiServiveRest().konfirmasiBooking(prebookId, status.id()).enqueue(new Callback<GenericModelWithoutResult>() {
            @Override
            public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                Log.d("TAG","sukses update kadaluarsa");
            }

            @Override
            public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {

            }
        });
    }
}
