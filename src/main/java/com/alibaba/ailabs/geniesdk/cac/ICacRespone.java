/*
 * Callback receiving a request id, a status and a response string.
 */
package com.alibaba.ailabs.geniesdk.cac;

public interface ICacRespone {

    void onCacRespone(int reqId,int status,String response);
}
