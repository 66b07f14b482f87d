/*
 * Robolectric tests of the welfare tab, built on WelfareTestBase. The base's helpers add posts on
 * the server, mark them reviewed, open the ThirdFragment tab and return the RecyclerView of a
 * status page by its key. Pages "1", "2" and "3" hold pending, published and expired posts here.
 * Each test seeds the server first, opens the tab, polls the adapters with waitFor, and then
 * drives pulls, dialogs and row buttons. It checks both the list and the server's welfare state.
 */
package com.dorrivik.qiyiredbag.fragment.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.PullDown;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WelfareTestBase;
import com.dorrivik.qiyiredbag.fragment.love.ThirdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WelfareCmds;

@RunWith(RobolectricTestRunner.class)
public class WelfareFragmentTest extends WelfareTestBase {

    /**
     * Reads the tvPersonInfo text of row i, the field these tests compare with a post's title.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tvPersonInfo)).getText().toString();
    }

    @Test
    public void eachPageListsItsStatusPageByPageAndTheBannerShowsPublishedPictures() {
        // Twelve reviewed posts, each with a picture, exceed one page of ten, and the pending post
        // has no picture.
        for (int i = 1; i <= 12; i++) reviewed(post("公益" + i, "upload/" + i + ".jpg"));
        WelfareCmds.Post pending = post("待审的公益", "");

        ThirdFragment tab = openTab();
        RecyclerView pendingList = page(tab, "1"), published = page(tab, "2");
        waitFor("page 1 of each status", () -> published.getAdapter().getItemCount() == 10 && pendingList.getAdapter().getItemCount() == 1);
        assertEquals(pending.title, title(pendingList, 0));
        // Published posts come newest first, so the last one added, number 12, heads page one.
        assertEquals("公益12", title(published, 0));
        // The banner's first child is its ViewPager; it shows 5 pages of the pictures of the
        // twelve published posts.
        ViewPager banner = (ViewPager) ((ViewGroup) tab.getView().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(5, banner.getAdapter().getCount());

        pullUp((View) published.getParent());
        waitFor("page 2", () -> published.getAdapter().getItemCount() == 12);
        // The second pull appends the two oldest, so position 11 holds post 1.
        assertEquals("公益1", title(published, 11));
        // With all twelve shown there is no further page, and the count stays 12.
        pullUp((View) published.getParent()); // no page 3
        assertEquals(12, published.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatGetsNoAnswerEnds() {
        reviewed(post("旧衣回收", ""));
        RecyclerView published = page(openTab(), "2");
        waitFor("the post", () -> published.getAdapter().getItemCount() == 1);
        // With the server stopped the refresh gets no reply, and the header must still return to
        // its idle label.
        server.stop();
        TextView header = PullDown.pull((View) published.getParent());
        waitFor("the refresh ends", () -> "下拉刷新".equals(header.getText().toString()));
    }

    @Test
    public void feedbackOnAnExpiredPostThenDeleteItAfterTheConfirmDialog() {
        WelfareCmds.Post post = post("旧衣回收", "");
        reviewed(post);
        // Moving publishedAt back by the display period in milliseconds makes the post count as
        // expired, so it shows on page "3".
        post.publishedAt -= welfare.showSeconds * 1000;
        RecyclerView expired = page(openTab(), "3");
        waitFor("the expired post", () -> expired.getAdapter().getItemCount() == 1);

        row(expired, 0).findViewById(R.id.tvFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty content only raises the toast asking for content; nothing is sent.
        dialog.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etContent)).setText("已送到社区");
        dialog.findViewById(R.id.tvSure).performClick();
        waitFor("the feedback is stored", () -> post.feedbacks.contains("已送到社区"));
        waitFor("its note", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));

        row(expired, 0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the row is gone", () -> expired.getAdapter().getItemCount() == 0);
        assertFalse(welfare.posts.containsKey(post.id));
    }
}
