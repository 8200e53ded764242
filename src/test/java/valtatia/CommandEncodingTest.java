/*
 * Encodes commands through CommandRegistry as CommandSender gets them and asserts the exact bytes:
 * image blocks per side and tag type, multi-screen packets, and the timestamp frame. A null module
 * stands for a tag with no device info.
 */
package valtatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valnora.esl.valtatia_v3.bean.DeviceInfo;
import com.valnora.esl.valtatia_v3.bean.TagModule;
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandBuilder;
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams.ScreenData;
import com.valnora.esl.valtatia_v3.commands.timestamp.TimestampCommandBuilder;
import com.valnora.esl.valtatia_v3.manager.TagCommand;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The frames CommandSender gets from the registry for the commands the app sends. */
public class CommandEncodingTest {
    private static final byte[] A = {1, 2, 3};
    private static final byte[] B = {4, 5};

    /**
     * Looks up the encoder by the command's type name and passes it a fixed MAC, the module and
     * the command's params.
     */
    private static byte[] encode(TagCommand command, TagModule module) {
        return CommandRegistry.forType(command.getType()).encode("AA:BB:CC:DD:EE:01", module, command.getParams());
    }

    /** Asserts one image block at offset: 02 00 len32, 00 key ts32 pixels; returns the next offset. */
    private static int assertImageBlock(byte[] out, int offset, int key, byte[] pixels) {
        // The length byte is 6 plus the pixel count, covering the 00, key and ts32 bytes plus the
        // pixels. For A it is 9, so the block spans 15 bytes. The ts32 bytes are not checked.
        assertArrayEquals(new byte[]{2, 0, (byte) (6 + pixels.length), 0, 0, 0, 0, (byte) key},
                Arrays.copyOfRange(out, offset, offset + 8));
        assertArrayEquals(pixels, Arrays.copyOfRange(out, offset + 12, offset + 12 + pixels.length));
        return offset + 12 + pixels.length;
    }

    @Test
    public void imageLayoutsFollowSidesAndTagType() {
        byte[] oneSide = encode(new ImageCommandBuilder(A, new byte[0], true, false, false), null);
        // Comparing the returned offset with the array length proves no bytes follow the last
        // block.
        assertEquals(oneSide.length, assertImageBlock(oneSide, 0, 0x84, A));

        // With the second flag set there are two blocks: A with key 0x80, then B with key 0x16.
        byte[] twoSides = encode(new ImageCommandBuilder(A, B, false, true, false), null);
        assertEquals(twoSides.length, assertImageBlock(twoSides, assertImageBlock(twoSides, 0, 0x80, A), 0x16, B));

        // With the third flag set and the same image twice, a tag with no device info gets one
        // block, keyed 0x82.
        byte[] sameOnTType = encode(new ImageCommandBuilder(A, A, false, false, true), null);
        assertEquals(sameOnTType.length, assertImageBlock(sameOnTType, 0, 0x82, A));

        TagModule vType = new TagModule("AA:BB:CC:DD:EE:01");
        vType.setDeviceInfo(new DeviceInfo());
        vType.getDeviceInfo().setDoubleScreenType(2);
        // A tag with double-screen type 2 gets both blocks, keyed 0x80 and 0x12, even though the
        // image is the same.
        byte[] sameOnVType = encode(new ImageCommandBuilder(A, A, false, false, true), vType);
        assertEquals(sameOnVType.length, assertImageBlock(sameOnVType, assertImageBlock(sameOnVType, 0, 0x80, A), 0x12, A));
    }

    @Test
    public void multiScreenSendsOnePacketPerScreenWithImage() {
        List<ScreenData> screens = Arrays.asList(new ScreenData(A, false), new ScreenData(new byte[0], false),
                new ScreenData(B, true), new ScreenData(null, false), new ScreenData(new byte[0], false));
        // Only the screens with pixels, A and B, produce packets; the empty and null screens
        // produce none.
        byte[] out = encode(new MultiScreenImageCommandBuilder(screens), null);

        // Each packet is 22 bytes plus its pixels: 25 + 24 = 49.
        assertEquals(22 + A.length + 22 + B.length, out.length);
        // The third byte is the packet length less six: 19 = 25 - 6. Bytes 14 to 17 are not
        // checked.
        assertArrayEquals(new byte[]{0x67, 0, 19, 0, 0, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0},
                Arrays.copyOfRange(out, 0, 14));
        // Bytes 18 to 21 give the pixel count as a little-endian 32-bit value, followed by the
        // pixels.
        assertArrayEquals(new byte[]{3, 0, 0, 0, 1, 2, 3}, Arrays.copyOfRange(out, 18, 25));
        // B's packet starts at 25 with length 18 = 24 - 6. Bytes 8 and 9 read 2 and 1, as do B's
        // list position and its true flag.
        assertArrayEquals(new byte[]{0x67, 0, 18, 0, 0, 0, 0x20, 0, 2, 1}, Arrays.copyOfRange(out, 25, 35));
        assertArrayEquals(new byte[]{2, 0, 0, 0, 4, 5}, Arrays.copyOfRange(out, 43, 49));
        // The first four screens encode to nothing, even though A and B are among them.
        assertEquals(0, encode(new MultiScreenImageCommandBuilder(screens.subList(0, 4)), null).length);
    }

    @Test
    public void timestampIsCommand10WithLittleEndianSeconds() {
        // Command 0x10, a 4-byte length of 4, then the seconds little-endian: 0x12345678 becomes
        // 78 56 34 12.
        assertArrayEquals(new byte[]{0x10, 0, 4, 0, 0, 0, 0x78, 0x56, 0x34, 0x12},
                encode(new TimestampCommandBuilder(0x12345678L, 1), null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void paramsOfAnotherCommandAreRejected() {
        // The Image encoder throws when given params of any other type.
        CommandRegistry.forType("Image").encode("AA:BB:CC:DD:EE:01", null, new Object());
    }
}
