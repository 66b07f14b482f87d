/*
 * Connects each of MyBonusActivity's view fields to the view with the matching id in a given root,
 * and clears them again on unbind. The constructor fills all eight fields. unbind sets the same
 * fields back to null and then drops the target, so a second unbind throws.
 */
package com.dorrivik.qiyiredbag.activity.bonus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorrivik.qiyiredbag.R;

public class MyBonusActivity_ViewBinding<T extends MyBonusActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup searches source for the id and casts the view to the field's type; if a view is
   * missing, the lookup fails and names the field in its message.
   */
  @UiThread
  public MyBonusActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivQuestion = Utils.findRequiredViewAsType(source, R.id.iv_question, "field 'ivQuestion'", ImageView.class);
    target.relaToolbar = Utils.findRequiredViewAsType(source, R.id.relaToolbar, "field 'relaToolbar'", RelativeLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.ivCoin = Utils.findRequiredViewAsType(source, R.id.ivCoin, "field 'ivCoin'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard stops a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLeft = null;
    target.tvTitle = null;
    target.ivQuestion = null;
    target.relaToolbar = null;
    target.xRecyclerView = null;
    target.toolbar = null;
    target.ivCoin = null;
    target.tvMoney = null;

    this.target = null;
  }
}
