/*
 * Runs the debounced username check for ChangeUsernameActivity. After each debounced change it
 * tests the text against the same pattern submit uses. A mismatch shows a red error icon and the
 * invalid-username status. A match shows the in-progress status and the spinner, then sends a
 * "hasUsername2" request whose UsernameCheckCallback completes the update.
 */
package com.daltaren.dating;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DebouncedTextWatcher;

import dating.lovn.R;

import java.util.HashMap;

class UsernameWatcher extends DebouncedTextWatcher {

    /**
     * Package-private so UsernameCheckCallback can update the same activity and views.
     */
    final ChangeUsernameActivity activity;
    final ImageView acceptIcon;
    final ProgressBar progressBar;
    final ApiClient apiClient;

    UsernameWatcher(ChangeUsernameActivity activity, long delayMillis, ImageView acceptIcon, ProgressBar progressBar, ApiClient apiClient) {
        super(delayMillis);
        this.activity = activity;
        this.acceptIcon = acceptIcon;
        this.progressBar = progressBar;
        this.apiClient = apiClient;
    }

    @Override
    public void onDebouncedChange(Editable s) {
        // hide accept icon until username check is done
        acceptIcon.setVisibility(View.INVISIBLE);

        // already was another request started?
        if (!s.toString().equals(activity.usernameField.getText().toString())) {
            return;
        }

        // validate if valid username was entered and show recommendation to user
        if (!AppUtils.matchesRegex("^[A-Za-z0-9-_\\.]{3,15}$", s.toString())) {
            // Inputs such as "ab" or "bob!" end here. availability is left unchanged, and submit
            // repeats the same pattern check itself.
            acceptIcon.setVisibility(View.VISIBLE);
            acceptIcon.setImageResource(R.drawable.ic_error_outline_black_24dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                acceptIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colRed)));
            }
            activity.statusView.setText(R.string.invalidUsername);
            activity.statusView.setTextColor(activity.getResources().getColor(R.color.colRed));
            activity.statusView.setVisibility(View.VISIBLE);
        } else {
            // valid request is in progress
            activity.statusView.setText(R.string.usernameCheckProcess);
            activity.statusView.setTextColor(activity.getResources().getColor(R.color.col));
            activity.statusView.setVisibility(View.VISIBLE);
            // The callback's onCancel or onFinish hides the spinner again.
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", s.toString());
            // cancelRequests is called on the shared client before each new check is sent.
            apiClient.cancelRequests();
            // Unlike the submit requests, this call passes false and a null wait text, and the
            // watcher shows progressBar itself.
            apiClient.sendRequest("hasUsername2", params, false, null, new UsernameCheckCallback(UsernameWatcher.this, s));
        }
    }

}
