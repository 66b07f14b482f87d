/*
 * Shows one system message. The message id is read from the launching intent. Once the views are
 * bound, the presenter is asked to load that message for the user id kept in shared preferences.
 * The reply fills the title, time and content only when its result code is "0".
 */
package com.dorrivik.qiyiredbag.activity.msg;

import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

/**
 * 系统消息
 */
public class SysMsgActivity extends BaseActivity<SysMsgPresenter, SysMsgModel>implements SysMsgContract.View{

    private String messageId;
    private TextView tvTitle, tvTime, tvDesc;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // The id is read before the layout is set, so it is ready when initView sends the request.
        messageId = getIntent().getStringExtra("messageId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("系统消息");
        tvTitle=findViewById(R.id.tvTitle);
        tvTime=findViewById(R.id.tvTime);
        tvDesc=findViewById(R.id.tvDesc);
        // The request goes out only after all three text views are found, because showResult
        // writes into them.
        mPresenter.getMsg(SharePrefUtil.getString(mContext, "USER_ID"),messageId);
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
        // Any other result code leaves the screen untouched. Each field is set only when it is not
        // null, so a missing field keeps the layout's text.
        if ("0".equals(baseBeanResult.getResult())) {
            if(baseBeanResult.getTitle()!=null){
                tvTitle.setText(baseBeanResult.getTitle());
            }
            if(baseBeanResult.getTime()!=null){
                tvTime.setText(baseBeanResult.getTime());
            }
            if(baseBeanResult.getContent()!=null){
                tvDesc.setText(baseBeanResult.getContent());
            }

        }
    }

}
