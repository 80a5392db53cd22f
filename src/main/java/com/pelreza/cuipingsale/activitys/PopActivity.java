package com.pelreza.cuipingsale.activitys;

/**
 * A page shown in the present style (it slides up over the one that opened it).
 */
public class PopActivity extends WebViewActivity {
}
