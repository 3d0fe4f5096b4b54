/*
 * Connects the sign-up activity's annotated fields and click handlers to views found under a given
 * root. The constructor looks up each required view by id and casts it to its field's type. For
 * the five clickable views it keeps the view and installs a debouncing listener that forwards to
 * the activity's method. unbind reverses this by clearing every bound field and removing each
 * stored listener.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import dating.lovn.R;

/**
 * unbind must run at most once: it nulls target before clearing fields through a saved copy, so a
 * second call would find target null.
 */
public class CoreSimpleSignUp_ViewBinding implements Unbinder {
    private CoreSimpleSignUp target;

    /**
     * Kept only so that unbind can detach their listeners.
     */
    private View nextView;
    private View submitView;
    private View maleView;
    private View termsView;
    private View femaleView;

    /**
     * Each lookup throws with the quoted description if the id is missing or has the wrong type,
     * so the layout must contain every id used here.
     */
    public CoreSimpleSignUp_ViewBinding(final CoreSimpleSignUp target, View source) {
        this.target = target;

        View view;
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        target.lookupCityProgress = Utils.findRequiredViewAsType(source, R.id.lookupCityProgress, "field 'lookupCityProgress'", ProgressBar.class);
        // A view that is both a field and a click target is looked up once and then cast, which is
        // why its message names both uses.
        view = Utils.findRequiredView(source, R.id.next, "field 'btnNext' and method 'onClickNext'");
        target.btnNext = Utils.castView(view, R.id.next, "field 'btnNext'", Button.class);
        nextView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap calls onClickNext
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = Utils.castView(view, R.id.submit, "field 'btnSubmit'", AppCompatButton.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on so that submit can disable it.
                target.submit(clickedView);
            }
        });
        target.dateValueDay = Utils.findRequiredViewAsType(source, R.id.dateofbirth_edit_text_d, "field 'dateValueDay'", TextInputEditText.class);
        target.dateValueMonth = Utils.findRequiredViewAsType(source, R.id.dateofbirth_edit_text_m, "field 'dateValueMonth'", TextInputEditText.class);
        target.dateValueYear = Utils.findRequiredViewAsType(source, R.id.dateofbirth_edit_text_y, "field 'dateValueYear'", TextInputEditText.class);
        target.dateValueInvalidMessage = Utils.findRequiredViewAsType(source, R.id.dateofbirth_invalid_message, "field 'dateValueInvalidMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.terms, "field 'tvTerms' and method 'showTerms'");
        target.tvTerms = Utils.castView(view, R.id.terms, "field 'tvTerms'", TextView.class);
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showTerms();
            }
        });
        // The gender buttons have no field; only their click listeners are bound.
        view = Utils.findRequiredView(source, R.id.gender_male, "method 'selectMale'");
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectMale();
            }
        });
        view = Utils.findRequiredView(source, R.id.gender_female, "method 'selectFemale'");
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectFemale();
            }
        });
    }

    @Override
    public void unbind() {
        CoreSimpleSignUp target = this.target;
        this.target = null;

        target.background = null;
        target.viewFlipper = null;
        target.lookupCityProgress = null;
        target.btnNext = null;
        target.btnSubmit = null;
        target.dateValueDay = null;
        target.dateValueMonth = null;
        target.dateValueYear = null;
        target.dateValueInvalidMessage = null;
        target.tvTerms = null;

        // Removing the listeners stops these views from keeping references to the activity.
        nextView.setOnClickListener(null);
        nextView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        maleView.setOnClickListener(null);
        maleView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
    }
}
