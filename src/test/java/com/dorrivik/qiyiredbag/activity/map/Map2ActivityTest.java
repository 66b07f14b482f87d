/*
 * Drives the slot-2 map picker through both ways of choosing a place. It checks what reaches
 * subscribers of the "position2" bus event. Setup stores the signed-in user id in shared
 * preferences, subscribes a listener that collects each posted DizhiBean into posted, and only
 * then builds the activity with type "2". One test taps the map and then the first row of the list
 * that follows. The other picks a stored address through CollectionAddressActivity. Both expect
 * the map screen to be finishing once a place has been posted.
 */
package com.dorrivik.qiyiredbag.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.collection.CollectionAddressActivity;
import com.dorrivik.qiyiredbag.adapter.MapAdapter;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import server.RedbagCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class Map2ActivityTest extends ServerTestBase {

    private State.User user;
    /**
     * Filled by the bus listener in call order, so index 0 is the first place posted.
     */
    private final List<DizhiBean> posted = new ArrayList<>();
    private final RxManager bus = new RxManager();
    private Map2Activity map;

    @After
    public void leaveBus() {
        // Runs after each test and pairs with the bus.on call made in setup.
        bus.clear();
    }

    @Before
    public void openForSlot2() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        bus.on("position2", new Action1<DizhiBean>() {
            @Override
            public void call(DizhiBean bean) {
                posted.add(bean);
            }
        });
        // Built after the listener is registered, so a place posted while the activity is set up
        // still lands in posted.
        map = Robolectric.buildActivity(Map2Activity.class, new Intent().putExtra("type", "2")).setup().get();
    }

    @Test
    public void aTapOnTheMapListsThePlaceAndItsRowIsPosted() {
        ((TextureMapView) map.findViewById(R.id.mMap)).getMap().clickMap(new LatLng(39.95, 116.45));
        RecyclerView list = (RecyclerView) map.findViewById(R.id.recyclerView);
        MapAdapter adapter = (MapAdapter) list.getAdapter();
        // Waits until the list holds places, the first one sits exactly at the tapped latitude
        // 39.95, and a row view exists. The touch below needs a laid-out child at index 0.
        waitFor("the places near the tap", () -> adapter.getItemCount() > 0
                && ((PoiInfo) adapter.getItem(0)).location.latitude == 39.95 && list.getChildCount() > 0);

        View row = list.getChildAt(0);
        // Centre of the first row in list coordinates; for example, a row with top 0 and height
        // 100 gives y = 50.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later make a tap. This goes through the
        // list's own touch handling rather than performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("the place is posted", () -> !posted.isEmpty());
        // The address text is built from the coordinates with four decimals, so 39.95 shows as
        // 39.9500.
        assertEquals("北纬39.9500°, 东经116.4500°", posted.get(0).getAddress());
        assertEquals(116.45, posted.get(0).getmLatlng().longitude, 1e-9);
        assertTrue(map.isFinishing());
    }

    @Test
    public void aCollectedAddressIsPostedAndBothScreensClose() {
        // Stores one collected address for this user on the server. The latitude 39.89 asserted
        // later comes from the fourth argument, so longitude comes before latitude here.
        server.group(RedbagCmds.class).addresses.put(user.uid, Collections.singletonList(
                new RedbagCmds.Address("1", "北京西站", 116.32, 39.89, state().now())));
        map.findViewById(R.id.tvCollect).performClick();
        // The collect tap only records an intent under Robolectric, so the test builds
        // CollectionAddressActivity by hand from that intent.
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(CollectionAddressActivity.class.getName(), intent.getComponent().getClassName());
        CollectionAddressActivity collected = Robolectric.buildActivity(CollectionAddressActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) collected.findViewById(R.id.xRecyclerView);
        // Position 1 is the single address row, and its view holder must exist before it can be
        // clicked.
        waitFor("the collected address", () -> list.getAdapter().getItemCount() == 3 // header, the address, footer
                && list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the address both posts it and closes the map; the address list closes as well.
        waitFor("the address is posted and the map closes", () -> !posted.isEmpty() && map.isFinishing());
        assertEquals("北京西站", posted.get(0).getAddress());
        assertEquals(39.89, posted.get(0).getmLatlng().latitude, 1e-9);
        assertTrue(collected.isFinishing());
    }
}
