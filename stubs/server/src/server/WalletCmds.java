// Stand-in for the app's server: the wallet area (movements, withdrawal accounts, withdrawals,
// VIP plans bought, bonus history).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Withdrawal accounts, current VIP plans and bonuses, kept here; the balance lives in State.User. */
public class WalletCmds implements CmdGroup {

    /** A withdrawal account: type "1" Alipay, "2" WeChat. */
    public static class Account {
        public final String id, uid;
        public String type, account, name;
        public boolean isDefault;

        Account(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** A plan bought: the plan's id in data.json's vipPlans and when it ends. */
    public static class Sign {
        public final String planId;
        public final Date end;

        Sign(String planId, Date end) {
            this.planId = planId;
            this.end = end;
        }
    }

    /** A bonus the platform gave a user. */
    public static class Bonus {
        public final String uid, content, time;
        public final BigDecimal amount;

        Bonus(String uid, BigDecimal amount, String content, String time) {
            this.uid = uid;
            this.amount = amount;
            this.content = content;
            this.time = time;
        }
    }

    public final List<Account> accounts = new ArrayList<>();
    /** Current plan by uid. */
    public final Map<String, Sign> signs = new HashMap<>();
    public final List<Bonus> bonuses = new ArrayList<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("withdrawDetail", this::withdrawDetail);
        cmds.put("getWithdrowAccount", this::getWithdrowAccount);
        cmds.put("insertAccount", req -> saveAccount(req, null));
        cmds.put("updateAccount", req -> saveAccount(req, Cmd.str(req, "id")));
        cmds.put("setDefaultAccount", this::setDefaultAccount);
        cmds.put("deleteAccount", this::deleteAccount);
        cmds.put("withdraw", this::withdraw);
        cmds.put("singRankList", this::singRankList);
        cmds.put("getSignRank", this::getSignRank);
        cmds.put("purchase", this::purchase);
        cmds.put("findBonus", this::findBonus);
    }

    /** Gives the user a bonus (a platform reward): kept in the history and added to the user's bonus. */
    public void addBonus(State.User u, BigDecimal amount, String content) {
        bonuses.add(new Bonus(u.uid, amount, content, state.now()));
        u.bonus = u.bonus.add(amount);
    }

    /** {uid, nowPage}: the user's movements, newest first; only the types the app names (1 to 4). */
    private JsonObject withdrawDetail(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (State.Movement m : u.movements) {
            if (!m.type.matches("[1-4]")) continue;
            JsonObject r = new JsonObject();
            r.addProperty("type", m.type);
            r.addProperty("amt", State.money(m.amount));
            r.addProperty("dateTime", m.time);
            if (m.payType != null) r.addProperty("payType", m.payType);
            rows.add(r);
        }
        Collections.reverse(rows);
        return Cmd.page(req, rows);
    }

    /** {uid}: the user's accounts. */
    private JsonObject getWithdrowAccount(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        JsonArray list = new JsonArray();
        for (Account a : accounts) {
            if (!a.uid.equals(u.uid)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", a.id);
            r.addProperty("type", a.type);
            r.addProperty("account", a.account);
            r.addProperty("name", a.name);
            r.addProperty("isDefault", a.isDefault ? "1" : "0");
            list.add(r);
        }
        JsonObject ans = Cmd.ok("获取成功");
        ans.add("dataList", list);
        return ans;
    }

    /** {uid, type, account, name, isDefault[, id]}: adds an account (id null) or changes the user's account id. */
    private JsonObject saveAccount(JsonObject req, String id) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (Cmd.empty(req, "account")) return Cmd.fail("请输入账户");
        if (Cmd.empty(req, "name")) return Cmd.fail("请输入真实姓名");
        String type = Cmd.str(req, "type");
        if (!"1".equals(type) && !"2".equals(type)) return Cmd.fail("请选择账户类型");
        Account a;
        if (id == null) {
            a = new Account(state.nextId(), u.uid);
        } else {
            a = account(u, id);
            if (a == null) return Cmd.fail("账户不存在");
        }
        a.type = type;
        a.account = Cmd.str(req, "account").trim();
        a.name = Cmd.str(req, "name").trim();
        if (id == null) accounts.add(a);
        if ("1".equals(Cmd.str(req, "isDefault"))) makeDefault(a);
        else a.isDefault = false;
        return Cmd.ok(id == null ? "添加成功" : "修改成功");
    }

    /** {uid, id}: the account becomes the user's only default. (Name chosen here.) */
    private JsonObject setDefaultAccount(JsonObject req) {
        Account a = account(state.user(Cmd.str(req, "uid")), Cmd.str(req, "id"));
        if (a == null) return Cmd.fail("账户不存在");
        makeDefault(a);
        return Cmd.ok("设置成功");
    }

    /** {uid, id}. (Name chosen here.) */
    private JsonObject deleteAccount(JsonObject req) {
        Account a = account(state.user(Cmd.str(req, "uid")), Cmd.str(req, "id"));
        if (a == null) return Cmd.fail("账户不存在");
        accounts.remove(a);
        return Cmd.ok("删除成功");
    }

    /** {uid, amt, accountId}: takes amt (at least 0.1, at most the balance) out to the user's account. */
    private JsonObject withdraw(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        BigDecimal amt;
        try {
            amt = new BigDecimal(Cmd.str(req, "amt").trim());
        } catch (RuntimeException e) {
            return Cmd.fail("输入金额格式有误！");
        }
        if (amt.stripTrailingZeros().scale() > 2) return Cmd.fail("输入金额格式有误！");
        if (amt.compareTo(new BigDecimal("0.1")) < 0) return Cmd.fail("提现金额不得低于0.1");
        Account a = account(u, Cmd.str(req, "accountId"));
        if (a == null) return Cmd.fail("请选择提现账户");
        if (amt.compareTo(u.balance) > 0) return Cmd.fail("余额不足");
        u.balance = u.balance.subtract(amt);
        state.book(u, new State.Movement("3", amt, a.type, state.now()));
        return Cmd.ok("提现成功");
    }

    /** {nowPage}: the plans of data.json's vipPlans. */
    private JsonObject singRankList(JsonObject req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement p : state.data.getAsJsonArray("vipPlans")) rows.add(p.getAsJsonObject().deepCopy());
        return Cmd.page(req, rows);
    }

    /** {uid}: the current plan with its endTime in object, or no object. */
    private JsonObject getSignRank(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        Sign s = current(u.uid);
        JsonObject ans = Cmd.ok("获取成功");
        if (s != null) {
            JsonObject o = plan(s.planId).deepCopy();
            o.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s.end));
            ans.add("object", o);
        }
        return ans;
    }

    /**
     * {uid, signId, type}: an order for one month of the plan (object: money, orderNum). Paid, the
     * plan is current for a month more: from its end if it is the current plan, else from now.
     */
    private JsonObject purchase(JsonObject req) {
        final State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        final String planId = Cmd.str(req, "signId");
        JsonObject p = plan(planId);
        if (p == null) return Cmd.fail("套餐不存在");
        // A VIP payment is booked as type "5", which the movement list does not show.
        State.Order o = state.newOrder(u.uid, new BigDecimal(p.get("price").getAsString()), "5", () -> {
            Sign s = current(u.uid);
            Calendar end = Calendar.getInstance();
            if (s != null && s.planId.equals(planId)) end.setTime(s.end);
            end.add(Calendar.MONTH, 1);
            signs.put(u.uid, new Sign(planId, end.getTime()));
        });
        JsonObject ans = Cmd.ok("下单成功");
        JsonObject obj = new JsonObject();
        obj.addProperty("money", State.money(o.money));
        obj.addProperty("orderNum", o.orderNum);
        ans.add("object", obj);
        return ans;
    }

    /** {uid, nowPage}: the user's bonuses, newest first. */
    private JsonObject findBonus(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (Bonus b : bonuses) {
            if (!b.uid.equals(u.uid)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("content", b.content);
            r.addProperty("amt", State.money(b.amount));
            r.addProperty("time", b.time);
            rows.add(0, r);
        }
        return Cmd.page(req, rows);
    }

    private Account account(State.User u, String id) {
        for (Account a : accounts) if (u != null && a.uid.equals(u.uid) && a.id.equals(id)) return a;
        return null;
    }

    private void makeDefault(Account a) {
        for (Account b : accounts) if (b.uid.equals(a.uid)) b.isDefault = b == a;
    }

    private Sign current(String uid) {
        Sign s = signs.get(uid);
        return s != null && s.end.after(new Date()) ? s : null;
    }

    private JsonObject plan(String id) {
        for (JsonElement p : state.data.getAsJsonArray("vipPlans")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        return null;
    }

}
