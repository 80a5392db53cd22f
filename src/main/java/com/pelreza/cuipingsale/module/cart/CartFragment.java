/*
 * A tab that, besides BaseFragment's reloads, also reloads its page on every AddCarEvent. It
 * receives the event through the EventBus registration done in BaseFragment.
 */
package com.pelreza.cuipingsale.module.cart;

import com.pelreza.cuipingsale.base.BaseFragment;
import com.pelreza.cuipingsale.event.AddCarEvent;

import org.greenrobot.eventbus.Subscribe;

public class CartFragment extends BaseFragment {

    public static CartFragment newInstance(String url) {
        return withUrl(new CartFragment(), url);
    }

    @Subscribe
    public void onAddCarEvent(AddCarEvent event) {
        webview.reload();
    }
}
