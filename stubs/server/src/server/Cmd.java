// Stand-in for the app's server: one cmd of the stand-in, answering a BaseRequestBean's JSON.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One cmd: takes the request's JSON (keys = BaseRequestBean field names), returns the answer. */
public interface Cmd {
    JsonObject run(JsonObject req);

    /** Answer with result "0" and the note the app shows. */
    static JsonObject ok(String note) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("resultNote", note);
        return o;
    }

    /** Answer with result "1" and the note the app shows. */
    static JsonObject fail(String note) {
        JsonObject o = ok(note);
        o.addProperty("result", "1");
        return o;
    }

    /** The request's field as a string, or null when absent. */
    static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** True when the field is absent or blank. */
    static boolean empty(JsonObject req, String key) {
        String s = str(req, key);
        return s == null || s.trim().isEmpty();
    }
}
