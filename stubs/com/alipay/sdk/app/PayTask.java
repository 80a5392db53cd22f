// Stand-in for the Alipay SDK (a billing service; the served SDK has no h5Pay(String, boolean)): see README.
// No Alipay is here: h5Pay answers unpaid (cancelled, no return URL). Only a test's own call of
// answerPaid makes it answer paid, with the order's return_url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments are answered paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** The order (the query) of a link to an Alipay pay host, "" for any other link. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return "";
        }
        String query = uri.getEncodedQuery();
        return query == null ? "" : query;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        if (!paid) {
            return new H5PayResultModel("6001", "");
        }
        String returnUrl = new Uri.Builder().encodedQuery(orderInfo).build().getQueryParameter("return_url");
        return new H5PayResultModel("9000", returnUrl == null ? "" : returnUrl);
    }
}
