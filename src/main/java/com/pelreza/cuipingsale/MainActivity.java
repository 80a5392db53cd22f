/*
 * Hosts four tab fragments in one container and switches among them by hiding and showing, driven
 * by a bottom navigation bar. The bar's taps call switchTab, and reselecting the current tab posts
 * a TabSelectedEvent. The bar's visibility is shared state, kept in the "config" preferences under
 * "isBottomBar". It is read in onCreate and rewritten by two EventBus subscribers. The back key is
 * intercepted so that the app exits only on a double press.
 */
package com.pelreza.cuipingsale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.orhanobut.logger.Logger;
import com.pelreza.cuipingsale.base.BaseActivity;
import com.pelreza.cuipingsale.event.DiliverymanEvent;
import com.pelreza.cuipingsale.event.RefreshHomeEvent;
import com.pelreza.cuipingsale.event.TabSelectedEvent;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.module.cart.CartFragment;
import com.pelreza.cuipingsale.module.category.CategoryFragment;
import com.pelreza.cuipingsale.module.home.HomeFragment;
import com.pelreza.cuipingsale.module.other.data.SplashDataUtils;
import com.pelreza.cuipingsale.module.user.UserFragment;
import com.pelreza.cuipingsale.network.api.BaseApi;
import com.pelreza.cuipingsale.utils.BottomNavigationViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    /**
     * While false, onKeyDown takes the back key for the double-press exit instead of passing it to
     * the system.
     */
    private boolean isCanBack = false;
    protected static final String TAG = "MainActivity";
    /**
     * The tab codes double as indices into mFragments and, as strings, as fragment tags:
     * initFragments adds home, category, cart and user in that order, 0 to 3.
     */
    public static final int CARTCODE = 2;
    public static final int HOMECODE = 0;
    public static final int CATEGORYCODE = 1;
    public static final int MYCODE = 3;

    FrameLayout fl_container;

    public BottomNavigationView bottomNavigationView;
    /**
     * Static, so it is shared by every instance of this activity; initFragments clears and refills
     * it, and switchTab and initFragments index it by tab code.
     */
    public static List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom);

        initView();
        // The fragment list is filled anew on every start; an activity recreated from saved state
        // takes back the tab fragments that the fragment manager restored.
        initFragments();

        // Must come after initView, which sets bottomNavigationView, and switchTab must come after
        // initFragments, since it indexes mFragments.
        initBottomNavigationView(bottomNavigationView);
        switchTab(HOMECODE);
        // Registered here and unregistered in onDestroy; both subscribers touch
        // bottomNavigationView, which initView has already set.
        EventBus.getDefault().register(this);
        //检查App更新
        BDAutoUpdateSDK.uiUpdateAction(MainActivity.this, new MyUICheckUpdateCallback(), false);
    }


    private void initView() {
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
    }

    private void initBottomNavigationView(BottomNavigationView navigationBar) {
        // A stored true hides the bar and a missing or false value shows it; onDiliverymanEvent
        // and onRefreshHomeEvent write this key.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isBottomBar = sharedPreferences.getBoolean("isBottomBar", false);
        if (!isBottomBar) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigationView.setVisibility(View.GONE);
        }
        BottomNavigationViewHelper.disableShiftMode(navigationBar);
        // Rows pair by index with colors: the negated attribute matches any item that is not
        // checked, so unchecked items get black and the checked item gets red.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.red)
        };
        final ColorStateList csl = new ColorStateList(states, colors);
        navigationBar.setItemTextColor(csl);
        navigationBar.setItemIconTintList(csl);
        // Returning false for an id outside the four tabs tells the view not to mark that item as
        // selected.
        navigationBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                boolean isSuccess = true;
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        switchTab(HOMECODE);
                        break;
                    case R.id.navigation_classify:
                        switchTab(CATEGORYCODE);
                        break;
                    case R.id.navigation_shopping:
                        switchTab(CARTCODE);
                        break;
                    case R.id.navigation_mine:
                        switchTab(MYCODE);
                        break;
                    default:
                        isSuccess = false;
                }
                return isSuccess;
            }
        });

        // 添加底部导航栏的item重复选中监听
        navigationBar.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // A reselect does not switch fragments; it only posts the tab code, and ids
                // outside the four tabs post nothing.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        EventBus.getDefault().post(new TabSelectedEvent(HOMECODE));
                        break;
                    case R.id.navigation_classify:
                        EventBus.getDefault().post(new TabSelectedEvent(CATEGORYCODE));
                        break;
                    case R.id.navigation_shopping:
                        EventBus.getDefault().post(new TabSelectedEvent(CARTCODE));
                        break;
                    case R.id.navigation_mine:
                        EventBus.getDefault().post(new TabSelectedEvent(MYCODE));
                        break;
                }
            }
        });
    }


    /**
     * Holds the time of the last back press that showed the toast; starting at 0 means the first
     * press always shows the toast, because now minus 0 is at least 2000.
     */
    public long time = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, and hands every other key to the system. Back exits only when
        // pressed twice within 2000 ms. For example, a press at t shows the toast, and a second
        // press at t+1500 exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCanBack) {

            if ((System.currentTimeMillis() - time) >= 2000) {
                time = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                //清除内存、磁盘的缓存
                SplashDataUtils.getInstance().clearMemoryAndDiskCache();

                //清除所有activity
                AppManager.getInstance().exit();
                // Runs only after the caches are cleared and AppManager's exit has been called.
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initFragments() {
        // Without the clear, the static list would keep the fragments of an earlier instance and
        // grow past four, and tab codes would point at stale entries.
        mFragments.clear();
        HomeFragment home = HomeFragment.newInstance(BaseApi.HOME_URL);
        mFragments.add(home);

        CategoryFragment category = CategoryFragment.newInstance(BaseApi.CATEGORY_URL);
        mFragments.add(category);

        CartFragment cart = CartFragment.newInstance(BaseApi.CART_URL);
        mFragments.add(cart);

        UserFragment user = UserFragment.newInstance(BaseApi.USERCENTER_URL);
        mFragments.add(user);

        // The tag checked here, String.valueOf(i), matches the tag switchTab gives on add. A
        // restored fragment therefore replaces the fresh one, and no second copy is added to
        // fl_container.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                mFragments.set(i, restored);
            }
        }
    }

    /**
     * The position must be 0 to 3: an out-of-range index throws, and the catch below logs the
     * exception, so nothing changes. commitAllowingStateLoss lets a switch happen after state is
     * saved, but that change can be lost if state is later restored.
     */
    public void switchTab(int position) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            int size = mFragments.size();
            for (int i = 0; i < size; i++) {
                if (i != position) {
                    Fragment fragment = mFragments.get(i);
                    // Tabs never visited are not added yet, so they are skipped rather than
                    // hidden.
                    if (fragment.isAdded()) {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }


            Fragment fragment = mFragments.get(position);

            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                // Fragments are added lazily on first visit, tagged with their tab code so that
                // initFragments can find them again.
                fragmentTransaction.add(R.id.fl_container, fragment, String.valueOf(position));
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Only the message is logged, and the transaction is dropped without being committed.
            Logger.e("Exception", e.getMessage());
        }

    }

    @Subscribe
    public void onDiliverymanEvent(DiliverymanEvent event) {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isBottomBar", true).commit();
        bottomNavigationView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        bottomNavigationView.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isBottomBar", false).commit();
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * setSelectedItemId goes through the item-selected listener, which calls switchTab, so the
     * highlight and the visible fragment both change; a position outside the four codes does
     * nothing.
     */
    public void setCheck(int position) {
        switch (position) {
            case HOMECODE:
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
                break;
            case CATEGORYCODE:
                bottomNavigationView.setSelectedItemId(R.id.navigation_classify);
                break;
            case CARTCODE:
                bottomNavigationView.setSelectedItemId(R.id.navigation_shopping);
                break;
            case MYCODE:
                bottomNavigationView.setSelectedItemId(R.id.navigation_mine);
                break;
        }
    }

    /**
     * 百度自动更新检查回调
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        public MyUICheckUpdateCallback() {
        }

        /**
         * 检测是否需要更新回调
         */
        @Override
        public void onCheckComplete() {

        }

        @Override
        public void onNoUpdateFound() {

        }
    }


    /**
     * Static: it is true only between onResume and onPause of this activity, so other code can
     * check whether it is in the foreground.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events are no longer delivered to a
        // destroyed instance.
        EventBus.getDefault().unregister(this);
    }
}
