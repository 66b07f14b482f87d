/*
 * Runs a company verification form: it loads a province, city and town tree, lets the user pick a
 * region through chained drop-down lists, uploads up to four photos, and submits everything
 * through the presenter. Each listener calls BusinessIdentifyPresenter, and every result comes
 * back through one of the show callbacks. When the launching Intent carries a non-empty "id", the
 * screen is read-only: showAddress stores the tree and then requests the saved record, which
 * showResult writes into the fields, images and region labels. Image picking passes the slot along
 * in steps: a tap sets type before the picker opens, onActivityResult copies it into uploadType,
 * and showUpload stores the returned path in that slot.
 */
package com.dorrivik.qiyiredbag.activity.identify.business;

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

/**
 * @Description 功能　：企业认证
 */
public class BusinessIdentifyActivity extends BaseActivity<BusinessIdentifyPresenter, BusinessIdentifyModel> implements BusinessIdentifyContract.View{

    /**
     * Request code for the image picker; onActivityResult handles only results that carry it.
     */
    private static final int REQUEST_IMAGE = 101;

    private ImageView ivIconUp;
    private ImageView ivIconDown;
    private ImageView ivIconHand;
    private ImageView ivOrgIcon;

    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvArea;

    private EditText etName;
    private TextView etIdentifyNum;
    private EditText etCode;

    private TextView tvSubmit;

    /**
     * Record id from the launching Intent. A non-empty value selects view mode, and showAddress
     * uses it for getInfo. TextUtils.isEmpty treats a missing extra (null) the same as an empty
     * string.
     */
    private String id = "";

    /**
     * Set just before the picker opens; the picked image's upload takes it into uploadType.
     */
    private String type = "";//1身份证正面 2身份证反面 3手持身份证 4营业执照
    /** The slot of the upload in flight: showUpload puts the uploaded path there. */
    private String uploadType = "";
    /**
     * Paths returned by the picker; only the first entry is compressed and uploaded.
     */
    private ArrayList<String> mSelectPath;
    private int maxNum = 1;//图片选择的最大数量
    /**
     * Server paths of the four uploads, written by showUpload and sent with identify. Submit
     * requires front, back and licence; the hand-held photo may stay empty.
     */
    private String idIconUp = "";
    private String idIconDown = "";
    private String idIconHand = "";
    private String idOrgIcon = "";

    /**
     * The drop-down list; initPopupWindow builds a new PopupWindow and inflates a new view on
     * every open.
     */
    private PopupWindow popWindow;
    private View popupWindowView;
    /**
     * Indexes into result's province list and into that province's city list. -1 means nothing is
     * picked, and the city or town picker then refuses to open.
     */
    private int provincePos = -1;
    private int cityPos = -1;

    /**
     * townId holds the picked town's id. Submit requires it and passes it to identify as the city
     * argument.
     */
    private String cityId = "";
    private String townId = "";

    /**
     * Address tree from getAddress. It stays null until showAddress runs, so a tap on the province
     * label before then does nothing.
     */
    private BaseBeanResult result;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read before the layout is set so that initView can already choose between edit and view
        // mode.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_identify;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this view to call back and the model it uses for every request.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("企业认证");
        ivIconUp = (ImageView) findViewById(R.id.ivIconUp);
        ivIconDown = (ImageView) findViewById(R.id.ivIconDown);
        ivIconHand = (ImageView) findViewById(R.id.ivIconHand);
        ivOrgIcon = (ImageView) findViewById(R.id.ivOrgIcon);

        tvProvince = (TextView)findViewById(R.id.tvProvince);
        tvCity = (TextView)findViewById(R.id.tvCity);
        tvArea = (TextView)findViewById(R.id.tvArea);

        etName = (EditText) findViewById(R.id.etName);
        etIdentifyNum = (TextView) findViewById(R.id.etIdentifyNum);
        etCode = (EditText) findViewById(R.id.etCode);

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        // The tree is loaded in both modes. In view mode its callback also starts getInfo, so the
        // saved town id can be turned into names.
        mPresenter.getAddress(SharePrefUtil.getString(mContext, "USER_ID"));

        // Listeners first: setOnClickListener makes a view clickable again, so the view-mode lock
        // below must come after it.
        initListener();

        // View mode: the text fields stop taking focus, the image views and region labels stop
        // reacting to taps, and the submit button is removed.
        if (!TextUtils.isEmpty(id)) {
            etName.setFocusable(false);
            etCode.setFocusable(false);
            etIdentifyNum.setFocusable(false);
            ivIconUp.setClickable(false);
            ivIconDown.setClickable(false);
            ivIconHand.setClickable(false);
            ivOrgIcon.setClickable(false);
            tvProvince.setClickable(false);
            tvCity.setClickable(false);
            tvArea.setClickable(false);
            tvSubmit.setVisibility(View.GONE);
        }
    }

    private void initListener() {

        tvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the province list comes with the address tree
                if (result != null) {
                    showPopupWindow(0);
                }
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city list is read from the picked province, so an unset provincePos would
                // make no valid index.
                if (provincePos == -1){
                    showShortToast("请先选择省份");
                } else {
                    showPopupWindow(1);
                }
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The town list is read through both provincePos and cityPos, so a city must be
                // picked first.
                if (cityPos == -1){
                    showShortToast("请先选择城市");
                } else {
                    showPopupWindow(2);
                }
            }
        });

        // All four image slots follow the same flow. When permission is granted, type is set to
        // the slot before selectPhoto, so the later upload goes to the right field. When it is
        // denied, the tips dialog is shown and nothing else changes.
        ivIconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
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
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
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

        ivIconHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                type = "3";
                                selectPhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(mContext);
                            }
                        });
            }
        });

        ivOrgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                type = "4";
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
                // Fields are checked in a fixed order: name, ID number, town, credit code, both ID
                // sides, licence. Only the first missing item is reported, and no request is sent
                // until all of them pass.
                String name = etName.getText().toString().trim();
                String idCode = etIdentifyNum.getText().toString().trim();
                String orgCode = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    showShortToast("请输入姓名");
                } else if (TextUtils.isEmpty(idCode)){
                    showShortToast("请输入身份证号");
                } else if (TextUtils.isEmpty(townId)){
                    showShortToast("请选择城市");
                } else if (TextUtils.isEmpty(orgCode)){
                    showShortToast("请输入企业统一社会信用代码");
                } else if (TextUtils.isEmpty(idIconUp) || TextUtils.isEmpty(idIconDown)){
                    showShortToast("请上传身份证正反面");
                } else if (TextUtils.isEmpty(idOrgIcon)){
                    showShortToast("请上传营业执照");
                } else {
                    // Sends the literal "2" as the type argument and townId as the city argument,
                    // in the order identify declares.
                    mPresenter.identify(SharePrefUtil.getString(mContext, "USER_ID"),
                            "2",
                            name,
                            idCode,
                            townId,
                            idIconUp,
                            idIconDown,
                            orgCode,
                            idIconHand,
                            idOrgIcon
                    );
                }
            }
        });
    }

    /**
     * Works as a toggle. If a list is showing, the tap only closes it; otherwise a new list opens
     * and the window dims to 0.8, which the dismiss listener resets to 1.
     */
    private void showPopupWindow(final int type){
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            initPopupWindow(type);
            backgroundAlpha(0.8f);
        }
    }

    /**
     * type 0 lists provinces, 1 lists the cities of provincePos, and 2 lists the towns of cityPos.
     * The list is as wide as tvProvince and sized to its content in height. The click listeners
     * check the indexes before calling, because a -1 index here would throw.
     */
    private void initPopupWindow(final int type){
        popupWindowView = getLayoutInflater().inflate(R.layout.pop_select,null,false);
        popWindow = new PopupWindow(popupWindowView, tvProvince.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popupWindowView.measure(0, 0);

        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (type == 0){

            popWindow.showAsDropDown(tvProvince);
            recyclerView.setAdapter(new ProvinceAdapter(R.layout.item_select, result.getProvinceList()));
        } else if (type == 1){

            popWindow.showAsDropDown(tvCity);
            recyclerView.setAdapter(new CityAdapter(R.layout.item_select, result.getProvinceList().get(provincePos).getCityList()));
        } else if (type == 2){

            popWindow.showAsDropDown(tvArea);
            recyclerView.setAdapter(new TownAdapter(R.layout.item_select,result.getProvinceList().get(provincePos).getCityList().get(cityPos).getTownList()));
        }

        // A tap updates the label and index for the list's level. Picking a different province
        // clears the city and the town, and picking a different city clears the town. For example,
        // with provincePos 2 and cityPos 1, picking province 5 sets cityPos to -1 and townId to ""
        // and empties both labels; picking province 2 again keeps them.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 0){
                    tvProvince.setText(((ProvinceBean)adapter.getItem(position)).getProvinceName());
                    // a city and town from another province are no longer valid
                    if (provincePos != position) {
                        cityPos = -1;
                        townId = "";
                        tvCity.setText("");
                        tvArea.setText("");
                    }
                    provincePos = position;
                } else if (type == 1){
                    tvCity.setText(((CityBean)adapter.getItem(position)).getCityName());
                    // a town from another city is no longer valid
                    if (cityPos != position) {
                        townId = "";
                        tvArea.setText("");
                    }
                    cityId = ((CityBean)adapter.getItem(position)).getCityId();
                    cityPos = position;
                } else if (type == 2){
                    tvArea.setText(((TownBean)adapter.getItem(position)).getTownName());
                    townId = ((TownBean)adapter.getItem(position)).getTownId();
                }

                popWindow.dismiss();
            }
        });
        // A touch that reaches the popup's root view closes it and clears popWindow, so the next
        // tap builds a new list. Returning false leaves the event unconsumed.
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

        // However the popup closes (item pick, toggle or touch), the window returns to full
        // opacity.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, from 0.0 for clear to 1.0 for opaque; here
     * 0.8 while a list is open and 1 after.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Earlier selections are cleared before being passed as default_list, so the picker opens with
     * nothing preselected.
     */
    private void selectPhoto(){
        // Multi-select mode with a limit of maxNum (1) and a camera entry in the grid.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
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

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Stores the tree for the pickers first. Only in view mode does it request the saved record,
     * which ensures result is set when showResult looks up the town.
     */
    @Override
    public void showAddress(BaseBeanResult value) {
        result = value;

        if (!TextUtils.isEmpty(id)){
            mPresenter.getInfo(SharePrefUtil.getString(mContext, "USER_ID"), id);
        }
    }

    @Override
    public void showResult(BaseBeanResult value) {
        // Only a "0" result is applied, and any null field in the reply leaves its view unchanged.
        // The images are loaded from the paths as given, without the base URL that showUpload
        // adds.
        if ("0".equals(value.getResult())){
            if (value.getName() != null){
                etName.setText(value.getName());
            }
            if (value.getIdCode() != null){
                etIdentifyNum.setText(value.getIdCode());
            }
            if (value.getIdIconUp() != null){
                Glide.with(mContext).load(value.getIdIconUp()).centerCrop().into(ivIconUp);
            }
            if (value.getIdIconDown() != null){
                Glide.with(mContext).load(value.getIdIconDown()).centerCrop().into(ivIconDown);
            }
            if (value.getOrgCreditCode() != null){
                etCode.setText(value.getOrgCreditCode());
            }
            if (value.getIdIconHand() != null){
                Glide.with(mContext).load(value.getIdIconHand()).centerCrop().into(ivIconHand);
            }
            if (value.getOrgIcon() != null){
                Glide.with(mContext).load(value.getOrgIcon()).centerCrop().into(ivOrgIcon);
            }

            // The record's city value is a town id. The three loops check every town of every city
            // of every province and write the three names on each match, so a later match
            // overwrites an earlier one. provincePos and cityPos stay unchanged.
            if (result != null && value.getCity() != null && result.getProvinceList() != null && result.getProvinceList().size() > 0){
                List<ProvinceBean> provinceList = result.getProvinceList();
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).getCityList().size() > 0){
                        for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                            for (int k = 0; k < provinceList.get(i).getCityList().get(j).getTownList().size(); k++) {
                                if (value.getCity().equals(provinceList.get(i).getCityList().get(j).getTownList().get(k).getTownId())){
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
    public void showUpload(BaseBeanResult value) {
        // The server note is shown whether or not the upload worked. On "0" the returned relative
        // path is kept for submit and shown with Api.getBaseUrl() put in front of it.
        showShortToast(value.getResultNote());
        if ("0".equals(value.getResult())){
            // The slot comes from uploadType, set when this upload started, not from type, which a
            // new tap may already have changed.
            if ("1".equals(uploadType)){
                idIconUp = value.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl()+idIconUp).centerCrop().into(ivIconUp);
            } else if ("2".equals(uploadType)){
                idIconDown = value.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl()+idIconDown).centerCrop().into(ivIconDown);
            } else if ("3".equals(uploadType)){
                idIconHand = value.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl()+idIconHand).centerCrop().into(ivIconHand);
            } else if ("4".equals(uploadType)){
                idOrgIcon = value.getPicsUrl();
                Glide.with(mContext).load(Api.getBaseUrl()+idOrgIcon).centerCrop().into(ivOrgIcon);
            }
        }
    }

    @Override
    public void showIdentifyResult(BaseBeanResult value) {
        // On "0" an "identify" event with an empty payload is posted through mRxManager and the
        // screen closes. Any other result leaves the form open for another try.
        showShortToast(value.getResultNote());
        if ("0".equals(value.getResult())){
            mRxManager.post("identify", "");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored. On RESULT_OK the picker's Intent is
        // read directly for its "select_result" list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // 如果图片过多进行处理
                if (mSelectPath.size() > maxNum) {
                    for (int i = maxNum; i < mSelectPath.size(); i++) {
                        mSelectPath.remove(i);
                    }
                }
                // Only the first selected image is compressed and uploaded. The upload type
                // argument is always 4; the slot is kept in uploadType for showUpload.
                if (mSelectPath.size() > 0) {
                    //压缩图片上传
                    File newFile = CompressHelper.getDefault(mContext).compressToFile(new File(mSelectPath.get(0)));
                    uploadType = type;
                    mPresenter.uploadImg(4, newFile);

                }
            }
        }

    }

}
