package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import org.junit.Test;

import java.math.BigDecimal;

import java.util.ArrayList;

/**
 * The social rules of the server: nobody follows themselves or a user who allows no friends; a
 * hidden user keeps their place but is not listed; a user deletes only their own addresses.
 */
public class SocialRulesTest {

    private final RedbagServer server = new RedbagServer();

    private String note(String cmd, String uid, String id) {
        return server.dispatch("{\"cmd\":\"" + cmd + "\",\"uid\":\"" + uid + "\",\"id\":\"" + id + "\"}")
                .get("resultNote").getAsString();
    }

    @Test
    public void refusedFollowsHiddenUsersAndOthersAddresses() {
        State.User me = server.state().newUser(), other = server.state().newUser();
        assertEquals("不能关注自己", note("makeOrDeleteFriend", me.uid, me.uid));
        ProfileCmds.Settings closed = new ProfileCmds.Settings();
        closed.isFriend = "1";
        closed.isVisible = "0";
        server.group(ProfileCmds.class).settings.put(other.uid, closed);
        assertEquals("对方不允许加好友", note("makeOrDeleteFriend", me.uid, other.uid));

        other.movements.add(new State.Movement("2", BigDecimal.ONE, null, server.state().now()));
        JsonArray rank = server.dispatch("{\"cmd\":\"cityRank\",\"uid\":\"" + me.uid + "\"}").getAsJsonArray("dataList");
        assertEquals(1, rank.size());
        assertEquals("2", rank.get(0).getAsJsonObject().get("num").getAsString());

        RedbagCmds.Address home = new RedbagCmds.Address(server.state().nextId(), "文三路", 120.13, 30.28, server.state().now());
        server.group(RedbagCmds.class).addresses.computeIfAbsent(other.uid, k -> new ArrayList<>()).add(home);
        assertEquals("地址不存在", note("deleteCollectionAddress", me.uid, home.id));
        assertEquals(1, server.group(RedbagCmds.class).addresses.get(other.uid).size());
    }
}
