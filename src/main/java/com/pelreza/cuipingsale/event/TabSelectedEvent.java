/*
 * Carries one public int, position, set by the constructor and writable later.
 */
package com.pelreza.cuipingsale.event;

public class TabSelectedEvent {
    public  int  position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
