/*
 * Retrofit endpoint that fetches the Android splash settings without parameters, returned as an
 * RxJava Observable.
 */
package com.pelreza.cuipingsale.network.api;

import com.pelreza.cuipingsale.models.SplashModel;

import retrofit2.http.GET;

import rx.Observable;

public interface SplashApi {
    @GET("/openapi/hybirdappsetting/android")
    Observable<SplashModel> getSplashPic();
}
