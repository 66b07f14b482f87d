package com.dorrivik.base_libs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.base_libs.R;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.base_libs.utils.ToastUitl;

import butterknife.ButterKnife;

/**
 * Base of every MVP screen. Unless {@link #hasHeadTitle()} is false, the layout is shown below a
 * head bar with a back button, a title ({@link #mTvTitle}) and an optional right-hand text. The
 * presenter and model are created from the type arguments (both null for a raw subclass).
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {

    public T mPresenter;
    public E mModel;
    public Context mContext;
    public RxManager mRxManager;
    /** The head bar's title; null without a head bar. */
    public TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        AppManager.getAppManager().addActivity(this);
        doBeforeSetcontentView();
        if (hasHeadTitle()) {
            setContentView(R.layout.base_activity_head);
            getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content));
            mTvTitle = findViewById(R.id.base_head_title);
            findViewById(R.id.base_head_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        mContext = this;
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView();
    }

    /** Runs before the layout is set (e.g. to read the intent's extras). */
    protected void doBeforeSetcontentView() {
    }

    /** Whether the screen shows the base head bar. */
    protected boolean hasHeadTitle() {
        return true;
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public void setHeadTitle(String title) {
        mTvTitle.setText(title);
    }

    /** Shows text on the right of the head bar and returns that view, for its click listener. */
    public TextView setToolBarViewStubText(String text) {
        TextView right = findViewById(R.id.base_head_right);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    public void showShortToast(String text) {
        ToastUitl.showShort(this, text);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mRxManager.clear();
        AppManager.getAppManager().removeActivity(this);
    }
}
