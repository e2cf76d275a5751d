package com.norvono.world.utils;

import retrofit2.Retrofit;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards, so every caller shares one base URL and
     * converter.
     */
    public static Retrofit getRetrofit() {

        if (retrofit == null) {

            retrofit = new Retrofit.Builder().baseUrl("https://api.exchangeratesapi.io/").addConverterFactory(retrofit2.a.a.a_2.a()).build();
        }

        return retrofit;
    }
}
