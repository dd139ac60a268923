/*
 * Declares two device controls: turning mute on or off, and entering standby.
 */
package com.alibaba.ailabs.geniesdk.rom;

public interface IRom {
    void setMute(boolean isMute);
    void setStandby();
}
