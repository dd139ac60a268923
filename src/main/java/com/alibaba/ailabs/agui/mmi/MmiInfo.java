/*
 * A started flag plus a list of items that addInfo keeps to one entry per type. MmiClient uses it
 * to hold the desired, working and last-sent states. It copies items, turns them into per-type
 * JSON either in full or as changes against an older instance, and lists the types an older
 * instance had that this one lacks. Exceptions inside these methods are swallowed, leaving partial
 * results.
 */
package com.alibaba.ailabs.agui.mmi;

import com.alibaba.ailabs.agui.bean.AbstractItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MmiInfo {

    private boolean isStarted = false;
    private final List<AbstractItemInfo> info = new ArrayList<>();

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    /**
     * Returns the first item of the given type. The cast is unchecked, so a wrong target type
     * fails only at the caller's assignment.
     */
    public <T> T getInfo(int type) {
        try {
            Iterator<AbstractItemInfo> iterator = info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo temp = iterator.next();
                if (temp.getType() == type) {
                    return (T) temp;
                }
            }
        } catch (Throwable t) {

        }
        return null;
    }

    public void addInfo(AbstractItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }

        try {
            int size = info.size();
            for (int i = 0; i < size; i++) {
                AbstractItemInfo temp = info.get(i);
                // An item of an existing type replaces the old one in the same position; otherwise
                // it is appended. A null item is ignored.
                if (temp.getType() == itemInfo.getType()) {
                    info.set(i, itemInfo);
                    return;
                }
            }

            info.add(itemInfo);
        } catch (Exception e) {

        }
    }

    public AbstractItemInfo removeInfo(int type) {
        try {
            int size = info.size();
            for (int i = 0; i < size; i++) {
                AbstractItemInfo temp = info.get(i);
                if (temp.getType() == type) {
                    // Removes only the first match and returns it; null means no item had that
                    // type.
                    info.remove(i);
                    return temp;
                }
            }
            return null;
        } catch (Exception e) {

        }
        return null;
    }

    public void reset() {
        isStarted = false;
        info.clear();
    }

    public void getCopy(MmiInfo itemInfo) {
        try {
            // Appends copies to the current list without clearing it, so callers reset first. Null
            // items and items whose getCopy returns null are skipped.
            this.isStarted = itemInfo.isStarted;
            Iterator<AbstractItemInfo> iterator = itemInfo.info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo temp = iterator.next();
                if (temp != null) {
                    temp = temp.getCopy();
                    if (temp != null) {
                        this.info.add(temp);
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    public void toEventJson(Map<Integer, JSONObject> requestJson) {
        try {
            Iterator<AbstractItemInfo> iterator = info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo itemInfo = iterator.next();
                JSONObject json = itemInfo.toEventJson();
                if (json != null) {
                    // Existing map entries of the same type are overwritten; items whose JSON is
                    // null add nothing.
                    requestJson.put(itemInfo.getType(), json);
                }
            }
        } catch (Exception e) {

        }
    }

    public void toEventJson(MmiInfo oldInfo, Map<Integer, JSONObject> requestJson) {
        try {
            Iterator<AbstractItemInfo> iterator = info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo curItemInfo = iterator.next();
                AbstractItemInfo oldItemInfo
                        = curItemInfo.isSupportIncrement() ? oldInfo.getInfo(curItemInfo.getType()) : null;
                JSONObject json = oldItemInfo != null ? curItemInfo.toEventJson(oldItemInfo) : curItemInfo.toEventJson();
                if (json != null) {
                    requestJson.put(curItemInfo.getType(), json);
                }
            }
        } catch (Exception e) {

        }
    }

    public void getDiedType(MmiInfo oldInfo, List<Integer> type) {
        try {
            Iterator<AbstractItemInfo> iterator = oldInfo.info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo oldItemInfo = iterator.next();
                if (oldItemInfo != null) {
                    // Collects every old type, then removes each current one. For example, old
                    // {1,2,4} and current {2} leave [1,4] appended to the caller's list.
                    type.add(oldItemInfo.getType());
                }
            }

            iterator = this.info.iterator();
            while (iterator.hasNext()) {
                AbstractItemInfo curItemInfo = iterator.next();
                if (curItemInfo != null) {
                    // Integer.valueOf makes this remove(Object), matching the value rather than an
                    // index.
                    type.remove(Integer.valueOf(curItemInfo.getType()));
                }
            }
        } catch (Exception e) {

        }
    }

}
