/*
 * Routes permission results for SOSActivity: request code 1003 calls pmsLocationSuccess when
 * granted and pmsLocationError when denied. Other codes do nothing, and because needShowRationale
 * returns false, this proxy never asks for a rationale.
 */
package com.dorrivik.qiyiredbag.activity.sos;

import com.zhy.m.permission.PermissionProxy;

public class SOSActivity$$PermissionProxy implements PermissionProxy<SOSActivity> {
  @Override
  public void grant(SOSActivity target, int requestCode) {
    switch (requestCode) {
      case 1003:
        target.pmsLocationSuccess();
    }
  }

  @Override
  public void denied(SOSActivity target, int requestCode) {
    switch (requestCode) {
      case 1003:
        target.pmsLocationError();
    }
  }

  @Override
  public void rationale(SOSActivity target, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
