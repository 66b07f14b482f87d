/*
 * Empty model that fills HelperContract's Model role for the helper screen.
 */
package com.dorrivik.qiyiredbag.activity.helper;

public class HelperModel implements HelperContract.Model {
}
