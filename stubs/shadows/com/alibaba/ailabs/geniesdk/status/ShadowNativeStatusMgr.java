// Stand-in for the engine side of NativeStatusMgr (libagui): the engine is not here, so the status
// changes the app reports (AGUI init reports its app list) go nowhere. Shadowing the class lets
// Robolectric give its native method an empty body instead of an UnsatisfiedLinkError.
package com.alibaba.ailabs.geniesdk.status;

import org.robolectric.annotation.Implements;

@Implements(value = NativeStatusMgr.class, isInAndroidSdk = false)
public class ShadowNativeStatusMgr {
}
