/*
 * Binds the consent text and pay views into the fragment and attaches debouncing click listeners
 * to four buttons that call pay, accept, decline and privacy. Each clickable view is kept in its
 * own field so unbind can detach its listener after clearing the fragment's fields.
 */
package com.daltaren.dating.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class PrivacyConsentFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; null after unbind.
   */
  private PrivacyConsentFragment target;

  private View payView;
  private View acceptView;
  private View declineView;
  private View privacyView;

  public PrivacyConsentFragment_ViewBinding(final PrivacyConsentFragment target, View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // pay is both a field and a click target, so it is found once as a View and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pay();
      }
    });
    // accept, decline and privacy are click targets only and get no fragment fields.
    view = Utils.findRequiredView(source, R.id.accept, "method 'accept'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.accept();
      }
    });
    view = Utils.findRequiredView(source, R.id.decline, "method 'decline'");
    declineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.decline();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.privacy();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyConsentFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.pay = null;

    // Detaching each listener drops the listener's captured reference to the fragment.
    payView.setOnClickListener(null);
    payView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    declineView.setOnClickListener(null);
    declineView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
