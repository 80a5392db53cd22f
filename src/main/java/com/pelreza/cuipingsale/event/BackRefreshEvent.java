/*
 * No fields or methods; an instance signals by its type alone.
 */
package com.pelreza.cuipingsale.event;

public class BackRefreshEvent {
}
