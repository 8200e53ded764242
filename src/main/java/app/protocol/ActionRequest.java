package app.protocol;

import java.util.List;

import org.json.JSONObject;

/**
 * An action name together with its JSON parameters.
 */
public class ActionRequest {
    /**
     * Both fields are final and hold exactly what the constructor received.
     */
    public final String action;
    public final JSONObject parameters;
    
    public ActionRequest(String action, JSONObject parameters, List<String> warnings) {
        this.action = action;
        this.parameters = parameters;
    }
}
