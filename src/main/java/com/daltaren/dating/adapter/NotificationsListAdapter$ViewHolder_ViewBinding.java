/*
 * Links the five view fields of NotificationsListAdapter.ViewHolder to views in a notification row
 * by id, and clears them in unbind. Each lookup is required, so a missing id fails when the holder
 * is bound.
 */
package com.daltaren.dating.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dating.lovn.R;

public class NotificationsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationsListAdapter.ViewHolder target;

  /**
   * infoView and dateView must be TextViews, and iconView and picView must be ImageViews.
   * containerView may be any View.
   */
  public NotificationsListAdapter$ViewHolder_ViewBinding(
      NotificationsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.infoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.picView = Utils.findRequiredViewAsType(source, R.id.image, "field 'picView'", ImageView.class);
    target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
  }

  /**
   * Nulling target first makes a repeated unbind throw.
   */
  @Override
  public void unbind() {
    NotificationsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoView = null;
    target.dateView = null;
    target.iconView = null;
    target.picView = null;
    target.containerView = null;
  }
}
