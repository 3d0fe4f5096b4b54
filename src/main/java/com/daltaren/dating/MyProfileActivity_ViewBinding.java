package com.daltaren.dating;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;

import dating.lovn.R;

/**
 * Binds the views of MyProfileActivity and its accept button.
 */
public class MyProfileActivity_ViewBinding implements Unbinder {
  private MyProfileActivity target;

  private View acceptView;

  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.bodyheight = Utils.findRequiredViewAsType(source, R.id.bodyheight, "field 'bodyheight'", RangeBar.class);
    target.bodyheightValue = Utils.findRequiredViewAsType(source, R.id.bodyheightValue, "field 'bodyheightValue'", TextView.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", EditText.class);
    target.ghostMode = Utils.findRequiredView(source, R.id.ghostMode, "field 'ghostMode'");
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.mainContent, "field 'mainContent'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.accept, "method 'accept'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.accept();
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.progress = null;
    target.bodyheight = null;
    target.bodyheightValue = null;
    target.about = null;
    target.ghostMode = null;
    target.mainContent = null;

    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
