// Stand-in for the app's server: the social area (follows, shown as friends, the city rank, and
// deleting a collected address).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Who follows whom; a user's friends are the users they follow. */
public class SocialCmds implements CmdGroup {

    /** Followed uids by uid, in following order. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("myFriend", this::myFriend);
        cmds.put("makeOrDeleteFriend", this::makeOrDeleteFriend);
        cmds.put("cityRank", this::cityRank);
        cmds.put("deleteCollectionAddress", this::deleteCollectionAddress);
    }

    /** True if uid follows other. */
    public boolean isFriend(String uid, String other) {
        return follows.getOrDefault(uid, new LinkedHashSet<>()).contains(other);
    }

    /** {uid}: the users this user follows, latest first (id, name, icon). */
    private JsonObject myFriend(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<String> ids = new ArrayList<>(follows.getOrDefault(u.uid, new LinkedHashSet<>()));
        Collections.reverse(ids);
        JsonArray list = new JsonArray();
        for (String id : ids) list.add(person(state.user(id)));
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", list);
        return a;
    }

    /**
     * {uid, id}: follows user id, or unfollows it if followed already; isFriend is the new state.
     * A user who switched "允许别人加我为好友" off cannot be followed.
     */
    private JsonObject makeOrDeleteFriend(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid")), f = state.user(Cmd.str(req, "id"));
        if (u == null || f == null) return Cmd.fail("用户不存在");
        if (u == f) return Cmd.fail("不能关注自己");
        Set<String> mine = follows.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
        if (!mine.contains(f.uid) && "1".equals(setting(f).isFriend)) return Cmd.fail("对方不允许加好友");
        boolean now = !mine.remove(f.uid) && mine.add(f.uid);
        JsonObject a = Cmd.ok(now ? "关注成功" : "取消关注成功");
        a.addProperty("isFriend", now ? "1" : "0");
        return a;
    }

    /**
     * {uid}: the users of the user's city (as myInfo's rank: equal city) by this month's income,
     * highest first; num is 1 + the number of them with more income (ties share it). Users who
     * switched "账号对他人可见" off keep their place but are not listed to others.
     */
    private JsonObject cityRank(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<State.User> city = new ArrayList<>();
        for (State.User v : state.users.values()) if (Objects.equals(v.city, u.city)) city.add(v);
        city.sort((a, b) -> b.monthIncome().compareTo(a.monthIncome()));
        JsonArray list = new JsonArray();
        for (State.User v : city) {
            if (v != u && "0".equals(setting(v).isVisible)) continue;
            int num = 1;
            for (State.User w : city) if (w.monthIncome().compareTo(v.monthIncome()) > 0) num++;
            JsonObject r = person(v);
            r.addProperty("num", String.valueOf(num));
            r.addProperty("isFriend", isFriend(u.uid, v.uid) ? "1" : "0");
            list.add(r);
        }
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", list);
        return a;
    }

    /** {uid, id}: takes the address out of the user's collected addresses (RedbagCmds). */
    private JsonObject deleteCollectionAddress(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<RedbagCmds.Address> mine = state.group(RedbagCmds.class).addresses.getOrDefault(u.uid, new ArrayList<>());
        return mine.removeIf(d -> d.id.equals(Cmd.str(req, "id"))) ? Cmd.ok("删除成功") : Cmd.fail("地址不存在");
    }

    /** The user's switches (ProfileCmds), defaults if never set. */
    private ProfileCmds.Settings setting(State.User v) {
        return state.group(ProfileCmds.class).settings.getOrDefault(v.uid, new ProfileCmds.Settings());
    }

    private JsonObject person(State.User v) {
        JsonObject r = new JsonObject();
        r.addProperty("id", v.uid);
        r.addProperty("name", v.name == null ? "" : v.name);
        r.addProperty("icon", v.icon == null || v.icon.isEmpty() ? "" : state.url(v.icon));
        return r;
    }
}
