package com.sollato.klinikdrgevie.Rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients once. Callbacks run on the main thread, where the screens that
 * receive them live.
 */
public class RetrofitClient {

    private static Retrofit retrofit, retrofitRx;

    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            retrofit = builder(baseUrl).build();
        }
        return retrofit;
    }

    // For RestApi methods that return an rx.Observable
    public static Retrofit getClientRx(String baseUrl) {
        if (retrofitRx == null) {
            retrofitRx = builder(baseUrl).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        }
        return retrofitRx;
    }

    private static Retrofit.Builder builder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
    }
}
