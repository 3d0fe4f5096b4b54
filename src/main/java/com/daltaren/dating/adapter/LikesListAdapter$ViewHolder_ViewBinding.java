/*
 * Links the six view fields of LikesListAdapter.ViewHolder to views in a likes row by id, and
 * clears them again in unbind. Every lookup is required, so a row layout missing one of these ids
 * throws as soon as the holder is bound.
 */
package com.daltaren.dating.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dating.lovn.R;

public class LikesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LikesListAdapter.ViewHolder target;

  /**
   * usernameView, cityView and dateView must be TextViews, and picView and onlineView must be
   * ImageViews. containerView accepts any View.
   */
  public LikesListAdapter$ViewHolder_ViewBinding(LikesListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", TextView.class);
    target.cityView = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.picView = Utils.findRequiredViewAsType(source, R.id.image, "field 'picView'", ImageView.class);
    target.onlineView = Utils.findRequiredViewAsType(source, R.id.online, "field 'onlineView'", ImageView.class);
    target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
  }

  /**
   * target is nulled first, so calling unbind a second time throws instead of clearing again.
   */
  @Override
  public void unbind() {
    LikesListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.cityView = null;
    target.dateView = null;
    target.picView = null;
    target.onlineView = null;
    target.containerView = null;
  }
}
