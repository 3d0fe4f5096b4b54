/*
 * Binds six views of the initialize layout into the fragment and wires the try-again button to its
 * tryAgain method through a debouncing click listener. The button view is stored on the binding,
 * not the fragment, so unbind can detach the listener after clearing the fragment's fields.
 */
package com.daltaren.dating.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class InitializeFragment_ViewBinding implements Unbinder {
  private InitializeFragment target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View tryAgainView;

  /**
   * target is final because the anonymous click listener captures it.
   */
  public InitializeFragment_ViewBinding(final InitializeFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
    target.substatusView = Utils.findRequiredViewAsType(source, R.id.substatus, "field 'substatusView'", TextView.class);
    // Found without a type check, since the fragment field is a plain View.
    target.maintenance_view = Utils.findRequiredView(source, R.id.maintenance, "field 'maintenance_view'");
    target.maintenance_title = Utils.findRequiredViewAsType(source, R.id.maintenance_title, "field 'maintenance_title'", TextView.class);
    target.maintenance_subtitle = Utils.findRequiredViewAsType(source, R.id.maintenance_subtitle, "field 'maintenance_subtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maintenance_tryagain, "method 'tryAgain'");
    tryAgainView = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tryAgain();
      }
    });
  }

  @Override
  public void unbind() {
    InitializeFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.statusView = null;
    target.substatusView = null;
    target.maintenance_view = null;
    target.maintenance_title = null;
    target.maintenance_subtitle = null;

    // Removing the listener drops the listener's captured reference to the fragment.
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
  }
}
