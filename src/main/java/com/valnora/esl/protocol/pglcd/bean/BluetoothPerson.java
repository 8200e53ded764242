/*
 * Carries a new Bluetooth name and renders it as a nested "Bluetooth" JSON member.
 */
package com.valnora.esl.protocol.pglcd.bean;

public class BluetoothPerson {

    private String Newname;

    public String getNewname() {
        // Removes CR and LF. toString goes through this getter, so an unset name fails there too.
        return Newname.replace("\r", "").replace("\n", "");
    }

    public void setNewname(String newname) {
        Newname = newname;
    }

    @Override
    public String toString() {
        return "\"Bluetooth\":{\"Newname\":\""+escape(getNewname())+"\"}";
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
