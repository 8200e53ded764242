/*
 * Holds one door-plate tag's device fields and a list of per-side template previews, with a plain
 * getter and setter for each tag field. In the nested preview bean, goods and map have getters
 * only. Its preview map starts empty and is never null.
 */
package com.melrelix.esl.template.bean;

import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * A door-plate tag and the preview data of the templates bound to it.
 */
public class DoorTagInfoItem {
    private String id;
    private String mac;
    private String screenSize;
    private int rssi;
    private String isOnline;
    private String firmwareType;
    private String activekey;
    private String lastupdate;
    private List<TemplateDataPreviewBean> templateDataPreview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }

    public String getActivekey() {
        return activekey;
    }

    public void setActivekey(String activekey) {
        this.activekey = activekey;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public List<TemplateDataPreviewBean> getTemplateDataPreview() {
        return templateDataPreview;
    }

    public void setTemplateDataPreview(List<TemplateDataPreviewBean> templateDataPreview) {
        this.templateDataPreview = templateDataPreview;
    }

    /**
     * The template of one side with its goods and preview values.
     */
    public static class TemplateDataPreviewBean {
        private JsonObject goods;
        /**
         * Starts as an empty ArrayMap, so getPreview never returns null. getPreview hands out this
         * same map, so changes made through it change the bean.
         */
        private Map<String, String> preview = new ArrayMap<>();
        private MapBean map;

        /**
         * Replaces the previous preview values with data.
         */
        public void addPreviewData(Map<String, String> data) {
            // Clears first, so keys from an earlier call that are missing from data do not carry
            // over.
            preview.clear();
            preview.putAll(data);
        }

        /**
         * Returns a deep copy of the goods; null goods gives an empty object.
         */
        public JsonObject getGoods() {
            // Each call returns a new copy, so a caller can edit the result without changing the
            // stored goods.
            return goods == null ? new JsonObject() : goods.deepCopy();
        }

        public Map<String, String> getPreview() {
            return preview;
        }

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String side;
            private String demoData;

            public String getSide() {
                return side;
            }

            public String getDemoData() {
                return demoData;
            }
        }
    }
}
