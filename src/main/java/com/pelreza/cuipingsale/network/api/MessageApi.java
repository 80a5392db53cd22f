/*
 * Retrofit endpoint that fetches the unread message count for the given id, emitted as an RxJava
 * Observable.
 */
package com.pelreza.cuipingsale.network.api;

import com.pelreza.cuipingsale.models.MessageModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MessageApi {
    @GET("/openapi/message/unread")
    Observable<MessageModel> getMessageCount(@Query("id") String id);
}
