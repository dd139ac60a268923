/*
 * Forwards each response to a wrapped callback, silently dropping responses when that callback is
 * null.
 */
package com.alibaba.ailabs.geniesdk.cac;

public class NativeCacResp implements ICacRespone{

    private ICacRespone mCacRespone;

    public NativeCacResp(ICacRespone cacRespone) {
        this.mCacRespone = cacRespone;
    }

    @Override
    public void onCacRespone(int reqId, int status, String response) {
        if (mCacRespone != null) {
            mCacRespone.onCacRespone(reqId, status, response);
        }
    }
}
