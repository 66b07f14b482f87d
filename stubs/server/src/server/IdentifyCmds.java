// Stand-in for the app's server: identity verification (region tree, person and business
// submissions, upgrade to business) and the platform's review of them.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Verifications by id. Review rule: a submission or upgrade is approved reviewSeconds after it
 * was made (data.json identify.reviewSeconds).
 */
public class IdentifyCmds implements CmdGroup {

    /** A submitted verification: type "1" person, "2" business; town is a town id; photos are upload paths. */
    public static class Verification {
        public final String id, uid;
        public String type, name, idCode, town, idIconUp, idIconDown, orgCreditCode, idIconHand, orgIcon;
        public boolean approved;

        Verification(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    public final Map<String, Verification> verifications = new LinkedHashMap<>();
    /** Seconds from a submission to its approval; tests may change it. */
    public int reviewSeconds;
    private State state;
    private JsonObject data;
    private Timer timer;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        data = state.data.getAsJsonObject("identify");
        reviewSeconds = data.get("reviewSeconds").getAsInt();
        cmds.put("getAddress", this::getAddress);
        cmds.put("identify", this::identify);
        cmds.put("getIdentifyInfo", this::getIdentifyInfo);
        cmds.put("updateIdentify", this::updateIdentify);
    }

    /** {uid}: the region tree (provinceList → cityList → townList). */
    private JsonObject getAddress(JsonObject req) {
        JsonObject a = Cmd.ok("获取成功");
        a.add("provinceList", data.get("provinceList").deepCopy());
        return a;
    }

    /** {uid, type, name, idCode, city (town id), idIconUp, idIconDown, orgCreditCode, idIconHand, orgIcon}. */
    private JsonObject identify(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (!"0".equals(u.isAuthentication)) return Cmd.fail("2".equals(u.isAuthentication) ? "已提交认证信息,请等待审核" : "您已通过认证");
        String type = Cmd.str(req, "type");
        if (!"1".equals(type) && !"2".equals(type)) return Cmd.fail("认证类型有误");
        if (Cmd.empty(req, "name") || Cmd.empty(req, "idCode")) return Cmd.fail("请输入姓名和身份证号");
        if (cityName(Cmd.str(req, "city")) == null) return Cmd.fail("请选择城市");
        if (Cmd.empty(req, "idIconUp") || Cmd.empty(req, "idIconDown")) return Cmd.fail("请上传身份证正反面");
        if ("2".equals(type) && Cmd.empty(req, "orgCreditCode")) return Cmd.fail("请输入企业统一社会信用代码");
        if ("2".equals(type) && Cmd.empty(req, "orgIcon")) return Cmd.fail("请上传营业执照");
        Verification v = new Verification(state.nextId(), u.uid);
        v.type = type;
        v.name = Cmd.str(req, "name").trim();
        v.idCode = Cmd.str(req, "idCode").trim();
        v.town = Cmd.str(req, "city");
        v.idIconUp = Cmd.str(req, "idIconUp");
        v.idIconDown = Cmd.str(req, "idIconDown");
        v.orgCreditCode = Cmd.str(req, "orgCreditCode");
        v.idIconHand = Cmd.str(req, "idIconHand");
        v.orgIcon = Cmd.str(req, "orgIcon");
        verifications.put(v.id, v);
        u.isAuthentication = "2";
        u.authenticationType = "3";
        u.authenticationId = v.id;
        review(v);
        return Cmd.ok("提交成功,请等待审核");
    }

    /** {uid, id}: the user's own verification; city is its town id, photos are full URLs. */
    private JsonObject getIdentifyInfo(JsonObject req) {
        Verification v = verifications.get(Cmd.str(req, "id"));
        if (v == null || !v.uid.equals(Cmd.str(req, "uid"))) return Cmd.fail("认证信息不存在");
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("type", v.type);
        a.addProperty("name", v.name);
        a.addProperty("idCode", v.idCode);
        a.addProperty("city", v.town);
        if (v.orgCreditCode != null) a.addProperty("orgCreditCode", v.orgCreditCode);
        String[][] photos = {{"idIconUp", v.idIconUp}, {"idIconDown", v.idIconDown}, {"idIconHand", v.idIconHand}, {"orgIcon", v.orgIcon}};
        for (String[] p : photos) {
            if (p[1] != null && !p[1].isEmpty()) a.addProperty(p[0], state.url(p[1]));
        }
        return a;
    }

    /** {uid, authenticationId, orgCreditCode, orgIcon, idIconHand}: an approved person asks to become business. */
    private JsonObject updateIdentify(JsonObject req) {
        Verification v = verifications.get(Cmd.str(req, "authenticationId"));
        if (v == null || !v.uid.equals(Cmd.str(req, "uid"))) return Cmd.fail("认证信息不存在");
        if (!v.approved || !"1".equals(v.type)) return Cmd.fail("只有已通过的个人认证可以升级");
        if (Cmd.empty(req, "orgCreditCode")) return Cmd.fail("请输入企业统一社会信用代码");
        v.type = "2";
        v.approved = false;
        v.orgCreditCode = Cmd.str(req, "orgCreditCode").trim();
        v.orgIcon = Cmd.str(req, "orgIcon");
        v.idIconHand = Cmd.str(req, "idIconHand");
        state.user(v.uid).authenticationType = "3"; // in review; the person verification still holds
        review(v);
        return Cmd.ok("已提交升级申请,请等待审核");
    }

    /** The platform's review: approves v after reviewSeconds. */
    private void review(final Verification v) {
        if (timer == null) timer = new Timer("identify-review", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (state) {
                    v.approved = true;
                    State.User u = state.user(v.uid);
                    u.isAuthentication = "1";
                    u.authenticationType = v.type;
                    u.city = cityName(v.town);
                    State.log("identify review: " + v.id + " approved");
                }
            }
        }, reviewSeconds * 1000L);
    }

    /** The name of the city that holds the town, or null for an unknown town. */
    private String cityName(String townId) {
        for (JsonElement p : data.getAsJsonArray("provinceList")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("townList")) {
                    if (t.getAsJsonObject().get("townId").getAsString().equals(townId)) {
                        return c.getAsJsonObject().get("cityName").getAsString();
                    }
                }
            }
        }
        return null;
    }
}
