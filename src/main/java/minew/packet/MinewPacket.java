/*
 * Holds the values decoded from one advertisement. The parser fills the public fields of
 * MinewPacketBuilder, and the constructor copies each field reference into a final field. Fields
 * that were not present on the wire stay null. toString prints only the non-null fields, followed
 * by any TLV entries.
 */
package minew.packet;

import java.util.HashMap;
import java.util.Map;

public final class MinewPacket {
    public final String macAddress;
    /**
     * Null when the battery flag was absent; otherwise 0 to 255, since it is read as one unsigned
     * byte.
     */
    public final Integer batteryPercent;
    public final String firmwareVersion;
    public final String productId;
    /**
     * This is the same map object as the builder's; values are Integer, Double, Float, String or
     * nested maps, depending on the TLV type.
     */
    public final HashMap<String, Object> tlvData;

    public MinewPacket(MinewPacketBuilder builder) {
        this.macAddress = builder.macAddress;
        this.batteryPercent = builder.batteryPercent;
        this.firmwareVersion = builder.firmwareVersion;
        this.productId = builder.productId;
        this.tlvData = builder.tlvData;
    }

    @Override
    public final String toString() {
        // Null fields are left out entirely rather than printed as null.
        StringBuilder sb = new StringBuilder("MinewPacket {\n");
        if (macAddress != null) sb.append("  macAddress='").append(macAddress).append("',\n");
        if (batteryPercent != null) sb.append("  batteryPercent=").append(batteryPercent).append("%,\n");
        if (firmwareVersion != null) sb.append("  firmwareVersion='").append(firmwareVersion).append("',\n");
        if (productId != null) sb.append("  productId=").append(productId).append("\n");
        if (tlvData != null && !tlvData.isEmpty()) {
            sb.append("  tlvData={\n");
            for (Map.Entry<String, Object> entry : tlvData.entrySet()) {
                // Entries appear in HashMap iteration order, not in wire order.
                sb.append("    ").append(entry.getKey()).append(": ").append(entry.getValue()).append(",\n");
            }
            sb.append("  }\n");
        }
        sb.append("}");
        return sb.toString();
    }

    public static class MinewPacketBuilder {
        public String macAddress;
        public Integer batteryPercent;
        public String firmwareVersion;
        public String productId;
        /**
         * Created with each builder and never null, so TLV decoding can add entries without a
         * check; because the packet keeps this same map, reusing a builder would leave two packets
         * sharing one map.
         */
        public final HashMap<String, Object> tlvData = new HashMap<>();
    }
}
