/*
 * Holds a request id that is visible only inside this package.
 */
package com.alibaba.ailabs.geniesdk.record;

public class WakeUpRet {
    String requestId;
}
