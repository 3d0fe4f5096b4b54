/*
 * The constructor looks up the fragment's required text view into its textView field, and unbind
 * nulls that field again. A second unbind throws.
 */
package com.daltaren.dating.cityautocomplete;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dating.lovn.R;

public class CityAutocompleteFragment_ViewBinding implements Unbinder {
  private CityAutocompleteFragment target;

  public CityAutocompleteFragment_ViewBinding(CityAutocompleteFragment target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CityAutocompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
