/*
 * Calls the server's dispatch directly with JSON strings, with no HTTP, and seeds state by writing
 * into the command groups' maps reached through server.group. JUnit makes a new instance for each
 * test method, so each test gets its own RedbagServer. The first test checks several refusals:
 * following oneself, following a user whose settings forbid friends, listing a hidden user in the
 * city rank, and deleting someone else's address. The second collects and uncollects envelopes,
 * then reads the places they left in the collection.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import org.junit.Test;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The social rules of the server: nobody follows themselves or a user who allows no friends; a
 * hidden user keeps their place but is not listed; collecting an envelope collects its places; a
 * user deletes only their own addresses.
 */
public class SocialRulesTest {

    private final RedbagServer server = new RedbagServer();

    /**
     * Sends a command carrying uid and id, and returns only its resultNote, the message the
     * assertions compare.
     */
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
        // Putting these settings straight into ProfileCmds' map makes the other user refuse
        // friends and stay hidden.
        server.group(ProfileCmds.class).settings.put(other.uid, closed);
        assertEquals("对方不允许加好友", note("makeOrDeleteFriend", me.uid, other.uid));

        // The hidden user now leads with a movement. The rank lists one row with num "2", so the
        // hidden user is left out of the list but still holds place 1.
        other.movements.add(new State.Movement("2", BigDecimal.ONE, null, server.state().now()));
        JsonArray rank = server.dispatch("{\"cmd\":\"cityRank\",\"uid\":\"" + me.uid + "\"}").getAsJsonArray("dataList");
        assertEquals(1, rank.size());
        assertEquals("2", rank.get(0).getAsJsonObject().get("num").getAsString());

        RedbagCmds.Address home = new RedbagCmds.Address(server.state().nextId(), "文三路", 120.13, 30.28, server.state().now());
        server.group(RedbagCmds.class).addresses.computeIfAbsent(other.uid, k -> new ArrayList<>()).add(home);
        // Deleting another user's address by its id is answered as if the address did not exist.
        assertEquals("地址不存在", note("deleteCollectionAddress", me.uid, home.id));
        // The owner's list still holds the address.
        assertEquals(1, server.group(RedbagCmds.class).addresses.get(other.uid).size());
    }

    @Test
    public void collectingAnEnvelopeCollectsEachOfItsPlacesOnce() {
        State.User me = server.state().newUser();
        // The first envelope covers two places. The second covers only 116.5, 40, a point it
        // shares with the first.
        RedbagCmds.Envelope first = envelope(new RedbagCmds.Range(116.4, 39.9, 1000), new RedbagCmds.Range(116.5, 40, 3000));
        RedbagCmds.Envelope second = envelope(new RedbagCmds.Range(116.5, 40, 5000));
        assertEquals("收藏成功", collect(me, first));
        assertEquals("收藏成功", collect(me, second));
        // A second collect on the same envelope toggles it off.
        assertEquals("取消收藏成功", collect(me, first));

        JsonArray places = server.dispatch("{\"cmd\":\"myCollection\",\"uid\":\"" + me.uid + "\",\"type\":\"2\"}")
                .getAsJsonArray("dataList");
        // Two places, not three: the shared point is kept once, and uncollecting the first
        // envelope does not remove its places.
        assertEquals(2, places.size());
        // The later point comes first, written as latitude then longitude to four decimals.
        assertEquals("北纬40.0000°, 东经116.5000°", places.get(0).getAsJsonObject().get("address").getAsString());
        assertEquals("北纬39.9000°, 东经116.4000°", places.get(1).getAsJsonObject().get("address").getAsString());
        // Deleting one's own address by the id the list returned succeeds and leaves one.
        assertEquals("删除成功", note("deleteCollectionAddress", me.uid, places.get(0).getAsJsonObject().get("id").getAsString()));
        assertEquals(1, server.group(RedbagCmds.class).addresses.get(me.uid).size());
    }

    private String collect(State.User u, RedbagCmds.Envelope e) {
        return server.dispatch("{\"cmd\":\"makeOrCancelCollectionBonus\",\"uid\":\"" + u.uid + "\",\"bonusId\":\"" + e.id + "\"}")
                .get("resultNote").getAsString();
    }

    /**
     * Each envelope gets a fresh owner, the LIVE state and an expiry 3,600,000 ms (one hour)
     * ahead. It is registered in RedbagCmds.envelopes so collect finds it by id.
     */
    private RedbagCmds.Envelope envelope(RedbagCmds.Range... ranges) {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        e.id = server.state().nextId();
        e.uid = server.state().newUser().uid;
        e.state = RedbagCmds.LIVE;
        e.expiry = System.currentTimeMillis() + 3600_000L;
        e.ranges.addAll(Arrays.asList(ranges));
        server.group(RedbagCmds.class).envelopes.put(e.id, e);
        return e;
    }
}
