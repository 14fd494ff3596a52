/*
 * Server base address; Retrofit resolves every RestApi path against it.
 */
package com.sollato.klinikdrgevie.Rest;

public class Url {
    public static String url = "https://dental-clinic.example/";
}
