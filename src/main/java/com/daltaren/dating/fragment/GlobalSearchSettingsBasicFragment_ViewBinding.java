/*
 * Binds nine views of the basic global-search settings layout into the fragment's fields and later
 * clears them. The constructor looks up each view by id with Utils.findRequiredViewAsType, which
 * fails with the quoted field description if a view is missing or has the wrong type. unbind
 * reverses this exactly once; the binding keeps the fragment in target until then.
 */
package com.daltaren.dating.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.google.android.flexbox.FlexboxLayout;

import dating.lovn.R;

public class GlobalSearchSettingsBasicFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null once unbind has run, which marks the binding as spent.
   */
  private GlobalSearchSettingsBasicFragment target;

  public GlobalSearchSettingsBasicFragment_ViewBinding(GlobalSearchSettingsBasicFragment target,
      View source) {
    this.target = target;

    target.countryChipArea = Utils.findRequiredViewAsType(source, R.id.country_chip_area, "field 'countryChipArea'", FlexboxLayout.class);
    target.countryAutocomplete = Utils.findRequiredViewAsType(source, R.id.country_autocomplete, "field 'countryAutocomplete'", AppCompatAutoCompleteTextView.class);
    target.languageChipArea = Utils.findRequiredViewAsType(source, R.id.language_chip_area, "field 'languageChipArea'", FlexboxLayout.class);
    target.languageAutocomplete = Utils.findRequiredViewAsType(source, R.id.language_autocomplete, "field 'languageAutocomplete'", AppCompatAutoCompleteTextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.seekBarAge = Utils.findRequiredViewAsType(source, R.id.seekBarAge, "field 'seekBarAge'", RangeBar.class);
    target.filterProfileImage = Utils.findRequiredViewAsType(source, R.id.filterProfileImage, "field 'filterProfileImage'", CheckBox.class);
    target.settingsView = Utils.findRequiredViewAsType(source, R.id.settingsView, "field 'settingsView'", ViewGroup.class);
    target.globalSearchEnabled = Utils.findRequiredViewAsType(source, R.id.globalSearchEnabled, "field 'globalSearchEnabled'", Switch.class);
  }

  @Override
  public void unbind() {
    GlobalSearchSettingsBasicFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call, even after a failure below, hits the guard
    // above.
    this.target = null;

    // Nulling every bound field means the fragment no longer references the views after unbind.
    target.countryChipArea = null;
    target.countryAutocomplete = null;
    target.languageChipArea = null;
    target.languageAutocomplete = null;
    target.age = null;
    target.seekBarAge = null;
    target.filterProfileImage = null;
    target.settingsView = null;
    target.globalSearchEnabled = null;
  }
}
