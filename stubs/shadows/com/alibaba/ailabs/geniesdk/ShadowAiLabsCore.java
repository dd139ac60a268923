// Stand-in for the native assistant engine libagui (and the assistant cloud behind it), which
// AiLabsCore loads in its static block: under Robolectric no such library exists. This shadow
// replaces that static block so the service classes load; natives without an implementation here
// return 0, false or null.
package com.alibaba.ailabs.geniesdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AiLabsCore.class, isInAndroidSdk = false)
public class ShadowAiLabsCore {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("agui")
    }
}
