/*
 * Connects ChangeMailActivity's eMail field and submit method to the layout and clears them on
 * unbind. The constructor assigns the required EditText with id email to target.eMail, then
 * installs a debouncing click listener on the submit view that calls target.submit(). unbind runs
 * only once and throws if repeated; it nulls the field, the listener and the stored references.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class ChangeMailActivity_ViewBinding implements Unbinder {
  private ChangeMailActivity target;

  private View submitView;

  public ChangeMailActivity_ViewBinding(final ChangeMailActivity target, View source) {
    this.target = target;

    View view;
    target.eMail = Utils.findRequiredViewAsType(source, R.id.email, "field 'eMail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eMail = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
