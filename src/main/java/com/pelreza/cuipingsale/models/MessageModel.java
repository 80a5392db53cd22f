package com.pelreza.cuipingsale.models;

/**
 * The unread-message answer of MessageApi; nothing reads it yet.
 */
public class MessageModel {
}
