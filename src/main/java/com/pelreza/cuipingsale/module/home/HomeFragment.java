/*
 * A tab with only BaseFragment's behaviour, built through withUrl with its page address.
 */
package com.pelreza.cuipingsale.module.home;

import com.pelreza.cuipingsale.base.BaseFragment;

public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance(String url) {
        return withUrl(new HomeFragment(), url);
    }
}
