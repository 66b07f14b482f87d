/*
 * Lets a user build and send a post made of a category, a title, a body, pictures chosen through a
 * multi-image picker, and one to three drop ranges. Each range is a map position plus a radius in
 * km. Presenter answers come back through the show* callbacks, which fill the category list, the
 * VIP flag and the uploaded picture URLs that the publish button later checks. Pictures are
 * compressed and uploaded as soon as they are picked, so imgPath fills in while the user is still
 * typing. Positions come from the map screen as bus events named position4, position5 and
 * position6, and scopes come from a popup list; each one writes into the matching RangeBean.
 */
package com.dorrivik.qiyiredbag.activity.welfare.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class PublishActivity extends BaseActivity<PublishPresenter, PublishModel> implements PublishContract.View {

    /**
     * Marks the picker's answer in onActivityResult; results with any other request code only
     * reach the superclass.
     */
    private static final int REQUEST_IMAGE = 101;// 请求码常量
    private TextView tvType, etTopic;// 选择分类
    /**
     * Holds the category id chosen in the type popup; publishing is refused while it is empty.
     */
    private String selectId = "";
    private EditText etContent;// 输入内容
    private ImageView ivAdd;// 添加图片
    private NoScrollGridView gvList;
    private LinearLayout linearRange;// 投放范围
    private TextView tvAddRange;// 新增范围
    private LinearLayout linearMap;// 地图
    private TextView tvRange, tvPos, tvSure;// 范围 位置
    /**
     * Highest range slot currently shown: "4" is the built-in slot, and "5" and "6" are added by
     * VIP users.
     */
    private String rangeType = "4";

    private TextView tvRange2, tvRange3;

    private PopupWindow popWindow, rangeWindow;
    private View popupWindowView, rangeWindowView;
    /**
     * Set from the getVip answer; only "1" lets tvAddRange add extra range slots.
     */
    private String isVip = "0";

    /**
     * Holds the category list from getType; it stays null until a successful answer, and
     * tvAddRange does nothing while it is null.
     */
    private List<DataList> result;// 类型集合
    private DataList bean;

    private List<RangeBean> dics = new ArrayList<>();// 范围集合
    /**
     * Holds the position and scope for slot 4, while rangeBean2 and rangeBean3 serve slots 5 and
     * 6. A bean is sent only when both of its fields are set.
     */
    private RangeBean rangeBean = new RangeBean();
    private RangeBean rangeBean2 = new RangeBean();
    private RangeBean rangeBean3 = new RangeBean();

    private String id = "";
    /**
     * Holds the local paths of the pictures shown in the grid, copied from mSelectPath, so both
     * lists share indexes.
     */
    private ArrayList<String> imgList = new ArrayList<>();// 加载的图片列表
    private ArrayList<String> selectFileArray = new ArrayList<>();// 选择的图片文件
    private GridAdapter imgAdapter;// 图片列表适配器
    private ArrayList<String> mSelectPath;// 选择图片返回
    /**
     * Passed to the picker as its selection limit, and also used to trim the list it returns.
     */
    private int maxNum = 3;// 图片最大数量
    /**
     * Holds the comma-joined URLs of uploads that answered "0"; it is reset to empty whenever the
     * picture set changes.
     */
    private String imgPath = "";// 图片地址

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
        setHeadTitle("\u53d1\u5e03");

        tvType = (TextView) findViewById(R.id.tvType);// 选择分类
        etTopic = (TextView) findViewById(R.id.etTopic);// 标题
        etContent = (EditText) findViewById(R.id.etContent);// 输入内容

        ivAdd = (ImageView) findViewById(R.id.ivAdd);// 添加图片
        gvList = (NoScrollGridView) findViewById(R.id.gvList);// 图片列表

        linearRange = (LinearLayout) findViewById(R.id.linearRange);// 投放范围
        tvAddRange = (TextView) findViewById(R.id.tvAddRange);// 新增范围
        linearMap = (LinearLayout) findViewById(R.id.linearMap);// 地图
        tvRange = (TextView) findViewById(R.id.tvRange);// 范围
        tvPos = (TextView) findViewById(R.id.tvPos);// 位置

        tvSure = (TextView) findViewById(R.id.tvSure);// 发布

        // Starts the chain of loads: the answer reaches showType, which then asks for the VIP
        // flag.
        mPresenter.getType();

        initListener();
    }

    private void initListener() {
        // 发布
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String topic = etTopic.getText().toString().trim();
                String msg = etContent.getText().toString().trim();
                // Checks run in this order: category, title, body, pictures, ranges. The first
                // failure shows a toast and stops the publish.
                if (TextUtils.isEmpty(selectId)) {
                    showShortToast("\u8bf7\u9009\u62e9\u5206\u7c7b");
                    return;
                }
                if (TextUtils.isEmpty(topic)) {
                    showShortToast("\u8bf7\u8f93\u5165\u6807\u9898");
                    return;
                }
                if (TextUtils.isEmpty(msg)) {
                    showShortToast("\u8bf7\u8f93\u5165\u5185\u5bb9");
                    return;
                }
                // every picture's upload must have answered
                if (imgList.size() > (TextUtils.isEmpty(imgPath) ? 0 : imgPath.split(",").length)) {
                    showShortToast("图片尚未上传完成");
                    return;
                }
                // Rebuilt on every click, so slots completed or changed since the last attempt are
                // picked up, in slot order 4, 5, 6.
                dics.clear();
                if (rangeBean != null && rangeBean.getLongitudeLatitude() != null && rangeBean.getScope() != null) {
                    dics.add(rangeBean);
                }
                if (rangeBean2 != null && rangeBean2.getLongitudeLatitude() != null && rangeBean2.getScope() != null) {
                    dics.add(rangeBean2);
                }
                if (rangeBean3 != null && rangeBean3.getLongitudeLatitude() != null && rangeBean3.getScope() != null) {
                    dics.add(rangeBean3);
                }
                // At least one complete slot is needed; incomplete slots are left out without a
                // message.
                if (dics.size() > 0) {
                    // imgPath holds the URLs of the pictures' uploads, comma-joined by showUpload.
                    mPresenter.publish(SharePrefUtil.getString(mContext, "USER_ID"), id, selectId, imgPath, topic, msg, dics);
                } else {
                    showShortToast("\u8bf7\u8bbe\u7f6e\u5b8c\u6574\u7684\u6295\u653e\u7ea2\u5305\u4f4d\u7f6e\u4e0e\u8303\u56f4");
                }
            }
        });

        // 上传图片
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Camera and storage must both be granted before the picker opens; a denial shows
                // the library's tips dialog instead.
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

        // 图片列表
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the cell just past the last picture opens the picker again; any other
                // cell removes that picture.
                if (position == imgList.size()) {
                    selectPhoto();
                } else {
                    imgList.remove(position);
                    // Removed at the same index so the picker's preselection stays in step with
                    // the grid.
                    mSelectPath.remove(position);

                    imgAdapter.notifyDataSetChanged();
                    // The answers don't tell which URL is whose, so the remaining pictures are sent again.
                    imgPath = "";
                    // Each remaining file is compressed again before its upload; publishing stays
                    // blocked until all of them have answered.
                    for (String path : imgList) mPresenter.uploadImg(2, CompressHelper.getDefault(mContext).compressToFile(new File(path)));
                }
            }
        });

        // 添加新范围
        tvAddRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the category list has loaded.
                if (result != null) {
                    if ("1".equals(isVip)) {
                        // Adds one slot per click, going from 4 to 5 to 6; once rangeType is "6",
                        // further clicks change nothing.
                        if ("4".equals(rangeType)) {
                            rangeType = "5";
                            // The inflated row is set up by initRangeView before it is added, so
                            // its clicks and bus subscription are ready when it appears.
                            View rangeView = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                            initRangeView(rangeView, "5");
                            linearRange.addView(rangeView);
                        } else if ("5".equals(rangeType)) {
                            rangeType = "6";
                            View rangeView = LayoutInflater.from(mContext).inflate(R.layout.include_range, null);
                            initRangeView(rangeView, "6");
                            linearRange.addView(rangeView);
                        }
                    } else {
                        showShortToast("\u60a8\u8fd8\u4e0d\u662fvip\uff0c\u4e0d\u80fd\u6dfb\u52a0\u5730\u5740");
                    }
                }
            }
        });

        // 选择范围
        tvRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRangeWindow(4);
            }
        });

        // 地图
        linearMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Map2Activity.class);
                // The type extra tells the map screen which slot it answers for; its answer
                // arrives as the "position4" event below.
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });

        // 位置返回
        mRxManager.on("position4", new Action1<DizhiBean>() {
            @Override
            public void call(DizhiBean bean) {
                double latitude = bean.getmLatlng().latitude;
                double longitude = bean.getmLatlng().longitude;
                rangeBean.setLongitudeLatitude(longitude + "," + latitude);
                tvPos.setText(bean.getAddress());
            }
        });

    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // Opens the picker with the camera tile, multi-select mode and maxNum as the limit; the
        // answer returns to onActivityResult under REQUEST_IMAGE.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);// 显示照相机
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);// 最多选择数量
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                MultiImageSelectorActivity.MODE_MULTI);
        // Passing the earlier selection lets the user add to it or trim it instead of starting
        // over.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // 选择过的图片列表
            intent.putExtra(
                    MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
                    mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void showRangeWindow(int index) {
        // Works as a toggle: a showing popup is closed; otherwise a new one is built each time,
        // and the window is dimmed to 0.8 until dismissal restores it.
        if (rangeWindow != null && rangeWindow.isShowing()) {
            rangeWindow.dismiss();
        } else {
            initRangeWindow(index);
            backgroundAlpha(0.8f);
        }
    }

    /**
     * 范围选择
     *
     * @param index
     */
    private void initRangeWindow(int index) {
        rangeWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        // The width follows tvRange even when the popup is anchored under slot 5 or 6.
        rangeWindow = new PopupWindow(rangeWindowView, tvRange.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        rangeWindow.setFocusable(true);
        rangeWindowView.measure(0, 0);
        // The index picks the anchor view and, in the click handler, which RangeBean and label
        // receive the choice. An index other than 4, 5 or 6 shows nothing.
        if (index == 4) {
            rangeWindow.showAsDropDown(tvRange);
        } else if (index == 5) {
            rangeWindow.showAsDropDown(tvRange2);
        } else if (index == 6) {
            rangeWindow.showAsDropDown(tvRange3);
        }

        // The choices are radii in km, kept as strings: tapping "5" stores scope "5" and shows
        // "5Km".
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("5");
        list.add("10");

        RecyclerView recyclerView = (RecyclerView) rangeWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new RangeAdapter(R.layout.item_select, list));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (index == 4) {
                    rangeBean.setScope((String) baseQuickAdapter.getItem(position));
                    tvRange.setText((String) baseQuickAdapter.getItem(position) + "Km");
                } else if (index == 5) {
                    rangeBean2.setScope((String) baseQuickAdapter.getItem(position));
                    tvRange2.setText((String) baseQuickAdapter.getItem(position) + "Km");
                } else if (index == 6) {
                    rangeBean3.setScope((String) baseQuickAdapter.getItem(position));
                    tvRange3.setText((String) baseQuickAdapter.getItem(position) + "Km");
                }
                rangeWindow.dismiss();
            }
        });

        // Any touch on the popup's own view dismisses it and drops the reference; returning false
        // leaves the event unconsumed.
        rangeWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rangeWindow != null && rangeWindow.isShowing()) {
                    rangeWindow.dismiss();
                    rangeWindow = null;
                }
                return false;
            }
        });

        // Restores full opacity however the popup closes, whether by choosing an item, by touch or
        // by the toggle.
        rangeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Views of the extra slots; they stay null until tvAddRange inflates slot 5 or 6.
     */
    private TextView tvPos2, tvPos3;
    private LinearLayout linearMap2, linearMap3;

    /**
     * 范围地址布局
     *
     * @param rangeView
     * @param rangeType
     */
    private void initRangeView(View rangeView, String rangeType) {
        // The rangeType parameter, not the field, chooses which slot's views and bean get wired.
        // It is also sent to the map screen, whose answer arrives as "position5" or "position6".
        if ("5".equals(rangeType)) {
            tvPos2 = (TextView) rangeView.findViewById(R.id.tvPos);// 地址
            tvRange2 = (TextView) rangeView.findViewById(R.id.tvRange);// 范围
            linearMap2 = (LinearLayout) rangeView.findViewById(R.id.linearMap);// 地图

            // 选择范围
            tvRange2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRangeWindow(5);
                }
            });

            // 地图
            linearMap2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Map2Activity.class);
                    intent.putExtra("type", rangeType);
                    startActivity(intent);
                }
            });

            // 位置返回
            mRxManager.on("position5", new Action1<DizhiBean>() {
                @Override
                public void call(DizhiBean bean) {
                    double latitude = bean.getmLatlng().latitude;
                    double longitude = bean.getmLatlng().longitude;
                    rangeBean2.setLongitudeLatitude(longitude + "," + latitude);
                    tvPos2.setText(bean.getAddress());
                }
            });
        } else if ("6".equals(rangeType)) {
            tvPos3 = (TextView) rangeView.findViewById(R.id.tvPos);// 地址
            tvRange3 = (TextView) rangeView.findViewById(R.id.tvRange);// 范围
            linearMap3 = (LinearLayout) rangeView.findViewById(R.id.linearMap);// 地图

            // 选择范围
            tvRange3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRangeWindow(6);
                }
            });

            // 地图
            linearMap3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Map2Activity.class);
                    intent.putExtra("type", rangeType);
                    startActivity(intent);
                }
            });

            // 位置返回
            mRxManager.on("position6", new Action1<DizhiBean>() {
                @Override
                public void call(DizhiBean bean) {
                    double latitude = bean.getmLatlng().latitude;
                    double longitude = bean.getmLatlng().longitude;
                    rangeBean3.setLongitudeLatitude(longitude + "," + latitude);
                    tvPos3.setText(bean.getAddress());
                }
            });
        }
    }

    /**
     * Left empty, so this screen shows no loading indicator.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Toggles the category popup and dims the window while it is open.
     */
    public void onSelect(View v) {
        showPopupWindow();
    }

    private void showPopupWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow();
            backgroundAlpha(0.8f);
        }
    }

    /**
     * type选择
     */
    private void initPopupWindow() {
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        // Sized to the width of tvType and anchored below it; its list is the category list kept
        // by showType.
        popWindow = new PopupWindow(popupWindowView, tvType.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popupWindowView.measure(0, 0);
        popWindow.showAsDropDown(tvType);

        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new SelectTypeAdapter(R.layout.item_select, result));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The chosen item's id becomes selectId, which the publish check requires.
                selectId = ((DataList) baseQuickAdapter.getItem(position)).getId();
                tvType.setText(((DataList) baseQuickAdapter.getItem(position)).getTypeContent());
                popWindow.dismiss();
            }
        });

        // Uses the same touch-to-dismiss handling as the range popup.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                return false;
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque); the
        // popups use 0.8 while open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 返回图片上传成功
    @Override
    public void showUpload(BaseBeanResult result) {
        // Appends only a "0" result with a non-empty URL, comma-separated, so URLs land in the
        // order the answers arrive, not in picture order.
        if ("0".equals(result.getResult())) {
            if (!TextUtils.isEmpty(result.getPicsUrl())) {
                if (TextUtils.isEmpty(imgPath)) {
                    imgPath += result.getPicsUrl();
                } else {
                    imgPath += "," + result.getPicsUrl();
                }
            }
        }
    }

    @Override
    public void showVip(BaseBeanResult result) {
        // Any exception leaves isVip at its previous value.
        try {
            isVip = result.getIsVip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showType(BaseBeanResult result) {
        // The VIP request is sent whatever the outcome, but the category list is kept only on
        // result "0".
        mPresenter.getVip(SharePrefUtil.getString(mContext, "USER_ID"));
        if ("0".equals(result.getResult())) {// 返回成功
            this.result = result.getDataList();
        }
    }

    // 返回发布结果
    @Override
    public void showResult(BaseBeanResult result) {
        // The server's note is shown whether the publish succeeded or failed.
        showShortToast(result.getResultNote());

        // 发布成功
        if ("0".equals(result.getResult())) {
            // On success, an empty "publish" event goes out to other subscribers before the screen
            // closes.
            mRxManager.post("publish", "");
            finish();
        }
    }

    /**
     * 选择照片返回
     *
     * @param requestCode 请求码
     * @param resultCode 标识码
     * @param data 返回的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data, the exception lands in the catch below after the toast, leaving the
        // earlier pictures and imgPath untouched.
        if (requestCode == REQUEST_IMAGE) {
            try {
                showShortToast("\u9009\u62e9\u56fe\u7247\u8fd4\u56de");
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

                // 去掉超出最大数量的图片
                if (mSelectPath.size() > maxNum) {
                    for (int i = maxNum; i < mSelectPath.size(); i++) {
                        mSelectPath.remove(i);
                    }
                }
                // The add button is hidden once pictures exist; after that, further picking goes
                // through the grid click at position imgList.size().
                if (mSelectPath.size() > 0) {
                    ivAdd.setVisibility(View.GONE);
                } else {
                    ivAdd.setVisibility(View.VISIBLE);
                }
                imgList.clear();
                imgList.addAll(mSelectPath);
                //展示网格数据
                imgAdapter = new GridAdapter(mContext, imgList);
                gvList.setAdapter(imgAdapter);
                gvList.setHorizontalSpacing(20);
                gvList.setVerticalSpacing(15);

                // 上传图片
                if (imgList.size() > 0) {
                    // Reset before the uploads start so the new answers rebuild it from scratch;
                    // each file is compressed first and sent with type 2.
                    imgPath = "";
                    // 遍历图片列表
                    for (int i = 0; i < imgList.size(); i++) {
                        // 压缩本地文件
                        File newFile = CompressHelper.getDefault(mContext).compressToFile(new File(imgList.get(i)));
                        mPresenter.uploadImg(2, newFile);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
