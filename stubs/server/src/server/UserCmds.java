// Stand-in for the app's server: the user area (SMS codes, phone and third-party login, phone
// binding, own info, invite code, identity state).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;

/** Users: every answer is computed from the {@link State} the requests built. */
public class UserCmds implements CmdGroup {

    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("sendSmsCode", this::sendSmsCode);
        cmds.put("login", this::login);
        cmds.put("otherLogin", this::otherLogin);
        cmds.put("checkBindPhone", this::checkBindPhone);
        cmds.put("bindPhone", this::bindPhone);
        cmds.put("myInfo", this::myInfo);
        cmds.put("completionInviteCode", this::completionInviteCode);
        cmds.put("isAuthentication", this::isAuthentication);
    }

    /** {phoneNum}: the code goes to the log only. */
    private JsonObject sendSmsCode(JsonObject req) {
        String phone = Cmd.str(req, "phoneNum");
        if (!isPhone(phone)) return Cmd.fail("请输入正确的手机号");
        state.sendSms(phone);
        return Cmd.ok("验证码已发送");
    }

    /** {phoneNum, smsCode, token}: a right code logs in, creating the user on first login. */
    private JsonObject login(JsonObject req) {
        String phone = Cmd.str(req, "phoneNum");
        if (!isPhone(phone)) return Cmd.fail("请输入正确的手机号");
        if (!state.checkSms(phone, Cmd.str(req, "smsCode"))) return Cmd.fail("验证码错误");
        State.User u = state.userByPhone(phone);
        boolean created = u == null;
        if (created) {
            u = state.newUser();
            u.phone = phone;
            u.name = "用户" + phone.substring(7);
        }
        u.pushToken = Cmd.str(req, "token");
        return session(u, created, "登录成功");
    }

    /** {userName, userIcon, openId, token, type}: signs in by the third-party id; isBind tells if a phone is bound. */
    private JsonObject otherLogin(JsonObject req) {
        String type = Cmd.str(req, "type"), openId = Cmd.str(req, "openId");
        if (Cmd.empty(req, "type") || Cmd.empty(req, "openId")) return Cmd.fail("授权失败");
        State.User u = state.userByOpenId(type, openId);
        boolean created = u == null;
        if (created) {
            u = state.newUser();
            u.openIds.put(type, openId);
            if (!"zfb".equals(type)) u.name = Cmd.str(req, "userName"); // Alipay's userName is its auth code
            u.icon = Cmd.str(req, "userIcon");
        }
        u.pushToken = Cmd.str(req, "token");
        JsonObject a = session(u, created, "登录成功");
        a.addProperty("isBind", u.phone == null ? "0" : "1");
        return a;
    }

    /** {phone, type}: isBind "1" if the phone's user already has a sign-in of that type. */
    private JsonObject checkBindPhone(JsonObject req) {
        String phone = Cmd.str(req, "phone");
        if (!isPhone(phone)) return Cmd.fail("请输入正确的手机号");
        State.User u = state.userByPhone(phone);
        boolean bound = u != null && u.openIds.containsKey(Cmd.str(req, "type"));
        JsonObject a = Cmd.ok(bound ? "该手机号已绑定" : "该手机号可以绑定");
        a.addProperty("isBind", bound ? "1" : "0");
        return a;
    }

    /**
     * {phoneNum, smsCode, userName, userIcon, token, openId, type}: binds the phone to the
     * third-party sign-in. If the phone already has a user, the sign-in joins that user (and the
     * phoneless user of the sign-in is dropped); otherwise the sign-in's user gets the phone.
     */
    private JsonObject bindPhone(JsonObject req) {
        String phone = Cmd.str(req, "phoneNum"), type = Cmd.str(req, "type"), openId = Cmd.str(req, "openId");
        if (!isPhone(phone)) return Cmd.fail("请输入正确的手机号");
        if (Cmd.empty(req, "type") || Cmd.empty(req, "openId")) return Cmd.fail("授权信息缺失");
        State.User byPhone = state.userByPhone(phone), byOpenId = state.userByOpenId(type, openId);
        if (byPhone != null && byPhone.openIds.containsKey(type) && byPhone != byOpenId) return Cmd.fail("该手机号已绑定");
        if (byOpenId != null && byOpenId.phone != null && !phone.equals(byOpenId.phone)) return Cmd.fail("该账号已绑定其他手机号");
        if (!state.checkSms(phone, Cmd.str(req, "smsCode"))) return Cmd.fail("验证码错误");
        State.User u;
        if (byPhone != null) {
            u = byPhone;
            if (byOpenId != null && byOpenId != byPhone) state.users.remove(byOpenId.uid);
            u.openIds.put(type, openId);
            if (u.icon == null) u.icon = Cmd.str(req, "userIcon");
        } else {
            u = byOpenId != null ? byOpenId : state.newUser();
            u.openIds.put(type, openId);
            u.phone = phone;
            if (u.name == null) u.name = "zfb".equals(type) ? "用户" + phone.substring(7) : Cmd.str(req, "userName");
            if (u.icon == null) u.icon = Cmd.str(req, "userIcon");
        }
        u.pushToken = Cmd.str(req, "token");
        // A user that had no phone has not been in the app yet: it is new there.
        return session(u, byPhone == null, "绑定成功");
    }

    /** {uid}: the profile, wallet and identity fields of MainActivity, MineFragment and UserInfoActivity. */
    private JsonObject myInfo(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        JsonObject a = identity(u, Cmd.ok("获取成功"));
        a.addProperty("uid", u.uid);
        a.addProperty("name", u.name == null ? "" : u.name);
        a.addProperty("icon", u.icon == null || u.icon.isEmpty() ? "" : state.url(u.icon));
        a.addProperty("phone", u.phone == null ? "" : u.phone);
        a.addProperty("inviteCode", u.inviteCode);
        a.addProperty("creditValue", String.valueOf(u.creditValue));
        a.addProperty("creditLevel", creditLevel(u.creditValue));
        a.addProperty("amount", State.money(u.balance));
        a.addProperty("bouns", State.money(u.bonus));
        a.addProperty("objects", "0");
        return a;
    }

    /** {uid, inviteCode}: another user's code, accepted once. */
    private JsonObject completionInviteCode(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (u.invitedBy != null) return Cmd.fail("您已填写过邀请码");
        String code = Cmd.str(req, "inviteCode");
        State.User inviter = state.userByInviteCode(code == null ? null : code.trim());
        if (inviter == null) return Cmd.fail("邀请码不存在");
        if (inviter == u) return Cmd.fail("不能填写自己的邀请码");
        u.invitedBy = inviter.uid;
        return Cmd.ok("邀请码填写成功");
    }

    /** {uid}: the identity state read by MainMsgFragment and MainActivity's top bar. */
    private JsonObject isAuthentication(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        return identity(u, Cmd.ok("获取成功"));
    }

    /** Adds the identity fields; rank = place by this month's income among users of the same city. */
    private JsonObject identity(State.User u, JsonObject a) {
        a.addProperty("isAuthentication", u.isAuthentication);
        a.addProperty("authenticationType", u.authenticationType);
        if (u.authenticationId != null) a.addProperty("authenticationId", u.authenticationId);
        a.addProperty("isEnable", u.disabled ? "1" : "0");
        a.addProperty("city", u.city == null ? "" : u.city);
        int rank = 1;
        for (State.User v : state.users.values()) {
            if (Objects.equals(v.city, u.city) && v.monthIncome().compareTo(u.monthIncome()) > 0) rank++;
        }
        a.addProperty("rank", String.valueOf(rank));
        a.addProperty("monthMoney", State.money(u.monthIncome()));
        return a;
    }

    private String creditLevel(int value) {
        String name = "";
        for (JsonElement l : state.data.getAsJsonArray("creditLevels")) {
            if (value >= l.getAsJsonObject().get("min").getAsInt()) name = l.getAsJsonObject().get("name").getAsString();
        }
        return name;
    }

    private JsonObject session(State.User u, boolean created, String note) {
        JsonObject a = Cmd.ok(note);
        a.addProperty("uid", u.uid);
        a.addProperty("rytoken", u.rytoken);
        a.addProperty("isNew", created ? "0" : "1");
        return a;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
