package com.alibaba.ailabs.geniesdk.agmc;

/**
 * IAgmcCallback
 */

public interface IAgmcCallback {

	/**
	 * status callback
	 */
    public void onStatusCallback(
    		String id,
    		int ttsErrorCode,
    		int ttsMethod,
    		String detail);
    
}
