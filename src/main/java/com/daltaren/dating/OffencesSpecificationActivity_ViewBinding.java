/*
 * Connects OffencesSpecificationActivity's annotated fields to views found under a given root and
 * sends clicks on the submit button to the activity's submit method. The constructor looks up each
 * view by id, failing if a view is missing or has the wrong type. It keeps the button so unbind
 * can later clear its listener; unbind nulls the fields and may run only once.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class OffencesSpecificationActivity_ViewBinding implements Unbinder {
  private OffencesSpecificationActivity target;

  private View submitView;

  public OffencesSpecificationActivity_ViewBinding(final OffencesSpecificationActivity target,
      View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.specifyPictures = Utils.findRequiredViewAsType(source, R.id.specifyPictures, "field 'specifyPictures'", LinearLayout.class);
    target.picturesGrid = Utils.findRequiredViewAsType(source, R.id.picturesGrid, "field 'picturesGrid'", GridView.class);
    target.specifyMessages = Utils.findRequiredViewAsType(source, R.id.specifyMessages, "field 'specifyMessages'", LinearLayout.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    // The submit view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", AppCompatButton.class);
    submitView = view;
    // The debouncing listener drops clicks that follow too quickly after one another, so submit
    // does not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    OffencesSpecificationActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.specifyPictures = null;
    target.picturesGrid = null;
    target.specifyMessages = null;
    target.chatRecyclerView = null;
    target.submit = null;

    // Clearing the listener releases the anonymous listener, which holds a reference to the
    // activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
