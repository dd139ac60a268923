package com.alibaba.aligenie.wear.assistant.biz.audio.data;

import androidx.annotation.Keep;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

@Keep
public class AudioListItem implements ListItem {
    /**
     * Compile-time constant returned by getItemType. Classes that read TYPE have its value
     * compiled in, so they must be rebuilt if it changes.
     */
    public static final int TYPE = 9;

    private CoverBean cover;
    private int defaultPlayOrder;
    private String rawId;
    private String source;
    private String title;
    private String singer;
    private int audioLength;
    /**
     * setAudition and setCharge drop the is prefix of the isAudition and isCharge fields, so the
     * field names and the setter names differ.
     */
    private boolean isAudition;
    private int pos;
    private String albumRawId;
    private int progress;
    private boolean isCharge;
    private boolean collect;
    private int copyright;
    private String payStatus;
    /**
     * canAppPlay, isCharge and payStatus are set independently; no method here derives one from
     * another.
     */
    private boolean canAppPlay;

    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public String getAlbumRawId() {
        return albumRawId;
    }

    public void setAlbumRawId(String albumRawId) {
        this.albumRawId = albumRawId;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    /**
     * Distinct from AudioBean.CoverBean despite having the same simple name: this one adds
     * canResize and does not implement Serializable, so imports must pick the right one.
     */
    @Keep
    public static class CoverBean {
        private String img;
        private boolean canResize;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isCanResize() {
            return canResize;
        }

        public void setCanResize(boolean canResize) {
            this.canResize = canResize;
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public int getDefaultPlayOrder() {
        return defaultPlayOrder;
    }

    public void setDefaultPlayOrder(int defaultPlayOrder) {
        this.defaultPlayOrder = defaultPlayOrder;
    }

    public boolean isAudition() {
        return isAudition;
    }

    public void setAudition(boolean audition) {
        isAudition = audition;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getRawId() {
        return rawId;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isCanAppPlay() {
        return canAppPlay;
    }

    public void setCanAppPlay(boolean canAppPlay) {
        this.canAppPlay = canAppPlay;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
