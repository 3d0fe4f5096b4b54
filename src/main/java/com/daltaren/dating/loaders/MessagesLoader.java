/*
 * Loads the messages of one conversation on a worker thread from the database helper, keeps the
 * list and cursor between loader calls, and reloads when the observer on the cursor sees a change
 * on that conversation's URI. onStartLoading creates the observer before any forced load so
 * loadInBackground can attach it; deliverResult caches each result and passes it on only while the
 * loader is started, dropping it after reset.
 */
package com.daltaren.dating.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import com.daltaren.dating.model.Message;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public class MessagesLoader extends AsyncTaskLoader<ArrayList<Message>> {

	private ArrayList<Message> data;
	/**
	 * Fixed per loader; it picks both the query and the notification URI.
	 */
	private final int conversationId;
	private volatile Cursor cursor;
	private ContentObserver observer;

	public MessagesLoader(Context context, int conversationId) {
		super(context);
		this.conversationId = conversationId;
	}

	/**
	 * Closes the cursor without clearing the field; clearing data makes the next start force a
	 * reload.
	 */
	private void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		data = null;
	}


	public static Uri buildMessagesUri(int conversationId) {
		// The conversation ID becomes the last path segment, for example 42 gives
		// ".../messages/42", so each conversation is notified separately.
		return Uri.parse("content://dating.lovn.provider/messages/" + conversationId);
	}

	@Override
	public void deliverResult(ArrayList<Message> data) {
		if (isReset()) {

			closeCursor();
			return;
		}
		this.data = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public ArrayList<Message> loadInBackground() {
		try {
			DatingDatabaseHelper repository = DatingDatabaseHelper.getInstance(getContext());
			if (cursor != null)
				cursor.close();
			cursor = repository.getMessages(conversationId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				// Parsing gets the context as well as the cursor, unlike the other loaders.
				ArrayList<Message> messages = Message.fromCursorList(getContext(), cursor);
				cursor.setNotificationUri(getContext().getContentResolver(), buildMessagesUri(conversationId));
				// Attaches the observer from onStartLoading after the URI is set, so changes to
				// this conversation trigger onContentChanged.
				cursor.registerContentObserver(observer);
				return messages;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onCanceled(ArrayList<Message> data) {
		super.onCanceled(data);
		this.data = null;
		closeCursor();
	}


	@Override
	protected void onReset() {
		onStopLoading();
		if (data != null) {
			closeCursor();
		}
		if (observer != null)
			observer = null;
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(data);
		}
		if (observer == null) {
			observer = new ContentObserver(new Handler()) {
				@Override
				public boolean deliverSelfNotifications() {
					return true;
				}

				@Override
				public void onChange(boolean selfChange) {
					// A CancellationException from onContentChanged is printed and swallowed, so
					// the observer callback never throws.
					try {
						onContentChanged();
					} catch (CancellationException e) {
						e.printStackTrace();
					}
				}
			};
		}
		// takeContentChanged clears the pending flag, so one change forces at most one reload.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
