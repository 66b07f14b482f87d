/*
 * Loads the user's system settings when the screen opens, and lets the user change them with
 * switches. showSetInfo copies the loaded values into three switches and only then sets canSet.
 * After that, each toggle of those three switches sends one systemSet call with a type code and a
 * status string, and showSetResult shows the reply as a toast. The receiver switch never calls the
 * server and only changes the local JPush delivery hours. Every call reads the user id from shared
 * preferences under "USER_ID".
 */
package com.dorrivik.qiyiredbag.activity.syssetting;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.suke.widget.SwitchButton;

import java.util.HashSet;
import java.util.Set;

/**
 * 功能：系统设置
 */

public class SysSettingActivity extends BaseActivity<SysSettingPresenter, SysSettingModel> implements SysSettingContract.View {

    private SwitchButton switchFriend;
    private SwitchButton switchAccount;
    private SwitchButton switchUpdate;
    private SwitchButton switchReceiver;
    private SwitchButton switchPjhb;

    /**
     * Stays false until showSetInfo applies a loaded result, so the switches send nothing to the
     * server before that.
     */
    private boolean canSet = false;//切换按钮能否点击设置

    @Override
    public int getLayoutId() {
        return R.layout.activity_sys_setting;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("系统设置");
        switchFriend = (SwitchButton) findViewById(R.id.switchFriend);
        switchAccount = (SwitchButton) findViewById(R.id.switchAccount);
        switchUpdate = (SwitchButton) findViewById(R.id.switchUpdate);
        switchReceiver = (SwitchButton) findViewById(R.id.switchReceiver);
        switchPjhb = (SwitchButton) findViewById(R.id.switchPjhb);

        // The listeners are attached right after this request starts, but canSet keeps them from
        // sending anything until the reply has reached showSetInfo.
        mPresenter.getSystemSet(SharePrefUtil.getString(mContext, "USER_ID"));

        initListener();
    }

    private void initListener() {
        // Type "2" uses inverted status strings: checked sends "0" and unchecked sends "1". This
        // matches showSetInfo, where an isFriend of "0" shows as checked.
        switchFriend.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (canSet) {
                    mPresenter.systemSet(SharePrefUtil.getString(mContext, "USER_ID"), "2", isChecked ? "0" : "1");
                }
            }
        });

        // Type "3": checked sends "1". This matches showSetInfo, which shows an isVisible of "0"
        // as unchecked.
        switchAccount.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (canSet) {
                    mPresenter.systemSet(SharePrefUtil.getString(mContext, "USER_ID"), "3", isChecked ? "1" : "0");
                }
            }
        });

        // Has no canSet check and makes no server call. It builds the days 0 through 6, then hands
        // JPush a window from hour 0 to 23 when checked, or a window that starts and ends at hour
        // 23 when unchecked. showSetInfo never sets this switch, so its position is not loaded
        // from the server.
        switchReceiver.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Set<Integer> days = new HashSet<>();
                for (int i = 0; i < 7; i++) {
                    days.add(i);
                }
                if (isChecked) {
                    JPushInterface.setPushTime(mContext, days, 0, 23);
                } else {
                    JPushInterface.setPushTime(mContext, days, 23, 23);
                }
            }
        });

        // Type "5": checked sends "1". This matches showSetInfo, which shows an iscomment of "0"
        // as unchecked.
        switchPjhb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (canSet) {
                    mPresenter.systemSet(SharePrefUtil.getString(mContext, "USER_ID"), "5", isChecked ? "1" : "0");
                }
            }
        });
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    /**
     * Left empty, so a failed load or save shows nothing, and after a failed load canSet stays
     * false.
     */
    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void showSetInfo(BaseBeanResult baseBeanResult) {
        // Only a result of "0" fills the switches. Any other result leaves them as laid out and
        // leaves canSet false, so the three server-backed switches send nothing for the rest of
        // the screen's life.
        if ("0".equals(baseBeanResult.getResult())) {
            if ("0".equals(baseBeanResult.getIsFriend())) {
                switchFriend.setChecked(true);
            } else {
                switchFriend.setChecked(false);
            }
            if ("0".equals(baseBeanResult.getIsVisible())) {
                switchAccount.setChecked(false);
            } else {
                switchAccount.setChecked(true);
            }

            if ("0".equals(baseBeanResult.getIscomment())) {
                switchPjhb.setChecked(false);
            } else {
                switchPjhb.setChecked(true);
            }

            // Set after all setChecked calls, so this initial sync cannot reach systemSet.
            canSet = true;
        }
    }

    @Override
    public void showSetResult(BaseBeanResult baseBeanResult) {
        // The toast shows the server's note whatever the result, and a switch is not turned back
        // if its save fails.
        showShortToast(baseBeanResult.getResultNote());
    }
}
