/*
 * Serializable listener called with the id of an orange entry that changed.
 */
package com.alibaba.ailabs.geniesdk.orange;

import java.io.Serializable;

public interface IOrangeReceiver extends Serializable {
  void onReceiver(String orangeId);
}
