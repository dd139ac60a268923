package com.alibaba.ailabs.geniesdk.nlp;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import org.json.JSONObject;

public interface IPreOnNLPResult {
  /**
   * Returns an int code produced before normal NLP result handling.
   */
  int preOnNLPResult(int preanalyse, ProtocolData protocolData, String tag, String payload, JSONObject json);
}
