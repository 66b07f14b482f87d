/*
 * Drives wallet commands through dispatch for one user made per test instance; run adds the uid
 * and extra fields to each command. The withdrawal test gives the user 3.00. It checks that the
 * server refuses an amount above the balance, below 0.1, with three decimals, or to another user's
 * account, and that these refusals leave the balance untouched. It then withdraws all of it, which
 * must post a notification. The renewal test buys the same plan twice from the wallet and checks
 * the end date and the withdrawal list.
 */
package server;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The wallet rules the screens rest on: the server's own withdrawal checks (a withdrawal told in a notification), and a renewal adds a month to the plan. */
public class WalletRulesTest {

    private final RedbagServer server = new RedbagServer();
    private final State state = server.state();
    private final State.User user = state.newUser();

    private JsonObject run(String cmd, String more) {
        // more is pasted right after the uid field, so it must begin with a comma.
        return server.dispatch("{\"cmd\":\"" + cmd + "\",\"uid\":\"" + user.uid + "\"" + more + "}");
    }

    private String withdraw(String amt, String accountId) {
        return run("withdraw", ",\"amt\":\"" + amt + "\",\"accountId\":\"" + accountId + "\"").get("resultNote").getAsString();
    }

    @Test
    public void withdrawalIsCheckedAgainByTheServer() {
        user.balance = new BigDecimal("3.00");
        run("insertAccount", ",\"type\":\"2\",\"account\":\"wx\",\"name\":\"张三\",\"isDefault\":\"0\"");
        // accounts is one list across users; index 0 is this user's because it was inserted first.
        String id = server.group(WalletCmds.class).accounts.get(0).id;
        State.User other = state.newUser();
        server.dispatch("{\"cmd\":\"insertAccount\",\"uid\":\"" + other.uid + "\",\"type\":\"1\",\"account\":\"a\",\"name\":\"李四\"}");

        assertEquals("余额不足", withdraw("3.01", id)); // a stale balance on the phone does not help
        assertEquals("提现金额不得低于0.1", withdraw("0.09", id));
        // Three decimals are refused as a format error, not rounded.
        assertEquals("输入金额格式有误！", withdraw("1.005", id));
        // Index 1 belongs to the other user, so naming it counts as no account chosen.
        assertEquals("请选择提现账户", withdraw("1", server.group(WalletCmds.class).accounts.get(1).id));
        // BigDecimal equals also compares scale, so the balance must still be exactly "3.00".
        assertEquals(new BigDecimal("3.00"), user.balance);
        assertEquals("提现成功", withdraw("3", id));
        assertEquals("0.00", State.money(user.balance));
        JsonObject told = run("getMsg", ",\"nowPage\":\"1\"").getAsJsonArray("dataList").get(0).getAsJsonObject();
        // The first message on page 1 tells of the withdrawal, with the amount in two decimals.
        assertEquals("提现 金额：3.00元", told.get("title").getAsString() + " " + told.get("content").getAsString());
    }

    @Test
    public void aRenewalAddsAMonthToTheCurrentPlanAndIsNotListedAsAMovement() {
        user.balance = new BigDecimal("20.00");
        buy();
        // The second purchase must extend from this end date, not from now.
        Date first = server.group(WalletCmds.class).signs.get(user.uid).end;
        buy();
        Calendar expected = Calendar.getInstance();
        expected.setTime(first);
        expected.add(Calendar.MONTH, 1);
        assertEquals(expected.getTime(), server.group(WalletCmds.class).signs.get(user.uid).end);
        // The two purchases together spend the whole 20.00.
        assertEquals("0.00", State.money(user.balance));
        // Paying for a plan is not listed among the withdrawDetail movements.
        assertEquals(0, run("withdrawDetail", ",\"nowPage\":\"1\"").getAsJsonArray("dataList").size());
    }

    private void buy() {
        // purchase only makes an order; payWithWallet pays it by its orderNum.
        String order = run("purchase", ",\"signId\":\"1\",\"type\":\"0\"").getAsJsonObject("object").get("orderNum").getAsString();
        assertEquals("支付成功", run("payWithWallet", ",\"orderNum\":\"" + order + "\"").get("resultNote").getAsString());
    }
}
