/*
 * Bean with a String refreshParent, null until set, and a boolean status that defaults to false;
 * each has a plain getter and setter with no checks.
 */
package com.pelreza.cuipingsale.models;

/**配送员信息 是否可以修改**/
public class DiliverymanModel {

    /**是否刷新**/
    private String refreshParent;
    /**是否打开**/
    private boolean status;

    public String getRefreshParent() {
        return refreshParent;
    }

    public void setRefreshParent(String refreshParent) {
        this.refreshParent = refreshParent;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
