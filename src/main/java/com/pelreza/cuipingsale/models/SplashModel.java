package com.pelreza.cuipingsale.models;

import com.google.gson.JsonElement;

/**
 * The splash setting as the server sends it: its "result" text and its "data" kept whole.
 */
public class SplashModel {
    private String result;
    /**
     * JsonElement keeps data as it comes, whatever its shape.
     */
    private JsonElement data;
}
