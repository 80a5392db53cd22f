/*
 * Turns off shifting in a BottomNavigationView, first on its menu view by reflection and then on
 * each item. If the field is not found, the error is logged and the view is left unchanged.
 */
package com.pelreza.cuipingsale.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Shows the label of every bottom item and keeps the items from shifting.
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        // The first child is taken to be the menu view that holds the items.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // mShiftingMode is a private field of the support library's menu view, so it can only
            // be reached by reflection.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // Each item keeps its own shifting flag, so setting the menu view's field alone
                // does not restyle the items.
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change the shift mode", e);
        }
    }
}
