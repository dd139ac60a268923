/*
 * Hook called with a parsed command and its protocol data, returning an int code.
 */
package com.alibaba.ailabs.geniesdk.nlp;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import org.json.JSONObject;

public interface IPreOnNLPResult {
  int preOnNLPResult(int sessionId, ProtocolData protocolData, String commandDomain, String commandName, JSONObject commandParams);
}
