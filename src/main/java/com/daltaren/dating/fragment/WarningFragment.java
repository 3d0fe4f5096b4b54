/*
 * Shows a warning text taken from the "message" argument, with a retry button that calls the
 * listener set through setRetryListener.
 */
package com.daltaren.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dating.lovn.R;

public class WarningFragment extends Fragment {

    public static final String TAG = WarningFragment.class.getSimpleName();
    private String message = "";
    private RetryListener retryListener;

    public abstract static class RetryListener {
        public abstract void onRetry();
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // With arguments present but no message key, "Warning" is shown; without any arguments
            // the text stays empty.
            this.message = getArguments().getString("message", "Warning");
        }

        View view = inflater.inflate(R.layout.fragment_warning, container, false);
        TextView textWarning = view.findViewById(R.id.textWarning);
        Button buttonTryAgain = view.findViewById(R.id.buttonTryAgain);

        textWarning.setText(this.message);

        // The listener is read only while the view is built, so it must be set beforehand; if it
        // is not, the button gets no click handler.
        if (retryListener != null) {
            buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryListener.onRetry();
                }
            });
        }

        return  view;
    }
}
