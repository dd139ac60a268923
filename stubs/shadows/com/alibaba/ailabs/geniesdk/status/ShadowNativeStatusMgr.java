// Stand-in for the engine side of NativeStatusMgr (libagui): the engine is not here, so the status
// changes the app reports (AGUI init reports its app list, the audio page the speaker volume) go
// nowhere; the last one of each type is kept for a run to see. Shadowing the class lets Robolectric
// give its native method a body instead of an UnsatisfiedLinkError.
package com.alibaba.ailabs.geniesdk.status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeStatusMgr.class, isInAndroidSdk = false)
public class ShadowNativeStatusMgr {
    private static final Map<Integer, Object> reported = new ConcurrentHashMap<>();

    @Implementation
    protected void statusChange(int status, Object str, boolean isUploadData) {
        reported.put(status, str);
    }

    /** The last status of a type (StatusManager.NOTIFY_*) the app reported. */
    public static Object reported(int status) {
        return reported.get(status);
    }
}
