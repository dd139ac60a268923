/*
 * Source-only annotation listing the int codes for where input comes from, with -1 for unknown and
 * 7 as the global default.
 */
package com.alibaba.ailabs.geniesdk.input;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputType {
  int REMOTE_CONTROL = 0;//遥控器
  int REMOTE_TV_ASSISTANT = 1;//TV助手
  int REMOTE_SPEAKER = 2;//speaker
  int FAR_MICROPHONES = 3;//麦克风阵列
  int GLOBAL_DEFAULT = 7;//全局default
  int UNKNOWN = -1;//未知
}
