/*
 * Callback that answers a query locally and returns a LocalResult.
 */
package com.alibaba.ailabs.geniesdk.input;

public interface ILocalNluProcess {
  LocalResult onLocalParser(int type, String query, String contextJson, int sessionId);
}
