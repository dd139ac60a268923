package com.alibaba.ailabs.geniesdk.agmc;

/**
 * ILocalTtsProcesser
 */

public interface ILocalTtsProcesser {

	/**
	 * local tts process
	 * @param ttsInfo ttsInfo
	 * @return tts response
	 */
    public TtsResponseInfo localTtsProcess(Ttsinfo ttsInfo);
}
