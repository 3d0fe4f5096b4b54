/*
 * Startup screen showing a progress bar with status and substatus text, plus a maintenance panel
 * with a retry button. setProgress may be called before the view exists: it always caches the
 * values, and onCreateView applies the cached values once ButterKnife has bound the views.
 * showMaintenance touches the bound views without a null check, so it needs a created view. A
 * retry click is forwarded to the RetryListener only if one has been set.
 */
package com.daltaren.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dating.lovn.R;

public class InitializeFragment extends Fragment {

    public static final String TAG = InitializeFragment.class.getSimpleName();
    private RetryListener retryListener;
    @BindView(R.id.maintenance_title) TextView maintenance_title;
    @BindView(R.id.maintenance_subtitle) TextView maintenance_subtitle;
    @BindView(R.id.maintenance) View maintenance_view;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.status) TextView statusView;
    @BindView(R.id.substatus) TextView substatusView;
    /**
     * Cached progress state; the strings start empty so a view created before any setProgress call
     * shows blank text.
     */
    private int progress;
    private String status = "";
    private String substatus = "";

    public void showMaintenance(String title, String subtitle) {

        maintenance_view.setVisibility(View.VISIBLE);

        maintenance_title.setText(title);
        maintenance_subtitle.setText(subtitle);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setProgress(int progress, String status, String substatus) {

        this.progress = progress;
        this.status = status;
        this.substatus = substatus;

        // Before onCreateView the bound fields are null, so only the cache is updated;
        // substatusView is assumed bound whenever statusView is.
        if (progressBar == null || statusView == null) {
            return;
        }

        progressBar.setProgress(progress);
        // A null status or substatus leaves the text already on screen unchanged.
        if (status != null) {
            statusView.setText(status);
        }
        if (substatus != null) {
            substatusView.setText(substatus);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_initialize, container, false);
        ButterKnife.bind(this, v);

        // Each newly created view starts with the maintenance panel hidden, so showMaintenance
        // must run after creation.
        maintenance_view.setVisibility(View.GONE);

        progressBar.setProgress(progress);
        // Restores the state from setProgress calls made while no view existed.
        statusView.setText(status);
        substatusView.setText(substatus);

        return v;
    }

    /**
     * Without a listener the click does nothing.
     */
    @OnClick(R.id.maintenance_tryagain) void tryAgain() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * Callers provide retry handling by subclassing and implementing onRetry.
     */
    public static abstract class RetryListener {
        public abstract void onRetry();
    }
}
