/*
 * Shows a Baidu map centred on the location saved in shared preferences, with a 10 km circle
 * around it and one avatar marker for each entry the presenter returns. initView draws the map and
 * asks MapPresenter for the list. showResult keeps the list in dataList, and setOverlays builds
 * markerList in the same order, so a marker's index finds its entry. A marker click clears the
 * map, redraws it, and adds a circle sized by the entry's scope, plus a count popup for type "0".
 * The map view follows the fragment's resume, pause and destroy-view calls.
 */
package com.dorrivik.qiyiredbag.fragment.map;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment<MapPresenter, MapModel> implements MapContract.View{
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView ivReset;
    private View currentView;
    /**
     * Holds the markers in the same order as dataList, so index i of one belongs to index i of the
     * other. It is rebuilt by each setOverlays call.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    /**
     * The last non-empty list accepted by showResult; resetOverlay redraws the markers from it.
     */
    private ArrayList<DataList> dataList;
    /** The user's 10 km area circle, drawn again after each clear. */
    private OverlayOptions areaOptions;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list is fetched anew for the stored USER_ID;
        // any exception from starting the request is only printed.
        if(!hidden){
            try {
                mPresenter.getRedList(SharePrefUtil.getString(getActivity(), "USER_ID"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_second;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        // initMap runs first so that mBaiduMap exists before any result from the request below is
        // drawn.
        initMap(rootView);
        ivReset = (ImageView) rootView.findViewById(R.id.ivReset);
        mPresenter.getRedList(SharePrefUtil.getString(getActivity(), "USER_ID"));
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the stored LAT/LON at zoom 14; a missing or non-numeric stored
                // value makes parseDouble throw inside the click.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(SharePrefUtil.getString(getActivity(), "LAT")),
                        Double.parseDouble(SharePrefUtil.getString(getActivity(), "LON"))), 14);
                mBaiduMap.animateMapStatus(update);
            }
        });
    }

    private void initMap(View rootView) {
        mMapView = (TextureMapView) rootView.findViewById(R.id.mMap);
        mBaiduMap = mMapView.getMap();
        // The stored LAT and LON strings must parse as doubles, or setup throws before anything is
        // drawn.
        LatLng ll = new LatLng(Double.parseDouble(SharePrefUtil.getString(getActivity(), "LAT")),
                Double.parseDouble(SharePrefUtil.getString(getActivity(), "LON")));
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ll, 14);
        mBaiduMap.animateMapStatus(update);
        // The Baidu circle radius is in meters, so 10000 gives the 10 km area. The fill reuses the
        // stroke colour with a low alpha so the map shows through.
        areaOptions = new CircleOptions().fillColor(0x22FAA32D).center(ll)
                .stroke(new Stroke(2, 0xFFFAA32D)).radius(10000);
        mBaiduMap.addOverlay(areaOptions);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // A field of the listener, not a local, so if the clicked marker is not found in
            // markerList, the entry from the previous click is used again.
            private DataList bean;
            private int range;

            @Override
            public boolean onMarkerClick(Marker marker) {
                // 获得marker中的数据
                for (int i = 0; i < markerList.size(); i++) {
                    if (markerList.get(i) == marker) {
                        bean = dataList.get(i);
                    }
                }
                if (bean == null){
                    range = 1000;
                }else {
                    // The scope is multiplied by 1000 for a radius in meters. For example, "2.5"
                    // gives 2500, and a null scope counts as "1" and gives 1000; a non-numeric
                    // scope throws.
                    range = (int) (Double.parseDouble(bean.getScope() == null ? "1" : bean.getScope())*1000);
                }
                CircleOptions overlayOptions = new CircleOptions().fillColor(0x22FAA32D).center(marker.getPosition())
                        .stroke(new Stroke(2, 0xFFFAA32D)).radius(range);
                // The map is cleared and redrawn (area circle and markers) first: the clear would
                // also drop the popup.
                resetOverlay(null);
                // Only type "0" entries get a popup. Its button shows got/total, for example 3/10,
                // and sits 47 pixels above the marker's point.
                if(bean != null && bean.getType() != null &&  "0".equals(bean.getType())){
                    Button button = new Button(getActivity());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setText(bean.getGotNum() + "/" + bean.getTotalNum());
                    button.setTextColor(Color.BLACK);
                    button.setWidth(100);
                    LatLng ll = marker.getPosition();
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                // The scope circle is added after the redraw so the clear does not remove it.
                mBaiduMap.addOverlay(overlayOptions);
                return false;
            }
        });
    }

    public void setOverlays(ArrayList<DataList> places) {
        // places must not be null. Markers are made only here, so resetOverlay reaches this only
        // after showResult has set dataList.
        final int placeNum = places.size();
        // The old markers leave the map and the list is emptied first, so indices keep matching the
        // list passed in. Latitude and longitude must parse as doubles, or the loop throws partway through.
        for (Marker old : markerList) old.remove();
        markerList.clear();
        for (int i = 0; i < placeNum; i++) {
            DataList place = places.get(i);
            LatLng latLng = new LatLng(Double.parseDouble(place.getLatitude()),
                    Double.parseDouble(place.getLongitude()));
            // Inflated with no parent, so each marker keeps its own view for the later re-render.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_marker, null);
            ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            // The inflated marker layout is turned into a bitmap here, so each marker shows the
            // view as it looks at this moment; it is drawn again once the avatar has loaded.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bitmapDescriptor)
                    .zIndex(9).draggable(true);
            // Cast to Marker because MarkerOptions were passed to addOverlay.
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            markerList.add(marker);
            // The avatar loads asynchronously. Only a successful load reaches onResourceReady,
            // which re-renders this loop's marker from its updated view; a failure puts the
            // launcher icon in the view without redrawing the marker.
            Glide.with(getActivity()).load(place.getIcon()).centerCrop().error(R.mipmap.ic_launcher).dontAnimate()
                    .into(new GlideDrawableImageViewTarget(ivAvatar) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            marker.setIcon(BitmapDescriptorFactory.fromView(view));
                        }
                    });
        }
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed and then shown with the fragment, and hidden before it is
        // paused.
        mMapView.onResume();
        mMapView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
    }

    @Override
    public void showResult(BaseBeanResult beanResult) {
        // Only a result of "0" with at least one entry replaces the markers; any other reply
        // leaves the map as it was. The casts assume getDataList returns an ArrayList.
        if("0".equals(beanResult.getResult()) && beanResult.getDataList() != null && beanResult.getDataList().size()>0){
            dataList = (ArrayList<DataList>) beanResult.getDataList();
            setOverlays((ArrayList<DataList>) beanResult.getDataList());
        }
    }

    @Override
    public void showDetail(BaseBeanResult beanResult) {
    }

    /**
     * Pins the view to a map coordinate in mapMode, so it moves with the map, 47 pixels up. The
     * previous view is hidden so only one shows at a time.
     */
    private void showPopupWindow(View convertView, LatLng ll) {
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
        builder.position(ll);
        builder.height(LayoutParams.WRAP_CONTENT);
        builder.width(LayoutParams.WRAP_CONTENT);
        builder.yOffset(-47);
        mMapView.addView(convertView, builder.build());
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
        }
        currentView = convertView;
        currentView.setVisibility(View.VISIBLE);
    }

    public void resetOverlay(View view){
        // clear removes every overlay, including markers and any popup, so the area circle and
        // markers are added back. Callers add their own overlays after this.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(areaOptions);
        setOverlays(dataList);
    }
    @Override
    public void onDestroyView() {
        // The map view is destroyed before the fragment's own view teardown runs.
        mMapView.onDestroy();
        super.onDestroyView();
    }
}
