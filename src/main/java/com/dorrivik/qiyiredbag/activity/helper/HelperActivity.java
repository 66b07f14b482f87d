/*
 * Help and support menu in which four rows open the FAQ, feedback, service application and online
 * chat screens. initPresenter hands this view and the model to the presenter through setVM.
 * initView looks up the rows, and initListener then attaches the click handlers. The contract
 * declares no calls, so the presenter and model do no work for this screen.
 */
package com.dorrivik.qiyiredbag.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.feedback.FeedbackActivity;
import com.dorrivik.qiyiredbag.activity.question.QuestionActivity;
import com.dorrivik.qiyiredbag.utils.ImUtil;

public class HelperActivity extends BaseActivity<HelperPresenter, HelperModel>
        implements HelperContract.View {

    private LinearLayout linearQuestion;
    private LinearLayout linearFeedback;
    private LinearLayout linearService;
    private LinearLayout linearApplyService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_helper;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("客服与帮助");

        linearQuestion = (LinearLayout)findViewById(R.id.linearQuestion);
        linearFeedback = (LinearLayout)findViewById(R.id.linearFeedback);
        linearService = (LinearLayout) findViewById(R.id.linearService);
        linearApplyService = (LinearLayout)findViewById(R.id.linearApplyService);

        // Listeners are attached only after all four lookups, because each handler is set on a
        // field filled above.
        initListener();
    }


    private void initListener(){

        linearQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //常见问题
                startActivity(QuestionActivity.class);
            }
        });

        linearFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //留言反馈
                startActivity(FeedbackActivity.class);
            }
        });

        linearApplyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请服务
                startActivity(ApplyServiceActivity.class);
            }
        });

        linearService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线客服
                ImUtil.goChatDetail((Activity) mContext,"在线客服","1");
            }
        });
    }


    /**
     * These BaseView callbacks are left empty, so this screen shows nothing for loading or errors.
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
}
