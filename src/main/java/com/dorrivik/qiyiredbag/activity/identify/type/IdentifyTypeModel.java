/*
 * Empty model that fills the Model type parameter of `BaseActivity`.
 */
package com.dorrivik.qiyiredbag.activity.identify.type;

public class IdentifyTypeModel implements IdentifyTypeContract.Model {
}
