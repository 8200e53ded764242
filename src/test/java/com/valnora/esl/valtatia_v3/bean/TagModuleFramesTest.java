/*
 * Builds raw advertisement byte arrays, feeds them to TagModule's dealDeviceInfo and
 * dealTagStatus, and reads back the parsed frames and device info to pin each field's offset,
 * width and byte order. deviceInfoAdvert is public static so TagLinkTest can reuse the same bytes
 * as a scan record.
 */
package com.valnora.esl.valtatia_v3.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;
import com.valnora.esl.valtatia_v3.frames.DeviceInfoFrame;
import com.valnora.esl.valtatia_v3.frames.TagStatusFrame;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

/** Advertisement bytes as the scanner hands them to TagModule. */
public class TagModuleFramesTest {

    /**
     * The 31 bytes fill the buffer exactly (9 + 9 + 8 + 5). Byte 3, 0x1B = 27, is the length of
     * the record running from byte 4 to byte 30. Only byte 8, the frame version, varies between
     * callers.
     */
    public static byte[] deviceInfoAdvert(int frameVersion) {
        ByteBuffer adv = ByteBuffer.allocate(31);
        adv.put(new byte[]{2, 1, 6, 0x1B, (byte) 0xFF, 0x39, 0x06, (byte) 0xCA, (byte) frameVersion});
        adv.put(new byte[]{0x01, (byte) 0xEE, (byte) 0xDD, (byte) 0xCC, (byte) 0xBB, (byte) 0xAA, 85, 0x20, 0x41});
        // ByteBuffer writes big-endian by default. The long sets bit 62 and places 0x1046 from bit
        // 28 and 0x123 from bit 16. The first test reads these back as double-screen type 2,
        // product id "1046" and screen identifier 0x123.
        adv.putLong((1L << 62) | (0x1046L << 28) | (0x123L << 16));
        adv.put(new byte[]{0, 0, 0, (byte) 0xAB, (byte) 0xCD});
        return adv.array();
    }

    @Test
    public void deviceInfoFrameGivesMacBatteryFirmwareScreenAndSides() {
        TagModule module = new TagModule("AA:BB:CC:DD:EE:01");
        module.dealDeviceInfo(deviceInfoAdvert(0x0F));

        DeviceInfoFrame frame = (DeviceInfoFrame) module.getMinewFrame(FrameType.DEVICE_INFO_FRAME);
        assertEquals("AA:BB:CC:DD:EE:01", frame.getMacAddress());
        assertEquals(85, frame.getBatteryLevel());
        assertEquals("1.0.65", frame.getFirmwareVersion());
        assertEquals(0x123, frame.getScreenIdentifier());
        assertEquals(FrameVersion.VERSION_V, frame.getFrameVersion());
        assertEquals("1046", module.getDeviceInfo().getProductId());
        assertEquals(2, module.getDeviceInfo().getDoubleScreenType());
        assertEquals(2, module.getSides());
    }

    @Test
    public void shortDeviceInfoFrameIsIgnored() {
        TagModule module = new TagModule("AA:BB:CC:DD:EE:01");
        // Cutting to 29 bytes drops the final 0xAB 0xCD. The module then stores no frame and no
        // device info, and reports the default of one side.
        module.dealDeviceInfo(Arrays.copyOf(deviceInfoAdvert(0x00), 29));
        assertNull(module.getMinewFrame(FrameType.DEVICE_INFO_FRAME));
        assertNull(module.getDeviceInfo());
        assertEquals(1, module.getSides());
    }

    @Test
    public void statusFrameFields() {
        // Byte 3, 0x19 = 25, covers bytes 4 to 28. Multi-byte fields are little-endian: 0x78 0x56
        // 0x34 0x12 gives image ID "12345678", 0x10 0x27 0 0 gives 10000, 0xC4 is the signed byte
        // -60, and 4 3 2 1 gives 0x01020304.
        byte[] adv = {2, 1, 6, 0x19, (byte) 0xFF, 0x39, 0x06, (byte) 0xCA, 0x0A, 25, 0x78, 0x56, 0x34, 0x12,
                0x10, 0x27, 0, 0, (byte) 0xC4, 4, 3, 2, 1, 0, 3, 0, 0, (byte) 0xAB, (byte) 0xCD};
        TagModule module = new TagModule("AA:BB:CC:DD:EE:01");
        module.dealTagStatus(adv);

        TagStatusFrame frame = (TagStatusFrame) module.getMinewFrame(FrameType.TAG_STATUS_FRAME);
        assertEquals(25, frame.getTemperature());
        assertEquals("12345678", frame.getImageID());
        assertEquals(10000, frame.getTimeSinceBoot());
        assertEquals(-60, frame.getRssi());
        assertEquals(0x01020304, frame.getOptionCode());
        assertEquals(3, frame.getDeviceStatus());

        // Byte 22 is the top byte of the option code. 0x81 sets its high bit, and the value must
        // still read back as 0x81020304.
        adv[22] = (byte) 0x81;
        TagModule high = new TagModule("AA:BB:CC:DD:EE:02");
        high.dealTagStatus(adv);
        assertEquals(0x81020304, ((TagStatusFrame) high.getMinewFrame(FrameType.TAG_STATUS_FRAME)).getOptionCode());
    }
}
