/*
 * A tab with only BaseFragment's behaviour, built through withUrl with its page address.
 */
package com.pelreza.cuipingsale.module.user;

import com.pelreza.cuipingsale.base.BaseFragment;

public class UserFragment extends BaseFragment {

    public static UserFragment newInstance(String url) {
        return withUrl(new UserFragment(), url);
    }
}
