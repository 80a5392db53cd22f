/*
 * One phone number string with a getter only; it is null until filled.
 */
package com.pelreza.cuipingsale.models;

public class CallPhoneModel {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
