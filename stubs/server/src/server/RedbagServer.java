// Stand-in for the app's server: HTTP on loopback, answering the app's Retrofit service
// (POST /base, /post, /friend with a form field "json"; multipart POST /upload?type=N) and
// serving back its pages and uploads.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server: shared state, the cmd table filled by the areas listed in {@link #groups}. */
public class RedbagServer {

    /** Every area of the server; a new area adds its CmdGroup here. */
    private final List<CmdGroup> groups = Arrays.<CmdGroup>asList(
            new UserCmds(),
            new PageCmds(),
            new FeedbackCmds(),
            new PayCmds(),
            new RedbagCmds(),
            new WalletCmds(),
            new WelfareCmds(),
            new IdentifyCmds(),
            new ProfileCmds(),
            new MainMsgCmds(),
            new GrabCmds(),
            new SocialCmds());

    /** Where uploads are served: the app's picture paths hold "/qiyihongbao" (EditActivity cuts them there). */
    static final String UPLOADS = "qiyihongbao/upload/";

    private final State state = new State();
    private final Map<String, Cmd> cmds = new HashMap<>();
    private final Map<String, Path> uploads = new HashMap<>();
    private HttpServer http;
    private Path uploadDir;

    public RedbagServer() {
        state.groups = groups;
        for (CmdGroup g : groups) g.register(cmds, state);
    }

    /** Starts on the port (0 = a free one) of the loopback address. */
    public RedbagServer start(int port) throws IOException {
        uploadDir = Files.createTempDirectory("qiyiredbag-upload");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        state.setBaseUrl(url());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        for (Path p : uploads.values()) p.toFile().delete();
        uploadDir.toFile().delete();
    }

    public State state() {
        return state;
    }

    /** The running instance of an area, for its own state. */
    public <T extends CmdGroup> T group(Class<T> type) {
        return state.group(type);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw target: "//qiyihongbao/..." (a base URL ending in "/" and a path starting with one) is a path here.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "");
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post && (path.equals("base") || path.equals("post") || path.equals("friend"))) {
                String json = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).get("json");
                send(ex, 200, "application/json; charset=utf-8", dispatch(json).toString().getBytes(StandardCharsets.UTF_8));
            } else if (post && path.equals("upload")) {
                String type = form(ex.getRequestURI().getRawQuery()).get("type");
                JsonObject ans = upload(type, ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
                State.log("upload type=" + type + " -> " + ans);
                send(ex, 200, "application/json; charset=utf-8", ans.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("page/") && path.endsWith(".html") && page(path) != null) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("img/") && RedbagServer.class.getResource(path) != null) {
                send(ex, 200, "image/png", read(RedbagServer.class.getResourceAsStream(path)));
            } else if (uploads.containsKey(path)) {
                String mime = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(uploads.get(path)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Runs the request's cmd; an unknown cmd or a broken request is answered result "1". */
    JsonObject dispatch(String json) {
        JsonObject ans;
        String name = null;
        try {
            JsonObject req = new JsonParser().parse(json).getAsJsonObject();
            name = Cmd.str(req, "cmd");
            Cmd cmd = name == null ? null : cmds.get(name);
            synchronized (state) {
                ans = cmd == null ? Cmd.fail("未知命令：" + name) : cmd.run(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ans = Cmd.fail("请求有误");
        }
        State.log(json + " -> " + ans);
        return ans;
    }

    /** Saves the multipart body's file part and answers its server-relative path in picsUrl. */
    private JsonObject upload(String type, String contentType, byte[] body) throws IOException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return Cmd.fail("上传失败");
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String file = head.substring(f + 10, head.indexOf('"', f + 10));
                int dot = file.lastIndexOf('.');
                String name = (type == null ? "0" : type) + "-"
                        + UUID.randomUUID().toString().substring(0, 8) + (dot >= 0 ? file.substring(dot) : "");
                Path saved = uploadDir.resolve(name);
                Files.write(saved, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                uploads.put(UPLOADS + name, saved);
                JsonObject ans = Cmd.ok("上传成功");
                ans.addProperty("picsUrl", "/" + UPLOADS + name);
                return ans;
            }
            start = next;
        }
        return Cmd.fail("上传失败");
    }

    /** An HTML page generated from data.json's "pages" ("page/level.html" → pages.level). */
    private String page(String path) {
        JsonElement p = state.data.getAsJsonObject("pages").get(path.substring(5, path.length() - 5));
        if (p == null) return null;
        String title = p.getAsJsonObject().get("title").getAsString();
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        for (JsonElement t : p.getAsJsonObject().getAsJsonArray("text")) h.append("<p>").append(t.getAsString()).append("</p>");
        return h.append("</body></html>").toString();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
