/*
 * Handles the reply to one username check sent by UsernameWatcher and keeps the Editable that
 * check was made for. Through the watcher it reaches the activity's field, status text and
 * availability, and the watcher's icon and progress bar. A JSON object reply sets availability to
 * 0 or 1 and shows a green tick or red cross. onResult marks the check as failed with a timeout
 * message, and onFinish hides the spinner.
 */
package com.daltaren.dating;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.view.View;

import com.daltaren.dating.utils.ApiClient;

import dating.lovn.R;

import org.json.JSONArray;
import org.json.JSONObject;

class UsernameCheckCallback extends ApiClient.ResponseCallback {

    /**
     * Gives access to the activity and to the views this callback updates.
     */
    final UsernameWatcher watcher;
    /**
     * The text the check was sent for; it is compared with the field's current text so replies
     * that no longer apply are dropped.
     */
    final Editable text;

    UsernameCheckCallback(UsernameWatcher watcher, Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void onCancel() {
        // The client calls this only when the request is cancelled; the watcher's spinner is
        // hidden then too.
        watcher.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFinish() {
        watcher.progressBar.setVisibility(View.INVISIBLE);
        // already was another request started?
        if (!text.toString().equals(watcher.activity.usernameField.getText().toString())) {
            return;
        }
        // The icon is shown only for the current text; its image is set in onObjectResponse.
        watcher.acceptIcon.setVisibility(View.VISIBLE);
        watcher.activity.usernameField.setError(null);
    }

    @Override
    public void onResult(Object object, Exception exception, String message) {
        // Resetting to -1 keeps submit blocked after a failed check, because submit proceeds only
        // at 0.
        watcher.activity.availability = -1;
        watcher.acceptIcon.setVisibility(View.INVISIBLE);
        watcher.activity.statusView.setText(R.string.connectionTimeout);
        watcher.activity.statusView.setTextColor(watcher.activity.getResources().getColor(R.color.colRed));
    }

    @Override
    public void onObjectResponse(JSONObject jsonResult) {
        // already was another request started?
        if (!text.toString().equals(watcher.activity.usernameField.getText().toString())) {
            return;
        }
        // A missing "available" key reads as false through optBoolean, so the name counts as
        // taken.
        if (jsonResult.optBoolean("available")) {
            watcher.activity.availability = 0;
            watcher.acceptIcon.setImageResource(R.drawable.ic_done_black_24dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                watcher.acceptIcon.setImageTintList(ColorStateList.valueOf(watcher.activity.getResources().getColor(R.color.colGreen)));
            }
            watcher.activity.statusView.setText(R.string.usernameFree);
            watcher.activity.statusView.setTextColor(watcher.activity.getResources().getColor(R.color.colGreenDark));
        } else {
            watcher.activity.availability = 1;
            watcher.acceptIcon.setImageResource(R.drawable.ic_clear_black_24dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                watcher.acceptIcon.setImageTintList(ColorStateList.valueOf(watcher.activity.getResources().getColor(R.color.colRed)));
            }
            watcher.activity.statusView.setText(R.string.usernameTaken);
            watcher.activity.statusView.setTextColor(watcher.activity.getResources().getColor(R.color.colRed));
        }
    }

    @Override
    public void onArrayResponse(JSONArray jsonResultArr) {

    }
}
