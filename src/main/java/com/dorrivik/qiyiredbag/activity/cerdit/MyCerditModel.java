/*
 * Model for the credit screen, with no behavior of its own.
 */
package com.dorrivik.qiyiredbag.activity.cerdit;

public class MyCerditModel implements MyCerditContract.Model {

}
