/*
 * Collects a person's name, ID number, a province/city/area choice and two ID photos, and submits
 * them through the presenter. On start it asks for the address tree. When that arrives and an id
 * came in the intent, it also loads the existing record, fills and locks the fields, and offers a
 * "升级" toolbar action instead of submit. The three pickers are popup lists built from the stored
 * address result; provincePos, cityPos and townId carry each choice to the next level and to the
 * submit check. A photo tap asks for permissions, opens the image selector, then compresses and
 * uploads the pick; showUpload stores the returned path by uploadType.
 */
package com.dorrivik.qiyiredbag.activity.identify.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.update.UpdateIdentifyActivity;
import com.dorrivik.qiyiredbag.adapter.CityAdapter;
import com.dorrivik.qiyiredbag.adapter.ProvinceAdapter;
import com.dorrivik.qiyiredbag.adapter.TownAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.CityBean;
import com.dorrivik.qiyiredbag.bean.ProvinceBean;
import com.dorrivik.qiyiredbag.bean.TownBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.functions.Action1;

public class PersonIdentifyActivity extends BaseActivity<PersonIdentifyPresenter, PersonIdentifyModel> implements PersonIdentifyContract.View {

    /**
     * Request code passed to the image selector; onActivityResult handles only results carrying
     * it.
     */
    private static final int REQUEST_IMAGE = 101;

    /**
     * Rebuilt by initPopupWindow on every open; showPopupWindow checks popWindow to decide whether
     * a tap closes or opens.
     */
    private View popupWindowView;
    private PopupWindow popWindow;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvArea;
    private EditText etName;
    private TextView etIdentifyNum;

    private TextView tvSubmit;
    private ImageView ivIconUp;
    private ImageView ivIconDown;

    /**
     * Record id from the intent; non-empty switches the screen to view mode and triggers loading
     * of that record once the address tree has arrived.
     */
    private String id = "";
    /**
     * Which photo the next pick belongs to: "1" for ivIconUp, "2" for ivIconDown. Its upload takes
     * it into uploadType.
     */
    private String type = "";
    /** The photo of the upload in flight: showUpload puts the uploaded path there. */
    private String uploadType = "";

    /**
     * Passed to the selector as max_select_count; only the first selected path is ever uploaded.
     */
    private int maxNum = 1;             //拍照个数
    // 保存选中的照片路径
    private ArrayList<String> mSelectPath;

    /**
     * Address tree from showAddress; null until the request returns, so the province popup will
     * not open before then.
     */
    private BaseBeanResult result;
    /**
     * Server paths returned by the uploads; both must be non-empty for submit, and they are sent
     * as-is to identify.
     */
    private String idIconUp = "";
    private String idIconDown = "";

    /**
     * Index into result's province list, then into that province's city list; -1 means nothing
     * chosen, and the city and area pickers refuse to open while their parent is -1.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private String cityId = "";
    /**
     * Area id sent as the city argument of identify; empty blocks submit and is cleared whenever a
     * different province or city is picked.
     */
    private String townId = "";

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // No "id" extra yields null, which TextUtils.isEmpty treats like "", so the screen stays
        // editable.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_identify;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this view and the model it calls; the presenter methods use both.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("个人认证");
        ivIconUp = (ImageView) findViewById(R.id.ivIconUp);
        ivIconDown = (ImageView) findViewById(R.id.ivIconDown);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvArea = (TextView) findViewById(R.id.tvArea);
        etName = (EditText) findViewById(R.id.etName);
        etIdentifyNum = (TextView) findViewById(R.id.etIdentifyNum);

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        // The answer goes to showAddress, which also starts the record lookup, so the record's
        // area can be matched against a loaded tree.
        mPresenter.getAddress(SharePrefUtil.getString(mContext, "USER_ID"));

        // Listeners first: setOnClickListener makes a view clickable again, so the view-mode lock
        // below must come after it.
        initListener();

        // View mode: text fields stop taking focus, pickers and photos stop reacting to taps, and
        // submit is hidden.
        if (!TextUtils.isEmpty(id)) {
            etName.setFocusable(false);
            etIdentifyNum.setFocusable(false);
            ivIconUp.setFocusable(false);
            ivIconUp.setClickable(false);
            ivIconDown.setFocusable(false);
            ivIconDown.setClickable(false);
            tvProvince.setFocusable(false);
            tvProvince.setClickable(false);
            tvCity.setFocusable(false);
            tvCity.setClickable(false);
            tvArea.setClickable(false);
            tvSubmit.setVisibility(View.GONE);
            // The toolbar action hands the same record id to UpdateIdentifyActivity.
            setToolBarViewStubText("升级").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UpdateIdentifyActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        }

        // Another screen posting "userInfo" on the shared bus closes this one.
        mRxManager.on("userInfo", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });
    }

    private void initListener() {
        tvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the province list comes with the address data
                if (result != null) {
                    showPopupWindow(0);
                }
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enforces province, then city, then area, because the city and area lists are
                // read through provincePos and cityPos.
                if (provincePos == -1) {
                    showShortToast("请先选择省份");
                } else {
                    showPopupWindow(1);
                }
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityPos == -1) {
                    showShortToast("请先选择城市");
                } else {
                    showPopupWindow(2);
                }
            }
        });

        ivIconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set only once permission is granted, so a denied request leaves the
                // previous side in place.
                String[] mPermissionList = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, mPermissionList, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        type = "1";
                        selectPhoto();
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(mContext);
                    }
                });
            }
        });

        ivIconDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mPermissionList = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, mPermissionList, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        type = "2";
                        selectPhoto();
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(mContext);
                    }
                });
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first missing item is reported.
                String turename = etName.getText().toString().trim();
                String idCard = etIdentifyNum.getText().toString().trim();

                if (TextUtils.isEmpty(turename)) {
                    showShortToast("请输入姓名");
                } else if (TextUtils.isEmpty(idCard)) {
                    showShortToast("请输入身份证号");
                } else if (TextUtils.isEmpty(townId)) {
                    showShortToast("请选择城市");
                } else if (TextUtils.isEmpty(idIconUp) || TextUtils.isEmpty(idIconDown)) {
                    showShortToast("请上传身份证正反面");
                } else {
                    // townId fills the city argument; the three trailing empty strings fill
                    // orgCreditCode, idIconHand and orgIcon.
                    mPresenter.identify(SharePrefUtil.getString(mContext, "USER_ID"), "1", turename, idCard, townId, idIconUp, idIconDown, "", "", "");
                }
            }
        });

    }

    /**
     * A tap while a popup is showing only dismisses it; otherwise a new popup opens and the screen
     * dims to 0.8 until onDismiss restores 1.
     */
    private void showPopupWindow(final int type) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow(type);
            backgroundAlpha(0.8f);
        }
    }

    private void initPopupWindow(final int type) {
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_select, null, false);
        // All three lists take the width of tvProvince; the height wraps the list.
        popWindow = new PopupWindow(popupWindowView, tvProvince.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popupWindowView.measure(0, 0);

        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // For type 1 and 2 the lists are read through provincePos and cityPos, which the click
        // guards keep at real indices; e.g. provincePos 2 and cityPos 0 give the towns of the
        // first city of the third province.
        if (type == 0) {
            popWindow.showAsDropDown(tvProvince);
            recyclerView.setAdapter(new ProvinceAdapter(R.layout.item_select, result.getProvinceList()));
        } else if (type == 1) {
            popWindow.showAsDropDown(tvCity);
            recyclerView.setAdapter(new CityAdapter(R.layout.item_select, result.getProvinceList().get(provincePos).getCityList()));
        } else if (type == 2) {
            popWindow.showAsDropDown(tvArea);
            recyclerView.setAdapter(new TownAdapter(R.layout.item_select, result.getProvinceList().get(provincePos).getCityList().get(cityPos).getTownList()));
        }
        // type here is this method's parameter (0, 1 or 2), not the photo-side field of the same
        // name.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 0) {
                    tvProvince.setText(((ProvinceBean) adapter.getItem(position)).getProvinceName());
                    // a city and area from another province are no longer valid
                    if (provincePos != position) {
                        cityPos = -1;
                        townId = "";
                        tvCity.setText("");
                        tvArea.setText("");
                    }
                    provincePos = position;
                } else if (type == 1) {
                    tvCity.setText(((CityBean) adapter.getItem(position)).getCityName());
                    // an area from another city is no longer valid
                    if (cityPos != position) {
                        townId = "";
                        tvArea.setText("");
                    }
                    // The picked city's index, not cityId, drives the area list.
                    cityId = ((CityBean) adapter.getItem(position)).getCityId();
                    cityPos = position;
                } else if (type == 2) {
                    // Picking an area is the only place townId gets a value during editing.
                    tvArea.setText(((TownBean) adapter.getItem(position)).getTownName());
                    townId = ((TownBean) adapter.getItem(position)).getTownId();
                }
                popWindow.dismiss();
            }
        });

        // A touch on the popup content dismisses it and drops the reference; returning false
        // leaves the touch unconsumed here.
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

        // Any dismissal, by item pick or by touch, undoes the dimming.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of this whole window, not just the content behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void selectPhoto() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // The previous selection is cleared before being passed as default_list, so the selector
        // opens with nothing preselected.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            mSelectPath.clear();
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    /**
     * Errors from all four presenter calls arrive here and nothing is shown.
     */
    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void showAddress(BaseBeanResult baseBeanResult) {
        // Stored before getInfo is requested so showResult can find the record's area in the tree.
        result = baseBeanResult;
        if (!TextUtils.isEmpty(id)) {
            mPresenter.getInfo(SharePrefUtil.getString(mContext, "USER_ID"), id);
        }
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        // "0" marks success; each field is filled only when the record carries it.
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getName() != null) {
                etName.setText(baseBeanResult.getName());
            }
            if (baseBeanResult.getIdCode() != null) {
                etIdentifyNum.setText(baseBeanResult.getIdCode());
            }
            if (baseBeanResult.getIdIconUp() != null) {
                Glide.with(mContext).load(baseBeanResult.getIdIconUp()).centerCrop().error(R.mipmap.ic_launcher).into(ivIconUp);
            }
            if (baseBeanResult.getIdIconDown() != null) {
                Glide.with(mContext).load(baseBeanResult.getIdIconDown()).centerCrop().error(R.mipmap.ic_launcher).into(ivIconDown);
            }
            // Compares the record's city value with every townId in every city of every province;
            // on a match it writes the three names, e.g. a match at town k of city j of province i
            // shows those three names. The search does not stop, and provincePos, cityPos and
            // townId stay unchanged.
            if (result != null && baseBeanResult.getCity() != null && result.getProvinceList() != null && result.getProvinceList().size() > 0) {
                List<ProvinceBean> provinceList = result.getProvinceList();
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).getCityList().size() > 0) {
                        for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                            for (int k = 0; k < provinceList.get(i).getCityList().get(j).getTownList().size(); k++) {
                                if (baseBeanResult.getCity().equals(provinceList.get(i).getCityList().get(j).getTownList().get(k).getTownId())) {
                                    tvProvince.setText(provinceList.get(i).getProvinceName());
                                    tvCity.setText(provinceList.get(i).getCityList().get(j).getCityName());
                                    tvArea.setText(provinceList.get(i).getCityList().get(j).getTownList().get(k).getTownName());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showUpload(BaseBeanResult baseBeanResult) {
        // The server note is shown whether the upload worked or not.
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            // The response does not say which side it was for. The type taken when the upload
            // was sent decides where the path goes.
            if ("1".equals(uploadType)) {
                // The returned path is relative: it is joined to Api.getBaseUrl() for display but
                // stored bare for submit.
                idIconUp = baseBeanResult.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl() + idIconUp).centerCrop().into(ivIconUp);
            } else if ("2".equals(uploadType)) {
                idIconDown = baseBeanResult.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl() + idIconDown).centerCrop().into(ivIconDown);
            }
        }
    }

    @Override
    public void showIdentifyResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            // Tells listeners on the bus that identification succeeded before closing.
            mRxManager.post("identify", "");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector or another request code is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            if (mSelectPath.size() > maxNum) {
                for (int i = maxNum; i < mSelectPath.size(); i++) {
                    mSelectPath.remove(i);
                }
            }
            // Only the first path is used; the file is compressed before upload.
            if (mSelectPath.size() > 0) {
                File newFile = CompressHelper.getDefault(mContext)
                        .compressToFile(new File(mSelectPath.get(0)));
                // 4 is passed through unchanged to the model's upload.
                uploadType = type;
                mPresenter.uploadImg(4, newFile);
            }
        }
    }

}
