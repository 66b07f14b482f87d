/*
 * Tests the red packet style list in its two modes. In gallery mode, tapping a style starts
 * RedbagInfoActivity with the style's two picture URLs, and that screen shows the style's title.
 * In select mode, a tap returns the style's id and title as the result and finishes the list. Both
 * tests reach the list only through open(), which waits until the rows they tap are bound.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedbagStytleActivityTest extends ServerTestBase {

    private RedbagStytleActivity open(Intent intent) {
        RedbagStytleActivity activity = Robolectric.buildActivity(RedbagStytleActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.xRecyclerView);
        // Adapter position 2 is the second data row, because position 0 is the refresh header.
        // Once it has a view holder, both tap(…, 0) and tap(…, 1) find a bound row.
        waitFor("the styles", () -> list.findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    /** Taps data row i (row 0 of the list is the refresh header). */
    private void tap(RedbagStytleActivity activity, int i) {
        ((RecyclerView) activity.findViewById(R.id.xRecyclerView)).findViewHolderForAdapterPosition(i + 1).itemView.performClick();
    }

    @Test
    public void theGalleryOpensAStyleWithItsPictures() {
        RedbagStytleActivity gallery = open(new Intent());
        // Data row 0 is the first style. Its intent is captured rather than launched, so it can be
        // handed to RedbagInfoActivity below.
        tap(gallery, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertTrue(intent.getStringExtra("url1").endsWith("img/style1-win.png"));
        assertTrue(intent.getStringExtra("url2").endsWith("img/style1-details.png"));

        // The captured intent is passed to RedbagInfoActivity as is, so the title must come from
        // the extras the list put in it.
        RedbagInfoActivity info = Robolectric.buildActivity(RedbagInfoActivity.class, intent).setup().get();
        assertEquals("经典红", info.mTvTitle.getText().toString());
    }

    @Test
    public void inSelectModeATapReturnsTheStyle() {
        RedbagStytleActivity picker = open(new Intent().putExtra("isSelect", true));
        tap(picker, 1);
        // The picker finishes with result code 1, not Activity.RESULT_OK (-1), so a caller has to
        // check for 1.
        assertEquals(1, shadowOf(picker).getResultCode());
        // Tapping data row 1, the second style, returns id "2" and that style's title.
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("喜庆金", shadowOf(picker).getResultIntent().getStringExtra("title"));
        assertTrue(picker.isFinishing());
    }
}
