/*
 * A tab whose page can ask for the device position through a getLocation handler. The handler
 * keeps the page's responder and goes through the generated permissions dispatcher. Once location
 * permission is granted, showLocation registers with LocationUtils and answers with the last known
 * position as a JSON string. After a never-ask-again denial, a dialog offers this app's settings
 * page, and onDestroy unregisters the location updates.
 */
package com.pelreza.cuipingsale.module.category;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.utils.LocationUtils;
import com.elvilio.jsbridge.WVJBWebView.WVJBHandler;
import com.elvilio.jsbridge.WVJBWebView.WVJBResponseCallback;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.base.BaseFragment;
import com.pelreza.cuipingsale.managers.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CategoryFragment extends BaseFragment {
    /**
     * The responder of the latest getLocation request; a newer request replaces it, so only the
     * latest caller is answered.
     */
    private WVJBResponseCallback locationCallback;

    public static CategoryFragment newInstance(String url) {
        return withUrl(new CategoryFragment(), url);
    }

    @Override
    protected void initJsMethod() {
        // Keeps BaseFragment's push handler alongside getLocation.
        super.initJsMethod();
        webview.registerHandler("getLocation", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                locationCallback = callback;
                // The generated dispatcher calls showLocation at once if the permissions are held;
                // otherwise it asks for them and finishes in onRequestPermissionsResult.
                CategoryFragmentPermissionsDispatcher.showLocationWithCheck(CategoryFragment.this);
            }
        });
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocation() {
        // 10000 and 5 go to LocationUtils as the minimum time and distance between updates. Only
        // the last-known-location callback answers the page.
        LocationUtils.register(10000, 5, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                // Nothing is sent when no position is known or no request is waiting.
                if (location == null || locationCallback == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("longitude", location.getLongitude());
                    jsonObject.put("latitude", location.getLatitude());
                    // The page receives a string, for example {"longitude":120.1,"latitude":30.2},
                    // not an object, and has to parse it itself.
                    locationCallback.callback(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        });
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationNeverAskAgain() {
        // Asking again would show nothing, so agreeing leads to the settings page where the
        // permission can be granted by hand.
        new MaterialDialog.Builder(getActivity()).content("未取得您的位置权限，请允许")
                .positiveText(R.string.agree).negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppManager.getInstance().jumpSetting();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates that showLocation registered.
        LocationUtils.unregister();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which runs showLocation on a grant or
        // onLocationNeverAskAgain when the user blocked further asking.
        CategoryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
