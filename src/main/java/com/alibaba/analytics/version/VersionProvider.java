/*
 * Declares no methods; SdkVersion implements it as a marker type.
 */
package com.alibaba.analytics.version;

public interface VersionProvider {

}
