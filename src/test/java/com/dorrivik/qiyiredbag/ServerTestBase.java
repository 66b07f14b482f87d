package com.dorrivik.qiyiredbag;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;
import server.RedbagServer;
import server.State;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the server stand-in on a free port for each test and points the
 * app's server setting (system property qiyiredbag.server) at it.
 */
public abstract class ServerTestBase {

    protected RedbagServer server;

    @Before
    public void startServer() throws Exception {
        server = new RedbagServer().start(0);
        System.setProperty("qiyiredbag.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qiyiredbag.server");
        RongIM.getInstance().logout(); // the IM stand-in is static: a later test's chats must not join this user's list
    }

    /** The server's state (users, SMS codes, data); an area's own state: server.group(XxxCmds.class). */
    protected State state() {
        return server.state();
    }

    /** Runs the main looper for about the given time, so that an answer that should not come would. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("", () -> System.currentTimeMillis() > end);
    }

    /**
     * Scrolls the list to the row while the server can't be reached, until the failure shows; then
     * back to the top and to the row again, as a user asking for the failed page again.
     */
    protected void scrollToAFailedPageAndAgain(RecyclerView list, int row, BooleanSupplier failure) {
        System.setProperty("qiyiredbag.server", "http://127.0.0.1:1/"); // the server can't be reached
        list.scrollToPosition(row);
        waitFor("the failure", failure);
        System.setProperty("qiyiredbag.server", server.url());
        list.scrollToPosition(0);
        waitFor("the top", () -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.scrollToPosition(row); // the failed page is asked for again
    }

    /** Runs the main looper until the condition holds; fails with the description after about 10 s. */
    protected void waitFor(String description, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + description);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
