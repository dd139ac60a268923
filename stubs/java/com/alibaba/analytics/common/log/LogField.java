package com.alibaba.analytics.common.log;

/**
 * Stand-in for the analytics SDK's log field names: the keys of a hit's page, event id and args.
 */
public enum LogField {
    PAGE, EVENTID, ARG1, ARG2, ARG3
}
