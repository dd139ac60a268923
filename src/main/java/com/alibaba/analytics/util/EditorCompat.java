/*
 * Passes a SharedPreferences editor's pending changes to apply(), which writes them
 * asynchronously.
 */
package com.alibaba.analytics.util;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

public class EditorCompat {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void applyChanges(final SharedPreferences.Editor editor) {
		editor.apply();
	}
}
