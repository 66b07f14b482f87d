/*
 * Empty presenter that fills the Presenter type parameter of `BaseActivity`.
 */
package com.dorrivik.qiyiredbag.activity.identify.type;

public class IdentifyTypePresenter extends IdentifyTypeContract.Presenter {
}
