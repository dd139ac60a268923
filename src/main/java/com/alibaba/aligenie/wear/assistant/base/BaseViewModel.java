package com.alibaba.aligenie.wear.assistant.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * View model base: keeps one instance of each model it asks for and destroys them when cleared.
 * Toasts and the loading state may be set from any thread.
 */
public class BaseViewModel extends AndroidViewModel {

    /**
     * Holds one component per class, made by getModel and destroyed in onCleared. This is a plain
     * HashMap with no lock, so getModel calls should stay on one thread.
     */
    private final Map<Class<?>, BaseComponent> models = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /** A failed AGUI init clears the init flag, so the next init runs the setup again. */
    private final AguiInitializer.InitCompleteListener errorListener = success -> {
        if (!success) {
            AguiInitializer.getInstance().setInit(false);
        }
    };

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Creates the model through its (Application) constructor on first use.
     */
    public <T extends BaseComponent> T getModel(Class<T> type) {
        BaseComponent model = models.get(type);
        if (model == null) {
            try {
                // getConstructor finds only public constructors. A component class without a
                // public (Application) constructor makes this throw IllegalStateException.
                model = type.getConstructor(Application.class).newInstance((Application) getApplication());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            models.put(type, model);
        }
        return type.cast(model);
    }

    public Context getContext() {
        return getApplication();
    }

    public void showToast(String message) {
        // Posting to the main looper lets worker threads show toasts.
        mainHandler.post(() -> Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show());
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void showLoading() {
        // postValue lets any thread set the state. When posts come quickly, observers see only the
        // latest one.
        loading.postValue(true);
    }

    public void hideLoading() {
        loading.postValue(false);
    }

    /**
     * The listener is one field, so unregisterErrorListener removes the same instance this adds.
     */
    protected void registerErrorListener() {
        AguiInitializer.getInstance().addInitCompleteListener(errorListener);
    }

    protected void unregisterErrorListener() {
        AguiInitializer.getInstance().removeInitCompleteListener(errorListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (BaseComponent model : models.values()) {
            model.destroy();
        }
        models.clear();
        // onDestroy runs only after every component is destroyed and the map is emptied.
        onDestroy();
    }

    protected void onDestroy() {
    }
}
