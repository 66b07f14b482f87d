package com.dorrivik.base_libs.base;

import android.content.Context;

import com.dorrivik.base_libs.baserx.RxManager;

/**
 * Base of every presenter. The hosting screen sets {@link #mContext}; {@link #setVM} gives it its
 * view and model. Requests are added to {@link #mRxManage}, which is cleared in {@link #onDestroy}.
 */
public abstract class BasePresenter<T, E> {

    public Context mContext;
    public T mView;
    public E mModel;
    public RxManager mRxManage = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
