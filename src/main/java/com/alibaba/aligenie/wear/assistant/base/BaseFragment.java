/*
 * Every page follows the same path. onAttach caches the host activity, onCreate resolves and
 * fetches the view model, onCreateView inflates getLayoutId, and onViewCreated runs ten
 * overridable hooks. The navigation, permission and tracking helpers each funnel into one core
 * method (finishPage, startFragment, checkPermission, trackClick), and the other names are aliases
 * of these. handler delivers main-thread messages to handleMessage.
 */
package com.alibaba.aligenie.wear.assistant.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.aligenie.wear.assistant.fragmentstack.RootActivity;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment;
import com.alibaba.aligenie.wear.assistant.fragmentstack.StackManager;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Page base. The view model is the class given as type argument (null when it cannot be
 * resolved). After the layout is inflated the hooks run in the order views, listeners, data.
 * Inside a RootActivity pages open and close through its StackManager, elsewhere through the
 * parent FragmentManager.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends RootFragment {

    /**
     * Null until onCreate, and it stays null when no BaseViewModel type argument is found.
     */
    public VM viewModel;
    /**
     * Set in onAttach and null before that, so helpers that use it must not run earlier.
     */
    public FragmentActivity activity;
    public View rootLayout;
    /**
     * Runs on the main looper; the callback always returns true, so every message is consumed by
     * handleMessage.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity throws IllegalStateException when the fragment has no host, so activity
        // is non-null once the fragment is attached.
        activity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<VM> type = findViewModelType();
        if (type != null) {
            // Scoped to this fragment: the same instance survives configuration changes, and get
            // returns it again for the same class.
            viewModel = new ViewModelProvider(this).get(type);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootLayout = inflater.inflate(getLayoutId(), container, false);
        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first, listeners are wired next, and data is loaded and observed
        // last, so data callbacks find views and listeners in place. Each pair of similarly named
        // hooks runs back to back, and both run if both are overridden.
        initView(view);
        initViews(view);
        initListener();
        initListeners();
        bindListeners();
        setListeners();
        initData();
        observeData();
        observeViewModel();
        initObserver();
    }

    /**
     * The first concrete view model class among the type arguments of the generic superclasses.
     */
    @SuppressWarnings("unchecked")
    private Class<VM> findViewModelType() {
        // Walks from the concrete class up to BaseFragment. For HomeFragment extends
        // BaseFragment<HomeViewModel>, the first step finds HomeViewModel. A non-generic subclass
        // of HomeFragment first sees a plain Class and moves up one level. Type variables such as
        // T are not Class objects and are skipped.
        for (Class<?> c = getClass(); c != null && c != BaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<VM>) arg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * All ten init hooks are empty by default; override any subset.
     */
    public void initView(View rootView) {
    }

    public void initViews(View rootView) {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void initData() {
    }

    public void observeData() {
    }

    public void observeViewModel() {
    }

    public void initObserver() {
    }

    /**
     * Messages sent to {@link #handler}.
     */
    public void handleMessage(Message msg) {
    }

    public String getPageName() {
        return null;
    }

    public String getPageSpm() {
        return null;
    }

    /**
     * Also the spm that trackClick falls back to when it is given null.
     */
    public String getSpm() {
        return getPageSpm();
    }

    public String getPageTitle() {
        return null;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean shouldHideTitleBar() {
        return !hasTitleBar();
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isOverlay() {
        return false;
    }

    protected void dimBackground() {
    }

    protected void restoreBackground() {
    }

    private StackManager getStackManager() {
        // Null outside a RootActivity, and also before onAttach while activity is still null.
        return activity instanceof RootActivity ? ((RootActivity) activity).stackManager : null;
    }

    public boolean hasBackStack() {
        // isAdded is checked first because getParentFragmentManager throws once the fragment is
        // detached.
        return isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Closes this page: pops the back stack if there is one; in the fragment stack shows the page
     * below (or finishes the activity when this is the last); else finishes the activity.
     */
    public void finishPage() {
        StackManager stackManager = getStackManager();
        // The FragmentManager back stack is tried first, even inside a RootActivity. Only with
        // zero entries does the choice fall to finishing the activity or to the stack manager.
        if (hasBackStack()) {
            getParentFragmentManager().popBackStack();
        } else if (stackManager == null) {
            activity.finish();
        } else if (stackManager.getTopFragment() == this) {
            stackManager.onBackPressed();
        } else {
            stackManager.removeFragment(this);
        }
    }

    /**
     * closePage, goBack, popBackStack and onBackPressed all just call finishPage.
     */
    public void closePage() {
        finishPage();
    }

    public void goBack() {
        finishPage();
    }

    public void popBackStack() {
        finishPage();
    }

    public void onBackPressed() {
        finishPage();
    }

    /**
     * Drops this page without showing another one.
     */
    public void removeSelf() {
        StackManager stackManager = getStackManager();
        if (stackManager != null) {
            stackManager.removeFragment(this);
        } else {
            // Not added to the back stack, so Back does not restore the page; commit runs
            // asynchronously.
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void startFragment(RootFragment fragment, Bundle bundle) {
        StackManager stackManager = getStackManager();
        if (stackManager != null) {
            stackManager.navigateDefault(this, fragment, bundle);
        } else {
            fragment.setArguments(bundle);
            // Added into this page's own container with add rather than replace, so this page
            // stays beneath; addToBackStack lets finishPage pop the new page back off.
            getParentFragmentManager().beginTransaction().add(getId(), fragment)
                    .addToBackStack(null).commit();
        }
    }

    public void addFragment(RootFragment fragment, Bundle bundle) {
        startFragment(fragment, bundle);
    }

    public void startFragmentForResult(RootFragment fragment, int requestCode) {
        startFragment(fragment, null);
    }

    /**
     * True when the permission is held; otherwise asks for it (the answer arrives in
     * onRequestPermissionsResult with requestCode) and returns false.
     */
    public boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Fragment.requestPermissions routes the answer to this fragment, not the activity; each
        // call made while the permission is missing asks the user again.
        requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public boolean requestPermission(String permission, int requestCode) {
        return checkPermission(permission, requestCode);
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True once the page has left its activity or lost its view.
     */
    public boolean isUnavailable() {
        // Short-circuits in this order; check it in async callbacks before touching views. For
        // example, a network reply that arrives after the page was closed sees isAdded false and
        // gets true.
        return !isAdded() || getView() == null || activity == null || activity.isFinishing();
    }

    public void trackClick(String controlName, Map<String, String> props, String spm) {
        // A null spm falls back to getSpm, so an explicit argument overrides the page default.
        TrackingHelper.trackControlClick(getPageName(), controlName, props, spm != null ? spm : getSpm());
    }

    /**
     * trackEvent, trackMoreControlClick and reportEvent are aliases of trackClick.
     */
    public void trackEvent(String controlName, Map<String, String> props, String spm) {
        trackClick(controlName, props, spm);
    }

    public void trackMoreControlClick(String controlName, Map<String, String> props, String spm) {
        trackClick(controlName, props, spm);
    }

    public void reportEvent(String controlName, Map<String, String> props, String spm) {
        trackClick(controlName, props, spm);
    }

    public void reportPageView() {
        // Passes the page name and spm, with null for the four arguments in between.
        TrackingHelper.trackPageEvent(getPageName(), null, null, null, null, getSpm());
    }

    public void updatePageProperties() {
        reportPageView();
    }
}
