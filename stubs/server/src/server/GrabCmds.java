// Stand-in for the app's server: the grab area (grabbing a red envelope, its detail, comments,
// likes, collecting, reports, and the user's received and sent envelopes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What users do with an envelope of {@link RedbagCmds} once it is live. */
public class GrabCmds implements CmdGroup {

    /** A comment on an envelope. */
    public static class Comment {
        public final String uid, content, time;

        Comment(String uid, String content, String time) {
            this.uid = uid;
            this.content = content;
            this.time = time;
        }
    }

    /** A report of a red envelope (type "1") or a welfare post ("2") by its id. */
    public static class Report {
        public final String uid, type, id, content, time;

        Report(String uid, String type, String id, String content, String time) {
            this.uid = uid;
            this.type = type;
            this.id = id;
            this.content = content;
            this.time = time;
        }
    }

    /** Comments by envelope id, oldest first. */
    public final Map<String, List<Comment>> comments = new HashMap<>();
    /** Users who liked, by envelope id. */
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** Rows a user deleted from their envelope lists, as "type:envelopeId", by uid. */
    public final Map<String, Set<String>> deleted = new HashMap<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("getBonus", this::getBonus);
        cmds.put("myBonudDetail", this::myBonudDetail);
        cmds.put("bonusCommentList", this::bonusCommentList);
        cmds.put("bonusComment", this::bonusComment);
        cmds.put("makeOrCancelCollectionBonus", this::collect);
        cmds.put("accusation", this::accusation);
        cmds.put("myBonus", this::myBonus);
        cmds.put("deletemyBonus", this::deletemyBonus);
        // doLike is shared with the welfare posts (type "2"): type "1" is an envelope's, others go on.
        Cmd other = cmds.get("doLike");
        cmds.put("doLike", req -> "1".equals(Cmd.str(req, "type")) || other == null ? like(req) : other.run(req));
    }

    /** True if the user reported the envelope (type "1") or welfare post ("2") with that id. */
    public boolean reported(String uid, String type, String id) {
        for (Report r : reports) if (r.uid.equals(uid) && r.type.equals(type) && r.id.equals(id)) return true;
        return false;
    }

    private RedbagCmds redbag() {
        return state.group(RedbagCmds.class);
    }

    /** The envelope if the user may see it: paid, or the user's own. */
    private RedbagCmds.Envelope envelope(String id, State.User u) {
        redbag().expire();
        RedbagCmds.Envelope e = id == null ? null : redbag().envelopes.get(id);
        return e == null || RedbagCmds.UNPAID.equals(e.state) && !e.uid.equals(u.uid) ? null : e;
    }

    private static RedbagCmds.Grab grabOf(RedbagCmds.Envelope e, String uid) {
        for (RedbagCmds.Grab g : e.grabs) if (g.uid.equals(uid)) return g;
        return null;
    }

    /**
     * {uid, bounsId, messageId, nowPage}: grabs a share of the rest (once per user, in range) into
     * the balance and answers the detail; a used-up envelope answers its detail with isOver "1",
     * an expired one fails. The message, if given, is read.
     */
    private JsonObject getBonus(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bounsId"), u);
        if (e == null || RedbagCmds.UNPAID.equals(e.state)) return Cmd.fail("红包不存在");
        for (RedbagCmds.Message m : redbag().messages.getOrDefault(u.uid, new ArrayList<>())) {
            if (m.id.equals(Cmd.str(req, "messageId"))) m.isRead = "1";
        }
        String note;
        if (grabOf(e, u.uid) != null) {
            note = "您已领取过该红包";
        } else if (RedbagCmds.EXPIRED.equals(e.state)) {
            return Cmd.fail("红包已过期");
        } else if (RedbagCmds.USED_UP.equals(e.state)) {
            note = "红包已领完";
        } else if (u.forbidden) {
            return Cmd.fail("您被禁止抢红包，请联系客服");
        } else if (!redbag().inRange(e, u.lonLat)) {
            return Cmd.fail("您不在该红包的范围内");
        } else {
            redbag().grab(e, u);
            note = "领取成功";
        }
        return detail(e, u, Cmd.ok(note));
    }

    /** {uid, bonusId}: the envelope's detail, without grabbing. */
    private JsonObject myBonudDetail(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bonusId"), u);
        return e == null ? Cmd.fail("红包不存在") : detail(e, u, Cmd.ok("获取成功"));
    }

    /**
     * The detail both screens show: sender, content, pictures, place "lon,lat", the people who
     * grabbed, likes, collect, report and follow state for the user, whether the sender allows
     * comments, the user's share (isOver "0") and totalPage of the comments.
     */
    private JsonObject detail(RedbagCmds.Envelope e, State.User u, JsonObject a) {
        State.User s = state.user(e.uid);
        a.addProperty("userId", e.uid);
        a.addProperty("name", s == null || s.name == null ? "" : s.name);
        a.addProperty("icon", icon(s));
        a.addProperty("content", e.content);
        a.addProperty("time", e.time);
        JsonArray icons = new JsonArray();
        for (String p : e.pics) icons.add(state.url(p));
        a.add("icons", icons);
        a.addProperty("location", place(e));
        a.addProperty("gotNum", String.valueOf(e.grabs.size()));
        a.addProperty("totalNum", String.valueOf(e.count));
        Set<String> liked = likes.getOrDefault(e.id, new HashSet<>());
        a.addProperty("isAgree", liked.contains(u.uid) ? "1" : "0");
        a.addProperty("agreeNum", String.valueOf(liked.size()));
        a.addProperty("isCollection", redbag().collected.getOrDefault(u.uid, new HashMap<>()).containsKey(e.id) ? "1" : "0");
        a.addProperty("isAccusation", reported(u.uid, "1", e.id) ? "1" : "0");
        a.addProperty("iscomment", commentsOn(e) ? "1" : "0");
        a.addProperty("isFriend", state.group(SocialCmds.class).isFriend(u.uid, e.uid) ? "1" : "0");
        RedbagCmds.Grab mine = grabOf(e, u.uid);
        a.addProperty("isOver", mine == null ? "1" : "0");
        a.addProperty("amt", mine == null ? "" : State.money(mine.share));
        JsonArray people = new JsonArray();
        for (RedbagCmds.Grab g : e.grabs) {
            State.User p = state.user(g.uid);
            JsonObject r = new JsonObject();
            r.addProperty("userId", g.uid);
            r.addProperty("name", p == null || p.name == null ? "" : p.name);
            r.addProperty("icon", icon(p));
            r.addProperty("amt", State.money(g.share));
            r.addProperty("time", g.time);
            people.add(r);
        }
        a.add("dataList", people);
        int n = comments.getOrDefault(e.id, new ArrayList<>()).size();
        a.addProperty("totalPage", Math.max(1, (n + Cmd.PAGE - 1) / Cmd.PAGE));
        return a;
    }

    /** The sender's switch 评价红包 (ProfileCmds' iscomment). */
    private boolean commentsOn(RedbagCmds.Envelope e) {
        return "1".equals(state.group(ProfileCmds.class).settings(e.uid).iscomment);
    }

    /** Where the envelope was sent: its sender's place if given as "lon,lat", else its first range. */
    private static String place(RedbagCmds.Envelope e) {
        if (e.myLocation != null && e.myLocation.matches("-?[\\d.]+,-?[\\d.]+")) return e.myLocation;
        RedbagCmds.Range r = e.ranges.isEmpty() ? null : e.ranges.get(0);
        return r == null ? null : r.lon + "," + r.lat;
    }

    private String icon(State.User u) {
        return u == null || u.icon == null || u.icon.isEmpty() ? "" : state.url(u.icon);
    }

    /** {uid, bounsId, nowPage}: a page of the envelope's comments, newest first. */
    private JsonObject bonusCommentList(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bounsId"), u);
        if (e == null) return Cmd.fail("红包不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (Comment c : comments.getOrDefault(e.id, new ArrayList<>())) {
            State.User cu = state.user(c.uid);
            JsonObject r = new JsonObject();
            r.addProperty("userId", c.uid);
            r.addProperty("username", cu == null || cu.name == null ? "" : cu.name);
            r.addProperty("usericon", icon(cu));
            r.addProperty("content", c.content);
            r.addProperty("time", c.time);
            rows.add(0, r);
        }
        return Cmd.page(req, rows);
    }

    /** {bounsId, uid, content}: a comment on the envelope. */
    private JsonObject bonusComment(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bounsId"), u);
        if (e == null) return Cmd.fail("红包不存在");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入评论内容");
        if (!commentsOn(e)) return Cmd.fail("该红包已关闭评论");
        comments.computeIfAbsent(e.id, k -> new ArrayList<>()).add(new Comment(u.uid, Cmd.str(req, "content").trim(), state.now()));
        return Cmd.ok("评论成功");
    }

    /** {uid, type "1", bounsId}: likes the envelope once. */
    private JsonObject like(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bounsId"), u);
        if (e == null) return Cmd.fail("红包不存在");
        if (!likes.computeIfAbsent(e.id, k -> new HashSet<>()).add(u.uid)) return Cmd.fail("已点赞");
        return Cmd.ok("点赞成功");
    }

    /**
     * {uid, bonusId}: collects the envelope and the places of its ranges (myCollection type "2"), or
     * takes the envelope out of the collection if it is in (its places stay).
     */
    private JsonObject collect(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bonusId"), u);
        if (e == null) return Cmd.fail("红包不存在");
        Map<String, String> mine = redbag().collected.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        boolean now = mine.remove(e.id) == null;
        if (now) {
            mine.put(e.id, state.now());
            for (RedbagCmds.Range r : e.ranges) redbag().collectAddress(u.uid, r.lon, r.lat); // its places too
        }
        JsonObject a = Cmd.ok(now ? "收藏成功" : "取消收藏成功");
        a.addProperty("isCollection", now ? "1" : "0");
        return a;
    }

    /** {uid, type ("1" envelope, "2" welfare post), id, content}: stores the report, once per user and item. */
    private JsonObject accusation(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        String type = Cmd.str(req, "type"), id = Cmd.str(req, "id");
        if (Cmd.empty(req, "type") || Cmd.empty(req, "id")) return Cmd.fail("举报对象不存在");
        if ("1".equals(type) && envelope(id, u) == null) return Cmd.fail("红包不存在");
        if ("2".equals(type) && !state.group(WelfareCmds.class).posts.containsKey(id)) return Cmd.fail("该公益不存在");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入举报原因");
        if (reported(u.uid, type, id)) return Cmd.fail("您已举报过");
        reports.add(new Report(u.uid, type, id, Cmd.str(req, "content").trim(), state.now()));
        return Cmd.ok("举报成功");
    }

    /**
     * {uid, type ("1" received, "2" sent), filter "year-month" (1-12; anything else: all), nowPage}:
     * the user's rows of that type, newest first, and totalMoney, their sum.
     */
    private JsonObject myBonus(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        String type = "1".equals(Cmd.str(req, "type")) ? "1" : "2", month = month(Cmd.str(req, "filter"));
        Set<String> gone = deleted.getOrDefault(u.uid, new HashSet<>());
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (RedbagCmds.Envelope e : redbag().envelopes.values()) {
            RedbagCmds.Grab g = grabOf(e, u.uid);
            boolean mine = "1".equals(type) ? g != null : e.uid.equals(u.uid) && !RedbagCmds.UNPAID.equals(e.state);
            String time = "1".equals(type) ? (g == null ? null : g.time) : e.time;
            if (!mine || gone.contains(type + ":" + e.id) || month != null && !time.startsWith(month)) continue;
            BigDecimal amt = "1".equals(type) ? g.share : e.amount;
            State.User s = state.user(e.uid);
            JsonObject r = new JsonObject();
            r.addProperty("bounsId", e.id);
            r.addProperty("name", s == null || s.name == null ? "" : s.name);
            r.addProperty("icon", icon(s));
            r.addProperty("orderNum", e.orderNum);
            r.addProperty("amt", State.money(amt));
            r.addProperty("dateTime", time);
            rows.add(0, r);
            total = total.add(amt);
        }
        JsonObject a = Cmd.page(req, rows);
        a.addProperty("totalMoney", State.money(total));
        return a;
    }

    /** "2024-3" → "2024-03"; null when the filter is not a year and a month. */
    private static String month(String filter) {
        if (filter == null || !filter.matches("\\d{4}-\\d{1,2}")) return null;
        String[] p = filter.split("-");
        return String.format("%s-%02d", p[0], Integer.parseInt(p[1]));
    }

    /** {uid, bounsId, type}: takes the row out of the user's received ("1") or sent list. */
    private JsonObject deletemyBonus(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        RedbagCmds.Envelope e = envelope(Cmd.str(req, "bounsId"), u);
        if (e == null) return Cmd.fail("红包不存在");
        deleted.computeIfAbsent(u.uid, k -> new HashSet<>()).add(("1".equals(Cmd.str(req, "type")) ? "1" : "2") + ":" + e.id);
        return Cmd.ok("删除成功");
    }
}
