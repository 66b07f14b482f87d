// Stand-in for the app's server: the welfare area (公益 posts: categories, publish and edit, the
// platform's review, my posts by status, feedback, delete, detail, comments and likes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Welfare posts. Review rule (data.json "commonweal"): a pending post is reviewed reviewSeconds
 * after it was sent (or last edited); it is rejected if its title or content holds one of
 * bannedWords, else published; a published post expires showSeconds after it was published.
 */
public class WelfareCmds implements CmdGroup {

    /** Post status: "1" pending, "2" published, "3" expired, "4" rejected. */
    public static class Post {
        public final String id, uid;
        public String typeId, title, content, time, status = "1";
        /** When it was sent or last edited, and when it was published (ms). */
        public long sentAt, publishedAt;
        /** Server-relative picture paths. */
        public final List<String> pics = new ArrayList<>();
        /** Ranges as {lon, lat, scope km}. */
        public final List<double[]> ranges = new ArrayList<>();
        public final List<String[]> comments = new ArrayList<>(); // {uid, content, time}
        public final List<String> feedbacks = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();

        Post(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    public final Map<String, Post> posts = new LinkedHashMap<>();
    /** The review rule, from data.json; tests may change it. */
    public long reviewSeconds, showSeconds;
    public final List<String> bannedWords = new ArrayList<>();
    private JsonObject data;
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        data = state.data.getAsJsonObject("commonweal");
        reviewSeconds = data.get("reviewSeconds").getAsLong();
        showSeconds = data.get("showSeconds").getAsLong();
        for (JsonElement w : data.getAsJsonArray("bannedWords")) bannedWords.add(w.getAsString());
        put(cmds, "commonwealType", this::types);
        put(cmds, "isVip", this::isVip);
        put(cmds, "publishCommonweal", this::publish);
        put(cmds, "commonwealDetail", this::detail);
        put(cmds, "myCommonwealList", this::myList);
        put(cmds, "commonwealFeedback", this::feedback);
        put(cmds, "deleteCommonweal", this::delete);
        put(cmds, "getCommonweal", this::getCommonweal);
        put(cmds, "commonwealComment", this::comment);
        // doLike is shared with the red envelopes (type "1"): type "2" is a post's, others go on.
        Cmd other = cmds.get("doLike");
        put(cmds, "doLike", req -> "2".equals(Cmd.str(req, "type")) || other == null ? like(req) : other.run(req));
    }

    /** Every cmd first applies the review rule up to now. */
    private void put(Map<String, Cmd> cmds, String name, Cmd cmd) {
        cmds.put(name, req -> {
            review();
            return cmd.run(req);
        });
    }

    /** Moves pending posts to published or rejected, and published ones to expired, by the clock. */
    public void review() {
        long now = System.currentTimeMillis();
        for (Post p : posts.values()) {
            if ("1".equals(p.status) && now >= p.sentAt + reviewSeconds * 1000) {
                p.status = banned(p.title) || banned(p.content) ? "4" : "2";
                p.publishedAt = p.sentAt + reviewSeconds * 1000;
            }
            if ("2".equals(p.status) && now >= p.publishedAt + showSeconds * 1000) p.status = "3";
        }
    }

    private boolean banned(String text) {
        for (String w : bannedWords) if (text.contains(w)) return true;
        return false;
    }

    /** {}: dataList of {id, typeContent}. */
    private JsonObject types(JsonObject req) {
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", data.getAsJsonArray("types"));
        return a;
    }

    /** {uid}: isVip "1" while the user's VIP plan runs. */
    private JsonObject isVip(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("isVip", vip(u) ? "1" : "0");
        return a;
    }

    /** A VIP plan bought in the wallet area that has not ended. */
    private boolean vip(State.User u) {
        WalletCmds.Sign s = state.group(WalletCmds.class).signs.get(u.uid);
        return s != null && s.end.after(new Date());
    }

    /**
     * {uid, id, type (category id), title, content, pics ("a,b"; "|/path" too), dics [{longitudeLatitude
     * "lon,lat", scope}]}: a new post when id is empty, else an edit of the user's post; either way
     * it waits for review.
     */
    private JsonObject publish(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (typeContent(Cmd.str(req, "type")) == null) return Cmd.fail("请选择分类");
        if (Cmd.empty(req, "title")) return Cmd.fail("请输入标题");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入内容");
        List<double[]> ranges = new ArrayList<>();
        JsonArray dics = req.has("dics") && req.get("dics").isJsonArray() ? req.getAsJsonArray("dics") : new JsonArray();
        try {
            for (JsonElement d : dics) {
                String[] ll = Cmd.str(d.getAsJsonObject(), "longitudeLatitude").split(",");
                ranges.add(new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
                        Double.parseDouble(Cmd.str(d.getAsJsonObject(), "scope"))});
            }
        } catch (RuntimeException e) {
            ranges.clear();
        }
        if (ranges.isEmpty() || ranges.size() > 3) return Cmd.fail("请设置完整的投放红包位置与范围");
        if (ranges.size() > 1 && !vip(u)) return Cmd.fail("您还不是vip，不能添加地址");
        Post p;
        if (Cmd.empty(req, "id")) {
            p = new Post(state.nextId(), u.uid);
            posts.put(p.id, p);
        } else {
            p = posts.get(Cmd.str(req, "id"));
            if (p == null || !p.uid.equals(u.uid)) return Cmd.fail("该公益不存在");
        }
        p.typeId = Cmd.str(req, "type");
        p.title = Cmd.str(req, "title").trim();
        p.content = Cmd.str(req, "content").trim();
        p.pics.clear();
        for (String s : (Cmd.empty(req, "pics") ? "" : Cmd.str(req, "pics")).split(",")) {
            s = s.trim().replaceFirst("^\\|", "").replaceFirst("^" + state.url(""), "").replaceFirst("^/", "");
            if (!s.isEmpty()) p.pics.add(s);
        }
        p.ranges.clear();
        p.ranges.addAll(ranges);
        p.status = "1";
        p.sentAt = System.currentTimeMillis();
        p.time = state.now();
        return Cmd.ok("发布成功，请等待审核");
    }

    /** {uid, id}: the user's post as the edit form reads it. */
    private JsonObject detail(JsonObject req) {
        Post p = posts.get(Cmd.str(req, "id"));
        if (p == null || !p.uid.equals(Cmd.str(req, "uid"))) return Cmd.fail("该公益不存在");
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("commonwealTypeId", p.typeId);
        a.addProperty("commonwealType", typeContent(p.typeId));
        a.addProperty("theme", p.title);
        a.addProperty("content", p.content);
        a.add("pics", urls(p.pics));
        JsonArray rows = new JsonArray();
        for (double[] r : p.ranges) {
            JsonObject o = new JsonObject();
            o.addProperty("longitude", String.valueOf(r[0]));
            o.addProperty("latitude", String.valueOf(r[1]));
            o.addProperty("scope", num(r[2]));
            rows.add(o);
        }
        a.add("dataList", rows);
        return a;
    }

    /** {uid, type (status), nowPage}: the user's posts of that status, newest first; rotatePics on page 1. */
    private JsonObject myList(JsonObject req) {
        List<Post> mine = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.uid.equals(Cmd.str(req, "uid")) && p.status.equals(Cmd.str(req, "type"))) mine.add(0, p);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Post p : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("theme", p.title);
            o.addProperty("content", p.content);
            o.addProperty("time", p.time);
            o.add("icons", urls(p.pics));
            rows.add(o);
        }
        JsonObject a = Cmd.page(req, rows);
        if (Cmd.empty(req, "nowPage") || "1".equals(Cmd.str(req, "nowPage"))) a.add("rotatePics", banner());
        return a;
    }

    /** {uid, id, content}: a feedback on the user's own post. */
    private JsonObject feedback(JsonObject req) {
        Post p = posts.get(Cmd.str(req, "id"));
        if (p == null || !p.uid.equals(Cmd.str(req, "uid"))) return Cmd.fail("该公益不存在");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入反馈内容");
        p.feedbacks.add(Cmd.str(req, "content").trim());
        return Cmd.ok("反馈成功");
    }

    /** {uid, id}: deletes the user's own post. */
    private JsonObject delete(JsonObject req) {
        Post p = posts.get(Cmd.str(req, "id"));
        if (p == null || !p.uid.equals(Cmd.str(req, "uid"))) return Cmd.fail("该公益不存在");
        posts.remove(p.id);
        return Cmd.ok("删除成功");
    }

    /**
     * {uid, commonwealId, messageId, nowPage}: a post (published, or the author's own) and a page of
     * its comments, newest first; the message it was opened from is read.
     */
    private JsonObject getCommonweal(JsonObject req) {
        String uid = Cmd.str(req, "uid");
        Post p = posts.get(Cmd.str(req, "commonwealId"));
        if (p == null || !"2".equals(p.status) && !p.uid.equals(uid)) return Cmd.fail("该公益不存在");
        for (RedbagCmds.Message m : state.group(RedbagCmds.class).messages.getOrDefault(uid, Collections.emptyList())) {
            if (m.id.equals(Cmd.str(req, "messageId"))) m.isRead = "1"; // opened from the message list
        }
        State.User author = state.user(p.uid);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            String[] c = p.comments.get(i);
            State.User cu = state.user(c[0]);
            JsonObject o = new JsonObject();
            o.addProperty("userId", c[0]);
            o.addProperty("name", cu == null || cu.name == null ? "" : cu.name);
            o.addProperty("icon", cu == null || cu.icon == null || cu.icon.isEmpty() ? "" : state.url(cu.icon));
            o.addProperty("content", c[1]);
            o.addProperty("time", c[2]);
            rows.add(o);
        }
        JsonObject a = Cmd.page(req, rows);
        a.addProperty("title", p.title);
        a.addProperty("typeContent", typeContent(p.typeId));
        a.addProperty("userId", p.uid);
        a.addProperty("name", author == null || author.name == null ? "" : author.name);
        if (author != null && author.icon != null && !author.icon.isEmpty()) a.addProperty("icon", state.url(author.icon));
        a.addProperty("content", p.content);
        a.addProperty("time", p.time);
        a.add("icons", urls(p.pics));
        a.add("rotatePics", banner());
        a.addProperty("isAgree", p.likes.contains(uid) ? "1" : "0");
        a.addProperty("agreeNum", String.valueOf(p.likes.size()));
        a.addProperty("isAccusation", state.group(GrabCmds.class).reported(uid, "2", p.id) ? "1" : "0");
        return a;
    }

    /** {commonwealId, uid, content}: comments on a published post. */
    private JsonObject comment(JsonObject req) {
        Post p = posts.get(Cmd.str(req, "commonwealId"));
        if (state.user(Cmd.str(req, "uid")) == null) return Cmd.fail("用户不存在");
        if (p == null || !"2".equals(p.status)) return Cmd.fail("该公益不存在");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入评论内容");
        p.comments.add(new String[]{Cmd.str(req, "uid"), Cmd.str(req, "content").trim(), state.now()});
        return Cmd.ok("评论成功");
    }

    /** {uid, type "2", commonwealId}: likes a published post once. */
    private JsonObject like(JsonObject req) {
        Post p = posts.get(Cmd.str(req, "commonwealId"));
        if (state.user(Cmd.str(req, "uid")) == null) return Cmd.fail("用户不存在");
        if (p == null || !"2".equals(p.status)) return Cmd.fail("该公益不存在");
        if (!p.likes.add(Cmd.str(req, "uid"))) return Cmd.fail("已点赞");
        return Cmd.ok("点赞成功");
    }

    /** The banner: the first picture of each of the newest published posts. */
    private JsonArray banner() {
        List<String> pics = new ArrayList<>();
        for (Post p : posts.values()) if ("2".equals(p.status) && !p.pics.isEmpty()) pics.add(0, p.pics.get(0));
        return urls(pics.subList(0, Math.min(pics.size(), data.get("bannerSize").getAsInt())));
    }

    private JsonArray urls(List<String> paths) {
        JsonArray a = new JsonArray();
        for (String s : paths) a.add(state.url(s));
        return a;
    }

    private String typeContent(String id) {
        for (JsonElement t : data.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) return t.getAsJsonObject().get("typeContent").getAsString();
        }
        return null;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
