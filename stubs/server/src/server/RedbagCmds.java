// Stand-in for the app's server: the red envelope area (sending, styles, collections, the
// messages that tell users in range of a live envelope).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Red envelopes and what other areas read of them: ranges, the split rule, messages, collections. */
public class RedbagCmds implements CmdGroup {

    public static final String UNPAID = "unpaid", LIVE = "live", USED_UP = "usedUp", EXPIRED = "expired";

    /** A centre and a radius in metres. */
    public static class Range {
        public final double lon, lat;
        public final int scope;

        public Range(double lon, double lat, int scope) {
            this.lon = lon;
            this.lat = lat;
            this.scope = scope;
        }
    }

    /** One grab: who, how much, when. */
    public static class Grab {
        public final String uid, time;
        public final BigDecimal share;

        Grab(String uid, BigDecimal share, String time) {
            this.uid = uid;
            this.share = share;
            this.time = time;
        }
    }

    /** A red envelope; pwd: its command is a secret password (sent and answered as isPwd "0"). */
    public static class Envelope {
        public String id, uid, type, command, content, style, myLocation, orderNum, time;
        public BigDecimal amount, fee;
        public int count;
        /** Expiry time in milliseconds. */
        public long expiry;
        public boolean pwd;
        public final List<String> pics = new ArrayList<>();
        public final List<Range> ranges = new ArrayList<>();
        public String state = UNPAID;
        public final List<Grab> grabs = new ArrayList<>();
        /** Users who got its message already. */
        public final Set<String> reached = new HashSet<>();

        public BigDecimal rest() {
            BigDecimal r = amount;
            for (Grab g : grabs) r = r.subtract(g.share);
            return r;
        }

        public int remaining() {
            return count - grabs.size();
        }
    }

    /** A line of a user's message list (MainMsgFragment): type "5" red envelope (bonusId), "6" welfare. */
    public static class Message {
        public final String id, type, time;
        public String bonusId, commonwealId, title, content, icon;
        /** "0" unread, "1" read. */
        public String isRead = "0";

        Message(String id, String type, String time) {
            this.id = id;
            this.type = type;
            this.time = time;
        }
    }

    /** A collected address (myCollection type "2"). */
    public static class Address {
        public final String id, address, time;
        public final double lon, lat;

        public Address(String id, String address, double lon, double lat, String time) {
            this.id = id;
            this.address = address;
            this.lon = lon;
            this.lat = lat;
            this.time = time;
        }
    }

    /** Envelopes by id. */
    public final Map<String, Envelope> envelopes = new LinkedHashMap<>();
    /** Message lists by uid, newest first. */
    public final Map<String, List<Message>> messages = new HashMap<>();
    /** Collected envelopes by uid: envelope id → time of collecting, in collecting order. */
    public final Map<String, Map<String, String>> collected = new HashMap<>();
    /** Collected addresses by uid. */
    public final Map<String, List<Address>> addresses = new HashMap<>();
    private final Random random = new Random();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("getBonusSet", this::getBonusSet);
        cmds.put("bonusSend", this::bonusSend);
        cmds.put("getRedStyle", this::getRedStyle);
        cmds.put("myCollection", this::myCollection);
    }

    // ---- rules other areas use

    /** True if the place "lon,lat" lies in one of the envelope's ranges. */
    public boolean inRange(Envelope e, String lonLat) {
        if (lonLat == null || !lonLat.contains(",")) return false;
        String[] p = lonLat.split(",");
        double lon = Double.parseDouble(p[0].trim()), lat = Double.parseDouble(p[1].trim());
        for (Range r : e.ranges) if (distance(lon, lat, r.lon, r.lat) <= r.scope) return true;
        return false;
    }

    /** Metres between two points (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * The next grab's share: the rest split among the remaining count, every share at least 0.01,
     * at most twice the average of the rest; the last share takes the rest, so shares add up exactly.
     */
    public BigDecimal share(Envelope e) {
        int n = e.remaining();
        long cents = e.rest().movePointRight(2).longValueExact();
        if (n <= 1) return e.rest();
        long bound = Math.min(cents - (n - 1), 2 * cents / n);
        return BigDecimal.valueOf(1 + (long) (random.nextDouble() * bound), 2);
    }

    /** Books a grab of a live envelope (the caller checks range and repeats): the share goes to the user's balance. */
    public Grab grab(Envelope e, State.User u) {
        Grab g = new Grab(u.uid, share(e), state.now());
        e.grabs.add(g);
        u.balance = u.balance.add(g.share);
        state.book(u, new State.Movement("2", g.share, null, g.time));
        if (e.remaining() == 0) e.state = USED_UP;
        return g;
    }

    /** Live envelopes past their expiry become expired; their rest goes back to the sender (movement "4"). */
    public void expire() {
        for (Envelope e : envelopes.values()) {
            if (!LIVE.equals(e.state) || e.expiry > System.currentTimeMillis()) continue;
            e.state = EXPIRED;
            State.User u = state.user(e.uid);
            if (u != null && e.rest().signum() > 0) {
                u.balance = u.balance.add(e.rest());
                state.book(u, new State.Movement("4", e.rest(), null, state.now()));
            }
        }
    }

    /** Collects the place for the user, worded as the app's geocoder words it; a place collected already stays once. */
    public void collectAddress(String uid, double lon, double lat) {
        List<Address> mine = addresses.computeIfAbsent(uid, k -> new ArrayList<>());
        for (Address d : mine) if (d.lon == lon && d.lat == lat) return;
        String words = String.format(Locale.ROOT, "%s%.4f°, %s%.4f°", lat < 0 ? "南纬" : "北纬", Math.abs(lat),
                lon < 0 ? "西经" : "东经", Math.abs(lon));
        mine.add(new Address(state.nextId(), words, lon, lat, state.now()));
    }

    /** A new unread message at the top of the user's list. */
    public Message addMessage(String uid, String type) {
        Message m = new Message(state.nextId(), type, state.now());
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, m);
        return m;
    }

    /** Gives the user the message of every live envelope whose ranges hold the user's last place, once each. */
    public void deliver(State.User u) {
        expire();
        for (Envelope e : envelopes.values()) {
            if (!LIVE.equals(e.state) || e.reached.contains(u.uid) || !inRange(e, u.lonLat)) continue;
            e.reached.add(u.uid);
            State.User sender = state.user(e.uid);
            Message m = addMessage(u.uid, "5");
            m.bonusId = e.id;
            m.title = sender == null ? "" : sender.name;
            m.icon = sender == null || sender.icon == null ? "" : state.url(sender.icon);
            m.content = e.content;
        }
    }

    /** The user's sending terms: those of the current VIP plan, else data.json's bonusSet. */
    public JsonObject terms(String uid) {
        WalletCmds.Sign s = state.group(WalletCmds.class).signs.get(uid);
        if (s != null && s.end.after(new Date())) {
            for (JsonElement p : state.data.getAsJsonArray("vipPlans")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(s.planId)) return p.getAsJsonObject();
            }
        }
        return state.data.getAsJsonObject("bonusSet");
    }

    // ---- cmds

    /** {uid}: the sending terms in object (derate ‰, minValue per share, minMoney least fee). */
    private JsonObject getBonusSet(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        JsonObject a = Cmd.ok("获取成功");
        a.add("object", terms(u.uid).deepCopy());
        return a;
    }

    /** The fee of an amount: derate ‰ of it, at least minMoney. */
    static BigDecimal fee(BigDecimal amount, JsonObject terms) {
        BigDecimal fee = amount.multiply(new BigDecimal(terms.get("derate").getAsString())).movePointLeft(3)
                .setScale(2, RoundingMode.HALF_UP);
        return fee.max(new BigDecimal(terms.get("minMoney").getAsString()));
    }

    /**
     * {uid, type ("1" own content, "2" re-send the collected envelope whose id is in style), amt,
     * num, expireTime (hours), dics [{longitudeLatitude, scope km}], command, isPwd, content, pics,
     * myLocation, deduction (the fee), totalMoney}: an unpaid envelope and its order in object
     * {money, orderNum}; paying the order makes it live.
     */
    private JsonObject bonusSend(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        Envelope e = new Envelope();
        try {
            e.amount = new BigDecimal(Cmd.str(req, "amt")).setScale(2, RoundingMode.UNNECESSARY);
            e.count = Integer.parseInt(Cmd.str(req, "num"));
            e.expiry = System.currentTimeMillis() + Long.parseLong(Cmd.str(req, "expireTime")) * 3600_000L;
            for (JsonElement d : req.getAsJsonArray("dics")) {
                String[] p = Cmd.str(d.getAsJsonObject(), "longitudeLatitude").split(",");
                double km = Double.parseDouble(Cmd.str(d.getAsJsonObject(), "scope"));
                e.ranges.add(new Range(Double.parseDouble(p[0]), Double.parseDouble(p[1]), (int) (km * 1000)));
            }
        } catch (RuntimeException ex) {
            return Cmd.fail("红包信息有误");
        }
        JsonObject terms = terms(u.uid);
        BigDecimal minValue = new BigDecimal(terms.get("minValue").getAsString());
        if (e.count < 1 || e.amount.signum() <= 0) return Cmd.fail("请输入红包金额和个数");
        if (e.amount.compareTo(minValue.multiply(BigDecimal.valueOf(e.count))) < 0) {
            return Cmd.fail("单个红包不得低于" + minValue + "元");
        }
        if (e.ranges.isEmpty() || e.ranges.size() > 3) return Cmd.fail("请设置1至3个投放范围");
        if (Cmd.empty(req, "command")) return Cmd.fail("请输入红包口令");
        e.fee = fee(e.amount, terms);
        BigDecimal total = e.amount.add(e.fee);
        if (!e.fee.toPlainString().equals(Cmd.str(req, "deduction")) || !total.toPlainString().equals(Cmd.str(req, "totalMoney"))) {
            return Cmd.fail("金额有误，请重新填写");
        }
        e.type = Cmd.str(req, "type");
        if ("2".equals(e.type)) {
            Envelope from = envelopes.get(Cmd.str(req, "style"));
            if (from == null || !collected.getOrDefault(u.uid, new HashMap<>()).containsKey(from.id)) {
                return Cmd.fail("请选择收藏的红包");
            }
            e.content = from.content;
            e.style = from.style;
            e.pics.addAll(from.pics);
        } else {
            if (Cmd.empty(req, "content")) return Cmd.fail("请输入红包内容");
            if (style(Cmd.str(req, "style")) == null) return Cmd.fail("请选择红包样式");
            e.content = Cmd.str(req, "content");
            e.style = Cmd.str(req, "style");
            if (!Cmd.empty(req, "pics")) for (String p : Cmd.str(req, "pics").split(",")) e.pics.add(p);
        }
        e.id = state.nextId();
        e.uid = u.uid;
        e.command = Cmd.str(req, "command");
        e.pwd = "0".equals(Cmd.str(req, "isPwd"));
        e.myLocation = Cmd.str(req, "myLocation");
        e.time = state.now();
        e.orderNum = state.newOrder(u.uid, total, "1", () -> goLive(e)).orderNum;
        envelopes.put(e.id, e);
        JsonObject o = new JsonObject();
        o.addProperty("money", State.money(total));
        o.addProperty("orderNum", e.orderNum);
        JsonObject a = Cmd.ok("红包已生成，请支付");
        a.add("object", o);
        return a;
    }

    private void goLive(Envelope e) {
        e.state = LIVE;
        for (State.User u : state.users.values()) deliver(u);
    }

    /** A style of data.json's redStyles by id, or null. */
    public JsonObject style(String id) {
        for (JsonElement s : state.data.getAsJsonArray("redStyles")) {
            if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    /** {nowPage}: the styles, pictures as absolute URLs. */
    private JsonObject getRedStyle(JsonObject req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement s : state.data.getAsJsonArray("redStyles")) {
            JsonObject r = s.getAsJsonObject().deepCopy();
            r.addProperty("winpic", state.url(r.get("winpic").getAsString()));
            r.addProperty("details", state.url(r.get("details").getAsString()));
            rows.add(r);
        }
        return Cmd.page(req, rows);
    }

    /** {uid, type "1" envelopes / "2" addresses, nowPage}: the user's collections, latest first. */
    private JsonObject myCollection(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        if ("2".equals(Cmd.str(req, "type"))) {
            for (Address d : addresses.getOrDefault(u.uid, new ArrayList<>())) {
                JsonObject r = new JsonObject();
                r.addProperty("id", d.id);
                r.addProperty("address", d.address);
                r.addProperty("latidute", String.valueOf(d.lat));
                r.addProperty("longidute", String.valueOf(d.lon));
                r.addProperty("dateTime", d.time);
                rows.add(0, r);
            }
        } else {
            for (Map.Entry<String, String> c : collected.getOrDefault(u.uid, new LinkedHashMap<>()).entrySet()) {
                Envelope e = envelopes.get(c.getKey());
                State.User s = state.user(e.uid);
                JsonObject r = new JsonObject();
                r.addProperty("id", e.id);
                r.addProperty("bonusId", e.id);
                r.addProperty("senderId", e.uid);
                r.addProperty("name", s == null ? "" : s.name);
                r.addProperty("icon", s == null || s.icon == null ? "" : state.url(s.icon));
                r.addProperty("amt", State.money(e.amount));
                r.addProperty("content", e.content);
                JsonObject st = style(e.style);
                if (st != null) r.addProperty("winpic", state.url(st.get("winpic").getAsString()));
                r.addProperty("dateTime", c.getValue());
                rows.add(0, r);
            }
        }
        return Cmd.page(req, rows);
    }

}
