/*
 * Wraps one favorite record as a list row of type TYPE. A null record turns into empty strings and
 * false flags, so views can bind it without their own null checks.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class FavoriteItem implements ListItem {

    private FavoriteInfo favoriteInfo;
    public FavoriteItem(FavoriteInfo favoriteInfo) {
        this.favoriteInfo = favoriteInfo;
    }

    public String getTitle() {
        return favoriteInfo != null ? favoriteInfo.getTitle() : "";
    }

    /**
     * Uses the smallest non-empty cover first, trying small, then medium, then large, and finally
     * the plain cover image without checking it. A missing cover object gives an empty string.
     */
    public String getImg() {
        if (favoriteInfo != null && favoriteInfo.getCover() != null) {
            if (!TextUtils.isEmpty(favoriteInfo.getCover().getSmall())) {
                return favoriteInfo.getCover().getSmall();
            }
            if (!TextUtils.isEmpty(favoriteInfo.getCover().getMedium())) {
                return favoriteInfo.getCover().getMedium();
            }
            if (!TextUtils.isEmpty(favoriteInfo.getCover().getLarge())) {
                return favoriteInfo.getCover().getLarge();
            }
            return favoriteInfo.getCover().getImg();
        }
        return "";
    }

    public boolean isCharge() {
        return favoriteInfo != null ? favoriteInfo.isCharge() : false;
    }

    public boolean isAudition() {
        return favoriteInfo != null ? favoriteInfo.isAudition() : false;
    }

    public boolean isVip() {
        return favoriteInfo != null ? favoriteInfo.isVip() : false;
    }

    public String getRawId() {
        return favoriteInfo != null ? favoriteInfo.getRawId() : "";
    }

    /**
     * Public so other code can compare a row's type against it; it differs from the 3 and 4 used
     * by the other rows here.
     */
    public static final int TYPE = 5;
    @Override
    public int getItemType() {
        return TYPE;
    }
}
