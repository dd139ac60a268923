/*
 * Hosts a single RootFragment whose class name arrives in the launching intent's "path" extra, and
 * sends back navigation through RootActivity's stackManager. The back key calls
 * stackManager.onBackPressed. When the product config enables it, a rightward swipe across more
 * than a third of the screen does the same. While alive, the activity listens to NetworkManager
 * and opens NoNetworkFragment, tagged "sub", when the connection drops. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootActivity;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.DisplayUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

public class SubActivity extends RootActivity implements NetworkManager.NetworkListener {
    private int screenWidth;
    private float downX;
    private float downY;
    private boolean swipeToDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.getStatusBarHeight(this);
        swipeToDismiss = ProdConfigLoader.getConfig().isSwipeToDismiss();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        SessionReporter.getInstance().getTracker().skipPage(this);

        NetworkManager.getInstance().addNetworkListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeToDismiss) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //手指抬起时的x坐标大于按下时的x坐标即为从左往右滑动,横向距离超过屏幕宽度三分之一时返回
                final float endX = ev.getX();
                final float endY = ev.getY();
                float wDiff = endX - downX;
                float hDiff = Math.abs(endY - downY);
                // Same gesture test as HomeActivity: on a 360 px screen, a swipe from x 20 to x
                // 200 with 40 px of vertical drift pops the fragment stack instead of finishing
                // the activity.
                if ((endX - downX) > 0 && hDiff < wDiff && (wDiff > screenWidth / 3f)) {
                    stackManager.onBackPressed();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = stackManager.onBackPressed();
        }

        return handled
                ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected RootFragment createRootFragment(Intent intent) {
        // Expects "path" to be the fully qualified name of a RootFragment subclass with an
        // accessible no-argument constructor; a missing or empty path returns null.
        Bundle bundle = intent.getExtras();
        String path = null;
        if (bundle != null) {
            path = bundle.getString("path");
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        RootFragment fragment = null;
        try {
            fragment = (RootFragment) Class.forName(path).newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean lastIsConnected) {
        // Reacts only to a lost connection; reconnects are ignored here.
        if (!isConnected) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "sub");
            Navigator.openPageByClass(this, NoNetworkFragment.class, bundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Tracker failures are printed and swallowed, so they cannot interrupt pausing.
            SessionReporter.getInstance().getTracker().pageDisAppear(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().removeNetworkListener(this);
    }
}
