/*
 * Collects feedback text and sends it through the presenter, either as general feedback or, when
 * the intent carries a "tag" extra, as SOS feedback tied to the "id" extra. The presenter reports
 * back through showResult, which shows the server's note as a toast and closes the screen when the
 * result code is "0".
 */
package com.dorrivik.qiyiredbag.activity.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter,FeedbackModel> implements FeedbackContract.View {


    private TextView tvFeedback;
    private EditText etContent;

    private String tag;//非空时为SOS使用反馈

    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Hands this view and the model to the presenter before any click can reach it.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }


    @Override
    public void initView() {
        setHeadTitle("意见反馈");
        etContent = (EditText) findViewById(R.id.etContent);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);

        tag = getIntent().getStringExtra("tag");
        id = getIntent().getStringExtra("id");

        // Any non-null tag, even an empty one, switches the screen to SOS mode.
        if (tag != null) {
            setHeadTitle("SOS反馈");
            etContent.setHint("请输入反馈内容");
        }

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming makes whitespace-only input count as empty.
                String content = etContent.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入反馈内容");
                } else {

                    if (tag != null) {
                        // SOS feedback must be at least 150 characters after trimming, so 149
                        // characters are refused and 150 are sent.
                        if (content.length() < 150) {
                            showShortToast("反馈内容不能少于150字");
                        } else {
                            mPresenter.sosUse(SharePrefUtil.getString(mContext, "USER_ID"), content, id);
                        }

                    } else {
                        mPresenter.feedback(SharePrefUtil.getString(mContext, "USER_ID"), content);
                    }
                }
            }
        });

    }

    /**
     * Left empty, so no loading state is shown while a request runs.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {

        // The note is shown for every result, whether or not the screen then closes.
        showShortToast(baseBeanResult.getResultNote());

        //等于0的时候返回上一界面
        if ("0".equals(baseBeanResult.getResult())) {
            finish();
        }

    }

    @Override
    public void stopLoading() {

    }

    /**
     * Left empty, so request errors passed here produce no visible message.
     */
    @Override
    public void showErrorTip(String msg) {

    }
}
