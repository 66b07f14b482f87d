// Stand-in for the app's server: the profile area (name and avatar, version, system settings,
// phone change, service applications, notifications, platform notices, help questions, SOS contacts).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Profile, settings, help, notifications and SOS: answers computed from the requests kept here. */
public class ProfileCmds implements CmdGroup {


    /** A user's switches: isFriend "0" = others may add me; isVisible, iscomment "1" = on. */
    public static class Settings {
        public String isFriend = "0", isVisible = "1", iscomment = "1";
    }

    /** A row of a list (application, notification, SOS contact); unused fields stay null. */
    public static class Item {
        public final String id, uid, time;
        public String title, content, name, phone;

        Item(String id, String uid, String time) {
            this.id = id;
            this.uid = uid;
            this.time = time;
        }
    }

    public final Map<String, Settings> settings = new HashMap<>();
    public final List<Item> applications = new ArrayList<>();
    /** Notifications, contacts: the user's rows, oldest first. */
    public final List<Item> messages = new ArrayList<>(), contacts = new ArrayList<>();
    /** "uid/noticeId" of every platform notice read. */
    public final Set<String> noticesRead = new HashSet<>();
    /** Every SOS SMS sent: "phone: text". */
    public final List<String> sosSent = new ArrayList<>();
    private State state;

    @Override
    public void register(Map<String, Cmd> cmds, State state) {
        this.state = state;
        cmds.put("updateInfo", this::updateInfo);
        cmds.put("getVersion", this::getVersion);
        cmds.put("getSystemSet", this::getSystemSet);
        cmds.put("systemSet", this::systemSet);
        cmds.put("phoneNumExist", this::phoneNumExist);
        cmds.put("applyservice", this::applyservice);
        cmds.put("myapplyservicelist", req -> page(req, applications));
        cmds.put("getMsgImg", this::getMsgImg);
        cmds.put("getMsg", req -> page(req, messages));
        cmds.put("deleteBonusMsg", this::deleteBonusMsg);
        cmds.put("platMessageList", this::platMessageList);
        cmds.put("readPlatMessage", this::readPlatMessage);
        cmds.put("questionList", this::questionList);
        cmds.put("contactsList", this::contactsList);
        cmds.put("addContacts", this::addContacts);
        cmds.put("delContacts", this::delContacts);
        cmds.put("sendSos", this::sendSos);
    }

    /** A notification to the user (for the areas whose events the user is told of). */
    public Item notify(String uid, String title, String content) {
        Item m = new Item(state.nextId(), uid, state.now());
        m.title = title;
        m.content = content;
        messages.add(m);
        return m;
    }

    public Settings settings(String uid) {
        return settings.computeIfAbsent(uid, k -> new Settings());
    }

    /** {uid, userName, userIcon}: userIcon is an upload path or the icon URL myInfo gave. */
    private JsonObject updateInfo(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (Cmd.empty(req, "userName")) return Cmd.fail("请输入用户名");
        u.name = Cmd.str(req, "userName").trim();
        if (!Cmd.empty(req, "userIcon")) u.icon = Cmd.str(req, "userIcon");
        return Cmd.ok("保存成功");
    }

    /** {}: dataList[0] = data.json's version {num, versionName, url}. */
    private JsonObject getVersion(JsonObject req) {
        if (!state.data.has("version")) return Cmd.fail("暂无版本信息");
        JsonObject v = state.data.getAsJsonObject("version").deepCopy();
        v.addProperty("url", state.url(v.get("url").getAsString()));
        JsonObject a = Cmd.ok("获取成功");
        JsonArray list = new JsonArray();
        list.add(v);
        a.add("dataList", list);
        return a;
    }

    /** {uid}: isFriend, isVisible, iscomment. */
    private JsonObject getSystemSet(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        Settings s = settings(u.uid);
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("isFriend", s.isFriend);
        a.addProperty("isVisible", s.isVisible);
        a.addProperty("iscomment", s.iscomment);
        return a;
    }

    /** {uid, type "2" isFriend / "3" isVisible / "5" iscomment, status "0"|"1"}. */
    private JsonObject systemSet(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        String type = Cmd.str(req, "type"), status = Cmd.str(req, "status");
        if (u == null) return Cmd.fail("用户不存在");
        if (!"0".equals(status) && !"1".equals(status)) return Cmd.fail("设置有误");
        Settings s = settings(u.uid);
        if ("2".equals(type)) s.isFriend = status;
        else if ("3".equals(type)) s.isVisible = status;
        else if ("5".equals(type)) s.iscomment = status;
        else return Cmd.fail("设置有误");
        return Cmd.ok("设置成功");
    }

    /** {uid, phone, type "1" may the user take it / "2" take it with smsCode}. */
    private JsonObject phoneNumExist(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        String phone = Cmd.str(req, "phone");
        if (u == null) return Cmd.fail("用户不存在");
        if (phone == null || !phone.matches("1\\d{10}")) return Cmd.fail("请输入正确的手机号");
        if (phone.equals(u.phone)) return Cmd.fail("与当前手机号相同");
        if (state.userByPhone(phone) != null) return Cmd.fail("该手机号已注册");
        if ("1".equals(Cmd.str(req, "type"))) return Cmd.ok("该手机号可以使用");
        if (!"2".equals(Cmd.str(req, "type"))) return Cmd.fail("请求有误");
        if (!state.checkSms(phone, Cmd.str(req, "smsCode"))) return Cmd.fail("验证码错误");
        u.phone = phone;
        return Cmd.ok("修改成功");
    }

    /** {uid, title "1".."n" (data.json applyTypes), content}. */
    private JsonObject applyservice(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        JsonArray types = state.data.getAsJsonArray("applyTypes");
        int t = Cmd.empty(req, "title") ? 0 : Integer.parseInt(Cmd.str(req, "title"));
        if (u == null) return Cmd.fail("用户不存在");
        if (t < 1 || t > types.size()) return Cmd.fail("请选择申请类型");
        if (Cmd.empty(req, "content")) return Cmd.fail("请输入申请内容");
        Item a = new Item(state.nextId(), u.uid, state.now());
        a.title = types.get(t - 1).getAsString();
        a.content = Cmd.str(req, "content").trim();
        applications.add(a);
        return Cmd.ok("申请已提交");
    }

    /** {uid, nowPage}: the user's rows of the list, newest first, a page of them. */
    private JsonObject page(JsonObject req, List<Item> all) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        List<JsonObject> mine = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).uid.equals(u.uid)) mine.add(row(all.get(i)));
        return Cmd.page(req, mine);
    }

    private static JsonObject row(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("time", it.time);
        o.addProperty("title", it.title);
        o.addProperty("content", it.content);
        o.addProperty("name", it.name);
        o.addProperty("phone", it.phone);
        return o;
    }

    /** {}: the picture shown with notifications. */
    private JsonObject getMsgImg(JsonObject req) {
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("msgImg", state.url(state.data.get("msgImg").getAsString()));
        return a;
    }

    /** {uid, msgid}. */
    private JsonObject deleteBonusMsg(JsonObject req) {
        return remove(messages, Cmd.str(req, "uid"), Cmd.str(req, "msgid"), "消息不存在", "删除成功");
    }

    /** {uid}: data.json's notices, newest first: id, title, time. */
    private JsonObject platMessageList(JsonObject req) {
        JsonArray notices = state.data.getAsJsonArray("notices"), list = new JsonArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("title", page(n.get("page").getAsString()).get("title").getAsString());
            o.addProperty("time", n.get("time").getAsString());
            list.add(o);
        }
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", list);
        return a;
    }

    /** {uid, messageId}: the notice's title, time, text and page url; it counts as read. */
    private JsonObject readPlatMessage(JsonObject req) {
        JsonArray notices = state.data.getAsJsonArray("notices");
        String id = Cmd.str(req, "messageId");
        int i = id == null || !id.matches("\\d+") ? 0 : Integer.parseInt(id);
        if (i < 1 || i > notices.size()) return Cmd.fail("消息不存在");
        JsonObject n = notices.get(i - 1).getAsJsonObject(), page = page(n.get("page").getAsString());
        StringBuilder text = new StringBuilder();
        for (JsonElement t : page.getAsJsonArray("text")) text.append(text.length() > 0 ? "\n" : "").append(t.getAsString());
        noticesRead.add(Cmd.str(req, "uid") + "/" + id);
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("title", page.get("title").getAsString());
        a.addProperty("time", n.get("time").getAsString());
        a.addProperty("content", text.toString());
        a.addProperty("url", state.pageUrl(n.get("page").getAsString()));
        return a;
    }

    /** {}: the help questions of data.json: title and the url of the answer page. */
    private JsonObject questionList(JsonObject req) {
        JsonArray list = new JsonArray();
        int id = 0;
        for (JsonElement q : state.data.getAsJsonArray("questions")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(++id));
            o.addProperty("title", page(q.getAsString()).get("title").getAsString());
            o.addProperty("url", state.pageUrl(q.getAsString()));
            list.add(o);
        }
        JsonObject a = Cmd.ok("获取成功");
        a.add("dataList", list);
        return a;
    }

    private JsonObject page(String name) {
        return state.data.getAsJsonObject("pages").getAsJsonObject(name);
    }

    /** {uid}: the user's SOS contacts; objects "0" (SOS is open to every user; "1" would hide it). */
    private JsonObject contactsList(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        JsonArray list = new JsonArray();
        for (Item c : contacts) if (c.uid.equals(u.uid)) list.add(row(c));
        JsonObject a = Cmd.ok("获取成功");
        a.addProperty("objects", "0");
        a.add("dataList", list);
        return a;
    }

    /** {uid, name, phone}: at most 3 contacts, each phone once. */
    private JsonObject addContacts(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        if (Cmd.empty(req, "name") || Cmd.empty(req, "phone")) return Cmd.fail("联系人信息不全");
        int n = 0;
        for (Item c : contacts) {
            if (!c.uid.equals(u.uid)) continue;
            if (c.phone.equals(Cmd.str(req, "phone"))) return Cmd.fail("该联系人已添加");
            n++;
        }
        if (n >= 3) return Cmd.fail("最多添加3位紧急联系人");
        Item c = new Item(state.nextId(), u.uid, state.now());
        c.name = Cmd.str(req, "name");
        c.phone = Cmd.str(req, "phone");
        contacts.add(c);
        return Cmd.ok("添加成功");
    }

    /** {uid, id}. */
    private JsonObject delContacts(JsonObject req) {
        return remove(contacts, Cmd.str(req, "uid"), Cmd.str(req, "id"), "联系人不存在", "删除成功");
    }

    /** {uid, phone}: an SOS SMS to one of the user's contacts (the SMS gateway's stand-in logs it). */
    private JsonObject sendSos(JsonObject req) {
        State.User u = state.user(Cmd.str(req, "uid"));
        if (u == null) return Cmd.fail("用户不存在");
        for (Item c : contacts) {
            if (c.uid.equals(u.uid) && c.phone.equals(Cmd.str(req, "phone"))) {
                String text = c.name + "，" + (u.name == null ? u.phone : u.name) + "向您发出SOS求助"
                        + (u.lonLat == null ? "" : "，位置（经度,纬度）：" + u.lonLat);
                sosSent.add(c.phone + ": " + text);
                System.out.println("[sms] " + c.phone + " " + text);
                return Cmd.ok("发送成功");
            }
        }
        return Cmd.fail("不是您的紧急联系人");
    }

    private JsonObject remove(List<Item> list, String uid, String id, String missing, String note) {
        for (Item it : list) {
            if (it.id.equals(id) && it.uid.equals(uid)) {
                list.remove(it);
                return Cmd.ok(note);
            }
        }
        return Cmd.fail(missing);
    }
}
