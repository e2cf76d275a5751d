package com.norvono.world.utils;

import com.google.a.m;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.t;

public interface ApiInterface {

    /**
     * The target code is the first argument, sent as "symbols"; the base code is second, sent as
     * "base".
     */
    @f(a = "latest")
    Call<m> getCurrencyRate(@t(a = "symbols") String targetCurrency, @t(a = "base") String baseCurrency);
}
