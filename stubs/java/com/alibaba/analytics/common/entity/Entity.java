package com.alibaba.analytics.common.entity;

/**
 * Stand-in for the analytics SDK's base of rows kept in its local database; no database here.
 */
public class Entity {
}
