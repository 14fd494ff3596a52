/*
 * Builds RestApi proxies from Url.url, which is copied once when this class loads, so later
 * changes to Url.url are ignored.
 */
package com.sollato.klinikdrgevie.Rest;

/**
 * Untuk namnbung base URL nya
 */
public class UtilsApi {
    public static final String BASE_URL_API = Url.url;

    public static RestApi getApiServiveRest() {
        return RetrofitClient.getClient(BASE_URL_API).create(RestApi.class);
    }

    public static RestApi geApiServiceRetrofit() {
        return RetrofitClient.getClientRx(BASE_URL_API).create(RestApi.class);
    }
}
