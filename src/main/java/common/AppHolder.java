/*
 * Encodes an int as four big-endian bytes, so 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
 */
package common;

public abstract class AppHolder {

    /**
     * 4 字节大端
     */
    public static byte[] toBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
