/*
 * Robolectric test of how BaseQuickAdapter numbers rows when it has a header. A recording subclass
 * logs each convert call. The test attaches it to a RecyclerView and forces a measure and layout
 * so rows are bound, then compares the item count and the positions passed to convert with
 * getItem's indexing.
 */
package com.dorrivik.base_libs.base.baseadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    /** Records each bound row as "position:item". */
    static class RecordingAdapter extends BaseQuickAdapter {
        final List<String> bound = new ArrayList<>();

        RecordingAdapter(List data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bound.add(position + ":" + item);
        }
    }

    @Test
    public void convertPositionCountsTheHeaderAndGetItemDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingAdapter adapter = new RecordingAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        // One header moves every data row down by one, and the asserts below depend on that shift.
        adapter.addHeaderView(new View(context));
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        // A fixed size, then a layout, makes the RecyclerView create and bind its rows right away.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Two data items plus one header.
        assertEquals(3, adapter.getItemCount());
        // Convert receives adapter positions that count the header, so a is at 1 and b is at 2;
        // the header row is never passed to convert.
        assertEquals(Arrays.asList("1:a", "2:b"), adapter.bound);
        // a row at convert position p is data item p - 1
        assertEquals("b", adapter.getItem(2 - 1));
    }
}
