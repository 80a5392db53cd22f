/*
 * Holds no state; only the class itself distinguishes an instance.
 */
package com.pelreza.cuipingsale.event;

public class DiliverymanEvent {


}
