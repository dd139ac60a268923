/*
 * Calls DataCenterSvr through a CommuClient whose binder comes from the Router registered under
 * AgisProvider.AGIS_SERVER. One test stores a value and reads it back; the other reads a key never
 * stored.
 */
package com.alibaba.ailabs.comm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.geniesdk.AgisProvider;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data center that AgisProvider registers on the assistant's router, called by a client in
 * the way the SDK's managers reach their servers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterSvrTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final CommuClient client = new CommuClient(context) {
        @Override
        protected IBinder onGetCommu(Context context) {
            return Router.getInstance(context, AgisProvider.AGIS_SERVER).getServer(DataCenterSvr.getServerName());
        }
    };

    /**
     * Builds the request bundle: the key under k, and the value under v only when one is given, so
     * a read request carries k alone.
     */
    private static Bundle args(String key, String value) {
        Bundle data = new Bundle();
        data.putString("k", key);
        if (value != null) {
            data.putString("v", value);
        }
        return data;
    }

    @Test
    public void valueSetIsReadBack() {
        assertTrue(client.callBooleanMethod(1, args("watch.face", "classic")));

        // Method 2 with only a key returns a bundle holding the stored value under v.
        assertEquals("classic", client.callMethod(2, args("watch.face", null)).getString("v"));
    }

    @Test
    public void keyNeverSetReadsNull() {
        Bundle ret = client.callMethod(2, args("never.set", null));

        // Even for an unknown key the result bundle is non-null; only its v entry is absent.
        assertNotNull(ret);
        assertNull(ret.getString("v"));
    }
}
