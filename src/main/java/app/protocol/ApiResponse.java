/*
 * Holds one immutable result of an API call and turns it into a JSON string. The static factory
 * picks a default message from the numeric code when none is given and always leaves data null,
 * while the constructor takes data directly. toJson then writes only the fields that are set.
 */
package app.protocol;

import org.json.JSONObject;

/**
 * Represents an API response with a code, message, duration and data
 */
public class ApiResponse {
    public final int code;
    public final String message;
    /**
     * Boxed so it can be null, in which case toJson leaves the "duration" key out.
     */
    public final Long duration;
    /**
     * May be null; toJson then writes an empty object for code 0 and omits the key for any other
     * code.
     */
    public final JSONObject data;
    
    public ApiResponse(int code, String message, Long duration, JSONObject data) {
        this.code = code;
        this.message = message;
        this.duration = duration;
        this.data = data;
    }
    
    /**
     * Create a response with message and duration; a null message is
     * replaced by the default text for the code
     */
    public static ApiResponse create(int code, String message, Long duration) {
        // A caller's non-null message, even an empty one, is kept as is; only null picks a
        // default. For example create(1003, null, 12L) yields the message "Missing required
        // field".
        if (message == null) {
            switch (code) {
                case 0:
                    message = "Success";
                    break;
                case 1001:
                    message = "Invalid action";
                    break;
                case 1002:
                    message = "Invalid parameters";
                    break;
                case 1003:
                    message = "Missing required field";
                    break;
                case 1004:
                    message = "Invalid JSON format";
                    break;
                case 1005:
                    message = "Permission denied";
                    break;
                case 2001:
                    message = "Device not connected";
                    break;
                case 2002:
                    message = "Device not supported";
                    break;
                case 2003:
                    message = "Configuration failed";
                    break;
                case 2004:
                    message = "Query failed";
                    break;
                case 3001:
                    message = "Operation timeout";
                    break;
                case 3002:
                    message = "Internal error";
                    break;
                case 3003:
                    message = "Protocol not found";
                    break;
                case 10000:
                    message = "Device not connected or disconnected";
                    break;
                case 10001:
                    message = "Action not supported";
                    break;
                case 10002:
                    message = "Invalid request data";
                    break;
                case 10003:
                    message = "Request failed or timeout";
                    break;
                case 10004:
                    message = "Unsupported query field";
                    break;
                // Any code not listed, including negatives, falls back to this text rather than
                // failing.
                default:
                    message = "Unknown error";
                    break;
            }
        }
        // Responses built here never carry data, so a code-0 result serializes with an empty
        // "data" object.
        return new ApiResponse(code, message, duration, null);
    }
    
    /**
     * Convert to JSON string
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (message != null) {
                json.put("message", message);
            }
            if (duration != null) {
                json.put("duration", duration);
            }
            if (data != null) {
                json.put("data", data);
            } else if (code == 0) {
                // For success cases with no data, include empty data object
                json.put("data", new JSONObject());
            }
        } catch (Exception e) {
            // A failure while filling the object is only printed; the method still returns
            // whatever keys were added before it.
            e.printStackTrace();
        }
        // Ensure forward slashes are not escaped
        return json.toString().replace("\\/", "/");
    }
}
