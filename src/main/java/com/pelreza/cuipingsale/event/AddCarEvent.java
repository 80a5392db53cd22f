/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.pelreza.cuipingsale.event;

public class AddCarEvent {

}
