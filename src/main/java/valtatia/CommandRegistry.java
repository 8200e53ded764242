package valtatia;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {
    /**
     * Filled once in the static block and shared by all callers, so each encoder instance is
     * reused for every command of its type.
     */
    private static final Map<String, CommandEncoder> encoders = new HashMap<>();
    static {
        encoders.put("Led", new LedEncoder());
        encoders.put("Image", new ImageEncoder());
        encoders.put("MultiScreenImage", new MultiScreenImageEncoder());
        encoders.put("FirmwareUpgrade", new FirmwareUpgradeEncoder());
        encoders.put("QRCode", new QrCodeEncoder());
        encoders.put("Timestamp", new TimestampEncoder());
        encoders.put("SetAdvInterval", new SetAdvIntervalEncoder());
        encoders.put("GetAdvInterval", new GetAdvIntervalEncoder());
    }
    /**
     * Gets the appropriate encoder for the specified command type.
     *
     * @param type The command type identifier
     * @return The encoder for that command type
     * @throws IllegalArgumentException if no encoder exists for the type
     */
    public static CommandEncoder forType(String type) {
        // Keys must match exactly and are case-sensitive. A null type also finds no entry and
        // throws below.
        CommandEncoder encoder = encoders.get(type);
        if (encoder == null) {
            throw new IllegalArgumentException("Unknown command type: " + type);
        }
        return encoder;
    }

}
