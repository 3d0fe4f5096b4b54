/*
 * Connects CityAutocompleteActivity to its layout. The constructor looks up four required views
 * into the activity's fields and gives the clear, background and back-icon views click handlers.
 * Each handler forwards to the matching activity method. A missing view fails with an error naming
 * the field or method. unbind nulls those fields, detaches the three listeners and may run only
 * once.
 */
package com.daltaren.dating.cityautocomplete;

import android.view.View;
import android.widget.EditText;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class CityAutocompleteActivity_ViewBinding implements Unbinder {
  private CityAutocompleteActivity target;

  /**
   * Kept so unbind can detach its listener, and the other two view fields are kept for the same
   * reason.
   */
  private View clearView;

  private View backgroundView;

  private View backIconView;

  public CityAutocompleteActivity_ViewBinding(final CityAutocompleteActivity target,
      View source) {
    this.target = target;

    View view;
    target.queryText = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'queryText'", EditText.class);
    target.noConnectionView = Utils.findRequiredView(source, R.id.no_connection, "field 'noConnectionView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
    view = Utils.findRequiredView(source, R.id.clear, "method 'clearTerm'");
    clearView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so a
    // double tap runs clearTerm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.background, "method 'clickBackground'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'onBack'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    CityAutocompleteActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which is why its request callbacks check
    // progressBar first.
    target.queryText = null;
    target.noConnectionView = null;
    target.mRecyclerView = null;
    target.progressBar = null;

    clearView.setOnClickListener(null);
    clearView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
