/*
 * Collects what is needed to upgrade an account to an enterprise: a credit code, a photo of the
 * held ID card and a business licence. Tapping an image asks for camera and storage permission,
 * records which slot it is for, and opens a one-image picker. onActivityResult previews the picked
 * image, compresses it and uploads it. showUpload then stores the returned URL in that slot.
 * Submit sends the user id, the id from the launching intent, the code and both URLs, and a
 * successful reply closes the screen and posts a "userInfo" event.
 */
package com.dorrivik.qiyiredbag.activity.update;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 功能：升级为企业
 */

public class UpdateIdentifyActivity extends BaseActivity<UpdateIdentifyPresenter, UpdateIdentifyModel> implements UpdateIdentifyContract.View {

    /**
     * Request code that onActivityResult uses to pick out the picker's result.
     */
    private static final int REQUEST_IMAGE = 101;

    private EditText etCode;
    private ImageView ivIconHand;
    private ImageView ivOrgIcon;
    private TextView tvSubmit;

    private ArrayList<String> mSelectPath;
    /**
     * The picker is limited to this many images, and only the first returned path is used.
     */
    private int maxNum = 1;

    private String idIconHand = "";//手持身份证
    private String idOrgIcon = "";//营业执照

    /**
     * Set just before the picker opens, and read again when the picked image returns; its upload
     * takes it into uploadType.
     */
    private String type = "";//3 手持身份证   4  营业执照
    /** The slot of the upload in flight: showUpload puts the uploaded path there. */
    private String uploadType = "";
    /**
     * Authentication id from the launching intent, passed as the second argument of update.
     */
    private String id = "";

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();

        // Read before the content view is set, so it is present before any click handler can use
        // it.
        id = getIntent().getStringExtra("id");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_identify;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("升级为企业");
        etCode = (EditText) findViewById(R.id.etCode);
        ivIconHand = (ImageView) findViewById(R.id.ivIconHand);
        ivOrgIcon = (ImageView) findViewById(R.id.ivOrgIcon);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        initListener();
    }

    private void initListener() {
        //手持身份证
        ivIconHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both image views use permission request code 1 and ask for the same two
                // permissions. type is set only when both are granted, so a denial leaves the
                // earlier slot in place.
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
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
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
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

        //提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // Only the code is checked. idOrgIcon and idIconHand are sent as they stand, which
                // is the initial empty string if that slot's upload has not succeeded.
                if (TextUtils.isEmpty(code)) {
                    showShortToast("请输入企业统一社会信用代码");
                } else {
                    // The argument order follows the contract: uid, authenticationId,
                    // orgCreditCode, orgIcon, then idIconHand.
                    mPresenter.update(SharePrefUtil.getString(mContext, "USER_ID"), id, code, idOrgIcon, idIconHand);
                }
            }
        });

    }

    //选择图片
    private void selectPhoto() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择图片,回填选项(支持String ArrayList)
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // The list is cleared before it is passed as the default, so the picker opens with
            // nothing preselected.
            mSelectPath.clear();
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择图片返回
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            mSelectPath = data.getStringArrayListExtra("select_result");

            if (mSelectPath.size() > maxNum) {
                for (int i = maxNum; i < mSelectPath.size(); i++) {
                    mSelectPath.remove(i);
                }
            }

            if (mSelectPath.size() > 0) {

                // The preview goes to the view named by type: "3" is the held ID card and "4" is
                // the licence.
                if ("3".equals(type)) {
                    Glide.with(mContext).load("file://" + mSelectPath.get(0)).centerCrop().into(ivIconHand);
                } else if ("4".equals(type)) {
                    Glide.with(mContext).load("file://" + mSelectPath.get(0)).centerCrop().into(ivOrgIcon);
                }

                // The compressed copy of the file is uploaded, not the picked file itself.
                File newFile = CompressHelper.getDefault(mContext).compressToFile(new File(mSelectPath.get(0)));

                // Upload type is always 4; showUpload then assigns the returned URL to the slot
                // kept in uploadType.
                uploadType = type;
                mPresenter.uploadImg(4, newFile);
            }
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
    public void showResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        // Only on "0" does the screen close and broadcast the "userInfo" event, with an empty
        // string as its payload. On any other result the toast is the only feedback.
        if ("0".equals(baseBeanResult.getResult())) {
            finish();

            mRxManager.post("userInfo","");
        }
    }

    @Override
    public void showUpload(BaseBeanResult baseBeanResult) {
        // A failed upload leaves the slot at its earlier value, which is the empty string if
        // nothing was uploaded before.
        if ("0".equals(baseBeanResult.getResult())) {
            if ("3".equals(uploadType)) {
                idIconHand = baseBeanResult.getPicsUrl();
            } else if ("4".equals(uploadType)) {
                idOrgIcon = baseBeanResult.getPicsUrl();
            }
        }
    }
}
