package com.alibaba.ailabs.geniesdk.input;

/**
 * Result of ILocalNluProcess.onLocalParser; sessionId should match the one passed to the callback.
 */
public class LocalResult {
  public int confidence;//置信度
  public String nluJson;//nlu结果
  public int sessionId;//ILocalNluProcess回调中的sessionId
  public String ttsJson;//tts结果
}
