/*
 * List item for one banner image URL. It reports view type 7, for which BenefitAdapter creates a
 * BenefitHolder.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.data;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class MemberBanner implements ListItem {

    private String url;

    public MemberBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
