/*
 * Empty presenter, though HelperActivity still calls its setVM during setup.
 */
package com.dorrivik.qiyiredbag.activity.helper;

public class HelperPresenter extends HelperContract.Presenter {

}
