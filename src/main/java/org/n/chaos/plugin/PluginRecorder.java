package org.n.chaos.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the client parameters a page asks for with this process's session and the time asked.
 */
public final class PluginRecorder {

    private static final PluginRecorder INSTANCE = new PluginRecorder();

    private final String sessionId = Long.toHexString(System.nanoTime());

    private PluginRecorder() {
    }

    public static PluginRecorder getInstance() {
        return INSTANCE;
    }

    public void record(JSONObject params) throws JSONException {
        params.put("sessionId", sessionId);
        params.put("recordTime", System.currentTimeMillis());
    }
}
