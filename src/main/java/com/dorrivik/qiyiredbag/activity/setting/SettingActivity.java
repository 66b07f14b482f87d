/*
 * Settings screen: each row opens another screen, clears app data, checks for a newer version or
 * logs out. The update check goes from a row click through SettingPresenter.update to the model,
 * and the server reply comes back in showUpdateResult, which hands it to toUpdate to compare
 * versions and start a download. Logout blanks the stored session keys, closes every activity
 * through AppManager, opens LoginActivity and then logs out of RongIM.
 */
package com.dorrivik.qiyiredbag.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.dorrivik.base_libs.base.AppManager;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.utils.DataCleanManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.account.AccountManagerActivity;
import com.dorrivik.qiyiredbag.activity.login.LoginActivity;
import com.dorrivik.qiyiredbag.activity.modifyphone.ModifyPhoneActivity;
import com.dorrivik.qiyiredbag.activity.syssetting.SysSettingActivity;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.utils.Utils;

import io.rong.imkit.RongIM;

/**
 * 功能描述：设置界面
 */
public class SettingActivity extends BaseActivity<SettingPresenter, SettingModel> implements SettingContract.View {


    /**
     * Bound in initView; initListener dereferences every one of them, so it has to run after all
     * the lookups.
     */
    private LinearLayout linearAccount, linearModify, linearSetting, linearAbout, linearUpdate, linearClear;
    private TextView tvExit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter; update() relies on both of them.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("设置");

        linearAccount = (LinearLayout) findViewById(R.id.linearAccount);
        linearModify = (LinearLayout) findViewById(R.id.linearModify);
        linearSetting = (LinearLayout) findViewById(R.id.linearSetting);
        linearAbout = (LinearLayout) findViewById(R.id.linearAbout);
        linearUpdate = (LinearLayout) findViewById(R.id.linearUpdate);
        linearClear = (LinearLayout) findViewById(R.id.linearClear);
        tvExit = (TextView) findViewById(R.id.tvExit);

        initListener();
    }

    private void initListener() {
        linearUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asynchronous: the reply comes back through showUpdateResult, or through
                // showErrorTip on failure.
                mPresenter.update();
            }
        });
        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.cleanApplicationData(mContext);
                // The toast is shown as soon as cleanApplicationData returns, with no check of its
                // outcome.
                showShortToast("清除成功");
            }
        });
        linearAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The page address is whatever string is stored under ABOUT_URL; this screen never
                // writes that key.
                intent.putExtra("url", SharePrefUtil.getString(mContext, "ABOUT_URL"));
                intent.putExtra("title", "关于我们");
                startActivity(intent);
            }
        });
        linearModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ModifyPhoneActivity.class);
            }
        });
        linearSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SysSettingActivity.class);
            }
        });
        linearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AccountManagerActivity.class);
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Session keys are overwritten with empty strings, not removed.
                SharePrefUtil.saveString(mContext, "uid", "");
                SharePrefUtil.saveString(mContext, "USER_ID", "");
                SharePrefUtil.saveString(getApplication(), "RY_TOKEN", "");
                SharePrefUtil.saveString(getApplication(), "IS_AUTH", "");
                SharePrefUtil.saveString(getApplication(), "AUTH_TYPE", "");

                // The whole activity stack is closed first, so LoginActivity is the only screen
                // left after this click; the RongIM logout runs last.
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginActivity.class);
                RongIM.getInstance().logout();
            }
        });
    }

    /**
     * The loading and error callbacks are empty, so a failed update request shows the user no
     * message.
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

    @Override
    public void showUpdateResult(BaseBeanResult baseBeanResult) {
        // A result of "0" means the request succeeded; any other code gives the failure toast.
        if ("0".equals(baseBeanResult.getResult())) {
            toUpdate(baseBeanResult);
        } else
            showShortToast("获取最新版本失败");
    }

    private void toUpdate(BaseBeanResult baseBeanResult) {
        try {
            // Returns silently when the data list is absent or empty, so the user then sees no
            // toast at all.
            if (baseBeanResult == null || !"0".equals(baseBeanResult.getResult()) || baseBeanResult.getDataList() == null || baseBeanResult.getDataList().size() <= 0)
                return;
            DataList bean = baseBeanResult.getDataList().get(0);
            // The first entry's num string is parsed as an integer build number: local 12 and num
            // "13" gives 12 < 13, so the download dialog opens, while num "12" falls through to
            // the up-to-date toast.
            if (Utils.getLocalVersion(mContext) < Integer.parseInt(bean.getNum())) {
                // The dialog uses the version name as both its title and its body text.
                AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                                UIData.create().setTitle(bean.getVersionName()).setContent(bean.getVersionName()).setDownloadUrl(bean.getUrl())
                        ).excuteMission(this);
            } else showShortToast("当前版本为最新版本");
        } catch (Exception e) {
            // A non-numeric num makes parseInt throw; the exception is caught here and only
            // printed, so nothing is shown.
            e.printStackTrace();
        }
    }
}
