package server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/** The social rules of the server: nobody follows themselves; a user deletes only their own addresses. */
public class SocialRulesTest {

    private final RedbagServer server = new RedbagServer();

    private String note(String cmd, String uid, String id) {
        return server.dispatch("{\"cmd\":\"" + cmd + "\",\"uid\":\"" + uid + "\",\"id\":\"" + id + "\"}")
                .get("resultNote").getAsString();
    }

    @Test
    public void selfFollowsAndOthersAddressesAreRefused() {
        State.User me = server.state().newUser(), other = server.state().newUser();
        assertEquals("不能关注自己", note("makeOrDeleteFriend", me.uid, me.uid));

        RedbagCmds.Address home = new RedbagCmds.Address(server.state().nextId(), "文三路", 120.13, 30.28, server.state().now());
        server.group(RedbagCmds.class).addresses.computeIfAbsent(other.uid, k -> new ArrayList<>()).add(home);
        assertEquals("地址不存在", note("deleteCollectionAddress", me.uid, home.id));
        assertEquals(1, server.group(RedbagCmds.class).addresses.get(other.uid).size());
    }
}
