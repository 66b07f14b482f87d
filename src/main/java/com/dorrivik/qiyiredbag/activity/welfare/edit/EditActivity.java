/*
 * Lets the user create or edit a welfare post: pick a category, enter a title and content, attach
 * up to six pictures, set one to three places each with a radius, then publish through the
 * presenter. When started with a "bean" extra that has an id, it first loads that post's detail,
 * and the replies chain from getDetail to showDetail, which asks for types, to showType, which
 * asks for VIP status, to showVip. Pictures are compressed and uploaded as they are picked, and
 * showUpload collects the returned URLs in imgListPath, which publishing checks against imgList.
 * Places come back from the map screen as "position4" to "position6" events and are stored in
 * rangeBean, rangeBean2 and rangeBean3.
 */
package com.dorrivik.qiyiredbag.activity.welfare.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.map.Map2Activity;
import com.dorrivik.qiyiredbag.adapter.GridAdapter;
import com.dorrivik.qiyiredbag.adapter.RangeAdapter;
import com.dorrivik.qiyiredbag.adapter.SelectTypeAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.bean.RangeBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.NoScrollGridView;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.functions.Action1;

public class EditActivity extends BaseActivity<EditPresenter, EditModel> implements EditContract.View {
    /**
     * Request code passed to the image selector; onActivityResult matches it to find the
     * selector's reply.
     */
    private static final int REQUEST_IMAGE = 0x065;
    private TextView tvType;
    private TextView etTopic;
    private EditText etContent;
    private ImageView ivAdd;
    private NoScrollGridView gvList;
    private LinearLayout linearRange;
    private TextView tvAddRange;
    private LinearLayout linearMap;
    private TextView tvRange;
    private TextView tvPos;
    private LinearLayout linearMap2;
    private TextView tvRange2;
    private TextView tvPos2;
    private LinearLayout linearMap3;
    private TextView tvRange3;
    private TextView tvPos3;
    private TextView tvSure;

    private PopupWindow popWindow;
    private View popupWindowView;
    /**
     * Null until showType gets a "0" reply; while it is null the add-place button does nothing.
     */
    private List<DataList> result;//乐善好施类型列表
    /**
     * Empty until a type is picked or loaded from the detail; publishing is refused while it is
     * empty.
     */
    private String selectId = "";//选择的id
    private PopupWindow rangeWindow;
    private View rangeWindowView;
    /**
     * Counts the place slots on screen: "4" is only the first, "5" adds the second, "6" adds the
     * third. The add button and initData move it forward, and no code moves it back.
     */
    private String rangeType = "4";
    /**
     * Set from showVip; only "1" lets the user add the second and third slots.
     */
    private String isVip = "0";
    /**
     * Rebuilt on each publish tap from the slots that have both a position and a radius.
     */
    private List<RangeBean> dics = new ArrayList<>();
    /**
     * Slot beans for the first, second and third places. Each gets "longitude,latitude" from a map
     * event or the detail, and a scope from the radius popup.
     */
    private RangeBean rangeBean = new RangeBean();
    private RangeBean rangeBean2 = new RangeBean();
    private RangeBean rangeBean3 = new RangeBean();
    /**
     * Empty for a new post; for an edit it holds the post's id, which is sent with publish.
     */
    private String id = "";
    private DataList bean;
    /**
     * Paths shown in the grid: local files after picking, or the post's URLs after a detail loads.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Upload URLs in reply order; publishing waits until this list has at least as many entries as
     * imgList.
     */
    private ArrayList<String> imgListPath = new ArrayList<>();
    private GridAdapter imgAdapter;
    /**
     * Picture cap: the selector is asked for at most 6 minus the pictures already shown, and any
     * picks beyond 6 are dropped.
     */
    private int maxNum = 6;
    /**
     * The selector's last result, passed back to it as the default selection. When it is
     * non-empty, the grid holds picked files rather than the post's own URLs.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Comma-joined URLs built by showUpload, then rebuilt from imgListPath when publishing.
     */
    private String imgPath = "";

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read before the layout is set so that initView can choose between editing and a new
        // post; it is null when no extra was given.
        bean = (DataList) getIntent().getSerializableExtra("bean");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("发布");
        // Editing needs a bean with an id; a bean without one is handled as a new post.
        if (bean != null && bean.getId() != null) {
            id = bean.getId();
            mPresenter.getDetail(SharePrefUtil.getString(mContext, "USER_ID"), bean.getId());
        } else {
            // a new post has no detail to wait for
            mPresenter.getType();
        }
        tvType = (TextView) findViewById(R.id.tvType);
        etTopic = (TextView) findViewById(R.id.etTopic);
        etContent = (EditText) findViewById(R.id.etContent);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        gvList = (NoScrollGridView) findViewById(R.id.gvList);
        linearRange = (LinearLayout) findViewById(R.id.linearRange);
        tvAddRange = (TextView) findViewById(R.id.tvAddRange);
        linearMap = (LinearLayout) findViewById(R.id.linearMap);
        tvRange = (TextView) findViewById(R.id.tvRange);
        tvPos = (TextView) findViewById(R.id.tvPos);
        tvSure = (TextView) findViewById(R.id.tvSure);
        // Listeners are wired only after all the view fields above are found, because they use
        // them.
        initListener();
    }


    /**
     * Fills the form from a detail reply, setting each field only when it is present. Pictures go
     * into both imgList and imgListPath with the same URLs, so publishing treats them as already
     * uploaded, and the add button is hidden. Up to three place entries fill the three slots in
     * order; the second and third inflate their own rows, and any fourth or later entry is
     * ignored.
     */
    private void initData(BaseBeanResult detail) {
        try {
            if (detail.getCommonwealType() != null) {
                tvType.setText(detail.getCommonwealType());
            }
            if (detail.getCommonwealTypeId() != null) {
                selectId = detail.getCommonwealTypeId();
            }
            if (detail.getTheme() != null) {
                etTopic.setText(detail.getTheme());
            }
            if (detail.getContent() != null) {
                etContent.setText(detail.getContent());
            }
            if (detail.getPics() != null && detail.getPics().size() > 0) {
                ivAdd.setVisibility(View.GONE);
                imgList.clear();
                imgList.addAll(detail.getPics());
                imgListPath.clear();
                imgListPath.addAll(detail.getPics());
                imgAdapter = new GridAdapter(mContext, imgList);
                gvList.setAdapter(imgAdapter);
            }
            if (detail.getDataList() != null && detail.getDataList().size() > 0) {
                for (int i = 0; i < detail.getDataList().size(); i++) {
                    DataList data = detail.getDataList().get(i);
                    if (i == 0) {
                        // Example: scope "5", longitude "116.4" and latitude "39.9" give "5Km" and
                        // "116.4,39.9". Longitude comes first, the same order the map events use,
                        // while LatLng takes latitude first.
                        tvRange.setText(data.getScope() + "Km");
                        rangeBean.setLongitudeLatitude(data.getLongitude() + "," + data.getLatitude());
                        rangeBean.setScope(data.getScope());
                        // A latitude or longitude that does not parse throws
                        // NumberFormatException. The catch below then ends the fill at this point,
                        // so later slots stay empty.
                        latlngToAddress(new LatLng(Double.parseDouble(data.getLatitude()),
                                Double.parseDouble(data.getLongitude())), 0);
                    } else if (i == 1) {
                        // rangeType follows the slots added here, so the add button continues from
                        // the next free slot.
                        rangeType = "5";
                        View view = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                        // initRangeView must run before tvRange2 is used, because it assigns that
                        // field from the new row.
                        initRangeView(view, "5");
                        tvRange2.setText(data.getScope() + "Km");
                        linearRange.addView(view);
                        rangeBean2.setLongitudeLatitude(data.getLongitude() + "," + data.getLatitude());
                        rangeBean2.setScope(data.getScope());
                        latlngToAddress(new LatLng(Double.parseDouble(data.getLatitude()),
                                Double.parseDouble(data.getLongitude())), 1);
                    } else if (i == 2) {
                        rangeType = "6";
                        View view = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                        initRangeView(view, "6");
                        tvRange3.setText(data.getScope() + "Km");
                        linearRange.addView(view);
                        rangeBean3.setLongitudeLatitude(data.getLongitude() + "," + data.getLatitude());
                        rangeBean3.setScope(data.getScope());
                        latlngToAddress(new LatLng(Double.parseDouble(data.getLatitude()),
                                Double.parseDouble(data.getLongitude())), 2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        //发布
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = etTopic.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                // Checks run in this order, and the first one that fails shows its message and
                // stops: type, title, content, then uploads still pending.
                if (TextUtils.isEmpty(selectId)) {
                    showShortToast("请选择分类");
                    return;
                }
                if (TextUtils.isEmpty(topic)) {
                    showShortToast("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入内容");
                    return;
                }
                // Each picked picture adds one URL in showUpload, so fewer URLs than pictures
                // means some replies have not arrived. Example: 3 pictures and 2 URLs block
                // publishing.
                if (imgListPath.size() < imgList.size()) {
                    showShortToast("图片尚未上传完成");
                    return;
                }
                dics.clear();
                // A slot counts only when it has both a position and a radius; a slot with only
                // one of them is left out without a warning.
                if (rangeBean != null && rangeBean.getLongitudeLatitude() != null
                        && rangeBean.getScope() != null) {
                    dics.add(rangeBean);
                }
                if (rangeBean2 != null && rangeBean2.getLongitudeLatitude() != null
                        && rangeBean2.getScope() != null) {
                    dics.add(rangeBean2);
                }
                if (rangeBean3 != null && rangeBean3.getLongitudeLatitude() != null
                        && rangeBean3.getScope() != null) {
                    dics.add(rangeBean3);
                }
                // Any value built up by showUpload is discarded here, so removed pictures are not
                // sent.
                imgPath = "";
                if (imgListPath.size() > 0) {
                    // Each path is cut to
                    // start at "/qiyihongbao", gets a "|" prefix, and is joined with ",". For
                    // example, "x/qiyihongbao/a.jpg" and "x/qiyihongbao/b.jpg" give
                    // "|/qiyihongbao/a.jpg,|/qiyihongbao/b.jpg". A path without that segment makes
                    // indexOf return -1, and substring then throws.
                    for (int i = 0; i < imgListPath.size(); i++) {
                        if (TextUtils.isEmpty(imgPath)) {
                            imgPath = imgPath + "|" + imgListPath.get(i).substring(imgListPath.get(i).indexOf("/qiyihongbao"));
                        } else {
                            imgPath = imgPath + ",|" + imgListPath.get(i).substring(imgListPath.get(i).indexOf("/qiyihongbao"));
                        }
                    }
                }
                // Publishing needs at least one complete slot. Pictures are optional.
                if (dics.size() > 0) {
                    mPresenter.publish(SharePrefUtil.getString(mContext, "USER_ID"),
                            id, selectId, imgPath, topic, content, dics);
                } else {
                    showShortToast("请设置完整的投放红包位置与范围");
                }
            }
        });
        //添加图片
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage access are requested together before the selector opens; if
                // they are denied, the library's tips dialog is shown instead.
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                selectPhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(mContext);
                            }
                        });
            }
        });
        //gridview的点击event
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A position equal to the list size is the cell one past the last picture, and
                    // it opens the selector again. Any other tap removes that picture.
                    if (position == imgList.size()) {
                        selectPhoto();
                    } else {
                        //删除点击
                        imgList.remove(position);
                        imgAdapter.notifyDataSetChanged();
                        if (mSelectPath != null && !mSelectPath.isEmpty()) {
                            // Picked files: the answers don't tell which URL is whose, so the
                            // remaining pictures are sent again.
                            imgListPath.clear();
                            for (String path : imgList) mPresenter.uploadImg(2, CompressHelper.getDefault(mContext).compressToFile(new File(path)));
                        } else {
                            // The post's own pictures: both lists hold them in the same order. An
                            // index that is out of range in either list is caught below.
                            imgListPath.remove(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        tvAddRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the type list has loaded. isVip also stays "0" until the
                // VIP request that showType sends gets its reply.
                if (result != null) {
                    if ("1".equals(isVip)) {
                        // Each tap adds one more slot, up to three; once rangeType is "6", taps do
                        // nothing.
                        if ("4".equals(rangeType)) {
                            rangeType = "5";
                            View view = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                            initRangeView(view, "5");
                            linearRange.addView(view);
                        } else if ("5".equals(rangeType)) {
                            rangeType = "6";
                            View view = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                            initRangeView(view, "6");
                            linearRange.addView(view);
                        }
                    } else {
                        showShortToast("您还不是vip，不能添加地址");
                    }
                }
            }
        });
        tvRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRangeWindow(4);
            }
        });
        linearMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Map2Activity.class);
                // "4" names the first slot; the event registered for it below is "position4".
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });


        //接受定位位置
        mRxManager.on("position4", new Action1<DizhiBean>() {
            @Override
            public void call(DizhiBean pos) {
                // Stores the picked point for the first slot as "longitude,latitude" and shows its
                // address; the radius is set separately.
                double lat = pos.getmLatlng().latitude;
                double lon = pos.getmLatlng().longitude;
                rangeBean.setLongitudeLatitude(lon + "," + lat);
                tvPos.setText(pos.getAddress());
            }
        });
    }


    //进入相册，一次性选择多张图片
    private void selectPhoto() {
        // Example: with 2 pictures shown, at most 4 more can be chosen. The previous selection is
        // passed as the default list.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum - imgList.size());
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    //显示距离选择popwindow
    private void showRangeWindow(int index) {
        // A tap while the popup is open closes it. Otherwise a new popup is built and the window
        // is dimmed to 0.8.
        if (rangeWindow != null && rangeWindow.isShowing()) {
            rangeWindow.dismiss();
        } else {
            initRangeWindow(index);
            backgroundAlpha(0.8f);
        }
    }

    //初始化popwindow的数据
    private void initRangeWindow(int index) {
        // The popup is built anew each time it opens, and its width follows the first slot's
        // radius field for every slot. It drops down under the field of the given slot, 4, 5 or 6.
        rangeWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        rangeWindow = new PopupWindow(rangeWindowView, tvRange.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rangeWindow.setFocusable(true);
        //预先设定
        rangeWindowView.measure(0, 0);
        if (index == 4) {
            rangeWindow.showAsDropDown(tvRange);
        } else if (index == 5) {
            rangeWindow.showAsDropDown(tvRange2);
        } else if (index == 6) {
            rangeWindow.showAsDropDown(tvRange3);
        }
        //填充数据
        List<String> list = new ArrayList<>();
        // Radius choices in km, stored as strings in the slot's scope. For example, picking "10"
        // sets scope "10" and shows "10Km".
        list.add("1");
        list.add("2");
        list.add("5");
        list.add("10");
        RecyclerView recyclerView = (RecyclerView) rangeWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new RangeAdapter(R.layout.item_select, list));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (index == 4) {
                    rangeBean.setScope((String) adapter.getItem(position));
                    tvRange.setText((String) adapter.getItem(position) + "Km");
                } else if (index == 5) {
                    rangeBean2.setScope((String) adapter.getItem(position));
                    tvRange2.setText((String) adapter.getItem(position) + "Km");
                } else if (index == 6) {
                    rangeBean3.setScope((String) adapter.getItem(position));
                    tvRange3.setText((String) adapter.getItem(position) + "Km");
                }
                rangeWindow.dismiss();
            }
        });
        // A touch on the popup's own view closes it and clears the field; returning false leaves
        // the event to the view.
        rangeWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (rangeWindow != null && rangeWindow.isShowing()) {
                    rangeWindow.dismiss();
                    rangeWindow = null;
                }
                return false;
            }
        });
        // Every dismissal, whether by a pick, a touch or closing, restores full window opacity.
        rangeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Binds a newly inflated slot row to the second ("5") or third ("6") slot's fields, and wires
     * its radius popup, map screen and position event. The parameter hides the field and only
     * selects the slot; any other value does nothing.
     */
    private void initRangeView(View view, final String rangeType) {
        if ("5".equals(rangeType)) {
            tvPos2 = (TextView) view.findViewById(R.id.tvPos);
            tvRange2 = (TextView) view.findViewById(R.id.tvRange);
            linearMap2 = (LinearLayout) view.findViewById(R.id.linearMap);
            tvRange2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRangeWindow(5);
                }
            });
            linearMap2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Map2Activity.class);
                    // Sends the slot's number, matched below by the "position5" event.
                    intent.putExtra("type", rangeType);
                    startActivity(intent);
                }
            });

            //接受定位位置
            mRxManager.on("position5", new Action1<DizhiBean>() {
                @Override
                public void call(DizhiBean pos) {
                    double lat = pos.getmLatlng().latitude;
                    double lon = pos.getmLatlng().longitude;
                    rangeBean2.setLongitudeLatitude(lon + "," + lat);
                    tvPos2.setText(pos.getAddress());
                }
            });
        } else if ("6".equals(rangeType)) {
            tvPos3 = (TextView) view.findViewById(R.id.tvPos);
            tvRange3 = (TextView) view.findViewById(R.id.tvRange);
            linearMap3 = (LinearLayout) view.findViewById(R.id.linearMap);
            tvRange3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRangeWindow(6);
                }
            });
            linearMap3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Map2Activity.class);
                    intent.putExtra("type", rangeType);
                    startActivity(intent);
                }
            });
            //接受定位位置
            mRxManager.on("position6", new Action1<DizhiBean>() {
                @Override
                public void call(DizhiBean pos) {
                    double lat = pos.getmLatlng().latitude;
                    double lon = pos.getmLatlng().longitude;
                    rangeBean3.setLongitudeLatitude(lon + "," + lat);
                    tvPos3.setText(pos.getAddress());
                }
            });
        }
    }

    /**
     * The loading and error hooks of the view contract do nothing in this class.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Opens or closes the type popup.
     */
    public void onSelect(View view) {
        showPopupWindow();
    }

    //显示类型选择popwindow
    private void showPopupWindow() {
        // A tap while the popup is open closes it. Otherwise a new popup is built and the window
        // is dimmed.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow();
            backgroundAlpha(0.8f);
        }
    }

    //初始化popwindow的数据
    private void initPopupWindow() {
        // Lists the loaded types under tvType, at tvType's width. A pick sets selectId and shows
        // the type's text.
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        popWindow = new PopupWindow(popupWindowView, tvType.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        //预先设定
        popupWindowView.measure(0, 0);
        popWindow.showAsDropDown(tvType);
        //填充数据
        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // result is whatever showType stored; it is still null if the type reply has not come or
        // was not "0".
        recyclerView.setAdapter(new SelectTypeAdapter(R.layout.item_select, result));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectId = ((DataList) adapter.getItem(position)).getId();
                tvType.setText(((DataList) adapter.getItem(position)).getTypeContent());
                popWindow.dismiss();
            }
        });
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    //设置窗口背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.8 while a popup is open and 1.0 after
        // it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void showDetail(BaseBeanResult baseBeanResult) {
        // Types are requested whatever the detail result, so the type list and VIP status load for
        // edits too; the form is filled only on "0".
        mPresenter.getType();
        if ("0".equals(baseBeanResult.getResult())) {
            initData(baseBeanResult);
        }
    }

    @Override
    public void showUpload(BaseBeanResult baseBeanResult) {
        // Only a "0" reply with a non-empty URL counts, so a failed upload leaves imgListPath
        // short and keeps publishing blocked. Example: URLs "a" then "b" give imgPath "a" and then
        // "a,b".
        if ("0".equals(baseBeanResult.getResult()) && !TextUtils.isEmpty(baseBeanResult.getPicsUrl())) {
            imgListPath.add(baseBeanResult.getPicsUrl());
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = imgPath + baseBeanResult.getPicsUrl();
            } else {
                imgPath = imgPath + "," + baseBeanResult.getPicsUrl();
            }
        }
    }

    @Override
    public void showVip(BaseBeanResult baseBeanResult) {
        try {
            // A value of "1" here enables the extra place slots; if an exception is thrown, the
            // previous value stays.
            isVip = baseBeanResult.getIsVip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showType(BaseBeanResult baseBeanResult) {
        // VIP status is requested next whatever this reply says, which completes the startup
        // chain.
        mPresenter.getVip(SharePrefUtil.getString(mContext, "USER_ID"));
        if ("0".equals(baseBeanResult.getResult())) {
            result = baseBeanResult.getDataList();
        }
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        try {
            // The result note is shown either way. On "0", a "publish" event goes out through the
            // RxManager and the screen closes.
            showShortToast(baseBeanResult.getResultNote());
            if ("0".equals(baseBeanResult.getResult())) {
                mRxManager.post("publish", "");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. If the data intent is null, the first call throws inside the
        // try and the lists stay as they were.
        if (requestCode == REQUEST_IMAGE) {
            try {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // Keeps the first six picks. Example: 8 paths lose indexes 7 and 6.
                if (mSelectPath.size() > maxNum) {
                    for (int i = mSelectPath.size() - 1; i >= maxNum; i--) {
                        mSelectPath.remove(i);
                    }
                }
                if (mSelectPath.size() > 0) {
                    ivAdd.setVisibility(View.GONE);
                } else {
                    ivAdd.setVisibility(View.VISIBLE);
                }
                // Both lists start over: imgList takes the picks, and imgListPath waits for new
                // upload replies, one per picture.
                imgList.clear();
                imgListPath.clear();
                imgList.addAll(mSelectPath);
                imgAdapter = new GridAdapter(mContext, imgList);
                gvList.setAdapter(imgAdapter);
                if (imgList.size() > 0) {
                    for (int i = 0; i < imgList.size(); i++) {
                        // 默认参数压缩
                        File newFile = CompressHelper.getDefault(mContext).compressToFile(new File(imgList.get(i)));
                        mPresenter.uploadImg(2, newFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param latlng 坐标点
     * @param type   0第一个位置，1第二个位置，2第三个位置
     */
    private void latlngToAddress(final LatLng latlng, final int type) {
        // A GeoCoder of its own per lookup: the detail reply asks for every slot's place at once,
        // and each answer goes to the listener of its own GeoCoder.
        GeoCoder geoCoder = GeoCoder.newInstance();
        // Resolves a point to an address and writes it to the position field of slot 0, 1 or 2.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result returns after the toast, while an error result still writes
                // whatever address it carries.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "找不到该地址!", Toast.LENGTH_SHORT).show();
                    if (result == null) {
                        return;
                    }
                }
                if (type == 0) {
                    tvPos.setText(result.getAddress());
                } else if (type == 1) {
                    tvPos2.setText(result.getAddress());
                } else if (type == 2) {
                    tvPos3.setText(result.getAddress());
                }

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Forward-geocoding results also come here and go to the same fields, but this
                // class starts only reverse lookups.
                result.getAddress();
                if (type == 0) {
                    tvPos.setText(result.getAddress());
                } else if (type == 1) {
                    tvPos2.setText(result.getAddress());
                } else if (type == 2) {
                    tvPos3.setText(result.getAddress());
                }
            }
        });
        //  以经纬度反查地址
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }
}
