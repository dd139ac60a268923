/*
 * Produces account tokens for a binding request; null means no answer.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public interface IAccountBind {
    AccountResponse onBind(AccountRequest request);
}
