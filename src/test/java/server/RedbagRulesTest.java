/*
 * Server-only tests of RedbagCmds, called directly or through dispatch. They cover how grabs split
 * an amount, the range check in metres, refunding an expired envelope to its sender, and how
 * bonusSend checks the fee against the sender's terms. live() registers an envelope centred at
 * 116.40,39.90 with a 1000 m scope that expires in an hour. The other helpers build a bonusSend
 * request and look up the stored order's money.
 */
package server;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The red envelope rules of the server: split, ranges, expiry, the order total. */
public class RedbagRulesTest {

    private final RedbagServer server = new RedbagServer();
    private final RedbagCmds redbag = server.group(RedbagCmds.class);

    /**
     * Registers a live envelope of amount split into count shares for sender, straight in the
     * envelopes map.
     */
    private RedbagCmds.Envelope live(String amount, int count, State.User sender) {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        e.id = server.state().nextId();
        e.uid = sender.uid;
        e.amount = new BigDecimal(amount);
        e.count = count;
        e.expiry = System.currentTimeMillis() + 3600_000L;
        e.state = RedbagCmds.LIVE;
        e.ranges.add(new RedbagCmds.Range(116.40, 39.90, 1000));
        redbag.envelopes.put(e.id, e);
        return e;
    }

    @Test
    public void grabsSplitTheAmountExactlyWithAtLeastOneCentEach() {
        State.User sender = server.state().newUser();
        RedbagCmds.Envelope e = live("10.00", 7, sender);
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < 7; i++) {
            // grab() is called directly, returning the Grab with the share this user received.
            RedbagCmds.Grab g = redbag.grab(e, server.state().newUser());
            assertTrue(g.share.compareTo(new BigDecimal("0.01")) >= 0);
            sum = sum.add(g.share);
        }
        // The seven shares add up to exactly 10.00 with no cent lost to rounding, and the last one
        // marks the envelope USED_UP.
        assertEquals(new BigDecimal("10.00"), sum);
        assertEquals(RedbagCmds.USED_UP, e.state);

        RedbagCmds.Envelope tight = live("0.03", 3, sender);
        // 0.03 over three shares leaves exactly one cent each. The same sender is passed three
        // times, and each direct call still returns a share.
        for (int i = 0; i < 3; i++) assertEquals(new BigDecimal("0.01"), redbag.grab(tight, sender).share);
    }

    @Test
    public void aPlaceIsInRangeWithinTheScopeInMetres() {
        RedbagCmds.Envelope e = live("1.00", 1, server.state().newUser());
        // 0.005° of longitude at latitude 39.9 is about 0.005 × 111 320 m × 0.767 ≈ 427 m, inside
        // 1000 m. 0.02° is about 1.7 km, outside.
        assertTrue(redbag.inRange(e, "116.405,39.90"));   // about 430 m east
        assertFalse(redbag.inRange(e, "116.42,39.90"));   // about 1.7 km east
        // A user without a known position is never in range.
        assertFalse(redbag.inRange(e, null));
    }

    @Test
    public void theRestOfAnExpiredEnvelopeGoesBackToItsSender() {
        State.User sender = server.state().newUser();
        RedbagCmds.Envelope e = live("5.00", 2, sender);
        BigDecimal share = redbag.grab(e, server.state().newUser()).share;
        e.expiry = System.currentTimeMillis() - 1;
        // expire() handles envelopes whose expiry has passed: the state becomes EXPIRED and the
        // ungrabbed rest is credited to the sender.
        redbag.expire();
        assertEquals(RedbagCmds.EXPIRED, e.state);
        assertEquals(new BigDecimal("5.00").subtract(share), sender.balance);
        // The refund is recorded as the sender's first movement, of type "4".
        assertEquals("4", sender.movements.get(0).type);
    }

    @Test
    public void anOrderIsMadeOnlyForTheAmountPlusTheFeeOfTheSendersTerms() {
        State.User u = server.state().newUser(), vip = server.state().newUser();
        // Plan "2" is an active sign of the vip user, valid for one more hour.
        server.group(WalletCmds.class).signs.put(vip.uid, new WalletCmds.Sign("2", new Date(System.currentTimeMillis() + 3600_000L)));
        String send = "\"type\":\"1\",\"amt\":\"20.00\",\"num\":\"4\",\"expireTime\":\"24\",\"dics\":[{\"longitudeLatitude\":\"116.4,39.9\","
                + "\"scope\":\"1\"}],\"command\":\"发财\",\"isPwd\":\"1\",\"content\":\"新年快乐\",\"style\":\"1\",";
        // default terms: 10‰, at least 0.20; plan 2: 5‰, at least 0.05
        assertEquals("金额有误，请重新填写", send(u, send + "\"deduction\":\"0.10\",\"totalMoney\":\"20.10\"}").get("resultNote").getAsString());
        // Default terms: 20.00 × 10‰ = 0.20, which equals the 0.20 minimum, so only 0.20 and a
        // total of 20.20 are accepted.
        assertEquals(new BigDecimal("20.20"), order(send(u, send + "\"deduction\":\"0.20\",\"totalMoney\":\"20.20\"}")));
        // Plan 2: 20.00 × 5‰ = 0.10, above the 0.05 minimum, so the vip's total is 20.10.
        assertEquals(new BigDecimal("20.10"), order(send(vip, send + "\"deduction\":\"0.10\",\"totalMoney\":\"20.10\"}")));
    }

    private JsonObject send(State.User u, String fields) {
        // fields must end with the closing brace, since this helper only opens the JSON object.
        return server.dispatch("{\"cmd\":\"bonusSend\",\"uid\":\"" + u.uid + "\"," + fields);
    }

    private BigDecimal order(JsonObject answer) {
        // The answer's object carries the order number, under which the server state holds the
        // order and its money.
        return server.state().orders.get(answer.getAsJsonObject("object").get("orderNum").getAsString()).money;
    }
}
