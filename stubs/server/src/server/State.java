// Stand-in for the app's server: the state its areas share (users, SMS codes, reference data).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Users, SMS codes and the reference data of data.json, kept in memory while the server runs.
 * Area-specific state lives in the area's own CmdGroup.
 */
public class State {

    /** A user of the app. Money fields are kept as BigDecimal and answered with two places. */
    public static class User {
        public String uid, phone, name, icon, inviteCode, invitedBy, pushToken, rytoken;
        /** Third-party sign-in ids by login type ("wx", "qq", "zfb"). */
        public final Map<String, String> openIds = new HashMap<>();
        public BigDecimal balance = BigDecimal.ZERO.setScale(2), bonus = BigDecimal.ZERO.setScale(2);
        public final List<Movement> movements = new ArrayList<>();
        /** "0" not verified, "2" in review, "1" verified. */
        public String isAuthentication = "0";
        /** "0" none, "1" person, "2" business, "3" in review. */
        public String authenticationType = "0";
        public String authenticationId, city;
        public int creditValue;
        /** A disabled account is answered isEnable "1". */
        public boolean disabled;
        /** The platform forbade the user to grab red envelopes (atMe answers ifForbbiden "0"). */
        public boolean forbidden;
        /** The user's last reported place, "lon,lat" as the app sends it (getUserLocation), or null. */
        public String lonLat;

        /** Money received from red envelopes in the current month. */
        public BigDecimal monthIncome() {
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (Movement m : movements) {
                if ("2".equals(m.type) && m.time.startsWith(month)) sum = sum.add(m.amount);
            }
            return sum;
        }
    }

    /** One line of a user's account: type "1" sent, "2" received, "3" withdrawn, "4" refunded. */
    public static class Movement {
        public final String type, time, payType;
        public final BigDecimal amount;

        public Movement(String type, BigDecimal amount, String payType, String time) {
            this.type = type;
            this.amount = amount.setScale(2, RoundingMode.HALF_UP);
            this.payType = payType;
            this.time = time;
        }
    }

    /** The event of each movement type, the title of its notification (the app's words; "5" a VIP plan). */
    private static final String[] EVENTS = {"", "发红包", "收红包", "提现", "红包过期退还", "开通会员"};

    /** Books a movement on the user's account and tells the user of it in a notification (getMsg). */
    public void book(User u, Movement m) {
        u.movements.add(m);
        group(ProfileCmds.class).notify(u.uid, EVENTS[Integer.parseInt(m.type)], "金额：" + money(m.amount) + "元");
    }

    /** An order to pay (a red envelope, a VIP plan, ...); paying it moves money and runs onPaid. */
    public static class Order {
        public final String orderNum, uid, movementType;
        public final BigDecimal money;
        public final Runnable onPaid;
        public boolean paid;

        Order(String orderNum, String uid, BigDecimal money, String movementType, Runnable onPaid) {
            this.orderNum = orderNum;
            this.uid = uid;
            this.money = money.setScale(2, RoundingMode.HALF_UP);
            this.movementType = movementType;
            this.onPaid = onPaid;
        }
    }

    /** Reference data (data.json beside this class). */
    public final JsonObject data;
    /** Users by uid, in creation order. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Every area of the server (set by RedbagServer); an area reaches another's state through group(). */
    List<CmdGroup> groups;
    /** Orders by orderNum. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private String baseUrl = "";
    private int lastUid = 10000, lastId;

    public State() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server/data.json not on the class path", e);
        }
    }

    void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Absolute URL of a server-relative path ("page/level.html" → "http://127.0.0.1:port/page/level.html"). */
    public String url(String path) {
        return path.startsWith("http") ? path : baseUrl + path.replaceFirst("^\\|?/*", "");
    }

    /** Absolute URL of a page generated from data.json's "pages" (served by the server). */
    public String pageUrl(String name) {
        return url("page/" + name + ".html");
    }

    /** A fresh id for any record (SOS records, posts, ...). */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    // ---- users

    /** Creates a user with a uid, an invite code, a RongCloud token and the starting credit. */
    public User newUser() {
        User u = new User();
        u.uid = String.valueOf(++lastUid);
        do {
            u.inviteCode = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByInviteCode(u.inviteCode) != null);
        u.rytoken = u.uid + "@" + randomCode("0123456789abcdef", 16); // the chat stand-in reads the user id before "@"
        u.creditValue = data.get("newUserCredit").getAsInt();
        users.put(u.uid, u);
        return u;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public User userByOpenId(String type, String openId) {
        for (User u : users.values()) if (openId != null && openId.equals(u.openIds.get(type))) return u;
        return null;
    }

    public User userByInviteCode(String code) {
        for (User u : users.values()) if (code != null && code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    /** The running instance of an area, e.g. state.group(RedbagCmds.class).envelopes. */
    public <T extends CmdGroup> T group(Class<T> type) {
        for (CmdGroup g : groups) if (type.isInstance(g)) return type.cast(g);
        return null;
    }

    // ---- orders

    /** A new unpaid order of the user; paying it books a movement of that type and runs onPaid. */
    public Order newOrder(String uid, BigDecimal money, String movementType, Runnable onPaid) {
        Order o = new Order(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId(), uid, money,
                movementType, onPaid);
        orders.put(o.orderNum, o);
        return o;
    }

    // ---- SMS (the gateway's stand-in prints each code to the log)

    /** "Sends" a new code to the phone: keeps it and prints it to the log. */
    public String sendSms(String phone) {
        String code = randomCode("0123456789", 6);
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return code;
    }

    /** The last code sent to the phone and not used yet (for tests), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True if the code is the one sent to the phone; a right code is used up. */
    public boolean checkSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private String randomCode(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }
}
