/*
 * Starts a real RedbagServer before each test, stops it after, and drives the phone login over
 * HTTP posts to the "base" path. The test asks for a code and reads the sent code back from the
 * server's state. It then checks three things: a different code is refused and creates no user,
 * the sent code logs in with the uid stored for that phone, and the same code used again is
 * refused. post wraps each JSON command as a url-encoded form field named json and parses the
 * reply body as one JSON object.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The phone login rule over HTTP: only the code that was sent logs in, once. */
public class SmsLoginTest {

    private RedbagServer server;

    @Before
    public void start() throws Exception {
        // The port reaches the server only through start; post builds every address from
        // server.url(), so nothing below depends on which port is used.
        server = new RedbagServer().start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void onlyTheSentCodeLogsIn() throws Exception {
        assertEquals("0", post("{\"cmd\":\"sendSmsCode\",\"phoneNum\":\"13800000001\"}").get("result").getAsString());
        String code = server.state().smsCode("13800000001");
        // Picks a code sure to differ from the sent one: "111111" when the sent code is "000000",
        // otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";

        JsonObject refused = post("{\"cmd\":\"login\",\"phoneNum\":\"13800000001\",\"smsCode\":\"" + wrong + "\"}");
        assertEquals("1", refused.get("result").getAsString());
        // A refused login must leave no user behind for that phone.
        assertNull(server.state().userByPhone("13800000001"));

        JsonObject ok = post("{\"cmd\":\"login\",\"phoneNum\":\"13800000001\",\"smsCode\":\"" + code + "\"}");
        assertEquals("0", ok.get("result").getAsString());
        assertEquals("0", ok.get("isNew").getAsString());
        // The uid in the answer must be the one the server stored for this phone.
        assertEquals(server.state().userByPhone("13800000001").uid, ok.get("uid").getAsString());

        // Reusing the accepted code is refused, so a code logs in only once.
        assertEquals("1", post("{\"cmd\":\"login\",\"phoneNum\":\"13800000001\",\"smsCode\":\"" + code + "\"}")
                .get("result").getAsString());
    }

    private JsonObject post(String json) throws Exception {
        // Every command goes to the one "base" path, and the command name travels inside the JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "base").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is json=<url-encoded JSON>, matching the form content type set above;
            // encoding keeps quotes, braces and non-ASCII text intact.
            out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so such a reply fails the test instead
        // of being parsed.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
