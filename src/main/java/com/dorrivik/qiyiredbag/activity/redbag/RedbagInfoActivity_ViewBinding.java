/*
 * Wires the four views of the detail screen: the constructor finds each by id in the source view
 * and stores it in the activity's field, and unbind clears those fields and drops the target.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.qiyiredbag.R;

public class RedbagInfoActivity_ViewBinding<T extends RedbagInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RedbagInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is absent or the
    // view has another type.
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.cardview1 = Utils.findRequiredViewAsType(source, R.id.cardview1, "field 'cardview1'", CardView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv2'", ImageView.class);
    target.cardview2 = Utils.findRequiredViewAsType(source, R.id.cardview2, "field 'cardview2'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv1 = null;
    target.cardview1 = null;
    target.iv2 = null;
    target.cardview2 = null;

    this.target = null;
  }
}
