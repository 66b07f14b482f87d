/*
 * Server-only test of the getBonus command, sent as JSON through RedbagServer.dispatch, with no
 * Android code. One envelope of 1.00 for a single grab is taken through the rules in order: out of
 * range, forbidden, first grab, repeat grab, used up, and finally expired after its state is
 * reset. The answers are compared as "result resultNote" strings. The grab count and the winner's
 * balance, movements and notification are checked on the server state.
 */
package server;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** The grab rules: once per user, only in range and not forbidden, told in a notification, a used-up envelope shows as such, an expired one can't be grabbed. */
public class GrabRulesTest {

    private final RedbagServer server = new RedbagServer();
    private final State state = server.state();

    /**
     * Each call makes a new user, so every grab but the repeated one comes from a user who has not
     * grabbed yet.
     */
    private State.User userAt(String lonLat) {
        State.User u = state.newUser();
        u.lonLat = lonLat;
        return u;
    }

    private JsonObject grab(State.User u, RedbagCmds.Envelope e) {
        // The request uses the field name bounsId exactly as the command reads it.
        return server.dispatch("{\"cmd\":\"getBonus\",\"uid\":\"" + u.uid + "\",\"bounsId\":\"" + e.id + "\",\"nowPage\":\"1\"}");
    }

    /**
     * Joins the result code and its note, e.g. "1 红包已过期", so one assertion checks both.
     */
    private static String note(JsonObject answer) {
        return answer.get("result").getAsString() + " " + answer.get("resultNote").getAsString();
    }

    @Test
    public void onceInRangeUsedUpAndExpired() {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        e.id = state.nextId();
        e.uid = state.newUser().uid;
        e.amount = new BigDecimal("1.00");
        e.count = 1;
        e.expiry = System.currentTimeMillis() + 3600_000L;
        e.state = RedbagCmds.LIVE;
        e.ranges.add(new RedbagCmds.Range(116.40, 39.90, 1000));
        server.group(RedbagCmds.class).envelopes.put(e.id, e);

        // 116.50 is 0.1° east of the centre, about 0.1 × 111.3 km × cos 39.9° ≈ 8.5 km, far beyond
        // the 1000 m scope.
        assertEquals("1 您不在该红包的范围内", note(grab(userAt("116.50,39.90"), e)));
        State.User forbidden = userAt("116.40,39.90");
        forbidden.forbidden = true;
        assertEquals("1 您被禁止抢红包，请联系客服", note(grab(forbidden, e)));
        State.User first = userAt("116.40,39.90");
        assertEquals("0 领取成功", note(grab(first, e)));
        JsonObject again = grab(first, e);
        assertEquals("0 您已领取过该红包", note(again));
        // A repeated grab answers with success and the amount already received, without paying
        // again: balance and movements stay at one grab.
        assertEquals("1.00", again.get("amt").getAsString());
        assertEquals(new BigDecimal("1.00"), first.balance);
        assertEquals(1, first.movements.size());
        JsonObject told = server.dispatch("{\"cmd\":\"getMsg\",\"uid\":\"" + first.uid + "\",\"nowPage\":\"1\"}")
                .getAsJsonArray("dataList").get(0).getAsJsonObject();
        assertEquals("收红包 金额：1.00元", told.get("title").getAsString() + " " + told.get("content").getAsString());

        JsonObject late = grab(userAt("116.40,39.90"), e);
        // The late grab still answers 0, and isOver "1" tells the client the envelope is used up.
        assertEquals("0 红包已领完", note(late));
        assertEquals("1", late.get("isOver").getAsString());
        assertEquals(1, e.grabs.size());

        // The state is set back to LIVE with room for a second grab, so the only reason left to
        // refuse is the expiry.
        e.state = RedbagCmds.LIVE;
        e.count = 2;
        e.expiry = System.currentTimeMillis() - 1;
        assertEquals("1 红包已过期", note(grab(userAt("116.40,39.90"), e)));
        assertEquals(1, e.grabs.size());
    }
}
