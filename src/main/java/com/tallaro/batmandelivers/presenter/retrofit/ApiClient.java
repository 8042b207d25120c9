package com.tallaro.batmandelivers.presenter.retrofit;

import com.tallaro.batmandelivers.domain.utility.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the shop's base URL: Constant.kHomeURL, unless the system property "shop.url" names
 * another server (e.g. http://127.0.0.1:8080/).
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty("shop.url", Constant.kHomeURL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
