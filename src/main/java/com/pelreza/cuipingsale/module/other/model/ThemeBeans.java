package com.pelreza.cuipingsale.module.other.model;

import com.google.gson.JsonElement;

/**
 * The bottom bar theme as the server sends it: its "result" text and its "data" kept whole.
 */
public class ThemeBeans {
    private String result;
    /**
     * JsonElement keeps data as it comes, whatever its shape.
     */
    private JsonElement data;
}
