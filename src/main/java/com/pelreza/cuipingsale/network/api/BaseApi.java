/*
 * Shared constants for the server's base address, app version and app type, plus the page URLs
 * built from the base address.
 */
package com.pelreza.cuipingsale.network.api;

public class BaseApi {
    public static String version = "V1.0";
    public static String appType = "android";
    public static String BASE_URL = "https://www.salesapp.example";
    /**
     * These URLs are concatenated once at class initialization, so reassigning the non-final
     * BASE_URL afterwards leaves them pointing at the old host.
     */
    public static String HOME_URL = BASE_URL + "/m/salesman.html";
    public static String CATEGORY_URL = BASE_URL + "/m/salesman-client.html";
    public static String CART_URL = BASE_URL + "/m/sorder.html";
    public static String USERCENTER_URL = BASE_URL + "/m/scenter.html";
}
