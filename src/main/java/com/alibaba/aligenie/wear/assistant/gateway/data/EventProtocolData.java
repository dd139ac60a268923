/*
 * Plain holder with getters and setters; each command keeps its payload as a raw fastjson
 * JSONObject, so readers dig out fields by key, as AccountManager.modelOf does with data and
 * model.
 */
package com.alibaba.aligenie.wear.assistant.gateway.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A gateway response: its trace id and the commands it carries. A command's payload holds a "data"
 * object whose "model" is the answer.
 */
public class EventProtocolData {

    private String traceId;
    private List<CommandsBean> commands;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public List<CommandsBean> getCommands() {
        return commands;
    }

    public void setCommands(List<CommandsBean> commands) {
        this.commands = commands;
    }

    public static class CommandsBean {

        private JSONObject payload;

        public JSONObject getPayload() {
            return payload;
        }

        public void setPayload(JSONObject payload) {
            this.payload = payload;
        }

        /**
         * Payload has no fields; Data types only the model step of that path, and nothing in this
         * class converts a payload into it.
         */
        public static class Payload {

            public static class Data {

                private JSONObject model;

                public JSONObject getModel() {
                    return model;
                }

                public void setModel(JSONObject model) {
                    this.model = model;
                }
            }
        }
    }
}
