// Stand-in for the app's server: the page area (protocol and share pages named in data.json,
// served by the server itself).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Page URLs on the server's own address. */
public class PageCmds implements CmdGroup {

    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("protocol", this::protocol);
        cmds.put("getShareUrl", this::getShareUrl);
    }

    /** {type?, uid?}: no type → type1..type4 (level, service, about, credit); type N → url of page N. */
    private JsonObject protocol(JsonObject req) {
        JsonArray pages = state.data.getAsJsonArray("protocol");
        JsonObject a = Cmd.ok("获取成功");
        if (Cmd.empty(req, "type")) {
            for (int i = 1; i <= 4; i++) a.addProperty("type" + i, state.pageUrl(pages.get(i - 1).getAsString()));
            return a;
        }
        int type;
        try {
            type = Integer.parseInt(Cmd.str(req, "type").trim());
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > pages.size()) return Cmd.fail("没有该页面");
        a.addProperty("url", state.pageUrl(pages.get(type - 1).getAsString()));
        return a;
    }

    /** {}: url of the invite page. */
    private JsonObject getShareUrl(JsonObject req) {
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("url", state.pageUrl(state.data.get("share").getAsString()));
        return a;
    }
}
