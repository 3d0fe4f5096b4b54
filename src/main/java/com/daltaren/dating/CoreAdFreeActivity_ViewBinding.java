/*
 * Binds the ad-free screen's fifteen typed views onto CoreAdFreeActivity's fields and routes the
 * start-purchase button's clicks to startPurchaseWallet, then clears all of it in unbind. Only the
 * button is kept here, because it is the one view that carries a listener that must be detached,
 * and unbind throws if it has already run once.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class CoreAdFreeActivity_ViewBinding implements Unbinder {
  private CoreAdFreeActivity target;

  /**
   * Kept only here, since the activity has no bound field for this button. It is needed so unbind
   * can remove its listener.
   */
  private View startPurchase;

  /**
   * Each findRequiredViewAsType call checks that a view with the id exists and has the given type. A missing id or
   * wrong type throws at bind time.
   */
  public CoreAdFreeActivity_ViewBinding(CoreAdFreeActivity target, View source) {
    this.target = target;

    View view;
    target.purchaseEndDate = Utils.findRequiredViewAsType(source, R.id.purchaseEndDate, "field 'purchaseEndDate'", TextView.class);
    target.purchaseFinishSection = Utils.findRequiredViewAsType(source, R.id.purchaseFinishSection, "field 'purchaseFinishSection'", LinearLayout.class);
    target.priceMonth = Utils.findRequiredViewAsType(source, R.id.priceMonth, "field 'priceMonth'", TextView.class);
    target.radioMonth = Utils.findRequiredViewAsType(source, R.id.radioMonth, "field 'radioMonth'", RadioButton.class);
    target.discountMonth = Utils.findRequiredViewAsType(source, R.id.discountMonth, "field 'discountMonth'", TextView.class);
    target.radioMonthArea = Utils.findRequiredViewAsType(source, R.id.radioMonthArea, "field 'radioMonthArea'", LinearLayout.class);
    target.priceYear = Utils.findRequiredViewAsType(source, R.id.priceYear, "field 'priceYear'", TextView.class);
    target.radioYear = Utils.findRequiredViewAsType(source, R.id.radioYear, "field 'radioYear'", RadioButton.class);
    target.discountYear = Utils.findRequiredViewAsType(source, R.id.discountYear, "field 'discountYear'", TextView.class);
    target.radioYearArea = Utils.findRequiredViewAsType(source, R.id.radioYearArea, "field 'radioYearArea'", LinearLayout.class);
    target.price2Years = Utils.findRequiredViewAsType(source, R.id.price2Years, "field 'price2Years'", TextView.class);
    target.radio2Years = Utils.findRequiredViewAsType(source, R.id.radio2Years, "field 'radio2Years'", RadioButton.class);
    target.discount2Years = Utils.findRequiredViewAsType(source, R.id.discount2Years, "field 'discount2Years'", TextView.class);
    target.radio2YearArea = Utils.findRequiredViewAsType(source, R.id.radio2YearArea, "field 'radio2YearArea'", LinearLayout.class);
    target.purchaseSection = Utils.findRequiredViewAsType(source, R.id.purchaseSection, "field 'purchaseSection'", LinearLayout.class);
    // The description mentions just the method because no field receives this view, so a missing
    // startPurchase id reports the click binding.
    view = Utils.findRequiredView(source, R.id.startPurchase, "method 'startPurchaseWallet'");
    startPurchase = view;
    // The debouncing listener filters rapid repeated taps, so startPurchaseWallet is not started
    // twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.startPurchaseWallet();
      }
    });
  }

  @Override
  public void unbind() {
    CoreAdFreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind fails at the check above rather than reaching the
    // cleared startPurchase field.
    this.target = null;

    target.purchaseEndDate = null;
    target.purchaseFinishSection = null;
    target.priceMonth = null;
    target.radioMonth = null;
    target.discountMonth = null;
    target.radioMonthArea = null;
    target.priceYear = null;
    target.radioYear = null;
    target.discountYear = null;
    target.radioYearArea = null;
    target.price2Years = null;
    target.radio2Years = null;
    target.discount2Years = null;
    target.radio2YearArea = null;
    target.purchaseSection = null;

    // Detaching the listener drops the anonymous class that captures target, so the button no
    // longer references the activity.
    startPurchase.setOnClickListener(null);
    startPurchase = null;
  }
}
