package com.pelreza.cuipingsale.network.api;

import com.pelreza.cuipingsale.module.other.model.VersionBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VersionApi {
    /**
     * The query parameters are the same as in ThemeApi.
     */
    @GET("/openapi/version/get_version")
    Observable<VersionBean> getVersion(@Query("version") String version,@Query("app_type") String app_type);
}
