/*
 * Wraps a single public int, data, given to the constructor and public afterwards.
 */
package com.pelreza.cuipingsale.event;

/**
 * 设置未读消息
 */

public class UnreadMessageEvent {
    public int  data;

    public UnreadMessageEvent(int data) {
        this.data = data;
    }
}
