/*
 * The field names are the JSON keys, snake_case included, so renaming a field breaks parsing.
 * EventParamsBean carries the same present, style and url trio as UrlModel.
 */
package com.pelreza.cuipingsale.models;

/**
 * 推送消息：{"event_type":"push","event_params":{"present","style","url"}}
 */
public class JpushModel {
    private String event_type;
    private EventParamsBean event_params;

    public String getEvent_type() {
        return event_type;
    }

    public EventParamsBean getEvent_params() {
        return event_params;
    }

    public static class EventParamsBean {
        private String present;
        private String style;
        private String url;

        public String getPresent() {
            return present;
        }

        public String getStyle() {
            return style;
        }

        public String getUrl() {
            return url;
        }
    }
}
