/*
 * Tests MyCollectionActivity against RedbagCmds on the test server. Collected envelopes on page 0
 * load ten at a time and open their detail and a chat with the sender. The swipe menu toggles
 * collection, and the toast follows the server's answer. A refresh with the server stopped still
 * ends, and page 1's addresses are deleted by swipe. Envelopes and addresses are put straight into
 * the server's maps, not made through the app.
 */
package com.dorrivik.qiyiredbag.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.PullDown;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.SwipeMenus;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.adapter.MFragmentStatePagerAdapter;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import server.RedbagCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest extends ServerTestBase {

    /**
     * me is the signed-in user; sender owns every envelope that me collects.
     */
    private State.User me, sender;
    private RedbagCmds redbag;

    @Before
    public void signIn() {
        me = state().newUser();
        sender = state().newUser();
        sender.name = "张三";
        redbag = server.group(RedbagCmds.class);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", me.uid);
    }

    /** Page i's list, once the screen is open. */
    private RecyclerView page(MyCollectionActivity activity, int i) {
        // Selecting the page and idling lets the pager create its fragment before its view is
        // read.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((MFragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_content);
    }

    /**
     * Counts adapter items, not on-screen children, so rows scrolled out of view still count.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The list's data; a reload replaces it. */
    private static List<?> data(RecyclerView list) {
        // The tests compare the returned list by identity with != to notice a reload.
        return ((BaseQuickAdapter<?>) ((SwipeMenuRecyclerView) list).getOriginAdapter()).getData();
    }

    private String collect() {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        // Builds a live envelope from sender that expires 3600_000 ms, one hour, from now.
        e.id = state().nextId();
        e.uid = sender.uid;
        e.amount = new BigDecimal("8.80");
        e.state = RedbagCmds.LIVE;
        e.expiry = System.currentTimeMillis() + 3600_000L;
        redbag.envelopes.put(e.id, e);
        // computeIfAbsent makes me's map on first use; the LinkedHashMap keeps the collection
        // order.
        redbag.collected.computeIfAbsent(me.uid, k -> new LinkedHashMap<>()).put(e.id, state().now());
        return e.id;
    }

    @Test
    public void envelopesPageByPageOpenTheirDetailAndChatWithTheSender() {
        // Twelve envelopes split into a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) collect();
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = page(activity, 0);
        waitFor("the first page", () -> rows(list) == 10);

        // Scrolling to the last row of the first page and idling two seconds lets the smooth
        // scroll finish and ask for the next page.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the second page", () -> rows(list) == 12);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRedbagDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's bounsId must be one of the ids collected above.
        assertTrue(redbag.collected.get(me.uid).containsKey(detail.getStringExtra("bounsId")));

        // The avatar opens a chat whose uri carries the sender's uid and name.
        list.getChildAt(0).findViewById(R.id.ivAvatar).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(sender.uid, chat.getData().getQueryParameter("targetId"));
        assertEquals("张三", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void swipingTogglesTheEnvelopeAndTheToastFollowsTheAnswer() {
        String id = collect();
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = page(activity, 0);
        waitFor("the envelope", () -> rows(list) == 1);
        // The server drops the envelope while the screen still shows it, so the swipe below
        // collects it again, as the 收藏成功 toast confirms.
        redbag.collected.get(me.uid).remove(id); // meanwhile un-collected on its detail screen

        // Kept to tell, by identity, when the list has been reloaded.
        List<?> shown = data(list);
        SwipeMenus.tapRight(list, 0);
        // Waiting for both the toast and a new data list makes sure the reload is done before the
        // second swipe.
        waitFor("the toggle's toast and the reload after it", () -> ShadowToast.getTextOfLatestToast() != null
                && data(list) != shown);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(redbag.collected.get(me.uid).containsKey(id));
        // The second tap finds the envelope collected and removes it, and the reload leaves no
        // rows.
        SwipeMenus.tapRight(list, 0);
        waitFor("the row goes", () -> rows(list) == 0);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(redbag.collected.get(me.uid).isEmpty());
    }

    @Test
    public void aRefreshThatGetsNoAnswerEnds() {
        collect();
        RecyclerView list = page(Robolectric.buildActivity(MyCollectionActivity.class).setup().get(), 0);
        waitFor("the envelope", () -> rows(list) == 1);
        // With the server stopped the pull gets no answer; the header must still go back to its
        // idle text.
        server.stop();
        // The refresh layout is the list's parent; the header text view comes from PullDown.pull.
        TextView header = PullDown.pull((View) list.getParent());
        waitFor("the refresh ends", () -> "下拉刷新".equals(header.getText().toString()));
    }

    @Test
    public void swipingAnAddressDeletesIt() {
        // The address goes straight into me's list on the server.
        redbag.addresses.computeIfAbsent(me.uid, k -> new ArrayList<>())
                .add(new RedbagCmds.Address(state().nextId(), "西湖区文三路", 120.13, 30.28, state().now()));
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Page 1 is the address list.
        RecyclerView list = page(activity, 1);
        waitFor("the address", () -> rows(list) == 1);

        SwipeMenus.tapRight(list, 0);
        waitFor("the row goes", () -> rows(list) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(redbag.addresses.get(me.uid).isEmpty());
    }
}
