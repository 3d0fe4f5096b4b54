/*
 * Stores one getMessages response for a contact inside a single database transaction, then reports
 * back. MessagesFetchCallback starts it on a new thread, with a Handler created on the thread that
 * delivered the response. The task reads the helper, paging bounds, contact id, context and list
 * callback from that fetch callback. After the transaction ends, it records the contact's message
 * sync time and notifies the contact's messages URI. If a list callback was given, it posts
 * MessagesDeliverTask with the collected messages.
 */
package com.daltaren.dating.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.model.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MessagesSaveTask implements Runnable {
    final MessagesFetchCallback fetchCallback;
    final JSONObject response;
    final Handler handler;

    MessagesSaveTask(MessagesFetchCallback fetchCallback, JSONObject response, Handler handler) {
        this.fetchCallback = fetchCallback;
        this.response = response;
        this.handler = handler;
    }

    @Override
    public void run() {
        ArrayList savedMessages = new ArrayList();
        // optJSONArray gives null when "messages" is absent or not an array; then nothing is
        // cleared or inserted, but the finally block still updates the sync time, notifies and
        // delivers an empty list.
        JSONArray messages = this.response.optJSONArray("messages");
        SQLiteDatabase db = fetchCallback.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // a full reload (no before/after bound) replaces the stored conversation
            if (messages != null && fetchCallback.after == 0 && fetchCallback.before == 0) {
                fetchCallback.dbHelper.clearContactMessages(fetchCallback.userId);
            }
            if (messages != null) {
                for (int i = 0; i < messages.length(); i++) {
                    Message message = Message.fromJson(messages.optJSONObject(i));
                    // Messages are attached to the requested contact.
                    message.setContactUserId(fetchCallback.userId);
                    fetchCallback.dbHelper.insertMessage(db, message);
                    savedMessages.add(message);
                }
            }
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // The finally block also runs after the returns above. endTransaction commits only if
            // setTransactionSuccessful was reached, so after an exception the inserts are rolled
            // back.
            db.endTransaction();
            SyncManager.setSyncTime(fetchCallback.context, SyncManager.SyncType.MESSAGES, fetchCallback.userId);
            fetchCallback.context.getContentResolver().notifyChange(MessagesLoader.buildMessagesUri(fetchCallback.userId), null);
            if (fetchCallback.callback != null) {
                this.handler.post(new MessagesDeliverTask(this, savedMessages));
            }
        }
    }
}
