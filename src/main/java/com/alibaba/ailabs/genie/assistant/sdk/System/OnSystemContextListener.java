/*
 * Supplies a system context string when the remote side asks.
 */
package com.alibaba.ailabs.genie.assistant.sdk.System;

public interface OnSystemContextListener {
    String onGetSystemContext();
}
