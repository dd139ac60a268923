/*
 * Holds a module result and an action string as a list row of type 4. It exposes the result's name
 * and origin id, with empty-string fallbacks when the result is null.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.data;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class TitleWithActionItem implements ListItem {


    private ContentInfo.ModuleList.Result result;
    private String action;
    public TitleWithActionItem(ContentInfo.ModuleList.Result result, String action) {
        this.result = result;
        this.action = action;
    }

    public String getName() {
        return result != null ? result.getName() : "";
    }

    public String getOriginId() {
        return result != null ? result.getOriginId() : "";
    }

    /**
     * Returned exactly as passed to the constructor, so it may be null.
     */
    public String getAction() {
        return action;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String toString() {
        return "RecyclerItemTitleWithAction{" +
                "result=" + result +
                ", action='" + action + '\'' +
                '}';
    }
}
