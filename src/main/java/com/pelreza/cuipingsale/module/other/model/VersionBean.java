/*
 * Holds the parsed reply of the version check that VersionApi returns: a top-level result string
 * plus a nested DataBean with the version, app type, level and advert-image details. Both classes
 * are plain getter/setter holders with no validation, so any field can be null when the reply
 * leaves it out.
 */
package com.pelreza.cuipingsale.module.other.model;

public class VersionBean {

    private String result;

    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every value here, including version and level, is kept as a String, so any numeric
     * comparison or ordering must parse the value first.
     */
    public static class DataBean {
        private String ad_image_link;
        private String ad_image_id;
        private String version_id;
        private String version;
        private String app_type;
        private String level;

        public String getAd_image_id() {
            return ad_image_id;
        }

        public void setAd_image_id(String ad_image_id) {
            this.ad_image_id = ad_image_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }

        public String getAd_image_link() {
            return ad_image_link;
        }

        public void setAd_image_link(String ad_image_link) {
            this.ad_image_link = ad_image_link;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getApp_type() {
            return app_type;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
