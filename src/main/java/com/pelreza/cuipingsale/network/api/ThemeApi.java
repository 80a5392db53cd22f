/*
 * Retrofit endpoint that fetches bottom-bar theme data for a version and app type, sent as query
 * parameters, returned as an Observable.
 */
package com.pelreza.cuipingsale.network.api;

import com.pelreza.cuipingsale.module.other.model.ThemeBeans;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ThemeApi {
    @GET("/openapi/version/get_theme")
    Observable<ThemeBeans> getBottomBar(@Query("version") String version, @Query("app_type") String app_type);
}
