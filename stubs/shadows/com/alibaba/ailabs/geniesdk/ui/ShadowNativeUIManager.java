// Stand-in for the engine side of NativeUIManager (libagui): the UI timing points it reports go
// nowhere. Shadowing the class lets Robolectric give its native method an empty body instead of an
// UnsatisfiedLinkError.
package com.alibaba.ailabs.geniesdk.ui;

import org.robolectric.annotation.Implements;

@Implements(value = NativeUIManager.class, isInAndroidSdk = false)
public class ShadowNativeUIManager {
}
