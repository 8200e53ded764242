/*
 * Formats bytes as colon-separated hex, as in a MAC address, and as eight-digit binary.
 */
package utils;

public class ByteUtils {

    public static String formatMac(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // The numbers {0xA1, 0x0B} give A1:0B.
            sb.append(String.format("%02X", mac[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String toBitString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        return "00000000".substring(bits.length()) + bits;
    }
}
