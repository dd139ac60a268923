/*
 * Holds what is needed to open a target app or page, and how to jump to it.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

public class AppDetailInfo implements Cloneable {
  public String appName = "";
  public String packageName = "";
  public String action = "";
  public String url = "";
  public String homeUrl = "";
  public String renderData = "";
  public String pageType = "";
  //决定用Activity还是BroadcastReceiver ， 0-Activity ，1-service 2-BroadcastReceiver
  public int jumpType = 0;
  public int maxVersion;
  public int minVersion;
  public String extension = "";
  public String callbackId = "";

  public int renderType = 0;

  /**
   * Values for jumpType: 0 activity, 1 service, 2 broadcast receiver.
   */
  public static final int JUMP_ACTIVITY = 0;
  public static final int JUMP_SERVIVCE = 1;
  public static final int JUMP_BROADCAST = 2;

  @Override
  public Object clone() {
    AppDetailInfo stu = null;
    try {
      stu = (AppDetailInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return stu;
  }

  /**
   * 依次返回第一个非空的 url、homeUrl、action，否则返回 packageName
   * @return String
   */
  public String getUri() {
    // With url and homeUrl empty and action "x.y", this returns "x.y". On a new instance every
    // String field is "", so "" comes back.
    String targetUri;
    if (!TextUtils.isEmpty(this.url)) {
      targetUri = this.url;
    } else if (!TextUtils.isEmpty(this.homeUrl)) {
      targetUri = this.homeUrl;
    } else if (!TextUtils.isEmpty(this.action)) {
      targetUri = this.action;
    } else {
      targetUri = this.packageName;
    }
    return targetUri;
  }

  @Override
  public String toString() {
    return "appName:" + appName + ", renderType:" + renderType + ", packageName:" + packageName + ", minVersion:" + minVersion + ", callbackId:" + callbackId + ", maxVersion:" + maxVersion + ", url:" + url + ", action:" + action + ", homeUrl:" + homeUrl;
  }
}
