/*
 * Application subclass that publishes itself as a static instance in onCreate and sets up
 * LocationUtils. It keeps a list of activities that exit finishes together. addActivity prunes
 * entries that are finishing, isExsitActivity looks for a live activity of a class, and
 * jumpSetting opens this app's system details page.
 */
package com.pelreza.cuipingsale.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: keeps every open activity so the app can leave them all at once.
 */
public class AppManager extends Application {

    /**
     * Null until onCreate has run.
     */
    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LocationUtils.init(this);
    }

    public void addActivity(Activity activity) {
        // Drops finishing activities first so closed pages do not pile up. Adding the same
        // activity twice lists it twice.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void exit() {
        // Finishes only those not already finishing, then empties the list.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * An activity that has finished no longer counts.
     */
    public boolean isExsitActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到本应用的系统设置页面
     */
    public void jumpSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // Needed because the application context, not an activity, starts this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
