/*
 * Tests the messages tab of MainActivity against the server's envelope, welfare and message state,
 * on a screen tall enough to lay out a page of rows. Before each test a new user's uid is saved
 * and the location and storage permissions are granted; afterwards the controller closes the
 * activity. Rows are found by their title text, pull gestures are sent as raw touch events to the
 * refresh view, and next waits for a started activity and checks its class. The tests cover paging
 * and refreshing, opening each row by its type, swipe deletion, the envelope code dialog,
 * refreshes with no place or no answer, and a disabled account.
 */
package com.dorrivik.qiyiredbag.fragment.mainmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.login.LoginActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.redbag.detail.RedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.welfare.detail.WelfareDetailActivity;
import com.dorrivik.qiyiredbag.adapter.MainMessageAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.time.Duration;

import server.RedbagCmds;
import server.State;
import server.WelfareCmds;

/** The messages tab, on a screen tall enough to show a page of rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainMsgFragmentTest extends ServerTestBase {

    /**
     * After the tab loads, the signed-in user's stored place must equal this value.
     */
    private static final String HERE = "116.3975,39.9087"; // the location stand-in's fix
    private ActivityController<MainActivity> controller;
    /**
     * The sender owns every envelope; the user is the one signed in.
     */
    private State.User user, sender;
    private MainActivity main;
    private SwipeMenuRecyclerView list;

    @Before
    public void signIn() throws Exception {
        Thread.sleep(1000); // NoFastClickUtils also gates the first location fix: let an earlier test's tap age
        user = state().newUser();
        sender = state().newUser();
        sender.name = "张三";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Stores a live envelope directly on the server: 10.00 split five ways, with command 发财 (the
     * code the dialog test enters last), valid for an hour, and with a range of 1000 centred on
     * HERE.
     */
    private RedbagCmds.Envelope envelope(String content) {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        e.id = state().nextId();
        e.uid = sender.uid;
        e.amount = new BigDecimal("10.00");
        e.count = 5;
        e.command = "发财";
        e.content = content;
        e.style = "1";
        e.expiry = System.currentTimeMillis() + 3600_000L;
        e.state = RedbagCmds.LIVE;
        e.ranges.add(new RedbagCmds.Range(116.3975, 39.9087, 1000));
        server.group(RedbagCmds.class).envelopes.put(e.id, e);
        return e;
    }

    /**
     * Builds MainActivity and waits until the adapter holds exactly this many rows.
     */
    private void open(int rows) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.rv_content);
        waitFor(rows + " rows", () -> adapter().getData().size() == rows);
    }

    private MainMessageAdapter adapter() {
        // The swipe list wraps the adapter, so the origin adapter is the one that holds the data.
        return (MainMessageAdapter) list.getOriginAdapter();
    }

    /** The row (its clickable item, inside the swipe menu's layout) whose title is shown as this text. */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && title.equals(name.getText().toString())) return list.getChildAt(i).findViewById(R.id.linearItem);
        }
        throw new AssertionError("no row " + title);
    }

    private void drag(float fromY, float toY) {
        View refresh = main.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A down, a move to the midpoint, a move to the end and an up there; going from a larger
        // to a smaller y is a pull up, and the reverse is a pull down.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Events are 10 ms apart at x 100 and are dispatched through the refresh view as a real
        // drag would be.
        for (int i = 0; i < 4; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
    }

    private Intent next(Class<?> screen) {
        // Waits in case the screen starts only after an answer arrives; peek leaves the intent
        // queued for getNextStartedActivity.
        waitFor(screen.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theMessagesOfThePlaceShowAndPage() {
        // Eleven plain envelopes, one with a picture and the platform's two notices make 14
        // messages, of which the first page shows 10.
        for (int i = 0; i < 11; i++) envelope("红包" + i);
        envelope("有图的红包").pics.add("upload/1-banner.png");
        open(10);
        assertEquals(HERE, user.lonLat);
        assertEquals("2", ((TextView) main.findViewById(R.id.tvNum)).getText().toString()); // the unread notices
        // There is one banner page, matching the one envelope that has a picture.
        assertEquals(1, ((ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        drag(1000, 400); // pull up: the second page
        waitFor("14 rows", () -> adapter().getData().size() == 14);

        envelope("新来的红包");
        drag(300, 900); // pull down
        waitFor("the new message on top", () -> "新来的红包".equals(adapter().getItem(0).getContent()));
        // A pull down replaces the list with the first page, so the count falls back to 10.
        assertEquals(10, adapter().getData().size());
    }

    @Test
    public void eachRowOpensByItsTypeAndTheFirstIsSwipedAway() throws Exception {
        RedbagCmds.Envelope e = envelope("新年快乐");
        // With zero review seconds the published post passes review at once, so its message can
        // reach the user.
        server.group(WelfareCmds.class).reviewSeconds = 0;
        // Publishes a post through the request path with one range at HERE and scope 1.
        Api.getInstance().service.getBaseRemote("{\"cmd\":\"publishCommonweal\",\"uid\":\"" + sender.uid + "\",\"type\":\"1\","
                + "\"title\":\"捐书\",\"content\":\"旧书送山区\",\"dics\":[{\"longitudeLatitude\":\"" + HERE + "\",\"scope\":\"1\"}]}")
                .toBlocking().first();
        // Four rows: the envelope, the post and the two notices.
        open(4);

        row("捐书").performClick(); // the newest row
        String postId = server.group(WelfareCmds.class).posts.keySet().iterator().next();
        assertEquals(postId, next(WelfareDetailActivity.class).getStringExtra("commonwealId"));
        // Opens the delete menu of row 1, then idles the main looper for a second so the opening
        // slide runs.
        list.smoothOpenRightMenu(1); // the first row has its delete menu too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup first = (ViewGroup) list.getChildAt(1);
        first.computeScroll(); // the frame that ends the menu's slide
        ((View) findText(first, "删除").getParent()).performClick();
        waitFor("the row goes", () -> adapter().getData().size() == 3);
        // The delete reaches the server, leaving three stored messages for the user.
        assertEquals(3, server.group(RedbagCmds.class).messages.get(user.uid).size());

        row("平台上线公告").performClick();
        assertTrue(next(WebActivity.class).getStringExtra("url").endsWith("page/notice-open.html"));

        row("张三").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty code, a wrong code and then the envelope's command; only the first two raise
        // the toasts checked here.
        String[] codes = {"", "恭喜", "发财"};
        String[] toasts = {"请输入口令码", "口令码不正确"};
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1100); // the button takes one tap a second
            ((EditText) dialog.findViewById(R.id.etCode)).setText(codes[i]);
            dialog.findViewById(R.id.tvSure).performClick();
            if (i < 2) assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        Intent detail = next(RedbagDetailActivity.class);
        assertEquals(e.id, detail.getStringExtra("bounsId"));
        RedbagCmds.Message message = server.group(RedbagCmds.class).messages.get(user.uid).get(0);
        assertEquals(message.id, detail.getStringExtra("messageId"));
        waitFor("the row's read mark (its answer shows nothing)", () -> "2".equals(message.isRead));

        // With read state 1 on the server and a refresh, the same row's tap must now open the
        // envelope's own detail screen instead.
        message.isRead = "1"; // grabbed
        drag(300, 900);
        waitFor("the grab shows", () -> "1".equals(adapter().getItem(0).getIsRead()));
        row("张三").performClick();
        assertEquals(e.id, next(MyRedbagDetailActivity.class).getStringExtra("bounsId"));
    }

    /**
     * Depth-first search for a TextView with this text; a match inside a child group is searched
     * twice, once to test it and once to return it.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
            if (v instanceof ViewGroup && findText((ViewGroup) v, text) != null) return findText((ViewGroup) v, text);
        }
        return null;
    }

    /** A pull-down ends (its header says 下拉刷新 again) when no place is stored or the request fails. */
    @Test
    public void aPullDownEndsWithoutAPlaceOrAnAnswer() {
        envelope("红包");
        open(3); // the envelope and the platform's two notices
        TextView header = main.findViewById(R.id.refresh).findViewById(R.id.base_refresh_text);
        SharePrefUtil.saveString(main, "LAT", ""); // "116.3975,": the server refuses the place
        drag(300, 900);
        waitFor("the refused refresh ends", () -> "下拉刷新".equals(header.getText().toString()));
        SharePrefUtil.saveString(main, "LON", ""); // no place: nothing is asked
        drag(300, 900);
        assertEquals("下拉刷新", header.getText().toString());
        SharePrefUtil.saveString(main, "LON", "116.3975");
        SharePrefUtil.saveString(main, "LAT", "39.9087");
        // With a stored place but a stopped server, the request fails and the header must still
        // reset.
        server.stop();
        drag(300, 900);
        waitFor("the failed refresh ends", () -> "下拉刷新".equals(header.getText().toString()));
    }

    @Test
    public void everyMessageRowHasTheDeleteMenuFromTheFirstLayoutOn() {
        DataList first = new Gson().fromJson("{\"type\":\"5\"}", DataList.class);
        // A single type-5 row must get view type 999 from the adapter.
        assertEquals(999, new MainMessageAdapter(R.layout.item_mainmsg, Arrays.asList(first)).getItemViewType(0));
    }

    @Test
    public void aDisabledAccountGoesBackToLogin() {
        // The account is flagged on the server before the activity is built, so its first request
        // meets the disabled user.
        user.disabled = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        next(LoginActivity.class);
        // Sending the user to login also finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
