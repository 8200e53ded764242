/*
 * Holds a new Bluetooth name and renders it as "Bluetooth":{"Newname":"..."}, inserting the value
 * after the getter strips line breaks.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * Bluetooth中对各种属性的设置
 */

public class BluetoothPerson {
    private String Newname;

    public String getNewname() {
        return Newname.replace("\r", "").replace("\n", "");
    }

    public void setNewname(String newname) {
        Newname = newname;
    }

    @Override
    public String toString() {
        return "\"Bluetooth\":{\"Newname\":\""+getNewname()+"\"}";
    }
}
