/*
 * Receives each frame's animated float for one view and applies it to that view.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.view.View;

public interface ViewValueUpdater<V extends View> {
	void update(V view, float value);
}
