/*
 * A process-wide singleton caches the bound user and membership and fans out three kinds of events
 * to listener lists. notifyBindStatus drives the fetch chain: user info first, then, once its
 * model is stored, membership, whose result goes to member listeners and the callback. Engine
 * calls for binding, guest binding, logout and status go through AiLabsCore, and QR links come
 * back through notifyAccountPush.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.data.UserInfoData;
import com.alibaba.aligenie.wear.assistant.event.EventProxy;
import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.event.api.UserEventApi;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's account state: binding (guest or member) as the engine reports it, the bound user and
 * the membership, each fetched through the account gateway, and the QR links pushed for binding.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    /**
     * volatile makes the double-checked locking in getInstance sound: no thread can see a
     * reference to a partly built instance.
     */
    private static volatile AccountManager instance;

    /**
     * Written from request callbacks and by logout, read from any thread; volatile makes each
     * write visible at once.
     */
    private volatile UserInfoData userInfo;
    private volatile MemberInfo memberInfo;
    /**
     * Copy-on-write lists let listeners be added or removed during a notify loop; each loop walks
     * the snapshot taken when it began.
     */
    private final List<BindStatusListener> bindStatusListeners = new CopyOnWriteArrayList<>();
    private final List<MemberInfoListener> memberInfoListeners = new CopyOnWriteArrayList<>();
    private final List<AccountPushListener> accountPushListeners = new CopyOnWriteArrayList<>();

    public interface BindStatusListener {
        void onBindStatusChanged(boolean isGuest, boolean isMember);
    }

    public interface MemberInfoListener {
        void onMemberInfoChanged(MemberInfo memberInfo);
    }

    public interface AccountPushListener {
        void onAccountPush(String url);
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call rather than held in a field.
     */
    private static AiLabsCore core() {
        return AiLabsCore.getInstance(AppUtils.getApplication());
    }

    public UserInfoData getUserInfo() {
        return userInfo;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    /**
     * The engine's binding changed: listeners are told, and the bound user is fetched again, then
     * the membership.
     */
    public void notifyBindStatus(boolean isGuest, boolean isMember) {
        for (BindStatusListener listener : bindStatusListeners) {
            listener.onBindStatusChanged(isGuest, isMember);
        }
        // Listeners run first, then either bound state refetches: (true, false) starts
        // requestUserInfo, while (false, false) drops both cached values without a request.
        if (isGuest || isMember) {
            requestUserInfo();
        } else {
            userInfo = null;
            memberInfo = null;
        }
    }

    /**
     * A QR link for binding, "block" when the code expired, or null.
     */
    public void notifyAccountPush(String url) {
        for (AccountPushListener listener : accountPushListeners) {
            listener.onAccountPush(url);
        }
    }

    /**
     * The "model" of a gateway answer's "data", or null.
     */
    private static JSONObject modelOf(JSONObject result) {
        // A null result, a missing data object or a missing model each give null.
        JSONObject data = result == null ? null : result.getJSONObject("data");
        return data == null ? null : data.getJSONObject("model");
    }

    private void requestUserInfo() {
        PendingRequest<JSONObject> request = EventProxy.create(UserEventApi.class).getUserInfo(new JSONObject());
        // Membership is fetched only after userInfo is stored, since requestMemberInfo reads it; a
        // reply without a model stores nothing and leaves the old userInfo in place.
        request.onSuccess(result -> {
            JSONObject model = modelOf(result);
            if (model != null) {
                userInfo = model.toJavaObject(UserInfoData.class);
                // Success needs no handling here because member listeners already get the value;
                // only failure is logged.
                requestMemberInfo(new TypedCallback<MemberInfo>() {
                    @Override
                    public void handleTyped(MemberInfo info) {
                    }

                    @Override
                    public void handle(ApiError error) {
                        LogUtils.logError(TAG, "member info failed: " + error.getCode());
                    }
                });
            }
        });
        request.onError(error -> LogUtils.logError(TAG, "user info failed: " + error.getCode()));
    }

    /**
     * Fetches the bound user's membership; listeners and the callback get it.
     */
    public void requestMemberInfo(TypedCallback<MemberInfo> callback) {
        // Read once into a local so a logout between the check and getUserId cannot null it
        // mid-call.
        UserInfoData user = userInfo;
        if (user == null) {
            // Fails at once on the calling thread, before any request, when no user is cached.
            callback.handle(new ApiError(401, "not logged in"));
            return;
        }
        JSONObject payload = new JSONObject();
        payload.put("userId", user.getUserId());
        PendingRequest<JSONObject> request = EventProxy.create(UserEventApi.class).queryUserInfo(payload);
        request.onSuccess(result -> {
            JSONObject model = modelOf(result);
            if (model == null) {
                // An answer without data.model is reported as 500 and leaves memberInfo unchanged.
                callback.handle(new ApiError(500, "illegal result"));
                return;
            }
            MemberInfo info = model.toJavaObject(MemberInfo.class);
            // Cache first, then listeners, then the caller, so all of them see the same stored
            // value.
            memberInfo = info;
            for (MemberInfoListener listener : memberInfoListeners) {
                listener.onMemberInfoChanged(info);
            }
            callback.handleTyped(info);
        });
        // Gateway errors reach the callback unchanged.
        request.onError(callback::handle);
    }

    /**
     * Starts binding; the engine pushes the QR link (notifyAccountPush).
     */
    public void requestQrUrl() {
        core().bindUser();
    }

    /**
     * Tells listeners the engine's current binding.
     */
    public void refreshAccountStatus() {
        // Asks the engine twice and feeds both answers through notifyBindStatus, so this also
        // starts a fetch or clears the cache.
        notifyBindStatus(core().isGuestType(), core().isMemberType());
    }

    public void bindGuest() {
        core().bindGuest();
    }

    public void logout() {
        // Clears the cache but notifies no listener; they hear of a change only through
        // notifyBindStatus.
        core().logoutUser();
        userInfo = null;
        memberInfo = null;
    }

    public void addBindStatusListener(BindStatusListener listener) {
        // Null and already registered listeners (compared by equals) are ignored; removing a
        // listener that is absent does nothing.
        if (listener != null && !bindStatusListeners.contains(listener)) {
            bindStatusListeners.add(listener);
        }
    }

    public void removeBindStatusListener(BindStatusListener listener) {
        bindStatusListeners.remove(listener);
    }

    public void addMemberInfoListener(MemberInfoListener listener) {
        if (listener != null && !memberInfoListeners.contains(listener)) {
            memberInfoListeners.add(listener);
        }
    }

    public void removeMemberInfoListener(MemberInfoListener listener) {
        memberInfoListeners.remove(listener);
    }

    public void addAccountPushListener(AccountPushListener listener) {
        if (listener != null && !accountPushListeners.contains(listener)) {
            accountPushListeners.add(listener);
        }
    }

    public void removeAccountPushListener(AccountPushListener listener) {
        accountPushListeners.remove(listener);
    }
}
