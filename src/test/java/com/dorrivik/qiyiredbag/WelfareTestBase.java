/*
 * Sets up welfare tests: before each test a new server-side user is made, its uid is saved under
 * USER_ID, and the WelfareCmds group is fetched from the server. Helpers publish posts through the
 * app's own Api as blocking calls, buy a VIP plan from the wallet, and age a post past its review
 * time. Others host the ThirdFragment tab in a bare activity and find its status pages. The touch
 * helpers first lay views out at a fixed 480 by 20000 size, so that rows are bound and have
 * bounds, then send synthetic MotionEvents.
 */
package com.dorrivik.qiyiredbag;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.RangeBean;
import com.dorrivik.qiyiredbag.fragment.love.ThirdFragment;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import server.State;
import server.WelfareCmds;

/**
 * Welfare tests: a signed-in user, posts sent as PublishActivity sends them (one 5 km range at
 * 116.4,39.9), the welfare tab, and taps on lists.
 */
public abstract class WelfareTestBase extends ServerTestBase {

    /**
     * The signed-in user, replaced by signIn before each test; post and vip act for it.
     */
    protected State.User user;
    protected WelfareCmds welfare;

    /**
     * Runs before each test, so every test starts as a new user; welfare must be set here because
     * post and reviewed read it.
     */
    @Before
    public void signIn() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        welfare = server.group(WelfareCmds.class);
    }

    /**
     * Sends a publishCommonweal request built as below and returns the last value of welfare.posts
     * in iteration order, taken to be the new post. For the title "A", the content sent is "A的内容".
     */
    protected WelfareCmds.Post post(String title, String pics) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("publishCommonweal");
        bean.setUid(user.uid);
        bean.setType("1");
        bean.setTitle(title);
        bean.setContent(title + "的内容");
        bean.setPics(pics);
        RangeBean range = new RangeBean();
        range.setLongitudeLatitude("116.4,39.9");
        range.setScope("5");
        bean.setDics(Collections.singletonList(range));
        // toBlocking().first() waits on this thread for the reply, so the post is on the server
        // before the method goes on.
        BaseBeanResult answer = Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first();
        // Any result other than "0" fails the test, with the server's note as the message.
        if (!"0".equals(answer.getResult())) throw new AssertionError(answer.getResultNote());
        return new ArrayList<>(welfare.posts.values()).get(welfare.posts.size() - 1);
    }

    /** Buys the user a VIP plan as the VIP PLUS screen does, paid from the wallet. */
    protected void vip() {
        // Sets the balance to 10.00 first so the wallet payment below has funds to draw from.
        user.balance = new BigDecimal("10.00");
        BaseRequestBean buy = new BaseRequestBean();
        buy.setCmd("purchase");
        buy.setUid(user.uid);
        buy.setSignId("1");
        // The purchase call makes an order; its orderNum goes back into the same bean, whose cmd
        // is then switched, so the payment refers to that order.
        buy.setOrderNum(Api.getInstance().service.getBaseRemote(new Gson().toJson(buy)).toBlocking().first().getObject().getOrderNum());
        buy.setCmd("payWithWallet");
        Api.getInstance().service.getBaseRemote(new Gson().toJson(buy)).toBlocking().first();
    }

    /** Lets the post's review time pass. */
    protected void reviewed(WelfareCmds.Post post) {
        // Holding the state's lock makes the change to sentAt and the review one step for any code
        // that also locks on state().
        synchronized (state()) {
            // Moves the send time back by the whole review period in milliseconds. With
            // reviewSeconds 60, sentAt drops by 60000, so review() finds the period over.
            post.sentAt -= welfare.reviewSeconds * 1000;
            welfare.review();
        }
    }

    /** The welfare tab (ThirdFragment) in a host activity. */
    protected ThirdFragment openTab() {
        // setup() takes the activity through create, start and resume, so it can host a fragment
        // at once.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThirdFragment tab = new ThirdFragment();
        // commitNow adds the tab synchronously, so its view exists when the method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The list of the tab's page of status type ("1" 待审核 .. "4" 已驳回). */
    protected RecyclerView page(ThirdFragment tab, String type) {
        // Idling the main looper runs pending work so the tab's child page fragments are attached
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Pages are matched by the TYPE string in their arguments; the first match wins.
            if (type.equals(f.getArguments().getString("TYPE"))) return f.getView().findViewById(R.id.rv_content);
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * i is an adapter position. layout runs first so the rows that fit in the 20000-pixel height
     * are bound and findViewByPosition can find them.
     */
    protected static View row(RecyclerView list, int i) {
        layout(list);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** Taps row i of the open pick-list popup (pop_select). */
    protected static void pick(int i) {
        // The list comes from the latest popup window the app showed, so a pick-list must already
        // be open.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        View child = row(list, i);
        // The tap lands in the middle of the row, in the list's own coordinates, since getLeft and
        // getTop are relative to the parent.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags up on a refresh layout whose list is at its end: it loads more. */
    protected static void pullUp(View view) {
        // Lays the view out first so the fixed coordinates below fall inside it.
        layout(view);
        long t = SystemClock.uptimeMillis();
        // The finger goes from y 600 to 300 in two moves, a 300-pixel upward drag, then lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /**
     * EXACTLY specs give the view 480 by 20000 whatever its layout params ask.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
    }
}
