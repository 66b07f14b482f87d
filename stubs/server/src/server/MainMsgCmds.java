// Stand-in for the app's server: the start screen's area (the user's last place, the message list
// of MainMsgFragment, the red envelopes on MapFragment's map).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's messages are RedbagCmds' list: envelopes (type "5") come from RedbagCmds.deliver; this
 * area adds the platform notices of data.json (type "0", read through ProfileCmds' readPlatMessage)
 * and the published welfare posts whose ranges hold the user's last place (type "6").
 */
public class MainMsgCmds implements CmdGroup {

    /** Envelopes with a range centre this close (metres) to the user stand on the map. */
    static final int MAP_RADIUS = 10000;

    /** Notice number ("1".. as ProfileCmds counts them) of each notice message, by message id. */
    public final Map<String, String> notices = new HashMap<>();
    /** "uid/postId" of every welfare message given. */
    private final Set<String> postsGiven = new HashSet<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("getUserLocation", this::getUserLocation);
        cmds.put("atMe", this::atMe);
        cmds.put("readMsg", this::readMsg);
        cmds.put("deleteMessage", this::deleteMessage);
        cmds.put("mapBonus", this::mapBonus);
        // A notice message of the list is read as its notice (ProfileCmds counts it read).
        Cmd readNotice = cmds.get("readPlatMessage");
        cmds.put("readPlatMessage", req -> {
            String n = notices.get(Cmd.str(req, "messageId"));
            if (n != null) req.addProperty("messageId", n);
            return readNotice.run(req);
        });
    }

    private RedbagCmds redbag() {
        return state.group(RedbagCmds.class);
    }

    /** Adds to the user's list what has not reached it yet: notices, envelopes and posts around the last place. */
    private void deliver(State.User u) {
        List<RedbagCmds.Message> list = redbag().messages.computeIfAbsent(u.uid, k -> new ArrayList<>());
        JsonArray all = state.data.getAsJsonArray("notices");
        for (int i = 1; i <= all.size(); i++) {
            String id = "notice" + i + "-" + u.uid;
            if (notices.containsKey(id)) continue;
            JsonObject n = all.get(i - 1).getAsJsonObject();
            JsonObject page = state.data.getAsJsonObject("pages").getAsJsonObject(n.get("page").getAsString());
            RedbagCmds.Message m = new RedbagCmds.Message(id, "0", n.get("time").getAsString());
            m.title = page.get("title").getAsString();
            m.content = page.getAsJsonArray("text").get(0).getAsString();
            m.icon = "";
            list.add(0, m);
            notices.put(id, String.valueOf(i));
        }
        redbag().deliver(u);
        WelfareCmds welfare = state.group(WelfareCmds.class);
        welfare.review();
        for (WelfareCmds.Post p : welfare.posts.values()) {
            if (!"2".equals(p.status) || postsGiven.contains(u.uid + "/" + p.id) || !inRange(p, u.lonLat)) continue;
            postsGiven.add(u.uid + "/" + p.id);
            State.User poster = state.user(p.uid);
            RedbagCmds.Message m = redbag().addMessage(u.uid, "6");
            m.commonwealId = p.id;
            m.title = p.title;
            m.content = p.content;
            m.icon = poster == null || poster.icon == null ? "" : state.url(poster.icon);
        }
    }

    private static boolean inRange(WelfareCmds.Post p, String lonLat) {
        if (lonLat == null) return false;
        String[] ll = lonLat.split(",");
        for (double[] r : p.ranges) {
            if (RedbagCmds.distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), r[0], r[1]) <= r[2] * 1000) return true;
        }
        return false;
    }

    /** {uid, lonLat "lon,lat"}: keeps the user's place and delivers what reaches it. */
    private JsonObject getUserLocation(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        String lonLat = Cmd.str(req, "lonLat");
        try {
            String[] ll = lonLat.split(",");
            Double.parseDouble(ll[0]);
            Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            return Cmd.fail("定位信息有误");
        }
        u.lonLat = lonLat;
        deliver(u);
        return Cmd.ok("定位成功");
    }

    /**
     * {uid, nowPage}: the user's messages, newest first; rotatePics = pictures of the live envelopes
     * among them; informationNum = platform notices the user has not read.
     */
    private JsonObject atMe(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        deliver(u);
        Set<String> read = state.group(ProfileCmds.class).noticesRead;
        List<JsonObject> rows = new ArrayList<>();
        JsonArray pics = new JsonArray();
        for (RedbagCmds.Message m : redbag().messages.get(u.uid)) {
            JsonObject r = new JsonObject();
            r.addProperty("id", m.id);
            r.addProperty("type", m.type);
            r.addProperty("isRead", notices.containsKey(m.id) ? read.contains(u.uid + "/" + notices.get(m.id)) ? "1" : "0" : m.isRead);
            r.addProperty("title", m.title);
            r.addProperty("content", m.content);
            r.addProperty("icon", m.icon);
            r.addProperty("time", m.time);
            if (m.commonwealId != null) r.addProperty("commonwealId", m.commonwealId);
            RedbagCmds.Envelope e = m.bonusId == null ? null : redbag().envelopes.get(m.bonusId);
            if (e != null) {
                r.addProperty("bonusId", e.id);
                r.addProperty("command", e.command);
                r.addProperty("isPwd", e.pwd ? "0" : "1");
                r.addProperty("ifForbbiden", u.forbidden ? "0" : "1");
                JsonObject style = redbag().style(e.style);
                if (style != null) {
                    r.addProperty("winpic", state.url(style.get("winpic").getAsString()));
                    r.addProperty("details", state.url(style.get("details").getAsString()));
                }
                if (RedbagCmds.LIVE.equals(e.state)) for (String p : e.pics) pics.add(state.url(p));
            }
            rows.add(r);
        }
        int unread = 0;
        for (int i = 1; i <= state.data.getAsJsonArray("notices").size(); i++) if (!read.contains(u.uid + "/" + i)) unread++;
        JsonObject a = Cmd.page(req, rows);
        a.add("rotatePics", pics);
        a.addProperty("informationNum", String.valueOf(unread));
        return a;
    }

    private RedbagCmds.Message message(String id) {
        for (List<RedbagCmds.Message> l : redbag().messages.values()) {
            for (RedbagCmds.Message m : l) if (m.id.equals(id)) return m;
        }
        return null;
    }

    /** {messageId}: an envelope's message was opened (isRead "2"; "1" once grabbed). */
    private JsonObject readMsg(JsonObject req) {
        RedbagCmds.Message m = message(Cmd.str(req, "messageId"));
        if (m == null) return Cmd.fail("消息不存在");
        if ("0".equals(m.isRead)) m.isRead = "2";
        return Cmd.ok("已读");
    }

    /** {messageId}: removes the message from its user's list. */
    private JsonObject deleteMessage(JsonObject req) {
        String id = Cmd.str(req, "messageId");
        for (List<RedbagCmds.Message> l : redbag().messages.values()) {
            if (l.removeIf(m -> m.id.equals(id))) return Cmd.ok("删除成功");
        }
        return Cmd.fail("消息不存在");
    }

    /**
     * {uid}: a marker per range (centre within MAP_RADIUS of the user's place) of the envelopes not
     * expired: type "0" live / "1" used up, latitude, longitude, scope (km), gotNum, totalNum, the
     * sender's icon.
     */
    private JsonObject mapBonus(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        redbag().expire();
        JsonArray list = new JsonArray();
        String[] ll = u.lonLat == null ? null : u.lonLat.split(",");
        for (RedbagCmds.Envelope e : ll == null ? new ArrayList<RedbagCmds.Envelope>() : redbag().envelopes.values()) {
            boolean live = RedbagCmds.LIVE.equals(e.state);
            if (!live && !RedbagCmds.USED_UP.equals(e.state) || e.expiry <= System.currentTimeMillis()) continue;
            State.User s = state.user(e.uid);
            for (RedbagCmds.Range r : e.ranges) {
                if (RedbagCmds.distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), r.lon, r.lat) > MAP_RADIUS) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                o.addProperty("bonusId", e.id);
                o.addProperty("type", live ? "0" : "1");
                o.addProperty("latitude", String.valueOf(r.lat));
                o.addProperty("longitude", String.valueOf(r.lon));
                o.addProperty("scope", String.valueOf(r.scope / 1000.0));
                o.addProperty("gotNum", String.valueOf(e.grabs.size()));
                o.addProperty("totalNum", String.valueOf(e.count));
                o.addProperty("icon", s == null || s.icon == null ? "" : state.url(s.icon));
                list.add(o);
            }
        }
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", list);
        return a;
    }
}
