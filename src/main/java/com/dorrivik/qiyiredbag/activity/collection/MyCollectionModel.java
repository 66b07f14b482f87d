/*
 * Empty model for the collection screen that adds nothing to the base model contract.
 */
package com.dorrivik.qiyiredbag.activity.collection;

public class MyCollectionModel implements MyCollectionContract.Model {
}
