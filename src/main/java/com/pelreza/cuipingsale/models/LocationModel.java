/*
 * Two public String fields, lat and lng, both null until assigned.
 */
package com.pelreza.cuipingsale.models;

public class LocationModel {
    public String lat;
    public String lng;
}
