/*
 * Shows and edits the signed-in user's profile: it fills the avatar, nickname, invite code and
 * level from the user JSON kept in shared preferences, and lets the user pick one picture, crop it
 * square and upload it. The picture flow runs from an avatar click through a permission request,
 * selectPhoto, the picker result and the crop result to the presenter's uploadImg. The reply comes
 * back in showUpload and replaces picUrl. Saving sends picUrl and the trimmed nickname through
 * updateInfo, and showResult closes the screen on success.
 */
package com.dorrivik.qiyiredbag.activity.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.PhotoUtils;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UserInfoActivity extends BaseActivity<UserInfoPresenter, UserInfoModel> implements UserInfoContract.View {
    private ImageView ivAvatar;
    private EditText etNickname;
    private TextView tvInviteCode;
    private TextView tvLevel;
    private BaseBeanResult userInfo;
    /**
     * Request codes that onActivityResult uses to tell the picker reply from the crop reply, so
     * the two values must differ.
     */
    private static final int REQUEST_IMAGE = 0x65;
    private static final int REQUEST_CROP = 5;
    private ArrayList<String> selectFileArray = new ArrayList<>();
    private ArrayList<String> mSelectPath;
    /**
     * Picker limit: with 1, the multi-select mode still returns at most one path.
     */
    private int maxNum = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    private ArrayList<String> imgList = new ArrayList<>();

    @Override
    public void initView() {
        setHeadTitle("个人信息");
        try {
            // Gson yields null for a missing string, so userInfo can stay null. initData then
            // throws inside its own try, and the screen opens with empty fields.
            String userStr = SharePrefUtil.getString(mContext, "USER_INFO");
            userInfo = new Gson().fromJson(userStr, BaseBeanResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivAvatar = findViewById(R.id.ivAvatar);
        etNickname = findViewById(R.id.etNickname);
        tvInviteCode = findViewById(R.id.tvInviteCode);
        tvLevel = findViewById(R.id.tvLevel);
        // Fixed output file for the crop step. Every crop overwrites the same photo.jpg on
        // external storage, and onActivityResult reads and compresses this file.
        fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
        imageUri = Uri.fromFile(fileUri);
        initData();
        initListener();
    }

    File fileUri;
    Uri imageUri, cropImageUri;

    private void initListener() {
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage write are requested together under request code 1. On grant
                // the picker opens; on denial a tips dialog is shown.
                MPermissionUtils.requestPermissionsResult(((Activity) mContext), 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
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
        setToolBarViewStubText("保存").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are refused before any request. picUrl is sent as
                // is, so it is an empty string when no icon was loaded or uploaded.
                String name = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showShortToast("请输入用户名");
                } else {
                    Log.i("base",picUrl);
                    mPresenter.updateInfo(SharePrefUtil.getString(mContext, "USER_ID"), name, picUrl);
                }
            }
        });
    }

    /**
     * Picture path sent on save: the stored icon from initData, replaced by the server's returned
     * path after an upload, and empty if neither happened.
     */
    private String picUrl = "";

    private void initData() {
        try {
            // Each field is set only when its value is non-null, so missing ones keep the layout's
            // defaults.
            if (userInfo.getIcon() != null) {
                picUrl = userInfo.getIcon();
                Glide.with(mContext)
                        .load(userInfo.getIcon())
                        .centerCrop()
                        .into(ivAvatar);
            }
            if (userInfo.getName() != null) {
                etNickname.setText(userInfo.getName());
            }
            if (userInfo.getInviteCode() != null) {
                tvInviteCode.setText(userInfo.getInviteCode());
            }
            if (userInfo.getCreditLevel() != null) {
                tvLevel.setText(userInfo.getCreditLevel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPhoto() {
        // 启动图片选择，有拍照功能
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
        // 选择模式 多选
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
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

    @Override
    public void showUpload(BaseBeanResult baseBeanResult) {
        // Only a result of "0" counts as a successful upload. The kept picUrl is the path as
        // returned, while the image is loaded with the API base URL put in front of it.
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getPicsUrl() != null) {
                picUrl = baseBeanResult.getPicsUrl();
                Glide.with(mContext)
                        .load(Api.getBaseUrl() + baseBeanResult.getPicsUrl())
                        .centerCrop()
                        .into(ivAvatar);
                Log.i("base",picUrl);
            }
        }
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        // The toast shows the server's note whatever the outcome. On "0", an empty "userInfo"
        // event is posted through mRxManager before the screen closes.
        if ("0".equals(baseBeanResult.getResult())) {
            mRxManager.post("userInfo", "");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_IMAGE) {
                //获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // The first returned path becomes the crop source. The crop is requested at a 1:1
                // aspect with a 480 by 480 output, written to imageUri, and answered with
                // REQUEST_CROP.
                if (mSelectPath.size() > 0) {
                    int output_X = 480;
                    int output_Y = 480;
                    cropImageUri = Uri.fromFile(new File(mSelectPath.get(0)));
                    PhotoUtils.cropImageUri(this, cropImageUri, imageUri, 1, 1, output_X, output_Y, REQUEST_CROP);
                }
            }
            // A cancelled crop leaves the fixed file of an earlier crop, so only a finished one is read.
            if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
                // The bitmap is decoded only to check that the crop produced a readable image; the
                // file itself, not the bitmap, is compressed and uploaded.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, mContext);
                if (bitmap != null) {
                    File newFile = CompressHelper.getDefault(mContext).
                            compressToFile(new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg"));
                    // The reply to this upload arrives in showUpload.
                    mPresenter.uploadImg(3, newFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
