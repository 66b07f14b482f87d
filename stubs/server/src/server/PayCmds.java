// Stand-in for the app's server: paying orders from the wallet.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** payWithWallet: the only way orders are paid here (WeChat and Alipay go through the billing stand-in). */
public class PayCmds implements CmdGroup {

    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("payWithWallet", this::payWithWallet);
    }

    /** {uid, orderNum}: takes the order's money from the balance, books it and runs the order's effect. */
    private JsonObject payWithWallet(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        State.Order o = state.orders.get(Cmd.str(req, "orderNum"));
        if (u == null || o == null || !o.uid.equals(u.uid)) return Cmd.fail("订单不存在");
        if (o.paid) return Cmd.fail("订单已支付");
        if (u.balance.compareTo(o.money) < 0) return Cmd.fail("余额不足");
        u.balance = u.balance.subtract(o.money);
        state.book(u, new State.Movement(o.movementType, o.money, null, state.now()));
        o.paid = true;
        o.onPaid.run();
        return Cmd.ok("支付成功");
    }
}
