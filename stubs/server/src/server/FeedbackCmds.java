// Stand-in for the app's server: the feedback area (plain feedback and SOS use records).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Feedback texts and SOS use records, kept here. */
public class FeedbackCmds implements CmdGroup {

    /** A feedback or an SOS use; text is the feedback ("" for an SOS use until its feedback comes). */
    public static class Entry {
        public final String id, uid, time;
        public String text;

        Entry(String id, String uid, String time, String text) {
            this.id = id;
            this.uid = uid;
            this.time = time;
            this.text = text;
        }
    }

    public final List<Entry> feedbacks = new ArrayList<>();
    /** SOS use records by id. */
    public final Map<String, Entry> sosUses = new LinkedHashMap<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("feedback", this::feedback);
        cmds.put("sosUse", this::sosUse);
    }

    /** {uid, content}. */
    private JsonObject feedback(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入反馈内容");
        feedbacks.add(new Entry(state.nextId(), u.uid, state.now(), Cmd.str(req, "content").trim()));
        return Cmd.ok("感谢您的反馈");
    }

    /** {uid, feedback, id?}: without id records an SOS use (its id in objects); with id stores that use's feedback. */
    private JsonObject sosUse(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (Cmd.empty(req, "id")) {
            Entry e = new Entry(state.nextId(), u.uid, state.now(), "");
            sosUses.put(e.id, e);
            JsonObject a = Cmd.ok("已记录SOS使用");
            a.addProperty("objects", e.id);
            return a;
        }
        Entry e = sosUses.get(Cmd.str(req, "id"));
        if (e == null || !e.uid.equals(u.uid)) return Cmd.fail("没有该SOS记录");
        if (Cmd.empty(req, "feedback")) return Cmd.fail("请输入反馈内容");
        e.text = Cmd.str(req, "feedback").trim();
        return Cmd.ok("反馈成功");
    }
}
