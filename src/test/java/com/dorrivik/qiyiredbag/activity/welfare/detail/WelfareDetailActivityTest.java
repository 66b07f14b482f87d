/*
 * Exercises the welfare post detail screen against the server's welfare state. In the first test a
 * second user reads a reviewed post with ten comments, adds an eleventh, pages through them,
 * likes, reports and opens the author's chat. The second test removes the post so a next-page
 * request fails, then checks that liking still works once the post is put back. The third shows a
 * reviewed post reaching only users inside its range as a type-6 message, which opening the screen
 * marks read. The acting user is chosen by saving their uid under USER_ID before each activity is
 * built, so that order matters.
 */
package com.dorrivik.qiyiredbag.activity.welfare.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WelfareTestBase;
import com.dorrivik.qiyiredbag.activity.welfare.report.ReportActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.lzy.ninegrid.NineGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.State;
import server.WelfareCmds;

@RunWith(RobolectricTestRunner.class)
public class WelfareDetailActivityTest extends WelfareTestBase {

    /**
     * Reassigned when the screen is rebuilt after the report, so text() reads the latest instance.
     */
    private WelfareDetailActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUserReadsThePostPagesCommentsCommentsLikesReportsAndChats() {
        WelfareCmds.Post post = post("社区义诊", "upload/a.jpg,upload/b.jpg");
        reviewed(post);
        // The author sends ten comments through the same request path the app uses, blocking on
        // each answer, so all are stored before the screen loads.
        for (int i = 1; i <= 10; i++) {
            BaseRequestBean comment = new BaseRequestBean();
            comment.setCmd("commonwealComment");
            comment.setUid(user.uid);
            comment.setCommonwealId(post.id);
            comment.setContent("补充" + i);
            Api.getInstance().service.getBaseRemote(new Gson().toJson(comment)).toBlocking().first();
        }
        State.User reader = state().newUser();
        // Saving the reader's uid before the activity is built makes the screen act as a user
        // other than the author.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", reader.uid);

        activity = Robolectric.buildActivity(WelfareDetailActivity.class,
                new Intent().putExtra("commonwealId", post.id)).setup().get();
        RecyclerView comments = activity.findViewById(R.id.rv_content);
        waitFor("the post and its first comments", () -> "社区义诊".equals(text(R.id.tvTitle)) && comments.getAdapter().getItemCount() == 11);
        assertEquals("助学", text(R.id.tvType));
        // Two grid children match the two comma-separated picture paths given to post().
        assertEquals(2, ((NineGridView) activity.findViewById(R.id.nineGrid)).getChildCount());

        activity.findViewById(R.id.tvSend).performClick();
        // An empty comment is refused with a toast, so the server's comment count stays at ten
        // until text is entered.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.etContent)).setText("几点开始？");
        activity.findViewById(R.id.tvSend).performClick();
        // Waits on the server's comment list first, then for the reloaded first page to show the
        // new comment in row 1.
        waitFor("the comment is stored", () -> post.comments.size() == 11);
        waitFor("page 1 again, newest first", () -> "几点开始？".equals(((TextView) row(comments, 1).findViewById(R.id.tvDesc)).getText().toString()));
        pullUp(activity.findViewById(R.id.refresh));
        // Pulling up must append exactly one more item, taking the adapter count from 11 to 12.
        waitFor("page 2", () -> comments.getAdapter().getItemCount() == 12);

        activity.findViewById(R.id.linearPraise).performClick();
        waitFor("the like", () -> "1".equals(text(R.id.tvPraise)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.linearPraise).performClick();
        // A second tap on like must only raise the 已点赞 toast.
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tvReport).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // ReportActivity is built from this same intent, so it receives type 2 and the post id.
        assertEquals("2", report.getStringExtra("type"));
        assertEquals(post.id, report.getStringExtra("id"));
        ReportActivity reportScreen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        ((TextView) reportScreen.findViewById(R.id.etContent)).setText("信息不实");
        reportScreen.findViewById(R.id.tvSure).performClick();
        waitFor("the report is sent", reportScreen::isFinishing);
        // A fresh screen is built so the reported state comes from the server and not from the
        // earlier instance.
        activity = Robolectric.buildActivity(WelfareDetailActivity.class, new Intent().putExtra("commonwealId", post.id)).setup().get();
        waitFor("the reported state", () -> "已举报".equals(text(R.id.tvReport)));
        activity.findViewById(R.id.tvReport).performClick();
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());
        // Once the post is reported, tapping report only raises a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ivAvatar).performClick();
        // The avatar opens a chat whose URI carries the author's uid as targetId.
        assertEquals(user.uid, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void aFailedPageKeepsTheLoadedPost() {
        WelfareCmds.Post post = post("社区义诊", "");
        reviewed(post);
        // Eleven comments are written straight into the server's list, skipping the request path,
        // so there is more than one page to pull.
        for (int i = 0; i < 11; i++) post.comments.add(new String[]{user.uid, "补充" + i, "2026-12-17 10:00"});
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", state().newUser().uid);
        activity = Robolectric.buildActivity(WelfareDetailActivity.class, new Intent().putExtra("commonwealId", post.id)).setup().get();
        waitFor("the post", () -> "社区义诊".equals(text(R.id.tvTitle)));
        welfare.posts.remove(post.id); // deleted: its next page fails
        View refresh = activity.findViewById(R.id.refresh);
        pullUp(refresh);
        // The refresh view's private mLoadingMore flag turning false is what shows that the failed
        // page load has ended.
        waitFor("the failed page", () -> !(boolean) ReflectionHelpers.getField(refresh, "mLoadingMore"));
        // Putting the post back shows that the screen still acts on the post it loaded before the
        // failure.
        welfare.posts.put(post.id, post);
        activity.findViewById(R.id.linearPraise).performClick();
        waitFor("the like", () -> "1".equals(text(R.id.tvPraise)));
    }

    /**
     * Asks the server for the user's first page of atMe messages and returns the first one of type
     * 6, or null when there is none.
     */
    private DataList welfareMessage(State.User u) {
        BaseRequestBean atMe = new BaseRequestBean(); // the message tab's list
        atMe.setCmd("atMe");
        atMe.setUid(u.uid);
        atMe.setNowPage("1");
        for (DataList m : Api.getInstance().service.getBaseRemote(new Gson().toJson(atMe)).toBlocking().first().getDataList()) {
            if ("6".equals(m.getType())) return m;
        }
        return null;
    }

    @Test
    public void aPublishedPostReachesUsersInItsRangesAsAWelfareMessage() {
        WelfareCmds.Post post = post("防溺水宣传", "");
        State.User near = state().newUser(), far = state().newUser();
        near.lonLat = "116.43,39.9"; // about 2.6 km from the range's centre (5 km)
        // The far user must get no message, so this point lies outside the 5 km range.
        far.lonLat = "116.5,39.9";
        assertNull(welfareMessage(near)); // still in review
        reviewed(post);
        assertNull(welfareMessage(far));
        DataList message = welfareMessage(near);
        assertEquals(post.id, message.getCommonwealId());
        // A new welfare message starts unread.
        assertEquals("0", message.getIsRead());

        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", near.uid);
        activity = Robolectric.buildActivity(WelfareDetailActivity.class, new Intent()
                .putExtra("commonwealId", message.getCommonwealId()).putExtra("messageId", message.getId())).setup().get();
        waitFor("the post", () -> "防溺水宣传".equals(text(R.id.tvTitle)));
        assertEquals("1", welfareMessage(near).getIsRead());
    }
}
