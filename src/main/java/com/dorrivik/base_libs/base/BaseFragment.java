/*
 * Each fragment gets its own RxManager and, when its class is typed, a presenter and model built
 * by TUtil. onDestroy clears both the presenter's and the fragment's subscriptions. The toast and
 * navigation helpers use getActivity() as their context.
 */
package com.dorrivik.base_libs.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.base_libs.utils.ToastUitl;

/**
 * Base of every MVP fragment: inflates {@link #getLayoutResource()} into {@link #rootView},
 * creates the presenter and model from the type arguments (null for a raw subclass), then calls
 * {@link #initPresenter()} and {@link #initView(View)}.
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {

    protected View rootView;
    public T mPresenter;
    public E mModel;
    public RxManager mRxManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so that the layout itself is returned; the fragment manager adds
        // it to container later.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        mRxManager = new RxManager();
        // Index 0 and 1 are the first and second type arguments: a subclass of BaseFragment<P, M>
        // gets a new P and a new M, and a raw subclass gets null for both.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (mPresenter != null) {
            // Set before initPresenter, so a setVM call there, and the onStart it triggers, can
            // already use the context.
            mPresenter.mContext = getActivity();
        }
        initPresenter();
        initView(rootView);
        return rootView;
    }

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView(View rootView);

    public void showShortToast(String text) {
        ToastUitl.showShort(getActivity(), text);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // mRxManager is only created in onCreateView, so it is null if the fragment is destroyed
        // before its view was made.
        if (mRxManager != null) {
            mRxManager.clear();
        }
    }
}
