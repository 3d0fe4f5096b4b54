package com.daltaren.dating;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

/**
 * Binds the three date fields and the submit button of ChangeBirthdayActivity.
 */
public class ChangeBirthdayActivity_ViewBinding implements Unbinder {
  private ChangeBirthdayActivity target;

  private View submitView;

  public ChangeBirthdayActivity_ViewBinding(final ChangeBirthdayActivity target, View source) {
    this.target = target;

    View view;
    target.dayField = Utils.findRequiredViewAsType(source, R.id.birthdayDay, "field 'dayField'", EditText.class);
    target.monthField = Utils.findRequiredViewAsType(source, R.id.birthdayMonth, "field 'monthField'", EditText.class);
    target.yearField = Utils.findRequiredViewAsType(source, R.id.birthdayYear, "field 'yearField'", EditText.class);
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
    ChangeBirthdayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayField = null;
    target.monthField = null;
    target.yearField = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
