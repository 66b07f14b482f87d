/*
 * Publishes welfare posts through dispatch and moves them through review by shifting their
 * timestamps back instead of waiting. The status codes asserted in myCommonwealList are "1"
 * pending, "2" published, "3" expired and "4" rejected.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The platform's review rule of data.json's "commonweal": pending → published or rejected → expired; an edit is reviewed again. */
public class WelfareReviewTest {

    private final RedbagServer server = new RedbagServer();
    private final WelfareCmds welfare = server.group(WelfareCmds.class);
    private final String uid = server.state().newUser().uid;

    private JsonObject send(String json) {
        // Single quotes become double quotes and UID becomes the user's uid, so commands need no
        // escaping; a quote inside a title would be changed too.
        return server.dispatch(json.replace('\'', '"').replace("UID", uid));
    }

    private String publish(String id, String title) {
        send("{'cmd':'publishCommonweal','uid':'UID','id':'" + id + "','type':'2','title':'" + title
                + "','content':'每周六上午','dics':[{'longitudeLatitude':'116.4,39.9','scope':'2'}]}");
        // An empty id publishes a new post, whose id is then read as the last key of posts; this
        // relies on that map keeping insertion order.
        return id.isEmpty() ? String.valueOf(welfare.posts.keySet().toArray()[welfare.posts.size() - 1]) : id;
    }

    private String titles(String status) {
        StringBuilder b = new StringBuilder();
        send("{'cmd':'myCommonwealList','uid':'UID','type':'" + status + "','nowPage':'1'}").getAsJsonArray("dataList")
                .forEach(r -> b.append(r.getAsJsonObject().get("theme").getAsString()).append(';'));
        return b.toString();
    }

    @Test
    public void postsMoveOnByTheClock() {
        String visit = publish("", "陪老人聊天");
        publish("", "网络赌博");
        // The newest post is listed first.
        assertEquals("网络赌博;陪老人聊天;", titles("1"));

        // Moving each sentAt back by the full review time ends both reviews. One post is published
        // and the other rejected.
        for (WelfareCmds.Post p : welfare.posts.values()) p.sentAt -= welfare.reviewSeconds * 1000;
        assertEquals("", titles("1"));
        assertEquals("陪老人聊天;", titles("2"));
        assertEquals("网络赌博;", titles("4"));

        // One minute short of showSeconds, the post is still published. The next minute expires
        // it.
        welfare.posts.get(visit).publishedAt -= welfare.showSeconds * 1000 - 60_000;
        assertEquals("陪老人聊天;", titles("2"));
        welfare.posts.get(visit).publishedAt -= 60_000;
        assertEquals("陪老人聊天;", titles("3"));

        // Editing the expired post by its id sends it back to review under the new title.
        publish(visit, "陪老人下棋");
        assertEquals("陪老人下棋;", titles("1"));
        assertEquals("", titles("3"));
    }
}
