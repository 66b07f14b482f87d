/*
 * Presenter for the credit screen, with no behavior of its own.
 */
package com.dorrivik.qiyiredbag.activity.cerdit;

public class MyCerditPresenter extends MyCerditContract.Presenter {

}
