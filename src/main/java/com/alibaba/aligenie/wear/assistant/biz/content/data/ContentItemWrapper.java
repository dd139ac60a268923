/*
 * Adapts one content entry from the parsed content response into a list row by reading every field
 * through the data, main and data item chain. Each getter checks that chain for null and returns
 * an empty string or false when a link is missing. A present data item can still return null from
 * its own fields.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.data;

import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class ContentItemWrapper implements ListItem {
    private ContentInfo.ModuleList.Result.DataList.Data data;
    public ContentItemWrapper(ContentInfo.ModuleList.Result.DataList.Data data) {
        this.data = data;
    }

    /**
     * Prefers the short title. An empty or null short title falls back to the full title, which is
     * returned as is even when it is null.
     */
    public String getDisplayTitle() {
        if (data != null
                && data.getMain() != null
                && data.getMain().getDataItem() != null) {
            if (!TextUtils.isEmpty(data.getMain().getDataItem().getShortTitle())) {
                return data.getMain().getDataItem().getShortTitle();
            }
            return data.getMain().getDataItem().getTitle();
        }
        return "";
    }

    /**
     * Picks the first non-empty image in the order horizontal, vertical, plain. For example, with
     * an empty horizontal image and a set vertical one, the vertical one wins. The plain image is
     * returned without any emptiness check.
     */
    public String getDisplayImg() {
        if (data != null
                && data.getMain() != null
                && data.getMain().getDataItem() != null) {

            if (!TextUtils.isEmpty(data.getMain().getDataItem().getHorizontalImg())) {
                return data.getMain().getDataItem().getHorizontalImg();
            }

            if (!TextUtils.isEmpty(data.getMain().getDataItem().getVerticalImg())) {
                return data.getMain().getDataItem().getVerticalImg();
            }

            return data.getMain().getDataItem().getImg();
        }
        return "";
    }

    public String getRawId() {
        if (data != null
                && data.getMain() != null
                && data.getMain().getDataItem() != null) {
            return data.getMain().getDataItem().getRawId();
        }
        return "";
    }

    public String getBizType() {
        if (data != null
                && data.getMain() != null
                && data.getMain().getDataItem() != null) {
            return data.getMain().getDataItem().getBizType();
        }
        return "";
    }

    public String getSource() {
        if (data != null
                && data.getMain() != null
                && data.getMain().getDataItem() != null) {
            return data.getMain().getDataItem().getSource();
        }
        return "";
    }

    // True when the item's app id list includes "900002"
    public boolean containsAppId() {
        if (data != null && data.getMain() != null
                && data.getMain().getDataItem() != null
                && data.getMain().getDataItem().getAppIds() != null) {
            // The match is exact string equality on the list elements, and a missing list gives
            // false rather than an error.
            return data.getMain().getDataItem().getAppIds().contains("900002");
        }
        return false;
    }

    /**
     * Fixed row type 3, distinct from the 4 and 5 returned by the title and favorite rows in this
     * package.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
