/*
 * Exercises the red envelope screens against the test server: the grab on opening the detail,
 * comment paging and sending, like, collect, report, share, chat links, and the received and sent
 * lists in MyRedbagActivity. Setup creates the sender and a signed-in user at the envelope's spot,
 * and puts a live envelope straight into RedbagCmds. open() builds a detail screen for the
 * envelope and waits until the sender's name shows, so tests start from a loaded detail. Small
 * helpers read text, comment rows and icon resource ids, while pick and find drive the popup
 * pick-list and the swipe menu.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.PullDown;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.chat.chatroom.ConversationActivity;
import com.dorrivik.qiyiredbag.activity.myredbag.MyRedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.redbag.detail.RedbagDetailActivity;
import com.dorrivik.qiyiredbag.activity.welfare.report.ReportActivity;
import com.dorrivik.qiyiredbag.adapter.CommentAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;

import server.GrabCmds;
import server.RedbagCmds;
import server.SocialCmds;
import server.State;

/** Grabbing a red envelope and looking back at it: detail, comments, like, collect, report, share, chat, my envelopes. */
@RunWith(RobolectricTestRunner.class)
public class GrabTest extends ServerTestBase {

    private State.User user, sender;
    /**
     * The server's RedbagCmds group; tests put envelopes into it and read grabs, messages and
     * collections back from it directly.
     */
    private RedbagCmds redbag;
    private RedbagCmds.Envelope envelope;

    /** A signed-in user at 116.40,39.90 and a live envelope (3.00 in 3 shares) sent by another user into that place. */
    @Before
    public void liveEnvelopeInTheUsersPlace() {
        redbag = server.group(RedbagCmds.class);
        sender = state().newUser();
        sender.name = "张三";
        user = state().newUser();
        user.name = "李四";
        // Same point as the centre of the envelope's range, so the user stands at distance zero
        // from it.
        user.lonLat = "116.40,39.90";
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        envelope = envelope(sender, "3.00", 3);
    }

    private RedbagCmds.Envelope envelope(State.User from, String amount, int count) {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        // Ids come from the shared state counter, so each envelope built here gets a new key in
        // envelopes.
        e.id = state().nextId();
        e.uid = from.uid;
        e.amount = new BigDecimal(amount);
        e.count = count;
        e.content = "恭喜发财";
        e.time = state().now();
        // Order numbers are "NO" plus the id, and the sent list is checked against this value.
        e.orderNum = "NO" + e.id;
        // Wall-clock milliseconds one hour ahead (3,600,000 ms), so the envelope does not expire
        // during a test.
        e.expiry = System.currentTimeMillis() + 3600_000L;
        // Created already LIVE, without payment, so it can be grabbed at once.
        e.state = RedbagCmds.LIVE;
        e.ranges.add(new RedbagCmds.Range(116.40, 39.90, 1000));
        redbag.envelopes.put(e.id, e);
        return e;
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Both detail screens are given the envelope id under "bounsId" and an empty "messageId".
        Intent intent = new Intent().putExtra("bounsId", envelope.id).putExtra("messageId", "");
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waiting for the sender's name means the detail reply has been applied before a test taps
        // anything.
        waitFor("the detail", () -> text(activity, R.id.tvName).equals("张三"));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CommentAdapter comments(Activity activity) {
        return (CommentAdapter) ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter();
    }

    private static DataList first(Activity activity) {
        return (DataList) comments(activity).getItem(0);
    }

    private static int icon(Activity activity, int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // tests can compare it with R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void grabPutsAShareInTheBalanceAndShowsSenderPeopleAndPlace() {
        RedbagDetailActivity activity = open(RedbagDetailActivity.class);
        // The position text can arrive after the name, so it gets its own wait.
        waitFor("the place", () -> text(activity, R.id.tvPos).startsWith("我的位置:"));

        RedbagCmds.Grab grab = envelope.grabs.get(0);
        assertEquals(user.uid, grab.uid);
        // Compared through State.money so the share is formatted the same way as on screen.
        assertEquals(State.money(grab.share), text(activity, R.id.tvMoney));
        assertEquals("已存入余额", text(activity, R.id.tvStatus));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // One of the three shares has been taken, which gives 1/3.
        assertEquals("已领取（1/3）", text(activity, R.id.tvNum));
        // The user's 116.40,39.90 is shown latitude first, with four decimals.
        assertEquals("我的位置:北纬39.9000°, 东经116.4000°", text(activity, R.id.tvPos));
        ListView people = activity.findViewById(R.id.myListView);
        assertEquals("李四", ((DataList) people.getAdapter().getItem(0)).getName());
        assertEquals(grab.share, user.balance);
        // The grab is the user's first movement, with type "2", the same type CityRankActivityTest
        // uses for income.
        assertEquals("2", user.movements.get(0).type);
        assertEquals(grab.share, user.movements.get(0).amount);
    }

    @Test
    public void commentsPageAndASentCommentComesFirst() {
        // Posts 12 comments as the sender through the API before the screen opens, blocking on
        // each reply so their order is fixed.
        for (int i = 1; i <= 12; i++) {
            BaseRequestBean comment = new BaseRequestBean();
            comment.setCmd("bonusComment");
            comment.setUid(sender.uid);
            comment.setBounsId(envelope.id);
            comment.setContent("评论" + i);
            Api.getInstance().service.getBaseRemote(new Gson().toJson(comment)).toBlocking().first();
        }
        RedbagDetailActivity activity = open(RedbagDetailActivity.class);
        // Pages hold 10 comments with the newest first, so 评论12 leads.
        waitFor("the first page", () -> comments(activity).getData().size() == 10);
        assertEquals("评论12", first(activity).getContent());
        // Returns true while another page remains. Twelve comments leave one more page of 2, after
        // which it returns false.
        assertTrue(activity.onRefreshLayoutBeginLoadingMore(null));
        waitFor("the second page", () -> comments(activity).getData().size() == 12);
        assertFalse(activity.onRefreshLayoutBeginLoadingMore(null));

        activity.findViewById(R.id.tvSend).performClick();
        // An empty box is refused before any request is made.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etContent)).setText("谢谢老板");
        activity.findViewById(R.id.tvSend).performClick();
        waitFor("the new comment on top", () -> "谢谢老板".equals(first(activity).getContent()));
        // After sending, the list holds 10 again, so it has been reloaded to a first page with the
        // new comment on top.
        assertEquals(10, comments(activity).getData().size());
        assertEquals("李四", first(activity).getUsername());
        // The 12 comments from setup plus the user's one make 13 on the server.
        assertEquals(13, server.group(GrabCmds.class).comments.get(envelope.id).size());
    }

    @Test
    public void likeOnceAndCollectThenCollectAgainToCancel() {
        RedbagDetailActivity activity = open(RedbagDetailActivity.class);
        activity.findViewById(R.id.linearPraise).performClick();
        waitFor("the like", () -> "1".equals(text(activity, R.id.tvPraise)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.iv_praise, icon(activity, R.id.ivPraise));
        assertTrue(server.group(GrabCmds.class).likes.get(envelope.id).contains(user.uid));
        activity.findViewById(R.id.linearPraise).performClick();
        // The second tap is answered at once, without waiting for the server.
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ivStar).performClick();
        // Collecting toggles: the first tap stores the envelope under the user and switches to the
        // filled star.
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.iv_has_star, icon(activity, R.id.ivStar));
        assertTrue(redbag.collected.get(user.uid).containsKey(envelope.id));
        // A second tap removes the entry but keeps the user's map, so the next containsKey check
        // still works.
        activity.findViewById(R.id.ivStar).performClick();
        waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.iv_star, icon(activity, R.id.ivStar));
        assertFalse(redbag.collected.get(user.uid).containsKey(envelope.id));
    }

    @Test
    public void aReportIsStoredAndTheDetailThenShowsReported() {
        RedbagDetailActivity detail = open(RedbagDetailActivity.class);
        detail.findViewById(R.id.tvReport).performClick();
        // The report tap starts ReportActivity, which the test builds from the recorded intent.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        report.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.etContent)).setText("虚假广告");
        report.findViewById(R.id.tvSure).performClick();
        waitFor("the report screen closes", report::isFinishing);
        GrabCmds.Report stored = server.group(GrabCmds.class).reports.get(0);
        // The stored report keeps type "1" and the envelope id handed over from the detail.
        assertEquals("1", stored.type);
        assertEquals(envelope.id, stored.id);
        assertEquals("虚假广告", stored.content);

        // A fresh detail screen reads the report flag back from the server and refuses a second
        // report with a toast.
        MyRedbagDetailActivity again = open(MyRedbagDetailActivity.class);
        assertEquals("已举报", text(again, R.id.tvReport));
        again.findViewById(R.id.tvReport).performClick();
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndChatWithTheSenderOrAGrabber() {
        RedbagDetailActivity activity = open(RedbagDetailActivity.class);
        activity.findViewById(R.id.ivShare).performClick();
        // The share button shows an alert dialog list, and item 1 leads to the success toast.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        board.clickOnItem(1);
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ivAvatar).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(sender.uid, chat.getData().getQueryParameter("targetId"));
        // The chat intent carries only a data URI, so resolving it through the package manager
        // checks that it reaches ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), activity.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The conversation title is the sender's name as given by the detail.
        assertEquals("张三", conversation.mTvTitle.getText().toString());

        ListView people = activity.findViewById(R.id.myListView);
        // Row 0 of the grabbers list is the user, so its chat target is the user's own uid.
        people.performItemClick(null, 0, 0);
        assertEquals(user.uid, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void tapsBeforeTheDetailHasArrivedDoNothing() {
        // As the inline comment says, no detail arrives from this address, so the screens stay
        // unloaded while their controls are tapped.
        System.setProperty("qiyiredbag.server", "http://127.0.0.1:1/"); // the detail never arrives
        Intent intent = new Intent().putExtra("bounsId", envelope.id).putExtra("messageId", "");
        for (Activity a : new Activity[]{Robolectric.buildActivity(RedbagDetailActivity.class, intent).setup().get(),
                Robolectric.buildActivity(MyRedbagDetailActivity.class, intent).setup().get()}) {
            for (int id : new int[]{R.id.linearPraise, R.id.tvReport, R.id.ivStar, R.id.tvAttention}) {
                // Some of these views may be absent from a screen, so only the ones present are
                // tapped.
                if (a.findViewById(id) != null) a.findViewById(id).performClick();
            }
            // No tap may start another screen while the detail is missing.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void myEnvelopeDetailDoesNotGrabAgainAndFollowsTheSender() {
        // Opening the grab screen first gives the user a share, so the balance captured next
        // already includes it.
        open(RedbagDetailActivity.class);
        BigDecimal balance = user.balance;
        MyRedbagDetailActivity activity = open(MyRedbagDetailActivity.class);
        // Opening MyRedbagDetailActivity afterwards leaves one grab and the same balance.
        assertEquals(1, envelope.grabs.size());
        assertEquals(balance, user.balance);
        assertEquals("已领取（1/3）", text(activity, R.id.tvNum));

        assertEquals("+ 关注", text(activity, R.id.tvAttention));
        activity.findViewById(R.id.tvAttention).performClick();
        waitFor("followed", () -> "已关注".equals(text(activity, R.id.tvAttention)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.group(SocialCmds.class).isFriend(user.uid, sender.uid));
        activity.findViewById(R.id.tvAttention).performClick();
        waitFor("unfollowed", () -> "+ 关注".equals(text(activity, R.id.tvAttention)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myEnvelopesListReceivedAndSentWithTotalsFilterAndDelete() {
        // Grabs directly on the server, without going through any screen.
        redbag.grab(envelope, user);
        // An 8.00 envelope sent by the user fills the sent list.
        RedbagCmds.Envelope sent = envelope(user, "8.00", 2);
        MyRedbagActivity activity = Robolectric.buildActivity(MyRedbagActivity.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        // The pager has two pages, received then sent, and each must have one row laid out.
        waitFor("both lists", () -> pager.getChildCount() == 2
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_content)).getChildCount() == 1
                && ((RecyclerView) pager.getChildAt(1).findViewById(R.id.rv_content)).getChildCount() == 1);
        View received = pager.getChildAt(0), mine = pager.getChildAt(1);
        assertEquals("张三", ((TextView) received.findViewById(R.id.tvName)).getText().toString());
        assertEquals(State.money(envelope.grabs.get(0).share), ((TextView) received.findViewById(R.id.tvTotal)).getText().toString());
        // Sent rows show the order number where received rows show the sender's name.
        assertEquals("订单号：" + sent.orderNum, ((TextView) mine.findViewById(R.id.tvName)).getText().toString());
        assertEquals("8.00", ((TextView) mine.findViewById(R.id.tvTotal)).getText().toString());

        assertEquals(View.GONE, received.findViewById(R.id.linearTime).getVisibility());
        // The header's right button reveals the date filter on the received page.
        activity.findViewById(R.id.base_head_right).performClick();
        waitFor("the filter", () -> received.findViewById(R.id.linearTime).getVisibility() == View.VISIBLE);
        // The query is refused until both a year and a month are picked, each with its own toast.
        received.findViewById(R.id.tvQuery).performClick();
        assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
        pick(received, R.id.tvYear, 6); // this year - 6
        received.findViewById(R.id.tvQuery).performClick();
        assertEquals("请选择月份", ShadowToast.getTextOfLatestToast());
        pick(received, R.id.tvMonth, 0); // January
        received.findViewById(R.id.tvQuery).performClick();
        // Row 6 of the year list holds the current calendar year minus 6.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 6) + "", ((TextView) received.findViewById(R.id.tvYear)).getText().toString());
        // No grab falls in that month, so the total reads 0.00 and the list is empty.
        waitFor("an empty month", () -> "0.00".equals(((TextView) received.findViewById(R.id.tvTotal)).getText().toString()));
        assertEquals(0, ((RecyclerView) received.findViewById(R.id.rv_content)).getAdapter().getItemCount());

        SwipeMenuRecyclerView sentList = mine.findViewById(R.id.rv_content);
        sentList.smoothOpenRightMenu(0, 0); // as a swipe to the left opens it
        // Steps the row's scroller once so the menu opened above reaches its position without
        // animation frames.
        sentList.getChildAt(0).computeScroll();
        ((View) find(mine, "删除").getParent()).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deletions are kept per user as "type:id", here with the prefix 2 for this delete from
        // the sent list.
        assertTrue(server.group(GrabCmds.class).deleted.get(user.uid).contains("2:" + sent.id));
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }

    @Test
    public void aRefreshOfMyEnvelopesThatGetsNoAnswerEnds() {
        redbag.grab(envelope, user);
        ViewGroup pager = Robolectric.buildActivity(MyRedbagActivity.class).setup().get().findViewById(R.id.viewPager);
        waitFor("the received envelope", () -> pager.getChildCount() == 2
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_content)).getChildCount() == 1);
        // Stops the server after the first load, so the pull-to-refresh gets no answer. The header
        // returning to its idle label shows the refresh was ended anyway.
        server.stop();
        TextView header = PullDown.pull(pager.getChildAt(0).findViewById(R.id.refresh));
        waitFor("the refresh ends", () -> "下拉刷新".equals(header.getText().toString()));
    }

    /** Opens the year or month pick-list and taps its row. */
    private static void pick(View page, int field, int row) {
        // Tapping the field opens a PopupWindow, which Robolectric tracks as the latest one.
        page.findViewById(field).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // The popup's list is not laid out in the test, so it is measured 300 wide and up to 2000
        // high and laid out by hand to create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 300, list.getMeasuredHeight());
        View item = list.getChildAt(row);
        // A point 10 px inside the row's top-left corner.
        float x = item.getLeft() + 10, y = item.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Picking a row must close the popup.
        assertFalse(popup.isShowing());
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals text, or null when
        // none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
