/*
 * Empty presenter for the collection screen that adds nothing to the contract's presenter.
 */
package com.dorrivik.qiyiredbag.activity.collection;

public class MyCollectionPresenter extends MyCollectionContract.Presenter {
}
