/*
 * Immutable list entry that pairs a display name with an image URL. Every instance reports the
 * fixed item type 8, whatever its fields hold, and toString prints both values.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.data;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class MultiAppItem implements ListItem {
    private String itemName;
    private String imageUrl;

    public MultiAppItem(String name, String imgUrl) {
        this.imageUrl = imgUrl;
        this.itemName = name;
    }


    @Override
    public int getItemType() {
        return 8;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public String toString() {
        // The URL is printed under the label imageRes.
        return "MultiAppItem{" +
                "imageRes=" + imageUrl +
                ", name='" + itemName + '\'' +
                '}';
    }
}
