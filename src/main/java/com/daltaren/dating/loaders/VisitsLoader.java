/*
 * Loads the visits of one visit type on a worker thread from the database helper, keeps the list
 * and cursor between loader calls, and reloads when the observer on the cursor sees a change on
 * that type's visits URI. onStartLoading creates the observer and triggers loads; deliverResult
 * caches each result and forwards it only while the loader is started.
 */
package com.daltaren.dating.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import com.daltaren.dating.model.VisitorUser;
import com.daltaren.dating.model.VisitorUser.VisitType;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import java.util.ArrayList;

public class VisitsLoader extends AsyncTaskLoader<ArrayList<VisitorUser>> {

	private ArrayList<VisitorUser> data;
	private volatile Cursor cursor;
	private ContentObserver observer;
	/**
	 * Chooses both the query and the notification URI; fixed at construction.
	 */
	private VisitType type;

	public VisitsLoader(Context context, VisitType type) {
		super(context);
		this.type = type;
	}

	public static Uri buildVisitsUri(VisitType type) {
		// Each type gets its own URI from its enum name, so a change to one type reloads only that
		// type's loader.
		return Uri.parse("content://dating.lovn.provider/visits/" + type.name());
	}

	public static int getLoaderId(VisitType type) {
		// Offsets the enum ordinal by 7: ordinal 0 gives ID 7, ordinal 1 gives 8.
		return type.ordinal() + 7;
	}

	/**
	 * Closes the cursor but leaves the field set; clearing data makes the next start force a
	 * reload.
	 */
	private void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		data = null;
	}



	@Override
	public void deliverResult(ArrayList<VisitorUser> data) {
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
	public ArrayList<VisitorUser> loadInBackground() {
		try {
			DatingDatabaseHelper repository = DatingDatabaseHelper.getInstance(getContext());
			if (cursor != null)
				cursor.close();
			cursor = repository.getVisits(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				ArrayList<VisitorUser> visits = VisitorUser.fromCursorList(cursor);
				cursor.setNotificationUri(getContext().getContentResolver(), buildVisitsUri(type));
				// Attaches the observer built in onStartLoading, so a change on this type's URI
				// flags new content.
				cursor.registerContentObserver(observer);
				return visits;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onCanceled(ArrayList<VisitorUser> data) {
		super.onCanceled(data);
		this.data = null;
		closeCursor();
	}


	@Override
	protected void onReset() {
		// Cancels any running load, then releases the cursor and drops the observer so a later
		// start builds a new one.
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
		// takeContentChanged clears the flag, so a single change causes at most one reload.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
