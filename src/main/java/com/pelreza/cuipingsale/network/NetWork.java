/*
 * Nothing is cached: each getter builds a new Retrofit with Gson conversion and RxJava call
 * adapters.
 */
package com.pelreza.cuipingsale.network;

import com.pelreza.cuipingsale.network.api.BaseApi;
import com.pelreza.cuipingsale.network.api.SplashApi;
import com.pelreza.cuipingsale.network.api.ThemeApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server's APIs on BaseApi.BASE_URL as it stands when they are asked for.
 */
public class NetWork {

    public static SplashApi getSplashApi() {
        return retrofit().create(SplashApi.class);
    }

    public static ThemeApi getThemeApi() {
        return retrofit().create(ThemeApi.class);
    }

    private static Retrofit retrofit() {
        // Retrofit rejects a base URL that does not end in "/", so BASE_URL has to end with one.
        return new Retrofit.Builder()
                .baseUrl(BaseApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
