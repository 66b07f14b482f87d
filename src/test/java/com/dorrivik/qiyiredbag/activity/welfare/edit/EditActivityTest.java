/*
 * Tests the welfare post editing screen. The edit helper marks a post reviewed, opens the welfare
 * tab's published page, taps the row's edit button and builds EditActivity from the intent that
 * tap started. Each test's post therefore reaches the screen the way a user's does. The tests
 * check that stored values load, and that a changed title and range are sent back and put the post
 * into review again. They also check that each range row shows its own coordinates and map slot,
 * and that a new post loads its categories.
 */
package com.dorrivik.qiyiredbag.activity.welfare.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WelfareTestBase;
import com.dorrivik.qiyiredbag.fragment.love.ThirdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import server.WelfareCmds;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest extends WelfareTestBase {

    private EditActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the published post's 编辑 from the welfare tab. */
    private void edit(WelfareCmds.Post post) {
        reviewed(post);
        ThirdFragment tab = openTab();
        RecyclerView published = page(tab, "2");
        // Exactly one published post is expected, so row 0 is this post.
        waitFor("the published post", () -> published.getAdapter().getItemCount() == 1);
        row(published, 0).findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(tab.getActivity()).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
    }

    @Test
    public void aPublishedPostsValuesLoadAndTheChangedPostIsSentAgain() {
        WelfareCmds.Post post = post("旧书捐赠", "qiyihongbao/upload/a.jpg");
        edit(post);
        waitFor("the post's values", () -> "旧书捐赠".equals(text(R.id.etTopic)) && !text(R.id.tvPos).isEmpty());
        assertEquals("助学", text(R.id.tvType));
        assertEquals("旧书捐赠的内容", text(R.id.etContent));
        assertEquals("5Km", text(R.id.tvRange));

        ((TextView) activity.findViewById(R.id.etTopic)).setText("旧书和文具捐赠");
        activity.findViewById(R.id.tvRange).performClick();
        // Index 3 of the range choices is the 10 km that the stored range holds afterwards.
        pick(3);
        activity.findViewById(R.id.tvSure).performClick();
        waitFor("the screen closes", activity::isFinishing);
        assertEquals("旧书和文具捐赠", post.title);
        // Each range is stored as longitude, latitude and radius; the place is unchanged and only
        // the radius becomes 10.
        assertArrayEquals(new double[]{116.4, 39.9, 10}, post.ranges.get(0), 0);
        // The existing picture path is sent back unchanged.
        assertEquals(Collections.singletonList("qiyihongbao/upload/a.jpg"), post.pics);
        assertEquals("1", post.status); // an edited post is reviewed again
    }

    @Test
    public void eachRangeShowsItsOwnPlace() {
        WelfareCmds.Post post = post("旧书捐赠", "");
        // A second range is added directly on the server, so the screen must build two range rows.
        post.ranges.add(new double[]{116.5, 40.0, 3});
        vip();
        edit(post);
        ViewGroup ranges = activity.findViewById(R.id.linearRange);
        waitFor("both places", () -> ranges.getChildCount() == 2
                && !place(ranges, 0).isEmpty() && !place(ranges, 1).isEmpty());
        // Coordinates show with four decimals, latitude first.
        assertEquals("北纬39.9000°, 东经116.4000°", place(ranges, 0));
        assertEquals("北纬40.0000°, 东经116.5000°", place(ranges, 1));

        ranges.getChildAt(0).findViewById(R.id.linearMap).performClick(); // the first range's map
        // The add button is retried until the VIP state has loaded and a third range row appears.
        waitFor("the VIP state", () -> {
            activity.findViewById(R.id.tvAddRange).performClick();
            return ranges.getChildCount() == 3;
        });
        ranges.getChildAt(2).findViewById(R.id.linearMap).performClick();
        // The third range row's map is expected to ask for slot 6.
        assertEquals("6", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void aNewPostLoadsItsCategories() {
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The private result field turning non-null is what marks that the categories have
        // arrived.
        waitFor("the categories", () -> ReflectionHelpers.getField(activity, "result") != null);
        activity.onSelect(activity.findViewById(R.id.tvType));
        pick(1);
        assertEquals("助老", text(R.id.tvType));
    }

    /**
     * Reads the place label of range row i.
     */
    private static String place(ViewGroup ranges, int i) {
        return ((TextView) ranges.getChildAt(i).findViewById(R.id.tvPos)).getText().toString();
    }
}
