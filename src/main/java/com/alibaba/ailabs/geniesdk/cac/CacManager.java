/*
 * Lazily creates one shared CacManager and forwards each processCac call to the AiLabsCore
 * singleton. The caller's ICacRespone is wrapped in a NativeCacResp before it is passed on. The
 * context passed to the first getInstance call is kept, and later calls reuse that instance
 * whatever context they pass.
 */
package com.alibaba.ailabs.geniesdk.cac;

import android.content.Context;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class CacManager {

    private static final String TAG = "CacManager";
    private Context mContext;

    private static CacManager sInstance;

    public static CacManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CacManager.class) {
                if (sInstance == null) {
                    sInstance = new CacManager(context);
                }
            }
        }
        return sInstance;
    }

    private CacManager(Context context) {
        mContext = context;
    }

    public int processCac(String alias,String cacJsonBin,ICacRespone cacRespone, boolean needFeedback){
        return AiLabsCore.getInstance().processCac(alias,cacJsonBin,new NativeCacResp(cacRespone),needFeedback);
    }
}
