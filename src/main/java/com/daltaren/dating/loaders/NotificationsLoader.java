/*
 * Loads the notification list on a worker thread from the database helper, keeps the list and
 * cursor between loader calls, and reloads when the observer on the cursor sees a change on the
 * notifications URI. onStartLoading re-delivers any cached list, creates the observer, and forces
 * a load when content changed or nothing is cached; deliverResult stores each result and passes it
 * on only while started.
 */
package com.daltaren.dating.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import com.daltaren.dating.model.Notification;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import java.util.ArrayList;

public class NotificationsLoader extends AsyncTaskLoader<ArrayList<Notification>> {

	private ArrayList<Notification> data;
	/**
	 * Volatile because loadInBackground assigns it on a worker thread while lifecycle calls read
	 * it on the main thread.
	 */
	private volatile Cursor cursor;
	private ContentObserver observer;

	public NotificationsLoader(Context context) {
		super(context);

	}

	/**
	 * Closes the cursor but keeps the reference; clearing data makes the next start force a
	 * reload.
	 */
	private void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		data = null;
	}

	public static Uri buildNotificationsUri() {
		return Uri.parse("content://dating.lovn.provider/notifications");
	}

	/**
	 * A fixed loader ID, since there is only one notifications list.
	 */
	public static int getLoaderId() {
		return 8;
	}

	@Override
	public void deliverResult(ArrayList<Notification> data) {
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
	public ArrayList<Notification> loadInBackground() {
		try {
			DatingDatabaseHelper repository = DatingDatabaseHelper.getInstance(getContext());
			if (cursor != null)
				cursor.close();
			cursor = repository.getNotifications();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				ArrayList<Notification> notifications = Notification.fromCursorList(cursor);
				cursor.setNotificationUri(getContext().getContentResolver(), buildNotificationsUri());
				// Registering after setting the notification URI lets changes on that URI mark the
				// loader's content as changed.
				cursor.registerContentObserver(observer);
				return notifications;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onCanceled(ArrayList<Notification> data) {
		super.onCanceled(data);
		// Drops the cancelled result so the next start loads again.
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
			// The Handler binds onChange to the thread calling onStartLoading; self notifications
			// also count as changes.
			observer = new ContentObserver(new Handler()) {
				@Override
				public boolean deliverSelfNotifications() {
					return true;
				}

				@Override
				public void onChange(boolean selfChange) {
					onContentChanged();
				}
			};
		}
		// takeContentChanged also clears the flag, so one change forces at most one load.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
