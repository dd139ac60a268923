/*
 * Describes one wake-up event, defines the wake-up type codes, and decodes a type from a session
 * id.
 */
package com.alibaba.ailabs.geniesdk.record;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WakeUpInfo {

    public int type;
    public String wakeupWord;
    public int doa;
    public double confidence;

    public String ctx;   // 上下文

    public String recordId;

    /**
     * Source-only retention: the annotation does not exist at run time, and only its int constants
     * are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WakeUpType {
        int ACTIVE = 0;
        int CONTINUITY = 1;
        int CLOUD = 2;
        int VOICEPRINT = 3;
        int SHORTCUT = 4;
        int VOICE_MESSAGE = 5;
        int DOMAIN_DIRECT = 6;
        int PRESS = 7;
        int TOUCH = 8;
        int CONTINUE_DIALOG = 9;
        int FACE_RECOGNIZE = 10;
        int APP = 11;
        int LOCAL_DIALOG = 12;
        int GESTURE = 13;
        int FULL_DUPLEX_DIALOG = 14;
        int WAKEUP_ORAL_EVALUATION = 15;
        int LONG_RECORD = 16;
    }

    /**
     * Takes bits 12 to 16 of the session id, giving a type from 0 to 31; for example, 0x3000
     * (12288) yields 3.
     */
    public static int getWakeupType(int sessionId) {
        return (sessionId >> 12) & 0x0000001f;
    }
}
