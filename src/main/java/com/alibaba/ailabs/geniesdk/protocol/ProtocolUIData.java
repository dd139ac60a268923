package com.alibaba.ailabs.geniesdk.protocol;

/**
 * 识别结果中的UI数据，目前没有字段
 *
 */
public class ProtocolUIData {
}
