/*
 * Shows account binding UI when the server asks, after a short delay.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public interface IAccountBindUI {
    void onBindUI();
}
