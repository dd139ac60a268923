package com.alibaba.fastjson.serializer;

/**
 * Stand-in for the fastjson API (SerializerFeature) over Gson: options of
 * com.alibaba.fastjson.JSON#toJSONString; see there for the ones that act.
 */
public enum SerializerFeature {
    WriteMapNullValue,
    WriteNullListAsEmpty,
    WriteNullNumberAsZero,
    WriteNullBooleanAsFalse,
    WriteNullStringAsEmpty,
    WriteDateUseDateFormat,
    WriteClassName,
    WriteEnumUsingToString,
    WriteSlashAsSpecial,
    WriteTabAsSpecial
}
