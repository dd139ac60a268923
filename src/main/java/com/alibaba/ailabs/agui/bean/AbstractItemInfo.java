package com.alibaba.ailabs.agui.bean;

import org.json.JSONObject;

/**
 * One item of an MMI client's info, keyed by its type; at most one item of a type is kept.
 */
public abstract class AbstractItemInfo {

    private final int type;

    public AbstractItemInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * True when toEventJson(old) can send only what changed since the old item.
     */
    public boolean isSupportIncrement() {
        return true;
    }

    /**
     * Returns a separate item with the same field values, so later changes to this item leave the
     * copy as it was.
     */
    public abstract AbstractItemInfo getCopy();

    public abstract JSONObject toEventJson();

    /**
     * Subclasses cast old to their own class, so it must be an item of the same type.
     */
    public abstract JSONObject toEventJson(Object old);
}
