package com.alibaba.aligenie.wear.assistant.biz.multiapp.data;

import java.io.Serializable;

/**
 * Reply of the recognition capabilities: the recognized text and its translation, or limited when
 * the free uses have run out (reply code 401).
 */
public class RecognizeResult implements Serializable {
    private ContextBean context;
    /**
     * This is boxed so a reply without the flag stays null. isLimited reads null as false, while
     * getLimited returns it as is.
     */
    private Boolean limited;

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public Boolean getLimited() {
        return limited;
    }

    public boolean isLimited() {
        return limited != null && limited;
    }

    /**
     * The setter takes a primitive, so once it is called the flag is never null.
     */
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public static class ContextBean implements Serializable {
        private String text;
        private String translation;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTranslation() {
            return translation;
        }
    }
}
