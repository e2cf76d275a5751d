/*
 * Describes one GET request to latest, passing the target code as symbols and the base code as
 * base, returning raw JSON.
 */
package com.norvono.world.utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("latest")
    Call<JsonObject> getCurrencyRate(@Query("symbols") String targetCurrency, @Query("base") String baseCurrency);
}
