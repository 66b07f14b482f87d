/*
 * Robolectric tests of MapFragment against the test server from ServerTestBase. Each test puts
 * live envelopes straight into the server's RedbagCmds group and then opens the fragment in a bare
 * FragmentActivity through open(). It then polls the BaiduMap overlays with waitFor until the
 * fragment has drawn them. Envelopes are seeded before open() in both tests, so they are already
 * there when the fragment is attached. The overlays helper picks markers or circles out of the
 * map, and infoWindow reads the map's private field to tell whether a window is shown.
 */
package com.dorrivik.qiyiredbag.fragment.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.RedbagCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest extends ServerTestBase {

    /**
     * Builds a live envelope of 10.00 split into count shares, expiring one hour from now, with
     * one range of scope metres around lon,lat, and registers it under a fresh id from
     * state().nextId().
     */
    private RedbagCmds.Envelope envelope(State.User sender, double lon, double lat, int scope, int count) {
        RedbagCmds.Envelope e = new RedbagCmds.Envelope();
        e.id = state().nextId();
        e.uid = sender.uid;
        e.amount = new BigDecimal("10.00");
        e.count = count;
        e.expiry = System.currentTimeMillis() + 3600_000L;
        e.state = RedbagCmds.LIVE;
        e.ranges.add(new RedbagCmds.Range(lon, lat, scope));
        // Registered directly in the server's envelopes map, so no send or pay round trip is
        // needed before the fragment can load it.
        server.group(RedbagCmds.class).envelopes.put(e.id, e);
        return e;
    }

    /**
     * Keeps the overlays that are instances of type, in the map's own order, so index 0 and 1
     * follow the order in which the fragment added them.
     */
    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) list.add(type.cast(o));
        return list;
    }

    /**
     * Reaches the private infoWindow field of BaiduMap by reflection; a null value means no window
     * is open.
     */
    private static Object infoWindow(BaiduMap map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("infoWindow");
        f.setAccessible(true);
        return f.get(map);
    }

    /** The map tab, for a user at 116.3975,39.9087, in a host activity. */
    private FragmentActivity open(State.User user) {
        // The server-side position and the LAT/LON preferences below hold the same point, so the
        // server's range checks and the map's centre agree.
        user.lonLat = "116.3975,39.9087";
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SharePrefUtil.saveString(host, "USER_ID", user.uid);
        SharePrefUtil.saveString(host, "LAT", "39.9087");
        SharePrefUtil.saveString(host, "LON", "116.3975");
        // commitNow attaches the fragment synchronously, so its views exist when open() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapFragment()).commitNow();
        return host;
    }

    @Test
    public void envelopesAroundTheUserStandAsMarkersThatShowTheirRange() throws Exception {
        State.User user = state().newUser(), sender = state().newUser();
        RedbagCmds.Envelope near = envelope(sender, 116.40, 39.91, 2000, 5);
        // One grab out of five leaves the envelope live, which the info window later shows as 1/5.
        server.group(RedbagCmds.class).grab(near, state().newUser());
        // At latitude 39.91 the 0.2° of longitude is about 0.2 × 111.3 km × cos 39.91° ≈ 17 km,
        // outside the 10 km circle the test expects, so only one marker is awaited.
        envelope(sender, 116.60, 39.91, 1000, 1); // about 17 km away
        FragmentActivity host = open(user);
        BaiduMap map = ((TextureMapView) host.findViewById(R.id.mMap)).getMap();
        waitFor("the marker", () -> overlays(map, Marker.class).size() == 1);
        assertEquals(39.91, overlays(map, Marker.class).get(0).getPosition().latitude, 1e-9);

        // Clicking the marker redraws the overlays, which is why the circles are read only after
        // the click.
        map.clickMarker(overlays(map, Marker.class).get(0));
        List<Circle> circles = overlays(map, Circle.class);
        assertEquals(2, circles.size()); // the user's 10 km circle is drawn again with the markers
        assertEquals(10000, circles.get(0).getRadius());
        assertEquals(2000, circles.get(1).getRadius());
        assertNotNull(infoWindow(map)); // "1/5", the envelope is live

        // Moving the camera away first makes the reset button's effect visible: after the click
        // the target is back at the saved LAT of 39.9087.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.45), 12));
        host.findViewById(R.id.ivReset).performClick();
        assertEquals(39.9087, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void theSendersAvatarIsDrawnIntoItsMarker() {
        State.User sender = state().newUser();
        // The sender's icon path is what the fragment loads as the avatar.
        sender.icon = "img/msg.png";
        envelope(sender, 116.40, 39.91, 2000, 5);
        FragmentActivity host = open(state().newUser());
        BaiduMap map = ((TextureMapView) host.findViewById(R.id.mMap)).getMap();
        waitFor("the marker", () -> overlays(map, Marker.class).size() == 1);
        Marker marker = overlays(map, Marker.class).get(0);
        // The first icon is kept by reference; the wait passes once the marker holds a different
        // BitmapDescriptor, i.e. once the avatar has been drawn in.
        BitmapDescriptor drawn = marker.getIcon();
        waitFor("the avatar drawn into the marker", () -> marker.getIcon() != drawn);
    }
}
