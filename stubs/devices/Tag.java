package devices;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for a ValtaTia v3 e-ink tag with 1, 2 or 5 screens: V3 device-info advertisement, the
 * key written after subscribing (answers 0 when it is its own key, 1 otherwise), then chunked
 * "[cmd LE16][len LE32][body]" frames it reassembles; once they are complete it keeps the images
 * per screen and the option code, and answers 0 (2 for a frame it does not know).
 */
public class Tag extends StandIn {
    static final UUID SERVICE = UUID.fromString("7f280001-8204-f393-e0a9-e50e24dcca9e");
    static final UUID CHAR = UUID.fromString("7f280003-8204-f393-e0a9-e50e24dcca9e");

    public final int sides;
    /** The last image received for each screen (0 = A, 1 = B, ... 4), and the option code with it. */
    public final Map<Integer, byte[]> screens = new TreeMap<>();
    public int optionCode;
    private final String key;
    private boolean keyAccepted;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public Tag(String mac, int sides, String key) {
        super(mac, "ESL-" + mac.substring(12).replace(":", ""), SERVICE, CHAR);
        this.sides = sides;
        this.key = key;
    }

    @Override
    byte[] advertisement() {
        byte[] adv = LcdCipher.advertisement(macReversed(), sides == 5 ? 0x11 : sides == 2 ? 0x0D : 0x00, 0x1031, 0x123);
        return Arrays.copyOf(adv, 31);
    }

    @Override
    void subscribed() {
        keyAccepted = false;
        data.reset();
    }

    @Override
    void written(UUID characteristic, byte[] value) {
        if (!keyAccepted) {
            keyAccepted = key.equals(new String(value, StandardCharsets.UTF_8));
            send(CHAR, new byte[]{(byte) (keyAccepted ? 0 : 1)});
            return;
        }
        data.write(value, 0, value.length);
        ByteBuffer frames = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        while (frames.remaining() >= 6 && frames.remaining() >= 6 + frames.getInt(frames.position() + 2)) {
            frames.position(frames.position() + 6 + frames.getInt(frames.position() + 2));
        }
        if (frames.hasRemaining()) {
            return;
        }
        data.reset();
        frames.rewind();
        int result = 0;
        while (frames.hasRemaining()) {
            int cmd = frames.getShort() & 0xFFFF;
            byte[] body = new byte[frames.getInt()];
            frames.get(body);
            ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            if (cmd == 0x10) {
                optionCode = b.getInt();
            } else if (cmd == 0x02) {
                int screenKey = body[1] & 0xFF;
                byte[] pixels = Arrays.copyOfRange(body, 6, body.length);
                if ((screenKey & 0x80) != 0) {
                    screens.put(0, pixels);
                }
                if ((screenKey & 0x02) != 0) {
                    screens.put(1, pixels);
                }
            } else if (cmd == 0x67) {
                b.position(2);
                int index = b.get();
                b.position(12);
                byte[] pixels = new byte[b.getInt()];
                b.get(pixels);
                screens.put(index, pixels);
            } else {
                result = 2;
            }
        }
        send(CHAR, new byte[]{(byte) result});
    }
}
