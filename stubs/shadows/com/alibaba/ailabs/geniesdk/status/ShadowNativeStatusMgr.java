// Stand-in for the engine side of NativeStatusMgr (libagui): the engine is not here, so the status
// changes the app reports (AGUI init reports its app list, a media status report its playback, the
// audio page the speaker volume) are only kept, for a run to see, and uploaded nowhere. Shadowing
// the class also lets Robolectric give its native method a body instead of an UnsatisfiedLinkError.
package com.alibaba.ailabs.geniesdk.status;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeStatusMgr.class, isInAndroidSdk = false)
public class ShadowNativeStatusMgr {
    private static Object app;
    private static final List<Object[]> uploads = new ArrayList<>();

    @Implementation
    protected void statusChange(int status, Object data, boolean isUploadData) {
        synchronized (uploads) {
            uploads().add(new Object[] {status, data});
        }
    }

    /** Each status change of this run's application: its code and data. */
    public static List<Object[]> uploads() {
        synchronized (uploads) {
            if (app != RuntimeEnvironment.getApplication()) {
                app = RuntimeEnvironment.getApplication();
                uploads.clear();
            }
            return uploads;
        }
    }

    /** The last status of a type (StatusManager.NOTIFY_*) the app reported. */
    public static Object reported(int status) {
        synchronized (uploads) {
            for (int i = uploads().size() - 1; i >= 0; i--) {
                if ((int) uploads.get(i)[0] == status) {
                    return uploads.get(i)[1];
                }
            }
            return null;
        }
    }
}
