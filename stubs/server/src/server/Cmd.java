// Stand-in for the app's server: one cmd of the stand-in, answering a BaseRequestBean's JSON.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** One cmd: takes the request's JSON (keys = BaseRequestBean field names), returns the answer. */
public interface Cmd {
    /** Rows a page of every paged list. */
    int PAGE = 10;

    JsonObject run(JsonObject req);

    /** Page nowPage (from 1; absent = 1) of the rows in dataList, with totalPage. */
    static JsonObject page(JsonObject req, List<JsonObject> rows) {
        int p = empty(req, "nowPage") ? 1 : Integer.parseInt(str(req, "nowPage"));
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * PAGE; i >= 0 && i < Math.min(rows.size(), p * PAGE); i++) list.add(rows.get(i));
        JsonObject a = ok("获取成功");
        a.add("dataList", list);
        a.addProperty("totalPage", Math.max(1, (rows.size() + PAGE - 1) / PAGE));
        return a;
    }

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
