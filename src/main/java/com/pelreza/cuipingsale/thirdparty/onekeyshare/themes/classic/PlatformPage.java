/*
 * Builds the share dialog: a grid of three ShareSDK platforms whose column count comes from the
 * subclass's adapter. Tapping a cell shares through the platform at that position and dismisses
 * the dialog. Any dismissal restores the orientation the activity had requested when the page was
 * made, and the two request methods change that orientation while the page is up.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The platform page: a grid of the share platforms over the activity; a tap shares through one.
 */
public abstract class PlatformPage {
    protected final OnekeyShareThemeImpl impl;
    private final Activity activity;
    /**
     * Read in the constructor, before anything here changes the orientation, and put back on
     * dismissal.
     */
    private final int orientationBefore;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
        // The cast throws if the context is not an Activity.
        this.activity = (Activity) impl.getContext();
        this.orientationBefore = activity.getRequestedOrientation();
    }

    public void onCreate() {
        // The list order is the grid order, and the click listener looks platforms up by the same
        // position.
        final ArrayList<Object> cells = new ArrayList<>();
        cells.add(ShareSDK.getPlatform(Wechat.NAME));
        cells.add(ShareSDK.getPlatform(QQ.NAME));
        cells.add(ShareSDK.getPlatform(SinaWeibo.NAME));
        PlatformPageAdapter adapter = newAdapter(cells);
        GridView grid = new GridView(activity);
        // With 3 columns in portrait, the three platforms fill exactly one row.
        grid.setNumColumns(adapter.getLineSize());
        grid.setAdapter(adapter);
        // Created before the listener so that a tap can dismiss it.
        final Dialog dialog = new Dialog(activity);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                impl.share((Platform) cells.get(position));
                dialog.dismiss();
            }
        });
        // Runs on every dismissal, including the back key, so the orientation is restored whether
        // or not anything was shared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.setRequestedOrientation(orientationBefore);
            }
        });
        dialog.setContentView(grid);
        dialog.show();
    }

    public void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void requestLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}
