package com.alibaba.analytics.util;

/**
 * Empty class with no fields or methods.
 */
class Placeholder {
}
