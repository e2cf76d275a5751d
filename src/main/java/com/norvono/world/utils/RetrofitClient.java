/*
 * Lazily builds one shared Retrofit instance with a Gson converter, taking the base address from
 * the rates.url system property or a built-in default.
 */
package com.norvono.world.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        if (retrofit == null) {

            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("rates.url", "https://api.exchangeratesapi.io/")).addConverterFactory(GsonConverterFactory.create()).build();
        }

        return retrofit;
    }
}
