/*
 * Launches the main screen under Robolectric and runs the queued main-thread work. It then prints
 * whether the bottom bar is shown, each bar item with a mark for the checked one, and the URL last
 * loaded into the web view. It asserts nothing: the output is for reading.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity launched in Robolectric, printing what its screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper lets work posted during start-up run before the state is printed.
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView bar = activity.bottomNavigationView;
        Menu menu = bar.getMenu();
        System.out.println("MainActivity, bottom bar " + (bar.isShown() ? "shown" : "hidden") + ":");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Each line is two spaces, then [x] for the checked item or [ ] for the others, then
            // the item's title.
            System.out.println("  [" + (item.isChecked() ? "x" : " ") + "] " + item.getTitle());
        }
        WebView page = (WebView) activity.findViewById(R.id.webview);
        System.out.println("shown tab's page: " + shadowOf(page).getLastLoadedUrl());
    }
}
