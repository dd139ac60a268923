/*
 * Holds one enabled switch for a gesture item and turns it into small JSON event payloads under
 * the key "ie". getCopy makes a fresh enabled instance, or gives null when disabled. The
 * one-argument toEventJson always reports the flag. The two-argument form reports it only when it
 * differs from the other item, so an unchanged item yields an empty object.
 */
package com.alibaba.ailabs.agui.bean;

import org.json.JSONObject;

public class GestureInfo extends AbstractItemInfo {

    private boolean isEnabled = false;

    public GestureInfo() {
        super(1);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public AbstractItemInfo getCopy() {
        // Callers of getCopy must handle null, because a disabled item is not copied.
        if (isEnabled()) {
            GestureInfo newItemInfo = new GestureInfo();
            newItemInfo.setEnabled(true);
            return newItemInfo;
        } else {
            return null;
        }
    }

    @Override
    public JSONObject toEventJson() {
        try {
            JSONObject data = new JSONObject();
            data.put("ie", isEnabled);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject toEventJson(Object other) {
        try {
            // A null argument or one that is not a GestureInfo throws here; the exception is
            // caught below and the method returns null instead of an empty object.
            GestureInfo newItemInfo = (GestureInfo) other;
            JSONObject data = new JSONObject();
            if (newItemInfo.isEnabled != isEnabled) {
                data.put("ie", isEnabled);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
