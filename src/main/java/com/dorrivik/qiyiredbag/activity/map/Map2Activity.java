/*
 * Lets the user pick a location. select marks a point and starts a reverse geocode, whose listener
 * fills the list with the answer's POIs; the starting position and every map tap both go through
 * select. A row tap turns the POI into a DizhiBean and posts it on the RxManager bus under
 * "position"+type, so only listeners of that key receive it. The collect button opens
 * CollectionAddressActivity with the same type, and its "selectCollectAddress" event closes this
 * screen too. The map view follows the activity's resume, pause and destroy, and the GeoCoder is
 * destroyed with it.
 */
package com.dorrivik.qiyiredbag.activity.map;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.collection.CollectionAddressActivity;
import com.dorrivik.qiyiredbag.adapter.MapAdapter;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Picks a place for range slot "type": a tap on the map lists the point and places near it (the
 * point first); tapping a row, or a collected address, posts "position"+type with a DizhiBean and
 * closes.
 */
public class Map2Activity extends BaseActivity {

    private TextureMapView mMap;
    private BaiduMap mBaiduMap;
    private GeoCoder geoCoder;
    private MapAdapter adapter;
    /**
     * From the "type" extra and appended to the event key; e.g. type "2" posts "position2".
     */
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map2;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle("选择位置");
        type = getIntent().getStringExtra("type");
        mMap = (TextureMapView) findViewById(R.id.mMap);
        mBaiduMap = mMap.getMap();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with an empty list, not null, until the first reverse geocode answers.
        adapter = new MapAdapter(R.layout.item_map, new ArrayList<PoiInfo>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only location and address are copied into the bean; the POI's other data is
                // dropped.
                PoiInfo poi = (PoiInfo) baseQuickAdapter.getItem(position);
                DizhiBean bean = new DizhiBean();
                bean.setmLatlng(poi.location);
                bean.setAddress(poi.address);
                mRxManager.post("position" + type, bean);
                // Closes right after posting, so the choice is delivered once.
                finish();
            }
        });

        // One GeoCoder is made here and reused by every select; it is released in onDestroy.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On a null or failed result the toast is shown and the previous rows stay.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showShortToast("找不到该地址!");
                    return;
                }
                // Each answer replaces the rows wholesale, so the list always belongs to the last
                // marked point.
                adapter.setNewData(result.getPoiList());
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                select(point);
            }
        });

        // Starts at the last known place (or the city centre before any location is known).
        String lat = SharePrefUtil.getString(mContext, "LAT"), lon = SharePrefUtil.getString(mContext, "LON");
        // Falls back to fixed coordinates when either stored "LAT" or "LON" is empty; a stored
        // value that is not a number makes parseDouble throw.
        LatLng here = TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) ? new LatLng(39.915, 116.404)
                : new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        // Zoom level 15 centred on the start point.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(here, 15));
        // The start point is looked up at once, so the list is filled before any tap.
        select(here);

        findViewById(R.id.tvCollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CollectionAddressActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // A collected address chosen on the other screen closes this one as well, so both leave
        // the stack together.
        mRxManager.on("selectCollectAddress", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });
    }

    /** Marks the point and looks up its address and the places near it. */
    private void select(LatLng point) {
        // Clearing first keeps a single circle on the map: the old mark is removed before the new
        // one is added.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new CircleOptions().fillColor(0x88E53935).center(point).radius(30));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is told of each activity lifecycle step in step with the activity.
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        // Released after the map, with the rest of the screen.
        geoCoder.destroy();
    }
}
