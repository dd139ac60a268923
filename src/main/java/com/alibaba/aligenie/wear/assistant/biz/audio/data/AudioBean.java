/*
 * Holds one audio entry's data as a plain bean. Every field is private and reached through a
 * getter and setter that return or store the value unchanged, with no validation or derived state.
 * Two nested cover types hold image data: CoverBean is used by the entry itself, and CoverBeanX by
 * each MoreEditionListBean in the moreEditionList field. AudioBean and all three nested classes
 * implement Serializable, so a whole AudioBean graph can pass through Java serialization. toString
 * prints every field, and @Keep tells shrinking tools to leave the class and its members in place.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.data;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes bytes written under the earlier shape fail to deserialize with
 * InvalidClassException.
 */
@Keep
public class AudioBean implements Serializable {
    /**
     * Numeric fields are primitives, so any entry that never had them set reads as 0 rather than
     * null. A caller cannot tell an absent value from a real zero.
     */
    private int climaxEnd;
    /**
     * String fields start as null, and each getter returns null until its setter runs, so callers
     * must handle null.
     */
    private String audioId;
    private String audioSource;
    /**
     * pageSize and pageNum are stored as given, with no bounds check; zero or negative values pass
     * through unchanged.
     */
    private int pageSize;
    private String source;
    private String playMode;
    /**
     * This is AudioBean.CoverBean, with an image field only. It is a different class from
     * AudioListItem.CoverBean and from CoverBeanX, both of which also carry canResize.
     */
    private CoverBean cover;
    private int defaultPlayOrder;
    private int totalEpisode;
    private String audioUrl;
    private String appId;
    private String rawId;
    private String audioImageUrl;
    private int copyRight;
    private String itemRawId;
    private String audioUid;
    private String itemId;
    private String toast;
    private String audioName;
    /**
     * Booleans default to false, so collect and canPlay read false for any entry that never had
     * them set.
     */
    private boolean collect;
    private String template;
    private String albumName;
    private String audioExt;
    private String itemType;
    private String speedValue;
    private String singer;
    private String secondCateName;
    private String backgroundImage;
    private String lyricbackGroundAuhor;
    private String albumId;
    private int audioLength;
    private String lunyuBackgroundImage;
    /**
     * audioLength and duration are separate fields with separate setters. Nothing here derives one
     * from the other or checks that they agree.
     */
    private int duration;
    private int playCurrentIndex;            //当前播放索引
    /**
     * pos is a separate field from playCurrentIndex and from each MoreEditionListBean's own pos;
     * no code here keeps them in step.
     */
    private int pos;
    /**
     * climaxStart and climaxEnd are set independently, and nothing here checks that the start is
     * not after the end.
     */
    private int climaxStart;
    private String sourceLogo;
    private String bundle;
    private String lyricUrl;                 // 歌词地址
    private String audioAnchor;
    private String albumRawId;
    private String lyricbackGround;
    private String requestType;
    private boolean canPlay;                  // 音乐是否可以播放
    private int pageNum;
    private int progress;                   // 播放进度
    private String sourceName;
    private String md5;
    /**
     * Held by reference: setMoreEditionList keeps the caller's list, and getMoreEditionList hands
     * back that same list, so edits through either side show in this bean. The field stays null
     * until set. For serialization to succeed, the runtime list and each of its elements must be
     * Serializable.
     */
    private List<MoreEditionListBean> moreEditionList;

    /**
     * Implements Serializable because it is reached through the cover field. A cover that could
     * not be serialized would make writing an AudioBean with a non-null cover throw
     * NotSerializableException.
     */
    @Keep
    public static class CoverBean implements Serializable {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Element type of moreEditionList. It repeats several AudioBean field names (source, rawId,
     * albumRawId, itemId, pos) but holds its own values. Being a static nested class, it keeps no
     * reference back to the outer bean.
     */
    @Keep
    public static class MoreEditionListBean implements Serializable {
        private String albumRawId;
        private String playFrom;
        private String source;
        private String title;
        private String type;
        private String tips;
        /**
         * Uses CoverBeanX, which adds canResize next to the image field that the outer CoverBean
         * holds alone.
         */
        private CoverBeanX cover;
        private String itemId;
        /**
         * Because the field itself is named isAudition, its accessors come out as isIsAudition and
         * setIsAudition. AudioListItem names its accessors for a field of the same name isAudition
         * and setAudition.
         */
        private boolean isAudition;
        private String subTitle;
        private int pos;
        private String rawId;
        /**
         * Same doubled prefix as isAudition: the accessors are isIsCharge and setIsCharge, against
         * isCharge and setCharge in AudioListItem.
         */
        private boolean isCharge;
        private String category;

        public String getAlbumRawId() {
            return albumRawId;
        }

        public void setAlbumRawId(String albumRawId) {
            this.albumRawId = albumRawId;
        }

        public String getPlayFrom() {
            return playFrom;
        }

        public void setPlayFrom(String playFrom) {
            this.playFrom = playFrom;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public CoverBeanX getCover() {
            return cover;
        }

        public void setCover(CoverBeanX cover) {
            this.cover = cover;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public boolean isIsAudition() {
            return isAudition;
        }

        public void setIsAudition(boolean isAudition) {
            this.isAudition = isAudition;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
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

        public boolean isIsCharge() {
            return isCharge;
        }

        public void setIsCharge(boolean isCharge) {
            this.isCharge = isCharge;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * Declared static and Serializable, so it serializes as part of each MoreEditionListBean
         * without capturing an enclosing instance.
         */
        @Keep
        public static class CoverBeanX implements Serializable {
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
    }

    public int getClimaxEnd() {
        return climaxEnd;
    }

    public void setClimaxEnd(int climaxEnd) {
        this.climaxEnd = climaxEnd;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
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

    public int getTotalEpisode() {
        return totalEpisode;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRawId() {
        return rawId;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public String getAudioImageUrl() {
        return audioImageUrl;
    }

    public void setAudioImageUrl(String audioImageUrl) {
        this.audioImageUrl = audioImageUrl;
    }

    public int getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(int copyRight) {
        this.copyRight = copyRight;
    }

    public String getItemRawId() {
        return itemRawId;
    }

    public void setItemRawId(String itemRawId) {
        this.itemRawId = itemRawId;
    }

    public String getAudioUid() {
        return audioUid;
    }

    public void setAudioUid(String audioUid) {
        this.audioUid = audioUid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAudioExt() {
        return audioExt;
    }

    public void setAudioExt(String audioExt) {
        this.audioExt = audioExt;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(String speedValue) {
        this.speedValue = speedValue;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSecondCateName() {
        return secondCateName;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getLyricbackGroundAuhor() {
        return lyricbackGroundAuhor;
    }

    public void setLyricbackGroundAuhor(String lyricbackGroundAuhor) {
        this.lyricbackGroundAuhor = lyricbackGroundAuhor;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getLunyuBackgroundImage() {
        return lunyuBackgroundImage;
    }

    public void setLunyuBackgroundImage(String lunyuBackgroundImage) {
        this.lunyuBackgroundImage = lunyuBackgroundImage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCurrentIndex() {
        return playCurrentIndex;
    }

    public void setPlayCurrentIndex(int playCurrentIndex) {
        this.playCurrentIndex = playCurrentIndex;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getClimaxStart() {
        return climaxStart;
    }

    public void setClimaxStart(int climaxStart) {
        this.climaxStart = climaxStart;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public void setSourceLogo(String sourceLogo) {
        this.sourceLogo = sourceLogo;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getAudioAnchor() {
        return audioAnchor;
    }

    public void setAudioAnchor(String audioAnchor) {
        this.audioAnchor = audioAnchor;
    }

    public String getAlbumRawId() {
        return albumRawId;
    }

    public void setAlbumRawId(String albumRawId) {
        this.albumRawId = albumRawId;
    }

    public String getLyricbackGround() {
        return lyricbackGround;
    }

    public void setLyricbackGround(String lyricbackGround) {
        this.lyricbackGround = lyricbackGround;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Accepts any int, including negative values or values past duration; no range check is made.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public List<MoreEditionListBean> getMoreEditionList() {
        return moreEditionList;
    }

    public void setMoreEditionList(List<MoreEditionListBean> moreEditionList) {
        this.moreEditionList = moreEditionList;
    }

    /**
     * Builds one string of every field in declaration order, and a field added to the class must
     * also be added here or it will be missing from the output. String fields are wrapped in
     * single quotes, so a null one prints as 'null', the same as the literal text. cover and the
     * list elements go through their own toString; neither CoverBean nor MoreEditionListBean
     * defines one, so each prints as its class name and hash code.
     */
    @Override
    public String toString() {
        // Numeric and boolean fields print unquoted, so unset ones show as 0 or false.
        return "AudioBean{" +
                "climaxEnd=" + climaxEnd +
                ", audioId='" + audioId + '\'' +
                ", audioSource='" + audioSource + '\'' +
                ", pageSize=" + pageSize +
                ", source='" + source + '\'' +
                ", playMode='" + playMode + '\'' +
                ", cover=" + cover +
                ", defaultPlayOrder=" + defaultPlayOrder +
                ", totalEpisode=" + totalEpisode +
                ", audioUrl='" + audioUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", rawId='" + rawId + '\'' +
                ", audioImageUrl='" + audioImageUrl + '\'' +
                ", copyRight=" + copyRight +
                ", itemRawId='" + itemRawId + '\'' +
                ", audioUid='" + audioUid + '\'' +
                ", itemId='" + itemId + '\'' +
                ", toast='" + toast + '\'' +
                ", audioName='" + audioName + '\'' +
                ", collect=" + collect +
                ", template='" + template + '\'' +
                ", albumName='" + albumName + '\'' +
                ", audioExt='" + audioExt + '\'' +
                ", itemType='" + itemType + '\'' +
                ", speedValue='" + speedValue + '\'' +
                ", singer='" + singer + '\'' +
                ", secondCateName='" + secondCateName + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", lyricbackGroundAuhor='" + lyricbackGroundAuhor + '\'' +
                ", albumId='" + albumId + '\'' +
                ", audioLength=" + audioLength +
                ", lunyuBackgroundImage='" + lunyuBackgroundImage + '\'' +
                ", duration=" + duration +
                ", playCurrentIndex=" + playCurrentIndex +
                ", pos=" + pos +
                ", climaxStart=" + climaxStart +
                ", sourceLogo='" + sourceLogo + '\'' +
                ", bundle='" + bundle + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", audioAnchor='" + audioAnchor + '\'' +
                ", albumRawId='" + albumRawId + '\'' +
                ", lyricbackGround='" + lyricbackGround + '\'' +
                ", requestType='" + requestType + '\'' +
                ", canPlay=" + canPlay +
                ", pageNum=" + pageNum +
                ", progress=" + progress +
                ", sourceName='" + sourceName + '\'' +
                ", md5='" + md5 + '\'' +
                ", moreEditionList=" + moreEditionList +
                '}';
    }
}
