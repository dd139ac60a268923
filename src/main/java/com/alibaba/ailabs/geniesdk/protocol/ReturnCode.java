/*
 * Integer return codes from 0 to 4: continue, stop, stop without hiding, pause and app jump.
 */
package com.alibaba.ailabs.geniesdk.protocol;

public class ReturnCode {

    public static final int CONTINUE = 0;
    public static final int STOP = 1;
    public static final int STOP_NO_HIDE = 2;
    public static final int PAUSE = 3;
    public static final int APP_JUMP = 4;
}
