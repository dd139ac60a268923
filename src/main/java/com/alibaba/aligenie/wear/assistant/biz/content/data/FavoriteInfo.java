/*
 * Read-only favorite entry: title, rawId, three flags and a Cover; no field has a setter here, and
 * each starts as null or false.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.data;

import java.io.Serializable;

/**
 * One entry of the favorite list reply, with its cover in several sizes.
 */
public class FavoriteInfo implements Serializable {
    private String title;
    private Cover cover;
    /**
     * Primitive flags read false when the reply leaves them out, so a missing key looks the same
     * as false.
     */
    private boolean charge;
    private boolean audition;
    private boolean vip;
    private String rawId;

    public String getTitle() {
        return title;
    }

    public Cover getCover() {
        return cover;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isAudition() {
        return audition;
    }

    public boolean isVip() {
        return vip;
    }

    public String getRawId() {
        return rawId;
    }

    /**
     * Four cover URLs; none is guaranteed, so any getter may return null.
     */
    public static class Cover implements Serializable {
        private String small;
        private String medium;
        private String large;
        private String img;

        public String getSmall() {
            return small;
        }

        public String getMedium() {
            return medium;
        }

        public String getLarge() {
            return large;
        }

        public String getImg() {
            return img;
        }
    }
}
