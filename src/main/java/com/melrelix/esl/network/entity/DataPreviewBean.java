/*
 * Holds preview data parsed from a door tag's data: goods as Gson elements, a string-to-string
 * preview map, and a map bean typed from DoorTagInfoItem. The preview map stays one instance that
 * is refilled in place, while goods are handed out only as fresh deep copies.
 */
package com.melrelix.esl.network.entity;

import androidx.collection.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.esl.template.bean.DoorTagInfoItem;

import java.util.Map;

/**
 * 门牌的数据中解析出来的预览数据
 */
public class DataPreviewBean {
    private LinkedTreeMap<String,JsonElement> goods;
    /**
     * Starts as an empty ArrayMap and is refilled in place rather than replaced.
     */
    private Map<String, String> preview = new ArrayMap<>();
    private DoorTagInfoItem.TemplateDataPreviewBean.MapBean map;

    @Override
    public String toString() {
        return "DataPreviewBean{" +
                "goods=" + goods +
                ", preview=" + preview +
                ", map=" + map +
                '}';
    }
    public void addPreviewData(Map<String, String> data){
        // Clearing first makes this a replace, not a merge: keys absent from data are dropped.
        preview.clear();
        preview.putAll(data);
    }

    public JsonObject getGoods(){
        // Each call builds a new object and deep-copies every value, so a caller's edits never
        // reach the stored goods. When goods is null, the result is an empty object.
        JsonObject jsonObject = new JsonObject();
        if(goods!=null){
            for(Map.Entry<String,JsonElement> goodEntry:goods.entrySet()){
                jsonObject.add(goodEntry.getKey(),goodEntry.getValue().deepCopy());
            }
        }
        return jsonObject;
    }

    public Map<String, String> getPreview() {
        // Returns the live map, so changes made by the caller show up in this bean.
        return preview;
    }

    public static class MapBean{
        private String side;
        private String demoData;
        private String version;
        private String mac;

        public String getDemoData() {
            return demoData;
        }

        public String getMac() {
            return mac;
        }

        public String getSide() {
            return side;
        }

        public String getVersion() {
            return version;
        }

        public void setDemoData(String demoData) {
            this.demoData = demoData;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSide(String side) {
            this.side = side;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "MapBean{" +
                    "side='" + side + '\'' +
                    ", demoData='" + demoData + '\'' +
                    ", version='" + version + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
    public DoorTagInfoItem.TemplateDataPreviewBean.MapBean getMap(){
        return map;
    }
    public void setMap(DoorTagInfoItem.TemplateDataPreviewBean.MapBean mapBean){
        this.map = mapBean;
    }
}
