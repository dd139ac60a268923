package com.alibaba.aligenie.wear.assistant.fragmentstack;

/**
 * for marker fragment
 */
public interface FragmentMarker {
}
