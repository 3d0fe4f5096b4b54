package com.daltaren.dating.utils;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles only object responses, passing them to a MessagesSaveTask on a new thread. Array
 * responses and cancel, finish and result events are ignored, so the list callback never runs for
 * them.
 */
class MessagesFetchCallback extends ApiClient.ResponseCallback {
    final DatingDatabaseHelper dbHelper;
    /**
     * Holds the lastId bound used for the "after" request parameter. 0 means no bound.
     */
    final long after;
    final long before;
    final int userId;
    final Context context;
    final SyncManager.MessageListCallback callback;

    MessagesFetchCallback(DatingDatabaseHelper dbHelper, long after, long before, int userId, Context context, SyncManager.MessageListCallback callback) {
        this.dbHelper = dbHelper;
        this.after = after;
        this.before = before;
        this.userId = userId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onArrayResponse(JSONArray array) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onObjectResponse(JSONObject response) {
        // The Handler is created on the thread delivering the response, and the delivered messages
        // are posted back to that thread, which needs a Looper.
        new Thread(new MessagesSaveTask(this, response, new Handler())).start();
    }

    @Override
    public void onResult(Object result, Exception e, String message) {
    }

    @Override
    public void onCancel() {
    }
}
