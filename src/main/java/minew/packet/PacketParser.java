/*
 * Scans a raw Bluetooth LE advertising payload for the first manufacturer-specific structure with
 * the expected company identifier and decodes it into a MinewPacket. parse walks the
 * length-prefixed structures and reads a flags word that says which fixed fields follow. It fills
 * a MinewPacketBuilder in a fixed order: MAC, battery, firmware, product ID, then TLV records.
 * readFloat and readInt supply the little-endian number decoding. Overruns in the structure
 * headers or fixed fields return null, while a truncated or undersized TLV only ends TLV decoding,
 * and the packet is still returned.
 */
package minew.packet;

import java.util.HashMap;

public class PacketParser {
    /**
     * Assembles the four bytes from offset as a little-endian IEEE 754 single, lowest byte first;
     * offset+3 must lie inside data or the array access throws.
     */
    public static float readFloat(byte[] data, int offset) {
        int intBits = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) |
                ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
        return Float.intBitsToFloat(intBits);
    }

    /**
     * Decodes length bytes as a little-endian unsigned value; length 0 gives 0, and because the
     * only caller passes at most 3, the result stays non-negative. Example: bytes 0x34 0x08 with
     * length 2 give 0x0834 = 2100.
     */
    public static int readInt(byte[] data, int offset, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {
            result |= (data[offset + i] & 0xFF) << (8 * i);
        }
        return result;
    }

    /**
     * Returns null for null or under-10-byte input, for a zero-length structure, for a structure
     * running past the array, or when nothing matches; otherwise it returns a packet built from
     * the first match.
     */
    public static MinewPacket parse(byte[] data) {
        if (data == null || data.length < 10) return null;
        // Each advertising structure starts with a length byte that does not count itself
        for (int i = 0; i < data.length - 1; i += (data[i] & 0xFF) + 1) {
            // len counts the type byte and the payload, so the structure occupies indices i
            // through i+len and the next one starts at i+len+1.
            int len = data[i] & 0xFF;
            // A zero length would advance the scan by only one byte, so it is treated as malformed
            // and ends parsing with null.
            if (len == 0) return null;
            // The structure's last byte, at index i+len, must lie inside the array.
            if (i + len >= data.length) return null;
            // Manufacturer specific data (0xFF) with company identifier 0x0639
            if (i + 3 < data.length && (data[i + 1] & 0xFF) == 0xFF && (((data[i + 3] & 0xFF) << 8 | (data[i + 2] & 0xFF)) == 0x0639)) {
                // Flags sit at i+5 and i+6 and the fields start at i+7, so index i+7 must exist;
                // byte i+4 is not read, and this check is against the array end, not the structure
                // end.
                if (i + 7 >= data.length) return null;
                // The flags are big-endian, unlike the company identifier and the TLV values; for
                // example, bytes 0x02 0xF0 give 0x02F0, which selects MAC, battery, firmware,
                // product ID and TLVs.
                int flags = (data[i + 5] & 0xFF) << 8 | (data[i + 6] & 0xFF);
                // offset is the cursor for the optional fields; each present field advances it, so
                // the order of the flag checks below fixes the wire layout.
                int offset = i + 7;

                MinewPacket.MinewPacketBuilder builder = new MinewPacket.MinewPacketBuilder();

                if ((flags & 0x0080) != 0) {
                    // The MAC, when present, is always the first field, which is why the copy
                    // reads from i+7; offset is advanced before the check so that the check covers
                    // all six bytes.
                    offset += 6;
                    if (offset > data.length) return null;
                    byte[] mac = new byte[6];
                    System.arraycopy(data, i + 7, mac, 0, 6);
                    StringBuilder sb = new StringBuilder();
                    // Bytes are printed last to first, so payload bytes 01 02 03 04 05 06 become
                    // 06:05:04:03:02:01.
                    for (int j = 5; j >= 0; j--) {
                        sb.append(String.format("%02X", mac[j]));
                        if (j > 0) sb.append(":");
                    }
                    builder.macAddress = sb.toString();
                }

                if ((flags & 0x0040) != 0) {
                    if (offset >= data.length) return null;
                    builder.batteryPercent = data[offset++] & 0xFF;
                }

                if ((flags & 0x0020) != 0) {
                    offset += 2;
                    if (offset > data.length) return null;
                    // The big-endian word packs three bits of major, six bits of minor and seven
                    // bits of patch; for example, 0x2083 gives v1.1.3.
                    int fwData = ((data[offset - 2] & 0xFF) << 8) | (data[offset - 1] & 0xFF);
                    builder.firmwareVersion = String.format("v%d.%d.%d",
                            (fwData >> 13) & 0x07, (fwData >> 7) & 0x3F, fwData & 0x7F);
                }

                if ((flags & 0x0010) != 0) {
                    offset += 2;
                    if (offset > data.length) return null;
                    // A big-endian 16-bit value printed as four uppercase hex digits; for example,
                    // bytes 0x00 0x2A give 002A.
                    builder.productId = String.format("%04X",
                            ((data[offset - 2] & 0xFF) << 8) | (data[offset - 1] & 0xFF));
                }

                // TLV records fill the rest of the structure, whose exclusive end is i+len+1; the
                // loop needs at least the type byte and the length byte before that end.
                if ((flags & 0x0200) != 0) {
                    int currentOffset = offset;
                    tlvLoop:
                    while (currentOffset + 1 < i + len + 1) {
                        int tlvType = data[currentOffset++] & 0xFF;
                        int tlvLength = data[currentOffset++] & 0xFF;
                        // A record whose value would run past the structure stops TLV decoding,
                        // but the records already stored are kept.
                        if (currentOffset + tlvLength > i + len + 1) break;
                        int tlvEnd = currentOffset + tlvLength;

                        Object value;
                        // Each case reads its value from currentOffset; a value shorter than the
                        // case needs ends the whole TLV loop through the label, rather than
                        // skipping just that record.
                        switch (tlvType) {
                            case 0x07:
                                if (tlvLength < 2) break tlvLoop;
                                // Unsigned little-endian 16-bit value.
                                value = (data[currentOffset] & 0xFF) | ((data[currentOffset + 1] & 0xFF) << 8);
                                break;
                            case 0x1D: {
                                HashMap<String, Object> map = new HashMap<>();
                                int temp = currentOffset;
                                while (temp < tlvEnd) {
                                    // High nibble: sensor type, low two bits: value length
                                    byte header = data[temp++];
                                    // Example: header 0x52 is sensor type 5 with a two-byte value,
                                    // so the bytes 0x34 0x08 store a Temperature of 2100 / 100.0 =
                                    // 21.0.
                                    int sensorLength = header & 0x03;
                                    int sensorType = (header & 0xFF) >> 4;
                                    // A reading cut off by the record end stops the bundle, and
                                    // the earlier readings are kept.
                                    if (temp + sensorLength > tlvEnd) break;
                                    // Unrecognised sensor types are skipped by their stated
                                    // length; a repeated sensor type overwrites its earlier map
                                    // entry.
                                    switch (sensorType) {
                                        case 0x01: map.put("CO2", readInt(data, temp, sensorLength)); break;
                                        case 0x02: map.put("PM1.0", readInt(data, temp, sensorLength)); break;
                                        case 0x03: map.put("PM2.5", readInt(data, temp, sensorLength)); break;
                                        case 0x04: map.put("PM10", readInt(data, temp, sensorLength)); break;
                                        // Temperature and humidity are in hundredths and HCHO is
                                        // in thousandths, all stored as Double; the other readings
                                        // stay Integer.
                                        case 0x05: map.put("Temperature", readInt(data, temp, sensorLength) / 100.0); break;
                                        case 0x06: map.put("Humidity", readInt(data, temp, sensorLength) / 100.0); break;
                                        case 0x07: map.put("VOC", readInt(data, temp, sensorLength)); break;
                                        case 0x08: map.put("HCHO", readInt(data, temp, sensorLength) / 1000.0); break;
                                    }
                                    temp += sensorLength;
                                }
                                value = map;
                                break;
                            }
                            // Motion, lock status and the 0x49 record each keep only their first
                            // value byte, read as unsigned.
                            case 0x2B:
                                if (tlvLength < 1) break tlvLoop;
                                value = data[currentOffset] & 0xFF;
                                break;
                            case 0x2E:
                                if (tlvLength < 1) break tlvLoop;
                                value = data[currentOffset] & 0xFF;
                                break;
                            case 0x32: {
                                if (tlvLength < 3) break tlvLoop;
                                HashMap<String, Object> ltData = new HashMap<>();
                                // RSRP is read as an unsigned little-endian 16-bit number, and
                                // only the low two bits of the third byte are kept as the
                                // category.
                                int rsrp = (data[currentOffset] & 0xFF) | ((data[currentOffset + 1] & 0xFF) << 8);
                                int category = data[currentOffset + 2] & 0xFF;
                                ltData.put("RSRP", rsrp);
                                ltData.put("Cellular Category", category & 0x03);
                                value = ltData;
                                break;
                            }
                            case 0x49:
                                if (tlvLength < 1) break tlvLoop;
                                value = data[currentOffset] & 0xFF;
                                break;
                            case 0x63:
                                if (tlvLength < 5) break tlvLoop;
                                // The first value byte is skipped and the float comes from the
                                // next four bytes, which is why the minimum length is 5.
                                value = readFloat(data, currentOffset + 1);
                                break;
                            case 0x6E: {
                                if (tlvLength < 1) break tlvLoop;
                                HashMap<String, Object> gnssData = new HashMap<>();
                                // Control byte: 0x20 set adds a four-byte timestamp, 0x10 clear
                                // adds a four-byte altitude, and the low five bits give the entry
                                // count.
                                byte control = data[currentOffset];
                                boolean hasTimestamp = (control & 0x20) != 0;
                                boolean hasAltitude = (control & 0x10) == 0;
                                int repeatCount = control & 0x1F;
                                int gnssOffset = currentOffset + 1;
                                // With both a timestamp and an altitude, an entry is 4 + 8 + 4 =
                                // 16 bytes; with neither, it is 8.
                                int gnssEntrySize = (hasTimestamp ? 4 : 0) + 8 + (hasAltitude ? 4 : 0);

                                while (repeatCount-- > 0) {
                                    // An entry that would pass the record end stops decoding;
                                    // every entry writes the same keys, so the map ends up holding
                                    // the last complete entry.
                                    if (gnssOffset + gnssEntrySize > tlvEnd) break;
                                    if (hasTimestamp) {
                                        // Read as a signed little-endian 32-bit int, so a value
                                        // with the top bit set comes out negative.
                                        int timestamp = (data[gnssOffset] & 0xFF) | ((data[gnssOffset + 1] & 0xFF) << 8) |
                                                ((data[gnssOffset + 2] & 0xFF) << 16) | ((data[gnssOffset + 3] & 0xFF) << 24);
                                        gnssData.put("Timestamp", timestamp);
                                        gnssOffset += 4;
                                    }
                                    float lat = readFloat(data, gnssOffset);
                                    float lon = readFloat(data, gnssOffset + 4);
                                    gnssData.put("Latitude", lat);
                                    gnssData.put("Longitude", lon);
                                    gnssOffset += 8;

                                    if (hasAltitude) {
                                        gnssData.put("Altitude", readFloat(data, gnssOffset));
                                        gnssOffset += 4;
                                    }
                                }
                                value = gnssData;
                                break;
                            }
                            case 0x781:
                                if (tlvLength < 1) break tlvLoop;
                                value = data[currentOffset] & 0xFF;
                                break;
                            case 0x5D: {
                                if (tlvLength < 1) break tlvLoop;
                                HashMap<String, Object> temphumiData = new HashMap<>();
                                byte control = data[currentOffset];
                                // Control byte: 0x40 clear means float values, 0x20 set adds a
                                // timestamp, 0x10 clear adds humidity, and the low five bits give
                                // the entry count.
                                boolean hasFloat = (control & 0x40) == 0;
                                boolean withTimestamp = (control & 0x20) != 0;
                                int repeat = control & 0x1F;
                                int htOffset = currentOffset + 1;
                                boolean hasHumidity = (control & 0x10) == 0;
                                // Example: floats with humidity and a timestamp need 4 + 8 = 12
                                // bytes per entry, while hundredths with no humidity and no
                                // timestamp need 2.
                                int htEntrySize = (withTimestamp ? 4 : 0)
                                        + (hasFloat ? (hasHumidity ? 8 : 4) : (hasHumidity ? 4 : 2));

                                while (repeat-- > 0) {
                                    // As with GNSS, a truncated entry ends decoding, and later
                                    // entries overwrite the keys written by earlier ones.
                                    if (htOffset + htEntrySize > tlvEnd) break;
                                    if (withTimestamp) {
                                        int ts = (data[htOffset] & 0xFF) | ((data[htOffset + 1] & 0xFF) << 8) |
                                                ((data[htOffset + 2] & 0xFF) << 16) | ((data[htOffset + 3] & 0xFF) << 24);
                                        temphumiData.put("Timestamp", ts);
                                        htOffset += 4;
                                    }

                                    if (hasFloat) {
                                        temphumiData.put("Temperature", readFloat(data, htOffset));
                                        htOffset += 4;
                                        if ((control & 0x10) == 0) {
                                            temphumiData.put("Humidity", readFloat(data, htOffset));
                                            htOffset += 4;
                                        }
                                    } else {
                                        // The integer form is an unsigned little-endian 16-bit
                                        // count of hundredths, so the range is 0.0 to 655.35; for
                                        // example, 0x0834 gives 21.0.
                                        temphumiData.put("Temperature", ((data[htOffset] & 0xFF) | ((data[htOffset + 1] & 0xFF) << 8)) / 100.0);
                                        htOffset += 2;
                                        if ((control & 0x10) == 0) {
                                            temphumiData.put("Humidity", ((data[htOffset] & 0xFF) | ((data[htOffset + 1] & 0xFF) << 8)) / 100.0);
                                            htOffset += 2;
                                        }
                                    }
                                }
                                value = temphumiData;
                                break;
                            }
                            case 0x5E: {
                                if (tlvLength < 1) break tlvLoop;
                                HashMap<String, Object> maRelay = new HashMap<>();
                                byte control = data[currentOffset];
                                // Control byte: 0x80 adds a one-byte RSSI to each entry, bits 0x60
                                // give the address length in bytes (0 to 3), and the low five bits
                                // give the count.
                                boolean hasRSSI = (control & 0x80) != 0;
                                int addrType = (control & 0x60) >> 5;
                                int count = control & 0x1F;
                                int offset2 = currentOffset + 1;
                                // Example: control 0xE2 means an RSSI plus a three-byte address,
                                // four bytes per entry, and two entries.
                                int relayEntrySize = (hasRSSI ? 1 : 0) + addrType;

                                while (count-- > 0) {
                                    if (offset2 + relayEntrySize > tlvEnd) break;
                                    if (hasRSSI) {
                                        // Stored as an unsigned byte from 0 to 255, not
                                        // sign-extended.
                                        int rssi = data[offset2++] & 0xFF;
                                        maRelay.put("RSSI", rssi);
                                    }
                                    byte[] addr = new byte[addrType];
                                    System.arraycopy(data, offset2, addr, 0, addrType);
                                    StringBuilder sbx = new StringBuilder();
                                    // Address bytes are printed last to first with colons, as for
                                    // the packet MAC; repeated entries overwrite RSSI and MAC
                                    // Address, so the last entry remains.
                                    for (int j = addrType - 1; j >= 0; j--) {
                                        sbx.append(String.format("%02X", addr[j]));
                                        if (j > 0) sbx.append(":");
                                    }
                                    maRelay.put("MAC Address", sbx.toString());
                                    offset2 += addrType;
                                }
                                value = maRelay;
                                break;
                            }
                            default:
                                // An unknown type still produces an entry with a placeholder
                                // string value, and it is skipped by its length.
                                value = "Unknown TLV type";
                        }

                        String key;
                        // The key comes from a second switch on the same type; all unknown types
                        // share the key Unknown, so only the last of them is kept.
                        switch (tlvType) {
                            case 0x07:
                                key = "Tilt Angle";
                                break;
                            case 0x1D:
                                key = "Sensor Bundle";
                                break;
                            case 0x2B:
                                key = "Motion";
                                break;
                            case 0x2E:
                                key = "Lock Status";
                                break;
                            case 0x32:
                                key = "Cellular Status";
                                break;
                            case 0x49:
                                key = "GNSS Log";
                                break;
                            case 0x63:
                                key = "Vibration";
                                break;
                            case 0x6E:
                                key = "GNSS";
                                break;
                            case 0x781:
                                key = "Mode SOS";
                                break;
                            case 0x5D:
                                key = "HT";
                                break;
                            case 0x5E:
                                key = "Mac Address Relay";
                                break;
                            default:
                                key = "Unknown";
                        }
                        // Keys depend only on the type, so a repeated TLV type replaces the
                        // earlier value in the builder's map.
                        builder.tlvData.put(key, value);
                        // The cursor always advances by the declared length from the start of the
                        // value, however many bytes the case actually read.
                        currentOffset += tlvLength;
                    }
                }

                // The packet comes from the first matching structure; later structures are never
                // examined.
                return new MinewPacket(builder);
            }
        }
        // Reached when the scan ends without finding a matching manufacturer structure.
        return null;
    }
}
