/*
 * Wraps an RxJava Subscriber. onStart may open a ProgressDialog, and onCompleted and onError both
 * close it through dismiss. Results go to the subclass's _onNext. Errors go to _onError, after
 * onError has turned the throwable into a short Chinese message.
 */
package com.dorrivik.qiyiredbag.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber of a server call: hands the answer to _onNext and a readable message to _onError.
 * With showDialog it shows a loading dialog (Activity contexts only) until the call ends.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private final Context rxContext;
    private final boolean rxShowDialog;
    private ProgressDialog rxDialog;

    public RxSubscriber(Context context, boolean showDialog) {
        this.rxContext = context;
        this.rxShowDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog is made only for an Activity that is not finishing; otherwise rxDialog stays
        // null and dismiss has nothing to close.
        if (rxShowDialog && rxContext instanceof Activity && !((Activity) rxContext).isFinishing()) {
            rxDialog = new ProgressDialog(rxContext);
            rxDialog.setMessage("加载中...");
            rxDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        e.printStackTrace();
        String message;
        // HttpException yields its status code, e.g. 500 gives "服务器错误（500）". IOException covers
        // connection failures. Anything else uses its own message, or a generic fallback when that
        // message is null.
        if (e instanceof HttpException) {
            message = "服务器错误（" + ((HttpException) e).code() + "）";
        } else if (e instanceof IOException) {
            message = "网络连接失败，请检查网络";
        } else {
            message = e.getMessage() != null ? e.getMessage() : "请求失败";
        }
        _onError(message);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    private void dismiss() {
        if (rxDialog != null && rxDialog.isShowing()) {
            rxDialog.dismiss();
        }
        // Clearing the field makes a second dismiss call do nothing.
        rxDialog = null;
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
